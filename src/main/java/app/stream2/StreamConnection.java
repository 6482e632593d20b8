package app.stream2;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.solterix.core.network.socketn.SockConnState;
import com.solterix.core.network.socketn.SocketIOReadingException;

import com.solterix.core.network.socketn.ByteChunkList;
import com.solterix.core.network.socketn.MessageReader;
import com.solterix.core.network.socketn.SocketReader;
import com.solterix.core.network.socketn.StateListener;
import app.state.tag.SendCallback;
import app.state.tag.SocketClient;
import media.codec.FrameTrace;
import com.solterix.plugin.module.StreamConfig;
import com.solterix.plugin.module.LoginModule;
import app.stream.ByteUtils;
import com.mitevex.plugin.IpCodec;
import app.stream.DisplayInfoPacket;
import app.stream.TouchEventPacket;
import util.Logger;

import java.nio.ByteBuffer;

/**
 * Video stream connection: receives length-prefixed frames, sends touch and screen-size packets,
 * and keeps the link alive with a periodic heartbeat.
 */
public class StreamConnection implements MessageReader, StateListener {
    /**
     * Shared 6-byte heartbeat: a length of 2 that counts only the 2-byte type 0x05 after it, the
     * same framing as buildPacketWithBody.
     */
    public static final ByteBuffer heartbeatPacket = ByteBuffer.allocate(6);
    static {
        heartbeatPacket.putInt(2);
        heartbeatPacket.putShort((short) 0x05);
    }

    public SocketClient socketClient;

    public StateListener stateListener;
    public FrameCallback frameCallback;

    public StreamConfig config;

    public String deviceId;
    public int encodedId;

    public byte[] lengthBuffer = new byte[4];
    public byte[] receiveBuffer;

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * host and ch must be non-null, or this throws NullPointerException; ip and deviceId are not
     * checked here.
     */
    public StreamConnection(String host, String ip, String deviceId, StreamConfig ch) {
        if (host == null)
            throw new NullPointerException("ConnectConfiguration must not be null !! ");

        if (ch == null)
            throw new NullPointerException("ConfigModule must not be null !! ");


        encodedId = IpCodec.ipToInt(ip);
        receiveBuffer = new byte[1024 * 1024 * 2];

        this.config = ch;
        this.deviceId = deviceId;

        // The handshake is queued in this order: ip key bytes, device id packet, config packet.
        ByteChunkList connection = new ByteChunkList();
        connection.addAll(buildKeyPacket());
        connection.addAll(buildDeviceKeyPacket());
        connection.addAll(buildConfigPacket());

        socketClient = new SocketClient(host, 12400, 0, 5, connection, "StreamConnection", this);
        socketClient.setEventSink(this);
    }

    @Override
    public void onError(int errCode, String from, Exception e) {
    }

    @Override
    public void onConnStateChanged(SockConnState state) {
        // This class handles its own state first, then forwards every state to stateListener.
        switch (state) {
            case READY_TO_WORK:
                // Starts the heartbeat loop once the socket is ready to carry data.
                scheduleHeartbeat();
                break;

            case CLOSING_SOCKET:
                // This also cancels the pending heartbeat, which stops the loop.
                if (mainHandler != null)
                    mainHandler.removeCallbacksAndMessages(null);
                break;
        }

        if (stateListener != null)
            stateListener.onConnStateChanged(state);
    }

    /**
     * Each frame is a 4-byte length then that many bytes. The length must be
     * 0..receiveBuffer.length (2,097,152 at construction); anything else throws.
     */
    @Override
    public boolean readMessage(SocketReader r) throws Exception {
        FrameTrace mTrace = new FrameTrace();
        mTrace.mark("FrameStart");

        int datalenReadLen = r.readFully(lengthBuffer, 0, lengthBuffer.length);
        // If datalen read failed
        if (datalenReadLen <= 0) {
            throw new SocketIOReadingException("reading fragment datalen is <= 0 ( " + datalenReadLen + ")");
        }

        int datalen = ByteUtils.readInt(lengthBuffer, 0);
        if (datalen < 0 || datalen > receiveBuffer.length) {

            if (datalen > receiveBuffer.length)
                Logger.info("KKKO","stream buffer overflow with size : " + datalen);
            throw new SocketIOReadingException("parsing fragment 'datalen' is invalid ( " + datalen + ")");
        }

        if (datalen > 0) {
            int bufferResult = r.readFully(receiveBuffer, 0, datalen);
            if (bufferResult == -1) {
                throw new SocketIOReadingException("reading fragment-content 'result' is <= 0 ( " + bufferResult + ")");
            }

            mTrace.mark("frame_recive_over");
            if (frameCallback != null) {
                // receiveBuffer is reused for every frame, so onFrame must consume the data before
                // returning.
                frameCallback.onFrame(receiveBuffer, datalen, mTrace);
            }
        } else {
            // A zero-length frame is logged and skipped without calling frameCallback.
            Logger.info("NSStreamConnection", "data-len is 0");
        }

        return true;
    }


