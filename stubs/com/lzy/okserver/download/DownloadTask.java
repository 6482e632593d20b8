// Stand-in for lzy OkServer (com.lzy.okserver), which Maven Central doesn't serve. Downloads are
// made with OkHttp 3, one file per task, resumed with an HTTP Range request after a pause.
// Runs one download on the DownloadThreadPool: the record's status goes waiting, downloading,
// then finished (listener.onSuccess), paused (pause()), or error (listener.onError). A paused or
// failed download started again continues from the bytes already in the file, unless restart.
// Each status change is saved with DownloadDBManager.
package com.lzy.okserver.download;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okserver.download.db.DownloadDBManager;
import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final DownloadUIHandler UI = new DownloadUIHandler();
    private static final int BUFFER = 8 * 1024;

    private final DownloadInfo info;
    private final boolean restart;
    private volatile boolean paused = false;

    public DownloadTask(DownloadInfo info, boolean isRestart, DownloadListener listener) {
        this.info = info;
        this.restart = isRestart;
        if (listener != null) {
            info.setListener(listener);
        }
        info.setStatus(DownloadInfo.WAITING);
        info.setNetworkSpeed(0);
        DownloadDBManager.INSTANCE.replace(info);
        DownloadThreadPool.INSTANCE.execute(this);
    }

    /** Stops the download; what was fetched stays in the file for a later start. */
    public void pause() {
        paused = true;
    }

    @Override
    public void run() {
        if (paused) {
            stopPaused();
            return;
        }
        info.setStatus(DownloadInfo.DOWNLOADING);
        DownloadDBManager.INSTANCE.replace(info);
        try {
            download();
        } catch (Exception e) {
            info.setStatus(DownloadInfo.ERROR);
            info.setNetworkSpeed(0);
            DownloadDBManager.INSTANCE.replace(info);
            final String msg = e.getMessage();
            final Exception error = e;
            UI.post(new Runnable() {
                @Override
                public void run() {
                    DownloadListener l = info.getListener();
                    if (l != null) {
                        l.onError(info, msg, error);
                    }
                }
            });
        }
    }

    private void stopPaused() {
        info.setStatus(DownloadInfo.PAUSE);
        info.setNetworkSpeed(0);
        DownloadDBManager.INSTANCE.replace(info);
    }

    private void download() throws IOException {
        String url = info.getRequest() != null ? info.getRequest().getUrl() : info.getUrl();
        if (url == null || url.isEmpty()) {
            throw new IOException("no url to download");
        }
        String fileName = info.getFileName();
        if (fileName == null || fileName.isEmpty()) {
            fileName = Integer.toHexString(url.hashCode());
            info.setFileName(fileName);
        }
        File folder = new File(info.getTargetFolder() == null ? "." : info.getTargetFolder());
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("can't create " + folder);
        }
        File file = new File(folder, fileName);
        info.setTargetPath(file.getPath());

        long start = 0;
        if (!restart && file.isFile() && info.getDownloadedBytes() > 0 && file.length() == info.getDownloadedBytes()) {
            start = file.length();
        } else {
            file.delete();
            info.setDownloadedBytes(0);
            info.setProgress(0);
        }

        Request.Builder builder = info.getRequest() != null ? info.getRequest().newRequestBuilder() : OkHttpUtils.get(url).newRequestBuilder();
        if (start > 0) {
            builder.header("Range", "bytes=" + start + "-");
        }
        try (Response response = CLIENT.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            if (response.code() != 206) {
                // The server sent the whole file: start over.
                start = 0;
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("empty response for " + url);
            }
            long length = body.contentLength();
            long total = length >= 0 ? start + length : 0;
            info.setTotalBytes(total);
            long done = start;
            long windowStart = System.currentTimeMillis();
            long windowBytes = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, start > 0)) {
                byte[] buf = new byte[BUFFER];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (paused) {
                        break;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    windowBytes += n;
                    info.setDownloadedBytes(done);
                    if (total > 0) {
                        info.setProgress((float) done / total);
                    }
                    long now = System.currentTimeMillis();
                    if (now - windowStart >= 1000) {
                        info.setNetworkSpeed(windowBytes * 1000 / (now - windowStart));
                        windowStart = now;
                        windowBytes = 0;
                    }
                }
            }
            if (paused) {
                stopPaused();
                return;
            }
            if (total <= 0) {
                info.setTotalBytes(done);
            } else if (done < total) {
                throw new IOException("download of " + url + " ended at " + done + " of " + total + " bytes");
            }
        }
        info.setProgress(1f);
        info.setNetworkSpeed(0);
        info.setStatus(DownloadInfo.FINISH);
        DownloadDBManager.INSTANCE.replace(info);
        UI.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = info.getListener();
                if (l != null) {
                    l.onSuccess(info);
                }
            }
        });
    }
}
