/*
 * Shows prize draws as swipeable pages, one PrizeDrawLayout per draw, under a tab strip whose
 * titles and background follow the selected draw. After inflation the child views are bound, and a
 * page listener recolours the tab titles while scrolling and swaps the tab background when a page
 * is selected. Callers should pass room data and the room event listener first, because loadTabs
 * hands their current values to every page it builds. Room events then arrive through the
 * updateWith methods and are forwarded to every page. The tabs list is shared by reference with
 * the pager adapter, so clearing or refilling it changes what the pager shows.
 */
package com.pridatra.videoliveplatform.room.view.topShow.prizedraw;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.ChouJiangStateChangeDataInfo;
import com.pridatra.videoliveplatform.model.room.ChouJiangUserSendGiftDataInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.FansLevelAndActive;
import com.pridatra.videoliveplatform.model.room.PrizeDrawData;
import com.pridatra.videoliveplatform.model.room.PrizeDrawDataList;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;

import java.util.ArrayList;
import java.util.List;

import tv.panda.uikit.views.smarttab.SmartTabLayout;
import tv.panda.videoliveplatform.AppServices;

public class PrizeDrawTabLayout extends LinearLayout {

    private SmartTabLayout tabLayout;
    private ImageView headBgImage;
    private ImageView tabBgImage;
    private ViewPager viewPager;
    private ImageView closeButton;

    private AppServices pandaApp;
    private EnterRoomState roomInfo;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private LiveRoomLayout.RoomEventListener liveRoomEventListener;
    /**
     * This is the same list object the adapter receives in loadTabs. Null draw entries are never
     * added to it.
     */
    private List<PrizeDrawTab> tabs = new ArrayList<>();

    public PrizeDrawTabLayout(Context context) {
        super(context);
    }

