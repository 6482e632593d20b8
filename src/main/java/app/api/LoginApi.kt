/*
 * Assembles the login, registration, binding, password and SMS-code requests and sends each one
 * through HttpClient with the caller's callback. Requests tied to an existing session read the
 * stored token from AccountDelegate.getToken2() at the moment they are built. Device-bound logins
 * attach DeviceInfo.getDeviceId() as "equipment". SMS-code requests also carry a "t" field that
 * signMobile derives from the phone number. There is no state of its own; callers must handle
 * ordering, such as requesting a code before a login that needs it.
 */
package app.api

import app.common.AccountDelegate
import app.common.CodeBuilder
import app.data.callback.ErrorCallback
import app.data.callback.HttpClient
import app.data.callback.ResponseCallback
import app.data.callback.RequestBuilder
import app.util.DeviceInfo
import app.util.Md5Digest
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo
import com.solterix.spring.beta.biz.mdata.bean.BnWechatLoginUserInfo
import okhttp3.FormBody

/**
 * 登录相关Api
 *
 */
object LoginApi {

    @JvmStatic
    fun bindPhone(mobile: String, pwd: String, vcode: String, callback: ErrorCallback<*>) {

        val builder = FormBody.Builder()
        // The token is read when the request is built, so binding a phone needs a session token to
        // exist already.
        builder.add("token", AccountDelegate.getToken2())
        builder.add("mobile", mobile)
        builder.add("password", pwd)
        builder.add("vcode", vcode)
        // Bind requests go through postSigned, while the plain login and register calls below use
        // postForm.
        HttpClient.postSigned("Yunpai/V1/ThirdBind/Phone_free", builder.build(), callback);
    }

    @JvmStatic
    fun bindWechat(unionid: String,
                   openid: String, nickname: String,
                   headimgurl: String, sex: String
                   , callback: ErrorCallback<*>) {
        val builder = FormBody.Builder()
        builder.add("unionid", unionid)
        builder.add("openid", openid)
        builder.add("nickname", nickname)
        builder.add("headimgurl", headimgurl)
        builder.add("sex", sex)
        // As with bindPhone, the current token ties the WeChat identity to the logged-in account.
        builder.add("token", AccountDelegate.getToken2())

        HttpClient.postSigned("Yunpai/V1/ThirdBind/Wechat_free", builder.build(), callback);
    }

    /**
     * 修改密码
     *
     * @param newPwd      新密码
     * @param verifyCode  短信验证码
     */
    @JvmStatic
    fun changePassword(mobile: String,
                       newPwd: String,
                       verifyCode: String,
                       callback: ResponseCallback<*>) {

        // No token is sent here, so the account is picked out only by the mobile number and the
        // SMS code.
        val builder = FormBody.Builder()
                .add("mobile", mobile)
                .add("password", newPwd)
                .add("vcode", verifyCode)

        HttpClient.postForm("Yunpai/V1/Login/EditPassword", builder.build(), callback)
    }

    /**
     * 获取账户信息
     *
     */

    @JvmStatic
    fun getAccountInfo(callback: ResponseCallback<*>) {

        var builder = RequestBuilder.create("Yunpai/V1/UserInfo/GetAccountInfo")

        // No parameters are added; which account's info comes back depends on whatever getSigned
        // attaches.
        HttpClient.getSigned(builder, callback)
    }

    /**
     * 发送短信验证码, code_type=7
     *
     */
    @JvmStatic
    fun sendSmsCodeType7(mobile: String?, vcode: String, callback: ErrorCallback<*>) {
        // A null number ends the call quietly, so the callback is never invoked and the caller
        // gets no error.
        if (mobile == null) {
            return
        }
        // Passing an ErrorCallback where requestVcode expects a ResponseCallback compiles only
        // because ErrorCallback is a ResponseCallback subtype.
        requestVcode(mobile, vcode, "7", callback)
    }

    /**
     * 发送短信验证码, code_type=2
     *
     */
    @JvmStatic
    fun sendSmsCodeType2(mobile: String, vcode: String, callback: ResponseCallback<*>) {

        requestVcode(mobile, vcode, "2", callback)
    }

    /**
     * 发送短信验证码, code_type=4
     *
     */
    @JvmStatic
    fun sendSmsCodeType4(mobile: String, vcode: String, callback: ResponseCallback<*>) {

        requestVcode(mobile, vcode, "4", callback)
    }

    /**
     * 发送短信验证码, code_type=3
     *
     */
    @JvmStatic
    fun sendSmsCodeType3(mobile: String, vcode: String, callback: ResponseCallback<*>) {

        requestVcode(mobile, vcode, "3", callback)
    }

