/*
 * Hosts ShareForTimeFragment and hands it the share text that start stores in a static field.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solterix.ypfree.R;

import app.ui.activity.BaseFragmentActivity;
import app.device.list.ShareForTimeFragment;

public class AcV2ShareForTimeInfo extends BaseFragmentActivity {
    public static String shareContent;

    public static void start(Context activity, String data) {
        if (null == activity) {
            return;
        }
        Intent intent = new Intent(activity, AcV2ShareForTimeInfo.class);
        activity.startActivity(intent);
        // Stored after startActivity because the launch is only queued; createFragment runs later
        // and reads this value.
        shareContent = data;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.share_check);
    }

    @Override
    public Fragment createFragment() {
        return new ShareForTimeFragment(shareContent);
    }
}
