/*
 * Displays the user protocol: start opens the screen, and initViews fills the two text views of
 * the ac_v2_userxieyi layout, which AcV2UserPrivacyAgreement also uses, with this screen's header
 * line and body text.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.solterix.ypfree.R;

import app.ui.activity.BaseNaviActivity;

/*
* 用户协议
* */
public class AcV2UserProtocol extends BaseNaviActivity {
    public static void start(Activity activity) {
        // A null activity makes start return without launching anything.
        if (null == activity) {
            return;
        }
        Intent intent = new Intent(activity, AcV2UserProtocol.class);
        activity.startActivity(intent);
    }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.string_title_activity_userprotocol_title);
    }

    @Override
    public void initViews(Bundle state) {
        TextView line = findViewById(R.id.textView1);
        line.setText(getResources().getString(R.string.string_layout_text_activity_view_userxieyi_line));
        TextView textView = findViewById(R.id.textView2);
        // The same 1.2 line-spacing multiplier as the privacy screen, so the two agreement screens
        // render alike.
        textView.setLineSpacing(0, 1.2f);
        textView.setText(getResources().getString(R.string.string_text_activity_userprotocol_agreement));
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ac_v2_userxieyi;
    }
}
