/*
 * Holds two optional device groups, both null until set. The first is a single device with its
 * running state and two rates. The second is a count plus a list of device ids. Every field is
 * nullable.
 */
package com.solterix.spring.beta.biz.mdata.bean

class BnDeviceConfig {
    var free_device: FreeDevice? = null
    var tiyan_device: TiyanDevice? = null

    class FreeDevice {
        var device_id: Int? = null
        var is_running: Boolean? = null
        var flow_rate: Int? = null
        var global_rate: Int? = null
    }

    class TiyanDevice {
        var num: Int? = null
        var dids: List<Int>? = null
    }
}
