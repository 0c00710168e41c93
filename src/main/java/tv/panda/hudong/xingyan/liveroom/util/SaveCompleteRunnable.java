/*
 * Posted to the target view so that CaptureThread.shareCapture, and with it the share dialog, runs
 * on the UI thread.
 */
package tv.panda.hudong.xingyan.liveroom.util;

final class SaveCompleteRunnable implements Runnable {
    private final CaptureThread task;

    private SaveCompleteRunnable(CaptureThread task) {
        this.task = task;
    }

    public static Runnable create(CaptureThread task) {
        return new SaveCompleteRunnable(task);
    }

    @Override
    public void run() {
        task.shareCapture();
    }
}
