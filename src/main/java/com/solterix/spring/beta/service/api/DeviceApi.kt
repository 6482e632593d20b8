package com.solterix.spring.beta.service.api

import com.solterix.spring.beta.biz.mdata.bean.BnV2GameStartEntity
import com.solterix.spring.beta.network.http.HttpCallback
import com.solterix.spring.beta.network.http.HttpRequests
import com.solterix.spring.beta.network.http.HttpResult

/**
 * The try-out calls of the stream demo screens: a game played on a cloud phone of the service's own,
 * without a device of the user's. Both send the game parameters without device_id and server_type.
 */
object DeviceApi {

    /** Starts a try-out of the game; its data is where to stream it from. */
    @JvmStatic
    fun playGame(gameId: String, channelId: String, deviceInfo: String): HttpResult<BnV2GameStartEntity> =
        HttpRequests.postPublicSync("Yunpai/V1/GameInfo/PlayGame", app.api.DeviceApi.buildGameParams(gameId, null, channelId, deviceInfo, null))

    /** Ends the try-out of the game. */
    @JvmStatic
    fun playStopGame(gameId: String, channelId: String, deviceInfo: String, callback: HttpCallback<*>) {
        HttpRequests.postPublic("Yunpai/V1/GameInfo/PlayStopGame", app.api.DeviceApi.buildGameParams(gameId, null, channelId, deviceInfo, null), callback)
    }
}
