/*
 * Applies one-off data steps for each version code crossed in an upgrade. Step 300 copies stored
 * account fields into a saved account record; later steps set or clear screen first-launch flags;
 * codes without a branch do nothing.
 */
package app.sync

import app.cache.PrefsFactory
import app.common.AccountDelegate
import app.device.list.AccountFragment
import app.device.list.DeviceCenterFragment
import app.util.StringUtils
import com.solterix.spring.beta.biz.activity.v2.AcV2GamePreStart
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo

/**
 * 版本事件分发器 — 根据版本号执行相应的数据迁移
 */
object EventDispatcher {

    /**
     * Runs, in order, the step of every code above from up to to, so upgrading from 300 to 312
     * runs the steps for 308 and 310. The result is always false.
     */
    fun handleCode(from: Int, to: Int): Boolean {
        // The range is empty when to is not above from, so nothing runs; from itself is excluded.
        for (code in from + 1..to) when (code) {
            300 -> {
                // Copies only when a token is present.
                if (!StringUtils.isEmpty(AccountDelegate.getToken2())) {
                    val info = BnAccountInfo()
                    info.setMobile(PrefsFactory.accountPrefs().getAccountMobile())
                    info.setToken(PrefsFactory.accountPrefs().getToken())
                    info.setUser_id(PrefsFactory.accountPrefs().getUid())
                    PrefsFactory.accountPrefs().saveAccount(info)
                }
            }
            308 -> {
                PrefsFactory.corePrefs().markFirstTimeLaunch(DeviceCenterFragment.TAG)
            }
            310 -> {
                PrefsFactory.corePrefs().markFirstTimeLaunch(
                    DeviceCenterFragment.TAG,
                    AccountFragment.TAG
                )
            }
            315 -> {
                PrefsFactory.corePrefs().markFirstTimeLaunch(AccountFragment.TAG)
            }
            317 -> {
                PrefsFactory.corePrefs().markFirstTimeLaunch(AcV2GamePreStart.TAG)
            }
            // Later steps win: 309 to 320 marks the account flag at 310 and 315, then clears it.
            320 -> {
                PrefsFactory.corePrefs().clearFirstTimeLaunch(AccountFragment.TAG)
            }
        }
        return false
    }
}
