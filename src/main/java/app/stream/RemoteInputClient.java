package app.stream;

import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import app.util.StringUtils;
import app.stream.net.ConnectionFactory;
import com.solterix.plugin.module.TextModule;

import com.solterix.plugin.module.ClipModule;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Client for the remote-input channel. Every outgoing packet is framed as a 4-byte big-endian
 * length, then a 2-byte type, then the payload. The length counts everything after the length
 * field itself.
 */
public class RemoteInputClient implements NetStreamClient.Listener {


    public String host;
    public int port;
    public NetStreamClient connection;
    public RemoteInputListener listener;
    /**
     * One 5 KB buffer is shared by sendAck, sendPing and sendCode. Each call clears it before
     * writing, so two of these sends must not run at the same time.
     */
    public ByteBuffer buffer;
    public boolean active;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public boolean isActive() {
        return active;
    }

    public interface RemoteInputListener {
        void onTextReceived(String text);

        void onInputCleared();

        void onInputStarted(EditorInfo editorInfo, boolean restarting);

    }

    public RemoteInputClient(String host, int port, Runnable runnable) {
        this.host = host;
        this.port = port;
        buffer = ByteBuffer.allocate(5 * 1024);
    }

    public void sendAck() {
        buffer.clear();
        buffer.putInt(0);
        short packetType = (short) 1584;
        buffer.putShort(packetType);
        int finalPosition = buffer.position();
        // The int and the short leave the position at 6, so the length field is written as 2,
        // which covers only the type.
        buffer.putInt(0, finalPosition - 4);
        connection.sendBuffer(buffer);
    }

    public void sendText(String text) {
        ByteBuffer buf = ByteBuffer.allocate(Math.max(5 * 1024, 6 + (text == null ? 0 : text.length() * 3)));
        buf.clear();
        buf.putInt(0);
        buf.putShort((short) 1552);
        // The length counts UTF-8 bytes, not characters. Null text sends a packet with only the
        // type. The buffer is 5120 bytes, or larger when the UTF-8 text needs more room.
        putUtf8(buf, text);
        int finalPosition = buf.position();
        buf.putInt(0, finalPosition - 4);
        connection.sendBuffer(buf);
    }

    public final void putUtf8(ByteBuffer buf, String text) {
        if (text == null) {
            return;
        }
        try {
            buf.put(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void sendResolution(int width, int height) {
        // The header and two ints take 14 of the 18 bytes, so the length field is 10.
        ByteBuffer buf = ByteBuffer.allocate(18);
        buf.clear();
        buf.putInt(0); // Placeholder for packet size
        buf.putShort((short) 1616);
        buf.putInt(width);
        buf.putInt(height);
        int finalPosition = buf.position();
        buf.putInt(0, finalPosition - 4);
        connection.sendBuffer(buf);
    }

    public void sendPing() {
        buffer.clear();
        buffer.putInt(0);
        buffer.putShort((short) 1568);
        int finalPosition = buffer.position();
        buffer.putInt(0, finalPosition - 4);
        connection.sendBuffer(buffer);
    }

    public void connect(String address, RemoteInputListener listener) {
        this.listener = listener;
        active = true;
        // The socket always uses port 12400. The port field only feeds the handshake bytes in
        // sendHandshake.
        connection = ConnectionFactory.getInstance().create("remoteInput: ", host, 12400);
        System.out.println("B#B-1 : REMOTE");
        connection.start2(this, 5000, false, null);
        this.address = address;
    }


    public void stop() {

    }

    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    @Override
    public void onData(byte[] data, int dataLength) {
        short type = ByteUtils.readShort(data, 0);
        // The first 2 bytes are the type, so the clip payload starts at offset 2 and is 2 bytes
        // shorter than dataLength.
        int clipLength = dataLength - 2;
        StreamLog.info("remote input onData type:" + type);
        if (type == 1537) {
            listener.onInputStarted(null, true);
        } else if (type == 1538) {
            listener.onInputCleared();
        } else if (type == 283) {
            String clippingStr = new ClipModule(data, 2, clipLength).clip;
            StreamLog.info("remote input onData type:" + type + " -> " + clippingStr);
            listener.onTextReceived(clippingStr);
        }
    }

    @Override
    public void onStatus(int status) {
        if (status == 1) {
            // The handshake prefix and name go out before command 275, so the peer is identified
            // before the command arrives.
            sendHandshake();
            sendCode((short) 275);
        } else if (status == 2) {
            System.out.println("B#B-1 : REMOTE====");
            // Status 2 reconnects on the main thread using the stored address and listener.
            mainHandler.post(this::startSession);
        }
        // Statuses 1 to 4 all post a reset of active, so active is true only from connect until
        // the first status change is handled.
        if (status == 1 || status == 2 || status == 3 || status == 4) {
            new Handler(Looper.getMainLooper()).post(() -> active = false);
        }
    }

    public String address;

    public final void startSession() {
        connect(address, listener);
    }

    public final void sendHandshake() {
        String msg = IpUtils.buildIpFromOffset(port);
        // The prefix bytes are derived from port. Sending is enabled only after they are written.
        // A name packet follows only when address is non-empty.
        byte[] sender = IpUtils.ipStringToBytes(msg);
        connection.sendBytes(sender);
        connection.setSendEnabled(true);
        if (!StringUtils.isEmpty(address)) {
            TextModule namePacket = new TextModule(address);
            namePacket.writeHeader();
            connection.sendBuffer(namePacket.buffer);
        }
    }


    public void sendCode(short command) {
        buffer.clear();
        buffer.putInt(0);
        buffer.putShort(command);
        int finalPosition = buffer.position();
        buffer.putInt(0, finalPosition - 4);
        connection.sendBuffer(buffer);
    }
}