    public final byte[] buildKeyPacket() {
        return IpCodec.toIpBytes (IpCodec.toIpAddress (encodedId));
    }

    public final byte[] buildConfigPacket() {
        if (config.buffer == null) {
            config.writeHeader();
        }

        return config.buffer.array();
    }

    public final byte[] buildDeviceKeyPacket() {
        LoginModule request = new LoginModule("", "", "", deviceId);

        request.writeHeader();

        return request.buffer.array();
    }


    public boolean isConnected() {
        return socketClient != null && socketClient.isConnected();
    }


    public void open() {
        if (socketClient != null) {
            socketClient.open();
        }
    }

    public void close() {
        if (socketClient != null) {
            socketClient.close();
            receiveBuffer = null;
        }
    }


    /**
     * A null event is ignored. Each pointer's x and y are multiplied by scaleX and scaleY, and its
     * pointer id is kept.
     */
    public void sendTouchEvent(MotionEvent event, float scaleX, float scaleY) {
        if (event == null)
            return;

        TouchEventPacket et = new TouchEventPacket();
        et.action = event.getAction();
        et.pointerCount = event.getPointerCount();
        et.coords = new MotionEvent.PointerCoords[et.pointerCount];
        et.pointerIds = new int[et.pointerCount];

        for (int i = 0 ; i < et.pointerCount ; i ++) {
            et.coords[i] = new MotionEvent.PointerCoords();
            et.coords[i].x = event.getX(i) * scaleX;
            et.coords[i].y = event.getY(i) * scaleY;
            et.pointerIds[i] = event.getPointerId(i);
        }

        byte[] packet = et.serialize();
        // Framed as a 4-byte length equal to the body size, followed by the body; a 20-byte body
        // gives a 24-byte packet.
        ByteBuffer buffer = ByteBuffer.allocate(packet.length + 4);
        buffer.putInt(packet.length);
        buffer.put(packet);

        sendPacket(buffer.array(), "send touch event", null);
    }

    /**
     * The packet is dropped without notice when there is no socket client.
     */
    public void sendPacket(byte[] pack, String summary, SendCallback callback) {
        if (socketClient != null)
            socketClient.sendPacket(pack, summary, callback);
    }

    public void sendScreenSize(int width, int height) {
        DisplayInfoPacket eb = new DisplayInfoPacket();
        eb.displayMetrics = new DisplayMetrics();
        eb.displayMetrics.widthPixels  = width;
        eb.displayMetrics.heightPixels = height;

        byte[] packet = eb.serialize();
        ByteBuffer buffer = ByteBuffer.allocate(packet.length + 4);
        buffer.putInt(packet.length);
        buffer.put(packet);

        sendPacket(buffer.array(), "stream client pixel", null);
    }



    /**
     * Re-posts itself every 15 * 1000 = 15000 ms on the main thread, for as long as the client
     * reports connected.
     */
    public final void scheduleHeartbeat() {
        mainHandler.postDelayed(() -> {

            if (!socketClient.isConnected())
                return;

            socketClient.sendPacket(heartbeatPacket.array(), "stream heartbeat ", null);

            scheduleHeartbeat();
        }, 15 * 1000);
    }



    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Names the socket client (its worker thread); the deviceId field used for the handshake is
     * left unchanged.
     */
    public void setDeviceId(String id) {
        if (socketClient != null) {
            socketClient.setName(id);
        }
    }

    public void setFrameCallback(FrameCallback frameCallback) {
        this.frameCallback = frameCallback;
    }

    public interface FrameCallback {
        void onFrame(byte[] data, int length, FrameTrace trace) throws InterruptedException;
    }
}
