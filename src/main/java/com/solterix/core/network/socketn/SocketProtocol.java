package com.solterix.core.network.socketn;

/**
 * <p>
 * socket 协议
 */
public interface SocketProtocol extends MessageReader {
    /**
     * 当socket 写时回调
     *
     * @param writer
     * @throws Exception
     */
    void onWrite(SocketWriter writer) throws Exception;

    /**
     * 当socket 读时回调
     *
     * @param reader
     * @throws Exception
     */
    void onRead(SocketReader reader) throws Exception;
}
