/*
 * Serialises a packet object by reflection: subclasses register their fields under one-byte keys
 * in initFields, and encode turns them into a length-prefixed frame. encode calls size to
 * allocate, reserves a four-byte length, and writes the two-byte command through writeBody. It
 * then writes each field through writeFields and writeField, which pick a writer from typeOf. Each
 * field goes out as key byte, four-byte length and value, and Lists nest other PacketBase objects
 * the same way. Every writer skips key 0, and the String, Integer, ByteBuffer and List writers
 * also skip null values.
 */
package net.valroza;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PacketBase {

    /**
     * Key byte to field; the wire order of fields is this HashMap's iteration order, not the order
     * they were registered.
     */
    public Map<Byte, Field> fields=new HashMap<Byte,Field>();

    /**
     * initFields runs inside this constructor, before any subclass field initializers and before
     * command is set, so it cannot rely on either.
     */
    public PacketBase(short com){
        initFields();
        command=com;
    }

    public short command;

    public abstract void initFields();

    /**
     * Maps a class to a wire type code from 1 to 6 (String, int, short, ByteBuffer subtype,
     * boolean, List implementation); any other class gives 0, which sizes and writes nothing.
     */
    public static int typeOf(Class fieldClass){
        int type=0;
        if(fieldClass.equals(String.class)){
            type=1;
        } else if(fieldClass.equals(Integer.class) || fieldClass.equals(int.class)){
            type=2;
        } else if(fieldClass.equals(Short.class) || fieldClass.equals(short.class)){
            type=3;
        } else if(ByteBuffer.class.isAssignableFrom(fieldClass)){
            type=4;
        } else if(fieldClass.equals(Boolean.class) || fieldClass.equals(boolean.class)){
            type=5;
        } else if(List.class.isAssignableFrom(fieldClass)){
            type=6;
        }
        return type;
    }

    /**
     * Each fixed-size field is a key byte plus a four-byte length plus the value: 6 bytes for
     * boolean, 7 for short, 9 for int.
     */
    public final int boolSize(){
        int byteOfType = 1;
        int byteOfLength = 4;
        int boolLength = 1;
        return byteOfType + byteOfLength + boolLength;
    }
    public final int shortSize(){
        return 7;
    };

    public final int intSize(){
        return 9;
    }

    /**
     * Counts 5 for the key and list length, plus a four-byte element length and size() for each
     * PacketBase element; other elements are skipped with a warning. Two elements of size 9 give 5
     * + 13 + 13 = 31.
     */
    public final int listSize(List list) {
        int size=5; // int byte
        for(int i=0; i<list.size(); i++) {
            final Object object = list.get(i);
            if (object == null || !(object instanceof PacketBase)) {
                FairyLog.warn("cale array size error array member must be instanceof YpModule");
                continue;
            }
            size+=4; // 表示模块大小
            size+=((PacketBase)object).size();
        }
        return size;
    }

    public final int bufferSize(ByteBuffer byteBuffer){
        int byteOfType = 1;
        int byteOfBufferSize=4;
        return byteOfType+byteOfBufferSize+byteBuffer.limit();
    }

    public final int stringSize(String val){
        int byteOfType = 1;
        int byteOfStringSize=4;
        // Uses the byte count in the platform default charset, the same encoding writeString
        // sends, which can exceed the character count for non-ASCII text.
        return byteOfType+byteOfStringSize+val.getBytes().length;
    }

    public final int valueSize(Object val){
        int size=0;
        switch (typeOf(val.getClass())) {
            case 1:// string
                size=stringSize((String)val);
                break;
            case 2:// integer
                size=intSize();
                break;
            case 3:// short
                size=shortSize();
                break;
            case 4:// byteBuffer
                size=bufferSize((ByteBuffer)val);
                break;
            case 5:// boolean
                size=boolSize();
                break;
            case 6: //List
                size=listSize((List) val);
                break;
        }
        return size;
    }

    /**
     * Sums the sizes of non-null field values plus 2 for the command. One int field and a 3-byte
     * string give 9 + 8 + 2 = 19. A field that cannot be read is logged and adds nothing.
     */
    public int size(){
        int totalSize=0;
        for (Map.Entry<Byte,Field> entry:fields.entrySet()) {
            final Field field = entry.getValue();
            try {
                final Object fieldVal = field.get(this);
                if(fieldVal!=null){
                    totalSize+=valueSize(fieldVal);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        totalSize+=2;
        return totalSize;
    }

    public final int fieldType(Field field){
        return typeOf(field.getType());
    }

    public ByteBuffer writeFields(ByteBuffer byteBuffer){
        for (Map.Entry<Byte,Field> fieldEntry:fields.entrySet()){
            writeField(fieldEntry.getValue(),fieldEntry.getKey(),byteBuffer);
        }
        return byteBuffer;
    }

    public boolean writeList(Field field, byte key, ByteBuffer byteBuffer){
        boolean success=false;
        try {
            List list = (List) field.get(this);
            if(list!=null && key!=0){
                success=true;
                byteBuffer.put((byte)key); //key
                // Writes a placeholder for the list length, then backfills it after the elements
                // with the bytes written since, minus the four-byte slot itself.
                int position=byteBuffer.position();
                byteBuffer.putInt(0);
                for (int i=0;i<list.size();i++){
                    int start=byteBuffer.position();
                    byteBuffer.putInt(0);
                    ((PacketBase)list.get(i)).writeFields(byteBuffer);
                    int end=byteBuffer.position();
                    // The element's length is end - start - 4, which excludes its own prefix;
                    // elements write only their fields, not their command.
                    byteBuffer.putInt(start, end - start - 4);
                }
                int endList=byteBuffer.position();
                byteBuffer.putInt(position,endList-position-4);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return success;
    }

    public final boolean writeBoolean(Field field, byte key, ByteBuffer byteBuffer) {
        boolean success=false;
        try {
            final boolean aBoolean = (Boolean) field.get(this);
            if(key!=0){
                success=true;
                byteBuffer.put((byte)key);
                byteBuffer.putInt(1);
                byteBuffer.put(aBoolean?(byte)1:(byte)0);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return success;
    }

    public final boolean writeBytes(Field field,byte key, ByteBuffer byteBuffer){
        boolean success=false;
        try {
            ByteBuffer buffer = (ByteBuffer) field.get(this);
            if(buffer!=null && key!=0){
                success=true;
                byteBuffer.put((byte)key); //key
                byteBuffer.putInt(buffer.limit()); // length
                // Sends bytes 0 to limit from a rewound duplicate, so the source buffer's own
                // position is left untouched.
                byteBuffer.put((ByteBuffer) buffer.duplicate().rewind()); //data
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Dispatches on the declared field type, so a field declared as Object gets code 0 and is
     * skipped even when it holds a String.
     */
    public final void writeField(Field field,int key, ByteBuffer byteBuffer){
        switch (fieldType(field)){
            case 1: //string
                writeString(field,(byte)key,byteBuffer);
                break;
            case 2: // integer
                writeInt(field,(byte)key,byteBuffer);
                break;
            case 3: //short
                writeShort(field,(byte)key,byteBuffer);
                break;
            case 4: // bytebuffer
                writeBytes(field,(byte)key,byteBuffer);
                break;
            case 5: // boolean
                writeBoolean(field,(byte)key,byteBuffer);
                break;
            case 6: // List
                writeList(field,(byte)key,byteBuffer);
                break;
            default:
                break;
        }
    }

    public final boolean writeInt(Field field, byte key, ByteBuffer byteBuffer) {
        boolean success=false;
        try {
            Integer anInt = (Integer) field.get(this);
            if(anInt!=null && key!=0){
                success=true;
                byteBuffer.put((byte)key);
                byteBuffer.putInt(4);
                byteBuffer.putInt(anInt);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return success;
    }

    public final boolean writeShort(Field field, byte key, ByteBuffer byteBuffer) {
        boolean success = false;
        try {
            short aShort = field.getShort(this);
            if (key != 0) {
                success = true;
                byteBuffer.put((byte)key);
                byteBuffer.putInt(2);
                byteBuffer.putShort(aShort);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return success;
    }

    public final boolean writeString(Field field, byte key, ByteBuffer byteBuffer){
        boolean success=false;
        try {
            String aString = (String) field.get(this);
            if(aString!=null && key!=0){
                success=true;
                byteBuffer.put((byte)key);
                byteBuffer.putInt(aString.getBytes().length);
                byteBuffer.put(aString.getBytes());
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return success;
    }

    public final ByteBuffer writeBody(ByteBuffer byteBuffer) {
        byteBuffer.putShort(command);
        writeFields(byteBuffer);
        return byteBuffer;
    }

    public ByteBuffer encode() {
        int headBodySize=4;
        ByteBuffer byteBuffer = ByteBuffer.allocate(size()+headBodySize);
        byteBuffer.putInt(0);
        writeBody(byteBuffer);
        // The length excludes the four-byte header: one int field gives 2 + 9 = 11 in a 15-byte
        // buffer. The buffer is returned unflipped, as SocketClient.write expects.
        byteBuffer.putInt(0,byteBuffer.position()-headBodySize);
        return byteBuffer;
    }

}
