/*
 * Holds the chat list shown in a RecyclerView and renders each PushMessage as either a chat row or
 * a tappable prompt row. Every add method funnels into addMessage, which appends, trims the
 * history and dispatches a DiffUtil result so only the changed rows are updated. Type 9 messages
 * get the prompt layout, and all others get the chat layout, whose binding is delegated to
 * ChatMessageUtils. Taps on either row kind reach the single DanmuListener through small listener
 * objects that read the adapter's listener field at tap time.
 */
package tv.panda.live.panda.stream.views.danmu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.panda.R;
import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.utils.ChatMessageUtils;
import tv.panda.live.util.ListDiffCallback;
import tv.panda.live.util.SettingPrefs;

/**
 * 消息列表
 */
public class DanmuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Replaced by a new list whenever addMessage trims, so a reference obtained from getMessages
     * stops tracking the adapter after a trim.
     */
    private List<PushMessage> messages = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Last parent seen in onCreateViewHolder, passed to ChatMessageUtils when binding; this works
     * because RecyclerView creates a holder before it binds one.
     */
    private ViewGroup parentView;
    private boolean screenLive;
    /**
     * Starts true and turns false for good once any message arrives outside the broadcast, header
     * and prompt receiver types; it decides whether a blackboard prompt is shown.
     */
    private boolean onlyBroadcasts = true;

    public DanmuAdapter(Context context, boolean screenLive) {
        this.context = context;
        this.screenLive = screenLive;
        this.inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<PushMessage> getMessages() {
        return messages;
    }

    public void setScreenLive(boolean screenLive) {
        this.screenLive = screenLive;
    }

    public interface DanmuListener {
        void onMessageClick(String rid, String nickName, boolean isNickNameClick, String level, String text, PushMessage message);
    }

    /**
     * Package-visible so the click listener classes can read it at tap time; while it is null,
     * taps do nothing.
     */
    DanmuListener listener;

    public void setListener(DanmuListener listener) {
        this.listener = listener;
    }

    private void addMessage(final PushMessage message) {

        // Snapshot of the rows before the change, needed as the old side of the diff because
        // messages is mutated below.
        List<PushMessage> oldMessages = messages == null ? new ArrayList<PushMessage>() : new ArrayList<>(messages);

        messages.add(message);
        int size = messages.size();
        // Example: the 101st add makes size 101, so subList(31, 101) is copied and the oldest 31
        // rows leave the list.
        if (size > 100) {
            // 超过 100 条时只保留最新的 70 条
            messages = new ArrayList<>(messages.subList(size - 100 + 30, size));
        }

        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                new ListDiffCallback(oldMessages, messages));
        // Tells the RecyclerView which rows changed instead of redrawing the whole list.
        diffResult.dispatchUpdatesTo(this);
    }

    public void addPushMessage(PushMessage msg) {
        if (null != msg) {
            if (!(msg.receiverType == PushMessage.MsgReceiverType.MSG_BROADCAST ||
                    msg.receiverType == PushMessage.MsgReceiverType.MSG_HEADER ||
                    msg.receiverType == PushMessage.MsgReceiverType.MSG_PROMPT)) {
                onlyBroadcasts = false;
            }

            String boardType = "blackboard";
            // A blackboard prompt is shown only while every earlier message was a broadcast,
            // header or prompt; in that case the preference is switched off, otherwise the prompt
            // is dropped without being added.
            if (msg.msgType == 9 && msg.promptType.equals(boardType)) {
                if (onlyBroadcasts) {
                    SettingPrefs.setShowBlackboardPrompt(false);
                } else {
                    return;
                }
            }

            // 默认消息背景颜色
            msg.bgColor = "#EAEAEA";
            addMessage(msg);
        }
    }

    public void addBroadcastMessage(PushMessage msg) {
        if (null != msg) {
            // Overwrites the caller's type so every broadcast renders as type 1; the system and
            // warning adds below do the same with 7 and 8.
            msg.msgType = 1;
            addMessage(msg);
        }
    }

    public void addPlainMessage(PushMessage message) {
        if (null != message) {
            addMessage(message);
        }
    }

    public void addSystemMessage(PushMessage message) {
        if (null != message) {
            message.msgType = 7;
            addMessage(message);
        }
    }

    public void addWarningMessage(PushMessage message) {
        if (null != message) {
            message.msgType = 8;
            addMessage(message);
        }
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (messages != null && messages.size() > 0) {
            PushMessage message = messages.get(position);
            // msgType 9 maps to view type 1, which onCreateViewHolder inflates as the prompt
            // layout; every other message is view type 0.
            if (message.msgType == 9) {
                return 1;
            }
            return 0;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageViewHolder) {
            MessageViewHolder messageHolder = (MessageViewHolder) holder;
            PushMessage message = messages.get(position);
            // Holders are recycled, so the name listener is cleared for other message kinds;
            // otherwise a reused row would still report the previous message on tap.
            if (ChatMessageUtils.isAdminOrNormalMessage(message)) {
                messageHolder.userNameView.setOnClickListener(MessageClickListener.create(this, message));
            } else {
                messageHolder.userNameView.setOnClickListener(null);
            }
            ChatMessageUtils.bindChatItem(screenLive, message, messageHolder.userNameView, parentView, context, inflater);
        } else if (holder instanceof PromptViewHolder) {
            PromptViewHolder messageHolder = (PromptViewHolder) holder;
            PushMessage message = messages.get(position);
            messageHolder.root.setOnClickListener(PromptClickListener.create(this, message));
            messageHolder.text.setText(message.text);
            // mutate gives this row its own drawable state, so setting the color does not tint
            // other views that share the same background.
            Drawable d = messageHolder.text.getBackground().mutate();
            if (null != d && d instanceof GradientDrawable) {
                GradientDrawable drawable = (GradientDrawable) d;

                // Fallback when promptColor cannot be used; any exception from parsing leaves this
                // color in place.
                int color = Color.parseColor("#FFCC00");

                try {
                    color = Color.parseColor(message.promptColor);
                } catch (Exception e) {
                }
                drawable.setColor(color);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        parentView = parent;

        if (viewType == 1) {
            return new PromptViewHolder(inflater.inflate(R.layout.pl_libpanda_dan_mu_prompt, parent, false));
        }

        return new MessageViewHolder(inflater.inflate(R.layout.pl_libpanda_dan_mu_message_item, parent, false));
    }

    private static class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView userNameView;

        private MessageViewHolder(View itemView) {
            super(itemView);
            userNameView = (TextView) itemView.findViewById(R.id.userNameTextView);
        }
    }

    private static class PromptViewHolder extends RecyclerView.ViewHolder {
        private TextView text;
        private View root;

        private PromptViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            root = itemView;
        }
    }
}
