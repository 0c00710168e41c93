/*
 * One shared dialog click listener that hands the click to VolumeBrightnessView.ignoreClick, which
 * does nothing; it is set as the write-settings dialog's negative button.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    private final static NoOpClickListener instance = new NoOpClickListener();

    private NoOpClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        VolumeBrightnessView.ignoreClick(dialogInterface, i);
    }
}
