/*
 * Stream activity opened from a desktop shortcut: before the normal account check it makes sure
 * the logged-in account matches the one the shortcut was made for, it always fetches the device
 * instead of reading the cache first, and it ends its task when stopped.
 */
package com.solterix.spring.beta.biz.activity.stream

import com.solterix.spring.beta.biz.activity.v2.AcV2Home
import com.solterix.spring.beta.biz.activity.v2.AcV2Login
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device
import app.util.ToastUtils
import com.solterix.spring.beta.content.device.DeviceCache
import app.cache.PrefsFactory
import com.solterix.spring.beta.network.http.HttpResult
import com.solterix.spring.beta.service.api.DeviceApi
import com.solterix.spring.beta.service.biz.UT
import app.util.DeviceInfo

class AcGameStreamCommonShortcut : GameStreamTaskActivity() {

    override fun prepareTaskPanel() {
        super.prepareTaskPanel()
        UT.DeviceStreamEvents.openStreamFromShortcut()
    }

    override fun checkAccount() {
        val useAccount = intent.getStringExtra("USEACCOUNT")
        var valid = true
        // A stored mobile that differs from the USEACCOUNT extra, a missing extra included, sends
        // the user home; no stored mobile sends them to login; both cases end the task.
        if (PrefsFactory.accountPrefs().getAccountMobile() != null && PrefsFactory.accountPrefs().getAccountMobile() != useAccount) {
            AcV2Home.startHome(this)
            ToastUtils.show(this, "已切换帐号请重新添加到桌面!")
            finishTask()
            valid = false
        } else if (PrefsFactory.accountPrefs().getAccountMobile() == null) {
            AcV2Login.startLogin(this, 0)
            finishTask()
            valid = false
        }
        // Only a matching account reaches the base check.
        if (valid)
            super.checkAccount()
    }

    override fun onStop() {
        super.onStop()
        // Any onStop, such as switching apps, also ends the task.
        finishTask()
    }

    override fun fetchDeviceById(devId: String): BnV2Device? {
        return DeviceCache.fetchDevice(devId)
    }

    override fun findDeviceById(devId: String): BnV2Device? {
        // Always fetches, then passes the result, null included, to DeviceCache.addDevice.
        val result = fetchDeviceById(devId)
        DeviceCache.addDevice(result)
        return result
    }

    override fun checkDeviceOnline(device: BnV2Device): HttpResult<*>? {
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
    }
}
