/*
 * Binds one game choice to a list row: icon, game and channel names, and an SVIP badge. Tapping
 * the action button does nothing locally; it passes the bean into the holder's item message path
 * with code 10412 for whatever listens.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.bean.BnChooseGameV4;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV4ChooseGame;

import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;
import com.bumptech.glide.Glide;

import jsc.kit.wheel.R;

public class HdV4ChooseGame extends BaseHolder<MdV4ChooseGame> {
	public ImageView mGameIcon;
	public TextView mGameName;
	public TextView mChannelName;
	public View mSvipTag;
	public View actionButton;
	public HdV4ChooseGame(View root) {
		super(root);
	}

	@Override
	public void init(View root) {
		mGameIcon = (ImageView) root.findViewById(R.id.icon);
		mGameName = (TextView) root.findViewById(com.solterix.ypfree.R.id.gameName);
		mChannelName = (TextView) root.findViewById(com.solterix.ypfree.R.id.channelName);
		actionButton = root.findViewById(com.solterix.ypfree.R.id.upload_button_text_layout);
		mSvipTag = root.findViewById(com.solterix.ypfree.R.id.svip_badge);
	}

	@Override
	public void set(final Activity ctx, HolderCallback cb, final MdV4ChooseGame item, final int index) {
		final BnChooseGameV4 bean = item.getBean();
		// A model without a bean leaves the row as the previous bind set it.
		if (bean == null) {
			return;
		}
		// Glide loads the icon URL into mGameIcon asynchronously and shows the placeholder
		// drawable until the image arrives.
		com.bumptech.glide.DrawableRequestBuilder request = Glide.with(ctx).load(bean.getGameIcon());
		request.placeholder(com.solterix.ypfree.R.drawable.btn_game_default_big_2x);
		request.into(mGameIcon);
		mGameName.setText(bean.getGameName());
		mChannelName.setText(bean.getChannelName());
		View.OnClickListener listener = v -> {
			sendItemMessage(10412, bean);
		};

		mSvipTag.setVisibility(bean.isSvipGame() ? View.VISIBLE : View.GONE);
		// Each bind replaces the old listener, so a recycled row always reports its current bean.
		actionButton.setOnClickListener(listener);
	}
}
