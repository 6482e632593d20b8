/*
 * Order record with a status code, order strings, a callback and an optional actual price.
 */
package com.solterix.spring.beta.biz.mdata.bean

class BnYpOrder {
    var status = 0
    /**
     * True only when status equals 1, so the default of 0 counts as unfinished.
     */
    val isStatusFinished: Boolean
        get() = status == 1
    var order_id: String? = null
    var order_str: String? = null
    var callback: String? = null
    var actual_price: Float? = null
}
