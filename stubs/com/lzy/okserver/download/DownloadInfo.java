// Stand-in for lzy OkServer (com.lzy.okserver), which Maven Central doesn't serve. Downloads are
// made with OkHttp 3, one file per task, resumed with an HTTP Range request after a pause.
// The record of one download: where from, where to, how far, and its status:
// 0 none, 1 waiting, 2 downloading, 3 paused, 4 finished, 5 error.
package com.lzy.okserver.download;

import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import java.io.Serializable;

public class DownloadInfo {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSE = 3;
    public static final int FINISH = 4;
    public static final int ERROR = 5;

    private String taskId;
    private String url;
    private String targetFolder;
    private String targetPath;
    private String fileName;
    private volatile float progress;
    private volatile long totalBytes;
    private volatile long downloadedBytes;
    private volatile long networkSpeed;
    private volatile int status = NONE;
    private Serializable data;
    private BaseRequest request;
    private volatile DownloadTask task;
    private volatile DownloadListener listener;

    /** The key the task is filed under (the manager uses the url). */
    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    /** The downloaded file: targetFolder/fileName once the download has started. */
    public String getTargetPath() {
        if (targetPath == null && targetFolder != null && fileName != null) {
            return new File(targetFolder, fileName).getPath();
        }
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** From 0 to 1. */
    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /** The file's size, or 0 while unknown. */
    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    /** Bytes per second over the last second of downloading. */
    public long getNetworkSpeed() {
        return networkSpeed;
    }

    public void setNetworkSpeed(long networkSpeed) {
        this.networkSpeed = networkSpeed;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Serializable getData() {
        return data;
    }

    public void setData(Serializable data) {
        this.data = data;
    }

    public BaseRequest getRequest() {
        return request;
    }

    public void setRequest(BaseRequest request) {
        this.request = request;
    }

    public DownloadTask getTask() {
        return task;
    }

    public void setTask(DownloadTask task) {
        this.task = task;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }
}
