package com.mitevex.components.streamplayer.content;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import com.solterix.core.content.callback.ErrorCallback;
import com.solterix.core.network.socketn.SockState;
import com.solterix.core.network.socketn.StateListener;
import com.mitevex.components.streamplayer.audio.AudioParams;
import com.mitevex.components.streamplayer.connection.AudioStreamConnection;
import com.mitevex.components.streamplayer.connection.BitmapConnection;
import com.mitevex.components.streamplayer.connection.StreamInputConnection;
import com.mitevex.components.streamplayer.connection.VideoStreamConnection;
import com.mitevex.plugin.ByteReader;
import com.mitevex.plugin.module.ProgressInfo;
import com.mitevex.plugin.module.StreamConfig;

/**
 * One stream session: video connection into the decoder, a control channel, and an optional audio
 * connection played through AAC decoding. Socket states and packets reach the listener as event
 * codes.
 */
public class StreamPlayer implements StreamDecoder.DecodeListener {

    private StreamDecoder renderer = new StreamDecoder();
    private VideoStreamConnection streamReader;
    private StreamInputConnection controlChannel;
    private StreamListener listener;

    private final boolean largeHeap;

    private boolean paused;
    private final String url, token;

    private AudioStreamConnection audioPlayer;
    private AacDecoder audioDecoder;
    /**
     * Status reporter, started by sendRefresh() and stopped by sendSync().
     */
    private ErrorCallback infoTimer = new ErrorCallback("CSTREAM-INFO", .1f, this::reportStatus);

    /**
     * Prints both status strings and sends them as event 66.
     */
    private void reportStatus() {
        if (renderer != null) {
            Bundle statusInfo = new Bundle();
            String decodeStatus = renderer.getDecodeStats();
            String connStatus = renderer.getStatusInfo();
            System.out.println(connStatus);
            System.out.println(decodeStatus);
            statusInfo.putString("decode-status", decodeStatus);
            statusInfo.putString("conn-status", connStatus);
            dispatchEvent(66, statusInfo);
        }
    }

    private BitmapConnection renderSink;


    /**
     * Builds the connections but opens none; sendRefresh() connects them. Audio exists only for a
     * known, non-NONE config number.
     */
    public StreamPlayer(String url, String token, String mainframe, StreamConfig config, int audioConfigNumber) {
        this.url = url;
        this.token = token;
        streamReader = new VideoStreamConnection(url, token, mainframe, config);
        streamReader.sendText("Thread-Yp-Player-Stream");
        streamReader.setStateListener(createStateListener());
        streamReader.setDataListener((data, len) -> parseBody(data, len));
        renderer.setListener(this);

        controlChannel = new StreamInputConnection(url, token);
        controlChannel.setEventListener((e, data) -> onAudioEvent(e, data));

        // Frames go through submitFrame only when the heap limit is at least 256 MiB (268435456
        // bytes); smaller heaps use processFrame.
        largeHeap = Runtime.getRuntime().maxMemory() >= 256 * 1024 * 1024;

        EStreamAudioConfig config1 = EStreamAudioConfig.getAudioConfigWithNumber(audioConfigNumber);
        if (config1 != null && config1 != EStreamAudioConfig.NONE) {
            audioPlayer = new AudioStreamConnection(url, token, mainframe,
                    new AudioParams(1, config1.getRate(), config1.getChannel()));
            audioPlayer.setStateListener(StreamPlayer::logState);
            audioPlayer.setDataListener((data, l) -> onAudioData(config1, data, l));
        }
    }

    private boolean onAudioEvent(int e, Bundle data) {
        dispatchEvent(e, data);
        return true;
    }

    /**
     * The decoder is created on the first audio packet, whatever its message id.
     */
    private void onAudioData(EStreamAudioConfig config1, byte[] data, int l) {
        if (audioDecoder == null) {
            audioDecoder = new AacDecoder(config1);
            audioDecoder.startDecoding();
        }

        // audio packet, 12-byte header before the AAC payload
        if (ByteReader.readShort(data, 0) == 0x0304) {
            // Requires l >= 12; the payload is the l - 12 bytes after the header.
            audioDecoder.decode(data, 12, l - 12);
        }
    }

    private StateListener createStateListener() {
        return sockState -> onSockState(sockState);
    }

    private static void logState(SockState state) {
    }

    private void onTerminated() {

    }

    /**
     * Event codes: -1 error, -2 either timeout, 1 connected, 2 reconnecting, 3 disconnected, 100
     * terminated.
     */
    private void onSockState(SockState sockState) {
        switch (sockState) {
            case ERROR:
                postStatus(-1);
                break;
            case TIMEOUT_CONN:
            case TIMEOUT_READ:
                postStatus(-2);
                break;
            case RECONNECTING:
                postStatus(2);
                break;
            case DISCONNECTED:
                postStatus(3);
                break;
            case CONNECTTED:
                postStatus(1);
                break;
            case TERMINATED:
                this.onTerminated();
                postStatus(100);
                break;
            default:
                break;
        }
    }

