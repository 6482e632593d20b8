/*
 * Binds one row of a wish-pool ranking list. It shows a crown for the first three positions and
 * the game name, and loads the logo with rounded corners through Glide. When mTag is 0, the
 * entry's status picks the layout: 1 shows an assist button with a highlighted count, 2 shows a
 * release date with tags, and 3 shows a grey "already assisted" button. Tapping assist asks a
 * logged-out user to log in. Otherwise it calls GameWishApi.addWish, but only while the button
 * still shows the assist text, and on success updates both the entry and the row in place. Any
 * other tag shows only the release date.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.View;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.v2.AcV2Login;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2VowPool;
import com.solterix.spring.beta.common.c_view.LabelLayout;
import com.solterix.ypfree.R;

import app.api.GameWishApi;
import app.common.AccountDelegate;
import app.data.callback.ActionCallback;
import app.glide.RoundCornerTransform;
import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;
import app.util.TextStyler;
import app.util.TimeFormat;
import app.util.ToastUtils;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

public class HdV2VowPool extends BaseHolder<MdV2VowPool> {

    public TextView nameTv;
    public TextView detailsTv;
    public TextView descTv;
    public Button assistBtn;
    public ImageView gameIv;
    public ImageView crownIv;
    public LabelLayout tagLayout;

    /**
     * Layout mode passed in by the creator; 0 enables the status-driven button and tags, and any
     * other value shows only the date.
     */
    public int mTag;

    /**
     * The button's own background, captured in init; it is restored for status 1 because a
     * recycled row may still carry the grey background set for status 3.
     */
    private Drawable mAssistBg;

    public HdV2VowPool(View itemView, int tag) {
        super(itemView);
        mTag = tag;
    }

    @Override
    public void init(View itemView) {
        nameTv = itemView.findViewById(R.id.tv_vow_pool_list_name);
        detailsTv = itemView.findViewById(R.id.tv_vow_pool_list_details);
        descTv = itemView.findViewById(R.id.tv_vow_pool_list_des);
        assistBtn = itemView.findViewById(R.id.btn_vow_pool_list_assist);
        mAssistBg = assistBtn.getBackground();
        gameIv = itemView.findViewById(R.id.iv_vow_pool_list_game);
        crownIv = itemView.findViewById(R.id.iv_vow_pool_list_crown);
        tagLayout = itemView.findViewById(R.id.label_vow_pool_list);
    }

    @Override
    public void set(Activity context, HolderCallback callback, MdV2VowPool entry, int position) {
        if (entry != null) {
            //榜一 榜二 榜三设置皇冠样式
            if (position == 0) {
                crownIv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_vow_pool_crown_big));
                crownIv.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                crownIv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_vow_pool_crown_silver_big));
                crownIv.setVisibility(View.VISIBLE);
            } else if (position == 2) {
                crownIv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_vow_pool_crown_coppery_big));
                crownIv.setVisibility(View.VISIBLE);
            } else {
                // Rows past the top three hide the crown, so a recycled view does not keep a crown
                // from an earlier position.
                crownIv.setVisibility(View.GONE);
            }

            nameTv.setText(entry.getGame_name());
            // The error and fallback images cover a failed load and a null logo; the corners are
            // rounded with radius 6.
            DrawableRequestBuilder request = Glide.with(context).load(entry.getLogo());
            request.error(R.drawable.btn_game_default_big_2x);
            request.fallback(R.drawable.btn_game_default_big_2x);
            request.transform(new RoundCornerTransform(context, 6));
            request.into(gameIv);

            if (mTag == 0) {
                if (entry.getStatus() == 1) {
                    descTv.setTextColor(context.getResources().getColor(R.color.text_c_999999));
                    TextStyler.getInstance().setHighlightedText(context, entry.getAssist_count(), descTv);
                    assistBtn.setText(context.getResources().getString(R.string.vow_pool_wish_assist));
                    assistBtn.setBackground(mAssistBg);
                    assistBtn.setVisibility(View.VISIBLE);
                    tagLayout.setVisibility(View.GONE);
                } else if (entry.getStatus() == 2) {
                    // Status 2 changes the row only when uptime is present. uptime is parsed as a
                    // long and formatted as month-day, followed by the "coming soon" text; a
                    // non-numeric value makes parseLong throw NumberFormatException.
                    if (entry.getUptime() != null) {
                        descTv.setText( TimeFormat.formatMonthDay(Long.parseLong(entry.getUptime())) + context.getResources().getString(R.string.vow_pool_wish_assist_coming_soon) );
                        //标签显示
                        tagLayout.setLabels(entry.getGame_tag());

                        assistBtn.setVisibility(View.GONE);
                        tagLayout.setVisibility(View.VISIBLE);
                    }
                } else if (entry.getStatus() == 3) {//已赞助状态
                    descTv.setTextColor(context.getResources().getColor(R.color.text_c_999999));
                    TextStyler.getInstance().setHighlightedText(context, entry.getAssist_count(), descTv);

                    assistBtn.setText(context.getResources().getString(R.string.vow_pool_wish_has_assist));
                    assistBtn.setBackground(context.getResources().getDrawable(R.drawable.bg_v2_button_gradient_gray));
                    assistBtn.setVisibility(View.VISIBLE);
                    tagLayout.setVisibility(View.GONE);
                }
                // The listener is attached for every status; comparing the button's text decides
                // whether to call the API, so a status-3 button with the "has assisted" text does
                // nothing.
                assistBtn.setOnClickListener(v -> {//援助
                    if (!AccountDelegate.hasToken()) {
                        // Without a token, the login screen is started for a result with request
                        // code 0, and no wish is sent.
                        AcV2Login.launchForResult(context, 0);
                    } else {
                        if (assistBtn.getText().toString().equals(context.getResources().getString(R.string.vow_pool_wish_assist))) {
                            //添加许愿的援助
                            GameWishApi.addWish(entry.getGame_id(), new ActionCallback() {
                                @Override
                                public void onFailure(Exception exc, int errCode, String errMsg) {
                                    super.onFailure(exc, errCode, errMsg);
                                    ToastUtils.show(context, errMsg.toString());
                                }

                                @Override
                                public void onSuccess() {
                                    super.onSuccess();
                                    ToastUtils.show(context, context.getResources().getString(R.string.home_page_vow_support_success));
                                    //动态切换btn背景和text
                                    assistBtn.setText(context.getResources().getString(R.string.vow_pool_wish_has_assist));
                                    assistBtn.setBackground(context.getResources().getDrawable(R.drawable.bg_v2_button_gradient_gray));
                                    //并且dataCount加1
                                    int count = Integer.parseInt(entry.getAssist_count()) + 1;
                                    final String dataCount = count + "";
                                    entry.setAssist_count(dataCount);
                                    entry.setStatus(3);
                                    TextStyler.getInstance().setHighlightedText(context, dataCount, descTv);
                                }
                            });
                        }
                    }
                });
            } else {
                // For other tags only the date is written and the button hidden; the text colour
                // and tag layout are left as they were.
                if (entry.getUptime() != null) {
                    descTv.setText( TimeFormat.formatMonthDay(Long.parseLong(entry.getUptime())) + context.getResources().getString(R.string.vow_pool_wish_assist_coming_soon));
                    assistBtn.setVisibility(View.GONE);
                }
            }
        }
    }
}