    public PrizeDrawTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrizeDrawTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children can only be found once inflation has finished, so binding happens here. The
        // close button and pager are used at once, so those ids must exist in the inflated layout.
        initViews();
    }

    private void initViews() {

        tabLayout = (SmartTabLayout) findViewById(R.id.prize_draw_tabs);
        headBgImage = (ImageView) findViewById(R.id.iv_head_iv_bg);
        tabBgImage = (ImageView) findViewById(R.id.iv_prize_draw_bg_tabs);
        viewPager = (ViewPager) findViewById(R.id.prize_draw_pager);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE rather than GONE keeps the panel's space in the layout. The listener
                // is asked to keep the draw button visible with false, the same call toggle makes
                // when closing.
                setVisibility(View.INVISIBLE);
                if (liveRoomEventListener != null) {
                    liveRoomEventListener.setButtonVisibility(R.id.choujiang_btn, View.VISIBLE, false);
                }
            }
        });

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll callback and rewrites the text of every tab, not only the
                // two in motion. The shared head string is grey on the tab whose index equals
                // position and white elsewhere, followed by the draw's title in orange. When
                // swiping from page 1 to page 2, position stays 1 until page 2 fully arrives. Any
                // exception is printed, and the tabs not yet reached keep their old text.
                try {
                    PrizeDrawPagerAdapter adapter = (PrizeDrawPagerAdapter) viewPager.getAdapter();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
                        //set the first word
                        String head = getContext().getString(R.string.choujiang_tab_title_head);
                        SpannableString headSpanString = new SpannableString(head);
                        String headColor = "#FFFFFF";
                        if (position == i) {
                            headColor = "#6B6B6B";
                        }
                        headSpanString.setSpan(new ForegroundColorSpan(Color.parseColor(headColor)), 0, head.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanBuilder.append(headSpanString);

                        //set the second word
                        PrizeDrawTab prizeDrawTab = adapter.getTab(i);
                        String tabText = prizeDrawTab.title;
                        SpannableString spanString = new SpannableString(tabText);
                        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFAD00")), 0, tabText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanBuilder.append(spanString);

                        View tabView = tabLayout.getTabAt(i);
                        // Only TextView tabs are updated; a tab view of any other type keeps its
                        // text.
                        if (tabView != null && tabView instanceof TextView) {
                            TextView tabsTextView = (TextView) tabView;
                            tabsTextView.setText(spanBuilder);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The adapter's list is tabs itself, so this position indexes tabs directly.
                updateTabBackground(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private void loadHeadBackground() {
        // Without room data nothing is loaded and the head image keeps what it shows. The context
        // must be an Activity for the cast below.
        if (roomInfo == null) {
            return;
        }
        if (roomInfo.mInfoExtend.rollSkinInfo.isValid()) {
            pandaApp.getImageService().loadImage((Activity) getContext(), headBgImage, R.drawable.choujiang_head_iv_bg, roomInfo.mInfoExtend.rollSkinInfo.top, false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Because the adapter holds this same list, clearing it also empties the pager's data and
        // drops the page views.
        tabs.clear();
        super.onDetachedFromWindow();
    }

    public void setRoomInfo(AppServices app, EnterRoomState roomInfo) {
        this.pandaApp = app;
        this.roomInfo = roomInfo;
        // Only the head background is refreshed here. Pages that were already built keep the room
        // data they were given, so this call should come before loadTabs.
        loadHeadBackground();
    }

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        this.liveRoomEventListener = listener;
    }

    public void toggle() {
        // Any state other than VISIBLE, including GONE, counts as closed and opens the panel. The
        // draw button is always requested VISIBLE; the third argument is true on open and false on
        // close.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.INVISIBLE);
            if (liveRoomEventListener != null) {
                liveRoomEventListener.setButtonVisibility(R.id.choujiang_btn, View.VISIBLE, false);
            }
        } else {
            setVisibility(View.VISIBLE);
            if (liveRoomEventListener != null) {
                liveRoomEventListener.setButtonVisibility(R.id.choujiang_btn, View.VISIBLE, true);
            }
        }
    }

    public void loadTabs(PrizeDrawDataList info) {

        // Clearing first also empties the adapter from an earlier call, since the adapter shares
        // this list.
        tabs.clear();
        // info.mPrizeDrawDataList must be non-null. Null entries are skipped, so three entries
        // with one null give two tabs, and tab index 1, the last one, is selected.
        for (int i = 0; i < info.mPrizeDrawDataList.size(); i++) {
            PrizeDrawData prizeDrawData = info.mPrizeDrawDataList.get(i);
            if (prizeDrawData != null) {
                PrizeDrawLayout prizeDrawLayout = new PrizeDrawLayout(getContext());
                prizeDrawLayout.setLiveRoomEventListener(liveRoomEventListener);
                prizeDrawLayout.setRoomInfo(pandaApp, roomInfo);
                prizeDrawLayout.setPrizeDrawTabLayout(PrizeDrawTabLayout.this);
                prizeDrawLayout.loadPrizeData(prizeDrawData);
                // Every tab gets status 1, whatever the draw's data says.
                tabs.add(new PrizeDrawTab(prizeDrawData.giftname, prizeDrawData.id, 1, prizeDrawLayout));
            }
        }

        if (tabs.size() > 0) {
            // A fresh adapter is set on every call that yields tabs, and the tab strip is attached
            // to the pager again.
            PrizeDrawPagerAdapter pagerAdapter = new PrizeDrawPagerAdapter(tabs);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(viewPager);
            setCurrentPrizeDrawTab();
        } else if (viewPager.getAdapter() != null) {
            // With no tabs the old adapter stays in place, now backed by the cleared list, and is
            // told that its data changed.
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    public void updateWithStateChange(ChouJiangStateChangeDataInfo info) {
        // No filtering happens here: every page is handed the same state-change event.
        for (int i = 0; i < tabs.size(); i++) {
            PrizeDrawTab prizeDrawTab = tabs.get(i);
            if (prizeDrawTab != null) {
                PrizeDrawLayout prizeDrawLayout = (PrizeDrawLayout) prizeDrawTab.view;
                if (prizeDrawLayout != null) {
                    prizeDrawLayout.onStateChanged(info);
                }
            }
        }
    }

    public void updateWithSendGift(ChouJiangUserSendGiftDataInfo info) {
        // This is the same broadcast as updateWithStateChange, used for gift events.
        for (int i = 0; i < tabs.size(); i++) {
            PrizeDrawTab prizeDrawTab = tabs.get(i);
            if (prizeDrawTab != null) {
                PrizeDrawLayout prizeDrawLayout = (PrizeDrawLayout) prizeDrawTab.view;
                if (prizeDrawLayout != null) {
                    prizeDrawLayout.onUserSendGift(info);
                }
            }
        }
    }

    public void updateWithFansLevel(FansLevelAndActive fansLevelAndActive) {
        // Fan level data is likewise pushed to every page.
        for (int i = 0; i < tabs.size(); i++) {
            PrizeDrawTab prizeDrawTab = tabs.get(i);
            if (prizeDrawTab != null) {
                PrizeDrawLayout prizeDrawLayout = (PrizeDrawLayout) prizeDrawTab.view;
                if (prizeDrawLayout != null) {
                    prizeDrawLayout.updateFansState(fansLevelAndActive);
                }
            }
        }
    }

    /**
     * The last tab is selected, and the background follows its state. roomInfo must be set
     * unless that draw is finished.
     */
    public void setCurrentPrizeDrawTab() {
        if (tabs.size() > 0) {
            int nPos = tabs.size() - 1;
            // setCurrentItem may also fire onPageSelected, which sets the background as well. The
            // explicit setting below still applies when the index does not change.
            viewPager.setCurrentItem(nPos);
            PrizeDrawTab prizeDrawTab = tabs.get(nPos);
            if (prizeDrawTab != null) {
                PrizeDrawLayout prizeDrawLayout = (PrizeDrawLayout) prizeDrawTab.view;
                if (prizeDrawLayout != null) {
                    if (prizeDrawLayout.isFinished) {
                        tabBgImage.setImageResource(R.drawable.bg_prize_draw_tab_title_end);
                    } else {
                        if (roomInfo.mInfoExtend.rollSkinInfo.isValid()) {
                            pandaApp.getImageService().loadImage((Activity) getContext(), tabBgImage, R.drawable.bg_prize_draw_tab_title_start,
                                    roomInfo.mInfoExtend.rollSkinInfo.tab, false);
                        } else {
                            tabBgImage.setImageResource(R.drawable.bg_prize_draw_tab_title_start);
                        }
                    }
                }
            }
        }
    }

    public void updateTabBackground(int position) {
        // position must lie within tabs, or get throws IndexOutOfBoundsException. A finished draw
        // shows the end image. Otherwise the room skin's tab image is loaded with the start
        // drawable passed along, or the start drawable is set directly when the skin is not valid.
        // There is no null check on roomInfo here, so it must be set for unfinished draws.
        PrizeDrawTab prizeDrawTab = tabs.get(position);
        if (prizeDrawTab != null) {
            PrizeDrawLayout prizeDrawLayout = (PrizeDrawLayout) prizeDrawTab.view;
            if (prizeDrawLayout != null) {
                if (prizeDrawLayout.isFinished) {
                    tabBgImage.setImageResource(R.drawable.bg_prize_draw_tab_title_end);
                } else {
                    if (roomInfo.mInfoExtend.rollSkinInfo.isValid()) {
                        pandaApp.getImageService().loadImage((Activity) getContext(), tabBgImage, R.drawable.bg_prize_draw_tab_title_start,
                                roomInfo.mInfoExtend.rollSkinInfo.tab, false);
                    } else {
                        tabBgImage.setImageResource(R.drawable.bg_prize_draw_tab_title_start);
                    }
                }
            }
        }
    }

    public void selectTabById(String id) {
        // id must not be null. The loop does not stop at a match, so with duplicate ids the last
        // matching tab ends up selected. An unknown id changes nothing.
        for (int i = 0; i < tabs.size(); i++) {
            PrizeDrawTab prizeDrawTab = tabs.get(i);
            if (prizeDrawTab != null) {
                if (id.equals(prizeDrawTab.id)) {
                    viewPager.setCurrentItem(i);
                    updateTabBackground(i);
                }
            }
        }
    }

    /**
     * Wraps the list it is given without copying it, and a null list becomes an empty one.
     */
    public class PrizeDrawPagerAdapter extends PagerAdapter {

        private List<PrizeDrawTab> tabs;

        public PrizeDrawPagerAdapter(List<PrizeDrawTab> tabs) {
            if (tabs != null) {
                this.tabs = tabs;
            } else {
                this.tabs = new ArrayList<PrizeDrawTab>();
            }
        }

        public PrizeDrawTab getTab(int position) {
            // Out-of-range positions return null instead of throwing; for example, getTab(3) with
            // three tabs is null.
            if (position >= 0 && position < getCount()) {
                return tabs.get(position);
            }
            return null;
        }

        public int getCount() {
            return tabs.size();
        }

        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check
            // matches a page to its view.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).title;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // A failed removal is printed and ignored, so pager teardown continues.
                container.removeView((View) object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view is added rather than a new one, so a page keeps its state when it is
            // removed and added again. Index 0 places it first among the container's children.
            container.addView(tabs.get(position).view, 0);
            return tabs.get(position).view;
        }
    }


    /**
     * Holds one draw per tab: title and id come from the draw's data, view is its PrizeDrawLayout,
     * and status is stored as given.
     */
    public class PrizeDrawTab {
        public String title;
        public String id;
        public int status = 1;
        public View view;

        public PrizeDrawTab(String title, String id, int status, View view) {
            this.title = title;
            this.id = id;
            this.view = view;
            this.status = status;
        }
    }
}
