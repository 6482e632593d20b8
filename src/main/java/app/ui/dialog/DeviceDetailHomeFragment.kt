/*
 * Shows the detail page of one device and turns its buttons into device actions. It renders the
 * plan, expiry and online-time fields from a BnV2Device, and handles start and stop, rename,
 * delete, cache clear, plan change and home-screen shortcut creation. The host must call
 * setDevice, and should call setHandler, before onStart, because onStart reads the stored device
 * each time it runs. Many actions report back by posting empty messages with codes 1, 2 or 3 on
 * that Handler. Views, confirmation dialogs and the loading dialog are each created once, then
 * cached in fields and reused.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.solterix.spring.beta.biz.mdata.bean.BnV2Device
import com.solterix.spring.beta.biz.view.CvDrawableText
import com.solterix.spring.beta.service.biz.UT
import com.solterix.ypfree.R

import app.base.fragment.DeferredFragment
import app.common.AccountDelegate
import app.common.RequestCallback
import app.api.DeviceApi
import app.data.callback.ActionCallback
import app.device.delegate.DeviceLauncher
import app.device.delegate.DeviceManager
import app.device.list.DeviceListFragment
import app.shortcut.ShortcutChecker
import app.shortcut.ShortcutHelper
import app.util.KeyboardUtils
import app.widget.label.LoadingDialog
import app.util.StringUtils
import app.util.ToastUtils

/**
 * One onClick method receives every button tap on the page and dispatches on the view id, because
 * the fragment registers itself as the listener for each button.
 */
class DeviceDetailHomeFragment : DeferredFragment(), View.OnClickListener {
    /**
     * Edit field for the device's name. Its cursor stays hidden until the field is tapped, and it
     * is hidden again when the text becomes empty.
     */
    private var roomIdEdit: EditText?= null
    private var freeDeviceNameText: TextView? = null
    private var editLayout: View? = null
    private var expiredDaysText: TextView? = null
    private var expiredHoursText: TextView? = null
    private var expiredHoursTitle: TextView? = null
    private var startTimeText: TextView? = null
    private var onlineTimeText: TextView? = null
    /**
     * Stays null until setDevice is called. While it is null, onStart fills nothing, and most
     * click branches return at once.
     */
    private var device: BnV2Device? = null
    /**
     * Handler supplied by the host. Until setHandler is called, sendMessage posts nothing.
     */
    private var mDataLoadHandler: Handler? = null
    private var changeButton: CvDrawableText? = null
    private var whiteListButton: CvDrawableText? = null
    private var deleteButton: CvDrawableText? = null

    private var deviceInfoText: TextView? = null
    private var vipTypeText: TextView? = null
    private var vipTypeIcon: ImageView? = null
    private var expiredDaysLayout: LinearLayout? = null
    /**
     * Confirmation dialog for deleting the device. It is built on first use and kept for later
     * taps.
     */
    private var checkboxDialog: CheckBoxDialog? = null
    /**
     * Confirmation dialog for stopping a running device. It is built on first use and kept for
     * later taps.
     */
    private var exitDialog: CheckBoxDialog? = null
    /**
     * Cached so that onCreateView inflates the layout and attaches listeners only once. Later
     * calls return the same view tree.
     */
    private var rootView: View? = null

    private var clearTipsLayout: View? = null
    private var buttonsLayout: View? = null
    /**
     * Passed unchanged to DeviceLauncher.canLaunch and DeviceLauncher.launchDevice. It keeps the
     * value 2 unless setDevice supplies another.
     */
    private var mType = 2

    /**
     * Set only by the add-shortcut branch of onClick. It is separate from the deviceId parameters
     * of the delete methods.
     */
    private var deviceId:String ?= null

    /**
     * Only stores the values. The screen changes at the next onStart, because nothing is redrawn
     * here.
     */
    fun setDevice(device: BnV2Device, type: Int) {
        this.device = device
        this.mType = type
    }

    fun setHandler(messenger: Handler) {
        this.mDataLoadHandler = messenger
    }

