package com.solterix.spring.beta.upgrade

import com.solterix.spring.beta.biz.activity.v2.AcV2GamePreStart
import com.solterix.spring.beta.biz.fragment.v2.AccountFragment
import com.solterix.spring.beta.biz.fragment.v2.DeviceCenterFragment
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo
import app.util.StringUtils as Cnv
import app.cache.PrefsFactory

class ServerEventHandler {

    companion object {

        fun dispatch(verCodeOld: Int, verCodeCur: Int): Boolean {
            when (verCodeCur) {
                320 -> {
                    PrefsFactory.corePrefs().clearFirstTimeLaunch(AccountFragment.EMPTY_STRING)
                }
                315 -> {
                    PrefsFactory.corePrefs().markFirstTimeLaunch(AccountFragment.EMPTY_STRING)
                }
                317 -> {
                    PrefsFactory.corePrefs().markFirstTimeLaunch(AcV2GamePreStart.TAG)
                }
                308 -> {
                    PrefsFactory.corePrefs().markFirstTimeLaunch(DeviceCenterFragment.TAG)
                }
                310 -> {
                    PrefsFactory.corePrefs().markFirstTimeLaunch(DeviceCenterFragment.TAG, AccountFragment.EMPTY_STRING)
                }
                300 -> {
                    if (!Cnv.isAllEmpty()) {
                        val info = BnAccountInfo()
                        info.setMobile(PrefsFactory.accountPrefs().getAccountMobile())
                        info.token = PrefsFactory.accountPrefs().getToken()
                        info.user_id = PrefsFactory.accountPrefs().getUid()
                        PrefsFactory.accountPrefs().saveAccount(info)
                    }
                }
            }
            return false
        }
    }
}
