/*
 * Holds one layer entry: a type code, a start and end time, a count, text content, a web link, an
 * image reference and a title. Every field is public and also has a plain getter and setter, with
 * no checks or conversion.
 */
package com.solterix.spring.beta.biz.mdata.bean;

public class BnSendboxLayer {
    public int layer_type;
    /**
     * The time is kept as a raw string. Nothing here parses it or checks that `end_time` comes
     * after `start_time`.
     */
    public String end_time;
    public int num;
    public String start_time;
    public String content;
    public String web_url;
    public String layer_img;
    public String title;

    public int getLayer_type() {
        return layer_type;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getNum() {
        return num;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getContent() {
        return content;
    }

    public String getWeb_url() {
        return web_url;
    }

    public String getLayer_img() {
        return layer_img;
    }

    public String getTitle() {
        return title;
    }

    public void setLayer_type(int layer_type) {
        this.layer_type = layer_type;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public void setLayer_img(String layer_img) {
        this.layer_img = layer_img;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
