package com.solterix.spring.bean;

import java.util.List;

/**
 * Holds a ChannelManage of two int values and a list of BnLaunchImage entries; it offers getters
 * but no setters, so values arrive by direct field assignment.
 */
public class BnLaunchPack {
    public ChannelManage channel_manage;
    public List<BnLaunchImage> img_list;

    public static class ChannelManage {
        /**
         * Both values start at 0 when a ChannelManage is created.
         */
        public int toutiao = 0x00;
        public int xinduo = 0x00;

        public int getToutiao() {
            return toutiao;
        }

        public int getXinduo() {
            return xinduo;
        }
    }

    public ChannelManage getChannel_manage() {
        return channel_manage;
    }

    public List<BnLaunchImage> getImg_list() {
        return img_list;
    }
}
