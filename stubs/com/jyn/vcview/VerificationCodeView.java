// Stand-in for com.jyn.vcview (VerificationCodeView), which Maven Central doesn't serve.
// A row of one-character boxes for typing a code: every change is reported through
// onTextChange, and onComplete fires once all boxes are filled. Only the members the app calls.
package com.jyn.vcview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public class VerificationCodeView extends LinearLayout {

    /** Told about every change of the typed code and about a fully typed code. */
    public interface OnCodeFinishListener {
        void onTextChange(View view, String content);

        void onComplete(View view, String content);
    }

    private static final int BOX_COUNT = 4;

    private final EditText[] boxes = new EditText[BOX_COUNT];
    private OnCodeFinishListener listener;
    private boolean clearing = false;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < BOX_COUNT; i++) {
            boxes[i] = createBox(context, i);
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            addView(boxes[i], lp);
        }
    }

    private EditText createBox(Context context, final int index) {
        final EditText box = new EditText(context);
        box.setGravity(Gravity.CENTER);
        box.setSingleLine(true);
        box.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (clearing) {
                    return;
                }
                if (s.length() > 0 && index < BOX_COUNT - 1) {
                    boxes[index + 1].requestFocus();
                }
                report();
            }
        });
        // Backspace in an empty box goes back to the box before it and clears that one.
        box.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && box.length() == 0 && index > 0) {
                    boxes[index - 1].requestFocus();
                    boxes[index - 1].setText("");
                    return true;
                }
                return false;
            }
        });
        return box;
    }

    private String content() {
        StringBuilder sb = new StringBuilder();
        for (EditText box : boxes) {
            sb.append(box.getText());
        }
        return sb.toString();
    }

    private void report() {
        String code = content();
        if (listener == null) {
            return;
        }
        listener.onTextChange(this, code);
        boolean full = true;
        for (EditText box : boxes) {
            if (box.length() == 0) {
                full = false;
                break;
            }
        }
        if (full) {
            listener.onComplete(this, code);
        }
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }

    /** Empties every box and puts the cursor back in the first one. */
    public void setEmpty() {
        clearing = true;
        for (EditText box : boxes) {
            box.setText("");
        }
        clearing = false;
        boxes[0].requestFocus();
        if (listener != null) {
            listener.onTextChange(this, "");
        }
    }
}
