/*
 * Hosts a remote game stream in a full-screen CStreamView and surrounds it with a loading and
 * failure overlay, a draggable floating button, a first-run guide and a device tips banner.
 * Subclasses supply startGame and may override prepareGame, isLoading and the other open hooks.
 * applyGameStart stores the server address, token and audio config that connectStream later hands
 * to the stream view. Stream and sensor events come back as Messages through getHandler() into
 * onHandleMessage, which sets orientation, hides the loading views, reconnects or shows failures.
 * onStart resumes the stream and onStop disconnects it, while IdleTimer, restarted by every touch,
 * stops the stream after 20 idle minutes and offers a relink dialog.
 */
package com.solterix.spring.beta.biz.activity.stream2

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.AppConfig
import app.common.DialogHelper
import app.common.SystemServices
import app.cache.PrefsFactory
import app.ui.activity.UiBaseActivity
import app.update.UpdateChecker
import app.core2.ToastApp
import com.solterix.spring.ui.view.MoreTextView
import app.util.ShakeDetector
import util.Utils
import com.mitevex.plugin.IpCodec
import app.stream.player.event.listener.StreamEventListener
import com.solterix.spring.bean.NoticeTipsBean
import com.solterix.spring.beta.biz.activity.v2.AcV2Pay
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameStartEntity
import com.solterix.spring.beta.biz.view.CvSingleChildDragableLayout
import com.solterix.spring.beta.content.YWifiMonitor
import com.solterix.spring.beta.content.YpStreamResolutionLevel
import com.solterix.spring.beta.service.biz.UT
import com.solterix.ypfree.R
import com.mitevex.components.streamplayer.gsplayer.GSConfig
import com.mitevex.components.streamplayer.ui.CStreamView
import com.google.gson.Gson
import java.util.Random
import java.util.Timer
import java.util.TimerTask

abstract class AcGameStreamPlayer2 : UiBaseActivity(), View.OnClickListener {

    /**
     * Carries a cause and a message; throwStreamError raises it with a new IllegalStateException
     * as the cause.
     */
    class E(val e: Exception, val msg: String) : Exception()

    // region arguement

    init {
        // Created at construction time; the instance is not kept.
        Handler()
    }

    /**
     * Checked first in onHandleMessage: while it is true, every incoming message is dropped.
     * Volatile, so a write from another thread is seen by the thread that handles messages.
     */
    @Volatile
    private var messagesDisabled: Boolean = false

    /**
     * Lets showTipsBanner build the banner at most once per activity instance; it is set before
     * any of that method's early returns.
     */
    private var initialized = false
    /**
     * Written by the screen-size branch of onHandleMessage; the drag layout's release listener
     * uses it to choose which saved button position to write.
     */
    var landscape: Boolean = false
        private set
    private var sensorHelper: ShakeDetector? = null
    /**
     * Filled by applyGameStart and read by connectStream. An empty value makes connectStream show
     * the failure layout and makes reconnect fall back to startGame.
     */
    private var serverIp: String? = null
    private var verifyToken: String? = null
    /**
     * -1 means no port; applyGameStart does not pass an entity whose port is -1.
     */
    private var serverPort: Int = -1
    /**
     * Given to the stream config unless audio is muted.
     */
    private var audioTrackConfig = 0

    var streamView: CStreamView? = null
        private set

    /**
     * True while the first-run guide overlay is on screen; onBackPressed ignores back while it is
     * set.
     */
    private var guideShowing = false

    /**
     * Read by showTipsBanner to choose status, and passed to updateTips.
     */
    private var device: BnV2Device? = null

    val resolutionController = ResolutionController()

