/*
 * Shows a share dialog, or shares straight to WeChat friends or Moments, when page scripts ask,
 * under the name AndroidKeeper_Share. Share data arrives as JSON and Gson parses it into BnShare.
 * The dialog field is shared by share and dismiss and is touched only inside runnables posted to
 * the main thread. Each result is reported to the page through android_native_share_callback, with
 * the platform name and a result code.
 */
package com.solterix.spring.beta.content.jsbridge

import android.webkit.JavascriptInterface
import cn.sharesdk.framework.Platform
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.google.gson.Gson
import app.ui.dialog.ShareDialog
import com.solterix.spring.beta.biz.mdata.bean.BnShare
import app.util.StringUtils
import app.common.ShareHelper
import java.util.HashMap

class ShareJsBridge(ctx : WebHost) : JsModule(ctx) {
    override val name = "AndroidKeeper_Share"

    /**
     * At most one dialog is held at a time; each new share replaces it.
     */
    private var dialog: ShareDialog? = null

    companion object

    @JavascriptInterface
    fun share(shareData: String) {
        webLog2("share")
        try {
            // Without an activity there is nothing to show the dialog on, so the call ends
            // silently.
            host.activity ?: return

            val gson = Gson()
            val shareObj: BnShare? = gson.fromJson(shareData, BnShare::class.java)

            if (shareObj == null) {
                webLog2("share: 分享参数有误")
            }

            runOnMainThread(Runnable {
                // A dialog still showing is dismissed before the new one takes its place in the
                // field.
                if (dialog != null && dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
                dialog = ShareDialog(host.activity!!, shareObj)
                dialog!!.setShareListener(createListener())
                dialog!!.show()
            })
        } catch (e: Exception) {
            // Catches Gson parse errors and any other failure before posting; they are only
            // logged.
            webLog2("share: ${e.message}")
        }

    }

    /**
     * platform 2 => 微信好友, 3 => 微信朋友圈
     */
    @JavascriptInterface
    fun shareTo(shareBean: String, platform: Int) {
        // Values 0 to 3 pass this check, but only 2 and 3 map to a platform, so 0 and 1 end at the
        // second log below.
        if (StringUtils.isEmpty(shareBean) || platform < 0 || platform > 3) {
            webLog2("shareTo: 分享参数有误")
            return
        }

        webLog2("shareTo")
        val gson = Gson()
        val shareObj = gson.fromJson(shareBean, BnShare::class.java)
        val activity = host.activity
        val platformName = platformName(platform)
        if (activity != null && platformName != null) {
            // The activity is captured now, and the runnable uses that same instance later.
            runOnMainThread(Runnable {ShareHelper.shareWithLogo(activity, shareObj, platformName, createListener())})
        } else {
            webLog2("shareTo: 分享参数有误")
        }
    }

    @JavascriptInterface
    fun dismiss() {
        runOnMainThread(Runnable {
            if (dialog != null && dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        })
    }

    /**
     * Returns null for any flag other than 2 or 3.
     */
    private fun platformName(flag: Int): String? {
        var platform: String? = null
        when (flag) {
            2 -> platform = Wechat.NAME
            3 -> platform = WechatMoments.NAME
        }
        return platform
    }

    /**
     * The result codes are 0 for complete, 1 for error and 2 for cancel; a null platform is sent
     * as 'null'.
     */
    private fun createListener() = object : ShareHelper.EmptyShareListener() {
        override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
            callJs("android_native_share_callback('${platform?.name}', 0)")
        }

        override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
            callJs("android_native_share_callback('${platform?.name}', 1)")
        }

        override fun onCancel(platform: Platform?, i: Int) {
            callJs("android_native_share_callback('${platform?.name}', 2)")
        }
    }
}
