/*
 * Click handler for one-line gift rows. It passes the bound message's rid, nickname, level and
 * user-kind flag to the adapter's listener, and does nothing while no listener is set.
 */
package tv.panda.live.panda.stream.views.gift;

import android.view.View;

import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.utils.ChatMessageUtils;

final class GiftItemClickListener implements View.OnClickListener {
    private final GiftAdapter adapter;
    private final PushMessage message;

    private GiftItemClickListener(GiftAdapter adapter, PushMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    public static View.OnClickListener create(GiftAdapter adapter, PushMessage message) {
        return new GiftItemClickListener(adapter, message);
    }

    @Override
    public void onClick(View view) {
        // The listener is read at click time, not captured when the row is bound.
        if (adapter.listener != null) {
            adapter.listener.onGiftItemClick(message.rid, message.nickName,
                    ChatMessageUtils.isAdminOrNormalMessage(message), message.level);
        }
    }
}
