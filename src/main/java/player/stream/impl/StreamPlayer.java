package player.stream.impl;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.solterix.core.network.socketn.SockConnState;
import com.solterix.core.network.socketn.StateListener;
import com.mitevex.components.streamplayer.gsplayer.GSCodecFFMpeg;
import com.mitevex.components.streamplayer.gsplayer.GSConfig;
import com.mitevex.components.streamplayer.gsplayer.GSState;

import com.solterix.plugin.module.ResponseModule;
import app.stream.ByteUtils;
import app.stream2.StreamConnection;
import media.codec.FrameTrace;
import media.codec.H264Parser;
import media.codec.QueueWorker;
import media.codec.VideoDecoder;
import player.stream.Connection;
import player.stream.EncodedFrame;
import player.stream.FrameDecoder;
import player.stream.IntCompare;
import player.stream.PlayerEvent;
import player.stream.ProtocolUtil;
import util.Logger;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 流播放器的实现主类
 */
public class StreamPlayer extends Connection implements StateListener, StreamConnection.FrameCallback {

    public StreamPlayer(ProtocolUtil owner) {
        super(owner);
    }

    /**
     * The network stream connection. The video codec is held separately in DecodeController.
     */
    public StreamConnection decoder;

    public void setDecoderSize(int width, int height) {
        if (decoder != null) {
            decoder.sendScreenSize(width, height);
        }
    }

    public void restartIfNeeded() {
        // False means no resize was pending, or the lock wait was interrupted. Both lead to a full
        // rebuild of the connection. True means a waiting awaitResize() was woken instead.
        boolean clean = getController().clearResizing();
        if (!clean) {
            reset();
            update();
        }
    }

    public static ThreadLocal<Long> frameIndex = new ThreadLocal<>();

    @Override
    public void onFrame(byte[] bytes, int len, FrameTrace header) throws InterruptedException {
        // The first two bytes pick the packet kind. Video packets have a 12-byte header before the
        // NAL data.
        short magic = ByteUtils.readShort(bytes, 0);
        switch (magic) {
            case 769: {
                int type = H264Parser.parseSei(bytes, 2);
                int dataLength = len - 12;
                // Rejects lengths past the buffer and payloads under 5 bytes. This keeps
                // rawFrame[4] below in range.
                if (len > bytes.length || dataLength < 5) {
                    break;
                }
                byte[] rawFrame = new byte[dataLength];
                System.arraycopy(bytes, 12, rawFrame, 0, dataLength);
                EncodedFrame data = new EncodedFrame(rawFrame, type);
                data.setFlags(rawFrame[4]);
                if (type == 7 /* NAL_SPS */) {
                    // An SPS packet holds the SPS followed by the PPS, split at the next start
                    // code. For 30 bytes with the code at 14, that gives 14 SPS bytes and 16 PPS
                    // bytes.
                    int endIndex = H264Parser.findNextStartCode(rawFrame, 0, dataLength);
                    if (endIndex < 0 || endIndex > dataLength) {
                        break;
                    }
                    byte[] sps = new byte[endIndex];
                    byte[] pps = new byte[dataLength - endIndex];
                    System.arraycopy(rawFrame, 0, sps, 0, endIndex);
                    System.arraycopy(rawFrame, endIndex, pps, 0, dataLength - endIndex);
                    H264Parser.SpsInfo spsInfo = H264Parser.parseSps(sps, endIndex);
                    if (spsInfo == null) {
                        // A failed parse throws out of onFrame. The packet is not skipped quietly.
                        throw new NullPointerException("resolution from sps&pps is null");
                    }
                    // Kept only for the resolution line in the stats text.
                    this.resolution = spsInfo;
                    data.setSps(sps);
                    data.setPps(pps);
                    data.setResolution(spsInfo);
                } else if (type != 1/* NAL_P */ && type != 5 /* NAL_I */) {//过滤其他协议的type
                    break;
                }
                // Marked before queuing, so time spent waiting in the queue counts as delay before
                // decoding.
                header.mark("going-to-decode");
                data.setInfo(header);
                data.setSize(dataLength);
                enqueueFrame(data);
                break;
            }
            case 525: {
                // The two parsed values are sent in event 14 under "step" and "process".
                ResponseModule value = ResponseModule.parse(bytes, 2, len - 2);
                Bundle bundle = new Bundle();
                bundle.putInt("step", value.firstValue);
                bundle.putInt("process", value.secondValue);
                getOwner().dispatchEvent(14, bundle);
                break;
            }
            case 524: {
                getOwner().notifyEvent(15);
                break;
            }
            default:
                break;
        }
    }

