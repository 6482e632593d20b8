/*
 * Text module of type 0x010f carrying one key-tagged string.
 */
package com.solterix.plugin.module;

/**
 * 文本模块
 */
public class TextModule extends BaseModule {
    public TextModule() {
    }

    public TextModule(String text){
        type=0x010f;//271
        length=2;
        // Type plus the string field: "hi" gives 2 + (2 + 4 + 1) = 9.
        length+=(text.getBytes().length+4+1);
        this.text=text;
    }

    /** 文本 */
    public String text;

    @Override
    public void writeHeader() {
        //写入长度字段和类型字段
        super.writeHeader();
        //写入该模块的字段
        writeStringField((byte) 0x29, buffer, this.text);
    }

}
