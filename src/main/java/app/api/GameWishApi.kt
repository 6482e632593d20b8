/*
 * Wraps the wish-list endpoints in stateless static calls. Each call builds either a query request
 * or a form body and gives it to HttpClient together with the caller's handler. Results and
 * failures come back only through that handler. Two methods hit the same wish-list path and differ
 * only in which HttpClient method sends the request.
 */
package app.api

import app.data.callback.HttpClient
import app.data.callback.RequestBuilder
import app.data.callback.ResponseCallback
import okhttp3.FormBody

/**
 * 云端愿望相关Api
 *
 */
object GameWishApi {

    @JvmStatic
    fun fetchSlideIndex(pos: Int, handler: ResponseCallback<*>) {
        // The pos value is sent unchecked, so the server alone decides which slide set a given
        // number maps to.
        val builder = RequestBuilder.create("Yunpai/V1/slide/index")
        builder.addParam("pos", pos)
        HttpClient.get(builder, handler)
    }

    /**
     * 加载推广上架列表
     *
     * @param game_id 游戏id
     * @param limit   显示的数目
     */
    @JvmStatic
    fun fetchTaskList(game_id: String, limit: Int, handler: ResponseCallback<*>) {
        val builder = RequestBuilder.create("Yunpai/V1/GameWish/GetTaskList")
        builder.addParam("game_id", game_id)
        builder.addParam("limit", limit)
        HttpClient.get(builder, handler)
    }

    /**
     * 加载即将上架的列表
     *
     */
    @JvmStatic
    fun fetchUpList(handler: ResponseCallback<*>) {
        val builder = RequestBuilder.create("Yunpai/V1/GameWish/UpList")
        HttpClient.get(builder, handler)
    }
    /**
     * 加载许愿的游戏列表
     */
    @JvmStatic
    fun fetchWishList(handler: ResponseCallback<*>) {

        var builder = RequestBuilder.create("Yunpai/V1/GameWish/WishList")
        // The same path as fetchWishListUncached, but sent through getSigned. Only the choice of
        // HttpClient method tells the two calls apart.
        HttpClient.getSigned(builder, handler)
    }

    /**
     * 加载许愿的游戏列表
     */
    @JvmStatic
    fun fetchWishListUncached(handler: ResponseCallback<*>) {

        var builder = RequestBuilder.create("Yunpai/V1/GameWish/WishList")
        // The same request as fetchWishList, sent through plain get, which is the only difference
        // between the two methods.
        HttpClient.get(builder, handler)
    }

    @JvmStatic
    fun addWish(id: String, handler: ResponseCallback<*>) {
        // This one call in the file uses a POST form body instead of query parameters, so the id
        // travels in the request body.
        val builder = FormBody.Builder().add("id", id)

        HttpClient.postForm("Yunpai/V1/GameWish/addWish", builder.build(), handler)
    }
}
