/*
 * A RecyclerView whose touch handling a flag can freeze: while the flag is set, it neither
 * intercepts nor consumes touches, yet dispatch still delivers them to children.
 */
package com.solterix.spring.beta.biz.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CvV2HomeRecyclerView extends RecyclerView {

    private boolean freezeTouchEvents;

    public CvV2HomeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // False leaves the gesture with the child instead of starting a scroll.
        return freezeTouchEvents ? false : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Unconsumed events go back to the parent's onTouchEvent.
        return freezeTouchEvents ? false : super.onTouchEvent(e);
    }

    public void setIsFreezingTouchEvent(boolean b) {
        freezeTouchEvents = b;
    }

}
