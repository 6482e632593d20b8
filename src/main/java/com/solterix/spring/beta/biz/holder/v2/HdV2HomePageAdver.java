/*
 * Drives the home page banner: two fixed entry images open the vow pool and the free device
 * center, and an infinite ViewPager shows slides fetched from the server. Each set call asks for
 * slide data, but a call within TIME_SLOT ms of the last request is dropped, so frequent rebinding
 * does not fetch again. On a response the slide list and interval are stored, and setAddver
 * rebuilds the dots, adapter and auto-scroll. Slide clicks are routed by slide type and URL
 * scheme. The activity is held through a WeakReference, and onPause/onResume stop and resume the
 * auto-scroll.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solterix.spring.bean.HomepageAdverBean;
import com.solterix.spring.beta.biz.activity.v2.AcV2FreeDeviceCenter;
import com.solterix.spring.beta.biz.activity.v2.AcV2SimpleWeb;
import com.solterix.spring.beta.biz.activity.v2.AcV2VowPool;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2HomePageAdver;
import com.solterix.spring.beta.biz.view.CvDotIndicator;
import com.solterix.spring.beta.common.c_view.CvV2InfiViewPager;
import com.solterix.ypfree.R;

import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;
import app.widget.label.CardPageTransformer;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.common.ActionRouter;
import app.data.callback.ResponseCallback;
import app.api.GameWishApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告
 */

public class HdV2HomePageAdver extends BaseHolder<MdV2HomePageAdver> {
    public ImageView vowPoolIv;//誓约池
    public ImageView freeTimeIv;//免费时长
    public CvDotIndicator mIndicator;//小点
    public CvV2InfiViewPager viewPager;//广告
    /**
     * Weak, so the holder does not keep the activity alive; get() returns null once the activity
     * has been collected.
     */
    public WeakReference<Activity> mActRef;
    /**
     * Minimum gap, in milliseconds, between two slide requests made from set.
     */
    public static final int TIME_SLOT = 300;
    public List<HomepageAdverBean.ListBean> beanList;
    /**
     * Time the last request was sent; 0 means none yet, so the first set always sends one.
     */
    public long mLastInitDataTime = 0;
    /**
     * set's own pos parameter shadows this field, and the request reads this.pos explicitly.
     */
    public int pos = 0;//请求轮播图数据时传给接口的位置参数

    public HdV2HomePageAdver(View view, Context context) {
        super(view);
        mActRef = new WeakReference<>((Activity) context);
    }

