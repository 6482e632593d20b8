/*
 * Handles the result of switching the finish-offline setting from a checkbox on AcV2GamePreStart.
 * On success it logs an on or off event, toasts the new state and refetches the device by id. On
 * failure it shows the raw response text and flips the box back.
 */
package app.ui.activity;

import android.widget.CheckBox;

import com.solterix.spring.beta.biz.activity.v2.AcV2GamePreStart;
import com.solterix.spring.beta.service.biz.UT;
import com.solterix.ypfree.R;

import app.data.callback.ActionCallback;
import app.device.delegate.DeviceManager;
import app.util.ToastUtils;

/**
 * 完成后离线开关的回调。
 */
public class OfflineSwitchCallback extends ActionCallback {
    public final AcV2GamePreStart activity;
    public final boolean enabled;
    public final CheckBox switchBox;

    public OfflineSwitchCallback(AcV2GamePreStart activity, boolean enabled, CheckBox switchBox) {
        this.activity = activity;
        this.enabled = enabled;
        this.switchBox = switchBox;
    }

    @Override
    public void onSuccess() {
        if (enabled) {
            UT.DeviceDetailEvents.openTaskFinishOffline();
        } else {
            UT.DeviceDetailEvents.closeTaskFinishOffline();
        }
        ToastUtils.toastRes(activity, enabled ? R.string.string_toast_device_finish_offline_on : R.string.string_toast_device_finish_offline_off);
        DeviceManager.fetchDevicesById(activity.device.getDevice().getDeviceId());
    }

    @Override
    public void onFailure(Exception exception, int code, String rawData) {
        ToastUtils.toastText(activity, rawData);
        // The listener is removed before the revert and a new one is attached afterwards, so
        // setChecked does not fire the auto-finish listener for this programmatic change.
        this.switchBox.setOnCheckedChangeListener(null);
        this.switchBox.setChecked(!this.enabled);
        this.switchBox.setOnCheckedChangeListener(activity.createAutoFinishListener(this.switchBox));
    }

}
