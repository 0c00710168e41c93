/*
 * Builds the live room's tabbed extension panel: a tab strip over a ViewPager whose pages are
 * chat, host info, highlights, rank and lottery views, plus web-view tabs that the server or
 * callers add. The constructors inflate the layout, create the child views through overridable
 * factories and install a default tab list. Room info, tab lists and tab-selection requests from
 * the presenter then rebuild the pager adapter and pick a page by key or index. Page changes run
 * onTabSelected, which loads web tabs and adjusts the child views. Almost every other view
 * callback is forwarded to the chat layout and, where present, to the other child views.
 */
package com.pridatra.videoliveplatform.room.view.extend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemList;
import com.pridatra.videoliveplatform.giftdisplay.TwoYearsUrlHelper;
import com.pridatra.videoliveplatform.hero.data.model.HeroSkillInfo;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.chat.twoyears.TwoYearsData;
import com.pridatra.videoliveplatform.model.room.BambooCouponData;
import com.pridatra.videoliveplatform.model.room.CaiQuanInfo;
import com.pridatra.videoliveplatform.model.room.CannonPkDrawBoxData;
import com.pridatra.videoliveplatform.model.room.CannonPkInfoData;
import com.pridatra.videoliveplatform.model.room.ChouJiangStateChangeDataInfo;
import com.pridatra.videoliveplatform.model.room.ChouJiangUserSendGiftDataInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.GiftRankInfo;
import com.pridatra.videoliveplatform.model.room.HeroRankInfo;
import com.pridatra.videoliveplatform.model.room.JingCaiChangedInfo;
import com.pridatra.videoliveplatform.model.room.JingCaiList;
import com.pridatra.videoliveplatform.model.room.PrizeDrawDataList;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.RoomExpPowerInfo;
import com.pridatra.videoliveplatform.model.room.RoomJumpData;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.model.room.SetJingCaiResponse;
import com.pridatra.videoliveplatform.model.room.StickPropInfo;
import com.pridatra.videoliveplatform.model.room.TabInfoList;
import com.pridatra.videoliveplatform.model.room.UserDanmuSetData;
import com.pridatra.videoliveplatform.model.room.WeekStarRankInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsNum;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsSendResponse;
import com.pridatra.videoliveplatform.room.contract.RankContract;
import com.pridatra.videoliveplatform.room.contract.LabaojiContract;
import com.pridatra.videoliveplatform.room.contract.GiftPanelContract;
import com.pridatra.videoliveplatform.room.contract.RoomSubContract;
import com.pridatra.videoliveplatform.room.contract.ToolbarContract;
import com.pridatra.videoliveplatform.room.contract.WeekStarContract;
import com.pridatra.videoliveplatform.room.data.http.request.AnchorRequest;
import com.pridatra.videoliveplatform.room.data.http.request.CateDetailRequest;
import com.pridatra.videoliveplatform.room.data.http.request.RoomRequest;
import com.pridatra.videoliveplatform.room.presenter.RoomRankPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.extend.VideoHighlights.VideoHighlightsLayout;
import com.pridatra.videoliveplatform.room.view.extend.chat.ChatRoomLayout;
import com.pridatra.videoliveplatform.room.view.extend.hostInfo.HostInfoLayout;
import com.pridatra.videoliveplatform.room.view.extend.labaoji.LabaojiLayout;
import com.pridatra.videoliveplatform.room.view.extend.rank.GiftRankLayout;
import com.pridatra.videoliveplatform.view.layout.WebViewLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpLinearLayout;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.dm.logic.event.DMRetryEvent;
import tv.panda.uikit.views.smarttab.SmartTabLayout;
import tv.panda.utils.KeyboardUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.wk.WukongMessage;

/**
 * Vertical container that implements the toolbar presenter's view contract. It owns the shared tab
 * and pager state, and it routes each presenter callback to whichever child views handle it. The
 * host-info, rank, highlights and lottery children are null-checked in most places because
 * subclasses can return null from their factories.
 */
public class RoomExtendLayout2 extends MvpLinearLayout<ToolbarContract.View2, ToolbarContract.PresenterBase> implements ToolbarContract.View2 {

    /**
     * Application cast to AppServices in inflateLayout; it supplies the statistics service used by
     * reportTabStatistic.
     */
    protected AppServices app;
    protected Activity activity;
    protected SmartTabLayout tabLayout;
    protected ImageView tabBackground;
    protected ViewPager pager;
    protected VerticalBannerLayout bannerLayout;
    protected LiveRoomLayout.RoomEventListener liveRoomListener;
    protected ExtendEventListener extendListener;
    protected ViewPager.OnPageChangeListener pageChangeListener;
    protected GiftPanelContract.ExtendGiftPanelView chatLayout;
    protected WeekStarContract.ExtendedView hostInfoLayout;
    protected RankContract.ExtendedView rankLayout;
    protected RoomSubContract.RoomSubActionView highlightsLayout;
    protected LabaojiContract.ExtendedView labaojiLayout;
    /**
     * Set to true by refreshView and reset to false by showRoomState.
     */
    protected boolean needsRefresh = false;
    /**
     * Updated only in showRoomState. The tab list built during construction therefore never
     * contains the highlights tab. It appears only in lists that showTabList or addH5Tab build
     * after room info has arrived.
     */
    protected boolean hasShortVideo = false;
    /**
     * Pool of web views reused across tab rebuilds. showTabList grows or trims it to the number of
     * valid server tabs, and addH5Tab only ever uses element 0.
     */
    protected List<WebViewLayout> webViewLayouts = new ArrayList(3);

    private EnterRoomState roomState;

