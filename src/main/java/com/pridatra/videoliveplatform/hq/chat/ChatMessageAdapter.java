/*
 * Feeds chat messages to a ListView and renders each one as styled text in a recycled
 * ChatTextView. getView reuses rows through a ViewHolder tag. It then gets a fresh
 * MessageSpanBuilder from the overridable createSpanBuilder, and that builder sets the text from
 * the message. The list is held by reference and can be replaced with setMessages. The shown code
 * never calls notifyDataSetChanged, so whoever changes the list must do that.
 */
package com.pridatra.videoliveplatform.hq.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.chat.Message;
import tv.panda.live.emoji.view.ChatTextView;

import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {
    private Context context;
    private List<Message> messages;

    /**
     * Passed to every span builder; while it stays 0, each builder measures the font height from
     * its own text view instead.
     */
    private int fontSize = 0;

    public ChatMessageAdapter(Context context, List<Message> list) {
        this.context = context;
        this.messages = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they follow the row and not the message.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There is only one row layout, so every recycled convertView is an hq_item_msg row whose
        // tag is a ViewHolder.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Message message = messages.get(position);
        switch (type) {
            case 0:
                ViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.hq_item_msg, null);
                    viewHolder.textView = (ChatTextView) convertView.findViewById(R.id.textTextView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.textView.setFocusable(true);
                // Resets the recycled row's text before the builder applies the new message's
                // spans.
                viewHolder.textView.setText("");
                viewHolder.textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                // A new builder is created on every bind with the application context; fontSize 0
                // makes it measure the font from this text view.
                MessageSpanBuilder messageSpanMatcher = createSpanBuilder(context.getApplicationContext(), viewHolder.textView, fontSize);
                messageSpanMatcher.bind(message);
                break;
            default:
                break;
        }
        return convertView;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }


    /**
     * Subclasses can override this to return a builder with different styling, for example
     * different name colors.
     */
    protected MessageSpanBuilder createSpanBuilder(Context context, ChatTextView textView, int fontSize) {
        return new MessageSpanBuilder(context, textView, fontSize);
    }


    static class ViewHolder {
        public ChatTextView textView;
    }
}
