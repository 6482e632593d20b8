package app.common;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files on external storage. The base folder is the YPGame folder of
 * app.storage.AppStorage; downloads share app.download.DownloadManager's folder.
 */
public class PathUtil {

    public static String getBasePath() {
        return Environment.getExternalStorageDirectory() + File.separator + "YPGame";
    }

    public static String getBaseDir() {
        return getBasePath();
    }

    /**
     * Created if missing.
     */
    public static String getCacheDir() {
        return mkdirs(getBasePath() + File.separator + "cache");
    }

    public static File getCachePath(String fileName) {
        return new File(getCacheDir(), fileName);
    }

    /**
     * Created if missing.
     */
    public static String getTempDir() {
        return mkdirs(getBasePath() + File.separator + "temp");
    }

    /**
     * The folder DownloadManager saves apks into (its DIR_NAME under external storage).
     */
    public static String getDownloadPath() {
        return Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator;
    }

    private static String mkdirs(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }
}
