/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lowercase hex characters.
 */
package app.util;

import java.security.MessageDigest;

public class Md5Digest {
    public static String md5(String input) {
        StringBuilder sb = null;
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
            sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                int i = b & 0xFF;
                // Pads values below 16 with a leading zero, since toHexString(10) gives "a" and
                // the byte must become "0a".
                if (i < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(sb);
    }
}
