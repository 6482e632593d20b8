/*
 * ViewPager that keeps its parent from intercepting horizontal drags while letting vertical ones
 * through, and whose touch input can be switched off.
 */
package app.widget.label;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.solterix.spring.beta.common.c_view.CvV2ViewPager;

/**
 * 解决嵌套滑动冲突
 */
public class NestedViewPager extends CvV2ViewPager {

    public float lastX, lastY;
    public boolean touchScrollEnabled = true;

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        if (parent != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = ev.getX();
                    // The down point stays the reference for the whole gesture, so each move
                    // compares the total displacement since then.
                    lastY = ev.getY();
                    //当手指按下的时候
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 横向滑动时不让父控件拦截
                    boolean scrollx = Math.abs(ev.getX() - lastX) > Math.abs(ev.getY() - lastY);
                    // dx 30 with dy 10 keeps the parent out; dx 5 with dy 20 lets the parent take
                    // over for vertical scrolling.
                    parent.requestDisallowInterceptTouchEvent(scrollx);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        // When disabled, super is never called, so neither the pager nor its pages get the event;
        // the parent hints above still apply.
        return touchScrollEnabled && super.dispatchTouchEvent(ev);
    }

    /**
     * 设置viewpager是否可以滑动
     *
     * @param enabled 是否可以滑动
     */
    public void setEnableTouchScroll(boolean enabled) {
        touchScrollEnabled = enabled;
    }


}
