/*
 * Serializes modules as a 4-byte length, a 2-byte type, then key-tagged fields written by subclass
 * writeHeader overrides.
 */
package com.solterix.plugin.module;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BaseModule {
    /** 长度：长度字段本身不包括在内 */
    public int length;
    /** 类型：命令类型或者消息类型 */
    public short type;


    public ByteBuffer buffer;


    /**
     * Allocates length + 4 bytes on the first call, because length excludes its own int; later
     * calls clear and reuse the same buffer.
     */
    public void writeHeader() {

        if (buffer == null) {
            buffer = ByteBuffer.allocate(length + 4);
        } else {
            ((Buffer) buffer).clear();
        }
        buffer.putInt(length);
        buffer.putShort(type);

    }

    public void writeIntField(byte key, ByteBuffer buffer, int value) {
        buffer.put(key);
        buffer.putInt(value);
    }

    /**
     * A null value writes nothing; otherwise it writes the key, the byte count and the bytes, so
     * "hi" takes 7 bytes.
     */
    public void writeStringField(byte key, ByteBuffer buffer, String value) {
        if (value == null) {
            return;
        }
        buffer.put(key);
        buffer.putInt(value.getBytes().length);
        buffer.put(value.getBytes());
    }
}
