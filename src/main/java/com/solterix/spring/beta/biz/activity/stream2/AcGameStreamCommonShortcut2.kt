/*
 * Runs a stream launched from a home-screen shortcut, but only for the signed-in account stored in
 * the launching intent; otherwise it redirects to home or login and closes the stream. Device
 * lookups go through DeviceCache. The stream request is built from the device's game, device and
 * channel ids plus the intent's TESTDEVICE flag. The stream is closed whenever the activity stops.
 */
package com.solterix.spring.beta.biz.activity.stream2

import com.solterix.spring.beta.biz.activity.v2.AcV2Home
import com.solterix.spring.beta.biz.activity.v2.AcV2Login
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device
import app.util.ToastUtils
import app.cache.PrefsFactory
import com.solterix.spring.beta.content.device.DeviceCache
import com.solterix.spring.beta.network.http.HttpResult
import com.solterix.spring.beta.service.api.DeviceApi
import com.solterix.spring.beta.service.biz.UT
import app.util.DeviceInfo

class AcGameStreamCommonShortcut2 : TaskStreamActivity() {
    override fun onLayoutReady() {
        super.onLayoutReady()
        UT.DeviceStreamEvents.openStreamFromShortcut()
    }
    override fun checkNetwork() {
        // the shortcut only opens the stream for the account that created it
        val useacc= intent.getStringExtra("USEACCOUNT")
        var pass = true
        val account= PrefsFactory.accountPrefs()
        // A signed-in mobile that differs from USEACCOUNT sends the user home; a missing
        // USEACCOUNT extra also counts as different while someone is signed in.
        if(account.getAccountMobile()!=null&&PrefsFactory.accountPrefs().getAccountMobile()!=useacc){
            pass = false
            AcV2Home.startHome(this)
            ToastUtils.show(this,"已切换帐号请重新添加到桌面!")
            closeStream()
        }else if(PrefsFactory.accountPrefs().getAccountMobile() == null){
            pass = false
            AcV2Login.startLogin(this, 0)
            closeStream()
        }
        // The base network check runs only when neither branch has closed the stream.
        if(pass){
            super.checkNetwork()
        }
    }
    override fun onStop() {
        super.onStop()
        closeStream()
    }
    override fun findDevice(devId: String): BnV2Device {
        return DeviceCache.fetchDevice(devId)
    }

    override fun queryDevice(devId: String): BnV2Device {
        // The device read from the cache is written back into it before being returned.
        return findDevice(devId).apply {
            DeviceCache.addDevice(this)
        }
    }

    override fun fetchStream(device: BnV2Device): HttpResult<*>? {
        return DeviceApi.startGame(device.game_id,device.deviceId,device.channel_id, DeviceInfo.getDeviceInfo(), intent.getBooleanExtra("TESTDEVICE",false))
    }

    override fun canExitStream(): Boolean {
        // Returns true in both branches; with a task open, the overlay is shown instead of an exit
        // being requested.
        if (isTaskOpen) {
            addOverlayViews().run {
                show(true)
            }
        } else {
            exitController().requestExit()
        }
        return true
    }

    companion object
}
