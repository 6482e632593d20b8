/*
 * Shows the upload rules as a static layout under a fixed title; initViews and onCreate add
 * nothing to the base activity.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.os.Bundle;

import com.solterix.ypfree.R;

import app.ui.activity.BaseNaviActivity;

public class AcV2UploadRule extends BaseNaviActivity {
    @Override
    public void initViews(Bundle state) {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.ac_v2_upload_rule;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public String getTitleText() {
        return "上传规则";
    }


}
