/*
 * Holds a nullable, mutable list of picture entries, each with an image, a title, a link and a
 * description, plus an integer movetime that starts at 0. Because the list can be null or changed
 * in place, readers must check it before iterating.
 */
package com.solterix.spring.beta.biz.mdata.bean

class BnListFindSelectPic {
    /**
     * list : [{"img":"http://203.0.113.10:8891/download/20190904172910910.png","title":"CS:GO 2019国际邀请赛 ESC季后赛决赛倒计时，VP队夺冠就跟他一起牵手出去吧！","url":"","desc":"CS:GO 2019国际邀请赛 ESC的季后赛决赛将在10月6号绞尽脑汁进行，表现让人眼前一亮！登陆SPRING即可领取50分钟5M免费时长，必夺今年最后一个冠军！小伙伴们冲啊！！！！！！"},{"img":"http://203.0.113.10:8891/download/20191107160032344.png","title":"送时长活动要结束啦！","url":"","desc":"这三天，你有没有为你的部队们奖励过时长呢？注意了，本时长活动14号届满。"}]
     * movetime : 5
     */

    var movetime: Int = 0
    var list: MutableList<Item>? = null

    class Item {
        /**
         * img : http://203.0.113.10:8891/download/20190904172910910.png
         * title : CS:GO 2019国际邀请赛 ESC季后赛决赛倒计时，VP队夺冠就跟他一起牵手出去吧！
         * url :
         * desc : CS:GO 2019国际邀请赛 ESC的季后赛决赛将在10月6号绞尽脑汁进行，表现让人眼前一亮！登陆SPRING即可领取50分钟5M免费时长，必夺今年最后一个冠军！小伙伴们冲啊！！！！！！
         */

        var img: String? = null
        var title: String? = null
        /**
         * url may arrive as an empty string, as the sample above shows, so a non-null check alone
         * does not mean a link is present.
         */
        var url: String? = null
        var desc: String? = null
    }
}
