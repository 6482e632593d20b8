/*
 * Parses H.264 Annex B data. It finds the next start code, decodes an SPS NAL unit into its
 * cropped picture width and height, and reads an int from a short run of typed entries. parseSps
 * first copies the payload with emulation-prevention bytes removed. It then walks that copy with
 * readBits, readUnsignedGolomb and readSignedGolomb. Each reader takes a bit position and returns
 * a ParsedValue with the value and the position just past it, and each call is fed the position
 * the previous call returned. So fields must be read in exact bitstream order, even ones whose
 * values are discarded.
 */
package media.codec;

import app.stream.ByteUtils;

public class H264Parser {
    /**
     * Carries one decoded value together with the bit position that follows it.
     */
    public static class ParsedValue {
        public int value;
        public int bitPosition;
    }

    /**
     * parseSps sets only width and height; reserved is left at 0.
     */
    public static class SpsInfo {
        public int width;
        public int height;
        public int reserved;
    }

    /**
     * Starts at offset + 4 so the start code at offset is not matched again. It returns i - offset
     * for the first i whose four bytes ByteUtils.readInt reads as 1, which is the length of the
     * unit beginning at offset, or -1 if none is found. The size argument is unused, and the scan
     * runs to the end of data. E.g. offset 0 and a match at 20 return 20.
     */
    public static int findNextStartCode(byte[] data, int offset, int size)
    {
        int res = -1;
        for (int i = (offset + 4); i < data.length - 3; i++) {
            if (ByteUtils.readInt(data, i) == 0x00000001) {
                res = i - offset;
                break;
            }
        }
        return res;
    }

