/*
 * Base activity whose toolbar is a search field with a back button. Every edit of the field
 * reports the full current text to the subclass through onSearch.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.solterix.ypfree.R;

/**
 * 带搜索栏的activity
 */

public abstract class SearchBarActivity extends SimpleFragmentActivity {

	@Override
	protected View createToolbar() {
		View layout = LayoutInflater.from(this).inflate(R.layout.view_ac_game_search_bar , null);
		layout.findViewById(R.id.backButton).setOnClickListener(this::onRightClick);
		EditText editText = (EditText)layout.findViewById(R.id.edit_game_seacher);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start , int count , int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start , int before , int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires after each change, including clearing the field, so onSearch can receive
				// an empty string.
				onSearch(editText.getText().toString());
			}
		});
		return layout;
	}

	private void onRightClick(View view) {
		finish();
	}

	protected abstract void onSearch(String key);

	@Override
	protected String getTitleText() {
		// This toolbar has no title view, so the text is never shown.
		return "";
	}
}
