package app.stream;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A single worker thread handles queued messages in FIFO order. It starts as soon as the object is
 * constructed.
 */
public class MessageQueueThread implements Runnable {

    public MessageHandler handler;
    public boolean running = false;
    public Queue<QueuedMessage> queue;
    public ReentrantLock lock;
    public Condition notEmpty;

    public class QueuedMessage {
        public int what;
        public Object obj;
    }

    public Thread worker;

    // Define an interface for the message handler
    public interface MessageHandler {
        void handle(QueuedMessage msg);
    }

    public MessageQueueThread(MessageHandler handler) {
        this.handler = handler;
        lock = new ReentrantLock();
        notEmpty = lock.newCondition();
        queue = new LinkedList<>();
        worker = new Thread(this);
        worker.start();
    }

    public void enqueue(QueuedMessage msg) {
        lock.lock();
        queue.add(msg);
        notEmpty.signal();
        lock.unlock();
    }

    @Override
    public void run() {
        while (!running) {
            lock.lock();
            // The loop re-checks the queue after each wake-up. An interrupt is logged and the wait
            // resumes.
            while (queue.isEmpty()) {
                try {
                    notEmpty.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            QueuedMessage msg = queue.poll();
            // The lock is released before handle, so a slow handler does not block enqueue.
            lock.unlock();
            handler.handle(msg);
        }
    }
}
