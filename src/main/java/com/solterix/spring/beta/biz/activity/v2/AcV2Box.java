/*
 * Shows the activity_ac_v2_box layout under a custom navigation bar whose white back arrow
 * finishes the activity. The right-hand rules text, smaller and dimmed to white_60, opens a
 * BoxRuleDialog. The status bar uses the same gradient background as the other navi bars.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.ypfree.R;

import app.ui.activity.UiBaseActivity;
import app.ui.dialog.BoxRuleDialog;

public class AcV2Box extends UiBaseActivity {

    @Override
    public View createNaviBar() {
        View bar = LayoutInflater.from(this).inflate(R.layout.view_v2_navi_bar_common, null);
        ImageView back = bar.findViewById(R.id.toolbar_action_button_left);
        back.setImageResource(R.drawable.ic_back_white);
        back.setOnClickListener(view -> finish());
        TextView rule = bar.findViewById(R.id.toolbar_action_button_right_txt);
        rule.setText("活动规则");
        rule.setTextSize(13);
        rule.setTextColor(getResources().getColor(R.color.white_60));
        rule.setOnClickListener(view -> {
            // Each tap creates and shows a new rules dialog.
            BoxRuleDialog dialog  =new BoxRuleDialog(this);
            dialog.show();
        });
        setStatusBarBgRes(R.drawable.shape_home_device_navi_bg_gradient);
        return bar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ac_v2_box);
    }
}
