/*
 * Click handler for a chat row's name view: it keeps the adapter and the bound message, and on tap
 * reads the adapter's listener at that moment, so a listener set after binding still gets the
 * click. It passes the message's content field as the text; with no listener the tap is ignored.
 */
package tv.panda.live.panda.stream.views.danmu;

import android.view.View;

import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.utils.ChatMessageUtils;

final class MessageClickListener implements View.OnClickListener {

    private final DanmuAdapter adapter;
    private final PushMessage message;

    private MessageClickListener(DanmuAdapter adapter, PushMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    public static View.OnClickListener create(DanmuAdapter adapter, PushMessage message) {
        return new MessageClickListener(adapter, message);
    }

    @Override
    public void onClick(View v) {
        if(this.adapter.listener != null) {
            this.adapter.listener.onMessageClick(message.rid, message.nickName, ChatMessageUtils.isAdminOrNormalMessage(message), message.level, message.content, message);
        }
    }
}
