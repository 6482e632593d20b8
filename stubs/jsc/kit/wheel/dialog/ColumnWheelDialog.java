// Stand-in for the JSC wheel picker library (jsc.kit.wheel), which Maven Central doesn't serve.
// A dialog with up to five wheel columns, a title, a cancel and an OK button. Columns given no
// items are hidden. It can be configured before or after show(). Only the members the app calls.
package jsc.kit.wheel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import jsc.kit.wheel.base.IWheel;

public class ColumnWheelDialog<T0 extends IWheel, T1 extends IWheel, T2 extends IWheel, T3 extends IWheel, T4 extends IWheel>
        extends Dialog {

    /** Receives the entries showing in the five columns (null for a hidden column). */
    public interface OnClickCallBack<D0 extends IWheel, D1 extends IWheel, D2 extends IWheel, D3 extends IWheel, D4 extends IWheel> {
        /** Returns true to keep the dialog open, false to close it. */
        boolean callBack(View v, D0 item0, D1 item1, D2 item2, D3 item3, D4 item4);
    }

    private static final int COLUMNS = 5;

    private final TextView titleView;
    private final Button cancelButton;
    private final Button okButton;
    private final NumberPicker[] wheels = new NumberPicker[COLUMNS];
    private final IWheel[][] items = new IWheel[COLUMNS][];

    public ColumnWheelDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        cancelButton = new Button(context);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        okButton = new Button(context);
        bar.addView(cancelButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(okButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < COLUMNS; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheels[i].setWrapSelectorWheel(false);
            wheels[i].setVisibility(View.GONE);
            columns.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelButton.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);
        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** Shows the cancel button; a click calls the listener (if any) and closes the dialog. */
    public void setCancelButton(CharSequence text, final View.OnClickListener listener) {
        cancelButton.setText(text);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }

    /** Shows the OK button; a click hands the selected entries to the callback. */
    public void setOKButton(CharSequence text, final OnClickCallBack<T0, T1, T2, T3, T4> callBack) {
        okButton.setText(text);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onClick(View v) {
                boolean keepOpen = false;
                if (callBack != null) {
                    keepOpen = callBack.callBack(v, (T0) selected(0), (T1) selected(1), (T2) selected(2),
                            (T3) selected(3), (T4) selected(4));
                }
                if (!keepOpen) {
                    dismiss();
                }
            }
        });
    }

    /** Fills the columns; a null or empty array hides its column. */
    public void setItems(T0[] items0, T1[] items1, T2[] items2, T3[] items3, T4[] items4) {
        setColumn(0, items0);
        setColumn(1, items1);
        setColumn(2, items2);
        setColumn(3, items3);
        setColumn(4, items4);
    }

    /** Moves each shown column to the given index (clamped to its range). */
    public void setSelected(int index0, int index1, int index2, int index3, int index4) {
        int[] indexes = {index0, index1, index2, index3, index4};
        for (int i = 0; i < COLUMNS; i++) {
            if (items[i] != null) {
                wheels[i].setValue(Math.max(0, Math.min(indexes[i], items[i].length - 1)));
            }
        }
    }

    private void setColumn(int column, IWheel[] columnItems) {
        NumberPicker wheel = wheels[column];
        if (columnItems == null || columnItems.length == 0) {
            items[column] = null;
            wheel.setVisibility(View.GONE);
            return;
        }
        items[column] = columnItems;
        String[] texts = new String[columnItems.length];
        for (int i = 0; i < columnItems.length; i++) {
            texts[i] = columnItems[i] == null ? "" : columnItems[i].getShowText();
        }
        // The displayed values must be dropped before the range shrinks below their count.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(Math.min(wheel.getValue(), texts.length - 1));
        wheel.setVisibility(View.VISIBLE);
    }

    private IWheel selected(int column) {
        if (items[column] == null) {
            return null;
        }
        return items[column][wheels[column].getValue()];
    }
}
