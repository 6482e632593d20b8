/*
 * Decodes a response body of key-tagged ints into two fields; keys 0x2C and 0x2D are read and any
 * other byte is skipped.
 */
package com.solterix.plugin.module;

import app.stream.ByteUtils;

/**
 * response模块
 */
public class ResponseModule extends BaseModule {
    public int firstValue;
    public int secondValue;

    /**
     * @param end 结束下标（不含）
     */
    public static ResponseModule parse(byte[] data, int index, int end) {
        int offset = index;
        ResponseModule module = new ResponseModule();
        // Each unknown key advances one byte only; a key that never appears leaves its field at 0.
        while (offset < end) {
            byte key = data[offset++];
            switch (key) {
                case 0x2C: {
                    // Reads the 4 bytes after the key, and the next line steps past them.
                    module.firstValue = ByteUtils.readInt(data, offset);
                    offset += 4;
                    break;
                }
                case 0x2D: {
                    module.secondValue = ByteUtils.readInt(data, offset);
                    offset += 4;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        return module;
    }
}
