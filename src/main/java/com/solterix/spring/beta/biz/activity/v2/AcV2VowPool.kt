/*
 * Hosts a VowPoolFragment for a pool type and picks the screen title from that type: type 0 gets
 * the vow pool title, while any other value, or null, gets the coming-soon string.
 */
package com.solterix.spring.beta.biz.activity.v2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import app.device.list.VowPoolFragment
import app.ui.activity.BaseFragmentActivity
import com.solterix.ypfree.R

/**
 * The pool type travels in a companion field and in the intent, so launch must set it before
 * startActivity.
 */
class AcV2VowPool : BaseFragmentActivity() {

    override fun getTitleText(): String {
        return if (poolType == 0) {
            resources.getString(R.string.vow_pool_title)
        } else {
            resources.getString(R.string.vow_pool_wish_assist_coming_soon)
        }
    }

    override fun createFragment(): Fragment {
        // Throws if poolType is still null, that is, if neither launch nor the intent extra set
        // it.
        return VowPoolFragment(poolType!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are also handed to the current fragment, which may be null.
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Copying the extra into poolType before super.onCreate lets a recreated activity restore
        // the type even if the companion field was reset along with the process.
        if (intent.hasExtra(EXTRA_POOL_TYPE)) {
            setPoolTypeValue(intent.getIntExtra(EXTRA_POOL_TYPE, 0))
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vow_pool)
    }


    companion object {

        private const val EXTRA_POOL_TYPE = "pool_type"

        var poolType: Int? = null

        fun setPoolTypeValue(integer: Int?) {
            poolType = integer
        }

        @JvmStatic
        fun start(activity: Activity, type: Int) {
            launch(activity, type)
        }

        fun launch(act: Activity, type: Int) {
            setPoolTypeValue(type)
            act.startActivity(Intent(act, AcV2VowPool::class.java).putExtra(EXTRA_POOL_TYPE, type))
        }
    }

}
