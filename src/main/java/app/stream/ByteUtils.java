package app.stream;

import java.io.UnsupportedEncodingException;

public class ByteUtils {

    public static short readShort(byte[] data, int offset) {
        // Data shorter than 2 bytes returns -1, which cannot be told apart from a real 0xFFFF.
        if (offset + 2 > data.length) {
            return -1;
        }
        // The value is read big-endian. For example, bytes 0x03, 0x01 give 769.
        short value = (short) ((data[offset] << 8) | 0);
        value = (short) (value | (data[offset + 1] & 0xff));
        return value;
    }

    public static int readInt(byte[] data, int offset) {
        // Read the big-endian integer from the byte array
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // There is no bounds check. Fewer than 4 bytes from offset throws
            // ArrayIndexOutOfBoundsException.
            value += (data[i + offset] & 0xff) << ((3 - i) * 8);
        }
        return value;
    }

    public static String readString(byte[] data, int offset, int length) {
        try {
            return new String(data, offset, length, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returns null only if the UTF-8 charset is unavailable.
        return null;

    }
}
