/*
 * Video and audio parameter module of type 0x010a: seven int fields, each encoded by writeIntField
 * as a key byte plus a 4-byte value.
 */
package com.solterix.plugin.module;

/**
 * 视频与音频参数配置
 */
public class StreamConfig extends BaseModule {
   public int width;
    public int height;
    //比特率
    public int bitRate;
    //帧率
    public int frameRate;

    //音频数据格式，默认1
    public int format;
    //音频频率，默认44100
    public int sampleRate;
    //音频通道，默认立体声
    public int channels;

    public StreamConfig(int width, int height, int bitRate, int frameRate) {
        this.type = 0x010a;
        // Starts at 2 for the type, then adds 5 per int field: 2 + 7 × 5 = 37, so the buffer is 41
        // bytes.
        this.length = 2;
        this.width = width;
        this.length += 5;
        this.height = height;
        this.length += 5;
        this.bitRate = bitRate;
        this.length += 5;
        this.frameRate = frameRate;
        this.length += 5;

        this.format = 1;
        this.length += 5;
        this.sampleRate = 44100;
        this.length += 5;
        this.channels = 2;
        this.length += 5;
    }

    /**
     * The no-arg form leaves length and type at zero.
     */
    public StreamConfig() {
    }

    @Override
    public void writeHeader() {
        super.writeHeader();
        // The write order differs from the field order; the key byte identifies each value.
        writeIntField(((byte) 0x19), buffer, bitRate);
        writeIntField(((byte) 0x1A), buffer, frameRate);
        writeIntField(((byte) 0x12), buffer, height);
        writeIntField(((byte) 0x13), buffer, width);

        writeIntField(((byte) 0x50), buffer, format);
        writeIntField(((byte) 0x51), buffer, sampleRate);
        writeIntField(((byte) 0x52), buffer, channels);
    }
}
