/*
 * Shows the contract page under a navigation bar that has a back arrow and a title. createNaviBar
 * keeps the title view and sets the gradient status bar. onCreate sets the layout and then calls
 * applyTitle, which writes the title only if createNaviBar has already stored titleView.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.ypfree.R;

import app.ui.activity.UiBaseActivity;

public class AcYunPaiContract extends UiBaseActivity implements View.OnClickListener {

	public static void launch(Activity context) {
		if (context != null) {
			context.startActivity(new Intent(context, AcYunPaiContract.class));
		}
	}

	@Override
	public View createNaviBar() {
		View inf = LayoutInflater.from(this).inflate(R.layout.view_v2_navi_bar_common, null);
		ImageView backBtn = (ImageView) inf.findViewById(R.id.toolbar_action_button_left);
		backBtn.setImageResource(R.drawable.ic_navi_back_arrow);
		backBtn.setOnClickListener(v -> finish());
		// Stored so that applyTitle can fill it later.
		titleView = (TextView) inf.findViewById(R.id.toolbar_title);
		setStatusBarBgRes(R.drawable.shape_home_device_navi_bg_gradient);
		return inf;
	}

	public TextView titleView;

	/**
	 * Does nothing while titleView is null, so the title shows only if the navigation bar was
	 * built first.
	 */
	public final void applyTitle() {
		if (titleView != null) {
			titleView.setText(getResources().getString(R.string.string_title_activity_yunpaicontract_title));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yunpaicontract);
		applyTitle();
	}

	@Override
	public void onClick(View v) {

	}
}
