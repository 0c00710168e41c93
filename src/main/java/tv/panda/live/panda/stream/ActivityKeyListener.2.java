package tv.panda.live.panda.stream;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ActivityKeyListener implements DialogInterface.OnKeyListener {
    /**
     * Holds no state, so one shared instance serves every dialog. All key events go to
     * PandaStreamActivity.access$6900.
     */
    private static final ActivityKeyListener instance = new ActivityKeyListener();

    private ActivityKeyListener() {
    }

    public static DialogInterface.OnKeyListener getInstance() {
        return instance;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return PandaStreamActivity.access$6900(dialog, keyCode, event);
    }
}
