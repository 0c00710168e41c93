/*
 * Shares a single instance that passes every dialog click, with its dialog and button, to the
 * landscape panel's static onRechargeCancelled. No panel reference is kept, so the one instance
 * can serve any dialog.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget;

import android.content.DialogInterface;

/**
 * Dialog click listener that forwards to the landscape panel's static handler.
 */
final class NoopDialogClickListener implements DialogInterface.OnClickListener {

    private static final NoopDialogClickListener INSTANCE = new NoopDialogClickListener();

    private NoopDialogClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        LandscapePanelView.onRechargeCancelled(dialog, which);
    }
}
