/*
 * Chat list adapter that keeps all behaviour of the hq ChatMessageAdapter it extends and only
 * swaps in ChatTextHolder as the span builder for each message view.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.chat;

import android.content.Context;

import com.pridatra.videoliveplatform.hq.chat.MessageSpanBuilder;
import com.pridatra.videoliveplatform.model.chat.Message;
import tv.panda.live.emoji.view.ChatTextView;

import java.util.List;

public class ChatMessageAdapter extends com.pridatra.videoliveplatform.hq.chat.ChatMessageAdapter{

    public ChatMessageAdapter(Context context, List<Message> msgList) {
        super(context, msgList);
    }

    @Override
    protected MessageSpanBuilder createSpanBuilder(Context context, ChatTextView view, int type) {
        // The type argument lands in the holder's maxLines parameter.
        MessageSpanBuilder spanBuilder = new ChatTextHolder(context,view,type);
        return spanBuilder;
    }


}
