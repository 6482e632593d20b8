/*
 * Runs migrations only when the version code rose above the stored previous one, then stores the
 * new code so they run once; a downgrade changes nothing and returns false.
 */
package com.solterix.spring.beta.upgrade

import app.env.Environment2
import app.cache.PrefsFactory

class VersionUpgrader {

    companion object {

        @JvmStatic
        fun upgradeIfNeeded(): Boolean {
            val cache = PrefsFactory.corePrefs()
            val verCodeOld = cache.getPreviousVersionCode()
            val verCodeCur = Environment2.getVersionCode()

            var flag = false
            if (verCodeOld < verCodeCur) {
                flag = ServerEventHandler.dispatch(verCodeOld, verCodeCur)
                PrefsFactory.corePrefs().setPreviousVersionCode(verCodeCur)
            }
            return flag
        }
    }

}
