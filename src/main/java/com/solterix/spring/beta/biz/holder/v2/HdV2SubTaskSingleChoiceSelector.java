/*
 * Shows a sub-task's options as a single-choice picker. set labels the button with a placeholder
 * or with the selected option, and a click opens a TaskOptionDialog that lists the option titles.
 * Choosing an entry clears the select flag on the options that had it and sets it on the chosen
 * one. It also updates the label and replaces the item's temp values with that option's id. The
 * names and options lists are built together so a dialog index maps straight to its option.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSubTask;

import app.util.StringUtils;
import app.ui.dialog.TaskOptionDialog;
import app.device.list.GameSubTaskFragment;
import app.ui.holder.HolderCallback;

import java.util.ArrayList;
import java.util.List;

import jsc.kit.wheel.R;

public class HdV2SubTaskSingleChoiceSelector extends HdAbsV2SubTaskBase {
    public TextView mTitle;
    public View mButtonSelector;
    public TextView mTextSelector;
    public MdV2GameSubTask mCurItem;
    /**
     * Optional. When it is null the dialog opens without container bounds.
     */
    public GameSubTaskFragment mFmV2GameSubTasks;

    public HdV2SubTaskSingleChoiceSelector(View itemView, GameSubTaskFragment fmV2GameSubTasks, ITaskCompactor taskListener) {
        super(itemView, taskListener);
        mFmV2GameSubTasks = fmV2GameSubTasks;
    }

    @Override
    public void init(View itemView) {
        mTitle = (TextView) itemView.findViewById(R.id.title);
        mButtonSelector = itemView.findViewById(com.solterix.ypfree.R.id.button_selector);
        mTextSelector = (TextView) itemView.findViewById(com.solterix.ypfree.R.id.text_selector);

    }

    @Override
    public void set(final Activity act, HolderCallback listener, final MdV2GameSubTask item, int position) {
        mCurItem = item;
        mTitle.setText(item.getTitle());
        // The placeholder is set first so a holder reused for another item does not keep the old
        // label when no option is selected.
        mTextSelector.setText(act.getResources().getString(com.solterix.ypfree.R.string.string_text_holder_hdv2subtasksinglechoiceselector_plasechoose));
        final List<MdV2GameSubTask.Option> tasks = item.getOption_data();
        // Cleared before rebinding so that, when the option list is empty, a reused holder's
        // button keeps no click action from the previous item.
        mButtonSelector.setOnClickListener(null);
        if (!StringUtils.isEmptyList(tasks)) {

            final List<String> names = new ArrayList<>();
            final List<MdV2GameSubTask.Option> options = new ArrayList<>();
            // Null options are skipped in both lists alike. With [A, null, B] the dialog shows A
            // and B, and index 1 maps to B.
            for (MdV2GameSubTask.Option task : tasks) {
                if (task == null) {
                    continue;
                }

                names.add(task.getTitle());
                options.add(task);
                // If several options arrive selected, each writes in turn, so the last selected
                // option's title and id are what remain.
                if (task.isSelect()) {
                    mTextSelector.setText(task.getTitle());
                    updateCurTempValue(task.getId());
                }
            }

            mButtonSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final GameSubTaskFragment fmV2GameSubTasks = mFmV2GameSubTasks;
                    final TaskOptionDialog dialog = new TaskOptionDialog(act);
                    if (fmV2GameSubTasks !=null ){
                        // Fits the dialog inside the fragment's on-screen bounds when a fragment
                        // was given.
                        Rect bounds = fmV2GameSubTasks.getScreenBounds();
                        dialog.setContainerBounds(bounds.left, bounds.top, bounds.width(), bounds.height());
                    }

                    dialog.showOptions(names, item.getTitle(), index -> {
                        dialog.dismiss();
                        // Walks the full option list, not the filtered one, to clear every earlier
                        // selection. Nulls are skipped again here.
                        for (MdV2GameSubTask.Option task : tasks) {
                            if (task != null) {
                                if (task.isSelect()) {
                                    setOptionSelected(task, false);
                                }
                            }
                        }

                        // index comes from the names list, which lines up entry for entry with
                        // options.
                        setOptionSelected(options.get(index), true);

                    });
                }

                private void setOptionSelected(MdV2GameSubTask.Option task, boolean select) {
                    if (null != task) {
                        task.setSelect(select);
                        if (select) {
                            mTextSelector.setText(task.getTitle());
                            updateCurTempValue(task.getId());

                        }
                    }
                }
            });
        }
    }


    /**
     * Leaves exactly one entry, the chosen id. With a null list nothing is stored.
     */
    private void updateCurTempValue(String id) {
        if (mCurItem != null && mCurItem.getValue_temp() != null) {
            mCurItem.getValue_temp().clear();
            mCurItem.getValue_temp().add(id);
        }
    }

}
