/*
 * Holds a balance and today's gains as Float values, both starting at 0.
 */
package com.solterix.spring.beta.biz.mdata.bean

class BnBalance {
    var balance: Float = 0f
    var today_gains: Float = 0f
}
