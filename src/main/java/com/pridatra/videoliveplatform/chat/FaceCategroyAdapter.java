package com.pridatra.videoliveplatform.chat;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pridatra.videoliveplatform.model.room.EmojiPackageInfo;
import com.pridatra.videoliveplatform.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import tv.panda.uikit.emoticon.EmojiInfo;

/**
 * Pager of the emoji packages of the room's face panel: one {@link FacePageView} (grid pages of
 * faces) per package; the tab strip shows each package's category emoji.
 */
public class FaceCategroyAdapter extends PagerAdapter implements PagerSlidingTabStrip.TabCategoryProvider {

    private final Context context;
    private final List<FacePageView> pages = new ArrayList<>();
    private List<EmojiPackageInfo> packages = new ArrayList<>();
    private ChatListener chatListener;

    public FaceCategroyAdapter(Context context) {
        this.context = context;
    }

    public void setChatListener(ChatListener listener) {
        this.chatListener = listener;
        for (FacePageView page : pages) {
            page.setOnOperationListener(listener);
        }
    }

    /** Rebuilds one page per package. */
    public void setData(List<EmojiPackageInfo> data) {
        packages = data == null ? new ArrayList<EmojiPackageInfo>() : data;
        pages.clear();
        for (int i = 0; i < packages.size(); i++) {
            EmojiPackageInfo info = packages.get(i);
            FacePageView page = new FacePageView(context, i, info.emoticonBeanList, info.validity);
            page.setOnOperationListener(chatListener);
            pages.add(page);
        }
        notifyDataSetChanged();
    }

    /** Redraws the faces of every page (their images may have arrived since). */
    public void refresh() {
        for (FacePageView page : pages) {
            page.notifyGridsChanged();
        }
    }

    /** The panel was closed: each package opens on its first page next time. */
    public void onPanelHidden() {
        for (FacePageView page : pages) {
            page.resetToFirstPage();
        }
    }

    @Override
    public EmojiInfo getCategoryEmoji(int position) {
        return packages.get(position).categoryEmoticonBean;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
