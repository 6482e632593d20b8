/*
 * Extends the brief game record with seller, description, keyword and screenshot fields plus three
 * Long times, so it keeps every brief field, including the version fallback.
 */
package com.solterix.spring.beta.biz.mdata.bean

class BnV2GameAppFull : BnV2GameAppBrief() {
    var game_seller: String? = null
    var logo: String? = null
    var desc: String? = null
    var game_desc: String? = null
    var game_keyword: List<String>? = null
    var screen_type: String? = null
        get() = field
    var screens_url: List<String>? = null
        get() = field
    /**
     * Each of the three times is 0 until set.
     */
    var update_time: Long = 0
    var create_time: Long = 0
    var seller_time: Long = 0
}
