/*
 * Adapts a SendCmtNormalLayout into a TextView.OnEditorActionListener. Each editor action is
 * handed unchanged to the layout's onEditorAction, and its boolean comes back as whether the
 * action was consumed.
 */
package tv.panda.hudong.xingyan.liveroom.danmu;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionForwarder implements TextView.OnEditorActionListener {
    private final SendCmtNormalLayout owner;

    private EditorActionForwarder(SendCmtNormalLayout owner) {
        this.owner = owner;
    }

    public static TextView.OnEditorActionListener create(SendCmtNormalLayout owner) {
        return new EditorActionForwarder(owner);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return owner.onEditorAction(v, actionId, event);
    }
}
