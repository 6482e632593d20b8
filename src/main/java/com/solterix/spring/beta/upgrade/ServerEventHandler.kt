/*
 * Runs one-time data migrations keyed by version code: dispatch walks every code after the old
 * version up to the current one, in ascending order, and applies the step tied to each code it
 * passes.
 */
package com.solterix.spring.beta.upgrade

import com.solterix.spring.beta.biz.activity.v2.AcV2GamePreStart
import app.device.list.AccountFragment
import app.device.list.DeviceCenterFragment
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo
import app.util.StringUtils as Cnv
import app.cache.PrefsFactory

class ServerEventHandler {

    companion object {

        fun dispatch(verCodeOld: Int, verCodeCur: Int): Boolean {
            // Order follows the range, not the branches: from 305 to 320 it runs 308, 310, 315,
            // 317 and then 320, which clears what 315 marked; an old code equal to or above the
            // current one runs nothing.
            for (code in verCodeOld + 1..verCodeCur) when (code) {
                320 -> {
                    PrefsFactory.corePrefs().clearFirstTimeLaunch(AccountFragment.TAG)
                }
                315 -> {
                    PrefsFactory.corePrefs().markFirstTimeLaunch(AccountFragment.TAG)
                }
                317 -> {
                    PrefsFactory.corePrefs().markFirstTimeLaunch(AcV2GamePreStart.TAG)
                }
                308 -> {
                    PrefsFactory.corePrefs().markFirstTimeLaunch(DeviceCenterFragment.TAG)
                }
                310 -> {
                    PrefsFactory.corePrefs().markFirstTimeLaunch(DeviceCenterFragment.TAG, AccountFragment.TAG)
                }
                300 -> {
                    // Re-saves the stored mobile, token and uid as one BnAccountInfo through
                    // saveAccount.
                    if (!Cnv.isAllEmpty(PrefsFactory.accountPrefs().getAccountMobile(), PrefsFactory.accountPrefs().getToken(), PrefsFactory.accountPrefs().getUid())) {
                        val info = BnAccountInfo()
                        info.setMobile(PrefsFactory.accountPrefs().getAccountMobile())
                        info.token = PrefsFactory.accountPrefs().getToken()
                        info.user_id = PrefsFactory.accountPrefs().getUid()
                        PrefsFactory.accountPrefs().saveAccount(info)
                    }
                }
            }
            // Always false, whatever ran.
            return false
        }
    }
}
