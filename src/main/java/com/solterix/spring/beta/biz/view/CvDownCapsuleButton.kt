/*
 * Shows one game's download state as a capsule progress bar with a centered label, and turns each
 * click into the matching download action. Updates arrive through onOperating from a DownloadHub
 * operator that is created lazily with this button as its listener. Each update for the matching
 * URL first resets the default look and click, then adjusts text, colors, progress and click for
 * the state. Downloading offers pause, waiting offers resume, a failed task offers start then
 * resume, a finished download offers install, an installed app offers launch, and an intervention
 * state shows a confirm dialog.
 */
package com.solterix.spring.beta.biz.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief
import com.solterix.spring.beta.biz.view.progress.CvCapsuleProgress
import app.util.StringUtils
import com.solterix.spring.beta.content.ConfirmDialogs
import com.solterix.spring.beta.content.chub.DownState
import app.share.util.operation.AbsOperator
import app.share.util.operation.AppDownloadState
import app.share.util.operation.DownloadHub
import app.share.util.operation.OperationId
import app.util.ApkUtils
import com.solterix.ypfree.AppContext
import com.solterix.ypfree.R
import java.io.File

/**
 * 展示下载gmae状态的进度条
 */
class CvDownCapsuleButton : CvCapsuleProgress, AbsOperator.OperatingListener<BnV2GameAppBrief, AppDownloadState> {
    private var label: TextView? = null

    constructor(context: Context) : super(context, null) {
        initTextView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initTextView(context)
        // downText is read through its named index, while text color and size are read by raw
        // indices 1 and 2, with white and 14 as defaults.
        val a = context.obtainStyledAttributes(attrs, R.styleable.CvDownCapsuleButton)
        val text: String =
            StringUtils.cbEmpty(a.getString(R.styleable.CvDownCapsuleButton_downText))
        setText(text)
        setTextColor(a.getColor(1, Color.WHITE))
        setTextSize(a.getFloat(2, 14f))
        a.recycle()
    }

    private var url: String? = null

    /**
     * Runs from both constructors after all property initializers, so the label exists before the
     * first showDownState. Until then label is null, which is why the text setters use safe calls.
     */
    private fun initTextView(context: Context?) {
        label = TextView(context).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                .apply {
                    gravity = Gravity.CENTER
                }
        }
        addView(label)
        // Gives a fresh button the default download text, colors and start-on-click until the
        // first onOperating arrives.
        showDownState()
    }

    private var downloader: DownloadHub.DownloadOperator? = null
    private fun getDownloader(): DownloadHub.DownloadOperator {
        if (null == downloader) {
            // Created on the first click or state check, passing this button as the listener that
            // receives onOperating, then reused.
            downloader = DownloadHub.getInstance().newOperator(this)
        }

        return downloader!!
    }

    override fun setText(text: String) {
        label?.text = text
    }

    override fun setTextSize(size: Float) {
        label?.textSize = size
    }

    override fun setTextColor(color: Int) {
        label?.setTextColor(color)
    }

    private var normalTextColor = Color.parseColor("#222222")
    /**
     * Copied once, right after the CvCapsuleProgress constructor. The active states put it back
     * after showDownState has switched the inner background to progressBgColor.
     */
    private var innerBgColor2 = progressInnerBgColor

    override fun onOperating(res: BnV2GameAppBrief, product: AppDownloadState, details: OperationId) {
        println("grgrgr::${product.progress}|${res.game_name}|${hashCode()}")
        // Results for a different URL leave the button as it is. For this URL it is reset to the
        // default state first: INS_ED and DOWN_ED keep the white text and progressBgColor set
        // here, because they only change text and click.
        if (StringUtils.isSameUrl(res.download_url, url)) {
            showDownState()
            // For example, a WAITING update with progress 40 ends with the normal text color, the
            // go-on text, the inner color restored, progress 40 and a resume click.
            when (product.state) {
                DownState.DOWNING -> {
                    setText(
                        AppContext.getInstance3().resources.getString(
                            R.string.string_text_view_cvv3gamedowncpt_stop
                        )
                    )
                    setTextColor(normalTextColor)
                    setInnerBgColor(innerBgColor2)
                    setOnClickListener { getDownloader().pause() }
                    setProgress(product.progress)
                }

                DownState.WAITING -> {
                    setTextColor(normalTextColor)
                    setText(
                        AppContext.getInstance3().resources.getString(
                            R.string.string_text_view_cvv3gamedowncpt_goon
                        )
                    )
                    setInnerBgColor(innerBgColor2)
                    setProgress(product.progress)
                    setOnClickListener { getDownloader().resume() }
                }

                DownState.INS_ED -> {

                    setText(
                        AppContext.getInstance3().resources.getString(
                            R.string.string_text_view_cvv3gamedowncpt_start
                        )
                    )
                    setOnClickListener { ApkUtils.launchApp(context, res.pkgname) }
                }

                DownState.DOWN_ED -> {
                    setText(
                        AppContext.getInstance3().resources.getString(
                            R.string.string_text_view_cvv3gamedowncpt_install
                        )
                    )
                    setOnClickListener {
                        val apk = File(product.targetPath)
                        // Clicking does nothing if no file exists at targetPath.
                        if (apk.exists()) ApkUtils.installApk(context, apk)
                    }
                }

                DownState.EXCEPTION -> {
                    setTextColor(normalTextColor)
                    setInnerBgColor(innerBgColor2)
                    setText(
                        AppContext.getInstance3().resources.getString(
                            R.string.string_text_view_cvv3gamedowncpt_retry
                        )
                    )
                    setOnClickListener {
                        // start comes before resume so the failed task is reset before it runs
                        // again.
                        getDownloader().start()
                        getDownloader().resume()
                    }
                }

                DownState.INTERVENTION -> {
                    // Only an update whose selfId matches this button's own operator opens the
                    // dialog. Otherwise the button keeps the default look from showDownState.
                    if (getDownloader().matchesId(details.selfId)) {
                        Log.e("dialog", "showCvDownCapsuleButton")
                        ConfirmDialogs.ConfirmDialog.showConfirm(context, InterposerTask(product))
                    }
                }

                else -> showDownState()
            }
        }
    }

    /**
     * Holds the state from the intervention update; running it calls runInterpose on that state.
     */
    private class InterposerTask(task: AppDownloadState) : Runnable {
        private val task: AppDownloadState = task
        override fun run() {
            task.runInterpose()
        }
    }

    private fun showDownState() {
        setText(
            AppContext.getInstance3().resources.getString(
                R.string.string_text_view_cvv3gamedowncpt_down
            )
        )
        setTextColor(Color.WHITE)
        setInnerBgColor(progressBgColor)
        // The default click resumes rather than starts, so a new button and each matching update
        // that falls back here call resume on the operator.
        setOnClickListener { getDownloader().resume() }
    }

}
