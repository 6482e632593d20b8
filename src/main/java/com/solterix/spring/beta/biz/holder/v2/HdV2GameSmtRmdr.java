package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSmtRmdr;
import com.solterix.ypfree.R;

import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;
import app.util.StringUtils;

/**
 * 游戏提醒项：标题、子标题、内容、创建日期
 */
public class HdV2GameSmtRmdr extends BaseHolder<MdV2GameSmtRmdr> {
    public TextView mTitle;
    public TextView mSubTitle;
    public TextView mIntro;
    public TextView mDate;

    public HdV2GameSmtRmdr(View itemView) {
        super(itemView);
    }

    @Override
    public void init(View view) {
        mTitle = (TextView) view.findViewById(R.id.text_rmder_title);
        mSubTitle = (TextView) view.findViewById(R.id.text_rmder_sub_title);
        mIntro = (TextView) view.findViewById(R.id.text_rmder_intro);
        mDate = (TextView) view.findViewById(R.id.text_rmder_date);
    }

    @Override
    public void set(Activity activity, HolderCallback callback, MdV2GameSmtRmdr item, int position) {
        mTitle.setText(item.getTitle());
        // 没有子标题时不占位
        mSubTitle.setText(item.getSub_title());
        mSubTitle.setVisibility(StringUtils.isEmpty(item.getSub_title()) ? View.GONE : View.VISIBLE);
        mIntro.setText(item.getIntro());
        mDate.setText(StringUtils.formatTime("yyyy-MM-dd", item.getCreate_time()));
    }
}
