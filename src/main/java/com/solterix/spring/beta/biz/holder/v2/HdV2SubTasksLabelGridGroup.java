/*
 * Binds one sub-task item whose option categories are drawn inside a single collapsible container.
 * Single- and multiple-choice categories become label grids, and time-selector and counter
 * categories become one view per option. A confirm checkbox marks the whole group as selected. On
 * each call, set clears the container, rebuilds it from mCurItem, restores checked labels from
 * each option's select flag, and then applies the stored folder state. Label changes arrive
 * through onOptionSelected, which updates the option, ticks the confirm box on the first selection
 * and syncs value_temp. The confirm box's change listener bulk-syncs value_temp and rebuilds the
 * summary text. Every click handler reads mCurItem, so set must have run before any of them fire.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSubTask;
import com.solterix.spring.beta.common.c_view.CvLabelGrid;
import com.solterix.ypfree.R;

import app.ui.subtask.SubTaskLabelGridListener;
import app.ui.holder.HolderCallback;
import app.ui.widget.SubCountItemView;
import app.ui.widget.TimeSelectorItemView;
import com.solterix.spring.ui.view.MoreTextView;
import app.widget.label.CheckableLabel;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HdV2SubTasksLabelGridGroup extends HdAbsV2SubTaskBase {
    /**
     * Column count given to every CvLabelGrid; the two-argument constructor passes 4.
     */
    public final int mGridColum;
    /**
     * Top margin of 12dp, converted to pixels, applied to every grid view except the one for
     * category index 0.
     */
    public final int mGridMarginTop;

    public TextView mTitle;
    public TextView mTextSelectedDemonstration;
    public LinearLayout mGroupContainer;

    public CheckBox mFolderOpener;

    public View mConfirmCheckWrapper;
    public CheckBox mConfirmChecker;
    //refresh this, when set called
    public MdV2GameSubTask mCurItem;
    /**
     * Grid views inflated by earlier binds, looked up by category index so they can be reused;
     * genGridIfNeedy appends new ones at the end, so a list index matches the category index only
     * when every earlier index already holds a grid.
     */
    public List<View> mRecycleGrids = new ArrayList<>();
    /**
     * Option index (anchor excluded) of the label most recently touched, or -1; touch listeners
     * write it, turning confirm off resets it, and onOptionSelected compares against it.
     */
    public int[] current_cvlable_pos = {-1};
    /**
     * Rebuilt on every set call; refreshConfirmDrawableCheckerState detaches it while changing the
     * box programmatically, so a reset does not rewrite value_temp.
     */
    public CompoundButton.OnCheckedChangeListener mOnConfirmCheckChangeListener;

    public HdV2SubTasksLabelGridGroup(View itemView, ITaskCompactor actListener) {
        this(itemView, 4, actListener);
    }

    public HdV2SubTasksLabelGridGroup(View itemView, int grid_column, ITaskCompactor actListener) {
        super(itemView, actListener);
        mGridColum = grid_column;
        mGridMarginTop = MoreTextView.dpToPx(itemView.getContext(), 12f);
    }

    @Override
    public void init(View itemView) {
        mTitle = itemView.findViewById(R.id.title);
        mGroupContainer = itemView.findViewById(R.id.group_container);
        mTextSelectedDemonstration = itemView.findViewById(R.id.grid_demonstrate);

        View switch_wrapper = itemView.findViewById(R.id.folder_switch_wrapper);
        mFolderOpener = itemView.findViewById(R.id.folder_switch);
        // The opener's checked state means "closed", so a click on a checked opener stores
        // closed=false and shows the container; this relies on set having assigned mCurItem.
        switch_wrapper.setOnClickListener(v -> {
            boolean checked = mFolderOpener.isChecked();
            mCurItem.setFolderClose(!checked);
            performFolderClose(!checked);
        });

        mConfirmCheckWrapper = itemView.findViewById(R.id.checkbox_wrapper);
        mConfirmChecker = itemView.findViewById(R.id.checkbox);
    }

    /**
     * A fresh counter view is built for each option on every bind; unlike the grids, these views
     * are never reused.
     */
    private View genCountView(Activity ctx, MdV2GameSubTask.Option option) {
        SubCountItemView sub = new SubCountItemView(ctx);
        sub.setOption(option);
        return sub;
    }

    private View genTimeView(Activity ctx, MdV2GameSubTask.Option option) {
        TimeSelectorItemView sub = new TimeSelectorItemView(ctx);
        sub.bindOption(option);
        return sub;
    }

    /**
     * Writes the group id as the item's variable when checked and clears it to null when
     * unchecked; does nothing if the id is null or no item is bound.
     */
    private void reportCheckedGroupId(boolean checked, String groupID) {
        if (groupID != null && mCurItem != null) {
            if (checked) {
                mCurItem.setVariable(groupID);
            } else {
                mCurItem.setVariable(null);
            }
        }
    }

    @Override
    public void set(Activity ctx, HolderCallback callback, MdV2GameSubTask data, int pos) {
        mCurItem = data;
        mTitle.setText(data.getTitle());
        // The container is emptied and hidden first, so an item with no categories shows nothing
        // and keeps no views from the row's previous binding.
        mGroupContainer.removeAllViews();
        mGroupContainer.setVisibility(View.GONE);
        mTextSelectedDemonstration.setVisibility(View.GONE);
        // Regenerated before the reset below so that the listener reattached there is the new one.
        mOnConfirmCheckChangeListener = genConfirmCheckChangeListner();
        // Resets the box to unchecked with the listener detached, so no ids are removed from
        // value_temp; initGroups later sets the real state.
        refreshConfirmDrawableCheckerState(false);
        List<MdV2GameSubTask.SubGroupOptions> group = data.getOption_category();
        if (StringUtils.isEmptyList(group)) {
            // An empty category list leaves the wrapper inert and skips the folder state entirely,
            // so the container stays GONE.
            mConfirmCheckWrapper.setOnClickListener(null);
            return;
        }
        initConfirmLayoutListener(ctx, data, group);
        initGroups(ctx, data, group);
        performFolderClose(data.isFolderedClosed());
    }

    private void initConfirmLayoutListener(Activity ctx, MdV2GameSubTask data, List<MdV2GameSubTask.SubGroupOptions> group) {
        // Flips the box: the new value is stored as group-selected and the id is reported, then
        // performConfirmChecked sets the box, which fires the change listener that syncs
        // value_temp and the summary.
        mConfirmCheckWrapper.setOnClickListener(v -> {
            boolean newValue = !mConfirmChecker.isChecked();
            data.setGroupSelected(newValue);
            reportCheckedGroupId(newValue, data.getOption_id());
            performConfirmChecked(newValue, group);
            if (!newValue) {
                current_cvlable_pos[0] = -1;
            }
        });
    }

    /**
     * 初始化每个group
     */
    private void initGroups(Activity ctx, MdV2GameSubTask data, List<MdV2GameSubTask.SubGroupOptions> group) {
        LinearLayout group_container = mGroupContainer;
        CheckBox confirmChecker = mConfirmChecker;
        View sub;
        // Null categories and categories without options are skipped, which is the same skipping
        // rule performConfirmChecked uses when it counts grid positions.
        for (int i = 0; i < group.size(); i++) {
            MdV2GameSubTask.SubGroupOptions option = group.get(i);
            if (option == null) {
                continue;
            }
            List<MdV2GameSubTask.Option> optList = option.getOption_data();
            if (optList == null || optList.size() == 0) {
                continue;
            }
            List<CharSequence> texts = MdV2GameSubTask.Companion.getOptionsTitles(option.getOption_data());

            switch (option.getMulti_select()) {
                case 0://单选
                //多选
                case 1: {
                    // The anchor is used only for multiple choice with more than one option; for
                    // example, 3 options become 4 labels, with option z shown at label z+1.
                    final boolean selectAllAnchorVaild = isNeedSubMultipleAnchor(option);
                    SubTaskLabelGridListener listener = new SubTaskLabelGridListener(this, selectAllAnchorVaild, optList, confirmChecker, data);
                    //1.获取实例
                    sub = genGridIfNeedy(ctx, i);
                    //2.填充数据
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The first category gets no top margin; note that i counts skipped categories
                    // too.
                    if (i > 0) params.topMargin = mGridMarginTop;
                    String subTitle = StringUtils.safeString(option.getSubTitle());
                    TextView subTitleTv = sub.findViewById(R.id.title);
                    subTitleTv.setText(subTitle);
                    subTitleTv.setVisibility(StringUtils.isEmptyText(subTitle) ? View.GONE : View.VISIBLE);
                    CvLabelGrid sub_grid = sub.findViewById(R.id.taskGrid);

                    sub_grid.setGridColumn(mGridColum);
                    sub.setLayoutParams(params);
                    if (option.getMulti_select() == 1) {
                        //多选时，如果选项大于一个,在第一个插入一个全选选项
                        if (selectAllAnchorVaild) {
                            // The "check all" text is inserted at index 0 of texts, which shifts
                            // every real option label by one.
                            texts.add(0, ctx.getResources().getString(R.string.string_txt_holder_hdv2subtaskslabelgridgroup_checkall));
                        }
                        sub_grid.addCheckLabels(texts, 0, listener);
                    } else {
                        sub_grid.addLabels(texts, listener);
                    }
                    //3.恢复选中
                    for (int z = 0; z < optList.size(); z++) {
                        MdV2GameSubTask.Option o = optList.get(z);
                        int offset = selectAllAnchorVaild ? 1 : 0;
                        if (o.isSelect()) {
                            sub_grid.checkLabel(z + offset);
                        }
                    }
                    group_container.addView(sub);

                    // Only real labels get touch listeners; with 4 labels and the anchor present,
                    // labels 1 to 3 record option indexes 0 to 2. Returning false lets the label
                    // still handle the touch itself.
                    int validLableSize = sub_grid.getCvChildSize() - (selectAllAnchorVaild ? 1 : 0);
                    for (int z = 0; z < validLableSize; z++) {
                        final int labelIndex = z;
                        sub_grid.getLabelView(z + (selectAllAnchorVaild ? 1 : 0)).setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                current_cvlable_pos[0] = labelIndex;
                                return false;
                            }
                        });
                    }
                }
                break;
                case 2://时间选择
                    // Time-selector and counter categories add one view per option and hold no
                    // grid, so setLabelCheckedWithIndex does not count them.
                    for (MdV2GameSubTask.Option subOpt : option.getOption_data()) {
                        sub = genTimeView(ctx, subOpt);
                        group_container.addView(sub);
                    }
                    break;
                case 3://计数器
                    for (MdV2GameSubTask.Option subOpt : option.getOption_data()) {
                        sub = genCountView(ctx, subOpt);
                        group_container.addView(sub);
                    }
                    break;
            }
        }
        // setChecked fires the change listener only when isGroupSelected is true, because the box
        // was reset to false earlier; the listener then adds the ids of selected options to
        // value_temp.
        reportCheckedGroupId(data.isGroupSelected(), data.getOption_id());
        confirmChecker.setChecked(data.isGroupSelected());
    }

    private boolean isNeedSubMultipleAnchor(MdV2GameSubTask.SubGroupOptions option) {
        // Returns false for single choice and for a multiple-choice category with zero or one
        // option, so those grids get no anchor label.
        return (option != null && option.getOption_data() != null && option.getMulti_select() == 1 && option.getOption_data().size() > 1);
    }

    private View genGridIfNeedy(Activity ctx, int index) {
        // Reuses the grid inflated for this index on an earlier bind; otherwise inflates a new one
        // without a parent and appends it.
        if (StringUtils.isOutOfRange(mRecycleGrids, index)) {
            View grid = LayoutInflater.from(ctx).inflate(R.layout.item_v2_task_list_label_grid_groups_sub_grid, null);
            mRecycleGrids.add(grid);
            return grid;
        }
        return mRecycleGrids.get(index);
    }

    private CompoundButton.OnCheckedChangeListener genConfirmCheckChangeListner() {
        // On every state change, adds (checked) or removes (unchecked) the id of each currently
        // selected option in value_temp, then refreshes the summary.
        return (_this, checked) -> {
            List<MdV2GameSubTask.Option> list = getSelectedOptions();
            for (int i = 0; i < list.size(); i++) {
                MdV2GameSubTask.Option o = list.get(i);
                if (o != null) {
                    updateCurTempValue(checked, o.getId());
                }
            }
            tryToShowSelectedDeonstrationText();
        };
    }

    /**
     * When turning on, each grid group with no selection gets its first option checked, counting the
     * anchor offset. If no group had a prior selection and the folder is closed, it is opened.
     */
    private void performConfirmChecked(boolean is_all, List<MdV2GameSubTask.SubGroupOptions> group) {
        if (is_all) {
            boolean hasSet = false;
            // Counts only grid categories that have options, in the same order initGroups added
            // them; for categories [grid, time, grid], the grids get positions 0 and 1.
            int gridPos = 0;
            for (int j = 0; j < group.size(); j++) {
                MdV2GameSubTask.SubGroupOptions item = group.get(j);
                if (item == null) {
                    continue;
                }
                List<MdV2GameSubTask.Option> list = item.getOption_data();
                if (!StringUtils.isEmptyList(list)) {
                    boolean isGrid = item.getMulti_select() == 0 || item.getMulti_select() == 1;
                    boolean isNoneSelected = true;
                    for (int i = 0; i < list.size(); i++) {
                        MdV2GameSubTask.Option option = list.get(i);
                        if (option.isSelect()) {
                            isNoneSelected = false;
                            hasSet = true;
                        }
                    }
                    if (isNoneSelected && isGrid) {
                        // Label index 0 plus the anchor offset checks the first real option, not
                        // "check all".
                        setLabelCheckedWithIndex(isNeedSubMultipleAnchor(item), gridPos, 0);
                    }
                    if (isGrid) {
                        gridPos++;
                    }
                }
            }
            // hasSet reflects selections made before this loop; if none existed and the folder is
            // closed (opener checked), the folder is opened so the new checks are visible.
            if (!hasSet && mFolderOpener.isChecked()) {
                mCurItem.setFolderClose(false);
                performFolderClose(false);
            }
        }
        mConfirmChecker.setChecked(is_all);
    }

    private void refreshConfirmDrawableCheckerState(boolean checked) {
        // Detaching the listener around setChecked keeps value_temp untouched during the
        // programmatic change.
        mConfirmChecker.setOnCheckedChangeListener(null);
        mConfirmChecker.setChecked(checked);
        mConfirmChecker.setOnCheckedChangeListener(mOnConfirmCheckChangeListener);
    }

    private void setLabelCheckedWithIndex(boolean fake, int grid_pos, int label_pos) {
        // Walks the container children that contain a taskGrid and counts them in c_pos; grid_pos
        // 1 picks the second such child. If no child matches, nothing is checked.
        int count = mGroupContainer.getChildCount();
        int c_pos = 0;
        CvLabelGrid cvl = null;
        for (int i = 0; i < count; i++) {
            View sub = mGroupContainer.getChildAt(i);
            if (sub == null || sub.findViewById(R.id.taskGrid) == null) {
                continue;
            }
            if (c_pos++ == grid_pos) {
                cvl = sub.findViewById(R.id.taskGrid);
                break;
            }
        }
        if (cvl != null) {
            cvl.checkLabel(label_pos + (fake ? 1 : 0));
        }
    }

    /**
     * Joins the titles of all selected options with a full-width comma and drops the trailing one;
     * titles A and B give "A，B". The summary shows only while the opener is checked, meaning the
     * folder is closed and the grids are hidden.
     */
    private void tryToShowSelectedDeonstrationText() {
        List<MdV2GameSubTask.Option> list = getSelectedOptions();
        StringBuilder writer = new StringBuilder();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                final MdV2GameSubTask.Option item = list.get(i);
                if (item != null) {
                    writer.append(item.getTitle());
                    writer.append("，");//全角逗号
                }
            }
            if (writer.length() > 0) {
                writer.delete(writer.length() - 1, writer.length());
            }
            mTextSelectedDemonstration.setText(writer.toString());
            mTextSelectedDemonstration.setText(writer.toString());
            if (!mFolderOpener.isChecked()) {
                mTextSelectedDemonstration.setVisibility(View.GONE);
            } else {
                mTextSelectedDemonstration.setVisibility(View.VISIBLE);
            }
        } else {
            mTextSelectedDemonstration.setVisibility(View.GONE);
        }
    }

    private List<MdV2GameSubTask.Option> getSelectedOptions() {
        // Collects selected options across all categories in order, including time and counter
        // options whose select flag is set; mCurItem must already be bound.
        List<MdV2GameSubTask.Option> list = new ArrayList<>();
        List<MdV2GameSubTask.SubGroupOptions> group = mCurItem.getOption_category();
        if (!StringUtils.isEmptyList(group)) {
            for (int i = 0; i < group.size(); i++) {
                MdV2GameSubTask.SubGroupOptions item = group.get(i);
                if (item != null) {
                    List<MdV2GameSubTask.Option> options = item.getOption_data();
                    if (!StringUtils.isEmptyList(options)) {
                        for (MdV2GameSubTask.Option altitem : options) {
                            if (altitem.isSelect()) {
                                list.add(altitem);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * close=true checks the opener and hides the container; the summary is first hidden, then
     * recomputed, so it appears only when the folder is closed and something is selected.
     */
    private void performFolderClose(boolean close) {
        mFolderOpener.setChecked(close);
        mGroupContainer.setVisibility(close ? View.GONE : View.VISIBLE);
        mTextSelectedDemonstration.setVisibility(View.GONE);
        tryToShowSelectedDeonstrationText();
    }

    private void updateCurTempValue(boolean is_select, String option_id) {
        // Adds an id only if it is not already present, and removes it on deselect; does nothing
        // when no item is bound or value_temp is null.
        if (mCurItem != null && mCurItem.getValue_temp() != null) {
            if (is_select) {
                if (!mCurItem.getValue_temp().contains(option_id)) {
                    mCurItem.getValue_temp().add(option_id);
                }
            } else {
                mCurItem.getValue_temp().remove(option_id);
            }
        }
    }

    public void onOptionSelected(boolean isNeedSubMultipleAnchor, List options, CheckBox confirmChecker, MdV2GameSubTask data, CvLabelGrid cvLabelGrid, CheckableLabel checkableLabel, int index, boolean select) {
        // Converts a label index to an option index by removing the anchor offset; with the anchor
        // present, label 2 becomes option 1 and the anchor label becomes -1, which the range check
        // rejects.
        int _index = index - (isNeedSubMultipleAnchor ? 1 : 0);
        if (!StringUtils.isOutOfRange(options, _index)) {
            MdV2GameSubTask.Option item = (MdV2GameSubTask.Option) options.get(_index);
            item.setSelect(select);
            // The first selection while confirm is unticked ticks the box with its listener
            // detached and reports the group id. The group is marked selected only when this
            // option is the one recorded by its label's touch listener. Deselecting never unticks
            // the box.
            if (select && !confirmChecker.isChecked()) {
                refreshConfirmDrawableCheckerState(true);
                reportCheckedGroupId(true, data.getOption_id());
                if (current_cvlable_pos[0] == _index) {
                    data.setGroupSelected(true);
                }
            }
            // value_temp is synced for this single option in both directions, independently of the
            // confirm box.
            updateCurTempValue(select, item.getId());
        }
    }
}
