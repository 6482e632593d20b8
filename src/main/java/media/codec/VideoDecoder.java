/*
 * Declares an H.264 decoder, configured from SPS and PPS with SpsInfo, rendering to a Surface.
 */
package media.codec;

import android.view.Surface;

public interface VideoDecoder {
	void init();
	void configure(byte[] sps, byte[] pps, H264Parser.SpsInfo spsInfo,
		boolean lowlatency);
	void setSurface(Surface surface);
	void decode(byte[] frame, int frameLen);
	void release();
}
