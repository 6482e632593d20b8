package app.jsbridge

import android.webkit.JavascriptInterface
import app.env.YpEnvironment

class AppInfoBridge(context: BridgeContext) : BridgeModule(context) {

    override val moduleName: String
        get() = "AndroidKeeper_AppInfo"

    @JavascriptInterface
    fun getAppVersionCode(): String {
        return YpEnvironment.versionCode().toString()
    }

    @JavascriptInterface
    fun getAppVersionName(): String {
        return YpEnvironment.versionName()
    }
}
