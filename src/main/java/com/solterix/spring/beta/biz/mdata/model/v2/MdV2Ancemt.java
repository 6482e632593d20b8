package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;

/**
 * One announcement of the posts list; the fields are filled from the response's "list" array.
 */
public class MdV2Ancemt implements LayoutTyped {
    public String id;
    public String title;
    public String content;
    public String pubtime;
    public String htmlUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPubtime() {
        return pubtime;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_message_list;
    }
}
