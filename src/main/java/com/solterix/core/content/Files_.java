package com.solterix.core.content;

import util.Utils;

import java.io.File;
import java.io.Serializable;

public class Files_ {
    public static class Desc implements Serializable {
        public String name;
        public String ext;
        public String dir;
        public String path;

        public Desc() {

        }

        /**
         * Null defaults mean a part that is not found stays null, e.g. a path with no '.' gets ext
         * == null.
         */
        public Desc(String path) {
            this.path = path;
            name = fileName(path, null);
            ext = fileExtension(path, null);
            dir = parentDir(path, null);
        }
    }

    /**
     * A negative offset searches for the last c, otherwise the first c at or after offset. cutTail
     * keeps the text before the match, else the text after it; removeChar true keeps the matched
     * char in the result. Empty input or no match returns defStr.
     */
    public static String cutAtChar(String dataStr, char c, int offset, boolean cutTail, boolean removeChar, String defStr) {
        if (Utils.isEmptyString(dataStr)) return defStr;
        int last;
        if (offset < 0) {
            last = dataStr.lastIndexOf(c);
        } else {
            last = dataStr.indexOf(c, offset);
        }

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
     * "/a/b/c.txt" gives "/a/b"; "/f" gives ""; a path without '/' gives defStr.
     */
    public static String parentDir(String path, String defStr) {
        return cutTrail(path, '/', defStr, false);
    }

    /**
     * "/a/b.txt" gives ".txt" with the dot. The last '.' in the whole path is used, so "/a.d/f"
     * gives ".d/f".
     */
    public static String fileExtension(String path, String defStr) {
        return peelTail(path, '.', defStr, true);
    }

    /**
     * "/a/b.txt" gives "b.txt"; a path without '/' gives defStr, not the whole path.
     */
    public static String fileName(String path, String defStr) {
        return leftCutLastOffsetContainChar(path, '/', defStr);
    }

    public static boolean delete(String path) {
        if (!Utils.isEmptyString(path)) {
            return delete(new File(path));
        } else {
            return false;
        }
    }

    /**
     * Null or nonexistent files return false without calling File.delete.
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

}
