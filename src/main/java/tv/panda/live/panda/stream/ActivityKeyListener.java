/*
 * Shared, stateless dialog key listener that hands every key event to PandaStreamActivity's static
 * onDialogKey and returns that result as the consumed flag.
 */
package tv.panda.live.panda.stream;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ActivityKeyListener implements DialogInterface.OnKeyListener {
    
    private static final ActivityKeyListener INSTANCE = new ActivityKeyListener();

    private ActivityKeyListener() {
    }
    
    public static DialogInterface.OnKeyListener getInstance() {
        return INSTANCE;
    }
    
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return PandaStreamActivity.onDialogKey(dialog, keyCode, event);
    }
    
}
