/*
 * Wraps the game endpoints: adding or refreshing a game on a device, adding a free-device game,
 * listing free, owned and installed games, fetching launch channel info, and fetching the package
 * list. Each method builds a form or query and hands it to HttpClient with the caller's callback.
 * The POST calls that need the login token read it from AccountDelegate when called.
 */
package app.api

import app.common.AccountDelegate
import app.data.callback.ErrorCallback
import app.data.callback.HttpClient
import app.data.callback.RequestBuilder
import app.util.StringUtils
import okhttp3.FormBody

object GameApi {
    /**
     * 添加游戏或刷新游戏
     */
    @JvmStatic
    fun addGame(myDeviceid: String, game_id: String, channel_id: String, callback: ErrorCallback<*>) {
        val builder: FormBody.Builder = FormBody.Builder()
        // act is fixed at "update" for every call.
        builder.add("act", "update")
        builder.add("game_id", game_id)
        builder.add("my_device_id", myDeviceid)
        builder.add("channel_id", channel_id)
        HttpClient.postForm("Yunpai/V1/GameInfo/AddGame", builder.build(), callback)
    }

    /**
     * 免机游戏
     * @param game_id 游戏ID
     * @param channel_id 免机的渠道ID
     */
    @JvmStatic
    fun addFreeGame(myDeviceid: String, game_id: String, channel_id: String,
                    pageType: Int, callback: ErrorCallback<*>) {
        val builder: FormBody.Builder = FormBody.Builder()
        builder.add("game_id", game_id)
        // The device is sent under device_id here, whereas addGame names it my_device_id.
        builder.add("device_id", myDeviceid)
        builder.add("channel_id", channel_id)
        val token = AccountDelegate.getToken2()
        builder.add("token", token)
        // Only pageType 1 adds page_type; any other value, including 0, sends no page_type field.
        if (pageType == 1) {
            builder.add("page_type", "1")
        }
        HttpClient.postForm("Yunpai/V1/GameInfo/AddFree", builder.build(), callback)
    }

    /**
     * 免机游戏列表
     */
    @JvmStatic
    fun getFreeGameList(callback: ErrorCallback<*>) {
        val queryBuilder: RequestBuilder = RequestBuilder
            .create("Yunpai/V1/GameInfo/FreeGameList")
        HttpClient.get(queryBuilder, callback)
    }

    /**
     * 获取自己的游戏信息列表
     */
    @JvmStatic
    fun getMyGames(callback: ErrorCallback<String?>) {
        // No token parameter is added here or in getMyInstallGames.
        HttpClient.get(RequestBuilder.create("Ypaih/Usergames/V2/GetMyGames"), callback)
    }

    /**
     * 获取自己安装游戏的列表
     */
    @JvmStatic
    fun getMyInstallGames(callback: ErrorCallback<String?>) {
        HttpClient.get(RequestBuilder.create("Ypaih/Usergames/V2/GetMyInstallGames"), callback)
    }

    /**
     * 获取游戏启动的渠道号
     */
    @JvmStatic
    fun getChannelInfo(game_id: String, callback: ErrorCallback<*>) {
        // Uses the same endpoint as getChannelInfoByDevice, but no device_id field is sent at all.
        val builder: FormBody.Builder = FormBody.Builder()
        builder.add("game_id", game_id)
        val token = AccountDelegate.getToken2()
        builder.add("token", token)
        HttpClient.postForm("Yunpai/V1/channelInfo/Index", builder.build(), callback)
    }

    /**
     * 没有设备ID时以 "-1" 代替
     */
    @JvmStatic
    fun getChannelInfoByDevice(game_id: String, deviceId: String?, callback: ErrorCallback<*>) {
        val builder: FormBody.Builder = FormBody.Builder()
        builder.add("game_id", game_id)
        // isNullOrEmpty is checked first, so the !! runs only when deviceId is non-null.
        builder.add("device_id", if (StringUtils.isNullOrEmpty(deviceId)) "-1" else deviceId!!)
        val token = AccountDelegate.getToken2()
        builder.add("token", token)
        HttpClient.postForm("Yunpai/V1/channelInfo/Index", builder.build(), callback)
    }

    /**
     * 获取所有的游戏包名
     */
    @JvmStatic
    fun getPkgList(callback: ErrorCallback<*>) {
        val queryBuilder: RequestBuilder = RequestBuilder.create("Ypaih/Usergames/GetPkg")
        HttpClient.get(queryBuilder, callback)
    }
}
