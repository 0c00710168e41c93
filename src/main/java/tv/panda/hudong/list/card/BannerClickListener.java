/*
 * Adapts GalleryView item clicks to BannerViewHolder.onBannerClicked. It carries the statistics
 * id, context and list item captured at bind time, so each click reports and navigates for the
 * tapped banner index.
 */
package tv.panda.hudong.list.card;

import android.content.Context;
import android.widget.ImageView;

import tv.panda.hudong.list.model.ListItem;
import tv.panda.hudong.list.view.GalleryView;

final class BannerClickListener implements GalleryView.OnItemClickListener2 {
	private final String dotId;
	private final Context context;
	private final ListItem item;

	private BannerClickListener(String dotId, Context context, ListItem item) {
		this.dotId = dotId;
		this.context = context;
		this.item = item;
	}

	public static GalleryView.OnItemClickListener2 create(String dotId, Context context, ListItem item) {
		return new BannerClickListener(dotId, context, item);
	}

	/**
	 * integer is the tapped gallery position and is passed on unchanged.
	 */
	@Override
	public void onItemClicked(ImageView view, int integer) {
		BannerViewHolder.onBannerClicked(dotId, context, item, view, integer);
	}
}