    public void handleEvent(PlayerEvent event) {
    }

    @Override
    public void reset() {
        if (decoder != null) {
            decoder.close();
            decoder = null;
        }
        // In multi-thread mode, stopRequested makes enqueueFrame drop later frames until update()
        // runs again, and the worker releases the codec when it shuts down. In single-thread mode
        // the codec is released here, on the caller's thread.
        if (isMultiThread()) {
            synchronized (this) {
                stopRequested = true;
                flushQueue();
                frameQueue = null;
            }
        } else {
            getController().release();
        }
    }

    @Override
    public void onConnStateChanged(SockConnState state) {
        // Several states can map to one event. States not listed here raise nothing.
        switch (state) {
            case TIMEOUT_CONN:
            case TIMEOUT_READ:
                getOwner().notifyEvent(1);
                break;
            case ERROR:
                getOwner().notifyEvent(2);
                break;
            case CONNECTTED:
                getOwner().notifyEvent(3);
                break;
            case CONNECTTING:
                getOwner().notifyEvent(4);
                break;
            case RECONNECTING:
                getOwner().notifyEvent(5);
                break;
            case DISCONNECTED:
                getOwner().notifyEvent(6);
                break;
            case TERMINATED:
                getOwner().notifyEvent(10);
                break;
        }
    }

    @Override
    public void update() {
        // The connection is built once. open() runs on every call, including repeat calls.
        synchronized (this) {
            stopRequested = false;
        }
        if (decoder == null) {
            GSConfig config = getOwner().getConfig();
            decoder = new StreamConnection(config.getUrl(),
                    config.getName(),
                    config.getKey(),
                    config.getListener());
            decoder.setDeviceId("Thread-Yp-Player-Stream");
            decoder.setStateListener(this);
            decoder.setFrameCallback(this);
        }
        // Throws NullPointerException if the constructor above fails.
        decoder.open();
    }

    @Override
    public GSState getState() {
        if (decoder == null) {
            return GSState.IDLE;
        } else {
            if (decoder.isConnected()) {
                return GSState.OPENED;
            } else {
                return GSState.CLOSED;
            }
        }
    }

    /**
     * Totals for one report window. startTime marks the start of the window, and a new object
     * starts the next one.
     */
    public static class DecodeStats {
        public final long startTime = System.currentTimeMillis();
        public long renderDelay;
        public long networkTime;
        public long decodeTime;
        public long totalSpan;
        public long frameCount;
        public long totalBytes;
    }

    public H264Parser.SpsInfo resolution;

    public DecodeStats stats;

