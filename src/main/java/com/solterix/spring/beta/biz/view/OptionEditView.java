/*
 * A single row that edits one text value of a sub-task option: bind shows the option's title and
 * the first entry of its value_temp list, and a text watcher writes every edit back into that
 * entry. Because option is assigned before the text is set, the text set by bind itself is also
 * written back, trimmed.
 */
package com.solterix.spring.beta.biz.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSubTask;
import com.solterix.ypfree.R;

public class OptionEditView extends LinearLayout {

    private TextView titleText;
    private EditText valueEdit;

    private MdV2GameSubTask.Option option;

    public OptionEditView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_v2_task_list_label_grid_groups_sub_count, this);
        titleText = (TextView) findViewById(com.solterix.core.R.id.title);
        valueEdit = (EditText) findViewById(R.id.edit_txt);
        valueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Guards edits made before the first bind, when there is no option to write to.
                if (option != null) {
                    saveValue();
                }
            }
        });
    }

    /**
     * Shows the first stored value or clears the field when the list is null or empty; with an
     * empty list, clearing triggers saveValue, which adds "" as the first entry.
     */
    public void bind(MdV2GameSubTask.Option opt) {
        option = opt;
        titleText.setText(option.getTitle());
        if (option.getVariable() != null) Log.e("", option.getVariable());
        if (option.getValue_temp() == null || option.getValue_temp().size() == 0) {
            clearValue();
        } else {
            valueEdit.setText((CharSequence) option.getValue_temp().get(0));
        }
    }

    private void clearValue() {
        valueEdit.setText("");
    }

    /**
     * Only index 0 is used: the trimmed text is inserted when the list is empty and replaces the
     * first entry otherwise; a null list is left untouched.
     */
    private void saveValue() {
        if (option == null || option.getValue_temp() == null) return;
        if (option.getValue_temp().size() < 1)
            option.getValue_temp().add(0, valueEdit.getText().toString().trim());
        else
            option.getValue_temp().set(0, valueEdit.getText().toString().trim());
    }
}
