/*
 * Activity for the recharge record list, filling the base class's title and fragment hooks with a
 * string resource and a new FgRechargeRecordList.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solterix.ypfree.R;

import app.ui.activity.BaseFragmentActivity;
import shared.core.base.biz.ui.fragment.record.FgRechargeRecordList;

/**
 * 充值记录。
 */
public class AcV2RechargeRecordList extends BaseFragmentActivity {
    /**
     * A null activity is ignored rather than causing a crash.
     */
    public static void launch(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, AcV2RechargeRecordList.class));
        }
    }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.string_title_activity_rechargerecordlist_title);
    }

    @Override
    public Fragment createFragment() {
        return new FgRechargeRecordList();
    }
}
