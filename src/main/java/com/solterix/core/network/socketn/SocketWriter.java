/*
 * Passes byte ranges straight to the wrapped output stream; with a null stream every write is
 * silently skipped, and nothing is flushed here.
 */
package com.solterix.core.network.socketn;

import java.io.IOException;
import java.io.OutputStream;

public class SocketWriter {

    private OutputStream output;

    public SocketWriter(OutputStream os) {
        this.output = os;
    }

    public void write(byte[] cache, int offset, int count) throws IOException {
        if (output != null) {
            output.write(cache,offset,count);
        }
    }

    public void write(byte[] cache) throws IOException {
        write(cache, 0, cache.length);
    }
}
