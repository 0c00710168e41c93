/*
 * Turns a dialog button click into a call to onMaobiLessPositive on the GiftAndParcelPanel it was
 * created for, passing the dialog and the button's which value through unchanged.
 */
package tv.panda.hudong.xingxiu.liveroom.view.dialog;

import android.content.DialogInterface;

final class GiftPanelClickListener implements DialogInterface.OnClickListener {

    private final GiftAndParcelPanel panel;

    private GiftPanelClickListener(GiftAndParcelPanel panel) {
        this.panel = panel;
    }

    public static DialogInterface.OnClickListener create(GiftAndParcelPanel panel) {
        return new GiftPanelClickListener(panel);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.panel.onMaobiLessPositive(dialog, which);
    }
}
