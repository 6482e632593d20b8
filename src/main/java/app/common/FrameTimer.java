/*
 * Frame timer that reschedules itself on a Handler at fixed uptime steps. In task mode, each frame
 * runs the Runnable. In progress mode, each frame sends an interpolated 0..1 progress to the
 * listener, counted from startTime over duration, and stops after repeats run out. Tick times
 * build on nextTime, not on when a tick actually ran, so lateness does not add up. paused and
 * enabled gate scheduling, and scheduleWithDelay adds a one-off delay to the next tick.
 */
package app.common;

import android.animation.TimeInterpolator;
import android.os.Handler;
import android.os.SystemClock;

import app.util.StringUtils;

/**
 * 帧定时器
 */
public class FrameTimer {
	public interface Listener {
		public void onProgress(float progress);
	}
	
	public float duration = -1;
	public final int intervalMs;
	/**
	 * new Handler() binds to the constructing thread's Looper, so ticks run on that thread.
	 */
	public final Handler handler;

	public boolean enabled = true;

	// true: 每帧回调 listener 的进度；false: 每帧执行 task
	public boolean running;

	/**
	 * Set by scheduleWithDelay; in progress mode the next frame restarts the progress clock and
	 * clears it.
	 */
	public boolean pending;

	public boolean paused;

	public long remainingDelay;
	
	public long startTime;

	public long nextTime;

	public TimeInterpolator interpolator;

	public Listener listener;

	public Runnable task;

	public int repeatCount;

	/**
	 * 帧定时器
	 *
	 * @param name 帧定时器名称
	 * @param interval 毎帧的时间间隔（秒）
	 * @param task 任务
	 */
	public FrameTimer(String name, float interval, Runnable task) {
		StringUtils.isEmpty(name);
		// Seconds to milliseconds, truncated: 0.016 gives 16.
		this.intervalMs = (int) (interval * 1000);
		this.handler = new Handler();
		this.task = task;
		resetBaseTime();
	}

	/**
	 * 进度模式：每帧把 0..1 的进度交给 listener，duration 毫秒走完一轮，repeatCount 为 -1 时无限重复
	 */
	public FrameTimer(String name, float interval, long duration, int repeatCount, TimeInterpolator interpolator) {
		this(name, interval, null);
		this.duration = duration;
		this.repeatCount = repeatCount;
		this.interpolator = interpolator;
		this.running = true;
	}

	public void setUpdateListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Moves the progress clock so the next frame reports this progress (0..1).
	 */
	public void setProgress(float progress) {
		// Example: progress 0.5 with duration 2000 puts startTime 1000 ms in the past, so the next
		// frame reports 0.5 before interpolation.
		startTime = SystemClock.uptimeMillis() - (long) (progress * duration);
	}

	public void stop() {
		cancel();
	}

	public final boolean consumePending() {
		boolean pendingVal = pending;
		pending = false;
		return pendingVal;
	}

	public final long takeRemainingDelay() {
		long delay = remainingDelay;
		remainingDelay = 0;
		return delay;
	}

	
	
	public final void resetBaseTime() {
		nextTime = SystemClock.uptimeMillis();
	}
	
	public final void resetStartTime() {
		startTime = SystemClock.uptimeMillis();
	}
	
	/**
	 * Clears paused before scheduling, because scheduleNextTick returns early while paused. If
	 * executeTask is true, the task runs once right away.
	 */
	public void restart(boolean executeTask) {
		paused = false;
		if (executeTask) {
			runTask();
		}
		if (isEnabled()) {
			resetBaseTime();
			resetStartTime();
			scheduleNextTick();
		}
	}

	public final void runTask() {
		if (task != null) {
			task.run();
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void start() {
		restart(false);
	}

	public void cancel() {
		scheduleWithDelay(-1);
	}

	/**
	 * A non-negative delay in seconds only takes effect at the next scheduleNextTick. A negative
	 * delay pauses and removes every pending post on this handler.
	 */
	public void scheduleWithDelay(float delay) {
		if (delay >= 0) {
			pending = true;
			remainingDelay = (long)(delay * 1000);
		} else {
			paused = true;
			handler.removeCallbacksAndMessages(null);
		}
	}

	public void release() {
		cancel();
		setEnabled(false);
		task = null;
	}

	/**
	 * -1 never changes, so it repeats forever. 2 becomes 1 (continue) and then 0 (stop), giving
	 * two rounds. Both 0 and 1 give a single round.
	 */
	public final boolean decrementRepeat() {
		final int repeatCount = this.repeatCount;
		if (repeatCount > 0) {
			this.repeatCount = repeatCount - 1;
		}
		return this.repeatCount != 0;
	}

	
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void scheduleNextTick() {
		if (paused || !enabled) {
			return;
		}
		// Example: nextTime 1000, interval 16 and a pending 0.5 s delay schedule the next tick at
		// 1516, and the delay is consumed.
		this.nextTime += (this.intervalMs) + takeRemainingDelay();
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				boolean shouldContinueTimer;
				if (running) {
					if (listener != null) {
						if (consumePending()) {
							resetStartTime();
						}
						long elapsed = (SystemClock.uptimeMillis() - startTime);
						// Example: duration 1000 and elapsed 250 give 0.25; anything at or past
						// duration is clamped to 1.
						float progress = (elapsed >= duration) ? 1.0f : elapsed / duration;
						
						// The interpolator is called without a null check, so progress mode needs
						// one.
						float interpolation = interpolator.getInterpolation(progress);
						listener.onProgress(interpolation); // progress

						// Completion is judged on the interpolated value, not on raw progress.
						boolean complete = (interpolation >= 1.0f);
						if (!complete) {
							shouldContinueTimer = true;
						} else { // 完成
							shouldContinueTimer = decrementRepeat();
							if (shouldContinueTimer) {
								resetStartTime();
							}
						}
					} else {
						shouldContinueTimer = true;
					}
				} else {
					runTask();
					shouldContinueTimer = true;
				}
				if (shouldContinueTimer) {
					scheduleNextTick();
				}
			}
		}, this.nextTime);
	}
}
