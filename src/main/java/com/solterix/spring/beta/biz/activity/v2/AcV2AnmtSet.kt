/*
 * Web-style activity hosting an AnnouncementFragment built from the intent extras, which must be
 * non-null; the fragment is kept so that finish can call its onBeforeFinish first.
 */
package com.solterix.spring.beta.biz.activity.v2

import android.support.v4.app.Fragment
import app.device.list.AnnouncementFragment

class AcV2AnmtSet : AcV2SimpleWeb() {

    private var fragment: AnnouncementFragment? = null
    override fun finish() {
        fragment?.onBeforeFinish()
        super.finish()
    }

    override fun createFragment(): Fragment {
        val arguments = intent.extras!!
        fragment = AnnouncementFragment.newInstance(arguments)
        return fragment!!
    }
}
