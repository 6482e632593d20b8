/*
 * Binds one message row: title, body, an unread dot when the state is "0", the creation date, and
 * a days-left tag computed from an expiry time in epoch seconds. The tag is hidden when no days
 * are left. Otherwise it shows either a claimed text or the remaining days, colored gray when
 * claimed, red at three days or fewer, and blue beyond that.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Message;
import com.solterix.ypfree.R;

import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;
import app.util.StringUtils;

/**
 * @Description : 消息内容项
 */

public class HdV2Message extends BaseHolder<MdV2Message> {
    public TextView mLabel;
    public TextView mDesc;
    public TextView mDate;
    public TextView mTimeLeft;
    public ImageView mReminder;
    public int mTimeRedColor = Color.parseColor("#f83030");
    public int mTimeBlueColor = Color.parseColor("#00abed");
    public int mTimeGrayColor = Color.parseColor("#909090");

    @Override
    public void init(View view) {
        mLabel = view.findViewById(R.id.label);
        mDesc = view.findViewById(R.id.desc);
        mDate = view.findViewById(R.id.date);
        mTimeLeft = view.findViewById(R.id.timeleft);
        mReminder = view.findViewById(R.id.imgBlueDot);
    }

    @Override
    public void set(Activity act, HolderCallback holderCallback, MdV2Message model, int pos) {
        mLabel.setText(model.getTitle());
        mDesc.setText(model.getMsg());
        mReminder.setVisibility("0".equals(model.getState()) ? View.VISIBLE : View.INVISIBLE);

        //时间标签
        int timeVal = getTimeLeft(model);
        // isuse equal to 1 marks the message as claimed, which overrides the tag's text, color and
        // background.
        boolean geted = model.getIsuse()==1;

        // A claimed message whose expiry has passed still hides the tag, because visibility
        // depends only on timeVal.
        mTimeLeft.setVisibility(timeVal <= 0 ? View.GONE : View.VISIBLE);
        mTimeLeft.setText(geted ? act.getResources().getString(R.string.string_txt_holder_hdv2message_geted) : ((timeVal > 0 ?
                act.getResources().getString(R.string.string_txt_holder_hdv2message_left)+ timeVal+act.getResources().getString(R.string.string_txt_uiview_activitynewactivityjv_day)
                : "")));
        mTimeLeft.setTextColor(geted ? mTimeGrayColor : (timeVal <= 3 ? mTimeRedColor : mTimeBlueColor));
        mTimeLeft.setBackgroundResource(geted ? R.drawable.bg_text_date_left_gray : (timeVal <= 3 ? R.drawable.bg_text_date_left_red : R.drawable.bg_text_date_left_blue));

        // 显示消息时间
        mDate.setText(StringUtils.formatDate("yyyy-MM-dd", model.getCreate_time()));
    }

    /**
     * Returns whole days until expiry, rounding any partial day up, or 0 when the expiry is empty
     * or not in the future. Example: 90000 s left is 1 day plus 3600 s, so it returns 2; exactly
     * 86400 s returns 1. A non-numeric expiry throws from Long.valueOf.
     */
    private int getTimeLeft(MdV2Message m) {
        String sExpireTime = m.getExpire_time();
        if (StringUtils.isNotEmpty(sExpireTime)){
            long curSec = System.currentTimeMillis() / 1000;
            long expireSec = Long.valueOf(sExpireTime);
            if (expireSec > curSec) {
                long leftSec = expireSec - curSec;
                return (int) (leftSec / 86400 + (leftSec % 86400 == 0 ? 0 : 1));
            }
        }
        return 0;
    }

    public HdV2Message(View rootView) {
        super(rootView);
    }


}
