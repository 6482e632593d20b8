/*
 * Holds the settings for one stream. mode and type are fixed when the object is built, defaulting
 * to ASYNC and MEDIACODEC when null, and the other fields stay public and mutable. GSConfigBuilder
 * fills those fields on a single instance. build hands back that same instance, so setter calls
 * made after build still change the returned config.
 */
package com.mitevex.components.streamplayer.gsplayer;

import android.text.TextUtils;

import com.solterix.plugin.module.StreamConfig;

public class GSConfig {

    public final VideoCodecMode mode;
    public final VideoCodecType type;
    public String url;
    public String name;
    public String key;
    public StreamConfig listener;
    public int timeout;
    public boolean enabled;

    public String getName() {
        return name;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public VideoCodecType getType() {
        return type;
    }

    public StreamConfig getListener() {
        return listener;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Treats every mode other than ASYNC as synchronous, which with the enum as it stands means
     * SYNC.
     */
    public boolean isAsync() {
        return (mode == VideoCodecMode.ASYNC);
    }

    /**
     * TextUtils.isEmpty is true for null or "", so url, name and key must each hold at least one
     * character.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(this.url) && !TextUtils.isEmpty(this.name) && !TextUtils.isEmpty(this.key);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getKey() {
        return key;
    }

    public VideoCodecMode getMode() {
        return mode;
    }

    public GSConfig(VideoCodecMode mode, VideoCodecType type) {
        // Null arguments fall back to defaults instead of leaving the final fields null.
        this.mode = mode == null ? VideoCodecMode.ASYNC : mode;
        this.type = type == null ? VideoCodecType.MEDIACODEC : type;
    }

    public enum VideoCodecType {
        FFMPEG,
        MEDIACODEC,
        ;
    }

    public enum VideoCodecMode {
        ASYNC,
        SYNC,
        ;
    }


    public static class GSConfigBuilder {

        public GSConfig config;

        public static GSConfigBuilder create(VideoCodecType type, VideoCodecMode mode) {
            return new GSConfigBuilder(type, mode);
        }

        /**
         * The constructor argument order is (mode, type), the reverse of this signature, so keep
         * the swap if either signature changes.
         */
        public GSConfigBuilder(VideoCodecType type, VideoCodecMode mode) {
            config = new GSConfig(mode, type);
        }


        public GSConfigBuilder setKey(String key) {
            config.key = key;
            return this;
        }

        public GSConfigBuilder setListener(StreamConfig listener) {
            config.listener = listener;
            return this;
        }

        public GSConfigBuilder setTimeout(int time) {
            config.timeout = time;
            return this;
        }

        public GSConfigBuilder setName(String name) {
            config.name = name;
            return this;
        }

        public GSConfigBuilder setEnabled(boolean enabled) {
            this.config.enabled = enabled;
            return this;
        }

        public GSConfigBuilder setUrl(String url) {
            config.url = url;
            return this;
        }

        /**
         * Copies every field except mode and type, which stay as given to this builder. A null
         * source leaves the builder untouched.
         */
        public GSConfigBuilder copyFrom(GSConfig config) {
            if (config != null) {
                setUrl(config.getUrl());
                setName(config.getName());
                setKey(config.getKey());
                setListener(config.getListener());
                setTimeout(config.getTimeout());
                setEnabled(config.isEnabled());
            }
            return this;
        }


        /**
         * No validation or copy happens here; call isValid on the result if needed.
         */
        public GSConfig build() {
            return config;
        }
    }

}
