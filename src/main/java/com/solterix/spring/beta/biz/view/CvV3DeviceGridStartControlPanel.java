/*
 * Grid variant of the start control panel that keeps every listener and only supplies a different
 * layout to inflate.
 */
package com.solterix.spring.beta.biz.view;

import android.content.Context;
import android.util.AttributeSet;

import com.solterix.ypfree.R;

public class CvV3DeviceGridStartControlPanel extends CvV3DeviceStartControlPanel {


    public CvV3DeviceGridStartControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_v2_device_grid_start_control_panel_v3;
    }

}
