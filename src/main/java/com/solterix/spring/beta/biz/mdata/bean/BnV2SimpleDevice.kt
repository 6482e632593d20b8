/*
 * Mutable device status record with nested Device details; every field either has a default or
 * stays null until set.
 */
package com.solterix.spring.beta.biz.mdata.bean

class BnV2SimpleDevice {
    var device_id: String? = null
    var device_name: String? = null
    var happy_state = 0
    var device: Device? = null
    var free_device: Long = 0
    /**
     * Starts at -1, unlike happy_state, which starts at 0.
     */
    var happy_time = -1
    var days: Long = 0
    var hours: Long = 0
    /**
     * True only when free_device is exactly 1; a value of 0, 2 or anything else gives false.
     */
    val isFreeDevice: Boolean
        get() = free_device == 1L

    class Device {
        var vip_type: Int? = null
        var is_experience: Boolean? = null
        var limit_game: Boolean? = null
        var autopay: Boolean? = null
        var autopay_renew: String? = null
        var autopay_sku : String? = null
        var time_left_flag : Int? = null
        var time_left: String? = null
    }
}
