/*
 * Wraps the server's device, game-start and cloud-host endpoints. Each method packs its arguments
 * into a form body or query and hands it to HttpClient together with the caller's callback. The
 * exceptions are getMultiDeviceList and startGame, which return the ApiResponse from postFormSync.
 * Most calls read the login token from AccountDelegate at call time, and some skip the request
 * when hasToken is false. queryDevices walks the paged device index one entry per page through
 * queryDevicePage until every requested id is matched. registerRemote and uninstallWx go to the
 * cloud host chosen by hostUrl instead of the API paths.
 */
package app.api

import app.common.AccountDelegate
import app.env.ChannelInfo
import app.data.callback.ApiResponse
import app.data.callback.ErrorCallback
import app.data.callback.HttpClient
import app.data.callback.RequestBuilder
import app.data.callback.ResponseCallback
import app.util.StringUtils
import com.solterix.spring.beta.network.http.HEResultCode
import okhttp3.FormBody
import org.json.JSONArray

object DeviceApi {
    @JvmStatic
    fun addDevice(callback: ResponseCallback<*>) {
        // Sends an empty form: no token or device fields are added here.
        val builder: FormBody.Builder = FormBody.Builder()
        HttpClient.postForm("Yunpai/V1/UserDevice/AddDevice", builder.build(), callback)
    }

    @JvmStatic
    fun bindDeviceInfo(device_id: String, gameId: String?, version: String?, callback: ResponseCallback<*>) {
        val builder: FormBody.Builder = FormBody.Builder()
        builder.add("device_id", device_id)
        // gameId and version are nullable in the signature, but !! makes a null throw
        // NullPointerException before the request is built.
        builder.add("game_id", gameId!!)
        builder.add("version", version!!)
        HttpClient.postForm("Yunpai/V1/PhoneDeviceInfo/DeviceInfoBind", builder.build(), callback)
    }

    @JvmStatic
    fun clearSingleDevice(gameId: String, device_id: String, channelId: String, callback: ResponseCallback<*>) {
        val builder: FormBody.Builder = FormBody.Builder()
        builder.add("game_id", gameId)
        builder.add("device_id", device_id)
        builder.add("channel_id", channelId)
        HttpClient.postForm("Yunpai/V1/UserArchive/ClearUserSingleDevice", builder.build(), callback)
    }

    /**
     * 移除设备
     */
    @JvmStatic
    fun deleteDevice(deviceId: String?, callback: ResponseCallback<*>) {
        val builder: FormBody.Builder = FormBody.Builder()
        // A null deviceId throws here, so no request goes out.
        builder.add("device_id", deviceId!!)
        HttpClient.postForm("Yunpai/V1/UserDevice/DeleteDevice", builder.build(), callback)
    }

    /**
     * 修改设备名称
     */
    @JvmStatic
    fun editDeviceName(device_id: String, device_name: String, callback: ErrorCallback<*>) {
        val builder: FormBody.Builder = FormBody.Builder()
            .add("device_id", device_id)
            .add("device_name", device_name)
        HttpClient.postForm("Yunpai/V1/UserDevice/EditDeviceName", builder.build(), callback)
    }

    @JvmStatic
    fun getBargainList(id: String, callback: ErrorCallback<*>) {
        // Without a token the method returns silently and the callback is never invoked, so a
        // caller waiting on it gets no result.
        if (AccountDelegate.hasToken()) {
            val query: RequestBuilder = RequestBuilder.create("Yunpai/V1/UserDevice/BargainList")
            query.addParam("token", AccountDelegate.getToken2())
            query.addParam("id", id)
            HttpClient.get(query, callback)
        }
    }

    @JvmStatic
    fun queryDevices(callback: ResponseCallback<*>, vararg deviceIds: String?) {
        // The ids decide whether to call at all and which devices the callback gets.
        if (StringUtils.isEmpty(*deviceIds)) {
            // Nothing is requested, and the callback gets neither success nor failure.
            return
        }
        //从第 1 页起逐页获取，每页 1 条，直到找齐
        queryDevicePage(1, deviceIds.toList(), JSONArray(), callback)
    }

