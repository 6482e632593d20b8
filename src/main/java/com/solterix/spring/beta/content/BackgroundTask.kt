/*
 * Runs a Runnable on AsyncTask's shared thread pool, so tasks submitted together may run in
 * parallel; nothing is returned to the caller.
 */
package com.solterix.spring.beta.content

import android.os.AsyncTask

class BackgroundTask private constructor(private val task: Runnable) : AsyncTask<Void, Void, Void>() {
    override fun doInBackground(vararg params: Void?): Void? {
        task.run()
        return null
    }

    companion object {
        @JvmStatic
        fun runTask(task: Runnable) {
            BackgroundTask(task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }
}
