// Stand-in for lzy OkServer (com.lzy.okserver), which Maven Central doesn't serve. Downloads are
// made with OkHttp 3, one file per task, resumed with an HTTP Range request after a pause.
// Keeps the download records in an SQLite database of the running application, so the task
// list survives a restart. The data object is stored serialized; the request and listener are
// not kept (a restored task downloads its url again).
package com.lzy.okserver.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lzy.okserver.download.DownloadInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum DownloadDBManager {
    INSTANCE;

    private static final String DB_NAME = "okserver_download.db";
    private static final String TABLE = "download";

    private SQLiteOpenHelper helper;

    /** Saves the record, replacing the one with the same task id. */
    public synchronized void replace(DownloadInfo info) {
        SQLiteDatabase db = database();
        if (db == null || info == null || info.getTaskId() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("task_id", info.getTaskId());
        values.put("url", info.getUrl());
        values.put("target_folder", info.getTargetFolder());
        values.put("target_path", info.getTargetPath());
        values.put("file_name", info.getFileName());
        values.put("progress", info.getProgress());
        values.put("total_bytes", info.getTotalBytes());
        values.put("downloaded_bytes", info.getDownloadedBytes());
        values.put("network_speed", info.getNetworkSpeed());
        values.put("status", info.getStatus());
        values.put("data", serialize(info.getData()));
        db.replace(TABLE, null, values);
    }

    /** All saved records, oldest first. */
    public synchronized List<DownloadInfo> getAll() {
        List<DownloadInfo> all = Collections.synchronizedList(new ArrayList<DownloadInfo>());
        SQLiteDatabase db = database();
        if (db == null) {
            return all;
        }
        try (Cursor c = db.query(TABLE, null, null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.setTaskId(c.getString(c.getColumnIndexOrThrow("task_id")));
                info.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
                info.setTargetFolder(c.getString(c.getColumnIndexOrThrow("target_folder")));
                info.setTargetPath(c.getString(c.getColumnIndexOrThrow("target_path")));
                info.setFileName(c.getString(c.getColumnIndexOrThrow("file_name")));
                info.setProgress(c.getFloat(c.getColumnIndexOrThrow("progress")));
                info.setTotalBytes(c.getLong(c.getColumnIndexOrThrow("total_bytes")));
                info.setDownloadedBytes(c.getLong(c.getColumnIndexOrThrow("downloaded_bytes")));
                info.setNetworkSpeed(c.getLong(c.getColumnIndexOrThrow("network_speed")));
                info.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
                info.setData(deserialize(c.getBlob(c.getColumnIndexOrThrow("data"))));
                all.add(info);
            }
        }
        return all;
    }

    /** Removes the record with this task id. */
    public synchronized void delete(String taskId) {
        SQLiteDatabase db = database();
        if (db == null || taskId == null) {
            return;
        }
        db.delete(TABLE, "task_id = ?", new String[]{taskId});
    }

    private SQLiteDatabase database() {
        if (helper == null) {
            Context context = currentApplication();
            if (context == null) {
                return null;
            }
            helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (task_id TEXT PRIMARY KEY, url TEXT, target_folder TEXT,"
                            + " target_path TEXT, file_name TEXT, progress REAL, total_bytes INTEGER,"
                            + " downloaded_bytes INTEGER, network_speed INTEGER, status INTEGER, data BLOB)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** The running application (the library is used without being handed a context). */
    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] serialize(Serializable data) {
        if (data == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(data);
            }
            return bytes.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    private static Serializable deserialize(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (Serializable) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
