/*
 * Abstract base that binds a scheduler to one TransactionContext; setContext must run before
 * start, cancel or interrupt, because ThreadPoolScheduler calls getContext() inside them.
 */
package app.task;

import java.util.List;

/**
 * 任务调度器抽象
 */
public abstract class TransactionScheduler<PACK> {

    public TransactionContext<PACK> context;

    public void setContext(TransactionContext<PACK> context) {
        this.context = context;
    }

    public TransactionContext<PACK> getContext() {
        return context;
    }

    /**
     * 队列未执行完毕， 不能执行其他队列。。
     */
    public abstract void start(List<TransactionTask<PACK>> tasks);

    public abstract void stop();

    public abstract boolean canStart();

    public abstract boolean cancel();

    public abstract void interrupt();
}
