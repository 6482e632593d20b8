package com.solterix.spring.beta.biz.view;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds one child (the stream's floating button) that the user can drag anywhere inside this
 * layout. Where it is dropped is reported to the listener and kept across layout passes. Touches
 * beside the child pass through to the views below.
 */
public class CvSingleChildDragableLayout extends FrameLayout {

    public interface OnViewReleaseListener {
        void onViewReleased(int x, int y);
    }

    private final ViewDragHelper dragHelper;
    private OnViewReleaseListener releaseListener;
    /**
     * Left and top of the child; -1 keeps the place its layout params give it.
     */
    private int childX = -1;
    private int childY = -1;

    public CvSingleChildDragableLayout(Context context) {
        this(context, null);
    }

    public CvSingleChildDragableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == getChild();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(0, Math.min(left, getWidth() - child.getWidth()));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return Math.max(0, Math.min(top, getHeight() - child.getHeight()));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getWidth() - child.getWidth();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getHeight() - child.getHeight();
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                childX = child.getLeft();
                childY = child.getTop();
                if (releaseListener != null) {
                    releaseListener.onViewReleased(childX, childY);
                }
            }
        });
    }

    public void setOnViewReleaseListener(OnViewReleaseListener listener) {
        this.releaseListener = listener;
    }

    public void setPosition(int x, int y) {
        childX = x;
        childY = y;
        requestLayout();
    }

    private View getChild() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View child = getChild();
        if (child != null && childX >= 0 && childY >= 0) {
            int x = Math.max(0, Math.min(childX, getWidth() - child.getWidth()));
            int y = Math.max(0, Math.min(childY, getHeight() - child.getHeight()));
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View child = getChild();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (child == null || child.getVisibility() != VISIBLE
                || !dragHelper.isViewUnder(child, (int) event.getX(), (int) event.getY()))) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        return true;
    }
}
