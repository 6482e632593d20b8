/*
 * Edits one count value of a sub-task option. The option's first value_temp entry is shown in the
 * text field, and a text watcher writes the trimmed field text back into that entry on every
 * change. setOption must be called after construction, since the watcher does nothing while option
 * is null.
 */
package app.ui.widget;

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

public class SubCountItemView extends LinearLayout {

    public MdV2GameSubTask.Option option;
    public TextView titleView;
    public EditText editText;

    public void setOption(MdV2GameSubTask.Option option) {
        // Assigned before the field is set, so the setText below fires the watcher and writes the
        // same value back; clearing an empty list adds "" as its first entry.
        this.option = option;
        titleView.setText(this.option.getTitle());
        if (this.option.getVariable()!=null) Log.e("--aj--", this.option.getVariable());
        if(this.option.getValue_temp() == null || this.option.getValue_temp().size() == 0){
            clearEditText();
        }else{
            editText.setText(this.option.getValue_temp().get(0));
        }

    }

    public SubCountItemView(Context context) {
        super(context);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_v2_task_list_label_grid_groups_sub_count, this);
        titleView = (TextView) this.findViewById(R.id.title);
        editText = (EditText) this.findViewById(R.id.edit_txt);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(option != null){
                    saveFromWatcher();
                }
            }
        });

    }


    public final void clearEditText(){
        editText.setText("");
    }

    public final void saveFromWatcher() {
        if (option != null){
            // A null value list saves nothing; an empty list gets the text inserted at index 0,
            // otherwise index 0 is replaced.
            if (option.getValue_temp()!=null){
                if (option.getValue_temp().size() < 1){
                    option.getValue_temp().add(0,editText.getText().toString().trim());
                }else{
                    option.getValue_temp().set(0,editText.getText().toString().trim());
                }
            }
        }
    }
}
