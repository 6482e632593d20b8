/*
 * Receives the TIYAN_DEVICE_REMIND broadcast and, for the tiyan_device tag, fetches device tip
 * data. When the tip qualifies, it opens AcDgToRecharge with the tip text. A static 500 ms window
 * drops repeat broadcasts, and preference flags let type 1 tips and tips of any other type each
 * open the screen once.
 */
package app.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solterix.spring.beta.biz.activity.v2.AcDgToRecharge;
import com.solterix.spring.beta.biz.mdata.bean.BnDeviceTiyanTips;

import app.api.DeviceApi;
import app.cache.PrefsFactory;
import app.core2.ToastApp;
import app.data.callback.ErrorCallback;
import app.util.StringUtils;

public class TiyanDeviceReceiver extends BroadcastReceiver {

    /**
     * 防止短时间内广播连续发出两次广播时导致多次接收.
     */
    private static long lastReceiveTime;


    /**
     * Every call moves lastReceiveTime, even a rejected one. Broadcasts at 1000, 1300 and 1900 ms
     * are handled, dropped (300 ms apart) and handled (600 ms apart).
     */
    private static boolean shouldHandle() {
        long now = System.currentTimeMillis();
        int tolerance = 500;
        boolean shouldHandle = (now - lastReceiveTime) > tolerance;
        lastReceiveTime = now;
        return shouldHandle;
    }



    private String currentTag;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!action.equals("TIYAN_DEVICE_REMIND")) return;

        if (!shouldHandle()) {
            return;
        }

        // Only the tiyan_device tag leads to a request; other tags do nothing.
        currentTag = intent.getStringExtra("tag");
        switch (currentTag){
        case "tiyan_device":
            DeviceApi.getTiyanDeviceTip(new ErrorCallback<BnDeviceTiyanTips>(BnDeviceTiyanTips.class) {
                @Override public void onResponse(BnDeviceTiyanTips bean) {
                    // A response missing the bean, its tips, the tip text or the type is ignored.
                    if (null == bean || bean.getTips()==null||bean.getTips().getTip()==null ||  bean.getTips().getType()==null){
                        return ;
                    }
                    String tiyanContain = bean.getTips().getTip();
                    // Type 1 and all other types keep separate shown-once flags, so each kind can
                    // open the screen once.
                    if (bean.getTips().getType() == 1 ) {
                        if(PrefsFactory.actionReportPrefs().isTypeOne()){
                            return ;
                        }
                        // Skipped when AcDgToRecharge is already on top. The flag is then left
                        // unset, so a later broadcast can still show it.
                        if(StringUtils.getTopActivityName(ToastApp.getInstance2(),0).equals("com.solterix.spring.beta.biz.activity.v2.AcDgToRecharge")){
                            return;
                        }
                        AcDgToRecharge.start(ToastApp.getInstance2(), tiyanContain, 0);
                        // Marked only after the screen has been started.
                        PrefsFactory.actionReportPrefs().markTypeOne();
                    }else {
                        if (PrefsFactory.actionReportPrefs().isTypeTwo()){
                            return ;
                        }
                        if(StringUtils.getTopActivityName(ToastApp.getInstance2(),0).equals("com.solterix.spring.beta.biz.activity.v2.AcDgToRecharge")){
                            return;
                        }
                        AcDgToRecharge.start(ToastApp.getInstance2(), tiyanContain, 0);
                        PrefsFactory.actionReportPrefs().markTypeTwo();
                    }
                }
            });
            break;

        }
    }



}
