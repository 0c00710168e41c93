/*
 * Renders glory entries as card cells with the same single-selection behaviour as the gift list: a
 * tap clears all flags, marks the tapped entry, calls the listener and redraws everything. The
 * isSelect flags are stored on the caller's GloryInfo objects. The icon is loaded with rounded
 * corners and switches to the gray image when frequency is zero or below. The count label appears
 * only when frequency is above one. The listener must be set before any tap.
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
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.glide.GlideUtil;

public class CardGloryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CardInfo.GloryInfo> gloryInfos;
    private OnItemClickListener<CardInfo.GloryInfo> mItemlistener;
    /**
     * Chooses between the guard and the normal selection drawables, which are shared with the gift
     * list.
     */
    private boolean isGuard;

    public CardGloryListAdapter(List<CardInfo.GloryInfo> gloryInfos, boolean isGuard) {
        this.gloryInfos = gloryInfos;
        this.isGuard = isGuard;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_item_card_glory_list_view, parent, false);
        return new GloryListViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        GloryListViewHolder gloryListViewHolder = (GloryListViewHolder) holder;
        final CardInfo.GloryInfo gloryInfo = gloryInfos.get(position);


        // Picks one of four backgrounds, from selection state combined with guard or normal mode.
        if (gloryInfo.isSelect) {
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

        // A frequency of zero or below loads grayimg, and anything above that loads icon. Both use
        // corners of Utils.d2p(context, 5).
        if (gloryInfo.frequency <= 0) {
            GlideUtil.loadRoundImage(gloryListViewHolder.mItemCardGloryListImg, R.drawable.hd_dialog_guard_glory_default, R.drawable.hd_dialog_guard_glory_default, gloryInfo.grayimg, Utils.d2p(gloryListViewHolder.mItemCardGloryListImg.getContext(), 5));
        } else {
            GlideUtil.loadRoundImage(gloryListViewHolder.mItemCardGloryListImg, R.drawable.hd_dialog_guard_glory_default, R.drawable.hd_dialog_guard_glory_default, gloryInfo.icon, Utils.d2p(gloryListViewHolder.mItemCardGloryListImg.getContext(), 5));
        }


        // The label is shown only for a repeat count. Frequency 1 shows the coloured icon with no
        // label, while frequency 3 shows the label with its background and the formatted number.
        if (gloryInfo.frequency <= 1) {
            // Resource id 0 removes any background that a recycled view may still carry from an
            // earlier bind.
            gloryListViewHolder.mItemCardGloryListText.setBackgroundResource(0);
            gloryListViewHolder.mItemCardGloryListText.setVisibility(View.GONE);
        } else {
            gloryListViewHolder.mItemCardGloryListText.setBackgroundResource(R.drawable.hd_item_card_gift_list_text_normal_bg);
            gloryListViewHolder.mItemCardGloryListText.setVisibility(View.VISIBLE);
            gloryListViewHolder.mItemCardGloryListText.setText(String.format("%s", CommonUtil.getTagNumber(gloryInfo.frequency)));

        }


        // Same order as in the gift list: clear all, mark this one, notify the listener, then
        // redraw every cell so the previous selection is drawn as unselected.
        holder.itemView.setOnClickListener(view -> {
            cancelSelect();
            gloryInfo.isSelect = true;
            mItemlistener.onItemClick(holder.itemView, position, gloryInfo);
            notifyDataSetChanged();
        });
    }

    public void setOnItemClickListener(OnItemClickListener<CardInfo.GloryInfo> mItemlistener) {
        this.mItemlistener = mItemlistener;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero items, so binding never indexes into it.
        return gloryInfos != null && !gloryInfos.isEmpty() ? gloryInfos.size() : 0;
    }

    /**
     * Only resets the flags and does not redraw.
     */
    public void cancelSelect() {
        if (gloryInfos != null
                && !gloryInfos.isEmpty()) {
            for (CardInfo.GloryInfo giftInfo : gloryInfos) {
                giftInfo.isSelect = false;
            }
        }
    }

    public class GloryListViewHolder extends RecyclerView.ViewHolder {

        private ImageView mItemCardGloryListImg;
        private TextView mItemCardGloryListText;

        public GloryListViewHolder(View itemView) {
            super(itemView);
            mItemCardGloryListImg = (ImageView) itemView.findViewById(R.id.hd_item_card_glory_list_img);
            mItemCardGloryListText = (TextView) itemView.findViewById(R.id.hd_item_card_glory_list_text);
        }
    }
}
