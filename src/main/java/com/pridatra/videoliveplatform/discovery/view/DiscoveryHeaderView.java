/*
 * Header for the discovery list that stacks a banner carousel, a navigation row and a list title,
 * all inflated once in initViews. setData sends slider data to the banner through setBanners and
 * setAdList, and navigation entries to navView. setCategory supplies the category name used in
 * click reports. Banner and navigation start hidden. A banner click first reports a statistic
 * through onAdClick and then opens the item. startBanner and stopBanner forward pause and resume
 * to the carousel.
 */
package com.pridatra.videoliveplatform.discovery.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.CardNavigator;
import com.pridatra.videoliveplatform.util.TypeStyleMapper;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.list.SliderNaviItemInfo;
import com.pridatra.videoliveplatform.view.bannerview.BannerAdEntity;
import com.pridatra.videoliveplatform.view.bannerview.BannerBackgroundDrawable;
import com.pridatra.videoliveplatform.view.bannerview.HomeBannerView;
import com.pridatra.videoliveplatform.view.navigationview.HomeNavigationView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

/**
 * Description:
 * 头部栏目可能包括：幻灯片、导航栏、楼层title
 */
public class DiscoveryHeaderView extends LinearLayout {

    /**
     * 滑动图片
     */
    private HomeBannerView bannerView;
    /**
     * 轮播图布局
     */
    private FrameLayout bannerLayout;
    /**
     * 导航
     */
    private HomeNavigationView navView;

    private AppServices app;
    private Activity activity;
    protected String cateName = "";
    private TextView titleView;
    private View titleLayout;
    protected int type;

    public DiscoveryHeaderView(Context context) {
        super(context);
        initViews();
    }

    public DiscoveryHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DiscoveryHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Both casts are unchecked: the context must be a FragmentActivity and the application
        // context must implement AppServices, or construction throws ClassCastException.
        activity = (FragmentActivity) getContext();
        app = (AppServices) getContext().getApplicationContext();
        setOrientation(VERTICAL);
        View v = View.inflate(getContext(), R.layout.layout_discovery_header_internal, this);
        ImageView bannerImgBg = (ImageView) v.findViewById(R.id.banner_img_bg);
        BannerBackgroundDrawable centerBackGroundDrawable = new BannerBackgroundDrawable(getContext(), R.drawable.banner_bg, "#dfdfdf");
        DisplayUtils.setBackground(bannerImgBg, centerBackGroundDrawable);
        bannerLayout = (FrameLayout) v.findViewById(R.id.bannerLayout);
        bannerView = (HomeBannerView) v.findViewById(R.id.bannerAdView);
        bannerLayout.setVisibility(GONE);
        navView = (HomeNavigationView) v.findViewById(R.id.navigationView);
        navView.setVisibility(GONE);
        // These lookups on this view succeed because the layout was inflated with this as its
        // root.
        titleLayout = findViewById(R.id.layout_list_title);
        titleView = (TextView) findViewById(R.id.tv_list_title);
    }

    public void setData(SliderNaviItemInfo.DataList itemInfo) {
        // null clears both lists and hides the banner. A non-null list with absent banners or navs
        // leaves those parts as they were.
        if (itemInfo == null) {
            bannerView.setAdList(null);
            navView.setNaviList(null);
            bannerLayout.setVisibility(GONE);
        } else {
            if (itemInfo.banners != null) {
                setBanners(itemInfo.banners);
            }
            if (itemInfo.navs != null) {
                navView.setNaviList(itemInfo.navs);
            }
        }
    }

    /**
     * Setting a title also shows the title row, even after setCardTitleVisible(false).
     */
    public void setCardTitle(String title) {
        titleLayout.setVisibility(VISIBLE);
        titleView.setText(title);
    }

    public void setCardTitleVisible(boolean visible) {
        titleLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Sums banner ads and navigation entries; for example, 3 banners and 5 nav items give 8.
     */
    public int getCount() {
        int count = 0;
        if (null != bannerView) {
            count += bannerView.getAdCount();
        }
        if (null != navView) {
            count += navView.getNaviCount();
        }
        return count;
    }

    protected void setBanners(ArrayList<SliderNaviItemInfo> result) {
        // An empty result hides the banner layout but leaves the ads already held by bannerView in
        // place.
        if (result == null || result.isEmpty()) {
            bannerLayout.setVisibility(GONE);
            return;
        }

        List<BannerAdEntity> ads = new ArrayList<>();
        for (int i = 0; i < result.size(); ++i) {
            // Positions come from the original list, so null entries are skipped but still
            // counted: after a null at index 1, the next ad reports pos 2.
            final int pos = i;
            final SliderNaviItemInfo itemInfo = result.get(i);
            if (itemInfo != null) {
                ads.add(new BannerAdEntity() {
                    @Override
                    protected String getUrl() {
                        return itemInfo.img;
                    }

                    @Override
                    protected void responseClick() {
                        // The statistic is reported before navigation starts.
                        DiscoveryHeaderView.this.onAdClick(itemInfo, pos);
                        CardNavigator.openSliderItem(activity, itemInfo);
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
        }
        setAdList(ads);
    }

    /**
     * Type "0" reports the URI-encoded room id as the url parameter, and any other type the
     * URI-encoded item url. The report key joins click_trace, mapped style, cateName, 0 and a
     * 1-based position. For example, trace "t", style "s", category "c" and pos 0 give
     * "t-s-c-0-1". cateName stays empty until setCategory runs.
     */
    public void onAdClick(SliderNaviItemInfo itemInfo, int pos) {
        String type = itemInfo.type;
        String url;
        if ("0".equals(type)) {
            url = "&url=" + Uri.encode(itemInfo.roomid);
        } else {
            url = "&url=" + Uri.encode(itemInfo.url);
        }
        app.getStatisticService().report(app, itemInfo.click_trace + "-" + TypeStyleMapper.toStyle(type) + "-" + cateName + "-0-" + (pos + 1), RbiCode.ACTION + url);
    }

    /**
     * Also hands navView a new Category together with the name and type.
     */
    public void setCategory(String cateName, int type) {
        this.type = type;
        this.cateName = cateName;
        if (navView != null) {
            navView.setCategoryInfo(new Category(), cateName, type);
        }
    }

    public void setAdList(List<BannerAdEntity> ads) {
        // ads must be non-null, since isEmpty() is called on it. An empty list hides the banner
        // layout without clearing bannerView.
        if (bannerView == null || ads.isEmpty()) {
            bannerLayout.setVisibility(GONE);
            return;
        }

        bannerLayout.setVisibility(VISIBLE);
        bannerView.setAdList(ads);
    }

    public void setMoreViewVisible(boolean visible) {
        if (navView != null) {
            navView.setMoreViewVisible(visible);
        }
    }

    /**
     * Forwards to bannerView.resume(), the counterpart of stopBanner.
     */
    public void startBanner() {
        if (bannerView != null) {
            bannerView.resume();
        }
    }

    /**
     * Forwards to bannerView.pause(), the counterpart of startBanner.
     */
    public void stopBanner() {
        if (bannerView != null) {
            bannerView.pause();
        }
    }

}
