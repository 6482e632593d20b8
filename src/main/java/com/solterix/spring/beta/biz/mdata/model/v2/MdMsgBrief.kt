/*
 * Message list entry whose state and receive_state drive two derived flags. isDotShow is true
 * whenever state is not 1, and once receive_state has left -1 it is also true whenever
 * receive_state is not 1: state 1 with receive_state 0 shows the dot, while state 1 with
 * receive_state 1 hides it. isReceived is true only when receive_state is exactly 1.
 */
package com.solterix.spring.beta.biz.mdata.model.v2

import com.solterix.ypfree.R

import app.ui.holder.LayoutTyped

class MdMsgBrief : LayoutTyped{
    var create_time: String? = null
    var expire_time: String? = null
    var id: String? = null
    var msg: String? = null
    var msg_id: Int = 0
    var msg_type: Int = 0
    var receive_type: Int = 0//领取类型
    /** 消息领取状态 : 1已领
     */
    var state: Int = 0
    var time: String? = null
    var time_type: String? = null
    var title: String? = null
    /**
     * 记录点击只取一次积分是否已经被领取
     * -1未领取  1已领取
     */
    var receive_state = -1
    // 展示消息
    var show_state: Boolean? = true

    /**
     * 详情页面累计积分显示状态的小红点
     */
    val isDotShow: Boolean
        get() =
            /**
             * 详情页:消息领取状态: -1:为进入当前详情之前没有点击领取
             * 1 ---> 可领取消息领取之后 ||| 不可领取
             */
            // 表示是否曾经点击领取，也即详情页是否显示领取变小红点
                if (receive_state == -1) 1 != state
                else 1 != state
                        || 1 != receive_state

    /**
     * 记录点击只取一次积分是否已经被领取
     * false未领取  true已领取
     */
    val isReceived: Boolean
        get() = receive_state == 1

    override fun getTypeItemLayoutId(): Int {
        return R.layout.item_message_list
    }
}
