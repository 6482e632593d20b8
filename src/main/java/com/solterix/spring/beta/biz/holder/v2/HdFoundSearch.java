package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solterix.spring.beta.biz.mdata.model.v2.MdFoundSearch;
import com.solterix.ypfree.R;

import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;

/**
 * 发现页搜索结果的一行：图标、名称、推荐语和大小（结果里没有包名，所以不带下载按钮）。
 */
public class HdFoundSearch extends BaseHolder<MdFoundSearch<?>> {
    public ImageView icon;
    public TextView name;
    public TextView desc;
    public TextView size;

    public HdFoundSearch(View itemView) {
        super(itemView);
    }

    @Override
    public void init(View itemView) {
        icon = itemView.findViewById(R.id.icon);
        name = itemView.findViewById(R.id.name);
        desc = itemView.findViewById(R.id.desc);
        size = itemView.findViewById(R.id.size);
        itemView.findViewById(R.id.download).setVisibility(View.GONE);
    }

    @Override
    public void set(Activity activity, HolderCallback holderCallback, MdFoundSearch<?> item, int position) {
        Glide.with(activity).load(item.icon()).placeholder(R.drawable.btn_game_default_big_2x).into(icon);
        name.setText(item.label());
        desc.setText(item.desc());
        size.setText(item.size());
    }
}
