package com.solterix.spring.beta.biz.mdata.bean

/**描述:红包
 */
data class BnRedInfo(var num: Int = 0, var info: String?)
