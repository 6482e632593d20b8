package app.stream2;

import android.util.Log;

import com.solterix.core.network.socketn.LengthPrefixedReader;
import com.solterix.core.network.socketn.StateListener;
import app.state.tag.SocketClient;
import com.mitevex.plugin.IpCodec;
import util.Utils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Input channel: sends command packets and forwards each received chunk to listener.
 */
public class StreamInputConnection extends LengthPrefixedReader {

    public DataListener listener;
    public SocketClient socketClient;

    public StreamInputConnection(String host, String ip) {

        // The handshake sends the ip bytes, then an empty-bodied packet of type 275 (6 bytes,
        // length 2).
        socketClient = new SocketClient(host, 12400, 0);
        socketClient.setHandshake(
            IpCodec.toIpBytes(ip),
            buildPacket((short) 275)
        );
        socketClient.setName("streamInputChannel");
        socketClient.setConnectionListener(this);
    }

    @Override
    public boolean parseBody(byte[] data, int length)
            throws Exception {

        // Always returns true, whether or not a listener is set.
        if (listener != null)
            listener.deliver(data, length);

        return true;
    }

    public void close() {
        socketClient.close();
    }

    public void open() {
        socketClient.open();
    }

    public final byte[] buildPacket(short type) {
        return buildPacketWithBody(type, null);
    }

    /**
     * Frame: a 4-byte length of body + 2, then a 2-byte type, then the body. A 3-byte body gives a
     * 9-byte packet with length 5; a null or empty body gives 6 bytes with length 2.
     */
    public final byte[] buildPacketWithBody(short type, byte[] body) {
        int bodylen = 0;
        if (body != null) {
            bodylen = body.length;
        }

        ByteBuffer buffer = ByteBuffer.allocate(bodylen + 6);
        buffer.putInt(bodylen + 2);
        buffer.putShort(type);
        if (body != null && body.length > 0) {
            buffer.put(body);
        }
        return buffer.array();
    }

    /**
     * This function is for sending raw data to the target.
     **/
    public void sendRaw(byte[] data) {
        // A null or empty packet is not sent, but the exit log line is still written.
        if (data != null && data.length > 0) {
            Log.d("ScriptEditor|7702", "NStreamInputConn#input||data");
            socketClient.sendPacket(data, "", null);
        }

        Log.d("ScriptEditor|7702", "NStreamInputConn#input||exit");
    }

    public void sendCoordinates(int x, int y) {
        sendRaw(CommandPackets.buildCoordinatesPacket(x, y));
    }

    public void sendSwitch() {
        sendRaw(CommandPackets.buildSwitchPacket());
    }

    public void sendRelease() {
        sendRaw(CommandPackets.buildReleasePacket());
    }

    public void sendText(String text) {
        sendRaw(CommandPackets.buildTextPacket(text));
    }


    public boolean isConnected() {
        return socketClient != null && socketClient.isConnected();
    }

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    public void setStateListener(StateListener stateListener) {
        socketClient.setEventSink(stateListener);
    }

    @Override
    public void onError(int errCode, String from, Exception e) {
    }



    public static class CommandPackets {

        public static byte[] buildCoordinatesPacket(int x, int y) {
            // 14 bytes = 4 for the length, 2 for the type and 8 for x and y, so the length field
            // is 10.
            ByteBuffer buffer = ByteBuffer.allocate(14);
            buffer.putInt(2 + 8);
            buffer.putShort((short) 0x650);
            buffer.putInt(x);
            buffer.putInt(y);
            return buffer.array();
        }

        public static byte[] buildSwitchPacket() {
            ByteBuffer buffer = ByteBuffer.allocate(6);
            buffer.putInt(2);
            buffer.putShort((short) 0x630);
            return buffer.array();
        }

        public static byte[] buildReleasePacket() {
            ByteBuffer buffer = ByteBuffer.allocate(6);
            buffer.putInt(2);
            buffer.putShort((short) 0x620);
            return buffer.array();
        }


        public static byte[] buildTextPacket(String text) {
            // An empty string or an encoding failure yields null, which sendRaw then skips.
            if (Utils.isEmptyString(text)) {
                return null;
            }

            byte[] contents = null;
            try {
                contents = text.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (contents == null) {
                return null;
            }

            // The text "hi" encodes to 2 bytes, giving an 8-byte packet whose length field is 4.
            ByteBuffer byteBuffer = ByteBuffer.allocate(contents.length + 6);
            byteBuffer.putInt(contents.length + 2);
            byteBuffer.putShort((short) 0x610);
            byteBuffer.put(contents);

            return byteBuffer.array();

        }
    }
}
