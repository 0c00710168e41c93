/*
 * Dialog button listener that keeps a GiftChooseDialog and a name string. On click it calls that
 * dialog's onTopCardUseConfirmed with the name, the clicked interface and the button index.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.DialogInterface;

final class GiftDialogNamedListener implements DialogInterface.OnClickListener {
    private final GiftChooseDialog dialog;
    private final String name;

    private GiftDialogNamedListener(GiftChooseDialog dialog, String name) {
        this.dialog = dialog;
        this.name = name;
    }

    public static DialogInterface.OnClickListener create(GiftChooseDialog dialog, String name) {
        return new GiftDialogNamedListener(dialog, name);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.dialog.onTopCardUseConfirmed(name, dialogInterface, i);
    }
}
