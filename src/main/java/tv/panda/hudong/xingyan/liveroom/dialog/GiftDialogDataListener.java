/*
 * Dialog button listener that holds a GiftChooseDialog and two strings fixed at creation. On click
 * it passes them, together with the clicked interface and button index, to
 * GiftChooseDialog.onTopCardConfirmed.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.DialogInterface;

final class GiftDialogDataListener implements DialogInterface.OnClickListener {
    private final GiftChooseDialog dialog;
    /**
     * Both strings go through unchanged; their meaning is decided by onTopCardConfirmed.
     */
    private final String first;
    private final String second;

    private GiftDialogDataListener(GiftChooseDialog dialog, String first, String second) {
        this.dialog = dialog;
        this.first = first;
        this.second = second;
    }

    public static DialogInterface.OnClickListener create(GiftChooseDialog dialog, String first, String second) {
        return new GiftDialogDataListener(dialog, first, second);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        GiftChooseDialog.onTopCardConfirmed(dialog, first, second, dialogInterface, i);
    }
}
