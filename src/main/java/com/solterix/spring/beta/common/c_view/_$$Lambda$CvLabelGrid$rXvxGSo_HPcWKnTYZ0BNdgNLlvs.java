/*
 * A click listener that holds a CvLabelGrid and four captured values. On each click it passes
 * those values, in constructor order, together with the clicked view to onLabelClick.
 */
package com.solterix.spring.beta.common.c_view;

import android.view.View;

import java.util.List;

public final class _$$Lambda$CvLabelGrid$rXvxGSo_HPcWKnTYZ0BNdgNLlvs implements View.OnClickListener {
    private final CvLabelGrid f$0;
    private final int f$1;
    private final boolean f$2;
    private final int f$3;
    private final List f$4;

    public _$$Lambda$CvLabelGrid$rXvxGSo_HPcWKnTYZ0BNdgNLlvs(CvLabelGrid cvLabelGrid, int i, boolean z, int i2, List list) {
        this.f$0 = cvLabelGrid;
        this.f$1 = i;
        this.f$2 = z;
        this.f$3 = i2;
        this.f$4 = list;
    }

    @Override
    public final void onClick(View view) {
        this.f$0.onLabelClick(this.f$1, this.f$2, this.f$3, this.f$4, view);
    }
}
