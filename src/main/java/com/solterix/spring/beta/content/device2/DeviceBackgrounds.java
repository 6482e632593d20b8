/*
 * Picks the background for a device tile and highlights devices that are both online and on the
 * white-list server, using a drawable resource or a plain colour.
 */
package com.solterix.spring.beta.content.device2;

import android.graphics.Color;
import android.view.View;

import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.ypfree.R;

public class DeviceBackgrounds {

	public static class BackgroundHelper {

		private static int onlineColor = Color.parseColor("#333333");
		private static int defaultColor = Color.parseColor("#4c000000");


		public static void applyBackground(BnV2Device device, View bgView, boolean isDrawable) {
			// Both conditions must hold; a white-listed device that is offline gets the default
			// look.
			boolean redFlag = device.isOnline() && device.isWhiteListServer();
			if (isDrawable) {
				int resId = redFlag ? R.drawable.bg_v2_device_grid_task_desc_round_rect_red : R.drawable.bg_v2_device_grid_task_desc_round_rect;
				bgView.setBackgroundResource(resId);
			} else {
				// Devices that are not highlighted get the semi-transparent default colour instead
				// of a drawable.
				bgView.setBackgroundColor(redFlag ? Color.RED : defaultColor);
			}
		}

	}

}
