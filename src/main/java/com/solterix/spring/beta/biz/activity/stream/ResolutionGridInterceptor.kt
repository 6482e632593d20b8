package com.solterix.spring.beta.biz.activity.stream

import com.solterix.spring.beta.common.c_view.CvLabelGrid
import com.solterix.spring.beta.content.YWifiMonitor
import com.solterix.spring.beta.content.cache.CacheFactory
import com.solterix.spring.beta.service.biz.UT

object ResolutionGridInterceptor : CvLabelGrid.OnLabelClickInterceptor {
    override fun intercept(position: Int, fromPrimary: Boolean): Boolean {
        if (!YWifiMonitor.getInstance().isUsingWifi()) {
            val clear = CacheFactory.getBehaviorCache().isHighResConfirmed()
            if (clear) return false
            when (position) {
                0 -> UT.StreamEvents.trackHighResRequiredEmpty()
                1 -> UT.StreamEvents.trackHighResRequired()
                2 -> UT.StreamEvents.trackUltraClearRequired()
            }
        }
        return false
    }
}
