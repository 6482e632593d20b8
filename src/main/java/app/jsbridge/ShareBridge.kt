/*
 * Offers page script two ways to share. share opens a ShareDialog built from JSON share data, and
 * shareTo sends directly to one of two platforms chosen by a type number. Both attach a listener
 * from createShareListener, which reports the result by evaluating android_native_share_callback
 * with the platform name and a status. The single shareDialog field is read and written only
 * inside main-thread runnables, so at most one dialog is tracked at a time.
 */
package app.jsbridge

import android.webkit.JavascriptInterface
import app.common.ShareHelper
import app.common.ShareHelper.EmptyShareListener
import app.util.StringUtils
import app.ui.dialog.ShareDialog
import cn.sharesdk.framework.Platform
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.solterix.spring.beta.biz.mdata.bean.BnShare

class ShareBridge(context: BridgeContext) : BridgeModule(context) {

    /**
     * Replaced on each share call and never cleared, so dismiss may reach a dialog that is already
     * closed, which the isShowing check allows for.
     */
    private var shareDialog: ShareDialog? = null

    override val moduleName: String
        get() = "AndroidKeeper_Share"

    @JavascriptInterface
    fun share(shareData: String) {
        log("share")
        // The try covers only reading the activity and parsing the JSON, because the posted block
        // runs later on the main thread, outside it.
        try {
            val activity = context.activity2
            if (activity == null) {
                return
            }
            val bnShare = com.google.gson.Gson().fromJson(shareData, BnShare::class.java)
            if (bnShare == null) {
                log("share: 分享参数有误")
            }

            runOnMainThread(Runnable {
                // A dialog still showing is closed before the reference is replaced, so this
                // module does not leave two panels open.
                if (shareDialog != null) {
                    if (shareDialog!!.isShowing) {
                        shareDialog!!.dismiss()
                    }
                }

                shareDialog = ShareDialog(activity, bnShare)

                shareDialog!!.setShareListener(createShareListener())
                shareDialog!!.show()
            })
        } catch (e: Exception) {
            log("share: " + e.message)
        }
    }

    // 关闭面板
    @JavascriptInterface
    fun dismiss() {
        runOnMainThread(Runnable {
            if (shareDialog != null) {
                if (shareDialog!!.isShowing) {
                    shareDialog!!.dismiss()
                }
            }
        })
    }

    fun getPlatformName(type: Int): String? {
        // Types 2 and 3 map to the Wechat and WechatMoments names, and 0, 1 and every other value
        // give null.
        return when (type) {
            2 -> Wechat.NAME
            3 -> WechatMoments.NAME
            else -> null
        }
    }

    private fun createShareListener() : EmptyShareListener {
        return object: EmptyShareListener() {
            override fun onComplete(platform: Platform?, i: Int, map: HashMap<String, Any>?) {
                // The status codes here are 0 complete, 1 error and 2 cancel. A null platform puts
                // the text null in quotes, for example android_native_share_callback('null', 2).
                callJs("android_native_share_callback('" + platform?.name + "', 0)")
            }

            override fun onCancel(platform: Platform?, i: Int) {
                callJs("android_native_share_callback('" + platform?.name + "', 2)")
            }

            override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                callJs("android_native_share_callback('" + platform?.name + "', 1)")
            }
        }
    }


    // 分享到微信与微信朋友圈
    @JavascriptInterface
    fun shareTo(shareBean: String, type: Int) {
        // Types 0 and 1 pass this range check but map to no platform below, so they end in the
        // second log with nothing shared.
        if (StringUtils.isEmpty(shareBean) || type < 0 || type > 3) {
            log("shareTo: 分享参数有误")
            return
        }
        log("shareTo")
        val bnShare = com.google.gson.Gson().fromJson(shareBean, BnShare::class.java)

        val activity = context.activity2
        val platformName = getPlatformName(type)

        if(activity == null || platformName == null) {
            log("shareTo: 分享参数有误")
        } else {
            runOnMainThread (Runnable {
                // Sharing runs on the main thread with the activity captured when shareTo was
                // called.
                ShareHelper.shareWithLogo(activity, bnShare, platformName, createShareListener())
            })
        }
    }
}
