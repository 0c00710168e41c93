/*
 * Shows chat messages in a RecyclerView. New messages are appended through addMessage, which may
 * replace an older message from the same sender or drop the new one. The list is capped in size.
 * Each row is rendered by ChatMessageUtils.bindChatItem. A click on a row's name goes through a
 * MessageClickListener, which reads this adapter's listener field when the click happens.
 */
package tv.panda.live.panda.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.emoji.span.EmoticonSpanner;
import tv.panda.live.panda.R;
import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.utils.ChatMessageUtils;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PushMessage> messages = new ArrayList<>();
    private int emojiWidth = 0;

    private Context context;
    private boolean screenLive;
    private LayoutInflater inflater;
    //接口配合onBindViewHolder
    OnMessageClickListener listener;
    /**
     * Kept from onCreateViewHolder because bindChatItem needs the parent.
     */
    private ViewGroup parentView;

    public MessageAdapter(Context context, boolean isLandScape) {
        this.context = context;
        this.screenLive = isLandScape;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListener(OnMessageClickListener listener) {
        this.listener = listener;
    }

    public interface OnMessageClickListener {
        void onMessageClick(String vid, String rid, boolean isAdminOrNormal, String nickname);
    }

    /**
     * Scans for the first message with the same vid and displayName. If both messages carry the
     * same giftId, a lower combo count drops the new message; unparsable counts count as 0. For
     * example, old "5" and new "3" is dropped, while new "7" removes the old entry and appends the
     * new one at the end. Any other match by the same sender also removes the old entry before
     * appending.
     */
    private void insertMessage(PushMessage message) {
        boolean needAdd=true;
        //连击效果数据覆盖
        if(messages.size()>0){
            for (int i = 0; i < messages.size(); i++) {
                PushMessage msg = messages.get(i);
                //只有vid和显示名同时相等的时候，才进行list中消息的融合
                if(msg.vid.equals(message.vid) && msg.displayName.equals(message.displayName)){
                    //送礼行为会有连击
                    if(!TextUtils.isEmpty(msg.giftId) || !TextUtils.isEmpty(message.giftId)){
                        if(msg.giftId.equals(message.giftId)){
                            //当前的消息连击次数小于原有的连击次数，直接丢弃
                            long currentTimes = 0;
                            long oldTimes = 0;
                            try {
                                currentTimes = Long.parseLong(message.comboCount);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                oldTimes = Long.parseLong(msg.comboCount);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if(currentTimes < oldTimes){
                                needAdd=false;
                                break;
                            }
                        }
                    }
                    needAdd=true;
                    try {
                        messages.remove(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

        if (needAdd) {
            messages.add(message);
            int length=messages.size();
            if (length > 100) {
                // Above 100 entries the list is trimmed to the newest 70, e.g. with 101 entries
                // indices 31..100 are kept. The kept range is copied into a new list.
                messages = new ArrayList<>(messages.subList(length - 100 + 30, length));
            }
            // Refreshes the whole list, because the list may have had an entry removed and been
            // trimmed.
            notifyDataSetChanged();
        }
    }

    public List<PushMessage> getMessages() {
        return messages;
    }

    /**
     * Null is ignored; every added message gets messageType 4 before it is merged.
     */
    public void addMessage(PushMessage pushMessage) {
        if(pushMessage!=null) {
            pushMessage.messageType = 4;
            insertMessage(pushMessage);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        parentView=parent;
        return new MessageViewHolder(inflater.inflate(R.layout.pl_libpanda_dan_mu_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof MessageViewHolder) {
            MessageViewHolder viewHolder = (MessageViewHolder) holder;
            PushMessage message = messages.get(position);
            // A new listener is made on each bind, so it always refers to the message at this
            // position.
            viewHolder.userNameView.setOnClickListener(MessageClickListener.create(this, message));
            // Measured once from the first bound row, then cached.
            if (emojiWidth == 0) {
                emojiWidth = EmoticonSpanner.measureFontHeight(viewHolder.userNameView);
            }
            // 开始加载
            ChatMessageUtils.bindChatItem(screenLive, message, viewHolder.userNameView,parentView, context,inflater);
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids move when entries are removed or the list is
        // trimmed.
        return position;
    }

    @Override
    public int getItemCount() {
        return messages==null?0:messages.size();
    }

    private static class MessageViewHolder extends RecyclerView.ViewHolder{
        private  TextView userNameView;
        private MessageViewHolder(View itemView) {
            super(itemView);
            userNameView = (TextView) itemView.findViewById(R.id.userNameTextView);
        }
    }

}