    /**
     * Stays true until the runnable posted by showPanel runs. While it is true, onTabSelected
     * skips reportTabStatistic, so selections made during setup are not reported.
     */
    private boolean pendingInitialLoad = true;
    /**
     * Stays "0" until showRoomState runs. Each web view copies this value once, when it is
     * created, so web views pooled earlier keep the value they were given.
     */
    private String roomId = "0";
    /**
     * Copied from room info in showRoomState. A value above zero is required both for
     * onRequestUpdated to reach the presenter and for the week-star click handler to be installed.
     */
    private int starRank = 0;

    @Override
    protected void onAttachedToWindow() {
        // setup already registered the page listener during construction, and onDetachedFromWindow
        // clears all page listeners. Removing before adding keeps exactly one registration after
        // each attach.
        super.onAttachedToWindow();
        pager.removeOnPageChangeListener(pageChangeListener);
        pager.addOnPageChangeListener(pageChangeListener);
        // Rebinds the tab strip so it reflects the adapter currently on the pager.
        tabLayout.setViewPager(pager);
        // Child views are handed themselves as their view. Host info, rank and highlights are
        // skipped when a subclass factory returned null.
        chatLayout.bindGiftPanel(chatLayout);
        if (hostInfoLayout != null) {
            hostInfoLayout.attachView(hostInfoLayout);
        }
        if (rankLayout != null) {
            rankLayout.attachView(rankLayout);
        }
        if (highlightsLayout != null) {
            highlightsLayout.attachView(highlightsLayout);
        }
    }

    @NonNull
    @Override
    public ToolbarContract.PresenterBase createPresenter() {
        return buildPresenter();
    }

    /**
     * Public and overridable so subclasses can supply another presenter. The context must be an
     * Activity because of the cast.
     */
    @NonNull
    public ToolbarContract.PresenterBase buildPresenter() {
        return new RoomRankPresenter(app, (Activity) getContext());
    }

    /**
     * Every constructor calls inflateLayout. Subclass overrides of getLayoutResId and the create*
     * factories therefore run inside the superclass constructor, before any subclass field
     * initialisers.
     */
    public RoomExtendLayout2(Context context) {
        super(context);
        inflateLayout(getLayoutResId());
    }

