/*
 * Base dialog that, during its own construction, makes the window fullscreen with no title and
 * blocks cancelling by back key or outside touch. It then inflates the subclass layout and calls
 * onContentReady, so both hooks run before any subclass property initializers.
 */
package com.solterix.spring.beta.biz.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import com.solterix.ypfree.R

/*
 * Layout对话框
 */
abstract class BaseLayoutDialog(context: Context) : Dialog(context, R.style.SpeedTest) {
    init {
        val window = window
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // The title feature has to be requested before setContentView in inflateContent, or the
        // window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = LayoutInflater.from(context)
        inflateContent(inflater)
    }

    protected open fun onContentReady() {

    }
    abstract fun getLayoutId(): Int

    private fun inflateContent(inflater: LayoutInflater) {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        if (getLayoutId() > 0) {
            val view = inflater.inflate(getLayoutId(), null)
            if (view != null) {
                setContentView(view)
            }
        }
        onContentReady()
    }
}
