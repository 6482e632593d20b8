/*
 * Holds one data object, a list of tasks and a set of Observer listeners, and drives its
 * scheduler: executeTasks hands the list to the scheduler, and update pushes the data to every
 * listener. Adds and removes requested while update is iterating are parked in pendingAdds or
 * pendingRemovals and merged once the loop ends, so the listener set is never changed during its
 * own iteration. All listener access goes through this object's monitor.
 */
package app.task;

import android.arch.lifecycle.Observer;
import util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Context of task transaction.
 */
public class TransactionContext<PACK> {

    public TransactionScheduler<PACK> scheduler;
    public List<TransactionTask<PACK>> tasks = new ArrayList<>();
    public Set<Observer<PACK>> listeners = new HashSet<>();
    public Set<Observer<PACK>> pendingRemovals = new HashSet<>();
    public Set<Observer<PACK>> pendingAdds = new HashSet<>();
    /**
     * 数据类型
     */
    public final PACK data;
    /**
     * 是否遍历listener, 更新数据并执行回调
     */
    public boolean updating = false;

    /**
     * Every context owns an async scheduler backed by its own pool, whose idle threads end.
     */
    public TransactionContext(PACK data) {
        scheduler = new ThreadPoolScheduler<>(true);
        scheduler.setContext(this);
        this.data = data;
    }

    public PACK getData() {
        return data;
    }

    public boolean isReady() {
        return scheduler.canStart();
    }

    /**
     * A deferred add returns false even though the listener will be added; a removal during an
     * update returns whether it was newly queued.
     */
    public boolean addListener(Observer<PACK> listener) {
        synchronized (this) {
            if (!updating) {
                return listeners.add(listener);
            }
            pendingAdds.add(listener);
            return false;
        }
    }

    /**
     * Adds are applied before removals, so a listener that is both added and removed during one
     * update ends up absent. It touches the sets without its own lock and relies on update's
     * monitor.
     */
    public final void applyPending() {
        for (Observer<PACK> listener : pendingAdds) {
            if (listener == null) continue;
            listeners.add(listener);
        }
        pendingAdds.clear();
        for (Observer<PACK> listener : pendingRemovals) {
            if (listener == null) continue;
            listeners.remove(listener);
        }
        pendingRemovals.clear();
    }

    public boolean removeListener(Observer<PACK> listener) {
        synchronized (this) {
            if (!updating) {
                return listeners.remove(listener);
            }
            return pendingRemovals.add(listener);
        }
    }

    /**
     * With the ThreadPoolScheduler built in the constructor, this resets its state to idle without
     * cancelling a task that is already running.
     */
    public void cancelAll() {
        if (scheduler != null) {
            scheduler.stop();
        }
    }

    /**
     * A null task is ignored. Once executeTasks runs, the scheduler holds this same list, not a
     * copy.
     */
    public TransactionContext<PACK> addTask(TransactionTask<PACK> task) {
        if (task != null) {
            tasks.add(task);
        }
        return this;
    }

    public boolean cancel() {
        if (scheduler != null) {
            return scheduler.cancel();
        }
        return false;
    }

    public void executeTasks() {
        if (scheduler != null) {
            scheduler.start(tasks);
        }
    }

    public void interrupt() {
        if (scheduler != null) {
            scheduler.interrupt();
        }
    }

    public void update() {
        update(getData());
    }

    public void update(PACK data) {
        // The monitor is reentrant, so a listener that calls addListener or removeListener from
        // onChanged on the same thread sees updating as true and is deferred; other threads block
        // until the pass ends.
        if (data == null) return;
        synchronized (this) {
            updating = true;
            applyPending();
            Logger.info(
                    "TransactionContext####Updating: ",
                    ""
            );
            Logger.info(
                    "TransactionContext####Updating: ",
                    "------------------------------------------------"
            );
            for (Observer<PACK> listener : listeners) {
                if (listener == null) continue;
                Logger.info(
                        "TransactionContext####Updating: ",
                        listener.getClass().getSimpleName() + ", " + data.toString()
                );

                listener.onChanged(data);
            }
            Logger.info(
                    "TransactionContext####Updating: ",
                    "------------------------------------------------"
            );
            Logger.info(
                    "TransactionContext####Updating: ",
                    ""
            );
            applyPending();
            updating = false;
        }
    }

}
