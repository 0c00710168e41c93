/*
 * Binds a full-width banner carousel card in a staggered grid. create inflates the layout and
 * finds the GalleryView, and bind configures the gallery's turn period, page count, display
 * listener and click listener from item.banners. The two package-level static methods are called
 * back by BannerDisplayListener and BannerClickListener to load each page image and to handle
 * taps. The statistics id and the bottom margin depend on the view type passed to bind.
 */
package tv.panda.hudong.list.card;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.list.model.Banner;
import tv.panda.hudong.list.model.ListItem;
import tv.panda.hudong.list.view.GalleryView;
import tv.panda.hudong.xingxiu.R;

public class BannerViewHolder extends RecyclerView.ViewHolder {
	private GalleryView gallery;

	private BannerViewHolder(View itemView) {
		super(itemView);
		gallery = (GalleryView) itemView.findViewById(R.id.gv_banner);
	}

	public static BannerViewHolder create(@NonNull ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_list_layout_item_banner, parent, false);
		return new BannerViewHolder(view);
	}

	public static void bind(@NonNull BannerViewHolder holder, ListItem item, int viewType) {
		Context context = holder.itemView.getContext();
		StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
		// Full span is set before the empty check, so even an item without banners occupies a
		// whole row.
		layoutParams.setFullSpan(true);
		if (item == null || item.banners == null || item.banners.size() == 0) {
			return;
		}
		holder.gallery.setTurnPeriod(3000);
		// The page count equals the banner list size, so display and click indexes run from 0 to
		// size - 1.
		holder.gallery.setGalleryCount(item.banners.size());
		holder.gallery.setOnDisplayListener(BannerDisplayListener.create(item));

		String dotId = "";
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.gallery.getLayoutParams();
		// Only view types 0, 1, 2 and 6 set an id. Any other type keeps the empty id, which
		// onBannerClicked skips, and leaves the margin as it was. Type 0 gets no bottom margin and
		// the rest get Utils.d2p(context, 8).
		switch (viewType) {
			case 0:
				dotId = "jhtj0001";
				params.bottomMargin = 0;
				break;
			case 2:
				dotId = "xxlb0002";
				params.bottomMargin = Utils.d2p(context, 8);
				break;
			case 6:
				dotId = "dtlb0001";
				params.bottomMargin = Utils.d2p(context, 8);
				break;
			case 1:
				dotId = "lb0003";
				params.bottomMargin = Utils.d2p(context, 8);
				break;
		}
		holder.gallery.setOnClickListener(BannerClickListener.create(dotId, context, item));
	}

	static void loadBannerImage(ListItem item, ImageView view, int integer) {
		// Indexes at or past the list size load nothing.
		if (item.banners.size() > integer) {
			Banner banner = item.banners.get(integer);
			GlideUtil.loadRoundImage(view, R.drawable.hd_list_item_banner_default, R.drawable.hd_list_item_banner_default,
					banner.img, Utils.d2p(view.getContext(), 8));
		}
	}

	static void onBannerClicked(String dotId, Context context, ListItem item, ImageView view, int integer) {
		if (!TextUtils.isEmpty(dotId)) {
			// The statistic gets a 1-based position, so tapping index 0 reports 1. The report is
			// sent before the bounds check, so it goes out even when no banner exists at that
			// index.
			DotUtil.dot(context, dotId, integer + 1);
		}
		if (item.banners.size() > integer) {
			Banner banner = item.banners.get(integer);
			if (banner != null) {
				GotoUtil.go(context, banner.actiontype, banner.actionvalue);
			}
		}
	}
}
