/*
 * Holds one task record as flat fields. These cover ids and links such as task_id, game_id and
 * parent_id, text such as title, sub_title and desc, and values such as task_varible and
 * task_value. Every field is a String except ischild, and each get/set pair only reads or writes
 * its public field.
 */
package com.solterix.spring.beta.biz.mdata.bean;

public class BnV2TaskInfo {

    public String id;
    public String task_id;
    public String task_varible;
    public String task_value;
    public String title;
    public String sub_title;
    public String desc;
    /**
     * create_time and update_time are plain Strings; nothing here parses them or checks their
     * format.
     */
    public String create_time;
    public String update_time;
    /**
     * disable is a String rather than a boolean, so its meaning rests entirely on the text that
     * was stored.
     */
    public String disable;
    public String game_id;
    /**
     * The only int field; it reads 0 when never set.
     */
    public int ischild;
    public String parent_id;
    /**
     * sort is a String, so any text comparison of it is lexical: "10" sorts before "9".
     */
    public String sort;

    public String getId() {
        return id;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getTask_varible() {
        return task_varible;
    }

    public String getTask_value() {
        return task_value;
    }

    public String getTitle() {
        return title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getDisable() {
        return disable;
    }

    public String getGame_id() {
        return game_id;
    }

    public int getIschild() {
        return ischild;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getSort() {
        return sort;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setTask_varible(String task_varible) {
        this.task_varible = task_varible;
    }

    public void setTask_value(String task_value) {
        this.task_value = task_value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setDisable(String disable) {
        this.disable = disable;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setIschild(int ischild) {
        this.ischild = ischild;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
