/*
 * A single shared, stateless click listener that forwards every dialog button click, with its
 * which value, to the static GiftAndParcelPanel.onMaobiLessNegative; getInstance always returns
 * the same object.
 */
package tv.panda.hudong.xingxiu.liveroom.view.dialog;

import android.content.DialogInterface;

final class GiftPanelDismissListener implements DialogInterface.OnClickListener {
    private static final GiftPanelDismissListener INSTANCE = new GiftPanelDismissListener();

    private GiftPanelDismissListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GiftAndParcelPanel.onMaobiLessNegative(dialog, which);
    }
}
