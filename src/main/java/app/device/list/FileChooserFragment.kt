/*
 * Lets a page's file input pick an image through an external chooser activity. It also exposes an
 * "Android" JavaScript object whose openAndroid call acts as a back press. showFileChooser keeps
 * the WebView's callback and starts the chooser, and onActivityResult answers that callback once
 * and then clears it.
 */
package app.device.list

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import app.base.fragment.DeferredFragment
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import app.web.upload.ChooserChromeClient
import app.web.upload.FileChooserUtils
import java.io.File

class FileChooserFragment : WebFragment(), ChooserChromeClient.FileChooserCallback {

    companion object {
        fun newInstance(urls: Bundle): FileChooserFragment =
            DeferredFragment.withArguments(FileChooserFragment(), urls)
    }

    private val handler = Handler()
    private var chooserCallback: ValueCallback<Array<Uri>>? = null

    inner class AndroidBridge {
        @JavascriptInterface
        fun openAndroid(tip: String?) {
            // JavaScript interface calls arrive on a WebView background thread, so the back press
            // is posted to the handler's thread; tip is not used.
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
        // Only the latest request's callback is kept, and returning true tells the WebView that
        // the chooser is handled here.
        chooserCallback = cancelCallback
        startActivityForResult(FileChooserUtils.createImageChooserIntent(), 0)
        return true
    }

    /**
     * The page gets the chosen image, or null when the choice was cancelled or gave no file.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result reaching this fragment answers the pending callback, whatever its request
        // code, and a result that is not RESULT_OK gives a null path.
        val path = if (resultCode == Activity.RESULT_OK) FileChooserUtils.resolveFilePath(activity, null, data) else null
        chooserCallback?.onReceiveValue(if (FileChooserUtils.fileExists(path)) arrayOf(Uri.fromFile(File(path))) else null)
        // Cleared so that a later result cannot answer the same callback a second time.
        chooserCallback = null
    }
}
