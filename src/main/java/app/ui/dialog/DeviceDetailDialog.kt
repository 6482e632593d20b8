/*
 * Shows one device in a dialog that switches between four child screens: home, task log, type
 * change and Weixin setting. The companion's showDialog reuses or creates the dialog and puts the
 * device and a top offset into its arguments. onStart opens the home screen. The home, type and
 * Weixin children get the dialog's Handler, whose message codes switch screens or dismiss. Each
 * time a child is shown, onChildShown re-reads the device from the arguments and hands it to that
 * child. It also sets the title, the back button, the log button and whether a root tap dismisses.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.common.FragmentFactory
import app.common.StatusBarUtil
import app.base.fragment.BaseDialog
import app.device.list.DeviceTaskFragment
import app.device.list.PhoneTypeChangeFragment
import app.device.list.WeixinSettingFragment
import app.util.StringUtils
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device
import com.solterix.spring.beta.service.biz.UT
import com.solterix.ypfree.R

class DeviceDetailDialog : BaseDialog(), FragmentFactory, Handler.Callback {

    /**
     * Shared with the home, type and Weixin children; it runs on the looper of the thread that
     * constructs the dialog.
     */
    private val handler = Handler(this)

    private var rootView: View? = null
    private var backButton: View? = null
    private var label: TextView? = null

    var device: BnV2Device? = null

    var homeFragment: DeviceDetailHomeFragment? = null
    var logFragment: DeviceTaskFragment? = null
    var typeFragment: PhoneTypeChangeFragment? = null
    var weixinFragment: WeixinSettingFragment? = null

    // a tap on the root view closes the dialog only while this is set
    private var canDismiss = true

    init {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.V2TaskOption)
    }

    override fun handleMessage(msg: Message): Boolean {
        // Codes 1, 3 and 4 switch to the Weixin, type-change and home screens, and 2 closes the
        // dialog; other codes are ignored. Returning false also passes the message on to the
        // Handler's own handleMessage.
        when (msg.what) {
            1 -> showFragment(WeixinSettingFragment.TAG)
            3 -> showFragment(PhoneTypeChangeFragment.TAG)
            4 -> showFragment("FmDeviceDetailHome#")
            2 -> dismiss()
            else -> {
            }
        }
        return false
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated and wired once, and later calls return the same instance, so
        // listeners are never attached twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dg_device_detail, null)

            rootView!!.setOnClickListener {
                if (canDismiss) {
                    dismiss()
                }
            }
            backButton = rootView!!.findViewById(R.id.back_button)
            label = rootView!!.findViewById(R.id.label)

            backButton?.setOnClickListener {
                showFragment("FmDeviceDetailHome#")
            }

            if (dialog != null) {
                StatusBarUtil.applyTransparentStatusBar(dialog!!.window)
            }

            rootView!!.findViewById<View>(R.id.buttonDeviceLog).setOnClickListener {
                UT.DeviceDetailEvents.logTaskDeviceDetail()
                showFragment("FmDgDeviceLog")
            }
        }
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Every start returns to the home screen, whichever child was showing before.
        showFragment("FmDeviceDetailHome#")
    }

    override fun createFragment(tag: String): Fragment? {
        // Each known tag builds a new fragment and keeps it in the matching field for the show
        // methods below; an unknown tag yields null.
        var createdFragment: Fragment? = null
        when (tag) {
            "FmDeviceDetailHome#" -> {
                homeFragment = DeviceDetailHomeFragment()
                createdFragment = homeFragment
            }
            "FmDgDeviceLog" -> {
                logFragment = DeviceTaskFragment()
                createdFragment = logFragment
            }
            PhoneTypeChangeFragment.TAG -> {
                typeFragment = PhoneTypeChangeFragment()
                createdFragment = typeFragment
            }
            WeixinSettingFragment.TAG -> {
                weixinFragment = WeixinSettingFragment()
                createdFragment = weixinFragment
            }
        }
        return createdFragment
    }

    override fun getTabIndex(tag: String): Int {
        // Every tag goes into the same container view.
        return R.id.dialog_fragment_container
    }

    override fun onChildShown(tag: String, curShowingChildFragment: Fragment) {
        // The device is read from the arguments on every call, so values that showDialog puts into
        // a reused dialog reach the next child shown. The log button is visible only on the home
        // screen.
        val device = getArgument("KEY_INFO") as BnV2Device?
        if ("FmDeviceDetailHome#" == tag) {
            rootView!!.findViewById<View>(R.id.buttonDeviceLog).visibility = View.VISIBLE

            showDeviceDetail(device, getIntArg("item_v2_device_location_top"))
        } else if ("FmDgDeviceLog" == tag) {
            showDeviceLog(device)
            rootView!!.findViewById<View>(R.id.buttonDeviceLog).visibility = View.GONE
        } else if (PhoneTypeChangeFragment.TAG == tag) {
            showTypeChange(device)
            rootView!!.findViewById<View>(R.id.buttonDeviceLog).visibility = View.GONE
        } else if (WeixinSettingFragment.TAG == tag) {
            showWeixinSetting(device)
            rootView!!.findViewById<View>(R.id.buttonDeviceLog).visibility = View.GONE
        }
    }

    private fun showDeviceDetail(device: BnV2Device?, top: Int) {
        // Returns early on the isAnyNull check, before the device or the home fragment is
        // dereferenced with !!.
        if (StringUtils.isAnyNull(device, homeFragment)) {
            return
        }
        this.device = device
        // top is the 'item_v2_device_location_top' argument that createArguments stored.
        homeFragment!!.setDevice(this.device!!, top)
        homeFragment!!.setHandler(handler)
        label?.text = activity!!.resources.getString(R.string.string_text_fragment_devicedetail_equipdetails)
        // INVISIBLE keeps the back button's space in the layout. Home is the only screen that
        // turns tap-to-dismiss back on.
        backButton?.visibility = View.INVISIBLE
        canDismiss = true
    }

    private fun showDeviceLog(device: BnV2Device?) {
        if (StringUtils.isAnyNull(device, logFragment)) {
            return
        }
        this.device = device
        logFragment!!.setDevice(this.device)
        label?.text = activity!!.resources.getString(R.string.string_text_fragment_devicedetail_equipdaily)
        // The log and type-change screens leave canDismiss as it was, so after the Weixin screen
        // it stays off until home is shown.
        backButton?.visibility = View.VISIBLE
    }

    private fun showTypeChange(device: BnV2Device?) {
        if (StringUtils.isAnyNull(device, typeFragment)) {
            return
        }
        this.device = device
        typeFragment!!.setHandler(handler)
        typeFragment!!.setDevice(this.device)
        label?.text = activity!!.resources.getString(R.string.string_layout_text_fragment_buttonspanel_changetype)
        backButton?.visibility = View.VISIBLE
    }

    private fun showWeixinSetting(device: BnV2Device?) {
        if (StringUtils.isAnyNull(device, weixinFragment)) {
            return
        }
        this.device = device
        weixinFragment!!.setHandler(handler)
        weixinFragment!!.setDevice(this.device)
        label?.text = activity!!.resources.getString(R.string.string_layout_text_fragment_title_weixin_setting)
        backButton?.visibility = View.VISIBLE
        // Root taps stop closing the dialog until the home screen sets canDismiss again.
        canDismiss = false
    }

    companion object {
        @JvmStatic
        fun showForActivity(activity: Activity, device: BnV2Device, pos: Int) {
            // Static entry point for Java callers; pos is passed on as top.
            show(activity, device, pos)
        }

        fun show(activity: Activity, device: BnV2Device, top: Int) {
            // An activity that is not a FragmentActivity gets no dialog.
            if (activity is FragmentActivity) {
                val fm = activity.supportFragmentManager
                showDialog(fm, device, top)
            }
        }

        /**
         * One dialog per FragmentManager, found by class name. An existing one is reused: the new
         * device and top go into its arguments, and one that is still added is not shown again.
         */
        fun showDialog(fm: FragmentManager, device: BnV2Device, top: Int) {
            val tag = DeviceDetailDialog::class.java.name
            var dlg: DeviceDetailDialog
            val prevFragment = fm.findFragmentByTag(tag)
            if (prevFragment != null && prevFragment is DeviceDetailDialog) {
                dlg = prevFragment
                val args = createArguments(device, top)
                if (args != null) {
                    // If the reused dialog has no arguments bundle, the new device and top are
                    // dropped.
                    dlg.arguments?.putAll(args)
                }
                if (dlg.isAdded) {
                    return
                }
            } else {
                dlg = newInstance(device, top)
            }
            dlg.show(fm, tag)
        }

        private fun newInstance(device: BnV2Device, top: Int): DeviceDetailDialog {
            val dialog = DeviceDetailDialog()
            BaseDialog.withArguments(dialog, createArguments(device, top))
            return dialog
        }

        private fun createArguments(device: BnV2Device, top: Int): Bundle? {
            // run yields the result of the last putExtra, and its extras hold both values. That
            // Bundle can be null, so the return type is nullable.
            val result = BaseDialog.arguments().run {
                putExtra("KEY_INFO", device)
                putExtra("item_v2_device_location_top", top)
            }
            return result.extras
        }
    }
}
