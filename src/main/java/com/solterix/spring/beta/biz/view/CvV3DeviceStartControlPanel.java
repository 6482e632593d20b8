/*
 * A frame-layout panel that inflates the layout from getLayoutId and wires its start and stop
 * buttons to device launching. bindStartControls gives both start buttons and the panel one
 * listener calling DeviceLauncher.launchDevice, and the stop button one calling
 * DeviceLauncher.startIfGameChosen. Subclasses override getLayoutId to swap layouts.
 */
package com.solterix.spring.beta.biz.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.ypfree.R;

import app.device.delegate.DeviceLauncher;

/**
 * 开始游戏. 暂停游戏.
 */

public class CvV3DeviceStartControlPanel extends FrameLayout {
    public CvV3DeviceStartControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getLayoutId is called during construction, so an override runs before subclass fields
        // are set and must not rely on them.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        // The v3 start button starts hidden but still gets the same listener.
        findViewById(R.id.button_start_game_v3).setVisibility(GONE);

    }

    public void applyFlag(boolean b) {

    }

    public void bindStartControls(Activity activity
            , BnV2Device bnV2Device
            , int uiPage
            , Runnable cbSucceed
            , Runnable forDeviceListStart) {
        setStartClickListener(v -> {

            DeviceLauncher.launchDevice(
                    activity,
                    v,
                    bnV2Device,
                    uiPage,
                    false,
                    cbSucceed
            );
        });

        setStopClickListener(v -> {
            DeviceLauncher.startIfGameChosen(activity,
                    bnV2Device,
                    forDeviceListStart);
        });

    }

    /**
     * 隐藏不必要的.
     */
    public void hideVersionLayouts() {
        findViewById(R.id.v2_layout).setVisibility(View.GONE);
        findViewById(R.id.v3_layout).setVisibility(View.GONE);


    }

    public void setStartClickListener(OnClickListener cl) {
        setStartClickListeners(true, cl);
    }

    /**
     * With setForPanel true, a tap anywhere on the panel acts like a start tap.
     */
    public void setStartClickListeners(boolean setForPanel, OnClickListener cl) {
        findViewById(R.id.button_start_game).setOnClickListener(cl);
        findViewById(R.id.button_start_game_v3).setOnClickListener(cl);

        if (setForPanel) {
            setOnClickListener(cl);

        }
    }

    public void setStopClickListener(OnClickListener cl) {
        findViewById(R.id.button_stop_game).setOnClickListener(cl);
    }

    public int getLayoutId() {
        return R.layout.view_v2_device_start_control_panel_v6;
    }

}
