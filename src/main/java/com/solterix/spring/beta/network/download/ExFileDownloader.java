/*
 * Downloads an HTTP or HTTPS resource to a local path on an AsyncTask worker and reports progress
 * to a DownloadListener. startDownload validates the arguments and skips the download if the
 * target file already exists. It registers the url in a static map so the same url cannot be
 * fetched twice at once, then streams the body into a "<path>.download" temp file and renames it
 * onto the target when done. A DownloadState instance carries the byte counts, timing, speed
 * texts, file and error through every callback. finishTask always unregisters the url before
 * onPostExecute picks onSuccess or onFailure on the main thread.
 */
package com.solterix.spring.beta.network.download;

import android.os.AsyncTask;

import com.solterix.ypfree.AppContext;
import com.solterix.ypfree.R;

import app.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownServiceException;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Stateless apart from the static downloadingUrls map, so every task started here shares one
 * in-progress registry.
 */
public class ExFileDownloader {
    /**
     * 正在下载的url与保存路径
     */
    public static HashMap<String, String> downloadingUrls = new HashMap<>();

    public static HashMap getDownloadingUrls() {
        return downloadingUrls;
    }

    /**
     * Set as the state's error when a second task asks for a url that another task has registered
     * and not yet released.
     */
    public static class AlreadyDownloadingException extends Exception {

    }

    /**
     * Lets callers override only the callbacks they need.
     */
    public static class NoOpDownloadListener implements DownloadListener {

        @Override
        public void onStart(DownloadState state) {

        }

        @Override
        public void onProgress(DownloadState state) {

        }

        @Override
        public void onSuccess(DownloadState state) {

        }

        @Override
        public void onFailure(DownloadState state) {

        }

        @Override
        public void onFinish(DownloadState state) {

        }
    }

    /**
     * Mutable progress record created once per task and handed by reference to every callback, so
     * fields read on the main thread reflect whatever the worker has written since.
     */
    public static class DownloadState {
        public Exception error;
        public File file;
        public String url;
        public String path;
        public String message;
        public long updateIntervalMillis;
        public long downloadedLength;
        public long averageSpeed;
        public long speed;
        public long lastUpdateTime;
        public long totalLength;
        public long lastDownloadedLength;
        public long startTime;
        public long endTime;
        public String elapsedText;
        public String speedText;
        public String averageSpeedText;
        public boolean finished;

        /**
         * Only the refresh interval is stored here; doInBackground fills in url and path through
         * setUrl and setPath once the duplicate check has passed.
         */
        public DownloadState( final String url,
                             final String path,
                             final long updateIntervalMillis) {
            this.updateIntervalMillis = updateIntervalMillis;
        }

        public Exception getError() {
            return error;
        }

        private Exception setError(Exception error) {
            this.error = error;
            return error;
        }

        public File getFile() {
            return file;
        }

        private File setFile(File file) {
            this.file = file;
            return file;
        }

        private String setPath(String path) {
            this.path = path;
            return path;
        }

        private String setUrl(String path) {
            this.url = path;
            return path;
        }

        private String setMessage(String message) {
            this.message = message;
            return message;
        }

        private long setTotalLength(long length) {
            totalLength = length;
            return length;
        }

        private long setStartTime(final long startTime) {
            this.startTime = startTime;
            return this.startTime;
        }

        /**
         * Private wrapper the download loop calls after each buffer write.
         */
        private void addProgress(final int len) {
            addDownloaded(len);
        }

        /**
         * Private wrapper the download loop uses to decide whether to publish progress.
         */
        private boolean checkRefresh() {
            return refreshSpeed();
        }

        /**
         * Recomputes speeds at most once per updateIntervalMillis. With a 500 ms interval and 2048
         * bytes received in the last 1000 ms, speed is 2048 * 1000 / 1000 = 2048 bytes/s. The
         * average is computed over the whole time since startTime, so 1 MiB in 4 s gives 262144
         * bytes/s. Returns whether it recomputed, which the loop uses to throttle reportProgress.
         */
        public final boolean refreshSpeed() {
            final long now = System.currentTimeMillis();
            long dt = now - lastUpdateTime;
            // lastUpdateTime starts at 0, so the first call always passes; that first interval is
            // measured from startTime.
            final boolean shouldUpdate = dt >= updateIntervalMillis;
            if (shouldUpdate) {
                if (lastUpdateTime == 0) {
                    dt = now - startTime;
                }
                lastUpdateTime = now;
                long deltaDownloaded = downloadedLength - lastDownloadedLength;
                lastDownloadedLength = downloadedLength;
                // Once finished the instant speed reads 0; otherwise it is floored at 1 byte/s and
                // dt at 1 ms to avoid dividing by zero.
                speed = finished ? 0 : Math.max(deltaDownloaded * 1000L / Math.max(dt, 1L), 1L);
                speedText = (finished ? 0 : StringUtils.formatSize(speed)) + "/s";
                // Elapsed time is clamped to at least 1 ms so the average division is defined
                // right after start.
                long elpased = Math.max(now - startTime, 1);
                averageSpeed = 1000 * downloadedLength / elpased;
                averageSpeedText = StringUtils.formatSize(averageSpeed) + "/s";
                buildProgressText();
            }
            return shouldUpdate;
        }

