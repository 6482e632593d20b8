/*
 * Web-style activity, with no navigation bar and no gradient status bar, that hosts a
 * FileChooserFragment built from the intent extras, which must be non-null.
 */
package com.solterix.spring.beta.biz.activity.v2

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import app.device.list.AnnouncementFragment
import app.device.list.FileChooserFragment

class AcV2ContactUsService : AcV2SimpleWeb() {

    private var fragment: AnnouncementFragment? = null

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // Window.statusBarColor exists only from API 21, so older devices keep the default status
        // bar colour.
        if (Build.VERSION.SDK_INT >= 21) {
            val window = window
            val STATUS_BAR_COLOR = "#298EE8"
            window.statusBarColor = Color.parseColor(STATUS_BAR_COLOR)
        }
    }

    override fun finish() {
        fragment?.onBeforeFinish()
        super.finish()
    }

    override fun createFragment(): Fragment {
        val arguments = intent.extras!!
        return FileChooserFragment.newInstance(arguments)
    }

    /**
     * Returning null leaves this screen without a navigation bar.
     */
    override fun createNaviBar(): View? {
        return null
    }

    override fun useGradientStatusBar(): Boolean {
        return false
    }
}
