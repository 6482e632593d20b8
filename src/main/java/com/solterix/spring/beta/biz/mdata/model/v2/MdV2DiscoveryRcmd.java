/*
 * Holds the string fields of one item_v2_discovery_rcmd item, including title, image, creation
 * time and jump id, type and url. Plain getters and setters expose them, and there is no logic.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;

public class MdV2DiscoveryRcmd implements LayoutTyped {

    public String id;
    /**
     * jump_url, jump_type and jump_id are stored exactly as given; nothing here checks or combines
     * them.
     */
    public String jump_url;
    public String jump_type;
    public String title;
    public String img;
    public String create_time;
    public String jump_id;

    public String getCreate_time() {
        return create_time;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getJump_id() {
        return jump_id;
    }

    public String getJump_type() {
        return jump_type;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getTitle() {
        return title;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setJump_id(String jump_id) {
        this.jump_id = jump_id;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_discovery_rcmd;
    }
}
