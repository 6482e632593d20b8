/*
 * Base activity that builds a common navigation bar with a back icon, a title and a clickable
 * right-hand text, then sets the subclass layout and lets the subclass fill in its content.
 * Subclasses supply the layout id, the title and the content setup. The right text forwards clicks
 * to an optional Callback2.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.ypfree.R;

/**
 * 通用的头部导航栏
 */

public abstract class NaviBarActivity extends BaseHomeActivity {
	private TextView titleView;
	private TextView rightTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (useGradientToolbar()) {
			setToolbarBackground(R
					.drawable.shape_home_device_navi_bg_gradient);
		}
		// A zero id skips setContentView and leaves the subclass to provide its views in
		// initContent.
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}
		initContent(savedInstanceState);
	}

	@Override
	protected View createToolbar() {
		View layout = LayoutInflater.from(this).inflate(R.layout.view_v2_navi_bar_common , null);
		ImageView leftImg = (ImageView)layout.findViewById(R.id.toolbar_action_button_left);

		leftImg.setImageResource(getLeftIconRes());
		leftImg.setOnClickListener(this::onLeftClick);
		titleView = (TextView)layout.findViewById(R.id.toolbar_title);
		rightTextView = (TextView)layout.findViewById(R.id.toolbar_action_button_right_txt);
		titleView.setText(getTitleText());
		rightTextView.setOnClickListener(this::onRightClick);

		return layout;
	}

	private void onRightClick(View view) {
		// With no callback set, tapping the right text does nothing.
		if (callback != null) {
			callback.onConfirm();
		}
	}

	protected int getLeftIconRes() {
		return R.drawable.ic_navi_back_arrow;
	}

	protected void onLeftClick(View v) {
		finish();
	}

	public void setNaviTitle(String title) {
		// Both setters do nothing until createToolbar has assigned the views. They stay that way
		// in subclasses that build a different toolbar.
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void setRightText(String title) {
		if (rightTextView != null) {
			rightTextView.setText(title);
		}
	}

	private Callback2 callback;

	public void setCallback(Callback2 callback) {
		this.callback = callback;
	}

	protected abstract void initContent(Bundle savedInstanceState);

	protected abstract int getLayoutId();

	protected abstract String getTitleText();

	interface Callback2 {
		void onConfirm();
	}
}