    /**
     * Expects naluData to begin with a 4-byte start code, since stripping starts at index 4.
     * Returns null for bad arguments or when the NAL unit type is not 7.
     */
    public static SpsInfo parseSps(byte[] naluData, int naluLen) {
        if (naluData == null || naluLen <= 4 || naluLen > naluData.length) {
            return null;
        }
        byte[] rbspBuff = new byte[naluLen - 4];
        int rbspLen = 0;
        int zeroCount = 0;
        // Drops a 0x03 that follows two zero bytes, e.g. 00 00 03 01 becomes 00 00 01. rbspBuff
        // keeps its full size, so bytes past rbspLen stay zero and read as zero bits.
        for (int i = 4; i < naluLen; i++) { // Skip over the start code.
            if (zeroCount >= 2 && naluData[i] == 0x03) {
                zeroCount = 0;
                continue;
            }
            zeroCount = (naluData[i] == 0) ? zeroCount + 1 : 0;
            rbspBuff[rbspLen++] = naluData[i];
        }
        ParsedValue bitPosition = new ParsedValue();
        bitPosition.bitPosition = 0;

        // The first RBSP byte is the NAL header: 1 bit, 2 bits, then the 5-bit type.
        bitPosition = readBits(1, rbspBuff, bitPosition.bitPosition); // Forbidden zero-bit.
        int forbiddenZeroBit = bitPosition.value;
        bitPosition = readBits(2, rbspBuff, bitPosition.bitPosition); // The reference idc.
        int nalRefIdc = bitPosition.value;
        bitPosition = readBits(5, rbspBuff, bitPosition.bitPosition); // The NAL unit type.
        int nalUnitType = bitPosition.value;

        SpsInfo spsInfo = null;

        if (nalUnitType == 7) { // This is SPS data.
            bitPosition = readBits(8, rbspBuff, bitPosition.bitPosition); // The profile idc.
            int profileIdc = bitPosition.value;
            bitPosition = readBits(1, rbspBuff, bitPosition.bitPosition);
            int constraintSet0Flag = bitPosition.value;
            bitPosition = readBits(1, rbspBuff, bitPosition.bitPosition);
            int constraintSet1Flag = bitPosition.value;
            bitPosition = readBits(1, rbspBuff, bitPosition.bitPosition);
            int constraintSet2Flag = bitPosition.value;
            bitPosition = readBits(1, rbspBuff, bitPosition.bitPosition); // Constraint set 3 flag.
            int constraintSet3Flag = bitPosition.value;
            bitPosition = readBits(4, rbspBuff, bitPosition.bitPosition); // Reserved.
            int reservedZero4bits = bitPosition.value;
            bitPosition = readBits(8, rbspBuff, bitPosition.bitPosition); // Level.
            int levelIdc = bitPosition.value;
            // The Golomb length limit is naluLen - 4, the size before stripping, so a run of zero
            // bits at the end stops at the buffer end instead of running on.
            bitPosition = readUnsignedGolomb(rbspBuff, naluLen - 4, bitPosition.bitPosition); // The SPS id.
            int seqParameterSetId = bitPosition.value;

            int chromaFormatIdc = 1; // 4:2:0 unless the SPS says otherwise
            // Only these profiles carry chroma format, bit depth and scaling-matrix fields; all
            // other profiles keep chromaFormatIdc at 1.
            if ((profileIdc == 100) || (profileIdc == 110) || (profileIdc == 122) || (profileIdc == 244) || (profileIdc == 44) ||
                (profileIdc == 83) || (profileIdc == 86) || (profileIdc == 118) || (profileIdc == 128) || (profileIdc == 138) ||
                (profileIdc == 144)) {
                bitPosition = readUnsignedGolomb(rbspBuff, naluLen - 4, bitPosition.bitPosition);
                chromaFormatIdc = bitPosition.value;
                if (chromaFormatIdc == 3) {
                    bitPosition = readBits(1, rbspBuff, bitPosition.bitPosition);
                    int residualColourTransformFlag = bitPosition.value;
                }
                bitPosition = readUnsignedGolomb(rbspBuff, naluLen - 4, bitPosition.bitPosition);
                int bitDepthLumaMinus8 = bitPosition.value;
                bitPosition = readUnsignedGolomb(rbspBuff, naluLen - 4, bitPosition.bitPosition);
                int bitDepthChromaMinus8 = bitPosition.value;
                bitPosition = readBits(1, rbspBuff, bitPosition.bitPosition); // qpprime_y_zero_transform_bypass_flag.
                int qpprimeYZeroTransformByPassFlag = bitPosition.value;
                bitPosition = readBits(1, rbspBuff, bitPosition.bitPosition); // seq_scaling_matrix_present_flag.
                int seqScalingMatrixPresentFlag = bitPosition.value;

                // 4:4:4 video carries 12 scaling lists, others 8.
                int[] seqScalingListPresentFlag = new int[12];
                if (seqScalingMatrixPresentFlag != 0) {
                    // Scaling lists are read only to move the position forward. Lists 0–5 have 16
                    // entries and the rest 64, and a nextScale of 0 ends a list early. E.g.
                    // lastScale 8 and delta -8 give (8 - 8 + 256) % 256 = 0, which stops that
                    // list.
                    for (int i = 0; i < (chromaFormatIdc != 3 ? 8 : 12); i++) {
                        bitPosition = readBits(1, rbspBuff, bitPosition.bitPosition);
                        seqScalingListPresentFlag[i] = bitPosition.value;
                        if (seqScalingListPresentFlag[i] != 0) {
                            int sizeOfScalingList = (i < 6) ? 16 : 64;
                            int lastScale = 8;
                            int nextScale = 8;
                            for (int j = 0; j < sizeOfScalingList && nextScale != 0; j++) {
                                bitPosition = readSignedGolomb(rbspBuff, naluLen - 4, bitPosition.bitPosition);
                                nextScale = (lastScale + bitPosition.value + 256) % 256;
                                lastScale = (nextScale == 0) ? lastScale : nextScale;
                            }
                        }
                    }
                }
            }
            bitPosition = readUnsignedGolomb(rbspBuff, naluLen - 4, bitPosition.bitPosition);
            int log2MaxFrameNumMinus4 = bitPosition.value;
            bitPosition = readUnsignedGolomb(rbspBuff, naluLen - 4, bitPosition.bitPosition);
            int picOrderCntType = bitPosition.value;
            // Type 2 carries no extra fields, so only types 0 and 1 read more.
            if (picOrderCntType == 0) {
                bitPosition = readUnsignedGolomb(rbspBuff, naluLen - 4, bitPosition.bitPosition);
                int log2MaxPicOrderCntLsbMinus4 = bitPosition.value;
            } else if (picOrderCntType == 1) {
                bitPosition = readBits(1, rbspBuff, bitPosition.bitPosition);
                int deltaPicOrderAlwaysZeroFlag = bitPosition.value;
                bitPosition = readSignedGolomb(rbspBuff, naluLen - 4, bitPosition.bitPosition);
                int offsetForNonRefPic = bitPosition.value;
                bitPosition = readSignedGolomb(rbspBuff, naluLen - 4, bitPosition.bitPosition);
                int offsetForTopToBottomField = bitPosition.value;
                bitPosition = readUnsignedGolomb(rbspBuff, naluLen - 4, bitPosition.bitPosition);
                int numRefFramesInPicOrderCntCycle = bitPosition.value;

                // Also stops at the end of the buffer, so a huge count from corrupt data cannot
                // loop past it.
                for (int i = 0; i < numRefFramesInPicOrderCntCycle
                    && bitPosition.bitPosition < (naluLen - 4) * 8; i++) {
                    bitPosition = readSignedGolomb(rbspBuff, naluLen - 4, bitPosition.bitPosition);
                    int offsetForRefFrame = bitPosition.value;
                }
            }
            bitPosition = readUnsignedGolomb(rbspBuff, naluLen - 4, bitPosition.bitPosition);
            int numRefFrames = bitPosition.value;

            bitPosition = readBits(1, rbspBuff, bitPosition.bitPosition);
            int gapsInFrameNumValueAllowedFlag = bitPosition.value;
            bitPosition = readUnsignedGolomb(rbspBuff, naluLen - 4, bitPosition.bitPosition); // The width.
            int picWidthInMbsMinus1 = bitPosition.value;
            bitPosition = readUnsignedGolomb(rbspBuff, naluLen - 4, bitPosition.bitPosition);
            int picHeightInMapUnitsMinus1 = bitPosition.value;
            bitPosition = readBits(1, rbspBuff, bitPosition.bitPosition); // The frame only flag.
            int frameMbsOnlyFlag = bitPosition.value;
            if (frameMbsOnlyFlag == 0) {
                bitPosition = readBits(1, rbspBuff, bitPosition.bitPosition); // mb_adaptive_frame_field_flag.
            }
            bitPosition = readBits(1, rbspBuff, bitPosition.bitPosition); // direct_8x8_inference_flag.
            bitPosition = readBits(1, rbspBuff, bitPosition.bitPosition); // frame_cropping_flag.
            int frameCroppingFlag = bitPosition.value;
            int[] crop = new int[4]; // Left, right, top and bottom.
            for (int i = 0; i < 4 && frameCroppingFlag != 0; i++) {
                bitPosition = readUnsignedGolomb(rbspBuff, naluLen - 4, bitPosition.bitPosition);
                crop[i] = bitPosition.value;
            }

            // Macroblocks are 16 pixels, e.g. picWidthInMbsMinus1 119 gives 1920. For field
            // coding, map units are field pairs, so height doubles: 33 gives 34 * 16 * 2 = 1088.
            int width = (picWidthInMbsMinus1 + 1) * 16;
            int height = (picHeightInMapUnitsMinus1 + 1) * 16;
            if (frameMbsOnlyFlag == 0) {
                height *= 2;
            }
            // Cropping counts chroma samples: 2 pixels wide in 4:2:0 and 4:2:2, 2 high in 4:2:0,
            // doubled in height for fields. E.g. 1088 cropped by 4 at the bottom gives 1080.
            width -= ((chromaFormatIdc == 1 || chromaFormatIdc == 2) ? 2 : 1) * (crop[0] + crop[1]);
            height -= (chromaFormatIdc == 1 ? 2 : 1) * (2 - frameMbsOnlyFlag) * (crop[2] + crop[3]);
            spsInfo = new SpsInfo();
            spsInfo.width = width;
            spsInfo.height = height;
        }
        return spsInfo;
    }

