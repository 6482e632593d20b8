package com.solterix.spring.beta.content.async;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步任务类
 * <p/>
 * 将耗时的操作放在 background 线程里执行，并将结果 publish 到 handler 所在线程（默认为主线程）.
 * <code>Async</code> 允许主线程能够执行必要操作
 * 而不需要显式的控制线程或者处理handler.
 * <p/>
 *
 * @param <Params>   传递给 background task 的参数类型。
 * @param <Progress> 已经执行的百分比的类型。
 * @param <Result>   background task 的执行结果类型。
 */
public abstract class Async<Params, Progress, Result> {
    private static final String LOG_TAG = "Async";
    public static final int CPU_COUNT;
    public static final int CORE_POOL_SIZE;
    public static final int MAXIMUM_POOL_SIZE;
    public static final ThreadFactory sThreadFactory;
    public static final BlockingQueue<Runnable> sPoolWorkQueue;
    public static final Executor threadPoolExecutor;
    public static final Executor serialExecutor;
    /**
     * Created lazily by getMainHandler and shared by every task bound to the main looper.
     */
    public static InternalHandler mainHandler;
    public final WorkerTask<Params, Result> worker;
    public final FutureTask<Result> future;
    public volatile Status status;
    /**
     * Set when doInBackground2 throws. finish then calls onCancelledWithResult, and
     * publishProgress stops posting.
     */
    public final AtomicBoolean taskInvoked;
    /**
     * Set as soon as the worker starts, so done() only posts a result for a future whose worker
     * never ran, such as one cancelled before starting.
     */
    public final AtomicBoolean cancelled;
    public final Handler handler;

    /**
     * 显示执行的状态
     */
    public enum Status {

        /**
         * 说明该任务尚未执行。
         */
        PENDING,

        /**
         * 说明该任务正在执行
         */
        RUNNING,

        /**
         * 说明该任务已经结束，{@link Async#onSuccess} 或 {@link Async#onCancelledWithResult} 已执行。
         */
        FINISHED,
    }

    /**
     * 内部静态类，按顺序逐个执行任务的 Executor
     */
    public static class SerialExecutor implements Executor {
        public final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        public Runnable active;

        /**
         * Each task is wrapped so the next one is scheduled in finally, even if this one throws.
         * Tasks run one at a time on threadPoolExecutor.
         */
        public synchronized void execute(final Runnable r) {
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // active is null only when nothing is running; otherwise the running task schedules
            // the next one when it ends.
            if (active == null) {
                scheduleNext();
            }
        }

