/*
 * A download button that draws a progress bar behind a centered label and tracks the download
 * state of one APK URL. bindApk attaches a lazily created download operator to a URL. The operator
 * then calls onOperating, which rewrites the label, text color, click action and progress for each
 * state. Drawing always paints the background shape first. It then paints either the full progress
 * shape or a partial one whose width onProgressUpdated keeps at the current fraction. mInstall
 * records whether the latest event for the bound URL was a finished download.
 */
package com.solterix.spring.beta.biz.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief
import com.solterix.spring.beta.biz.view.progress.HorizontalProgressLayout
import app.util.StringUtils
import com.solterix.spring.beta.content.ConfirmDialogs
import com.solterix.spring.beta.content.chub.DownState
import app.share.util.operation.AbsOperator.OperatingListener
import app.share.util.operation.AppDownloadState
import app.share.util.operation.DownloadHub
import app.share.util.operation.DownloadHub.DownloadOperator
import app.share.util.operation.OperationId
import app.util.ApkUtils
import com.solterix.ypfree.AppContext
import com.solterix.ypfree.R
import java.io.File

class CvDownRCButton : HorizontalProgressLayout, OperatingListener<BnV2GameAppBrief, AppDownloadState> {
    private var titleView: TextView? = null
    private var presenter: DownloadOperator? = null
    private var apkUrl: String? = null
    private var versionCode = 0
    /**
     * When set to 1, the next bindApk re-attaches even if the URL is unchanged, then clears this
     * back to 0.
     */
    var ischanges = 0
    var mInstall = 0 //安装 0 下载 1

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
        // Reads the styleable's first attribute as the corner radius. If the attribute is missing,
        // the radius is 0 and the corners are square.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CvDownRCButton)
        val cornerRadius = typedArray.getDimension(0, 0f)
        // RoundRectShape takes eight values, as x/y radius pairs for top-left, top-right,
        // bottom-right and bottom-left.
        val radii = Array(8) { 0f }
        val partialRadii = Array(8) { 0f }
        // the partial drawable keeps only the left-hand corners rounded
        for (i in radii.indices) {
            radii[i] = cornerRadius
            // With a radius of 8, radii becomes all 8s and partialRadii becomes [8,8,0,0,0,0,8,8].
            if (i < 2 || i > 5) {
                partialRadii[i] = cornerRadius
            }
        }
        typedArray.recycle()
        // Only this constructor creates the drawables. A view built with the one-argument
        // constructor draws no bar, and onProgressUpdated does nothing for it.
        backgroundDrawable = createDrawable(radii, progressBgColor)
        progressDrawable = createDrawable(radii, progressColor)
        partialDrawable = createDrawable(partialRadii, progressColor)
        resetState()
    }

    private fun createDrawable(radii: Array<Float>, color: Int): ShapeDrawable {
        // Passing null for the inset and inner radii gives a solid rounded rectangle.
        val shapeDrawable = ShapeDrawable(RoundRectShape(radii.toFloatArray(), null, null))
        shapeDrawable.paint.color = color
        shapeDrawable.paint.style = Paint.Style.FILL
        return shapeDrawable
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The partial drawable is not sized here; onProgressUpdated sets its bounds from the
        // current fraction.
        progressDrawable?.setBounds(0, 0, barWidth, barHeight)
        backgroundDrawable?.setBounds(0, 0, barWidth, barHeight)
    }

    private fun initViews(context: Context) {
        titleView = TextView(context)
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        titleView!!.layoutParams = layoutParams
        addView(titleView)
    }

    /**
     * Rebinding the same URL keeps the current display and operator state. Only a new URL, or
     * ischanges set to 1, resets the view and attaches the operator again.
     */
    fun bindApk(apkUrl: String, brief: BnV2GameAppBrief){
        if (ischanges == 1){
            ischanges = 0
            this.apkUrl = apkUrl
            resetState()
            getPresenter().attach(apkUrl, brief)
        }else{
            if (!StringUtils.isEqual(apkUrl, this.apkUrl)) {
                this.apkUrl = apkUrl
                resetState()
                getPresenter().attach(apkUrl, brief)
            }
        }

    }

    fun setischange(ischanges: Int){
        this.ischanges = ischanges
    }

    private var textColor = Color.parseColor("#222222")
    /**
     * True draws the full progress shape; false draws the partial one.
     */
    private var progressDone = true
    private var backgroundDrawable: ShapeDrawable? = null
    private var progressDrawable: ShapeDrawable? = null
    private var partialDrawable: ShapeDrawable? = null


    /**
     * One operator is made per view, with this view as its listener, and it is reused for every
     * later bind.
     */
    private fun getPresenter(): DownloadOperator {
        if (presenter == null) {
            presenter = DownloadHub.getInstance().newOperator(this)
        }
        return presenter!!
    }

    /**
     * Restores the idle look: a white download label, the full bar, and a click that resumes the
     * operator.
     */
    private fun resetState() {
        progressDone = true
        setText(AppContext.getInstance3().resources.getString(R.string.string_text_view_cvv3gamedowncpt_down))
        // -0x1 is 0xFFFFFFFF, opaque white.
        setTextColor(-0x1)
        this@CvDownRCButton.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                getPresenter().resume()
            }
        })
    }

    /**
     * The width scales with the fraction. With barWidth 200 and progress 0.35, the partial bar is
     * 70 pixels wide.
     */
    override fun onProgressUpdated(progress: Float) {
        if (partialDrawable != null) {
            partialDrawable!!.setBounds(0, 0, (barWidth * progress).toInt(), barHeight)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        if (backgroundDrawable != null) {
            backgroundDrawable!!.draw(canvas)
        }
        if (progressDone) {
            if (progressDrawable != null) {
                progressDrawable!!.draw(canvas)
            }
        } else {
            if (partialDrawable != null) {
                partialDrawable!!.draw(canvas)
            }
        }
    }

    override fun setProgress(progress: Float) {
        super.setProgress(progress)
        // Only a value of 1 or more counts as done. At 0.99 the partial bar is still drawn.
        progressDone = progress >= 1f
    }

    fun setText(text: String) {
        if (titleView != null) {
            titleView!!.text = text
        }
    }

    fun setTextSize(size: Float) {
        if (titleView != null) {
            titleView!!.textSize = size
        }
    }

    fun setTextColor(color: Int) {
        if (titleView != null) {
            titleView!!.setTextColor(color)
        }
    }

    fun setVersionCode(versionCode: Int) {
        this.versionCode = versionCode
    }


    /**
     * Every event first resets the view, so each state begins from the idle look. Events whose
     * download_url differs from the bound URL leave it in that idle look.
     */
    override fun onOperating(res: BnV2GameAppBrief, product: AppDownloadState, details: OperationId) {
        resetState()
        if (StringUtils.isEqual(res.download_url, apkUrl)) {
            mInstall = 0
            when (product.state) {
                DownState.DOWNING -> {
                    // The label reads total size, a slash, then the amount downloaded so far.
                    setText(
                        StringUtils.formatSize(product.size) + "/" + StringUtils
                            .formatSize(product.downloaded))
                    setTextColor(Color.parseColor("#246fc4"))
                    // setProgress below recomputes this flag from product.progress, so the final
                    // value depends on the progress.
                    progressDone = false
                    this@CvDownRCButton.setOnClickListener(object : OnClickListener {
                        override fun onClick(v: View?) {
                            getPresenter().pause()
                        }
                    })
                    setProgress(product.progress)
                }
                // In this state and in PAUSE, setProgress sets progressDone, so a fraction below 1
                // shows the partial bar.
                DownState.WAITING -> {
                    setTextColor(Color.parseColor("#246fc4"))
                    setText(
                        AppContext.getInstance3().resources.getString(R.string.string_text_view_cvv3gamedowncpt_waitingfor))
                    setProgress(product.progress)
                    this@CvDownRCButton.setOnClickListener {
                        getPresenter().resume()
                    }
                }
                DownState.PAUSE -> {
                    setTextColor(Color.parseColor("#246fc4"))
                    setText(AppContext.getInstance3().resources.getString(R.string.string_text_view_cvv3gamedowncpt_goon))
                    setProgress(product.progress)
                    this@CvDownRCButton.setOnClickListener {
                        getPresenter().resume()
                    }
                }
                // No progress is set here, so progressDone stays true from resetState and the full
                // bar is drawn.
                DownState.UPGRADE -> { //升级
                    setTextColor(-0x1)
                    setText(AppContext.getInstance3().resources.getString(R.string.string_text_view_cvv3gamedowncpt_update))
                    setOnClickListener {
                        // start() drops the old task and file before resume() downloads, so the
                        // task begins again rather than continuing.
                        getPresenter().start()
                        getPresenter().resume()
                    }
                }
                DownState.INS_ED -> {
                    setTextColor(-0x1)
                    setText(AppContext.getInstance3().resources.getString(R.string.string_text_view_cvv3gamedowncpt_start))
                    setOnClickListener {
                        // Opens the already installed package named by res.pkgname.
                        ApkUtils.launchApp(
                            context,
                            res.pkgname
                        )
                    }
                }
                DownState.DOWN_ED -> {
                    setTextColor(Color.parseColor("#246fc4"))
                    // The label and color mark the file as ready to install.
                    setText(AppContext.getInstance3().resources.getString(R.string.string_text_view_cvv3gamedowncpt_install))
                    // Each event for this URL clears this first, so getInstallFlag reports 1 only
                    // while the download is complete.
                    mInstall = 1
                    setOnClickListener{
                        // Installs the file at the path the download state reports.
                        var file = File(product.targetPath)
                        ApkUtils.installApk(context,file)
                    }
                }
                // Retrying makes the same start-then-resume calls as an upgrade.
                DownState.EXCEPTION -> {
                    setTextColor(Color.parseColor("#246fc4"))
                    setText(AppContext.getInstance3().resources.getString(R.string.string_text_view_cvv3gamedowncpt_retry))
                    setOnClickListener {
                        getPresenter().start()
                        getPresenter().resume()
                    }
                }
                // The confirmation appears only in the view whose operator matches details.selfId.
                // Confirming it runs the state's interpose action. The click still resumes, as
                // resetState set it.
                DownState.INTERVENTION -> if (getPresenter().matchesId(details.selfId)) {
                    val context = this@CvDownRCButton.context
                    ConfirmDialogs.ConfirmDialog.showConfirm(context, object : Runnable {
                        override fun run() {
                            product.runInterpose()
                        }
                    })
                }
                else -> {
                    // Any other state keeps the idle look.
                    resetState()
                }
            }
        }
    }

    /**
     * Returns 1 only while the latest event for the bound URL was DOWN_ED.
     */
    fun getInstallFlag():Int{
        return mInstall;
    }

    /**
     * Calls detach, not pause, and only on an operator that already exists. The operator is kept,
     * so a later bindApk attaches the same one again.
     */
    fun pauseDownload(){
        presenter?.detach()
    }

}
