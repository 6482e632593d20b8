/*
 * Routes events between keyed work items and their subscribers. addOperator files an operator
 * under a key and calls createEntry the first time that key is seen. Each entry later calls
 * dispatch, which hands the payload to every non-null operator listed under the key and then to
 * every non-null global operator. start, pause and resume requests arrive by key and are forwarded
 * to the matching entry along with the requesting operator's id. Both maps are concurrent, while
 * the per-key lists and the global list are plain ArrayLists shared by all callers.
 */
package app.share.util.operation;

import android.support.annotation.NonNull;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbsProductLineHub<B, R, P> {
    /**
     * Holds one entry per key; removeOperator does not delete entries from this map.
     */
    public ConcurrentHashMap<B, HubEntry<B, R, P>> entries = new ConcurrentHashMap<>();
    public ConcurrentHashMap<B, List<AbsOperator<B, R, P>>> operatorsByKey = new ConcurrentHashMap<>();
    /**
     * These operators receive dispatches for every key, after the key's own list.
     */
    public List<AbsOperator<B, R, P>> globalOperators = new ArrayList<>();

    /** 立即更新一个具体entry的状态。 */
    public void startEntry(B key, @NonNull long operator) {
        // getEntry gives null for a null or unknown key, and isInstance is false for null, so the
        // call does nothing then.
        HubEntry<B, R, P> entry = getEntry(key);
        if (HubEntry.class.isInstance(entry) ) {
            entry.start(operator);
        }
    }

    @android.support.annotation.Nullable
    public final List<AbsOperator<B, R, P>> getOperators(@android.support.annotation.Nullable B key) {
        // A null key gives a fresh empty list, but an unknown key gives null from the map. Callers
        // here check with StringUtils.isEmpty before use.
        return StringUtils.isNull(key) ? new ArrayList<AbsOperator<B, R, P>>() : this.operatorsByKey.get(key);
    }

    @android.support.annotation.Nullable
    public final HubEntry<B, R, P> getEntry(@android.support.annotation.Nullable B key) {
        return null == key ? null : entries.get(key);
    }

    /** 删除一个事件源关系。 */
    public void removeOperator(@android.support.annotation.Nullable AbsOperator<B, R, P> operator) {
        if (null == operator) {
            return;
        }

        // Removal from the global list depends on running. Removal from the key list below happens
        // either way.
        if (operator.isRunning()) {
            removeGlobalOperator(operator);
        }

        B key = operator.getKey();
        List<AbsOperator<B, R, P>> operators = getOperators(key);
        if (StringUtils.isEmpty(operators)) {
            return;
        }

        // remove matches with equals, which is identity for operators that do not override it.
        if (operators.remove(operator)) {
            System.out.println("AbsProductLineHub#: offwork -> " + operator.getName());
        } else {
            System.out.println("AbsProductLineHub#: offwork Failed -> " + operator.getName());
        }
    }

    public final void removeGlobalOperator( AbsOperator<B, R, P> operator) {
        if (null != globalOperators && globalOperators.contains(operator)) {
            globalOperators.remove(operator);
        }
    }

    /** 分发事件到订阅者那里。 */
    public void dispatch(@NonNull long operatorId, @NonNull B key, @NonNull R value, @android.support.annotation.Nullable P payload) {
        // A null key ends the dispatch before any subscriber, global ones included, is called.
        if (StringUtils.isNull(key)) {
            return;
        }

        List<AbsOperator<B, R, P>> operators = getOperators(key);
        // Key subscribers are called before global ones. Each call gets an OperationId that pairs
        // the receiver's own id with the originating operatorId.
        dispatchTo(operatorId, value, payload, operators);
        dispatchTo(operatorId, value, payload, globalOperators);
    }

    public final void dispatchTo(@NonNull long operatorId, @NonNull R value, @android.support.annotation.Nullable P payload, @android.support.annotation.Nullable List<AbsOperator<B, R, P>> list) {
        if (StringUtils.isEmpty(list)) {
            return;
        }

        for (AbsOperator<B, R, P> work : list) {
            if (work != null) {
                work.operate(value, payload, new OperationId(work.getId(), operatorId));
            }
        }
    }

    /**
     * 重新继续entry
     */
    public void resumeEntry(B key, @NonNull long operator) {
        HubEntry<B, R, P> entry = getEntry(key);
        if (HubEntry.class.isInstance(entry)) {
            entry.resume(operator);
        }
    }

    /**
     * 暂停entry
     */
    public void pauseEntry(B key, @NonNull long operator) {
        HubEntry<B, R, P> entry = getEntry(key);
        if (HubEntry.class.isInstance(entry)) {
            entry.pause(operator);
        }
    }

    public void addOperator(@android.support.annotation.Nullable B key, @android.support.annotation.Nullable R value, @NonNull AbsOperator<B, R, P> operator) {
        if (StringUtils.isAnyNull(key, operator)) {
            return;
        }

        // 更新operator，更新的时候key，然后重新保存。
        B oldKey = operator.getKey();
        operator.setKey(key);
        if (null != oldKey) { // 删除旧的key.
            List<AbsOperator<B, R, P>> oldEntries = operatorsByKey.get(oldKey);
            if (!StringUtils.isEmpty(oldEntries)) {
                oldEntries.remove(operator);
            }
        }

        // set operator.
        List<AbsOperator<B, R, P>> list = operatorsByKey.get(key);
        if (null == list) {
            list = new ArrayList<>();
            operatorsByKey.put(key, list);
        }
        // The contains check keeps a single copy when attach is repeated with the same key.
        if (!list.contains(operator)) {
            list.add(operator);
        }

        // check entries.
        HubEntry<B, R, P> entry = entries.get(key);
        // Only the first operator of a key creates the entry. Later operators reuse it, and the
        // value they pass is not used for creation.
        if (null == entry) {
            entry = createEntry(key, value);
            entries.put(key, entry);
        }
        // Each attach that gets this far calls onAttach with the operator's id, letting the entry
        // report its current state at once.
        entry.onAttach(operator.getId(), key, value);
    }

    public abstract HubEntry<B, R, P> createEntry(B key, R value);
}
