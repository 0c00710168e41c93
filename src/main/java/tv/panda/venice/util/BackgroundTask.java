package tv.panda.venice.util;

/**
 * A task run once on a thread of its own.
 */
public abstract class BackgroundTask {

    protected abstract Object doInBackground(Object[] params);

    public void start(final Object... params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doInBackground(params);
            }
        }, "venice-task").start();
    }
}
