/*
 * Exposes account data and WeChat binding to page scripts under the name AndroidKeeper_Account.
 * getToken and getAccountInfo return their values to JavaScript directly. bindWeChat starts
 * authorization on the main thread and reports back later by calling a page function by name.
 */
package com.solterix.spring.beta.content.jsbridge

import android.webkit.JavascriptInterface
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import app.common.AccountDelegate
import app.cache.PrefsFactory
import app.data.callback.ActionCallback
import org.json.JSONObject
import java.util.HashMap

class AccountJsBridge(ctx : WebHost) : JsModule(ctx) {
    override val name = "AndroidKeeper_Account"

    @JavascriptInterface
    fun getToken() : String{
        // The log line never includes the token itself.
        val token = AccountDelegate.getToken2()
        webLog2("我是客户端 : ***")
        return token
    }

    @JavascriptInterface
    fun getAccountInfo() : String {
        val accountCache = PrefsFactory.accountPrefs()
        // Returns the JSON string held in account preferences.
        val result = accountCache.getAccountInfoJson()
        webLog2("getAccountInfo")
        return result
    }

    /**
     * 账号绑定（第三方账号）
     */
    @JavascriptInterface
    fun bindWeChat(callback: String) {
        // Authorization is posted to the main thread because bridge methods are called off it.
        runOnMainThread( Runnable {
            // callback names a page function that receives a status code and a message: 0 success,
            // 1 cancel, 2 error, 3 failure.
            AccountDelegate.authorizeWechat(object : ActionCallback() {
                override fun onSuccess() {
                    callJs("$callback(0, \"success\")")
                }

                override fun onFailure(e: Exception, code: Int, message: String?) {
                    // JSONObject.quote escapes the message into a valid JavaScript string literal;
                    // a null message arrives as "null".
                    callJs("$callback(3, " + JSONObject.quote(message.toString()) + ")")
                }
            },
                    object : PlatformActionListener {
                        override fun onCancel(platform: Platform, action: Int) {
                            callJs("$callback(1, \"cancel\")")
                        }

                        override fun onError(platform: Platform, action: Int, throwable: Throwable) {
                            callJs("$callback(2, \"error\")")
                        }

                        // Nothing is sent from here; code 0 comes only from
                        // ActionCallback.onSuccess.
                        override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
                        }
                    })
        })

    }
}
