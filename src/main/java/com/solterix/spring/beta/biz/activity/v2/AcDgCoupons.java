package com.solterix.spring.beta.biz.activity.v2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solterix.ypfree.R;

/**
 * Coupon picker shown as a full-width window pinned to the bottom of the screen.
 */
public class AcDgCoupons extends FragmentActivity {
    public ListView couponList;
    public LinearLayout emptyView;
    public ImageView closeButton;

    @SuppressLint("WrongViewCast")
    public final void initViews() {
        Intent intent = getIntent();
        String ischeck = intent.getStringExtra("ischeck");
        String type = intent.getStringExtra("type");
        closeButton = (ImageView) findViewById(R.id.iv_close);
        TextView sureView = (TextView) findViewById(R.id.tv_sure);
        couponList = (ListView) findViewById(R.id.lv_coupons);
        emptyView = (LinearLayout) findViewById(R.id.ll_none);
        // Starts with the list visible and the empty view hidden.
        emptyView.setVisibility(View.GONE);
        couponList.setVisibility(View.VISIBLE);
        // 给关闭的图片添加单击事件
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AcDgCoupons.this.finish();
            }
        });

    }

    /**
     * The decor view has window layout params only once it is attached. Bottom gravity and full
     * width, the same as MATCH_PARENT, turn the window into a bottom sheet.
     */
    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View decorView = getWindow().getDecorView();
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorView.getLayoutParams();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        getWindowManager().updateViewLayout(decorView, layoutParams);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v2_coupons);
        // Must run after setContentView, or findViewById finds none of these views.
        initViews();
    }
}
