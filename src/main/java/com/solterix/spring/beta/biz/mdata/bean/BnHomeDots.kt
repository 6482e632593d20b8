/*
 * Holds nine flags. find is an integer starting at 0. The other eight fields are Booleans starting
 * at false and cover user messages, recharge, three wallet events, the activity flag and two
 * share-money items.
 */
package com.solterix.spring.beta.biz.mdata.bean

class BnHomeDots {
    /**
     * find : 1
     * user_msg : 1
     * recharge : 1
     * wallet_gains : 1
     * wallet_deduction : 1
     * wallet_withdrawal : 1
     * activity_flag : 1
     * share_money_daily : 1
     * share_money_record : 1
     */

    var find: Int = 0
    var user_msg: Boolean = false
    var recharge: Boolean = false
    var wallet_gains: Boolean = false
    var wallet_deduction: Boolean = false
    var wallet_withdrawal: Boolean = false
    var activity_flag: Boolean = false
    var share_money_daily: Boolean = false
    var share_money_record: Boolean = false
}
