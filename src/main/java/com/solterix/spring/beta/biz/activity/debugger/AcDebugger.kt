/*
 * Activity that titles itself with the developer-options string and hosts a DebuggerFragment, both
 * supplied through BaseFragmentActivity's overrides.
 */
package com.solterix.spring.beta.biz.activity.debugger

import android.support.v4.app.Fragment
import app.ui.activity.BaseFragmentActivity
import app.ui.fragment.debugger.DebuggerFragment
import com.solterix.ypfree.R

class AcDebugger : BaseFragmentActivity() {

    override fun getTitleText(): String {
        return getString(R.string.string_title_setting_developer_options)
    }

    override fun createFragment(): Fragment {
        return DebuggerFragment()
    }

}
