/*
 * Posts share-box requests, opening a box and fetching its rules; each request carries the current
 * login token in its form.
 */
package app.api

import app.common.AccountDelegate
import app.data.callback.ErrorCallback
import app.data.callback.HttpClient
import okhttp3.FormBody

object ActivityShareApi {
    /**
     * 打开宝箱
     */
    @JvmStatic
    fun openShareBox(callback: ErrorCallback<*>) {
        val request: FormBody.Builder = FormBody.Builder()
        // A token must be held: a null from getToken2 throws at !! before any request is sent.
        val token = AccountDelegate.getToken2()
        request.add("token", token!!)
        HttpClient.postForm("Yunpai/V1/ActivityInfo/OpenShareBox", request.build(), callback)
    }

    @JvmStatic
    fun getShareBoxRules(callback: ErrorCallback<*>) {
        val request: FormBody.Builder = FormBody.Builder()
        val token = AccountDelegate.getToken2()
        request.add("token", token!!)
        HttpClient.postForm("Yunpai/V1/ActivityInfo/ShareBoxRules", request.build(), callback)
    }
}
