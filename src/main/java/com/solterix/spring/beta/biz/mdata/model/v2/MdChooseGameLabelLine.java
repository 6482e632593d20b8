/*
 * Holds a single label string for a list item and, through getTypeItemLayoutId, names
 * item_choose_game_label_line as the layout that shows it.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;

public class MdChooseGameLabelLine implements LayoutTyped {

    public String label;
    public MdChooseGameLabelLine(String label) {
        this.label = label;
    }
    public String getLabel() {
        return label;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_choose_game_label_line;
    }
}
