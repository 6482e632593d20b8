package testing;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.rules.ExternalResource;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Map;

import app.device.delegate.DeviceManager;

import standin.stream.StreamServer;

/**
 * Starts the stream stand-in on its fixed port for a test and stops it after, releasing the port.
 * Test classes that show a stream use {@link Surfaces} as the SurfaceView shadow.
 */
public class StreamRule extends ExternalResource {

    public StreamServer server;

    @Override
    protected void before() throws Throwable {
        // the host's decoders: buffers the size of a real device's, passing the data through
        ShadowMediaCodec.CodecConfig codec = new ShadowMediaCodec.CodecConfig(64 << 10, 64 << 10, (in, out) -> out.put(in));
        ShadowMediaCodec.addDecoder("video/avc", codec);
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", codec);
        // the app's device cache lives as long as the process, which under Robolectric spans the tests
        ((Map<?, ?>) ReflectionHelpers.getField(DeviceManager.getInstance(), "devicesById")).clear();
        server = StreamServer.start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Robolectric's SurfaceView holder has no surface and never reports one: this one holds a
     * (shadowed) Surface, and {@link #create} tells the view's callbacks, as the window does once
     * the view is laid out.
     */
    @Implements(SurfaceView.class)
    public static class Surfaces extends ShadowSurfaceView {
        private final Holder holder = new Holder();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }

        public static void create(SurfaceView view, int width, int height) {
            Holder holder = (Holder) view.getHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
            }
        }

        static class Holder extends FakeSurfaceHolder {
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        }
    }
}
