/*
 * Stores settings in two places: string settings go through SharedPrefs on the application
 * context, and a Properties file named config sits in the app's private config directory.
 * getInstance keeps one shared instance and the context passed on its first call. That context is
 * what loadConfig and saveConfig use. removeConfig reads the whole file, drops keys and writes the
 * whole file back.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;

import com.solterix.ypfree.AppContext;

import app.util.SharedPrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class AppStorage {

    static {
        String imagePath = Environment.getExternalStorageDirectory() + File.separator + "YPGame" + File.separator + "ypg_img" + File.separator;
        String downloadPath = Environment.getExternalStorageDirectory() + File.separator + "YPGame" + File.separator + "download" + File.separator;
    }

    public Context context;

    public static AppStorage instance;

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static AppStorage getInstance(Context context) {
        if (instance == null) {
            instance = new AppStorage();
            instance.context = context;
        }
        return instance;
    }

    public String getSetting(String str) {
        return SharedPrefs.getString2(AppContext.getInstance3(), str, "");
    }

    public Properties loadConfig() {
        Properties properties = new Properties();
        FileInputStream stream = null;
        try {
            // Mode 0 is Context.MODE_PRIVATE, and getDir creates the directory when it does not
            // exist yet.
            File file = this.context.getDir("config", 0);
            stream = new FileInputStream(file.getPath() + File.separator + "config");
            properties.load(stream);
            return properties;
        } catch (Exception e) {
            return properties;
        } finally {
            try {
                // When opening failed the stream is still null, and the resulting exception is
                // swallowed here.
                stream.close();
            } catch (Exception e3) {
            }
        }
    }

    public void removeConfig(String... strArr) {
        Properties properties = loadConfig();
        // Keys that are absent are ignored, and the file is rewritten even when nothing was
        // removed.
        for (String remove : strArr) {
            properties.remove(remove);
        }
        saveConfig(properties);
    }

    public void putSetting(String str, String str2) {
        SharedPrefs.putString2(AppContext.getInstance3(), str, str2);
    }

    public final void saveConfig(Properties properties) {
        FileOutputStream fileOutputStream = null;
        try {
            File file = this.context.getDir("config", 0);
            file = new File(file, "config");
            fileOutputStream = new FileOutputStream(file);
            // Writes every property, replacing the file's earlier contents; a null comment leaves
            // only the timestamp header.
            properties.store(fileOutputStream, null);
            fileOutputStream.flush();
        } catch (Exception e) {
            // Failures are only printed, so the caller cannot tell whether the save happened.
            e.printStackTrace();
        } finally {
            try {
                fileOutputStream.close();
            } catch (Exception e) {
            }
        }
    }
}