    /**
     * Asks for one page of the device list, keeps the devices asked for, and asks for the next
     * page until all are found or the list ends (30003); then hands the ones found to the callback.
     */
    @Suppress("UNCHECKED_CAST")
    private fun queryDevicePage(page: Int, ids: List<String?>, found: JSONArray, callback: ResponseCallback<*>) {
        // A limit of 1 puts at most one device on each page, so the page number is the device's
        // position in the index. With ids ["12","0"], page 1 yields device 12 and page 2 yields
        // the free device, and the walk ends after two requests.
        getDeviceIndexPage(page, 1, object : ResponseCallback<String>(String::class.java) {
            override fun onResponse(data: String) {
                val list = JSONArray(data)
                for (i in 0 until list.length()) {
                    // An entry without a "device" object gives null here, which matches only if
                    // ids itself holds a null.
                    val device = list.getJSONObject(i).optJSONObject("device")
                    // "0" is the free device (the free device center's id when none is saved, as GameInfo/AddFree takes it)
                    if (device?.optString("my_device_id") in ids || "0" in ids && device?.optInt("free_device") == 1) found.put(list.get(i))
                }
                // The found count is compared with ids.size, so duplicate ids raise the target and
                // paging may run on until an empty page or an error. An empty page ends the walk
                // and reports whatever was found, even an empty array.
                if (found.length() < ids.size && list.length() > 0) queryDevicePage(page + 1, ids, found, callback)
                else (callback as ResponseCallback<String>).onSuccess(found.toString())
            }

            override fun onFailure(e: Exception) {
                // Code 30003 becomes success only when something was already found. With nothing
                // found, or on any other error, the caller gets onFailure.
                if (found.length() > 0 && e is HEResultCode && e.code == 30003) (callback as ResponseCallback<String>).onSuccess(found.toString())
                else callback.onFailure(e)
            }
        })
    }

    /**
     * 获取设备列表
     */
    @JvmStatic
    fun <T> getMultiDeviceList(id: String): ApiResponse<T>? {
        // An empty id yields null without any request, so callers must handle a null result.
        if (StringUtils.isEmpty(id)) {
            return null
        }
        val builder: FormBody.Builder = FormBody.Builder()
        val devIds: String = StringUtils.union(",", id)
        builder.add("device_ids", devIds)
        // The response comes back as the return value rather than through a callback.
        return HttpClient.postFormSync<T>("Yunpai/V1/UserDevice/MultiDeviceList", builder.build())
    }

    /**
     * 获取设备列表
     */
    @JvmStatic
    fun getDeviceIndex(from: Int, size: Int, sort: Int, game_id: String, callback: ResponseCallback<*>) {
        val query: RequestBuilder = RequestBuilder.create("Ypaih/Free/UserDevice/Index")
        // from is sent as the page number, not as an offset, and size is the number of entries per
        // page.
        query.addParam("page", from.toString())
        query.addParam("limit", size.toString())
        query.addParam("sort", sort)
        query.addParam("game_id", game_id)
        HttpClient.get(query, callback)
    }

    /**
     * 获取设备列表
     */
    @JvmStatic
    fun getDeviceIndexPage(from: Int, size: Int, callback: ResponseCallback<*>) {
        // Uses the same endpoint as getDeviceIndex but without sort or game_id; queryDevicePage
        // calls it with a size of 1.
        val query: RequestBuilder = RequestBuilder.create("Ypaih/Free/UserDevice/Index")
        query.addParam("page", from.toString())
        query.addParam("limit", size.toString())
        HttpClient.get(query, callback)
    }

    @JvmStatic
    fun receiveDirectly(type: String, id: String, callback: ResponseCallback<*>) {
        val builder: FormBody.Builder = FormBody.Builder()
        val token = AccountDelegate.getToken2()
        builder.add("token", token!!)
        builder.add("msg_type", type)
        builder.add("msg_id", id)
        HttpClient.postForm("Yunpai/V1/UserDevice/DirectlyReceive", builder.build(), callback)
    }

    /**
     * 获取免机活动信息
     */
    @JvmStatic
    fun getFreeDeviceInfo(callback: ResponseCallback<*>) {
        val builder: FormBody.Builder = FormBody.Builder()
        val token = AccountDelegate.getToken2()
        builder.add("token", token!!)
        HttpClient.postForm("Yunpai/V1/UserDevice/FreeDeviceInfo", builder.build(), callback)
    }

    @JvmStatic
    fun getFreeTaskList(callback: ResponseCallback<*>) {
        // As in getBargainList, nothing is sent and the callback stays silent when no token is
        // held.
        if (AccountDelegate.hasToken()) {
            val query: RequestBuilder = RequestBuilder.create("Ypaih/Free/FreeTaskList")
            query.addParam("token", AccountDelegate.getToken2())
            HttpClient.get(query, callback)
        }
    }

    /**
     * 获取手机连接日志
     */
    @JvmStatic
    fun getPushLog(page: Int, limit: Int, gameId: String, devId: String, callback: ErrorCallback<String?>) {
        val query: RequestBuilder = RequestBuilder.create("Yunpai/V1/DeviceLog/GetPushLog")
        query.addParam("device_id", devId)
        query.addParam("game_id", gameId)
        // limit and page go in as Int values, whereas getDeviceIndex converts them to strings
        // first.
        query.addParam("limit", limit)
        query.addParam("page", page)
        query.addParam("token", AccountDelegate.getToken2())
        HttpClient.get(query, callback)
    }

    /**
     * 排序设备
     */
    @JvmStatic
    fun sortDevices(device_id: String, callback: ResponseCallback<*>) {
        val builder: FormBody.Builder = FormBody.Builder()
        builder.add("device_id", device_id)
        val token = AccountDelegate.getToken2()
        builder.add("token", token!!)
        HttpClient.postForm("Yunpai/V1/PhoneDeviceInfo/DeviceSort", builder.build(), callback)
    }

