/*
 * Adapts a LandscapePanelView to TextView.OnEditorActionListener: each editor action is handed,
 * with its arguments unchanged, to the owner's onEditorAction, and the owner's boolean is returned
 * as whether the action was consumed.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget;

import android.view.KeyEvent;
import android.widget.TextView;

final class ForwardingEditorActionListener implements TextView.OnEditorActionListener {
    private final LandscapePanelView owner;

    private ForwardingEditorActionListener(LandscapePanelView owner) {
        this.owner = owner;
    }

    public static TextView.OnEditorActionListener create(LandscapePanelView owner) {
        return new ForwardingEditorActionListener(owner);
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        return owner.onEditorAction(textView, i, keyEvent);
    }
}
