package app.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.mitevex.components.streamplayer.content.KeyboardHelper;
import com.mitevex.plugin.IpCodec;
import com.solterix.plugin.module.ClipModule;
import com.solterix.plugin.module.LoginModule;
import com.solterix.plugin.module.ResponseModule;
import com.solterix.plugin.module.StreamConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.stream2.StreamInputConnection.CommandPackets;
import media.codec.H264Parser;

/** The stream clients' framing and parsing rules. */
@RunWith(RobolectricTestRunner.class)
public class StreamProtocolTest {

    static final byte[] SPS_1280X720 = {0, 0, 0, 1, 0x67, 0x42, (byte) 0xC0, 0x1F, (byte) 0xDA, 0x01, 0x40, 0x16, (byte) 0xE4};
    static final byte[] SPS_720X1280 = {0, 0, 0, 1, 0x67, 0x42, (byte) 0xC0, 0x1F, (byte) 0xDA, 0x02, (byte) 0xD0, 0x28, 0x64};
    /** High profile (chroma and bit depth fields), picture order type 0, 1920x1088. */
    static final byte[] SPS_1920X1088 = {0, 0, 0, 1, 0x67, 0x64, 0x00, 0x28, (byte) 0xAC, (byte) 0xDA, 0x01, (byte) 0xE0, 0x08, (byte) 0x99};
    /** The same picture with 4 chroma rows cropped at the bottom. */
    static final byte[] SPS_1920X1080 = {0, 0, 0, 1, 0x67, 0x64, 0x00, 0x28, (byte) 0xAC, (byte) 0xDA, 0x01, (byte) 0xE0, 0x08, (byte) 0x9F, (byte) 0x95};

    @Test
    public void theInstanceKeyIsTheServerPortPastTheBaseInBase255() {
        assertEquals("192.168.0.1", IpUtils.buildIpFromOffset(12401));
        assertEquals("192.168.1.45", IpCodec.toIpAddress(12400 + 255 + 45));
        assertEquals(12700, IpCodec.ipToInt("192.168.1.45"));
        assertArrayEquals(new byte[]{(byte) 0xC0, (byte) 0xA8, 1, 45}, IpUtils.ipStringToBytes("192.168.1.45"));
    }

    @Test
    public void packetsAreLengthThenTypeThenTaggedFields() {
        LoginModule login = new LoginModule("", "", "", "v9");
        login.writeHeader();
        ByteBuffer b = ByteBuffer.wrap(login.buffer.array());
        assertEquals(b.capacity() - 4, b.getInt());
        assertEquals(0x0209, b.getShort());
        for (int key : new int[]{0x21, 0x16, 0x17}) {
            assertEquals(key, b.get());
            assertEquals(0, b.getInt());
        }
        assertEquals(0x15, b.get());
        assertEquals(2, b.getInt());
        assertEquals("v9", new String(Arrays.copyOfRange(b.array(), b.position(), b.capacity())));

        StreamConfig config = new StreamConfig(1280, 720, 2_000_000, 30);
        config.writeHeader();
        ByteBuffer c = ByteBuffer.wrap(config.buffer.array());
        assertEquals(37, c.getInt());
        assertEquals(0x010A, c.getShort());
        List<String> fields = new ArrayList<>();
        while (c.hasRemaining()) fields.add(Integer.toHexString(c.get()) + "=" + c.getInt());
        assertEquals(Arrays.asList("19=2000000", "1a=30", "12=720", "13=1280", "50=1", "51=44100", "52=2"), fields);

        // text counts its UTF-8 bytes; empty text is not sent
        ByteBuffer text = ByteBuffer.wrap(CommandPackets.buildTextPacket("你好"));
        assertEquals(8, text.getInt());
        assertEquals(0x0610, text.getShort());
        assertNull(CommandPackets.buildTextPacket(""));
        ByteBuffer delete = ByteBuffer.wrap(CommandPackets.buildCoordinatesPacket(3, 0));
        assertEquals(10, delete.getInt());
        assertEquals(0x0650, delete.getShort());
        assertEquals(3, delete.getInt());

        // touch: action, pointer count, then id, x, y of each pointer, cut to whole pixels
        TouchEventPacket touch = new TouchEventPacket();
        touch.action = MotionEvent.ACTION_MOVE;
        touch.pointerCount = 1;
        touch.pointerIds = new int[]{4};
        touch.coords = new MotionEvent.PointerCoords[]{new MotionEvent.PointerCoords()};
        touch.coords[0].x = 10.9f;
        touch.coords[0].y = 20.2f;
        ByteBuffer t = ByteBuffer.wrap(touch.serialize());
        assertEquals(0x0407, t.getShort());
        assertArrayEquals(new int[]{2, 1, 4, 10, 20}, new int[]{t.getInt(), t.getInt(), t.getInt(), t.getInt(), t.getInt()});
    }

