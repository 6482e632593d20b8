/*
 * Base for adapter items: castFrom copies a list of any BaseItem subtype into a new
 * List<BaseItem>, and getViewType defaults to 0.
 */
package com.solterix.spring.beta.biz.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * viewholder适配基类.
 */
public class BaseItem {
    /**
     * 获取所有元素的相同父类
     * @param lists 所要获取的元素
     */
    static List<BaseItem> castFrom(List<? extends BaseItem> lists) {
        List<BaseItem> t = new ArrayList<>();
        t.addAll(lists);
        return t;
    }
    /** 获取填充视图*/
    public int getViewType() {
        return 0;
    }
}
