/*
 * Lets one caller run a task and then blocks that caller until another thread signals completion
 * through runAndRelease. runOnce claims the flag under the lock, runs the task, then waits while
 * the flag stays set. Callers that find the flag already set return at once without running or
 * waiting.
 */
package download.sync;

public class RunGuard {
    public final Object lock = new Object();
    /**
     * Set by runOnce, and cleared by reset, by runAndRelease or by a task that throws.
     */
    public boolean running;

    public void reset() {
        running = false;
    }

    public void runOnce(Runnable runnable) throws InterruptedException {
        if (runnable == null) {
            return;
        }
        System.out.println("ppppx1: " + Thread.currentThread().getName());
        synchronized (lock) {
            if (running) {
                return;
            }
            running = true;
        }
        try {
            // The task runs outside the lock, so runAndRelease can take the lock meanwhile. If the
            // task itself calls runAndRelease, the flag is clear before the wait loop and runOnce
            // returns without blocking.
            runnable.run();
        } catch (Exception e) {
            System.out.println("ppppx6: " + Thread.currentThread().getName());
            e.printStackTrace();
            // 流程挂掉，就让他跑吧
            running = false;
        }
        synchronized (lock) {
            // The loop rechecks after each wakeup and exits only once running is false.
            while (running) {
                System.out.println("ppppx2: " + Thread.currentThread().getName());
                lock.wait();
            }
        }
    }

    public void runAndRelease(Runnable runnable) {
        System.out.println("ppppx3: " + Thread.currentThread().getName());
        synchronized (lock) {
            if (runnable != null) {
                runnable.run();
            }
            // Clearing the flag and notifying under the same lock wakes every runOnce waiter.
            running = false;
            lock.notifyAll();
        }
    }
}
