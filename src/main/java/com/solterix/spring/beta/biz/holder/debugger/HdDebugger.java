package com.solterix.spring.beta.biz.holder.debugger;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solterix.ypfree.R;

import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;

/**
 * 调试偏好项：显示 key 和 value
 */
public class HdDebugger extends BaseHolder<MdDebugger> {
    public TextView mKey;
    public TextView mValue;

    public HdDebugger(View itemView) {
        super(itemView);
    }

    @Override
    public void init(View view) {
        mKey = (TextView) view.findViewById(R.id.text_debugger_key);
        mValue = (TextView) view.findViewById(R.id.text_debugger_value);
    }

    @Override
    public void set(Activity activity, HolderCallback callback, MdDebugger item, int position) {
        mKey.setText(item.getEntry().key);
        mValue.setText(item.getEntry().getValue());
    }
}
