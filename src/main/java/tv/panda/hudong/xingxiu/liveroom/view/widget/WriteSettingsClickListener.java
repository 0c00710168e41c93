/*
 * Positive-button listener for the write-settings dialog. It keeps the owning VolumeBrightnessView
 * and the context the dialog was built with. On click it passes both, plus the dialog arguments,
 * to onWriteSettingsConfirmed, which opens the system settings page.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget;

import android.content.Context;
import android.content.DialogInterface;

final class WriteSettingsClickListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final VolumeBrightnessView owner;

    private WriteSettingsClickListener(VolumeBrightnessView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    public static DialogInterface.OnClickListener create(VolumeBrightnessView owner, Context context) {
        return new WriteSettingsClickListener(owner, context);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.onWriteSettingsConfirmed(context, dialogInterface, i);
    }
}
