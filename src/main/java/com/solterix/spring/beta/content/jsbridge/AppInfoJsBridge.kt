/*
 * Lets page scripts read the app's version name and version code, both returned as strings.
 */
package com.solterix.spring.beta.content.jsbridge

import android.webkit.JavascriptInterface
import app.env.Environment2

class AppInfoJsBridge(ctx : WebHost) : JsModule(ctx) {
    override val name = "AndroidKeeper_AppInfo"

    @JavascriptInterface
    fun getAppVersionName(): String = Environment2.getVersionName()

    @JavascriptInterface
    fun getAppVersionCode() = Environment2.getVersionCode().toString()
}
