/*
 * Runs a single 200 ms vibration through the system vibrator service.
 */
package app.util;

import android.content.Context;
import android.os.Vibrator;

public class VibrationUtil {

	/**
	 * 手机摇晃震动提示
	 * @param context
	 */
	public static void vibrate(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(200);
		vibrator.vibrate(-1);
	}
}