    @Override
    public void init(View view) {
        vowPoolIv = (ImageView) view.findViewById(R.id.iv_item_home_page_vow);
        freeTimeIv = (ImageView) view.findViewById(R.id.iv_item_home_page_free);
        mIndicator = (CvDotIndicator) view.findViewById(R.id.viewPagerIndicator);
        viewPager = view.findViewById(R.id.vp_home_page_adver);
        // Keeps the selected dot in step with the page shown.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndicator.setChecked(position);
            }
        });
        vowPoolIv.setOnClickListener(view13 -> AcV2VowPool.start(mActRef.get(), 0));//誓约池点击
        freeTimeIv.setOnClickListener(view12 -> AcV2FreeDeviceCenter.launch(mActRef.get()));//免费时长点击

    }

    @Override
    public void set(Activity act, HolderCallback holderCallback, MdV2HomePageAdver model, int pos) {

        //初始化图片，两次请求间隔需超过TIME_SLOT毫秒
        if (System.currentTimeMillis() - mLastInitDataTime <= (TIME_SLOT * 1)) {
        } else {
            // The timestamp is set before sending, so the throttle counts from the request, not
            // from the reply.
            mLastInitDataTime = System.currentTimeMillis();
            GameWishApi.fetchSlideIndex(this.pos, new ResponseCallback<MdV2HomePageAdver>(MdV2HomePageAdver.class) {
                @Override
                public void onFailure(Exception e, int code, String msg) {//失败
                    // A failure only shows the server message as a toast; the slides already shown
                    // stay.
                    ToastUtils.show(mActRef.get(), msg);
                }

                @Override
                public void onResponse(MdV2HomePageAdver mdV2HomePageAdver) {
                    //初始化轮播条数据
                    if (mdV2HomePageAdver != null) {
                        beanList = mdV2HomePageAdver.getList();
                        // Interval is in seconds; the default 3 becomes 3000 ms at
                        // start().
                        movetime = mdV2HomePageAdver.getMovetime();//轮播时间
                        // Each response rebuilds the whole pager from the new list.
                        setAddver(mActRef.get(), beanList);
                    }
                }
            });
        }

    }

    /**
     * Image URLs in slide order; setAddver rebuilds this list and uses its size for the dot count
     * and the offscreen limit.
     */
    public List<String> imgList = new ArrayList<>();
    public int movetime = 3;
    /**
     * Rebuilds the pager state from scratch: the URL list, dots, offscreen limit, transformer and
     * a new adapter, then starts auto-scroll. The list must not be null, since the loop reads its
     * size directly.
     */
    private void setAddver(final Activity act,
                           final List<HomepageAdverBean.ListBean> beanList) {
        imgList.clear();
        for (int index = 0; index < beanList.size(); index ++ ) {
            HomepageAdverBean.ListBean adver = beanList.get(index);
            imgList.add(adver.getImg());
        }
        // One dot per slide: semi-transparent white when unselected, opaque white when selected.
        mIndicator.setDotsDefault(imgList.size(), Color.parseColor("#33ffffff"), Color.parseColor("#ffffffff"));
        // Keeps every slide page alive off screen instead of recreating pages while scrolling.
        viewPager.setOffscreenPageLimit(imgList.size());
        viewPager.setPageTransformer(true, new CardPageTransformer());

        viewPager.setAdapter(new CvV2InfiViewPager.InfiniteListAdapter<HomepageAdverBean.ListBean>(beanList) {

            @Override
            public View onCreateItemView(ViewGroup viewGroup) {
                ImageView imageView = new ImageView(act);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

                return imageView;
            }

            @Override
            public void onSet(ViewGroup viewGroup, View view, final HomepageAdverBean.ListBean bean, int i) {
                if (ImageView.class.isInstance(view)) {//如果是imageview类的子类则会执行
                    com.bumptech.glide.DrawableRequestBuilder request = com.bumptech.glide.Glide.with(act).load(bean.getImg());
                    request.error(R.drawable.ic_banner_default);
                    request.fallback(R.drawable.ic_banner_default);
                    request.into((ImageView) view);
                    // Routing: slide_type "0" with a non-empty URL opens a yp-keeper scheme
                    // through ActionRouter and any other scheme in the in-app web page. Any other
                    // slide type opens the vow pool with argument 1.
                    view.setOnClickListener(view1 -> {
                        if (bean != null) {
                            // equals is called on the type, so it must not be null. A type "0"
                            // slide with an empty URL does nothing when clicked.
                            if (bean.getSlide_type().equals("0")) {
                                if (bean.getUrl().length() > 0) {
                                    String schemeString = StringUtils.substringBefore(bean.getUrl(), "://");
                                    if (schemeString.equals("yp-keeper")) {
                                        ActionRouter.open(act, bean.getUrl());
                                    } else {
                                        //轮播条为0时跳网页
                                        AcV2SimpleWeb.open(mActRef.get(), "", bean.getUrl());
                                    }
                                }
                            } else {
                                //去誓约池
                                AcV2VowPool.start(mActRef.get(), 1);
                            }
                        }
                    });
                }
            }
        });
        // Converts seconds to milliseconds; for example, movetime 5 gives a 5000 ms interval.
        viewPager.start(movetime * 1000);
    }

    @Override
    public void onPause() {
        // The null check covers a call made before init has looked up the pager.
        if (viewPager != null) {
            viewPager.stop();
        }
    }

    @Override
    public void onResume() {
        if (viewPager != null) {
            viewPager.resume();
        }
    }


}
