/*
 * Screen that shows the free-of-charge device list fragment under a title, with a right-side
 * header action that shows a rules web page through AcV2SimpleWeb.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solterix.ypfree.R;

import app.device.list.DeviceFreeOfChargeFragment;
import app.ui.activity.BaseFragmentActivity;

/**
 * Hosts DeviceFreeOfChargeFragment, with a header action that opens the rules page.
 */
public class AcV2DeviceFreeOfCharge extends BaseFragmentActivity {
    /**
     * A null context is ignored, so nothing is started.
     */
    public static void start(Context context) {
        if(null != context){
            Intent it = new Intent(context, AcV2DeviceFreeOfCharge.class);
            context.startActivity(it);
        }
    }


    @Override
    public String getTitleText() {
        return getString(R.string.string_layout_text_fragment_account_myright_2);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The base setup runs first, and only then are the header's right text and its listener
        // set.
        super.initViews(savedInstanceState);
        setRightText(getString(R.string.string_text_fragment_device_free_of_charge_rule));
        setRightClickListener(new NaviRightClickListener() {
            @Override
            public void onClick() {
                // The page title reuses the same rule string that labels the header action.
                AcV2SimpleWeb.open(AcV2DeviceFreeOfCharge.this,
                        getString(R.string.string_text_fragment_device_free_of_charge_rule),
                        "http://m.app.example/activity/rule.html");
            }
        });
    }

    @Override
    public Fragment createFragment() {
        return new DeviceFreeOfChargeFragment();
    }
}
