package player.stream.impl;

import com.mitevex.components.streamplayer.content.EStreamAudioConfig;
import com.mitevex.components.streamplayer.gsplayer.GSState;

import app.packet.AudioConfigPacket;
import app.stream.ByteUtils;
import app.stream2.StreamAudioConnection;
import media.codec.AacDecoder;
import player.stream.Connection;
import player.stream.ProtocolUtil;

/**
 * Opens the audio stream connection and sends each AAC payload to a decoder created on first use.
 */
public class AudioPlayer extends Connection {

    public StreamAudioConnection connection;
    public AacDecoder decoder;

    public AudioPlayer(ProtocolUtil owner) {
        super(owner);
    }

    @Override
    public void reset() {
        // Dropping the connection lets the next update() build a fresh one.
        if (connection != null) {
            connection.close();
            connection = null;
        }
        if (decoder != null) {
            decoder.release();
        }
    }

    @Override
    public void update() {
        if (connection == null) {
            // The audio config is chosen by the number that getTimeout() returns. The same config
            // sets the rate and channel in the ConfigPacket and in the decoder.
            EStreamAudioConfig config = EStreamAudioConfig.getAudioConfigWithNumber(getOwner().getConfig().getTimeout());
            connection = new StreamAudioConnection(getOwner().getConfig().getUrl(),
                    getOwner().getConfig().getName(),
                    getOwner().getConfig().getKey(),
                    new AudioConfigPacket(1, config.getRate(), config.getChannel()));
            connection.setStateListener(state -> {
            });
            connection.setDataCallback((bytes, len) -> {
                if (decoder == null) {
                    // Created on the first packet, even if that packet is then rejected.
                    decoder = new AacDecoder(config);
                    decoder.restart();
                }
                short src = ByteUtils.readShort(bytes, 0);
                // Only packets tagged 0x0304 are decoded, and only if they have a full 12-byte
                // header and a length that fits the buffer. The audio starts at offset 12.
                if(src==0x0304 && len >= 12 && len <= bytes.length){
                    decoder.decodeFrame(bytes, 12, len - 12);
                }
            });
            // Runs only when the connection is built. Later update() calls do nothing.
            connection.open();
        }
    }

    @Override
    public GSState getState() {
        if (connection == null) {
            return GSState.IDLE;
        } else {
            if (connection.isConnected()) {
                return GSState.OPENED;
            } else {
                return GSState.CLOSED;
            }
        }
    }
}
