/*
 * Holds one message record: type and flag are integers starting at 0, and the id, type, text and
 * info strings are nullable.
 */
package com.solterix.spring.beta.biz.mdata.bean

class BnBoxActivity {
    var type: Int = 0
    var flag: Int = 0
    var msgid: String? = null
    var msgtype: String? = null
    var msg: String? = null
    var info: String? = null
}
