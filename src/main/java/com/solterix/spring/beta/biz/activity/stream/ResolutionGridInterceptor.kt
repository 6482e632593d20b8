/*
 * Intercepts resolution label clicks: when Wi-Fi is inactive and isStream4gIgnored is false, it
 * calls the UT.StreamEvents method that matches positions 0 to 2.
 */
package com.solterix.spring.beta.biz.activity.stream

import com.solterix.spring.beta.common.c_view.CvLabelGrid
import com.solterix.spring.beta.content.YWifiMonitor
import app.cache.PrefsFactory
import com.solterix.spring.beta.service.biz.UT

object ResolutionGridInterceptor : CvLabelGrid.OnLabelClickInterceptor {
    override fun intercept(position: Int, fromPrimary: Boolean): Boolean {
        if (!YWifiMonitor.instance.isWifiActive) {
            val clear = PrefsFactory.behaviorPrefs().isStream4gIgnored
            if (clear) return false
            // Positions other than 0, 1 or 2 make no call.
            when (position) {
                0 -> UT.StreamEvents.selectSdResolution()
                1 -> UT.StreamEvents.selectHdResolution()
                2 -> UT.StreamEvents.selectUltraClearResolution()
            }
        }
        // Returns false on every path, including when Wi-Fi is active.
        return false
    }
}
