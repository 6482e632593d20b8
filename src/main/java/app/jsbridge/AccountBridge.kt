/*
 * Exposes account operations to page script under the name AndroidKeeper_Account. Linking a WeChat
 * account reports its outcome later by calling back into the page. Two synchronous getters hand
 * the stored account JSON and a token straight back as strings.
 */
package app.jsbridge

import android.webkit.JavascriptInterface
import app.cache.PrefsFactory
import app.common.AccountDelegate
import app.data.callback.ActionCallback
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import org.json.JSONObject

class AccountBridge(ctx: BridgeContext) : BridgeModule(ctx) {

    override val moduleName: String
        get() = "AndroidKeeper_Account"

    // 绑定微信
    @JavascriptInterface
    fun bindWeChat(callback: String) {
        // Authorization is started on the main thread, and this method returns at once, so the
        // page learns the outcome only through the named callback function.
        runOnMainThread(Runnable {
            AccountDelegate.authorizeWechat(object : ActionCallback() {
                override fun onSuccess() {
                    // The callback argument is the name of a page function, so with "onBind" this
                    // evaluates onBind(0, "success"). The status codes are 0 success, 1 cancel, 2
                    // error and 3 failure with a message.
                    callJs("$callback(0, \"success\")")
                }

                override fun onFailure(throwable: Exception?, errorNo: Int, s: String?) {
                    // quote escapes the message into a JS string literal, and a null message
                    // becomes the text null, so the page receives "null".
                    callJs("$callback(3, ${JSONObject.quote(s.toString())})")
                }
            }, object : PlatformActionListener {
                override fun onComplete(platform: Platform?, i: Int, map: HashMap<String, Any>?) {
                }

                override fun onCancel(platform: Platform?, i: Int) {
                    callJs("$callback(1, \"cancel\")")
                }

                override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                    callJs("$callback(2, \"error\")")
                }
            })
        })
    }

    @JavascriptInterface
    fun getAccountInfo(): String? {
        val prefs = PrefsFactory.accountPrefs()
        // The stored text is returned unparsed and may be null, so page script must parse it
        // itself.
        val str = prefs.accountInfoJson
        log("getAccountInfo")
        return str
    }

    @JavascriptInterface
    fun getToken(): String? {
        val str = AccountDelegate.getToken2()
        log("我是客户端 : getToken")
        return str;
    }
}
