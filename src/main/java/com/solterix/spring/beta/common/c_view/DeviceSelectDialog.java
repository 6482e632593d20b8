/*
 * Shows a wheel selector of devices in a dialog and reports the chosen entry only when the user
 * confirms. The embedded CvSimpleWheelSelector reports each change back to this dialog, which
 * keeps the latest item and device id. Confirm forwards that pair to the caller's listener, while
 * cancel or a tap on the root closes without reporting. Opening slides the root in, and every
 * close first plays a slide-out animation, calling the real Dialog dismiss only when that
 * animation ends.
 */
package com.solterix.spring.beta.common.c_view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.solterix.spring.beta.content.simple.SimpleAnimationListener;
import com.solterix.ypfree.R;

import java.util.List;

public class DeviceSelectDialog extends Dialog implements View.OnClickListener, CvSimpleWheelSelector.OnItemSelectedListener {

    /**
     * Latest pick from the wheel; until the wheel reports one, confirm hands out an empty string
     * and 0.
     */
    private String selectedItem = "";
    private int selectedIndex = 0;
    private CvSimpleWheelSelector.OnItemSelectedListener listener;

    /**
     * True from the start of the exit animation until it ends, so repeated dismiss calls do not
     * start it again.
     */
    private boolean dismissing;

    public DeviceSelectDialog(Context context) {
        super(context, R.style.selector_dialog);
        setContentView(R.layout.dialog_selector);
        applyStatusBarColor(R.color.day_colorPrimaryDarkDim);

        ((CvSimpleWheelSelector) findViewById(R.id.selector)).setOnItemSelectedListener(this);

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.root).setOnClickListener(this);

    }

    /**
     * The wheel gets this dialog as its listener rather than the caller's, so changes are only
     * buffered and the caller hears about them on confirm. Returns this for chaining.
     */
    public DeviceSelectDialog setItems(List<Boolean> isPcs ,List<Integer> iod, List<String> items, List<String> deviceName, List<Boolean> onlines, CvSimpleWheelSelector.OnItemSelectedListener listener) {
        ((CvSimpleWheelSelector) findViewById(R.id.selector)).setData(isPcs,iod,items,deviceName,onlines,this);
        this.listener = listener;
        return this;
    }

    @Override
    public void onItemSelected(String item,int deviceId) {
        selectedIndex = deviceId;
        selectedItem = item;
    }

    @Override
    protected void onStart() {
        super.onStart();
        scheduleEnterAnimation();
    }

    /**
     * The real dismissal is deferred to animationListener, which runs once push_bottom_out
     * finishes.
     */
    @Override
    public void dismiss() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        animateOut();
    }

    private Animation.AnimationListener animationListener = new SimpleAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            DeviceSelectDialog.super.dismiss();
            dismissing = false;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the root closes without reporting a selection.
            case R.id.root:
                dismiss();
                break;
            case R.id.confirm:
                if (listener != null) {
                    listener.onItemSelected(selectedItem,selectedIndex);
                }
                // falls through: confirming also closes the dialog
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    private void animateOut() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_out);
        animation.setAnimationListener(animationListener);
        findViewById(R.id.root).startAnimation(animation);
    }

    private void scheduleEnterAnimation() {
        // Posting runs the enter animation after onStart returns, on the looper of the thread that
        // created the Handler.
        new Handler().post(() -> animateIn());
    }

    private void animateIn() {
        findViewById(R.id.root).setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_in);
        findViewById(R.id.root).startAnimation(animation);
    }

    private void applyStatusBarColor(int resource) {
        try {
            // Setting the status bar color needs API 21; any failure is printed and the dialog
            // keeps its default color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getContext().getResources().getColor(resource));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
