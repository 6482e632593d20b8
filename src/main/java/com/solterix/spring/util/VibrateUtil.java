/*
 * Requests a 200 millisecond vibration from the system Vibrator service, obtained through the
 * given Context.
 */
package com.solterix.spring.util;

import android.content.Context;
import android.os.Vibrator;

public class VibrateUtil {

    //震动
    public static void vibrate(Context context){
        //震动的持续时间
        Vibrator vibrator = (Vibrator)(context.getSystemService(Context.VIBRATOR_SERVICE));
        vibrator.vibrate(200);
        vibrator.vibrate(-1);
    }

}
