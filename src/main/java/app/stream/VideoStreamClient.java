package app.stream;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;

import app.common.FrameTimer;
import app.stream.net.ConnectionFactory;
import com.solterix.plugin.module.BaseModule;
import com.solterix.plugin.module.CommandModule;
import com.solterix.plugin.module.LoginModule;
import com.solterix.plugin.module.ResponseModule;
import com.solterix.plugin.module.StreamConfig;
import media.codec.AacDecoder;
import app.packet.AudioConfigPacket;
import app.stream2.StreamAudioConnection;
import app.stream.ByteUtils;

import com.mitevex.components.streamplayer.content.EStreamAudioConfig;

import java.nio.ByteBuffer;

/**
 * Client for the video channel. It also owns an optional audio connection and the touch and
 * display-size uplink.
 */
public class VideoStreamClient implements NetStreamClient.Listener {
    public SurfaceView surfaceView;
    public NetStreamClient connection;
    public long lastTouchTime = 0; // Initialize to 0
    public StreamConfig deviceInfo;

    public String sessionId;
    public int streamId;
    public ByteBuffer heartbeatBuffer = null;
    public FrameTimer heartbeatTimer = null;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public StreamEvents events;
    public volatile boolean ready;

    public ByteBuffer frameBuffer = ByteBuffer.allocate(512 * 1024);

    public StreamAudioConnection audioConnection;
    public int videoHeight;
    public int videoWidth;
    public boolean landscape;
    public VideoDecoder frameDecoder;
    public final int audioConfigId;
    public long lastFrameTime = 0;

