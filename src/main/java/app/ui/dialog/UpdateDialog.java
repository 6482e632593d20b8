/*
 * Shows a full-screen update dialog with the new version's name and its HTML change log, downloads
 * the APK into the cache and offers to install it. Callers use create or createAndShow, which
 * build the dialog and call showIfNeeded. The overridden show and setCancelable do nothing, so the
 * base show is reached only from showIfNeeded and the dialog stays non-cancelable. The OK button
 * runs startDownload, whose listener swaps the button row for the progress zone and then either
 * turns OK into an install button or relabels it for a retry. Close and the start button record
 * the version as skipped unless the update is forced, and showIfNeeded stays silent for skipped
 * versions unless told to ignore that record.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.bean.BnV1Update;
import com.solterix.spring.beta.biz.view.progress.CvRocketProgress;
import com.solterix.spring.beta.network.download.ExFileDownloader;
import com.solterix.ypfree.R;

import app.cache.PrefsFactory;
import app.common.PathUtil;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.ApkUtils;
import app.util.Md5Digest;

import java.io.File;

public class UpdateDialog extends Dialog {

    private View startButton;
    private TextView okButton;
    private View closeButton;
    private CvRocketProgress progressBar;
    private View downloadingZone;
    private TextView versionText;
    private TextView contentText;

    /**
     * Set only once showIfNeeded decides to show; the download and skip paths read it, so they
     * assume the dialog got past that check.
     */
    private BnV1Update updateInfo;
    private Context context;

    /**
     * Bound to the thread that created the dialog; onStart posts its view changes through it.
     */
    private Handler handler = new Handler();

    public UpdateDialog(Context context) {
        super(context, R.style.V2TaskOption);

        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        initDialog();
    }

    /**
     * Passes false for ignoreChargeButtonLocX, so the skip record is checked before showing.
     */
    public static UpdateDialog create(Activity context, BnV1Update updateInfo) {
        return createAndShow(context, updateInfo, false);
    }

    /**
     * Returns the dialog even when showIfNeeded chose not to show it; callers can check isShowing.
     */
    public static UpdateDialog createAndShow(Activity context, BnV1Update updateInfo, boolean ignoreChargeButtonLocX) {
        UpdateDialog dialog = new UpdateDialog(context);
        dialog.showIfNeeded(updateInfo, ignoreChargeButtonLocX);
        return dialog;
    }

    private void startDownload() {
        String downloadUrl = updateInfo.getDownload_url();
        // With no URL, the close button is made visible so the user can still leave, and a toast
        // is shown instead of downloading.
        if (StringUtils.isNullOrEmpty(downloadUrl)) {
            closeButton.setVisibility(View.VISIBLE);
            ToastUtils.show(getContext(), context.getResources().getString(R.string.string_toast_fragment_update_inputinvitcode));
            return;
        }

        // The cache file name is the MD5 of the URL plus .apk, the same name showIfNeeded checks,
        // so a finished download for the same URL is found there next time.
        final String fileName = Md5Digest.md5(downloadUrl);
        if (TextUtils.isEmpty(fileName) || "null".equals(fileName)) {
                ToastUtils.show(getContext(), context.getResources().getString(R.string.string_toast_fragment_update_error));
        }

        final File apkFile = PathUtil.getCachePath(fileName + ".apk");
        int flags = 16;
        ExFileDownloader.downloadFile(downloadUrl, apkFile, flags, new ExFileDownloader.NoOpDownloadListener() {
            @Override
            public void onStart(ExFileDownloader.DownloadState dls) {
                handler.post(() -> {
                    startButton.setVisibility(View.GONE);
                    okButton.setVisibility(View.GONE);
                    downloadingZone.setVisibility(View.VISIBLE);
                });
            }

            @Override
            public void onProgress(ExFileDownloader.DownloadState dls) {
                // Progress is a fraction from 0 to 1; for example, 5,000,000 of 20,000,000 bytes
                // gives 0.25.
                float progress = (dls.getDownloadedBytes() * 1.0f) / dls.getTotalLength();
                progressBar.setProgress(progress);
            }

            @Override
            public void onSuccess(ExFileDownloader.DownloadState dls) {
                // Sets the bar to full even if the last progress report came in below 1.
                progressBar.setProgress(1.0f);

                File file = dls.getFile();
                // A success with no existing file on disk is handled like a failure.
                if (file != null && file.exists()) {
                    showInstallPrompt(file);
                } else {
                    showRedownload();
                }
            }

            @Override
            public void onFailure(ExFileDownloader.DownloadState dls) {
                showRedownload();
            }
        });
    }

    /**
     * Keeps OK's click listener, which still calls startDownload, so the relabelled button retries
     * the whole download.
     */
    private void showRedownload() {
        okButton.setText(context.getResources().getString(R.string.string_text_holder_hdv2discoverydowning_redown));
        updateButtonState();
    }

    /**
     * Replaces OK's listener with the installer, so after this OK no longer starts a download. The
     * start button is offered again only for optional updates.
     */
    private void showInstallPrompt(final File file) {
        updateButtonState();
        startButton.setVisibility(updateInfo.isForced() ? View.GONE : View.VISIBLE);
        okButton.setText(context.getResources().getString(R.string.string_txt_fragment_update_completeinstall));
        okButton.setOnClickListener(v -> {
            ApkUtils.installApk(getContext(), file);
        });
    }

    /**
     * Does nothing, so callers can't make the dialog cancelable; initDialog sets it non-cancelable
     * through super.
     */
    @Override
    public void setCancelable(boolean flag) {
    }

    /**
     * Does nothing, so the dialog appears only through showIfNeeded, which calls super.show after
     * its checks.
     */
    @Override
    public void show() {
    }

    @SuppressLint("SetTextI18n")
    private void showIfNeeded(BnV1Update updateInfo, boolean ignoreChargeButtonLocX) {
        if (updateInfo == null) {
            return;
        }

        // Without a new version nothing is shown. With one, the skip record for that version code
        // decides, unless ignoreChargeButtonLocX is true.
        boolean shouldUpdate = updateInfo.hasNewVersion();
        if (updateInfo.hasNewVersion() && !ignoreChargeButtonLocX) {
            boolean notSkipped = !PrefsFactory.behaviorPrefs().isChargeButtonLocX(updateInfo.getVersion_code());
            shouldUpdate = notSkipped;
        }

        if (!shouldUpdate) {
            return;
        }

        // Forced updates hide both ways out: close keeps its place but is invisible, and the start
        // button is removed.
        if(updateInfo.isForced()){
            closeButton.setVisibility(View.INVISIBLE);
            startButton.setVisibility(View.GONE);
        }

        this.updateInfo = updateInfo;

        String content = updateInfo.getUpdate_log();
        if (!StringUtils.isNullOrEmpty(content)) {
            contentText.setText(Html.fromHtml(content));
        }

        versionText.setText("v" + this.updateInfo.getVersion_name());

        // If the APK for this URL is already in the cache, the dialog opens straight on the
        // install prompt.
        String filename = Md5Digest.md5(updateInfo.getDownload_url());
        File file = PathUtil.getCachePath(filename + ".apk");
        if (file.exists()) {
            showInstallPrompt(file);
        }

        super.show();
    }

    private void bindViews() {
        startButton = findViewById(R.id.button_start);
        okButton = (TextView) findViewById(R.id.button_ok);
        closeButton = findViewById(R.id.button_close);
        progressBar = (CvRocketProgress) findViewById(com.solterix.core.R.id.progress_bar);
        downloadingZone = findViewById(R.id.downloading_zone);
        versionText = (TextView) findViewById(R.id.version_text);
        contentText = (TextView) findViewById(R.id.content_text);
        // Lets a long change log scroll inside its text view.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        okButton.setOnClickListener(v -> {
            startDownload();
        });
        closeButton.setOnClickListener(v -> skipUpdate());
        startButton.setOnClickListener(v -> skipUpdate());
    }

    @SuppressLint("InflateParams")
    private void initDialog() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.dialog_v2_update, null);
        setContentView(dialogView);
        bindViews();

        super.setCancelable(false);
        // Taps outside the dialog don't close it either.
        setCanceledOnTouchOutside(false);
    }

    /**
     * For optional updates the version code is recorded, so later checks that respect the skip
     * record stay silent for that version. Forced updates just close and are not recorded.
     */
    private void skipUpdate() {
        if (!updateInfo.isForced()) {
            PrefsFactory.behaviorPrefs().markChargeButtonLocX(updateInfo.getVersion_code());
        }
        dismiss();
    }

    /**
     * Restores the button row after a download ends and hides the progress zone; for forced
     * updates close stays invisible.
     */
    private void updateButtonState() {
        closeButton.setVisibility(updateInfo.isForced() ? View.INVISIBLE : View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        downloadingZone.setVisibility(View.GONE);
    }
}
