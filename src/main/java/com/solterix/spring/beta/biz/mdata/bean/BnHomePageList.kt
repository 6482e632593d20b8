/*
 * Holds one home page list entry describing a game: ids, name, logo, title, tags, status, seller,
 * times and rates. The class is open for subclassing and implements Serializable, so instances can
 * go through Java serialization. Every field is nullable and starts as null.
 */
package com.solterix.spring.beta.biz.mdata.bean

import java.io.Serializable

open class BnHomePageList : Serializable {
    var type: Int? = null
    var logo: String? = null
    var title: String? = null
    var game_keyword: String? = null
    var game_id: String? = null
    var game_name: String? = null
    var assist_count: String? = null
    var status: Int? = null
    var channel_id: String? = null
    var is_svip: Boolean? = null
    var version_uptime: String? = null
    var game_tag: List<String>? = null
    var uptime: String? = null
    var task_rate: String? = null
    var game_seller: String? = null
    var gtype: Int? = null
}
