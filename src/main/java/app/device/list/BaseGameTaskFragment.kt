/*
 * Lists the game tasks of one device and handles the start, remove and detail buttons on each task
 * row. fetchTasks requests the task index through GameTaskApi. TaskLoadCallback then either
 * replaces the list through the base handler or updates the rows already shown. Each button path
 * disables the view first and ends by re-enabling it after a delay. Start success, and remove
 * success unless shouldReloadAfterRemove is true, refetch the device through DeviceManager before
 * reloading. The device field is shared by all paths and is first read from the "DEVID" argument
 * in onCreate.
 */
package app.device.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.api.GameTaskApi
import app.core2.ToastApp
import app.device.delegate.DeviceManager
import app.ui.holder.LayoutTyped
import com.solterix.spring.beta.biz.activity.v2.AcV2GameTaskDetail
import com.solterix.spring.beta.biz.fragment.v2.AbsFmV2RecyclerBase
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameTask
import com.solterix.ypfree.R
import app.common.RequestCallback
import app.data.callback.ActionCallback
import app.data.callback.ErrorCallback
import app.util.StringUtils
import app.util.ToastUtils

abstract class BaseGameTaskFragment : AbsFmV2RecyclerBase() {
    /**
     * Null until onCreate or reloadWithDevice sets it; while null, fetchTasks sends nothing and
     * clicks only re-enable the button.
     */
    protected var device: BnV2Device? = null

    /**
     * Event ids passed to onTaskButtonClick; any other id only re-enables the button.
     */
    interface TaskEventListener {
        fun onTaskEvent(view: View, item: MdV2GameTask, eventId: Int)

        companion object {
            const val EVENT_START = 0
            const val EVENT_DETAIL = 1
            const val EVENT_REMOVE = 2
        }
    }

    /**
     * Progress is shown only when both tryShowProgress and showLoading are true, and
     * TaskLoadCallback hides it under the same test, so the pair must be passed unchanged.
     * showLoading is also passed as the handler's clearOnFailure flag.
     */
    private fun fetchTasks(tryShowProgress: Boolean, showLoading: Boolean, merge: Boolean) {
        if (device == null) return
        if (tryShowProgress && showLoading) {
            showProgress()
        }
        GameTaskApi.getTaskIndex(
            device!!.game_id, device!!.deviceId,
            TaskLoadCallback(merge, tryShowProgress, showLoading, MdV2GameTask::class.java, showLoading)
        )
    }

    /**
     * Re-enables 1000 ms later rather than at once, so a quick second tap still hits a disabled
     * view.
     */
    fun reenableButton(view: View) {
        view.postDelayed(EnableViewRunnable(view), 1000)
    }

    protected fun onTaskButtonClick(view: View, item: MdV2GameTask, eventId: Int) {
        // Disabled before anything else, so a second tap cannot send a duplicate request while one
        // is pending.
        view.isEnabled = false
        val dev = device
        if (dev == null) {
            reenableButton(view)
            return
        }
        when (eventId) {
            // An offline device gets a toast and no request is sent.
            TaskEventListener.EVENT_START -> if (dev.isOnline) {
                startTask(view, item, dev)
            } else {
                // When the fragment has no activity the toast is skipped, but the button is still
                // re-enabled.
                if (activity != null) {
                    ToastUtils.show(activity, activity!!.resources
                        .getString(R.string.string_toast_fragment_fmv2superGameTasks_gamenostart))
                }
                reenableButton(view)
            }
            TaskEventListener.EVENT_REMOVE -> removeTask(view, item, dev)
            TaskEventListener.EVENT_DETAIL -> openTaskDetail(view, item, dev)
            else -> reenableButton(view)
        }
    }

    private fun startTask(view: View, item: MdV2GameTask, dev: BnV2Device) {
        showProgress()
        // The String response body is not used; success only triggers the device refetch in
        // TaskStartCallback.
        GameTaskApi.completeTask(dev.game_id, item.task_id, dev.deviceId, TaskStartCallback(view, dev, String::class.java))
    }

    private fun removeTask(view: View, item: MdV2GameTask, dev: BnV2Device) {
        showProgress()
        GameTaskApi.removeTask(
            dev.game_id, item.task_id, item.task_name, dev.deviceId, item.isMultiple,
            TaskRemoveCallback(dev, view)
        )
    }

    protected open fun openTaskDetail(view: View, item: MdV2GameTask, dev: BnV2Device) {
        AcV2GameTaskDetail.launch(this, dev.deviceId, item.task_id.toString(), item.task_name, item.isAdded)
        // Re-enabled right after launching, because no request is pending on this path.
        reenableButton(view)
    }

    @Suppress("UNCHECKED_CAST")
    protected open fun asTaskItems(events: MutableList<out MdV2GameTask>): List<LayoutTyped> = events as List<LayoutTyped>

    open fun refreshList() {
        loadFirstPage()
    }

    fun reloadWithDevice(dev: BnV2Device?, tryShowProgress: Boolean, merge: Boolean) {
        // The device swap and the fetch run in one runnable, so the fetch always uses the device
        // set just before it.
        runOrQueue(Runnable {
            device = dev
            fetchTasks(tryShowProgress, true, merge)
        })
    }

    fun reloadDevice(dev: BnV2Device, lazy: Boolean) {
        // tryShowProgress is false, so no progress is shown even though fetchTasks gets
        // showLoading true; lazy becomes the merge flag.
        reloadWithDevice(dev, false, lazy)
    }

    override fun isLoadMoreEnabled(): Boolean = false

    override fun isRefreshEnabled(): Boolean = false

