/*
 * Binds a sub-task's coordinate pair to two edit fields and keeps the first entry of the item's
 * temp values in step with them. set reads the stored text, splits it at commas and fills the X
 * and Y fields. Each field's watcher then calls updateCurTempValue, which writes the trimmed pair
 * back. Because setText fires those watchers, set assigns mCurItem first so the writes land on the
 * item being shown. init must run before set, since set uses the views it looks up.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSubTask;
import com.solterix.ypfree.R;

import app.util.StringUtils;
import app.ui.holder.HolderCallback;

public class HdV2SubTaskLocation extends HdAbsV2SubTaskBase {
    public TextView mTitle;
    public EditText mEditX;
    public EditText mEditY;

    /**
     * Holds the last parsed parts. set replaces it with the first two parts of the stored text,
     * using "" for a missing part.
     */
    public String[] locationArray = new String[]{"", ""};

    /**
     * Item currently bound. Both watchers read it, and until the first set it is null, so edits
     * made before then store nothing.
     */
    public MdV2GameSubTask mCurItem;


    public HdV2SubTaskLocation(View itemView, ITaskCompactor taskListener) {
        super(itemView, taskListener);
    }

    @Override
    public void init(View itemView) {
        mTitle = (TextView) itemView.findViewById(R.id.title_position);
        mEditX = (EditText) itemView.findViewById(R.id.edit_x);
        // Both watchers act only once a change is complete and rebuild the value from both fields,
        // so an edit in either field stores the same pair.
        mEditX.addTextChangedListener(new TextWatcher() {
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
        });
        mEditY = (EditText) itemView.findViewById(R.id.edit_y);
        mEditY.addTextChangedListener(new TextWatcher() {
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
        });
    }

    @Override
    public void set(Activity act, HolderCallback listener, MdV2GameSubTask item, int position) {
        // Assigned before any setText below so the watcher writes those calls trigger go to this
        // item and not to the one bound before.
        mCurItem = item;

        mTitle.setText(mCurItem.getTitle());//坐标信息设置
        if (mCurItem.getValue_temp() != null && mCurItem.getValue_temp().size() > 0) {
            String value = mCurItem.getValue_temp().get(0);
            if (!StringUtils.isEmpty(value)) {
                value = value.trim();
                // The -1 limit keeps trailing empty parts, so "12," gives ["12",""] and "5" gives
                // ["5"], leaving Y as "". Parts past the second are dropped. The Y part is not
                // trimmed here, so "12, 34" shows " 34", which the watcher trims when storing.
                String[] parts = value.split(",", -1);
                locationArray = new String[]{parts[0], parts.length > 1 ? parts[1] : ""};
            } else {
                locationArray[0] = "";
                locationArray[1] = "";
            }
            // Setting X fires its watcher while Y still holds the old text, so the stored value
            // can briefly mix the two. Setting Y next settles it to the pair shown, or clears it
            // if either field is empty.
            mEditX.setText(locationArray[0]);
            mEditY.setText(locationArray[1]);

        } else {
            // With a null list the watchers fired here store nothing, and with an empty list the
            // empty fields leave it empty.
            locationArray[0] = "";
            locationArray[1] = "";
            mEditX.setText(locationArray[0]);
            mEditY.setText(locationArray[1]);
        }
    }


    // Stores the coordinates as "x,y"; clears the value while either field is empty
    private void updateCurTempValue() {
        if (mCurItem != null && mCurItem.getValue_temp() != null) {
            String x = mEditX.getText().toString().trim();
            String y = mEditY.getText().toString().trim();
            if (TextUtils.isEmpty(x) || TextUtils.isEmpty(y)) {
                mCurItem.getValue_temp().clear();

            } else {
                if (mCurItem.getValue_temp().size() > 0) {
                    // Only index 0 is replaced, so any later entries in the list stay as they
                    // were.
                    mCurItem.getValue_temp().set(0, StringUtils.join(",", x, y));
                } else {
                    mCurItem.getValue_temp().add(0, StringUtils.join(",", x, y));
                }
            }
        }
    }

}
