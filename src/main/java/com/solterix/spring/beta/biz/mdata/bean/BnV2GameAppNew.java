/*
 * Holds a two-part payload: one AppBean with many descriptive fields for a single game, and a List
 * of ListBean entries that each carry only an id, a name and a logo. Both nested classes are plain
 * holders. Their public fields and get/set pairs read and write the same storage, with no
 * validation, copying or defaults. Field names keep their underscore spelling, and the accessors
 * mirror them, as in getGame_id. Nothing is computed, so every value is exactly what the filling
 * code stored.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import java.util.List;

public class BnV2GameAppNew {

    /**
     * Public, like every field in this file, so callers can bypass the accessors entirely; the
     * field is null until something sets it.
     */
    public AppBean app;
    /**
     * getList returns this same reference rather than a copy, so adding to or clearing the
     * returned list changes this object.
     */
    public List<ListBean> list;

    public AppBean getApp() {
        return app;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setApp(AppBean app) {
        this.app = app;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Slim entry that shares game_id, game_name and logo with AppBean but none of AppBean's other
     * fields; all three are null until set.
     */
    public static class ListBean {
        public String game_id;
        public String game_name;
        public String logo;

        public String getGame_id() {
            return game_id;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getLogo() {
            return logo;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }
    }

    /**
     * Wider record made of mostly String fields, four primitive fields and two String lists; the
     * accessors below only read or assign these fields.
     */
    public static class AppBean {

        public String game_id;
        public String game_name;
        public String category_id;
        public String game_seller;
        public String seller_time;
        public String version_code;
        public String version_name;
        public String version_uptime;
        public String uptime;
        public String logo;
        public String channel_id;
        /**
         * assist_count, task_rate and the version and time fields are all typed String, so any
         * numeric or date use has to parse them and handle null or malformed text.
         */
        public String assist_count;
        public String task_rate;
        public String screen_type;
        public String desc;
        public String up_content;
        /**
         * The int and boolean fields default to 0 and false when never set, which cannot be told
         * apart from an explicit 0 or false.
         */
        public int type;
        public int gtype;
        public boolean is_svip;
        public int cstatus;
        public String game_keyword;
        /**
         * Both lists stay null until set, and their getters return the stored list itself, so a
         * caller must null-check before iterating.
         */
        public List<String> screens_url;
        public List<String> task;

        public String getGame_id() {
            return game_id;
        }

        public int getType() {
            return type;
        }

        public String getGame_name() {
            return game_name;
        }

        public int getGtype() {
            return gtype;
        }

        public String getGame_keyword() {
            return game_keyword;
        }

        public String getCategory_id() {
            return category_id;
        }

        public String getGame_seller() {
            return game_seller;
        }

        public String getSeller_time() {
            return seller_time;
        }

        public String getVersion_code() {
            return version_code;
        }

        public String getVersion_name() {
            return version_name;
        }

        public String getVersion_uptime() {
            return version_uptime;
        }

        public String getUptime() {
            return uptime;
        }

        public String getLogo() {
            return logo;
        }

        /**
         * The getter keeps the field's own name, is_svip(), while its setter is setIs_svip.
         */
        public boolean is_svip() {
            return is_svip;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public int getCstatus() {
            return cstatus;
        }

        public String getAssist_count() {
            return assist_count;
        }

        public String getTask_rate() {
            return task_rate;
        }

        public String getScreen_type() {
            return screen_type;
        }

        public String getDesc() {
            return desc;
        }

        public String getUp_content() {
            return up_content;
        }

        public List<String> getScreens_url() {
            return screens_url;
        }

        public List<String> getTask() {
            return task;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public void setGtype(int gtype) {
            this.gtype = gtype;
        }

        public void setGame_keyword(String game_keyword) {
            this.game_keyword = game_keyword;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public void setGame_seller(String game_seller) {
            this.game_seller = game_seller;
        }

        public void setSeller_time(String seller_time) {
            this.seller_time = seller_time;
        }

        public void setVersion_code(String version_code) {
            this.version_code = version_code;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }

        public void setVersion_uptime(String version_uptime) {
            this.version_uptime = version_uptime;
        }

        public void setUptime(String uptime) {
            this.uptime = uptime;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setIs_svip(boolean is_svip) {
            this.is_svip = is_svip;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public void setCstatus(int cstatus) {
            this.cstatus = cstatus;
        }

        public void setAssist_count(String assist_count) {
            this.assist_count = assist_count;
        }

        public void setTask_rate(String task_rate) {
            this.task_rate = task_rate;
        }

        public void setScreen_type(String screen_type) {
            this.screen_type = screen_type;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setUp_content(String up_content) {
            this.up_content = up_content;
        }

        public void setScreens_url(List<String> screens_url) {
            this.screens_url = screens_url;
        }

        public void setTask(List<String> task) {
            this.task = task;
        }
    }
}
