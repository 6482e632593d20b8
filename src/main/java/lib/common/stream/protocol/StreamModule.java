package lib.common.stream.protocol;

import app.stream.ByteUtils;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A stream packet whose body is a run of tagged fields: a key byte, then for a String field a
 * 4-byte big-endian length and that many UTF-8 bytes, for an int field the 4-byte value.
 * Subclasses bind each key to one of their public fields in initField().
 */
public abstract class StreamModule {

    public Map<Byte, Field> fields = new HashMap<Byte, Field>();

    public short type;

    public StreamModule(short type) {
        initField();
        this.type = type;
    }

    /**
     * Reads the fields from size bytes of rawData starting at offset. Parsing stops at the first
     * key that no field is bound to, since its length is unknown.
     */
    public StreamModule(byte[] rawData, int offset, int size) {
        initField();
        int end = Math.min(rawData.length, offset + size);
        int pos = offset;
        while (pos + 5 <= end) {
            Field field = fields.get(rawData[pos]);
            if (field == null) {
                break;
            }
            int value = ByteUtils.readInt(rawData, pos + 1);
            pos += 5;
            try {
                if (field.getType() == String.class) {
                    if (value < 0 || pos + value > end) {
                        break;
                    }
                    field.set(this, new String(rawData, pos, value, StandardCharsets.UTF_8));
                    pos += value;
                } else if (field.getType() == int.class || field.getType() == Integer.class) {
                    field.set(this, value);
                } else {
                    break;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    public abstract void initField();
}
