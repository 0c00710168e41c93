/*
 * Lists topics in a RecyclerView, each row showing the topic name wrapped in hash marks and its
 * detail text. Tapping a row passes its topic to the listener. The adapter keeps its own list,
 * which setItems fills and refresh empties, and both redraw.
 */
package tv.panda.hudong.xingyan.liveroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.model.TopicItem;
import tv.panda.videoliveplatform.AppServices;

public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private AppServices liveRoom;
    private List<TopicItem> items;
    private OnTopicClickListener listener;

    public TopicAdapter(Context context, AppServices liveRoom, OnTopicClickListener listener) {
        this.context = context;
        this.liveRoom = liveRoom;
        this.items = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * Copies the topics into the adapter's own list, so the caller's list can change afterwards
     * without affecting what is shown.
     */
    public void setItems(List<TopicItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and redraws, leaving no rows until setItems is called again.
     */
    public void refresh() {
        if (this.items != null) {
            this.items.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.xy_help_tips_item, parent, false);
        TopicViewHolder holder = new TopicViewHolder(view);
        holder.itemLayout = (LinearLayout) view.findViewById(R.id.llt_item);
        holder.nameView = (TextView) view.findViewById(R.id.txt_tips_name);
        holder.detailView = (TextView) view.findViewById(R.id.txt_tips_detail);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With no items nothing is bound, and a null entry leaves the row as it was.
        if (CommonUtil.isEmptyList(items)) {
            return;
        }
        final TopicItem item = items.get(position);
        if (item == null) {
            return;
        }
        TopicViewHolder viewHolder = (TopicViewHolder) holder;
        // The listener is reset on each bind so that it reports the item currently shown in this
        // row.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopicClick(item);
                }
            }
        });
        // A topic named news shows as "# news #".
        viewHolder.nameView.setText("# " + item.name + " #");
        viewHolder.detailView.setText(item.detail);
    }

    @Override
    public int getItemCount() {
        return CommonUtil.isEmptyList(items) ? 0 : items.size();
    }

    public interface OnTopicClickListener {
        void onTopicClick(TopicItem topic);
    }

    /**
     * Its view fields are set once in onCreateViewHolder and reused on every bind.
     */
    public class TopicViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        TextView nameView;
        TextView detailView;

        public TopicViewHolder(View itemView) {
            super(itemView);
        }
    }
}
