/*
 * Message span builder that changes only the name colours: getDefaultNameColor returns
 * color_F9C234 and getSelfNameColor returns text_red.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.chat;

import android.content.Context;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.hq.chat.MessageSpanBuilder;
import tv.panda.live.emoji.view.ChatTextView;

public class ChatTextHolder extends MessageSpanBuilder {
    /**
     * 构造
     */
    public ChatTextHolder(Context ctx, ChatTextView view, int maxLines) {
        super(ctx, view, maxLines);
    }

    @Override
    protected int getDefaultNameColor() {
        // context is an inherited field, not declared here.
        return context.getResources().getColor(R.color.color_F9C234);
    }

    @Override
    protected int getSelfNameColor() {
        return context.getResources().getColor(R.color.text_red);
    }

}
