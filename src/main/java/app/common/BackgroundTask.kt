/*
 * Runs a Runnable off the main thread: runInBackground hands it to one shared TaskLauncher, which
 * wraps it in a new AsyncTask.
 */
package app.common

import android.os.AsyncTask

class BackgroundTask private constructor(
    private val task:Runnable
) : AsyncTask<Void, Void, Void>() {
    override fun doInBackground(vararg params: Void?): Void? {
        task.run()
        return null
    }

    class TaskLauncher {
        fun execute(task: Runnable) {
            val bgTask = BackgroundTask(task)
            // The thread pool executor lets several tasks run in parallel rather than one after
            // another.
            bgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    companion object {
        private val launcher = TaskLauncher()

        @JvmStatic
        fun runInBackground(runnable: Runnable) {
            launcher.execute(runnable)
        }
    }
}
