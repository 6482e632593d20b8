/*
 * Builds the wallet requests: withdrawal-info existence, wallet details, withdrawal history,
 * adding an Alipay account and requesting a withdrawal. The three queries use plain GET with the
 * token added by hand as a parameter. The two changes post form bodies through postForm with no
 * token field. Every result goes to the caller's callback.
 */
package app.api

import app.common.AccountDelegate
import app.data.callback.ErrorCallback
import app.data.callback.HttpClient
import app.data.callback.RequestBuilder
import okhttp3.FormBody

/**
 * 钱包APi
 *
 */
object WalletApi {

    /**
     * 查询用户是否存在提现信息
     */
    @JvmStatic
    fun checkWithdrawInfo(callback: ErrorCallback<*>) {
        var builder = RequestBuilder.create("Yunpai/V1/UserInfo/ExistUserWithDrawMoneyInfo")
        // The token is sent as a query parameter, since this GET is not sent through getSigned.
        builder.addParam("token", AccountDelegate.getToken2());
        HttpClient.get(builder, callback)
    }

    /**
     * 获取钱包信息
     */
    @JvmStatic
    fun getWallet(callback: ErrorCallback<*>) {
        var builder = RequestBuilder.create("Yunpai/V1/UserInfo/MyWallet")
        builder.addParam("token", AccountDelegate.getToken2());
        HttpClient.get(builder, callback)
    }

    /**
     * 获取提现记录
     */
    @JvmStatic
    fun getWithdrawRecord(callback: ErrorCallback<*>) {
        var builder = RequestBuilder.create("Yunpai/V1/UserInfo/WithDrawMoneyRecord");
        builder.addParam("token", AccountDelegate.getToken2())
        HttpClient.get(builder, callback);
    }

    /**
     * 添加支付宝账户
     */
    @JvmStatic
    fun addAlipayAccount(name: String, mobile: String, account: String, callback: ErrorCallback<*>) {
        // No token field is added, so this post depends on whatever postForm sends to identify the
        // user.
        val builder = FormBody.Builder()
        builder.add("name", name)
        builder.add("mobile", mobile)
        builder.add("account", account)
        HttpClient.postForm("Yunpai/V1/UserInfo/AddUserAlipayInfo", builder.build(), callback)
    }

    /**
     * 提现
     */
    @JvmStatic
    fun withdrawMoney(money: String, channel: String, callback: ErrorCallback<*>) {
        val builder = FormBody.Builder()
        // The money string is passed as given; amount format and range are left to the server.
        builder.add("money", money)
        builder.add("channel", channel)
        HttpClient.postForm("Yunpai/V1/UserInfo/WithDarwMoney", builder.build(), callback)
    }

}
