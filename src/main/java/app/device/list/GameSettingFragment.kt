/*
 * Shows a device's game settings and forwards user actions: newInstance stores the values as
 * arguments, and onCreateView reads them back and wires four controls. The restart button sends
 * the stored device, channel, server and verify values to DeviceLauncher.requestDeviceInfo. The
 * decode and mute boxes start from the behavior preferences and only report changes to the
 * ChangeListener. The finish-offline box goes through SettingCheckListener, which queries the
 * device and then, via SettingCallback, either confirms the new state or puts the box back. devId
 * and isFinishOffline live in the companion, so every instance shares them and they hold whatever
 * the last onCreateView read.
 */
package app.device.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import app.base.fragment.DeferredFragment
import app.cache.PrefsFactory
import app.common.CheckBoxUtil
import app.data.callback.ActionCallback
import app.device.delegate.DeviceLauncher
import app.device.delegate.DeviceManager
import app.util.ToastUtils
import com.solterix.ypfree.R

/**
 * 游戏设置
 */
class GameSettingFragment : DeferredFragment() {
    companion object {
        /**
         * Overwritten from the arguments on each onCreateView, so this default only applies before
         * any view has been created.
         */
        private var isFinishOffline = true
        private var devId: String? = null

        /**
         * Lets the inner listener, and callers outside this class, read the device id last loaded
         * by any instance.
         */
        fun getCurrentDevId() : String? {
            return devId
        }

        /**
         * Stores every value in the fragment arguments under the keys that onCreateView reads
         * back; the verify value ends up in gameId.
         */
        fun newInstance(devId: String, finishOffline: Boolean, channelId: String, serverIp: String, serverPort: String, verify: String): GameSettingFragment {
            val fragment = GameSettingFragment()
            val intent = DeferredFragment.newIntent()
            intent.putExtra("DEVID", devId)
                    .putExtra("is_finish_offline", finishOffline)
                    .putExtra("CHAN_ID", channelId)
                    .putExtra("IP", serverIp)
                    .putExtra("PORT", serverPort)
                    .putExtra("VERIFY", verify)
            DeferredFragment.withArguments(fragment, intent.extras)
            return fragment
        }
    }
    var channelId: String? = null
    var serverIp: String? = null
    var port: String? = null
    var gameId: String? = null
    private lateinit var changeListener: ChangeListener
    private var rootView: View? = null
    private var finishOfflineCheckBox: CheckBox? = null
    private var restartButton: Button? = null
    private var decodeCheckBox: CheckBox? = null
    private var muteCheckBox: CheckBox? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        devId = getStringArg("DEVID")
        channelId = getStringArg("CHAN_ID")
        serverIp = getStringArg("IP")
        port = getStringArg("PORT")
        gameId = getStringArg("VERIFY")
        isFinishOffline = getBooleanArg("is_finish_offline", false)
        // The inflated view is kept across calls, but the lookups and listeners below run again on
        // every onCreateView.
        if(rootView == null) rootView = inflater.inflate(R.layout.fragment_game_setting,container,false)
        finishOfflineCheckBox = rootView?.findViewById<CheckBox>(R.id.finish_offline_checkbox)
        // Passes the argument state, together with a new SettingCheckListener for the box, to
        // CheckBoxUtil.
        refreshFinishOffline(isFinishOffline)
        restartButton = rootView?.findViewById<Button>(R.id.btn_restart)
        restartButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                submitSettings()
            }
        })
        decodeCheckBox = rootView?.findViewById<CheckBox>(R.id.decode_checkbox)
        val behaviorPrefs = PrefsFactory.behaviorPrefs()
        val isSoftDecode = behaviorPrefs.isCodecSoft
        decodeCheckBox?.isChecked = isSoftDecode
        // Only reports the new value under the key decode; this fragment does not write it back to
        // the preferences.
        decodeCheckBox?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                changeListener?.onSettingChanged("decode",isChecked)
            }
        })
        muteCheckBox = rootView?.findViewById<CheckBox>(R.id.mute_checkbox)
        val behaviorPrefs2 = PrefsFactory.behaviorPrefs()
        val isMute = behaviorPrefs2.isAudioMuted
        muteCheckBox?.isChecked = isMute
        // Reported under the key audio, in the same way as the decode box.
        muteCheckBox?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                changeListener?.onSettingChanged("audio",isChecked)
            }
        })
        return rootView
    }

    private fun createCheckedListener(c : CheckBox) : CompoundButton.OnCheckedChangeListener {
        return SettingCheckListener(c)
    }

    /**
     * Does nothing until onCreateView has found the box.
     */
    private fun setFinishOfflineChecked(checked : Boolean) {
        finishOfflineCheckBox?.run {
            CheckBoxUtil.setCheckedSilently(checked, this, createCheckedListener(this))
        }
    }

    private fun submitSettings() {
        // A failure shows the message passed to onFailure; a success shows a fixed wait notice.
        DeviceLauncher.requestDeviceInfo(devId, channelId, serverIp, port, gameId, object : ActionCallback() {
            override fun onFailure(e: Exception, statusCode: Int, msg: String) {
                ToastUtils.show(activity, msg)
            }

            override fun onSuccess() {
                super.onSuccess()
                ToastUtils.show(activity, "设置成功，请稍后")
            }
        })
    }

    fun setChangeListener(change: ChangeListener ) {
        this.changeListener = change
    }

    fun refreshFinishOffline(b : Boolean) {
        setFinishOfflineChecked(b)
    }

    inner class SettingCheckListener(private val c : CheckBox) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            // Reads the companion's devId, so the request targets the device last loaded by any
            // instance.
            val currentDevId = getCurrentDevId()
            DeviceLauncher.queryDeviceState(currentDevId, isChecked, SettingCallback(currentDevId, isChecked))
        }

        inner class SettingCallback(private val currentDevId: String?, private val isChecked: Boolean) : ActionCallback() {
            override fun onSuccess() {
                // Reloads the device entry, tells the user which way the option went, then applies
                // the confirmed state again with a new listener.
                DeviceManager.fetchDevicesById(currentDevId)
                ToastUtils.show(activity, if (isChecked) R.string.string_toast_device_finish_offline_on else R.string.string_toast_device_finish_offline_off)
                setFinishOfflineChecked(isChecked)
            }

            override fun onFailure(e: Exception, response: Int, msg: String) {
                ToastUtils.show(activity, msg)
                val removeListener = createCheckedListener(c)
                // Puts the box back to its state before the tap: a failed switch to on sets it to
                // off again, with a new listener attached.
                CheckBoxUtil.setCheckedSilently(!isChecked, c, removeListener)
            }
        }
    }

    interface ChangeListener {
        fun onSettingChanged(item : String,isOn : Boolean)
    }

}
