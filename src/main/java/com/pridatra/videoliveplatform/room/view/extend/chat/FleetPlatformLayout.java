/*
 * Shows a room's fleets (groups) in one of three mutually exclusive modes: a sliding marquee bar
 * with each group's name, a compact flipper of group avatars, or an expanded horizontal pager of
 * detail cards with a close button, count text and page indicator. updateFleetList is the entry
 * point. It refills the marquee and avatar flippers from the new list and picks the mode to show
 * from the current mode, whether this is a first load, and how the list compares with the previous
 * one. The current mode is not stored anywhere; getCurrentState reads it back from view
 * visibility. Tapping a flipper item stores its position in selectedIndex and notifies both
 * listeners, and a later update that is not a first load opens the pager on that item. The pager
 * loops endlessly by reporting a huge item count and wrapping positions with modulo, while the
 * close button, collapseList and handleBack all return to the avatar flipper.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemInfo;
import com.pridatra.videoliveplatform.fleet.view.widget.FleetListIndicator;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.util.SpanTextBuilder;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

/**
 * The hosting application object must implement AppServices, because initViews casts the
 * application context to it.
 */
public class FleetPlatformLayout extends FrameLayout implements View.OnClickListener
{
    private ViewFlipper marqueeFlipper;
    private ViewFlipper avatarFlipper;
    private ImageView closeButton;
    private TextView countText;
    private FleetListIndicator indicator;
    private RecyclerView recyclerView;
    private FleetAdapter adapter;
    private Context context;
    /**
     * Last list that updateFleetList stored on the empty path or the grow path. It is compared
     * with the next list to choose between refreshing the pager in place and switching to the
     * marquee. After the grow path it refers to fleetList itself.
     */
    private List<FleetItemInfo> previousList = new ArrayList<>();
    /**
     * Backing list shared with FleetAdapter. It is cleared and refilled in place, never replaced,
     * so the adapter always reads this same object.
     */
    private List<FleetItemInfo> fleetList = new ArrayList<>();

    private AppServices app;
    private ImageService imageService;
    /**
     * Marquee slide-in that is currently running, or null when none is.
     */
    private TranslateAnimation slideAnimation;
    /**
     * Index into the fleet list of the last tapped marquee or avatar item. It can exceed a newer,
     * shorter list, so the code that uses it falls back to 0.
     */
    private int selectedIndex;
    private ChatRoomEventListener chatRoomListener;
    protected LiveRoomLayout.RoomEventListener liveRoomListener;

    public FleetPlatformLayout(@NonNull Context context)
    {
        this(context, null);
    }

    public FleetPlatformLayout(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so initViews runs exactly once per instance.
     */
    public FleetPlatformLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener)
    {
        liveRoomListener = listener;
    }

    public void setChatRoomEventListener(ChatRoomEventListener listener)
    {
        this.chatRoomListener = listener;
    }

