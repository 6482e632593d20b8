/*
 * Colors a device widget. It is highlighted red when the device is online and on a white-list
 * server, and plain or gray otherwise. The flag picks between a drawable resource and a flat
 * color.
 */
package app.device.ui;

import android.graphics.Color;
import android.view.View;

import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.ypfree.R;

public class DeviceViews {
    public static int grayColor;

    static {
        Color.parseColor("#333333");
        // Black with alpha 0x4c, a semi-transparent gray.
        grayColor = Color.parseColor("#4c000000");
    }

    public static void setDeviceBackground(BnV2Device v2Device, View widget, boolean setBackgroundResource) {
        // Both conditions must hold. An online device off the white list still gets the plain
        // look.
        boolean taskRunning = v2Device.isOnline() && v2Device.isWhiteListServer();
        if(setBackgroundResource) {
            widget.setBackgroundResource(taskRunning ? R.drawable.bg_v2_device_grid_task_desc_round_rect_red : R.drawable.bg_v2_device_grid_task_desc_round_rect);
        } else {
            widget.setBackgroundColor(taskRunning ? Color.RED : grayColor);
        }
    }
}
