/*
 * Feeds chat messages into a list view, with one row per message and each row holding a single
 * ChatTextView. Every bind creates a new ChatSpanBuilder that writes the whole styled line into
 * that view. The builder gets the shared emoticon list and a size of zero, so it measures the font
 * height itself. The message list is held by reference and can be swapped through setMessages.
 */
package com.pridatra.videoliveplatform.fleet.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.chat.Message;
import tv.panda.live.emoji.view.ChatTextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.videoliveplatform.AppServices;

public class ChatMessageAdapter extends BaseAdapter {

    private List<Message> messages;
    /**
     * Never changed here, so it stays 0 and each ChatSpanBuilder falls back to measuring the text
     * view's font height.
     */
    private int emoticonSize = 0;
    private ArrayList<EmojiInfo> emoticons;
    private Context context;
    private AppServices app;

    public ChatMessageAdapter(Context context, List<Message> msgs, ArrayList<EmojiInfo> emoticonBeanList) {
        this.context = context;
        this.messages = msgs;
        app = (AppServices) context.getApplicationContext();
        emoticons = emoticonBeanList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        Message message;
        // Always 0, so only the single case below ever runs.
        int itemType = getItemViewType(i);
        message = messages.get(i);
        switch (itemType) {
            case 0:
                // Recycled rows keep their ViewHolder in the view tag; new rows are inflated once
                // and tagged here.
                if (view == null) {
                    holder = new ViewHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.layout_fleet_item_msg, null);
                    holder.textView = (ChatTextView) view.findViewById(R.id.textTextView);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                holder.textView.setFocusable(true);
                // Clears whatever a recycled row showed before the new message is built into it.
                holder.textView.setText("");
                holder.textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                ChatSpanBuilder messageSpanMatcher = new ChatSpanBuilder(context.getApplicationContext(), holder.textView, emoticons, emoticonSize);
                messageSpanMatcher.buildMessage(message);

                break;
            default:
                break;
        }
        return view;
    }

    static class ViewHolder {
        public ChatTextView textView;
    }

    /**
     * Only replaces the reference; the list view redraws once the caller calls
     * notifyDataSetChanged.
     */
    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }
}
