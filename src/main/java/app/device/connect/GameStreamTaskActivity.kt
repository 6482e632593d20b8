/*
 * Adds a task overlay on top of a game-stream player activity, and starts playback only after the
 * device named in the launch intent has been resolved. startGame calls loadDeviceAsync, which
 * looks the device up on a background task and posts results back through post2. It first posts
 * bindDevice to fill the three-page pager, then posts startPlayback once the device is online.
 * Otherwise it posts stopStream, or shows a failure message after a delay. The inner TaskPanel
 * owns the overlay views and two visibility flags that drive back-press and click handling. It
 * depends on bindViews running in onViewsInitialized before setupAdapter, and on setupAdapter
 * running before showTaskList.
 */
package app.device.connect

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout
import com.solterix.spring.beta.biz.activity.stream2.AcGameStreamPlayer2
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameStartEntity
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameTask
import com.solterix.spring.beta.content.YpStreamResolutionLevel
import com.solterix.spring.beta.service.biz.UT
import com.solterix.ypfree.R
import com.mitevex.components.streamplayer.gsplayer.GSConfig
import app.cache.PrefsFactory
import app.common.AccountDelegate
import app.common.BackgroundTask
import app.common.FragmentFactory
import app.common.ResultCallback
import app.data.callback.ApiResponse
import app.device.list.GameSettingFragment
import app.device.list.GameSubTaskFragment
import app.device.list.NoTaskFragment
import app.device.list.ResolutionFragment
import app.device.list.TaskFragment
import app.stream.IpUtils
import com.solterix.spring.ui.view.MoreTextView
import util.Utils

/**
 * [AcGameStreamPlayer2] subclass that adds a task-panel overlay (tasks, sub-tasks,
 * resolution & game-setting tabs) on top of the game-stream player.
 * Subclasses supply device lookup and status requests via abstract methods.
 */
abstract class GameStreamTaskActivity : AcGameStreamPlayer2(), FragmentFactory {

    /**
     * Assigned only in startPlayback, so it stays null until a device has been resolved and is
     * online; showTaskList passes it to the adapter, which may therefore receive null.
     */
    protected var device2: BnV2Device? = null
    /**
     * Keeps a second startGame from starting a parallel lookup. It is set on the calling thread
     * and cleared only through the posted finishLoading, so every start made before that post runs
     * is ignored.
     */
    private var loading = false
    private val taskPanel = TaskPanel()

    /**
     * All three hooks are called from inside the BackgroundTask block of loadDeviceAsync, not from
     * the UI thread.
     */
    protected abstract fun findCachedDevice(devId: String): BnV2Device?
    protected abstract fun fetchDeviceStatus(device: BnV2Device): ApiResponse<*>?
    protected abstract fun fetchDeviceById(devId: String): BnV2Device?

    override fun hasFragmentSupport(): Boolean = false
    /**
     * Maps the sub-task fragment tag to its container view id; any other class name gives 0.
     */
    override fun getTabIndex(className: String): Int =
        if (className == GameSubTaskFragment.TAG) R.id.sub_task_container else 0

    /**
     * The panel views must be looked up here, before bindDevice runs. Otherwise viewPager is still
     * null and setupAdapter attaches nothing.
     */
    override fun onViewsInitialized() {
        taskPanel.bindViews()
    }

    /**
     * Only the server details are replaced with a fresh ServerInfo; device2 itself is kept.
     */
    override fun onStreamError() {
        device2?.serverInfo = BnV2Device.ServerInfo()
    }

    override fun startGame() {
        loadDeviceAsync()
    }

    /**
     * The short-circuit closes one layer per press. An open task list is hidden and the sub-task
     * list is not touched. Otherwise the sub-task list is hidden and the main task list is
     * reopened, so two presses from the sub-task view leave both closed.
     */
    fun interceptBackPress(): Boolean =
        taskPanel.hideTaskList() || taskPanel.hideSubTaskList(true)

    override fun onBackPressed() {
        if (!interceptBackPress()) super.onBackPressed()
    }

    protected fun getTaskPanel(): TaskPanel = taskPanel

    /** Sets up the task pager for the device. */
    protected fun bindDevice(device: BnV2Device) {
        taskPanel.setupAdapter(device)
    }

    protected fun hasDevice(): Boolean = device2 != null

    protected fun startPlayback(device: BnV2Device) {
        // Stored before connecting so that later settings and task-list refreshes see the playing
        // device.
        device2 = device
        // Routes fragment creation by class name to createFragment below, and from there to the
        // panel.
        setFragmentFactory(this)
        applyGameStart(device, BnV2GameStartEntity(
            device.server_ip,
            device.server_port,
            device.wap_verify,
            device.audioTrackConfig
        ))
        connectStream()
    }

