/*
 * Records a stream event for a resolution label click, but only when Wi-Fi is not active and the
 * isStream4gIgnored preference is off. Every path returns false.
 */
package com.solterix.spring.beta.biz.activity.stream2

import com.solterix.spring.beta.common.c_view.CvLabelGrid
import com.solterix.spring.beta.content.YWifiMonitor
import app.cache.PrefsFactory
import com.solterix.spring.beta.service.biz.UT

object ResolutionClickInterceptor : CvLabelGrid.OnLabelClickInterceptor {
    override fun intercept(position: Int, checked: Boolean): Boolean {
        if (YWifiMonitor.instance.isWifiActive) {
            return false
        }
        if (PrefsFactory.behaviorPrefs().isStream4gIgnored) {
            return false
        }

        // Positions 0, 1 and 2 each map to one event; any other position records nothing.
        when (position) {
            0 -> {
                UT.StreamEvents.selectSdResolution()
            }
            1 -> {
                UT.StreamEvents.selectHdResolution()
            }
            2 -> {
                UT.StreamEvents.selectUltraClearResolution()
            }
        }

        // The same value as the early returns, whatever the position or network state.
        return false
    }

}
