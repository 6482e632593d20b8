/*
 * Binds one recharge record row: order id, device name, time, an HTML-formatted amount, and a line
 * joining the package name with optional VIP and auto-pay prefixes. The VIP tag image is hidden
 * when vip_type is 1 and shown for any other value.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Recharge;
import com.solterix.ypfree.R;

import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;

/**
 * @描述 : 充值记录的项
 */

public class HdV2Recharge extends BaseHolder<MdV2Recharge> {
    public TextView mOrder;
    public TextView mPayed;
    public TextView mDevice;
    public TextView mStatus;
    public TextView mDate;

    public HdV2Recharge(View view) {
        super(view);
    }
    public ImageView svipTagIv;
    @Override
    public void init(View view) {
        mOrder = (TextView) view.findViewById(R.id.ordernumber);
        mPayed = (TextView) view.findViewById(R.id.payed);
        mDevice = (TextView) view.findViewById(R.id.device);
        mStatus = (TextView) view.findViewById(R.id.status);
        mDate = (TextView) view.findViewById(R.id.date);
        mPayAndTime = (TextView) view.findViewById(R.id.typeandtime);
        svipTagIv = view.findViewById(R.id.iv_recharge_list_svip);
    }

    public TextView mPayAndTime;

    @Override
    public void set(Activity act, HolderCallback holderCallback, MdV2Recharge model, int pos) {
        mOrder.setText(act.getString(R.string.string_recharge_list_item_order_id, model.getOrderid()));
        mDevice.setText(model.getCharge_device_name());
        mDate.setText(model.getTime());//充值时间
        // The amount is parsed as HTML, so any markup in it shows as styled text.
        mPayed.setText(Html.fromHtml(model.getCharge_money()));
        // Example for vip_type 1 with auto-pay: the vip string, the autopay string, a space, then
        // the sku. Without auto-pay, the vip string is followed by the sku with no space between
        // them.
        if (model.getVip_type()==1){
            if (model.isAutopay()){
                mPayAndTime.setText(act.getResources().getString(R.string.vip)+act.getResources().getString(R.string.autopay)+" "+model.getCharge_sku());
            }else {
                mPayAndTime.setText(act.getResources().getString(R.string.vip)+model.getCharge_sku());
            }
            svipTagIv.setVisibility(View.GONE);
        }else {
            // Other types drop the vip prefix but keep the same auto-pay rule, with a space before
            // the sku.
            if (model.isAutopay())
            {
                mPayAndTime.setText(act.getResources().getString(R.string.autopay)+" "+model.getCharge_sku());
            }else {
                mPayAndTime.setText(model.getCharge_sku());
            }
            svipTagIv.setVisibility(View.VISIBLE);
        }
    }
}
