/*
 * Holds connection settings for a socket client, built through ConfigBuilder; defaults are a 10000
 * ms timeout, connection reuse on, no retry delay and up to 3 retries.
 */
package com.solterix.core.network.socketn;

public class SocketConfig {
    private String tag;
    private int port;
    private boolean keepAlive;
    private long timeoutMs = 10000;
    private boolean reuseConnection = true;
    private int retryDelay = 0;
    private int maxRetries = 3;

    private boolean verbose;

    public int getMaxRetries() {
        return maxRetries;
    }

    public static ConfigBuilder newBuilder() {
        return new ConfigBuilder();
    }


    public boolean isReuseConnection() {
        return reuseConnection;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    public String getTag() {
        return tag;
    }

    public int getPort() {
        return port;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }
    public static class ConfigBuilder {
        /**
         * The builder fills one SocketConfig in place and build returns that same object, so
         * setters called after build still change the built config and every build call returns
         * the same instance.
         */
        private SocketConfig config = new SocketConfig();

        public ConfigBuilder setTag(String tag) {
            config.tag = tag;
            return this;
        }

        public ConfigBuilder setPort(int port) {
            config.port = port;
            return this;
        }

        public ConfigBuilder setKeepAlive(boolean keepAlive) {
            config.keepAlive = keepAlive;
            return this;
        }

        public ConfigBuilder setReuseConnection(boolean reuseConnection) {
            config.reuseConnection = reuseConnection;
            return this;
        }

        public ConfigBuilder setRetryDelay(int retryDelay) {
            config.retryDelay = retryDelay;
            return this;
        }

        public ConfigBuilder setVerbose(boolean verbose) {
            config.verbose = verbose;
            return this;
        }

        /**
         * Only the defaults ever apply to timeoutMs and maxRetries, as the builder sets neither.
         */
        public SocketConfig build() {
            return config;
        }
    }
}
