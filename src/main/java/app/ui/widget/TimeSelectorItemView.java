/*
 * Lets the user pick an hour, minute and second for a sub-task option and stores it as
 * colon-joined text in the option's first value_temp entry. bindOption loads a stored value into
 * the label and timeValues, or resets to the hint. The selector button builds one wheel dialog on
 * first use and reuses it, preselecting the current time. Confirming joins the chosen wheels into
 * text and saves it through saveSelection.
 */
package app.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSubTask;
import com.solterix.ypfree.R;

import jsc.kit.wheel.base.WheelItem;
import jsc.kit.wheel.dialog.ColumnWheelDialog;

public class TimeSelectorItemView extends LinearLayout {
    public MdV2GameSubTask.Option option;

    public TextView titleView;

    /**
     * Hour, minute and second as strings; OK pads a shorter array to three parts.
     */
    public String[] timeValues = {"0","0","0"};
    public TextView selectedText;
    public ColumnWheelDialog<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem> pickerDialog = null;
    public Context context;
    public View selectorButton;

    public TimeSelectorItemView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public void bindOption(MdV2GameSubTask.Option option) {
        this.option = option;
        titleView.setText(this.option.getTitle());
        if(option.getValue_temp() != null && option.getValue_temp().size() != 0){
            if(TextUtils.isEmpty(option.getValue_temp().get(0))){
                resetToDefault();
            }else{
                selectedText.setText(option.getValue_temp().get(0));
                // A stored value such as "12:30" yields only two parts; the OK handler pads them,
                // and the dialog preselect is skipped until then.
                timeValues = option.getValue_temp().get(0).split(":");
            }
        }else{
            resetToDefault();
        }
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_v2_task_list_label_grid_groups_sub_time, this);
        titleView = (TextView) this.findViewById(R.id.title);
        selectorButton = this.findViewById(R.id.button_selector);
        selectedText = (TextView) this.findViewById(R.id.text_selector);

        selectorButton.setOnClickListener(v -> {
            if (pickerDialog == null) {
                // Built on the first click only; later clicks reuse this dialog and its OK
                // handler.
                pickerDialog = new ColumnWheelDialog<>(TimeSelectorItemView.this.context);

                pickerDialog.show();

                pickerDialog.setTitle("选择时间");
                pickerDialog.setCancelButton("取消", null);
                pickerDialog.setOKButton("确定", (view, wheel1, wheel2, wheel3, wheel4, wheel5) -> {
                    // Pads a short array, so ["12","30"] becomes ["12","30","0"] and the three
                    // writes below stay in bounds.
                    if (timeValues.length < 3) {
                        String[] padded = {"0", "0", "0"};
                        System.arraycopy(timeValues, 0, padded, 0, timeValues.length);
                        timeValues = padded;
                    }
                    // Wheel labels carry a unit suffix, so "08时" is stored as "08" and the join
                    // gives, for example, "08:05:00".
                    if (wheel1 != null) timeValues[0] = wheel1.getShowText().replace("时", "");
                    if (wheel2 != null) timeValues[1] = wheel2.getShowText().replace("分", "");
                    if (wheel3 != null) timeValues[2] = wheel3.getShowText().replace("秒", "");

                    String value = TextUtils.join(":", timeValues);
                    selectedText.setText(value);
                    if (option != null){
                        saveSelection();
                    }
                    return false;
                });

                WheelItem[] hours = buildWheelItems(24, "时");
                WheelItem[] minutes = buildWheelItems(60, "分");
                WheelItem[] seconds = buildWheelItems(60, "秒");

                pickerDialog.setItems(hours, minutes, seconds, null, null);
            } else {
                pickerDialog.show();
            }

            // Stored parts are parsed as wheel indexes: "08" gives 8, which is the item labelled
            // "08时" because buildWheelItems numbers items from 0.
            if (timeValues.length > 2) pickerDialog.setSelected(Integer.valueOf(timeValues[0]), Integer.valueOf(timeValues[1]), Integer.valueOf(timeValues[2]), 0, 0);
        });

    }

    public final WheelItem[] buildWheelItems(int size, String name) {
        WheelItem[] hours = new WheelItem[size];
        for (int i=0; i<size; ++i) {
            // Zero-pads values below 10: size 60 with "分" gives "00分" through "59分".
            String num = (i < 10 ?"0":"") + i;
            hours[i] = new WheelItem(num+name);
        }
        return hours;
    }


    public final void resetToDefault() {
        selectedText.setText(context.getResources().getString(R.string.task_list_time_txt_hint));
        timeValues = new String[]{"0", "0", "0"};
        // Saves right away, so binding an option without a time overwrites its first entry.
        saveSelection();
    }

    public final void saveSelection() {
        if (option != null){
            if (option.getValue_temp()!=null) {
                String newValue ="";
                // Label text equal to "请选择时间" is saved as an empty string; any other label text is
                // saved as it is.
                if (!selectedText.getText().toString().trim().equals("请选择时间")){
                    newValue = selectedText.getText().toString().trim();
                }
                if (option.getValue_temp().size() < 1) {
                    option.getValue_temp().add(0, newValue);
                } else {
                    option.getValue_temp().set(0, newValue);
                }
            }
        }
    }
}
