package com.solterix.spring.bean;

/**
 * One desktop shortcut saved by ShortcutHelper.saveShortcut. Two entries are the same shortcut
 * when their device names match, since the name is the shortcut's id.
 */
public class ShortcutBean {
    private String device_name;
    private String img;
    private String device_id;

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ShortcutBean)) return false;
        String other = ((ShortcutBean) o).device_name;
        return device_name == null ? other == null : device_name.equals(other);
    }

    @Override
    public int hashCode() {
        return device_name == null ? 0 : device_name.hashCode();
    }

    @Override
    public String toString() {
        return "ShortcutBean{" +
                "device_name='" + device_name + '\'' +
                ", img='" + img + '\'' +
                ", device_id='" + device_id + '\'' +
                '}';
    }
}
