/*
 * Bare command packet built on Message2: only the type is passed in, and registerFields adds no
 * fields.
 */
package com.solterix.plugin.speedtest.packet;

import com.solterix.plugin.net.Message2;

public class CommandPacket extends Message2 {
    /**
     * 创建一个新的消息包
     *
     * @param packetType 包类型
     */
    public CommandPacket(short packetType) {
        super(packetType);
    }

    @Override
    public void registerFields() {

    }
}
