/*
 * Click handler that carries one label's position and selection rules, and forwards each click,
 * with the clicked view, to CvLabelGrid.onLabelClick.
 */
package app.widget.label;

import android.view.View;

import com.solterix.spring.beta.common.c_view.CvLabelGrid;

import java.util.List;

/**
 * 公共标签点击事件
 */
public final class LabelClickListener implements View.OnClickListener {

    public final CvLabelGrid grid;
    public final int position;
    public final boolean allowMultiple;
    public final int maxCount;
    /**
     * Passed to the grid as given, without checks.
     */
    public final List labels;

    public LabelClickListener(CvLabelGrid grid, int position, boolean allowMultiple, int maxCount, List labels) {
        this.grid = grid;
        this.position = position;
        this.allowMultiple = allowMultiple;
        this.maxCount = maxCount;
        this.labels = labels;
    }

    @Override
    public final void onClick(View view) {
        this.grid.onLabelClick(this.position, this.allowMultiple, this.maxCount, this.labels, view);
    }
}