    /**
     * Connects video and audio and starts the status timer while holding the instance lock, the
     * same lock parseBody holds.
     */
    public void sendRefresh() {
        synchronized (this) {
            if (streamReader != null) {
                streamReader.connect();
            }
            if (infoTimer != null) {
                infoTimer.start();
            }
            // While paused, the control channel is also asked to reconfigure.
            if (paused) {
                controlChannel.onReconfigureRequired();
            }
            if (audioPlayer != null) {
                audioPlayer.connect();
            }
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setSurface(Surface surface, int codecId) {
        if (renderer != null) {
            renderer.setSurface(surface, codecId);
        }
    }

    @Override
    public void onFpsReport(int fps) {
        Bundle b = new Bundle();
        b.putInt("FPS", fps);
        dispatchEvent(55, b);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        Bundle b = new Bundle();
        b.putInt("width", width);
        b.putInt("height", height);
        dispatchEvent(9, b);
    }

    /**
     * The decoder's request is answered by asking the video connection for a key frame.
     */
    @Override
    public void onReconfigureRequired() {
        streamReader.requestKeyFrame();
    }

    @Override
    public void onNeedKeyFrame() {
        postStatus(5);
    }

    private void postStatus(int status) {
        dispatchEvent(status, null);
    }

    /**
     * Events are dropped while no listener is set.
     */
    private void dispatchEvent(int status, Bundle b) {
        if (this.listener != null) {
            this.listener.onStreamEvent(status, b);
        }
    }

    /**
     * The first two bytes are the message id: 0x0301 video frame, 0x020C sends status 4, 0x020D
     * sends load progress as event 7.
     */
    private void parseBody(byte[] data, int length) {
        synchronized (StreamPlayer.this) {
            final short msgId = ByteReader.readShort(data, 0);
            switch (msgId) {
                case 0x0301:
                    if (renderer != null) {
                        // The size field follows the two-byte message id.
                        int dataLen = StreamDecoder.H264Parser.readSizeField(data, 2);
                        if (largeHeap) {
                            renderer.submitFrame(data, dataLen, length);
                        } else {
                            renderer.processFrame(data, dataLen, length);
                        }
                    }
                    break;
                case 0x020C:
                    postStatus(4);
                    break;
                case 0x020D: {
                    //本次需要加载进度
                    ProgressInfo info = ProgressInfo.parse(data, 2, length - 2);
                    Bundle b = new Bundle();
                    b.putInt("step", info.step);
                    b.putInt("process", info.process);
                    dispatchEvent(7, b);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Releases everything and nulls each field: connections first, then the audio decoder, control
     * channel, render sink and decoder. Null-checked methods become no-ops afterwards. The timer
     * is kept, so a second call still reaches stop().
     */
    public void sendSync() {
        Log.d("ccccnimaoom", "object[" + getClass().getSimpleName() + "](" + hashCode() + "): stop");
        if (streamReader != null) {
            streamReader.disconnect();
            streamReader = null;
        }
        if (audioPlayer != null) {
            audioPlayer.disconnect();
            audioPlayer = null;
        }
        if (audioDecoder != null) {
            audioDecoder.release();
            audioDecoder = null;
        }
        if (controlChannel != null) {
            controlChannel.onNeedKeyFrame();
            controlChannel = null;
        }
        if (renderSink != null) {
            renderSink.release();
            renderSink = null;
        }
        if (renderer != null) {
            renderer.stopDecoding();
            renderer = null;
        }
        infoTimer.stop();
    }

    public boolean isStopped() {
        return renderer == null || streamReader == null || streamReader.isConnected();
    }

    public void setEventListener(StreamListener eventListener) {
        this.listener = eventListener;
    }

    public void sendTouch(MotionEvent motionEvent, float scaleRatio, float addRatio) {
        Log.d("ScriptEditor|7702", "CStreamPlayer#sendTouchEvent||enter");
        if (motionEvent != null && streamReader != null) {
            streamReader.sendTouchEvent(motionEvent, scaleRatio, addRatio);
            Log.d("ScriptEditor|7702", "CStreamPlayer#sendTouchEvent||exit");
        } else {
            Log.d("ScriptEditor|7702", "CStreamPlayer#sendTouchEvent||enter-interrupt");
        }
    }

    public void resumeControl() {
        controlChannel.sendRefresh();
    }

    public void sendInput(byte[] inputData) {
        if (controlChannel != null) {
            // Null or empty input is never sent.
            if (inputData != null && inputData.length > 0) {
                controlChannel.sendInput(inputData);
            }
        }
    }

    public void sendClipboard(String msg) {
        if (controlChannel != null) {
            controlChannel.sendClipboard(msg);
        }
    }

    public void stopControl() {
        if (controlChannel != null) {
            controlChannel.sendSync();
        }
    }

    public void sendResolution(int width, int height) {
        if (controlChannel != null) {
            controlChannel.onSizeChanged(width, height);
        }
    }

    public void setResolution(int width, int height) {
        if (streamReader != null) {
            streamReader.sendPixelSize(width, height);
        }
    }
}
