/*
 * Sends analytics events through MobclickAgent, grouped into nested objects by screen or feature.
 * Each method is @JvmStatic so Java callers can invoke it directly. Most methods pass a fixed
 * event id and a fixed entry string to the private sendEvent, which wraps the entry in a one‑key
 * map under "entry". A few call MobclickAgent.onEvent directly, with no parameters or with a plain
 * label. Every event uses the Context from AppContext.getInstance3, and the enums hold the strings
 * sent for pay entry, pay type, result and share target.
 */
package com.solterix.spring.beta.service.biz

import android.content.Context
import app.util.StringUtils
import com.solterix.ypfree.AppContext
import com.umeng.analytics.MobclickAgent

class UT {
    companion object {
        /**
         * Every event uses this context; none of the event methods takes one from the caller.
         */
        private fun getAppContext(): Context {
            return AppContext.getInstance3()
        }

        /**
         * Sends eventId with a single "entry" parameter; when StringUtils.isEmpty reports entry as
         * empty, no event is sent at all.
         */
        private fun sendEvent(eventId: String, entry: String?) {
            if (StringUtils.isEmpty(entry)) return
            val value = HashMap<String, String>()
            value["entry"] = entry!!
            MobclickAgent.onEvent(getAppContext(), eventId, value)
        }
    }

    /**
     * Each constant carries a lowercase string form, and findEntry maps such a string back to its
     * constant.
     */
    enum class PayEntry(val value: String) {
        HOME("home"),  // 功能主页面
        DEVICE("device"),  // 设备详情页面
        ACCOUNT("account"); // 个人账号页面

        companion object {
            /**
             * Compares exactly and case‑sensitively against each value, so any other string, such
             * as "Home", returns null.
             */
            @JvmStatic
            fun findEntry(v: String): PayEntry? {
                return if (v == HOME.value) HOME
                else if (v == DEVICE.value) DEVICE
                else if (v == ACCOUNT.value) ACCOUNT
                else null
            }
        }
    }

    enum class PayType(val value: String) {
        ALI("alipay"),
        WECHAT("wechatPay");

        companion object {
            /**
             * Matches only the exact strings "alipay" and "wechatPay"; "wechatpay", for example,
             * yields null.
             */
            @JvmStatic
            fun findType(v: String): PayType? {
                return if (v == ALI.value) ALI
                else if (v == WECHAT.value) WECHAT
                else null
            }
        }
    }

    /**
     * ShareEvents.reportShareMain sends this value under the "result" key.
     */
    enum class Result(val value: String) {
        SUCCESS("success"), FAIL("fail"), CANCEL("cancel")
    }

    /**
     * reportShareMain sends this value under the "entry" key; this WECHAT is a separate constant
     * from PayType.WECHAT and carries a different string.
     */
    enum class ShareEntry(val value: String) {
        WECHAT("wechat"), MOMENT("wechat_moment"), QQ("qq"), QZONE("q-zone")
    }


    /**
     * Groups unrelated events; clickNetSpeed and clickVersionUpdate share the set_click_event id
     * and differ only in entry.
     */
    object MiscEvents {
        @JvmStatic
        fun closeGameNotice() {
            sendEvent("game_notice", "close")
        }

        @JvmStatic
        fun openGameNotice() {
            sendEvent("game_notice", "open")
        }

        @JvmStatic
        fun clickNetSpeed() {
            sendEvent("set_click_event", "netspeed")
        }

        @JvmStatic
        fun openSharkExit() {
            sendEvent("shark_exit", "open")
        }

        @JvmStatic
        fun clickVersionUpdate() {
            sendEvent("set_click_event", "versionupdate")
        }

        @JvmStatic
        fun closeSharkExit() {
            sendEvent("shark_exit", "close")
        }
    }

    /**
     * Both methods report under recharge_amount and tell the two recharge buttons apart by entry.
     */
    object RechargeEvents {
        @JvmStatic
        fun clickDeviceDetailRecharge() {
            sendEvent("recharge_amount", "device_detail_recharge")
        }

        @JvmStatic
        fun clickDeviceSingleRecharge() {
            sendEvent("recharge_amount", "device_single_recharge")
        }
    }

    object ShareEvents {
        @JvmStatic
        fun reportShareMain(result: Result, entry: ShareEntry?) {
            // Unlike sendEvent, this sends two keys, result and entry. A null entry sends nothing.
            if (StringUtils.isShareInvalid(result, entry)) return
            val params = HashMap<String, String>()
            params["result"] = result.value
            params["entry"] = entry!!.value
            // One share_main event carries both parameters, so it can be split by result and by
            // target.
            MobclickAgent.onEvent(getAppContext(), "share_main", params)
        }
    }

