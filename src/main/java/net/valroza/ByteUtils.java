/*
 * Reads a big-endian short from a byte array, returning -1 when fewer than two bytes remain.
 */
package net.valroza;

public class ByteUtils {

    public static short readShort(byte[] data, int position) {
        int byteShort = 2;
        if (position+byteShort>data.length){
            return -1;
        }
        short r=0;
        r |= data[position] << 8;
        r |= data[position + 1] & 0xFF;
        return r;
    }

}
