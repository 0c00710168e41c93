/*
 * Shows up to three contribution avatars for a PK, in reverse list order, sized for landscape or
 * portrait. setItems and setOrientation store state that bindContribution reads on every bind.
 * getItemCount caps the rows at three, and bindContribution maps each row back to a list index
 * before loading the circular avatar. Taps on an avatar go to the ContributionClickListener with
 * the row position.
 */
package tv.panda.hudong.xingxiu.liveroom.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.bean.PKBillBoard;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingxiu.R;
import tv.panda.imagelib.ImageHelper;

public class PkContributionAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty so getItemCount gives 0 before any setItems call; setItems may later store
     * null, which getItemCount also counts as 0 rows.
     */
    private List<PKBillBoard.ItemsBean> items = new ArrayList<>();
    /**
     * Read on every bind: 2 selects the landscape sizes, and any other value, including the
     * default 0, selects the portrait sizes.
     */
    private int orientation;

    /**
     * Stores the list reference without notifying the adapter, so the caller must refresh the
     * RecyclerView for new rows to appear.
     */
    public void setItems(List<PKBillBoard.ItemsBean> items) {
        this.items = items;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createContributionViewHolder(parent, viewType);
    }

    @NonNull
    public ContributionViewHolder createContributionViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.xx_live_pk_contribution_item_view,
                parent, false);
        return new ContributionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
            int position) {
        // The cast holds because onCreateViewHolder always returns a ContributionViewHolder.
        bindContribution((ContributionViewHolder) holder, position);
    }

    private ContributionClickListener clickListener;

    public interface ContributionClickListener {
        void onItemClick(View targetView, int position);
    }

    public void setOnItemClickListener(ContributionClickListener listener) {
        clickListener = listener;
    }

    public void bindContribution(@NonNull ContributionViewHolder holder,
            int position) {
        // The existing layout params objects are changed in place, so each branch sets both width
        // and height for a recycled row that changes orientation; in both branches the frame is
        // slightly larger than the image.
        ViewGroup.MarginLayoutParams imageParams = (ViewGroup.MarginLayoutParams) holder.imageView.getLayoutParams();
        ViewGroup.MarginLayoutParams avatarParams = (ViewGroup.MarginLayoutParams) holder.frameLayout.getLayoutParams();
        // 2 is landscape
        if (orientation == 2) {
            imageParams.width = Utils.d2p(holder.imageView.getContext(),24f);
            imageParams.height = Utils.d2p(holder.imageView.getContext(),24f);
            avatarParams.width = Utils.d2p(holder.frameLayout.getContext(),25.33f);
            avatarParams.height = Utils.d2p(holder.frameLayout.getContext(),25.33f);
            holder.frameLayout.setBackgroundResource(R.drawable.xx_shape_live_pk_landscape_contribution_avatar_bg);
        } else {
            imageParams.width = Utils.d2p(holder.imageView.getContext(),19.33f);
            imageParams.height = Utils.d2p(holder.imageView.getContext(),19.33f);
            avatarParams.width = Utils.d2p(holder.frameLayout.getContext(),20.33f);
            avatarParams.height = Utils.d2p(holder.frameLayout.getContext(),20.33f);
            holder.frameLayout.setBackgroundResource(R.drawable.xx_shape_live_pk_portrait_contribution_avatar_bg);
        }
        // Rows show the capped items in reverse: with 3 or more items, position 0 reads index 2,
        // position 1 reads index 1 and position 2 reads index 0, so only the first three items
        // appear; a single item maps to index 0.
        int reversePosition = getItemCount() > 1 ? getItemCount() - position - 1 : 0;
        ImageHelper.loadCircleImage(holder.imageView,
                R.drawable.xy_default_user_avatar, R.drawable.xy_default_user_avatar,
                items.get(reversePosition).getAvatar());
        // The listener receives the row position, not the reversed list index.
        holder.imageView.setOnClickListener(view -> onItemClick(holder, position, view));
    }

    final void onItemClick(@NonNull ContributionViewHolder holder, int position, View view) {
        // There is no null check here, so setOnItemClickListener must be called before an avatar
        // can be tapped.
        clickListener.onItemClick(holder.imageView, position);
    }

    @Override
    public int getItemCount() {
        // Gives 0 for null or empty, otherwise the size capped at 3: 5 items give 3 rows and 2
        // items give 2.
        return items == null || items.isEmpty() ? 0 : items.size() <= 3 ? items.size() : 3;
    }

    class ContributionViewHolder extends RecyclerView.ViewHolder {
        FrameLayout frameLayout;
        ImageView imageView;

        public ContributionViewHolder(View itemView) {
            super(itemView);
            frameLayout = itemView.findViewById(R.id.xx_live_pk_contribute_frame_layout);
            imageView = itemView.findViewById(R.id.xx_live_pk_contribute_image_view);
        }
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