    /**
     * Inflates the layout, wires the pager and hides every part, so the layout stays in state 0
     * until the first updateFleetList call.
     */
    private void initViews()
    {
        app = (AppServices) getContext().getApplicationContext();
        imageService = app.getImageService();
        inflate(getContext(), R.layout.layout_fleet_platform, this);
        marqueeFlipper = (ViewFlipper) findViewById(R.id.vf_fleet_marquee);
        avatarFlipper = (ViewFlipper) findViewById(R.id.vf_fleet_avatar);
        indicator = (FleetListIndicator) findViewById(R.id.indicator);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        countText = (TextView) findViewById(R.id.tv_fleet_count);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The snap helper settles each swipe on exactly one card, so every page of the pager is
        // one fleet.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        adapter = new FleetAdapter(fleetList);
        recyclerView.setAdapter(adapter);
        countText.setVisibility(GONE);
        marqueeFlipper.setVisibility(GONE);
        avatarFlipper.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
        indicator.setVisibility(GONE);
        closeButton.setVisibility(GONE);
        closeButton.setOnClickListener(this);
        indicator.setSelectedColor(Color.parseColor("#1CD39B"));
        indicator.setUnselectedPaintStyle(Paint.Style.FILL);
        indicator.setUnselectedColor(Color.parseColor("#eeeeee"));
        // A zero change duration lets the notifyItemChanged after each swipe rebind the card
        // without the default cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    // Once scrolling stops, the fully visible virtual position is wrapped by the
                    // list size to get the real page. For example, position 3002 in a 3-item list
                    // gives indicator page 2 of 3. Single-item lists skip this because they show
                    // no indicator.
                    int position = ((LinearLayoutManager) FleetPlatformLayout.this.recyclerView.getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition();
                    if (adapter.getItems().size() > 1)
                    {
                        updateIndicator(position % adapter.getItems().size(), adapter.getItems().size());
                        adapter.notifyItemChanged(position);
                    }
                }
                // The close button is disabled while a swipe is dragging or settling, so a tap
                // mid-swipe cannot collapse the list. It is enabled again once the pager is idle.
                switch (newState)
                {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        closeButton.setEnabled(true);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        closeButton.setEnabled(false);
                        break;
                }
            }
        });
    }

    /**
     * Returns 1 when the marquee is visible, 3 for the avatar flipper, 2 for the expanded list and
     * 0 when none of them is visible. The marquee is checked first, so it wins if both flippers
     * are visible at once.
     */
    public int getCurrentState()
    {
        int state = 0;
        if (marqueeFlipper.getVisibility() == VISIBLE)
            state = 1;
        else if (avatarFlipper.getVisibility() == VISIBLE)
            state = 3;
        else if (recyclerView.getVisibility() == VISIBLE)
            state = 2;
        return state;
    }

    /**
     * Has no effect unless the expanded list is showing.
     */
    public void collapseList()
    {
        if (getCurrentState() == 2)
        {
            collapseToAvatars();
        }
    }

    /**
     * A null list is ignored and an empty list hides everything. A non-empty list is handled by
     * mode: on a first load the flipper modes only refresh their content, the expanded mode
     * chooses by how the list changed, and state 0 slides the marquee in. When it is not a first
     * load, the pager opens.
     */
    public void updateFleetList(final List<FleetItemInfo> fleetItemInfoList, boolean isFirstLoad)
    {
        if (fleetItemInfoList != null && fleetItemInfoList.size() == 0)
        {
            showEmpty();
            previousList = fleetItemInfoList;
        }
        else if (fleetItemInfoList != null && fleetItemInfoList.size() > 0)
        {
            if (isFirstLoad)
            {
                // In either flipper mode the content is rebuilt, but the visible mode is kept.
                if (getCurrentState() == 3 || getCurrentState() == 1)
                {
                    fillAvatars(fleetItemInfoList);
                    fillMarquee(fleetItemInfoList);
                }
                else if (getCurrentState() == 2)
                {
                    // A longer list than last time means a fleet joined while the pager was open,
                    // so the pager is replaced by a flipper.
                    if (previousList.size() < fleetItemInfoList.size())
                    {
                        // When the first item has belongToGroup set, the quiet avatar flipper is
                        // shown instead of announcing with the sliding marquee.
                        if (fleetItemInfoList.get(0).belongToGroup)
                        {
                            fillAvatars(fleetItemInfoList);
                            fillMarquee(fleetItemInfoList);
                            showAvatarFlipper();
                        }
                        else
                        {
                            //进场跑马
                            fillAvatars(fleetItemInfoList);
                            fillMarquee(fleetItemInfoList);
                            showMarquee();
                            startSlideAnimation();
                        }
                        // From here on, previousList is the adapter's backing list, so later
                        // comparisons use whatever the pager currently holds.
                        previousList = fleetList;
                    }
                    else if (isSameGroupList(previousList, fleetItemInfoList))
                    {
                        // 直接刷新数据
                        fleetList.clear();
                        fleetList.addAll(fleetItemInfoList);
                        adapter.notifyDataSetChanged();
                        if (fleetItemInfoList.size() > 1)
                        {
                            countText.setVisibility(VISIBLE);
                            countText.setText(String.format(getContext().getResources().getString(R.string.fleet_check_all), String.valueOf(fleetItemInfoList.size())));
                            indicator.setVisibility(VISIBLE);
                            // The indicator falls back to page 0 when selectedIndex no longer
                            // fits. For example, index 4 against a 3-item list shows page 0 of 3.
                            indicator.onPageSizeChanged(selectedIndex < fleetItemInfoList.size() ? selectedIndex : 0, fleetItemInfoList.size());
                        }
                        else
                        {
                            countText.setVisibility(GONE);
                            indicator.setVisibility(GONE);
                        }
                    }
                    else
                    {
                        fillMarquee(fleetItemInfoList);
                        fillAvatars(fleetItemInfoList);
                        showMarquee();
                        startSlideAnimation();
                    }
                }
                else
                {
                    // Nothing is shown yet (state 0), so the first data is announced with the
                    // sliding marquee.
                    fillMarquee(fleetItemInfoList);
                    fillAvatars(fleetItemInfoList);
                    showMarquee();
                    startSlideAnimation();
                }
            }
            else
            {
                if (fleetItemInfoList != null && fleetItemInfoList.size() > 0)
                {
                    // When it is not a first load, the pager opens on the list. The avatars are
                    // rebuilt too, so that collapsing later shows current data.
                    showExpandedList(fleetItemInfoList);
                    fillAvatars(fleetItemInfoList);
                }
            }
        }
    }

    private void showEmpty()
    {
        marqueeFlipper.setVisibility(GONE);
        avatarFlipper.setVisibility(GONE);
        hideListViews();
    }

    /**
     * Copies the list into the shared fleetList, hides both flippers and shows the pager with its
     * close button. The count text and indicator appear only for more than one item, and only then
     * is the pager scrolled.
     */
    private void showExpandedList(List<FleetItemInfo> fleetItemInfoList)
    {
        fleetList.clear();
        fleetList.addAll(fleetItemInfoList);
        adapter.notifyDataSetChanged();
        marqueeFlipper.setVisibility(GONE);
        avatarFlipper.setVisibility(GONE);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setVisibility(VISIBLE);
        closeButton.setVisibility(VISIBLE);
        if (fleetItemInfoList.size() > 1)
        {
            countText.setVisibility(VISIBLE);
            int scrollPosition = 0;

            // Start deep inside the endless list so it can be swiped both ways, on the selected item
            if (selectedIndex >= fleetItemInfoList.size())
                scrollPosition = fleetItemInfoList.size() * 1000;
            else if (selectedIndex == 0)
                scrollPosition = (selectedIndex + fleetItemInfoList.size()) * 1000;
            else
                scrollPosition = fleetItemInfoList.size() * 1000 + selectedIndex;
            recyclerView.scrollToPosition(scrollPosition);
            countText.setText(String.format(getContext().getResources().getString(R.string.fleet_check_all), String.valueOf(fleetItemInfoList.size())));
            indicator.setVisibility(VISIBLE);
            indicator.onPageSizeChanged(selectedIndex >= fleetItemInfoList.size() ? 0 : selectedIndex, fleetItemInfoList.size());
        }
    }

    /**
     * Each show method makes exactly one of the three modes visible and hides the other two.
     */
    private void showMarquee()
    {
        marqueeFlipper.setVisibility(VISIBLE);
        avatarFlipper.setVisibility(GONE);
        hideListViews();
    }

    private void showAvatarFlipper()
    {
        avatarFlipper.setVisibility(VISIBLE);
        marqueeFlipper.setVisibility(GONE);
        hideListViews();
    }

    /**
     * Builds each list's sequence of group ids and compares them with List.equals, which needs the
     * same length, the same order and equal strings. A null previous list counts as empty. Every
     * item must have a non-null group.
     */
    private boolean isSameGroupList(List<FleetItemInfo> preFleetItemInfoList, List<FleetItemInfo> fleetItemInfoList)
    {
        List<String> preList = new ArrayList<>();
        List<String> newList = new ArrayList<>();
        if (preFleetItemInfoList != null)
        {
            for (int i = 0; i < preFleetItemInfoList.size(); i++)
            {
                preList.add(preFleetItemInfoList.get(i).group.groupid);
            }
        }
        if (newList != null)
        {
            for (int i = 0; i < fleetItemInfoList.size(); i++)
            {
                newList.add(fleetItemInfoList.get(i).group.groupid);
            }
        }
        return preList.equals(newList);
    }


    /**
     * Any slide still running is cancelled before a new one starts, so rapid updates never stack
     * animations.
     */
    private void startSlideAnimation()
    {
        if (slideAnimation != null)
        {
            slideAnimation.cancel();
            slideAnimation = null;
        }
        int t = TranslateAnimation.RELATIVE_TO_PARENT;
        // X moves from one full parent width to the right back to 0, Y stays at 0, and the move
        // lasts 500 ms.
        slideAnimation = new TranslateAnimation(t, 1, t, 0, t, 0, t, 0);
        slideAnimation.setDuration(500);
        slideAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation)
            {
            }

            public void onAnimationEnd(Animation animation)
            {
                // Clearing the field tells the next call that there is nothing to cancel.
                slideAnimation = null;
            }

            public void onAnimationRepeat(Animation animation)
            {
            }
        });
        marqueeFlipper.startAnimation(slideAnimation);
    }

    /**
     * Old children are removed first, so repeated calls replace the avatars instead of adding to
     * them. Each view is tagged with its list index for onAvatarClicked. Flipping runs only with
     * two or more items. An empty or null list leaves the flipper empty and its flipping state
     * unchanged.
     */
    private void fillAvatars(final List<FleetItemInfo> fleetItemInfoList)
    {
        avatarFlipper.removeAllViews();
        if (fleetItemInfoList != null && fleetItemInfoList.size() > 0)
        {
            for (int i = 0; i < fleetItemInfoList.size(); i++)
            {
                View view = View.inflate(context, R.layout.layout_item_fleet_avatar, null);
                ImageView mIvFleetAvatar = (ImageView) view.findViewById(R.id.iv_fleet_avatar);
                imageService.loadImage(mIvFleetAvatar, R.drawable.icon_fleet_default_avatar, fleetItemInfoList.get(i).group.avatar, true);
                view.setTag(i);
                view.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onAvatarClicked(v);
                    }
                });
                avatarFlipper.addView(view);
            }
            if (fleetItemInfoList.size() > 1)
            {
                avatarFlipper.startFlipping();
            }
            else
            {
                avatarFlipper.stopFlipping();
            }
        }
    }

    /**
     * Both listeners must be set before any item is tapped, because neither is checked for null.
     * The room listener is notified before the index is read from the tag, and the chat listener
     * after.
     */
    private void onAvatarClicked(View v)
    {
        liveRoomListener.onRoomMessageAction();
        selectedIndex = (int) v.getTag();
        chatRoomListener.onUnreadChanged(15);
    }

    /**
     * Built the same way as fillAvatars, but each bar shows the avatar and a styled line: the
     * group name followed by the in-room hint, each with its own size resource. The same index
     * tags send taps to onAvatarClicked.
     */
    private void fillMarquee(final List<FleetItemInfo> fleetItemInfoList)
    {
        marqueeFlipper.removeAllViews();
        if (fleetItemInfoList != null && fleetItemInfoList.size() > 0)
        {
            for (int i = 0; i < fleetItemInfoList.size(); i++)
            {
                View view = View.inflate(context, R.layout.layout_item_fleet_bar, null);
                ImageView mIvFleetAvatar = (ImageView) view.findViewById(R.id.iv_fleet_avatar);
                TextView mTvFleetName = (TextView) view.findViewById(R.id.tv_fleet_name);
                imageService.loadImage(mIvFleetAvatar, R.drawable.icon_fleet_default_avatar, fleetItemInfoList.get(i).group.avatar, true);
                Spannable text = SpanTextBuilder.create(getContext())
                        .append(fleetItemInfoList.get(i).group.name, R.dimen.sp_16, R.color.white, true)
                        .append("  " + getContext().getString(R.string.fleet_in_check_room), R.dimen.sp_15, R.color.white, false).build();
                mTvFleetName.setText(text);
                view.setTag(i);
                view.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onAvatarClicked(v);
                    }
                });
                marqueeFlipper.addView(view);
            }
            if (fleetItemInfoList.size() > 1)
            {
                marqueeFlipper.startFlipping();
            }
            else
            {
                marqueeFlipper.stopFlipping();
            }
        }
    }

    /**
     * Public so callers can move the indicator as well. The scroll listener passes an already
     * wrapped page index.
     */
    public void updateIndicator(int currentPosition, int total)
    {
        indicator.onPageSizeChanged(currentPosition, total);
    }

    /**
     * Registered only on the close button.
     */
    @Override
    public void onClick(View v)
    {
        collapseToAvatars();
    }

    /**
     * Shows the avatar flipper whatever content it currently holds.
     */
    private void collapseToAvatars()
    {
        marqueeFlipper.setVisibility(GONE);
        avatarFlipper.setVisibility(VISIBLE);
        hideListViews();
    }

    /**
     * Hides every expanded-mode view together, so none of them lingers after a mode switch.
     */
    private void hideListViews()
    {
        closeButton.setVisibility(GONE);
        countText.setVisibility(GONE);
        recyclerView.removeAllViews();
        recyclerView.setVisibility(GONE);
        indicator.setVisibility(GONE);
    }

    /**
     * Marquee and expanded list both fall back to the avatar flipper. In avatar mode or state 0
     * nothing changes, and the caller is not told whether the press was handled.
     */
    public void handleBack()
    {
        switch (getCurrentState())
        {
            case 1:
            case 2:
                collapseToAvatars();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // After being reattached, the pager opens on the first item until something is tapped
        // again.
        selectedIndex = 0;
    }

    /**
     * Wraps the layout's own fleetList object, so clearing and refilling that list followed by a
     * notify call is enough to update the pager.
     */
    public class FleetAdapter extends RecyclerView.Adapter
    {
        private List<FleetItemInfo> items = new ArrayList<>();

        public FleetAdapter(List<FleetItemInfo> datas)
        {
            items = datas;
        }

        @NonNull
        public FleetAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i)
        {
            bindItem(((FleetAdapter.ItemViewHolder) holder), i);
        }

        @NonNull
        public FleetAdapter.ItemViewHolder createHolder(@NonNull ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_fleet_platform, parent, false);
            return new FleetAdapter.ItemViewHolder(view);
        }

        public void bindItem(@NonNull FleetAdapter.ItemViewHolder holder, int position)
        {
            // The modulo maps a virtual position back to a real item; for example, 3002 with 3
            // items binds item 2.
            holder.expandLayout.bindData(items.get(position % items.size()));
        }

        @Override
        public int getItemCount()
        {
            // With 0 or 1 items the real count is used, so a single card cannot be swiped. With
            // two or more, Integer.MAX_VALUE is reported so the pager never reaches an end in
            // practice.
            return items.size() <= 1 ? items.size() : Integer.MAX_VALUE;
        }

        public List getItems()
        {
            return this.items;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder
        {
            private FleetPlatformExpandLayout expandLayout;

            public ItemViewHolder(View itemView)
            {
                super(itemView);
                // The card's content is drawn by the FleetPlatformExpandLayout inside the item
                // layout.
                this.expandLayout = (FleetPlatformExpandLayout) itemView.findViewById(R.id.fleet_platform_expand);
            }
        }
    }
}
