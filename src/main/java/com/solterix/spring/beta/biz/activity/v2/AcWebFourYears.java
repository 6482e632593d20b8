package com.solterix.spring.beta.biz.activity.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solterix.spring.beta.biz.mdata.bean.BnShare;
import com.solterix.spring.beta.service.biz.UT;
import com.solterix.ypfree.R;
import com.wang.avi.AVLoadingIndicatorView;

import shared.core.base.biz.api.request.LotteryApi;
import app.common.AccountDelegate;
import app.common.ActionRouter;
import app.data.callback.ErrorCallback;
import app.ui.dialog.ShareDialog;
import app.util.StringUtils;
import shared.core.base.crypto.TokenCipher;

public class AcWebFourYears extends android.support.v7.app.AppCompatActivity {
    public WebView webView;
    public String url;
    public AVLoadingIndicatorView loadingView;

    /**
     * A null activity returns without starting anything.
     */
    public static void start(Activity context, String url){
        if(null==context) return;
        Intent intent = new Intent(context, AcWebFourYears.class);
        intent.putExtra("URL" ,url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(this).inflate(R.layout.activity_four_years_web,null));
        String url = getIntent().getStringExtra("URL");
        // TokenCipher.init runs before encrypt on each create. The token is joined with "&tk=", so
        // the passed URL is expected to already hold a query string; a URL ending in "?a=1"
        // becomes one ending in "?a=1&tk=" followed by the cipher text.
        TokenCipher.init();
        this.url = url + "&tk=" + TokenCipher.encrypt(AccountDelegate.getToken2());
        webView = findViewById(R.id.web_four_years);
        loadingView = findViewById(R.id.avi_four_years_web);
        setupWebView();
    }

    /**
     * Returning false here means applyCacheSettings leaves the WebSettings cache defaults
     * untouched.
     */
    public boolean isCacheEnabled() {
        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {
        //加载需要显示的网页
        webView.loadUrl(url);
        //支持App内部javascript交互
        WebSettings settings = webView.getSettings();
        applyCacheSettings(settings);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSavePassword(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(final WebView view, final String url, final String message, final JsResult result) {
                return super.onJsConfirm(view, url, message, result);

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The indicator stays visible for any progress below 100 and is only made
                // invisible at completion, so it reappears when a later load starts.
                if(newProgress==100){
                    loadingView.setVisibility(View.INVISIBLE);
                }else{
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true consumes the navigation so the WebView never tries to load the
                // custom scheme itself; every other URL falls back to default handling.
                if (url.startsWith("yp-keeper://")) {
                    ActionRouter.open(AcWebFourYears.this, url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // This request-based overload, used on newer platform versions, decodes the URL
                // with StringUtils.decodeUrl before checking the prefix, while the string overload
                // checks it as given.
                String url = request.getUrl().toString();
                url = StringUtils.decodeUrl(url);
                if (url.startsWith("yp-keeper://")) {
                    ActionRouter.open(AcWebFourYears.this, url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }
        });
        // 将java 对象映射到 JS
        webView.addJavascriptInterface(new AndroidBridge(this), "android");
    }

    public class AndroidBridge {
        public AndroidBridge(Activity activity) {
        }

        @JavascriptInterface
        public void goBack() {
            finish();
        }

        @JavascriptInterface
        public void lotteryShare(int lotteryId) {
            // The share data is fetched asynchronously; a null response shows nothing and failures
            // get only the default ErrorCallback handling.
            LotteryApi.getShareInfo(lotteryId, new ErrorCallback<BnShare>(BnShare.class) {
                @Override
                public void onFailure(Exception e, int resp_code, String message) {
                    super.onFailure(e, resp_code, message);
                }
                @Override
                public void onResponse(BnShare response) {
                    if(null!=response){
                        new ShareDialog(AcWebFourYears.this,response).show();
                    }
                }
            });
        }

        @JavascriptInterface
        public void shareGift(String img,String link,String desc) {
            // The dialog is posted to the UI thread because bridge calls arrive off it.
            runOnUiThread(() -> new ShareDialog(AcWebFourYears.this).show());
        }

        /**
         * 跳转充值
         */
        @JavascriptInterface
        public void goRecharge() {
            UT.PayPage.onEnter();
            // Opens AcV2Pay with an empty entry value, unlike the recharge prompt, which passes
            // UT.PayEntry.ACCOUNT.
            AcV2Pay.start(AcWebFourYears.this, "");
        }

        @JavascriptInterface
        public void goAddressPage(int lotteryId,int type) {
            AcFillAddress.launch(AcWebFourYears.this,type,lotteryId,false,0);
        }

        @JavascriptInterface
        public void goMsgCenter(){
            AcMsgBrief.start(AcWebFourYears.this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only when isCacheEnabled returns true does this turn on DOM storage and the web database and
     * point both the database and app-cache paths at the app files directory path with "web"
     * appended.
     */
    public final void applyCacheSettings(WebSettings settings) {
        if (isCacheEnabled()) {
            settings.setAppCacheEnabled(false);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            String dbPath = getFilesDir().getAbsolutePath() + "web";
            settings.setDatabasePath(dbPath);
            settings.setAppCachePath(dbPath);
        }
    }
}
