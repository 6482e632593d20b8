package com.solterix.spring.beta.service.api

import com.solterix.spring.beta.network.http.HttpRequests
import com.solterix.spring.beta.network.http.ListRequestor
import com.solterix.spring.beta.network.http.UrlBuilder

/**
 * 游戏商店的搜索
 */
object GameSearchApi {
    /**
     * 商店里所有的游戏（搜索在本地进行）
     */
    @JvmStatic
    fun getAllGameList(callback: ListRequestor<*>) {
        HttpRequests.getPublic(UrlBuilder.forUrl("Yunpai/V1/GameApp/AllGameList"), callback)
    }
}
