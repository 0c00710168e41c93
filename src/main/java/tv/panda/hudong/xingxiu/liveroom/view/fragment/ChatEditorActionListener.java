/*
 * Adapts ChatFragment to TextView.OnEditorActionListener: each editor action, with its view,
 * action id and key event, goes to handleEditorAction, whose boolean result tells the TextView
 * whether the action was consumed.
 */
package tv.panda.hudong.xingxiu.liveroom.view.fragment;

import android.view.KeyEvent;
import android.widget.TextView;

final class ChatEditorActionListener implements TextView.OnEditorActionListener {
    private final ChatFragment fragment;

    private ChatEditorActionListener(ChatFragment chatFragment) {
        this.fragment = chatFragment;
    }

    public static TextView.OnEditorActionListener create(ChatFragment chatFragment) {
        return new ChatEditorActionListener(chatFragment);
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        return this.fragment.handleEditorAction(textView, i, keyEvent);
    }
}
