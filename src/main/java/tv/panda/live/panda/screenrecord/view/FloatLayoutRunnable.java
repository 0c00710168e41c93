/*
 * When run, passes the stored FloatLayoutView and text to FloatLayoutView.showTipMessage, so the
 * message is fixed when the task is built, not when it runs.
 */
package tv.panda.live.panda.screenrecord.view;

final class FloatLayoutRunnable implements Runnable {
    private final FloatLayoutView layoutView;
    private final String text;

    private FloatLayoutRunnable(FloatLayoutView layoutView, String text) {
        this.layoutView = layoutView;
        this.text = text;
    }

    public static Runnable create(FloatLayoutView view, String text) {
        return new FloatLayoutRunnable(view, text);
    }

    @Override
    public void run() {
        FloatLayoutView.showTipMessage(layoutView, text);
    }
}