    public VideoStreamClient(SurfaceView surfaceView, int videoWidth, int videoHeight, int audio, Runnable onError) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!stopped) {
                    if (System.currentTimeMillis() - lastFrameTime > 500 && frameBuffer.hasArray()) {
                        frameDecoder.injectData(frameBuffer.array(), 0, frameBuffer.position(), -1);
                    }
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        this.videoHeight = videoHeight;
        this.videoWidth = videoWidth;
        // landscape is recomputed whenever the size changes, and getTargetHeight and
        // getTargetWidth depend on it.
        landscape = videoWidth > videoHeight;
        this.surfaceView = surfaceView;
        frameDecoder = new VideoDecoder();
        this.audioConfigId = audio;
    }

    public void setEvents(StreamEvents events) {
        this.events = events;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoHeight = videoHeight;
        this.videoWidth = videoWidth;
        landscape = videoWidth > videoHeight;
        sendDisplaySize();
    }

    public void startStream(String streamAddress, int streamPort, StreamConfig deviceInfo, String sessionId, int timeoutSeconds) {
        // The socket always uses port 12400. streamPort is kept as streamId for the config prefix
        // and the audio connection.
        connection = ConnectionFactory.getInstance().create("streamPlayer: ", streamAddress, 12400);
        System.out.println("B#B-1 : STREAM");
        connection.start2(this, timeoutSeconds, true, null);
        connection.setSocketTimeout(2000);
        this.sessionId = sessionId;
        this.streamId = streamPort;
        this.deviceInfo = deviceInfo;
        // The heartbeat timer starts right away. sendHeartbeat sends nothing until the connection
        // reports connected.
        startTimer();
        startReceiver(streamAddress, streamPort, sessionId);
    }

    public final void startReceiver(String streamAddress, int streamPort, String sessionId) {
        if (audioConnection != null) {
            audioConnection.close();
        }
        EStreamAudioConfig audioConfig = EStreamAudioConfig.getAudioConfigWithNumber(audioConfigId);
        // Audio is set up only for a known config other than NONE. The connection is opened
        // once it is created.
        if (audioConfig != null && audioConfig != EStreamAudioConfig.NONE) {
            AudioConfigPacket audioConfigPacket = new AudioConfigPacket(1, audioConfig.getRate(), audioConfig.getChannel());
            audioConnection = new StreamAudioConnection(streamAddress, IpUtils.buildIpFromOffset(streamPort), sessionId, audioConfigPacket);
            audioConnection.setDataCallback((data, length) -> {
                if (audioDecoder == null) {
                    // The AAC decoder is created lazily on the first audio callback and restarted
                    // once.
                    audioDecoder = new AacDecoder(audioConfig);
                    audioDecoder.restart();
                }
                int type = ByteUtils.readShort(data, 0);
                // Only type 772 carries audio. The first 12 bytes of each packet are skipped
                // before decoding.
                if (type == 772) {
                    audioDecoder.decodeFrame(data, 12, length - 12);
                }
            });
            audioConnection.open();
        }
    }

    public final void startTimer() {
        heartbeatTimer = new FrameTimer("stream:", 5.0F, this::sendHeartbeat);
        heartbeatTimer.start();
    }

    public void stop(Runnable runnable) {
        // The stopped flag is set by a post to the main thread, so frames that arrive before the
        // post runs can still reach decodeVideo.
        setStopped(true);
        lastFrameTime = 0;
        stopTimer();
        if (runnable != null) {
            runnable.run();
        }
        releaseResources();
    }

    public final void releaseResources() {
        if (audioConnection != null) {
            audioConnection.close();
            audioConnection = null;
        }

        if (audioDecoder != null) {
            audioDecoder.release();
            audioDecoder = null;
        }
    }

    public boolean isConnected() {
        return connection.isConnected();
    }

    public boolean isReady() {
        return ready;
    }

    public void onTouch(MotionEvent event) {
        sendTouch(event);
    }

    public final void sendHeartbeat() {
        try {
            if (heartbeatBuffer == null) {
                // The heartbeat is built once and reused for every beat: length 2 (the type only),
                // then type 5, 6 bytes in all.
                heartbeatBuffer = ByteBuffer.allocate(2 + 2 + 2);
                heartbeatBuffer.putInt(2);
                heartbeatBuffer.putShort((short) 5);
            }
            if (connection != null && connection.isConnected()) {
                connection.sendBuffer(heartbeatBuffer);
            }
        } catch (Exception e) {
            Log.e("YpHeartBeats", "FAILED...", e);
        }
    }

    public final void sendTouch(MotionEvent event) {
        // Only ACTION_MOVE is throttled. Other actions are always sent, so gestures keep their
        // down and up events.
        if (event.getAction() == MotionEvent.ACTION_MOVE && throttleTouch()) {
            return;
        }
        TouchEventPacket touchEventPacket = new TouchEventPacket();
        touchEventPacket.action = event.getAction();
        touchEventPacket.pointerCount = event.getPointerCount();
        touchEventPacket.coords = new MotionEvent.PointerCoords[touchEventPacket.pointerCount];
        touchEventPacket.pointerIds = new int[touchEventPacket.pointerCount];
        for (int i = 0; i < touchEventPacket.pointerCount; i++) {
            touchEventPacket.coords[i] = new MotionEvent.PointerCoords();
            // Positions are normalised by the video size, then scaled to the target frame. For
            // example, in landscape with videoWidth 1920, x = 960 becomes 0.5 × 1280 = 640. In
            // portrait the x axis scales to 720.
            touchEventPacket.coords[i].x = event.getX(i) / videoWidth * getTargetHeight();
            touchEventPacket.coords[i].y = event.getY(i) / videoHeight * getTargetWidth();
            touchEventPacket.pointerIds[i] = event.getPointerId(i);
        }
        byte[] serializedEvent = touchEventPacket.serialize();
        // The length prefix covers the serialized bytes, including their type short.
        ByteBuffer buffer = ByteBuffer.allocate(4 + serializedEvent.length);
        buffer.putInt(serializedEvent.length); // Size of the payload
        buffer.put(serializedEvent); // Serialized touch event data
        connection.sendBuffer(buffer);
    }


    public final void sendStreamConfig() {
        // This is the same port-derived prefix the remote client sends, built here from streamId.
        byte[] prepend = IpUtils.ipStringToBytes(IpUtils.buildIpFromOffset(streamId));
        connection.sendBytes(prepend);
        connection.setSendEnabled(true);
    }

    public final void sendPacket(StreamConfig config) {
    }

    public final void stopTimer() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer.release();
        }
        heartbeatTimer = null;
    }

    public final int getTargetHeight() {
        // The target frame is 1280 by 720, with 1280 on the longer axis.
        return landscape ? 1280 : 720;
    }

    public final int getTargetWidth() {
        return !landscape ? 1280 : 720;
    }

    public final void sendStartVideo() {
        BaseModule packet = new CommandModule((short) 267);
        packet.writeHeader();
        connection.sendBuffer(packet.buffer);
    }


    public final void sendSessionInfo() {
        LoginModule sessionInfoPacket = new LoginModule("", "", "", sessionId);
        sessionInfoPacket.writeHeader();
        connection.sendBuffer(sessionInfoPacket.buffer);
    }

    public volatile boolean stopped = false;

    @Override
    public void onData(byte[] data, int dataLength) {
        // readShort returns -1 when fewer than 2 bytes arrive, and -1 matches no case.
        int type = ByteUtils.readShort(data, 0);
        int payloadLength;
        switch (type) {
            case 769:

                if (!stopped) {
                    int frameType = readFrameType(data, 2);
                    // Frame type 7 rebuilds the decoder from this frame's payload. The old decoder
                    // is closed first. Video size and a start-video request follow, and the same
                    // frame is still decoded below.
                    if (frameType == 7) {
                        frameDecoder.close();
                        VideoDecoder.FrameSize decodedFrame = frameDecoder.configure(surfaceView, data, 12, dataLength - 12);

                        mainHandler.post(() -> {
                            // The retry-on-timeout change is made on the main thread.
                            connection.setRetryOnTimeout(false);
                        });
                        events.onStatus(0);
                        if (decodedFrame != null) {
                            StreamLog.info("resulotion width:" + decodedFrame.width + " height:" + decodedFrame.height);
                            events.onVideoSize(decodedFrame.width, decodedFrame.height);
                        }
                        sendStartVideo();
                    }
                    // The video payload starts at offset 12. Bytes 2 to 11 are two tagged fields,
                    // each a 1-byte tag plus 4 bytes, read by readFrameType.
                    payloadLength = dataLength - 12;
                    decodeVideo(data, 12, payloadLength, frameType);
                }
                break;
            case 525:
                ResponseModule pkt = ResponseModule.parse(data, 2, dataLength - 2);
                events.onResolutionChanged(pkt.firstValue, pkt.secondValue);
                break;
            case 524:
                events.onAck();
        }
    }


    public interface StreamEvents {
        void onStatus(int status);

        void onClosed();

        void timeout();

        void onVideoSize(int width, int height);

        void onResolutionChanged(int width, int height);

        void onStopped();

        void onAck();
    }


    @Override
    public void onStatus(int status) {

        if (status == 1) {
            // The order on connect is: port prefix and enable sending, then session info, device
            // info and display size.
            StreamLog.info("connected ");
            sendStreamConfig();

            sendSessionInfo();
            sendDeviceInfo();
            sendDisplaySize();
        } else if (status == 2) {
            if (events != null) events.onClosed();
        } else if (status == 3) {
            if (events != null) events.timeout();
        } else if (status == 4) {
            // Here the decoder is closed only when events is set. The block below closes it for
            // statuses 2 to 4 in any case.
            if (events != null) {
                if (frameDecoder != null) {
                    frameDecoder.close();
                }

                events.onStopped();
            }
        }

        if (status == 1) {
            // Every status from 1 to 4 clears ready through a post to the main thread.
            new Handler(Looper.getMainLooper()).post(() -> ready = false);
        } else if (status == 2 || status == 3 || status == 4) {
            if (frameDecoder != null) {
                frameDecoder.close();
            }
            new Handler(Looper.getMainLooper()).post(() -> ready = false);
        }
    }

    public final void setStopped(boolean stopped) {
        new Handler(Looper.getMainLooper()).post(() -> this.stopped = stopped);
    }

    public AacDecoder audioDecoder;

    public final void sendDeviceInfo() {
        System.out.println("B#B0 : " + Thread.currentThread().getName() + "," + this.hashCode());
        deviceInfo.writeHeader();
        sendPacket(deviceInfo);
        connection.sendBuffer(deviceInfo.buffer);
    }

    public final void sendDisplaySize() {
        DisplayInfoPacket packet = new DisplayInfoPacket();
        packet.displayMetrics = new DisplayMetrics();
        packet.displayMetrics.widthPixels = videoWidth;
        packet.displayMetrics.heightPixels = videoHeight;
        byte[] serialized = packet.serialize();
        // Send the serialized data over the network
        ByteBuffer buffer = ByteBuffer.allocate(4 + serialized.length);
        buffer.putInt(serialized.length); // Size of the payload
        buffer.put(serialized);
        connection.sendBuffer(buffer);
    }

    // Scans two tagged 4-byte fields; tag 32 carries the frame type, tag 24 is skipped
    public final int readFrameType(byte[] data, int offset) {
        int frameType = 0;
        for (int i = 0; i < 2; i++) {
            // Each tag byte advances the offset by one. An unknown tag skips only that byte. For
            // example, 24,a,b,c,d,32,0,0,0,7 yields 7. The result is 0 when no tag 32 is found.
            byte array = data[offset++];
            switch (array) {
                case 24:
                    offset += 4;
                    break;
                case 32:
                    frameType = ByteUtils.readInt(data, offset);
                    offset += 4;
                    break;
            }
        }
        return frameType;
    }

    public final void decodeVideo(byte[] data, int offset, int length, int frameType) {
        // Frames are dropped once stopped is seen. A decoder exception is logged and only that
        // frame is lost.
        if (stopped) {
            return;
        }
        try {
            frameDecoder.injectData(data, offset, length, frameType);
        } catch (Exception e) {
            StreamLog.debug("onVideoStream catch exception and reinit mediacodec");
            e.printStackTrace();
        }
    }

    public final boolean throttleTouch() {
        long currentTime = SystemClock.uptimeMillis();
        if (lastTouchTime == 0) {
            // First touch, no throttle
            lastTouchTime = currentTime;
            return false;
        } else {
            // Calculate time difference
            long timeDiff = currentTime - lastTouchTime;
            // The 50 ms window is measured from the last move that was sent, because throttled
            // moves do not update lastTouchTime.
            if (timeDiff < 50) {
                // Throttle, do not update lastTouchTime
                return true;
            } else {
                // Not throttling, update lastTouchTime
                lastTouchTime = currentTime;
                return false;
            }
        }
    }
}
