/*
 * Turns ViewPager swiping on or off through setScrollble. When swiping is off, the pager takes
 * touches without paging and never intercepts them, so its children still receive their events.
 */
package com.solterix.spring.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

	public boolean scrollable = true;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning true consumes the event, so no paging happens and nothing else handles it.
		if(!scrollable)
			return true;
		else
			return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(!scrollable)
			return false;
		else
			return super.onInterceptTouchEvent(ev);
	}

	public void setScrollble(boolean scrollable) {
		this.scrollable = scrollable;
	}
}
