/*
 * Wraps an input stream so callers read exact byte counts, reporting START_READING, one
 * ON_READING_LOOP per read pass, and STOP_READING to an optional StateListener.
 */
package com.solterix.core.network.socketn;

import java.io.InputStream;

public class SocketReader {

    private InputStream input = null;
    private StateListener listener;

    public SocketReader(InputStream input, StateListener listener) {
        this.input = input;
        this.listener = listener;
    }

    public int readFully(byte[] cache, int offset, int readSize) throws Exception {
        try {
            if (listener != null) {
                listener.onConnStateChanged(SockConnState.START_READING);
            }
            // Stays -1 when there is no stream, letting callers tell that apart from a completed
            // read.
            int sumSize = -1;
            if (input != null) {
                sumSize = 0;
                do {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new SReadInterruptException("CoReader interruptted at while start");
                    }
                    if (listener != null) {
                        listener.onConnStateChanged(SockConnState.ON_READING_LOOP);
                    }
                    // Each pass writes after the bytes already read; for readSize 10 and a first
                    // read of 6, the next read asks for 4 at offset + 6.
                    int readLen = input.read(cache, offset + sumSize, readSize - sumSize);
                    if (readLen < 0) {
                        // End of stream throws rather than returning, so STOP_READING is not sent
                        // on this path.
                        throw new SReadInterruptException("CoReader read result <0 as " + readLen);// <0 means socket closed!
                    }
                    sumSize += readLen;
                } while (sumSize != readSize);
            }
            if (listener != null) {
                listener.onConnStateChanged(SockConnState.STOP_READING);
            }
            return sumSize;
        } catch (Exception e) {
            throw e;
        }
    }
}
