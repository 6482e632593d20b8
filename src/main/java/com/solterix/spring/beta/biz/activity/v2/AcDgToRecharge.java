/*
 * Shows a centered prompt asking the user to recharge, in one of two layouts picked by an integer
 * tag passed through the launching Intent. start packs the text and tag as extras, onCreate
 * inflates the layout and initViews reads them back into fields, and onClick either dismisses the
 * prompt or opens the payment screen. Every exit goes through finish, which for tags 0 and 1 sends
 * a synchronous local broadcast after closing.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.spring.beta.service.biz.UT;
import com.solterix.ypfree.R;

import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import app.util.StringUtils;

/**
 * Desc
 * <p>
 * 提醒充值的对话框
 */

public class AcDgToRecharge extends FragmentActivity implements View.OnClickListener {
    public String content;
    // 0、3 显示第一种布局，1 显示第二种布局
    public int tag;
    public RelativeLayout oneLayout,twoLayout;
    public TextView contentView,confirmButton,descView,leftButton,rightButton;
    public ImageView closeButton;

    /**
     * A null context returns without launching; FLAG_ACTIVITY_NEW_TASK lets callers that are not
     * activities, such as a service or application context, start this screen.
     */
    public static void start(final Context context, String content, int tag) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AcDgToRecharge.class);
        intent.putExtra("content", content);
        intent.putExtra("tag", tag);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dg_to_recharge);
        initViews();
    }

    @SuppressLint("WrongViewCast")
    public final void initViews() {
        // Missing extras give a null content and tag 0, which selects the first layout.
        content = getIntent().getStringExtra("content");
        tag = getIntent().getIntExtra("tag", 0);
        oneLayout = findViewById(R.id.rl_dg_to_recharge_one);
        twoLayout = findViewById(R.id.rl_dg_to_recharge_two);
        contentView = findViewById(R.id.tv_dg_to_recharge_content);
        confirmButton = findViewById(R.id.tv_dg_to_recharge);
        closeButton = findViewById(R.id.iv_dg_to_recharge_close);
        descView = findViewById(R.id.tv_dg_to_recharge_des);
        leftButton = findViewById(R.id.tv_dg_to_recharge_left);
        rightButton = findViewById(R.id.tv_dg_to_recharge_right);
        
        // Tags other than 0, 1 and 3 change no visibility, so both layouts stay as the XML defines
        // them and neither text view receives the content.
        switch (tag) {
            case 0:
            case 3:
                oneLayout.setVisibility(View.VISIBLE);
                twoLayout.setVisibility(View.GONE);
                contentView.setText(content);
                break;
            case 1:
                twoLayout.setVisibility(View.VISIBLE);
                oneLayout.setVisibility(View.GONE);
                descView.setText(content);
                break;
            default:
                break;
        }
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Gravity is set once the window exists so the dialog-style window sits in the center of
        // the screen.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dg_to_recharge_left:
            case R.id.iv_dg_to_recharge_close:
                finish();
                break;
            // The confirm button of the first layout and the right button of the second both lead
            // to payment.
            case R.id.tv_dg_to_recharge:
            case R.id.tv_dg_to_recharge_right:
                UT.PayPage.onEnter();
                // Skips opening AcV2Pay when StringUtils.getTopActivityName already reports it, so
                // a tap here does not stack a second payment screen; this prompt finishes either
                // way.
                if (!StringUtils.getTopActivityName(this, 1).equals(AcV2Pay.class.getName())) {
                    AcV2Pay.start(this, UT.PayEntry.ACCOUNT.getValue());
                }
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(com.solterix.core.R.anim.anim_v1_fade_in, com.solterix.core.R.anim.anim_v1_fade_out);
        // Tag 3 shares the first layout but sends no broadcast; sendBroadcastSync runs the
        // matching receivers before finish returns.
        if (tag == 0 || tag == 1) {
            Intent intent = new Intent("FREE_DEVICE_REMIND");
            intent.putExtra("tag", "start_to_remind");
            LocalBroadcastManager.getInstance(this).sendBroadcastSync(intent);
        }
    }
}
