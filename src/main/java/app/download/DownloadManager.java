package app.download;

import android.os.Environment;
import android.text.TextUtils;

import com.lzy.okserver.download.db.DownloadDBManager;

import g.g.a.e.b;
import g.g.c.a.c;
import g.g.c.a.d;
import g.g.c.a.e;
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
    public List<g.g.c.a.a> tasks = Collections.synchronizedList(new ArrayList<>());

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

    public void download(String url, Serializable data, b request, g.g.c.b.a callback) {
        enqueueDownload(getApkFileName(url), url, data, request, callback, false);
    }

    /**
     * An existing task for the url is reused, so filename, request and data apply only on
     * creation. The callback is always replaced. l() values 0, 3 and 5 start the task through G.
     * For 4, the callback's c is called at once. Other values only swap the callback.
     */
    public final void enqueueDownload(String filename, String url, Serializable data, b request, g.g.c.b.a callback, boolean applyLS) {
        g.g.c.a.a task = findTask(url);
        if (task == null) {
            task = new g.g.c.a.a();
            task.J(request.i());
            task.H(url);
            task.x(filename);
            task.C(request);
            task.D(0);
            task.E(downloadDir);
            task.u(data);
            // Saved to the database before it enters the in-memory list.
            DownloadDBManager.INSTANCE.replace(task);
            tasks.add(task);
        }
        task.z(callback);
        if (task.l() == 0
                || task.l() == 3
                || task.l() == 5) {
            task.G(new c(task, applyLS, callback));
        } else if (task.l() == 4) {
            if (callback != null) {
                callback.c(task);
            }
        }

    }

    public DownloadManager() {
        new e();
        // touches d.c so its class is initialized
        Object config = d.c;
        String dir = Environment.getExternalStorageDirectory() + DIR_NAME;
        if (!new File(dir).exists()) {
            new File(dir).mkdirs();
        }
        downloadDir = dir;

        // Runs off the calling thread and reassigns tasks to whatever getAll returns. Entries with
        // l() 1, 2 or 3 get D(0) and A(0L) and are saved again.
        BackgroundTask.runInBackground(() -> {
            tasks = DownloadDBManager.INSTANCE.getAll();
            if (tasks == null || tasks.isEmpty()) {
                return;
            }
            for (g.g.c.a.a task : tasks) {
                if (task.l() == 1 || task.l() == 2 || task.l() == 3) {
                    task.D(0);
                    task.A(0L);
                    DownloadDBManager.INSTANCE.replace(task);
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

    public List<g.g.c.a.a> getTasks() {
        return tasks;
    }

    /**
     * url must be non-null; the first task whose p() equals it wins.
     */
    public g.g.c.a.a findTask(String url) {
        for (g.g.c.a.a task : tasks) {
            if (url.equals(task.p())) {
                return task;
            }
        }
        return null;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    /**
     * Two passes: tasks with l() other than 2 are resumed by p(), then those at 2 by r().
     * resumeTask acts only on l() 1 or 2, so the first pass affects only 1. Returns true if any
     * call reported success.
     */
    public boolean resumeAll() {
        boolean b = false;
        for (g.g.c.a.a task : tasks) {
            if (task.l() == 2) {
                continue;
            }
            if (resumeTask(task.p())) {
                b = true;
            }
        }
        for (g.g.c.a.a task : tasks) {
            if (task.l() != 2) {
                continue;
            }
            if (resumeTask(task.r())) {
                b = true;
            }
        }
        return b;
    }

    public boolean resumeTask(String url) {
        g.g.c.a.a task = findTask(url);
        if (task != null && (task.l() == 2 ||
                task.l() == 1)) {
            if (task.o() != null) {
                task.o().w();
                return true;
            }
        }
        return false;
    }

    public boolean removeTask(String url) {
        return removeTaskAndFile(url, false);
    }

    /**
     * b selects whether the file at n() is deleted too. resumeTask runs first, then the list entry
     * and the database row are removed.
     */
    public boolean removeTaskAndFile(String url, boolean b) {
        g.g.c.a.a task = findTask(url);
        if (task != null) {
            resumeTask(url);
            removeFromList(url);
            if (b) {
                deleteFile(task.n());
            }
            DownloadDBManager.INSTANCE.delete(url);
            return true;
        }
        return false;
    }

    /**
     * Only the first task whose p() matches is removed, after its callback's e and the task's t
     * run.
     */
    public final void removeFromList(String url) {
        ListIterator<g.g.c.a.a> iterator = tasks.listIterator();
        while (iterator.hasNext()) {
            g.g.c.a.a task = iterator.next();
            if (!url.equals(task.p())) {
                continue;
            }
            g.g.c.b.a callback = task.h();
            if (callback != null) {
                callback.e(task);
            }
            task.t();
            iterator.remove();
            break;
        }
    }


}
