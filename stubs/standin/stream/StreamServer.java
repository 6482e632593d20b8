// Stand-in for the cloud host that serves the devices' screens (the server_ip of a device record,
// TCP port 12400): a device host that commands the cloud phones, so it is not rebuilt. This plain
// TCP server on 127.0.0.1 speaks the stream clients' own framing. A connection starts with the 4
// instance-select bytes (192.168.a.b for the device's server_port 12400 + 255a + b); everything
// after is [int32 length][int16 type][body], the length counting type and body, both ways.
// - video channel (login 0x0209, then stream config 0x010A): gets the codec config (SPS and PPS
//   for the configured size, in a 0x0301 frame of NAL type 7), then H.264 frames (one IDR a second,
//   P frames between) at the configured frame rate and bit rate;
// - audio channel (login, then audio config 0x0801): gets one AAC-LC ADTS frame (silence) per 1024
//   samples in 0x0304 packets;
// - input channel (0x010F and/or 0x0113): gets keyboard show 0x0601 / hide 0x0602 and clipboard
//   0x011B. The phone's screen is taken as one text field: a tap (touch up) shows the keyboard,
//   text 0x0610 and delete 0x0650 edit the field, the IME key 0x0630 copies the field to the
//   phone's clipboard (sent back as 0x011B) and hides the keyboard.
// Every packet a client sends (touch 0x0407, screen size 0x0410, text, delete, keys, heartbeats 5)
// is kept in received. Run alone: main (listens until the process ends); tests and the start
// command call start() and stop().
package standin.stream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StreamServer {

    /** The port every stream client connects to (fixed in the app). */
    public static final int PORT = 12400;

    static final int LOGIN = 0x0209, VIDEO_CONFIG = 0x010A, AUDIO_CONFIG = 0x0801;
    static final int VIDEO = 0x0301, AUDIO = 0x0304, TOUCH = 0x0407;
    static final int TEXT = 0x0610, DELETE = 0x0650, IME_ACTION = 0x0630;
    static final int SHOW_KEYBOARD = 0x0601, HIDE_KEYBOARD = 0x0602, CLIPBOARD = 0x011B;
    static final byte[] PPS = {0, 0, 0, 1, 0x68, (byte) 0xCE, 0x3C, (byte) 0x80};

    /** One packet a client sent: the instance and channel it came on, its type and body. */
    public static class Packet {
        public final int instance;
        public final String channel;
        public final int type;
        public final byte[] body;

        Packet(int instance, String channel, int type, byte[] body) {
            this.instance = instance;
            this.channel = channel;
            this.type = type;
            this.body = body;
        }

        /** The body as UTF-8 text (text packets). */
        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The int at this offset of the body (touch, size and delete packets). */
        public int intAt(int offset) {
            return ByteBuffer.wrap(body).getInt(offset);
        }

        /** The tagged [key][int32] fields of a config body. */
        Map<Integer, Integer> intFields() {
            Map<Integer, Integer> fields = new HashMap<>();
            ByteBuffer b = ByteBuffer.wrap(body);
            while (b.remaining() >= 5) fields.put((int) b.get(), b.getInt());
            return fields;
        }
    }

    private final ServerSocket listener;
    private final ExecutorService threads = Executors.newCachedThreadPool();
    private final List<Channel> channels = new CopyOnWriteArrayList<>();
    /** The text field of each instance's screen. */
    private final Map<Integer, StringBuilder> fields = new ConcurrentHashMap<>();
    /** Everything the clients sent, in order. */
    public final List<Packet> received = new CopyOnWriteArrayList<>();

    private StreamServer() throws IOException {
        listener = new ServerSocket();
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress("127.0.0.1", PORT));
    }

    /** Listens on 127.0.0.1:12400 until stop(). */
    public static StreamServer start() throws IOException {
        StreamServer server = new StreamServer();
        server.threads.execute(server::acceptLoop);
        return server;
    }

    /** Closes the port and every connection. */
    public void stop() {
        close(listener);
        for (Channel c : channels) close(c.socket);
        threads.shutdownNow();
    }

    /** The packets of this type that the clients sent. */
    public List<Packet> received(int type) {
        List<Packet> list = new ArrayList<>();
        for (Packet p : received) if (p.type == type) list.add(p);
        return list;
    }

    public void showKeyboard(int instance) {
        sendToInput(instance, SHOW_KEYBOARD, new byte[0]);
    }

    public void hideKeyboard(int instance) {
        sendToInput(instance, HIDE_KEYBOARD, new byte[0]);
    }

    /** Puts text on the phone's clipboard, which the app copies to its own. */
    public void sendClipboard(int instance, String text) {
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        sendToInput(instance, CLIPBOARD, ByteBuffer.allocate(5 + utf8.length).put((byte) 0x29).putInt(utf8.length).put(utf8).array());
    }

    private void sendToInput(int instance, int type, byte[] body) {
        for (Channel c : channels) if (c.instance == instance && "input".equals(c.kind)) c.send(type, body);
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                Channel channel = new Channel(listener.accept());
                channels.add(channel);
                threads.execute(channel);
            } catch (IOException | RuntimeException e) {
                return;
            }
        }
    }

    /** What the phone's screen does with what the user sends (see the top of this file). */
    private void onInput(Packet p) {
        StringBuilder field = fields.computeIfAbsent(p.instance, i -> new StringBuilder());
        synchronized (field) {
            if (p.type == TOUCH && p.intAt(0) == 1 /* up */) {
                showKeyboard(p.instance);
            } else if (p.type == TEXT) {
                field.append(p.text());
            } else if (p.type == DELETE) {
                field.setLength(Math.max(0, field.length() - p.intAt(0)));
            } else if (p.type == IME_ACTION) {
                sendClipboard(p.instance, field.toString());
                field.setLength(0);
                hideKeyboard(p.instance);
            }
        }
    }

    private class Channel implements Runnable {
        final Socket socket;
        int instance;
        String kind = "";

        Channel(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] key = new byte[4];
                in.readFully(key);
                instance = PORT + (key[2] & 0xFF) * 255 + (key[3] & 0xFF);
                Packet first = read(in), config = first;
                if (first.type == LOGIN) {
                    config = read(in);
                    Map<Integer, Integer> f = config.intFields();
                    if (config.type == VIDEO_CONFIG) {
                        kind = "video";
                        threads.execute(() -> sendVideo(f.get(0x13), f.get(0x12), f.get(0x19), f.get(0x1A)));
                    } else if (config.type == AUDIO_CONFIG) {
                        kind = "audio";
                        threads.execute(() -> sendAudio(f.get(0x51), f.get(0x52)));
                    }
                } else {
                    kind = "input";
                }
                keep(first);
                if (config != first) keep(config);
                while (true) onInput(keep(read(in)));
            } catch (IOException | RuntimeException e) {
                // the client left, or the server stops
            } finally {
                channels.remove(this);
                close(socket);
            }
        }

        Packet read(DataInputStream in) throws IOException {
            int length = in.readInt();
            if (length < 2 || length > 2 << 20) throw new IOException("bad length " + length);
            int type = in.readUnsignedShort();
            byte[] body = new byte[length - 2];
            in.readFully(body);
            return new Packet(instance, kind, type, body);
        }

        Packet keep(Packet p) {
            Packet kept = new Packet(instance, kind, p.type, p.body);
            received.add(kept);
            return kept;
        }

        /** Writes one packet in one write (the app reads a header with a single read). */
        synchronized void send(int type, byte[] body) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(ByteBuffer.allocate(6 + body.length).putInt(2 + body.length).putShort((short) type).put(body).array());
                out.flush();
            } catch (IOException e) {
                close(socket);
            }
        }

        /** [0x18][int32 time][0x20][int32 NAL type] then the Annex-B data. */
        void sendFrame(int type, int nalType, int time, byte[] data) {
            send(type, ByteBuffer.allocate(10 + data.length).put((byte) 0x18).putInt(time).put((byte) 0x20).putInt(nalType).put(data).array());
        }

        void sendVideo(int width, int height, int bitRate, int fps) {
            byte[] sps = sps(width, height);
            sendFrame(VIDEO, 7, 0, ByteBuffer.allocate(sps.length + 8).put(sps).put(PPS).array());
            fps = Math.max(1, fps);
            byte[] data = new byte[Math.max(16, bitRate / 8 / fps)];
            data[3] = 1;
            for (int n = 0; !socket.isClosed(); n++) {
                boolean idr = n % fps == 0;
                data[4] = (byte) (idr ? 0x65 : 0x41);
                sendFrame(VIDEO, idr ? 5 : 1, n * 1000 / fps, data);
                if (!pause(1000 / fps)) return;
            }
        }

        void sendAudio(int rate, int channelCount) {
            // one silent AAC-LC raw block: a single channel element (mono) or a channel pair (stereo)
            byte[] silence = channelCount == 1 ? new byte[]{0x01, 0x40, 0x20, 0x07}
                    : new byte[]{0x21, 0x00, 0x49, (byte) 0x90, 0x02, 0x19, 0x00, 0x23, (byte) 0x80};
            int frequency = rate == 48000 ? 3 : rate == 44100 ? 4 : 5;
            int length = 7 + silence.length;
            byte[] adts = ByteBuffer.allocate(length).put(new byte[]{(byte) 0xFF, (byte) 0xF1,
                    (byte) (1 << 6 | frequency << 2 | channelCount >> 2), (byte) ((channelCount & 3) << 6 | length >> 11),
                    (byte) (length >> 3), (byte) ((length & 7) << 5 | 0x1F), (byte) 0xFC}).put(silence).array();
            for (int n = 0; !socket.isClosed(); n++) {
                sendFrame(AUDIO, 0, (int) (n * 1024L * 1000 / rate), adts);
                if (!pause(1024 * 1000 / rate)) return;
            }
        }

        boolean pause(int ms) {
            try {
                Thread.sleep(ms);
                return true;
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * A baseline sequence parameter set (with its start code) for a picture of this size, in whole
     * 16-pixel macroblocks: profile 66, level 3.1, picture order type 2, one reference frame.
     */
    static byte[] sps(int width, int height) {
        Bits bits = new Bits();
        bits.ue(0); // seq_parameter_set_id
        bits.ue(0); // log2_max_frame_num_minus4
        bits.ue(2); // pic_order_cnt_type
        bits.ue(1); // max_num_ref_frames
        bits.u(0, 1); // gaps_in_frame_num_value_allowed_flag
        bits.ue((width + 15) / 16 - 1);
        bits.ue((height + 15) / 16 - 1);
        bits.u(1, 1); // frame_mbs_only_flag
        bits.u(1, 1); // direct_8x8_inference_flag
        bits.u(0, 1); // frame_cropping_flag
        bits.u(0, 1); // vui_parameters_present_flag
        bits.u(1, 1); // rbsp stop bit
        byte[] rbsp = bits.toBytes();
        return ByteBuffer.allocate(8 + rbsp.length).put(new byte[]{0, 0, 0, 1, 0x67, 0x42, (byte) 0xC0, 0x1F}).put(rbsp).array();
    }

    private static class Bits {
        private final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        private int current, count;

        void u(int value, int n) {
            for (int i = n - 1; i >= 0; i--) {
                current = current << 1 | (value >> i & 1);
                if (++count == 8) {
                    out.write(current);
                    current = count = 0;
                }
            }
        }

        /** Unsigned Exp-Golomb code. */
        void ue(int value) {
            int n = 32 - Integer.numberOfLeadingZeros(value + 1);
            u(0, n - 1);
            u(value + 1, n);
        }

        byte[] toBytes() {
            if (count > 0) u(0, 8 - count);
            return out.toByteArray();
        }
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("[stream] listening on 127.0.0.1:" + PORT);
    }
}
