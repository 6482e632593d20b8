/*
 * Reads a string from the application's manifest meta-data through the package manager and returns
 * an empty string when the bundle cannot be obtained.
 */
package com.solterix.spring.beta.content.channel;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.solterix.ypfree.AppContext;

public class ManifestMetaReader {

	public static String readMetaValue(String key) {
		Bundle metaData = readMetaData();
		String value = "";
		// If the bundle exists but lacks the key, getString returns null, not the empty default.
		if (metaData != null) {
			value = metaData.getString(key);
		}
		return value;
	}

	private static Bundle readMetaData() {
		// Any failed lookup is logged and becomes null, so the caller keeps its default.
		try {
			return AppContext.getInstance3().getPackageManager().getApplicationInfo(
					AppContext.getInstance3().getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (Exception e) {
			Log.e("CHANNEL_INFO", "Dear developer. Don't forget to configure <meta-data android:name=\"YP_CHANNEL\" android:value=\"testValue\"/> in your AndroidManifest.xml file.");
			return null;
		}
	}

}
