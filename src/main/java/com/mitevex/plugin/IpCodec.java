/*
 * Converts between dotted IPv4 strings, four-byte arrays and an int id built from the last two
 * octets plus 12400.
 */
package com.mitevex.plugin;

public class IpCodec {
  public static String toIpAddress(int ippvtid) {
    int id = ippvtid - 12400;
    // Example: 12657 gives id 257; 257/255 is 1 and 257%255 is 2, so the result is 192.168.1.2.
    return "192.168." + id / 255 + "." + id % 255;
  }

  public static byte[] toIpBytes(String ipvt) {
    byte[] ret = new byte[4];
    try {
      String[] ipvts = ipvt.split("\\.");
      ret[0] = (byte) (Integer.parseInt(ipvts[0]) & 255);
      ret[1] = (byte) (Integer.parseInt(ipvts[1]) & 255);
      ret[2] = (byte) (Integer.parseInt(ipvts[2]) & 255);
      ret[3] = (byte) (Integer.parseInt(ipvts[3]) & 255);
      return ret;
    } catch (Exception e) {
      // Any parse failure, including fewer than four parts, becomes an IllegalArgumentException.
      throw new IllegalArgumentException(ipvt + " is invalid IP");
    }
  }

  public static int ipToInt(String ipvt) {
    String[] ipvts = ipvt.split("\\.");
    if (ipvts != null && ipvts.length == 4) {
      return 12400 + Integer.parseInt(ipvts[2]) * 255 + Integer.parseInt(ipvts[3]);
    } else {
      return 0;
    }
  }
}
