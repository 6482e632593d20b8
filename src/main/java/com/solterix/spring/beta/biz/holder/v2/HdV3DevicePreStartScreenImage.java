/*
 * Variant holder that shows the control panel in the start-button layout. After the parent's init
 * it makes the panel visible, switches to showV2Layoutnew and pads the panel vertically. Binding
 * is the parent's doSet unchanged.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.spring.beta.biz.view.CvV3DeviceStartControlPanel;

import com.solterix.spring.ui.view.MoreTextView;

public class HdV3DevicePreStartScreenImage extends HdV3DeviceFreeScreenImage {
    public MdV2Device mCurItem;
    public Handler mHandler = new Handler();

    public HdV3DevicePreStartScreenImage(View root) {
        super(root);
    }

    public CvV3DeviceStartControlPanel getControlPannel(){
        return mControlPanel;
    }

    @Override
    public void init(final View root) {
        super.init(root);
        mControlPanel.setVisibility(View.VISIBLE);
        showV2Layoutnew();
        int d =MoreTextView.dpToPx(root.getContext(),25f);
        // Replaces any padding from the layout with 25dp at top and bottom and zero at the sides,
        // for example 50 px each at density 2.0.
        mControlPanel.setPadding(0,d,0,d);
    }

    @Override
    public void doSet(final Activity ctx, MdV2Device item, boolean noBot) {
        super.doSet(ctx, item, noBot);
    }
}
