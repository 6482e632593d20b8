/*
 * Finds the channel name for an APK. ChannelSource is asked first, and if it has none, the APK's
 * zip entries are scanned for a marker entry whose name carries the channel. The two check methods
 * compare these results against one fixed channel value.
 */
package app.util;

import android.content.Context;

import app.util.StringUtils;
import app.util.channel.ChannelSource;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReader {

    /**
     * Falls back to scanning the zip only when the primary source gives null or empty.
     */
    public static String getChannel(Context context, String apkPath) {
        String channel = ChannelSource.getPrimaryChannel(context, apkPath);
        if (StringUtils.isEmpty(channel)) {
            channel = readChannel(apkPath);
        }
        return channel;
    }

    /**
     * Shared result of the last readChannel call, overwritten on every call.
     */
    public static String channel;

    /**
     * Returns "" for an empty path and null when no marker entry is found or the zip cannot be
     * read; for an entry named META-INF/pdchannel_abc it returns abc.
     */
    public static String readChannel(String apkPath) {
        if(StringUtils.isEmpty(apkPath)) {
            return "";
        }
        channel = null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()){
                ZipEntry zipEntry = entries.nextElement();
                String entryName = zipEntry.getName();
                System.out.println("bbbbbAD_L "+entryName);
                String target = "META-INF/pdchannel_";
                if (entryName.contains(target)){
                    channel = entryName.replace(target,"");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return channel;
    }

    public static String getChannelAlt(Context context, String apkPath) {
        String channel = ChannelSource.getSecondaryChannel(context, apkPath);
        return channel;
    }

    /**
     * Checks the zip marker and ChannelSource.readPrimaryChannel independently, so a match in
     * either is enough.
     */
    public static boolean hasI0001Channel(Context context, String apkPath){
        return StringUtils.isSame(readChannel(apkPath), "i0001_0001_0002")
                || StringUtils.isSame(ChannelSource.readPrimaryChannel(apkPath), "i0001_0001_0002");
    }


    public static boolean hasI0001ChannelAny(Context context, String apkPath){
        return StringUtils.isSame(getChannel(context, apkPath), "i0001_0001_0002")
                || StringUtils.isSame(getChannelAlt(context, apkPath), "i0001_0001_0002");
    }
}
