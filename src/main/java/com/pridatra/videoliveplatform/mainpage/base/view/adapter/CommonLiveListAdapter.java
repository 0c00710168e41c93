/*
 * Binds home-page list items of several numeric types to their card layouts in a grid and starts a
 * live preview for big cards that become visible. The constructor registers a layout per type plus
 * a span lookup giving the wider cards span 2, and bindItem dispatches on the same type codes.
 * Banner-type items become BannerAdEntity lists whose click and show callbacks route and report
 * statistics. Once attached to a RecyclerView, the shared ItemVisibilityManager calls
 * playPreviewAt for visible items, which fetches a stream address and plays it in the holder's
 * video group if the holder still shows that position.
 */
package com.pridatra.videoliveplatform.mainpage.base.view.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config3.RepoProvider;
import com.pridatra.videoliveplatform.util.CardNavigator;
import com.pridatra.videoliveplatform.util.UrlBuilder;
import com.pridatra.videoliveplatform.util.UriRouter;
import com.pridatra.videoliveplatform.mainpage.base.ItemVisibilityManager;
import com.pridatra.videoliveplatform.mainpage.base.data.model.AutoPlayVideoInfo;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageItem;
import com.pridatra.videoliveplatform.mainpage.base.stat.CardClickTraceStat;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.mainpage.base.view.ad.PrAdView;
import com.pridatra.videoliveplatform.mainpage.base.view.layout.AdsLiveItemLayout;
import com.pridatra.videoliveplatform.mainpage.base.view.layout.BaseLiveItemLayout;
import com.pridatra.videoliveplatform.mainpage.base.view.layout.BigLiveItemLayout;
import com.pridatra.videoliveplatform.mainpage.base.view.layout.Index4AdLayout;
import com.pridatra.videoliveplatform.mainpage.base.view.layout.LiveAggregateEntryLayout;
import com.pridatra.videoliveplatform.mainpage.base.view.layout.LiveNaviEntryLayout;
import com.pridatra.videoliveplatform.model.room.VideoInfo;
import com.pridatra.videoliveplatform.shortvideo.view.VideoListUtil;
import com.pridatra.videoliveplatform.view.bannerview.BannerViewV4;
import com.pridatra.videoliveplatform.view.bannerview.BannerAdEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import tv.panda.core.data.repository.DataItem;
import tv.panda.uikit.views.ratiolayout.RatioDatumMode;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

public class CommonLiveListAdapter extends BaseMultiItemQuickAdapter {

