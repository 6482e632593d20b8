/*
 * A home page advertisement row whose data all comes from HomepageAdverBean; this class only adds
 * the ad row layout.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.bean.HomepageAdverBean;
import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;

/**
 * 首页广告
 */
public class MdV2HomePageAdver extends HomepageAdverBean implements LayoutTyped {

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_home_page_adver;
    }

}
