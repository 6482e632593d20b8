/*
 * Opens a stream screen for one device: launch passes the id in an intent, and the overrides give
 * the parent player device lookup, the start request and the floating-button action.
 */
package app.stream.tasklist

import android.app.Activity
import android.content.Intent
import app.api.DeviceApi
import app.data.callback.ApiResponse
import app.device.delegate.DeviceManager
import app.util.DeviceInfo
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device

/**
 * 设备串流活动
 */
class DeviceActivity : TaskListStreamPlayer() {

    /**
     * Task list if available, else the resolution panel; returning true marks every click as
     * handled.
     */
    override fun handleFloatingClick(): Boolean {
        if (isTaskListAvailable()) {
            getController().showTaskList(true)
        } else {
            resolutionController.showResolutionPanel()
        }
        return true
    }

    override fun findDeviceById(devId: String): BnV2Device? {
        // Falls back to the cached device when the manager's lookup returns null.
        return DeviceManager.getDeviceById(devId) ?: fetchDeviceById(devId)
    }

    override fun fetchDeviceById(devId: String): BnV2Device? {
        return DeviceManager.getCachedDevice(devId)
    }

    override fun requestDeviceStatus(device: BnV2Device): ApiResponse<*>? {
        // The test flag is read from the intent, false when absent; launch always writes false.
        return DeviceApi.startGame<Any>(
            device.getGame_id(),
            device.getDeviceId(),
            device.getChannel_id(),
            DeviceInfo.getDeviceInfo(),
            intent.getBooleanExtra("TESTDEVICE", false)
        )
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, devId: String) = launch(activity, devId)

        @JvmStatic
        fun launch(activity: Activity, devceId: String) {
            val intent = Intent(activity, DeviceActivity::class.java)
            intent.putExtra("DEVID", devceId)
            intent.putExtra("TESTDEVICE", false)
            activity.startActivity(intent)
        }
    }
}
