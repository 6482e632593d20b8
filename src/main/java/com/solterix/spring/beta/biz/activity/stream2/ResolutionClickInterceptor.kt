package com.solterix.spring.beta.biz.activity.stream2

import com.solterix.spring.beta.common.c_view.CvLabelGrid
import com.solterix.spring.beta.content.YWifiMonitor
import com.solterix.spring.beta.content.cache.CacheFactory
import com.solterix.spring.beta.service.biz.UT

object ResolutionClickInterceptor : CvLabelGrid.OnLabelClickInterceptor {
    override fun intercept(position: Int, checked: Boolean): Boolean {
        if (YWifiMonitor.getInstance().isWifiConnected) {
            return false
        }
        if (CacheFactory.getBehaviorCache().isStream4gIgnored) {
            return false
        }

        when (position) {
            0 -> {
                UT.StreamEvents.trackHighResRequiredEmpty()
            }
            1 -> {
                UT.StreamEvents.trackHighResRequired()
            }
            2 -> {
                UT.StreamEvents.trackUltraClearRequired()
            }
        }

        return false
    }

}