    /**
     * Holds the chosen resolution entry and forwards every change to onResolutionChanged;
     * connectStream reads currentLevel when it builds the stream config.
     */
    inner class ResolutionController {

        var currentLevel: YpStreamResolutionLevel.ResolutionEntry? = null
            private set

        // Starts from the level stored for the current network type. Off Wi-Fi, with the
        // not-saved-in-4g preference set, it drops to LOWEST and reports the event. The result is
        // applied with save false, so the stored level is not overwritten.
        fun applyAutoLevel() {
            val isWifi = YWifiMonitor.instance.isWifiActive
            var level = YpStreamResolutionLevel.getLevelForNetwork(isWifi)
            // 如果不能用浪费流量就改低清
            if (!isWifi) {
                if (PrefsFactory.behaviorPrefs().isNotSavedIn4g) {
                    level = YpStreamResolutionLevel.getLevelFor(YpStreamResolutionLevel.LEVEL.LOWEST)
                    UT.StreamEvents.onStreamUnder4g()
                }
            }

            setLevel(level, false)
        }

        // Runs the same Wi-Fi and preference check as applyAutoLevel but only shows a toast;
        // resumeStream calls it before each startGame.
        fun warnIfNoWifi() {
            if (!YWifiMonitor.instance.isWifiActive) {
                if (PrefsFactory.behaviorPrefs().isNotSavedIn4g) {
                    ToastApp.showToast(resources.getString(R.string.string_toast_activity_gamestream_nowifi))
                }
            }
        }

        // When save is true, the entry is stored against the current network type, so Wi-Fi and
        // mobile keep separate saved levels. currentLevel is updated before the hook runs, so
        // onResolutionChanged can read it.
        fun setLevel(configModuleLevel: YpStreamResolutionLevel.ResolutionEntry, save: Boolean) {
            if (save)
                YpStreamResolutionLevel.saveLevel(configModuleLevel, YWifiMonitor.instance.isWifiActive)

            currentLevel = configModuleLevel
            onResolutionChanged(configModuleLevel)
        }
    }

