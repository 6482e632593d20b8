package app.download;

import android.os.Environment;
import android.text.TextUtils;

import com.lzy.okserver.download.db.DownloadDBManager;

import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.download.DownloadThreadPool;
import com.lzy.okserver.download.DownloadUIHandler;
import com.lzy.okserver.listener.DownloadListener;
import app.common.BackgroundTask;
import app.util.Md5Digest;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class DownloadManager {

    /**
     * A relative segment with separators on both ends, for example "/download/".
     */
    public static final String DIR_NAME = File.separator + "download" + File.separator;
    public String downloadDir;
    public List<DownloadInfo> tasks = Collections.synchronizedList(new ArrayList<>());

    /**
     * The instance is created when InstanceHolder is first loaded, and the JVM performs that
     * initialization once.
     */
    public static class InstanceHolder {
        public static DownloadManager instance = new DownloadManager();

        public static DownloadManager get() {
            return instance;
        }
    }

    public static DownloadManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * The file name depends only on the url, so getFilePath finds the same file for a repeated
     * url.
     */
    public static String getApkFileName(String url) {
        return Md5Digest.md5(url) + ".apk";
    }

    public void download(String url, Serializable data, BaseRequest request, DownloadListener callback) {
        enqueueDownload(getApkFileName(url), url, data, request, callback, false);
    }

    /**
     * An existing task for the url is reused, so filename, request and data apply only on
     * creation. The callback is always replaced. getStatus() values 0, 3 and 5 start the task through setTask.
     * For 4, the callback's onSuccess is called at once. Other values only swap the callback.
     */
    public final void enqueueDownload(String filename, String url, Serializable data, BaseRequest request, DownloadListener callback, boolean applyLS) {
        DownloadInfo task = findTask(url);
        if (task == null) {
            task = new DownloadInfo();
            task.setUrl(request.getUrl());
            task.setTaskId(url);
            task.setFileName(filename);
            task.setRequest(request);
            task.setStatus(0);
            task.setTargetFolder(downloadDir);
            task.setData(data);
            // Saved to the database before it enters the in-memory list.
            DownloadDBManager.INSTANCE.replace(task);
            tasks.add(task);
        }
        task.setListener(callback);
        if (task.getStatus() == 0
                || task.getStatus() == 3
                || task.getStatus() == 5) {
            task.setTask(new DownloadTask(task, applyLS, callback));
        } else if (task.getStatus() == 4) {
            if (callback != null) {
                callback.onSuccess(task);
            }
        }

    }

    public DownloadManager() {
        new DownloadUIHandler();
        // touches DownloadThreadPool.INSTANCE so its class is initialized
        Object config = DownloadThreadPool.INSTANCE;
        String dir = Environment.getExternalStorageDirectory() + DIR_NAME;
        if (!new File(dir).exists()) {
            new File(dir).mkdirs();
        }
        downloadDir = dir;

        // Runs off the calling thread and adds what getAll returns to tasks, skipping task ids
        // already present. Entries with
        // getStatus() 1, 2 or 3 get setStatus(0) and setNetworkSpeed(0L) and are saved again.
        BackgroundTask.runInBackground(() -> {
            List<DownloadInfo> loaded = DownloadDBManager.INSTANCE.getAll();
            if (loaded == null || loaded.isEmpty()) {
                return;
            }
            for (DownloadInfo task : loaded) {
                if (task.getStatus() == 1 || task.getStatus() == 2 || task.getStatus() == 3) {
                    task.setStatus(0);
                    task.setNetworkSpeed(0L);
                    DownloadDBManager.INSTANCE.replace(task);
                }
            }
            synchronized (tasks) {
                for (DownloadInfo task : loaded) {
                    if (findTask(task.getTaskId()) == null) {
                        tasks.add(task);
                    }
                }
            }
        });

    }

    /**
     * True when there is nothing to delete, meaning an empty path or a missing file. False for a
     * directory or a failed delete.
     */
    public final boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File f = new File(path);
        if (!f.exists()) {
            return true;
        }
        if (f.isFile()) {
            return f.delete();
        }
        return false;
    }

    public String getFilePath(String url) {
        return getDownloadDir() + "/" + getApkFileName(url);
    }

    public List<DownloadInfo> getTasks() {
        return tasks;
    }

    /**
     * url must be non-null; the first task whose getTaskId() equals it wins.
     */
    public DownloadInfo findTask(String url) {
        synchronized (tasks) {
            for (DownloadInfo task : tasks) {
                if (url.equals(task.getTaskId())) {
                    return task;
                }
            }
        }
        return null;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    /**
     * Two passes: tasks with getStatus() other than 2 are paused by getTaskId(), then those at 2 by getTaskId().
     * pauseTask acts only on getStatus() 1 or 2, so the first pass affects only 1. Returns true if any
     * call reported success.
     */
    public boolean pauseAll() {
        boolean b = false;
        List<DownloadInfo> snapshot = new ArrayList<>(tasks);
        for (DownloadInfo task : snapshot) {
            if (task.getStatus() == 2) {
                continue;
            }
            if (pauseTask(task.getTaskId())) {
                b = true;
            }
        }
        for (DownloadInfo task : snapshot) {
            if (task.getStatus() != 2) {
                continue;
            }
            if (pauseTask(task.getTaskId())) {
                b = true;
            }
        }
        return b;
    }

    public boolean pauseTask(String url) {
        DownloadInfo task = findTask(url);
        if (task != null && (task.getStatus() == 2 ||
                task.getStatus() == 1)) {
            if (task.getTask() != null) {
                task.getTask().pause();
                return true;
            }
        }
        return false;
    }

    public boolean removeTask(String url) {
        return removeTaskAndFile(url, false);
    }

    /**
     * b selects whether the file at getTargetPath() is deleted too. pauseTask runs first, then the list entry
     * and the database row are removed.
     */
    public boolean removeTaskAndFile(String url, boolean b) {
        DownloadInfo task = findTask(url);
        if (task != null) {
            pauseTask(url);
            removeFromList(url);
            if (b) {
                deleteFile(task.getTargetPath());
            }
            DownloadDBManager.INSTANCE.delete(url);
            return true;
        }
        return false;
    }

    /**
     * Only the first task whose getTaskId() matches is removed, after its callback's onCancel and the task's
     * removeListener run.
     */
    public final void removeFromList(String url) {
        synchronized (tasks) {
            ListIterator<DownloadInfo> iterator = tasks.listIterator();
            while (iterator.hasNext()) {
                DownloadInfo task = iterator.next();
                if (!url.equals(task.getTaskId())) {
                    continue;
                }
                DownloadListener callback = task.getListener();
                if (callback != null) {
                    callback.onCancel(task);
                }
                task.removeListener();
                iterator.remove();
                break;
            }
        }
    }


}
