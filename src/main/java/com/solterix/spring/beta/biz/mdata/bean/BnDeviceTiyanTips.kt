/*
 * Wraps one nullable tips object, which holds a tip string and an integer type, both nullable.
 */
package com.solterix.spring.beta.biz.mdata.bean

class BnDeviceTiyanTips {
    /**
     * tips : {"tip":"vddw","type":0}
     */

    var tips: TiyanTips? = null

    class TiyanTips {
        /**
         * tip : vddw
         * type : 0
         */

        var tip: String? = null
        var type: Int? = null
    }
}
