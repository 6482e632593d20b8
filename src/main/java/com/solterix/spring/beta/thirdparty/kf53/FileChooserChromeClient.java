/*
 * Forwards a WebView's file-chooser request to a FileChooserCallback supplied at construction. The
 * hosting screen therefore decides how files are picked, and WebView receives the callback's
 * answer.
 */
package com.solterix.spring.beta.thirdparty.kf53;

import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class FileChooserChromeClient extends WebChromeClient {
    private FileChooserCallback chooserCallback;

    public FileChooserChromeClient(FileChooserCallback chooserCallback) {
        this.chooserCallback = chooserCallback;
    }

    @Override
    public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> mValueCallback, FileChooserParams fileChooserParams) {
        Log.i("---1", "111");
        // Returning true tells WebView that mValueCallback will be invoked later. The callback
        // given to the constructor must not be null, or this call throws.
        return this.chooserCallback.onFileChooser(mWebView, mValueCallback, fileChooserParams);
    }

    public interface FileChooserCallback {
        boolean onFileChooser(WebView mWebView, ValueCallback<Uri[]> mValueCallback, FileChooserParams fileChooserParams);
    }
}
