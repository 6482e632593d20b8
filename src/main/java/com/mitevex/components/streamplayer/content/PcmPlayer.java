package com.mitevex.components.streamplayer.content;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

/**
 * Plays interleaved PCM through a streaming AudioTrack on the music stream.
 */
public class PcmPlayer {
    private AudioTrack track;
    private int sampleRate;
    private int channelCount;
    private int encoding;

    public PcmPlayer(int sampleRateInHz, int channelCount, int encoding) {
        this.sampleRate = sampleRateInHz;
        this.channelCount = channelCount;
        this.encoding = encoding;
    }

    /**
     * Calling start() again stops the previous track first.
     */
    public void start() {
        if (null != track)
            stop();
        int channelCfg = channelCount == 1
                ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate,
                channelCfg, AudioFormat.ENCODING_PCM_16BIT);

        // Buffer is the platform minimum but never below 2048 bytes.
        track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                channelCfg, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBufferSize, 2048), AudioTrack.MODE_STREAM);

        track.play();//开始播放
    }

    public void stop() {
        if (null != track) {
            track.stop();
            track.release();
            track = null;
        }
    }

    /**
     * Call only after start(). Null or empty arrays are ignored, and write errors are logged
     * instead of thrown.
     */
    public void write(byte[] dataBytes, int offset, int size) {
        if (null == dataBytes || dataBytes.length == 0) {
            return;
        }
        try {
            track.write(dataBytes, offset, size);
        } catch (Exception e) {
            Log.e("MyAudioTrack", "AudioTrack Exception : " + e.toString());
        }
    }
}
