/*
 * Resumes a game stream opened from a home-screen shortcut, but only for the account the shortcut
 * was made under. resumeStream compares the stored account mobile with the "USEACCOUNT" extra. On
 * a mismatch it returns home with a toast. With no login it opens the login screen. Either way the
 * activity finishes instead of resuming. Devices come from the DeviceManager cache, and the status
 * call starts the game through DeviceApi. Stopping the activity always finishes it.
 */
package app.device.connect

import app.api.DeviceApi
import app.cache.PrefsFactory
import app.data.callback.ApiResponse
import app.device.delegate.DeviceManager
import app.util.DeviceInfo
import app.util.ToastUtils
import com.solterix.spring.beta.biz.activity.v2.AcV2Home
import com.solterix.spring.beta.biz.activity.v2.AcV2Login
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device
import com.solterix.spring.beta.service.biz.UT

class DeviceConnectActivity : GameStreamTaskActivity() {
    override fun onViewsInitialized() {
        super.onViewsInitialized()
        UT.DeviceStreamEvents.openStreamFromShortcut()
    }

    override fun resumeStream() {
        var allow: Boolean
        val extractUser = intent.getStringExtra("USEACCOUNT")
        val logged = PrefsFactory.accountPrefs().accountMobile != null
        // True only when logged in with a different mobile: stored "A" against extra "B" gives
        // true, and a missing extra (null) against a stored mobile also gives true.
        val invalidAccount = logged && PrefsFactory.accountPrefs().accountMobile != extractUser
        // A shortcut made under another account, or no login at all: leave instead of resuming
        allow = !(logged && invalidAccount).also {
            if (it) {
                AcV2Home.returnToHome(this@DeviceConnectActivity)
                ToastUtils.show(this@DeviceConnectActivity, "已切换帐号请重新添加到桌面!")
                finishActivity()
            }
        }
        // The && short-circuits, so once the account check has failed the login screen is never
        // launched as well.
        allow = allow && !(PrefsFactory.accountPrefs().accountMobile == null).also {
            if (it) AcV2Login.launch(this@DeviceConnectActivity, 0)
                .also { finishActivity() }
        }

        if (allow) {
            super.resumeStream()
        }
    }

    /**
     * Looks the device up in the cache and passes the result, which may be null, back to
     * DeviceManager.addDevice.
     */
    override fun findCachedDevice(deviceId: String): BnV2Device? {
        return fetchDeviceById(deviceId).also { DeviceManager.addDevice(it) }
    }

    override fun fetchDeviceById(deviceId: String): BnV2Device? {
        return DeviceManager.getCachedDevice(deviceId)
    }

    /**
     * Starts the game for the device, sending its game, device and channel ids, local device info
     * and the TESTDEVICE extra (false when absent).
     */
    override fun fetchDeviceStatus(device: BnV2Device): ApiResponse<*> {
        return DeviceApi.startGame<Any>(
            device.game_id,
            device.deviceId,
            device.channel_id,
            DeviceInfo.getDeviceInfo(),
            intent.getBooleanExtra("TESTDEVICE", false)
        )
    }

    override fun onStop() {
        super.onStop()
        finishActivity()
    }

    /**
     * Always returns true; the task list is shown only when a device is present.
     */
    override fun prepareGame(): Boolean {
        if (hasDevice()) {
            getTaskPanel().showTaskList()
        }
        return true
    }
}
