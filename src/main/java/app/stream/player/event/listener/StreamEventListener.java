package app.stream.player.event.listener;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mitevex.components.streamplayer.content.StreamListener;

/**
 * Turns the stream pipeline's events into messages for the player activity's handler. Payloads go
 * in obj as an Object[]: 1 remote size [width, height], 2 first frame shown [0], 4 stream ended by
 * the server, 5 install progress [step, value], 6 timeout, 9 remote clipboard [text], 10 connection
 * lost (the activity reconnects).
 */
public class StreamEventListener implements StreamListener {

    public final Handler handler;

    public StreamEventListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onStreamEvent(int what, Bundle data) {
        switch (what) {
            // the remote screen size changed
            case 11:
                send(1, data.getInt("width"), data.getInt("height"));
                return true;
            // first frame decoded after a codec config
            case 12:
                send(2, 0);
                return true;
            // 0x020C: the server ended the stream
            case 15:
                send(4);
                return true;
            // 0x020D: install progress
            case 14:
                send(5, data.getInt("step"), data.getInt("process"));
                return true;
            // connect or read timeout
            case 1:
                send(6);
                return true;
            // clipboard text from the remote side
            case 24:
                send(9, data.getString("asclipboard"));
                return true;
            // socket error or disconnected by the peer
            case 2:
            case 6:
                send(10);
                return true;
            default:
                return false;
        }
    }

    public final void send(int what, Object... args) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what);
            msg.obj = args;
            handler.sendMessage(msg);
        }
    }
}
