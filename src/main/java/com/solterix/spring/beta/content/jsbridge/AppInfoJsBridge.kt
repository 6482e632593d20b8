package com.solterix.spring.beta.content.jsbridge

import android.webkit.JavascriptInterface
import com.solterix.spring.beta.content.channel.AppInfo

class AppInfoJsBridge(ctx : WebHost) : JsModule(ctx) {
    override val name = "AndroidKeeper_AppInfo"

    @JavascriptInterface
    fun getAppVersionName(): String = AppInfo.versionName()

    @JavascriptInterface
    fun getAppVersionCode() = AppInfo.versionCode().toString()
}
