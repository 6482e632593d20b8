package app.stream2;

import android.os.Handler;
import android.os.Looper;

import com.solterix.core.network.socketn.SockConnState;
import com.solterix.core.network.socketn.SocketIOReadingException;

import com.solterix.core.network.socketn.ByteChunkList;
import com.solterix.core.network.socketn.MessageReader;
import com.solterix.core.network.socketn.SocketReader;
import com.solterix.core.network.socketn.StateListener;
import app.state.tag.SocketClient;
import app.packet.AudioConfigPacket;
import com.solterix.plugin.module.LoginModule;
import app.stream.ByteUtils;
import com.mitevex.plugin.IpCodec;

/**
 * Audio stream over the socket client. Each incoming message is a 4-byte length followed by that
 * many payload bytes, handed to dataCallback.
 */
public class StreamAudioConnection implements MessageReader, StateListener {

    public StateListener stateListener;
    public SocketClient socketClient;
    public ReadCallback dataCallback;

    public int encodedId;
    public String deviceKey;
    public AudioConfigPacket config;

    public final byte[] receiveBuffer;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * host and ch must be non-null, or this throws NullPointerException; ip and deviceKey are not
     * checked here.
     */
    public StreamAudioConnection(String host, String ip, String deviceKey, AudioConfigPacket ch) {
        if (host == null)
            throw new NullPointerException("ConnectConfiguration must not be null !! ");

        if (ch == null)
            throw new NullPointerException("ConfigModule must not be null !! ");


        encodedId = IpCodec.ipToInt(ip);
        receiveBuffer = new byte[1024 * 1024 * 2];

        this.config = ch;
        this.deviceKey = deviceKey;

        // The handshake is queued in this order: ip key bytes, device key packet, config packet.
        ByteChunkList connection = new ByteChunkList();
        connection.addAll(buildKeyPacket());
        connection.addAll(buildDeviceKeyPacket());
        connection.addAll(buildConfigPacket());

        socketClient = new SocketClient(host, 12400, 0, connection, "StreamConnectionAudio", this);
        socketClient.setEventSink(this);
    }


    @Override
    public void onConnStateChanged(SockConnState state) {
        // This class handles its own state first, then forwards every state, handled or not, to
        // stateListener.
        switch (state) {
            case READY_TO_WORK:
                onReadyToWork();
                break;

            case TERMINATED:
                synchronized (this) {
                    // Set under the lock so isConnected() and open/close see null once the
                    // client is gone.
                    socketClient = null;
                }
                break;

            case CLOSING_SOCKET:
                // Drops every pending main-thread callback posted through this handler.
                if (mainHandler != null)
                    mainHandler.removeCallbacksAndMessages(null);
                break;
        }

        if (stateListener != null)
            stateListener.onConnStateChanged(state);
    }

    public final void onReadyToWork() {


    }


    @Override
    public void onError(int errCode, String from, Exception e) {
    }


    public final byte[] lengthBuffer = new byte[4];

    /**
     * The length is capped at receiveBuffer's size, 2 * 1024 * 1024 = 2,097,152 bytes; a negative
     * or larger value ends the read with an exception.
     */
    @Override
    public boolean readMessage(SocketReader r) throws Exception {
        int datalenReadLen = r.readFully(lengthBuffer, 0, lengthBuffer.length);
        // If datalen read failed
        if (datalenReadLen <= 0) {
            throw new SocketIOReadingException("NStreamAudioConnection readResult < 0 ");
        }

        int datalen = ByteUtils.readInt(lengthBuffer, 0);
        if (datalen < 0 || datalen > receiveBuffer.length) {
            throw new SocketIOReadingException("NStreamAudioConnection datalenReadLen < 0 ");
        }

        // A zero length is accepted: nothing is read, no callback fires, and the method still
        // returns true.
        if (datalen > 0) {
            int bufferResult = r.readFully(receiveBuffer, 0, datalen);
            if (bufferResult == -1)
                throw new SocketIOReadingException("NStreamAudioConnection bufferResult < 0 ");

            if (dataCallback != null) {
                // The same receiveBuffer is reused for every message, so the callback must finish
                // with the bytes before returning.
                dataCallback.onRead(receiveBuffer, datalen);
            }
        }

        return true;
    }


    /**
     * Round-trips the ip through its int form to get the key bytes.
     */
    public final byte[] buildKeyPacket() {
        return IpCodec.toIpBytes (IpCodec.toIpAddress (encodedId));
    }

    public final byte[] buildConfigPacket() {
        // The header is written only once; later calls reuse the existing buffer.
        if (config.buffer == null) {
            config.writeHeader();
        }

        return config.buffer.array();
    }

    public final byte[] buildDeviceKeyPacket() {
        LoginModule request = new LoginModule("", "", "", deviceKey);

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
        }
    }




    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void  setDataCallback(ReadCallback listener) {
        this.dataCallback = listener;
    }

    public interface ReadCallback {
        void onRead(byte[] buffer, int length);
    }


}