    public final void recordFrame(final EncodedFrame data, FrameTrace mediaInfo) {
        if (stats == null) stats = new DecodeStats();
        stats.totalSpan += mediaInfo.getTotalSpan();
        stats.frameCount++;
        mediaInfo.forEachEntry(entry -> {
            long span = entry.getValue();
            String label = entry.getLabel();
            entry.recycle();
            switch (label) {
                case "frame_recive_over":
                    stats.networkTime += span;
                    // Bytes are counted once per frame, on its receive entry. getSize() is the
                    // payload length.
                    stats.totalBytes += data.getSize();
                    break;
                case "decode-started":
                    stats.renderDelay += span;
                    break;
                case "decode-end":
                    stats.decodeTime += span;
                    break;
                default:
                    break;
            }
        });

        long now = System.currentTimeMillis();
        long timeout = getOwner().getTimeoutMs();
        long durationMs = now - stats.startTime;

        StringBuilder info = new StringBuilder();

        // A new report is built only once the window reaches getTimeoutMs(). Until then the last
        // report is sent again. Before the first report, event 82 still goes out with empty info.
        if (durationMs >= timeout) {
            StringBuilder text = new StringBuilder();
            //config information
            text.append("配置信息: ")
                    .append(isHardwareDecode() ? "硬解" : "软解")
                    .append("/")
                    .append(isMultiThread() ? "多线程" : "单线程")
                    .append("\n");
            if (resolution != null) {
                //stream information
                text.append("码流信息: ")
                        .append("h264" + "; WxH: ")
                        .append(resolution.width)
                        .append("x")
                        .append(resolution.height)
                        .append("\n");
            }

            text.append("\n")
                    .append("当前平均帧数: ")
                    .append("\n");
            // At least 1, so the averages never divide by zero.
            float count = Math.max(1.0f, stats.frameCount * 1.0f);
            text.append("\t\t")
                    .append("网络耗时：").append((int) (stats.networkTime / count)).append("ms")
                    .append("\n")
                    .append("\t\t")
                    .append("解码延迟：").append((int) (stats.renderDelay / count)).append("ms")
                    .append("\n")
                    .append("\t\t")
                    .append("解码耗时：").append((int) (stats.decodeTime / count)).append("ms")
                    .append("\n");

            // Bytes per second: 3,000,000 bytes over 2000 ms prints "1.43MB/s". The FPS figures
            // use float division, so a zero total becomes Integer.MAX_VALUE, not an exception.
            text.append("\n")
                    .append("其他信息: ")
                    .append("\n")
                    .append("\t\t")
                    .append("网络流量：")
                    .append(ByteFormat.formatSize((int) (stats.totalBytes * 1000f / durationMs)))
                    .append("/s")
                    .append("\n")
                    .append("\t\t")
                    .append("FPS-(整体速度)：")
                    .append((int) ((1000 * count) / stats.totalSpan)).append("\n")
                    .append("\t\t")
                    .append("FPS-(最大解码速度)：")
                    .append((int) ((1000 * count) / stats.decodeTime)).append("\n")
                    .append("\t\t")
                    .append("FPS更新间隔：").append(timeout).append("ms")
                    .append("\n");
            // The next recorded frame opens a new window with fresh totals.
            stats = null;
            info.append(infoText = text.toString());
        } else if (infoText != null) {
            info.append(infoText);
        }
        Bundle bundle = new Bundle();
        bundle.putString("info", info.toString());
        getOwner().dispatchEvent(82, bundle);
    }

    public String infoText;

    public final boolean isHardwareDecode() {
        return getOwner().getConfig().getType() == GSConfig.VideoCodecType.MEDIACODEC;
    }

    public final boolean isMultiThread() {
        return getOwner().getConfig().isAsync();
    }

    public boolean stopRequested;

    public QueueWorker<EncodedFrame> frameQueue = null;

    /**
     * The worker is created when the first frame arrives and then runs decodeFrame. In
     * single-thread mode, frames decode on the connection callback thread.
     */
    public final void enqueueFrame(EncodedFrame data) {
        if (isMultiThread()) {
            synchronized (this) {
                if (stopRequested) return;
                if (frameQueue == null) {
                    frameQueue = new QueueWorker<>(5,
                            item -> getController().decodeFrame(item));
                    frameQueue.start();
                }
                frameQueue.enqueue(data);
            }
        } else {
            getController().decodeFrame(data);
        }
    }

    /**
     * The codec is released by the worker's shutdown callback. If the worker never started or is
     * already inactive, nothing happens.
     */
    public final void flushQueue() {
        synchronized (this) {
            if (frameQueue == null) {
                return;
            }
            if (frameQueue.isActive()) {
                Logger.info("exitsqe", "11");
                frameQueue.shutdown(5, () -> getController().release());
                Logger.info("exitsqe", "21");
            }
        }
    }

    public final long nextFrameIndex() {
        if (frameIndex.get() == null) {
            frameIndex.set(1L);
            return 1L;
        }
        long next = frameIndex.get() + 1L;
        frameIndex.set(next);
        return next;
    }

    public DecodeController controller = new DecodeController();

    public final DecodeController getController() {
        return controller;
    }

    /**
     * Owns the codec and the current SPS/PPS. decodeFrame runs under this object's monitor, so
     * configure, decode and release never overlap.
     */
    public class DecodeController {
        public VideoDecoder decoder;
        public byte[] sps;
        public byte[] pps;
        public H264Parser.SpsInfo resolution;

        /**
         * A separate lock used only for the resize handshake with clearResizing().
         */
        public Lock lock = new ReentrantLock();
        public Condition resized = lock.newCondition();

