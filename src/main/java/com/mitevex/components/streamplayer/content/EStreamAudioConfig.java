/*
 * Maps each supported audio setup to a numeric id, two opaque config bytes, a sample rate in Hz
 * and a channel count. getAudioConfigWithNumber turns an id back into its entry, falling back to
 * NONE when nothing matches.
 */
package com.mitevex.components.streamplayer.content;

/**
 * 音乐编码类型
 */
public enum EStreamAudioConfig {
    /**
     * NONE is all zeros and doubles as the result for any unknown id.
     */
    NONE(0, (byte) 0x0000, (byte) 0x0000, 0, 0),
    LC480_2(1, (byte) 0x11, (byte) 0x90, 48000, 2),
    LC480_1(2, (byte) 0x11, (byte) 0x88, 48000, 1),
    LC441_2(3, (byte) 0x12, (byte) 0x10, 44100, 2),
    LC320_2(4, (byte) 0x12, (byte) 0x90, 32000, 2),
    LC320_1(5, (byte) 0x12, (byte) 0x88, 32000, 1);

    public final int number;
    public final byte b0;
    public final byte b1;
    public final int rate;
    public final int channel;

    EStreamAudioConfig(int number, byte b0, byte b1, int rate, int channel) {
        this.number = number;
        this.b0 = b0;
        this.b1 = b1;
        this.rate = rate;
        this.channel = channel;
    }

    public byte getB0() {
        return b0;
    }

    public byte getB1() {
        return b1;
    }

    public int getChannel() {
        return channel;
    }

    public int getNumber() {
        return number;
    }

    public int getRate() {
        return rate;
    }

    public static EStreamAudioConfig getAudioConfigWithNumber(int num) {
        EStreamAudioConfig result = NONE;
        // Linear scan in declaration order, stopping at the first match. For example, 3 gives
        // LC441_2 (44100 Hz, 2 channels), while 9 or -1 finds nothing and returns NONE.
        for (EStreamAudioConfig config : EStreamAudioConfig.values()) {
            if (config.getNumber() == num) {
                result = config;
                break;
            }
        }
        return result;
    }
}
