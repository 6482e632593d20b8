/*
 * Collects byte arrays in insertion order, skipping null entries and a null varargs array.
 */
package com.solterix.core.network.socketn;

import java.util.ArrayList;

public class ByteChunkList {

    private ArrayList<byte[]> chunks = new ArrayList<>();

    public ByteChunkList() {
    }

    public ByteChunkList(byte[]... chunks) {
        addAll(chunks);
    }

    public void addAll(byte[]... chunks) {
        if (chunks != null) {
            for (byte[] chunk : chunks) {
                if (chunk != null) {
                    this.chunks.add(chunk);
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect this collection.
     */
    public ArrayList<byte[]> getChunks() {
        return chunks;
    }

    public boolean isEmpty() {
        return chunks == null || chunks.size() == 0;
    }

}