    private Activity activity;
    private Fragment fragment;
    /**
     * screenWidth and sideMargin size banner rows as (screenWidth - sideMargin) * ratio.
     */
    private int screenWidth;
    private int sideMargin;
    private Category category;
    /**
     * 15dp in pixels; the Melronia ad row uses it for left and right padding and half of it for
     * top and bottom.
     */
    private int innerPadding;
    /**
     * Result of the latest playPreviewAt call; it is reset to false at the start of each call.
     */
    private boolean autoPlaying;


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (MainPageItem) item);
    }

    public CommonLiveListAdapter(Activity activity, Category category, Fragment fragment) {
        // No initial data is passed; items are supplied later through the base adapter.
        super(null);
        this.activity = activity;
        this.category = category;
        this.fragment = fragment;

        addItemType(1, R.layout.layout_item_room);
        addItemType(2, R.layout.layout_item_bigcard);
        addItemType(4, R.layout.layout_item_spread);
        addItemType(5, R.layout.layout_item_act);
        addItemType(7, R.layout.layout_item_top_cate);
        // Types 6 and 3 share the banner layout; bindItem differs only in how their clicks are
        // routed.
        addItemType(6, R.layout.layout_item_banner);
        addItemType(3, R.layout.layout_item_banner);
        addItemType(8, R.layout.layout_item_common_ad_banner);
        addItemType(10, R.layout.layout_item_index4ad);
        addItemType(9, R.layout.layout_item_card_header);
        addItemType(11, R.layout.layout_item_parbatad);

        screenWidth = DisplayUtils.getScreenWidth(activity);
        sideMargin = DisplayUtils.dip2px(activity, 30f);
        innerPadding = DisplayUtils.dip2px(activity, 15f);

        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                int spanSize = 1;

                MainPageItem item = (MainPageItem) getItem(position);
                if (item == null) {
                    // A null item yields -1 instead of a real span size.
                    spanSize = -1;
                } else {
                    // Types not listed, such as 1 and 4, keep span 1; every listed type takes span
                    // 2.
                    switch (item.getItemType()) {
                        case 9:
                        case 10:
                        case 11:
                        case 5:
                        case 6:
                        case 8:
                        case 2:
                        case 7:
                            spanSize = 2;
                            break;
                        case 3:
                            spanSize = 2;
                            break;
                    }
                }

                return spanSize;
            }
        });

    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateDefViewHolder(parent, viewType);
    }

    /**
     * Each case fetches the view id that belongs to the layout registered for that type in the
     * constructor. The default case binds a room card only when the holder has an item_room view,
     * so other types are skipped.
     */
    protected void bindItem(BaseViewHolder helper, MainPageItem item) {
        if (item == null) return;
        switch (item.getItemType()) {
            case 1:
                BaseLiveItemLayout baseLiveItemLayout = (BaseLiveItemLayout) helper.getView(R.id.item_room);
                baseLiveItemLayout.bindItem(category, item, fragment);
                break;
            case 2:
                BigLiveItemLayout bigLiveItemLayout = (BigLiveItemLayout) helper.getView(R.id.item_bigcard);
                bigLiveItemLayout.bindItem(category, item, fragment);
                break;
            case 4:
                AdsLiveItemLayout adsLiveItemLayout = (AdsLiveItemLayout) helper.getView(R.id.item_spread);
                adsLiveItemLayout.bindItem(category, item, fragment);
                break;
            case 9:
                helper.setText(R.id.tv_card_header, item.name);
                break;
            case 11:
                setFullSpan(helper);
                PrAdView prAdView = (PrAdView) helper.getView(R.id.item_melronia_ad);
                // Padding must be set before setAdBanner, which uses it for the banner width.
                prAdView.setAdPadding(innerPadding, innerPadding, innerPadding / 2, innerPadding / 2);
                // roomid carries the ad id for this type; an empty one creates no banner.
                prAdView.setAdBanner(item.roomid);
                // A ratio of 0.29 gives 690 by 200.1. Once the ad is shown, PrAdView.onAdShow
                // replaces this ratio with its own padded 690-by-200 one.
                if (item.ratio > 0) {
                    prAdView.setRatio(RatioDatumMode.DATUM_WIDTH, 690 * 1.0f, (float) (690 * item.ratio));
                }

                break;
            case 5:
                LiveNaviEntryLayout liveNaviEntryLayout = (LiveNaviEntryLayout) helper.getView(R.id.item_act);
                liveNaviEntryLayout.bind(category, item, fragment);
                break;
            case 7:
                LiveAggregateEntryLayout liveAggregateEntryLayout = (LiveAggregateEntryLayout) helper.getView(R.id.item_top_cate);
                liveAggregateEntryLayout.bind(category, item, fragment);
                break;
            case 3:
                BannerViewV4 bannerView = (BannerViewV4) helper.getView(R.id.item_banner);
                bannerView.setListMask();
                if (item.ratio > 0) {
                    // Example: on a 1080-pixel screen where 30dp is 90 pixels, a ratio of 0.3
                    // gives (1080 - 90) * 0.3 = 297 pixels.
                    bannerView.setBannerHeight((int) ((screenWidth - sideMargin) * item.ratio));
                }
                // true: clicks go through UriRouter using the item's url. Types 6 and 8 pass false
                // below, so CardNavigator opens the banner item.
                bannerView.setAdList(buildAdList(item, true));
                break;
            case 6:
            case 8:
                BannerViewV4 adBannerView = (BannerViewV4) helper.getView(R.id.item_banner);
                adBannerView.setListMask();
                if (item.ratio > 0) {
                    adBannerView.setBannerHeight((int) ((screenWidth - sideMargin) * item.ratio));
                }
                adBannerView.setAdList(buildAdList(item, false));
                break;
            case 10:
                Index4AdLayout layout = (Index4AdLayout) helper.getView(R.id.item_index4_ad);
                if (item.ratio > 0) {
                    layout.setRatio(RatioDatumMode.DATUM_WIDTH, 690 * 1.0f, (float) (690 * item.ratio));
                }
                layout.bind(category, item);
                break;
            default:
                BaseLiveItemLayout baseLiveItemLayout1 = (BaseLiveItemLayout) helper.getView(R.id.item_room);
                if (baseLiveItemLayout1 != null) {
                    baseLiveItemLayout1.bindItem(category, item, fragment);
                }
                break;
        }
    }

    /**
     * Creates one entity per BannerItem in item.items, in order, so item.items must be non-null.
     * Each entity captures the parent item and its own banner, and its callbacks read their fields
     * only when clicked or shown.
     */
    private List<BannerAdEntity> buildAdList(MainPageItem item, boolean newSchemaJumpType) {
        List<BannerAdEntity> listAd = new ArrayList<>();

        for (int i = 0; i < item.items.size(); i++) {
            final MainPageItem.BannerItem bannersBean = item.items.get(i);
            BannerAdEntity adEntity = new BannerAdEntity() {


                @Override
                protected String getUrl() {
                    return bannersBean.img;
                }

                @Override
                protected void responseClick() {
                    // One stat object per click serves both to tag the referer in the url and for
                    // the report sent after routing.
                    CardClickTraceStat cardClickTraceStat = new CardClickTraceStat(category, bannersBean);
                    if (newSchemaJumpType) {
                        // Every banner of the item routes to the parent item's url, not its own,
                        // and item.classification must be non-null here.
                        String url = UrlBuilder.withReferer(item.url, cardClickTraceStat.getCompoundStatString(), item.classification.ename);
                        UriRouter.routeUri(activity, Uri.parse(url));
                    } else {
                        CardNavigator.openCardItem(activity, bannersBean, cardClickTraceStat);
                    }
                    StatReporter.sendStat((AppServices) activity.getApplicationContext(), cardClickTraceStat);
                }

                @Override
                protected void responseShow() {
                    // Exposure is reported only for banners with a non-empty clickId, and only
                    // while activity and category are set.
                    if (activity != null &&
                            bannersBean != null &&
                            category != null &&
                            !TextUtils.isEmpty(bannersBean.clickId)) {
                        CardClickTraceStat cardClickTraceStat = new CardClickTraceStat(category, bannersBean);
                        StatReporter.sendExposureStat((AppServices) activity.getApplicationContext(), cardClickTraceStat);
                    }
                }

                @Override
                protected int getExtra() {
                    return 0;
                }
            };

            listAd.add(adEntity);
        }

        return listAd;
    }


    /**
     * content view visibility detection
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registers with the shared singleton; onItemVisible hands back whether playPreviewAt
        // requested playback.
        ItemVisibilityManager.getInstance().bindRecyclerView(recyclerView, new ItemVisibilityManager.OnItemVisibleListener() {
            @Override
            public void onFirstItemVisible(int viewPos, int dataPos) {
            }

            @Override
            public void onLastItemVisible(int viewPos, int dataPos) {

            }

            @Override
            public boolean onItemVisible(int viewPos, int dataPos) {
                return playPreviewAt(viewPos, dataPos);
            }
        });
    }


    /**
     * Starts the live preview of the big card at the given position.
     * Returns whether a preview was requested.
     */
    private boolean playPreviewAt(final int viewPos, final int dataPos) {
        // Reset first so every early exit returns false.
        autoPlaying = false;
        if (getRecyclerView() != null) {
            final BaseViewHolder holder = (BaseViewHolder) getRecyclerView().findViewHolderForLayoutPosition(viewPos);
            // Only holders of type 2, the big card, get a preview.
            if (holder != null && 2 == holder.getItemViewType()) {
                // A dataPos past the end of the data counts as no item, and so does an item
                // without a roomid.
                MainPageItem item = dataPos < getData().size() ? (MainPageItem) getData().get(dataPos) : null;
                if (item == null || item.roomid == null) return autoPlaying;

                // Set before the request completes, so true means playback was requested, not that
                // it started.
                autoPlaying = true;

                Observable<DataItem<AutoPlayVideoInfo>> videoInfoObservable = RepoProvider.provideHomeTabRepo((AppServices) activity.getApplication())
                        .getAutoPlayInfo(item.roomid);

                final int finalDataPos = dataPos;
                videoInfoObservable
                        .map(new Func1<DataItem<AutoPlayVideoInfo>, String>() {
                            @Override
                            public String call(DataItem<AutoPlayVideoInfo> autoPlayVideoInfoDataItem) {
                                // A null response or missing data maps to an empty string, which
                                // the filter drops, so nothing plays.
                                return autoPlayVideoInfoDataItem != null && autoPlayVideoInfoDataItem.data != null
                                        ? getStreamUrl(autoPlayVideoInfoDataItem.data) : "";
                            }
                        })
                        .filter(new Func1<String, Boolean>() {
                            @Override
                            public Boolean call(String s) {
                                return !TextUtils.isEmpty(s);
                            }
                        })
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String url) {
                                // The holder may have been recycled for another item meanwhile.
                                if (holder.getLayoutPosition() != viewPos) return;
                                // If the shared manager returns no player view, nothing plays.
                                VideoListUtil videoListUtil = ItemVisibilityManager.getInstance().getOrCreateView();
                                if (videoListUtil != null) {
                                    videoListUtil.playUrl((ViewGroup) holder.getView(R.id.viewgroup_video),
                                            holder.getView(R.id.iv_live_pic),
                                            holder.getView(R.id.video_buffering),
                                            finalDataPos, "live", url);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A failed lookup plays nothing.
                            }
                        });
            }
        }

        return autoPlaying;
    }

    /**
     * Asks for the OD-type stream address at index 0, which is written into sb. A false result
     * returns "" so the caller's filter skips playback.
     */
    private String getStreamUrl(AutoPlayVideoInfo autoPlayVideoInfoDataItem) {

        StringBuffer sb = new StringBuffer();
        boolean ok = autoPlayVideoInfoDataItem.getStreamAddress(VideoInfo.STREAM_TYPE_OD, 0, sb);
        if (!ok) return "";

        return sb.toString();

    }
}
