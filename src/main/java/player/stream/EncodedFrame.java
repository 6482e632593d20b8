package player.stream;

import media.codec.FrameTrace;
import media.codec.H264Parser;

/**
 * One H.264 NAL payload and its type. SPS frames also carry the split SPS and PPS bytes and the
 * parsed resolution. The other frame types leave these fields null.
 */
public class EncodedFrame {
    public byte[] data;
    public long size;
    public int type;

    public byte[] pps;
    public byte[] sps;
    public H264Parser.SpsInfo resolution;

    public byte[] getData() {
        return data;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
    }

    public void setFlags(byte flags) {
    }

    public byte[] getPps() {
        return pps;
    }

    public void setPps(byte[] pps) {
        this.pps = pps;
    }

    public H264Parser.SpsInfo getResolution() {
        return resolution;
    }

    public void setResolution(H264Parser.SpsInfo resolution) {
        this.resolution = resolution;
    }

    public byte[] getSps() {
        return sps;
    }

    public void setSps(byte[] sps) {
        this.sps = sps;
    }

    public int getType() {
        return type;
    }

    public EncodedFrame(byte[] data, int type) {
        this.data = data;
        this.type = type;
        // Throws NullPointerException on null data. size starts as the payload length.
        this.size = data.length;
    }

    public FrameTrace info;

    public void setInfo(FrameTrace info){
        this.info = info;
    }

    public FrameTrace getInfo() {
        return info;
    }
}
