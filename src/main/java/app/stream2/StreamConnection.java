package app.stream2;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.solterix.core.network.socketn.SockConnState;
import com.solterix.core.network.socketn.SocketIOReadingException;

import app.state.tag.Connection;
import app.state.tag.ConnectionListener;
import app.state.tag.EventSink;
import app.state.tag.SendCallback;
import app.state.tag.SocketClient;
import app.state.tag.SocketReader;
import media.codec.FrameTrace;
import app.stream.protocol.ConfigPacket;
import app.stream.protocol.StringsPacket;
import app.stream.ByteUtils;
import com.mitevex.plugin.IpCodec;
import app.stream.util.ScreenInfoPacket;
import app.stream.util.TouchPacket;
import util.Logger;

import java.nio.ByteBuffer;

/**
 * Video stream connection: receives length-prefixed frames, sends touch and screen-size packets,
 * and keeps the link alive with a periodic heartbeat.
 */
public class StreamConnection implements ConnectionListener, EventSink {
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

    public EventSink stateListener;
    public FrameCallback frameCallback;

    public ConfigPacket config;

    public String deviceId;
    public int encodedId;

    public byte[] lengthBuffer = new byte[4];
    public byte[] receiveBuffer;

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * host and ch must be non-null, or this throws NullPointerException; ip and deviceId are not
     * checked here.
     */
    public StreamConnection(String host, String ip, String deviceId, ConfigPacket ch) {
        if (host == null)
            throw new NullPointerException("ConnectConfiguration must not be null !! ");

        if (ch == null)
            throw new NullPointerException("ConfigModule must not be null !! ");


        encodedId = IpCodec.ipToInt(ip);
        receiveBuffer = new byte[1024 * 1024 * 2];

        this.config = ch;
        this.deviceId = deviceId;

        // The handshake is queued in this order: ip key bytes, device id packet, config packet.
        Connection connection = new Connection();
        connection.add(buildKeyPacket());
        connection.add(buildDeviceKeyPacket());
        connection.add(buildConfigPacket());

        socketClient = new SocketClient(host, 12400, 0, 5, connection, "StreamConnection", this);
        socketClient.setEventSink(this);
    }

    @Override
    public void onError(int errCode, String from, Exception e) {
    }

    @Override
    public void onStateChanged(SockConnState state) {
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
            stateListener.onStateChanged(state);
    }

    /**
     * Each frame is a 4-byte length then that many bytes. The length must be
     * 0..receiveBuffer.length (2,097,152 at construction); anything else throws.
     */
    @Override
    public boolean readData(SocketReader r) throws Exception {
        FrameTrace mTrace = new FrameTrace();
        mTrace.mark("FrameStart");

        int datalenReadLen = r.read(lengthBuffer, 0, lengthBuffer.length);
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
            int bufferResult = r.read(receiveBuffer, 0, datalen);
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
        StringsPacket request = new StringsPacket("", "", "", deviceId);

        request.writeHeader();

        return request.buffer.array();
    }


    public boolean isConnected() {
        return socketClient != null && socketClient.isConnected();
    }


    public void pause() {
        if (socketClient != null) {
            socketClient.pause();
        }
    }

    public void resume() {
        if (socketClient != null) {
            socketClient.resume();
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

        TouchPacket et = new TouchPacket();
        et.action = event.getAction();
        et.pointerCount = event.getPointerCount();
        et.pointerCoords = new MotionEvent.PointerCoords[et.pointerCount];
        et.pointerIds = new int[et.pointerCount];

        for (int i = 0 ; i < et.pointerCount ; i ++) {
            et.pointerCoords[i] = new MotionEvent.PointerCoords();
            et.pointerCoords[i].x = event.getX(i) * scaleX;
            et.pointerCoords[i].y = event.getY(i) * scaleY;
            et.pointerIds[i] = event.getPointerId(i);
        }

        byte[] packet = et.toBytes();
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
        ScreenInfoPacket eb = new ScreenInfoPacket();
        eb.metrics = new DisplayMetrics();
        eb.metrics.widthPixels  = width;
        eb.metrics.heightPixels = height;

        byte[] packet = eb.toBytes();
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



    public void setStateListener(EventSink stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Sends the id as text over the open socket; the deviceId field used for the handshake is left
     * unchanged.
     */
    public void setDeviceId(String id) {
        if (socketClient != null) {
            socketClient.sendText(id);
        }
    }

    public void setFrameCallback(FrameCallback frameCallback) {
        this.frameCallback = frameCallback;
    }

    public interface FrameCallback {
        void onFrame(byte[] data, int length, FrameTrace trace) throws InterruptedException;
    }
}
