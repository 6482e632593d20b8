package player.stream.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.solterix.core.network.socketn.SockConnState;
import com.solterix.core.network.socketn.StateListener;
import com.mitevex.components.streamplayer.gsplayer.GSState;
import com.solterix.plugin.module.ClipModule;

import app.stream.ByteUtils;
import app.stream2.StreamInputConnection;
import player.stream.Connection;
import player.stream.ProtocolUtil;
import util.Logger;

/**
 * Side channel for input. It receives clipboard and notice packets and sends raw bytes, sizes,
 * start/stop and text commands.
 */
public class InputChannelPlayer extends Connection implements StateListener {

    public StreamInputConnection channel;

    public InputChannelPlayer(ProtocolUtil owner) {
        super(owner);
    }

    @Override
    public void reset() {
        if (channel != null) {
            channel.close();
            channel = null;
        }
    }

    @Override
    public void onConnStateChanged(SockConnState state) {
        // Posted to the main looper, so event 25 fires after this callback returns. It fires only
        // on a successful connect.
        runOnMain(() -> {
            if (state == SockConnState.CONNECTTED) {
                getOwner().notifyEvent(25);
            }
        });
    }

    @Override
    public void update() {
        if (channel == null) {
            channel = new StreamInputConnection(getOwner().getConfig().getUrl(), getOwner().getConfig().getName());
            channel.setStateListener(this);
            channel.setListener((bytes, len) -> {
                // The first two bytes are the packet type. The body starts at offset 2 and is len
                // - 2 bytes long.
                short type = ByteUtils.readShort(bytes, 0);
                int length = len-2;
                Logger.info("streamInputChannel", "type : " + type);
                switch (type) {
                    case 283: {
                        // Clipboard text is passed on as event 24 under the key "asclipboard".
                        String text = new ClipModule(bytes, 2, length).clip;
                        Bundle bundle = new Bundle();
                        bundle.putString("asclipboard", text);
                        getOwner().dispatchEvent(24, bundle);
                        break;
                    }
                    // Types 1537 and 1538 raise events 22 and 23 with no data. Every other type is
                    // logged and ignored.
                    case 1537: {
                        getOwner().notifyEvent(22);
                        break;
                    }
                    case 1538: {
                        getOwner().notifyEvent(23);
                        break;
                    }
                    default:
                        break;
                }
            });
            // A non-null channel turns later update() calls into no-ops until reset().
            channel.open();
        }
    }

    @Override
    public GSState getState() {
        if (channel == null) {
            return GSState.IDLE;
        } else {
            if (channel.isConnected()) {
                return GSState.OPENED;
            } else {
                return GSState.CLOSED;
            }
        }
    }

    /**
     * Every send runs later on the main looper. A send is dropped if the channel has been reset by
     * then.
     */
    public void sendBytes(final byte[] obj) {
        runOnMain(() -> {
            if (channel == null)
                return;

            // Null or empty arrays are never sent.
            if (obj != null && obj.length > 0) {
                channel.sendRaw(obj);
            }
        });
    }

    public void sendDimensions(int newWidth, int newHeight) {
        runOnMain(() -> {
            if (channel == null)
                return;

            channel.sendCoordinates(newWidth, newHeight);
        });
    }

    public void sendStart() {
        runOnMain(() -> {
            if (channel == null)
                return;

            channel.sendSwitch();
        });
    }

    public void sendStop() {
        runOnMain(() -> {
            if (channel == null)
                return;

            channel.sendRelease();
        });
    }

    public void sendCommand(String command) {
        runOnMain(() -> {
            if (channel == null)
                return;
            channel.sendText(command);
        });
    }

    /**
     * Always posts and never runs inline, even from the main thread, so blocks keep the order they
     * were posted in.
     */
    public final void runOnMain(Runnable block) {
        if (block != null) {
            new Handler(Looper.getMainLooper()).post(block);
        }
    }


}
