package app.device.list

import android.annotation.SuppressLint
import app.base.fragment.DeferredFragment
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import app.web.upload.ChooserChromeClient

class FileChooserFragment : WebFragment(), ChooserChromeClient.FileChooserCallback {

    companion object {
        fun newInstance(urls: Bundle): FileChooserFragment =
            DeferredFragment.withArguments(FileChooserFragment(), urls)
    }

    private val handler = Handler()

    inner class AndroidBridge {
        @JavascriptInterface
        fun openAndroid(tip: String?) {
            handler.post {
                handleBackPress()
            }
        }
    }

    @SuppressLint("AddJavascriptInterface")
    override fun onLayoutReady() {
        super.onLayoutReady()
        webView.addJavascriptInterface(AndroidBridge(), "Android")
        webView.webChromeClient = ChooserChromeClient(this)
    }

    override fun showFileChooser(
        webView: WebView?,
        cancelCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        return true
    }
}
