/*
 * Turns task message list beans into list items. The constructor copies the cache key, content, id
 * and timestamp, and convertFromListBean maps a whole list in order. Items use item_v2_task_log.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.bean.TaskMsgBean;
import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;

import java.util.ArrayList;
import java.util.List;

public class MdV2DeviceLog extends TaskMsgBean.DataBean.ListBean implements LayoutTyped {


    public MdV2DeviceLog(TaskMsgBean.DataBean.ListBean bean) {
        // A null source leaves all four fields at their defaults instead of throwing.
        if(bean != null) {
            setCacheKey(bean.getCacheKey());
            setContent(bean.getContent());
            setId(bean.getId());
            setTimestamp(bean.getTimestamp());
        }
    }


    public static List<MdV2DeviceLog> convertFromListBean(List<TaskMsgBean.DataBean.ListBean> beans) {
        List<MdV2DeviceLog> rets = new ArrayList<>();
        for(TaskMsgBean.DataBean.ListBean bean : beans) {
            rets.add(new MdV2DeviceLog(bean));
        }

        return rets;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_task_log;
    }
}
