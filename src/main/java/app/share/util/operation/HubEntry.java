/*
 * One keyed unit of work shared by the operators of a key. It holds the key and value, receives
 * start, pause, resume and attach requests carrying the requesting operator's id, and sends
 * results back through the hub's dispatch. Subclasses decide what the requests do. emit and
 * notifyOperators are final, so results from them take the same hub path.
 */
package app.share.util.operation;

import android.support.annotation.NonNull;

/**
 * Product Line
 *
 * So many operators from every direction will asks those from this line.
 *
 * Watch their action and do the real job.
 */
public abstract class HubEntry<B, R, P> {
    public AbsProductLineHub hub;
    public B key;
    public R value;

    public HubEntry(@NonNull AbsProductLineHub hub, @android.support.annotation.Nullable B key, @android.support.annotation.Nullable R value) {
        this.hub = hub;
        this.value = value;
        // The key goes through setKey, so a subclass override also applies during construction.
        setKey(key);
    }

    @android.support.annotation.Nullable
    public B getKey() {
        return key;
    }

    @android.support.annotation.Nullable
    public R getValue() {
        return value;
    }

    public final void emit(long operatorId, @android.support.annotation.Nullable P payload) {
        notifyOperators(operatorId, payload);
    }

    // 通过hub分发给operators
    public final void notifyOperators(long operatorId, @android.support.annotation.Nullable P payload) {
        if (null != hub) {
            // Dispatches the entry's own key and value with the given operator id. With no hub,
            // the payload is dropped.
            hub.dispatch(operatorId, key, value, payload);
        }
    }

    public void setKey(@android.support.annotation.Nullable B newKey) {
        this.key = newKey;
    }

    public abstract void start(@NonNull long operator);

    public abstract void onAttach(@NonNull long operator, @android.support.annotation.Nullable B key, @android.support.annotation.Nullable R value);

    /** 重新继续entry */
    public abstract void resume(@NonNull long operator);

    /** 暂停entry */
    public abstract void pause(@NonNull long operator);
}
