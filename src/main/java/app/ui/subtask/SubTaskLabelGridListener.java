/*
 * Adapts a label grid's check callback to HdV2SubTasksLabelGridGroup.onOptionSelected. The
 * holder's context for one option (a checked flag, a list, a checkbox and the option) is fixed
 * when the listener is built, and each event passes it on together with the grid, the label, its
 * index and the new checked state.
 */
package app.ui.subtask;

import android.widget.CheckBox;

import com.solterix.spring.beta.biz.holder.v2.HdV2SubTasksLabelGridGroup;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSubTask;
import com.solterix.spring.beta.common.c_view.CvLabelGrid;

import app.widget.label.CheckableLabel;

import java.util.List;

public final class SubTaskLabelGridListener implements CvLabelGrid.OnLabelCheckedListener {
    public final HdV2SubTasksLabelGridGroup holder;
    public final boolean checked;
    public final List list;
    public final CheckBox checkBox;
    public final MdV2GameSubTask option;

    public SubTaskLabelGridListener(HdV2SubTasksLabelGridGroup holder, boolean checked, List list, CheckBox checkBox, MdV2GameSubTask option) {
        this.holder = holder;
        this.checked = checked;
        this.list = list;
        this.checkBox = checkBox;
        this.option = option;
    }

    @Override
    public final void onCheckedChanged(CvLabelGrid group, CheckableLabel ckbCurrent, int index, boolean checked) {
        // this.checked is the flag given at construction; checked is the state reported by the
        // grid.
        holder.onOptionSelected(this.checked, list, checkBox, option, group, ckbCurrent, index, checked);
    }
}
