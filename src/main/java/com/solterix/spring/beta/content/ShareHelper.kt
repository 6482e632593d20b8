/*
 * Shares a BnShare through ShareSDK to a named platform, either as a text card or as an image
 * card, and reports each outcome. Both share methods build the same ShareParams, differing only in
 * which image they pick, and install a wrapped listener before calling share. The wrapper records
 * the result with UT.ShareEvents, shows a toast on cancel or error, then forwards the callback to
 * the caller's optional PlatformListener, whose empty defaults let callers override only the
 * callbacks they need.
 */
package com.solterix.spring.beta.content

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Log
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.solterix.spring.beta.biz.mdata.bean.BnShare
import app.util.StringUtils
import app.core2.ToastApp
import com.solterix.spring.beta.service.biz.UT
import com.solterix.ypfree.AppContext
import com.solterix.ypfree.R
import java.util.HashMap

object ShareHelper {
    /**
     * Returns false without sharing when platformName is empty or share is null; true means only
     * that the share request was started, not that it succeeded.
     */
    @JvmStatic
    fun shareText(context: Context, share: BnShare?, platformName: String, listener: PlatformListener?): Boolean {
        if (StringUtils.isAnyEmpty(platformName)) return false
        if (share == null) return false

        val data = Platform.ShareParams().apply {
            // Moments gets the content as its title, any other platform gets share.title; null
            // fields become empty strings.
            title = StringUtils.nullToEmpty(if (platformName == WechatMoments.NAME) share.content else share.title)
            titleUrl = StringUtils.nullToEmpty(share.shareurl)

            // Without a logo URL the launcher icon is decoded and sent as bitmap data instead.
            if (StringUtils.isEmpty(share.logourl)) {
                imageData = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
            } else {
                imageUrl = share.logourl
            }

            url = StringUtils.nullToEmpty(share.shareurl)

            shareType = 4
            text = StringUtils.nullToEmpty(share.content)

        }

        val platform = ShareSDK.getPlatform(platformName)
        platform.platformActionListener = wrapListener(listener)
        platform.share(data)

        return true
    }

    /**
     * Same as shareText except for the image: share.image first, then share.qrcode, then the
     * launcher icon.
     */
    @JvmStatic
    fun shareImage(context: Context, share: BnShare?, platformName: String, listener: PlatformListener?): Boolean {
        if (StringUtils.isAnyEmpty(platformName)) return false
        if (share == null) return false

        val data = Platform.ShareParams().apply {
            title = StringUtils.nullToEmpty(if (platformName == WechatMoments.NAME) share.content else share.title)
            titleUrl = StringUtils.nullToEmpty(share.shareurl)

            if (StringUtils.isEmpty(share.image)) {
                if (StringUtils.isEmpty(share.qrcode)) {
                    imageData = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
                } else {
                    imageUrl = share.qrcode
                }
            } else {
                imageUrl = share.image
            }

            url = StringUtils.nullToEmpty(share.shareurl)

            shareType = 4
            text = StringUtils.nullToEmpty(share.content)

        }

        val platform = ShareSDK.getPlatform(platformName)
        platform.platformActionListener = wrapListener(listener)
        platform.share(data)

        return true
    }

    /**
     * Wraps the caller's listener; null is allowed, and then only tracking and toasts happen.
     */
    @JvmStatic
    private fun wrapListener(l: PlatformListener?): PlatformActionListener {
        return object : PlatformActionListener {
            /**
             * 取消回调
             *
             * @param platform 平台对象
             * @param action   动作
             */
            override fun onCancel(platform: Platform, action: Int) {
                // Track first, then toast, then forward, so the caller's callback sees the event
                // last.
                trackResult(platform, UT.Result.CANCEL)

                Log.e("ShareSDK_YP", " onCancel")
                ToastApp.showToast(AppContext.getInstance3().getResources().getString(R.string.string_toast_content_utshare_sharecancle))

                l?.onCancel(platform, action)
            }

            /**
             * 完成回调
             *
             * @param platform 平台对象
             * @param action   动作
             * @param res      操作返回的数据
             */
            override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>) {
                Log.e("ShareSDK_YP", " onComplete" + res)

                // Success shows no toast; it is only tracked and forwarded.
                trackResult(platform, UT.Result.SUCCESS)

                l?.onComplete(platform, action, res)
            }

            /**
             * 错误回调
             *
             * @param platform 平台对象
             * @param action   动作
             * @param t        操作错误信息
             */
            override fun onError(platform: Platform, action: Int, t: Throwable) {
                Log.e("ShareSDK_YP", " error", t)

                // Errors are logged with the throwable, tracked as FAIL and toasted before
                // forwarding.
                trackResult(platform, UT.Result.FAIL)

                ToastApp.showToast(AppContext.getInstance3().getResources().getString(R.string.string_toast_content_utshare_sharefail))

                l?.onError(platform, action, t)
            }

            /**
             * Maps the platform to a share entry: Wechat to WECHAT, WechatMoments to MOMENT, and
             * any other or null platform to null, which is still reported.
             */
            fun trackResult(platform: Platform?, result: UT.Result) {
                val name = platform?.name
                val entry = if (name == Wechat.NAME) UT.ShareEntry.WECHAT
                else if (name == WechatMoments.NAME) UT.ShareEntry.MOMENT
                else null

                UT.ShareEvents.reportShareMain(result, entry)
            }
        }
    }

    /**
     * Passed to the share methods; the wrapper calls it after tracking, with the same platform,
     * action and result.
     */
    open class PlatformListener : PlatformActionListener {
        /**
         * 取消回调
         *
         * @param platform 平台对象
         * @param action   动作
         */
        override fun onCancel(platform: Platform?, action: Int) {}

        /**
         * 完成回调
         *
         * @param platform 平台对象
         * @param action   动作
         * @param res      操作返回的数据
         */
        override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {}

        /**
         * 错误回调
         *
         * @param platform 平台对象
         * @param action   动作
         * @param t        操作错误信息
         */
        override fun onError(platform: Platform?, action: Int, t: Throwable?) {}
    }
}
