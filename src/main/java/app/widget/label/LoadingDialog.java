/*
 * Dialog that shows an AVLoadingIndicatorView from an inflated layout and starts or stops its
 * animation along with the dialog. show and dismiss do nothing once the host activity is finishing
 * or destroyed, and they swallow any exception thrown while changing the window.
 */
package app.widget.label;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;

import com.solterix.ypfree.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * 加载中Dialog
 */
public class LoadingDialog extends Dialog {

    public AVLoadingIndicatorView indicator;

    public Activity activity;

    public LoadingDialog(Activity activity) {
        super(activity, R.style.V2Loading);
        // 创建后未保留
        new Handler();
        this.activity = activity;
        initView();
    }

    /**
     * A non-null colour tints this dialog's status bar, so it matches the host's.
     */
    public LoadingDialog(Context context, Integer statusBarColor) {
        // The context must be an Activity, or this cast throws ClassCastException; the status bar
        // colour needs API 21 or later.
        this((Activity) context);
        if (statusBarColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(statusBarColor);
        }
    }

    public final void initView() {
        @SuppressLint("InflateParams")
        View loadingView = LayoutInflater.from(getContext())
                .inflate(com.solterix.ypfree.R.layout.dialog_v2_loading, null);
        indicator = (AVLoadingIndicatorView) loadingView.findViewById(com.solterix.core.R.id.avi);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        setContentView(loadingView);
    }

    @Override
    public void dismiss() {
        // Sends every dismiss through the activity checks.
        dismissSafely();
    }

    public final void dismissSafely() {
        if (activity.isFinishing()) {
            return;
        }

        // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
        // alone.
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return;
        }

        try {
            // If dismiss throws, the indicator is not hidden, since hide comes after it.
            super.dismiss();
            indicator.hide();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void show() {

        if (activity.isFinishing()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return;
        }


        try {
            super.show();
            SystemClock.uptimeMillis();
            indicator.show();
        } catch (Exception ignored) {
        }
    }
}
