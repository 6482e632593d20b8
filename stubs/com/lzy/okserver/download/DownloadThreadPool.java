// Stand-in for lzy OkServer (com.lzy.okserver), which Maven Central doesn't serve. Downloads are
// made with OkHttp 3, one file per task, resumed with an HTTP Range request after a pause.
// The threads the downloads run on (three at a time; more wait their turn).
package com.lzy.okserver.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadThreadPool {

    public static final DownloadThreadPool INSTANCE = new DownloadThreadPool();

    private static final int THREADS = 3;

    private final ExecutorService executor = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    private DownloadThreadPool() {
        ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
