package com.solterix.spring.beta.upgrade

import com.solterix.spring.beta.content.channel.AppInfo
import com.solterix.spring.beta.content.prefs.SpCon

class VersionUpgrader {

    companion object {

        @JvmStatic
        fun upgradeIfNeeded(): Boolean {
            val cache = SpCon.app()
            val verCodeOld = cache.getVersionCode()
            val verCodeCur = AppInfo.getVersionCode()

            var flag = false
            if (verCodeOld < verCodeCur) {
                flag = ServerEventHandler.dispatch(verCodeOld, verCodeCur)
                SpCon.app().setVersionCode(verCodeCur)
            }
            return flag
        }
    }

}
