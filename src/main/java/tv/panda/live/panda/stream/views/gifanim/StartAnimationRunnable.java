/*
 * Starts the layout's shared slide-out animation on one row view. GiftAnimationsLayout posts it to
 * the UI thread, and the listener on that animation removes the row when it ends.
 */
package tv.panda.live.panda.stream.views.gifanim;

import android.view.View;

final class StartAnimationRunnable implements Runnable {
    private final GiftAnimationsLayout layout;
    private final View view;

    private StartAnimationRunnable(GiftAnimationsLayout layout, View view) {
        this.layout = layout;
        this.view = view;
    }

    public static Runnable create(GiftAnimationsLayout layout, View view) {
        return new StartAnimationRunnable(layout, view);
    }

    @Override
    public void run() {
        view.startAnimation(layout.outAnimation);
    }
}
