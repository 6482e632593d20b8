/*
 * Base activity for playing a remote game stream. It shows a loading screen, waits for the
 * SurfaceView to be created, then calls onStreamNeeded so the subclass can supply connection data,
 * which initStreamClient turns into a StreamController. startStreamConnection drives that
 * controller, and events arrive as handler messages in onHandleMessage, which switches
 * orientation, clears the loading UI, reports errors and toggles the soft keyboard.
 * LoadingController owns the loading, error and dialog views, ResolutionController tracks the
 * network type and chosen stream level, TimeoutWatcher stops the stream after idle time, and
 * InputController with NumberInputWatcher forwards typed text and deletions. The flags
 * surfaceReady, connecting and finishing decide when a connection may start and when finish goes
 * ahead.
 */
package com.solterix.spring.beta.biz.activity.stream

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.solterix.spring.bean.NoticeTipsBean
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameStartEntity
import com.solterix.spring.beta.biz.view.CvSingleChildDragableLayout
import com.solterix.spring.beta.common.c_view.CvLabelGrid
import com.solterix.spring.beta.content.YWifiMonitor
import com.solterix.spring.beta.content.YpStreamResolutionLevelCompat
import com.solterix.spring.beta.content.YpStreamResolutionLevelCompat.ResolutionEntry
import com.solterix.spring.beta.service.biz.UT
import com.solterix.ypfree.R
import com.bumptech.glide.GifTypeRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import app.common.AppConfig
import app.common.DialogHelper
import app.common.SystemServices.ClipboardUtil
import app.common.SystemServices.KeyboardUtil
import app.cache.PrefsFactory
import app.util.ShakeDetector
import app.util.StringUtils
import app.util.ToastUtils
import app.ui.activity.UiBaseActivity
import keyboard.KeyBoardChangeLayout
import app.core2.ToastApp
import com.solterix.spring.ui.view.MoreTextView
import app.stream.StreamController
import remote.events.RemoteEvents
import java.util.Random
import java.util.Timer
import java.util.TimerTask

abstract class AcGameStreamPlayer : UiBaseActivity(), View.OnClickListener {

    /**
     * Set while the first-launch guide overlay is on screen; onBackPressed ignores back presses
     * while it is true.
     */
    var guideShowing = false
    /**
     * Shared by LoadingController.showTips, hideLoading and onDestroy. Each of those that cancels
     * it also sets it to null, so the next showTips creates a new Timer.
     */
    var tipsTimer: Timer? = null
    protected var dragLayout: CvSingleChildDragableLayout? = null
    private var surfaceView: SurfaceView? = null
    private var floatingButton: View? = null
    private var streamClient: StreamController? = null
    private var surfaceWidth = 0
    private var surfaceHeight = 0

    /**
     * Once set by finish it stays true: onHandleMessage drops every message, canConnect returns
     * false, and setRequestedOrientation stops applying requests.
     */
    @Volatile
    protected var finishing = false
    /**
     * True from the start of startStreamConnection until stopAll's second callback, message 3 or
     * onPause clears it. canConnect refuses a second start while it is true.
     */
    private var connecting = false
    /**
     * Time of the last configuration change. finish compares against it to defer closing just
     * after a rotation, and setRequestedOrientation resets it to -1.
     */
    protected var configChangeTime: Long = 0
    /**
     * Becomes true in surfaceCreated and is never reset here. Both canConnect and finish require
     * it.
     */
    private var surfaceReady = false
    /**
     * Set from the remote video size in message 1 (width greater than height), and used to pick
     * the per-orientation floating button position and resolution layout.
     */
    var landscape: Boolean = false
    /**
     * Copied from the start entity in initStreamClient and passed to StreamController.init on
     * every connection attempt.
     */
    private var audioTrackConfig: Int = 0
    protected var inputController = InputController()
    /**
     * Used only for the deferred finish and cleared by setRequestedOrientation, kept apart from
     * the activity handler that carries stream messages.
     */
    private val handler2: Handler = Handler()
    private var sensorHelper: ShakeDetector? = null
    /* ---- 分辨率 ---- */
    var resolutionController = ResolutionController()
    var loadingController = LoadingController()
    private var timeoutWatcher = TimeoutWatcher()
    var logTag = "AcGameStreamPlayer"

