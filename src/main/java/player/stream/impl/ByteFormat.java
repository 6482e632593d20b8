package player.stream.impl;

import android.text.TextUtils;

import java.text.DecimalFormat;

public final class ByteFormat {

    public static String formatSize(long size){
        return ByteFormat.formatSizeWith(size, null);
    }

    /**
     * 包含"g$","m$","k$","b$"前缀、用"|"分隔的格式字符串
     * 例如:
     * "m$ MB|k$ KB"
     */
    public static String formatSizeWith(long size, String format) {
        String GB = "GB";
        String MB = "MB";
        String KB = "KB";
        String B = "Bytes";
        String[] findChar = {format};
        // A null or empty format keeps the default names "GB", "MB", "KB" and "Bytes".
        if (!anyBlank(findChar)) {
            format = (format.trim());
            String[] splitRes = format.split("\\|");
            String temp;
            for (String s : splitRes) {
                temp = s.trim();
                // Entries of two characters or fewer, such as a bare "m$", are ignored. So are
                // entries with an unknown prefix.
                if (temp.length() > 2) {
                    if (temp.startsWith("g$")) {
                        GB = temp.substring(2);
                    } else if (temp.startsWith("m$")) {
                        MB = temp.substring(2);
                    } else if (temp.startsWith("k$")) {
                        KB = temp.substring(2);
                    } else if (temp.startsWith("b$")) {
                        // The label is used as written, spaces included, so "m$ MB" gives "1.50
                        // MB".
                        B = temp.substring(2);
                    }
                }
            }
        }
        StringBuilder out = new StringBuilder();
        DecimalFormat pf = new DecimalFormat("0.00");
        if (size >= 0) {
            // The limits are strict. 1024 prints "1024Bytes" and 1025 prints "1.00KB".
            if (size > (1024 * 1024 * 1024)) {
                out.append(pf.format(size * 1D / (1024 * 1024 * 1024))).append(GB);//GB
            } else if (size > (1024 * 1024)) {
                out.append(pf.format(size * 1D / (1024 * 1024))).append(MB);//MB
            } else if (size > 1024) {
                out.append(pf.format(size * 1D / 1024)).append(KB);//KB
            } else {//B
                out.append(size).append(B);
            }
        } else {
            // Any negative size prints "Unknown".
            out.append("Unknown");
        }
        return out.toString();
    }

    @Deprecated
    public static boolean anyBlank(String... strings) {
        if (strings == null || strings.length == 0) {
            return true;
        }
        for (String s : strings) {
            if (TextUtils.isEmpty(s)) {
                return true;
            }
        }
        return false;
    }
}
