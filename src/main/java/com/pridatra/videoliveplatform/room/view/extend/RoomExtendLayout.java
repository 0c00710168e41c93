/*
 * Hosts a tab strip and a three-page ViewPager (chat, host info, rank) and acts as the toolbar
 * view for a RoomRankPresenter. Each presenter callback is routed to whichever tab fragments the
 * pager currently holds. Fragments are looked up by position in MainPagerAdapter's fragmentCache,
 * which instantiateItem fills and destroyItem empties, so a callback that arrives before its tab
 * exists reaches only the tabs that do. To cover that gap, several state-setting callbacks also
 * store their value in roomExtendCache, and restoreTabState replays the stored values into each
 * fragment as the pager creates it. onEnterRoom rebuilds all pages from an emptied cache, and
 * onAttachedToWindow and onDetachedFromWindow re-register and drop the pager listeners.
 */
package com.pridatra.videoliveplatform.room.view.extend;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemList;
import com.pridatra.videoliveplatform.hero.data.model.HeroSkillInfo;
import com.pridatra.videoliveplatform.model.chat.Message;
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
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.model.room.SetJingCaiResponse;
import com.pridatra.videoliveplatform.model.room.StickPropInfo;
import com.pridatra.videoliveplatform.model.room.TabInfoList;
import com.pridatra.videoliveplatform.model.room.UserDanmuSetData;
import com.pridatra.videoliveplatform.model.room.WeekStarRankInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsNum;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsSendResponse;
import com.pridatra.videoliveplatform.pgc.common.view.RoomWebViewFragment;
import com.pridatra.videoliveplatform.room.contract.GiftPanelContract;
import com.pridatra.videoliveplatform.room.contract.RankContract;
import com.pridatra.videoliveplatform.room.contract.RoomChatContract;
import com.pridatra.videoliveplatform.room.contract.ToolbarContract;
import com.pridatra.videoliveplatform.room.contract.WeekStarContract;
import com.pridatra.videoliveplatform.room.presenter.RoomRankPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.extend.chat.ChatRoomFragment;
import com.pridatra.videoliveplatform.room.view.extend.hostInfo.HostInfoFragment;
import com.pridatra.videoliveplatform.room.view.extend.rank.GiftRankFragment;
import com.pridatra.videoliveplatform.view.FragmentItemIdStatePagerAdapter;

import java.util.List;
import java.util.Map;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpLinearLayout;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.dm.logic.event.DMRetryEvent;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.utils.KeyboardUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.wk.WukongMessage;

/**
 * Still a full ToolbarContract.View2: many view callbacks below have empty bodies and do nothing
 * here, and the rest forward to tab fragments or to the banner.
 */
@Deprecated
public class RoomExtendLayout extends MvpLinearLayout<ToolbarContract.View2, ToolbarContract.PresenterBase> implements ToolbarContract.View2 {
    protected ViewPager viewPager;
    /**
     * Created in setup and read by the forwarding methods; when it is null, the lookups throw
     * inside their try blocks and the empty catches swallow the exception.
     */
    protected MainPagerAdapter pagerAdapter;
    protected TabLayout tabLayout;
    protected AppServices app;
    /**
     * Held as a field so the same instance can be removed and added again when the view is
     * reattached.
     */
    protected ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Found by id in initViews and cast to VerticalBannerLayout; it receives danmu, the lock state
     * and the room listener alongside the chat tab.
     */
    protected RoomChatContract.ChatView bannerLayout;

    /**
     * Set in initViews to the anonymous listener defined there, and handed to the chat fragment as
     * its extend listener and to the rank fragment as its rank request listener, both directly and
     * on each restore.
     */
    private RoomExtendEventListener eventListener = null;
    // Keeps the latest room state so fragments created later by the pager can be brought up to date
    protected Map<String, Object> roomExtendCache = new RoomExtendCache();
    /**
     * Null until setLiveRoomEventListener runs; fragments created before then receive null, and
     * the playback checks treat null as not being in playback.
     */
    protected LiveRoomLayout.RoomEventListener liveRoomListener;
    /**
     * Set by refreshView and cleared by showRoomState or by the next bindGiftRankState, which then
     * marks the new rank fragment for a pending load instead of binding the host id and listener.
     */
    protected boolean giftRankPending = false;

