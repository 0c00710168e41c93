/*
 * Runnable that calls tick on the GiftChooseDialog.ComboTimerTask it was created with, each time
 * it is run.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

final class GiftDialogDismissTask implements Runnable {
    private final GiftChooseDialog.ComboTimerTask task;

    private GiftDialogDismissTask(GiftChooseDialog.ComboTimerTask task) {
        this.task = task;
    }

    public static Runnable create(GiftChooseDialog.ComboTimerTask task) {
        return new GiftDialogDismissTask(task);
    }

    @Override
    public void run() {
        this.task.tick();
    }
}
