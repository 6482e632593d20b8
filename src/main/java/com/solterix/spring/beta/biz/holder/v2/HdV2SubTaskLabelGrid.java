/*
 * Binds a sub-task whose options appear as labels in a CvLabelGrid with a configurable column
 * count, 4 by default. Checking a label updates that option's select flag and adds or removes its
 * id in the value_temp list of the model, which set keeps as mCurItem. Multi-choice tasks with
 * more than one option get a check-all label first, so grid positions run one ahead of option
 * indexes. set then re-checks the options already marked as selected.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSubTask;
import com.solterix.spring.beta.common.c_view.CvLabelGrid;

import app.ui.holder.HolderCallback;
import app.util.StringUtils;

import java.util.List;

import jsc.kit.wheel.R;

public class HdV2SubTaskLabelGrid extends HdAbsV2SubTaskBase {


    public CvLabelGrid mTaskGrid;
    public final int mGridColum;
    public TextView mTitle;
    @Override
    public void init(View view) {
        mTitle = view.findViewById(R.id.title);
        mTaskGrid = (CvLabelGrid) view.findViewById(com.solterix.ypfree.R.id.taskGrid);
        mTaskGrid.setGridColumn(mGridColum);
    }

    public HdV2SubTaskLabelGrid(View rootView, ITaskCompactor compactor) {
        this(rootView, 4, compactor);
    }

    public HdV2SubTaskLabelGrid(View rootView, int gridColum, ITaskCompactor compactor) {
        super(rootView, compactor);
        mGridColum = gridColum;
    }

    public MdV2GameSubTask mCurItem;
    @Override
    public void set(Activity act, HolderCallback holderCallback, MdV2GameSubTask model, int pos) {
        mCurItem = model;
        mTitle.setText(model.getTitle());
        final List<MdV2GameSubTask.Option> list = model.getOption_data();
        // An empty or missing option list hides the grid and skips all label setup.
        if (!StringUtils.isEmpty(list)) {
            mTaskGrid.setVisibility(View.VISIBLE);
        }else {
            mTaskGrid.setVisibility(View.GONE);
            return;
        }

        // A single option gets no check-all label, even in multi-choice mode.
        final boolean isNeedGlobalChecBtn = model.isMultiChoices() && list.size() > 1;

        List<CharSequence> charSequences = MdV2GameSubTask.Companion.getOptionsTitles(list);
        final CvLabelGrid.OnLabelCheckedListener listener = (viewGroup, view, position, isChecked) -> {
            // Example: with check-all present, grid position 3 maps to option 2. Position 0 maps
            // to -1, which the range check skips, so this listener changes no option for the
            // check-all label itself.
            int updatePos = position - (isNeedGlobalChecBtn ? 1 : 0);// 注意这里的位移
            if (!StringUtils.isOutOfRange(list, updatePos)) {
                MdV2GameSubTask.Option item = list.get(updatePos);
                item.setSelect(isChecked);
                updateCurTempValue(isChecked, item.getId());
            }
        };
        if (model.isMultiChoices()) {
            // 全选按钮
            if (isNeedGlobalChecBtn)
                charSequences.add(0, act.getResources().getString(com.solterix.ypfree.R.string.string_txt_holder_hdv2subtaskslabelgridgroup_checkall));
            mTaskGrid.addCheckLabels(charSequences, 0, listener);
        } else {
            mTaskGrid.addLabels(charSequences, listener);
        }
        // 默认选中的项
        for (int i = 0; i < list.size(); ++i) {
            // The same shift in reverse: option i sits at grid position i+1 when check-all is
            // shown.
            int optPos = isNeedGlobalChecBtn? i + 1 : i;
            MdV2GameSubTask.Option item = list.get(i);
            if (null != item && item.isSelect()) {
                mTaskGrid.checkLabel(optPos);
            }
        }
    }

    /**
     * Treats value_temp as a set of ids: checking adds an id only if it is absent, and unchecking
     * removes its first occurrence.
     */
    private void updateCurTempValue(boolean isChecked, String id) {
        if (null != mCurItem && null != mCurItem.getValue_temp()) {
            if (isChecked) {
                if (mCurItem.getValue_temp().contains(id)) return;
                mCurItem.getValue_temp().add(id);
            } else {
                mCurItem.getValue_temp().remove(id);
            }
        }
    }
}
