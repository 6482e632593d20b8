/*
 * Serializable pair of channel_id and channel_name with accessors; toString prints both and quotes
 * the name, e.g. ChannelBean{channel_id=3, channel_name='x'}.
 */
package com.solterix.spring.bean;

import java.io.Serializable;

public class ChannelBean implements Serializable {//渠道返回的实体类
    public int channel_id;
    public String channel_name;

    /**
     * The only constructor takes no arguments, so a new instance has id 0 and a null name until
     * the setters run.
     */
    public ChannelBean() {

    }

    public int getChannel_id() {
        return channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    @Override
    public String toString() {
        return "ChannelBean{" +
                "channel_id=" + channel_id +
                ", channel_name='" + channel_name + '\'' +
                '}';
    }
}
