/*
 * Converts dotted IPv4 text to four bytes, and maps a numeric offset to a 192.168.x.y address.
 */
package app.stream;

public class IpUtils {
    public static byte[] ipStringToBytes(String ip) {
        byte[] result = new byte[4];
        try {
            String[] ips = ip.split("\\.");
            // The & 0xFF mask wraps each part to its low 8 bits, so "256" becomes 0 rather than
            // being rejected.
            result[0] = (byte) (Integer.parseInt(ips[0]) & 0xFF);
            result[1] = (byte) (Integer.parseInt(ips[1]) & 0xFF);
            result[2] = (byte) (Integer.parseInt(ips[2]) & 0xFF);
            result[3] = (byte) (Integer.parseInt(ips[3]) & 0xFF);
            return result;
        } catch (Exception e) {
            throw new IllegalArgumentException(ip + " is invalid IP");
        }
    }

    public static String buildIpFromOffset(int i) {
        int index = i - 12400;
        int i1 = index / 255;
        int i2 = index % 255;
        return "192.168.".concat(i1 + ".").concat(i2 + "");
    }
}
