/*
 * Shows a chat page in a WebView and lets the page upload a picked file. A file input on the page
 * reaches showFileChooser through ChooserChromeClient, and the WebView's callback is stored there.
 * launchChooser then either asks for storage and camera permissions or starts a chooser intent
 * with request code 0. onActivityResult turns the result into a file URI for the stored callback.
 * When permission is missing, picking is cancelled or a step throws, the callback gets null so the
 * page's request is still answered. The page's script can also call Android.openAndroid to go back
 * in its history or close the screen.
 */
package com.solterix.spring.beta.thirdparty.kf53;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.ypfree.R;

import android.support.v7.app.AppCompatActivity;

import app.common.AccountDelegate;
import app.env.ChannelInfo;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.web.upload.ChooserChromeClient;
import app.client.core.base.web.upload.ChooserWebViewClient;
import app.web.upload.FileChooserUtils;
import app.web.upload.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 53客服页面。
 */
public class AcTest53Kf extends AppCompatActivity implements ChooserChromeClient.FileChooserCallback {

    public WebView webView;
    /**
     * Single-URI callback, read only on the SDK-below-21 branch of onActivityResult;
     * resetFileCallbacks checks it before the array form.
     */
    public ValueCallback<Uri> filePathCallback;
    public ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Kept so resolveFilePath can read the chooser intent together with the returned data.
     */
    public Intent captureIntent;
    /**
     * Created on the thread that builds the activity; bridge calls arrive on a WebView background
     * thread, so navigation is posted back through this handler.
     */
    public Handler handler = new Handler();

    //绑定js交互接口类
    public class JsBridge {
        /**
         * The argument is ignored; each call steps back one page in the WebView history, or
         * finishes the activity when there is none.
         */
        @JavascriptInterface
        public void openAndroid(String param) {
            handler.post(() -> {
                if (webView != null && webView.canGoBack())
                    webView.goBack();
                else
                    finish();
            });
        }
    }

    /**
     * 启动上传动作。
     */
    public void startFileChooser() {
        launchChooser();
    }

