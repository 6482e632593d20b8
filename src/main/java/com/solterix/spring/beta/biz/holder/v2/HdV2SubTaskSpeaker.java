/*
 * Binds a sub-task to a single text field. The holder is its own TextWatcher, and after each
 * change the trimmed text is written to the first entry of the item's temp values. set fills the
 * field from that entry. Since setText fires the watcher, the text shown is written straight back,
 * trimmed.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSubTask;
import com.solterix.ypfree.R;

import app.ui.holder.HolderCallback;

public class HdV2SubTaskSpeaker extends HdAbsV2SubTaskBase implements TextWatcher {
    public TextView mTitle;
    public EditText mEditText;

    public MdV2GameSubTask mCurItem;


    public HdV2SubTaskSpeaker(View itemView, ITaskCompactor taskListener) {
        super(itemView, taskListener);
    }

    @Override
    public void init(View itemView) {
        mTitle = (TextView) itemView.findViewById(R.id.title_speaker);
        mEditText = (EditText) itemView.findViewById(R.id.edit);
        mEditText.addTextChangedListener(this);
    }

    @Override
    public void set(Activity act, HolderCallback listener, MdV2GameSubTask item, int position) {
        // Set before setText so the watcher's write goes to this item.
        mCurItem = item;

        mTitle.setText(item.getTitle());
        mEditText.addTextChangedListener(this);

        if (mCurItem.getValue_temp() != null && mCurItem.getValue_temp().size() != 0) {
            mEditText.setText(mCurItem.getValue_temp().get(0));
        } else {
            // This setText still fires the watcher, which then adds "" to an empty list. After set
            // the list therefore holds at least one entry, unless it is null.
            mEditText.setText("");
        }


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateCurTempValue();
    }

    private void updateCurTempValue() {
        if (mCurItem != null && mCurItem.getValue_temp() != null) {
            // Only index 0 is written. Later entries are untouched.
            if (mCurItem.getValue_temp().size() < 1) {
                mCurItem.getValue_temp().add(0, mEditText.getText().toString().trim());
            } else {
                mCurItem.getValue_temp().set(0, mEditText.getText().toString().trim());
            }
        }
    }

}
