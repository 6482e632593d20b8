/*
 * A home page list row that keeps BnHomePageList's data unchanged and only supplies the home page
 * list layout for LayoutTyped.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.beta.biz.mdata.bean.BnHomePageList;
import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;

/**
 * 首页列表
 */
public class MdV2HomePageList extends BnHomePageList implements LayoutTyped {

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_home_page_list;
    }

}
