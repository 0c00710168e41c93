/*
 * Click listener that passes every click, with the clicked view, to the owning ChatFragment's
 * showOpenBoxTip; instances are made only through the static create factory.
 */
package tv.panda.hudong.xingxiu.liveroom.view.fragment;

import android.view.View;

/*package*/
final class ChatClickListener implements View.OnClickListener {

    private final ChatFragment fragment;

    private ChatClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ChatFragment fragment) {
        return new ChatClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.showOpenBoxTip(v);
    }

}
