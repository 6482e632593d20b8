/*
 * Game-stream activity that supplies device lookup, game start and task-panel behaviour to
 * GameStreamTaskActivity. A device is looked up by id through DeviceManager. Its game, device and
 * channel ids, plus the local device info, go to DeviceApi.startGame. The companion starts the
 * activity for a result, carrying the device id and the test flag as extras.
 */
package com.solterix.spring.beta.biz.activity.stream2

import android.app.Activity
import android.content.Intent
import app.api.DeviceApi
import app.data.callback.ApiResponse
import app.device.connect.GameStreamTaskActivity
import app.device.delegate.DeviceManager
import app.util.DeviceInfo
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device

class AcGameStreamCommon2 : GameStreamTaskActivity() {


    override fun findCachedDevice(devId: String): BnV2Device? {
        var result =  DeviceManager.getDeviceById(devId)
        // When getDeviceById misses, the lookup falls back to fetchDeviceById; if both miss, the
        // result is null.
        if (result == null) {
            result = fetchDeviceById(devId)
        }
		return result
    }

    override fun fetchDeviceById(devId: String): BnV2Device? {
        return DeviceManager.getCachedDevice(devId)
    }

    override fun fetchDeviceStatus(device: BnV2Device): ApiResponse<*> {
        val gameId = device.game_id
        val deviceId = device.deviceId
        val channelId = device.channel_id
        val uploadedInfo = DeviceInfo.getDeviceInfo()
        // Defaults to false when the activity was started without the test flag.
        val testDevice = this.intent.getBooleanExtra("TESTDEVICE", false)
        return DeviceApi.startGame<Any>(gameId, deviceId, channelId, uploadedInfo, testDevice)
    }

    override fun prepareGame(): Boolean {
        // Each call toggles the task list, and both branches report true.
        if (!getTaskPanel().isTaskListShown()) {
            getTaskPanel().showTaskList()
            return true
        }
        getTaskPanel().hideTaskList()
        return true
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, devId: String, testDevice: Boolean) {
            launch(activity, devId, testDevice)
        }

        fun launch(activity: Activity, devceId: String, testDevice: Boolean) {
            val intent = Intent(activity, AcGameStreamCommon2::class.java)
            intent.putExtra("DEVID", devceId)
            intent.putExtra("TESTDEVICE", testDevice)
            activity.startActivityForResult(intent, 10010)
        }
    }
}