    public RoomExtendLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(getLayoutResId());
    }

    public RoomExtendLayout2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(getLayoutResId());
    }

    public RoomExtendLayout2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout(getLayoutResId());
    }

    public int getLayoutResId() {
        return R.layout.room_layout_room_extend2;
    }

    /**
     * The context must be an Activity, and its application must implement AppServices. Otherwise
     * the casts below throw ClassCastException.
     */
    public void inflateLayout(@LayoutRes int layoutResId) {
        app = (AppServices) getContext().getApplicationContext();
        activity = (Activity) getContext();
        setOrientation(LinearLayout.VERTICAL);

        inflate(getContext(), layoutResId, this);

        tabLayout = (SmartTabLayout) findViewById(R.id.tabs);
        tabBackground = (ImageView) findViewById(R.id.iv_bg_tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        // Keeps up to four pages on each side of the current one alive. With the default four or
        // five tabs, every page stays attached while the user swipes.
        pager.setOffscreenPageLimit(4);
        // Every page selection, whether swiped or set in code, is funnelled into onTabSelected.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        // The children must exist before getDefaultTabs runs, because that method wraps these
        // exact instances in Tab2 entries.
        chatLayout = createChatLayout();
        hostInfoLayout = createHostInfoLayout();
        rankLayout = createRankLayout();
        highlightsLayout = createHighlightsLayout();
        setup(getDefaultTabs());

        bannerLayout = (VerticalBannerLayout) findViewById(R.id.vertical_banner_layout);
        // liveRoomListener is still null during construction. The banner gets the real listener
        // later through setLiveRoomEventListener.
        bannerLayout.setLiveRoomEventListener(liveRoomListener);
        // Child views call this listener, and it turns their requests into presenter calls. Every
        // request except onPlayRequested is dropped while the room is in playback mode.
        // Room-detail requests additionally need a star rank above zero.
        setRoomExtendLayoutEventListener(new ExtendEventListener() {
            @Override
            public void onFetchRequested(Boolean isFetch) {
                if (isRoomFullscreenOff()) {
                    if (getPresenter() != null) {
                        ((ToolbarContract.PresenterBase) getPresenter()).setMuted(isFetch);
                    }
                }
            }

            @Override
            public void onCancelFetch(Boolean isCancel) {
                if (isRoomFullscreenOff()) {
                    if (getPresenter() != null) {
                        ((ToolbarContract.PresenterBase) getPresenter()).setLocked(isCancel);
                    }
                }
            }

            @Override
            public void onRequestUpdated(CateDetailRequest request) {
                if (isRoomFullscreenOff() && starRank > 0) {
                    if (getPresenter() != null) {
                        ((ToolbarContract.PresenterBase) getPresenter()).requestRoomDetail(request);
                    }
                }
            }

            @Override
            public void onPlayRequested(RoomRequest request) {
                if (getPresenter() != null) {
                    ((ToolbarContract.PresenterBase) getPresenter()).requestPropList(request);
                }
            }

            @Override
            public void onSettingsRequested(AnchorRequest request) {
                if (isRoomFullscreenOff()) {
                    if (getPresenter() != null) {
                        ((ToolbarContract.PresenterBase) getPresenter()).requestGiftRecords(request);
                    }
                }
            }
        });
    }

    /**
     * True when no room listener is set or the listener reports that playback mode is off.
     * isRoomNotFullscreen computes the same value, and isPlaying computes its negation.
     */
    protected boolean isRoomFullscreenOff() {
        return liveRoomListener == null || !liveRoomListener.isPlaybackMode();
    }

    /**
     * Updates the tab contents when the page at the given position is selected.
     */
    private void onTabSelected(int pos) {
        // Any page switch closes the soft keyboard and the gift panel before the new page is
        // handled.
        KeyboardUtils.hideKeyboard(getContext());
        chatLayout.hideGiftPanel2();
        MainPagerAdapter adapter = (MainPagerAdapter) pager.getAdapter();
        if (adapter != null) {
            Tab2 tab = adapter.getTab(pos);

            if (tab != null && tab.isH5) {
                WebViewLayout webViewLayout = (WebViewLayout) tab.view;
                // The first visit to a web tab loads its URL. Later visits run only the page's
                // optional appear callback, so the page is not reloaded.
                if (webViewLayout.hasLoadUrlMethodCalled()) {
                    webViewLayout.loadUrlWithJsContent("javascript:if(talmetroClientCallback && talmetroClientCallback.appear)talmetroClientCallback.appear();");
                } else {
                    webViewLayout.loadUrl();
                }
            }

            if (chatLayout != null) {
                // The chat child receives 0 while the chat tab is current and 4 on any other tab.
                // The lottery child below follows the same rule for its own tab.
                if (tab != null && "chat".equals(tab.key)) {
                    chatLayout.setGiftCount(0);
                } else {
                    chatLayout.setGiftCount(4);
                }
            }

            if (labaojiLayout != null) {
                if (tab != null && "labaoji".equals(tab.key)) {
                    labaojiLayout.setDrawCount(0);
                } else {
                    labaojiLayout.setDrawCount(4);
                }
            }

            if (tab != null) {
                if (rankLayout != null) {
                    // Rank visibility is true only while the tab keyed "rank" is current.
                    rankLayout.setRankVisible("rank".equals(tab.key));
                }

                if ("hostinfo".equals(tab.key) && hostInfoLayout != null) {
                    hostInfoLayout.hideWeekStar();
                }
            }

        }
        if (!pendingInitialLoad) {
            reportTabStatistic(pos);
        }
    }

    /**
     * Used after setCurrentItem. If the target is already the current page, for example page 0
     * right after a new adapter, no page-selected event fires, so an unloaded web tab is handled
     * here directly.
     */
    private void loadTabIfNeeded(int position, Tab2 tab2) {
        if (tab2 != null && tab2.isH5) {
            WebViewLayout webViewLayout = (WebViewLayout) tab2.view;
            if (webViewLayout != null && !webViewLayout.hasLoadUrlMethodCalled()) {
                onTabSelected(position);
            }
        }
    }

    /**
     * Reports the selected tab's URL-encoded title, together with a fixed event string followed by
     * the room id. If encoding throws, the same report is sent with the tab key in place of the
     * title. Nothing is sent without an adapter, a tab at that position, or a room listener.
     */
    private void reportTabStatistic(int position) {
        MainPagerAdapter adapter = (MainPagerAdapter) pager.getAdapter();
        if (adapter != null && adapter.getTab(position) != null && liveRoomListener != null)
            try {
                String nameReport = URLEncoder.encode(adapter.getTab(position).title, "UTF-8");
                app.getStatisticService().report(app, nameReport, "10075&url=" + liveRoomListener.getRoomId());
            } catch (Exception e) {
                e.printStackTrace();
                app.getStatisticService().report(app, adapter.getTab(position).key, "10075&url=" + liveRoomListener.getRoomId());
            }
    }

    /**
     * The factories below are overridable. Chat and rank are marked non-null, and the others may
     * return null to omit their tab.
     */
    @NonNull
    protected GiftPanelContract.ExtendGiftPanelView createChatLayout() {
        return new ChatRoomLayout(getContext());
    }

    @NonNull
    protected RankContract.ExtendedView createRankLayout() {
        return new GiftRankLayout(getContext());
    }

    @Nullable
    protected WeekStarContract.ExtendedView createHostInfoLayout() {
        return new HostInfoLayout(getContext());
    }

    @Nullable
    protected RoomSubContract.RoomSubActionView createHighlightsLayout() {
        return new VideoHighlightsLayout(getContext());
    }

    @Nullable
    protected LabaojiContract.ExtendedView createLabaojiLayout() {
        return new LabaojiLayout(getContext());
    }

    /**
     * Also pushes the listener to the chat, rank and host-info children. The lottery child does
     * not receive it here.
     */
    public void setRoomExtendLayoutEventListener(ExtendEventListener extendListener) {
        this.extendListener = extendListener;
        chatLayout.setRoomExtendLayoutEventListener(extendListener);
        if (rankLayout != null) {
            rankLayout.setRoomExtendLayoutEventListener(extendListener);
        }
        if (hostInfoLayout != null) {
            hostInfoLayout.setRoomExtendLayoutEventListener(extendListener);
        }
    }

    /**
     * Builds the default tabs in a fixed order. For example, outside playback, with the lottery
     * enabled and no short video, the result is chat, hostinfo, rank, labaoji, which is four tabs.
     * Each call creates new Tab2 objects that wrap the same child views.
     */
    protected List<Tab2> getDefaultTabs() {
        List<Tab2> defaultTab = new ArrayList(4);

        // 直播间默认tabs：聊天、主播信息、排行榜
        Tab2 tab1 = new Tab2("chat", "聊天", (View) chatLayout);
        defaultTab.add(tab1);

        Tab2 tab2 = null;
        if (hostInfoLayout != null) {
            tab2 = new Tab2("hostinfo", "主播", (View) hostInfoLayout);
        }
        if (tab2 != null) {
            defaultTab.add(tab2);
        }

        if (hasShortVideo && highlightsLayout != null) {
            Tab2 tab99 = new Tab2("highlights", "高能", (View) highlightsLayout);
            if (tab99 != null) {
                defaultTab.add(tab99);
            }
        }

        if (rankLayout != null) {
            Tab2 tab3 = new Tab2("rank", "排行", (View) rankLayout);
            defaultTab.add(tab3);
        }

        /**
         * 拉爆机不一定有，所以单独判断
         */
        if (!isPlaying() && ConfigManager.isTigerEnabled()) {
            // The lottery view is created and attached only once, on the first call where the
            // lottery tab is shown. Later calls reuse it.
            if (labaojiLayout == null) {
                labaojiLayout = createLabaojiLayout();
                labaojiLayout.attachView(labaojiLayout);
            }
            if (labaojiLayout != null) {
                Tab2 tab4 = new Tab2("labaoji", "拉爆机", (View) labaojiLayout);
                defaultTab.add(tab4);
            }
        }
        return defaultTab;
    }

    /**
     * Callers must pass a mutable list when tabs are later inserted, because the adapter keeps
     * this list itself rather than a copy.
     */
    public void setup(List<Tab2> tabs) {
        // We have overridden the getPageTitle of MainPagerAdapter, so we don't need to set the
        // tab title here
        // Finally we create a new MainPagerAdapter and bind it to viewpager
        MainPagerAdapter adapter = new MainPagerAdapter(tabs);

        // This can register the listener a second time. onAttachedToWindow removes it and adds it
        // back, leaving a single registration.
        pager.addOnPageChangeListener(pageChangeListener);
        pager.setAdapter(adapter);

        // And viewpager is bound to tabs
        tabLayout.setViewPager(pager);

        // Open the host info tab if the launching intent asks for it, otherwise the chat tab
        String showtabs = "chat";
        // The context must be a FragmentActivity for this cast.
        Intent intent = ((FragmentActivity) getContext()).getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                boolean toHost = bundle.getBoolean("tohost", false);
                if (toHost) {
                    showtabs = "hostinfo";
                }
            }
        }
        // Selects the chosen tab by key. If the key is absent from the tab list, the current page
        // stays as it is.
        showErrorText(showtabs);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops every page listener, including any registered by other code. onAttachedToWindow
        // adds back only this class's own listener.
        pager.clearOnPageChangeListeners();
        chatLayout.showGiftPanel();
        if (hostInfoLayout != null) {
            hostInfoLayout.showWeekStarEmpty();
        }
        if (rankLayout != null) {
            rankLayout.hideRankList();
        }

        // The highlights child is only touched when room info said short videos exist, which
        // matches the rule used when its tab is built.
        if (hasShortVideo && highlightsLayout != null) {
            highlightsLayout.onRefresh();
        }

        if (labaojiLayout != null) {
            labaojiLayout.hideLotteryPanel();
        }

        // Children are updated before the superclass detaches this view.
        super.onDetachedFromWindow();
    }

    @Override
    public void showRoomState(EnterRoomState roomInfo, boolean isRoom, boolean isChatRelatedRoom) {
        needsRefresh = false;
        roomState = roomInfo;
        roomId = roomInfo.mRoomId;
        starRank = roomInfo.mInfoExtend.roomInfo.star_rank;
        chatLayout.getPresenter().onRoomInfo(roomInfo, isRoom, isChatRelatedRoom);
        if (hostInfoLayout != null) {
            hostInfoLayout.getPresenter().onRoomInfo(roomInfo, isRoom, isChatRelatedRoom);
        }

        if (rankLayout != null) {
            rankLayout.getPresenter().onRoomInfo(roomInfo, isRoom, isChatRelatedRoom);
        }

        hasShortVideo = roomInfo.mInfoExtend.roomInfo.hasShortVideo();
        if (hasShortVideo && highlightsLayout != null) {
            highlightsLayout.getPresenter().onRoomInfo(roomInfo, isRoom, isChatRelatedRoom);
        }

        // With a positive star rank, a week-star click in host info switches to the tab keyed
        // "rank" and asks the rank child to show its week-star list.
        if (starRank > 0 && hostInfoLayout != null) {
            hostInfoLayout.setOnWeekStarTextViewClickListener(new HostInfoLayout.WeekStarClickListener() {
                @Override
                public void onWeekStarClick() {
                    if (rankLayout != null) {
                        RoomExtendLayout2.this.showErrorText("rank");
                        rankLayout.setWeekStarRankLayoutVisible();
                    }
                }
            });
        }
        if (labaojiLayout != null) {
            // The lottery child always receives true and false here, not the caller's flags.
            labaojiLayout.showRoomState(roomState, true, false);
        }
    }

    @Override
    public void setPanelVisible(boolean isLogin) {
        chatLayout.setChatEnabled(isLogin);
        if (hostInfoLayout != null) {
            hostInfoLayout.setLoadingVisible(isLogin);
        }

        if (rankLayout != null) {
            rankLayout.setLoadingVisible(isLogin);
        }

        // Each pooled web view is refreshed and then asked to run its appear callback.
        for (WebViewLayout webViewLayout : webViewLayouts) {
            webViewLayout.refresh();
            webViewLayout.loadUrlWithJsContent("javascript:if(talmetroClientCallback && talmetroClientCallback.appear)talmetroClientCallback.appear();");
        }
    }

    @Override
    public void setFullscreen(boolean isFullscreen) {
        chatLayout.setFullscreen(isFullscreen);
        if (hostInfoLayout != null) {
            hostInfoLayout.setFullscreen(isFullscreen);
        }
        bannerLayout.setFullscreen(isFullscreen);
    }

    @Override
    public void setMenuEnabled(boolean menuEnabled) {
        chatLayout.setGiftEnabled(menuEnabled);
        if (hostInfoLayout != null) {
            hostInfoLayout.setMenuVisible(menuEnabled);
        }
    }

    @Override
    public void setSoundEnabled(boolean soundEnabled) {
        if (hostInfoLayout != null) {
            hostInfoLayout.setDanmuEnabled(soundEnabled);
        }
    }

    @Override
    public void showPropList(List<PropInfo.PropData> props) {
        chatLayout.getPresenter().loadPropList(props);
    }

    @Override
    public void showPackageGoodsList(List<PackageGoodsInfo.PackageGoods> list) {
        chatLayout.getPresenter().loadPackageGoods(list);
    }

    @Override
    public void showStickProp(StickPropInfo value) {
        chatLayout.getPresenter().loadStickProp(value);
    }

    @Override
    public void showWarning(String msg) {
        chatLayout.showGiftError(msg);
    }

    @Override
    public void showHint(String msg) {
        chatLayout.showGiftNotice(msg);
    }

    @Override
    public void showSendPropResult(boolean success, SendPropInfo sendPropInfo) {
        if (labaojiLayout != null) {
            labaojiLayout.showLotteryResult(success, sendPropInfo);
        }
    }

    @Override
    public void hideBanner() {
        chatLayout.refreshGifts();
    }

    @Override
    public void setMsgReceiverType(Message.MsgReceiverType type) {
        chatLayout.setMsgReceiver(type);
    }

    @Override
    public void showSendProp(SendPropInfo sendPropInfo) {
        chatLayout.showSendProp(sendPropInfo);
    }

    @Override
    public void setLockEnabled(boolean lockEnabled) {
        bannerLayout.setChatEnabled(lockEnabled);
        chatLayout.setShowGiftBadge(lockEnabled);
    }

    @Override
    public void refreshView() {
        // Besides setting the flag, this puts the rank child through showLoading, hideLoading and
        // dismissRank, in that order.
        needsRefresh = true;
        if (rankLayout != null) {
            rankLayout.showLoading();
            rankLayout.hideLoading();
            rankLayout.dismissRank();
        }
    }

    @Override
    public void showDanmuMessage(DMMessage danmu) {
        bannerLayout.showDanmu(danmu);
        chatLayout.showDanmu(danmu);
        if (hostInfoLayout != null) {
            hostInfoLayout.showDanmu(danmu);
        }
        // Web views receive only messages that carry raw JSON. The banner, chat and host-info
        // views receive every message.
        if (!TextUtils.isEmpty(danmu.rawjson)) {
            for (WebViewLayout webViewLayout :
                    webViewLayouts) {
                webViewLayout.onReceiveMessage(danmu);
            }
        }
    }

    @Override
    public void onDanmuRetry(DMRetryEvent event) {
        chatLayout.showRetryState(event);
    }

    @Override
    public void showMessage(Message currentMsg) {
        chatLayout.showMessage(currentMsg);
    }

    @Override
    public void showTextTriple(String msg, String url, String giftId) {
        chatLayout.showGiftDialog(msg, url, giftId);
    }

    @Override
    public void showConfirmDialog(String msg, String url, String giftId) {
        chatLayout.showGiftResult(msg, url, giftId);
    }

    @Override
    public void setButtonStates(boolean show, boolean enable) {
        chatLayout.setGiftPanelState(show, enable);
    }

    @Override
    public void setBannerVisible(boolean isBannerAnyVisible) {
        // Hides or shows this entire panel. GONE is used, so the panel also gives up its layout
        // space.
        setVisibility(isBannerAnyVisible ? VISIBLE : GONE);
    }

    @Override
    public void setLoadingVisible(boolean isRoomFullscreen) {
        // Only a false argument is forwarded, so this can only disable recharge and never
        // re-enables it.
        if (!isRoomFullscreen) {
            chatLayout.setRechargeEnabled(isRoomFullscreen);
        }
    }

    @Override
    public void onEnterRoom() {
        if (pager != null) {
            // Removes the adapter. Until a new adapter is set, showErrorText and setTabIndex do
            // nothing, and onTabSelected skips all per-tab work.
            pager.setAdapter(null);
        }
    }

    @Override
    public void showPackageGoodsSend(PackageGoodsSendResponse response) {
        chatLayout.showPackageSendResult(response);
    }

    @Override
    public void showStatusText(String data1, String url) {

    }

    /**
     * Replaces any server web tabs with the default tabs plus one "h5" tab backed by the first
     * pooled web view. An index from 0 to the list size inserts the tab at that position, and any
     * other index appends it. For example, with four default tabs, index 1 places it after chat,
     * while index 4 or -1 puts it last.
     */
    public void addH5Tab(String tabName, String url, int tabIndex) {
        if (!TextUtils.isEmpty(tabName) && !TextUtils.isEmpty(url)) {
            WebViewLayout webViewLayout;

            // Creates the shared web view only when the pool is empty. Afterwards the same view is
            // reused and only its URL changes.
            if (webViewLayouts.size() <= 0) {
                webViewLayout = new WebViewLayout(getContext());

                webViewLayout.setLiveRoomEventListener(liveRoomListener);
                webViewLayout.setRoomId(roomId);
                webViewLayouts.add(webViewLayout);
            }
            webViewLayout = webViewLayouts.get(0);
            webViewLayout.setRawUrl(url);
            Tab2 webtab = new Tab2("h5", tabName, webViewLayout, true);

            List<Tab2> tabs = this.getDefaultTabs();
            if (tabIndex >= 0 && tabIndex <= tabs.size()) {
                tabs.add(tabIndex, webtab);
            } else {
                tabs.add(webtab);
            }

            MainPagerAdapter adapter = new MainPagerAdapter(tabs);

            // A new adapter starts on page 0, so the previous selection is not kept.
            pager.setAdapter(adapter);
            tabLayout.setViewPager(pager);
        }
    }

    protected boolean isRoomNotFullscreen() {
        return !(liveRoomListener != null && liveRoomListener.isPlaybackMode());
    }

    /**
     * Ignored for null or empty input and during playback. Otherwise this rebuilds the pager from
     * the default tabs plus one web tab for each server entry that has both a name and a link.
     */
    @Override
    public void showTabList(List<TabInfoList.TabInfo> infos) {
        if (infos == null || infos.size() == 0 || !isRoomNotFullscreen()) {
            return;
        }
        WebViewLayout webViewLayout;

        // Optional jump data from the launching intent. It can rewrite one tab's link and also
        // decides which tab is selected at the end.
        RoomJumpData roomJumpData = (RoomJumpData) activity.getIntent().getSerializableExtra("RoomJumpData");

        List<TabInfoList.TabInfo> validTabInfos = new ArrayList(3);

        for (TabInfoList.TabInfo tabInfo : infos) {
            if (!TextUtils.isEmpty(tabInfo.tabName)
                    && !TextUtils.isEmpty(tabInfo.link)) {

                // When the jump data carries TwoYearsData, the link of the tab whose key matches
                // the jump tab is rewritten in place. In that case tabKey must be non-null.
                if (roomJumpData != null && roomJumpData.extendInfo != null
                        && roomJumpData.extendInfo instanceof TwoYearsData) {
                    TwoYearsData twoYearsData = (TwoYearsData) roomJumpData.extendInfo;
                    if (twoYearsData != null && tabInfo.tabKey.equals(roomJumpData.tab)) {
                        tabInfo.link = TwoYearsUrlHelper.appendTwoYearsParams(twoYearsData, tabInfo.link);
                    }
                }

                validTabInfos.add(tabInfo);
            }
        }
        final int count = validTabInfos.size();
        if (count == 0) {
            return;
        }
        // Resizes the pool to match the valid tab count. For example, a pool of 1 with 3 valid
        // tabs gains 2 new views, and a pool of 3 with 2 valid tabs becomes a subList view of its
        // first 2.
        if (count > webViewLayouts.size()) {
            final int differCount = count - webViewLayouts.size();
            for (int i = 0; i < differCount; i++) {
                webViewLayout = new WebViewLayout(getContext());

                webViewLayout.setLiveRoomEventListener(liveRoomListener);
                webViewLayout.setRoomId(roomId);
                webViewLayouts.add(webViewLayout);
            }
        } else
            if (count < webViewLayouts.size()) {
            webViewLayouts = webViewLayouts.subList(0, count);
        }

        Tab2 default_tab = null;
        boolean isHasDefaultClick = false;

        List<Tab2> tabs = getDefaultTabs();
        // Tabs are inserted one at a time, so each index applies to the list as it stands at that
        // moment. For example, with chat, hostinfo, rank and two server tabs both at index 1, the
        // second tab ends up at 1 and pushes the first to 2.
        for (int i = 0; i < count; i++) {
            TabInfoList.TabInfo tabInfo = validTabInfos.get(i);
            int tabIndex = tabInfo.tabIndex;
            webViewLayout = webViewLayouts.get(i);
            webViewLayout.setRawUrl(tabInfo.link);
            Tab2 webtab = new Tab2(tabInfo.tabKey, tabInfo.tabName, webViewLayout, true);
            if (tabIndex >= 0 && tabIndex <= tabs.size()) {
                tabs.add(tabIndex, webtab);
            } else {
                tabs.add(webtab);
            }
            // Only the first tab flagged isDefaultClick becomes the default.
            if (tabInfo.isDefaultClick && !isHasDefaultClick) {
                isHasDefaultClick = tabInfo.isDefaultClick;
                default_tab = webtab;
            }
        }

        MainPagerAdapter adapter = new MainPagerAdapter(tabs);

        pager.setAdapter(adapter);
        tabLayout.setViewPager(pager);

        // 如果有指定跳转，跳转到指定tab:
        if (roomJumpData != null) {
            showErrorText(roomJumpData.tab);
        } else
            // 否则判断有无 "默认点击" 的项，有就点击
            if (isHasDefaultClick && default_tab != null) {
            if (TextUtils.isEmpty(default_tab.key)) {
                List<Tab2> listTab = adapter.getTabs();
                for (int i = 0; i < listTab.size(); i++) {
                    Tab2 tab = listTab.get(i);
                    if (tab == default_tab) {
                        setTabIndex(i);
                        break;
                    }
                }
            } else {
                showErrorText(default_tab.key);
            }
        }
        // 没有指定，并且没有 “默认点击”项，则选择 聊天 tab
        else {
            showErrorText("chat");
        }
    }

    @Override
    public void setTabIndex(int tabIndex) {
        MainPagerAdapter adapter = (MainPagerAdapter) pager.getAdapter();
        if (tabIndex >= 0 && adapter != null && adapter.getCount() > tabIndex) {
            pager.setCurrentItem(tabIndex);
            if (tabIndex == 0) {
                List<Tab2> tabs = adapter.getTabs();
                if (tabs != null) {
                    loadTabIfNeeded(tabIndex, tabs.get(tabIndex));
                }
            }
        }
    }

    @Override
    public void showErrorText(String key) {
        MainPagerAdapter adapter = (MainPagerAdapter) pager.getAdapter();
        if (TextUtils.isEmpty(key) || null == adapter) {
            return;
        }
        List<Tab2> tabs = adapter.getTabs();
        if (null == tabs || tabs.size() <= 0) {
            return;
        }
        int i = 0;
        for (; i < tabs.size(); i++) {
            if (key.equals(tabs.get(i).key)) {
                break;
            }
        }
        if (i < tabs.size()) {
            pager.setCurrentItem(i);
            loadTabIfNeeded(i, tabs.get(i));
        }
    }

    @Override
    public void onExitRoom() {
        chatLayout.hideGiftPanel();
        if (rankLayout != null) {
            rankLayout.showLoading();
        }
    }

    @Override
    public void hidePlaceholder() {
        chatLayout.hideLoading();
        if (rankLayout != null) {
            rankLayout.hideLoading();
        }
    }

    @Override
    public void onBackPressed() {
        if (rankLayout != null) {
            rankLayout.refreshRank();
        }
    }

    @Override
    public void showWeekStarRank(WeekStarRankInfo info) {
        if (rankLayout != null) {
            rankLayout.showWeekStarRank(info);
        }
        if (hostInfoLayout != null) {
            hostInfoLayout.showWeekStar(info);
        }
    }

    @Override
    public void showHeroInfo(HeroSkillInfo info) {
        chatLayout.showHeroGift(info);
    }

    @Override
    public void onPlayPause() {
        if (chatLayout != null) {
            // Switches to the chat tab before telling the chat child to show its loading state.
            // onPlayStop does the same before hiding it.
            showErrorText("chat");
            chatLayout.showGiftLoading();
        }
    }

    @Override
    public void onPlayResume() {
        rankLayout.showRankLoading();
    }

    @Override
    public void showHeroRank(HeroRankInfo info) {
        rankLayout.showHeroRank(info);
    }

    @Override
    public void onNetworkChanged() {
        chatLayout.onGiftPanelDismissed();
        if (rankLayout != null) {
            rankLayout.dismissRank();
        }
    }

    @Override
    public void addGiftRank(GiftRankInfo info) {
        chatLayout.appendGiftRank(info);
        if (rankLayout != null) {
            rankLayout.showGiftRank(info);
        }
    }

    @Override
    public void showWkData(WukongMessage data) {
        if (chatLayout != null) {
            chatLayout.showWkState(data);
        }
    }

    @Override
    public void showRoomExpPower(RoomExpPowerInfo info) {
        if (chatLayout != null) {
            chatLayout.showExpPower(info);
        }
    }

    @Override
    public void showPackageGoodsNum(PackageGoodsNum num) {
        if (chatLayout != null) {
            chatLayout.showPackageGoodsNum(num);
        }
    }

    @Override
    public void onNetworkLost() {
        // When the gift view is visible, a fixed goods id is passed to the room listener, so a
        // listener must be set in that case.
        if (chatLayout != null && chatLayout.isGiftViewVisible()) {
            liveRoomListener.onGoodsClick("174");
        }
        if (chatLayout != null) {
            chatLayout.onResume();
        }
    }

    @Override
    public void showSubtitle(String excitedMsg) {
        // LiveRoomLayout passes the play-along order's "add" or "del" here: it shows or hides the order's icon.
        if (chatLayout != null) {
            chatLayout.showGiftTip(excitedMsg);
        }
    }

    @Override
    public void showGiftRank(GiftRankInfo weeklyRankInfo_) {
        chatLayout.showGiftRank(weeklyRankInfo_);
        if (rankLayout != null) {
            rankLayout.addGiftRank(weeklyRankInfo_);
        }
    }

    @Override
    public void updateGiftRank(GiftRankInfo weeklyRankInfo_) {
        chatLayout.updateGiftRank(weeklyRankInfo_);
        if (rankLayout != null) {
            rankLayout.updateGiftRank(weeklyRankInfo_);
        }
    }

    @Override
    public void showJingCaiList(JingCaiList jingCaiList) {
        chatLayout.showJingCaiList(jingCaiList);
    }

    @Override
    public void setJingCaiDataResponse(SetJingCaiResponse response) {
        chatLayout.setJingCaiDataResponse(response);
    }

    @Override
    public void setJingCaiChangedInfo(JingCaiChangedInfo info) {
        chatLayout.setJingCaiChangedInfo(info);
    }

    @Override
    public void showBambooCoupon(BambooCouponData response) {
        chatLayout.showBambooCoupon(response);
    }

    @Override
    public void showPrizeDraw(PrizeDrawDataList zyDrawInfo) {
        if (chatLayout != null) {
            chatLayout.showPrizeDraw(zyDrawInfo);
        }
    }

    @Override
    public void showLotteryState(ChouJiangStateChangeDataInfo info) {
        if (chatLayout != null) {
            chatLayout.showLotteryState(info);
        }
    }

    @Override
    public void showLotteryGiftUser(ChouJiangUserSendGiftDataInfo info) {
        if (chatLayout != null) {
            chatLayout.showLotteryGift(info);
        }
    }

    @Override
    public void showCaiQuan(CaiQuanInfo info) {
        if (chatLayout != null) {
            chatLayout.showCaiQuan(info);
        }
    }

    @Override
    public void onPlayStart() {
        if (chatLayout != null) {
            chatLayout.clearGiftPanel();
        }
    }

    @Override
    public boolean isPlaying() {
        return liveRoomListener != null && liveRoomListener.isPlaybackMode();
    }


    @Override
    public void onPlayStop() {
        if (chatLayout != null) {
            showErrorText("chat");
            chatLayout.hideGiftLoading();
        }
    }

    @Override
    public void showUserDanmuSet(UserDanmuSetData data) {
        if(chatLayout!=null){
            chatLayout.applyDanmuSettings(data);
        }
    }

    @Override
    public boolean isPanelShowing() {
        // False when there is no chat child. Otherwise this is the chat child's own answer.
        return chatLayout != null && chatLayout.isGiftPanelLoaded();
    }

    @Override
    public void showShareImage(Bitmap bitmap2, Bitmap bitmap1, String anchorId) {
        // Switches the strip to a skinned look: the bitmap becomes the strip background, a custom
        // tab text layout is used and the indicator turns white. setViewPager runs again so the
        // existing tabs are rebuilt with the new tab view.
        tabBackground.setImageBitmap(bitmap2);
        tabBackground.setBackgroundResource(0);
        tabLayout.setCustomTabView(R.layout.layout_room_tab_text_skin, R.id.custom_text_skin);
        tabLayout.setSelectedIndicatorColors(ContextCompat.getColor(getContext(), R.color.white));
        tabLayout.setViewPager(pager);

        chatLayout.showGiftImage(bitmap1, anchorId);
    }

    @Override
    public void showPanel() {
        // Clears the flag only after work already queued on the UI thread has run, so page
        // selections made during this pass are still not reported.
        post(new Runnable() {
            @Override
            public void run() {
                pendingInitialLoad = false;
            }
        });
    }

    @Override
    public boolean isFullscreen() {
        return chatLayout.isGiftPanelVisible();
    }

    @Override
    public void getUserBadgeData() {
        if (chatLayout != null) {
            chatLayout.getPresenter().loadUserBadge();
        }
    }

    @Override
    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener liveRoomListener) {
        // Only the child views that exist now receive the listener. Web views copy it when they
        // are created.
        this.liveRoomListener = liveRoomListener;
        bannerLayout.setLiveRoomEventListener(liveRoomListener);
        chatLayout.setLiveRoomEventListener(liveRoomListener);
        if (hostInfoLayout != null) {
            hostInfoLayout.setLiveRoomEventListener(liveRoomListener);
        }
        if (labaojiLayout != null) {
            labaojiLayout.setLiveRoomEventListener(liveRoomListener);
        }
        if (rankLayout != null) {
            rankLayout.setLiveRoomEventListener(liveRoomListener);
        }
    }

    @Override
    public void hidePanel() {
        chatLayout.hideGiftPanel2();
    }

    @Override
    public void showToast(String toast) {
        // The input hint that the danmu settings pick (LiveRoomLayout.onInfoUpdate).
        chatLayout.showGiftName(toast);
    }

    @Override
    public void showFleetStatusDetail(FleetItemList fleetItemList, boolean isAfterLogin, boolean onPlayBack) {
        chatLayout.showFleetGift(fleetItemList, isAfterLogin, onPlayBack);
    }

    @Override
    public void setPageIndex(int index) {
        chatLayout.showGiftBadge(index);
    }

    @Override
    public void showCannonPkInfo(CannonPkInfoData data) {
        chatLayout.showCannonPkInfo(data);
    }

    @Override
    public void setFullscreen2(boolean isFullscreen) {
        chatLayout.setSendEnabled(isFullscreen);
    }

    @Override
    public void showCannonPkDrawBox(CannonPkDrawBoxData info) {
        chatLayout.showCannonDrawBox(info);
    }

    @Override
    public void setButtonVisibility(int show, int duration, boolean fadeOut) {
        chatLayout.setButtonVisibility(show, duration, fadeOut);
    }

    /**
     * Implemented in inflateLayout and handed to the chat, rank and host-info children. It is the
     * path by which those views ask the presenter for data or state changes.
     */
    public static interface ExtendEventListener {

        public void onRequestUpdated(CateDetailRequest request);

        public void onSettingsRequested(AnchorRequest request);

        public void onPlayRequested(RoomRequest request);

        public void onFetchRequested(Boolean isFetch);

        public void onCancelFetch(Boolean isCancel);
    }

    /**
     * One pager page. key is used for lookups by showErrorText and onTabSelected, and title is
     * shown in the strip and used in statistics. isH5 marks pages whose view is a WebViewLayout;
     * the three-argument constructor leaves it false.
     */
    public static class Tab2 {
        public String key;
        public String title;
        public View view;
        public boolean isH5;

        public Tab2(String key, String title, View view) {
            this.key = key;
            this.title = title;
            this.view = view;
        }

        public Tab2(String key, String title, View view, boolean isH5) {
            this.key = key;
            this.title = title;
            this.view = view;
            this.isH5 = isH5;
        }
    }

    /**
     * Serves Tab2 views directly as pager pages. Each page's key object is its own View, so
     * isViewFromObject compares identity.
     */
    public class MainPagerAdapter extends PagerAdapter {
        protected List<Tab2> tabs;

        public MainPagerAdapter(List<Tab2> tabs) {
            // A null list becomes an empty one, so getCount and getTabs never see null.
            if (tabs != null) {
                this.tabs = tabs;
            } else {
                this.tabs = new ArrayList(4);
            }
        }

        public List<Tab2> getTabs() {
            return tabs;
        }

        /**
         * Returns null for out-of-range positions instead of throwing. onTabSelected relies on
         * this for its null-tab checks.
         */
        public Tab2 getTab(int pos) {
            if (pos >= 0 && pos < getCount()) {
                return tabs.get(pos);
            }
            return null;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).title;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(tabs.get(position).view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the existing view instead of inflating a new one. Because views are reused
            // across adapters, each view must already be detached, which destroyItem below does by
            // removing it.
            container.addView(tabs.get(position).view, 0);
            return tabs.get(position).view;
        }
    }
}
