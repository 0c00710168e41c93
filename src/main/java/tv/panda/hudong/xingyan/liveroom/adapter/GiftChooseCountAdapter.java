/*
 * Shows a list of gift counts in a RecyclerView and keeps at most one of them flagged as selected
 * through each item's isSelect field. A tap clears every flag, sets the tapped one, redraws all
 * rows and reports the item to the listener. selectCount makes the same kind of selection by count
 * value but does not redraw. The adapter reads the caller's objects directly, so the selection
 * state lives in them.
 */
package tv.panda.hudong.xingyan.liveroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import tv.panda.hudong.library.statistic.StatisticController;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.model.GiftChooseCountItem;

/**
 * 礼物选择数量适配器
 */
public class GiftChooseCountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<GiftChooseCountItem> items;
    private OnCountSelectedListener listener;

    public GiftChooseCountAdapter(Context context, OnCountSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Stores the given list itself, not a copy, and triggers no redraw, so the caller must call
     * notifyDataSetChanged after setting items.
     */
    public void setItems(List<GiftChooseCountItem> items) {
        this.items = items;
    }

    public CountViewHolder createCountViewHolder(ViewGroup parent, int viewType) {
        View countLayout = LayoutInflater.from(context).inflate(R.layout.xy_gift_send_choose_count_item, parent, false);
        CountViewHolder holder = new CountViewHolder(countLayout);
        holder.countView = (TextView) countLayout.findViewById(R.id.txt_count);
        holder.dividerView = countLayout.findViewById(R.id.vw_divider);
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCountViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With no items nothing is bound, and a null entry leaves the row showing whatever it last
        // displayed.
        if (CommonUtil.isEmptyList(items)) {
            return;
        }
        final GiftChooseCountItem item = items.get(position);
        if (item == null) {
            return;
        }
        final CountViewHolder countHolder = (CountViewHolder) holder;
        countHolder.countView.setText(String.valueOf(item.count));
        countHolder.countView.setSelected(item.isSelect);
        countHolder.countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every item first so that only the tapped count remains selected.
                clearSelection();
                item.isSelect = true;
                countHolder.countView.setSelected(item.isSelect);
                // A full refresh is needed because the previously selected row must redraw as
                // unselected, not only this one.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onCountSelected(item);
                }
                // Each tap is also recorded through StatisticController after the listener has
                // run.
                StatisticController.getInstance().GiftClick("12");
            }
        });
        // The last row hides its divider; with five items only position 4 gets GONE.
        countHolder.dividerView.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private void clearSelection() {
        if (CommonUtil.isEmptyList(items)) {
            return;
        }
        for (GiftChooseCountItem item : items) {
            item.isSelect = false;
        }
    }

    /**
     * Marks the first non-null item whose count equals the argument; with no match all items end
     * unselected. No redraw happens here, so the caller must refresh the list.
     */
    public void selectCount(int count) {
        if (CommonUtil.isEmptyList(items)) {
            return;
        }
        clearSelection();
        for (GiftChooseCountItem item : items) {
            if (item == null) {
                continue;
            }
            if (item.count == count) {
                item.isSelect = true;
                break;
            }
        }
    }

    public interface OnCountSelectedListener {
        void onCountSelected(GiftChooseCountItem item);
    }

    public class CountViewHolder extends RecyclerView.ViewHolder {
        TextView countView;
        View dividerView;
        public CountViewHolder(View itemView) {
            super(itemView);
        }
    }
}
