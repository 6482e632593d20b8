package com.solterix.spring.beta.content.jsbridge

import android.webkit.JavascriptInterface
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import com.solterix.spring.beta.content.AccountDelegate
import app.cache.PrefsFactory
import com.solterix.spring.beta.network.http.StringCallback
import org.json.JSONObject
import java.util.HashMap

class AccountJsBridge(ctx : WebHost) : JsModule(ctx) {
    override val name = "AndroidKeeper_Account"

    @JavascriptInterface
    fun getToken() : String{
        val token = AccountDelegate.getToken2()
        webLog2("我是客户端 : ***")
        return token
    }

    @JavascriptInterface
    fun getAccountInfo() : String {
        val accountCache = PrefsFactory.accountPrefs()
        val result = accountCache.getAccountInfoJson()
        webLog2("getAccountInfo : $result")
        return result
    }

    /**
     * 账号绑定（第三方账号）
     */
    @JavascriptInterface
    fun bindWeChat(callback: String) {
        runOnMainThread( Runnable {
            AccountDelegate.authorizeWechat(object : StringCallback() {
                override fun onDataReady() {
                    callJs("$callback(0, \"success\")")
                }

                override fun onError(e: Exception, code: Int, message: String?) {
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

                        override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
                        }
                    })
        })

    }
}
