/*
 * Holds an update check result. hasNewVersion and isForced turn the integer flags into Booleans by
 * comparing them with 1, so 0 or any other value reads as false.
 */
package com.solterix.spring.beta.biz.mdata.bean

class BnV1Update {
    /**
     * id: "13",
     * is_upgrade: 0,
     * version_code: 14,
     * version_name: "7.5.4_build40",
     * update_log: "每台表演席能同时连接的玩家数提升为@A#12名@0；\n解决了部分情况下机台从数据上不在线的问题；\n解决了机台版本更新后平板会解绑表演席的异常问题；\n解决了手机软件发生异常后平板未保存数据的话会自动解绑的异常；\n优化了部分SPV服务器链接断开后的异常机制；",
     * download_url: "http://cache.example:9886/download/6290f3119284cce0d0506d34970ceec104b0db4f4aa236adcd9ab458e6b85859.apk",
     * html_url: "",
     * is_forced: 0
     */
    var id: String? = null
    @JvmField
    var is_upgrade: Int = 0
    var version_code: Int = 0
    var version_name: String? = null
    var update_log: String? = null
    var download_url: String? = null
    var html_url: String? = null
    @JvmField
    var is_forced: Int = 0

    fun hasNewVersion() = is_upgrade == 1
    /**
     * A forced update is read independently of is_upgrade, so the two checks can disagree if the
     * values conflict.
     */
    fun isForced() = is_forced == 1
}
