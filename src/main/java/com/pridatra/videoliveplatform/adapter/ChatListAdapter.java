package com.pridatra.videoliveplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.im.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.videoliveplatform.AppServices;

/**
 * The private-message conversations, newest first: avatar, name, last message (as text; the
 * emoticon list is not drawn in this list) and time, and the unread count that the counters map (rid to count) holds. The system messages
 * stand first under the key systemSender.
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder> {

    public static String systemSender = "system";

    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);

        void onSystemItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final Context context;
    private final List<Map.Entry<String, User>> entries;
    private final Map counters;
    private final float contentTextSize;
    private OnItemClickListener2 listener;

    public ChatListAdapter(Context context, ArrayList<Map.Entry<String, User>> entries, Map counters,
                           ArrayList<EmojiInfo> emojiInfos, float contentTextSize) {
        this.context = context;
        this.entries = entries;
        this.counters = counters;
        this.contentTextSize = contentTextSize;
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Map.Entry<String, User> entry = entries.get(position);
        User user = entry.getValue();
        holder.nameText.setText(user.getUserName());
        if (contentTextSize > 0) {
            holder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        }
        holder.contentText.setText(user.getContent());
        Long time = user.getTime();
        holder.timeText.setText(time == null || time <= 0 ? "" : DateFormat.format("MM-dd HH:mm", time));
        Object count = counters == null ? null : counters.get(user.getRid());
        int unread = count instanceof Number ? ((Number) count).intValue() : user.getCount();
        holder.countText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        holder.countText.setText(unread > 99 ? "99+" : String.valueOf(unread));
        ((AppServices) context.getApplicationContext()).getImageService()
                .loadImage(holder.avatarImage, R.drawable.ic_avatar_default, user.getUrl(), true);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (systemSender.equals(entry.getKey())) {
                    listener.onSystemItemClick(v, holder.getAdapterPosition());
                } else {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The system messages cannot be shielded.
                if (listener == null || systemSender.equals(entry.getKey())) {
                    return false;
                }
                listener.onItemLongClick(v, holder.getAdapterPosition());
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatarImage;
        final TextView nameText;
        final TextView contentText;
        final TextView timeText;
        final TextView countText;

        ViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.chat_list_avatar);
            nameText = (TextView) itemView.findViewById(R.id.chat_list_name);
            contentText = (TextView) itemView.findViewById(R.id.chat_list_content);
            timeText = (TextView) itemView.findViewById(R.id.chat_list_time);
            countText = (TextView) itemView.findViewById(R.id.chat_list_count);
        }
    }
}
