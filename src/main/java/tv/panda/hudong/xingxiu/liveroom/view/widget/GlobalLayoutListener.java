/*
 * Forwards every global layout pass of the observed view tree to the landscape panel's
 * checkKeyboardVisibility, so the keyboard check runs again whenever layout changes; create is the
 * only way to build one.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget;

import android.view.ViewTreeObserver;

/**
 * Global layout listener that forwards to the landscape panel.
 */
final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final LandscapePanelView owner;

    private GlobalLayoutListener(final LandscapePanelView panel) {
        owner = panel;
    }

    public static ViewTreeObserver.OnGlobalLayoutListener create(final LandscapePanelView panel) {
        return new GlobalLayoutListener(panel);
    }

    @Override
    public void onGlobalLayout() {
        owner.checkKeyboardVisibility();
    }
}
