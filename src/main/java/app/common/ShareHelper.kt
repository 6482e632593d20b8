/*
 * Builds share parameters from a BnShare and sends them to a ShareSDK platform chosen by name,
 * with either a logo or a cover image. Both share methods attach a listener from createListener.
 * That listener reports each outcome to UT, logs it, toasts on cancel or failure, and then
 * forwards the callback to an optional caller listener. The Boolean result only says whether the
 * share was dispatched; the outcome arrives later through the listener.
 */
package app.common

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Log
import app.util.StringUtils as Cnv
import app.core2.ToastApp
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.solterix.spring.beta.biz.mdata.bean.BnShare
import com.solterix.spring.beta.service.biz.UT
import com.solterix.ypfree.AppContext
import com.solterix.ypfree.R
import java.util.HashMap

object ShareHelper {
        /**
         * A no-op base, so callers override only the callbacks they need; it is open so it can be
         * subclassed.
         */
        open class EmptyShareListener : PlatformActionListener {
            override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
            }

            override fun onCancel(platform: Platform?, i: Int) {
            }

            override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
            }
        }

        @JvmStatic
        fun createListener(listener: EmptyShareListener?): PlatformActionListener {
            return object : PlatformActionListener {
                /**
                 * Maps the platform name to a share entry: WeChat friends give WECHAT and Moments
                 * give MOMENT. Any other platform, or a null one, gives a null entry, which is
                 * still reported.
                 */
                private fun reportResult(platform: Platform?, result: UT.Result) {
                    val name = if (platform != null) platform.name else null
                    var entry: UT.ShareEntry? = null
                    if (name == Wechat.NAME) {
                        entry = UT.ShareEntry.WECHAT
                    } else if(name == WechatMoments.NAME) {
                        entry = UT.ShareEntry.MOMENT
                    }
                    UT.ShareEvents.reportShareMain(result, entry)
                }

                override fun onCancel(platform: Platform, i: Int) {
                    reportResult(platform, UT.Result.CANCEL)
                    Log.e("ShareSDK_YP", " onCancel")
                    // Cancel and error toast the user; completion does not.
                    ToastApp.showToast(AppContext.getInstance3().resources.getString(R.string.string_toast_content_utshare_sharecancle))
                    listener?.onCancel(platform, i)
                }

                override fun onComplete(
                    platform: Platform?,
                    i: Int,
                    hashMap: HashMap<String?, Any?>,
                ) {
                    Log.e("ShareSDK_YP", " onComplete$hashMap")
                    reportResult(platform, UT.Result.SUCCESS)
                    // This is an unchecked cast: generics are erased, so no entries are checked
                    // here.
                    listener?.onComplete(platform, i, hashMap as HashMap<String, Any>)
                }

                override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                    Log.e("ShareSDK_YP", " error", throwable)
                    reportResult(platform, UT.Result.FAIL)
                    ToastApp.showToast(AppContext.getInstance3().resources.getString(R.string.string_toast_content_utshare_sharefail))
                    listener?.onError(platform, i, throwable)
                }
            }
        }

        @JvmStatic
        fun shareWithLogo(
            context: Context,
            share: BnShare?,
            platName: String,
            listener: EmptyShareListener?
        ): Boolean {
            // Returns false without sharing when platName is blank or share is null, so share is
            // non-null below this point.
            if (!Cnv.isBlank(platName)) {
                if (share == null) {
                    return false
                }
            } else {
                return false
            }
            val sp = Platform.ShareParams()
            // Moments gets the content as its title, and other platforms get the title field. For
            // example, platName equal to WechatMoments.NAME with content "Hi" shares the title
            // "Hi".
            if (WechatMoments.NAME == platName) {
                sp.title = Cnv.cbEmpty(share.content)
            } else {
                sp.title = Cnv.cbEmpty(share.title)
            }
            sp.titleUrl = Cnv.cbEmpty(share.shareurl)
            // Uses the logo URL when present; otherwise it decodes the launcher icon and sends its
            // bitmap instead.
            if (Cnv.isEmpty(share.logourl)) {
                val bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
                sp.setImageData(bitmap)
            } else {
                sp.imageUrl = share.logourl
            }
            sp.url = Cnv.cbEmpty(share.shareurl)
            sp.shareType = 4
            sp.text = Cnv.cbEmpty(share.content)
            val platform = ShareSDK.getPlatform(platName)

            //监听分享数据
            platform.setPlatformActionListener(createListener(listener))
            //执行分享
            platform.share(sp)
            return true
        }

        @JvmStatic
        fun shareWithCover(
            context: Context,
            share: BnShare?,
            platName: String,
            listener: EmptyShareListener?
        ): Boolean {
            if (!Cnv.isBlank(platName)) {
                if (share == null) {
                    return false
                }
            } else {
                return false
            }
            val sp = Platform.ShareParams()
            // Makes the same title choice as shareWithLogo.
            if (WechatMoments.NAME == platName) {
                sp.title = Cnv.cbEmpty(share.content)
            } else {
                sp.title = Cnv.cbEmpty(share.title)
            }
            sp.titleUrl = Cnv.cbEmpty(share.shareurl)
            // The image is chosen in order: cover image URL, then QR code URL, then the launcher
            // icon bitmap. For example, an empty image with a qrcode set shares the QR code.
            if (Cnv.isEmpty(share.image)) {
                if (!Cnv.isEmpty(share.qrcode)) {
                    sp.imageUrl = share.qrcode
                } else {
                    val bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
                    sp.setImageData(bitmap)
                }
            } else {
                sp.imageUrl = share.image
            }
            sp.url = Cnv.cbEmpty(share.shareurl)
            sp.shareType = 4
            sp.text = Cnv.cbEmpty(share.content)
            val platform = ShareSDK.getPlatform(platName)

            //监听分享数据
            platform.setPlatformActionListener(createListener(listener))
            //执行分享
            platform.share(sp)
            return true
        }
    }
