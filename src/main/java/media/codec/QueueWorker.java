package media.codec;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A worker that lifts items off a queue, and sends them to the handler on a separate thread.
 * @param <T> The type of item on the queue.
 */
public class QueueWorker<T> implements Runnable {
    public final LinkedBlockingQueue<T> queue;
    public final ItemHandler<T> handler;

    public ExecutorService executor = null;
    public Future task;
    public boolean running;

    public Runnable onFinished;

    /**
     * Create an instance that processes a queue with a given capacity.
     *
     * @param queueSize The size of queue.
     */
    public QueueWorker(int queueSize, ItemHandler<T> handler) {
        this.queue = new LinkedBlockingQueue<T>(queueSize);
        this.handler = handler;
    }

    /**
     * The handler of each item.
     * Return true to continue, and preferably very quickly.
     * To stop processing the queue, return false.
     * This handler is executed from within the working thread.
     * @param <T> The type of item on the queue.
     */
    public interface ItemHandler<T> {
        boolean test(T item);
    }

    /**
     * Add an item to the queue.
     * To avoid the caller from being stalled, it is up to the caller to make sure the
     * queue has capacity.
     * @param item The item to add.
     */
    public void enqueue(T item) {
        synchronized (this) {
            if (!running || executor == null || handler == null || task == null) {
                return;
            }
        }

        try {
            queue.put(item);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
    }

    /**
     * Return whether currently active.
     * @return Whether the executor exists and has not terminated.
     */
    public boolean isActive() {
        synchronized (this) {
            return (executor != null) && !executor.isTerminated();
        }
    }

    /**
     * Shutdown-and-wait.
     * @param timeoutSeconds The number of seconds after which to timeout.
     * @param onFinished Optional; code to run on finish.
     */
    public void shutdown(int timeoutSeconds, Runnable onFinished) {
        if (handler == null) {
            return;
        }

        synchronized (this) {
            if (executor == null) {
                return;
            }
            running = false;
            this.onFinished = onFinished;

            task.cancel(true);
            executor.shutdown();

            if (timeoutSeconds <= 0) {
                return; // Don't wait.
            }

            try {
                executor.awaitTermination(timeoutSeconds, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Run the retrieval on a parallel thread.
     */
    public void start() {
        if (handler == null) {
            return;
        }

        synchronized (this) {
            if (executor == null) {
                running = true;
                executor = Executors.newSingleThreadExecutor();
                task = executor.submit(this);
            }
        }
    }

    /**
     * The worker function.
     */
    @Override
    public void run() {
        while (running) {
            try {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }

                if (handler == null)
                {
                    break;
                }

                if (!handler.test(queue.take()))
                {
                    synchronized (QueueWorker.this)
                    {
                        running = false;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        queue.clear();

        if (onFinished != null) {
            onFinished.run();
        }
    }
}
