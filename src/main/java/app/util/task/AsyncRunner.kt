/*
 * Runs task.run on AsyncTask's shared thread pool, then hands its result to task.callback in
 * onPostExecute. Because executeOnExecutor is used, tasks may run in parallel rather than one
 * after another.
 */
package app.util.task

import android.os.AsyncTask

/**
 * 异步任务处理：请一定放在UI线程中调用
 *
 */
object AsyncRunner {
    interface BackgroundTask<R> {
        fun run(): R
        fun callback(result: R)
    }

    @JvmStatic
    fun <R> execute(task: BackgroundTask<R>) {
        object : AsyncTask<Any, Any, R>() {
            override fun doInBackground(vararg params: Any): R {
                return task.run()
            }

            override fun onPostExecute(result: R) {
                task.callback(result)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

}
