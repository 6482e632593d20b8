/*
 * Shows one MdCoupons coupon and lets the user choose it as the result of the hosting Activity.
 * set fills the money, name, use description and expiry date. A tap on the choose area flips the
 * item's check_position between 100 and -1. It then puts the money (or "-1") and the coupon id
 * into a result Intent with code 1000 and asks the adapter to redraw. The checkmark drawn on
 * rebind depends on both check_position and the view's current selected state.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.model.v2.MdCoupons;
import com.solterix.ypfree.R;

import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HdCoupons extends BaseHolder<MdCoupons> {

    public TextView mMoney;
    public TextView mType;
    public TextView mDetails;
    public TextView mDate;
    public LinearLayout mChoose;
    public ImageView mIvChoose;
    public String mCheckId = null;
    public HdCoupons(View itemView) {
        super(itemView);
    }

    public HdCoupons(View itemView, String checkId) {
        super(itemView);
        mCheckId = checkId;
    }

    /**
     * time is epoch seconds as a decimal string, multiplied by 1000 into milliseconds and
     * formatted in the default time zone. A null or non-numeric value throws
     * NumberFormatException.
     */
    public String getDateToString(String time) {
        long lTime = Long.parseLong(time);
        Date date = new Date(lTime * 1000);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(date);
    }

    @Override
    public void init(View itemView) {
        mMoney = (TextView) itemView.findViewById(R.id.tv_money);
        mType = (TextView) itemView.findViewById(R.id.tv_type);
        mDetails = (TextView) itemView.findViewById(R.id.tv_details);
        mDate = (TextView) itemView.findViewById(R.id.tv_date);
        mChoose = (LinearLayout) itemView.findViewById(R.id.ll_choose);
        mIvChoose = (ImageView) itemView.findViewById(R.id.iv_choose);
    }

    @Override
    public void set(Activity act, HolderCallback adapter, final MdCoupons item, int position) {
        mType.setText(item.getName());
        mMoney.setText(item.getMoney());
        mDetails.setText(item.getUse_desc());
        mDate.setText("有效期至：" +getDateToString(item.getEnd_time()));
        mChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's selected state stands for "chosen". Tapping an unselected coupon
                // chooses it. Tapping the selected one clears the choice and reports money "-1"
                // with no coupon id.
                if (!mChoose.isSelected()) {
                    item.setCheck_position(100);
                    Intent intent = new Intent();
                    intent.putExtra("money", item.getMoney() + "");
                    if (item.getId() != null) {
                        intent.putExtra("coupons_id", item.getId() + "");
                    }
                    act.setResult(1000, intent);
                    adapter.notifyDataSetChanged();
                } else {
                    item.setCheck_position(-1);
                    Intent intent = new Intent();
                    intent.putExtra("money", "-1");
                    act.setResult(1000, intent);
                    adapter.notifyDataSetChanged();

                }
            }
        });

        // Only a view that is not already selected gets switched on. If the view is already
        // selected and the item still holds 100, the item is reset to -1 and drawn unchecked.
        if (item.getCheck_position() == 100 && !mChoose.isSelected()) {
            mChoose.setSelected(true);
            mIvChoose.setImageResource(R.drawable.ic_coupons_choose_yes);
        } else {
            if (item.getCheck_position() == 100) {
                item.setCheck_position(-1);
            }
            mChoose.setSelected(false);
            mIvChoose.setImageResource(R.drawable.ic_coupons_choose_no);
        }
    }
}
