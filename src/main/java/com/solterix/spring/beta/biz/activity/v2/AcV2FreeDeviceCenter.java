/*
 * Screen that hosts FreeDeviceCenterFragment through the base activity's createFragment hook, sets
 * its status bar background on every resume and returns no title text.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solterix.ypfree.R;

import app.ui.activity.BaseFragmentActivity;
import app.device.list.FreeDeviceCenterFragment;

public class AcV2FreeDeviceCenter extends BaseFragmentActivity {

    public static void launch(Context context) {
        // A null context is ignored, so no screen is started.
        if(context != null) {
            Intent startIntent = new Intent(context, AcV2FreeDeviceCenter.class);
            context.startActivity(startIntent);
        }
    }

    @Override
    public Fragment createFragment() {
        return new FreeDeviceCenterFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied in onResume, so the status bar background is set again each time the screen
        // returns to the front.
        int accentColor = R.drawable.ic_free_device_center_statusbar;
        setStatusBarBgRes(accentColor);
    }

    @Override
    public String getTitleText() {
        return null;
    }
}
