/*
 * Hex-encodes bytes and computes an uppercase MD5 hex digest of a string's bytes in the platform
 * default charset.
 */
package app.util;

import java.security.MessageDigest;

public class Md5Hex {
    public static final String[] HEX_DIGITS = {"0", "1", "2",
            "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e",
            "f"};

    public static String bytesToHex(byte[] bytes){
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            sb.append(byteToHex(aByte));
        }
        return sb.toString();
    }

    public static String byteToHex(byte b) {
        int n = b;
        // Maps a signed byte to 0–255, so -1 becomes 255, which splits into 15 and 15 and gives
        // "ff".
        if (n < 0){
            n += 256;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    /**
     * Null input returns null, and so does a failed digest.
     */
    public static String md5Hex(String origin) {
        String resultString = null;
        try {
            if (origin != null) {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                resultString = bytesToHex(md5.digest(origin.getBytes())).toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultString;
    }
}
