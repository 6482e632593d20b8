/*
 * Remembers MD5 strings per file, keyed by the path joined with the file's last-modified time. A
 * file whose timestamp changes gets a new key, so its old entry is no longer found.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class FileMd5Cache {
    public SharedPreferences prefs;

    public FileMd5Cache(Context cx) {
        if (cx != null) {
            prefs = cx.getSharedPreferences("FileMD5", Context.MODE_PRIVATE);
        }
    }

    public void saveFileMd5(String filepath, String md5){
        // Only 32-character values are kept, which is the hex length of an MD5. A missing file
        // stores nothing.
        if(prefs == null || md5 == null || md5.length() != 32) return;
        File file = new File(filepath);
        if(file.exists()) {
            long time = file.lastModified();
            prefs.edit().putString(filepath + time, md5).apply();
        }
    }

    public String getFileMd5(String filepath){
        File file = new File(filepath);
        String md5 = null;
        // A missing file returns null without reading prefs.
        if(file.exists()) {
            long time = file.lastModified();
            if(prefs != null){
                md5 = prefs.getString(filepath + time, null);
            }
        }
        return md5;
    }
}
