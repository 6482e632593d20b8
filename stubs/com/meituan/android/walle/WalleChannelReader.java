// Stand-in for Walle's channel reader (com.meituan.android.walle:library), which Maven Central
// doesn't serve. Walle writes a JSON object ({"channel": ..., other keys}) as one ID-value pair
// (id 0x71777777) into the APK Signing Block of the installed APK; this reads it back. An APK
// without a signing block or without that pair (as under Robolectric) gives null.
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {

    private static final String CHANNEL_KEY = "channel";
    private static final int WALLE_BLOCK_ID = 0x71777777;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;

    private WalleChannelReader() {
    }

    /** The channel written into the APK, or null. */
    public static String getChannel(Context context) {
        return get(context, CHANNEL_KEY);
    }

    /** One value written into the APK next to the channel, or null. */
    public static String get(Context context, String key) {
        JSONObject info = readInfo(context);
        if (info == null || key == null || !info.has(key)) {
            return null;
        }
        return info.optString(key, null);
    }

    private static JSONObject readInfo(Context context) {
        if (context == null) {
            return null;
        }
        ApplicationInfo appInfo = context.getApplicationInfo();
        if (appInfo == null || appInfo.sourceDir == null) {
            return null;
        }
        File apk = new File(appInfo.sourceDir);
        if (!apk.isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            byte[] value = findPair(file, WALLE_BLOCK_ID);
            if (value == null) {
                return null;
            }
            return new JSONObject(new String(value, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /** Finds the value of one ID-value pair in the APK Signing Block, or null. */
    private static byte[] findPair(RandomAccessFile file, int id) throws IOException {
        long centralDirOffset = findCentralDirOffset(file);
        if (centralDirOffset < 32) {
            return null;
        }
        // The block ends right before the central directory with: size (8 bytes), magic (16 bytes).
        ByteBuffer footer = read(file, centralDirOffset - 24, 24);
        long blockSize = footer.getLong(0);
        if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
            return null;
        }
        long blockStart = centralDirOffset - blockSize - 8;
        if (blockSize < 24 || blockSize > Integer.MAX_VALUE - 8 || blockStart < 0) {
            return null;
        }
        ByteBuffer block = read(file, blockStart, (int) (blockSize + 8));
        if (block.getLong(0) != blockSize) {
            return null;
        }
        // The pairs sit between the leading size and the trailing size + magic.
        int pos = 8;
        int end = block.capacity() - 24;
        while (pos + 12 <= end) {
            long pairLength = block.getLong(pos);
            if (pairLength < 4 || pairLength > end - pos - 8) {
                return null;
            }
            int pairId = block.getInt(pos + 8);
            if (pairId == id) {
                byte[] value = new byte[(int) pairLength - 4];
                block.position(pos + 12);
                block.get(value);
                return value;
            }
            pos += 8 + (int) pairLength;
        }
        return null;
    }

    /** Reads the central directory offset from the ZIP End of Central Directory record. */
    private static long findCentralDirOffset(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < EOCD_MIN_SIZE) {
            return -1;
        }
        // The EOCD record is at the end, followed by a comment of at most 65535 bytes.
        int maxBack = (int) Math.min(length, EOCD_MIN_SIZE + 0xFFFF);
        ByteBuffer tail = read(file, length - maxBack, maxBack);
        for (int i = maxBack - EOCD_MIN_SIZE; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_SIGNATURE) {
                int commentLength = tail.getShort(i + 20) & 0xFFFF;
                if (i + EOCD_MIN_SIZE + commentLength == maxBack) {
                    return tail.getInt(i + 16) & 0xFFFFFFFFL;
                }
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
