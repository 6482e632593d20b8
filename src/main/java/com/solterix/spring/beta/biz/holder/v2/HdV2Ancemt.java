/*
 * Binds an MdV2Ancemt announcement row. It sets the title, the HTML-converted content and the
 * publish date, and shows a blue dot decided by two per-announcement flags in the behavior prefs.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Ancemt;
import com.solterix.ypfree.R;

import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;
import app.util.StringUtils;
import app.cache.PrefsFactory;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class HdV2Ancemt extends BaseHolder<MdV2Ancemt> {
  
  public ImageView mDot;
  public TextView mLabel;
  public TextView mDate;
  public TextView mDesc;
  
  public SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
  
  public HdV2Ancemt(View itemView) {
    super(itemView);
  }
  
  @Override
  public void init(View itemView) {
    mDot = (ImageView) itemView.findViewById(R.id.imgBlueDot);
    mLabel = (TextView) itemView.findViewById(R.id.label);
    mDate = (TextView) itemView.findViewById(R.id.date);
    mDesc = (TextView) itemView.findViewById(R.id.desc);
  }
  
  @Override
  public void set(Activity activity, HolderCallback holderCallback, MdV2Ancemt data, int position) {
    boolean isCareUnRead = PrefsFactory.behaviorPrefs().isAnnouncementUnread(data.getId());
    boolean isMessageUnRead = PrefsFactory.behaviorPrefs().isAnnouncementChecked(data.getId());
    // The dot shows only when both isAnnouncementUnread and isAnnouncementChecked return false for
    // this id. If either returns true, the dot is hidden.
    mDot.setVisibility(!isCareUnRead && !isMessageUnRead ? View.VISIBLE : View.INVISIBLE);
    mLabel.setText(data.getTitle());
    mDesc.setText(Html.fromHtml((StringUtils.toHtmlContent(data.getContent()))));
    mDate.setText(StringUtils.formatTime("yyyy-MM-dd", data.getPubtime()));
  }
  
}
