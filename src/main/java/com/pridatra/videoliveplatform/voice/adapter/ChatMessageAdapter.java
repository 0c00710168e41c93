/*
 * Binds chat messages to a ListView with two row kinds chosen by each Message's itemType: type 0
 * shows a plain text row and type 1 shows the text plus accept and refuse buttons. Both kinds
 * render their text through bindText, which builds styled spans with MessageSpanBuilder and the
 * shared emoticon list. The adapter holds the message list by reference, and setMessages can swap
 * it. Callers set listeners through setOperateListener and setMessageClickListener; until a
 * listener is set, a click on a row does nothing.
 */
package com.pridatra.videoliveplatform.voice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.chat.Message;
import tv.panda.live.emoji.view.ChatTextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.videoliveplatform.AppServices;

public class ChatMessageAdapter extends BaseAdapter {
    private OnOperateListener operateListener;
    private OnMessageClickListener messageClickListener;

    private Context context;
    private List<Message> messages;
    /**
     * Emoticon set handed to every MessageSpanBuilder so that emoji in message text can be drawn.
     */
    private ArrayList<EmojiInfo> emoticonList;
    private AppServices pandaApp;

    /**
     * Rendering mode passed to MessageSpanBuilder; nothing in this adapter changes it from 0.
     */
    private int textMode = 0;
    private String roomId;

    public ChatMessageAdapter(Context context, List<Message> list, ArrayList<EmojiInfo> emoticonBeanList, String roomId) {
        this.context = context;
        this.messages = list;
        pandaApp = (AppServices) context.getApplicationContext();
        this.emoticonList = emoticonBeanList;
        this.roomId = roomId;
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to type 0 for a null list or an out-of-range position, so getView can still
        // inflate a row.
        int itemType = 0;
        if (messages != null && position >= 0 && position < messages.size()) {
            itemType = messages.get(position).itemType;
        }
        return itemType;
    }


    /**
     * Must cover every itemType a message can carry, because ListView expects view types from 0 to
     * count minus 1; only 0 and 1 are valid here.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A position at or past the end of the list gets an empty, unbound text row instead of
        // reading the list, so a list that has shrunk cannot throw here.
        if (position >= messages.size()) {
            if (null == convertView) {
                CommonViewHolder viewCommonHolder = new CommonViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_common_text, null);
                viewCommonHolder.messageView = (ChatTextView) convertView.findViewById(R.id.textTextView);
                convertView.setTag(viewCommonHolder);
            } else {
                CommonViewHolder tag = (CommonViewHolder) convertView.getTag();
            }
        } else {
            int itemType = getItemViewType(position);
            Message message = messages.get(position);

            // ListView only hands back a convertView that was created for the same view type, so
            // the tag cast in each case matches the holder built there.
            switch (itemType) {
                case 0:
                    CommonViewHolder viewCommonHolder;
                    if (null == convertView) {
                        viewCommonHolder = new CommonViewHolder();
                        convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_voice_common, null);
                        viewCommonHolder.messageView = (ChatTextView) convertView.findViewById(R.id.textTextView);
                        convertView.setTag(viewCommonHolder);
                    } else {
                        viewCommonHolder = (CommonViewHolder) convertView.getTag();
                    }
                    bindText(viewCommonHolder.messageView, message, position);
                    break;
                case 1:
                    InviteViewHolder viewHolderInviteMike;
                    if (null == convertView) {
                        viewHolderInviteMike = new InviteViewHolder();
                        convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_voice_operate, null);
                        viewHolderInviteMike.messageView = (ChatTextView) convertView.findViewById(R.id.textTextView);
                        viewHolderInviteMike.acceptView = (TextView) convertView.findViewById(R.id.tv_accept);
                        viewHolderInviteMike.refuseView = (TextView) convertView.findViewById(R.id.tv_refuse);
                        convertView.setTag(viewHolderInviteMike);
                    } else {
                        viewHolderInviteMike = (InviteViewHolder) convertView.getTag();
                    }

                    bindInvite(viewHolderInviteMike, message, position);
                    break;
            }
        }


        return convertView;
    }

    private void bindInvite(InviteViewHolder viewHolderInviteMike, final Message message, final int pos) {
        bindText(viewHolderInviteMike.messageView, message, pos);

        viewHolderInviteMike.acceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != operateListener) {
                    // Sends the message's rid with "y" for accept; the refuse button below sends
                    // "n".
                    operateListener.onOperate(message.rid, "y");
                }
            }
        });

        viewHolderInviteMike.refuseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != operateListener) {
                    operateListener.onOperate(message.rid, "n");
                }
            }
        });
    }

    private void bindText(ChatTextView textView, final Message message, final int pos) {
        textView.setFocusable(true);
        // Text is cleared first because a recycled view may still show the previous row's message
        // before the span builder appends the new one.
        textView.setText("");
        textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        MessageSpanBuilder messageSpanMatcher = new MessageSpanBuilder(context.getApplicationContext(), textView, emoticonList, textMode, false);
        messageSpanMatcher.appendMessage(message);

        // Only messages with a non-empty rid become clickable. The rid must parse as an int,
        // otherwise Integer.parseInt throws when the row is tapped. The constant 5 is passed as
        // the click type.
        if (!TextUtils.isEmpty(message.rid)) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != messageClickListener) {
                        messageClickListener.onMessageClick(pos, Integer.parseInt(message.rid), 5,
                                message.getContentText());
                    }
                }
            });
        } else {
            // A recycled view would otherwise keep the click handler of an earlier message.
            textView.setOnClickListener(null);
        }
    }

    /**
     * Replaces only the list reference; the ListView redraws only after notifyDataSetChanged is
     * called.
     */
    public void setMessages(List<Message> data) {
        this.messages = data;
    }

    public void setOperateListener(OnOperateListener listner) {
        this.operateListener = listner;
    }

    public void setMessageClickListener(OnMessageClickListener listener) {
        this.messageClickListener = listener;
    }

    static class CommonViewHolder {
        public ChatTextView messageView;
    }

    static class InviteViewHolder {
        public ChatTextView messageView;
        public TextView acceptView;
        public TextView refuseView;
    }

    /**
     * Receives the rid of an invite message, with "y" or "n" for the button that was pressed.
     */
    public interface OnOperateListener {
        void onOperate(String rid, String operateType);
    }

    public interface OnMessageClickListener {
        void onMessageClick(int position, int rid, int type, String msg);
    }
}
