/*
 * Shows one withdrawal record. On each bind the amount, two timestamps and two identifiers are
 * copied straight from the model into text views, with no formatting. init looks up the views once
 * and gives the amount and its currency sign one bold sans-serif typeface, so the two match.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.model.v2.MdWithDrawRTestData;
import com.solterix.ypfree.R;

import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;

public class HdWithDrawRecord extends BaseHolder<MdWithDrawRTestData> {

    public TextView tv_withmoney;
    public TextView tv_wdr_timecontent;
    public TextView tv_daozhang_timecontent;
    public TextView tv_order_numcontent;
    public TextView tv_serial_numcontent;
    public TextView tv_moneysign;


    public HdWithDrawRecord(View root) {
        super(root);
    }

    @Override
    public void init(View root) {
        tv_withmoney = (TextView) root.findViewById(R.id.tv_withmoney);
        tv_wdr_timecontent = (TextView) root.findViewById(R.id.tv_wdr_timecontent);
        tv_daozhang_timecontent = (TextView) root.findViewById(R.id.tv_daozhang_timecontent);
        tv_order_numcontent = (TextView) root.findViewById(R.id.tv_order_numcontent);
        tv_serial_numcontent = (TextView) root.findViewById(R.id.tv_serial_numcontent);

        tv_moneysign = (TextView) root.findViewById(R.id.tv_moneysign);
        // Created once and shared by both views. The sign keeps its layout text, because set never
        // changes it.
        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        tv_moneysign.setTypeface(typeface);
        tv_withmoney.setTypeface(typeface);
    }

    @Override
    public void set(final Activity ctx, HolderCallback cb, final MdWithDrawRTestData item, final int index) {


        // Each value appears exactly as the model's getter returns it.
        tv_withmoney.setText(item.getTotal_fee());
        tv_wdr_timecontent.setText(item.getCreate_time());
        tv_daozhang_timecontent.setText(item.getNotify_time());
        tv_order_numcontent.setText(item.getOrder_id());
        tv_serial_numcontent.setText(item.getTrade_no());

    }
}
