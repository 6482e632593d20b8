/*
 * Thin helpers over the YoYo animation library for showing, hiding, sliding and rotating views.
 * animate is the core routine: it makes the target visible when the animation starts and can set
 * it GONE when it ends before running an optional follow-up. The show and hide helpers fix its
 * flags and use a 350 ms default, while translateY and rotate build custom animators on
 * BaseViewAnimator.
 */
package app.common;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import app.ui.empty.RunOnAnimationEnd;

public class AnimationUtil {


    public static void slideInUp(View view) {
        animateShowDefault(Techniques.SlideInUp, view);
    }

    public static void fadeIn(View view) {
        animateShowDefault(Techniques.FadeIn, view);
    }

    /**
     * Goes through the show path, so the view is made visible at the start and is not set GONE at
     * the end.
     */
    public static void fadeOut(View view) {
        animateShowDefault(Techniques.FadeOut, view);
    }

    /**
     * Shared do-nothing end callback used where a caller supplies none.
     */
    public static YoYo.AnimatorCallback noopCallback = new YoYo.AnimatorCallback() {
        @Override
        public void call(Animator animator) {
        }
    };

    /**
     * A null target returns without starting anything. Visibility is set in the start callback, so
     * a GONE view appears once the animation begins, not when this is called.
     */
    public static void animate(Techniques techniques, long duration, final View target, final boolean hideOnFinish,
            final Runnable onEnd) {
    	if (target == null) {
    		return;
    	}
        YoYo.with(techniques).duration(duration).interpolate(new AccelerateDecelerateInterpolator()).onStart(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                target.setVisibility(View.VISIBLE);
            }
        }).onEnd(new YoYo.AnimatorCallback() {

            @Override
            public void call(Animator animator) {
                // Hiding runs before onEnd, so onEnd already sees the view GONE.
                if (hideOnFinish) {
                    target.setVisibility(View.GONE);
                }
                if (onEnd != null) {
                    onEnd.run();
                }
            }

        }).playOn(target);
    }

    public static void animateAndHide(Techniques type, long duration, View target, Runnable onEnd) {
        animate(type, duration, target, true, onEnd);
    }

    public static void animateHide(Techniques type, View target) {
        animateAndHide(type, 350L, target, null);
    }

    public static void animateShow(Techniques type, long duration, View target) {
        animate(type, duration, target, false, null);
    }

    public static void animateShowDefault(Techniques type, View target) {
        animateShow(type, 350L, target);
    }

    public static void slideDown(final View target, final int startValue, final int endValue) {
        translateY(target, startValue, endValue, noopCallback);
    }

    /**
     * Animates translationY from startValue to endValue over a fixed 350 ms. For example, 0 to 200
     * moves the view 200 pixels down, and it stays there afterwards.
     */
    public static void translateY(final View target, final int startValue, final int endValue,
            final YoYo.AnimatorCallback callback) {
        YoYo.with(new BaseViewAnimator() {
            @Override
            public void prepare(View target) {
                getAnimatorAgent().playTogether(
                        ObjectAnimator.ofFloat(target, "translationY", new float[] { startValue, endValue }));
            }
        }).duration(350).interpolate(new AccelerateDecelerateInterpolator()).onStart(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                target.setVisibility(View.VISIBLE);
            }
        }).onEnd(callback != null ? callback : noopCallback).playOn(target);
    }

    /**
     * Rotates linearly with the given duration and repeat count, and runs onEnd when the animation
     * ends. It returns the animator's AnimatorSet so the caller can cancel a repeating spin.
     */
    public static AnimatorSet rotate(final View target, final float startValue, final float endValue, int duration, int repeat,
            final Runnable onEnd) {
        BaseViewAnimator mBaseViewAnimator = new BaseViewAnimator() {

            @Override
            public void prepare(View target) {
                getAnimatorAgent().playTogether(
                        ObjectAnimator.ofFloat(target, "rotation", new float[] { startValue, endValue }));
            }
        };
        YoYo.with(mBaseViewAnimator).withListener(new RunOnAnimationEnd(onEnd)).interpolate(new LinearInterpolator())
                .duration(duration).repeat(repeat).playOn(target);
        return mBaseViewAnimator.getAnimatorAgent();
    }
}
