/*
 * Switches the firmware script and push notifications on or off by posting a single flag. Every
 * method sends it through postSigned and reports back only through the given callback.
 */
package app.api

import app.data.callback.HttpClient
import app.data.callback.ResponseCallback
import okhttp3.FormBody

/**
 * 固件脚本 推送 设置的api
 *
 */
object ScriptPushApi {

    /**
     * 关闭脚本
     */
    @JvmStatic
    fun disableScript(httpCallback: ResponseCallback<*>) {
        // Closing means changeScript(true), which sends tag=close.
        changeScript(true, httpCallback)
    }

    /**
     * 改变脚本的状态
     *
     * @param isClose 是否关闭
     */
    @JvmStatic
    fun changeScript(isClose: Boolean, httpCallback: ResponseCallback<*>) {
        val builder = FormBody.Builder()
        // For example, isClose=false sends tag=open.
        builder.add("tag", if (isClose) "close" else "open")
        HttpClient.postSigned("Yunpai/V1/UserInfo/ChangeScript", builder.build(), httpCallback)
    }

    /**
     * 开启脚本
     */
    @JvmStatic
    fun enableScript(httpCallback: ResponseCallback<*>) {
        // Opening means changeScript(false), which sends tag=open.
        changeScript(false, httpCallback)
    }

    /**
     * 改变推送的状态
     *
     * @param isOff true 关闭推送
     */
    @JvmStatic
    fun changePush(isOff: Boolean, httpCallback: ResponseCallback<*>) {
        val builder = FormBody.Builder()
        // The flag is inverted when encoded: isOff=true sends status=0 and false sends status=1.
        builder.add("status", if (isOff) "0" else "1")
        HttpClient.postSigned("Yunpai/V1/UserInfo/ChangePush", builder.build(), httpCallback)
    }
}
