/*
 * Adapts an animator listener so that a given Runnable runs on each animation end event, while
 * start, repeat and cancel events do nothing.
 */
package com.solterix.spring.beta.content.simple;

import android.animation.Animator;

public class RunnableAnimatorListener implements Animator.AnimatorListener {

    private Runnable callback;

    public RunnableAnimatorListener(Runnable callback) {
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
        // onAnimationEnd follows a cancel and runs the callback.
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    private void runCallback() {
        // A null callback is allowed, and the end event then does nothing.
        if (callback != null) callback.run();
    }
}
