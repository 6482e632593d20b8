/*
 * Mutable summary record for one game app; it extends Base and is also the parent of the full game
 * record.
 */
package com.solterix.spring.beta.biz.mdata.bean

import com.solterix.spring.bean.Base

open  class  BnV2GameAppBrief : Base() {
    var game_id: String? = null
    var game_name: String? = null
    var icon_url: String? = null
    var version_code: Int? = null
    var version_name: String? = null
    var download_url: String? = null
    var pkgname: String? = null
    /**
     * Falls back to 0 when version_code is null: null gives 0, and 12 gives 12.
     */
    val version: Int
        get() = if (version_code == null) 0 else version_code!!
    var star = 0
    var category_id: String? = null
    var category_name: String? = null
    var size: String? = null
    var recommend: String? = null
    var playing: String? = null
    var channel_id: String? = null
    var id: String? = null
    var downloads: Long = 0

    /**
     * Defaults to false, and nothing in this class changes it.
     */
    var updateAndForced: Boolean = false
}
