package com.mitevex.components.streamplayer.content;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes AAC frames with MediaCodec and writes the PCM straight to a PcmPlayer. Every entry point
 * does nothing while the config is null or NONE.
 */
public class AacDecoder {

    private EStreamAudioConfig config;

    private PcmPlayer pcmPlayer;
    private MediaCodec codec;

    private int idleCount = 0;

    public AacDecoder(EStreamAudioConfig config) {
        this.config = config;
    }

    /**
     * Same as start() but discards its result.
     */
    public void startDecoding() {
        start();
    }

    public boolean start() {
        if (isUnset()) {
            return false;
        }
        // The player is started before the codec, so it is already running if codec setup then
        // returns false; release() stops it.
        pcmPlayer = new PcmPlayer(config.getRate(), config.getChannel(), 2);
        pcmPlayer.start();
        try {
            codec = MediaCodec.createDecoderByType("audio/mp4a-latm");//构建解码器
            MediaFormat mediaFormat;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上
                mediaFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", config.getRate(), config.getChannel());
            } else {
                mediaFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", config.getRate(), config.getChannel());
            }
            mediaFormat.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");//解码器类型
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, config.getChannel());//音频通道数量
            if (config.getChannel() == 1) {
                mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
            } else {
                mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_STEREO);
            }
            mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, config.getRate());
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
            mediaFormat.setInteger(MediaFormat.KEY_IS_ADTS, 1);//可以设置位AAC还是IS-ADTS
            mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            // The entry's two bytes become csd-0, the AudioSpecificConfig, in b0, b1 order.
            byte[] bytes = new byte[]{config.getB0(), config.getB1()};
            ByteBuffer bb = ByteBuffer.wrap(bytes);
            mediaFormat.setByteBuffer("csd-0", bb);// AudioSpecificConfig
            codec.configure(mediaFormat, null, null, 0);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (codec == null) {
            return false;
        }
        codec.start();
        return true;
    }

    private boolean isUnset() {
        return config == null || config == EStreamAudioConfig.NONE;
    }

    /**
     * Call only after start() returned true. Each call submits at most one input frame and then
     * drains every output buffer that is ready now.
     */
    public void decode(byte[] sampleData, int offset, int size) {
        if (isUnset())
            return;
        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();
        try {
            // Timeout 0 means this never blocks: if no input buffer is free, this frame is
            // dropped.
            int inputIndex = codec.dequeueInputBuffer(0);//从输入缓冲区拿到输入索引
            if (inputIndex >= 0) {
                ByteBuffer buffer = inputBuffers[inputIndex];
                buffer.clear();
                buffer.put(sampleData, offset, size);
                // Payload sits at buffer offset 0 after clear(), with presentation time 0 and no
                // flags.
                codec.queueInputBuffer(inputIndex, 0, size, 0, 0); //通知MediaDecode解码刚刚传入的数据
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outputIndex = codec.dequeueOutputBuffer(info, 0);
            // Counts calls that got no output right away; it is only read for the log line in
            // release().
            if (outputIndex < 0) {
                idleCount++;
            }
            while (outputIndex >= 0) {
                if (info.size != 0) {
                    ByteBuffer outputBuffer = outputBuffers[outputIndex];//拿到用于存放PCM数据的Buffer
                    outputBuffer.position(info.offset);
                    outputBuffer.limit(info.offset + info.size);
                    // Copies the PCM out so the codec buffer can be released at once.
                    byte[] outData = new byte[info.size];
                    outputBuffer.get(outData);//将Buffer内的数据取出到字节数组中
                    outputBuffer.clear();
                    //播放音频
                    pcmPlayer.write(outData, 0, info.size);
                }
                codec.releaseOutputBuffer(outputIndex, false);//此操作一定要做，不然MediaCodec用完所有的Buffer后 将不能向外输出数据
                outputIndex = codec.dequeueOutputBuffer(info, 0);//再次获取数据，如果没有数据输出则outputIndex=-1 循环结束
                // Both status codes are negative, so the loop ends here; the refreshed array is
                // used from the next call.
                if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {

                    outputBuffers = codec.getOutputBuffers();
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

                    codec.getOutputFormat();

                }
            }
        } catch (Exception e) {
            // Any codec error only loses this call's frame; the decoder stays in use for later
            // calls.
            Log.e("AACDecoderUtil", e.toString());
            e.printStackTrace();
        }
    }

    public int getIdleCount() {
        return idleCount;
    }

    /**
     * 解码结束并释放相关资源
     */
    public void release() {
        // The player is stopped before the codec; an exception in any step skips the steps after
        // it.
        try {
            Log.e("AACDecoderUtil", "decode audio stop fail count " + getIdleCount());
            if (pcmPlayer != null) {
                pcmPlayer.stop();
                pcmPlayer = null;
            }
            if (codec != null) {//所有停止操作都要做
                codec.stop();
                codec.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
