package com.solterix.core.network.socketn;

/**
 * Socket clients report their connection states here, and SocketReader its read states before,
 * during and after each read.
 */
public interface StateListener {

    void onConnStateChanged(SockConnState sockState);

}
