/*
 * A dialog that shows an inflated loading indicator and ignores touches outside it, bound to the
 * Activity it was built with. show and dismiss both do nothing once that activity is finishing or
 * destroyed, and they swallow any exception from the dialog calls. This lets them be called late
 * in the activity's lifecycle.
 */
package com.solterix.spring.beta.common.c_view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;

import com.solterix.ypfree.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingDialog extends Dialog {

    private AVLoadingIndicatorView loadingView;
    private Handler handler = new Handler();
    private long showTime;
    private Activity activity;

    public LoadingDialog(Activity context) {
        super(context, R.style.V2Loading);
        this.activity=context;
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_v2_loading, null);
        loadingView = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }

    @Override
    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        // isDestroyed exists only from API 17, so older versions rely on the isFinishing check
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if(activity.isDestroyed()) {
               return;
            }
        }
        try {
            super.show();
            // Recorded only after super.show returns without an exception.
            showTime = SystemClock.uptimeMillis();
            loadingView.show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void dismiss() {
        dismissSafely();
    }

    /**
     * When the activity is finishing or destroyed, the dialog is left as it is and the indicator
     * is not hidden.
     */
    private void dismissSafely() {
        if (activity.isFinishing()){
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            if(activity.isDestroyed()){
                return;
            }
        }
        try {
            super.dismiss();
            loadingView.hide();
        } catch (Exception e) {
        }
    }
}
