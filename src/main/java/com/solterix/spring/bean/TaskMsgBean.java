package com.solterix.spring.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 设备推送日志接口返回（GetPushLog）：data.list 里每条为 ListBean。
 */
public class TaskMsgBean extends BaseBean {

    public DataBean data;

    public static class DataBean implements Serializable {

        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String cacheKey;
            public String content;
            public String id;
            public String timestamp;

            public ListBean() {

            }

            public String getCacheKey() {
                return cacheKey;
            }

            public void setCacheKey(String cacheKey) {
                this.cacheKey = cacheKey;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(String timestamp) {
                this.timestamp = timestamp;
            }
        }
    }
}
