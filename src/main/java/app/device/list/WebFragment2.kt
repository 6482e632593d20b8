/*
 * Hosts a web page with a configurable navigation bar and a set of JavaScript bridge modules.
 * onLayoutReady turns off caching and registers six modules on the web view, each under its own
 * moduleName. One of them, WebJsBridge, lets the page close or go back, show toasts, log out and
 * launch another app. Toolbar changes from the page arrive through toolbarCallback; each runs on
 * the UI thread against naviBar, which initTopLayout sets. Back presses go through isValid: until
 * the page reports jsReady the fragment goes back itself, and afterwards the page is asked to
 * handle it.
 */
package app.device.list

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.solterix.ypfree.R

import app.base.fragment.DeferredFragment
import app.common.AccountDelegate
import app.common.ResultCallback
import app.jsbridge.AccountBridge
import app.jsbridge.AnalyticsBridge
import app.jsbridge.AppInfoBridge
import app.jsbridge.BridgeContext
import app.jsbridge.BridgeModule
import app.jsbridge.ModuleNamed
import app.jsbridge.PageBridge
import app.jsbridge.ShareBridge
import app.util.ApkUtils
import app.util.StringUtils
import app.util.ToastUtils

class WebFragment2 : WebFragment(), BridgeContext {

    companion object {
        /**
         * hideNavi is stored under "NO_NAVI", which updateNaviBar reads to hide or show the bar.
         */
        fun newInstance(webUrl: String, title: String, hideNavi: Boolean): WebFragment2 {
            return DeferredFragment.withArguments(WebFragment2(),
                DeferredFragment.newIntent()
                    .putExtra("URL", webUrl)
                    .putExtra("ACT_TITLE", title)
                    .putExtra("NO_NAVI", hideNavi).extras
            )
        }
    }

    /**
     * Bridge calls come in off the main thread, so close and back actions are posted through this
     * handler to the thread that created the fragment.
     */
    private val handler = Handler()
    private var jsBridge: WebJsBridge? = null

    @SuppressLint("AddJavascriptInterface", "JavascriptInterface")
    override fun onLayoutReady() {
        super.onLayoutReady()
        val settings = webView.settings
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        jsBridge = WebJsBridge(this)

        // Each object is exposed to the page under its moduleName; for example, WebJsBridge
        // appears as "AndroidKeeper_Context".
        val bridges = arrayOf<ModuleNamed>(
            jsBridge!!,
            ShareBridge(this),
            AccountBridge(this),
            AppInfoBridge(this),
            PageBridge(this, jsCallback, toolbarCallback),
            AnalyticsBridge(this)
        )
        addJsBridges(*bridges)
    }

    private fun postFinish() {
        handler.post {
            closeActivity()
        }
    }

    private fun postGoBack() {
        handler.post {
            handleBackPress()
        }
    }

    @SuppressLint("JavascriptInterface", "AddJavascriptInterface")
    private fun addJsBridges(vararg modules: ModuleNamed) {
        if (webView == null) {
            return
        }
        for (bridge in modules) {
            webView.addJavascriptInterface(bridge, bridge.moduleName)
        }
    }

    /**
     * Holds the whole top layout, so findViewById searches the inflated bar inside it.
     */
    private var naviBar: View? = null

    private fun updateNaviBar() {
        naviBar?.run {
            setBackgroundColor(Color.parseColor("#02aaff"))
            // NO_NAVI defaults to true, so the bar stays hidden unless the argument is false.
            visibility = if (getBooleanArg("NO_NAVI", true)) View.GONE else View.VISIBLE
            findViewById<ImageView?>(R.id.toolbar_action_button_left)?.run {
                setImageResource(R.drawable.ic_navi_back_arrow)
                // The back arrow uses isValid, the same path as a back press, so a page that has
                // called jsReady gets to handle it.
                setOnClickListener { isValid() }
            }
            // Without a title argument the title view keeps its current text; only this last step
            // is skipped.
            val actTitle = getStringArg("ACT_TITLE") ?: return@run
            findViewById<TextView?>(R.id.toolbar_title)?.run { text = actTitle }
        }
    }

    override fun initTopLayout(topLayout: FrameLayout?) {
        topLayout ?: return
        val v = LayoutInflater.from(topLayout.context).inflate(R.layout.view_v2_navi_bar_common, null)
        naviBar = topLayout
        topLayout.addView(v)
        updateNaviBar()
    }

    /**
     * Gives bridge modules the host activity; Fragment.activity is null once the fragment is
     * detached.
     */
    override val activity2: Activity?
        get() = activity