    /**
     * Switches between the loading layout, the empty/failure layout and the relink dialog, and
     * rotates the loading tips using the activity's shared timer field.
     */
    inner class LoadingUi {

        private var dialog: Dialog? = null

        fun showLoadingNotice() {
            visibleByIds(R.id.layout_gameload)
            visibleByIds(R.id.iv_gameload_new)
            showRandomTip(findViewById<TextView>(R.id.tv_gameload_notice))
        }

        /**
         * Besides the two loading views, it hides the stream background image and stops the tip
         * rotation, so the stream itself shows.
         */
        fun hideLoadingViews() {
            findViewById<View>(R.id.layout_gameload).visibility = View.GONE
            findViewById<View>(R.id.iv_gameload_new).visibility = View.GONE
            goneByIds(R.id.img_stream_bg)
            cancelTimer()
        }

        fun hideEmptyState() {
            goneByIds(R.id.rl_empty)
        }

        /**
         * Called once from initViews. The try-again handler hides the empty layout, shows the
         * loading notice again and calls reconnect, so this one button serves every later failure.
         */
        fun showRetryButton() {
            showLoadingNotice()
            setClickListenerByIds(object : View.OnClickListener {
                override fun onClick(v: View) {
                    hideEmptyState()
                    showLoadingNotice()
                    reconnect()
                }
            }, R.id.tv_tryagain)
        }

        /**
         * A null or empty reason leaves tv_failmsg with its earlier text; connectStream passes an
         * empty string on this path.
         */
        fun showFailure(reason: String?) {
            hideLoadingViews()
            visibleByIds(R.id.rl_empty)
            if (!Utils.isEmptyString(reason)) {
                setTextByIds(reason, R.id.tv_failmsg)
            }
        }

        /**
         * Dismisses any earlier dialog first, so at most one is held. The dialog cannot be
         * cancelled, so the user must choose: back finishes the activity, and relink (omitted when
         * showRelink is false) runs onConfirmed and then connectStream.
         */
        fun showDialog(messageId: Int, onConfirmed: Runnable?, showRelink: Boolean = true) {
            val message: String = getString(messageId)
            if (dialog != null) dialog!!.dismiss()

            val builder = DialogHelper.createAlertDialogBuilder(this@AcGameStreamPlayer2)
            builder.setTitle(getString(R.string.string_dialog_activity_uibase_hinttitle))
            builder.setMessage(message)
            builder.setCancelable(false)

            builder.setNegativeButton(getString(R.string.string_dialog_content_v2ydevicedelegate_back),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dismissDialog()
                        finish()
                    }
                })
            if (showRelink) {
                builder.setPositiveButton(getString(R.string.string_dialog_activity_gamestream_relink), object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dismissDialog()
                        onConfirmed?.run()

                        idleTimer.setIdleEnabled(false)

                        connectStream()
                    }
                })
            }

            dialog = builder.create()
            dialog!!.show()

            idleTimer.setIdleEnabled(true)
        }

        /**
         * IdleTimer.pause calls this, so leaving the activity closes a dialog that is showing.
         */
        fun dismissDialog() {
            if (dialog != null) dialog!!.dismiss()
            idleTimer.setIdleEnabled(false)
        }

        /**
         * Nulls the field as well, because a cancelled Timer cannot schedule again; the next
         * showRandomTip then creates a fresh one.
         */
        fun cancelTimer() {
            timer?.cancel()
            timer = null
        }

        /**
         * Parses AppConfig.lastMessage with Gson as a NoticeTipsBean; nothing happens when the
         * message is empty.
         */
        fun showRandomTip(text: TextView) {
            if (Utils.isEmptyString(AppConfig.lastMessage)) {
                return
            }

            val parser = Gson()
            val bean: NoticeTipsBean? = parser.fromJson(AppConfig.lastMessage, NoticeTipsBean::class.java)

            val rd = Random()

            var re: String = ""
            // Only the first entry of r is ever used, as the lead tip.
            if (bean != null && bean.r != null && bean.r.size > 0) {
                re = bean.r[0]
            }

            // On the first launch for this tag, r[0] is shown once and nothing rotates. showGuide
            // later clears the flag, so on later loads r[0] joins the d list and rotation starts.
            // For example, the first session shows only r[0], and the next session cycles through
            // d plus r[0].
            if (PrefsFactory.corePrefs().isFirstTimeLaunch(tag)) {
                if (re.isNotEmpty())
                    text.text = re
            } else {
                if (re.isNotEmpty()) bean!!.d?.add(re)

                if (bean != null && bean.d != null && bean.d.size >= 1) {
                    if (timer == null) {
                        timer = Timer()
                    }
                    // Runs at once and then every 15000 ms. With d holding 3 entries, each tick
                    // shows one of the 3 chosen at random, and repeats are allowed.
                    timer!!.schedule(TipsRotateTask(text, bean, rd), 0, 15000)
                }
            }
        }

        /**
         * The TimerTask runs on the Timer's own thread, so it posts the TextView update to the UI
         * thread.
         */
        private inner class TipsRotateTask(private val view: TextView, private val bean: NoticeTipsBean, private val random: Random) : TimerTask() {

            override fun run() {
                // switch to ui thread
                runOnUiThread(TipsUpdateRunnable())
            }

            private inner class TipsUpdateRunnable : Runnable {
                override fun run() {
                    val tips = bean.d
                    view.text = tips[random.nextInt(bean.d.size)]
                }
            }
        }
    }

    val loadingUi = LoadingUi()

    private var dragLayout: CvSingleChildDragableLayout? = null
    var floatingButton: ImageView? = null
        private set
    private var idleTimer = IdleTimer()
    /**
     * Key for the first-launch checks in showGuide and showRandomTip.
     */
    var tag: String = "AcGameStreamPlayer"
        private set
    /**
     * Assigned once, in showTipsBanner, from the device flags; it drives the tips text and what
     * the close button does.
     */
    var status = Status.DEFAULT
        private set

    // endregion

    // region abstract method

    fun throwStreamError(msg: String = "") {
        // The E carries msg, so a caller never continues past this call.
        throw E(IllegalStateException(), msg)
    }

    abstract fun startGame()
    /**
     * Called from onStart. Because onStop disconnects, each return to the foreground starts the
     * game again through the subclass.
     */
    open fun resumeStream() {
        resolutionController.warnIfNoWifi()
        startGame()
    }

    /**
     * With a known address only the stream is restarted. If the address was cleared, for example
     * by the connection-error message, the subclass is asked to start the game again.
     */
    open fun reconnect() {
        if (!Utils.isEmptyString(serverIp)) {
            disconnectStream()
            connectStream()
        } else {
            startGame()
        }
    }

    open fun onViewsInitialized() {

    }

    /**
     * Reached from the loading-complete message, after the loading views are hidden.
     */
    open fun onGameReady() {
        showView(floatingButton)
        showGuide()
        showTipsBanner()
    }

    /**
     * Called first on a connection-error message, before the stream is stopped and the address is
     * cleared.
     */
    open fun onStreamError() {

    }

    open fun onResolutionChanged(level: YpStreamResolutionLevel.ResolutionEntry) {

    }

    // endregion

    override fun finish() {
        // On API 26 and above, orientation is set back to portrait before finishing;
        // finishActivity does the same.
        if (Build.VERSION.SDK_INT >= 26) {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        super.finish()
    }

    override fun hasFragmentSupport(): Boolean {
        return false
    }

    /**
     * Back does nothing while the guide is up or while the subclass reports loading.
     */
    override fun onBackPressed() {
        if (guideShowing)
            return

        if (isLoading()) {
            return
        }

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // No system title bar.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // The no-title feature and the fullscreen flags are requested before super.onCreate and
        // setContentView, because window features cannot be requested once content is set.
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ac_game_stream_player2)

        // Overlays are inflated before initViews, so their views exist when the subclass's
        // onViewsInitialized runs.
        inflateOverlays()

        initSensor()
        initViews()
    }

    override fun onDestroy() {
        // Removes the pending idle callback and disables the timer, so a delayed timeout cannot
        // fire on a destroyed activity.
        idleTimer.stop()
        loadingUi.cancelTimer()

        if (timer != null) {
            timer!!.cancel()
            timer = null
        }

        super.onDestroy()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every touch restarts the 20-minute idle countdown, before the event is passed on.
        idleTimer.resetTimer()
        return super.dispatchTouchEvent(ev)
    }

    override fun onPause() {
        super.onPause()

        // Removes the pending timeout and closes any dialog; onResume starts a fresh countdown.
        idleTimer.pause()
    }

    override fun onResume() {
        super.onResume()

        idleTimer.resetTimer()
    }

    override fun onStart() {
        super.onStart()
        if (sensorHelper != null) {
            // The shake sensor listens only between onStart and onStop.
            sensorHelper!!.register()
        }

        resumeStream()
    }

    override fun onStop() {
        super.onStop()

        if (sensorHelper != null) {
            sensorHelper!!.unregister()
        }

        // Leaving the foreground stops the stream; onStart calls resumeStream to start it again.
        disconnectStream()
        loadingUi.cancelTimer()
    }

    fun initSensor() {
        // Stream and sensor events arrive through getHandler() and are handled in
        // onHandleMessage.
        sensorHelper = ShakeDetector(getSystemService(Context.SENSOR_SERVICE) as SensorManager, getHandler())
    }

    /**
     * Each id is inflated into surface_overlay in array order; FrameLayout draws later children on
     * top, so the last layout covers the earlier ones.
     */
    fun inflateOverlays() {
        val layouts = getOverlayLayoutIds()
        if (Utils.isEmptyArray(layouts)) return

        val parent = findViewById<FrameLayout>(R.id.surface_overlay)
        for (l in layouts!!) {
            parent.addView(LayoutInflater.from(this).inflate(l, parent, false))
        }
    }

    /**
     * Null means there are no overlays to inflate.
     */
    open fun getOverlayLayoutIds(): Array<Int>? {
        return null
    }

    /**
     * Order matters here. The loading UI comes first, then the stream view is set up with a
     * listener that posts to getHandler(), then the automatic resolution, then the drag layout and
     * the floating button, and finally the subclass hook.
     */
    fun initViews() {
        onRefreshStateChanged(true)
        loadingUi.showRetryButton()

        streamView = findViewById<CStreamView>(R.id.streamview)
        if (streamView != null)
            streamView!!.setEnableInput(true)

        if (streamView != null)
            streamView!!.setEnableAutoClipboardCopy(true)

        if (streamView != null) {
            streamView!!.setRemoteTouchEventEnable(true)
        }

        if (streamView != null) {
            streamView!!.setStreamEventListener(StreamEventListener(getHandler()))
        }

        resolutionController.applyAutoLevel()

        dragLayout = findViewById<CvSingleChildDragableLayout>(R.id.drag_layout)
        // Saves the released position under the current landscape value, so portrait and landscape
        // keep separate positions.
        dragLayout!!.setOnViewReleaseListener(object : CvSingleChildDragableLayout.OnViewReleaseListener {
            override fun onViewReleased(x: Int, y: Int) {
                PrefsFactory.behaviorPrefs().setFloatingButtonPosition(landscape, x, y)
            }
        })

        // Initial position comes from requestedOrientation; later orientation changes come through
        // onHandleMessage, which repeats this lookup.
        val isLandscape = requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        val floatingButtonX = if (isLandscape)
            PrefsFactory.behaviorPrefs().floatingButtonLandX
        else
            PrefsFactory.behaviorPrefs().floatingButtonPortX

        val floatingButtonY = if (isLandscape)
            PrefsFactory.behaviorPrefs().floatingButtonLandY
        else
            PrefsFactory.behaviorPrefs().floatingButtonPortY
        PrefsFactory.behaviorPrefs().floatingButtonPortX

        dragLayout?.setPosition(floatingButtonX, floatingButtonY)

        floatingButton = findViewById<ImageView>(R.id.floatingButton)
        // Stays hidden until onGameReady shows it.
        hideView(floatingButton)
        floatingButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                SystemServices.KeyboardUtil.hideKeyboard(this@AcGameStreamPlayer2)
                // Hides the soft keyboard before handing off to the subclass; the Boolean result
                // is ignored.
                prepareGame()
            }
        })

        onViewsInitialized()
    }

    // region method

    open fun prepareGame(): Boolean {
        return false
    }

    /**
     * Without an address it shows the failure layout with no message. Otherwise it builds an ASYNC
     * config, using FFMPEG when the soft-codec preference is set and MEDIACODEC otherwise; nothing
     * starts if there is no stream view.
     */
    open fun connectStream() {
        if (Utils.isEmptyString(serverIp)) {
            dismissLoading()
            loadingUi.showFailure("")
            return
        }

        val type = if (PrefsFactory.behaviorPrefs().isCodecSoft) GSConfig.VideoCodecType.FFMPEG else GSConfig.VideoCodecType.MEDIACODEC
        if (streamView != null) {
            val builder = GSConfig.GSConfigBuilder.create(type, GSConfig.VideoCodecMode.ASYNC)
            builder.setUrl(serverIp)
            builder.setName(IpCodec.toIpAddress(serverPort))
            builder.setKey(verifyToken)

            val level = resolutionController.currentLevel
            builder.setListener(level?.stream)
            // Audio config 0 (none) while the user has muted the stream.
            builder.setTimeout(if (PrefsFactory.behaviorPrefs().isAudioMuted) 0 else audioTrackConfig)

            streamView!!.startStream(builder.build())
        }
    }

    /**
     * Whenever entity is non-null, its fields replace the stored ones, even if the result is
     * false. It returns true only when Utils.anyEmpty reports neither serverIp nor verify as empty
     * and the port is not -1. For example, port 8080 with both strings set gives true, and the
     * same entity with port -1 gives false. A null entity leaves the fields as they were and
     * returns false.
     */
    fun applyGameStart(device: BnV2Device?, entity: BnV2GameStartEntity?): Boolean {
        var pass = false

        if (entity != null) {
            this.device = device
            serverIp = entity.serverIp
            serverPort = entity.serverPort
            verifyToken = entity.verify
            audioTrackConfig = entity.audioTrackConfig

            pass = !Utils.anyEmpty(entity.serverIp, entity.verify)
            pass = pass && entity.serverPort != -1
        }

        return pass
    }

    /**
     * Does nothing when there is no stream view; every reconnect path calls this first, so the old
     * stream stops before a new one starts.
     */
    fun disconnectStream() {
        if (streamView != null) streamView!!.stopStream()
    }

    /**
     * Calls super.finish directly, so any subclass override of finish is bypassed.
     */
    fun finishActivity() {
        if (Build.VERSION.SDK_INT >= 26) {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        super.finish()
    }

    /**
     * Picked in showTipsBanner from the device flags.
     */
    enum class Status {
        DEFAULT,
        FREE,
        TIYAN
    }

    /**
     * Subclasses report loading here; it blocks back presses and the guide's second prepareGame
     * call.
     */
    open fun isLoading(): Boolean {
        return false
    }

    override fun onClick(v: View) {
    }

    // endregion

    private var timer: Timer? = null

    /**
     * Each branch checks that obj is an array of the expected size and returns quietly if it is
     * not.
     */
    override fun onHandleMessage(message: Message) {
        if (messagesDisabled) {
            return
        }

        when (message.what) {
            1 -> {
                // For example, obj [1080, 1920] gives 1080 > 1920, which is false, so the screen
                // goes portrait and the saved portrait button position is applied.
                val screenSize = message.obj as? Array<*> ?: return
                if (screenSize.size != 2) return

                val isLandscape = (screenSize[0] as Int) > (screenSize[1] as Int)

                landscape = isLandscape
                requestedOrientation = if (isLandscape)
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                else
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                val floatingButtonX = if (isLandscape)
                    PrefsFactory.behaviorPrefs().floatingButtonLandX
                else
                    PrefsFactory.behaviorPrefs().floatingButtonPortX

                val floatingButtonY = if (isLandscape)
                    PrefsFactory.behaviorPrefs().floatingButtonLandY
                else
                    PrefsFactory.behaviorPrefs().floatingButtonPortY

                if (dragLayout != null) {
                    dragLayout!!.setPosition(floatingButtonX, floatingButtonY)
                }
            }

            // Only a result of 0 ends loading; any other value leaves the loading views up.
            2 -> {
                val argSucc = message.obj as? Array<*> ?: return
                if (argSucc.size != 1) {
                    return
                }

                val result = argSucc[0] as Int
                if (result == 0) {
                    loadingUi.hideLoadingViews()
                    onGameReady()
                }
            }

            // Clearing serverIp sends a later try-again tap into reconnect's startGame branch
            // instead of reusing the old address.
            4 -> {
                onStreamError()

                disconnectStream()
                serverIp = null
                loadingUi.showFailure("连接服务器出错，请重试")
            }

            // Steps 1 to 4 switch the loading text to the installing string. Step 5 with code 100
            // restarts the stream. Any other pair is ignored.
            5 -> {

                val argInstall = message.obj as? Array<*> ?: return

                if (argInstall.size != 2) {
                    return
                }

                val step = (argInstall[0] as Int).toShort()
                val code = argInstall[1] as Int

                if (step == 1.toShort() || step == 2.toShort() || step == 3.toShort() || step == 4.toShort()) {
                    println("AcV2GameStreamCopy2 -> INSTALLING STEP $step")
                    val tv = findViewById<TextView>(R.id.tv_gameload)
                    tv.setText(R.string.string_loading_activity_gamestream_installing)
                } else if (step == 5.toShort() && code == 100) {
                    disconnectStream()
                    connectStream()
                }
            }

            // Shows a fixed timeout message; the stream is not stopped on this path.
            6 -> {
                loadingUi.showFailure("连接服务器超时")
            }

            // Only a non-empty String payload is copied to the local clipboard.
            9 -> {
                val argClipb = message.obj as? Array<*> ?: return
                if (argClipb.size != 1 || argClipb[0] !is String || Utils.isEmptyString(argClipb[0] as String)) {
                    return
                }

                Log.e("RemoteEvents -> ", argClipb[0].toString())

                SystemServices.ClipboardUtil.copyToClipboard(this, null, argClipb[0] as String)
            }

            // Restarts the stream with the stored address, token and level.
            10 -> {
                disconnectStream()
                connectStream()
            }

            20008 -> finish()
            else -> {
            }
        }
    }

    @SuppressLint("ResourceType")
    fun showGuide() {
        // Shown once per tag, and clearFirstTimeLaunch is written when it is first shown. The first tap hides
        // the circle, adds the second image and calls prepareGame. The second tap removes the
        // overlay, restores the floating button and calls prepareGame again unless isLoading is
        // true. Back stays blocked until then.
        if (PrefsFactory.corePrefs().isFirstTimeLaunch(tag)) {
            guideShowing = true

            // The overlay is a full-size clickable layer added to stream_root, so taps do not
            // reach the stream underneath while the guide is up.
            val root = findViewById<View>(R.id.stream_root) as FrameLayout
            val layout = RelativeLayout(this)
            layout.setLayoutParams(RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
            layout.setBackgroundResource(R.color.bg_guide_color)

            val img1 = ImageView(this)
            img1.setImageResource(R.drawable.img_v2_guide_game_stream_blue_circle)
            val layoutParams1 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            layoutParams1.setMargins(5, 8, 0, 0)
            img1.setLayoutParams(layoutParams1)
            layout.addView(img1)
            hideView(floatingButton)

            val img2 = ImageView(this)
            img2.setImageResource(R.drawable.img_v2_guide_game_stream_task)
            val layoutParams2 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            layoutParams2.setMargins(0, MoreTextView.dpToPx(this, 57.5f), MoreTextView.dpToPx(this, 15f), 0)
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            img2.setLayoutParams(layoutParams2)

            val nextImg = ImageView(this)
            nextImg.setImageResource(R.drawable.img_v2_guide_game_stream_next)
            val layoutParams3 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            layoutParams3.setMargins(0, 0, 0, MoreTextView.dpToPx(this, 40f))
            layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL)
            nextImg.setLayoutParams(layoutParams3)
            layout.addView(nextImg)

            // Captured by the listener, so the step is remembered between taps.
            var next = true
            nextImg.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (next) {
                        img1.visibility = View.GONE

                        nextImg.setImageResource(R.drawable.img_v2_guide_game_stream_know)
                        layout.addView(img2)
                        prepareGame()
                        next = false
                    } else {
                        root.removeView(layout)
                        showView(floatingButton)

                        if (!isLoading()) {
                            prepareGame()
                        }

                        guideShowing = false
                    }
                }
            })
            layout.requestFocus()
            layout.isClickable = true
            root.addView(layout)

            // Cleared right after the overlay is added, so leaving halfway through the guide does
            // not bring it back.
            PrefsFactory.corePrefs().clearFirstTimeLaunch(tag)
        }
    }

    /**
     * Opens the payment screen only while the recharge text is attached, and only updateTips
     * attaches it.
     */
    private class RechargeClickListener (private val recharge: TextView) : View.OnClickListener {

        override fun onClick(view: View) {
            if (!recharge.isAttachedToWindow()) {
                return
            }
            AcV2Pay.start(view.context, UT.PayEntry.DEVICE.value)
        }
    }

    private class TipsClickListener(private val recharge: TextView) : View.OnClickListener {

        override fun onClick(view: View) {
            if (!recharge.isAttachedToWindow()) {
                return
            }

        }
    }

    @SuppressLint("NewApi")
    fun showTipsBanner() {

        if (initialized) {
            return
        }

        initialized = true

        // Status stays DEFAULT when neither flag is set, and for a try-out, which has no device.
        if (device?.is_experience == true) {
            status = Status.TIYAN
        } else if (device?.isFreeDevice == true) {
            status = Status.FREE
        }

        val root = findViewById<View>(R.id.stream_root) as FrameLayout

        val tipsBg = RelativeLayout(this)
        val tipsBgParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        tipsBgParams.height = resources.getDimension(R.dimen.y80).toInt()

        val manager = window.windowManager

        // Side margins are one ninth of the display height; for example, a height of 1080 gives
        // 120 px on each side.
        val margin = manager.defaultDisplay.height / 9
        tipsBgParams.setMargins(margin, MoreTextView.dpToPx(this, 20f), margin, 0)
        tipsBg.layoutParams = tipsBgParams
        tipsBg.background = resources.getDrawable(R.drawable.bg_for_game_stream_tips)

        val tips = TextView(this)
        tips.setTextColor(resources.getColor(R.color.white))
        tips.setTextSize(13f)
        tips.id = View.generateViewId()
        val tipsParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        tipsParams.setMargins(MoreTextView.dpToPx(this, 20f), 0, MoreTextView.dpToPx(this, 10f), 0)
        tipsParams.addRule(RelativeLayout.CENTER_VERTICAL)
        tips.layoutParams = tipsParams
        tipsBg.addView(tips)

        val recharge = TextView(this)
        recharge.setTextColor(resources.getColor(R.color.activ_blue))
        recharge.setTextSize(13f)
        recharge.text = resources.getString(R.string.to_recharge)
        val rechargeParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        rechargeParams.addRule(RelativeLayout.RIGHT_OF, tips.id)
        rechargeParams.addRule(RelativeLayout.CENTER_VERTICAL)
        recharge.layoutParams = rechargeParams

        val close = ImageView(this)
        close.setImageResource(R.drawable.ic_v2_stream_task_close)
        val closeParams = RelativeLayout.LayoutParams(MoreTextView.dpToPx(this, 15f), MoreTextView.dpToPx(this, 15f))
        closeParams.setMargins(5, 0, MoreTextView.dpToPx(this, 10f), 0)
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL)
        close.layoutParams = closeParams
        tipsBg.addView(close)

        // Close clears this before the 5-second callback runs, which stops the callback from
        // changing the banner.
        var isShow = true

        val cSp = PrefsFactory.cachePrefs()

        // Once the risk tip has been shown, the banner appears only for a non-DEFAULT status and
        // only when UpdateChecker.sRequestCount is not zero.
        if (cSp.riskTipsShown) {

            if (status == Status.DEFAULT) {
                return
            }

            if (UpdateChecker.sRequestCount == 0) {
                return
            }

            updateTips(device, tips, recharge, tipsBg)
            root.addView(tipsBg)
        } else {
            // On the first showing, the banner is taller and shows the generic tip. After 5000 ms
            // it is removed for DEFAULT, or switched to the device text otherwise.
            tips.text = resources.getString(R.string.game_stream_tips)
            tipsBgParams.height = resources.getDimension(R.dimen.y108).toInt()
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    if (!isShow) return
                    if (status == Status.DEFAULT) {
                        root.removeView(tipsBg)
                    } else {
                        updateTips(device, tips, recharge, tipsBg)
                    }
                }
            }, 5000)
            root.addView(tipsBg)
            // Marked straight away, so the generic tip appears only once.
            cSp.markRiskTipsShown()
        }

        tips.setOnClickListener(TipsClickListener(recharge))

        recharge.setOnClickListener(RechargeClickListener(recharge))

        close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Recharge is not yet attached while the first-time tip is showing, so close here
                // skips the 5-second wait: the banner is removed for DEFAULT, or switched to the
                // device text otherwise.
                if (!recharge.isAttachedToWindow()) {
                    isShow = false
                    if (status == Status.DEFAULT) {
                        root.removeView(tipsBg)
                        return
                    }
                    updateTips(device, tips, recharge, tipsBg)
                    return
                }

                // FREE hides the banner and shows it again after sRequestCount minutes; for
                // example, 3 gives a delay of 180000 ms. TIYAN removes the banner for good.
                if (status == Status.FREE) {
                    tipsBg.visibility = View.GONE
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            runOnUiThread(object : Runnable {
                                override fun run() {
                                    if (tipsBg.visibility == View.GONE) {
                                        tipsBg.visibility = View.VISIBLE
                                    }
                                }
                            })
                        }
                    }, (UpdateChecker.sRequestCount * 60 * 1000).toLong())
                } else if (status == Status.TIYAN) {
                    root.removeView(tipsBg)
                }
            }
        })
    }

    /**
     * Without a device nothing changes. With one, the text is set for TIYAN or FREE (FREE also
     * reports an event) and the recharge link is appended beside it.
     */
    fun updateTips(device: BnV2Device?, tips: TextView, recharge: TextView, tipsBg: RelativeLayout) {
        if (device != null) {
            if (status == Status.TIYAN) {
                tips.text = resources.getString(R.string.game_stream_tiyan_device_tips)
            } else if (status == Status.FREE) {
                UT.DeviceDetailEvents.enterInStream()
                tips.text = resources.getString(R.string.game_stream_free_device_tips)
            }
            tipsBg.addView(recharge)
        }
    }

    /**
     * Its Handler holds only the pending timeout, so removeCallbacksAndMessages(null) clears that
     * timeout without touching other work. After stop, resetTimer does nothing.
     */
    inner class IdleTimer {
        private var enabled = true
        private var handler = Handler()
        // 20 min
        private val timeoutMs = (20 * 60 * 1000).toLong()

        /**
         * Clears the timeout but leaves the timer enabled, unlike stop.
         */
        fun pause() {
            loadingUi.dismissDialog()
            handler.removeCallbacksAndMessages(null)
        }

        fun stop() {
            enabled = false
            handler.removeCallbacksAndMessages(null)
        }

        fun setIdleEnabled(loading: Boolean) {
        }

        /**
         * Replaces any pending callback, so the 20 minutes count from the latest touch or resume.
         * When it fires, it reports the event, stops the stream and shows the disconnect dialog,
         * and the dialog's relink restarts the countdown before connectStream runs.
         */
        fun resetTimer() {
            if (!enabled) return
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(object : Runnable {
                override fun run() {
                    UT.StreamEvents.onAfkForceCloseStream()

                    disconnectStream()
                    loadingUi.showDialog(R.string.string_txt_activity_gamestream_disconnect,
                        object : Runnable {
                            override fun run() {
                                resetTimer()
                            }
                        })
                }
            }, timeoutMs)
        }
    }
}
