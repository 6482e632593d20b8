/*
 * Turns stream callbacks into Handler messages: each event logs a tag and posts a fixed what code,
 * 0 to 9, with its arguments as the message obj. The stopped flag is set from outside and read
 * back by the stream through isStopped.
 */
package remote.events

import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.inputmethod.EditorInfo
import app.util.StringUtils
import app.stream.StreamController

class RemoteEvents(
    private val handler: Handler
) : StreamController.StreamCallback {

    /**
     * Volatile so a write on one thread is seen by the thread polling isStopped.
     */
    @Volatile
    var stopped: Boolean = false

    override fun onAck() {
        Log.e("RemoteEvents -> ", "quit")
        send(4)
    }

    override fun onVideoSize(width: Int, height: Int) {
        Log.e("RemoteEvents -> ", "RESOLUTION")
        send(1, width, height)
    }

    override fun onClosed() {
        Log.e("RemoteEvents -> ", "DISCONNECT")
        send(0)
    }

    override fun onStopped() {
        Log.e("RemoteEvents -> ", "STREAM_OFF")
        send(3)
    }

    override fun isStopped(): Boolean {
        return stopped
    }

    override fun onStatus(streamId: Int) {
        Log.e("RemoteEvents -> ", "STREAM_ON")
        send(2, streamId)
    }

    override fun onResolutionChanged(current: Int, total: Int) {
        Log.e("RemoteEvents -> ", "INSTALLING")
        send(5, current, total)
    }

    override fun timeout() {
        Log.e("RemoteEvents -> ", "TIMEOUT")
        send(6)
    }

    /**
     * The editor info and flag are not forwarded; only code 7 is posted.
     */
    override fun onInputStarted(editorInfo: EditorInfo?, flag: Boolean) {
        Log.e("RemoteEvents -> ", "INPUT_ON")
        send(7)
    }

    override fun onInputCleared() {
        Log.e("RemoteEvents -> ", "INPUT_OFF")
        send(8)
    }

    override fun onTextReceived(s: String?) {
        Log.e("RemoteEvents -> ", "CLIPBOARD" + StringUtils.toLogString(s))
        // Null text posts nothing.
        s?.let { send(9, it) }
    }

    /**
     * Posts a Message whose what is the event code and whose obj is the argument array, e.g.
     * onVideoSize sends what 1 with [width, height].
     */
    fun send(what: Int, vararg list: Any?) {
        // obj holds the vararg array itself, empty for codes such as 0, so receivers must cast it
        // to an array.
        handler.sendMessage(Message.obtain().apply {
            this.what = what
            this.obj = list
        })
    }
}
