/*
 * Wraps share-item list beans as message rows. The constructor copies every field of a source bean
 * onto the new instance through setters. convertFromListBean maps a whole list in order, so server
 * list beans can be shown wherever a LayoutTyped list is needed.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.bean.ShareItemBean;
import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;

import java.util.ArrayList;
import java.util.List;

public class MdV2Message extends ShareItemBean.DataBean.ListBean implements LayoutTyped {

    public MdV2Message(ShareItemBean.DataBean.ListBean bean) {
        super();

        // A null bean yields a row with default fields rather than an exception.
        if (bean != null) {
            this.setUpdate_time(bean.getUpdate_time());
            this.setTitle(bean.getTitle());
            this.setCreate_time(bean.getCreate_time());
            this.setCreatetime(bean.getCreatetime());
            this.setId(bean.getId());
            this.setMsg(bean.getMsg());
            this.setMsgid(bean.getMsgid());
            this.setMsgtype(bean.getMsgtype());
            this.setState(bean.getState());
            this.setUid(bean.getUid());
            this.setExpire_time(bean.getExpire_time());
            this.setIsuse(bean.getIsuse());
         }
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_message_list;
    }

    public static List<MdV2Message> convertFromListBean(List<ShareItemBean.DataBean.ListBean> beans) {
        List<MdV2Message> result = new ArrayList<>();
        // The list itself must not be null, but null elements still produce empty rows because the
        // constructor skips them.
        for(ShareItemBean.DataBean.ListBean bean: beans) {
            result.add(new MdV2Message(bean));
        }
        return result;
    }

}