    /**
     * Offline shows the start label and start icon, and online shows the exit label and stop icon.
     * The white-list button copies only the icon. The fragment must be attached, since activity!!
     * is dereferenced.
     */
    private fun updateStartStopButtons(isOnline: Boolean) {
        if (!isOnline) {
            changeButton?.setText(activity!!.resources.getString(R.string.string_text_fragment_devicedetailhome_startequip))
            changeButton?.setDrawableResource(R.drawable.ic_device_start)
            whiteListButton?.setDrawableResource(R.drawable.ic_device_start)
        } else {
            changeButton?.setText(activity!!.resources.getString(R.string.string_text_fragment_devicedetailhome_exitquip))
            changeButton?.setDrawableResource(R.drawable.ic_device_stop)
            whiteListButton?.setDrawableResource(R.drawable.ic_device_stop)
        }
    }

    /**
     * The title and message are set once, when the dialog is built. The buttons are bound again
     * each time the dialog opens, so the confirm action always uses the device passed in this
     * call.
     */
    private fun showExitDialog(context: Context, device: BnV2Device) {
        if (exitDialog == null) {
            exitDialog = CheckBoxDialog(context)
            exitDialog!!.setTitle(context.resources.getString(R.string.string_dialog_content_v2ydevicedelegate_warmtip))
            exitDialog!!.setMessage(context.resources.getString(R.string.string_dialog_exit_msg))
            exitDialog!!.hideCheckBox()
        }
        // A dialog that is already visible is left alone, so repeated taps neither rebind its
        // buttons nor call show again.
        if (!exitDialog!!.isShowing) {
            exitDialog!!.setNegativeButton(context.resources.getString(R.string.string_dialog_button_cancel), CancelClickListener)
            exitDialog!!.setPositiveButton(context.resources.getString(R.string.string_text_activity_gametaskdetail_sure)) { dialog, _ ->
                dialog.dismiss()
                UT.DeviceStreamEvents.closeStreamDeviceDetail()
                // DeviceLauncher performs the stop. Its callback refreshes the cached device,
                // posts code 2 and switches the buttons back to the offline state.
                DeviceLauncher.startIfGameChosen(
                    activity as Activity,
                    device,
                    Runnable {
                        DeviceManager.refreshDevice(device)
                        sendMessage(2)
                        updateStartStopButtons(false)
                    })
            }
            exitDialog!!.show()
        }
    }

    /**
     * Posts an empty message with the given code to the host.
     */
    private fun sendMessage(msgCode: Int) {
        mDataLoadHandler?.sendEmptyMessage(msgCode)
    }

    /**
     * Built the same way as showExitDialog. The Ignore button only closes the dialog, and
     * confirming passes the id to deleteDevice.
     */
    private fun showDeleteDialog(context: Context, deviceId: String) {
        if (checkboxDialog == null) {
            checkboxDialog = CheckBoxDialog(context)
            checkboxDialog!!.setTitle(context.resources.getString(R.string.string_dialog_content_v2ydevicedelegate_warmtip))
            checkboxDialog!!.setMessage(context.resources.getString(R.string.string_dialog_delete_msg))
            checkboxDialog!!.hideCheckBox()
        }
        if (!checkboxDialog!!.isShowing) {
            checkboxDialog!!.setNegativeButton(context.resources.getString(R.string.string_dialog_button_ignore), IgnoreClickListener)
            checkboxDialog!!.setPositiveButton(context.resources.getString(R.string.string_text_activity_gametaskdetail_sure)) { dialog, _ ->
                dialog.dismiss()
                deleteDevice(deviceId)
            }
            checkboxDialog!!.show()
        }
    }

