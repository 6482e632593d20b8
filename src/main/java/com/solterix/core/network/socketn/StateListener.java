package com.solterix.core.network.socketn;

/**
 * SocketReader reports its read states here before, during and after each read.
 */
public interface StateListener {

    void onConnStateChanged(SockState sockState);

}
