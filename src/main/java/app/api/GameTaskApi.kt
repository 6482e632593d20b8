/*
 * Sends in-game task requests for a cloud device: completing a task with or without an option
 * choice, removing a task, and reading the task index, an option's details and a game's content.
 * completeTask, completeTaskWithOption and removeTask all pass through submitTask. submitTask
 * picks the Submit or Remove path and decides whether option_data is sent.
 */
package app.api

import app.common.AccountDelegate
import app.data.callback.ErrorCallback
import app.data.callback.HttpClient
import app.data.callback.RequestBuilder
import app.data.callback.ResponseCallback
import okhttp3.FormBody

/**
 * 游戏内任务相关的接口
 */
object GameTaskApi {

    /**
     * 云游戏提交任务
     * @param taskId     -- 任务ID
     * @param hasOption  -- 此任务是否有选项
     * @param remove     -- 是否是删除任务
     */
    @JvmStatic
    fun submitTask(gameId: String, taskId: String, deviceId: String, optionData: String?,
                   hasOption: Boolean, remove: Boolean, callback: ResponseCallback<*>?) {
        val url: String
        // remove chooses the path; every other field is built the same way for both.
        url = if (remove) {
            "Yunpai/V1/GameTask/Remove"
        } else {
            "Yunpai/V1/GameTask/Submit"
        }
        // has_option is always sent, even on removal, as "1" or "0". submitTask adds no token
        // field.
        val builder: FormBody.Builder = FormBody.Builder()
            .add("device_id", deviceId)
            .add("game_id", gameId)
            .add("task_id", taskId)
            .add("has_option", if (hasOption) "1" else "0")
        // option_data is sent only when submitting an option task. In that case optionData must be
        // non-null, or !! throws before anything is sent.
        if (!remove && hasOption) {
            builder.add("option_data", optionData!!)
        }
        HttpClient.postForm(url, builder.build(), callback)
    }

    @JvmStatic
    fun getTaskIndex(gameId: String, deviceId: String, callback: ErrorCallback<*>) {
        val query: RequestBuilder = RequestBuilder.create("Yunpai/V1/GameTask/Index")
        query.addParam("game_id", gameId)
        query.addParam("token", AccountDelegate.getToken2())
        query.addParam("device_id", deviceId)
        HttpClient.get(query, callback)
    }

    /**
     * 云游戏选项任务的详情
     */
    @JvmStatic
    fun submitOption(gameId: String, taskId: String, deviceId: String, callback: ResponseCallback<*>) {
        val builder: FormBody.Builder = FormBody.Builder()
            .add("device_id", deviceId)
            .add("game_id", gameId)
        val token = AccountDelegate.getToken2()
        // Unlike submitTask, this form carries the token; a null token throws at !!.
        HttpClient.postForm("Yunpai/V1/GameTask/Option", builder.add("token", token!!)
            .add("task_id", taskId).build(), callback)
    }

    @JvmStatic
    fun getContent(gameId: String?, callback: ErrorCallback<*>) {
        val query: RequestBuilder = RequestBuilder.create("Yunpai/V1/ServerReport/GetContent")
        query.addParam("game_id", gameId)
        HttpClient.get(query, callback)
    }

    /**
     * 提交任务
     */
    @JvmStatic
    fun completeTask(gameId: String, taskId: String, deviceId: String, callback: ResponseCallback<*>) {
        // hasOption is false here, so optionData is never read and null is passed.
        submitTask(gameId, taskId, deviceId, null, false, false, callback)
    }

    @JvmStatic
    fun completeTaskWithOption(gameId: String, taskId: String, deviceId: String, optionData: String,
                               callback: ResponseCallback<*>) {
        submitTask(gameId, taskId, deviceId, optionData, true, false, callback)
    }

    @JvmStatic
    fun removeTask(gameId: String, taskId: String, taskName: String, deviceId: String,
                   hasOption: Boolean, callback: ResponseCallback<*>) {
        // remove is true, so option_data is never sent; hasOption only sets the has_option flag.
        submitTask(gameId, taskId, deviceId, null, hasOption, true, callback)
    }
}
