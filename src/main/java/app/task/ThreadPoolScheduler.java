/*
 * Runs a context's task list in order, either on a cached thread pool or on the caller's thread,
 * and tracks progress in an int state guarded by this object's monitor. start accepts a list only
 * while the state is 0; otherwise it asks the context to notify its listeners. runTasks sets 2
 * when the list completes, returns early at 3, and sets 6 if a task throws. cancel and interrupt
 * act only in async mode: they move state 1 to 3 or 6, cancel the current task and cancel the
 * future. stop resets the state to 0, first stopping every task when the state is above 1.
 */
package app.task;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPoolScheduler<PACK> extends TransactionScheduler<PACK> {


    public ExecutorService executor;
    public List<TransactionTask<PACK>> tasks;
    public Future future;
    public TransactionTask<PACK> currentTask;
    /**
     * The shown code uses 0 for idle, 1 for running, 2 for finished, 3 after cancel, and 6 after
     * interrupt or a throwing task; every read and write also goes through the monitor.
     */
    public volatile int state = 0;
    public final boolean async;

    public ThreadPoolScheduler(boolean async) {
        executor = Executors.newCachedThreadPool(); // idle threads end after a minute
        this.async = async;
    }

    @Override
    public boolean cancel() {
        return cancelRunning(3);
    }

    @Override
    public void interrupt() {
        cancelRunning(6);
    }

    @Override
    public boolean canStart() {
        // idle or running will return true
        return getState() < 2;
    }

    /**
     * 不会取消 正在执行的任务
     */
    @Override
    public void stop() {
        synchronized (this) {
            if (state > 1) {
                for (TransactionTask<PACK> task : tasks) {
                    task.stop();
                }
            }
            setState(0);
        }
    }

    @Override
    public void start(List<TransactionTask<PACK>> tasks) {
        if (tasks == null) return;
        // In sync mode the whole run happens while this monitor is held, so other threads calling
        // getState block until every task has run.
        synchronized (this) {
            if (getState() != 0) {
                getContext().update();
                return;
            }
            this.tasks = tasks;
            setState(1);
            if (async) {
                future = executor.submit(this::runTasks);
            } else {
                runTasks();
            }
        }
    }

    /**
     * 执行所有任务
     */
    public final void runTasks() {
        for (TransactionTask<PACK> task : tasks) {
            if (task == null) {
                continue;
            }
            // Checked before each task, so a cancel that arrives mid-task takes effect at the next
            // entry, not the current one.
            if (getState() == 3) {
                return;
            }
            if (Thread.currentThread().isInterrupted()) {
                compareAndSetState(4, 5);
                return;
            }
            synchronized (this) {
                currentTask = task;
            }
            try {
                task.execute(getContext());
                synchronized (this) {
                    currentTask = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                setState(6);
                // interrupted
                return;
            }
        }
        setState(2);
    }

    public boolean compareAndSetState(int expect, int update) {
        synchronized (this) {
            if (getState() == expect) {
                setState(update);
                return true;
            }
            return false;
        }
    }

    public int getState() {
        synchronized (this) {
            return state;
        }
    }

    public void setState(int state) {
        synchronized (this) {
            this.state = state;
        }
    }

    public final boolean cancelRunning(int cancelState) {
        if (!async) return false;
        // The compare-and-set lets only one caller win the move away from 1; future.cancel(true)
        // interrupts the pool thread, which runTasks checks before its next task.
        if (getState() == 1 && compareAndSetState(1, cancelState)) {
            synchronized (this) {
                if (currentTask != null) {
                    currentTask.cancel(getContext());
                }
                if (future != null) {
                    future.cancel(true);
                }
                return true;
            }
        }
        return false;
    }


}