    /**
     * Reads exactly two entries, each a signed type byte. Type 32 returns the 4-byte int after it,
     * type 24 skips 4 bytes, and any other type moves on by only its type byte. Returns 0 if no
     * type 32 appears, and the later value if both entries are 32. There are no bounds checks, so
     * short data throws ArrayIndexOutOfBoundsException.
     */
    public static int parseSei(byte[] data, int offset) {
        int ts = 0;

        for (int i = 0; i < 2; i++) {
            int type = data[offset++];

            switch (type)
            {
                case 24:
                {
                    // Skipped without reading the value.
                    offset += 4;
                }
                break;
                case 32:
                {
                    ts = ByteUtils.readInt(data, offset);
                    offset += 4;
                }
                break;
            }
        }
        return ts;
    }

    /**
     * Maps code numbers 0, 1, 2, 3, 4 to 0, 1, -1, 2, -2: ceil(k / 2), negated when k is even.
     */
    public static ParsedValue readSignedGolomb(
        byte[] rbspBuff,
        int buffLen,
        int startPosition)
    {
        ParsedValue unsignedGolombValue = readUnsignedGolomb(
            rbspBuff,
            buffLen,
            startPosition);

        int codeNum = unsignedGolombValue.value;
        unsignedGolombValue.value = (int) Math.ceil((double) codeNum / 2);
        if ((codeNum % 2) == 0)
        {
            unsignedGolombValue.value *= -1;
        }
        return unsignedGolombValue;
    }

