/*
 * Stores the running application in a static field during onCreate; getInstance throws if called
 * before that point.
 */
package com.solterix.core.app

import android.app.Application

open class CoreApplication : Application() {

    companion object {
        private var instance : CoreApplication? = null
        @JvmStatic
        fun getInstance() : CoreApplication {
            return instance!!
        }
    }

    override fun onCreate() {
        super.onCreate();
        instance = this
    }
}
