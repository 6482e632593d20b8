/*
 * Turns each stream and input callback into a Handler message with its own what code, from 0 to 9,
 * and packs any callback values into the message object.
 */
package com.solterix.plugin.remote

import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.inputmethod.EditorInfo
import com.solterix.plugin.GameStream

/**
 * Forwards remote stream events to the given handler as messages.
 */
class RemoteEventSink(private val handler: Handler) : GameStream.GameStreamListener {

    /**
     * Read by isAlive; volatile so a read from another thread sees the latest write.
     */
    @Volatile
    private var active: Boolean = false

    /**
     * msg.obj is always the vararg array itself, empty for events without values, so receivers
     * must cast it to an array: onStreamResolution(1280, 720) gives what 1 and obj [1280, 720].
     */
    private fun sendMessage(what: Int, vararg objs: Any) {
        val msg = Message.obtain()
        msg.what = what
        msg.obj = objs
        handler.sendMessage(msg)
    }

    override fun onStreamResolution(width: Int, height: Int) {
        Log.e("RemoteEvents -> ", "RESOLUTION")
        sendMessage(1, width, height)
    }

    /**
     * Only code 2 is sent; the state value is not forwarded.
     */
    override fun onStreamState(state: Int) {
        Log.e("RemoteEvents -> ", "STREAM_ON")
        sendMessage(2)
    }


    override fun onStreamStart() {
        Log.e("RemoteEvents -> ", "quit")
        sendMessage(4)
    }

    override fun onStreamStop() {
        Log.e("RemoteEvents -> ", "STREAM_OFF")
        sendMessage(3)
    }

    override fun onStreamPause() {
        Log.e("RemoteEvents -> ", "DISCONNECT")
        sendMessage(0)
    }

    override fun onStreamViewport(width: Int, height: Int) {
        Log.e("RemoteEvents -> ", "INSTALLING")
        sendMessage(5, width, height)
    }

    override fun onStreamResume() {
        Log.e("RemoteEvents -> ", "TIMEOUT")
        sendMessage(6)
    }


    override fun onInput(outAttrs: EditorInfo?, restarting: Boolean) {
        Log.e("RemoteEvents -> ", "INPUT_ON")
        sendMessage(7)
    }

    override fun onCancel() {
        Log.e("RemoteEvents -> ", "INPUT_OFF")
        sendMessage(8)
    }

    /**
     * A null text sends no message at all.
     */
    override fun onText(text: String?) {
        Log.e("RemoteEvents -> ", "CLIPBOARD")
        if (text != null) {
            sendMessage(9, text)
        }
    }

    override fun isAlive(): Boolean {
        return active

    }

    companion object
}
