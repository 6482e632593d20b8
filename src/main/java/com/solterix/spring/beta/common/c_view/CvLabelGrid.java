/*
 * Fills a column grid with checkable labels and keeps their checked states consistent in one of
 * three ways. In radio mode there is a single choice. In check mode with radioCheckedIndex set,
 * the label at that index turns every other label on or off and lights up only when all others are
 * checked. Otherwise each label toggles on its own. bindLabels reuses child views, takes new ones
 * from a pool, applies each LabelParams and installs per-position listeners. Clicks go to
 * onLabelClick, which asks the interceptor before changing any state, and check changes reach an
 * OnLabelCheckedListener along with the label's position.
 */
package com.solterix.spring.beta.common.c_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.solterix.ypfree.R;

import app.util.StringUtils;
import app.widget.label.CheckableLabel;
import app.widget.label.ColumnGridLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CvLabelGrid extends ColumnGridLayout {

    /**
     * Holds the labels of the latest bind, in position order. bindLabels clears and refills this
     * one list object, and the click handlers and labelViews share it.
     */
    public List<CheckableLabel> labels = new LinkedList<CheckableLabel>();
    /**
     * Holds every label this grid has created, indexed by position. A position beyond the current
     * children reuses the pool entry with the same index instead of creating a new label.
     */
    public List<CheckableLabel> labelPool = new LinkedList<CheckableLabel>();
    /**
     * Stays null until the first bindLabels with non-null params, so getCvChildSize and
     * getLabelView need a bind first. After that it is the same object as labels.
     */
    public List<CheckableLabel> labelViews;
    public boolean radioMode;
    /**
     * -1 means no index is set. In radio mode the index is preselected, and in check mode it marks
     * the label that controls all the others.
     */
    public int radioCheckedIndex = -1;
    public OnLabelClickInterceptor onLabelClickInterceptor;

    public interface OnLabelClickInterceptor {
        /**
         * Returning true cancels the state change for that click. stateAfter is the state the
         * label would take.
         */
        boolean intercept(int position, boolean stateAfter);
    }

    public CvLabelGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray2 = context.obtainStyledAttributes(attrs, R.styleable.CvLabelGrid);
        CharSequence[] labelsCs = typedArray2.getTextArray(3);
        // Attribute 1 picks radio mode, and attribute 2 decides whether init runs at construction.
        radioMode = typedArray2.getBoolean(1, false);
        if (typedArray2.hasValue(0)) {
            int labelBgColor = typedArray2.getColor(0, Color.BLACK);
        }
        if (typedArray2.hasValue(4)) {
            int labelCheckedBgColor = typedArray2.getColor(4, Color.BLACK);
        }
        boolean initDefault = typedArray2.getBoolean(2, false);

        typedArray2.recycle();

        if (initDefault) {
            init();
        }
    }

    public final void init() {
    }

    /**
     * Despite the general name, this binds in radio mode with nothing preselected.
     */
    public void addLabels(List<CharSequence> labels, OnLabelCheckedListener labelCheckedListener) {
        addRadioLabels(labels, -1, labelCheckedListener);
    }

    /**
     * Here radioCheckedIndex does not preselect anything. It picks the label that checks or
     * unchecks the whole group.
     */
    public void addCheckLabels(List<CharSequence> labels, int radioCheckedIndex, OnLabelCheckedListener labelCheckedListener) {
        List<LabelParams> labelParams = LabelParams.wrapTexts(labels);
        bindLabels(labelParams, false, radioCheckedIndex, labelCheckedListener);
    }

    public void addRadioLabels(List<CharSequence> labels, int radioCheckedIndex, OnLabelCheckedListener labelCheckedListener) {
        List<LabelParams> labelParams = LabelParams.wrapTexts(labels);
        bindLabels(labelParams, true, radioCheckedIndex, labelCheckedListener);
    }

    public void bindLabelsNoPosition(List<LabelParams> labelParams, boolean radioMode, OnLabelCheckedListener labelCheckedListener) {
        bindLabels(labelParams, radioMode, -1, labelCheckedListener);
    }

    public void bindLabels(List<LabelParams> labelParams, boolean radioMode, final int radioCheckedIndex, final OnLabelCheckedListener labelCheckedListener) {
        this.radioMode = radioMode;
        this.radioCheckedIndex = radioCheckedIndex;
        if (labelParams != null) {
            final List<CheckableLabel> labels = this.labels;
            final List<CheckableLabel> labelPool = this.labelPool;

            int paramsSize = labelParams.size();
            final int labelChildCount = getChildCount();
            // Extra children are removed from the end. Removed labels stay in the pool for later
            // binds.
            if (labelChildCount > paramsSize) {
                removeViews(paramsSize, getChildCount() - paramsSize);
                needsLayout = true;
            }

            labels.clear();
            for (int i = 0; i < labelParams.size(); i++) {
                final CheckableLabel labelView;
                if (i >= labelChildCount) {
                    // A new label is created only when the pool has exactly i entries. For
                    // example, if an earlier bind filled the pool to 5 and a later one cut the
                    // children to 3, binding 5 again puts pool entries 3 and 4 back without
                    // creating any.
                    if (labelPool.size() == i) {
                        CheckableLabel tv = new CheckableLabel(getContext());
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tv.setLayoutParams(lp);
                        labelPool.add(tv);
                    }
                    labelView = labelPool.get(i);
                    addView(labelView);
                    needsLayout = true;
                } else {
                    labelView = (CheckableLabel) this.getChildAt(i);
                }
                // A reused label is reset and its old listeners are cleared before applyTo.
                // Callbacks from the setters applyTo calls can then never reach handlers holding a
                // position from an earlier bind.
                labelView.updateChecked(false);
                labelView.setRadioMode(radioMode);
                labelView.setOnLabelClickListener(null);
                labelView.setOnCheckedListener(null);
                LabelParams node = labelParams.get(i);
                if (node != null) {
                    node.applyTo(labelView);
                }

                final boolean expectRadio = radioMode;
                final int position = i;
                // Each label captures its position and mode. The handler receives the bound labels
                // as the list indexed by position.
                labelView.setOnLabelClickListener((v) -> onLabelClick(position, expectRadio, radioCheckedIndex, labels, v));
                // Forwards every checked change with this grid and the label's bound position.
                labelView.setOnCheckedListener((lv, checked) -> {
                    if (labelCheckedListener != null) {
                        labelCheckedListener.onCheckedChanged(this, lv, position, checked);
                    }
                });
                // noinspection PointlessBooleanExpression,ConstantConditions
                if (radioMode && i == radioCheckedIndex) {
                    // Only radio mode preselects the index. In check mode that label keeps
                    // whatever checked state its LabelParams gave it.
                    labelView.setChecked(true);
                }
                labels.add(labelView);
            }
            // labelViews becomes the same list as labels, so later binds update what getLabelView
            // returns.
            labelViews = labels;
        }
    }

    /**
     * The mode and index come from the values captured at bind time, not from the fields. A label
     * that fails the cast throws here.
     */
    public void onLabelClick(final int position, final boolean radioMode, final int radioCheckedIndex, List<CheckableLabel> labels, View v) {
        CheckableLabel clickLabel = (CheckableLabel) v;
        boolean stateAfter = !clickLabel.isChecked();
        if (onLabelClickInterceptor == null || !onLabelClickInterceptor.intercept(position, stateAfter)) {
            // noinspection PointlessBooleanExpression,ConstantConditions
            if (radioMode) {
                // A click on the label that is already checked does nothing in radio mode.
                // Otherwise every label is unchecked and then the clicked one is checked.
                if (!clickLabel.isChecked() && stateAfter) {
                    // uncheck other box
                    setAllLabelsCheckState(false);
                    clickLabel.setChecked(true);
                }
            } else {
                // noinspection PointlessBooleanExpression,ConstantConditions
                if (radioCheckedIndex > -1) {
                    // Clicking the controlling label sets every label, itself included, to its new
                    // state. Clicking any other label toggles that label and recomputes the
                    // controlling one.
                    if (position == radioCheckedIndex) {
                        setAllLabelsCheckState(stateAfter);
                    } else {
                        setCheckedInGroup(clickLabel, stateAfter, labels, radioCheckedIndex);
                    }
                } else {
                    clickLabel.setChecked(stateAfter);
                }
            }
        }
    }

    /**
     * Walks the labels field and calls setChecked only on labels whose state differs. Null entries
     * are skipped.
     */
    private void setAllLabelsCheckState(boolean checkState) {
        List<CheckableLabel> childLabels = labels;
        if (!StringUtils.isEmptyList(childLabels)) {
            for (CheckableLabel labelView : childLabels) {
                if (labelView == null) continue;
                if (labelView.isChecked() == checkState) continue;
                labelView.setChecked(checkState);
            }
        }
    }

    /**
     * The controlling label ends up checked only if stateAfter is true and every other label is
     * checked. For example, with four labels and index 0, checking label 3 while 1 and 2 are
     * checked turns label 0 on, and unchecking any label turns it off. The controlling label is
     * changed through updateChecked, not setChecked. radioCheckedIndex must be a valid index into
     * labelViews.
     */
    public final void setCheckedInGroup(CheckableLabel label, boolean stateAfter, List<CheckableLabel> labelViews, int radioCheckedIndex) {
        label.setChecked(stateAfter);
        boolean cascadeChecked = stateAfter;
        if (stateAfter) {
            for (int i = 0; i < labelViews.size(); i++) {
                if (i == radioCheckedIndex) continue;
                if (labelViews.get(i).isChecked()) {
                    if (i == labelViews.size() - 1) {
                        cascadeChecked = true;
                    }
                    continue;
                }
                cascadeChecked = false;
                break;
            }
        }
        labelViews.get(radioCheckedIndex).updateChecked(cascadeChecked);
    }

    public int getCvChildSize() {
        return labelViews.size();
    }

    public CheckableLabel getLabelView(int index) {
        return labelViews.get(index);
    }

    /**
     * @return -1 if no label is checked
     */
    public int getLastCheckedPosition() {
        // Scans from index 0 and returns the first checked position. With labels 1 and 3 checked
        // it returns 1.
        List<CheckableLabel> childLabels = labels;
        if (!StringUtils.isEmptyList(childLabels)) {
            for (int i = 0; i < childLabels.size(); i++) {
                CheckableLabel labelView = childLabels.get(i);
                if (labelView == null) continue;
                if (labelView.isChecked()) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setOnLabelClickIntercept(OnLabelClickInterceptor onLabelClickInterceptor) {
        this.onLabelClickInterceptor = onLabelClickInterceptor;
    }

    /**
     * 选中指定序号的标签
     *
     * @param position 标签序号
     */
    public void checkLabel(int position) {
        List<CheckableLabel> childLabels = labels;
        // Out-of-range positions and labels that are already checked are ignored.
        if (StringUtils.isInvalidIndex(childLabels, position)) return;
        CheckableLabel target = childLabels.get(position);
        if (target != null && !target.isChecked()) {
            // noinspection PointlessBooleanExpression,ConstantConditions
            if (!radioMode && radioCheckedIndex > -1) {
                setCheckedInGroup(target, true, childLabels, radioCheckedIndex);
            } else {
                target.setChecked(true);
            }
        }
    }

    public interface OnLabelCheckedListener {
        /**
         * Called from each label's checked listener with the position the label had when it was
         * bound.
         */
        void onCheckedChanged(CvLabelGrid labelGridLayout, CheckableLabel labelView, int position, boolean stateAfter);
    }

    /**
     * tag Model for binding labels
     */
    public static class LabelParams {

        /**
         * Unset fields stay null, and the getters apply defaults: 1 line, radius 2, text size 11,
         * symbol size and padding 11, left gravity, the blue symbol drawable, and unchecked.
         */
        public CharSequence labelText;
        public String symbolUrl;
        public Integer textSize;
        public Float symbolSize;
        public Float symbolPadding;
        public Integer labelColor;
        public Boolean checked;
        /**
         * Enabled starts as true, but isEnabled turns a null value into false.
         */
        public Boolean enabled = true;
        public Integer symbolGravity;
        public Boolean symbolStateStayed;
        public Integer[] checkedColors;
        public Float labelRadius;
        public Integer lines;
        public CharSequence labelCheckedText;
        public Integer symbolRes;
        public Float lineSpacing;

        public LabelParams() {
        }

        public LabelParams(CharSequence labelText) {
            withText(labelText);
        }

        /**
         * Makes one params object per text, in list order. The list itself must not be null.
         */
        public static List<LabelParams> wrapTexts(List<CharSequence> tags) {
            List<LabelParams> labelParams = new ArrayList<>();
            for (CharSequence tag : tags) {
                labelParams.add(new LabelParams(tag));
            }
            return labelParams;
        }

        public Integer[] getCheckedColors() {
            return checkedColors;
        }

        public CharSequence getLabelCheckedText() {
            return labelCheckedText;
        }

        public Integer getLabelColor() {
            return labelColor;
        }

        public Float getLineSpacing() {
            return lineSpacing;
        }

        public Integer getLines() {
            return lines == null ? Integer.valueOf(1) : lines;
        }

        public Float getLabelRadius() {
            return labelRadius == null ? Float.valueOf(2f) : labelRadius;
        }

        public Integer getSymbolRes() {
            return symbolRes == null ? Integer.valueOf(R.drawable.icon_right_blue_symbol) : symbolRes;
        }

        public Integer getSymbolGravity() {
            return symbolGravity == null ? Integer.valueOf(Gravity.LEFT) : symbolGravity;
        }

        public Float getSymbolPadding() {
            return symbolPadding == null ? Float.valueOf(11) : symbolPadding;
        }

        public Boolean isSymbolStateStayed() {
            return symbolStateStayed == null ? Boolean.valueOf(false) : symbolStateStayed;
        }

        public String getSymbolUrl() {
            return symbolUrl;
        }

        public Float getSymbolSize() {
            return symbolSize == null ? Float.valueOf(11) : symbolSize;
        }

        public CharSequence getLabelText() {
            return StringUtils.safeText(labelText);
        }

        public Integer getTextSize() {
            return textSize == null ? Integer.valueOf(11) : textSize;
        }

        public boolean isChecked() {
            return checked == null ? false : checked;
        }

        public Boolean isEnabled() {
            return enabled == null ? false : enabled;
        }

        /**
         * Copies every property onto the label, including its checked and enabled state. Line
         * spacing is set only when given, so a reused label keeps its earlier spacing otherwise.
         */
        public void applyTo(CheckableLabel target) {
            target.setLabelText(getLabelText());
            target.setLabelCheckedText(getLabelCheckedText());
            target.setLabelRadius(getLabelRadius());
            target.setSymbolRes(getSymbolRes());
            target.setLines(getLines());
            target.setTextSize(getTextSize());
            target.setSymbolSize(getSymbolSize(), getSymbolPadding());
            target.setSymbolGravity(getSymbolGravity());
            target.setSymbolStateStayed(isSymbolStateStayed());
            target.setSymbolUrl(getSymbolUrl());
            target.setLabelColor(getLabelColor());
            target.setLabelCheckedColor(getCheckedColors());
            target.setChecked(isChecked());
            target.setEnabled(isEnabled());
            if (getLineSpacing() != null) {
                target.setLineSpacing(0, getLineSpacing());
            }
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public LabelParams withLabelColor(Integer labelColor) {
            this.labelColor = labelColor;
            return this;
        }

        public LabelParams withSymbolRes(Integer res) {
            // A null resource is stored as 0, so getSymbolRes then returns 0 instead of the
            // default drawable.
            this.symbolRes = (res == null ? 0 : res);
            return this;
        }

        public LabelParams withText(CharSequence labelText) {
            this.labelText = labelText;
            return this;
        }

        /**
         * resId / text are the symbol icon and the label text under the names the Kotlin callers
         * assign (p.resId = 0, p.text = ...).
         */
        public Integer getResId() {
            // Returns the raw field, which can be null, while getSymbolRes returns the default
            // when it is null.
            return symbolRes;
        }

        public void setResId(Integer resId) {
            withSymbolRes(resId);
        }

        public CharSequence getText() {
            // Returns the raw text without passing it through StringUtils.safeText as getLabelText
            // does.
            return labelText;
        }

        public void setText(CharSequence text) {
            withText(text);
        }
    }

}
