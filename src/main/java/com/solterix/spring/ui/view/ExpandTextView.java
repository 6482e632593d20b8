package com.solterix.spring.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text folded to a number of lines, ending in "展开"; a tap shows it whole (ending in "收起"), another
 * tap folds it again. Lines are counted at the width given to initWidth.
 */
public class ExpandTextView extends TextView {
    private int layoutWidth;
    private int foldedLines;
    private CharSequence fullText = "";
    private boolean expanded;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (foldedLines == 0) {
            foldedLines = Integer.MAX_VALUE;
        }
        setOnClickListener(v -> {
            expanded = !expanded;
            showText();
        });
    }

    public void initWidth(int width) {
        layoutWidth = width;
    }

    /**
     * The number of lines shown while folded.
     */
    @Override
    public void setMaxLines(int maxLines) {
        foldedLines = maxLines;
    }

    public void setCloseText(CharSequence text) {
        fullText = text == null ? "" : text;
        expanded = false;
        showText();
    }

    private void showText() {
        if (layoutWidth <= 0) {
            setText(fullText);
            return;
        }
        StaticLayout layout = new StaticLayout(fullText, getPaint(), layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        if (layout.getLineCount() <= foldedLines) {
            setText(fullText);
        } else if (expanded) {
            setText(TextUtils.concat(fullText, " 收起"));
        } else {
            int end = Math.max(0, layout.getLineEnd(foldedLines - 1) - 4);
            setText(TextUtils.concat(fullText.subSequence(0, end), "…展开"));
        }
    }
}
