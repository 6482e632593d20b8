/*
 * Decrypts hex-encoded DES/CBC ciphertext with a key given as text and a fixed IV, and returns the
 * plaintext as a string.
 */
package app.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {
    
    /**
     * Null input gives null; any failure, such as a bad key, bad hex or a padding error, returns
     * the input unchanged instead of throwing.
     */
    public static String decryptDes(String secretKey, String s) {
        if(s == null)
            return null;
        byte[] key;
        byte[] iv;
        try {
            key = secretKey.getBytes();
            iv = "12345678".getBytes();
            // DESKeySpec takes the first 8 bytes of the key and throws if there are fewer.
            DESKeySpec loDes = new DESKeySpec(key);
            SecretKeyFactory loSecretKeyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey loSecretKey = loSecretKeyFactory.generateSecret(loDes);
            Cipher loCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            loCipher.init(Cipher.DECRYPT_MODE, loSecretKey, new IvParameterSpec(iv));
            return new String(loCipher.doFinal(hexToBytes(s.getBytes())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Parses each pair of characters as one base-16 byte, so "4f" gives 79; an odd length throws
     * IllegalArgumentException.
     */
    public static byte[] hexToBytes(byte[] hexChars) {
        byte[] byteData;
        int iByteLen = hexChars.length;
        if (iByteLen % 2 != 0) throw new IllegalArgumentException();
        byteData = new byte[iByteLen / 2];
        for (int i = 0; i < iByteLen; i += 2) {
            String loHex8 = new String(hexChars, i, 2);
            int loInt = Integer.parseInt(loHex8, 16);
            byteData[i / 2] = (byte) loInt;
        }
        return byteData;
    }
}