    @Test
    public void bothDecodersReadTheVideoSizeFromTheSps() {
        for (byte[] sps : new byte[][]{SPS_1280X720, SPS_720X1280, SPS_1920X1088, SPS_1920X1080}) {
            VideoDecoder.FrameSize v1 = VideoDecoder.parseSpsSize(sps, sps.length);
            H264Parser.SpsInfo v2 = H264Parser.parseSps(sps, sps.length);
            assertEquals(v1.width + "x" + v1.height, v2.width + "x" + v2.height);
        }
        assertEquals(720, VideoDecoder.parseSpsSize(SPS_720X1280, SPS_720X1280.length).width);
        assertEquals(1088, H264Parser.parseSps(SPS_1920X1088, SPS_1920X1088.length).height);
        assertEquals(1080, H264Parser.parseSps(SPS_1920X1080, SPS_1920X1080.length).height);

        // a config frame is the SPS then the PPS, split at the second start code
        byte[] config = ByteBuffer.allocate(21).put(SPS_1280X720).put(new byte[]{0, 0, 0, 1, 0x68, (byte) 0xCE, 0x3C, (byte) 0x80}).array();
        assertEquals(13, VideoDecoder.findStartCodeOffset(config, 0, config.length));
        assertEquals(13, H264Parser.findNextStartCode(config, 0, config.length));
    }

    @Test
    public void theFrameHeaderCarriesTheNalTypeUnderTag32InEitherOrder() {
        byte[] frame = {0x03, 0x01, 0x18, 0, 0, 0, 9, 0x20, 0, 0, 0, 7};
        byte[] swapped = {0x03, 0x01, 0x20, 0, 0, 0, 5, 0x18, 0, 0, 0, 9};
        VideoStreamClient client = new VideoStreamClient(null, 0, 0, 0, null);
        assertEquals(7, client.readFrameType(frame, 2));
        assertEquals(5, client.readFrameType(swapped, 2));
        assertEquals(7, H264Parser.parseSei(frame, 2));
        assertEquals(5, H264Parser.parseSei(swapped, 2));
    }

    @Test
    public void progressAndClipboardBodiesAreReadByTag() {
        byte[] progress = {0x02, 0x0D, 0x2D, 0, 0, 0, 100, 0x2C, 0, 0, 0, 5};
        ResponseModule step = ResponseModule.parse(progress, 2, progress.length - 2);
        assertEquals(5, step.firstValue);
        assertEquals(100, step.secondValue);

        byte[] clip = ByteBuffer.allocate(13).putShort((short) 0x011B).put((byte) 0x29).putInt(6).put("你好".getBytes()).array();
        assertEquals("你好", new ClipModule(clip, 2, clip.length - 2).clip);
    }

    @Test
    public void aZeroLengthEndsAV1Connection() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            List<String> events = new CopyOnWriteArrayList<>();
            new NetStreamClient("127.0.0.1", server.getLocalPort(), "test").start2(new NetStreamClient.Listener() {
                @Override
                public void onStatus(int status) {
                    events.add("status " + status);
                }

                @Override
                public void onData(byte[] data, int length) {
                    events.add("data " + Integer.toHexString(ByteUtils.readShort(data, 0)) + "/" + length);
                }
            }, 3000, false, null);
            try (Socket socket = server.accept()) {
                socket.getOutputStream().write(new byte[]{0, 0, 0, 2, 0x02, 0x0C, 0, 0, 0, 0});
                for (long end = System.currentTimeMillis() + 5000; events.size() < 3 && System.currentTimeMillis() < end; ) Thread.sleep(10);
            }
            assertEquals(Arrays.asList("status 1", "data 20c/2", "status 2"), events);
        }
    }

    @Test
    public void aWordTheKeyboardReplacesIsDeletedAndSentWhole() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        EditText edit = new EditText(activity);
        List<String> sent = new ArrayList<>();
        new KeyboardHelper(activity, new FrameLayout(activity), edit, new KeyboardHelper.KeyboardCallback() {
            @Override
            public void onResolutionChanged(int count, int unused) {
                sent.add("-" + count);
            }

            @Override
            public void sendText(String s) {
                sent.add(s);
            }

            @Override
            public void onPauseChanged(int pause) {
                sent.add("key " + pause);
            }

            @Override
            public boolean isConnected() {
                return true;
            }
        });
        edit.getText().append("ab");
        edit.getText().replace(1, 3, "abc");
        edit.getText().append("!");
        edit.getText().delete(4, 5);
        // Deleting back to the bare placeholder still sends the deletion.
        edit.getText().delete(1, 4);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Arrays.asList("ab", "-2", "abc", "!", "-1", "-3", "key 1"), sent);
    }
}