    /**
     * Requests a verifying code.
     *
     * @param code_type 验证码类型
     */
    @JvmStatic
    fun requestVcode(mobile: String, vcode: String, code_type: String, callback: ResponseCallback<*>) {

        // All four sendSmsCodeType wrappers end up here and differ only in the code_type string
        // they pass.
        val builder = FormBody.Builder()
        builder.add("mobile", mobile)
        builder.add("vcode", vcode)
        builder.add("code_type", code_type)
        // The "t" field is derived from the same mobile number sent above, so both must match for
        // the request to be consistent.
        builder.add("t", signMobile(mobile))

        HttpClient.postForm("Yunpai/V1/SmsCode/VVcode", builder.build(), callback)
    }

    /**
     * 自动登录
     *
     */
    @JvmStatic
    fun autoLogin(callback: ErrorCallback<BnAccountInfo>) {

        val builder = FormBody.Builder()
        // Auto login depends on a stored token together with this device's info and id.
        builder.add("token", AccountDelegate.getToken2())
        builder.add("device_info", DeviceInfo.getDeviceInfo())
        builder.add("equipment", DeviceInfo.getDeviceId())
        // Like mobileLogin, quickLogin and wechatLogin, this posts to the Ypaih/Free path group,
        // while register and the device-code login use Yunpai/V1/Login.
        HttpClient.postSigned("Ypaih/Free/AutoLogin", builder.build(), callback)
    }

    /**
     * 手机密码登录
     *
     */
    @JvmStatic
    fun mobileLogin(phoneNumber: String,
                    password: String,
                    device_info: String,
                    callback: ResponseCallback<*>) {

        // Device info comes from the caller, but the equipment id is always read from DeviceInfo
        // here.
        val builder = FormBody.Builder().add("mobile", phoneNumber)
                .add("password", password).add("device_info", device_info)
                .add("equipment", DeviceInfo.getDeviceId())
        HttpClient.postForm("Ypaih/Free/MobileLogin", builder.build(), callback)
    }

    /**
     * 手机快速登录
     *
     */
    @JvmStatic
    fun quickLogin(phoneNumber: String,
                   vcode: String,
                   device_info: String,
                   callback: ResponseCallback<*>) {

        val builder = FormBody.Builder().add("mobile", phoneNumber)
                .add("vcode", vcode).add("device_info", device_info)
                .add("equipment", DeviceInfo.getDeviceId())
        HttpClient.postForm("Ypaih/Free/QuickLogin", builder.build(), callback)
    }

    @JvmStatic
    fun register(phoneNumber: String, password: String, device_info: String,
                 vcode: String, callback: ResponseCallback<*>) {

        // Unlike the other phone logins in this file, register sends no equipment field.
        val build = FormBody.Builder()
                .add("mobile", phoneNumber)
                .add("password", password)
                .add("device_info", device_info)
                .add("vcode", vcode).build()
        HttpClient.postForm("Yunpai/V1/Login/Register", build, callback)
    }

    /**
     * 设备验证码登录
     *
     * @param phoneNumber
     * @param password
     * @param vcode
     * @param callback
     */
    @JvmStatic
    fun loginWithDeviceVcode(phoneNumber: String, password: String,
                             device_info: String,
                             vcode: String,
                             callback: ResponseCallback<*>) {
        // This request carries both the password and an SMS code, along with the device
        // identifiers.
        val build = FormBody.Builder()
                .add("mobile", phoneNumber)
                .add("password", password)
                .add("vcode", vcode)
                .add("device_info", device_info)
                .add("equipment", DeviceInfo.getDeviceId())
                .build()
        HttpClient.postForm("Yunpai/V1/Login/DeviceVCode", build, callback)
    }

    /**
     * 微信登录
     */
    @JvmStatic
    fun wechatLogin(openid: String, msnickname: String, headimgurl: String, sex: String,
                    unionid: String, callback: ErrorCallback<BnWechatLoginUserInfo>) {
        val builder = FormBody.Builder()
        builder.add("openid", openid)
        builder.add("nickname", msnickname)
        builder.add("headimgurl", headimgurl)
        builder.add("unionid", unionid)
        builder.add("sex", sex)
        // loginmethod is fixed here and is not taken from the caller.
        builder.add("loginmethod", "2")
        builder.add("equipment", DeviceInfo.getDeviceId())

        HttpClient.postForm("Ypaih/Free/AppWechat", builder.build(), callback)
    }

    /**
     * Computes MD5 of MD5 of the CodeBuilder.buildCode(21, "Hello" bytes) result joined with the
     * mobile string. requestVcode sends the result as the "t" field.
     */
    fun signMobile(mobile: String?): String {

        val str = "Hello".toByteArray()
        return Md5Digest.md5(Md5Digest.md5(CodeBuilder.buildCode(21, str) + mobile));
    }

}
