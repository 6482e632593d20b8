/*
 * Asks the server about app upgrades by sending the running version code, and leaves the answer to
 * the caller's callback.
 */
package app.api

import app.data.callback.ErrorCallback
import app.data.callback.HttpClient
import app.data.callback.RequestBuilder
import app.env.Environment2

object UpgradeApi {

    /**
     * 检查升级
     */
    @JvmStatic
    fun checkUpgrade(callback: ErrorCallback<*>) {

        var builder= RequestBuilder.create("Ypaih/Free/CheckUpgrade")
        // The version comes from Environment2 at call time, so the caller cannot override it.
        builder.addParam("version_code", Environment2.getVersionCode().toString())
        HttpClient.get(builder, callback)
    }
}
