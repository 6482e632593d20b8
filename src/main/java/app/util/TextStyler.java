/*
 * Lazily created singleton with two helpers: a check for an 11-character string starting with 1,
 * and a builder that joins two string resources around a label and colors the label.
 */
package app.util;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.solterix.ypfree.R;

public class TextStyler {

	public TextStyler() {}
	
	public static TextStyler instance;
	
	public static TextStyler getInstance() {
		if(instance == null) {
			instance = new TextStyler();
		}
		return instance;
	}
	
	/**
	 * Only the length and first character are checked, so the other characters need not be digits.
	 * A null argument throws.
	 */
	public boolean isPhoneNumber(String str) {
		return str.length() == 11 && str.substring(0, 1).equals("1");
	}
	
	public void setHighlightedText(Activity activity, String label, TextView text) {
		String before = activity.getResources().getString(R.string.home_page_list_game_version_update_none);
		String after = activity.getResources().getString(R.string.vow_pool_wish_assist_des);

		String tip = before + " " + label + after;

		SpannableString ss = new SpannableString(tip);
		// The span runs from the end of before to the start of after, covering the space and the
		// label. For example, before "ab", label "x" and after "cd" give tip "ab xcd", which is
		// colored from 2 to 4.
		ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.bg_home_page_btn_end_gold)), before.length(), tip.length() - after.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		text.setText(ss);
	}
}