    /**
     * A loading dialog stays up while the delete request runs. Both the failure and success paths
     * dismiss it.
     */
    private fun deleteDevice(deviceId: String) {
        showLoading(activity)
        DeviceApi.deleteDevice(deviceId, object : ActionCallback(activity) {
            override fun onFailure(throwRuntimeException: Exception?, errorCode: Int, msg: String?) {
                super.onFailure(throwRuntimeException, errorCode, msg)
                dismissLoading()
                // A toast appears only when the server returned a message.
                msg?.let { ToastUtils.showToast(this@DeviceDetailHomeFragment.activity, it) }
            }

            override fun onSuccess() {
                super.onSuccess()
                dismissLoading()
                // The broadcast manager is fetched from the attached activity on the first
                // successful delete, then kept in the field.
                if (broadcastManager == null) {
                    broadcastManager = this@DeviceDetailHomeFragment.activity?.let { android.support.v4.content.LocalBroadcastManager.getInstance(it) }
                }
                // Two refresh broadcasts go out: one under the action "FmV2DevicesList" and one
                // under DeviceListFragment.TAG. Each carries "isRefresh" as the string "1".
                val intent = Intent("FmV2DevicesList")
                intent.putExtra("isRefresh", "1")
                broadcastManager!!.sendBroadcast(intent)
                val deviceListIntent = Intent(DeviceListFragment.TAG)
                deviceListIntent.putExtra("isRefresh", "1")
                broadcastManager!!.sendBroadcast(deviceListIntent)

                // The host is told through code 2 after both broadcasts have been sent.
                sendMessage(2)
            }

        })
    }

