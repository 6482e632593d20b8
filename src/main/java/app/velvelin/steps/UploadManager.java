package app.velvelin.steps;

import com.solterix.spring.beta.service.biz.velvelin.GameUpState;

import android.arch.lifecycle.Observer;
import app.util.StringUtils;
import app.task.TransactionContext;
import io.callback.ItemCallback;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one {@code TransactionContext} per package and file
 * and hands it out to upload sessions
 */
public class UploadManager {
    /**
     * Holds at most one context and one listener at a time.
     */
    public static class UploadSession {
        public TransactionContext<UploadContext> context;
        public Observer<UploadContext> listener;

        /**
         * Called to attached any listener to subscribe {@code UploadContext}
         * status, returns newly retrieved {@code UploadContext} if exists
         * @param listener The listener to register
         * @param gname Game Name
         * @param filepath File Path
         * @param pkgname PackageName
         * @return Retreived {@code UploadContext} if exists
         */
        public UploadContext attach(Observer<UploadContext> listener,
              String gname, String filepath, String pkgname, String gameVer) {
            // Main thread only; the session fields are not synchronized.
            StringUtils.assertMainThread();
            TransactionContext<UploadContext> ctx = UploadManager
                    .getInstance().getContext(gname, filepath, pkgname, gameVer);

            if (ctx != null) {
                // The previous listener is removed from the old context first, so one session
                // never listens to two contexts.
                detach();
                this.listener = listener;
                ctx.addListener(listener);

                // Sends current UploadContext to listener
                // for update
                ctx.update();
                this.context = ctx;
                return ctx.getData();

            }
            // Returns null when any argument fails StringUtils.isInvalid. The session's earlier
            // listener and context are then left unchanged.
            return null;
        }

        /**
         * Called to unregister listener thus avoiding receiving
         * additional {@code UploadContext} data
         */
        public void detach() {
            StringUtils.assertMainThread();
            if (context != null) {
                // The context is kept, so restart(), update() and cancel() still act on it after
                // detach.
                context.removeListener(listener);
                listener = null;
            }
        }

        /**
         * Cancels the pending tasks if the context is not ready, resets
         * the state to WAITING and runs the tasks again
         */
        public void restart() {
            StringUtils.assertMainThread();
            if (context != null) {

                // Queued tasks are cancelled only when the context is not ready. The state is then
                // set to WAITING and the tasks are run again.
                if (!context.isReady()) {
                    context.cancelAll();
                }
                context.getData().setState(GameUpState.WAITING);
                context.update();
                context.executeTasks();

            }
        }

        /**
         * Direct target {@code UploadContext} resource
         * @param callback The provided anonymous callback
         */
        public void update(ItemCallback<UploadContext> callback) {
            StringUtils.assertMainThread();
            if (context != null) {
                // The callback edits the live UploadContext, not a copy; the update() after it
                // publishes the change.
                callback.onItem(context.getData());
                context.update();
            }
        }

        /**
         * Cancels the upload task; while the apk is uploading, the callback
         * runs once the state has reached UPLOADING_PAUSE_CANCEL_APK
         * @param callback Callback to be notified
         * @return True if not uploading the apk, else the result of the cancel
         */
        public boolean cancel(final Runnable callback) {
            StringUtils.assertMainThread();
            if (context == null) {
                return false;
            }

            // Locks the TransactionContext so the state check and cancel() run as one step against
            // other code locking the same object.
            synchronized (context) {
                // Outside the apk upload, the callback runs at once on the main thread and true is
                // returned whatever cancel() gives back.
                if (context.getData().getState() != GameUpState.UPLOADING_APK) {
                    context.cancel();
                    if (callback != null) {
                        callback.run();
                    }
                    return true;
                }

                if (callback != null) {
                    // During the apk upload, the callback waits for UPLOADING_PAUSE_CANCEL_APK and
                    // the listener removes itself after firing once. Until that state is published
                    // it stays registered.
                    Observer<UploadContext> listener = new Observer<UploadContext>() {
                        @Override
                        public void onChanged(UploadContext data) {
                            if (data.getState() == GameUpState.UPLOADING_PAUSE_CANCEL_APK) {
                                callback.run();
                                context.removeListener(this);
                            }
                        }
                    };
                    context.addListener(listener);
                }

                return context.cancel();
            }
        }
    }
    /**
     * Keyed by pkgName + filePath, e.g. "com.x" and "/sdcard/a.apk" give "com.x/sdcard/a.apk".
     * Game name and version are not part of the key.
     */
    public ConcurrentHashMap<String, TransactionContext<UploadContext>> contexts
            = new ConcurrentHashMap<>();

