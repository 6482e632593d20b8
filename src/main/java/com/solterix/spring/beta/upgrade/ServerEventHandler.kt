package com.solterix.spring.beta.upgrade

import com.solterix.spring.beta.biz.activity.v2.AcV2GamePreStart
import com.solterix.spring.beta.biz.fragment.v2.AccountFragment
import com.solterix.spring.beta.biz.fragment.v2.DeviceCenterFragment
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo
import com.solterix.spring.beta.common.utils.Cnv
import com.solterix.spring.beta.content.prefs.SpCon

class ServerEventHandler {

    companion object {

        fun dispatch(verCodeOld: Int, verCodeCur: Int): Boolean {
            when (verCodeCur) {
                320 -> {
                    SpCon.app().clearKey(AccountFragment.EMPTY_STRING)
                }
                315 -> {
                    SpCon.app().clearKeys(AccountFragment.EMPTY_STRING)
                }
                317 -> {
                    SpCon.app().clearKeys(AcV2GamePreStart.TAG)
                }
                308 -> {
                    SpCon.app().clearKeys(DeviceCenterFragment.TAG)
                }
                310 -> {
                    SpCon.app().clearKeys(DeviceCenterFragment.TAG, AccountFragment.EMPTY_STRING)
                }
                300 -> {
                    if (!Cnv.isAllEmpty()) {
                        val info = BnAccountInfo()
                        info.setMobile(SpCon.account().getMobile())
                        info.token = SpCon.account().getToken()
                        info.user_id = SpCon.account().getUserId()
                        SpCon.account().save(info)
                    }
                }
            }
            return false
        }
    }
}