    /** Loads the device named by the intent's DEVID in the background, then binds
     *  it and starts playback on the UI thread. */
    protected fun loadDeviceAsync() {
        // Returning here without a callback is how a repeated start request is dropped.
        if (!loading) {
            loading = true
            BackgroundTask.runInBackground {
                // A missing or empty DEVID skips the lookup and goes straight to stopStream.
                val devId: String? = intent.getStringExtra("DEVID")
                try {
                    if (!Utils.isEmptyString(devId)) {
                        val cached = findCachedDevice(devId!!)
                        var resolved: BnV2Device? = cached
                        if (cached != null) {
                            // binds the cached device when the UI thread runs this
                            post2 { bindDevice(cached) }
                            if (!cached.isOnline) {
                                // For an offline device a status request is made first. A null or
                                // unsuccessful response calls throwStreamError with the response
                                // msg, or an empty string when there is none. The device is then
                                // fetched again by id to get its current state.
                                val response = fetchDeviceStatus(cached)
                                if (response?.isSuccess != true) {
                                    throwStreamError(Utils.nullToEmpty(response?.msg))
                                }
                                resolved = fetchDeviceById(devId)
                            }
                            // A null result stops the stream. A device that is found but still
                            // offline reaches neither startPlayback nor stopStream; only the
                            // loading flag is cleared.
                            if (resolved != null) {
                                if (resolved.isOnline) {
                                    post2 { startPlayback(resolved) }
                                }
                            } else {
                                stopStream()
                            }
                        } else {
                            stopStream()
                        }
                    } else {
                        stopStream()
                    }
                } catch (e: Exception) {
                    // An exception raised during lookup is reported after a 1000 ms delay. When it
                    // is of type E and has a non-empty msg, that msg is shown; otherwise the fixed
                    // fallback text is shown.
                    postDelayed2(1000) {
                        val msg = if (e is E && !Utils.isEmptyString(e.msg)) e.msg else "数据加载失败"
                        loadingUi.showFailure(msg)
                    }
                }
                // Runs after both the success and the failure path. It is queued after any
                // startPlayback or stopStream posts made above, so the flag clears only after
                // those run.
                post2 { finishLoading() }
            }
        }
    }

    private fun finishLoading() {
        loading = false
    }

    /** No device to play: the stream is stopped and the failure view shown, on the UI thread. */
    private fun stopStream() {
        // Disconnecting, dismissing the loader and showing an empty failure message all run
        // together on the UI thread.
        post2 {
            disconnectStream()
            dismissLoading()
            loadingUi.showFailure("")
        }
    }

    override fun createFragment(className: String): Fragment? = taskPanel.createFragment(className)

    // ── inner classes ─────────────────────────────────────────────────

