package com.solterix.core.network.socketn;

import com.solterix.core.content.callback.ErrorCallback;

/**
 * <p>
 * a handler to handler data from socket
 */
public interface MessageReader extends ErrorCallback {

    /**
     * 读socket data
     *
     * @param reader 用于读 socket data
     * @throws Exception ,自行定义
     */
    boolean readMessage(SocketReader reader) throws Exception;
}
