/*
 * Builds the sharing, bargaining and zero-price device requests. Most calls attach the current
 * token from AccountDelegate.getToken2(), either as a query parameter or as a form field, and go
 * through getSigned or postSigned. getWechatShareInfo is the exception, since it sends no token.
 * Typed results come back through the caller's callback. reportUserShare takes no callback and
 * gives the response to an ActionCallback it creates itself.
 */
package app.api

import app.common.AccountDelegate
import app.data.callback.ActionCallback
import app.data.callback.ErrorCallback
import app.data.callback.HttpClient
import app.data.callback.RequestBuilder
import app.data.callback.ResponseCallback
import com.solterix.spring.beta.biz.mdata.bean.BnShare
import com.solterix.spring.beta.biz.mdata.bean.BnShareZeroBuy
import okhttp3.FormBody

/**
 * 分享相关Api
 *
 */
object ShareApi {

    /**
     * 获取砍价信息
     *
     * @param code
     * @param type
     * @param callback 成功回调
     */
    @JvmStatic
    fun getBargain(code: String, type: Int, callback: ResponseCallback<BnShareZeroBuy>) {

        var builder =  RequestBuilder.create("Yunpai/V1/UserDevice/Bargain")
        // The token is put into the query string explicitly, on top of anything getSigned might
        // add.
        builder.addParam("token", AccountDelegate.getToken2())
        builder.addParam("code", code);
        // The Int type is turned into a string by concatenation, so for example type 3 is sent as
        // "3".
        builder.addParam("type", "" + type)

        HttpClient.getSigned(builder,callback);
    }

    /**
     * 获取分享连接信息
     *
     * @param msgId 消息ID
     */
    @JvmStatic
    fun getShareCardCopy(msgId: Int, callback: ResponseCallback<BnShare>) {

        var builder =  RequestBuilder.create("Yunpai/V1/UserShare/ShareCardCopy")
        builder.addParam("token", AccountDelegate.getToken2())
        builder.addParam("msg_id", msgId.toString())

        HttpClient.getSigned(builder,callback);
    }

    /**
     * 获取微信分享链接信息
     *
     */
    @JvmStatic
    fun getWechatShareInfo(callback: ErrorCallback<BnShare>) {
        // This is the one share request without a token, and act is fixed to "wechat".
        val builder =  RequestBuilder.create("Ypaih/Free/ShareInfo")
        builder.addParam("act", "wechat")
        HttpClient.getSigned(builder,callback);
    }

    /**
     * 获取分享连接信息
     *
     * @param code
     * @param act
     */
    @JvmStatic
    fun getShareInfo(code: String, act: String, callback: ResponseCallback<BnShare>) {
        val builder =  RequestBuilder.create("Yunpai/V1/UserShare/ShareInfo")
        builder.addParam("token", AccountDelegate.getToken2())
        builder.addParam("code", code);
        builder.addParam("act", act);

        HttpClient.getSigned(builder,callback);
    }

    /**
     * 0元购 领取设备
     *
     * @param device_id
     */
    @JvmStatic
    fun getFreeDevice(device_id: String, callback: ResponseCallback<BnShareZeroBuy>) {
        // The device claim is posted with the token in the body, and the result is delivered as
        // BnShareZeroBuy.
        val builder = FormBody.Builder()
        builder.add("token", AccountDelegate.getToken2())
        builder.add("device_id", device_id)
        HttpClient.postSigned("Yunpai/V1/UserDevice/GetFreeDevice", builder.build(), callback)
    }

    /**
     * 记录 分享回调
     *
     * @param shareChannel 分享渠道
     */
    @JvmStatic
    fun reportUserShare(shareChannel: Int) {
        val builder = FormBody.Builder()
        builder.add("token", AccountDelegate.getToken2())
        builder.add("share_channel", shareChannel.toString())
        // A new ActionCallback is created here, so the caller is never told whether the report
        // succeeded.
        HttpClient.postSigned("Ypaih/Free/UserShare", builder.build(), ActionCallback())
    }

}
