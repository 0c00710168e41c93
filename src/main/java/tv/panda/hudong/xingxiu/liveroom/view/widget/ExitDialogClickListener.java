/*
 * Wraps a landscape panel and a context captured at creation into a dialog click listener. Every
 * click, whatever button was pressed, is handed to the panel's onRechargeConfirmed together with
 * that context.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialog click listener that forwards the click and a context to the landscape panel.
 */
final class ExitDialogClickListener implements DialogInterface.OnClickListener {

    private final LandscapePanelView owner;
    /**
     * The panel receives this stored context, not one taken from the dialog.
     */
    private final Context context;

    private ExitDialogClickListener(final LandscapePanelView panel,
                                    final Context ctx) {
        owner = panel;
        context = ctx;
    }

    public static DialogInterface.OnClickListener create(final LandscapePanelView panel,
                                                         final Context ctx) {
        return new ExitDialogClickListener(panel, ctx);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        owner.onRechargeConfirmed(context, dialog, which);
    }
}
