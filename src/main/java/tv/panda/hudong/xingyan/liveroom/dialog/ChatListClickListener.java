/*
 * Click listener that passes its ChatListDialog and the clicked view to the static
 * ChatListDialog.onReloadClick.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.view.View;

final class ChatListClickListener implements View.OnClickListener {
    private final ChatListDialog dialog;

    private ChatListClickListener(ChatListDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(ChatListDialog dialog) {
        return new ChatListClickListener(dialog);
    }

    @Override
    public void onClick(View v) {
        ChatListDialog.onReloadClick(this.dialog, v);
    }
}
