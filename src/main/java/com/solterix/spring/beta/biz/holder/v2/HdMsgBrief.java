/*
 * Binds an MdMsgBrief message row. It sets the title, the HTML-converted message, an unread dot
 * and the creation date. A days-left badge gets its text, colour and background from isReceived
 * and the number of days left until expire_time.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.model.v2.MdMsgBrief;
import com.solterix.ypfree.R;

import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;
import app.util.StringUtils;

public class HdMsgBrief extends BaseHolder<MdMsgBrief> {
  
  public ImageView mReminder;
  public TextView mLabel;
  public TextView mDesc;
  public TextView mDate;
  public TextView mTimeLeft;
  
  public int mTimeRedColor = Color.parseColor("#f83030");
  public int mTimeBlueColor = Color.parseColor("#00abed");
  public int mTimeGrayColor = Color.parseColor("#909090");
  
  public HdMsgBrief(View itemView) {
    super(itemView);
  }
  
  @Override
  public void init(View itemView) {
    mLabel = (TextView) itemView.findViewById(R.id.label);
    mDesc = (TextView) itemView.findViewById(R.id.desc);
    mDate = (TextView) itemView.findViewById(R.id.date);
    mTimeLeft = (TextView) itemView.findViewById(R.id.timeleft);
    mReminder = (ImageView) itemView.findViewById(R.id.imgBlueDot);
  }
  
  @Override
  public void set(Activity act, HolderCallback adpter, MdMsgBrief data, int position) {
    mLabel.setText(data.getTitle());
    mDesc.setText(Html.fromHtml(StringUtils.toHtmlMessage(data.getMsg())));
    mReminder.setVisibility(data.isDotShow() ? View.VISIBLE : View.INVISIBLE);
    int timeLeft = getTimeLeft(data);

    boolean isReceived = data.isReceived();
    // The visibility set from timeLeft is replaced right below by show_state, which alone decides
    // whether the badge shows.
    mTimeLeft.setVisibility(timeLeft > 0 ? View.VISIBLE : View.GONE);
    if(data.getShow_state()){
      mTimeLeft.setVisibility(View.VISIBLE);
    }else if(!data.getShow_state()){
      mTimeLeft.setVisibility(View.GONE);
    }

    // The received text takes priority over the days left. An item that is not received and has no
    // days left gets empty text.
    mTimeLeft.setText(isReceived ? act.getResources().getString(R.string.string_txt_holder_hdv2message_geted) : timeLeft > 0 ? act.getResources().getString(R.string.string_txt_holder_hdv2message_left) + timeLeft + act.getResources().getString(R.string.string_txt_uiview_activitynewactivityjv_day) : "");
    // A received item is gray. Otherwise three days or fewer turns the badge red, and more turns
    // it blue; a timeLeft of 0 also counts as three or fewer, so it is red.
    mTimeLeft.setTextColor(isReceived ? mTimeGrayColor : timeLeft <= 3 ? mTimeRedColor : mTimeBlueColor);
    mTimeLeft.setBackgroundResource(isReceived ? R.drawable.bg_text_date_left_gray : timeLeft <= 3 ? R.drawable.bg_text_date_left_red : R.drawable.bg_text_date_left_blue);
    mDate.setText(StringUtils.formatTime("yyyy-MM-dd", data.getCreate_time()));
  }
  
  /**
   * expire_time is epoch seconds as a string, and the remaining days are rounded up. For example,
   * 90000 s left is one full day plus 3600 s, giving 2, while exactly 86400 s gives 1. An empty,
   * past or current timestamp returns 0.
   */
  private int getTimeLeft(MdMsgBrief data) {
    String givenTimeStamp = data.getExpire_time();
    if (StringUtils.isNotEmpty(givenTimeStamp)) {
      long nowTimeStamp = System.currentTimeMillis() / 1000;
      long t = Long.valueOf(givenTimeStamp);
      if (t > nowTimeStamp) {
        long timeLeft = t - nowTimeStamp;
        //计算过期剩余的天数
        return (int) (timeLeft / 86400 + (timeLeft % 86400 == 0 ? 0 : 1));
      }
    }
    return 0;
  }
}
