package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoverySelectedStore;
import com.solterix.spring.beta.biz.view.CvV3GameDownCpt;
import com.solterix.ypfree.R;

import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;

/**
 * 发现页（精选）的一个游戏：图标、名称、推荐语、大小和下载控件。
 */
public class HdV2DiscoverySelectedStore extends BaseHolder<MdV2DiscoverySelectedStore> {
    public ImageView icon;
    public TextView name;
    public TextView desc;
    public TextView size;
    public CvV3GameDownCpt download;

    public HdV2DiscoverySelectedStore(View itemView) {
        super(itemView);
    }

    @Override
    public void init(View itemView) {
        icon = itemView.findViewById(R.id.icon);
        name = itemView.findViewById(R.id.name);
        desc = itemView.findViewById(R.id.desc);
        size = itemView.findViewById(R.id.size);
        download = itemView.findViewById(R.id.download);
    }

    @Override
    public void set(Activity activity, HolderCallback holderCallback, MdV2DiscoverySelectedStore item, int position) {
        Glide.with(activity).load(item.getIcon_url()).placeholder(R.drawable.btn_game_default_big_2x).into(icon);
        name.setText(item.getGame_name());
        desc.setText(item.getRecommend());
        size.setText(item.getSize());
        download.bind(activity, item.getDownload_url(), item, item.getDownload_url());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        download.refresh();
    }
}