    /**
     * Paging is off and the whole index comes in one request, so pageIndex and pageSize are
     * ignored.
     */
    override fun fetchPage(pageIndex: Int, pageSize: Int, showLoading: Boolean) {
        fetchTasks(true, showLoading, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 101 reloads from the first page; 820 with RESULT_OK calls loadPendingIfRequested, any
        // other result merges fresh state without progress.
        if (requestCode == 101) {
            loadFirstPage()
        } else if (requestCode == 820) {
            if (resultCode == Activity.RESULT_OK) {
                loadPendingIfRequested()
            } else {
                fetchTasks(false, true, true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment has no arguments.
        device = DeviceManager.getDeviceById(arguments!!.getString("DEVID"))
    }

    /**
     * False by default: a successful remove refetches the device before finishRemove; true skips
     * that refetch.
     */
    protected open fun shouldReloadAfterRemove(): Boolean = false

    private class EnableViewRunnable(private val view: View) : Runnable {
        override fun run() {
            view.isEnabled = true
        }
    }

    private inner class TaskLoadCallback(private val merge: Boolean, private val tryShowProgress: Boolean, private val showLoading: Boolean,
                                         clazz: Class<MdV2GameTask>, clearOnFailure: Boolean) :
            AbsFmV2RecyclerBase.ListHandler<MdV2GameTask>(clazz, clearOnFailure) {

        override fun onSuccess(items: MutableList<MdV2GameTask>) {
            // Rows are matched by task_id, and each shown row merges the first loaded entry with
            // that id. Loaded tasks without a row are not added, and rows missing from the
            // response stay as they are. Example: shown 1,2 and loaded 2,3 updates row 2, ignores
            // 3 and leaves 1.
            if (merge) {
                // Merge the fresh task state into the tasks already shown
                val adapter = adapter
                val currentList = adapter.items
                for (item in currentList) {
                    if (item !is MdV2GameTask) continue
                    val content = item
                    @Suppress("UNCHECKED_CAST")
                    for (loaded in items as List<MdV2GameTask>) {
                        if (StringUtils.isEqual(loaded.task_id, content.task_id)) {
                            content.merge(loaded)
                            break
                        }
                    }
                }
                notifyAdapterChanged()
                hideLoadingIfNeeded()
            } else {
                // Replace path; the base handler builds rows through toItems, which also hides
                // progress.
                super.onSuccess(items)
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun toItems(items: MutableList<MdV2GameTask>): List<LayoutTyped> {
            hideLoadingIfNeeded()
            return asTaskItems(items as MutableList<out MdV2GameTask>)
        }

        private fun hideLoadingIfNeeded() {
            if (tryShowProgress && showLoading) {
                hideProgress()
            }
        }

        override fun onFailure(e: Exception, statusCode: Int, errorMsg: String) {
            super.onFailure(e, statusCode, errorMsg)
            // Shows the server message after the base handler's failure handling, then hides
            // progress.
            ToastUtils.show(activity, errorMsg)
            hideLoadingIfNeeded()
        }
    }

    private inner class TaskStartCallback(private val view: View, private val device: BnV2Device, clazz: Class<String>) :
        ErrorCallback<String>(clazz) {

        override fun onFailure(e: Exception, code: Int, msg: String) {
            ToastUtils.show(activity, msg)
            reenableButton(view)
            hideProgress()
        }

        override fun onResponse(rsp: String) {
            // Refreshes the device's state before the task list reloads; either outcome re-enables
            // the button and hides progress, but only success reloads.
            DeviceManager.fetchDevices(TaskStartDeviceCallback(), device.deviceId)
        }

        private fun finishAndRefresh() {
            reenableButton(view)
            hideProgress()
            refreshList()
        }

        private inner class TaskStartDeviceCallback : RequestCallback<List<BnV2Device>> {
            override fun onFailure(e: Exception, code: Int, msg: String) {
                this@TaskStartCallback.showTaskError(msg)
            }

            override fun onSuccess(data: List<BnV2Device>) {
                this@TaskStartCallback.finishAndRefresh()
            }
        }

        private fun showTaskError(msg: String) {
            ToastUtils.show(activity, msg)
            reenableButton(view)
            hideProgress()
        }
    }

    private inner class TaskRemoveCallback(
        private val device: BnV2Device,
        private val view: View
    ) : ActionCallback() {

        override fun onFailure(e: Exception, statusCode: Int, errorMsg: String) {
            handleRemoveError(errorMsg)
        }

        /**
         * Both success paths end in finishRemove, which reloads from the first page.
         */
        override fun onSuccess() {
            if (shouldReloadAfterRemove()) {
                finishRemove()
            } else {
                DeviceManager.fetchDevices(TaskRemoveDeviceCallback(), device.deviceId)
            }
        }

        private fun finishRemove() {
            ToastApp.showResToast(R.string.task_del_to_queue)
            reenableButton(view)
            loadFirstPage()
            hideProgress()
        }

        private inner class TaskRemoveDeviceCallback : RequestCallback<List<BnV2Device>> {
            override fun onFailure(e: Exception, code: Int, msg: String) {
                handleRemoveError(msg)
            }

            override fun onSuccess(data: List<BnV2Device>) {
                this@TaskRemoveCallback.finishRemove()
            }
        }

        private fun handleRemoveError(msg: String?) {
            // A null or empty message shows no toast, but the button and progress are still reset.
            if (!StringUtils.isEmpty(msg)) {
                ToastApp.showToast(msg)
            }
            reenableButton(view)
            hideProgress()
        }
    }
}
