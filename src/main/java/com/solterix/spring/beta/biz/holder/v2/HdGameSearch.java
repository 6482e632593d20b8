package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solterix.spring.beta.biz.mdata.model.v2.MdGameSearch;
import com.solterix.ypfree.R;

import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;

/**
 * 搜索结果的一行：游戏图标和名称。
 */
public class HdGameSearch extends BaseHolder<MdGameSearch<?>> {
    public ImageView icon;
    public TextView name;

    public HdGameSearch(View itemView) {
        super(itemView);
    }

    @Override
    public void init(View itemView) {
        icon = itemView.findViewById(R.id.icon);
        name = itemView.findViewById(R.id.name);
    }

    @Override
    public void set(Activity activity, HolderCallback holderCallback, MdGameSearch<?> item, int position) {
        Glide.with(activity).load(item.icon()).placeholder(R.drawable.btn_game_default_big_2x).into(icon);
        name.setText(item.label());
    }
}
