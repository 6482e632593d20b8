/*
 * Shows one device log line, filling a time view and a description view from the model's timestamp
 * and content on each bind.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DeviceLog;

import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;

import jsc.kit.wheel.R;

public class HdV2DeviceLog extends BaseHolder<MdV2DeviceLog> {
    public TextView mTime, mDesc;

    public HdV2DeviceLog(View itemView) {
        super(itemView);
    }

    @Override
    public void init(View view) {
        // The time id is taken from the wheel library's resources, while the description id below
        // comes from the app's own package.
        mTime = (TextView) view.findViewById(R.id.time);
        mDesc = (TextView) view.findViewById(com.solterix.ypfree.R.id.desc);
    }

    @Override
    public void set(Activity activity, HolderCallback callback, MdV2DeviceLog item, int position) {
        mTime.setText(item.getTimestamp());
        mDesc.setText(item.getContent());
    }
}
