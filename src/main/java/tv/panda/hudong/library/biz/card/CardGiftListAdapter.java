/*
 * Renders gift entries as card cells whose background shows selection and guard mode, and whose
 * icon and count label depend on the entry's count and price. Only one entry is selected at a
 * time: a tap clears every entry's isSelect through cancelSelect, marks the tapped entry, reports
 * it to the listener, then redraws all cells. The isSelect flag is stored on the GiftInfo objects
 * themselves, so the selection lives in the list the caller passed in and can be read back through
 * getGiftInfos. setOnItemClickListener has to be called before the first tap, because the click
 * handler calls the listener directly.
 */
package tv.panda.hudong.library.biz.card;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.imagelib.ImageHelper;

public class CardGiftListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CardInfo.GiftInfo> giftInfos;

    private OnItemClickListener<CardInfo.GiftInfo> onItemClickListener;
    /**
     * Set once in the constructor; it picks the guard or the normal drawable in both the selected
     * and the unselected state.
     */
    private boolean isGuard;

    public List<CardInfo.GiftInfo> getGiftInfos() {
        return giftInfos;
    }

    /**
     * The caller's list is stored as is, so the isSelect changes made here show up in that same
     * list.
     */
    public CardGiftListAdapter(boolean isGuard, List<CardInfo.GiftInfo> giftInfos) {
        this.giftInfos = giftInfos;
        this.isGuard = isGuard;
    }

    /**
     * Only resets the flags and does not redraw; the click handler calls notifyDataSetChanged
     * afterwards. A null or empty list is left alone.
     */
    public void cancelSelect() {
        if (giftInfos != null
                && !giftInfos.isEmpty()) {
            for (CardInfo.GiftInfo giftInfo : giftInfos) {
                giftInfo.isSelect = false;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_item_card_gift_list_view, parent, false);
        return new GiftListViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        GiftListViewHolder giftListViewHolder = (GiftListViewHolder) holder;
        final CardInfo.GiftInfo giftInfo = giftInfos.get(position);
        // Four backgrounds in total, from selected or unselected combined with guard or normal.
        if (giftInfo.isSelect) {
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

        final long num = giftInfo.num;
        // A count of zero or below shows the gray image and hides the label, so an entry with num
        // 0 appears as a gray icon with no number.
        if (num <= 0) {
            ImageHelper.loadPlainImage(giftListViewHolder.mItemCardGiftListImg, R.drawable.hd_dialog_card_list_gift_default, R.drawable.hd_dialog_card_list_gift_default, giftInfo.grayimg);
            giftListViewHolder.mItemCardGiftListText.setVisibility(View.GONE);
        } else {
            ImageHelper.loadPlainImage(giftListViewHolder.mItemCardGiftListImg, R.drawable.hd_dialog_card_list_gift_default, R.drawable.hd_dialog_card_list_gift_default, giftInfo.icon);
            giftListViewHolder.mItemCardGiftListText.setVisibility(View.VISIBLE);
        }

        // Price 999 or more gives the label the black2 color and the selected state; for example
        // 999 gives dark text with selected true, while 998 gives white text with selected false.
        if (giftInfo.price >= 999) {
            giftListViewHolder.mItemCardGiftListText.setTextColor(giftListViewHolder.mItemCardGiftListText.getResources().getColor(R.color.black2));
        } else {
            giftListViewHolder.mItemCardGiftListText.setTextColor(Color.WHITE);
        }

        giftListViewHolder.mItemCardGiftListText.setSelected(giftInfo.price >=999 ? true: false);

        // The text is set even when the label is hidden, so a recycled view never keeps the
        // previous entry's number.
        giftListViewHolder.updateText(num);

        holder.itemView.setOnClickListener(view -> {
            cancelSelect();
            giftInfo.isSelect = true;
            // position is the value captured at bind time.
            onItemClickListener.onItemClick(holder.itemView, position, giftInfo);
            // A full refresh is needed because the cell that was selected before may be anywhere
            // in the list and has to be redrawn as unselected.
            notifyDataSetChanged();
        });
    }

    public void setOnItemClickListener(OnItemClickListener<CardInfo.GiftInfo> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so onBindViewHolder is never called against it.
        return giftInfos != null && !giftInfos.isEmpty() ? giftInfos.size() : 0;
    }

    public class GiftListViewHolder extends RecyclerView.ViewHolder {

        private ImageView mItemCardGiftListImg;
        private TextView mItemCardGiftListText;

        public GiftListViewHolder(View itemView) {
            super(itemView);
            mItemCardGiftListImg = (ImageView) itemView.findViewById(R.id.hd_item_card_gift_list_img);
            mItemCardGiftListText = (TextView) itemView.findViewById(R.id.hd_item_card_gift_list_text);
        }

        public void updateText(long num) {
            if (num < 10000) {
                mItemCardGiftListText.setText(CommonUtil.getTagNumber(num));
            } else {
                mItemCardGiftListText.setText(CommonUtil.getTagNumber(num));
            }

        }
    }
}
