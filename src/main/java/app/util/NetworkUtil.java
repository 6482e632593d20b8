package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import app.core2.ToastApp;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class NetworkUtil {
    
	/**
	 * check if there is an active network
	 * @return true if an active network exists
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager mConnectivity = (ConnectivityManager)ToastApp.getInstance2().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		// Only checks that an active network exists; isConnected() is not consulted, so a network
		// still connecting also counts.
		return info != null;
	}

	/**
	 * check if the active network is Wi-Fi
	 * @return true if the active network is Wi-Fi
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager mConnectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity == null ? null : mConnectivity.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
