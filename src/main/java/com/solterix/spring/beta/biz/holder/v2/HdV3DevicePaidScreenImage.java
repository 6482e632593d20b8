/*
 * Variant holder whose control panel stays visible. init runs the parent's lookups first, because
 * mControlPanel is only assigned there, and then reverses the parent's GONE. doSet adds nothing to
 * the parent's bind.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.spring.beta.biz.view.CvV3DeviceStartControlPanel;

public class HdV3DevicePaidScreenImage extends HdV3DeviceFreeScreenImage {
    public MdV2Device mCurItem;
    /**
     * Tied to the Looper of the thread that constructs the holder.
     */
    public Handler mHandler = new Handler();

    public HdV3DevicePaidScreenImage(View root) {
        super(root);
    }

    public CvV3DeviceStartControlPanel getControlPannel(){
        return mControlPanel;
    }

    @Override
    public void init(final View root) {
        super.init(root);
        mControlPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void doSet(final Activity ctx, MdV2Device item, boolean noBot) {
        super.doSet(ctx, item, noBot);
    }
}
