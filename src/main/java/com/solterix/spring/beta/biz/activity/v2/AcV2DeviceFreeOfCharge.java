package com.solterix.spring.beta.biz.activity.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solterix.ypfree.R;

import app.ui.activity.BaseActivity;
import shared.client.core.module.ui.activity.base.FragmentHostActivity;
import shared.client.core.module.ui.fragment.device.DeviceFreeFragment;

/**
 * Hosts DeviceFreeFragment, with a header action that opens the rules page.
 */
public class AcV2DeviceFreeOfCharge extends FragmentHostActivity {
    /**
     * A null context is ignored. No FLAG_ACTIVITY_NEW_TASK is added, so the context should be an
     * Activity.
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
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setActionText(getString(R.string.string_text_fragment_device_free_of_charge_rule));
        setActionListener(new BaseActivity.OnActionListener() {
            @Override
            public void onAction() {
                // The page title is the same string as the action label.
                AcV2SimpleWeb.open(AcV2DeviceFreeOfCharge.this,
                        getString(R.string.string_text_fragment_device_free_of_charge_rule),
                        "http://m.app.example/activity/rule.html");
            }
        });
    }

    @Override
    public Fragment createFragment() {
        return new DeviceFreeFragment();
    }
}
