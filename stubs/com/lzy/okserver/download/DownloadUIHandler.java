// Stand-in for lzy OkServer (com.lzy.okserver), which Maven Central doesn't serve. Downloads are
// made with OkHttp 3, one file per task, resumed with an HTTP Range request after a pause.
// Delivers download events on the main thread.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

public class DownloadUIHandler extends Handler {
    public DownloadUIHandler() {
        super(Looper.getMainLooper());
    }
}
