package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.videoliveplatform.AppServices;

/**
 * The tab strip of the emoji panels: when the pager's adapter is a {@link TabCategoryProvider},
 * each tab shows the icon of its emoji package's category emoji; otherwise the tabs are those of
 * the base strip.
 */
public class PagerSlidingTabStrip extends tv.panda.uikit.views.PagerSlidingTabStrip {

    public interface TabCategoryProvider {
        EmojiInfo getCategoryEmoji(int position);
    }

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void populateTabs() {
        if (!(pager.getAdapter() instanceof TabCategoryProvider)) {
            super.populateTabs();
            return;
        }
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, new ImageView(getContext()));
        }
        updateEmoji();
        currentPosition = pager.getCurrentItem();
        View current = tabsContainer.getChildAt(currentPosition);
        if (current != null) {
            current.setSelected(true);
        }
    }

    /** Rebuilds the tabs after the pager's adapter changed. */
    public void notifyDataSetChanged() {
        if (pager != null) {
            populateTabs();
        }
    }

    /** Loads each tab's category emoji icon again. */
    public void updateEmoji() {
        if (pager == null || !(pager.getAdapter() instanceof TabCategoryProvider)) {
            return;
        }
        TabCategoryProvider provider = (TabCategoryProvider) pager.getAdapter();
        AppServices app = (AppServices) getContext().getApplicationContext();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            EmojiInfo emoji = provider.getCategoryEmoji(i);
            if (tab instanceof ImageView && emoji != null) {
                app.getImageService().loadImage((ImageView) tab, 0, emoji.getIconUri(), false);
            }
        }
    }
}
