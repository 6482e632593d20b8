package com.solterix.core.network.socketn;

/**
 * States of a stream socket, reported to a {@link StateListener}: the connect steps, the read
 * steps of {@link SocketReader}, and the ways a connection ends.
 */
public enum SockConnState {
    CONNECTTING,
    CONNECTTED,
    READY_TO_WORK,
    START_READING,
    ON_READING_LOOP,
    STOP_READING,
    TIMEOUT_CONN,
    TIMEOUT_READ,
    ERROR,
    RECONNECTING,
    DISCONNECTED,
    CLOSING_SOCKET,
    TERMINATED,
}
