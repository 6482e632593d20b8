package com.solterix.spring.beta.common.c_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.solterix.spring.ui.view.tagcouldlayout.TagCouldLayout;

import java.util.List;

/**
 * A row of tag labels (a game's tags) that wraps like a tag cloud. Tapping a label toggles its
 * checked (selected) state and reports the label text with the new state to the listener.
 */
public class LabelLayout extends TagCouldLayout {

    public interface OnCheckChangedListener {
        void onCheckChanged(String selectedKey, boolean checked);
    }

    private OnCheckChangedListener onCheckChangedListener;

    public LabelLayout(Context context) {
        super(context);
    }

    public LabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the labels with one per text; a null list leaves the layout empty.
     */
    public void setLabels(List<String> labels) {
        removeAllViews();
        if (labels == null) {
            return;
        }
        for (final String text : labels) {
            addTag(text);
            final View label = getChildAt(getChildCount() - 1);
            label.setOnClickListener(v -> {
                v.setSelected(!v.isSelected());
                if (onCheckChangedListener != null) {
                    onCheckChangedListener.onCheckChanged(text, v.isSelected());
                }
            });
        }
    }

    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        this.onCheckChangedListener = listener;
    }
}
