/*
 * Click handler that carries one holder and its menu item and passes both to
 * MenuViewHolder.openItem when the row is tapped.
 */
package tv.panda.hudong.list.recommend.menu;

import android.view.View;

import tv.panda.hudong.library.bean.MenuItem;

final class MenuClickListener implements View.OnClickListener {

    private final MenuViewHolder holder;
    private final MenuItem item;

    private MenuClickListener(MenuViewHolder holder, MenuItem item) {
        this.holder = holder;
        this.item = item;
    }

    public static View.OnClickListener create(MenuViewHolder holder, MenuItem item) {
        return new MenuClickListener(holder, item);
    }

    @Override
    public void onClick(View v) {
        // The tapped view is passed along with the holder and item.
        MenuViewHolder.openItem(holder, item, v);
    }
}
