// Stand-in for lzy OkServer (com.lzy.okserver), which Maven Central doesn't serve. Downloads are
// made with OkHttp 3, one file per task, resumed with an HTTP Range request after a pause.
// Told, on the main thread, how a download ended: finished (onSuccess), removed from the manager
// (onCancel) or failed (onError).
package com.lzy.okserver.listener;

import com.lzy.okserver.download.DownloadInfo;

public abstract class DownloadListener {

    public abstract void onSuccess(DownloadInfo info);

    public abstract void onCancel(DownloadInfo info);

    public abstract void onError(DownloadInfo info, String errorMsg, Exception e);
}