    /**
     * Reads most significant bit first. Bits past the end of the array read as 0, but the position
     * still advances. E.g. byte 0xA0 read for 3 bits from position 0 gives binary 101 = 5 and
     * position 3.
     */
    public static ParsedValue readBits(
        int bitsToRead,
        byte[] rbsp_buffer, int offset)
    {
        ParsedValue parsedValue = new ParsedValue();
        int bits_read = 0;

        for (int i = 0; i < bitsToRead; i++) {
            bits_read = bits_read << 1;
            if (offset / 8 < rbsp_buffer.length
                && (rbsp_buffer[offset / 8] & (0x80 >> (offset % 8))) != 0) {
                bits_read += 1;
            }
            offset++;
        }
        parsedValue.value = bits_read;
        parsedValue.bitPosition = offset;
        return parsedValue;
    }

    /**
     * Counts leading zeros, skips the terminating 1, then reads that many bits; the value is
     * 2^zeros - 1 plus those bits. E.g. bits 00111 give 2 zeros, then 11 = 3, so 3 + 3 = 6 and the
     * position moves 5.
     */
    public static ParsedValue readUnsignedGolomb(
        byte[] rbsp_buffer,
        int buffer_len, int position)
    {
        ParsedValue parsedValue = new ParsedValue();
        int leadingZeros = 0;

        while (position < buffer_len * 8 && position / 8 < rbsp_buffer.length &&
            (rbsp_buffer[position / 8] & (0x80 >> (position % 8))) == 0) {
            leadingZeros += 1;
            position++;
        }
        position++;

        int code_num = 0;

        for (int i = 0; i < leadingZeros; i++) {
            code_num = code_num << 1;
            if (position / 8 < rbsp_buffer.length
                && (rbsp_buffer[position / 8] & (0x80 >> (position % 8))) != 0) {
                code_num += 1;
            }
            position++;
        }
        parsedValue.value = (1 << leadingZeros) - 1 + code_num;
        parsedValue.bitPosition = position;

        return parsedValue;
    }
}
