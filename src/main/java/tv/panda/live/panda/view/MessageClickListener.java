/*
 * Handles clicks on one chat message row. It holds the adapter and the message. On click, it reads
 * the adapter's listener at that moment and, if one is set, passes on the message's vid, rid,
 * nickName and admin flag.
 */
package tv.panda.live.panda.view;

import android.view.View;

import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.utils.ChatMessageUtils;

final class MessageClickListener implements View.OnClickListener {
    private final MessageAdapter adapter;
    private final PushMessage message;

    private MessageClickListener(MessageAdapter adapter, PushMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    public static View.OnClickListener create(MessageAdapter adapter, PushMessage message) {
        return new MessageClickListener(adapter, message);
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onMessageClick(message.vid, message.rid, ChatMessageUtils.isAdminOrNormalMessage(message), message.nickName);
        }
    }
}