    /**
     * A stateless singleton that only closes the dialog. It holds no reference to the fragment, so
     * it can be shared across dialog instances.
     */
    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, id: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Behaves exactly like CancelClickListener. It is used as the Ignore button of the delete
     * dialog.
     */
    private object IgnoreClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, id: Int) {
            dialog.dismiss()
        }
    }

    /**
     * The layout is inflated with no parent, which is what the lint suppression covers. All view
     * lookups and listener wiring happen only on the first call.
     */
    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.include_device_detail_home_page, null)
            roomIdEdit = rootView?.findViewById(R.id.editText)
            freeDeviceNameText = rootView?.findViewById(R.id.text_free_device_name)
            editLayout = rootView?.findViewById(R.id.layout_edit)
            expiredDaysLayout = rootView?.findViewById(R.id.layout_device_expired_days)
            expiredDaysText = rootView?.findViewById(R.id.text_expired_days)
            expiredHoursText = rootView?.findViewById(R.id.text_expired_hours)
            expiredHoursTitle = rootView?.findViewById(R.id.tv_expired_hours_title)
            startTimeText = rootView?.findViewById(R.id.text_start_time)
            onlineTimeText = rootView?.findViewById(R.id.text_online_time)
            clearTipsLayout = rootView?.findViewById(R.id.clear_tips_layout)
            buttonsLayout = rootView?.findViewById(R.id.layout_buttons)
            deviceInfoText = rootView?.findViewById(R.id.text_device_info)
            vipTypeText = rootView?.findViewById(R.id.text_device_vip_type)
            vipTypeIcon = rootView?.findViewById(R.id.iv_device_vip_type)

            // buttons
            changeButton = rootView?.findViewById(R.id.button_change)
            changeButton?.setOnClickListener(this)
            whiteListButton = rootView?.findViewById(R.id.button_white_list_enter)
            val addShortButton: CvDrawableText? = rootView?.findViewById(R.id.button_addshort)
            val changeTypeButton: CvDrawableText? = rootView?.findViewById(R.id.button_change_type)
            deleteButton = rootView?.findViewById(R.id.button_device_delete)
            whiteListButton?.setOnClickListener(this)
            (rootView?.findViewById<View>(R.id.button_change_game) as View).setOnClickListener(this)
            (rootView?.findViewById<View>(R.id.edit_commit_button) as View).setOnClickListener(this)
            (rootView?.findViewById<View>(R.id.button_recharge) as View).setOnClickListener(this)
            (rootView?.findViewById<View>(R.id.button_clear_cache) as View).setOnClickListener(this)
            (rootView?.findViewById<View>(R.id.button_weixin_setting) as View).setOnClickListener(this)
            (rootView?.findViewById<View>(R.id.button_addshort) as View).setOnClickListener(this)
            (rootView?.findViewById<View>(R.id.button_device_delete) as View).setOnClickListener(this)
            (rootView?.findViewById<View>(R.id.button_change_type) as View).setOnClickListener(this)//改变模式

            // The cursor and text-watcher behavior of the name field is installed only once,
            // together with the cached views.
            setupDeviceNameEdit()

        }
        return rootView
    }

    @SuppressLint("SetTextI18n")
    override fun onStart() {
        super.onStart()
        device?.let {
            // Unit suffix appended to the hour counts shown below.
            val time = activity!!.resources.getString(R.string.string_txt_fragment_devicedetailhome_hour)
            // INVISIBLE rather than GONE, so the button keeps its space in the layout and the
            // other buttons do not move.
            whiteListButton?.visibility = if (AccountDelegate.isWhiteListUser()) View.VISIBLE else View.INVISIBLE
            deleteButton?.visibility = if (it.isFreeDevice) View.INVISIBLE else View.VISIBLE

            updateStartStopButtons(it.isOnline)

            roomIdEdit?.setText(it.device_name)
            freeDeviceNameText?.text = it.device_name
            if (it.device_brand != null) {
                deviceInfoText?.text = it.device_brand
            }

            val newVipType = it.vip_type
            // 获取会员信息
            vipTypeText?.visibility = View.VISIBLE
            vipTypeIcon?.visibility = View.GONE
            // Branch order matters, because an experience device shows the experience label
            // whatever its vip_type is. A vip_type other than 0, 1 or 2 leaves the text as it was
            // from the layout or from an earlier onStart.
            when {
                it.is_experience -> {
                    val vipTypeString = resources.getString(R.string.combo_experience)
                    vipTypeText?.text = vipTypeString
                }
                newVipType == 0 -> {
                    // A missing deviceInfo counts as not limited.
                    val vipTypeString = if (it.deviceInfo?.isLimit_game == true) {
                        resources.getString(R.string.limit_game)
                    } else {
                        resources.getString(R.string.combo_none)
                    }
                    vipTypeText?.text = vipTypeString
                }
                newVipType == 1 -> {
                    val autoTypeString = if (it.autopay) {
                        // With autopay, the text is the vip string, then autopaySku, then the
                        // autopay string, joined with no separators.
                        resources.getString(R.string.vip) + it.autopaySku + resources.getString(R.string.autopay)
                    } else {
                        resources.getString(R.string.combo_vip)
                    }
                    vipTypeText?.text = autoTypeString
                }
                newVipType == 2 -> {
                    // Type 2 always shows the icon. The text holds the autopay SKU and suffix only
                    // when autopay is on, and otherwise it is cleared.
                    if (it.autopay) {
                        vipTypeIcon?.setImageDrawable(resources.getDrawable(R.drawable.ic_svip_light))
                        vipTypeText?.text = it.autopaySku + resources.getString(R.string.autopay)
                        vipTypeIcon?.visibility = View.VISIBLE
                    } else {
                        vipTypeIcon?.setImageDrawable(resources.getDrawable(R.drawable.ic_svip_light))
                        vipTypeIcon?.visibility = View.VISIBLE
                        vipTypeText?.text = ""
                    }
                }
            }

            // 免费机不可以编辑备注名
            editLayout?.visibility = if (it.isFreeDevice) View.INVISIBLE else View.VISIBLE
            // 免费机除去编辑备注名后其剩余部分的逻辑处理
            if (it.isFreeDevice) {
                editLayout?.visibility = View.INVISIBLE
                freeDeviceNameText?.visibility = View.VISIBLE

                // A free device hides the days row. The days text still receives the infinity
                // symbol, and the hours field shows timeLeft.
                expiredDaysLayout?.visibility = View.GONE
                val infinitySymbol = activity?.getString(R.string.string_symbol_infinity)
                expiredDaysText?.text = infinitySymbol

                expiredHoursText?.text = it.timeLeft.toString()
                expiredHoursTitle?.text =
                    activity!!.resources.getString(R.string.string_text_fragment_devicedetail_lasthour_other)
            } else {
                expiredDaysLayout?.visibility = View.VISIBLE
                editLayout?.visibility = View.VISIBLE
                freeDeviceNameText?.visibility = View.INVISIBLE

                // Days are shown as the number followed by the day suffix.
                expiredDaysText?.text = it.days.toString() + activity!!.resources.getString(R.string.string_txt_uiview_activitynewactivityjv_day)
                // Only hour == 1 is shown as "< 1". Any other value is printed as it is, so 5
                // becomes "5" followed by the hour suffix.
                expiredHoursText?.text = if (it.hour == 1) "< 1" + time else "" + it.hour + time
                expiredHoursTitle?.text =
                    activity!!.resources.getString(R.string.string_text_fragment_devicedetail_lasthour)
            }

            // A begin_time of 0 is treated as "never started", and both time fields show
            // placeholders.
            if (it.begin_time == 0L) {
                startTimeText?.text = "--.--"
                onlineTimeText?.text = "--.--"
            } else {
                startTimeText?.text = StringUtils.formatTime("yyyy-MM-dd HH:mm", it.begin_time)
                // begin_time is in seconds, so it is multiplied by 1000 to match
                // currentTimeMillis. For example, 90 minutes ago gives 5,400,000 ms, which is 1.5
                // h and truncates to 1. Thirty minutes gives 0, which displays as "< 1".
                val hour = ((System.currentTimeMillis() - it.begin_time * 1000) / 1000.0f / 3600).toInt()
                onlineTimeText?.text = if (hour < 1) "< 1" + time else "" + hour.coerceAtLeast(1) + time
            }
        }
    }

    /**
     * The cursor appears only after the user taps the field, and it is hidden again whenever the
     * text becomes empty.
     */
    private fun setupDeviceNameEdit() {
        roomIdEdit?.isCursorVisible = false
        roomIdEdit?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                roomIdEdit!!.isCursorVisible = true
            }
        })

        roomIdEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    roomIdEdit!!.isCursorVisible = false
                }
            }
        })
    }

    /**
     * Callback for the rename request. It disables nothing itself, but it re-enables the commit
     * button and name field that onClick disabled, either on failure or after the follow-up device
     * fetch. Being nested, it can reach the fragment's private roomIdEdit.
     */
    class RenameCallback(
        val fragment: DeviceDetailHomeFragment,
        private val device: BnV2Device,
        private val name: String,
        private val deviceId: String,
        private val view: View,
        activity: Activity?
    ) : ActionCallback(activity) {

        /**
         * Reverses the disabling done in the edit_commit_button branch, so the user can edit
         * again.
         */
        private fun enableViews() {
            view.isEnabled = true
            fragment.roomIdEdit?.isEnabled = true
        }

        override fun onFailure(throwRuntimeException: Exception?, errorCode: Int, msg: String?) {
            super.onFailure(throwRuntimeException, errorCode, msg)
            enableViews()
        }

        /**
         * On success the new name is written into deviceInfo, and then the device list is fetched
         * again before the views are re-enabled.
         */
        override fun onSuccess() {
            super.onSuccess()
            device.deviceInfo?.device_name = name
            DeviceManager.fetchDevices(RenameResultCallback(this), deviceId)
        }

        /**
         * The views are re-enabled whether the fetch succeeds or fails. The returned device list
         * is not read.
         */
        class RenameResultCallback(private val renameCallback: RenameCallback) : RequestCallback<List<BnV2Device?>> {
            override fun onSuccess(item: List<BnV2Device?>?) {
                renameCallback.enableViews()
            }

            override fun onFailure(throwRuntimeException: Exception?, errorCode: Int, msg: String?) {
                // The failure message is toasted only when it is non-empty, and the views are
                // re-enabled either way.
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.showToast(renameCallback.fragment.activity, msg)
                }
                renameCallback.enableViews()
            }
        }
    }

    /**
     * Each branch that needs the device reads the nullable field and returns when it is null. The
     * clear-cache branch leaves that check to StringUtils.shouldBlockClear.
     */
    override fun onClick(v: View?) {
        val viewId = v?.id
        when (viewId) {
            // Posts code 1 to the host and records the event.
            R.id.button_weixin_setting -> {
                sendMessage(1)
                UT.DeviceDetailEvents.clickSweepLogin()
            }
            R.id.button_change_game -> {
                val device = device ?: return
                // A device whose deviceInfo reports a game limit only gets a notice. Otherwise
                // code 2 is posted only when canLaunch returns true.
                if (device.deviceInfo?.isLimit_game == true) {
                    ToastUtils.showToast(activity, this.getString(R.string.choose_game_channel_notice_for_other))
                } else {
                    UT.DeviceDetailEvents.clickGameChange()
                    if (DeviceLauncher.canLaunch(activity as Activity, device, mType)){
                        sendMessage(2)
                    }
                }
            }
            R.id.button_recharge -> {
                val device = device ?: return
                // 免费设备不能充值
                if (device.isFreeDevice) {
                    ToastUtils.showToast(
                        activity,
                        activity!!.resources.getString(R.string.string_toast_fragment_devicedetailhome_freequip)
                    )
                } else {
                    UT.RechargeEvents.clickDeviceDetailRecharge()
                    sendMessage(2)
                }
            }
            // Both buttons start or stop the device. The white-list flag passed to launchDevice is
            // true only for the white-list button.
            R.id.button_change, R.id.button_white_list_enter -> {
                val device = device ?: return
                // Starting requires a selected game. Without one, the branch shows a toast and
                // stops.
                if (!device.isGameSelected) {
                    ToastUtils.showToast(
                        activity,
                        activity!!.resources.getString(R.string.string_toast_content_ypdcontroller_choosegame)
                    )
                    return
                }

                // An online device first asks for confirmation in showExitDialog. An offline
                // device is launched at once, and the callback refreshes it, posts code 2 and
                // switches the buttons to the online state.
                if (device.isOnline) {
                    showExitDialog(activity as Activity, device)
                } else {
                    DeviceLauncher.launchDevice(
                        activity as Activity,
                        v!!,
                        device,
                        mType,
                        viewId == R.id.button_white_list_enter,
                        Runnable {
                            DeviceManager.refreshDevice(device)
                            sendMessage(2)
                            updateStartStopButtons(true)
                        },
                    )
                }
            }
            R.id.edit_commit_button -> {
                val device = device ?: return
                device.device_name
                // The name is trimmed first, so a name made only of spaces counts as empty and is
                // rejected.
                val newDeviceName = roomIdEdit?.text.toString().trim()
                if (StringUtils.isEmpty(newDeviceName)) {
                    ToastUtils.showToast(activity, activity!!.resources.getString(R.string.string_toast_fragment_devicedetailhome_inputname))
                    return
                }

                // The button and field are disabled to block a second submission. RenameCallback
                // re-enables them on every outcome.
                v!!.isEnabled = false
                roomIdEdit?.isEnabled = false
                KeyboardUtils.hideKeyboard(activity)//隐藏软键盘
                roomIdEdit?.isCursorVisible = false

                val deviceId = device.deviceId
                DeviceApi.editDeviceName(
                    deviceId,
                    newDeviceName,
                    RenameCallback(this, device, newDeviceName, deviceId, v, activity)
                )
            }
            // When shouldBlockClear allows it, the button row is replaced by a tip panel. The
            // panel's listeners are reattached on each tap, replacing earlier ones.
            R.id.button_clear_cache -> {
                if (StringUtils.shouldBlockClear(device, clearTipsLayout, buttonsLayout)) {
                    return
                }
                val device = device!!
                clearTipsLayout?.visibility = View.VISIBLE
                buttonsLayout?.visibility = View.INVISIBLE
                var tipContent: TextView? = clearTipsLayout?.findViewById(R.id.tip_content)
                var tipConfirm: TextView? = clearTipsLayout?.findViewById(R.id.tip_confirm)
                var tipCancel: TextView? = clearTipsLayout?.findViewById(R.id.tip_cancel)
                // Captured for the API callbacks, which trigger it with performClick to close the
                // panel the same way the Cancel button does.
                val cancelView = tipCancel
                // An online device gets only an acknowledge button, which restores the buttons. An
                // offline device gets Cancel and Confirm, and Confirm sends the clear request.
                if (device.isOnline) {
                    tipConfirm?.text =
                        activity!!.resources.getString(R.string.string_dialog_fragment_fmv2payforvip_know)
                    tipContent?.text =
                        activity!!.resources.getString(R.string.string_text_fragment_devicedetailhome_exitandclean)
                    tipCancel?.visibility = View.INVISIBLE
                    tipConfirm?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            clearTipsLayout!!.visibility = View.GONE
                            buttonsLayout!!.visibility = View.VISIBLE
                        }
                    })
                } else {
                    tipConfirm?.text = activity!!.resources.getString(R.string.string_text_fragment_devicedetailhome_sure)
                    tipContent?.text =
                        activity!!.resources.getString(R.string.string_text_fragment_devicedetailhome_isgoon)
                    tipCancel?.visibility = View.VISIBLE
                    tipCancel?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            clearTipsLayout?.visibility = View.GONE
                            buttonsLayout?.visibility = View.VISIBLE
                        }
                    })
                    tipConfirm?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            DeviceApi.clearSingleDevice(
                                device.game_id,
                                device.deviceId,
                                device.channel_id,
                                object : ActionCallback(activity) {
                                    override fun onFailure(
                                        e: Exception?,
                                        errorCode: Int,
                                        msg: String?
                                    ) {
                                        super.onFailure(e, errorCode, msg)
                                        // Both outcomes close the panel through the cancel view.
                                        // The event is recorded only on success.
                                        cancelView?.performClick()
                                    }

                                    override fun onSuccess() {
                                        super.onSuccess()
                                        cancelView?.performClick()
                                        UT.DeviceDetailEvents.clickClearCache()
                                    }
                                })
                        }

                    })
                }
            }
            R.id.button_device_delete -> {
                val device = device ?: return
                // A free device can never be deleted. Any other device can be deleted only when
                // isHasNoTimeLeft is true, and otherwise a toast explains why.
                if (device.isFreeDevice)
                    ToastUtils.showToast(
                        activity,
                        activity!!.resources.getString(R.string.string_toast_fragment_devicedetailhome_freedevicedelete)
                    )
                else {
                    if (device.isHasNoTimeLeft) {
                        showDeleteDialog(activity as Activity, device.deviceId)
                    } else {
                        ToastUtils.showToast(
                            activity,
                            activity!!.resources.getString(R.string.string_toast_fragment_devicedetailhome_devicedelete)
                        )
                    }
                }
            }
            R.id.button_change_type -> {
                val device = device ?: return
                // A running device must be stopped first. Otherwise the event is recorded and code
                // 3 is posted to the host.
                if (device.isOnline) {
                    ToastUtils.showToast(
                        activity,
                        activity!!.resources.getString(R.string.string_toast_content_v2ydevicedelegate_exitgame)
                    )
                    return
                }
                UT.DeviceDetailEvents.clickModelChange()
                sendMessage(3)
            }
            R.id.button_addshort -> {
                // The field is mutable, so Kotlin cannot smart-cast it after the null check, and
                // each later read uses !!.
                device ?: return
                deviceId = device!!.deviceId
                // An existing shortcut is detected by device name. A new one requires a game_id.
                if (!ShortcutChecker.hasShortcut(activity, device!!.device_name)) {
                    if (StringUtils.isEmpty(device!!.game_id)) {
                        ToastUtils.showToast(activity, "请选择游戏后再添加快捷方式！")
                    } else {
                        UT.DeviceDetailEvents.clickAddShortcut()
                        // The final flag is true only when the device is online and
                        // isWhiteListServer is set. Both calls are otherwise identical.
                        if (device!!.isOnline && device!!.isWhiteListServer) {
                            ShortcutHelper.createShortcutFromUrl(
                                activity,
                                device!!.icon,
                                device!!.device_name,
                                deviceId, true
                            )
                        } else {
                            ShortcutHelper.createShortcutFromUrl(
                                activity,
                                device!!.icon,
                                device!!.device_name,
                                deviceId, false
                            )
                        }

                    }
                } else {
                    ToastUtils.showToast(activity, "您已添加了此快捷方式!")
                }
            }
        }
    }
    /**
     * Obtained lazily in deleteDevice's success path and reused for later broadcasts.
     */
    private var broadcastManager: android.support.v4.content.LocalBroadcastManager?=null
    private var loadingDialog: LoadingDialog? = null
    /**
     * The dialog is created only on a call that has a non-null activity, and it can be cancelled.
     * Later calls show the same instance again. If no activity was ever given, nothing is shown.
     */
    private fun showLoading(activity: Activity?) {
        if (loadingDialog == null && activity != null) {
            loadingDialog = LoadingDialog(activity)
            loadingDialog?.setCancelable(true)
        }
        loadingDialog?.show()
    }

    /**
     * Does nothing when showLoading has never created the dialog.
     */
    private fun dismissLoading() {
        loadingDialog?.dismiss()
    }
}
