/*
 * Text helpers behind a lazily created singleton: colored spans for TextViews built from string
 * resources, a phone-number check on length and first character, version shortening, and inserting
 * clock digits into a series string. The methods keep no state between calls.
 */
package com.solterix.spring.util;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.solterix.ypfree.R;

/**
 * des: 文字帮助
 */

public class TextHelper {


    public static TextHelper instance;

    /**
     * Builds the instance on the first call and returns that same instance on later calls; the
     * field is public, so callers can also replace it.
     */
    public static TextHelper getInstance() {
        if (instance == null)
            instance = new TextHelper();
        return instance;

    }

    public void setHighlightText(Activity context, String msg, TextView txt_tip) {
        String sta = context.getResources().getString(R.string.home_page_list_game_version_update_none);
        String end = context.getResources().getString(R.string.vow_pool_wish_assist_des);
        String text = sta + " " + msg + end;
        SpannableString spannableString = new SpannableString(text);
        // Only the space plus msg is colored: with sta of 4 chars, msg "AB" and end of 3 chars,
        // text is 10 chars long and the span runs from 4 to 7.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bg_home_page_btn_end_gold)),
                sta.length(), text.length() - end.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        txt_tip.setText(spannableString);
    }

    public SpannableString createColorSpan(Activity context, int color, String text, int start, int end) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)),
                start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    public boolean isPhoneNumber(String msg) {
        // Only the length and the first character are examined, and a null msg throws.
        if ((msg.length() == 11)) {
            String start = msg.substring(0, 1);
            if (start.equals("1"))
                return true;
        }
        return false;

    }

    /**
     * 格式化版本号 10.0.0 格式化为10  10.1.10 格式化为10.1
     */
    public String formatVersion(String version) {
        String[] s = version.split("\\.");
        if (s.length > 1) {
            // Only the first character of the second part is kept: "10.12.3" gives "10.1",
            // "10.0.0" gives "10", and "10" with no dot comes back unchanged.
            if (s[1].substring(0, 1).equals("0"))
                return s[0] + "";
            else
                return s[0] + "." + s[1].substring(0, 1) + "";
        } else
            return version + "";
    }

    /**
     * 在series的第2、6、10位依次插入当前时间戳第11至13位的数字
     */
    public static String insertRandomDigits(String series) {
        // Takes the digits at indices 10 to 12 of the millisecond clock. Each insert shifts the
        // later positions, so "ABCDEFGHIJ" with "456" becomes "AB4CDE5FGH6IJ". series needs at
        // least 8 chars.
        String random = String.valueOf(System.currentTimeMillis()).substring(10, 13);
        StringBuffer buffer = new StringBuffer(series);
        //2 6 10
        buffer.insert(2, random.substring(0, 1)).insert(6, random.substring(1, 2))
                .insert(10, random.substring(2, 3));
        return buffer.toString();
    }
}
