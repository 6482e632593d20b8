/*
 * Builds requests for three community and agreement endpoints and passes each one, with the
 * caller's callback, to HttpClient. Nothing is kept between calls, and any result or error reaches
 * the caller only through that callback.
 */
package app.api

import app.data.callback.ErrorCallback
import app.data.callback.HttpClient
import app.data.callback.RequestBuilder

object CommunityApi {

    /**
     * 社区请求
     */
    @JvmStatic
    fun getPostsList(page: Int, limit: Int, callback: ErrorCallback<String>) {

        // Paging is left entirely to the server: page and limit are sent as given, with no check
        // for zero or negative values.
        val builder = RequestBuilder.create("Ypaih/Free/PostsList")
        builder.addParam("page", page)
        builder.addParam("limit", limit)
        HttpClient.get(builder, callback)
    }

    /**
     * 获取协议
     *
     */
    @JvmStatic
    fun getAgreement(name: String, callback: ErrorCallback<String>) {
        // The name is sent as given, so an empty or unknown name goes to the server unchanged.
        var builder = RequestBuilder.create("Yunpai/V1/Order/Agreement")
        builder.addParam("name", name);
        HttpClient.get(builder, callback)
    }

    /**
     *  自动续费协议的地址
     *
     */
    @JvmStatic
    fun getAutopayUserAgreement(callback: ErrorCallback<String>) {
        var builder = RequestBuilder.create("Yunpai/V1/Order/AutopayUserAgreement")
        // Unlike the two requests above, this one carries no parameters and is sent through
        // getSigned rather than plain get.
        HttpClient.getSigned(builder, callback);

    }
}