        public final void addDownloaded(final int len) {
            downloadedLength += len;
        }

        /**
         * Joins downloaded/total size, percent, current speed and average speed with localized
         * separators from the app resources, so it needs the application context to be available.
         */
        public final String buildProgressText() {
            final StringBuilder progress = new StringBuilder();
            progress.append(StringUtils.formatSize(downloadedLength)).append("/")
                    .append(StringUtils.formatSize(totalLength)).append(
                    AppContext.getInstance3().getResources().getString(
                            R.string.string_txt_networkdownload_tpfiledownloader_fixtednmsg1
                    ))
                    .append(getPercentText()).append(
                    AppContext.getInstance3().getResources().getString(
                            R.string.string_txt_networkdownload_tpfiledownloader_fixtednmsg2))
                    .append(speedText).append(
                    AppContext.getInstance3().getResources().getString(
                            R.string.string_txt_networkdownload_tpfiledownloader_fixtednmsg3))
                    .append(averageSpeedText);
            return progress.toString();
        }

        public long getDownloadedBytes() {
            return downloadedLength;
        }

        public File getSaveFile() {
            return file;
        }

        /**
         * Combines the total size, elapsed seconds and average speed; it depends on endTime and
         * averageSpeedText, so it is meaningful only after markFinished.
         */
        public final String buildFinishMessage() {
            final StringBuilder finishMessage = new StringBuilder();
            finishMessage.append(AppContext.getInstance3().getResources()
                    .getString(
                            R.string.string_txt_networkdownload_tpfiledownloader_fixtedmsg1))
                    .append(StringUtils.formatSize(downloadedLength))
                    .append(AppContext.getInstance3().getResources()
                            .getString(
                                    R.string.string_txt_networkdownload_tpfiledownloader_fixtedmsg2))
                    .append(AppContext
                            .getInstance3()
                            .getResources()
                            .getString(
                                    R.string.string_txt_networkdownload_tpfiledownloader_fixtedmsg3))
                    .append(getElapsedText())
                    .append(AppContext
                            .getInstance3()
                            .getResources()
                            .getString(
                                    R.string.string_txt_networkdownload_tpfiledownloader_fixtedmsg4))
                    .append(averageSpeedText);
            return finishMessage.toString();
        }

        /**
         * A negative total means the server gave no length, so the downloaded size is shown
         * instead of a ratio. With a known total, 512000 of 1024000 bytes gives 51200000 / 1024000
         * = "50%" using integer division.
         */
        public final String getPercentText() {
            String percentText;
            if (totalLength < 0) {
                percentText = StringUtils.formatSize(downloadedLength);
            } else {
                percentText = (downloadedLength * 100) / totalLength + "%";
            }
            return percentText;
        }

        /**
         * Computed once and cached, so it must not be read before endTime is set. A 1234 ms run
         * formats as "1.234", with at most three decimals.
         */
        public String getElapsedText() {
            if (elapsedText == null) {
                DecimalFormat nf = new DecimalFormat("#.###");
                elapsedText = nf.format((endTime - startTime) / 1000.0);
            }
            return elapsedText;
        }

        public long getTotalLength() {
            return totalLength;
        }

        /**
         * Forces the downloaded count to the total so the final percent reads 100%. endTime is
         * stamped before refreshSpeed, which only recomputes if the interval has elapsed since the
         * last refresh.
         */
        public void markFinished() {
            finished = true;
            downloadedLength = totalLength;
            endTime = System.currentTimeMillis();
            refreshSpeed();
            buildFinishMessage();
        }
    }

    /**
     * onStart and onFinish run on the worker thread, while onProgress, onSuccess and onFailure are
     * delivered on the main thread by AsyncTask. onProgress also carries status messages, which
     * can arrive before onStart.
     */
    public interface DownloadListener {
        void onStart(DownloadState state);

