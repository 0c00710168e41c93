/*
 * A RecyclerView adapter for a single-select list of entrance items. Selection lives in each
 * EnterInfo's isSelect flag inside the list given by the caller, not in the adapter. A click
 * clears all flags, sets the clicked item's flag, reports the item to the listener, and then
 * rebinds every row. The row background depends on selection and on the guard flag fixed at
 * construction. The icon switches to the grey image when the item's num is zero or less.
 */
package tv.panda.hudong.library.biz.card;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.imagelib.ImageHelper;

class CardEnterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept as the caller's list and returned as-is by getEnter, so the caller and the adapter work
     * on the same items.
     */
    private List<CardInfo.EnterInfo> enter;
    private boolean isGuard;
    private OnItemClickListener<CardInfo.EnterInfo> onItemClickListener;

    public List<CardInfo.EnterInfo> getEnter() {
        return enter;
    }

    public CardEnterListAdapter(boolean isGuard, List<CardInfo.EnterInfo> enter) {
        this.enter = enter;
        this.isGuard = isGuard;
    }

    /**
     * Only clears the flags and does not notify, so visible rows keep their old background until
     * the next rebind.
     */
    public void cancelSelect() {
        if (enter != null && !enter.isEmpty()) {
            for (CardInfo.EnterInfo enter : enter) {
                enter.isSelect = false;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_item_card_enter_list_view, parent,
                false);
        return new EnterListViewHolder(view);
    }

    public class EnterListViewHolder extends RecyclerView.ViewHolder {
        private ImageView mItemCardEnterListImg;
        private TextView mItemCardEnterListText;

        EnterListViewHolder(View itemView) {
            super(itemView);
            mItemCardEnterListImg = (ImageView) itemView.findViewById(R.id.hd_item_card_enter_list_img);
            mItemCardEnterListText = (TextView) itemView.findViewById(R.id.hd_item_card_enter_list_text);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EnterListViewHolder typedHolder = (EnterListViewHolder) holder;
        final CardInfo.EnterInfo info = enter.get(position);
        if (info.isSelect) {
            if (isGuard) {
                holder.itemView.setBackgroundResource(R.drawable.hd_item_card_gift_list_view_select_guard_bg);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.hd_item_card_gift_list_view_select_normal_bg);
            }
        } else {
            if (isGuard) {
                holder.itemView.setBackgroundResource(R.drawable.hd_item_card_gift_list_view_guard_bg);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.hd_item_card_gift_list_view_normal_bg);
            }
        }
        // Items with num 0 or below show grayimg instead of icon, with the same default drawable
        // as placeholder and error image.
        if (info.num <= 0) {
            ImageHelper.loadPlainImage(typedHolder.mItemCardEnterListImg, R.drawable.hd_dialog_card_list_rid_default, R
                    .drawable.hd_dialog_card_list_rid_default, info.grayimg);
        } else {
            ImageHelper.loadPlainImage(typedHolder.mItemCardEnterListImg, R.drawable.hd_dialog_card_list_rid_default, R
                    .drawable.hd_dialog_card_list_rid_default, info.icon);
        }

        // The text view is always hidden for entrance rows.
        typedHolder.mItemCardEnterListText.setVisibility(View.GONE);

        // The listener is called without a null check, so setOnItemClickListener must run before
        // any row is clicked. The position is the one captured at bind time.
        typedHolder.itemView.setOnClickListener(v -> {
            cancelSelect();
            info.isSelect = true;
            onItemClickListener.onItemClick(holder.itemView, position, info);
            // A full rebind is needed so the previously selected row also redraws with its
            // unselected background.
            notifyDataSetChanged();
        });
    }

    public void setOnItemClickListener(OnItemClickListener<CardInfo.EnterInfo> clickListener) {
        this.onItemClickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so onBindViewHolder never reads it.
        return enter != null && !enter.isEmpty() ? enter.size() : 0;
    }
}
