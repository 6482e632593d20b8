/*
 * Holds the detail of one message in five nested parts: basic fields, an action button with its
 * receive state, a time grant, a list of card entries and a share card. Each part is nullable at
 * the top level, so callers must null-check it before reading inside. Within the parts, integers
 * start at 0 and strings at null.
 */
package com.solterix.spring.beta.biz.mdata.bean

class BnMsgDetail {

    /**
     * basic : {"msg_id":724,"msg_type":1,"title":"你好啊！","msg":"","create_time":"2019-01-07 23:56:04"}
     * button : {"btn_type":1,"btn_name":"立即领取","receive_type":2,"receive_state":1}
     * time : {"time":888,"device_id":465,"set_meal_type":10002,"time_type":2,"prize_type":1}
     * card_info : [{"title":"口播卡号","type":"15900000","advice":"复制","code":"xxx"}]
     */

    var basic: Basic? = null
    var button: Button? = null
    var time: Time? = null
    /**
     * A list, so one message can carry several card entries, each with its own title, type, advice
     * and code.
     */
    var card_info: List<CardInfo>? = null
    var share_card: shareCard? = null


    class Basic {
        /**
         * msg_id : 724
         * msg_type : 1
         * title : 你好啊！
         * msg :
         * create_time : 2019-01-07 23:56:04
         */

        var msg_id: Int = 0
        var msg_type: Int = 0
        var title: String? = null
        var msg: String? = null
        var create_time: String? = null
    }

    class Button {
        /**
         * btn_type : 1
         * btn_name : 立即领取
         * receive_type : 2
         * receive_state : 1
         */

        var btn_type: Int = 0
        var btn_name: String? = null
        var receive_type: Int = 0
        var receive_state: Int = 0
    }

    /**
     * Time has a field of the same name, so the value is reached as time?.time from the outer
     * object.
     */
    class Time {
        /**
         * time : 888
         * device_id : 465
         * set_meal_type : 10002
         * time_type : 2
         * prize_type : 1
         */

        var time: Int = 0
        var device_id: Int = 0
        var set_meal_type: Int = 0
        var time_type: Int = 0
        var prize_type: Int = 0
    }

    class CardInfo {
        /**
         * title : 口播卡号
         * type : 15900000
         * advice : 复制
         * code : xxx
         */

        var title: String? = null
        var type: String? = null
        var advice: String? = null
        var code: String? = null
    }

    class shareCard{
        var use_type: Int = 0
    }
}
