/*
 * StreamModule subtype built either empty with type code 0x11b or from a byte range; initField
 * maps field key 0x29 to the public clip String.
 */
package com.solterix.plugin.module;

import lib.common.stream.protocol.StreamModule;

public class ClipModule extends StreamModule{
    public ClipModule() {
        super((short)0x11b);
    }

    public ClipModule(byte[] rawData, int offset, int size) {
        super(rawData, offset, size);
    }

    public String clip;

    @Override
    public void initField() {
        try {
            // getField finds only public fields, so clip must stay public or the lookup throws and
            // is merely printed.
            fields.put((byte)0x29, getClass().getField("clip"));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }
}