        public synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                threadPoolExecutor.execute(active);
            }
        }
    }

    public Async() {
        this(/* looper */null);
    }

    /**
     * 创建新的异步任务.
     */
    public Async(Looper looper) {
        status = Status.PENDING;
        taskInvoked = new AtomicBoolean();
        cancelled = new AtomicBoolean();

        /**
         * 获取 handler
         */
        Looper usingLooper = looper;
        // Null and the main looper share the single InternalHandler; any other looper gets its own
        // Handler.
        if (usingLooper == null || usingLooper == Looper.getMainLooper()) {
            this.handler = getMainHandler();
        } else {
            this.handler = new InternalHandler(usingLooper);
        }

        worker = new WorkerTask<Params, Result>() {
            public Result call() throws Exception {
                // Marked before any work, so done() will not post a second result for this run.
                cancelled.set(true);
                Result result = null;
                try {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    result = doInBackground2(params);
                    // Flushes Binder commands queued by this thread before it goes back to the
                    // pool.
                    Binder.flushPendingCommands();
                } catch (Throwable thrown) {
                    // The finally block still posts, so finish receives null and calls
                    // onCancelledWithResult instead of onSuccess.
                    taskInvoked.set(true);
                    throw thrown;
                } finally {
                    // Posts on every path, including after a throw, so each started task reaches
                    // finish once on the handler thread.
                    postResult(result);
                }
                return result;
            }
        };
        future = new FutureTask<Result>(worker) {
            @Override
            public void done() {
                // get() throws CancellationException for a cancelled future; that path posts null
                // only when the worker never started.
                try {
                    /**
                     * 返回结果
                     */
                    postResultIfNotCancelled(get());
                } catch (InterruptedException e) {
                    Log.w(LOG_TAG, e);
                } catch (ExecutionException e) {
                    // Rethrown on the executor thread after the worker has already posted its
                    // result.
                    throw new RuntimeException("An error occurred while executing doInBackground()",
                            e.getCause());
                } catch (CancellationException e) {
                    postResultIfNotCancelled(null);
                }
            }
        };
    }

    /**
     * 默认的主线程的handler
     */
    public static Handler getMainHandler() {
        // The class lock keeps lazy creation to one shared instance across threads.
        synchronized (Async.class) {
            if (mainHandler == null) {
                mainHandler = new InternalHandler(Looper.getMainLooper());
            }
            return mainHandler;
        }
    }

    /**
     * 默认的handler
     */
    public final Handler getHandler() {
        return handler;
    }

    /**
     * 异步任务开始执行之前的准备，在 {@link #executeOnExecutor} 的调用线程中调用
     */
    public void onPreExecute() {
    }

    /**
     * 在后台线程中执行的主要计算任务，耗时任务在该方法中执行
     *
     * @param params params
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onSuccess
     * @see #publishProgress
     */
    public abstract Result doInBackground2(Params... params);

    /**
     * 当进度调用{@link #publishProgress}方法被触发的时候调用.
     *
     * @param values The values indicating progress.
     */
    public void onProgressUpdate(Progress... values) {
    }

    /**
     * 任务被取消时由{@link #finish(Object)}调用，代替{@link #onSuccess}
     * <p/>
     * <p>The default implementation simply invokes {@link #onCancelled()} and
     * ignores the result.</p>
     *
     * @param result The result, if any, computed in
     *               {@link #doInBackground2(Object...)}, can be null
     */
    public void onCancelledWithResult(Result result) {
        onCancelled();
    }

    /**
     * <p>由{@link #onCancelledWithResult(Object)}的默认实现调用</p>
     */
    public void onCancelled() {
    }

    /**
     * <p>任务完成，成功执行并返回结果。参数表明
     * {@link #doInBackground2(Object...)}方法返回的值。</p>
     *
     * <p>默认的实现是空方法</p>
     *
     * @param result the result of the operation computed by {@link #doInBackground2}.
     */
    public void onSuccess(Result result) {
    }

    /**
     * 在指定Executor中，以当前Async指定执行。
     *
     * @param exec   exec
     * @param params params
     * @return 当前任务
     */
    public final Async<Params, Progress, Result> executeOnExecutor(Executor exec,
                                                                   Params... params) {
        // A task runs only once: RUNNING and FINISHED both reject a second call.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }

        status = Status.RUNNING;
        // Runs on the calling thread before the work is submitted.
        onPreExecute();
        // Set before submission so the worker thread sees the params.
        worker.params = params;
        exec.execute(future);

        return this;
    }

    /**
     * post 结果
     */
    public final Result postResult(Result result) {
        // 1: 任务完成
        Message message = getHandler().obtainMessage(1,
                new TaskMessage<Result>(this, result));
        // Code 1 carries a one-element data array. InternalHandler reads data[0] and calls finish.
        message.sendToTarget();
        return result;
    }

    /**
     * 任务完成执行
     *
     * @param result The result of the operation computed by {@link #doInBackground2}.
     */
    public final void finish(Result result) {
        // A throwing doInBackground2 arrives here with a null result.
        if (isTaskInvoked()) {
            onCancelledWithResult(result);
        } else {
            onSuccess(result);
        }
        // Set after the callback, so status still reads RUNNING inside onSuccess.
        status = Status.FINISHED;
    }

    /**
     * post 结果，当 {@code cancelled} 标志未被设置时.
     *
     * @param result The result of the operation computed by {@link #doInBackground2}.
     */
    public final void postResultIfNotCancelled(Result result) {
        if (!cancelled.get()) {
            postResult(result);
        }
    }

    /**
     * 当task执行时 publish progress 的百分比.
     * <p/>
     * 若任务未被标记，将在 handler 线程触发{@link #onProgressUpdate}回调.
     *
     * @param values 该数组标明progress进度.
     * @see #onProgressUpdate
     * @see #doInBackground2
     */
    public final void publishProgress(Progress... values) {
        // Progress after a throw is dropped. Code 2 reaches onProgressUpdate on the handler
        // thread.
        if (!isTaskInvoked()) {
            // 2: 进度更新
            getHandler().obtainMessage(2,
                    new TaskMessage<Progress>(this, values)).sendToTarget();
        }
    }

    /**
     * 表明任务是否已被标记（{@link #doInBackground2} 抛出异常时设置）
     */
    public final boolean isTaskInvoked() {
        return taskInvoked.get();
    }

    /**
     * 静态类，Async任务消息
     *
     * @param <Data> 可以传进来各种类型数据
     */
    public static class TaskMessage<Data> {
        public final Async task;
        public final Data[] data;

        public TaskMessage(Async task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    /**
     * 静态类，handler
     */
    public static class InternalHandler extends Handler {

        public InternalHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
        @Override
        public void handleMessage(Message msg) {
            TaskMessage<?> result = (TaskMessage<?>) msg.obj;
            // Codes must match postResult (1) and publishProgress (2); other codes are ignored.
            switch (msg.what) {
                case 1:
                    result.task.finish(result.data[0]);
                    break;
                case 2:
                    result.task.onProgressUpdate(result.data);
                    break;
                default:
                    break;
            }
        }
    }

    public static abstract class WorkerTask<Params, Result> implements Callable<Result> {
        public Params[] params;
    }

    /**
     * 线程池与执行器初始化
     */
    static {
        final int cpuCount = Runtime.getRuntime().availableProcessors();
        // For example, 8 CPUs give a core of 4 and a maximum of 17, and 1 or 2 CPUs give a core of
        // 2 and a maximum of 3 or 5.
        final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
        final int maximumPoolSize = cpuCount * 2 + 1;
        final int keepAliveTime = 30;
        sThreadFactory = new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                return new Thread(r, "Async #" + threadNumber.getAndIncrement());
            }
        };
        // Once 128 tasks are queued and every thread is busy, DiscardOldestPolicy drops the oldest
        // queued task without running it.
        final int maxQueueCapacity = 128;
        sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(maxQueueCapacity);
        /**
         * An {@link Executor} that can be used to execute tasks in parallel.
         */
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize,
                maximumPoolSize, keepAliveTime, TimeUnit.SECONDS,
                sPoolWorkQueue, sThreadFactory,
                new ThreadPoolExecutor.DiscardOldestPolicy());
        // Core threads also exit after 30 idle seconds, so an idle pool may hold no threads.
        executor.allowCoreThreadTimeOut(true);
        threadPoolExecutor = executor;
        /**
         * An {@link Executor} that executes tasks one at a time in serial
         * order.  This serialization is global to a particular process.
         */
        serialExecutor = new SerialExecutor();


        CPU_COUNT = cpuCount;
        CORE_POOL_SIZE = corePoolSize;
        MAXIMUM_POOL_SIZE = maximumPoolSize;
    }
}