    @NonNull
    @Override
    public ToolbarContract.PresenterBase createPresenter() {
        // Delegates to newPresenter, so a subclass can swap the presenter by overriding that one
        // public method.
        return newPresenter();
    }

    @NonNull
    public ToolbarContract.PresenterBase newPresenter() {
        // Needs app, which initViews sets, and a context that is an Activity; any other context
        // throws ClassCastException here.
        return new RoomRankPresenter(app, (Activity) getContext());
    }

    /**
     * Each constructor builds the views at once, so getLayoutResId, getDefaultTabsTitle and setup
     * run before any subclass field initializer; overrides must not depend on subclass fields.
     */
    public RoomExtendLayout(Context context) {
        super(context);
        initViews(getLayoutResId());
    }

    public RoomExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(getLayoutResId());
    }

    public RoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(getLayoutResId());
    }

    /**
     * The inflated layout must contain views with the ids tabs, pager and vertical_banner_layout,
     * because initViews uses them straight away without null checks.
     */
    public int getLayoutResId() {
        return R.layout.room_layout_room_extend;
    }

    /**
     * Inflates the layout into this LinearLayout, wires the pager and tabs through setup, then
     * installs the default event listener. setup must run before setRoomExtendLayoutEventListener,
     * because that call reads pagerAdapter. If the fragments do not exist yet, the listener is
     * still stored and handed over later in restoreTabState.
     */
    public void initViews(@LayoutRes int layoutResId) {
        // The application object must implement AppServices; newPresenter passes it to the
        // presenter.
        app = (AppServices) getContext().getApplicationContext();
        setOrientation(VERTICAL);

        inflate(getContext(), layoutResId, this);

        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.pager);
        // With three tabs and a limit of two, every tab lies within two pages of the selected one,
        // so the pager keeps all of them alive once created and fragmentCache stays filled while
        // the adapter is attached.
        viewPager.setOffscreenPageLimit(2);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any tab switch hides the soft keyboard and then closes the chat input panel.
                KeyboardUtils.hideKeyboard(getContext());

                try {
                    // Refreshes gift data on the chat tab even when another tab was selected; the
                    // chat fragment is found at position 0 and skipped if the pager has not
                    // created it.
                    Fragment chatRoomFragment = pagerAdapter.getFragment(0);
                    if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                        ((ChatRoomFragment) chatRoomFragment).closeInputPanel();
                        ((ChatRoomFragment) chatRoomFragment).onGiftDataRefresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        // The length of the title array fixes the tab count; getItem creates real fragments only
        // for positions 0 to 2.
        final String[] tabs = getDefaultTabsTitle();
        setup(tabs);

        bannerLayout = (VerticalBannerLayout) findViewById(R.id.vertical_banner_layout);
        if (liveRoomListener != null) {
            bannerLayout.setLiveRoomEventListener(liveRoomListener);
        }
        setRoomExtendLayoutEventListener(new RoomExtendEventListener() {
            @Override
            public void fetchPrimaryData(Boolean needUpdate) {
                // Outside playback mode, or while no room listener is set, fetchPrimaryData passes
                // needUpdate to the presenter's setMuted and fetchSecondaryData passes it to
                // setLocked; in playback mode both do nothing.
                if (null == liveRoomListener || !liveRoomListener.isPlaybackMode()) {
                    ((ToolbarContract.PresenterBase) getPresenter()).setMuted(needUpdate);
                }
            }

            @Override
            public void fetchSecondaryData(Boolean needUpdate) {
                if (null == liveRoomListener || !liveRoomListener.isPlaybackMode()) {
                    ((ToolbarContract.PresenterBase) getPresenter()).setLocked(needUpdate);
                }
            }

            @Override
            public void bindChatRoomView(GiftPanelContract.GiftPanelView view) {
                // Delivers the one message that showMessage cached while the chat tab did not
                // exist. The entry stays cached until onEnterRoom clears it, so repeated binds
                // show it again.
                if (roomExtendCache.containsKey("LIVE_DANMU")) {
                    view.showMessage((Message) roomExtendCache.get("LIVE_DANMU"));
                }
            }
        });
    }

    /**
     * Stores the listener for later restores, then pushes it to the chat tab and to the rank tab
     * at position 2 if they exist; the empty catch also absorbs a null pagerAdapter.
     */
    public void setRoomExtendLayoutEventListener(RoomExtendEventListener l) {
        eventListener = l;
        try {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((ChatRoomFragment) chatRoomFragment).setExtendListener(l);
            }
            Fragment hostInfoFragment = pagerAdapter.getFragment(2);
            if (hostInfoFragment != null && (hostInfoFragment instanceof GiftRankFragment)) {
                ((GiftRankFragment) hostInfoFragment).setRankRequestListener(l);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Titles for positions 0, 1 and 2, in that order. A subclass may return a different array, but
     * positions past 2 get a blank Fragment from getItem.
     */
    protected String[] getDefaultTabsTitle() {
        return new String[]{"聊天", "主播", "排行"};
    }

    public void setup(String[] tabsTitle) {
        // The context must be a FragmentActivity, whose support fragment manager owns the tab
        // fragments.
        pagerAdapter = new MainPagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager(), tabsTitle);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // A true tohost extra in the launching intent opens the host tab first. setTabIndex runs
        // before pageChangeListener is added, so this first switch neither hides the keyboard nor
        // touches the chat tab.
        boolean toHost = ((FragmentActivity)getContext()).getIntent().getBooleanExtra("tohost", false);
        if (toHost) {
            setTabIndex(1);
        }

        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinds the tabs to the pager, because onDetachedFromWindow cleared the listener that
        // keeps the two in sync.
        tabLayout.setupWithViewPager(viewPager);
        // Removing before adding keeps exactly one registration. On the first attach, setup has
        // already added the listener, and a second copy would run onPageSelected twice per switch.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes every page-change listener, including the one TabLayout.setupWithViewPager
        // added. onAttachedToWindow registers them again.
        viewPager.clearOnPageChangeListeners();
    }

    @Override
    public void showRoomState(EnterRoomState data, boolean isFirstEnter, boolean shouldHideRoomState) {
        // Cached as one entry holding all three arguments, so restoreTabState can replay the full
        // call into tabs created later.
        roomExtendCache.put("ROOM_INFO", new RoomExtendCache.StateEntry(data, isFirstEnter, shouldHideRoomState));
        try {
            // Clears the flag that refreshView sets, so a rank tab created after this gets the
            // normal host id and listener binding instead of markPendingLoad.
            giftRankPending = false;

            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((GiftPanelContract.GiftPanelPresenter) ((ChatRoomFragment) chatRoomFragment).getPresenter()).onRoomInfo(data, isFirstEnter, shouldHideRoomState);
            }
            Fragment hostInfoFragment = pagerAdapter.getFragment(1);
            if (hostInfoFragment != null && (hostInfoFragment instanceof HostInfoFragment)) {
                ((WeekStarContract.PresenterBase) ((HostInfoFragment) hostInfoFragment).getPresenter()).onRoomInfo(data, isFirstEnter, shouldHideRoomState);
            }
            Fragment giftRankFragment = pagerAdapter.getFragment(2);
            if (giftRankFragment != null && (giftRankFragment instanceof GiftRankFragment)) {
                ((RankContract.PresenterBase) ((GiftRankFragment) giftRankFragment).getPresenter()).onRoomInfo(data, isFirstEnter, shouldHideRoomState);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void setPanelVisible(boolean isLogined) {
        // The login flag maps to a different call on each tab: chat input on the chat tab, loading
        // visibility on the host and rank tabs. The chat and host restores replay it, but
        // bindGiftRankState does not.
        roomExtendCache.put("LOGIN", isLogined);
        try {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((ChatRoomFragment) chatRoomFragment).setChatEnabled(isLogined);
            }
            Fragment hostInfoFragment = pagerAdapter.getFragment(1);
            if (hostInfoFragment != null && (hostInfoFragment instanceof HostInfoFragment)) {
                ((HostInfoFragment) hostInfoFragment).setLoadingVisible(isLogined);
            }
            Fragment giftRankFragment = pagerAdapter.getFragment(2);
            if (giftRankFragment != null && (giftRankFragment instanceof GiftRankFragment)) {
                ((GiftRankFragment) giftRankFragment).setLoadingVisible(isLogined);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void setFullscreen(boolean isFullscreen) {
        // Only the chat tab uses the fullscreen flag, both here and on restore.
        roomExtendCache.put("FULLSCREEN", isFullscreen);
        try {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((ChatRoomFragment) chatRoomFragment).setFullscreen(isFullscreen);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void setMenuEnabled(boolean isFollowed) {
        // The follow state enables gifts on the chat tab and the menu on the host tab, and both
        // are replayed from the cache.
        roomExtendCache.put("FOLLOW", isFollowed);
        try {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((ChatRoomFragment) chatRoomFragment).setGiftEnabled(isFollowed);
            }
            Fragment hostInfoFragment = pagerAdapter.getFragment(1);
            if (hostInfoFragment != null && (hostInfoFragment instanceof HostInfoFragment)) {
                ((HostInfoFragment) hostInfoFragment).setMenuVisible(isFollowed);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void setSoundEnabled(boolean isSoundRemind) {
        // Replayed only into the host tab, where it drives setDanmuEnabled.
        roomExtendCache.put("REMIND", isSoundRemind);
        try {
            Fragment hostInfoFragment = pagerAdapter.getFragment(1);
            if (hostInfoFragment != null && (hostInfoFragment instanceof HostInfoFragment)) {
                ((HostInfoFragment) hostInfoFragment).setDanmuEnabled(isSoundRemind);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void showPropList(List<PropInfo.PropData> propDataList) {
        // The stored list goes to the chat presenter now and again on restore. If the restored
        // fragment has no presenter, bindChatRoomState shows the list on the fragment directly.
        roomExtendCache.put("PROP_LIST", propDataList);
        try {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((GiftPanelContract.GiftPanelPresenter) ((ChatRoomFragment) chatRoomFragment).getPresenter()).loadPropList(propDataList);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void showPackageGoodsList(List<PackageGoodsInfo.PackageGoods> data) {
        // Same path as the prop list: cached, sent to the chat presenter, and replayed with the
        // same fallback when there is no presenter.
        roomExtendCache.put("PACKAGE_GOODS", data);
        try {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((GiftPanelContract.GiftPanelPresenter) ((ChatRoomFragment) chatRoomFragment).getPresenter()).loadPackageGoods(data);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void showStickProp(StickPropInfo data) {

    }

    @Override
    public void showWarning(String text) {
        // Warnings, hints and the other one-off notices below are not cached, so they are dropped
        // if the chat tab has not been created yet.
        try {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((ChatRoomFragment) chatRoomFragment).showGiftError(text);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void showHint(String text) {
        try {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((ChatRoomFragment) chatRoomFragment).showGiftNotice(text);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void hideBanner() {
        try {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((ChatRoomFragment) chatRoomFragment).refreshGifts();
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void setMsgReceiverType(Message.MsgReceiverType msgReceiverType) {
        // Replayed last in bindChatRoomState, after the gift lists.
        roomExtendCache.put("USER_IDENTITY", msgReceiverType);
        try {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((ChatRoomFragment) chatRoomFragment).setMsgReceiver(msgReceiverType);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void showSendProp(SendPropInfo data) {
        try {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((ChatRoomFragment) chatRoomFragment).showSendProp(data);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void setLockEnabled(boolean isLocked) {
        // Not cached: the banner gets setChatEnabled and the chat tab gets setShowGiftBadge, both
        // with isLocked, and a chat tab created later never receives it.
        if (bannerLayout != null) {
            bannerLayout.setChatEnabled(isLocked);
        }
        try {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((ChatRoomFragment) chatRoomFragment).setShowGiftBadge(isLocked);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void refreshView() {
        try {
            // Set before the lookup, so the flag stays true even when the rank tab already exists;
            // showRoomState or the next rank restore clears it. Trace: refreshView while tab 2 is
            // missing, then instantiateItem(2) leads to bindGiftRankState, which calls
            // markPendingLoad and resets the flag.
            giftRankPending = true;
            Fragment giftRankFragment = pagerAdapter.getFragment(2);
            if (giftRankFragment != null && (giftRankFragment instanceof GiftRankFragment)) {
                ((GiftRankFragment) giftRankFragment).showLoading();
                ((GiftRankFragment) giftRankFragment).hideLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showDanmuMessage(DMMessage danmuInfo) {
        // The banner call sits outside the try block, so an exception from it reaches the caller
        // and the tabs are not updated.
        bannerLayout.showDanmu(danmuInfo);
        try {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((ChatRoomFragment) chatRoomFragment).showDanmu(danmuInfo);
            }
            Fragment hostInfoFragment = pagerAdapter.getFragment(1);
            if (hostInfoFragment != null && (hostInfoFragment instanceof HostInfoFragment)) {
                ((HostInfoFragment) hostInfoFragment).showDanmu(danmuInfo);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onDanmuRetry(DMRetryEvent event) {
        try {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((ChatRoomFragment) chatRoomFragment).showRetryState(event);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void showMessage(Message msg) {
        try {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((ChatRoomFragment) chatRoomFragment).showMessage(msg);
            } else {
                // The message is kept only when the chat tab is missing, and a later one
                // overwrites it, so only the newest survives for bindChatRoomView.
                roomExtendCache.put("LIVE_DANMU", msg);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void showTextTriple(String text, String textColor, String cost) {
        try {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((ChatRoomFragment) chatRoomFragment).showGiftDialog(text, textColor, cost);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void showConfirmDialog(String msg, String textColor, String isPaid) {

    }

    @Override
    public void setButtonStates(boolean isTaking, boolean isFullscreen) {
        // Unlike most forwarding methods, this has no try block, so a null pagerAdapter or an
        // exception from the fragment reaches the caller.
        Fragment chatRoomFragment = pagerAdapter.getFragment(0);
        if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
            ((ChatRoomFragment) chatRoomFragment).setGiftPanelState(isTaking, isFullscreen);
        }
    }

    @Override
    public void setBannerVisible(boolean showBanner) {
        // Hides or shows this whole layout, tabs included, not only the banner.
        setVisibility(showBanner ? VISIBLE : GONE);
    }

    @Override
    public void setLoadingVisible(boolean loadingVisible) {
        // Only the false case does anything: it turns off recharge on the chat tab. Passing true
        // leaves every tab unchanged.
        if (!loadingVisible) {
            try {
                Fragment chatRoomFragment = pagerAdapter.getFragment(0);
                if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                    ((ChatRoomFragment) chatRoomFragment).setRechargeEnabled(loadingVisible);
                }
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void onEnterRoom() {
        if(viewPager != null) {
            // Setting a null adapter makes ViewPager destroy its current pages, which removes them
            // from fragmentCache through destroyItem. Setting the adapter again below recreates
            // them from the cleared cache.
            viewPager.setAdapter(null);
        }
        // The cache is emptied while no pages exist, so the pages recreated by the next step find
        // no state from the previous room. They bind only listeners and, for the rank tab, its
        // host id or a pending load.
        roomExtendCache.clear();
        if(viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
        }
    }

    @Override
    public void showPackageGoodsSend(PackageGoodsSendResponse data) {
        try {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((ChatRoomFragment) chatRoomFragment).showPackageSendResult(data);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void showStatusText(String color, String text) {

    }

    @Override
    public void showTabList(List<TabInfoList.TabInfo> tabInfoList) {

    }

    @Override
    public void setTabIndex(int index) {
        // Ignores indexes outside 0 to count minus one; with the three default tabs,
        // setTabIndex(3) and setTabIndex(-1) change nothing.
        if(index >= 0 && pagerAdapter != null && pagerAdapter.getCount() > index) {
            viewPager.setCurrentItem(index);

            // Reloads only position 1, and only when the fragment there is a RoomWebViewFragment.
            if(index == 1) {
               Fragment fragment = pagerAdapter.getFragment(1);
               if(fragment instanceof RoomWebViewFragment) {
                   ((RoomWebViewFragment) fragment).reloadUrl();
               }
            }
        }
    }

    @Override
    public void showErrorText(String text) {

    }

    @Override
    public void hidePanel() {

    }

    @Override
    public void onExitRoom() {
        try {
            // Leaving a room closes the chat gift panel and puts the rank tab back into its
            // loading state; hidePlaceholder hides that loading state again.
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((ChatRoomFragment) chatRoomFragment).hideGiftPanel();
            }
            Fragment giftRankFragment = pagerAdapter.getFragment(2);
            if (giftRankFragment != null && (giftRankFragment instanceof GiftRankFragment)) {
                ((GiftRankFragment) giftRankFragment).showLoading();
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void hidePlaceholder() {
        try {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((ChatRoomFragment) chatRoomFragment).hideLoading();
            }
            Fragment giftRankFragment = pagerAdapter.getFragment(2);
            if (giftRankFragment != null && (giftRankFragment instanceof GiftRankFragment)) {
                ((GiftRankFragment) giftRankFragment).hideLoading();
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void showGiftRank(GiftRankInfo data) {
        try {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((ChatRoomFragment) chatRoomFragment).showGiftRank(data);
            }
            Fragment giftRankFragment = pagerAdapter.getFragment(2);
            if (giftRankFragment != null && (giftRankFragment instanceof GiftRankFragment)) {
                ((GiftRankFragment) giftRankFragment).updateGiftRank(data);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void addGiftRank(GiftRankInfo data) {
    }

    /**
     * The pairing differs from showGiftRank. showGiftRank calls the chat tab's showGiftRank and
     * the rank tab's updateGiftRank, while this calls the chat tab's updateGiftRank and the rank
     * tab's addGiftRank.
     */
    @Override
    public void updateGiftRank(GiftRankInfo data) {
        try {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((ChatRoomFragment) chatRoomFragment).updateGiftRank(data);
            }
            Fragment giftRankFragment = pagerAdapter.getFragment(2);
            if (giftRankFragment != null && (giftRankFragment instanceof GiftRankFragment)) {
                ((GiftRankFragment) giftRankFragment).addGiftRank(data);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void showWeekStarRank(WeekStarRankInfo data) {

    }

    @Override
    public void showJingCaiList(JingCaiList data) {
        try {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((ChatRoomFragment) chatRoomFragment).showJingCaiList(data);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void showPrizeDraw(PrizeDrawDataList data) {

    }

    @Override
    public void showLotteryState(ChouJiangStateChangeDataInfo data) {

    }

    @Override
    public void showLotteryGiftUser(ChouJiangUserSendGiftDataInfo data) {

    }

    @Override
    public void showCaiQuan(CaiQuanInfo data) {

    }

    @Override
    public void setJingCaiDataResponse(SetJingCaiResponse data) {
        try {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((ChatRoomFragment) chatRoomFragment).setJingCaiDataResponse(data);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void setJingCaiChangedInfo(JingCaiChangedInfo data) {
        try {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((ChatRoomFragment) chatRoomFragment).setJingCaiChangedInfo(data);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void showBambooCoupon(BambooCouponData data) {

    }

    @Override
    public void showHeroInfo(HeroSkillInfo heroInfo) {

    }

    @Override
    public void showHeroRank(HeroRankInfo data) {

    }

    @Override
    public boolean isPanelShowing() {
        // False when the adapter or the chat tab does not exist yet; otherwise it reports whether
        // the chat tab's gift panel has loaded.
        if (pagerAdapter != null) {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                return ((ChatRoomFragment) chatRoomFragment).isGiftPanelLoaded();
            }
        }
        return false;
    }

    @Override
    public void showWkData(WukongMessage msg) {

    }

    @Override
    public void showSendPropResult(boolean success, SendPropInfo response) {

    }

    @Override
    public void showRoomExpPower(RoomExpPowerInfo power) {

    }

    @Override
    public void showPackageGoodsNum(PackageGoodsNum goodsNum) {

    }

    @Override
    public void showFleetStatusDetail(FleetItemList data, boolean isOwner, boolean isOpen) {

    }

    @Override
    public void showCannonPkInfo(CannonPkInfoData cannonPk) {

    }

    @Override
    public void setFullscreen2(boolean isFullscreen) {

    }

    @Override
    public void showCannonPkDrawBox(CannonPkDrawBoxData data) {

    }

    @Override
    public void showSubtitle(String subtitle) {

    }

    @Override
    public void showPanel() {

    }

    @Override
    public void getUserBadgeData() {

    }

    @Override
    public void showShareImage(Bitmap shareImageTop, Bitmap shareImageBottom, String roomType) {

    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public boolean isFullscreen() {
        // Reports whether the chat tab's gift panel is visible; with no chat tab, or on any
        // exception, it answers true.
        try {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                return ((ChatRoomFragment) chatRoomFragment).isGiftPanelVisible();
            }
        } catch (Exception ignore) {
        }
        return true;
    }

    @Override
    public void setPageIndex(int position) {

    }

    @Override
    public boolean isPlaying() {
        // True only when a room listener is set and that listener reports playback mode.
        return liveRoomListener != null && liveRoomListener.isPlaybackMode();
    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public void showUserDanmuSet(UserDanmuSetData data) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onNetworkChanged() {

    }

    @Override
    public void onPlayResume() {

    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayStart() {

    }

    @Override
    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        // The rank tab is not given the listener here; it takes its host id from the presenter
        // instead. Tabs created later pick the listener up in restoreTabState.
        liveRoomListener = listener;
        if (bannerLayout != null) {
            bannerLayout.setLiveRoomEventListener(listener);
        }
        try {
            Fragment chatRoomFragment = pagerAdapter.getFragment(0);
            if (chatRoomFragment != null && (chatRoomFragment instanceof ChatRoomFragment)) {
                ((ChatRoomFragment) chatRoomFragment).setLiveRoomEventListener(listener);
            }
            Fragment hostInfoFragment = pagerAdapter.getFragment(1);
            if (hostInfoFragment != null && (hostInfoFragment instanceof HostInfoFragment)) {
                ((HostInfoFragment) hostInfoFragment).setLiveRoomEventListener(listener);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onNetworkLost() {

    }

    @Override
    public void setButtonVisibility(int id, int visibility, boolean selected) {

    }

    // Called whenever the pager instantiates a tab: replays the cached state into the new fragment
    protected void restoreTabState(int position) {
        try {
            if (position == 0) {
                final Fragment fragment = pagerAdapter.getFragment(0);
                if (fragment != null && (fragment instanceof ChatRoomFragment)) {
                    ((ChatRoomFragment) fragment).setLiveRoomEventListener(liveRoomListener);
                    ((ChatRoomFragment) fragment).setExtendListener(eventListener);

                    // Posted rather than run at once, so the chat replay happens after
                    // instantiateItem has returned; bindChatRoomState still checks for a null
                    // presenter before using it.
                    SpeedDotReporter.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            bindChatRoomState((ChatRoomFragment) fragment);
                        }
                    });
                }
            } else if (1 == position) {
                Fragment fragment = pagerAdapter.getFragment(1);
                if (fragment != null && (fragment instanceof HostInfoFragment)) {
                    bindHostInfoState((HostInfoFragment) fragment);
                }
            } else if (2 == position) {
                Fragment fragment = pagerAdapter.getFragment(2);
                if (fragment != null && (fragment instanceof GiftRankFragment)) {
                    bindGiftRankState((GiftRankFragment) fragment);
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Replays cached chat state in a fixed order: room info, login, follow, fullscreen, props,
     * package goods, then user identity. Each cast relies on the key holding the type its setter
     * stored; LOGIN, for example, is only ever put by setPanelVisible as a Boolean. LIVE_DANMU is
     * not replayed here but through bindChatRoomView.
     */
    private void bindChatRoomState(ChatRoomFragment fragment) {
        if (roomExtendCache.containsKey("ROOM_INFO")) {
            RoomExtendCache.StateEntry wrapper = (RoomExtendCache.StateEntry) roomExtendCache.get("ROOM_INFO");
            // Room info needs the presenter and is skipped without one, while props and package
            // goods fall back to the fragment's own show methods.
            if (fragment.getPresenter() != null) {
                ((GiftPanelContract.GiftPanelPresenter) fragment.getPresenter()).onRoomInfo(wrapper.roomInfo, wrapper.firstLoad, wrapper.stateOnly);
            }
        }
        if (roomExtendCache.containsKey("LOGIN")) {
            fragment.setChatEnabled((Boolean) roomExtendCache.get("LOGIN"));
        }
        if (roomExtendCache.containsKey("FOLLOW")) {
            fragment.setGiftEnabled((Boolean) roomExtendCache.get("FOLLOW"));
        }
        if (roomExtendCache.containsKey("FULLSCREEN")) {
            fragment.setFullscreen((Boolean)roomExtendCache.get("FULLSCREEN"));
        }
        if (roomExtendCache.containsKey("PROP_LIST")) {
            if(fragment.getPresenter() != null) {
                ((GiftPanelContract.GiftPanelPresenter)fragment.getPresenter()).loadPropList((List<PropInfo.PropData>) roomExtendCache.get("PROP_LIST"));
            } else {
                fragment.showPropList((List<PropInfo.PropData>) roomExtendCache.get("PROP_LIST"));
            }
        }
        if (roomExtendCache.containsKey("PACKAGE_GOODS")) {
            if(fragment.getPresenter() != null) {
                ((GiftPanelContract.GiftPanelPresenter)fragment.getPresenter()).loadPackageGoods((List<PackageGoodsInfo.PackageGoods>) roomExtendCache.get("PACKAGE_GOODS"));
            } else {
                fragment.showPackageGoods((List<PackageGoodsInfo.PackageGoods>) roomExtendCache.get("PACKAGE_GOODS"));
            }
        }
        if (roomExtendCache.containsKey("USER_IDENTITY")) {
            fragment.setMsgReceiver((Message.MsgReceiverType)roomExtendCache.get("USER_IDENTITY"));
        }
    }

    /**
     * Sets the room listener first, then replays room info, login, follow and the sound-remind
     * flag.
     */
    private void bindHostInfoState(HostInfoFragment fragment) {
        fragment.setLiveRoomEventListener(liveRoomListener);
        if (roomExtendCache.containsKey("ROOM_INFO")) {
            RoomExtendCache.StateEntry wrapper = (RoomExtendCache.StateEntry) roomExtendCache.get("ROOM_INFO");
            ((WeekStarContract.PresenterBase) fragment.getPresenter()).onRoomInfo(wrapper.roomInfo, wrapper.firstLoad, wrapper.stateOnly);
        }
        if (roomExtendCache.containsKey("LOGIN")) {
            fragment.setLoadingVisible((Boolean) roomExtendCache.get("LOGIN"));
        }
        if (roomExtendCache.containsKey("FOLLOW")) {
            fragment.setMenuVisible((Boolean) roomExtendCache.get("FOLLOW"));
        }
        if (roomExtendCache.containsKey("REMIND")) {
            fragment.setDanmuEnabled((Boolean)roomExtendCache.get("REMIND"));
        }
    }

    private void bindGiftRankState(GiftRankFragment fragment) {
        if (roomExtendCache.containsKey("ROOM_INFO")) {
            RoomExtendCache.StateEntry wrapper = (RoomExtendCache.StateEntry) roomExtendCache.get("ROOM_INFO");
            ((RankContract.PresenterBase) fragment.getPresenter()).onRoomInfo(wrapper.roomInfo, wrapper.firstLoad, wrapper.stateOnly);
        }
        // A refresh requested while this tab did not exist turns into one pending load on the new
        // fragment, and the flag is reset so only that fragment gets it. Otherwise the tab
        // receives the presenter's title as host id and the rank request listener.
        if (giftRankPending) {
            fragment.markPendingLoad();
            giftRankPending = false;
        } else {
            fragment.setHostId(((ToolbarContract.PresenterBase) getPresenter()).getTitle());
            fragment.setRankRequestListener(eventListener);
        }
    }

    /**
     * Keeps its own position-to-fragment map so the layout can reach live tab fragments; an entry
     * exists only between instantiateItem and destroyItem for that position.
     */
    public class MainPagerAdapter extends FragmentItemIdStatePagerAdapter {

        protected String[] tabTitles;
        protected SparseArray<Fragment> fragmentCache = new SparseArray<>();

        public MainPagerAdapter(FragmentManager fm, String[] tabTitles) {
            super(fm);
            this.tabTitles = tabTitles;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 receive liveRoomListener at creation, possibly null, and get it
            // again in restoreTabState.
            if (position == 0) {
                return ChatRoomFragment.newInstance(liveRoomListener);
            } else if (position == 1) {
                return HostInfoFragment.newInstance(liveRoomListener);
            } else if (position == 2) {
                // The rank tab is built from the presenter's title, so the presenter must exist
                // before the pager creates this page.
                return GiftRankFragment.newInstance(((ToolbarContract.PresenterBase) getPresenter()).getTitle());
            }
            // Titles past the third give a plain empty Fragment, which no forwarding method
            // reaches because they all look up positions 0 to 2.
            return new Fragment();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Cached before restoreTabState runs, because the restore finds the fragment through
            // getFragment; with these two steps swapped, the restore would see nothing.
            fragmentCache.put(position, fragment);

            restoreTabState(position);

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed first so that forwarding calls no longer find this page.
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment getFragment(int position) {
            // Null for a position that has no live page.
            return fragmentCache.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every page as removed on notifyDataSetChanged,
            // so all pages are destroyed and instantiated again, which reruns restoreTabState.
            return POSITION_NONE;
        }
    }

    /**
     * Callbacks from the tab fragments back to this layout; initViews installs the only
     * implementation in this class.
     */
    public interface RoomExtendEventListener {
        void fetchPrimaryData(Boolean needUpdate);
        void fetchSecondaryData(Boolean needUpdate);
        void bindChatRoomView(GiftPanelContract.GiftPanelView view);
    }
}