    inner class WebJsBridge(ctx: BridgeContext) : BridgeModule(ctx) {

        override val moduleName: String
            get() = "AndroidKeeper_Context"

        /**
         * Set only by the page through jsReady and never cleared in this class.
         */
        var ready = false
        fun handleBack() {
            log("goBack : isReady : " + ready)
            // Before jsReady the fragment goes back natively; after it, the page receives
            // android_native_back_request() and decides what to do.
            if (!ready) {
                goBack()
            } else {
                requestNativeBack()
            }
        }

        /**
         * 请求原生进行返回.
         */
        fun requestNativeBack() {
            callJs("android_native_back_request()", null)
        }

        @JavascriptInterface
        fun jsReady() {
            ready = true
            log("jsReady")
        }

        @JavascriptInterface
        fun toast(msg: String) {
            runOnMainThread(Runnable {
                if (null != this@WebFragment2.activity2) {
                    ToastUtils.show(this@WebFragment2.activity2, msg)
                }
            })
        }

        @JavascriptInterface
        fun goBack() {
            this@WebFragment2.postGoBack()
        }

        @JavascriptInterface
        fun finish() {
            this@WebFragment2.postFinish()
        }

        @JavascriptInterface
        fun invalidToken() {
            // Ends the account session as soon as the page reports its token as invalid.
            AccountDelegate.logout()
            log("invalidToken")
        }

        @JavascriptInterface
        fun startApp(packageName: String, actName: String): Int {
            if (ApkUtils.isInstalled(this@WebFragment2.context, packageName)) {
                val intent = Intent()
                val comp = ComponentName(packageName, actName)
                intent.action = Intent.ACTION_MAIN
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Only a launcher activity of the app is started, as its icon would start it.
                intent.setPackage(packageName)
                // The launcher query is limited to packageName, so any activity name that the
                // query does not list returns -1 without starting anything.
                if (this@WebFragment2.context!!.packageManager.queryIntentActivities(intent, 0).none { it.activityInfo.name == actName }) return -1
                intent.component = comp
                this@WebFragment2.startActivity(intent)
                return 0
            } else {
                return -1
            }
        }

    }

    private val jsCallback = object : PageBridge.NavCallback {
        // The named function is called with no arguments the next time the fragment resumes; for
        // example, "refresh" runs "refresh()". queueAfterResume is reached on the UI thread.
        override fun onNextResume(callback: String) {
            activity?.runOnUiThread {
                queueAfterResume(Runnable {
                    evaluateJs2("$callback()", null)
                })
            }
        }
    }

    private val toolbarCallback = object : PageBridge.NavigationHandler {
        // A null text leaves the view untouched, and a null callback sets the text without adding
        // a click handler. With callback "onShare", a click runs "onShare()" through WebJsBridge.
        private fun setTextButton(id: Int, text: String?, callback: String?) {
            text ?: return
            activity?.runOnUiThread {
                val view = naviBar?.findViewById<TextView?>(id)
                view?.text = text
                if (null != callback && null != view) {
                    view.setOnClickListener {
                        jsBridge?.callJs("$callback()", null)
                    }
                }
            }
        }

        private fun setImageButton(id: Int, url: String?, callback: String?) {
            // A null or empty url does nothing; otherwise Glide loads it into the view, and clicks
            // call the named function the same way as setTextButton does.
            if (StringUtils.isEmpty(url)) {
                return
            }
            activity?.runOnUiThread {
                val view = naviBar?.findViewById<ImageView?>(id)
                Glide.with(this@WebFragment2).load(url).into(view)
                if (null != callback && null != view) {
                    view.setOnClickListener {
                        jsBridge?.callJs("$callback()", null)
                    }
                }
            }
        }

        override fun setBackgroundColor(color: String?) {
            if (StringUtils.isEmpty(color)) return
            activity?.runOnUiThread {
                val view = naviBar?.findViewById<View?>(R.id.toolbar)
                // Color strings that parseColor rejects are ignored, and the current color stays.
                try {
                    view?.setBackgroundColor(Color.parseColor(color))
                } catch (e: IllegalArgumentException) {
                }
            }
        }

        override fun setTitle(title: String) {
            setTextButton(R.id.toolbar_title, title, null)
        }

        override fun setLeftImageButton(url: String, callback: String) {
            setImageButton(R.id.toolbar_action_button_left, url, callback)
        }

        override fun setRightImageButton(url: String, callback: String) {
            setImageButton(R.id.toolbar_action_button_right, url, callback)
        }

        override fun setRightImageButton2(url: String, callback: String) {
            setImageButton(R.id.toolbar_action_button_right_2, url, callback)
        }

        override fun setRightTextButton(text: String, callback: String) {
            setTextButton(R.id.toolbar_action_button_right_txt, text, callback)
        }

        override fun setDefaultBack() {
            // Restores the default color, visibility, back arrow and title; right-hand buttons set
            // by the page stay as they are.
            activity?.runOnUiThread {
                updateNaviBar()
            }
        }

        override fun setVisible(visible: Boolean?) {
            // A null value leaves the visibility unchanged.
            if (null == visible) {
                return
            }
            activity?.runOnUiThread {
                naviBar?.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Always returns true after passing the back press to WebJsBridge; if the bridge has not been
     * created yet, nothing happens.
     */
    override fun isValid(): Boolean {
        jsBridge?.handleBack()
        return true
    }

    /**
     * Scripts that bridges request through BridgeContext are run by evaluateJs2.
     */
    override fun evaluateJs(name: String, callback: ResultCallback<String>?) {
        evaluateJs2(name, callback)
    }
}
