/*
 * Lets page scripts drive the native navigation bar and request a callback on the next resume,
 * under the name AndroidKeeper_Page. Each call is forwarded unchanged, on the calling thread, to
 * the optional NaviActions or ResumeCallback, and does nothing when that is null. Button callbacks
 * are page function names passed straight on to NaviActions.
 */
package com.solterix.spring.beta.content.jsbridge

import android.webkit.JavascriptInterface

/**
 * 页面相关
 */
class PageJsBridge(ctx: WebHost, private val resumeCallback: ResumeCallback?
                    , private val naviActions : NaviActions?
                    ) : JsModule(ctx) {
    override val name = "AndroidKeeper_Page"

    /**
     * Returns a fixed 48 whether or not naviActions is set.
     */
    @JavascriptInterface
    fun getNaviBarHeight() = 48

    @JavascriptInterface
    fun setNaviVisible(visible: Boolean) {
        naviActions?.setVisible(visible)
    }

    /**
     * 设置导航栏系统返回按钮
     */
    @JavascriptInterface
    fun setNaviDefaultBack() {
        naviActions?.setDefaultBack()
    }

    @JavascriptInterface
    fun setNaviBackgrounColor(colorARGB : String?) {
        // colorARGB may be null and is passed on as it is.
        naviActions?.setBackgroundColor(colorARGB)
    }

    @JavascriptInterface
    fun setNaviTitleText( string : String) {
        naviActions?.setTitle(string)
    }

    @JavascriptInterface
    fun setNaviLeftImageButton(icon: String, callback: String) {
        naviActions?.setLeftImageButton(icon, callback)
    }

    @JavascriptInterface
    fun setNaviRightImageButton(icon: String, callback: String) {
        naviActions?.setRightImageButton(icon, callback)
    }

    @JavascriptInterface
    fun setNaviRightImageButton2(icon: String, callback: String) {
        naviActions?.setRightImageButton2(icon, callback)
    }

    @JavascriptInterface
    fun setNaviRightTextButton(text: String, callback: String) {
        naviActions?.setRightTextButton(text, callback)
    }

    @JavascriptInterface
    fun callbackOnNextResume(callback : String) {
        // The page function name goes to ResumeCallback, which decides when to call it.
        resumeCallback?.onNextResume(callback)
    }

    interface ResumeCallback {
        fun onNextResume(callbackName: String)
    }

    /**
     * Implemented by the screen hosting the page; its methods receive the raw strings from
     * scripts.
     */
    interface NaviActions {
          fun setVisible(visible: Boolean?)
          fun setDefaultBack()
          fun setBackgroundColor(colorARGB: String?)
          fun setTitle(titleText: String)
          fun setLeftImageButton(icon: String, callback: String)
          fun setRightImageButton(icon: String, callback: String)
          fun setRightImageButton2(icon: String, callback: String)
          fun setRightTextButton(text: String, callback: String)
    }
}
