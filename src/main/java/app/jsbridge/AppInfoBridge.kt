/*
 * Lets page script read the app's version code and version name from Environment2, with the code
 * returned as a string.
 */
package app.jsbridge

import android.webkit.JavascriptInterface
import app.env.Environment2

class AppInfoBridge(context: BridgeContext) : BridgeModule(context) {

    override val moduleName: String
        get() = "AndroidKeeper_AppInfo"

    @JavascriptInterface
    fun getAppVersionCode(): String {
        return Environment2.getVersionCode().toString()
    }

    @JavascriptInterface
    fun getAppVersionName(): String {
        return Environment2.getVersionName()
    }
}
