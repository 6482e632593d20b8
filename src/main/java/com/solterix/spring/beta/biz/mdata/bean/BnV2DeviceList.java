/*
 * Response bean adding to BaseBean a nested data block with a token, device count, script-tip
 * flag, user id and the device list.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import com.solterix.spring.bean.BaseBean;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;

import java.util.List;

public class BnV2DeviceList extends BaseBean {

    public Data data;

    public static class Data {
        public String token;
        //终端总数量
        public int count;
        //是否开启脚本提示
        public int open_script_tips;
        //用户ID
        public int user;

        /**
         * Not tied to count, which is set on its own rather than worked out from this list's size.
         */
        public List<MdV2Device> list;
    }
}