    /**
     * Global listeners. Each is added to every context already in the map and to every context
     * created later.
     */
    public HashSet<Observer<UploadContext>> listeners = new HashSet<>();

    /**
     * Returns {@code TransactionContext} upon request
     * @param gName Game Name
     * @param filePath File Path
     * @param pkgName Package Name
     * @return Retreived context if exists
     */
    private TransactionContext<UploadContext> getContext(String gName, String filePath, String pkgName, String gameVer) {
        if (StringUtils.isInvalid(gName, filePath, pkgName, gameVer)) {
            return null;
        }

        TransactionContext<UploadContext> ctx;
        // Locked on the manager so two sessions asking for the same key get the same context.
        synchronized (this){
            String key = pkgName + filePath;
            ctx = contexts.get(key);
            // A cached context is reused only while isReady() is true. Otherwise a new one with
            // the given name and version replaces it under the same key.
            if (ctx == null || !ctx.isReady()) {

                // create and add context while is not cached
                ctx = createContext(gName, filePath, pkgName, gameVer);
                // Global listeners are attached before the context enters the map, so no context
                // is stored without them.
                for (Observer<UploadContext> listener: listeners) {
                    if (listener != null) {
                        ctx.addListener(listener);
                    }
                }

                contexts.put(key, ctx);
            }
            return ctx;
        }
    }

    /**
     * Prepare a new {@code TransactionContext} to
     * handle upload to Aliyun OSS server
     * @param gName Game Name
     * @param filePath File Path
     * @param pkgName Package Name
     * @return A new {@code TransactionContext}
     */
    public final TransactionContext<UploadContext> createContext(String gName, String filePath, String pkgName, String gameVer) {

        UploadContext data = new UploadContext(gName, filePath, pkgName, gameVer);
        TransactionContext<UploadContext> ctx = new TransactionContext<>(data);
        // Order matters because each later step acts only on the state left by the one before:
        // MD5, UPLOAD_TOKEN, UPLOADED_APK, DONE_APK, UPLOADED_LOGO, DONE_LOGO.
        ctx.addTask(new Md5Step());
        ctx.addTask(new UploadInfoStep());
        ctx.addTask(new ApkUploadStep());
        ctx.addTask(new ApkStatusStep());
        ctx.addTask(new LogoUploadStep());
        ctx.addTask(new LogoStatusStep());
        return ctx;
    }

    // Instaniate multi-thread safe singleton
    public static final class InstanceHolder {
        /**
         * The holder class is initialised on first use, so the single instance is created lazily
         * and once under JVM class init rules.
         */
        public static final UploadManager INSTANCE = new UploadManager();
        public static UploadManager getInstance() {
            return INSTANCE;
        }
    }

    public static UploadManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Creates a new {@code UploadSession}
     * @return New {@code UploadSession}
     */
    public UploadSession newSession() {
        return new UploadSession();
    }

    /**
     * Adds a listener to listen {@code UploadContext}
     * update, addition or remotion
     * @param listener The provided listener
     */
    public void addListener(Observer<UploadContext> listener) {
        if (listener != null) {
            // The new listener also joins every context already in the map.
            listeners.add(listener);
            for(TransactionContext<UploadContext> context: contexts.values()) {
                if (context != null) {
                    context.addListener(listener);
                }
            }
        }
    }

    public void removeListener(Observer<UploadContext> listener) {
        if (listener != null) {
            for(TransactionContext<UploadContext> context: contexts.values()) {
                if (context != null) {
                    context.removeListener(listener);
                }
            }
            // The listener leaves every stored context first and then the set, so contexts created
            // later do not get it.
            listeners.remove(listener);
        }
    }
}
