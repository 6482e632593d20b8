/*
 * A subscriber bound to a hub. It files itself under a key through attach, forwards start, pause
 * and resume requests for that key's entry to the hub, and receives each dispatch for its key
 * through operate. The hub owns the per-key lists, while the operator keeps only its current key.
 * Until attach or setKey sets a key, start, pause and resume reach getEntry with null and do
 * nothing. The id is fixed at construction and tells which operator triggered a dispatch.
 */
package app.share.util.operation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * All operation will be callbacks to there observers.
 *
 * @param <B> Product line key mark.
 */
public abstract class AbsOperator<B, R, P> {
    public B key;
    public final long id;
    public AbsProductLineHub hub;
    public String name;
    public boolean running;

    public AbsOperator(AbsProductLineHub hub, long id, String name) {
        this.hub = hub;
        this.id = id;
        this.name = name;
        // A null name falls back to the class's simple name plus the id. An anonymous subclass has
        // an empty simple name, so id 7 gives ": 7".
        if (null == this.name) {
            String cmd = this.getClass().getSimpleName() + ": " + id;
            this.name = cmd;
        }
        System.out.println("AbsProductLineHub#: a new operator coming -> " + this.name);
    }

    /**
     * Delegates to hub.addOperator, which sets this.key, moves the operator off any old key's list
     * and reports the entry's current state back at once. Without a hub the call does nothing.
     */
    public void attach(@android.support.annotation.Nullable B key, @android.support.annotation.Nullable R value) {
        if (null != this.hub) {
            this.hub.addOperator(key, value, this);
        }
    }

    /** 立即更新一个具体entry的状态。 */
    public void start() {
        if (null != this.hub) {
            this.hub.startEntry(this.key, this.id);
        }
    }

    @android.support.annotation.Nullable
    public B getKey() {
        return this.key;
    }

    @android.support.annotation.Nullable
    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The hub removes this operator from its key's list, and from the global list only while
     * running is true.
     */
    public void detach() {
        if (null != this.hub) {
            this.hub.removeOperator(this);
        }
    }

    // callback from the hub.
    public abstract void operate(@Nullable R value, @Nullable P payload, @NonNull OperationId operations);

    public boolean matchesId(long id) {
        return this.id == id;
    }

    public void setKey(B newKey) {
        this.key = newKey;
    }

    /**
     * 重新继续entry
     */
    public void resume() {
        if (null != this.hub) {
            this.hub.resumeEntry(this.key, this.id);
        }
    }

    /**
     * 暂停entry
     */
    public void pause() {
        if (null != this.hub) {
            this.hub.pauseEntry(this.key, this.id);
        }
    }

    public interface OperatingListener<R, P> {
        void onOperating(@Nullable R value, @Nullable P payload, @NonNull OperationId operationId);
    }
}
