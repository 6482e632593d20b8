/*
 * Keeps a static reference to the running Application, set in onCreate, for other code to reach.
 */
package app.core

import android.app.Application

/**
 * 自定义 Application 基类
 */
open class MainApp : Application() {

    companion object {
        private var instance: MainApp? = null

        @JvmStatic
        fun getInstance(): MainApp? = instance

        @JvmStatic
        fun requireInstance(): MainApp {
            // Throws before onCreate runs.
            return getInstance()!!
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }
}