        void onProgress(DownloadState state);

        void onSuccess(DownloadState state);

        void onFailure(DownloadState state);

        void onFinish(DownloadState state);
    }

    /**
     * 下载文件到指定位置, 要求服务器返回文件长度
     */
    public static AsyncTask downloadFile(String url, File file,
                                         int updateIntervalMillis,
                                         DownloadListener listener) {
        // Always passes ignoreCache as true, which makes a missing or zero Content-Length a
        // failure.
        String path = file.getAbsolutePath();
        AsyncTask task = startDownload(url, path, updateIntervalMillis, true,
                listener);
        return task;
    }

    /**
     * 开始下载
     */
    public static AsyncTask startDownload(
            final String url,
            final String path,
            final int updateIntervalMillis,
            final boolean ignoreCache,
            final DownloadListener listener) {
        // Runs on the shared thread pool, so several downloads of different urls proceed in
        // parallel; the String argument passed to executeOnExecutor is ignored.
        AsyncTask<String, DownloadState, DownloadState> task = new AsyncTask<String, DownloadState, DownloadState>() {

            // Set once this task has put the url in the downloading list.
            private boolean registered;

            @Override
            public DownloadState doInBackground(String... strings) {


                // 下载结果
                final DownloadState state = new DownloadState(
                        url, path,
                        updateIntervalMillis);

                // 检查url和路径参数
                if (StringUtils.isAnyEmpty(path, url)
                        || StringUtils.startsWithAny(url, "http://", "https://") == false) {
                    // Rejected before registration, so finishTask leaves the map untouched and
                    // onFailure follows.
                    state.setError(new IllegalArgumentException("No url or path found in intent!"));
                    reportMessage(state, "You must userSetting url and path into Intent!");
                    return finishTask(state, listener);
                }

                // 检查是否已下载, 是否直接返回缓存结果
                File file = new File(path);
                // An existing target counts as a completed download with no error, so onFinish and
                // onSuccess fire without any network access.
                if (file.exists()) {
                    state.setFile(file);
                    reportMessage(state, "Download file already exist!");
                    return finishTask(state, listener);
                }

                // 检查是否正在下载, 是否返回错误
                synchronized (ExFileDownloader.class) {
                    // Check and insert happen under one lock so two tasks for the same url cannot
                    // both register; the loser fails with AlreadyDownloadingException.
                    if (getDownloadingUrls().containsKey(url)) {
                        state.setError(new AlreadyDownloadingException());
                        reportMessage(state, "Download file is downloading!");
                        return finishTask(state, listener);
                    } else {
                        // 添加到正在下载列表
                        getDownloadingUrls().put(url, path);
                        registered = true;
                    }
                }

                // 任务开始
                if (listener != null) {
                    listener.onStart(state);
                }

                // 设置下载信息
                state.setPath(path);
                state.setUrl(url);

                BufferedInputStream in = null;
                OutputStream out = null;
                HttpURLConnection connection = null;
                try {
                    // For a target of video.mp4 the bytes go to video.mp4.download, so the target
                    // path never holds a partial file.
                    final String tempPath = path + ".download";
                    final File tempFile = new File(tempPath);
                    // Remove the temp file.
                    if (tempFile.exists()) {
                        // Leftover data from an earlier attempt is discarded; every download
                        // starts from byte zero.
                        final long leftoverLength = tempFile.length();
                        tempFile.delete();
                        reportMessage(state, tempFile.getName() + "(len: "
                                + leftoverLength
                                + ") has module remove from sd card");
                    } else { // Check if the directory exisit.
                        // Parent directories are created only when no temp file exists, since an
                        // existing temp file implies the directory is already there.
                        if (!tempFile.getParentFile().exists()) {
                            tempFile.getParentFile().mkdirs();
                            reportMessage(state, tempFile.getName() + ": dir sameId not exisit, mkdirs... ");
                        }
                    }
                    final URL url2 = new URL(url);
                    connection = (HttpURLConnection) url2.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Charset", "UTF-8");
                    // 3 s to connect; a read that waits 10 s for data fails the download.
                    connection.setConnectTimeout(3000);
                    connection.setReadTimeout(10000);
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    // Any status other than 200 fails the task, including 206 partial content.
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        state.setError(new UnknownServiceException("response code sameId not " + HttpURLConnection.HTTP_OK + ", it's " + responseCode));
                        return finishTask(state, listener);
                    }

                    // getContentLength returns -1 when the header is absent; with ignoreCache
                    // false that -1 is stored, and getPercentText then shows the size instead.
                    final int totalLength = connection.getContentLength();
                    if (ignoreCache && totalLength <= 0) {
                        state.setMessage(AppContext.getInstance3().getResources().getString(
                                R.string.string_exception_networkdownload_tpfiledownloader_downfail
                        ));
                        state.setError(new InvalidObjectException(AppContext.getInstance3().getResources().getString(
                                R.string.string_exception_networkdownload_tpfiledownloader_downfail
                        )));
                        // Throwing routes the failure through the catch block below, which keeps
                        // the error and replaces this message with the url/path summary.
                        throw state.getError();
                    }
                    state.setTotalLength(totalLength);
                    reportMessage(state, tempFile.getName() + ": Connection has been established, File-TotalLen : " + totalLength);
                    in = new BufferedInputStream(connection.getInputStream());
                    out = new FileOutputStream(tempFile);
                    state.setStartTime(System.currentTimeMillis());
                    // Reads at most 1 KiB per iteration; progress is counted per read, not per
                    // buffer fill.
                    final byte[] b = new byte[1024];
                    int len;
                    while ((len = in.read(b)) != -1) {
                        out.write(b, 0, len);
                        state.addProgress(len);
                        // Throttled by refreshSpeed, so the UI sees at most one update per
                        // interval however many reads occur.
                        if (state.checkRefresh()) {
                            reportProgress(state);
                        }
                    }
                    out.flush();
                    // Marks completion before the rename so the final speed and percent are set
                    // even if the rename then fails.
                    state.markFinished();
                    // Rename to official file.
                    if (tempFile.renameTo(file)) {
                        state.setFile(file);
                    } else {
                        tempFile.delete();
                        state.setError(new IOException(
                                "rename failed for some reason"));
                    }

                } catch (Exception ex) {
                    // Any I/O, timeout or length failure ends here; the error is kept on the state
                    // and the url is released via finishTask.
                    state.setError(ex);
                    state.setMessage("downloadFile# -> {" + "url : " + url + ", path: " + path + "}");
                    return finishTask(state, listener);
                } finally {
                    // Streams are closed whether the task succeeded or failed; a close failure
                    // overwrites the state's error and message.
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (Exception ex) {
                        state.setError(ex);
                        state.setMessage("downloadFile# -> {" + "url : " + url + ", path: " + path + "}");
                        finishTask(state, listener);
                    }
                    // Disconnect runs after the streams are closed, releasing the socket on every
                    // path that opened a connection.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Reached on the normal path, including a failed rename, which leaves the error
                // set and the file null.
                return finishTask(state, listener);
            }

            // Its return value becomes doInBackground's result and so reaches onPostExecute. It
            // can run more than once per task, so the registered flag keeps the map removal to a
            // single one.
            public final DownloadState finishTask(DownloadState state, DownloadListener listener) {
                // 移除下载中的记录, only by the task that put it there
                if (registered) {
                    synchronized (ExFileDownloader.class) {
                        getDownloadingUrls().remove(url);
                    }
                    registered = false;
                }
                // 任务完成回调
                if (listener != null && state != null
                        && state.getFile() != null
                        && state.getError() == null) {
                    listener.onFinish(state);
                }
                return state;
            }

            // 任务成功或失败回调
            @Override
            public void onPostExecute(DownloadState state) {
                // Success requires both a file and no error; a rejected, failed or renamed-away
                // download goes to onFailure with the same state.
                if (listener != null) {
                    if (state.getFile() != null && state.getError() == null) {
                        listener.onSuccess(state);
                    } else {
                        if (state.getError() == null) {
                            new UnknownServiceException();
                        } else {
                            state.getError();
                        }
                        listener.onFailure(state);
                    }
                }
            }

            // 下载过程状态
            @Override
            public void onProgressUpdate(DownloadState... values) {
                // Only the first published state is forwarded; each publishProgress call here
                // passes exactly one.
                if (listener != null && values != null && values.length > 0) {
                    listener.onProgress(values[0]);
                }
            }

            // Publishes the current state without touching its message.
            public final void reportProgress(final DownloadState state) {
                reportMessage(state, null);
            }

            // Without a listener nothing is published, and the message is not stored either.
            public final void reportMessage(final DownloadState state,
                                       final String message) {
                if (listener != null) {
                    if (message != null) {
                        state.setMessage("FileDownloader#" + "downloadFile# -> {" + message + " }");
                    }
                    publishProgress(state);
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        // Returns the already-executing task; calling execute on it again would throw, because an
        // AsyncTask runs only once.
        return task;
    }
}
