/*
 * Click listener bound to one PkRandomErrorDialog that forwards every click to onEnsureClicked,
 * which dismisses the dialog. Instances are built only through create.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.view.View;

 final class PkRandomErrorClickListener implements View.OnClickListener {

    private final PkRandomErrorDialog dialog;

    private PkRandomErrorClickListener(PkRandomErrorDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(PkRandomErrorDialog dialog) {
        return new PkRandomErrorClickListener(dialog);
    }

    @Override
    public void onClick(View v) {
        dialog.onEnsureClicked(v);
    }
}
