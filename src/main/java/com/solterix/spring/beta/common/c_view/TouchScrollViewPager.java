/*
 * A pager that decides, while a gesture is under way, whether its parent may intercept the touch,
 * and that can ignore touches entirely. On down it records the start point and blocks interception
 * by the parent. On each move it compares the horizontal and vertical distance from that start,
 * keeping mostly-horizontal gestures and releasing the rest to the parent. Up and cancel release
 * the parent again.
 */
package com.solterix.spring.beta.common.c_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class TouchScrollViewPager extends CvV2ViewPager {
    private float lastX;
    private float lastY;
    private boolean touchScrollEnabled = true;

    public TouchScrollViewPager(Context context) {
        super(context, null);
    }

    public TouchScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableTouchScroll(boolean enable) {
        touchScrollEnabled = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        if (parent != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:// 按下
                    lastX = ev.getX();
                    lastY = ev.getY();
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP://手指离开
                case MotionEvent.ACTION_CANCEL://事件被拦截
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = ev.getX();
                    float y = ev.getY();
                    // Distances are measured from the down point, not from the previous move. dx
                    // 30 with dy 10 keeps the gesture here, while dx 5 with dy 20 lets the parent
                    // take it.
                    boolean h = Math.abs(x - lastX) > Math.abs(y - lastY);
                    parent.requestDisallowInterceptTouchEvent(h);
                    break;
                default:
                    break;
            }
        }
        // With touch scroll disabled the event is reported as unhandled, but the interception
        // requests above still run.
        return touchScrollEnabled && super.dispatchTouchEvent(ev);
    }
}
