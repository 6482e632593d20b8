/*
 * Shows a contact screen whose contact row opens the AcTest53Kf activity; clicks on other views
 * routed here do nothing.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solterix.spring.beta.thirdparty.kf53.AcTest53Kf;
import com.solterix.ypfree.R;

import app.ui.activity.BaseNaviActivity;

public class AcV2ContactUs extends BaseNaviActivity implements View.OnClickListener {
    @Override
    public void initViews(Bundle savedInstanceState) { }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.string_title_activity_contactus_title);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ac_contact_us;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // This is the only view id handled, and each tap starts a new AcTest53Kf screen.
            case R.id.item_contact_us:
                startActivity(new Intent(this, AcTest53Kf.class));
                break;
        }
    }
}
