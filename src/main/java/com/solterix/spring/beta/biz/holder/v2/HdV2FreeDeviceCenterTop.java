/*
 * Binds the header of the free device center list: a check button, a recharge button and a
 * first-recharge badge. The badge's visibility comes from login state and a stored recharge flag.
 * That same rule runs once in init and again each time refreshRechargeTag is called, so the badge
 * can follow a login change without rebinding. set only wires the click handlers and never reads
 * the model it receives.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.v2.AcV2Login;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2FreeDeviceCenterTop;
import com.solterix.ypfree.R;

import app.common.AccountDelegate;
import app.cache.PrefsFactory;
import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;

/**
 * @描述 : 免费设备中心的header view
 */

public class HdV2FreeDeviceCenterTop extends BaseHolder<MdV2FreeDeviceCenterTop> {

    public TextView checkDeviceTv;
    public TextView rechargeTv;
    public ImageView firstRechargeIv;//首冲活动view
    public Context mContext;

    /**
     * The context is kept in mContext, but the click handlers in set use the activity passed to
     * set instead.
     */
    public HdV2FreeDeviceCenterTop(View view, Context context) {
        super(view);
        mContext = context;
    }

    @Override
    public void init(View view) {
        checkDeviceTv = view.findViewById(R.id.tv_free_device_center_top_check);
        rechargeTv = view.findViewById(R.id.tv_free_device_center_top_recharge);
        firstRechargeIv = view.findViewById(R.id.iv_free_device_center_top_first_recharge);

        //刷新充值活动标签
        if (AccountDelegate.hasToken()) {//已经登录
            // Logged in: the badge shows only while the stored recharge flag is true. Logged out:
            // it is always shown.
            firstRechargeIv.setVisibility(PrefsFactory.corePrefs().isRecharge() ? View.VISIBLE : View.GONE);
        } else {
            firstRechargeIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重新刷新充值活动标签
     */
    public void refreshRechargeTag() {
        if (AccountDelegate.hasToken()) {//已经登录
            firstRechargeIv.setVisibility(PrefsFactory.corePrefs().isRecharge() ? View.VISIBLE : View.GONE);
        } else {
            firstRechargeIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void set(Activity activity, HolderCallback holderCallback, MdV2FreeDeviceCenterTop model, int pos) {
        // A logged-in user closes the hosting activity; anyone else is sent to login with argument
        // 0.
        checkDeviceTv.setOnClickListener(v -> {
            boolean tokenNotEmpty = AccountDelegate.hasToken();
            if (tokenNotEmpty) {
                activity.finish();
            } else {//跳去登陆去
                AcV2Login.launch(activity, 0);
            }


        });
        rechargeTv.setOnClickListener(v -> {
            boolean tokenNotEmpty = AccountDelegate.hasToken();
            if (tokenNotEmpty) {

            } else {//跳去登陆去
                AcV2Login.launch(activity, 0);
            }

        });

    }

}
