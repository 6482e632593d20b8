/*
 * SReadInterruptException subtype that passes cmsg up unchanged, so getCmsg behaves identically.
 */
package com.solterix.core.network.socketn;

public class SocketIOReadingException extends SReadInterruptException {
    public SocketIOReadingException(String cmsg) {
        super(cmsg);
    }
}