    /**
     * 确保上传目录存在。
     */
    public final void ensureDownloadDir() {
        // mkdirs also creates any missing parent folders of the upload directory.
        String path = FileChooserUtils.getUploadDirectory();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 弹出文件选择器。
     */
    public final void launchChooser() {
        // Without read permission on M or later, the pending callback is answered with null before
        // the request, so the user must open the file input again after granting.
        if (PermissionUtils.isSdkAtLeastM() && !PermissionUtils.checkPermission(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            ToastUtils.show(this, getResources().getString(R.string.string_toast_account_actest53kf_writepermission));
            resetFileCallbacks();
            requestStoragePermissions();
        } else {
            try {
                // Request code 0 is one of the two codes onActivityResult accepts.
                captureIntent = FileChooserUtils.createImageChooserIntent();
                startActivityForResult(captureIntent, 0);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(this,getResources().getString(R.string.string_toast_account_actest53kf_writepermission));
                resetFileCallbacks();
            }
        }
    }

    @Override
    public boolean showFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true tells the WebView the app handles the chooser; the stored callback waits
        // for onActivityResult or resetFileCallbacks.
        this.filePathCallbacks = valueCallback;
        startFileChooser();
        return true;
    }

    /**
     * Code 101 is matched in onRequestPermissionsResult; below M nothing is requested.
     */
    public final void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> perms = new ArrayList<>();
            perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            perms.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            perms.add(Manifest.permission.CAMERA);
            PermissionUtils.requestPermissions(this, 101, perms);
        }
    }

    /**
     * Collects every permission whose result is not 0 (granted) and names them in a toast.
     */
    public void showPermissionDeniedToast(String[] permissions, int[] grantResults) {
        ArrayList perms = new ArrayList();
        int grantResultsLength = grantResults.length;

        for (int i = 0; i < grantResultsLength; ++i) {
            if (grantResults[i] != 0 && PermissionUtils.isSdkAtLeastM()) {
                perms.add(permissions[i]);
            }
        }
        if (perms.size() > 0) {

            StringBuilder denied = new StringBuilder();
            // Each match appends a comma plus a label, and substring(1) drops the first comma:
            // with write and camera denied, ",haha,haha2" becomes "haha,haha2".
            for (int i = 0; i < perms.size(); i++) {
                String per = (String) perms.get(i);
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(per))
                    denied.append(",haha");
                else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(per))
                    denied.append(",haha1");
                else if (Manifest.permission.CAMERA.equals(per))
                    denied.append(",haha2");
            }
            Toast.makeText(this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02b9\ufffd\ufffd\"" + denied.substring(1).toString() + "\"\u0228\ufffd\ufffd, \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02b9\ufffd\ufffdAPP\ufffd\ufffd\ufffd\ufffd\ufffd\u0439\ufffd\ufffd\ufffd.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Answers at most one callback per call, the single-URI one first, and nulls the field so it
     * is not answered twice.
     */
    public final void resetFileCallbacks() {
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
            this.filePathCallback = null;
        } else if (this.filePathCallbacks != null) {
            this.filePathCallbacks.onReceiveValue(null);
            this.filePathCallbacks = null;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick answers every pending callback with null.
        if (resultCode != Activity.RESULT_OK) {
            //取消选择, 传回null值
            if (this.filePathCallback != null) {
                this.filePathCallback.onReceiveValue(null);
            }
            if (this.filePathCallbacks != null) {
                this.filePathCallbacks.onReceiveValue(null);
            }
            return;
        }
        // Only codes 0 and 1 are handled; launchChooser uses 0.
        if (requestCode == 0 || requestCode == 1) {
            try {
                // The SDK level picks which callback form is answered; if that one is null the
                // result is dropped.
                if (Build.VERSION.SDK_INT < 21) {
                    if (this.filePathCallback == null) {
                        return;
                    }
                    String filePath = FileChooserUtils.resolveFilePath(this, captureIntent, data);
                    // An empty path or a file that does not exist cancels the request instead of
                    // sending a URI.
                    if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                        Uri uri = Uri.fromFile(new File(filePath));
                        this.filePathCallback.onReceiveValue(uri);
                    } else {
                        resetFileCallbacks();
                    }
                } else if (Build.VERSION.SDK_INT >= 21) {
                    if (this.filePathCallbacks == null) {
                        return;
                    }
                    String filePath = FileChooserUtils.resolveFilePath(this, captureIntent, data);
                    if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                        Uri uri = Uri.fromFile(new File(filePath));
                        // The array form gets a one-element array holding the picked file.
                        this.filePathCallbacks.onReceiveValue(new Uri[]{uri});
                    } else {
                        resetFileCallbacks();
                    }
                }
            } catch (Exception e) {
                // Any exception while resolving the path cancels the request with null.
                e.printStackTrace();
                resetFileCallbacks();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first moves through the page history and leaves the activity only when none is
        // left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else
            super.onBackPressed();
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_test_kf);
        webView = findViewById(R.id.webView);


        // The 53KF chat page address comes from the manifest meta-data YP_53KF_URL.
        String url = ChannelInfo.getMetaValue("YP_53KF_URL") + "?arg=YOUR_53KF_ARG&type=1&device=android";
        BnAccountInfo accountInfo = AccountDelegate.getAccountInfo();
        // Customer name and id are appended only when the token is not empty. The name is the
        // account number, or the mobile number when the number is empty.
        if (accountInfo != null && !StringUtils.isEmpty(accountInfo.getToken())) {
            // When getNumber() is empty and getMobile() returns "m1", the query gains
            // "&u_cust_name=m1&u_cust_id=" followed by the user id.
            url += "&u_cust_name=" + (StringUtils.isEmpty(accountInfo.getNumber()) ? accountInfo.getMobile() : accountInfo.getNumber()) + "&u_cust_id=" + accountInfo.getUser_id();
        }
        Log.i("AcTest53Kf#", "URL: " + url);
        webView.loadUrl(url);

        // Makes the upload directory ready before the page can ask for a file.
        ensureDownloadDir();

        /*设置Web视图*/
        webView.setWebViewClient(new ChooserWebViewClient());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, lets the page load HTTP resources inside an HTTPS page in
            // compatibility mode.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes JsBridge to the page's script under the name "Android".
        webView.addJavascriptInterface(new JsBridge(), "Android");
        // Passing this activity as the FileChooserCallback routes the page's file inputs to
        // showFileChooser.
        webView.setWebChromeClient(new ChooserChromeClient(this));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes go to the default handler; code 101 lists the denied permissions and
        // cancels the pending file request.
        if (requestCode != 101) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            this.showPermissionDeniedToast(permissions, grantResults);
            this.resetFileCallbacks();
        }
    }
}
