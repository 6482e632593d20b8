package com.solterix.spring.beta.biz.activity.v2;

import android.support.v4.app.Fragment;

import app.ui.activity.BaseFragmentActivity;
import app.ui.activity.ChooseVelveLinFragment;

/**
 * Hosts ChooseVelveLinFragment. createFragment returns a new instance on each call.
 */
public class AcChooseVelveLinList extends BaseFragmentActivity {
    @Override public Fragment createFragment() {
        return new ChooseVelveLinFragment();
    }

    @Override public String getTitleText() {
        return "本地应用";
    }

}
