/*
 * Downloads a batch of files over HTTP in a background IntentService and reports each outcome by
 * broadcast. A caller passes a Parcelable list under the extra "data". onHandleIntent walks that
 * list and hands each DownloadInfo to downloadFile. downloadFile fetches the URL with OkHttp,
 * writes the body to the target path through Files_.writeToFile, and broadcasts DOWNLOAD_ACTION
 * with the info and a result of 1 or -1. From onCreate to onDestroy the service listens to
 * YWifiMonitor, and Wi-Fi state changes set the paused flag on the one TransferControl that every
 * write of this instance shares.
 */
package com.solterix.spring.beta.service.biz;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.util.StringUtils;
import com.solterix.core.content.Files_;
import com.solterix.spring.beta.content.YWifiMonitor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 针对下载进行了简单封装。
 * 使用示例：
 * <p>
 * ArrayList<BSFilesDownload.DownloadInfo> downloadInfos = new ...;
 * Intent i = new Intent(this, BSFilesDownload.class);
 * i.putExtra("data", downloadInfos);
 * startService(i);
 * <p>
 * //检查下载结果
 * IntentFilter intentFilter = new IntentFilter();
 * intentFilter.addAction(BSFilesDownload.DOWNLOAD_ACTION);
 * registerReceiver(new BroadcastReceiver() {
 *
 * 使用IntentService将下载放到各独立的线程中
 * @Override public void onReceive(Context context, Intent intent) {
 * BSFilesDownload.DownloadInfo info = intent.getParcelableExtra("info");
 * int res = intent.getIntExtra("result", 1);
 * if( res == -1 )     //下载失败
 * ...
 * else    //下载成功
 * ...
 * }
 * }, intentFilter);
 */
public class BSFilesDownload extends IntentService implements YWifiMonitor.WifiStateListener {
    /**
     * Receivers filter on this action and read the extras "info" (the DownloadInfo) and "result"
     * (1 on success, -1 on failure).
     */
    public static final String DOWNLOAD_ACTION = BSFilesDownload.class.getName();    //下载完毕以后发的广播

    /**
     * Shared by all downloads of this service instance: it is passed into every writeToFile call,
     * and onStateChanged pauses or resumes it.
     */
    private Files_.TransferControl downloader = new Files_.TransferControl();

    public BSFilesDownload() {
        super("BSFilesDownload");
    }

    public BSFilesDownload(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Removed again in onDestroy, so the monitor stops calling back once the service is gone.
        YWifiMonitor.obtainInstance().addListener(this);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // A null intent carries no list, so nothing is downloaded and no broadcast is sent.
        if (workIntent == null) return;
        ArrayList<Parcelable> parcelableArrayList = workIntent.getParcelableArrayListExtra("data");

        // Runs on the IntentService worker thread, so files download one after another, and later
        // start intents wait until this whole list is done.
        StringUtils.forEach(parcelableArrayList, parcelable -> {
            handleParcelable((Parcelable) parcelable);
        });
    }

    private void handleParcelable(Parcelable parcelable) {
        // Entries of any other Parcelable type are skipped without a broadcast.
        if (parcelable instanceof DownloadInfo) {
            downloadFile((DownloadInfo) parcelable);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * 创建一个意图广播，发出通知
     */
    private void sendResultBroadcast(DownloadInfo info, int res) {
        // The info is sent back inside the broadcast so a receiver can tell which entry of the
        // batch finished.
        Intent intent = new Intent();
        intent.setAction(DOWNLOAD_ACTION);
        intent.putExtra("info", info);
        intent.putExtra("result", res);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        YWifiMonitor.obtainInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * 开始下载文件
     */
    private void downloadFile(final DownloadInfo info) {
        if (info == null) return;
        String url = info.getUrl();
        String path = info.getPath();
        // A missing url or path reports failure (-1) at once, without a network call.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            sendResultBroadcast(info, -1);
            return;
        }
        final File file = new File(path);
        // An existing file at the path counts as success: 1 is broadcast and nothing is fetched or
        // overwritten.
        if (file.exists()) {
            sendResultBroadcast(info, 1);
            return;
        }
        OkHttpClient client = new OkHttpClient();

        Exception exception = null;
        InputStream inputStream = null;
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            Response response = client.newCall(builder.get().build()).execute();
            // A non-2xx status closes the response and becomes an IOException, so it takes the
            // same failure path as a network error.
            if (!response.isSuccessful()) { response.close(); throw new IOException("HTTP " + response.code()); }
            inputStream = response.body().byteStream();
            // OkHttp reports contentLength as -1 when the length is unknown. The write runs
            // against the shared downloader whose paused flag the Wi-Fi listener sets.
            Files_.writeToFile(inputStream, response.body().contentLength(), file, downloader);
        } catch (Exception e) {
            // Exceptions are recorded rather than rethrown, so one failed entry does not stop the
            // rest of the list.
            exception = e;
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                // A failure while closing the stream also marks the download failed, even if the
                // write itself completed.
                exception = e;
                e.printStackTrace();
            }
        }
        if (exception != null)
            sendResultBroadcast(info, -1);
        else
            sendResultBroadcast(info, 1);
    }

    @Override
    public void onStateChanged(YWifiMonitor.CSTATE state) {
        // Only the WIFI state resumes; any other state pauses. For example, leaving Wi-Fi
        // mid-download sets paused to true on the shared control.
        if (state != YWifiMonitor.CSTATE.WIFI) {
            downloader.setPaused(true);
        } else {
            downloader.setPaused(false);
        }
    }

    @Override
    public void onCleared() {

    }

    /**
     * writeToParcel and the Parcel constructor must handle url, path and title in the same order,
     * or the values shift between fields.
     */
    public static class DownloadInfo implements Parcelable {
        private String url;
        private String path;
        private final String title;

        public String getUrl() {
            return url;
        }

        public String getPath() {
            return path;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(path);
            dest.writeString(title);
        }

        /**
         * Android uses this to rebuild entries from a Parcel, for example when
         * getParcelableArrayListExtra unpacks "data" or a receiver reads "info".
         */
        public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
            @Override
            public DownloadInfo createFromParcel(Parcel source) {
                return new DownloadInfo(source);
            }

            @Override
            public DownloadInfo[] newArray(int size) {
                return new DownloadInfo[size];
            }
        };

        protected DownloadInfo(Parcel in) {
            url = in.readString();
            path = in.readString();
            title = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
