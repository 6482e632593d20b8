/*
 * A row with a tips text and search and upload buttons. set shows or hides the tips according to
 * the item's showTips flag. The upload button sends item message 10411 through BaseHolder.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.model.v2.MdChooseVelveLinLocalTips;
import com.solterix.ypfree.R;

import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;

public class HdChooseVelveLinLocalTips extends BaseHolder<MdChooseVelveLinLocalTips> {
  
  public TextView textTips;
  public View buttonSearch;
  public View buttonUpload;
  
  public HdChooseVelveLinLocalTips(View itemView) {
    super(itemView);
  }
  
  @Override
  public void init(View itemView) {
    textTips = itemView.findViewById(R.id.tips);
    buttonSearch = itemView.findViewById(R.id.button_choose_game_tips_search);
    buttonUpload = itemView.findViewById(R.id.button_choose_game_tips_upload);
    // The listener is set once in init, not in set, so it is not replaced on each bind and does
    // not depend on the bound item.
    buttonUpload.setOnClickListener(v -> {
      sendItemMessage(10411);
    });
  }
  
  @Override
  public void set(Activity activity, HolderCallback holderCallback, MdChooseVelveLinLocalTips data, int position) {
    textTips.setVisibility(data.showTips() ? View.VISIBLE : View.GONE);
  }
  
}
