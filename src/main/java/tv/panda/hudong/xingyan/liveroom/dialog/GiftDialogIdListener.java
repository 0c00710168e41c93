/*
 * Dialog button listener that keeps a GiftChooseDialog and one id string. On click it hands both,
 * with the clicked interface and index, to the static GiftChooseDialog.onSkinConfirmed.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.DialogInterface;

final class GiftDialogIdListener implements DialogInterface.OnClickListener {
    private final GiftChooseDialog dialog;
    private final String id;

    private GiftDialogIdListener(GiftChooseDialog dialog, String id) {
        this.dialog = dialog;
        this.id = id;
    }

    public static DialogInterface.OnClickListener create(GiftChooseDialog dialog, String id) {
        return new GiftDialogIdListener(dialog, id);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        GiftChooseDialog.onSkinConfirmed(this.dialog, id, dialogInterface, i);
    }
}