        public boolean resizing;
        public boolean pendingConfig;

        /**
         * Raises event 11 with the new size, then blocks until clearResizing() runs. The 5-second
         * timeout only re-checks the flag and never ends the wait. It is called with the
         * controller monitor held, so release() from another thread blocks too.
         */
        public final void awaitResize(int width, int height) throws InterruptedException {
            lock.lockInterruptibly();
            try {
                resizing = true;
                Bundle description = new Bundle();
                description.putInt("width", width);
                description.putInt("height", height);
                getOwner().dispatchEvent(11, description);
                while (resizing) {
                    resized.await(5, TimeUnit.SECONDS);
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * True only when a resize was pending and its waiter has now been signalled.
         */
        public final boolean clearResizing() {
            try {
                lock.lockInterruptibly();
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
            try {
                if (!resizing) {
                    return false;
                }
                resizing = false;
                resized.signal();
            } finally {
                lock.unlock();
            }
            return true;
        }

        public boolean running;

        public void release() {
            synchronized (this) {
                running = false;
                // The stored SPS, PPS and resolution are cleared only when a codec existed.
                if (decoder != null) {
                    decoder.release();
                    decoder = null;
                    pps = null;
                    sps = null;
                    resolution = null;
                }
            }
        }

        public final void startDecoder() {
            synchronized (this) {
                running = true;
                decoder = createCodec();
                decoder.init();
            }
        }

        /**
         * 当收到SPS信息，开启重建逻辑.
         */
        public boolean decodeFrame(EncodedFrame data) {
            synchronized (this) {
                // Each SPS rebuilds the codec from scratch. Frames that arrive before the first
                // SPS, or after release(), are skipped because running is false.
                if (data.getType() == 7 /* NAL_SPS */) {
                    release();
                    startDecoder();

                    // The first frame decoded after configure raises event 12 once.
                    pendingConfig = true;

                    sps = data.getSps();
                    pps = data.getPps();
                    resolution = data.getResolution();
                    // Only orientation is compared. 1920x1080 against 1280x720 does not wait, but
                    // 1080x1920 does.
                    if (sizeChanged(resolution.width, resolution.height)) {
                        try {
                            awaitResize(resolution.width, resolution.height);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            release();
                            Thread.currentThread().interrupt();
                            return false;
                        }
                    }
                    // Read after any resize wait, so the surface current at that moment is used.
                    decoder.setSurface(getOwner().getSurface());
                    decoder.configure(sps, pps, resolution, true);
                } else if (running) {
                    FrameTrace mediaInfo = data.getInfo();
                    mediaInfo.mark("decode-started");
                    decoder.decode(data.getData(), data.getType());
                    mediaInfo.mark("decode-end");
                    // Stats are recorded only when the config has them enabled.
                    if (getOwner().getConfig().isEnabled()) {
                        recordFrame(data, mediaInfo);
                    }
                    if (pendingConfig) {
                        pendingConfig = false;
                        getOwner().notifyEvent(12);
                    }
                }
            }
            return true;
        }

        public final boolean sizeChanged(int width, int height) {
            return IntCompare.compare(getOwner().getVideoWidth(), getOwner().getVideoHeight()) != IntCompare.compare(width, height);
        }

        public final VideoDecoder createCodec() {
            // Only FFMPEG picks GSCodecFFMpeg. Every other type, MEDIACODEC included, uses
            // FrameDecoder.
            return getOwner().getConfig().getType() == GSConfig.VideoCodecType.FFMPEG ? new GSCodecFFMpeg() : new FrameDecoder();
        }
    }

    /**
     * Send a touch or mouse event to the server
     */
    public void sendTouchEvent(MotionEvent event, float offsetX, float offsetY) {
        Log.d("ScriptEditor|7702", "CStreamPlayer#sendTouchEvent||enter");
        // Touches are dropped when the event is null or the connection is not built.
        if (event != null && decoder != null) {
            decoder.sendTouchEvent(event, offsetX, offsetY);
            Log.d("ScriptEditor|7702", "CStreamPlayer#sendTouchEvent||exit");
        } else {
            Log.d("ScriptEditor|7702", "CStreamPlayer#sendTouchEvent||enter-interrupt");
        }
    }
}
