/*
 * Shows one MdChooseGameLabelLine row. init caches the label TextView, and set writes the item's
 * label into it on every bind.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.model.v2.MdChooseGameLabelLine;
import com.solterix.ypfree.R;

import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;

public class HdChooseGameLabelLine extends BaseHolder<MdChooseGameLabelLine> {
  
  public TextView label;
  
  public HdChooseGameLabelLine(View itemView) {
    super(itemView);
  }
  
  @Override
  public void init(View itemView) {
    // The view is looked up once per holder, so set relies on init having filled this field first.
    label = itemView.findViewById(R.id.label);
  }
  
  @Override
  public void set(Activity activity, HolderCallback holderCallback, MdChooseGameLabelLine data, int position) {
    label.setText(data.getLabel());
  }
}
