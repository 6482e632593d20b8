package media.codec;

import java.util.ArrayList;

/**
 * Timing of one frame on its way from the socket to the decoder. Each mark records the time since
 * the mark before it; the first mark starts the clock.
 */
public class FrameTrace {

    /**
     * One named step and the milliseconds it took since the step before.
     */
    public class Entry {
        public final String label;
        public final long value;

        public Entry(String label, long value) {
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public long getValue() {
            return value;
        }

        /**
         * Drops the entry from its trace once it has been read.
         */
        public void recycle() {
            synchronized (FrameTrace.this) {
                entries.remove(this);
            }
        }
    }

    public final ArrayList<Entry> entries = new ArrayList<>(8);
    public long startTime = -1;
    public long lastTime = -1;

    public synchronized void mark(String label) {
        long now = System.currentTimeMillis();
        if (startTime < 0) {
            startTime = now;
            lastTime = now;
        }
        entries.add(new Entry(label, now - lastTime));
        lastTime = now;
    }

    /**
     * Milliseconds from the first mark to the last.
     */
    public synchronized long getTotalSpan() {
        return startTime < 0 ? 0 : lastTime - startTime;
    }

    public void forEachEntry(Sink<Entry> callback) {
        ArrayList<Entry> copy;
        synchronized (this) {
            copy = new ArrayList<>(entries);
        }
        for (Entry entry : copy) {
            callback.accept(entry);
        }
    }
}
