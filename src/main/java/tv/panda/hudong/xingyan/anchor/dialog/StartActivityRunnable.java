/*
 * Runnable that, when run, calls startActivity on the CoverPhotoDialog with the stored Intent, so
 * that launch can be posted to a Handler with a delay.
 */
package tv.panda.hudong.xingyan.anchor.dialog;

import android.content.Intent;

final class StartActivityRunnable implements Runnable {
    private final CoverPhotoDialog activity;
    private final Intent intent;

    private StartActivityRunnable(CoverPhotoDialog activity,  Intent
            intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public static Runnable create(CoverPhotoDialog activity, Intent intent) {
        return new StartActivityRunnable(activity, intent);
    }

    @Override
    public void run() {
        activity.startActivity(intent);
    }
}
