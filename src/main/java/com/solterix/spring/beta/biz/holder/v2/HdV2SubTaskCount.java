/*
 * Binds a sub-task row made of a checkbox and a text field and writes both into the model's
 * value_temp list. They are stored as one entry at index 0 in the form flag||text, with flag 1
 * when checked and 0 otherwise. set keeps the model as mCurItem and restores the checkbox and text
 * from that entry, or clears both when the entry is missing or malformed. Later edits and checkbox
 * changes rewrite the entry.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSubTask;

import app.ui.holder.HolderCallback;

import jsc.kit.wheel.R;

public class HdV2SubTaskCount extends HdAbsV2SubTaskBase{

    public CheckBox mTitle;
    public EditText mEditText;
    @Override
    public void init(View view) {
        mTitle = view.findViewById(R.id.title);
        // The title id comes from the wheel library's R, while the edit field id comes from the
        // app's R.
        mEditText = ((EditText)view.findViewById(com.solterix.ypfree.R.id.edit_txt));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rewrites the entry on every text change once a model is bound, taking the flag
                // from the checkbox's current state.
                if (null != mCurItem)
                updateCurTempValue(mTitle.isChecked()?1:0);
            }
        });
    }

    /**
     * setText and setChecked both run the listeners, so with a non-null value_temp the entry at
     * index 0 ends as 0||, even when the list started empty.
     */
    private void reset() {
        mEditText.setText("");
        mTitle.setChecked(false);
    }

    public jsc.kit.wheel.dialog.ColumnWheelDialog<jsc.kit.wheel.base.WheelItem, jsc.kit.wheel.base.WheelItem, jsc.kit.wheel.base.WheelItem, jsc.kit.wheel.base.WheelItem, jsc.kit.wheel.base.WheelItem> mDateDialog = null;

    public HdV2SubTaskCount(View rootView, ITaskCompactor compactor) {
        super(rootView, compactor);
    }

    /**
     * Uses only slot 0: adds there when the list is empty, otherwise overwrites it. Example:
     * checked with text 12 stores 1||12. Nothing is written when the model or its list is null.
     */
    private void updateCurTempValue(int flag) {
        if (null != mCurItem && null != mCurItem.getValue_temp()) {
            if (mCurItem.getValue_temp().size() < 1) {
                mCurItem.getValue_temp().add(0, flag+"||"+mEditText.getText().toString().trim());
            } else
                mCurItem.getValue_temp().set(0, flag+"||"+mEditText.getText().toString().trim());
        }
    }

    public MdV2GameSubTask mCurItem;
    @Override
    public void set(Activity act, HolderCallback holderCallback, MdV2GameSubTask model, int pos) {
        mCurItem = model;
        if (!TextUtils.isEmpty(model.getTitle()))
            mTitle.setText(model.getTitle());

        // Installed before the state is restored, so the setChecked calls below also write back
        // into value_temp.
        mTitle.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            updateCurTempValue(isChecked?1:0);
        }));
        if (null != model.getValue_temp() && model.getValue_temp().size() != 0) {
            String value = model.getValue_temp().get(0);
            // Splits on a literal "||", keeping trailing empty parts, so a stored "1||" yields
            // two parts: the flag and an empty text.
            String[] values = value.split("\\|\\|", -1);
            // A stored value without the separator clears the row and returns.
            if (values.length < 2) {
                reset();
                return;
            }else {
                // Any positive flag checks the box; a non-numeric flag throws
                // NumberFormatException.
                int checkedIndex = Integer.valueOf(values[0]).intValue();

                if (checkedIndex > 0) {
                    mTitle.setChecked(true);
                } else mTitle.setChecked(false);
                mEditText.setText(values[1]);
            }
        } else{

            reset();
        }
    }
}
