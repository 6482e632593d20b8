/*
 * Serializable summary record for one game app, holding the same identity, download and category
 * strings as the brief type but without version_code, size, downloads or updateAndForced, and
 * without extending Base.
 */
package com.solterix.spring.beta.biz.mdata.bean

import java.io.Serializable

open class BnV2GameAppBriefNew : Serializable {
    var game_id: String? = null
    var game_name: String? = null
    var icon_url: String? = null
    var version_name: String? = null
    var download_url: String? = null
    var pkgname: String? = null
    var star = 0
    var category_id: String? = null
    var category_name: String? = null
    var recommend: String? = null
    var playing: String? = null
    var channel_id: String? = null
    var id: String? = null

}
