/*
 * Shows one entry of a broadcast launcher as a tappable image whose size, icon and visibility come
 * from a BroadcastEntranceInfo and from the user's broadcast state. setBroadcastEntranceInfo
 * stores the entry and, for indices 1, 2 and 5, builds child entries that point back at this view.
 * setVisibility(VISIBLE) then re-checks config, login and permission through resetInvalidState
 * before it picks dimensions and a drawable, or hides the view. A click opens a popup of the child
 * entries, starts a broadcast type, or opens a topic or event page, and reports statistics along
 * the way. While a RecyclerView or a nested scroll in a CoordinatorLayout is moving, the view is
 * dimmed.
 */
package com.pridatra.videoliveplatform.view.broadcast;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.timeline.view.activity.PublishHostTopicActivity;
import com.pridatra.videoliveplatform.view.broadcast.model.BroadcastEntranceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.broadcast.BroadcastManager;
import tv.panda.statistic.StatisticService;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class BroadcastEntranceItemView extends AppCompatImageView implements
        View.OnClickListener {
    /**
     * Set by setBroadcastEntranceInfo and used as the host for the popup and for every page this
     * view launches, so it stays null until an entry is assigned.
     */
    private Activity activity;
    /**
     * Entry currently shown. resetInvalidState rewrites its index in place, so this object may
     * read 0 or 3 while the assigned index is kept in infoIndex.
     */
    private  BroadcastEntranceInfo itemInfo = null;
    /**
     * Index the entry had when it was assigned, used to undo an earlier downgrade on each
     * visibility check.
     */
    private int infoIndex = 0;
    /**
     * Child entries listed by the popup. It is empty for entries without children and after a
     * downgrade, which makes showPopup do nothing.
     */
    private List<BroadcastEntranceInfo> subItems = Collections.emptyList();
    /**
     * Created by the first showPopup from the subItems of that moment, then reused.
     */
    private BroadcastPopup popup;
    /**
     * True while a margin passed to setLayoutMarginBottom still has to be written into the layout
     * params.
     */
    private boolean layoutMarginPending = false;
    private boolean attached = false;
    private int layoutMarginBottom = 0;
    /**
     * Pixel size that applySize writes into the layout params. It starts at the all-entry size and
     * is replaced per index in setVisibility.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Created lazily by getOnScrollListener, so repeated calls return the same listener.
     */
    private ScrollStateListener scrollListener;
    /**
     * Last state passed to setScrolling, kept so alpha changes only on a transition.
     */
    private boolean scrolling = false;

    public BroadcastEntranceItemView(Context context) {
        super(context);
        init();
    }

    public BroadcastEntranceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BroadcastEntranceItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The default size is the all-entry size. It takes effect only once applySize finds layout
     * params, which happens at attach at the latest.
     */
    private void init() {
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        setOnClickListener(this);
        itemWidth = getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_all_width);
        itemHeight = getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_all_height);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Layout params exist only after a parent has added the view, so the size and any deferred
        // margin are applied here rather than in the constructor.
        applySize();
        applyLayoutMargin();
    }

    /**
     * Stores the margin and applies it at once if the view is attached; otherwise
     * onAttachedToWindow applies it later through the pending flag.
     */
    public void setLayoutMarginBottom(int bottom) {
        layoutMarginBottom = bottom;
        layoutMarginPending = true;
        if(attached) {
            applyLayoutMargin();
        }
    }

    /**
     * Runs only while a margin is pending and clears the flag first, so each stored margin is
     * written once. The margin is set on the concrete params class of the supported parent types,
     * then reassigned so the parent lays the view out again.
     */
    private void applyLayoutMargin() {
        if(layoutMarginPending) {
            layoutMarginPending = false;
            ViewGroup.LayoutParams params = getLayoutParams();
            if(params != null) {
                if(params instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams)params;
                    frameParams.bottomMargin = layoutMarginBottom;
                    setLayoutParams(frameParams);
                } else if(params instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)params;
                    linearParams.bottomMargin = layoutMarginBottom;
                    setLayoutParams(linearParams);
                } else if(params instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)params;
                    relativeParams.bottomMargin = layoutMarginBottom;
                    setLayoutParams(relativeParams);
                } else if(params instanceof CoordinatorLayout.LayoutParams) {
                    CoordinatorLayout.LayoutParams coordinatorParams = (CoordinatorLayout.LayoutParams)params;
                    coordinatorParams.bottomMargin = layoutMarginBottom;
                    setLayoutParams(coordinatorParams);

                } else {
                    // Any other params type, such as plain ViewGroup.LayoutParams, ends in a
                    // RuntimeException whose message lists the four supported parents.
                    throw new RuntimeException("changeLayout:BroadcastEntranceItemView 必须在CoordinatorLayout、RelativeLayout、LinearLayout、FrameLayout中");
                }
            }
        }
    }

    /**
     * Copies itemWidth and itemHeight into the current params. Without params, for example before
     * attach, it does nothing.
     */
    private void applySize() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if(params != null) {
            params.width = itemWidth;
            params.height = itemHeight;
            setLayoutParams(params);
        }
    }

    /**
     * Expects a non-null info, since its index is read at once. infoIndex records that index so
     * later downgrades can be undone.
     */
    public void setBroadcastEntranceInfo(Activity activity, BroadcastEntranceInfo info) {
        this.activity = activity;
        itemInfo = info;
        infoIndex = info.index;
        // Parent entries get fixed child lists: 1 gives 3, 4, 6; 2 gives 5, 3, 6; 5 gives 10000,
        // 10001. Each child copies link and name and points itemView at this view, and
        // getTopItemType and onClick follow that link upward. Any other index leaves the previous
        // subItems in place.
        switch(info.index) {
            case 1: {
                List<BroadcastEntranceInfo> subPlatItems = new ArrayList<BroadcastEntranceInfo>();
                BroadcastEntranceInfo subPlatItem = new BroadcastEntranceInfo();
                subPlatItem.index = 3;
                subPlatItem.itemView = this;
                subPlatItem.link = info.link;
                subPlatItem.name = info.name;
                subPlatItems.add(subPlatItem);
                subPlatItem = new BroadcastEntranceInfo();
                subPlatItem.index = 4;
                subPlatItem.itemView = this;
                subPlatItem.link = info.link;
                subPlatItem.name = info.name;
                subPlatItems.add(subPlatItem);
                subPlatItem = new BroadcastEntranceInfo();
                subPlatItem.index = 6;
                subPlatItem.itemView = this;
                subPlatItem.link = info.link;
                subPlatItem.name = info.name;
                subPlatItems.add(subPlatItem);
                subItems = subPlatItems;
                break;
            }
            case 2: {
                List<BroadcastEntranceInfo> subFunItems = new ArrayList<BroadcastEntranceInfo>();
                BroadcastEntranceInfo subFunItem = new BroadcastEntranceInfo();
                subFunItem.index = 5;
                subFunItem.itemView = this;
                subFunItem.link = info.link;
                subFunItem.name = info.name;
                subFunItems.add(subFunItem);
                subFunItem = new BroadcastEntranceInfo();
                subFunItem.index = 3;
                subFunItem.itemView = this;
                subFunItem.link = info.link;
                subFunItem.name = info.name;
                subFunItems.add(subFunItem);
                subFunItem = new BroadcastEntranceInfo();
                subFunItem.index = 6;
                subFunItem.itemView = this;
                subFunItem.link = info.link;
                subFunItem.name = info.name;
                subFunItems.add(subFunItem);
                subItems = subFunItems;
                break;
            }
            case 5: {
                List<BroadcastEntranceInfo> subXingyanItems = new ArrayList<BroadcastEntranceInfo>();
                BroadcastEntranceInfo subXingyanItem = new BroadcastEntranceInfo();
                subXingyanItem.index = 10000;
                subXingyanItem.itemView = this;
                subXingyanItem.link = info.link;
                subXingyanItem.name = info.name;
                subXingyanItems.add(subXingyanItem);
                subXingyanItem = new BroadcastEntranceInfo();
                subXingyanItem.index = 10001;
                subXingyanItem.itemView = this;
                subXingyanItem.link = info.link;
                subXingyanItem.name = info.name;
                subXingyanItems.add(subXingyanItem);
                subItems = subXingyanItems;
                break;
            }
        }
    }

    public BroadcastEntranceInfo getItemInfo() {
        return itemInfo;
    }

    @Override
    public void onClick(View v) {
        // Clicks that follow another within 300 ms are ignored.
        if(LiveRoomNavigator.isDoubleClickWithin(300L)) {
            return;
        }
        if(itemInfo == null) {
            return;
        }
        // For a child entry, itemView is the parent view, so the parent's popup closes before the
        // child acts.
        if(itemInfo.itemView != null ) {
            itemInfo.itemView.dismissPopup();
        }
        AppServices iPandaApp = (AppServices)getContext().getApplicationContext();
        // The style reported with each event is the index of the topmost parent in the itemView
        // chain, as text.
        int topItemType = getTopItemType();
        String style = String.valueOf(topItemType);
        // Index 0, set by resetInvalidState, matches no case, so such a click does nothing beyond
        // the steps above.
        switch (itemInfo.index) {
            case 1: {
                ((StatisticService) StatisticService.getInstance()).reportEventWithStyle(iPandaApp, "", "10137", "", itemInfo.link, "", style);
                showPopup();
                break;
            }
            case 2: {
                ((StatisticService) StatisticService.getInstance()).reportEventWithStyle(iPandaApp, "", "10137", "", itemInfo.link, "", style);
                showPopup();
                break;
            }
            // Camera and game report event 10138 with the index minus 2 (3 gives "1", 4 gives
            // "2"). When the top type equals this index, the item has no parent and also reports
            // 10137. With no break, both then fall through to startByType.
            case 3: // 摄像头
            case 4: { // 游戏
                ((StatisticService) StatisticService.getInstance()).reportEventWithStyle(iPandaApp, String.valueOf(itemInfo.index - 2), "10138", "", itemInfo.link, "", style);
                if(topItemType == itemInfo.index) {
                    ((StatisticService) StatisticService.getInstance()).reportEventWithStyle(iPandaApp, "", "10137", "", itemInfo.link, "", style);
                }
            }
            // Reached directly by the 10000 and 10001 children and by fall-through from 3 and 4,
            // and passes the index as the broadcast type.
            case 10000:
            case 10001: {
                BroadcastEntrance.startByType(activity, itemInfo.index);
                break;
            }
            // Shows the 10000 and 10001 children without reporting a statistic.
            case 5: { // 星颜
                showPopup();
                break;
            }
            case 6: { // Timeline
                final PlayerService accountService = iPandaApp.getAccountService();
                // Reported before the login check, so it is counted even when the login page opens
                // instead.
                iPandaApp.getStatisticService().reportEvent(iPandaApp, "-1", "10211", "1", "");
                // The topic or event page opens only when this call returns false.
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, activity, false)) {
                    // Hosts (ishost == 1) go straight to publishing a topic with their rid and
                    // nickname; all other users get the event page.
                    if (accountService.getUserInfo().ishost == 1) {
                        // 是主播，直接进入发布话题页
                        PublishHostTopicActivity.launch(activity, "" + accountService.getUserInfo().rid, accountService.getUserInfo().nickName);
                    } else {
                        BroadcastEntrance.openEventPage(activity,3);
                    }
                }
                break;
            }
        }
    }

    /**
     * Walks the itemView links up from this view and returns the index of the last entry reached.
     * Example: a child with index 4 whose itemView holds index 1 and has no itemView of its own
     * returns 1, and a standalone index-3 item returns 3. A view with no entry returns 0.
     */
    protected int getTopItemType() {
        int topItemType = 0;
        BroadcastEntranceItemView currItem = this;
        while(currItem != null) {
            BroadcastEntranceInfo itemInfo = currItem.getItemInfo();
            if(itemInfo != null) {
                topItemType = itemInfo.index;
                currItem = itemInfo.itemView;
            } else {
                currItem = null;
            }
        }
        return topItemType;
    }

    /**
     * Only entries with children show a popup. Later calls reuse the first popup and so keep the
     * child list it was built with.
     */
    public void showPopup() {
        if(subItems != null && subItems.size() > 0) {
            if(popup == null) {
                popup = new BroadcastPopup(activity, subItems);
            }
            popup.show();
        }
    }

    /**
     * Safe to call before any popup exists, as onClick does for every child click.
     */
    public void dismissPopup() {
        if(popup != null) {
            popup.dismiss();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // 设为可见时，由导航数据决定尺寸、图标以及是否真正显示
        if(visibility != View.VISIBLE) {
            super.setVisibility(visibility);
            return;
        }
        // With no entry assigned, a request to show becomes GONE.
        if(itemInfo == null) {
            super.setVisibility(View.GONE);
            return;
        }
        // Runs before the switch so that a downgraded index (0 or 3) picks the layout, and so that
        // an entry whose state recovered gets its assigned index back.
        resetInvalidState();
        switch (itemInfo.index) {
            case 1: {
                itemWidth = getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_all_width);
                itemHeight = getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_all_height);
                applySize();
                setImageResource(R.drawable.broadcast_entrance_all);
                break;
            }
            case 2: {
                itemWidth = getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_all_width);
                itemHeight = getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_all_height);
                applySize();
                setImageResource(R.drawable.broadcast_entrance_all);
                break;
            }
            case 3: { // 摄像头
                // Camera and game with a parent view use the smaller in-popup size and icon.
                // Standing alone, as after an index-1 entry falls back to 3, they use the single
                // size and icon.
                if(itemInfo.itemView != null) {
                    itemWidth = getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_item_width);
                    itemHeight = getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_item_height);
                    applySize();
                    setImageResource(R.drawable.broadcast_entrance_item_camera);
                } else {
                    itemWidth = getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_item_single_width);
                    itemHeight = getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_item_single_height);
                    applySize();
                    setImageResource(R.drawable.broadcast_entrance_item_single_camera);
                }
                break;
            }
            case 4: { // 游戏
                if(itemInfo.itemView != null) {
                    itemWidth = getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_item_width);
                    itemHeight = getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_item_height);
                    applySize();
                    setImageResource(R.drawable.broadcast_entrance_item_game);
                } else {
                    itemWidth = getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_item_single_width);
                    itemHeight = getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_item_single_height);
                    applySize();
                    setImageResource(R.drawable.broadcast_entrance_item_single_game);
                }
                break;
            }
            case 10000: { // 星颜
                itemWidth = getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_item_width);
                itemHeight = getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_item_height);
                applySize();
                setImageResource(R.drawable.broadcast_entrance_item_xingyan_xingyan);
                break;
            }
            case 10001: { // 星秀
                itemWidth = getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_item_width);
                itemHeight = getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_item_height);
                applySize();
                setImageResource(R.drawable.broadcast_entrance_item_xingyan_xingxiu);
                break;
            }
            case 5: { // 星颜
                itemWidth = getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_item_width);
                itemHeight = getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_item_height);
                applySize();
                setImageResource(R.drawable.broadcast_entrance_item_xingyan);
                break;
            }
            case 6: {
                itemWidth = getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_item_width);
                itemHeight = getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_item_height);
                applySize();
                setImageResource(R.drawable.broadcast_entrance_item_timeline);
                break;
            }
            // Index 0 and any index without a case hide the view.
            default: {
                super.setVisibility(View.GONE);
                return;
            }
        }
        // Reached only after a case has set the size and icon.
        super.setVisibility(visibility);
    }

    /**
     * 按配置、登录状态和开播权限检查导航数据，
     * 数据无效时把它重置为无效状态。
     */
    protected void resetInvalidState() {
        if(itemInfo == null) {
            return;
        }
        // Undoes a downgrade from an earlier call and rebuilds subItems, so every check starts
        // from the entry as assigned and an entry recovers once login or permission allows.
        if(itemInfo.index != infoIndex) {
            itemInfo.index = infoIndex;
            setBroadcastEntranceInfo(activity, itemInfo);
        }
        // Broadcasting turned off in config, or a logged-out user, hides the entry (index 0) and
        // drops its children.
        if(ConfigManager.isBroadcastEnabled()) {
            if(!BroadcastManager.isLoggedIn(getContext().getApplicationContext())) {
                itemInfo.index = 0;
                subItems = Collections.emptyList();
            } else {
                // Without broadcast permission, the game entry is hidden and the all entry (1)
                // falls back to a camera entry (3) with no popup. Example: logged in but unable to
                // broadcast, index 1 becomes 3; setVisibility shows the single camera icon if the
                // entry has no itemView, and a click starts type 3.
                if (itemInfo.index == 4) {
                    if(!BroadcastManager.canBroadcast(getContext().getApplicationContext())) {
                        itemInfo.index = 0;
                        subItems = Collections.emptyList();
                    }
                }
                else if (itemInfo.index == 1) {
                    if(!BroadcastManager.canBroadcast(getContext().getApplicationContext())) {
                        itemInfo.index = 3;
                        subItems = Collections.emptyList();
                    }
                }
            }
        } else {
            itemInfo.index = 0;
            subItems = Collections.emptyList();
        }
    }

    /**
     * Dims the view while a RecyclerView is dragged or settling and restores it once the scroll
     * goes idle.
     */
    private class ScrollStateListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    setScrolling(true);
                    break;
                default:
                    setScrolling(false);
                    break;
            }
        }
    }

    /**
     * The listener has effect only after the caller adds it to a RecyclerView.
     */
    public RecyclerView.OnScrollListener getOnScrollListener() {
        if(scrollListener == null) {
            scrollListener = new ScrollStateListener();
        }
        return scrollListener;
    }

    /**
     * Alpha is 0.3 while scrolling and 1 otherwise. The nested behavior class calls this from
     * outside too, which Java allows within one top-level class.
     */
    private void setScrolling(boolean scrolling) {
        if(this.scrolling != scrolling) {
            this.scrolling = scrolling;
            setAlpha(this.scrolling ? 0.3f : 1f);
        }
    }


    /**
     * CoordinatorLayout behavior that dims the view during vertical nested scrolls. Each callback
     * delegates to a public Impl method that holds the logic.
     */
    public static class NestedVerticalScrollBehavior extends CoordinatorLayout.Behavior<BroadcastEntranceItemView> {
        /**
         * The two-argument constructor is the one CoordinatorLayout uses when a behavior is named
         * in layout XML.
         */
        public NestedVerticalScrollBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public NestedVerticalScrollBehavior() {
            super();
        }

        @Override
        public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BroadcastEntranceItemView child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
            return onStartNestedScrollImpl(coordinatorLayout, child, directTargetChild, target, axes, type);
        }

        @Override
        public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BroadcastEntranceItemView child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
            onNestedScrollImpl(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }

        @Override
        public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BroadcastEntranceItemView child, @NonNull View target, float velocityX, float velocityY) {
            return onNestedPreFlingImpl(coordinatorLayout, child, target, velocityX, velocityY);
        }

        @Override
        public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BroadcastEntranceItemView child, @NonNull View target, int type) {
            onStopNestedScrollImpl(coordinatorLayout, child, target, type);
        }

        public boolean onStartNestedScrollImpl(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BroadcastEntranceItemView child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
            // Accepting the scroll is what makes CoordinatorLayout deliver the later nested
            // callbacks. Only axes exactly equal to SCROLL_AXIS_VERTICAL are accepted here, so a
            // combined horizontal and vertical flag passes only if super accepts it.
            return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type) || axes == ViewCompat.SCROLL_AXIS_VERTICAL;
        }

        public void onNestedScrollImpl(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BroadcastEntranceItemView child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
            // Touch and fling phases (any type) set the same flag, so the view stays dimmed while
            // content moves.
            child.setScrolling(true);
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }

        public boolean onNestedPreFlingImpl(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BroadcastEntranceItemView child, @NonNull View target, float velocityX, float velocityY) {
            // Dims as soon as a fling is about to start. Returning super's result leaves the fling
            // to the scrolling view.
            child.setScrolling(true);
            return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
        }

        public void onStopNestedScrollImpl(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BroadcastEntranceItemView child, @NonNull View target, int type) {
            // Restores full opacity when a nested scroll phase ends.
            child.setScrolling(false);
            super.onStopNestedScroll(coordinatorLayout, child, target, type);
        }
    }
}
