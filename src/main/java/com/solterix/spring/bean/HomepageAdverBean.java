package com.solterix.spring.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页轮播广告接口返回（slide/index）：movetime 为轮播间隔（秒），list 为各张广告。
 */
public class HomepageAdverBean implements Serializable {
    public int movetime;
    public List<ListBean> list;

    public HomepageAdverBean() {

    }

    public int getMovetime() {
        return movetime;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {//单张广告
        public String img;
        public String url;
        /**
         * "0" 为链接，其它为誓约池
         */
        public String slide_type;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public String getSlide_type() {
            return slide_type;
        }
    }
}
