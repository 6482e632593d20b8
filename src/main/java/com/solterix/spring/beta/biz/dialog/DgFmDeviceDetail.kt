/*
 * Full-screen dialog fragment that shows one child page at a time in dialog_fragment_container: a
 * device detail home, a device log, a phone-type change page and a weixin setting page. show()
 * passes the device and a top offset as arguments. Each time a child is shown, onChildShown reads
 * them back and binds the matching child, setting the title, back button and log button. Children
 * are switched by button clicks or by messages posted to the shared handler, which can also
 * dismiss the dialog.
 */
package com.solterix.spring.beta.biz.dialog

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
import com.solterix.spring.beta.biz.fragment.BaseFragment2
import com.solterix.spring.beta.biz.fragment.v2.DeviceFragment
import com.solterix.spring.beta.biz.fragment.v2.PhoneTypeChangeFragment
import com.solterix.spring.beta.biz.fragment.v2.WeixinSettingFragment
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device
import app.util.StringUtils
import com.solterix.spring.beta.content.FragmentFactory
import app.common.StatusBarUtil
import com.solterix.spring.beta.service.biz.UT
import com.solterix.ypfree.R

/*
 * 设备详情对话框
 */
class DgFmDeviceDetail : BaseFragment2(), Handler.Callback, FragmentFactory {
    private var rootView: View? = null
    /**
     * getFragment replaces each child field with a fresh instance, and the bind methods do nothing
     * while their field is still null.
     */
    private var homeFragment: DeviceDetailFragment? = null
    private var deviceLogFragment: DeviceFragment? = null
    private var typeChangeFragment: PhoneTypeChangeFragment? = null
    private var weixinFragment: WeixinSettingFragment? = null
    /**
     * Built with the Looper of the thread that creates the fragment, so messages that children
     * send through it arrive in handleMessage.
     */
    private val handler: Handler = Handler(this@DgFmDeviceDetail)
    private var backButton: View? = null
    private var titleLabel: TextView? = null
    private var device: BnV2Device? = null
    /**
     * Controls whether a tap on the root view dismisses the dialog. Only bindHome sets it true and
     * only bindWeixin sets it false, so the log and type-change pages keep whichever value was set
     * last.
     */
    private var homeMode = true

