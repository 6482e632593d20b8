/*
 * Shows a titled time field that edits an option's first stored value as an hour:minute:second
 * string. setOption loads the title and stored text and splits it on colons into values, or falls
 * back to the hint and zeros. Tapping the selector opens a three-column wheel dialog whose OK
 * handler writes the picked labels back into values, shows them joined with colons and saves them
 * into the option. The values array is the state shared by the dialog, the loader and the reset
 * path.
 */
package com.solterix.spring.beta.biz.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSubTask;
import com.solterix.ypfree.R;

public class TimeLabelView extends LinearLayout {
    private MdV2GameSubTask.Option option;
    private TextView titleView;
    private View selectorButton;
    private TextView selectorText;
    private Context context;
    /**
     * Hour, minute and second parts as text; setOption may replace it with a split result of any
     * length.
     */
    private String[] values = {"", "", ""};

    public TimeLabelView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_v2_task_list_label_grid_groups_sub_time, this);

        titleView = (TextView) this.findViewById(com.solterix.core.R.id.title);
        selectorButton = this.findViewById(R.id.button_selector);
        selectorText = (TextView) this.findViewById(R.id.text_selector);

        selectorButton.setOnClickListener(v -> showWheelDialog(v));
    }

    /**
     * Created lazily on the first tap and reused afterwards, so its items and handlers are set
     * only once.
     */
    jsc.kit.wheel.dialog.ColumnWheelDialog<
            jsc.kit.wheel.base.WheelItem,
            jsc.kit.wheel.base.WheelItem,
            jsc.kit.wheel.base.WheelItem,
            jsc.kit.wheel.base.WheelItem,
            jsc.kit.wheel.base.WheelItem> wheelDialog = null;

    private void showWheelDialog(View v) {
        if (wheelDialog == null) {
            // The dialog is shown before its title, buttons and items are configured; the else
            // branch only shows it again.
            wheelDialog = new jsc.kit.wheel.dialog.ColumnWheelDialog<>(context);
            wheelDialog.show();
            wheelDialog.setTitle("");
            wheelDialog.setCancelButton("", null);
            wheelDialog.setOKButton("", (wheel, item1, item2, item3, item4, item5) -> onWheelSelected(wheel, item1, item2, item3, item4, item5));
            // Columns hold 24 hours and 60 minutes and seconds; the last two columns are left
            // empty.
            wheelDialog.setItems(
                    createWheelItems(24, ""),
                    createWheelItems(60, ""),
                    createWheelItems(60, ""),
                    null,
                    null);
        } else {
            wheelDialog.show();
        }

        // Parts are parsed as wheel indices: values {"08","05","30"} select items 8, 5 and 30,
        // whose labels are "08", "05" and "30". A shorter array leaves the previous selection.
        if (values.length > 2) {
            wheelDialog.setSelected(
                    Integer.valueOf(values[0]),
                    Integer.valueOf(values[1]),
                    Integer.valueOf(values[2]),
                    0,
                    0
            );
        }
    }

    private boolean onWheelSelected(View wheelView,
                                    jsc.kit.wheel.base.WheelItem int1, jsc.kit.wheel.base.WheelItem int2, jsc.kit.wheel.base.WheelItem int3, jsc.kit.wheel.base.WheelItem int4, jsc.kit.wheel.base.WheelItem int5) {
        // A stored time with fewer than three parts is padded with zeros, e.g. {"12","30"} becomes
        // {"12","30","0"}, so all three indices below exist.
        if (values.length < 3) {
            String[] padded = {"0", "0", "0"};
            System.arraycopy(values, 0, padded, 0, values.length);
            values = padded;
        }
        if (int1 != null) values[0] = int1.getShowText().replace("", "");
        if (int2 != null) values[1] = int2.getShowText().replace("", "");
        if (int3 != null) values[2] = int3.getShowText().replace("", "");
        // Labels 08, 05 and 30 give "08:05:30".
        String strTime = TextUtils.join(":", values);
        selectorText.setText(strTime);
        // Without an option the time is only shown, not stored.
        if (option != null) saveValue();
        return false;
    }


    public void setOption(MdV2GameSubTask.Option option) {
        this.option = option;
        titleView.setText(option.getTitle());

        // A missing or empty list, or an empty first entry, shows the hint and stores an empty
        // time.
        if (option.getValue_temp() == null || option.getValue_temp().size() == 0) {
            resetToHint();
            return;
        }

        if (TextUtils.isEmpty(option.getValue_temp().get(0))) {
            resetToHint();
        } else {
            selectorText.setText(option.getValue_temp().get(0));
            String optionTmpValue = option.getValue_temp().get(0);
            // values takes however many parts the stored text has.
            values = optionTmpValue.split(":");
        }
    }

    private void resetToHint() {
        // The text must be set before saveValue, which compares it against the hint to decide what
        // to store.
        selectorText.setText(context.getResources().getString(R.string.task_list_time_txt_hint));
        values[0] = "0";
        values[1] = "0";
        values[2] = "0";
        saveValue();
    }

    private void saveValue() {
        if (option != null && option.getValue_temp() != null) {
            String save = "";
            // The hint is stored as an empty time.
            if (!selectorText.getText().toString().trim().equals(context.getResources().getString(R.string.task_list_time_txt_hint))) {
                save = selectorText.getText().toString().trim();
            }
            // An empty list gets the time inserted at the front; otherwise the first entry is
            // overwritten, so only index 0 is used.
            if (option.getValue_temp().size() < 1) {
                option.getValue_temp().add(0, save);
            } else {
                option.getValue_temp().set(0, save);
            }
        }
    }


    // Builds zero-padded two-digit labels from 0 to count - 1
    private jsc.kit.wheel.base.WheelItem[] createWheelItems(int count, String suffix) {
        jsc.kit.wheel.base.WheelItem[] items = new jsc.kit.wheel.base.WheelItem[count];
        for (int i = 0; i < count; i++) {
            // i = 7 gives "07", i = 12 gives "12".
            String text = (i < 10 ? "0" : "") + i;
            items[i] = new jsc.kit.wheel.base.WheelItem(text + suffix);
        }
        return items;
    }
}
