/*
 * A SwipeRefreshLayout whose pull-to-refresh handling a flag can freeze: while the flag is set, it
 * neither intercepts nor consumes touches, though dispatch still passes them to its child.
 */
package com.solterix.spring.beta.biz.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CvV2HomeSwipeRefreshLayout extends SwipeRefreshLayout {

	private boolean freezeTouchEvents;

	public CvV2HomeSwipeRefreshLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		// False stops the layout from taking the gesture over from its child to start a refresh
		// pull.
		return this.freezeTouchEvents ? false : super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent e) {
		return this.freezeTouchEvents ? false : super.onTouchEvent(e);
	}

	public void setIsFreezingTouchEvent(final boolean b) {
		this.freezeTouchEvents = b;
	}

}
