/*
 * Binds the generic hub to app downloads: keys are strings, values are game app briefs, and
 * payloads are AppDownloadState snapshots built from DownloadManager tasks. newOperator wraps a
 * listener in an operator whose id comes from an atomic counter. DownloadEntry turns start, pause
 * and resume into DownloadManager calls and emits the resulting state through the hub. A resume
 * for a brief with a download URL goes through scheduleDownload, which checks the Wi-Fi monitor.
 * On mobile data or no network it pauses and emits a state carrying a deferred start instead of
 * downloading. The hub also listens to connectivity changes to pause downloads or show a toast.
 */
package app.share.util.operation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.listener.DownloadListener;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.download.DownloadManager;
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief;
import com.solterix.spring.beta.content.YWifiMonitor;
import com.solterix.spring.wxapi.UnknownDownloadException;
import com.solterix.ypfree.AppContext;
import com.solterix.ypfree.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadHub extends AbsProductLineHub<String, BnV2GameAppBrief, AppDownloadState> implements YWifiMonitor.WifiStateListener {
    /**
     * The holder class builds the shared instance when it is first loaded, which getInstance
     * triggers.
     */
    public static class DownloadHubHolder {
        public static DownloadHub instance = new DownloadHub();

        public static DownloadHub getInstance() {
            return instance;
        }
    }

    public DownloadHub () {
        // Hears the shared monitor's connectivity changes (onStateChanged, onCleared below).
        YWifiMonitor.obtainInstance().addListener(this);
    };

    public static DownloadHub getInstance() {
        return DownloadHubHolder.getInstance();
    }

    /*************** Wi-Fi 监听 ****************************/
    @Override
    public void onCleared() {
        // Pauses all downloads when the monitor reports it was cleared.
        DownloadManager.getInstance().pauseAll();
    }

    @Override
    public void onStateChanged(YWifiMonitor.CSTATE state) {
        List<DownloadInfo> downloadTasks = DownloadManager.getInstance().getTasks();
        if (StringUtils.isEmpty(downloadTasks)) {
            return;
        }

        // The loop works on a copy of the manager's list. Only the first task whose status is 2
        // decides the outcome, and the method then returns, so at most one toast is shown per
        // change.
        for(DownloadInfo task : new ArrayList<>(downloadTasks)) {
            if (task != null && task.getStatus() == 2) {
                if (state == YWifiMonitor.CSTATE.DATA || state == YWifiMonitor.CSTATE.NONE) {
                    ToastUtils.show(AppContext.getInstance3(), AppContext.getInstance3().getResources().getString(R.string.string_toast_content_ypdownlinehub_downnowifi));
                    // On mobile data or no network the toast is shown and every task is passed to
                    // pauseAll.
                    DownloadManager.getInstance().pauseAll();
                } else {
                    ToastUtils.show(AppContext.getInstance3(), AppContext.getInstance3().getResources().getString(R.string.string_toast_content_ypdownlinehub_downwifi));
                }
                return;
            }
        }
    }

    /*************** Operators ********************************/
    public AtomicLong operatorIds = new AtomicLong(0l);

    public DownloadOperator newOperator(AbsOperator.OperatingListener<BnV2GameAppBrief, AppDownloadState> listener) {
        return newOperatorWithTag(listener, null);
    }

    public DownloadOperator newOperatorWithTag(AbsOperator.OperatingListener<BnV2GameAppBrief, AppDownloadState> listener, final String tag) {
        // The anonymous operator passes each dispatch on to the listener, and drops it when the
        // listener is null.
        return new DownloadOperator(this, operatorIds.incrementAndGet(), tag) {
            @Override
            public void operate(@Nullable BnV2GameAppBrief value, @Nullable AppDownloadState payload, @NonNull OperationId operations) {
                if (listener != null) {
                    listener.onOperating(value, payload, operations);
                }
            }
        };
    }

    public abstract static class DownloadOperator extends AbsOperator<String, BnV2GameAppBrief, AppDownloadState> {
        public DownloadOperator (AbsProductLineHub hub, long id, String name) {
            super(hub, id, name);
        }
    }

    @Override
    public HubEntry<String, BnV2GameAppBrief, AppDownloadState> createEntry(String key, BnV2GameAppBrief value) {
        // A null key or null value gives no entry.
        if (StringUtils.isAnyNull(key, value)) {
            return null;
        }

        // The entry is keyed by the brief's download URL rather than the key argument, and its
        // emits are dispatched under that URL.
        String value2 = value.getDownload_url();
        return new DownloadEntry(this, value2, value);
    }

    public static class DownloadEntry extends HubEntry<String, BnV2GameAppBrief, AppDownloadState> {

        public DownloadEntry(AbsProductLineHub hub, @Nullable String key, @Nullable BnV2GameAppBrief value) {
            super(hub, key, value);
        }

        @Override
        public void start(@NonNull long operator) {
            if (StringUtils.isEmpty(getKey())) {
                return;
            }

            // start deletes any existing task and its file. It reports state only when the manager
            // says something was removed.
            if (DownloadManager.getInstance().removeTaskAndFile(getKey(), true)) {
                reportResult(operator, getValue(), getKey());
            }
        }

        @Override
        public void resume(@NonNull long operator) {
            if (getValue() == null) {
                return;
            }

            BnV2GameAppBrief value = getValue();
            String key = getKey();
            // reportResult returns false when the brief has a download URL, so this branch first
            // emits the current state and then schedules the download. With no URL, it emits null
            // and stops.
            if (!reportResult(operator, value, key)) {
               retryDownload(this, value, key, getValue().getDownload_url(), operator);
            }
        }

        @Override
        public void pause(@NonNull long operator) {
            if (StringUtils.isEmpty(getKey())) {
                return;
            }

            // State is reported only if pauseTask succeeded.
            if (DownloadManager.getInstance().pauseTask(getKey())) {
                reportResult(operator, getValue(), getKey());
            }
        }

        @Override
        public void onAttach(@NonNull long operator, @Nullable String key, @Nullable BnV2GameAppBrief value) {
            // Attaching reports the current state at once, so a new operator does not wait for the
            // next download event.
            reportResult(operator, value, key);
        }

        public final boolean reportResult(@NonNull long operator, @Nullable BnV2GameAppBrief value, @Nullable String key) {
            // An empty download URL emits a null payload and returns true, which resume treats as
            // nothing to download.
            if (StringUtils.isEmpty(value.getDownload_url())) {
                emit(operator, null);
                return true;
            }

            DownloadInfo task = DownloadManager.getInstance().findTask(key);
            // The payload combines the brief with whatever task the manager holds under key.
            emit(operator, AppDownloadState.Factory.create(value, task));
            return false;
        }
    }

    // 检查网络
    public static void scheduleDownload(final HubEntry<String, BnV2GameAppBrief, AppDownloadState> entry, final BnV2GameAppBrief value, final String key, final String url, long operator) {
        YWifiMonitor.CSTATE state = YWifiMonitor.obtainInstance().getState();
        // The entry is paused first. Operators then get a state whose interpose action calls
        // startDownload, so the download continues only if a subscriber runs that action.
        if (state == YWifiMonitor.CSTATE.DATA || state == YWifiMonitor.CSTATE.NONE) {
            //设备当前网络状态是正在使用移动数据或设备无任何联网网络 则先暂停，并把继续下载的动作交给operators
            entry.pause(operator);
            DownloadManager manager = DownloadManager.getInstance();
            DownloadInfo task = manager.findTask(key);
            AppDownloadState tip_data = AppDownloadState.Factory.createWithInterpose(() -> startDownload(operator, entry, value, key, url), value, task, null);
            entry.notifyOperators(operator, tip_data);
        } else {
            startDownload(operator, entry, value, key, url);
        }
    }

    // 重试，简单的重试
    public static void retryDownload(HubEntry<String, BnV2GameAppBrief, AppDownloadState> entry, BnV2GameAppBrief value, String key, String url, long operator) {
        // The retry adds no count or delay; it reruns the network check.
        scheduleDownload(entry, value, key, url, operator);
    }

    // 开始下载
    public static void startDownload(long operator, final HubEntry<String, BnV2GameAppBrief, AppDownloadState> entry, final BnV2GameAppBrief value, final String key, final String url) {
        DownloadManager manager = DownloadManager.getInstance();
        // The task is registered under key with a GET request for url. Success, cancel and error
        // outcomes are each emitted as a new AppDownloadState tagged with the requesting
        // operator's id.
        manager.download(key, value, OkHttpUtils.get(url), new DownloadListener() {
            @Override
            public void onSuccess(DownloadInfo t) {
                AppDownloadState downloadStatus = AppDownloadState.Factory.create(value, t);
                entry.emit(operator, downloadStatus);
            }

            @Override
            public void onCancel(DownloadInfo t) {
                AppDownloadState downloadStatus = AppDownloadState.Factory.create(value, t);
                entry.emit(operator, downloadStatus);
            }

            @Override
            public void onError(DownloadInfo t, @Nullable String msg, @Nullable Exception e) {
                // A missing exception is replaced, so the error state always carries one. The
                // message goes through StringUtils.toErrorMessage.
                Exception error = (null != e) ? e : new UnknownDownloadException("may be 404");
                String msg2 = StringUtils.toErrorMessage(msg);
                AppDownloadState status = AppDownloadState.Factory.createWithError(error, msg2, value, t);
                entry.emit(operator, status);
            }
        });
    }
}
