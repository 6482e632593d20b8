/*
 * Login account record; Gson reads and writes its id under the JSON key uid.
 */
package com.solterix.spring.beta.biz.mdata.bean

import com.google.gson.annotations.SerializedName

class BnWechatLoginUserInfo {
    @SerializedName("uid")
    var id: String? = null
    var token: String? = null
    var flag: String? = null
    var name: String? = null
    var headimageurl: String? = null
    var rtime: String? = null

    /**
     * Only uid, name and token are included, so the token appears wherever this string is printed
     * or logged.
     */
    override fun toString(): String {
        return "Account [uid=" + id + ",  name=" + name + ", token=" + token + "]"
    }
}
