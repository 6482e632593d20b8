/*
 * Supplies the stream activity with device lookup, an online check through DeviceApi.startGame and
 * exit handling: lookups try DeviceCache first and fall back to a fetch, and start launches it
 * with the device id and the test flag off.
 */
package com.solterix.spring.beta.biz.activity.stream

import android.app.Activity
import android.content.Intent
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device
import com.solterix.spring.beta.content.device.DeviceCache
import com.solterix.spring.beta.network.http.HttpResult
import com.solterix.spring.beta.service.api.DeviceApi
import app.util.DeviceInfo

class AcGameStreamCommon : GameStreamTaskActivity() {

    override fun fetchDeviceById(devId: String): BnV2Device? {
        return DeviceCache.fetchDevice(devId)
    }

    override fun findDeviceById(devId: String): BnV2Device? {
        // A cache miss falls back to fetchDeviceById, which may still return null.
        var result = DeviceCache.getCachedDevice(devId)
        if (result == null)
            result = fetchDeviceById(devId)
        return result
    }

    override fun checkDeviceOnline(device: BnV2Device): HttpResult<*>? {
        // The test flag comes from the TESTDEVICE extra and is false when absent.
        return DeviceApi.startGame(device.game_id, device.deviceId, device.channel_id, DeviceInfo.getDeviceInfo(), intent.getBooleanExtra("TESTDEVICE", false))
    }

    override fun onExit(): Boolean {
        if (isTaskEnabled)
            taskPanel.show(true)
        else
            getExitDialog().show()
        return true
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, devceId: String) {
            val intent = Intent(activity, AcGameStreamCommon::class.java)
            intent.putExtra("DEVID", devceId)
            intent.putExtra("TESTDEVICE", false)
            activity.startActivity(intent)
        }
    }
}
