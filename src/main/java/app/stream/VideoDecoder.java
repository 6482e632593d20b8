/*
 * Decodes an H.264 stream onto a SurfaceView with MediaCodec. configure splits a config buffer
 * into SPS and PPS at the second start code, reads the frame size from the SPS (1280x720 if
 * unreadable), attaches both as csd-0 and csd-1 and starts the codec. injectData then queues one
 * unit at a time and renders whatever output is ready, and releaseCodec or close tears the codec
 * down. The static readers walk the SPS bit by bit, carrying the bit position forward in a
 * BitResult.
 */
package app.stream;

import android.annotation.TargetApi;
import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoDecoder {

	public MediaCodec codec;
	public MediaFormat format;
	public ByteBuffer[] inputBuffers;
	public MediaCodec.BufferInfo bufferInfo;

	/**
	 * Diagnostic counters: inputs queued, outputs rendered, and loop turns after each render.
	 */
	public int renderedCount = 0, inputCount = 0, releasedCount = 0;
	/**
	 * These are never reset, so a later configure whose config buffer cannot be split still
	 * attaches the SPS and PPS from an earlier call.
	 */
	public ByteBuffer csd0Buffer = null, csd1Buffer = null;

	/**
	 * 从SPS的二进制对象来中找出第二个帧沿（即 PPS 的频沿值的索引值）
	 */
	public static int findStartCodeOffset(byte[] selfBytes, int offset, int selfLength) {
		int _offset = offset+4;
		while(_offset < selfBytes.length-3) {
			if(ByteUtils.readInt(selfBytes, _offset) == 1) {
				return _offset-offset;
			}
			_offset++;
		}
		return -1;
	}

	/**
	 * 从SPS二进制对象中分析视频源的宽高尺寸信息
	 *
	 * @param selfBytes SPS的二进制对象
	 * @param selfLength SPS的长度
	 */
	public static FrameSize parseSpsSize(byte[] selfBytes, int selfLength) {

		int NAL_HEADER_SIZE = 4;
		// The first four bytes, the start code, are skipped, so an SPS needs more than four bytes
		// to have any content.
		if (selfBytes == null || selfLength <= NAL_HEADER_SIZE || selfLength > selfBytes.length) {
			return null;
		}
		// An emulation prevention byte (0x03 after two zero bytes) is dropped.
		byte[] data = new byte[selfLength-NAL_HEADER_SIZE];
		int zeros = 0, n = 0;
		// Copies the payload while dropping emulation prevention bytes: 00 00 03 01 becomes 00 00
		// 01, so n can end below the array length.
		for(int i=NAL_HEADER_SIZE; i<selfLength; i++) {
			if (zeros >= 2 && selfBytes[i] == 0x03) {
				zeros = 0;
				continue;
			}
			zeros = (selfBytes[i] == 0) ? zeros + 1 : 0;
			data[n++] = selfBytes[i];
		}

		/// current is 0 by default.
		BitResult ret = new BitResult();
		ret.position = 0;
		// The first payload byte is the NAL header (1, 2 and 5 bits); any type but 7 means this is
		// not an SPS, so null is returned.
		ret = readBits(1, data, ret.position);
		int forbidden_zero_bit = ret.value;

		ret = readBits(2, data, ret.position);
		int nal_ref_idc = ret.value;

		ret = readBits(5, data, ret.position);
		int nal_unit_type = ret.value;

		if (nal_unit_type != 7) {
			return null;
		}

		ret = readBits(8, data, ret.position);
		int profile_idc = ret.value;

		ret = readBits(1, data, ret.position);
		int constraint_set0_flag = ret.value;

		ret = readBits(1, data, ret.position);
		int constraint_set1_flag = ret.value;

		ret = readBits(1, data, ret.position);
		int constraint_set2_flag = ret.value;

		ret = readBits(1, data, ret.position);
		int constraint_set3_flag = ret.value;

		ret = readBits(4, data, ret.position);
		int reserved_zero_4bits = ret.value;

		ret = readBits(8, data, ret.position);
		int level_idc = ret.value;

		ret = readUnsignedExpGolomb(data, selfLength-NAL_HEADER_SIZE, ret.position);
		int seq_parameter_set_id = ret.value;

		int chroma_format_idc = 1; // 4:2:0 unless the SPS says otherwise
		// These profiles carry chroma format, bit depths and scaling lists ahead of the fields
		// that all profiles share.
		if (profile_idc == 100 || profile_idc == 110 || profile_idc == 122 || profile_idc == 244 || profile_idc == 44 || profile_idc == 83 ||
				profile_idc == 86 || profile_idc == 118 || profile_idc == 128 || profile_idc == 138 || profile_idc == 144) {

			ret = readUnsignedExpGolomb(data, selfLength-NAL_HEADER_SIZE, ret.position);
			chroma_format_idc = ret.value;

			if (chroma_format_idc == 3) {
				ret = readBits(1, data, ret.position);
				int residual_colour_transform_flag = ret.value;
			}

			ret = readUnsignedExpGolomb(data, selfLength-NAL_HEADER_SIZE, ret.position);
			int bit_depth_luma_minus8 = ret.value;

			ret = readUnsignedExpGolomb(data, selfLength-NAL_HEADER_SIZE, ret.position);
			int bit_depth_chroma_minus8 = ret.value;

			ret = readBits(1, data, ret.position);
			int qpprime_y_zero_transform_bypass_flag = ret.value;

			ret = readBits(1, data, ret.position);
			int seq_scaling_matrix_present_flag = ret.value;

			// 4:4:4 video carries 12 scaling lists, others 8.
			int[] seq_scaling_list_present_flag = new int[12];
			if (seq_scaling_matrix_present_flag != 0) {
				for (int i = 0; i < (chroma_format_idc != 3 ? 8 : 12); i++) {
					ret = readBits(1, data, ret.position);
					seq_scaling_list_present_flag[i] = ret.value;
					if (seq_scaling_list_present_flag[i] != 0) {
						// Scaling lists are only skipped: a delta is read while nextScale is
						// non-zero, and once it reaches 0 the remaining entries read no more bits.
						int lastScale = 8, nextScale = 8;
						int sizeOfScalingList = i < 6 ? 16 : 64;
						for (int j = 0; j < sizeOfScalingList; j++) {
							if (nextScale != 0) {
								ret = readSignedExpGolomb(data, selfLength-NAL_HEADER_SIZE, ret.position);
								nextScale = (lastScale + ret.value + 256) % 256;
							}
							lastScale = (nextScale == 0) ? lastScale : nextScale;
						}
					}
				}
			}
		}

		ret = readUnsignedExpGolomb(data, selfLength-NAL_HEADER_SIZE, ret.position);
		int log2_max_frame_num_minus4 = ret.value;

		ret = readUnsignedExpGolomb(data, selfLength-NAL_HEADER_SIZE, ret.position);
		int pic_order_cnt_type = ret.value;

		// Type 0 has one extra field, type 1 has a cycle of offsets, and any other type has
		// nothing to skip.
		if (pic_order_cnt_type == 0) {
			ret = readUnsignedExpGolomb(data, selfLength-NAL_HEADER_SIZE, ret.position);
			int log2_max_pic_order_cnt_lsb_minus4 = ret.value;
		}
		else if (pic_order_cnt_type == 1) {
			ret = readBits(1, data, ret.position);
			int delta_pic_order_always_zero_flag = ret.value;

			ret = readSignedExpGolomb(data, selfLength-4, ret.position);
			int offset_for_non_ref_pic = ret.value;
			ret = readSignedExpGolomb(data, selfLength-4, ret.position);
			int offset_for_top_to_bottom_field = ret.value;
			ret = readUnsignedExpGolomb(data, selfLength-4, ret.position);
			int num_ref_frames_in_pic_order_cnt_cycle = ret.value;
			// A cycle count outside 0..255 is rejected before it can size the array.
			if (num_ref_frames_in_pic_order_cnt_cycle < 0 || num_ref_frames_in_pic_order_cnt_cycle > 255) {
				return null;
			}

			int[] offset_for_ref_frame = new int[num_ref_frames_in_pic_order_cnt_cycle];
			for (int i = 0; i < num_ref_frames_in_pic_order_cnt_cycle; i++) {
				ret = readSignedExpGolomb(data, selfLength-4, ret.position);
				offset_for_ref_frame[i] = ret.value;
			}
		}

		ret = readUnsignedExpGolomb(data, selfLength-4, ret.position);
		int max_num_ref_frames = ret.value;

		ret = readBits(1, data, ret.position);
		int gaps_in_frame_num_value_allowed_flag = ret.value;

		ret = readUnsignedExpGolomb(data, selfLength-4, ret.position);
		int pic_width_in_mbs_minus1 = ret.value;

		ret = readUnsignedExpGolomb(data, selfLength-4, ret.position);
		int pic_height_in_map_units_minus1 = ret.value;

		ret = readBits(1, data, ret.position);
		int frame_mbs_only_flag = ret.value;
		if (frame_mbs_only_flag == 0) {
			ret = readBits(1, data, ret.position); // mb_adaptive_frame_field_flag
		}
		ret = readBits(1, data, ret.position); // direct_8x8_inference_flag
		ret = readBits(1, data, ret.position);
		int frame_cropping_flag = ret.value;
		int[] crop = new int[4]; // left, right, top, bottom
		// Crop offsets are read only when the flag is set; otherwise all four stay 0.
		for (int i = 0; i < 4 && frame_cropping_flag != 0; i++) {
			ret = readUnsignedExpGolomb(data, selfLength-4, ret.position);
			crop[i] = ret.value;
		}

		// Sizes are whole 16-pixel macroblocks less the cropping: e.g. 79 gives 1280 wide, 44 gives
		// 720 high, 67 gives 1088, or 1080 with 4 cropped at the bottom.
		int frame_width = (pic_width_in_mbs_minus1+1)*16;
		int frame_height = (pic_height_in_map_units_minus1+1)*16;
		if (frame_mbs_only_flag == 0) {
			// Without frame_mbs_only, each map unit is a field pair, so 33 gives 34 * 16 * 2 =
			// 1088 rows.
			frame_height = 2*frame_height;
		}
		// Cropping counts chroma samples: 2 pixels wide in 4:2:0 and 4:2:2, 2 high in 4:2:0,
		// doubled in height for fields.
		frame_width -= ((chroma_format_idc == 1 || chroma_format_idc == 2) ? 2 : 1) * (crop[0] + crop[1]);
		// Chroma formats 0 and 3 use a factor of 1, and for fields the vertical factor doubles
		// through (2 - frame_mbs_only_flag).
		frame_height -= (chroma_format_idc == 1 ? 2 : 1) * (2 - frame_mbs_only_flag) * (crop[2] + crop[3]);
		if (frame_width <= 0 || frame_height <= 0) {
			return null;
		}

		FrameSize ff = new FrameSize();
		ff.width = frame_width;
		ff.height = frame_height;
		return ff;
	}

	/**
	 * Maps the unsigned code k to ceil(k/2), made negative when k is even: 0 gives 0, 1 gives 1, 2
	 * gives -1, 3 gives 2 and 4 gives -2.
	 */
	public static BitResult readSignedExpGolomb(byte[] bytes, int length, int position) {
		BitResult ret = readUnsignedExpGolomb(bytes, length, position);
		int raw = ret.value;
		ret.value = (int) Math.ceil(((double) ret.value)/2);;
		if (raw % 2 == 0) {
			ret.value = -ret.value;
		}
		return ret;
	}

	/**
	 * Reads n bits most significant first, and bits past the array count as 0 instead of failing:
	 * at position 6 over bytes 0x03, 0x80, three bits give 7 and the new position is 9.
	 */
	public static BitResult readBits(int n, byte[] bytes, int position) {
		int r = 0;
		int i = 0;
		while (i < n) {
			r <<= 1;

			if (position/8 < bytes.length && (bytes[position/8] & (0x80 >> (position%8))) != 0) {
				r++;
			}
			position++;
			i++;
		}
		BitResult ret = new BitResult();
		ret.value = r;
		ret.position = position;
		return ret;
	}

	/**
	 * Counts leading zero bits, steps over the 1 that ends them, then reads that many suffix bits:
	 * 00101 gives 2 zeros and suffix 01, so 3 + 1 = 4. Input that runs out stops the count and
	 * yields a value without throwing.
	 */
	public static BitResult readUnsignedExpGolomb(byte[] bytes, int length, int position) {
		int leadingZeroBits = 0;
		while (true) {
			if( position >= length*8 || position/8 >= bytes.length ) break;
			if( (bytes[position/8] & (0x80 >> (position%8))) != 0 ) break;
			++leadingZeroBits;
			++position;
		}

		position++;
		int out2 = 0;
		int bitPos = 0;
		while (bitPos < leadingZeroBits) {
			out2 <<= 1;
			if (position < length*8 && position/8 < bytes.length && (bytes[position/8] & (0x80 >> (position%8))) != 0) {
				out2++;
			}
			position++;
			bitPos++;
		}
		int ret = (1 << leadingZeroBits) - 1 + out2;

		BitResult result = new BitResult();
		result.value = ret;
		result.position = position;
		return result;
	}

	/**
	 * The decoded value and the bit position just after it; parseSpsSize feeds each returned
	 * position into the next read.
	 */
	public static class BitResult {
		public int value, position;
	}

	public static class FrameSize {
		public int width;
		public int height;
	}

	public VideoDecoder() {

	}

	/**
	 * Synchronized with releaseCodec, so the codec cannot be released while a unit is being fed.
	 */
	public synchronized boolean injectData(byte[] buff, int offset, int length, int NALType) {
		if (codec == null) {
			System.out.println("lt---> inject but mcodec null");
			return false;
		}

		// The MediaCodec dequeue timeouts are in microseconds, so type 5 waits up to 15 ms and
		// other types 12 ms.
		long timeOut = NALType == 5 ? 15000 : 12000;
		int inIndex = codec.dequeueInputBuffer(timeOut);
		if (inIndex >= 0) {
			inputBuffers[inIndex].clear();
			inputBuffers[inIndex].put(buff, offset, length);
			codec.queueInputBuffer(inIndex, 0, length, timeOut, 0);
			inputCount++;
		}

		int outIndex = codec.dequeueOutputBuffer(bufferInfo, timeOut);
		// Drains every output buffer that is ready and renders each to the surface; a negative
		// index, such as no output yet, ends the loop.
		while (outIndex >= 0) {
			// render一次
			renderedCount++;
			codec.releaseOutputBuffer(outIndex, true);
			outIndex = codec.dequeueOutputBuffer(bufferInfo, timeOut);
			releasedCount++;
		}
		// False means no input buffer freed up in time and this unit was not queued.
		return inIndex >= 0;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public final synchronized void releaseCodec() {
		try {
			if (codec == null) return;
			// If any of these steps throws, the codec is still released and cleared, so a later
			// configure starts from a fresh instance.
			codec.flush();
			codec.stop();
			codec.release();
			codec = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (codec != null) {
				codec.release();
				codec = null;
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public FrameSize configure(final SurfaceView surfaceView, byte[] configBuffer, int offset, int length) {
		bufferInfo = new MediaCodec.BufferInfo();
		try {
			codec = MediaCodec.createDecoderByType("video/avc");
		} catch (IOException e) {
			e.printStackTrace();
		}

		FrameSize ret = null;
		if (configBuffer != null) {
			int startcodeOffset = findStartCodeOffset(configBuffer, offset, length);
			// Splitting needs a second start code inside length, with the whole region lying
			// within the array; otherwise the default 720p format is used.
			if (startcodeOffset > 0 && startcodeOffset <= length && offset >= 0
					&& length <= configBuffer.length - offset) {
				// The SPS keeps its leading start code, and the PPS runs from the second start
				// code to the end of length.
				byte[] sps = new byte[startcodeOffset];
				byte[] pps = new byte[length-startcodeOffset];
				System.arraycopy(configBuffer, offset, sps, 0, startcodeOffset);
				System.arraycopy(configBuffer, offset+startcodeOffset, pps, 0, length-startcodeOffset);

				csd0Buffer = ByteBuffer.wrap(sps);
				csd1Buffer = ByteBuffer.wrap(pps);
				ret = parseSpsSize(sps, startcodeOffset);
				if (ret != null) {
					format = MediaFormat.createVideoFormat("video/avc", ret.width, ret.height);
				} else {
					format = MediaFormat.createVideoFormat("video/avc", 1280, 720);
				}
			} else {
				format = MediaFormat.createVideoFormat("video/avc", 1280, 720);
			}
		} else {
			format = MediaFormat.createVideoFormat("video/avc", 1280, 720);
		}

		if (csd0Buffer != null && csd1Buffer != null) {
			format.setByteBuffer("csd-0", csd0Buffer);
			format.setByteBuffer("csd-1", csd1Buffer);
		}

		// If the surface is not valid yet, the codec is created but neither configured nor
		// started, and the parsed size is still returned.
		if (surfaceView.getHolder().getSurface().isValid()) {
			try {
				codec.configure(format, surfaceView.getHolder().getSurface(), null, 0);
				codec.start();
				inputBuffers = codec.getInputBuffers();
			} catch (Exception e) {
				((Activity) surfaceView.getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						surfaceView.setVisibility(View.GONE);
						surfaceView.setVisibility(View.VISIBLE);
					}
				});
				return null;
			}
		}
		return ret;
	}

	/**
	 * Same as releaseCodec.
	 */
	public void close() {
		releaseCodec();
	}
}
