/*
 * Inflates the banner row and hands the item's banner list to the BannerView inside it. An item
 * with no banners hides the row completely.
 */
package tv.panda.hudong.xingxiu.list.view.adapter.item;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.list.model.ListItemModel;
import tv.panda.hudong.xingxiu.list.view.component.banner.BannerView;

public class BannerItem {

    public static RecyclerView.ViewHolder create(ViewGroup parent) {
        View bannerLayout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xx_list_view_banner, parent, false);
        return new BannerViewHolder(bannerLayout);
    }

    /**
     * A null item leaves the recycled holder as it was, with its old visibility and banners.
     */
    public static void bind(BannerViewHolder holder, ListItemModel item) {
        if (item != null) {
            if (item.banners != null && item.banners.size() != 0) {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.bannerView.setData(item.banners);
            } else {
                // GONE rather than INVISIBLE, so an empty banner takes no space in the grid.
                holder.itemView.setVisibility(View.GONE);
            }
        }
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        BannerView bannerView;

        BannerViewHolder(View itemView) {
            super(itemView);
            bannerView = (BannerView) itemView.findViewById(R.id.bv_banner);
        }
    }
}