    /**
     * All five methods share share_wx_for_free_time and tell the steps apart only by entry value.
     */
    object ShareFreeTimeEvents {
        @JvmStatic
        fun shareToWxFirst() {
            sendEvent("share_wx_for_free_time", "share_to_wx_first")
        }

        @JvmStatic
        fun shareToWxContinue() {
            sendEvent("share_wx_for_free_time", "share_to_wx_continue")
        }

        @JvmStatic
        fun shareToWxSuccess() {
            sendEvent("share_wx_for_free_time", "share_to_wx_success")
        }

        @JvmStatic
        fun getFreeTime() {
            sendEvent("share_wx_for_free_time", "get_free_time")
        }

        @JvmStatic
        fun checkShare() {
            sendEvent("share_wx_for_free_time", "check_share")
        }
    }

    object TaskEvents {
        @JvmStatic
        fun onTaskListHelpClick() {
            // Sent with no parameters, bypassing sendEvent, so the empty‑entry check does not
            // apply.
            MobclickAgent.onEvent(getAppContext(), "task_list_help_click")
        }

        @JvmStatic
        fun onTaskListMainEnter() {
            MobclickAgent.onEvent(getAppContext(), "task_list_main_enter")
        }

        /**
         * errorMsg becomes the entry value, so a message that StringUtils.isEmpty reports as empty
         * sends no event; the next two methods behave the same way.
         */
        @JvmStatic
        fun reportSubmitTaskError(errorMsg: String) {
            sendEvent("submit_task_error", errorMsg)
        }

        @JvmStatic
        fun reportSubmitTaskEmpty(errorMsg: String) {
            sendEvent("submit_task_submit_empty", errorMsg)
        }

        @JvmStatic
        fun reportTaskError(errorMsg: String) {
            sendEvent("task_error", errorMsg)
        }
    }

    object StreamEvents {
        //支持4G网络流畅需求情况下，选择高清分辨率的按钮
        @JvmStatic
        fun selectHdResolution() {
            sendEvent("stream_4g_high_resolution_required", "HD")
        }

        //支持4G网络流畅需求情况下，选择标清分辨率的按钮
        @JvmStatic
        fun selectSdResolution() {
            sendEvent("stream_4g_high_resolution_required", "SD")
        }

        //支持4G网络流畅需求情况下，选择超清分辨率的按钮
        @JvmStatic
        fun selectUltraClearResolution() {
            sendEvent("stream_4g_high_resolution_required", "Ultra-clear")
        }

        @JvmStatic
        fun onStreamUnder4g() {
            // Uses the onEvent overload that takes a plain label, passing "SUM" as that label
            // rather than a parameter map.
            MobclickAgent.onEvent(getAppContext(), "stream_under_4g", "SUM")
        }

        @JvmStatic
        fun closeTaskListByBack() {
            sendEvent("stream_close_task_list", "pressing_back_button")
        }

        @JvmStatic
        fun closeTaskListByTouch() {
            sendEvent("stream_close_task_list", "touching_screen")
        }

        @JvmStatic
        fun onAfkForceCloseStream() {
            MobclickAgent.onEvent(getAppContext(), "stream_afk_force_close_stream")
        }
    }

    /**
     * Open and close events share the entries big_screen, small_screen and task_screen, so the
     * same screen can be matched under both ids; device_detail appears only on close and
     * from_shortcut only on open.
     */
    object DeviceStreamEvents {
        @JvmStatic
        fun closeStreamBigScreen() {
            sendEvent("device_close_stream", "big_screen")
        }
        @JvmStatic
        fun closeStreamSmallScreen() {
            sendEvent("device_close_stream", "small_screen")
        }
        @JvmStatic
        fun closeStreamDeviceDetail() {
            sendEvent("device_close_stream", "device_detail")
        }
        @JvmStatic
        fun closeStreamTaskScreen() {
            sendEvent("device_close_stream", "task_screen")
        }
        @JvmStatic
        fun openStreamBigScreen() {
            sendEvent("device_open_stream", "big_screen")
        }
        @JvmStatic
        fun openStreamSmallScreen() {
            sendEvent("device_open_stream", "small_screen")
        }
        @JvmStatic
        fun openStreamTaskScreen() {
            sendEvent("device_open_stream", "task_screen")
        }
        @JvmStatic
        fun openStreamFromShortcut() {
            sendEvent("device_open_stream", "from_shortcut")
        }

