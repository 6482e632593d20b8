/*
 * Supplies BaseFragmentActivity with the message-brief title string and a new MsgBriefFragment as
 * its content.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solterix.ypfree.R;

import app.ui.activity.BaseFragmentActivity;
import app.device.list.MsgBriefFragment;

public class AcMsgBrief extends BaseFragmentActivity {
    /**
     * Opens the screen with a plain intent carrying no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AcMsgBrief.class));
    }

    @Override
    public String getTitleText() {
        return getString(R.string.string_title_msg_brief);
    }

    @Override
    public Fragment createFragment() {
        return new MsgBriefFragment();
    }
}
