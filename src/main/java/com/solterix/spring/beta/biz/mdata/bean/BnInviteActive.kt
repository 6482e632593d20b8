/*
 * Holds a nullable activity switch. isActivity is true only when the switch equals 1, so null or
 * any other value gives false.
 */
package com.solterix.spring.beta.biz.mdata.bean

/**描述:活动
 */
class BnInviteActive {

    // 0-关闭 1-打开
    var activity: Int? = 0

    fun isActivity() = activity != null && activity == 1

}
