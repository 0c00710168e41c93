/*
 * Shows a RecyclerView palette of sticker choices, each drawn as a circular view that is enlarged
 * when its position is the selected one. Items of kind 0 show a button icon whose drawable depends
 * on background mode, and all other items show their color. A row click updates the selection
 * (except at position 0), rebinds every row and then reports the position to the listener. Data is
 * only appended through addItems, and selection or mode changes refresh the whole list.
 */
package tv.panda.live.panda.sticker;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.panda.R;
import tv.panda.live.util.ViewUtil;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    private List<StickerItem> items = new ArrayList<>();
    /**
     * Starts at 1, so the second item is drawn enlarged before any click; a click never stores 0
     * here.
     */
    private int selectedPosition = 1;
    private boolean isBgMode = false;
    private OnStickerSelectListener listener;

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
        notifyDataSetChanged();
    }

    public void setBgMode(boolean bgMode) {
        this.isBgMode = bgMode;
        notifyDataSetChanged();
    }

    public void setListener(OnStickerSelectListener listener) {
        this.listener = listener;
    }


    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.pl_libpanda_adapter_text_color_board, parent, false);
        return new StickerViewHolder(inflate);
    }

    public void addItems(List<StickerItem> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull final StickerViewHolder holder, final int position) {

        // Selected rows are 35dp square and others 30dp. Both sizes are written on every bind
        // because recycled holders keep the previous row's layout params.
        int selectedSize = ViewUtil.dip2px(holder.colorView.getContext(), 35.0F);
        int size = ViewUtil.dip2px(holder.colorView.getContext(), 30.0F);
        holder.colorView.getLayoutParams().width = selectedPosition == position ? selectedSize : size;
        holder.colorView.getLayoutParams().height = selectedPosition == position ? selectedSize : size;

        StickerItem item = items.get(position);
        // Kind 0 draws an image instead of a color; the selected-style drawable is used while
        // background mode is on.
        if (item.kind == 0) {
            holder.colorView.setDrawColor(false);
            int drawable = isBgMode ? R.drawable.pl_libpanda_sticker_text_btn_selected : R.drawable.pl_libpanda_sticker_text_btn_ico;
            holder.colorView.setImageResource(drawable);
        } else {
            holder.colorView.setColor(item.color);
        }

        // The listener captures the bind-time position; every selection change calls
        // notifyDataSetChanged, so rows are rebound with fresh positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 never becomes selected. For example, with 3 selected, clicking 0
                // still refreshes the list and sends 0 to the listener, but the highlight stays on
                // 3.
                if (position > 0) {
                    selectedPosition = position;
                }
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onPositionSelected(position);
                }
            }
        });

    }

    public StickerItem getItem(int pos) {
        // Out-of-range positions, including negatives, return null instead of throwing.
        return pos >= 0 && pos < items.size() ? items.get(pos) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public CircleColorImageView colorView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            // The cast requires the inflated layout's color_view to be a CircleColorImageView.
            colorView = (CircleColorImageView) itemView.findViewById(R.id.color_view);
        }
    }

    public interface OnStickerSelectListener {
        void onPositionSelected(int pos);
    }

}
