/*
 * Hosts a WebView in a fragment that loads a URL passed in its arguments. onCreateView builds the
 * view once: it configures the WebView settings and clients, lets subclasses fill the top and
 * bottom containers and react through onLayoutReady, and only then loads the starting URL. The
 * clients drive the progress bar, push page titles to the hosting activity, and hand links with
 * the app's custom scheme to ActionRouter instead of loading them. evaluateJs2 runs script in the
 * page, and handleBackPress walks the page history before closing the activity.
 */
package app.device.list;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.solterix.ypfree.R;

import app.base.fragment.DeferredFragment;
import app.common.ActionRouter;
import app.common.ResultCallback;
import app.ui.activity.BaseFragmentActivity;
import app.util.StringUtils;

public class WebFragment extends DeferredFragment {
	public WebView webView;
	public ProgressBar progressBar;
	public View rootView;

	/**
	 * Off by default; configureCache changes settings only when a subclass returns true.
	 */
	public boolean isCacheEnabled() {
		return false;
	}

	public static WebFragment newInstance(String url) {
		WebFragment fragment = new WebFragment();
		// Arguments travel as the extras bundle of a fresh intent, under the key URL and, for the
		// titled variant, ACT_TITLE.
		withArguments(fragment, newIntent().
				putExtra("URL",url).getExtras());
		return fragment;
	}

	public static WebFragment newInstanceWithTitle(String url, String title) {
		WebFragment fragment = new WebFragment();
		withArguments(fragment, newIntent().
				putExtra("URL",url).putExtra("ACT_TITLE", title).getExtras());
		return fragment;
	}

	public final void configureCache(WebSettings webSettings) {
		if (isCacheEnabled()) {
			webSettings.setAppCacheEnabled(false);//启用或禁用应用程序缓存api
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setDomStorageEnabled(true); // 开启DOM storage API
			webSettings.setDatabaseEnabled(true);//启用或禁用数据库webview存储
			String cacheDirPath = getActivity().getFilesDir().getAbsolutePath() + "web";
			webSettings.setDatabasePath(cacheDirPath); //数据库缓存路径
			webSettings.setAppCachePath(cacheDirPath); //缓存路径
		}
	}

	public void loadInitialUrl() {
		String inputURL = getStringArg("URL");
		if (StringUtils.isEmpty(inputURL)) {
			return;
		}
		if (inputURL.startsWith("/")) {
			inputURL = "file://"+inputURL;
		}
		webView.loadUrl(inputURL);
	}

	public void handleBackPress() {
		// Back steps through the WebView history and closes the activity only when no earlier page
		// remains.
		if (!webView.canGoBack()) {
			closeActivity();
		} else {
			webView.goBack();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public final void configureWebView() {
		WebSettings webSettings = webView.getSettings();
		configureCache(webSettings);
		webSettings.setAllowFileAccess(true);//启用或禁用WebView访问文件数据
		webSettings.setJavaScriptEnabled(true);//是否允许执行js
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);//开启硬件加速
		webSettings.setBuiltInZoomControls(false);  // 页面两指放大 / 缩小
		webSettings.setUseWideViewPort(true);  // html 的 <meta> 标签中的viewPort属性
		webSettings.setLoadWithOverviewMode(true);  // 是否缩放至屏幕的大小
		webSettings.setSaveFormData(true);  // 是否保存表单数据
		webSettings.setLoadsImagesAutomatically(true);  // 是否自动加载图片
		webSettings.setSavePassword(true);  // 是否保存密码
		// 设置放大或缩小比例
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webSettings.setSupportZoom(true); // 对 WebView 网页的缩放
		webSettings.setBlockNetworkImage(false);   //是否显示网络图像

		// Mixed content mode exists only from API 21 on.
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar hides once progress reaches 100 and shows again for any lower value.
				progressBar.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (BaseFragmentActivity.class.isInstance(getActivity())) {
					BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
					// The page title is used only when the hosting activity's intent carries no
					// non-blank ACT_TITLE extra; the check reads the activity intent, not the
					// fragment arguments.
					if (activity.getIntent() == null
							|| StringUtils.isBlank(activity.getIntent().getStringExtra("ACT_TITLE"))) {
						activity.setTitleText(title);
					}
				}
			}
		});
		//是否在webView内加载页面
		webView.setWebViewClient( new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading custom-scheme links; API 24 and
				// later call the request overload below instead of this String one.
				if (url.startsWith("yp-keeper://")) {
					ActionRouter.open(getActivity(), url);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();
				// The URL is decoded before the prefix check, so an encoded custom-scheme link is
				// still routed.
				url = StringUtils.decodeUrl(url);
				if (url.startsWith("yp-keeper://")) {
					ActionRouter.open(getActivity(), url);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, request);
			}
		});

	}

	public void evaluateJs2(String jsCode, ResultCallback<String> callback) {
		if (StringUtils.isEmpty(jsCode)) {
			return;
		}
		// Posted to the WebView's queue so the script runs on its thread; an empty script does
		// nothing.
		webView.post(() -> {
			// From API 19 the result string reaches the callback; earlier versions run the script
			// through loadUrl and never call the callback.
			if (Build.VERSION.SDK_INT >= 19) {
				webView.evaluateJavascript("javascript:" + jsCode, resultStr -> {
					if (callback != null) {
						callback.onSuccess(resultStr);
					}
				});
			} else {
				webView.loadUrl("javascript:" + jsCode);
			}
		});
	}
	public void initTopLayout(FrameLayout container) {
	}
	public void initBottomLayout(FrameLayout container) {
	}
	public void onLayoutReady(){
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built only on the first call; later calls reuse rootView without loading the URL again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fr_base_web, container, false);
			webView = (WebView) rootView.findViewById(R.id.webView);
			progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
			configureWebView();
			initTopLayout((FrameLayout) rootView.findViewById(R.id.layoutTop));
			initBottomLayout((FrameLayout) rootView.findViewById(R.id.layoutBottom));
			onLayoutReady();
			loadInitialUrl();
		}
		return rootView;
	}
}
