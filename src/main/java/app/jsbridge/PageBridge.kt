/*
 * Lets page script drive the host's navigation bar by forwarding each call to a NavigationHandler.
 * Script can also register a string for the next resume through NavCallback. Both collaborators
 * are nullable and reassignable, and each call quietly does nothing when its target is null. Calls
 * are forwarded on whatever thread script invoked them from, since nothing here posts to the main
 * thread.
 */
package app.jsbridge

import android.webkit.JavascriptInterface

/**
 * 与导航栏(标题栏)相关的接口
 */
class PageBridge(context: BridgeContext, var callback: NavCallback?, var navigation: NavigationHandler?) :
        BridgeModule(context) {

    @JavascriptInterface
    fun callbackOnNextResume(callback: String) {
        // The parameter shadows the property, so this.callback is the NavCallback while callback
        // is the string passed along unchanged.
        if (this.callback != null) {
            this.callback!!.onNextResume(callback)
        }
    }

    @JavascriptInterface
    fun setNaviDefaultBack() {
        if (navigation != null) {
            navigation!!.setDefaultBack()
        }
    }

    @JavascriptInterface
    fun setNaviLeftImageButton(icon: String, callback: String) {
        if (navigation != null) {
            navigation!!.setLeftImageButton(icon, callback)
        }
    }

    @JavascriptInterface
    fun setNaviRightImageButton(icon: String, callback: String) {
        if (navigation != null) {
            navigation!!.setRightImageButton(icon, callback)
        }
    }

    @JavascriptInterface
    fun setNaviRightImageButton2(icon: String, callback: String) {
        if (navigation != null) {
            navigation!!.setRightImageButton2(icon, callback)
        }
    }

    @JavascriptInterface
    fun setNaviTitleText(title: String) {
        if (navigation != null) {
            navigation!!.setTitle(title)
        }
    }

    @JavascriptInterface
    fun setNaviRightTextButton(text: String, callback: String) {
        if (navigation != null) {
            navigation!!.setRightTextButton(text, callback)
        }
    }

    @JavascriptInterface
    fun getNaviBarHeight(): Int {
        // A fixed value returned whether or not a handler is present or the bar is visible.
        return 48
    }

    @JavascriptInterface
    fun setNaviVisible(visible: Boolean) {
        if (navigation != null) {
            // The Boolean is passed into the handler's nullable Boolean parameter, and from this
            // path it is never null.
            navigation!!.setVisible(visible)
        }
    }

    @JavascriptInterface
    fun setNaviBackgrounColor(color: String?) {
        if (navigation != null) {
            navigation!!.setBackgroundColor(color)
        }
    }

    override val moduleName: String
        get() = "AndroidKeeper_Page"

    /**
     * Implemented by the host, which receives icon, text, color and callback strings exactly as
     * script sent them.
     */
    interface NavigationHandler {
        fun setDefaultBack()
        fun setLeftImageButton(backImage: String, callback: String)
        fun setVisible(visible: Boolean?)
        fun setRightImageButton(image: String, callback: String)
        fun setRightImageButton2(image: String, callback: String)
        fun setTitle(title: String)
        fun setRightTextButton(text: String, callback: String)
        fun setBackgroundColor(color: String?)
    }

    interface NavCallback {
        fun onNextResume(callback: String)
    }
}
