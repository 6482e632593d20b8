/*
 * Adapts a Runnable to Animator.AnimatorListener so that it runs when an animation ends or is
 * cancelled; start and repeat are ignored.
 */
package app.ui.empty;

import android.animation.Animator;

public class RunOnAnimationEnd implements Animator.AnimatorListener {
    public Runnable callback;

    public RunOnAnimationEnd(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        runCallback();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        runCallback();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * A null callback makes both paths do nothing.
     */
    public final void runCallback() {
        if (callback != null)
            callback.run();
    }
}
