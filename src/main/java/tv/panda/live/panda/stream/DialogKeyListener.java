/*
 * Single shared dialog key listener that forwards each key event to
 * PandaStreamActivity.onDialogKey and returns whether that call consumed it.
 */
package tv.panda.live.panda.stream;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener {

    private static final DialogKeyListener INSTANCE = new DialogKeyListener();

    private DialogKeyListener() {
    }
    
    public static DialogInterface.OnKeyListener getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return PandaStreamActivity.onDialogKey(dialog, keyCode, event);
    }
    
}
