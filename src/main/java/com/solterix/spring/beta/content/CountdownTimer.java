/*
 * Counts down whole seconds on a Handler and drives subclass callbacks: onStart once, onTick after
 * each second with the remaining count, and onFinish when the count reaches zero or on cancel. For
 * a duration of 3 the order is onStart, onTick(2), onTick(1), onTick(0), then onFinish. Calling
 * start while running is ignored.
 */
package com.solterix.spring.beta.content;

import android.os.Handler;

public abstract class CountdownTimer {

    private final int duration;
    private int remaining;
    /**
     * Created on the constructing thread, so all callbacks run on that thread's looper.
     */
    private Handler handler = new Handler();
    private boolean running;

    protected CountdownTimer(int duration) {
        this.duration = duration;
    }

    protected int getDuration() {
        return duration;
    }

    public void start() {
        if (!running) {
            remaining = duration;
            running = true;
            tick();
        }
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
        reset();
    }

    private void tick() {
        // A duration of zero or less finishes at once without ever calling onStart.
        if (remaining <= 0) {
            reset();
            return;
        }
        scheduleNext();
    }

    private void scheduleNext() {
        // Only true on the first scheduling, since every later call follows a decrement.
        if (remaining == duration) {
            onStart();
        }
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        --remaining;
                        onTick(remaining);
                        tick();
                    }
                },
                1000
        );
    }

    public abstract void onStart();

    public abstract void onTick(int remaining);

    public abstract void onFinish();

    private void reset() {
        running = false;
        remaining = duration;
        onFinish();
    }

}
