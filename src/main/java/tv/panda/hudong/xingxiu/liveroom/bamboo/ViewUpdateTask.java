package tv.panda.hudong.xingxiu.liveroom.bamboo;

import android.view.View;

/**
 * Runnable holding one view; running it hands that view to BambooPresenter.reenableClick.
 */
final class ViewUpdateTask implements Runnable {
    private final View view;

    private ViewUpdateTask(View view) {
        this.view = view;
    }

    public static Runnable create(View view) {
        return new ViewUpdateTask(view);
    }

    @Override
    public void run() {
        BambooPresenter.reenableClick(this.view);
    }
}
