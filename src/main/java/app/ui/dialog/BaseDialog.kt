/*
 * Base for full-screen dialogs without a title, where subclasses supply a layout id and wire their
 * views in onInitViews. Construction sets the window flags, then inflates the layout, then calls
 * onInitViews, all from the base constructor.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import com.solterix.ypfree.R

/**
 * 支持View baseViews初始化
 *
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.SpeedTest) {

    init {
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = LayoutInflater.from(context)
        setupLayout(inflater)
    }

    fun setupLayout(inflater: LayoutInflater) {
        // Non-cancelable by default; subclasses can call setCancelable(true) in onInitViews
        // because it runs afterwards.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // An id of zero or less skips inflation, leaving no content view, but onInitViews still
        // runs.
        if (getLayoutId() > 0) {
            var view = inflater.inflate(getLayoutId(), null)
            view?.let {
                setContentView(it)
            }
        }
        onInitViews()
    }

    abstract fun getLayoutId(): Int

    abstract fun onInitViews()
}
