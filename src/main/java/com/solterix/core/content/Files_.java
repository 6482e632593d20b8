/*
 * Splits slash-separated paths into name, extension and parent folder, deletes files, and copies a
 * stream to a file. Every path helper funnels into cutAtChar with a fixed character, direction and
 * keep-or-drop flag. writeToFile can be held by another thread through a shared TransferControl,
 * and it deletes its output on any failure.
 */
package com.solterix.core.content;

import util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class Files_ {
    /**
     * Serializable snapshot of a path split into parts, e.g. "/a/b.txt" gives name "b.txt", ext
     * ".txt", dir "/a"; a path with no '/' leaves name and dir null, and one with no '.' leaves
     * ext null.
     */
    public static class Desc implements Serializable {
        public String name;
        public String ext;
        public String dir;
        public String path;

        public Desc() {

        }

        public Desc(String path) {
            this.path = path;
            name = fileName(path, null);
            ext = fileExtension(path, null);
            dir = parentDir(path, null);
        }
    }

    /**
     * A negative offset searches for the last c, otherwise the first c at or after offset; cutTail
     * keeps the text before it, else the text after it. removeChar true keeps c itself in the
     * result: for "/a/b.txt" and '.', head gives "/a/b." and tail ".txt".
     */
    public static String cutAtChar(String dataStr, char c, int offset, boolean cutTail, boolean removeChar, String defStr) {
        if (Utils.isEmptyString(dataStr)) return defStr;
        int last;
        if (offset < 0) {
            last = dataStr.lastIndexOf(c);
        } else {
            last = dataStr.indexOf(c, offset);
        }

        // Also the result when c never occurs, so callers cannot tell "absent" from an empty-input
        // default.
        if (last < 0) return defStr;
        return cutTail ? dataStr.substring(0, last + (removeChar ? 1 : 0)).toString() : dataStr.substring(last - (removeChar ? 1 : 0) + 1).toString();
    }

    public static String peelTail(String dataStr, char c, String defStr, boolean removeChar) {
        return cutAtChar(dataStr, c, -1, false, removeChar, defStr);
    }

    public static String cutTrail(String dataStr, char c, String defStr, boolean removeChar) {
        return cutAtChar(dataStr, c, -1, true, removeChar, defStr);
    }

    public static String leftCutLastOffsetContainChar(String data, char c, String defStr) {
        return peelTail(data, c, defStr, false);
    }

    /**
     * Last '/' and everything after it are dropped: "/a/b.txt" gives "/a", and "/x" gives "".
     */
    public static String parentDir(String path, String defStr) {
        return cutTrail(path, '/', defStr, false);
    }

    /**
     * Keeps the dot: "/a/b.txt" gives ".txt", while "archive.tar.gz" gives only ".gz" since the
     * last dot wins.
     */
    public static String fileExtension(String path, String defStr) {
        return peelTail(path, '.', defStr, true);
    }

    /**
     * Text after the last '/', e.g. "b.txt"; a bare "b.txt" with no slash returns defStr, not the
     * name.
     */
    public static String fileName(String path, String defStr) {
        return leftCutLastOffsetContainChar(path, '/', defStr);
    }

    /**
     * An empty or null-like path, as judged by Utils.isEmptyString, returns false without touching
     * the disk.
     */
    public static boolean delete(String path) {
        if (!Utils.isEmptyString(path)) {
            return delete(new File(path));
        } else {
            return false;
        }
    }

    /**
     * False for null or a missing file; otherwise File.delete's result, which is false for a
     * non-empty directory.
     */
    public static boolean delete(File f) {
        if (f != null) {
            if (f.exists()) {
                return f.delete();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Lets another thread hold a running writeToFile: while paused the copy waits between reads.
     */
    public static class TransferControl {
        /**
         * volatile so a pause set on one thread is seen by the copying thread's polling loop
         * without locking.
         */
        private volatile boolean paused;

        public void setPaused(boolean paused) {
            this.paused = paused;
        }

        public boolean isPaused() {
            return paused;
        }
    }

    /**
     * Copies in to file (parent folders are made). A positive length must be met exactly; a copy
     * that fails or falls short deletes the partial file and throws.
     */
    public static void writeToFile(InputStream in, long length, File file, TransferControl control) throws IOException {
        // If creating the folders fails, the FileOutputStream constructor below throws before
        // anything is written.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long written = 0;
        // Turns true only after the length check passes; the finally block reads it to decide
        // whether to delete the file.
        boolean done = false;
        OutputStream out = new FileOutputStream(file);
        try {
            // Each chunk of up to 8192 bytes is written and counted before the pause check, so a
            // pause takes effect between reads, never mid-chunk.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                // Polls every 500 ms; an interrupt while waiting becomes an IOException, which
                // leaves done false so the partial file is removed.
                while (control != null && control.isPaused()) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        throw new IOException("transfer interrupted", e);
                    }
                }
            }
            // Zero or negative length skips the check; length 1000 with 800 bytes read throws
            // "incomplete file: 800 of 1000 bytes", and 1200 bytes read would throw too.
            if (length > 0 && written != length) {
                throw new IOException("incomplete file: " + written + " of " + length + " bytes");
            }
            done = true;
        } finally {
            // out is closed before the delete; in is never closed here.
            out.close();
            if (!done) {
                file.delete();
            }
        }
    }
}
