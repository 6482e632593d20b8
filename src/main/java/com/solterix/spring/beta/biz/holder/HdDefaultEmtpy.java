/*
 * A view holder for MdDefaultEmpty items that binds nothing. The inflated item view is shown as it
 * is, with no child views looked up and no data written.
 */
package com.solterix.spring.beta.biz.holder;

import android.app.Activity;
import android.view.View;

import com.solterix.spring.beta.biz.mdata.model.MdDefaultEmpty;

import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;

public class HdDefaultEmtpy extends BaseHolder<MdDefaultEmpty> {

    public HdDefaultEmtpy(View itemView) {
        super(itemView);
    }

    @Override
    public void init(View itemView) {

    }

    @Override
    public void set(Activity activity, HolderCallback holderCallback, MdDefaultEmpty mdDefaultEmpty, int i) {

    }

}
