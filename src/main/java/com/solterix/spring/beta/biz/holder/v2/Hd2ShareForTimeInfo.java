/*
 * Binds one MdV2ShareForTimeInfo record to a list row. init caches four TextViews from the item
 * view. set fills them with the user name, the message, the formatted creation time and a price
 * line built from a string resource.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2ShareForTimeInfo;
import com.solterix.ypfree.R;

import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;
import app.util.TimeFormat;

public class Hd2ShareForTimeInfo extends BaseHolder<MdV2ShareForTimeInfo> {
    public TextView titleTv;
    public TextView desTv;
    public TextView dateTv;
    public TextView bargainTv;

    public Hd2ShareForTimeInfo(View itemView) {
        super(itemView);
    }

    @Override
    public void init(View itemView) {
        titleTv= (TextView) itemView.findViewById(R.id.tv_share_for_time_info_title);
        desTv= (TextView) itemView.findViewById(R.id.tv_share_for_time_info_des);
        dateTv= (TextView) itemView.findViewById(R.id.tv_share_for_time_info_date);
        bargainTv= (TextView) itemView.findViewById(R.id.tv_share_for_time_info_bargain);
    }

    @Override
    public void set(Activity activity, HolderCallback holderCallback, MdV2ShareForTimeInfo mdV2ShareForTimeInfo, int i) {
        titleTv.setText(mdV2ShareForTimeInfo.getUname());
        desTv.setText(mdV2ShareForTimeInfo.getMsg());
        // getCreate_time is parsed as a long before formatting. A null or non-numeric value throws
        // NumberFormatException, and the remaining fields of the row are not set.
        dateTv.setText(TimeFormat.formatDateTime(Long.parseLong(mdV2ShareForTimeInfo.getCreate_time())));
        // The share_info_bargain resource is used as a String.format pattern, with the price as
        // its only argument.
        String bar = String.format(activity.getResources().getString(R.string.share_info_bargain), mdV2ShareForTimeInfo.getPrice());
        bargainTv.setText(bar);
    }
}
