/*
 * Decodes four bytes from offset as a big-endian int, so 00 00 01 02 gives 258.
 */
package util;

public class ByteReader {
	public static int readInt(byte[] bytes, int offset) {
		int result = 0;

		for(int i = 0; i < 4; ++i) {
			result += (bytes[i + offset] & 0xff) << (3 - i) * 8;
		}

		return result;
	}
}
