package com.solterix.spring.beta.content.simple;

import android.view.animation.Animation;

/**
 * Animation listener whose callbacks do nothing; override only the ones you need.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
