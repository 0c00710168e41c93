/*
 * Adapts GalleryView display callbacks to BannerViewHolder.loadBannerImage, holding the list item
 * whose banner at the displayed index is loaded into the given ImageView.
 */
package tv.panda.hudong.list.card;

import android.widget.ImageView;

import tv.panda.hudong.list.model.ListItem;
import tv.panda.hudong.list.view.GalleryView;

final class BannerDisplayListener implements GalleryView.OnDisplayListener {
	private final ListItem item;

	private BannerDisplayListener(ListItem item) {
		this.item = item;
	}

	public static GalleryView.OnDisplayListener create(ListItem item) {
		return new BannerDisplayListener(item);
	}

	@Override
	public void onDisplay(ImageView view, int integer) {
		BannerViewHolder.loadBannerImage(item, view, integer);
	}
}
