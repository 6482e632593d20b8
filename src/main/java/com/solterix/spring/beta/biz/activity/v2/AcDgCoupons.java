/*
 * Coupon chooser shown as a full-width window anchored to the bottom of the screen. onCreate sets
 * the layout, then initViews wires the close and confirm views to finish. It also gives the
 * RecyclerView an adapter that builds HdCoupons rows and requests the coupons from OrderApi. On
 * success the list fills the adapter, and an empty list shows the empty view in place of the list.
 * onAttachedToWindow moves the window to the bottom and makes it full width.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.beta.biz.holder.v2.HdCoupons;
import com.solterix.spring.beta.biz.mdata.model.v2.MdCoupons;
import com.solterix.ypfree.R;

import java.util.List;

import app.data.callback.DeviceListCallback;
import app.ui.holder.HolderCallback;
import shared.core.base.biz.api.request.OrderApi;

public class AcDgCoupons extends FragmentActivity {
    public RecyclerView couponList;
    public LinearLayout emptyView;
    public ImageView closeButton;

    @SuppressLint("WrongViewCast")
    public final void initViews() {
        Intent intent = getIntent();
        String ischeck = intent.getStringExtra("ischeck");
        String type = intent.getStringExtra("type");
        closeButton = (ImageView) findViewById(R.id.iv_close);
        TextView sureView = (TextView) findViewById(R.id.tv_sure);
        couponList = (RecyclerView) findViewById(R.id.lv_coupons);
        emptyView = (LinearLayout) findViewById(R.id.ll_none);
        // The list shows and the empty view hides until a response decides otherwise.
        emptyView.setVisibility(View.GONE);
        couponList.setVisibility(View.VISIBLE);
        // 给关闭的图片添加单击事件
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AcDgCoupons.this.finish();
            }
        });
        // Confirm closes without setting a result of its own, just as the close icon does.
        sureView.setOnClickListener(v -> finish());
        // Each row is an HdCoupons; choosing one sets this screen's result (1000).
        HolderCallback adapter = new HolderCallback(this, (view, viewType) -> new HdCoupons(view), null);
        couponList.setLayoutManager(new LinearLayoutManager(this));
        couponList.setAdapter(adapter);
        OrderApi.getCoupons(new DeviceListCallback<MdCoupons>(MdCoupons.class) {
            @Override
            public void onSuccess(List<MdCoupons> list) {
                adapter.update(list, true);
                // An empty list shows the empty layout and hides the RecyclerView; a non-empty one
                // does the reverse.
                emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                couponList.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });

    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View decorView = getWindow().getDecorView();
        // The decor view has window layout params only once it is attached, which is why this runs
        // here and not in onCreate.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorView.getLayoutParams();
        layoutParams.gravity = Gravity.BOTTOM;
        // FILL_PARENT has the same value as MATCH_PARENT, so the window spans the full screen
        // width.
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        getWindowManager().updateViewLayout(decorView, layoutParams);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v2_coupons);
        // initViews must come after setContentView because every findViewById call there needs the
        // inflated layout.
        initViews();
    }
}
