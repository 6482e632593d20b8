/*
 * Adds the headers every request carries: the channel as "company", the app language and a
 * User-Agent. The User-Agent prefers the value held by HttpDefaults. Otherwise it uses the WebView
 * default on API 17 and later, and falls back to the system http.agent property if that call
 * throws or on older releases.
 */
package com.solterix.spring.beta.network.http;

import android.os.Build;
import android.webkit.WebSettings;

import app.util.StringUtils;
import com.solterix.spring.beta.content.channel.ChannelResolver;
import com.solterix.ypfree.AppContext;

import app.env.Environment2;

import okhttp3.Request;

class HeaderInjector {

    static void addHeaders(Request.Builder build) {
        // nullToEmpty keeps OkHttp's addHeader from receiving a null value, which it rejects.
        build.addHeader("company", StringUtils.nullToEmpty(ChannelResolver.getChannel()));
        build.addHeader("language", StringUtils.nullToEmpty(Environment2.getLanguage()));
        build.addHeader("User-Agent", getUserAgent());
    }

    private static String getUserAgent() {
        String userAgent = "";
        if (HttpDefaults.getUserAgent() != null) {
            userAgent = HttpDefaults.getUserAgent();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(AppContext.getInstance3());
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        // OkHttp rejects header values with control or non-ASCII characters, so only characters
        // from 0x20 to 0x7E are copied as they are and the rest go through the format branch.
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

}