    /**
     * Wires the views in a fixed order: input, loading screen with retry, surface callback,
     * initial resolution, draggable floating button, subclass hook, and finally a layout listener
     * that keeps the stream's video size in step with the surface.
     */
    fun setupViews2() {
        onRefreshStateChanged(true)
        inputController.initInput()
        loadingController.showRetry()
        //初始化SurfaceView
        surfaceView = findViewById(R.id.surface_view)
        // Places the video surface as a media overlay so it draws above other surfaces in the
        // window.
        surfaceView!!.setZOrderMediaOverlay(true)
        surfaceView!!.holder.addCallback(object : SurfaceHolder.Callback {
            // The surface existing is the trigger for the whole connection flow: onSurfaceReady
            // calls onStreamNeeded.
            override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
                surfaceReady = true
                onSurfaceReady()
            }

            override fun surfaceChanged(surfaceHolder: SurfaceHolder, i: Int, i1: Int, i2: Int) {
                // nothing
            }

            override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
                // nothing
            }
        })


        // Picks the starting resolution level for the current network before any connection can
        // start.
        resolutionController.refreshNetworkState()
        dragLayout = findViewById(R.id.drag_layout)
        dragLayout!!.setOnViewReleaseListener(object : CvSingleChildDragableLayout.OnViewReleaseListener {
            override fun onViewReleased(x: Int, y: Int) {

                // Saves the released position under the current orientation, the same split that
                // message 1 reads back.
                PrefsFactory.behaviorPrefs().setFloatingButtonPosition(landscape, x, y)
            }
        })
        floatingButton = findViewById(R.id.floatingButton)
        // The button stays hidden until resetStreamUi shows it once the stream reports status 0.
        hideView(floatingButton)
        floatingButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // An open resolution panel takes priority: the click only closes it, and the
                // subclass handler runs only when nothing was closed.
                KeyboardUtil.hideKeyboard(this@AcGameStreamPlayer)
                if (hidePanelIfShown()) {
                    return
                }
                if (handleFloatingClick()) {
                    return
                }
            }
        })
        onPostSetup()
        val root = window.decorView
        root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Runs on every layout pass, so rotations and window resizes reach the stream
                // client as a new video size.
                updateSurfaceSize()
            }
        })

    }


    /**
     * Subclasses return layout resource ids to inflate over the video, in order. Null or empty
     * adds nothing.
     */
    open val overlayLayoutIds: Array<Int>?
        get() = null

    open fun onPostSetup() {
        // nothing
    }

    open fun onResolutionPanelToggled(shown: Boolean) {
    }

    /**
     * Subclass hook for the floating button and the guide steps. It returns true when the click
     * was handled.
     */
    open fun handleFloatingClick(): Boolean {
        return false
    }

    /**
     * True only when a client exists, reports itself disconnected, the surface exists, no attempt
     * is in progress and the activity is not finishing. With no client the safe call yields null
     * and the elvis operator turns it into false.
     */
    fun canConnect(): Boolean {
        return streamClient?.isDisconnected()?.and(surfaceReady && !connecting && !finishing) ?: false
    }

    /**
     * Hides the resolution panel when it is shown. It returns true only in that case, so callers
     * treat the touch, back press or click as consumed.
     */
    open fun hidePanelIfShown(): Boolean {
        return resolutionController.hideResolutionPanel()
    }

    /**
     * Reads the measured size, so before the first layout both stay 0. The last known values are
     * sent even when surfaceView is null.
     */
    private fun updateSurfaceSize() {
        surfaceView?.let {
            surfaceWidth = it.measuredWidth
            surfaceHeight = it.measuredHeight
        }
        streamClient?.setVideoSize(surfaceWidth, surfaceHeight)
    }

    /**
     * Warns about mobile data when needed, then lets the subclass fetch connection data.
     */
    open fun onSurfaceReady() {
        resolutionController.showNoWifiToast()
        onStreamNeeded()
    }

    abstract fun onStreamNeeded()


    open fun onStreamStopped() {
        // nothing
    }

    open fun onResolutionChanged(desc: ResolutionEntry) {

    }

    /**
     * Called when the stream reports status 0. It reveals the floating button, shows the timed
     * disconnect tip and, on first launch only, the guide.
     */
    open fun resetStreamUi() {

        showView(floatingButton)
        showDisconnectTip()
        //步骤引导图
        showFirstGuide()
    }


    /**
     * With a ready client it reconnects directly. Otherwise, for example after message 4 has
     * dropped the client, it asks the subclass for fresh connection data.
     */
    open fun retryConnect() {
        if (canConnect()) {
            startStreamConnection()
        } else {
            onStreamNeeded()
        }
    }

    @SuppressLint("ResourceType")
    fun showFirstGuide() {
        // The flag is keyed by logTag and cleared right after the overlay is added, so the guide
        // appears at most once per key even if it is never completed.
        if (PrefsFactory.corePrefs().isFirstTimeLaunch(logTag)) {
            guideShowing = true
            val mainView = findViewById<View>(R.id.stream_root) as FrameLayout
            val guideRelativeLayout = RelativeLayout(this)
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            guideRelativeLayout.layoutParams = params
            guideRelativeLayout.setBackgroundResource(R.color.bg_guide_color)
            val guideImageView = ImageView(this)
            guideImageView.setImageResource(R.drawable.img_v2_guide_game_stream_blue_circle)
            val guideImageViewParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            guideImageViewParams.setMargins(5, 8, 0, 0)
            guideImageView.layoutParams = guideImageViewParams
            guideRelativeLayout.addView(guideImageView)
            hideView(floatingButton)
            val taskImage = ImageView(this)
            taskImage.setImageResource(R.drawable.img_v2_guide_game_stream_task)
            val taskImageParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            taskImageParams.setMargins(0, MoreTextView.dpToPx(this, 57.5f), MoreTextView.dpToPx(this, 15f), 0)
            taskImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            taskImage.layoutParams = taskImageParams

            val taskNextImage = ImageView(this)
            taskNextImage.setImageResource(R.drawable.img_v2_guide_game_stream_next)

            val taskNextImageParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            taskNextImageParams.setMargins(0, 0, 0, MoreTextView.dpToPx(this, 40f))
            taskNextImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            taskNextImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            taskNextImage.layoutParams = taskNextImageParams
            guideRelativeLayout.addView(taskNextImage)
            // Two-step guide: the first tap swaps to the task image and opens the subclass panel,
            // the second tap removes the overlay and restores the normal UI.
            var firstStep = true
            taskNextImage.setOnClickListener {
                if (firstStep) {
                    guideImageView.visibility = View.GONE
                    taskNextImage.setImageResource(R.drawable.img_v2_guide_game_stream_know)
                    guideRelativeLayout.addView(taskImage)
                    handleFloatingClick()
                    firstStep = false
                } else {
                    mainView.removeView(guideRelativeLayout)
                    resolutionController.hideResolutionPanel()
                    showView(floatingButton)
                    // Closes whatever panel the first step opened. handleFloatingClick runs again
                    // only when hidePanelIfShown found no resolution panel to close.
                    if (!hidePanelIfShown()) {
                        handleFloatingClick()
                    }
                    guideShowing = false
                }
            }
            guideRelativeLayout.requestFocus()
            // Being clickable makes the full-screen overlay take touches, so the video and buttons
            // below do not receive them while the guide is shown.
            guideRelativeLayout.isClickable = true
            mainView.addView(guideRelativeLayout)
            PrefsFactory.corePrefs().clearFirstTimeLaunch(logTag)
        }


    }

    /**
     * Adds a dismissible tip at the top of the stream root. Its side margins are a tenth of the
     * display height, e.g. 108 px each for a 1080 px height, and it removes itself after 5000 ms
     * unless closed first.
     */
    fun showDisconnectTip() {
        val mainView = findViewById<View>(R.id.stream_root) as FrameLayout
        val disconnectLayout = RelativeLayout(this)
        val disconnectLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        val wm = window.windowManager
        val height = wm.getDefaultDisplay().height
        val width = height / 10
        disconnectLayoutParams.setMargins(width, MoreTextView.dpToPx(this, 10f), width, 0)
        disconnectLayout.layoutParams = disconnectLayoutParams
        disconnectLayout.background = resources.getDrawable(R.drawable.bg_for_game_stream_tips)

        val disconnectTextView = TextView(this)
        disconnectTextView.text = resources.getString(R.string.game_stream_tips)
        disconnectTextView.setTextColor(resources.getColor(R.color.white))
        disconnectTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.x7))
        val disconnectTextViewParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        disconnectTextViewParams.setMargins(
                MoreTextView.dpToPx(this, 10f),
                MoreTextView.dpToPx(this, 6f),
                MoreTextView.dpToPx(this, 30f),
                MoreTextView.dpToPx(this, 6f))
        disconnectTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        disconnectTextView.layoutParams = disconnectTextViewParams
        disconnectLayout.addView(disconnectTextView)

        val disconnectCloseImage = ImageView(this)
        disconnectCloseImage.setImageResource(R.drawable.ic_v2_stream_task_close)
        val disconnectCloseImageParams = RelativeLayout.LayoutParams(MoreTextView.dpToPx(this, 15f), MoreTextView.dpToPx(this, 15f))
        disconnectCloseImageParams.setMargins(5, 0, MoreTextView.dpToPx(this, 10f), 0)
        disconnectCloseImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        disconnectCloseImageParams.addRule(RelativeLayout.CENTER_VERTICAL)
        disconnectCloseImage.layoutParams = disconnectCloseImageParams
        disconnectLayout.addView(disconnectCloseImage)
        disconnectCloseImage.setOnClickListener {
            mainView.removeView(disconnectLayout)
        }
        mainView.addView(disconnectLayout)
        // If the close icon already removed the layout, this delayed removeView is given a view
        // that is no longer a child.
        Handler().postDelayed({ mainView.removeView(disconnectLayout) }, 5000)

    }


    /**
     * Owns the loading screen, the empty/error state and the single alert dialog; most methods
     * find their views by id on each call.
     */
    inner class LoadingController {
        private var dialog: Dialog? = null

        fun dismissDialog() {
            dialog?.dismiss()
            timeoutWatcher.onStreamVisibilityChanged(false)
        }

        fun hideEmptyState() {
            goneByIds(R.id.rl_empty)
        }


        fun hideLoading() {
            val loadingLayout = findViewById<View>(R.id.layout_gameload)
            loadingLayout.visibility = View.GONE
            tipsTimer?.let {
                it.cancel()
                tipsTimer = null
            }

        }


        /**
         * Dismisses any earlier dialog first, so at most one is tracked. The dialog cannot be
         * cancelled: Back always dismisses and finishes the activity, and the reconnect button,
         * present only when needBtn is true, runs onCancel and then startStreamConnection.
         */
        fun showDialog(msg: Int, onCancel: Runnable?, needBtn: Boolean = true) {
            val msg = getString(msg)
            dialog?.dismiss()
            val sb = DialogHelper.createAlertDialogBuilder(this@AcGameStreamPlayer)
            sb.setTitle(getString(R.string.string_dialog_activity_uibase_hinttitle))
            sb.setMessage(msg)
            sb.setCancelable(false)
            sb.setNegativeButton(getString(R.string.string_dialog_content_v2ydevicedelegate_back), DialogInterface.OnClickListener { dialog, which ->
                dismissDialog()
                finish()
            })
            if (needBtn) {
                sb.setPositiveButton(getString(R.string.string_dialog_activity_gamestream_relink), DialogInterface.OnClickListener {
                    dialog, which ->
                    dismissDialog()
                    onCancel?.run()
                    timeoutWatcher.onStreamVisibilityChanged(false)
                    startStreamConnection()
                })
            }

            dialog = sb.create()
            dialog!!.show()

            timeoutWatcher.onStreamVisibilityChanged(true)
        }

        /**
         * Replaces the loading view with the empty state. A null or empty msg keeps whatever
         * failure text the layout already shows.
         */
        fun showError(msg: String?) {
            hideLoading()
            visibleByIds(R.id.rl_empty)
            if (!StringUtils.isEmpty(msg)) {
                setTextByIds(msg, R.id.tv_failmsg)
            }
        }

        /**
         * Loads the loading GIF with Glide and starts the rotating tips under it.
         */
        fun showLoading() {
            visibleByIds(R.id.layout_gameload)
            val builder: GifTypeRequest<Int> = Glide.with(this@AcGameStreamPlayer)
                    .load(R.drawable.gif_loading_stream)
                    .asGif()
            builder.listener(object : com.bumptech.glide.request.RequestListener<Int, com.bumptech.glide.load.resource.gif.GifDrawable> {
                override fun onResourceReady(resource: com.bumptech.glide.load.resource.gif.GifDrawable, model: Int?, target: Target<com.bumptech.glide.load.resource.gif.GifDrawable>, isFirstResource: Boolean, isFromMemoryCache: Boolean): Boolean {
                    // The static background is hidden 100 ms after the GIF is ready, so the GIF is
                    // drawn before the backdrop disappears.
                    postDelayed2(100) {
                        goneByIds(R.id.img_stream_bg)
                    }
                    // Returning false leaves Glide to put the GIF into the ImageView itself.
                    return false

                }

                override fun onException(e: Exception, model: Int?, target: Target<com.bumptech.glide.load.resource.gif.GifDrawable>, isFirstResource: Boolean): Boolean {
                    return false
                }
            })
            builder.dontAnimate()
            builder.diskCacheStrategy(DiskCacheStrategy.SOURCE)
            val gifImageView = findViewById<ImageView>(R.id.iv_gameload)
            builder.into(gifImageView)//设置加载gif图片

            val tvMsg = findViewById<TextView>(R.id.tv_gameload_notice)
            showTips(tvMsg)

        }

        /**
         *  显示重试
         */
        fun showRetry() {

            // Shows the loading screen and binds the retry button, which hides the error state,
            // shows loading again and goes through retryConnect.
            showLoading()

            setClickListenerByIds(View.OnClickListener {
                hideEmptyState()
                showLoading()
                retryConnect()
            }, R.id.tv_tryagain)
        }


        /**
         * Tips come from AppConfig.lastMessage parsed as JSON into NoticeTipsBean. The first entry
         * of r is the featured tip: on a first launch for logTag it is shown alone, otherwise it
         * is added to the d list and a random d entry is shown every 15000 ms, starting at once.
         */
        fun showTips(tvMsg: TextView) {
            if (StringUtils.isEmpty(AppConfig.lastMessage)) {
                return
            }
            // An empty lastMessage returns above, so parsing is reached only with text present.
            val resultBean = com.google.gson.Gson().fromJson(AppConfig.lastMessage, NoticeTipsBean::class.java)
            val random = Random()
            var tips = ""
            if (resultBean != null && resultBean.r != null && resultBean.r.size > 0) {
                tips = resultBean.r[0]
            }
            if (PrefsFactory.corePrefs().isFirstTimeLaunch(logTag)) {
                if (tips.isNotEmpty()) {
                    tvMsg.text = tips
                }

            } else {
                if (tips.isNotEmpty()) {
                    resultBean.d?.add(tips)
                }

                if (resultBean != null && resultBean.d != null && resultBean.d.size >= 1) {
                    if (tipsTimer == null) {
                        tipsTimer = Timer()
                    }
                    tipsTimer!!.schedule(object : TimerTask() {
                        override fun run() {
                            runOnUiThread {
                                // Timer tasks run on a background thread, so the TextView is
                                // updated through runOnUiThread.
                                tvMsg.setText(resultBean.d[random.nextInt(resultBean.d.size)])
                            }
                        }
                    }, 0, 15000)
                }
            }
        }
    }


    /**
     * Refused attempts only log the client state. An accepted attempt marks connecting, asks the
     * client to stop everything, then on the activity handler initialises it with the surface size
     * and audio config, starts the stream at the current resolution level and starts the remote
     * session with the clipboard text.
     */
    fun startStreamConnection() {
        if (!this.canConnect()) {
            if (streamClient != null) {
                val called = streamClient!!.isStreamConnected()
                val remoteReady = streamClient!!.isRemoteReady()

                Log.e("RemoteEvents", "ConnectionGo - REFUSED -> {ED:$called, ING:$remoteReady, Est:$connecting}")
            }
            return
        }
        Log.e("RemoteEvents", "ConnectionGo - GO ")
        connecting = true
        streamClient!!.stopAll(Runnable {
            getHandler().post {
                streamClient!!.init(surfaceView, surfaceWidth, surfaceHeight, audioTrackConfig)
                streamClient!!.startStream(resolutionController.getCurrentLevel()?.stream)
                val text = ClipboardUtil.getClipboardText(this)
                streamClient!!.startRemote(text)
            }
        }, Runnable {
            // Second callback given to stopAll; it is one of the places that lets canConnect
            // accept a new attempt.
            connecting = false
        })
    }

    /**
     * Exception carrying another exception and a message.
     */
    class E(val e: Exception, val msg: String) : Exception()

    /**
     * Every call throws E wrapping a new IllegalStateException, hence the Nothing return type.
     */
    inline fun throwUnchecked(msg: String = ""): Nothing {
        throw E(IllegalStateException(), msg)
    }

    /**
     * Returns false and creates nothing for a null entity, an empty ip or verify value, port -1,
     * or when a client already exists. audioTrackConfig is stored before those checks, so it is
     * updated even by a rejected call.
     */
    fun initStreamClient(device: BnV2Device?, bodyi: BnV2GameStartEntity?): Boolean {

        if (bodyi == null) {
            return false
        }
        val ip = bodyi.serverIp
        val port = bodyi.serverPort
        val verify = bodyi.verify
        audioTrackConfig = bodyi.audioTrackConfig


        if (StringUtils.isAnyEmpty(ip, verify)
                || port == -1
                || streamClient != null) {
            return false
        }
        streamClient = StreamController(ip, port, verify)
        // RemoteEvents is given the activity handler, which carries the stream events to
        // onHandleMessage.
        streamClient!!.setCallback(RemoteEvents(getHandler()))
        return true
    }


    fun stopStreamClient() {
        streamClient?.stop()
    }


    /**
     * Every message is dropped once finishing is set. Array payloads must have the exact size each
     * branch expects, or that branch does nothing.
     */
    override fun onHandleMessage(msg: Message) {
        if (finishing) return
        val what: Int = msg.what
        val obj: Any? = msg.obj
        if (what == 20008) {
            finish()
            return
        }
        when (what) {
            0 -> startStreamConnection()
            1 -> {
                val res = obj as? Array<*>
                res?.let {
                    if (res.size != 2) return@let
                    val w = res[0] as Int
                    val h = res[1] as Int
                    // For example a 1280x720 stream gives landscape and 720x1280 gives portrait;
                    // equal sides count as portrait.
                    landscape = w > h
                    setRequestedOrientation(if (landscape) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    // The floating button position is kept separately per orientation, the same
                    // split used when it is saved in onViewReleased.
                    val floatX =
                            if (landscape)
                                PrefsFactory.behaviorPrefs().floatingButtonLandX
                            else
                                PrefsFactory.behaviorPrefs().floatingButtonPortX
                    val floatY =
                            if (landscape)
                                PrefsFactory.behaviorPrefs().floatingButtonLandY
                            else
                                PrefsFactory.behaviorPrefs().floatingButtonPortY

                    dragLayout?.setPosition(floatX, floatY)
                }
            }
            2 -> {
                val params = obj as? Array<*>
                params?.let {
                    if (params.size != 1) return@let
                    val status = params[0]
                    if (status != 0)
                        return@let
                    loadingController.hideLoading()
                    // Status 0 is the only value that clears the loading screen; any other status
                    // leaves it up.
                    resetStreamUi()
                }
            }
            3 -> {
                connecting = false
            }
            4 -> {
                onStreamStopped()
                stopStreamClient()
                // Dropping the client lets a later initStreamClient succeed, since that method
                // rejects a call while a client exists.
                streamClient = null
                loadingController.showError("连接服务器出错，请重试")
            }
            5 -> {
                val params = obj as? Array<*>
                params?.let {
                    if (params.size != 2) return@let
                    val step = (params[0] as Int).toShort()
                    val value = params[1] as Int
                    // Steps 1 to 4 show the installing text; step 5 with value 100 starts the
                    // connection; any other step or value is ignored.
                    if (step != 1.toShort() && step != 2.toShort() && step != 3.toShort() && step != 4.toShort()) {
                        when (step) {
                            5.toShort() -> if (value == 100) {
                                // 直接连接
                                startStreamConnection()
                            }
                        }
                    } else {
                        println("AcV2GameStreamCopy2 -> INSTALLING STEP $step")
                        findViewById<TextView>(R.id.tv_gameload).setText(R.string.string_loading_activity_gamestream_installing)
                    }
                }
            }
            6 -> {
                loadingController.showError("连接服务器超时")
            }
            7 -> inputController.showInput()
            8 -> inputController.hideInput()
            9 -> {
                val params = obj as? Array<Any?>
                params?.let {
                    // Only a single non-empty String is copied to the local clipboard.
                    if (params.size != 1 || params[0] !is String) return@let
                    if (StringUtils.isEmpty(params[0] as String)) return@let
                    Log.e("RemoteEvents -> ", params[0].toString())
                    ClipboardUtil.copyToClipboard(this, null, params[0] as String)
                }
            }
            else -> {
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.layout_task_resolution_root// 点击空白关闭面板
            -> {
                resolutionController.hideResolutionPanel()
            }
            // Flips the keep-quality-on-mobile-data setting: 1 when it was not saved, 0 when it
            // was.
            R.id.checkb_net, R.id.checkb_net_v -> {
                val config = PrefsFactory.behaviorPrefs()
                if (config.isNotSavedIn4g) {
                    config.setGameIsSaveSetIn4g(1)
                } else {
                    config.setGameIsSaveSetIn4g(0)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Every touch in the window restarts the idle countdown, before the touch is dispatched.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // 有触摸动作就开始计时
        timeoutWatcher.startTimeout()
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Only the first call after the surface exists goes ahead. In landscape, less than 1000 ms
     * after a configuration change, the real finish is posted to handler2 instead of running
     * inline. setRequestedOrientation sets configChangeTime to -1, which makes cost large, so that
     * case takes the immediate path.
     */
    override fun finish() {
        val cost = System.currentTimeMillis() - configChangeTime
        if (cost >= 0 && !finishing && surfaceReady) {
            finishing = true
            if (landscape && cost < 1000) {
                handler2.postDelayed({ finishActivityNow() }, 0)
            } else {
                finishActivityNow()
            }
        }
    }

    override fun onBackPressed() {
        if (guideShowing) return
        if (hidePanelIfShown()) return
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        configChangeTime = System.currentTimeMillis()
        updateSurfaceSize()
        // The portrait branch is empty, so every orientation gets the same handling.
        if (newConfig!!.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * Window features must be requested before super.onCreate and setContentView; the overlays are
     * inflated before setupViews2 starts looking up views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // We don't want a title bar
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        // Full-screen
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_game_stream_player)
        setupOverlayViews()
        setupViews2()
        // A shake posts 20008 to the handler when the shake-to-quit setting is on.
        sensorHelper = ShakeDetector(getSystemService(Context.SENSOR_SERVICE) as SensorManager, getHandler())

    }

    /**
     * disableTimeout is permanent, so no idle dialog can be posted after destruction; the tips
     * timer is cancelled because its tasks hold the TextView.
     */
    override fun onDestroy() {
        timeoutWatcher.disableTimeout()
        surfaceView?.visibility = View.GONE
        tipsTimer?.let {
            it.cancel()
            tipsTimer = null
        }
        super.onDestroy()

    }

    /**
     * Stops the stream and clears connecting, so onResume can start a fresh attempt; pausing the
     * timeout also dismisses the idle dialog.
     */
    override fun onPause() {
        super.onPause()
        YWifiMonitor.instance.removeListener(resolutionController)
        stopStreamClient()
        connecting = false
        timeoutWatcher.pauseTimeout()
    }


    override fun onResume() {
        super.onResume()
        timeoutWatcher.startTimeout()
        YWifiMonitor.instance.addListener(resolutionController)
        // Before the surface or client exists canConnect is false and this only logs or returns.
        startStreamConnection()
    }

    override fun onStart() {
        super.onStart()
        sensorHelper?.register()
    }

    override fun onStop() {
        super.onStop()
        sensorHelper?.unregister()
        // hideLoading also cancels the tips timer, so tips stop rotating while the activity is not
        // visible.
        loadingController.hideLoading()
    }

    /**
     * A touch that closes the resolution panel is not forwarded to the stream.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!hidePanelIfShown()) {
            streamClient?.sendTouch(event)
        }
        return super.onTouchEvent(event)
    }

    /**
     * Orientation is forced to portrait through super, bypassing the override that ignores
     * requests once finishing is set; this runs only on API 26 (O) and above.
     */
    fun finishActivityNow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        super.finish()
    }

    /**
     * Ignored once finishing, so stream messages cannot rotate a closing activity. An applied
     * request also cancels any deferred finish still queued on handler2. configChangeTime becomes
     * -1 either way.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        println("setRequestedOrientation => $requestedOrientation")
        if (!finishing) {
            super.setRequestedOrientation(requestedOrientation)
            handler2.removeCallbacksAndMessages(null)
        }
        println("setRequestedOrientation => $requestedOrientation")
        configChangeTime = -1L
    }

    fun setupOverlayViews() {
        val ids = overlayLayoutIds
        if (StringUtils.isEmpty(ids)) {
            return
        }
        val layout = findViewById<FrameLayout>(R.id.surface_overlay)
        for (id in ids!!) {
            layout.addView(LayoutInflater.from(this).inflate(id, layout, false))
        }
    }

    override fun hasFragmentSupport() = false


    /**
     * Logs a resolution analytics event for positions 0, 1 and 2 only when Wi-Fi is not active and
     * the mobile-data prompt is not ignored. It returns false in every case.
     */
    private object ResolutionClickIntercept : CvLabelGrid.OnLabelClickInterceptor {
        override fun intercept(position: Int, checked: Boolean): Boolean {
            if (!YWifiMonitor.instance.isWifiActive) {
                val config = PrefsFactory.behaviorPrefs()
                if (!config.isStream4gIgnored) {
                    when (position) {
                        0 -> UT.StreamEvents.selectSdResolution()
                        1 -> UT.StreamEvents.selectHdResolution()
                        2 -> UT.StreamEvents.selectUltraClearResolution()
                    }
                }
            }
            return false
        }
    }

    /**
     * 无响应超时
     */
    inner class TimeoutWatcher {
        private var timeoutEnabled: Boolean = true
        private val timeoutHandler = Handler()
        private val timeoutMillis: Long = 1000 * 60 * 20L

        fun pauseTimeout() {
            loadingController.dismissDialog()
            timeoutHandler.removeCallbacksAndMessages(null)
        }

        /**
         * Restarting replaces any pending callback, so only the most recent touch counts toward
         * the timeout.
         */
        fun startTimeout() {
            if (!timeoutEnabled) {
                return
            }
            timeoutHandler.removeCallbacksAndMessages(null)
            timeoutHandler.postDelayed(object : Runnable {
                override fun run() {
                    UT.StreamEvents.onAfkForceCloseStream()
                    stopStreamClient()
                    // startTimeout is passed as the dialog's onCancel, so choosing reconnect
                    // re-arms the timer before the connection restarts.
                    loadingController.showDialog(R.string.string_txt_activity_gamestream_disconnect, this@TimeoutWatcher::startTimeout)
                }
            }, timeoutMillis)
        }

        /**
         * Once disabled, startTimeout returns at once; nothing here enables it again.
         */
        fun disableTimeout() {
            timeoutEnabled = false
            timeoutHandler.removeCallbacksAndMessages(null)
        }

        fun onStreamVisibilityChanged(visible: Boolean) {
        }
    }

    /**
     * 分辨率控制
     */
    inner class ResolutionController : YWifiMonitor.WifiStateListener {
        private var currentLevel: ResolutionEntry? = null

        private var resolutionShown = false

        fun getCurrentLevel(): ResolutionEntry? {
            return currentLevel
        }

        /**
         * 隐藏分辨率对话框
         *
         * @return 是否消费事件
         */
        fun hideResolutionPanel(): Boolean {
            if (resolutionShown) {
                goneByIds(R.id.layout_task_resolution_root)
                onResolutionPanelToggled(false)
                resolutionShown = false
                return true
            }
            return false
        }

        /**
         * Starts from the saved level for the current network. On mobile data with the
         * keep-quality option unsaved, the checkboxes are cleared and the lowest level is forced.
         * The choice is applied without saving it.
         */
        fun refreshNetworkState() {
            val isWifi: Boolean = YWifiMonitor.instance.isWifiActive
            var settingLevel = YpStreamResolutionLevelCompat.getLevelForNetwork(isWifi)
            if (!isWifi) {
                setTextByIds("4G", R.id.tv_nownet, R.id.tv_nownet_v)
                visibleByIds(R.id.ll_issaveset, R.id.ll_issaveset_v)
                val config = PrefsFactory.behaviorPrefs()
                if (config.isNotSavedIn4g) {
                    setCheckedByIds(false, R.id.checkb_net, R.id.checkb_net_v)
                    settingLevel = YpStreamResolutionLevelCompat.getLevelFor(YpStreamResolutionLevelCompat.LEVEL.LOWEST)
                    UT.StreamEvents.onStreamUnder4g()
                } else {
                    setCheckedByIds(true, R.id.checkb_net, R.id.checkb_net_v)
                }
            } else {
                setTextByIds("WIFI", R.id.tv_nownet, R.id.tv_nownet_v)
                goneByIds(R.id.ll_issaveset, R.id.ll_issaveset_v)
            }
            setCurrentLevel(settingLevel, false)
        }

        /**
         * Warns only when on mobile data and the keep-quality option is not saved, the same case
         * that forces the lowest level.
         */
        fun showNoWifiToast() {
            if (!YWifiMonitor.instance.isWifiActive) {
                val config = PrefsFactory.behaviorPrefs()
                if (config.isNotSavedIn4g) {
                    ToastApp.showToast(resources.getString(R.string.string_toast_activity_gamestream_nowifi))
                }
            }
        }

        /**
         * Persistent saves are stored per network type, Wi-Fi or not; the subclass hook runs on
         * every call either way.
         */
        fun setCurrentLevel(resolutionLevel: ResolutionEntry, persistent: Boolean) {
            if (persistent) {
                YpStreamResolutionLevelCompat.saveLevel(resolutionLevel, YWifiMonitor.instance.isWifiActive)
            }
            currentLevel = resolutionLevel
            onResolutionChanged(resolutionLevel)
        }

        /**
         * Does nothing while already shown. Landscape uses the vertical layout with one grid
         * column; portrait uses the horizontal layout with one column per level. The current level
         * is matched by levelOrdinal and marked checked.
         */
        fun showResolutionPanel() {
            if (resolutionShown) {
                return
            }
            resolutionShown = true
            val landscape = landscape
            setGoneOrVisibleByIds(!landscape, R.id.layout_task_resolution_h)
            setGoneOrVisibleByIds(landscape, R.id.layout_task_resolution_v)
            visibleByIds(R.id.layout_task_resolution_root)
            val gridView = findViewById<CvLabelGrid>(if (landscape) R.id.grid_resolution_h else R.id.grid_resolution_v)
            val labelParamss: MutableList<CvLabelGrid.LabelParams> = ArrayList()
            val entries = YpStreamResolutionLevelCompat.getLevels()
            val currentCheckedEntry = resolutionController.getCurrentLevel()
            val remoteConfigColor = Color.parseColor("#666666")
            gridView.setGridColumn(if (landscape) 1 else entries.size)
            for (entry in entries) {
                val labelParams: CvLabelGrid.LabelParams = CvLabelGrid.LabelParams()
                labelParams.withSymbolRes(0)
                labelParams.withText(entry.label)
                labelParams.withLabelColor(remoteConfigColor)
                labelParamss.add(labelParams)
                if (currentCheckedEntry != null && currentCheckedEntry.levelOrdinal == entry.levelOrdinal) {
                    labelParams.setChecked(true)
                }
            }

            gridView.setOnLabelClickIntercept(ResolutionClickIntercept)
            // Only a click that checks a label changes the level; unchecking does nothing.
            gridView.bindLabelsNoPosition(labelParamss, true) { grid, lo, cur, checked ->
                if (checked) {

                    resolutionController.selectResolution(entries, cur)
                }

            }
            onResolutionPanelToggled(true)
        }

        /**
         * cur indexes the same entries list the grid was built from. The level is saved for the
         * current network and a reconnect is tried, which still goes through canConnect.
         */
        fun selectResolution(entries: List<ResolutionEntry>, cur: Int) {
            val text = getString(R.string.string_toast_activity_gamestream_checkout) + entries[cur].label
            ToastUtils.showToast(this@AcGameStreamPlayer, text)
            // The panel is normally still open here, so this call returns immediately.
            showResolutionPanel()
            setCurrentLevel(entries[cur], true)
            startStreamConnection()
        }

        override fun onStateChanged(state: YWifiMonitor.CSTATE) {
            when (state) {
                // Wi-Fi, mobile data and combined states reselect the default level; any other
                // state leaves the current level unchanged.
                YWifiMonitor.CSTATE.WIFI, YWifiMonitor.CSTATE.ALL, YWifiMonitor.CSTATE.DATA -> resolutionController.refreshNetworkState()
                else -> {}
            }
        }

        override fun onCleared() {

        }
    }

    inner class InputController {
        private var editText: EditText? = null

        /**
         * The field is seeded with "1" and the caret placed after it, so there is always a
         * character for backspace to remove; NumberInputWatcher relies on this.
         */
        fun initInput() {
            editText = findViewById<EditText>(R.id.editText)
            editText!!.setText("1")
            editText!!.setSelection(1)
            editText!!.addTextChangedListener(NumberInputWatcher(editText!!))
            editText!!.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
                val target =
                        actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                                || actionId == EditorInfo.IME_ACTION_GO
                                || actionId == EditorInfo.IME_ACTION_SEND
                                || actionId == EditorInfo.IME_ACTION_DONE
                // Unspecified, go, send and done actions send an acknowledgement; returning false
                // lets the editor keep its default handling.
                if (target) {
                    // 发键盘事件
                    streamClient?.sendAck()
                }
                return@OnEditorActionListener false
            })


            // A full-size layout added over the content reports keyboard changes; a ping is sent
            // only when the keyboard is found hidden.
            val keyBoardChangeLayout = KeyBoardChangeLayout(this@AcGameStreamPlayer)
            keyBoardChangeLayout.setKeyBoardChangeListener(object : KeyBoardChangeLayout.KeyBoardChangeListener {
                override fun onKeyBoardChanged() {
                    if (!KeyboardUtil.isKeyboardShowing(this@AcGameStreamPlayer)) {
                        streamClient?.sendPing()
                    }
                }

            })
            val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            addContentView(keyBoardChangeLayout, layoutParams)
        }

        /**
         * The field is briefly shown and focused so the focus-based hide applies, then it is gone
         * again.
         */
        fun hideInput() {
            editText?.visibility = View.VISIBLE
            editText?.requestFocus()
            KeyboardUtil.hideKeyboardIfFocused(this@AcGameStreamPlayer, editText)
            editText?.visibility = View.GONE
        }

        fun showInput() {
            editText?.visibility = View.VISIBLE
            editText?.requestFocus()
            KeyboardUtil.showKeyboard(this@AcGameStreamPlayer, editText)
        }
    }

    /**
     * Turns edits of the hidden field into remote events: inserted text is sent with sendText and
     * removed characters with sendResolution(count, 0).
     */
    inner class NumberInputWatcher(val editText: EditText) : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (streamClient != null) {
                if (s != null) {
                    // Skips the change where afterTextChanged restores the "1" in an empty field.
                    if (s.length == 1 && s.toString() == "1" && before == 0) {
                        return
                    }
                    if (count != 0) {
                        // When an IME replaces a word, the whole new chunk is sent after deleting
                        // the old one. Example: start 1, before 2, count 3 with new text "abc"
                        // sends sendResolution(2, 0) then "abc".
                        val backward = isTrailingChunk(s, start, before, count)
                        if (backward) {
                            streamClient!!.sendResolution(before, 0)
                        }
                        // Otherwise only the part after the replaced range is sent. For start 1,
                        // before 2, count 3 that is the range 3 to 4, one character.
                        val from = if (backward) start else start + before
                        val end = start + count
                        if (from < end) {
                            val s = s.toString()
                            if (s != null) {
                                streamClient!!.sendText(s.substring(from, end))
                            }
                        }
                    } else if (before > 0) {
                        streamClient!!.sendResolution(before, 0)
                    }
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (before != 0) {
                streamClient
            }
        }

        /**
         * True only when more than one character was inserted over a replaced range and, once
         * characters up to code 32 are trimmed from both ends, every remaining character is a
         * letter. A chunk of only spaces trims to nothing and returns false; "ab " trims to "ab"
         * and returns true.
         */
        fun isTrailingChunk(s: CharSequence, start: Int, before: Int, count: Int): Boolean {
            if (count <= 1 || before <= 0) {
                return false
            }
            var trim = s.toString().substring(start, start + count).toCharArray()
            val size = trim.size
            var l = 0
            var r = size - 1
            var trimReady = false
            // Walks from the left until a character above code 32, then from the right down to the
            // last such character; l and r end as the trimmed bounds.
            while (l <= r) {
                val i = if (!trimReady) l else r
                val ch = trim[i]

                if (!trimReady) {
                    if (ch.toInt() > 32/*SPACE*/) {
                        trimReady = true
                    } else {
                        l++
                    }
                } else {
                    if (ch.toInt() <= 32/*SPACE*/) {
                        r--
                    } else {
                        break
                    }

                }
            }
            var trim2 = trim.copyOfRange(l, r + 1)
            var backward = false
            var i = 0
            val size1 = trim2.size
            while (i < size1) {
                val ch = trim2[i]
                if (!ch.isLetter()) {
                    break
                }
                // Reaching the last index means no non-letter was found.
                if (i == trim2.size - 1) {
                    backward = true
                    break
                }
                i += 1
            }

            return backward

        }

        override fun afterTextChanged(s: Editable) {
            // Keeps the sentinel "1" in place whenever the field is emptied; the resulting change
            // is skipped in onTextChanged.
            if (TextUtils.isEmpty(s)) {
                editText.setText("1")
                editText.setSelection(1)
            }
        }
    }
}