    /** Task panel: fragment coordination and the panel views
     *  (viewPager, taskBarHLayout, taskBarVLayout, pagerAdapter).
     *  Device state stays on the outer class (device2). */
    protected inner class TaskPanel : TaskFragment.TaskClickListener,
        GameSettingFragment.ChangeListener, ResolutionFragment.ResolutionChangeListener {

        // Nullable because the cast accepts a missing view. The two lateinit bars and the pager
        // are filled only by bindViews.
        private var viewPager: ViewPager? = null
        private lateinit var taskBarHLayout: LinearLayout
        private lateinit var taskBarVLayout: LinearLayout
        // These two flags make show and hide idempotent, and their true/false results tell
        // interceptBackPress whether a layer was closed.
        private var taskListVisible = false
        private var subTaskVisible = false
        private lateinit var pagerAdapter: TaskPagerAdapter
        // Shared by two creation paths: createFragment builds it with empty arguments, and
        // onTaskClick builds it with real ids. Whichever runs first creates it; later task clicks
        // only update it.
        private var subTaskFragment: GameSubTaskFragment? = null

        fun bindViews() {
            // Both containers are forced to the full display width in pixels, read from
            // displayMetrics on each call.
            setContainerWidth(R.id.sub_task_container_wrapper)
            setContainerWidth(R.id.layout_task_list)
            // 调整列表高度
            var layoutParams = findViewById<View>(R.id.layout_task_list).layoutParams
            // -1 is MATCH_PARENT, so landscape fills the parent; portrait gets 265 dp converted to
            // pixels.
            layoutParams.height = if (landscape) -1 else MoreTextView.dpToPx(this@GameStreamTaskActivity, 265f)
            findViewById<View>(R.id.layout_task_list).layoutParams = layoutParams


            taskBarHLayout = findViewById<View>(R.id.task_bar_h_layout) as LinearLayout
            taskBarVLayout = findViewById<View>(R.id.task_bar_v_layout) as LinearLayout

            val layout = findViewById<View>(R.id.layout_task_list) as LinearLayout
            viewPager = findViewById<View>(R.id.view_pager) as ViewPager?
        }

        fun setupAdapter(device: BnV2Device) {
            // The panel is passed three times because it implements all three listener roles: task
            // click, setting change and resolution change.
            pagerAdapter = TaskPagerAdapter(
                supportFragmentManager,
                device,
                taskPanel,
                taskPanel,
                taskPanel
            )
            viewPager?.adapter = pagerAdapter
            viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}
                override fun onPageSelected(page: Int) {
                    // Keeps the highlighted tab buttons in step when the user swipes between
                    // pages.
                    selectTaskTab(page)
                }

                override fun onPageScrollStateChanged(p0: Int) {}
            })
        }

        fun createFragment(className: String): Fragment? {
            // Only the sub-task tag yields a fragment; any other name returns null.
            return if (className == GameSubTaskFragment.TAG) {
                if (subTaskFragment == null) {
                    subTaskFragment = GameSubTaskFragment.newInstance("", "", false)
                }
                subTaskFragment
            } else null
        }

        private fun setContainerWidth(containerId: Int) {
            val root = findViewById<View>(containerId)
            val layoutParams = root.layoutParams
            val outMetrics = resources.displayMetrics
            layoutParams.width = outMetrics.widthPixels
            root.layoutParams = layoutParams
        }

        // Hides the main list first so the two layers never show together. loadFirstPage runs only
        // if the fragment shown under the tag is a GameSubTaskFragment.
        fun showSubTasks() {
            if (!subTaskVisible) {
                hideTaskList()
                visibleByIds(R.id.sub_task_container_root)
                showFragment(GameSubTaskFragment.TAG)
                subTaskVisible = true
                val fragment = getCurrentFragment()
                if (fragment is GameSubTaskFragment) {
                    fragment.loadFirstPage()
                }
            }
        }

        // Requires setupAdapter to have run, because pagerAdapter is lateinit and is used below.
        // Portrait shows the vertical bar and landscape the horizontal one. The pager is reset to
        // page 0 each time the list opens.
        fun showTaskList() {
            if (taskListVisible) return
            if (!landscape) {
                taskBarVLayout.setVisibility(View.VISIBLE)
                taskBarHLayout.setVisibility(View.GONE)
            } else {
                taskBarVLayout.setVisibility(View.GONE)
                taskBarHLayout.setVisibility(View.VISIBLE)
            }
            viewPager?.currentItem = 0
            selectTaskTab(0)
            visibleByIds(R.id.layout_task_list_root)
            visibleByIds(R.id.layout_task_list)
            val layoutParams = findViewById<View>(R.id.layout_task_list).layoutParams
            layoutParams.height = if (landscape) -1 else MoreTextView.dpToPx(this@GameStreamTaskActivity, 265f)
            findViewById<View>(R.id.layout_task_list).layoutParams = layoutParams
            // 刷新任务列表
            pagerAdapter.refreshOptions(device2, true, false)
            taskListVisible = true
        }

        fun hideSubTaskList(needShowMainTaskList: Boolean): Boolean {
            if (subTaskVisible) {
                findViewById<View>(R.id.sub_task_container_root).setVisibility(View.GONE)
                // showTaskList runs while subTaskVisible is still true. This is harmless, since
                // showTaskList checks only taskListVisible.
                if (needShowMainTaskList) {
                    showTaskList()
                }
                subTaskVisible = false
                return true
            }
            return false
        }

        // Returns true only when something was actually hidden; interceptBackPress relies on this.
        fun hideTaskList(): Boolean {
            if (taskListVisible) {
                taskListVisible = false
                goneByIds(R.id.layout_task_list_root)
                return true
            }
            return false
        }

        fun isTaskListShown(): Boolean = taskListVisible

        fun commitSubTasks() {
            // Does nothing if no sub-task fragment exists yet. On success it returns to the main
            // list; errors are ignored and the sub-task view stays open.
            subTaskFragment?.submit(object : ResultCallback<String> {
                override fun onSuccess(result: String) {
                    hideSubTaskList(true)
                }

                override fun onError(e: Exception) {}
            })
        }

        fun getViewPager(): ViewPager? = viewPager

        override fun onTaskClick(taskEventButton: View, model: MdV2GameTask, device: BnV2Device) {
            // The first click builds the fragment with the clicked device and task. Later clicks
            // reuse the same instance through updateTask, so its container keeps one fragment.
            if (subTaskFragment == null) {
                subTaskFragment = GameSubTaskFragment.newInstance(
                    device.deviceId,
                    model.task_id,
                    model.isAdded
                )
            } else {
                subTaskFragment?.updateTask(device.deviceId, model.task_id, model.isAdded)
            }
            showSubTasks()
        }

        override fun onLevelChanged(value: YpStreamResolutionLevel.ResolutionEntry, isHEVC: Boolean) {
            // The new level only takes effect on a new connection, so the stream is disconnected
            // and connected again.
            resolutionController.setLevel(value, isHEVC)
            disconnectStream()
            connectStream()
        }

        override fun onSettingChanged(action: String, value: Boolean) {
            // "audio" stores the mute flag and reconnects. "decode" acts only when the stored
            // soft-codec flag differs, mapping true to FFMPEG and false to MEDIACODEC without
            // reconnecting. Any other action string is treated as the debug-info toggle.
            when (action) {
                "audio" -> {
                    PrefsFactory.behaviorPrefs().setAudioMuted(value)
                    disconnectStream()
                    connectStream()
                }
                "decode" -> if (PrefsFactory.behaviorPrefs().isCodecSoft != value) {
                    PrefsFactory.behaviorPrefs().setDeviceStreamCodecSoft(value);
                    streamView
                        ?.setVideoCodecType(if (value) GSConfig.VideoCodecType.FFMPEG else GSConfig.VideoCodecType.MEDIACODEC)
                }
                else -> {
                    PrefsFactory.behaviorPrefs().setDeviceStreamDebugInfo(value)
                    streamView?.setShowDebugInfo(value);
                }
            }
        }
    }

    /**
     * Highlights the task bar buttons of the selected tab.
     */
    fun selectTaskTab(tab: Int) {
        // Exactly one horizontal and one vertical button is made active. For example, 1 activates
        // "more", 0 falls to the else branch and activates "task", and 2 or -1 match !in 0..1 and
        // activate "o".
        when (tab) {
            !in 0..1 -> {
                findViewById<LinearLayout>(R.id.btn_task_bar_h_task).setBackgroundResource(R.drawable.btn_h_normal)
                findViewById<LinearLayout>(R.id.btn_task_bar_h_more).setBackgroundResource(R.drawable.btn_h_normal)
                findViewById<LinearLayout>(R.id.btn_task_bar_h_o).setBackgroundResource(R.drawable.btn_h_active)
                findViewById<LinearLayout>(R.id.btn_task_bar_v_task).setBackgroundResource(R.drawable.btn_v_normal)
                findViewById<LinearLayout>(R.id.btn_task_bar_v_more).setBackgroundResource(R.drawable.btn_v_normal)
                findViewById<LinearLayout>(R.id.btn_task_bar_v_o).setBackgroundResource(R.drawable.btn_v_active)
            }
            1 -> {
                findViewById<LinearLayout>(R.id.btn_task_bar_h_task).setBackgroundResource(R.drawable.btn_h_normal)
                findViewById<LinearLayout>(R.id.btn_task_bar_h_more).setBackgroundResource(R.drawable.btn_h_active)
                findViewById<LinearLayout>(R.id.btn_task_bar_h_o).setBackgroundResource(R.drawable.btn_h_normal)
                findViewById<LinearLayout>(R.id.btn_task_bar_v_task).setBackgroundResource(R.drawable.btn_v_normal)
                findViewById<LinearLayout>(R.id.btn_task_bar_v_more).setBackgroundResource(R.drawable.btn_v_active)
                findViewById<LinearLayout>(R.id.btn_task_bar_v_o).setBackgroundResource(R.drawable.btn_v_normal)
            }
            else -> {
                findViewById<LinearLayout>(R.id.btn_task_bar_h_task).setBackgroundResource(R.drawable.btn_h_active)
                findViewById<LinearLayout>(R.id.btn_task_bar_h_more).setBackgroundResource(R.drawable.btn_h_normal)
                findViewById<LinearLayout>(R.id.btn_task_bar_h_o).setBackgroundResource(R.drawable.btn_h_normal)
                findViewById<LinearLayout>(R.id.btn_task_bar_v_task).setBackgroundResource(R.drawable.btn_v_active)
                findViewById<LinearLayout>(R.id.btn_task_bar_v_more).setBackgroundResource(R.drawable.btn_v_normal)
                findViewById<LinearLayout>(R.id.btn_task_bar_v_o).setBackgroundResource(R.drawable.btn_v_normal)
            }
        }
    }

    // ── overlay click handling ─────────────────────────────────────────

    override fun getOverlayLayoutIds(): Array<Int> = arrayOf(
        R.layout.include_v2_stream_task_list,
        R.layout.include_v2_stream_sub_task_options
    )

    override fun onClick(v: View) {
        // The superclass handles its own ids first; the cases below add the overlay ids.
        super.onClick(v)
        when (v.id) {
            // Both ids close the task list. The close button logs closeTaskListByBack and a touch
            // on the root logs closeTaskListByTouch.
            R.id.button_close_activity_task_list_land, R.id.layout_task_list_root -> {
                taskPanel.hideTaskList()
                if (v.id != R.id.layout_task_list_root) {
                    UT.StreamEvents.closeTaskListByBack()
                } else {
                    UT.StreamEvents.closeTaskListByTouch()
                }
            }
            // The close button passes true and so reopens the main list; a touch on the root
            // passes false and closes the sub-task view only.
            R.id.button_close_sub_task_list, R.id.sub_task_container_root ->
                taskPanel.hideSubTaskList(v.id != R.id.sub_task_container_root)
            R.id.button_commit_sub_tasks -> taskPanel.commitSubTasks()
            // Each tab button sets the pager page and also highlights its tab directly, using the
            // same indices 0, 1 and 2 as getItem.
            R.id.btn_task_bar_h_task, R.id.btn_task_bar_v_task -> {
                taskPanel.getViewPager()?.currentItem = 0
                selectTaskTab(0)
            }
            R.id.btn_task_bar_h_more, R.id.btn_task_bar_v_more -> {
                taskPanel.getViewPager()?.currentItem = 1
                selectTaskTab(1)
            }
            R.id.btn_task_bar_h_o, R.id.btn_task_bar_v_o -> {
                taskPanel.getViewPager()?.currentItem = 2
                selectTaskTab(2)
            }
        }
    }

    // ── adapter ───────────────────────────────────────────────────────

    class TaskPagerAdapter(
        fm: FragmentManager,
        private val device: BnV2Device,
        private val editListener: TaskFragment.TaskClickListener,
        private val settingListener: GameSettingFragment.ChangeListener,
        private val resolutionListener: ResolutionFragment.ResolutionChangeListener
    ) : FragmentPagerAdapter(fm) {

        /**
         * Hold the last fragment built for each page. Only editTaskFragment is read, by
         * refreshOptions.
         */
        private var editTaskFragment: TaskFragment? = null
        private var taskListFragment: NoTaskFragment? = null
        private var settingFragment: GameSettingFragment? = null
        private var resolutionFragment: ResolutionFragment? = null

        /**
         * Page 0 is chosen by isSubTaskEnabled when the page is built: a TaskFragment wired to the
         * panel, or a NoTaskFragment. Page 1 is game settings and every other position is
         * resolution.
         */
        override fun getItem(position: Int): Fragment = when (position) {
            0 -> if (isSubTaskEnabled()) {
                TaskFragment.newInstance(device.deviceId, device.game_id).also {
                    editTaskFragment = it
                    it.setTaskClickListener(editListener)
                }
            } else {
                NoTaskFragment.newInstance().also { taskListFragment = it }
            }
            1 -> GameSettingFragment.newInstance(
                device.deviceId,
                device.isFinishOffline,
                device.channel_id,
                device.server_ip,
                IpUtils.buildIpFromOffset(device.server_port),
                device.wap_verify
            ).also {
                settingFragment = it
                it.setChangeListener(settingListener)
            }
            else -> ResolutionFragment.newInstance().also {
                resolutionFragment = it
                it.setChangeListener(resolutionListener)
            }
        }

        /**
         * Fixed at three pages, matching the tab indices handled by selectTaskTab and onClick.
         */
        override fun getCount(): Int = 3
        /**
         * True only when the device has tasks open and AccountDelegate reports support; both are
         * read each time this is called.
         */
        fun isSubTaskEnabled(): Boolean = device.isTaskOpen && AccountDelegate.isSupported()

        /**
         * Has no effect unless page 0 was built as a TaskFragment. isFirst and showGame are passed
         * through unchanged.
         */
        fun refreshOptions(device: BnV2Device?, showGame: Boolean, isFirst: Boolean) {
            editTaskFragment?.reloadWithDevice(device, showGame, isFirst)
        }
    }
}
