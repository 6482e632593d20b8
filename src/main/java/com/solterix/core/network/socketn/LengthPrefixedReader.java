/*
 * Reads one framed message per call: a 4-byte length header, then exactly that many body bytes,
 * which are handed to the subclass through parseBody along with the length.
 */
package com.solterix.core.network.socketn;

import app.stream.ByteUtils;

import java.util.Arrays;

/**
 * <p>
 * a reader which handle a length-Prefixed data package<br/>
 * NOTE: the length is read from a 4-byte header
 */
public abstract class LengthPrefixedReader implements MessageReader {
    private static final int INITIAL_BODY_CAPACITY = 8192;

    private byte[] headerBuf = new byte[4];

    @Override
    public boolean readMessage(SocketReader reader) throws Exception {
        if (Thread.currentThread().isInterrupted())
            throw new InterruptedException();
        int ret = reader.readFully(headerBuf, 0, headerBuf.length);
        // A non-positive count means the reader had no stream to read from, so no message is
        // produced.
        if (ret <= 0) {
            return false;
        }
        int length = ByteUtils.readInt(headerBuf, 0);
        if (length < 0)
            return false;

        // grow the body buffer only as data actually arrives
        byte[] dataBuf = new byte[Math.min(length, INITIAL_BODY_CAPACITY)];
        int received = 0;
        // The buffer doubles before each read, capped at length, and each read fills it
        // completely; for length 20000 the sizes go 8192, 16384, then 20000.
        do {
            if (received == dataBuf.length) {
                // Doing the doubling in long keeps it from overflowing int before the cap is
                // applied.
                int newSize = (int) Math.min((long) length, (long) dataBuf.length * 2);
                dataBuf = Arrays.copyOf(dataBuf, newSize);
            }
            ret = reader.readFully(dataBuf, received, dataBuf.length - received);
            if (ret < 0)
                return false;
            received = dataBuf.length;
        } while (received < length);

        return parseBody(dataBuf, length);
    }

    public abstract boolean parseBody(byte[] body, int length)throws Exception ;

}
