package com.solterix.spring.beta.service.api

import com.solterix.spring.beta.biz.mdata.bean.BnV2GameApp
import com.solterix.spring.beta.network.http.HttpCallback
import com.solterix.spring.beta.network.http.HttpRequests
import com.solterix.spring.beta.network.http.UrlBuilder

/**
 * 游戏商店的游戏详情
 */
object GameCategoryApi {
    /**
     * 游戏详情和同类的相关游戏 {app, list}
     */
    @JvmStatic
    fun getGameDetails(appId: String, callback: HttpCallback<BnV2GameApp>) {
        HttpRequests.getPublic(UrlBuilder.forUrl("Yunpai/V1/GameApp/GameDetails").addParam("app_id", appId), callback)
    }
}
