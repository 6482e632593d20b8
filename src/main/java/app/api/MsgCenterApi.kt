/*
 * Builds the message-center requests: the index, message details, claiming an item directly or
 * onto a device, and reading or saving a delivery address. Each method takes the message id and
 * type as Ints, turns them into strings and sends the request through getSigned or postSigned.
 * Results arrive only through the callback passed in, which is typed to a bean such as
 * BnMsgAddress or BnMsgDetail, or is an ActionCallback for plain actions. Nothing is stored
 * between calls.
 */
package app.api

import app.data.callback.ActionCallback
import app.data.callback.ErrorCallback
import app.data.callback.HttpClient
import app.data.callback.RequestBuilder
import com.solterix.spring.beta.biz.mdata.bean.BnMsgAddress
import com.solterix.spring.beta.biz.mdata.bean.BnMsgDetail
import okhttp3.FormBody

object MsgCenterApi {

    /**
     * 获取发货信息
     *
     * @param msgType    消息类型
     * @param msgId      消息ID
     * @param withComeForm  为 false 时附加 come_form 参数
     */
    @JvmStatic
    fun getAddress(msgType: Int, msgId: Int,withComeForm:Boolean,
                   callback: ErrorCallback<BnMsgAddress>) {

        // Both branches use the same path and the same two id parameters; the only difference is
        // come_form.
        if (withComeForm){
            var builder = RequestBuilder.create("Yunpai/V1/MsgCenter/GetAddress")
            builder.addParam("msg_type", msgType.toString());
            builder.addParam("msg_id", msgId.toString());
            HttpClient.getSigned(builder, callback)
        }else{
            var builder = RequestBuilder.create("Yunpai/V1/MsgCenter/GetAddress")
            builder.addParam("msg_type", msgType.toString());
            builder.addParam("msg_id", msgId.toString());
            // This branch runs when withComeForm is false; for example, msgType 2 and msgId 5 give
            // msg_type=2, msg_id=5, come_form=1.
            builder.addParam("come_form", 1)
            HttpClient.getSigned(builder, callback)
        }

    }
    /**
     * 一键领取
     *
     * @param msgType 消息类型
     * @param msgId   消息ID
     * @param resultCallback
     */
    @JvmStatic
    fun directlyReceive(msgId: Int, msgType: Int, resultCallback: ActionCallback) {

        // Both ids are sent as strings in the form body, not as query parameters.
        val builder = FormBody.Builder()
        builder.add("msg_type", msgType.toString())
        builder.add("msg_id", msgId.toString())
        HttpClient.postSigned("Yunpai/V1/UserDevice/DirectlyReceive",
            builder.build(), resultCallback)
    }

    /**
     * 上架领取
     *
     * @param msgType 消息类型
     * @param msgId   消息ID
     * @param resultCallback
     */
    @JvmStatic
    fun deviceReceive(msgId: Int, msgType: Int, deviceId: String, resultCallback: ActionCallback) {

        val builder = FormBody.Builder()
        // The device id goes first; the server pairs it with the message to claim the item onto
        // that device.
        builder.add("device_id", deviceId)
        builder.add("msg_type", msgType.toString())
        builder.add("msg_id", msgId.toString())
        HttpClient.postSigned("Yunpai/V1/UserDevice/DeviceRevice",
                builder.build(), resultCallback)
    }

    /**
     * 获取详情
     *
     * @param msgType 消息类型
     * @param msgId   消息ID
     * @param callback
     */
    @JvmStatic
    fun getDetails(msgId: Int, msgType: Int, callback: ErrorCallback<BnMsgDetail>) {

        // This is a signed GET like getAddress, but with no come_form option.
        val builder = RequestBuilder.create("Yunpai/V1/MsgCenter/Details")
        builder.addParam("msg_type", msgType.toString())
        builder.addParam("msg_id", msgId.toString())
        HttpClient.getSigned(builder, callback)
    }

    /**
     * 获取消息中心首页
     *
     */
    @JvmStatic
    fun getIndex(callback: ErrorCallback<String>) {

        // The raw response is given to an ErrorCallback<String> rather than to a typed bean.
        val builder = RequestBuilder.create("Yunpai/V1/MsgCenter/Index")
        HttpClient.getSigned(builder, callback)
    }

    /**
     * 保存地址
     *
     * @param msgType     消息类型
     * @param msgId       消息ID
     * @param link_name   姓名
     * @param link_mobile 手机号
     * @param province_name 省
     * @param city_name   市
     * @param area_name   县
     * @param detail      详细地址
     */
    @JvmStatic
    fun saveAddress(msgType: Int, msgId: Int,
                    link_name: String,
                    link_mobile: String,
                    province_name: String,
                    city_name: String,
                    area_name: String,
                    detail: String,
                    callback: ActionCallback) {

        // Every field is sent exactly as given, with no trimming or format checks on the mobile
        // number or the address parts.
        val formBody = FormBody.Builder()
        formBody.add("msg_type", msgType.toString())
        formBody.add("msg_id", msgId.toString())
        formBody.add("link_name", link_name)
        formBody.add("link_mobile", link_mobile)
        formBody.add("province_name", province_name)
        formBody.add("city_name", city_name)
        formBody.add("area_name", area_name)
        formBody.add("detail", detail)

        // The address is saved through postSigned, and only success or failure comes back through
        // the ActionCallback.
        HttpClient.postSigned("Yunpai/V1/MsgCenter/SaveAddress",
                formBody.build(), callback)
    }

}
