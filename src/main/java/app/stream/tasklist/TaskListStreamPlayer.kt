/*
 * Adds a task list panel and a sub-task panel on top of a game stream player activity. Loading
 * runs in BackgroundTask: it reads a device id from the intent and looks the device up. If the
 * device is offline, it requests the device's status and fetches it again, then hands startStream
 * to post2, which stores the device and opens the connection. The inner Controller holds the
 * show/hide flags for both panels and the fragments that the factory methods return by tag. It
 * also keeps the landscape and portrait finish-offline checkboxes matched to the server value.
 */
package app.stream.tasklist

import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import app.common.AccountDelegate
import app.common.BackgroundTask
import app.common.CheckBoxUtil
import app.common.FragmentFactory
import app.common.ResultCallback
import app.data.callback.ActionCallback
import app.data.callback.ApiResponse
import app.device.delegate.DeviceLauncher
import app.device.delegate.DeviceManager
import app.device.list.GameSubTaskFragment
import app.device.list.TaskFragment
import com.solterix.spring.ui.view.MoreTextView
import app.util.StringUtils
import app.util.ToastUtils
import com.solterix.ypfree.R
import com.solterix.spring.beta.biz.activity.stream.AcGameStreamPlayer
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameStartEntity
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameTask
import com.solterix.spring.beta.content.YpStreamResolutionLevelCompat
import com.solterix.spring.beta.service.biz.UT

/**
 * Add special feature for [AcGameStreamPlayer]
 *
 * - Task list
 */
abstract class TaskListStreamPlayer : AcGameStreamPlayer(), FragmentFactory {

    /**
     * The device the stream was started for, null until startStream runs; its ids feed the task
     * fragments and its flags decide isTaskListAvailable.
     */
    private var device: BnV2Device? = null
    /**
     * Stops loadDeviceFromIntent from starting a second load while one is running;
     * resetLoadingState clears it once the background work ends, whether it succeeded or failed.
     */
    private var loading: Boolean = false

    private val controller = Controller()

    override fun hidePanelIfShown(): Boolean {
        // The base panels are tried first, then the task list, then the sub-task list; because of
        // the short-circuit ||, each call hides at most one controller panel, and hiding the
        // sub-task list with silent=true reopens the task list.
        return super.hidePanelIfShown() || controller.run { hideTaskList() || hideSubTaskList(silent = true) }
    }

    override fun onStreamNeeded() {
        loadDeviceFromIntent()
    }

    override fun onPostSetup() {
        controller.resizeContainers()
    }

    override fun onStreamStopped() {
        // Once the stream stops, the stored device's server info is swapped for a fresh ServerInfo
        // instance.
        device?.serverInfo = BnV2Device.ServerInfo()
    }

    override fun onResolutionChanged(desc: YpStreamResolutionLevelCompat.ResolutionEntry) {
        controller.updateResolution(desc)
    }

    override fun onResolutionPanelToggled(isVisible: Boolean) {
        // Opening the resolution panel hides the task list and clears its flag; closing the panel
        // only sets the root gone and leaves taskListShown as it is.
        if (isVisible) {
            controller.hideTaskList()
        } else {
            goneByIds(R.id.layout_task_list_root)
        }
    }

    /**
     * The three subclass hooks are called on the background thread of loadDeviceFromIntent; a null
     * or unsuccessful response from requestDeviceStatus ends the load with an error.
     */
    abstract fun findDeviceById(devId: String): BnV2Device?

    abstract fun fetchDeviceById(devId: String): BnV2Device?

    abstract fun requestDeviceStatus(device: BnV2Device): ApiResponse<*>?

    fun getDeviceIdOrEmpty(): String {
        // Returns an empty string until startStream has set a device.
        return device?.deviceId ?: ""
    }

    fun getGameIdOrEmpty(): String {
        return device?.game_id ?: ""
    }

    override fun hasFragmentSupport(): Boolean {
        return false
    }

    override fun createFragment(tag: String?): Fragment? {
        return controller.getFragmentForTag(tag)
    }

    /**
     * Maps a fragment tag to the container view id it goes in; this compares "FmV2GameTasks"
     * case-sensitively, while getFragmentForTag ignores case.
     */
    override fun getTabIndex(tag: String?): Int {
        return when {
            StringUtils.isEqual(tag, "FmV2GameTasks") -> R.id.task_list_container
            StringUtils.isEqual(tag, GameSubTaskFragment.TAG) -> R.id.sub_task_container
            // No container for other tags
            else -> 0
        }
    }