    /**
     * 获取设备分享列表
     */
    @JvmStatic
    fun getShareList(callback: ErrorCallback<*>) {
        if (AccountDelegate.hasToken()) {
            val query: RequestBuilder = RequestBuilder.create("Yunpai/V1/UserDevice/ShareList")
            query.addParam("token", AccountDelegate.getToken2())
            HttpClient.get(query, callback)
        }
    }

    /**
     * 获取设备列表
     */
    @JvmStatic
    fun getDeviceList(callback: ErrorCallback<*>) {
        val query: RequestBuilder = RequestBuilder.create("Yunpai/V1/UserDevice/List")
        // There is no hasToken check here, unlike getShareList, so the request is sent whether or
        // not a token is held.
        query.addParam("token", AccountDelegate.getToken2())
        HttpClient.get(query, callback)
    }

    /**
     * 获取体验设备提示
     */
    @JvmStatic
    fun getTiyanDeviceTip(callback: ResponseCallback<*>) {
        val builder: FormBody.Builder = FormBody.Builder()
        // Posts an empty form, like addDevice.
        HttpClient.postForm("Yunpai/V1/UserDevice/TiyanDeviceTip", builder.build(), callback)
    }

    /**
     * 安卓服务器注册客户端
     */
    @JvmStatic
    fun registerRemote(device_id: String, channelId: String, sIp: String, sPort: String, sVerify: String, callback: ResponseCallback<*>) {
        // The address is built from hostUrl rather than an API path. The IP is sent as cnip and
        // the port as asip. hostUrl joins base and path with no separator, so a YP_DEVICE_HOST
        // value needs a trailing slash.
        val query: RequestBuilder = RequestBuilder.fromUrl(hostUrl("regm"))
        query.addParam("channelid", channelId)
        query.addParam("device_id", device_id)
        query.addParam("cnip", sIp)
        query.addParam("asip", sPort)
        query.addParam("verify", sVerify)
        HttpClient.get(query, callback)
    }

    /** An address of the cloud host's own service: under the manifest's YP_DEVICE_HOST when set, else the code's host. */
    private fun hostUrl(path: String): String =
        (ChannelInfo.getMetaValue("YP_DEVICE_HOST").takeUnless { it.isNullOrEmpty() } ?: "http://unwx.example/") + path

    @JvmStatic
    fun reportOfflineFinish(device_id: String, open: Boolean, callback: ResponseCallback<*>) {
        val builder: FormBody.Builder = FormBody.Builder()
        builder.add("device_id", device_id)
        // true sends tag "open"; false sends "close".
        builder.add("tag", if (open) "open" else "close")
        HttpClient.postForm("Yunpai/V1/ServerReport/FinishOffline", builder.build(), callback)
    }

    @JvmStatic
    fun uninstallWx(device_ip: String, device_asip: String, verify: String, callback: ResponseCallback<String?>?) {
        // Uses the same host as registerRemote, but this path keeps its own trailing slash, giving
        // base + "uninstallwx/".
        val query: RequestBuilder = RequestBuilder.fromUrl(hostUrl("uninstallwx/"))
        query.addParam("cnip", device_ip)
        query.addParam("asip", device_asip)
        query.addParam("verify", verify)
        HttpClient.get(query, callback)
    }

    @JvmStatic
    fun <T> startGame(gameId: String, device_id: String, channelId: String, device_info: String, iType: Boolean): ApiResponse<T> {
        // Passes a non-null device id and iType, so buildGameParams always includes device_id and
        // server_type for this call.
        return HttpClient.postFormSync<T>("Yunpai/V1/GameInfo/StartGame", buildGameParams(gameId, device_id, channelId, device_info, iType))
    }

    @JvmStatic
    fun stopGame(gameId: String, device_id: String, channelId: String, callback: ResponseCallback<*>) {
        val builder: FormBody.Builder = FormBody.Builder()
        builder.add("game_id", gameId)
        builder.add("device_id", device_id)
        builder.add("channel_id", channelId)
        HttpClient.postForm("Yunpai/V1/GameInfo/StopGame", builder.build(), callback)
    }

    /**
     * 游戏相关参数
     */
    fun buildGameParams(gameId: String, deviceId: String?, gChannelId: String, pkg: String, iType: Boolean?): FormBody {
        val builder: FormBody.Builder = FormBody.Builder()
        builder.add("game_id", gameId)
        // A null deviceId leaves device_id out of the form entirely.
        if (deviceId != null) {
            builder.add("device_id", deviceId)
        }
        val token = AccountDelegate.getToken2()
        builder.add("token", token)
        builder.add("channel_id", gChannelId)
        builder.add("device_info", pkg)
        // A null iType leaves server_type out of the form.
        if (iType != null) {
            // true sends "0" and false sends "1"; for example, startGame with iType = true posts
            // server_type=0.
            builder.add("server_type", if (iType) "0" else "1")
        }
        return builder.build()
    }
}
