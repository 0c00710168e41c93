/*
 * Vertical home-page header with an auto-flipping banner above a navigation view. setData splits a
 * SliderNaviItemList into its banner and navigation parts. Each banner item is wrapped in a
 * BannerAdEntity: a click opens the item through CardNavigator and reports a click stat, and a
 * display reports an exposure stat, both tagged with the current Category. The banner stays hidden
 * until a non-empty ad list arrives. The navigation view comes from createNaviView, so subclasses
 * can supply a different type.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.stat.CardClickTraceStat;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.SliderNaviItemList;
import com.pridatra.videoliveplatform.model.list.SliderNaviItemInfo;
import com.pridatra.videoliveplatform.util.CardNavigator;
import com.pridatra.videoliveplatform.view.bannerview.BannerAdEntity;
import com.pridatra.videoliveplatform.view.bannerview.HomeBannerViewV4;
import com.pridatra.videoliveplatform.view.navigationview.HomeNavigationView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

public class HomeBannerNavigationView extends LinearLayout {
    private LinearLayout bannerLayout;
    private HomeBannerViewV4 bannerView;
    private HomeNavigationView naviView;

    private FragmentActivity activity;

    /**
     * Shorter side of the screen in pixels, so the banner gets the same size in either
     * orientation.
     */
    private int displayWidth;

    protected String cateName = "";
    protected int navType;
    /**
     * Never null, because setCategory ignores a null argument.
     */
    private Category category = new Category();
    private AppServices pandaApp;

    /**
     * 设置内容，可以为NULL
     */
    public void setData(SliderNaviItemList list) {
        // Null clears both parts and hides the banner. Otherwise each part is updated only if
        // present, so a missing part keeps its earlier content.
        if (list == null) {
            bannerView.setAdList(null);
            naviView.setNaviList(null);
            bannerLayout.setVisibility(View.GONE);
        } else {
            if (list.bannerList != null) {
                setBannerItems(list.bannerList);
            }
            if (list.navList != null) {
                naviView.setNaviList(list.navList);
            }
        }
    }

    /**
     * Banner ads plus navigation items; 0 when both are empty.
     */
    public int getCount() {
        int count = 0;
        if (bannerView != null) {
            count += bannerView.getAdCount();
        }
        if (naviView != null) {
            count += naviView.getNaviCount();
        }
        return count;
    }

    /**
     * Called from the constructor before any subclass fields are initialised, so overrides must
     * not use them.
     */
    protected HomeNavigationView createNaviView(Context context) {
        return new HomeNavigationView(context);
    }

    protected void setBannerItems(List<SliderNaviItemInfo> result) {
        // Copied to a local final so the anonymous entities below can capture it.
        final FragmentActivity activity = this.activity;
        if (result != null && !result.isEmpty()) {
            List<BannerAdEntity> ads = new ArrayList<>();
            for (int i = 0; i < result.size(); ++i) {
                // pos is the index in the original list, skipped nulls included. For [a, null, b],
                // b reports extra 2.
                final int pos = i;
                final SliderNaviItemInfo itemInfo = result.get(i);
                if (itemInfo == null) {
                    continue;
                }
                ads.add(new BannerAdEntity() {
                    @Override
                    protected String getUrl() {
                        return itemInfo.img;
                    }

                    @Override
                    protected void responseClick() {

                        CardNavigator.openSliderItem(activity, itemInfo);

                        CardClickTraceStat stat = new CardClickTraceStat(category, itemInfo);
                        StatReporter.sendStat(pandaApp, stat);
                    }

                    @Override
                    protected void responseShow() {
                        // Exposure is reported only for items with a non-empty click_id.
                        if (pandaApp == null || category == null || itemInfo == null || TextUtils.isEmpty(itemInfo.click_id)) {
                            return;
                        }
                        CardClickTraceStat exposureStat = new CardClickTraceStat(category, itemInfo);
                        StatReporter.sendExposureStat(pandaApp, exposureStat);
                    }

                    @Override
                    protected int getExtra() {
                        return pos;
                    }

                    @Override
                    protected String getTitle() {
                        return itemInfo.title;
                    }
                });
            }
            setAdList(ads);
        } else {
            // A null or empty list hides the banner but does not clear the entities already in it.
            bannerLayout.setVisibility(View.GONE);
        }
    }

    public HomeBannerNavigationView(FragmentActivity activity, Context context, AppServices app) {
        super(context);
        this.activity = activity;
        this.pandaApp = app;
        // Example: 1080 wide and 1920 high gives displayWidth 1080 and a banner 432 px tall. In
        // landscape the shorter side, 1080, is used again.
        final int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        displayWidth = DisplayUtils.getScreenWidth(app.getApplication());
        if (displayWidth > heightPixels) {
            displayWidth = heightPixels;
        }
        setOrientation(VERTICAL);
        View v = View.inflate(context, R.layout.default_fragment_banner_layout, this);
        bannerLayout = (LinearLayout) v.findViewById(R.id.bannerLayout);
        bannerView = (HomeBannerViewV4) v.findViewById(R.id.bannerAdView);
        bannerView.setBannerHeight((int) (displayWidth * 0.4));
        bannerView.hideMask();
        //设置圆点在右边
        bannerView.setIndicatorRight();
        // Stays hidden until setAdList receives ads.
        bannerLayout.setVisibility(View.GONE);
        naviView = createNaviView(getContext());
        // -1 is MATCH_PARENT for both width and height.
        naviView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        addView(naviView);
    }

    public void setCategory(Category category, String cateName, int navType) {
        // cateName and navType are always replaced, even by null or 0. The category is kept when
        // null is passed.
        if (category != null) {
            this.category = category;
        }
        this.cateName = cateName;
        this.navType = navType;

        // The constructor has already created naviView, so the merged category values reach it
        // here.
        if (null != naviView) {
            naviView.setCategoryInfo(this.category, cateName, navType);
        }
    }

    public void setAdList(List<BannerAdEntity> list) {
        // The list must not be null because isEmpty is called on it. An empty list hides the
        // banner.
        if (bannerView == null || list.isEmpty()) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            bannerView.setAdList(list);
        }
    }

    public void setMoreViewVisible(boolean visible) {
        if (naviView != null) {
            naviView.setMoreViewVisible(visible);
        }
    }

    /**
     * Does nothing when no banner view exists.
     */
    public void startBanner() {
        if (bannerView != null)
            bannerView.resumeAutoFlip();
    }

    public void stopBanner() {
        if (bannerView != null)
            bannerView.pauseAutoFlip();
    }

    public void pauseBanner() {
        if (bannerView != null)
            bannerView.onResume();
    }

    public void resumeBanner() {
        if (bannerView != null)
            bannerView.onPause();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bannerView != null)
            bannerView.onStop();
    }
}
