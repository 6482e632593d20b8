/*
 * Counts down whole seconds on a Handler. start resets remaining and calls tick; each tick posts a
 * one-second callback that decrements remaining, reports it through onTick and ticks again.
 * Reaching zero, or calling cancel, resets the count and calls onFinish. onStart fires only on the
 * first scheduled tick, while remaining still equals totalSeconds. With totalSeconds 3 the calls
 * are onStart, onTick(2), onTick(1), onTick(0), onFinish; with 0 or less, only onFinish runs.
 */
package app.common;

import android.os.Handler;

/**
 * 倒计时器
 * 
 */
public abstract class CountdownTimer {
	public int remaining;
	public boolean running;

	/**
	 * A Handler built with no arguments binds to the constructing thread's Looper, so the
	 * callbacks run on that thread.
	 */
	public Handler handler = new Handler();

	public final int totalSeconds;

	/**
	 * 
	 * @param totalSeconds
	 *            总的倒计时的秒数
	 * 
	 */
	public CountdownTimer(int totalSeconds) {
		this.totalSeconds = totalSeconds;
	}

	public void start() {
		if (!running) {
			remaining = totalSeconds;
			running = true;
			tick();
		}
	}

	public final void tick() {
		if (remaining <= 0) {
			stopAndFinish();
		} else {
			scheduleTick();
		}
	}

	/**
	 * 获取总时间
	 */
	public int getTotalSeconds() {
		return totalSeconds;
	}

	/**
	 * onFinish fires even when the timer was not running.
	 */
	public void cancel() {
		handler.removeCallbacksAndMessages(null);
		stopAndFinish();
	}

	public final void stopAndFinish() {
		running = false;
		remaining = totalSeconds;
		onFinish();
	}



	public final void scheduleTick() {
		if (remaining == totalSeconds) {
			onStart();
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				remaining--;
				onTick(remaining);
				tick();
			}
		}, 1000);
	}

	public abstract void onFinish();

	public abstract void onTick(int seconds);

	public abstract void onStart();
}
