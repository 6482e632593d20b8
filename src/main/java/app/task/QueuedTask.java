/*
 * Gives a TransactionTask a RunGuard: enqueue hands runnables to runOnce, post hands them to
 * runAndRelease, and stopping the task resets the guard.
 */
package app.task;

import download.sync.RunGuard;

public abstract class QueuedTask<PACK> extends TransactionTask<PACK> {

	public RunGuard queue = new RunGuard();

	@Override
	public void onStop() {
		super.onStop();
		queue.reset();
	}

	public void enqueue(Runnable runnable) throws InterruptedException {
		queue.runOnce(runnable);
	}

	public void post(Runnable runnable){
		queue.runAndRelease(runnable);
	}
}
