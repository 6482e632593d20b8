/*
 * Binds a sub-task that holds an on/off flag and a time of day to a checkbox and a time label,
 * storing both as the first temp value. set parses the stored text into the checkbox state and the
 * label. mValues keeps the hour, minute and second strings that preselect the wheel dialog. The
 * dialog is built on the first click and reused, and its OK action rebuilds the label from the
 * picked items. Each path ends in updateCurTempValue, which combines the flag passed in with the
 * label text.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSubTask;
import com.solterix.ypfree.R;

import app.ui.holder.HolderCallback;

import jsc.kit.wheel.base.WheelItem;
import jsc.kit.wheel.dialog.ColumnWheelDialog;

public class HdV2SubTaskTime extends HdAbsV2SubTaskBase {
    public CheckBox mTitle;
    public View mSelector;
    public TextView text_selector;


    /**
     * Hour, minute and second as text. They are parsed as integers to preselect the wheel, and
     * set, reset and the OK action refill them.
     */
    public String[] mValues = new String[]{"0", "0", "0"};
    public MdV2GameSubTask mCurItem;

    /**
     * 构造器
     *
     * @param itemView     视图
     * @param taskListener 任务监听
     */
    public HdV2SubTaskTime(View itemView, ITaskCompactor taskListener) {
        super(itemView, taskListener);
    }


    /**
     * Created on the first click and kept for the holder's life, so its title, buttons, items and
     * OK action are set up once.
     */
    public ColumnWheelDialog<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem> mDateDialog = null;


    @Override
    public void init(View itemView) {
        mTitle = (CheckBox) itemView.findViewById(jsc.kit.wheel.R.id.title);
        mSelector = itemView.findViewById(R.id.button_selector);
        text_selector = (TextView) itemView.findViewById(R.id.text_selector);
    }

    @Override
    public void set(final Activity act, HolderCallback listener, MdV2GameSubTask item, int position) {
        mCurItem = item;
        if (!TextUtils.isEmpty(item.getTitle())) {
            mTitle.setText(item.getTitle());
        }
        /**
         * 设置选择器监听
         */
        mTitle.setOnCheckedChangeListener((buttonView, isChecked) ->

        {
            // Toggling the checkbox stores the new flag with whatever the label shows. setChecked
            // calls later in set also land here when they change the state.
            updateCurTempValue(isChecked ? 1 : 0);
        });
        mSelector.setOnClickListener(v ->

        {
            // The first click builds and configures the dialog. Later clicks only show it again,
            // with the same items and OK action.
            if (mDateDialog == null) {
                mDateDialog = new ColumnWheelDialog<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem>(act);
                mDateDialog.show();

                mDateDialog.setTitle("选择时间");
                mDateDialog.setCancelButton("取消", null);
                mDateDialog.setOKButton("确定", (selectView, time1, time2, time3, extraData1, extraData2) -> {
                    // mValues can hold fewer than three parts when the stored time had fewer;
                    // "7:30" splits into two. Padding with "0" keeps the writes below within
                    // bounds.
                    if (mValues.length < 3) {
                        String[] padded = {"0", "0", "0"};
                        System.arraycopy(mValues, 0, padded, 0, mValues.length);
                        mValues = padded;
                    }
                    if (time1 != null) {
                        // Wheel labels carry a unit suffix, so "07时" becomes "07". A null column
                        // leaves its old value.
                        mValues[0] = time1.getShowText().replace("时", "");
                    }
                    if (time2 != null) {
                        mValues[1] = time2.getShowText().replace("分", "");
                    }
                    if (time3 != null) {
                        mValues[2] = time3.getShowText().replace("秒", "");
                    }
                    // For example, 07, 30 and 00 join to "07:30:00", which becomes the label and
                    // then the stored time.
                    String timeTxt = TextUtils.join(":", mValues);
                    text_selector.setText(timeTxt);
                    if (mCurItem != null) {
                        updateCurTempValue(mTitle.isChecked() ? 1 : 0);
                    }
                    return false;
                });
                // Columns of 24 hours, 60 minutes and 60 seconds. The last two columns are not
                // used.
                mDateDialog.setItems(initItems(24, "时"), initItems(60, "分"), initItems(60, "秒"),

                        null,
                        null);


            } else {
                mDateDialog.show();
            }


            // The wheel index equals the number, since initItems labels index i with i, so "07"
            // selects the item "07时" at index 7. The trailing zeros are for the unused columns.
            if (mValues.length > 2) {
                mDateDialog.setSelected(Integer.valueOf(mValues[0]), Integer.valueOf(mValues[1]), Integer.valueOf(mValues[2]), 0, 0);
            }

        });
        if (mCurItem.getValue_temp() != null && mCurItem.getValue_temp().size() != 0) {
            String text = mCurItem.getValue_temp().get(0);
            // "||" is escaped because split takes a regex. The -1 keeps an empty time, so "1||"
            // (checked, no time picked yet) stays checked and shows the hint.
            String[] texts = text.split("\\|\\|", -1);

            // Text without the "||" separator, such as "1", is handled as if no value were stored.
            if (texts.length < 2) {
                reset(act);
                return;
            }


            // Any positive flag counts as checked.
            if (Integer.valueOf(texts[0]) > 0) {
                mTitle.setChecked(true);
            } else {
                mTitle.setChecked(false);
            }
            if (texts[1].isEmpty()) {
                text_selector.setText(act.getResources().getString(R.string.task_list_time_txt_hint));
                mValues = new String[]{"0", "0", "0"};
            } else {
                text_selector.setText(texts[1]);
                // A stored time such as "07:30:00" splits back into the three wheel values.
                mValues = texts[1].split(":");
            }
            // Rewrites the value once the checkbox and label are final. The checkbox listener may
            // have written earlier while the label still showed the previous item's text.
            updateCurTempValue(mTitle.isChecked() ? 1 : 0);
        } else {
            reset(act);
        }


    }

    /**
     * Shows the hint, zeroes the wheel values, unchecks the box and stores flag 0 with the label's
     * text.
     */
    private void reset(Activity act) {
        text_selector.setText(act.getResources().getString(R.string.task_list_time_txt_hint));
        mValues = new String[]{"0", "0", "0"};
        mTitle.setChecked(false);
        updateCurTempValue(0);
    }

    // Stores the value as "<checked flag>||<time text>"
    private void updateCurTempValue(int value) {
        if (mCurItem != null && mCurItem.getValue_temp() != null) {
            String tm;
            // The literal placeholder text is stored as an empty time, so only a picked time is
            // kept. Any other label text is stored as shown.
            if (!text_selector.getText().toString().trim().equals("请选择时间")) {
                tm = text_selector.getText().toString().trim();
            } else {
                tm = "";
            }
            if (mCurItem.getValue_temp().size() < 1) {
                mCurItem.getValue_temp().add(0, value + "||" + tm);
            } else {
                mCurItem.getValue_temp().set(0, value + "||" + tm);
            }
        }
    }

    private WheelItem[] initItems(int size, String type) {

        WheelItem items[] = new WheelItem[size];
        for (int i = 0; i < size; i++) {

            // Zero-pads values below 10, so 5 with "分" gives "05分", which the OK action strips
            // back to "05".
            String timeText = ((i < 10 ? "0" : "") + i);
            items[i] = new WheelItem(timeText + type);
        }

        return items;
    }
}
