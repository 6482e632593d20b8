/*
 * Holds share content: title and text, links, logo, image and QR code, plus gift fields for VIP
 * time and a box. Every field is nullable, and wx_type starts at 0.
 */
package com.solterix.spring.beta.biz.mdata.bean

class BnShare {

    var msg_id: String? = null
    var wx_path: String? = null
    var title: String? = null
    var content: String? = null
    var weixin: String? = null
    var logourl: String? = null
    var image: String? = null
    var shareurl: String? = null
    var qrcode: String? = null
    var wx_type: Int? = 0   //右下角显示的图片样式   1显示图标   2显示资二维码
    var web_url: String? = null //缩略图url

    var give_num: String? = null    //赠送VIP时长
    var give_box: Boolean? = null
    var give_box_expire: String? = null //赠送会员卡小时数
    var lotterybox_url: String? = null
}
