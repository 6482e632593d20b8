/*
 * Shows the withdrawal records: the base fragment activity gets its title from a string resource
 * and hosts a new WithDrawRecordFragment.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solterix.ypfree.R;

import app.ui.activity.BaseFragmentActivity;
import app.device.list.WithDrawRecordFragment;

/**
 * 提现记录
 */
public class AcWithDrawRecordList extends BaseFragmentActivity {
	/**
	 * A null activity is ignored, so callers need not check it.
	 */
	public static void launch(Activity context) {
		if (context != null) {
			context.startActivity(new Intent(context, AcWithDrawRecordList.class));
		}
	}

	@Override
	public String getTitleText() {
		return getResources().getString(R.string.string_title_activity_withdrawrecordlist_title);
	}


	@Override
	public Fragment createFragment() {
		return new WithDrawRecordFragment();
	}
}
