/*
 * Reports soft-keyboard show and hide to a listener by watching how much this layout's height
 * changes compared with a quarter of the screen height. The constructor casts its context to
 * Activity to read the screen height. onMeasure keeps the last measure specs, and onSizeChanged
 * reuses them to measure again after notifying the listener.
 */
package com.solterix.spring.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class InputMethodRelativeLayout extends RelativeLayout {
	public OnSizeChangedListener sizeChangedListener;
	public int         widthMeasureSpec;
	public int         heightMeasureSpec;
	public boolean     keyboardShown = false;
	public int screenHeight;//屏幕高度


	public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		//初始化
		WindowManager manager = ((Activity)context).getWindowManager();

		DisplayMetrics outMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);
		this.screenHeight = outMetrics.heightPixels;
	}

	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.widthMeasureSpec = widthMeasureSpec;
		this.heightMeasureSpec = heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		//软件盘弹起后所占高度阀值
		int keyHeight = screenHeight * 1 / 4;
		// 比较布局新旧高度
		int heightDiff = oldh - h;
		// Only changes in height alone count, and never the first layout, where the old sizes are
		// 0.
		if (w == oldw && oldw != 0 && oldh != 0) {
			if(null != sizeChangedListener){
				if (heightDiff > keyHeight && Math.abs(heightDiff) > keyHeight) {
					// 大小小于oldh即为弹出软键盘
					keyboardShown = true;
				} else if(heightDiff < keyHeight && Math.abs(heightDiff) > keyHeight ){
					keyboardShown = false;
				}
				else{
					return;
				}

				sizeChangedListener.onKeyboardChanged(keyboardShown, oldh, h);
				measure(widthMeasureSpec - w + getWidth(), heightMeasureSpec - h + getHeight());
			}
		}
	}

	public interface OnSizeChangedListener {
		void onKeyboardChanged(boolean keyboardShown, int oldh, int newh);
	}

	public void setOnSizeChangedListenner(OnSizeChangedListener l) {
		sizeChangedListener = l;
	}
}