        /**
         * The three refresh modes report under device_screen_refresh, with auto, semiauto or
         * manual as entry.
         */
        @JvmStatic
        fun refreshScreenAuto() {
            sendEvent("device_screen_refresh", "auto")
        }
        @JvmStatic
        fun refreshScreenSemiauto() {
            sendEvent("device_screen_refresh", "semiauto")
        }
        @JvmStatic
        fun refreshScreenManual() {
            sendEvent("device_screen_refresh", "manual")
        }
    }

    object AccountEvents {
        @JvmStatic
        fun onRechargeClick() {
            sendEvent("account_click_event", "recharge")
        }
    }

    /**
     * Mixes several event ids: free_device_behavior, device_detail, screen_change_big,
     * screen_change_more, task_finish_offline, task_list and task_log.
     */
    object DeviceDetailEvents {
        @JvmStatic
        fun enterInStream() {
            sendEvent("free_device_behavior", "in_stream")
        }

        @JvmStatic
        fun clickSweepLogin() {
            sendEvent("device_detail", "sweep_login")
        }

        @JvmStatic
        fun clickGameChange() {
            sendEvent("device_detail", "game_change")
        }

        @JvmStatic
        fun clickClearCache() {
            sendEvent("device_detail", "clear_cache")
        }

        @JvmStatic
        fun clickAddShortcut() {
            sendEvent("device_detail", "add_shortcut")
        }

        @JvmStatic
        fun clickModelChange() {
            sendEvent("device_detail", "model_change")
        }

        /**
         * The changeScreenBig and changeScreenMore methods use different event ids but reuse
         * entries such as list_small and list_big.
         */
        @JvmStatic
        fun changeScreenBigSmall() {
            sendEvent("screen_change_big", "screen_small")
        }

        @JvmStatic
        fun changeScreenBigMore() {
            sendEvent("screen_change_big", "screen_more")
        }

        @JvmStatic
        fun changeScreenBigScreen() {
            sendEvent("screen_change_big", "screen_big")
        }

        @JvmStatic
        fun changeScreenBigListSmall() {
            sendEvent("screen_change_big", "list_small")
        }

        @JvmStatic
        fun changeScreenBigList() {
            sendEvent("screen_change_big", "list_big")
        }

        @JvmStatic
        fun changeScreenMoreListSmall() {
            sendEvent("screen_change_more", "list_small")
        }

        @JvmStatic
        fun changeScreenMoreList() {
            sendEvent("screen_change_more", "list_big")
        }

        @JvmStatic
        fun closeTaskFinishOffline() {
            sendEvent("task_finish_offline", "close")
        }

        @JvmStatic
        fun openTaskFinishOffline() {
            sendEvent("task_finish_offline", "open")
        }

        /**
         * Sends task_list with no parameters, unlike TaskEvents.onTaskListMainEnter, which sends
         * task_list_main_enter.
         */
        @JvmStatic
        fun onTaskListEnter() {
            MobclickAgent.onEvent(getAppContext(), "task_list")
        }

        @JvmStatic
        fun logTaskDeviceDetail() {
            sendEvent("task_log", "device_detail")
        }

        @JvmStatic
        fun logTaskScreenMore() {
            sendEvent("task_log", "screen_more")
        }
    }

    /**
     * The pay page event is sent with no parameters, so no PayEntry or PayType value is attached
     * here.
     */
    object PayPage {
        @JvmStatic
        fun onEnter() {
            MobclickAgent.onEvent(getAppContext(), "pay_page_enter")
        }
    }

    /**
     * start and exit share device_launch and differ only in entry.
     */
    object Launch {
        @JvmStatic
        fun start() {
            sendEvent("device_launch", "start")
        }

        @JvmStatic
        fun exit() {
            sendEvent("device_launch", "exit")
        }
    }

    /**
     * All three methods share the device_holder id and differ only in entry.
     */
    object Holder {
        @JvmStatic
        fun controlStart() {
            sendEvent("device_holder", "control_start")
        }

        @JvmStatic
        fun startClick() {
            sendEvent("device_holder", "start_click")
        }

        @JvmStatic
        fun moreClick() {
            sendEvent("device_holder", "more_click")
        }
    }

    object GameMore {
        @JvmStatic
        fun click() {
            // Sent with no parameters.
            MobclickAgent.onEvent(getAppContext(), "game_more_click")
        }
    }
}
