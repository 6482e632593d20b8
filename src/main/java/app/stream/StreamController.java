package app.stream;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;

import app.stream.net.ConnectionFactory;
import com.solterix.plugin.module.StreamConfig;

/**
 * Owns the video and remote-input clients and forwards stream events to the callback.
 */
public class StreamController implements VideoStreamClient.StreamEvents {
    public String address;
    public int streamId;
    public RemoteInputClient remote;
    public VideoStreamClient stream;

    public StreamCallback callback;
    public int timeoutMs = 5000;
    public String sessionTag;

    public StreamController(String address, int i, String sessionTag) {
        new Handler(Looper.getMainLooper());
        this.address = address;
        this.streamId = (i);
        this.sessionTag = sessionTag;
    }

    /**
     * Video size, resolution and status are forwarded only while the callback is set and not
     * stopped. onAck, onStopped, onClosed and timeout forward unconditionally and need a non-null
     * callback.
     */
    public final boolean isCallbackReady() {
        return callback != null && !callback.isStopped();
    }

    public interface StreamCallback extends RemoteInputClient.RemoteInputListener {
        void onVideoSize(int width, int height);

        void onResolutionChanged(int newWidth, int newHeight);

        boolean isStopped();

        void onClosed();

        void onStatus(int status);

        void onStopped();

        void onAck();

        void timeout();
    }


    @Override
    public void onAck() {
        callback.onAck();
    }

    @Override
    public void onVideoSize(int width, int height) {
        if (isCallbackReady()) {
            callback.onVideoSize(width, height);
        }
    }

    @Override
    public void onStopped() {
        callback.onStopped();
    }

    @Override
    public void onResolutionChanged(int newWidth, int newHeight) {
        if (isCallbackReady()) {
            callback.onResolutionChanged(newWidth, newHeight);

        }
    }

    @Override
    public void onStatus(int state) {
        if (isCallbackReady()) {
            callback.onStatus(state);
        }
    }

    @Override
    public void onClosed() {
        callback.onClosed();
    }

    public void stop() {
        stopLocal();
        stopRemote();
        // The shared factory is shut down only after both clients have stopped.
        ConnectionFactory.getInstance().shutdown();
        Log.i("AcV2GameStream#", "stopSTream");
    }

    public boolean isStreamConnected() {
        Log.e("AcV2GameStream#API#", "connectionGo -> stream: " + (stream != null && stream.isConnected()) + ", remote:" + (remote != null && remote.isConnected()));
        // Both channels must be connected for this to return true.
        return stream != null && stream.isConnected() && remote != null && remote.isConnected();
    }

    public boolean isRemoteReady() {
        return stream != null && stream.isReady() && remote != null && remote.isActive();
    }

    public boolean isDisconnected() {
        // True when either channel is unconnected or not ready.
        return !isStreamConnected() || !isRemoteReady();
    }

    public void sendTouch(MotionEvent event) {
        if (stream != null) {
            stream.onTouch(event);
        }
    }

    public void sendResolution(int width, int height) {
        if (remote != null) {
            remote.sendResolution(width, height);
        }
    }

    public void setCallback(StreamCallback callback) {
        this.callback = callback;
    }

    public void init(SurfaceView surfaceView, int width, int height, int playbackStream) {
        stream = new VideoStreamClient(surfaceView, width, height, playbackStream, null);
        stream.setEvents(this);
        // The remote client gets streamId as its port, which feeds its handshake prefix.
        remote = new RemoteInputClient(address, streamId, null);
    }


    public void setVideoSize(int width, int height) {
        if (stream != null) {
            stream.setVideoSize(width, height);
        }
    }

    public void stopAll(Runnable streamCallback, Runnable remoteCallback) {
        // Unlike stop, stopAll leaves the connection factory running.
        stopLocal();
        if (streamCallback != null) {
            streamCallback.run();
        }
        if (remoteCallback != null) {
            remoteCallback.run();
        }
    }

    @Override
    public void timeout() {
        callback.timeout();
    }

    public final void stopLocal() {
        if (stream != null) {
            stream.stop(null);
        }
        if (remote != null) {
            remote.stop();
        }
    }

    public final void stopRemote() {
        if (remote != null) {
            remote.stop();
        }
    }

    public void sendAck() {
        if (remote != null) {
            remote.sendAck();
        }
    }

    public void sendPing() {
        if (remote != null) {
            remote.sendPing();
        }
    }

    public void startStream(StreamConfig device) {
        // Needs init to have run and a device packet. Otherwise it only logs.
        if (stream != null && device != null) {
            stream.startStream(address, streamId, device, sessionTag, timeoutMs);
        } else {
            StreamLog.debug("startStream::you must call initStream first");
        }
    }


    public void startRemote(String address) {
        // Connects only if not already connected. The callback receives the text and input events.
        if (remote != null && !remote.isConnected()) {
            remote.connect(address, callback);
        }
    }

    public void sendText(String clipping) {
        if (remote != null) {
            remote.sendText(clipping);
        }
    }
}
