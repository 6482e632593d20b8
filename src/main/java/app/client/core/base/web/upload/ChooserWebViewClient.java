package app.client.core.base.web.upload;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Webview的WebViewClient，页面内的链接都在本WebView中打开
 */

public class ChooserWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

}
