package app.download;

import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.listener.DownloadListener;

/**
 * A DownloadListener whose callbacks all do nothing; subclasses override the ones they need.
 */
public class DownloadListenerAdapter extends DownloadListener {
    @Override
    public void onSuccess(DownloadInfo info) {
    }

    @Override
    public void onCancel(DownloadInfo info) {
    }

    @Override
    public void onError(DownloadInfo info, String errorMsg, Exception e) {
    }
}
