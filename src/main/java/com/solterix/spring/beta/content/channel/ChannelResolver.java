package com.solterix.spring.beta.content.channel;

import com.meituan.android.walle.WalleChannelReader;
import app.util.StringUtils;
import com.solterix.ypfree.AppContext;

public class ChannelResolver {

	private static String channel;

	private static Boolean initialized;

	/**
	 * Reads the channel from the APK signing block, falling back to the
	 * manifest meta-data and finally to an empty string.
	 */
	public static void resolveChannel() {
		if(StringUtils.isEmpty(channel)) {
			channel = StringUtils.normalize(WalleChannelReader.getChannel(AppContext.getInstance3()));
		}

		if (StringUtils.isEmpty(channel)) {
			channel = ManifestMetaReader.readMetaValue("YP_CHANNEL");
		}

		if(StringUtils.isEmpty(channel)) {
			channel = "";
		}
	}

	public static String getChannel() {
		resolveChannel();
		System.out.println("YP_CHANNEL_VALUE : " + channel);
		return channel;
	}


}
