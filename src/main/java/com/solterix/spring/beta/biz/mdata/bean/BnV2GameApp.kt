/*
 * Pairs one full game app record with a list of brief records; both stay null until set.
 */
package com.solterix.spring.beta.biz.mdata.bean

class BnV2GameApp {
    var app: BnV2GameAppFull? = null
        get() = field
    var list: List<BnV2GameAppBrief>? = null
        get() = field
}
