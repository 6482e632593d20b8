/*
 * Forwards the WebView's file-chooser request to a callback supplied at construction, so the
 * hosting screen decides how files are picked. The callback's boolean goes back to WebView
 * unchanged. True means the callback will deliver the result through filePathCallback.
 */
package app.web.upload;

import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Webview的ChromeClient，文件选择交给回调处理
 */

public class ChooserChromeClient extends WebChromeClient {
    public FileChooserCallback handler;

    public ChooserChromeClient(FileChooserCallback handler) {
        this.handler = handler;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        Log.i("---1", "111");
        return handler.showFileChooser(webView, filePathCallback, fileChooserParams);
    }

    public interface FileChooserCallback {
        boolean showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams);
    }

}
