/*
 * Feeds a ViewPager with one horizontal RecyclerView per emoji package and gives the tab strip
 * each package's category icon. setupPackages must run first, because it stores the package list
 * and builds the views. After that, updatePackages swaps item data into the existing views and
 * notifyAllAdapters asks them to redraw.
 */
package com.pridatra.videoliveplatform.chat;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridatra.videoliveplatform.adapter.MultiTypeRecyclerAdapter;
import com.pridatra.videoliveplatform.model.room.EmojiPackageInfo;
import com.pridatra.videoliveplatform.view.PagerSlidingTabStrip;
import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.videoliveplatform.AppServices;

import java.util.ArrayList;
import java.util.List;

public class HorizontalFaceCategroyAdapter extends PagerAdapter implements PagerSlidingTabStrip.TabCategoryProvider {

    private ArrayList<RecyclerView> recyclerViews = new ArrayList<>();
    private List<EmojiPackageInfo> packages;
    private Context context;
    private AppServices app;

    public HorizontalFaceCategroyAdapter(Context context) {
        this.context = context;
        // The application object must be an AppServices, or this cast throws ClassCastException.
        this.app = (AppServices) context.getApplicationContext();
    }

    @Override
    public EmojiInfo getCategoryEmoji(int position) {
        // Reads the list given to setupPackages, so positions match the pages built from it.
        return packages.get(position).categoryEmoticonBean;
    }

    @Override
    public int getCount() {
        // The page count follows the built views, not the package list.
        return recyclerViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(View view, int position) {
        ((ViewPager) view).addView(recyclerViews.get(position), 0);
        return recyclerViews.get(position);
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView(recyclerViews.get(position));
    }

    /**
     * Keeps the caller's list rather than a copy. Old views are dropped and rebuilt, but the pager
     * itself is not notified here.
     */
    public void setupPackages(List<EmojiPackageInfo> emojiPackageInfos, MultiTypeRecyclerAdapter.OnItemClickListener2 listener) {
        this.packages = emojiPackageInfos;
        recyclerViews.clear();
        for (int i = 0; i < emojiPackageInfos.size(); i++) {
            EmojiPackageInfo emojiPackageInfo = emojiPackageInfos.get(i);

            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setHasFixedSize(true);
            // Each page gets its own adapter, and all of them share the same click listener.
            MultiTypeRecyclerAdapter mAdapter = new MultiTypeRecyclerAdapter<>(context, app, 13, listener);
            mAdapter.setItems(emojiPackageInfo.emoticonBeanList);
            recyclerView.setAdapter(mAdapter);
            recyclerViews.add(recyclerView);
        }
    }

    /**
     * Copies the new packages into the stored list and refreshes only the existing views by index.
     * The new list therefore needs at least as many entries as there are views, and extra entries
     * get no page.
     */
    public void updatePackages(List<EmojiPackageInfo> emojiPackageInfos) {
        packages.clear();
        packages.addAll(emojiPackageInfos);
        for (int i = 0; i < recyclerViews.size(); i++) {
            RecyclerView recyclerView = recyclerViews.get(i);
            MultiTypeRecyclerAdapter adapter = (MultiTypeRecyclerAdapter) recyclerView.getAdapter();
            adapter.setItems(emojiPackageInfos.get(i).emoticonBeanList);
            adapter.notifyDataSetChanged();
        }
        notifyDataSetChanged();
    }

    /**
     * Views without an adapter are skipped.
     */
    public void notifyAllAdapters() {
        for (RecyclerView recyclerView : recyclerViews) {
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }
}
