/*
 * A thread whose start and cancel are synchronized on the thread itself. Once cancel() has run,
 * start() does nothing, and start() launches the thread at most once.
 */
package io;

public class CancelableThread extends Thread {
	public boolean interrupted, started;

	public boolean isStarted() {
		synchronized (this) {
			return started;
		}
	}

	public boolean isCancelled() {
		synchronized (this) {
			return interrupted;
		}
	}

	public void cancel() {
		synchronized (this) {
			if (!interrupted) {
				interrupted = true;
				interrupt();
			}
		}
	}

	@Override
	public void start() {
		synchronized (this) {
			if (!interrupted && !started) {
				started = true;
				super.start();
			}
		}
	}

}