    /**
     * The style has to be set before the dialog is created, which is why it is set in the
     * initializer.
     */
    init {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.V2TaskOption)
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is inflated once and reused on later onCreateView calls, so its listeners
        // are attached only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dg_device_detail, null)
            rootView!!.setOnClickListener {
                if (homeMode) {
                    dismiss()
                }
            }
            backButton = rootView!!.findViewById(R.id.back_button)
            titleLabel = rootView!!.findViewById(R.id.label)
            backButton?.setOnClickListener {
                showChild("FmDeviceDetailHome#")
            }
            dialog?.let {
                StatusBarUtil.applyTransparentStatusBar(it.window)
            }
            rootView!!.findViewById<View>(R.id.buttonDeviceLog).setOnClickListener {
                UT.DeviceDetailEvents.logTaskDeviceDetail()
                showChild("FmDgDeviceLog")
            }
        }
        return rootView
    }

    /**
     * Every resume, including the first, goes back to the home page, whatever child was open
     * before.
     */
    override fun onResume() {
        super.onResume()
        showChild("FmDeviceDetailHome#")
    }

    override fun onChildShown(tag: String, curShowingChildFragment: Fragment) {
        // The arguments are read on every call instead of being cached, so arguments that show()
        // replaces on an existing instance take effect on the next child shown.
        val device = arguments?.get("KEY_INFO") as BnV2Device?
        if (tag == "FmDeviceDetailHome#") {
            // The log button is visible only on the home page; the other known tags hide it, and
            // an unknown tag changes nothing.
            rootView!!.findViewById<View>(R.id.buttonDeviceLog).visibility = View.VISIBLE
            bindHome(device, getIntArg("item_v2_device_location_top"))
        } else if (tag == "FmDgDeviceLog") {
            bindDailyLog(device)
            rootView!!.findViewById<View>(R.id.buttonDeviceLog).visibility = View.GONE
        } else if (tag == PhoneTypeChangeFragment.TAG) {
            bindTypeChange(device)
            rootView!!.findViewById<View>(R.id.buttonDeviceLog).visibility = View.GONE
        } else if (tag == WeixinSettingFragment.TAG) {
            bindWeixin(device)
            rootView!!.findViewById<View>(R.id.buttonDeviceLog).visibility = View.GONE
        }
    }

    private fun bindHome(device: BnV2Device?, offsetTop: Int) {
        // Returns early, leaving the title and back button as they were, when the device or the
        // home fragment is missing.
        if (StringUtils.isAnyNull(device, homeFragment)) return
        this.device = device
        homeFragment!!.setDevice(this.device!!, offsetTop)
        homeFragment!!.setMessenger(handler)
        if (titleLabel != null)
            titleLabel!!.text = activity!!.resources.getString(R.string.string_text_fragment_devicedetail_equipdetails)
        // INVISIBLE, not GONE, so the button keeps its layout space in the header.
        backButton?.visibility = View.INVISIBLE
        homeMode = true
    }

    private fun bindDailyLog(device: BnV2Device?) {
        if (StringUtils.isAnyNull(device, deviceLogFragment)) return
        this.device = device
        deviceLogFragment!!.setDevice(device)
        if (titleLabel != null)
            titleLabel!!.text = activity!!.resources.getString(R.string.string_text_fragment_devicedetail_equipdaily)
        backButton?.visibility = View.VISIBLE
    }

    private fun bindTypeChange(device: BnV2Device?) {
        if (StringUtils.isAnyNull(device, typeChangeFragment)) return
        this.device = device
        typeChangeFragment!!.setHandler(handler)
        typeChangeFragment!!.setDevice(device)
        if (titleLabel != null)
            titleLabel!!.text = activity!!.resources.getString(R.string.string_layout_text_fragment_buttonspanel_changetype)
        backButton?.visibility = View.VISIBLE
    }

    private fun bindWeixin(device: BnV2Device?) {
        if (StringUtils.isAnyNull(device, weixinFragment)) return
        this.device = device
        weixinFragment!!.setHandler(handler)
        weixinFragment!!.setDevice(device)
        if (titleLabel != null)
            titleLabel!!.text = activity!!.resources.getString(R.string.string_layout_text_fragment_title_weixin_setting)
        backButton?.visibility = View.VISIBLE
        homeMode = false
    }

    /**
     * An unrecognised tag returns null and leaves every field untouched. For example, tag
     * FmDgDeviceLog creates a new DeviceFragment and stores it in deviceLogFragment, which
     * bindDailyLog then fills.
     */
    override fun getFragment(tag: String): Fragment? {
        if (tag == "FmDeviceDetailHome#") {
            homeFragment = DeviceDetailFragment()
            return homeFragment
        }
        if (tag == "FmDgDeviceLog") {
            deviceLogFragment = DeviceFragment()
            return deviceLogFragment
        }
        if (tag == PhoneTypeChangeFragment.TAG) {
            typeChangeFragment = PhoneTypeChangeFragment()
            return typeChangeFragment
        }
        if (tag == WeixinSettingFragment.TAG) {
            weixinFragment = WeixinSettingFragment()
            return weixinFragment
        }
        return null
    }

    /**
     * Code 2 dismisses, 4 returns home, 1 opens the weixin page and 3 opens the phone-type page;
     * other codes are ignored. Returning false lets the Handler still run its own handleMessage.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            2 -> dismiss()
            4 //回到设备页
            -> showChild("FmDeviceDetailHome#")
            1 //微信设置
            -> showChild(WeixinSettingFragment.TAG)
            3//手机类型
            -> showChild(PhoneTypeChangeFragment.TAG)
        }
        return false
    }


    /**
     * Every tag maps to the same container id, so all children go into one container view.
     */
    override fun indexOf(tag: String): Int {
        return R.id.dialog_fragment_container
    }

    companion object {

        @JvmStatic
        fun show(activity: Activity, device: BnV2Device, offsetTop: Int) {
            // Nothing is shown when the activity is not a FragmentActivity.
            if (FragmentActivity::class.java.isInstance(activity)) {
                val fragmentManager = (activity as FragmentActivity).supportFragmentManager
                show(fragmentManager, device, offsetTop)
            }
        }

        fun show(fm: FragmentManager, device: BnV2Device, offsetTop: Int) {
            val name = DgFmDeviceDetail::class.java.name
            // The class name is the fragment tag, so an instance already shown is found and given
            // new arguments instead of a second copy being added.
            val fragment = fm.findFragmentByTag(name)
            val detail: DgFmDeviceDetail = if (DgFmDeviceDetail::class.java.isInstance(fragment)) {
                val existing = fragment as DgFmDeviceDetail
                existing.setArguments(buildArguments(device, offsetTop))
                existing
            } else createInstance(device, offsetTop)
            detail.show(fm, name)
        }

        private fun createInstance(device: BnV2Device, offsetTop: Int): DgFmDeviceDetail {
            return BaseFragment2.attachArguments(DgFmDeviceDetail(), buildArguments(device, offsetTop)) as DgFmDeviceDetail
        }

        /**
         * Puts the device under KEY_INFO and the offset under item_v2_device_location_top, the
         * keys that onChildShown reads back.
         */
        private fun buildArguments(device: BnV2Device, offsetTop: Int): Bundle? {
            val intent = BaseFragment2.arguments()
                    .putExtra("KEY_INFO", device)
                    .putExtra("item_v2_device_location_top", offsetTop)
            return intent.extras
        }
    }
}
