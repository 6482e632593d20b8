package player.stream.impl;

import com.mitevex.components.streamplayer.gsplayer.GSState;

import app.stream2.DefaultConnection;
import player.stream.Connection;
import player.stream.ProtocolUtil;

/**
 * update() never creates a decoder, so it stays IDLE until decoder is set from outside. reset()
 * calls dispatch() before clearing it.
 */
public class PassivePlayer extends Connection {

    public DefaultConnection decoder;

    public PassivePlayer(ProtocolUtil owner) {
        super(owner);
    }

    @Override
    public void reset() {
        if (decoder != null) {
            decoder.dispatch();
            decoder = null;
        }
    }

    @Override
    public void update() {
    }

    @Override
    public GSState getState() {
        if (decoder == null) {
            return GSState.IDLE;
        } else {
            if (decoder.isOpened()) {
                return GSState.OPENED;
            } else {
                return GSState.CLOSED;
            }
        }
    }
}
