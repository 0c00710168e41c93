package tv.panda.connection;

/**
 * 不使用Looper类的工作线程
 */
public abstract class WorkerThread implements Runnable {

    protected Thread thread = null;

    private void waitForStart() {
        try {
            synchronized (this) {
                wait(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void notifyStarted() {
        synchronized (this) {
            notify();
        }
    }

    protected void start() {
        thread = new Thread(this);
        synchronized (this) {
            thread.start();
            waitForStart();
        }
    }

    protected abstract void process();

    /**
     * Signals before calling process, so start returns once process is about to run, or after one
     * second.
     */
    @Override
    public void run() {
        notifyStarted();
        process();
    }
}