    fun getController(): Controller {
        return controller
    }

    /**
     * Only brings the finish-offline checkboxes in line with the given device; the stored device
     * field stays unchanged.
     */
    fun updateDeviceState(device: BnV2Device) {
        controller.syncFinishOffline(device)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.button_resolution_task_list_land, R.id.button_resolution_task_list_port -> resolutionController.showResolutionPanel()
            R.id.button_close_sub_task_list -> controller.hideSubTaskList(silent = true)
            R.id.button_commit_sub_tasks -> controller.commitSubTasks()
            R.id.sub_task_container_root -> controller.hideSubTaskList(silent = false)
            R.id.layout_task_resolution_root -> resolutionController.hideResolutionPanel()
            R.id.button_close_activity_task_list_land, R.id.layout_task_list_root -> {
                controller.hideTaskList()
                // Both ids hide the list but report different events: the close button counts as a
                // back close, a tap on the root as a touch close.
                if (v.id != R.id.layout_task_list_root) {
                    UT.StreamEvents.closeTaskListByBack()
                } else {
                    UT.StreamEvents.closeTaskListByTouch()
                }
            }
            else -> {}
        }
    }

    /**
     * The task list and sub-task option layouts placed over the stream.
     */
    override val overlayLayoutIds: Array<Int>?
        get() = arrayOf(R.layout.include_v2_stream_task_list, R.layout.include_v2_stream_sub_task_options)

    fun isTaskListAvailable(): Boolean {
        // True only when a device is set, its task flag is open and AccountDelegate reports
        // support; a null device gives false.
        return device?.let { it.isTaskOpen && AccountDelegate.isSupported() } ?: false
    }

    fun startStream(device: BnV2Device) {
        // The device is stored first, so from here on getDeviceIdOrEmpty and getGameIdOrEmpty
        // return its ids.
        this.device = device
        setFragmentFactory(this@TaskListStreamPlayer)
        // The start entity is built from the device's server ip, port, verify value and audio
        // track config.
        initStreamClient(device, BnV2GameStartEntity(
                device.server_ip,
                device.server_port,
                device.wap_verify,
                device.audioTrackConfig))
        startStreamConnection()
    }

    fun loadDeviceFromIntent() {
        // Check-and-set on the flag: a call made while a load is in progress returns at once.
        if (!loading) {
            loading = true
        } else {
            return
        }

        BackgroundTask.runInBackground(Runnable {
            // A missing or empty DEVID extra goes to the else branch and ends in the fallback
            // error.
            val deviceId = intent.getStringExtra("DEVID")
            // Device model loaded from server
            var deviceLoaded: BnV2Device? = null
            try {
                if (!StringUtils.isEmpty(deviceId)) {
                    deviceLoaded = findDeviceById(deviceId)
                    if (deviceLoaded == null) {
                        // throwUnchecked returns Nothing, which the smart casts after it rely on,
                        // so each call here leaves the try and goes to the catch.
                        throwUnchecked()
                    }
                    // The checkboxes are synced from this first lookup, even when the device later
                    // turns out to be offline.
                    post2 {
                        updateDeviceState(deviceLoaded!!)
                    }
                    if (!deviceLoaded.isOnline) {
                        val response = requestDeviceStatus(deviceLoaded)
                        // A null or failed status response aborts with its message; an empty
                        // message falls back to the generic text.
                        if (response == null || !response.isSuccess) {
                            throwUnchecked(StringUtils.nullToEmpty(response?.msg))
                        }
                        // Reload device info
                        deviceLoaded = fetchDeviceById(deviceId)
                    }
                    if (deviceLoaded == null) {
                        throwUnchecked()
                    }
                    // If the device fetched again is still offline, no stream starts and no error
                    // is shown; only the loading flag is reset.
                    if (deviceLoaded.isOnline) {
                        post2 {
                            startStream(deviceLoaded)
                        }
                    }
                } else {
                    throwUnchecked()
                }
            } catch (e: Exception) {
                // The error appears after 1000 ms. An E with a non-empty msg shows
                // that text, and anything else shows the generic message.
                postDelayed2(1000) {
                    loadingController.showError(if (e is AcGameStreamPlayer.E && !StringUtils.isEmpty(e.msg))
                        e.msg else "数据加载失败")
                }
            }
            // Posted on both paths, so a later onStreamNeeded can load again; it is queued right
            // away, while the error waits 1000 ms.
            post2 {
                resetLoadingState()
            }
        })
    }

    fun resetLoadingState() {
        loading = false
    }

    /**
     * Keeps panel state for the activity; the two flags decide whether the show and hide calls do
     * anything, and each hide method returns true only when it changed something.
     */
    inner class Controller {

        private var taskListShown = false
        private var subTaskShown = false

        /**
         * Kept so that task clicks reuse one sub-task fragment and a commit can reload the task
         * fragment.
         */
        private var taskFragment: TaskFragment? = null
        private var subTaskFragment: GameSubTaskFragment? = null

        /**
         * Bound to one finish-offline box; a user toggle sends the new value for the current
         * device through DeviceLauncher.
         */
        private inner class FinishOfflineListener(private val box: CheckBox) : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                val deviceId = getDeviceIdOrEmpty()
                DeviceLauncher.queryDeviceState(deviceId, isChecked, FinishOfflineCallback(deviceId, isChecked))
            }

            private inner class FinishOfflineCallback(private val deviceId: String,
                                                      private val finishOffline: Boolean) : ActionCallback() {
                /**
                 * On success the device is fetched again, a toast names the new setting, and both
                 * orientation boxes are set to it.
                 */
                override fun onSuccess() {
                    DeviceManager.fetchDevicesById(deviceId)
                    ToastUtils.showRes(this@TaskListStreamPlayer,
                            if (finishOffline) R.string.string_toast_device_finish_offline_on
                            else R.string.string_toast_device_finish_offline_off)
                    setFinishOfflineChecked(finishOffline)
                }

                override fun onFailure(e: Exception, errCode: Int, errMsg: String) {
                    ToastUtils.show(this@TaskListStreamPlayer, errMsg)
                    // Revert the box to its previous state
                    val newChecked = !finishOffline
                    // Only the box that was toggled is reverted, and it gets a fresh listener
                    // bound to that same box.
                    CheckBoxUtil.setCheckedSilently(newChecked, box, createToggleListener(box))
                }
            }
        }

        /**
         * Each call builds a new listener bound to the given box, so a later failure reverts the
         * right one.
         */
        private fun createToggleListener(box: CheckBox): CompoundButton.OnCheckedChangeListener {
            return FinishOfflineListener(box)
        }

        fun resizeContainers() {
            // Stretch both containers to the screen width
            setFullWidth(R.id.sub_task_container_wrapper)
            setFullWidth(R.id.layout_task_list)

            // Both orientation game-name labels get the same string.
            setTextResByIds(R.string.string_txt_activity_gamestream_tasklink, R.id.task_list_game_name_v, R.id.task_list_game_name_h)
        }

        fun syncFinishOffline(device: BnV2Device) {
            updateFinishOffline(device.isFinishOffline)
        }

        private fun setFullWidth(containerId: Int) {
            val subTaskContainerWrapper = findViewById<View>(containerId)
            val params = subTaskContainerWrapper.layoutParams
            val dm = resources.displayMetrics
            // Uses the display width in pixels at call time; this runs from onPostSetup.
            params.width = dm.widthPixels
            subTaskContainerWrapper.layoutParams = params
        }

        private fun setFinishOfflineChecked(finishOffline: Boolean) {
            val settingBox = findViewById<CheckBox>(R.id.auto_finish_toggle_h)
            // The horizontal and vertical boxes get the same value, and each is bound to its own
            // listener.
            CheckBoxUtil.setCheckedSilently(finishOffline, settingBox, createToggleListener(settingBox))
            val settingBoxV = findViewById<CheckBox>(R.id.auto_finish_toggle_v)
            CheckBoxUtil.setCheckedSilently(finishOffline, settingBoxV, createToggleListener(settingBoxV))
        }

        private fun updateFinishOffline(finishOffline: Boolean) {
            setFinishOfflineChecked(finishOffline)
        }

        fun getFragmentForTag(tag: String?): Fragment? {
            fun handleTaskListFragment(): Fragment? {
                // Each request for this tag builds a new TaskFragment and replaces the reference
                // that commitSubTasks reloads.
                taskFragment = TaskFragment.newInstance(getDeviceIdOrEmpty(), getGameIdOrEmpty())
                // Clicking a task opens its sub task list
                taskFragment!!.setTaskClickListener(object : TaskFragment.TaskClickListener {
                    override fun onTaskClick(taskEventButton: View, model: MdV2GameTask, dev: BnV2Device) {
                        // The first click creates the sub-task fragment; later clicks update it
                        // with the device id, task id and added flag.
                        if (subTaskFragment == null) {
                            subTaskFragment = GameSubTaskFragment
                                    .newInstance(dev.deviceId, model.task_id, model.isAdded)
                        } else {
                            subTaskFragment!!.updateTask(dev.deviceId, model.task_id, model.isAdded)
                        }
                        showSubTaskList()
                    }
                })
                return taskFragment
            }

            fun handleSubTaskListFragment(): Fragment? {
                if (subTaskFragment == null) {
                    // If this tag is requested before any task click, the fragment is created with
                    // empty ids and false, and a later click updates it.
                    subTaskFragment = GameSubTaskFragment.newInstance("", "", false)
                }
                return subTaskFragment
            }

            return when {
                StringUtils.isEqualIgnoreCase(tag, "FmV2GameTasks") -> handleTaskListFragment()
                StringUtils.isEqual(tag, GameSubTaskFragment.TAG) -> handleSubTaskListFragment()
                else -> null
            }
        }

        fun showSubTaskList() {
            // The task list is hidden first, so these methods never show both panels together.
            if (!subTaskShown) {
                hideTaskList()
                visibleByIds(R.id.sub_task_container_root)
                showFragment(GameSubTaskFragment.TAG)
                subTaskShown = true
            }
        }

        fun showTaskList(reload: Boolean) {
            if (!taskListShown) {
                taskListShown = true
                // The orientation is read once; the two top bars get opposite flags from it.
                val landscape = this@TaskListStreamPlayer.landscape
                visibleByIds(R.id.layout_task_list_root)
                setGoneOrVisibleByIds(!landscape, R.id.layout_task_list_top_bar_h)
                setGoneOrVisibleByIds(landscape, R.id.layout_task_list_top_bar_v)
                visibleByIds(R.id.layout_task_list)

                val params = findViewById<View>(R.id.layout_task_list).layoutParams

                // Landscape fills the parent height; portrait uses 265 dp in pixels, for example
                // 795 px at density 3.
                params.height = if (landscape) ViewGroup.LayoutParams.MATCH_PARENT else
                    MoreTextView.dpToPx(this@TaskListStreamPlayer, 265f)

                findViewById<View>(R.id.layout_task_list).layoutParams = params

                showFragment("FmV2GameTasks")
                val frag = getCurrentFragment()
                // hideSubTaskList passes false here, so only an outside caller passing true
                // reloads the fragment with the stored device.
                if (reload && frag is TaskFragment) {
                    frag.reloadWithDevice(device, true, false)
                }
            }
        }

        fun hideTaskList(): Boolean {
            if (taskListShown) {
                taskListShown = false
                // Only clears the flag and hides the root; the fragments stay where they are.
                goneByIds(R.id.layout_task_list_root)
                return true
            }
            return false
        }

        fun hideSubTaskList(silent: Boolean): Boolean {
            if (subTaskShown) {
                findViewById<View>(R.id.sub_task_container_root).visibility = View.GONE
                // silent=true (close button, back, commit success) goes back to the task list
                // without a reload; silent=false (tap outside) only hides.
                if (silent) {
                    showTaskList(false)
                }
                subTaskShown = false
                return true
            }
            return false
        }

        fun commitSubTasks() {
            // Does nothing if no sub-task fragment exists yet; on success the panel returns to the
            // task list and the task fragment reloads.
            subTaskFragment?.submit(object : ResultCallback<String> {
                override fun onSuccess(result: String) {
                    hideSubTaskList(true)
                    taskFragment?.reloadData()
                }

                override fun onError(e: Exception) {
                    // Failure is ignored
                }
            })
        }

        fun updateResolution(desc: YpStreamResolutionLevelCompat.ResolutionEntry) {
            // The same label is set on both the landscape and portrait resolution buttons.
            setDrawableTextByIds(desc.label, R.id.button_resolution_task_list_land, R.id.button_resolution_task_list_port)
        }
    }

}
