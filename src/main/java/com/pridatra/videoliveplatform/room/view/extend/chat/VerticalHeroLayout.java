/*
 * Shows a viewer's hero status in a live room and lets them pick and use hero skills, switching
 * between an empty "become a hero" panel and a skill panel. setHeroInfo decides which panel to
 * show; when skills exist, setPageData splits them into ViewPager pages of up to eight grid cells,
 * and the two selectSkill overloads keep the detail panel, the highlighted cell and the pager
 * position in step. The selection is held in selectedSkill, selectedPage and selectedItem; it is
 * cleared when the view is hidden and reset to the first skill when it becomes visible. Clicks
 * open the skill book screen or hand a SkillUseRequest to the room listener. The listener setters
 * must be called before clicks are expected.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.hero.data.model.HeroSkillInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.data.http.request.SkillUseRequest;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.extend.chat.hero.HeroSkillAdapter;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.account.avatar.HeroIconCache;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * Expects to be inflated from XML, because every child view is looked up in onFinishInflate and
 * most methods use those fields without null checks.
 */
public class VerticalHeroLayout extends LinearLayout implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView myHeroText;
    private ImageView rankIcon;
    private LinearLayout emptyLayout;
    private LinearLayout heroLayout;
    private TextView skillRankText;
    private TextView skillTypeText;
    private TextView skillCdText;
    private TextView skillDescText;
    private Button useSkillButton;
    private TextView enterSkillText;
    private TextView timeText;

    /**
     * One RecyclerView per pager page, with one indicator dot per page at the same index;
     * setPageData rebuilds both lists together.
     */
    private List<View> pageViews;
    private List<ImageView> pageIndicators;
    private LinearLayout pointLayout;

    /**
     * Taken from the application context in init; it supplies the account service for login checks
     * and the statistics service for event reports.
     */
    private AppServices appServices;
    private PlayerService playerService;
    private HeroSkillInfo heroInfo;
    private LiveRoomLayout.RoomEventListener liveRoomListener;
    private ChatRoomEventListener chatRoomListener;
    private ChatRoomLayout chatRoomLayout;
    /**
     * The skill whose details are on screen; its enabledFlag is true while it is selected and is
     * set back to false when another skill is chosen or the selection is reset.
     */
    private HeroSkillInfo.SkillItem selectedSkill;
    private Context context;
    private EnterRoomState enterRoomState;
    /**
     * Becomes true the first time hero info with skills is shown, and is never set back; it
     * decides whether the skill book click also reports an event.
     */
    private boolean heroInfoShown;

    /**
     * selectedItem is a position within one page (0 to 7), not an index into the whole skill list;
     * -1 in either field means nothing is selected.
     */
    private int selectedItem = -1;
    private int selectedPage = -1;

    public VerticalHeroLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public VerticalHeroLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public VerticalHeroLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @TargetApi(21)
    public VerticalHeroLayout(Context context, AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    /**
     * Casts the application context to AppServices, so the hosting application must implement that
     * type or construction fails.
     */
    private void init() {
        appServices = (AppServices) getContext().getApplicationContext();
        playerService = appServices.getAccountService();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        // Returning true consumes any touch that reaches this layout itself, so it does not fall
        // through to views underneath it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        viewPager = (ViewPager) findViewById(R.id.vp_hero);
        pointLayout = (LinearLayout) findViewById(R.id.pagePointLayout);
        myHeroText = (TextView) findViewById(R.id.tv_my_hero);
        rankIcon = (ImageView) findViewById(R.id.iv_hero_rank);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_hero_empty);
        heroLayout = (LinearLayout) findViewById(R.id.ll_hero);

        skillRankText = (TextView) findViewById(R.id.tv_skill_rank);
        skillTypeText = (TextView) findViewById(R.id.tv_skill_type);
        skillCdText = (TextView) findViewById(R.id.tv_skill_cd_or_maobi);
        skillDescText = (TextView) findViewById(R.id.tv_skill_desc);
        useSkillButton = (Button) findViewById(R.id.btn_use_skill);

        timeText = (TextView) findViewById(R.id.tv_time);
        enterSkillText = (TextView) findViewById(R.id.tv_enter_skill);

        findViewById(R.id.btn_become_hero).setOnClickListener(this);
        useSkillButton.setOnClickListener(this);
        enterSkillText.setOnClickListener(this);

        // Starts in the empty state until setHeroInfo receives a hero with a positive level and at
        // least one skill.
        emptyLayout.setVisibility(VISIBLE);
        heroLayout.setVisibility(GONE);
        rankIcon.setVisibility(GONE);
        myHeroText.setVisibility(GONE);

        // Created here rather than at the field, so setPageData and selectSkill depend on
        // onFinishInflate having run.
        pageViews = new ArrayList<>();
        pageIndicators = new ArrayList<>();
    }

    /**
     * The context is cast to Activity for the login check, so these buttons only work when the
     * view sits inside an Activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_become_hero:
                // The action continues only when launchLoginIfNeeded returns false; otherwise
                // nothing else happens on this click.
                if (!WebLoginActivity.launchLoginIfNeeded(playerService, (Activity) getContext(),
                        false)) {
                    String hostId = "";
                    String roomId = "";
                    // Without a room state, both ids stay empty strings and the skill book screen
                    // is still opened with them.
                    if (enterRoomState != null) {
                        roomId = enterRoomState.mRoomId;
                        hostId = String.valueOf(enterRoomState.mInfoExtend.hostInfo.rid);
                    }
                    LiveRoomNavigator.openHeroSkillBooks(getContext(), roomId, hostId);
                    appServices.getStatisticService().reportEvent(appServices, "", "40040", "", "2_1");
                }

                break;
            case R.id.btn_use_skill:
                if (!WebLoginActivity.launchLoginIfNeeded(playerService, (Activity) getContext(),
                        false)) {
                    // A click does nothing when no room listener is set or no skill is selected,
                    // for example right after resetSelection.
                    if (liveRoomListener != null && selectedSkill != null) {
                        // Skills flagged "1" for needBarrageSet are not sent directly; hero info
                        // is requested again through the chat room presenter instead, which
                        // requires both chatRoomLayout and enterRoomState from the three-argument
                        // setter.
                        if ("1".equals(selectedSkill.needBarrageSet)) {
                            if (chatRoomLayout != null && enterRoomState != null) {
                                chatRoomLayout.getPresenter().requestHeroInfo(selectedSkill.ename,
                                        String.valueOf(enterRoomState.mInfoExtend.hostInfo.rid),
                                        true);
                            }
                            if (chatRoomListener != null) {
                                chatRoomListener.onUnreadChanged(17);
                            }
                        } else {
                            // Skills flagged "1" for isConfirmAlert go through a dialog, using the
                            // skill's own confirm text when it is not empty and the default string
                            // otherwise.
                            if ("1".equals(selectedSkill.isConfirmAlert)) {
                                final HeroSkillInfo.SkillItem confirmedSkill = selectedSkill;
                                final AlertDialog alertDialog =
                                        new AlertDialog(getContext(),
                                                TextUtils.isEmpty(selectedSkill.isConfirmText)
                                                        ? context
                                                                .getResources().getString(
                                                                        R.string.hero_confirm_use_skill)
                                                        : selectedSkill.isConfirmText,
                                                context.getResources().getString(
                                                        R.string.hero_dialog_btn_yes), context.getResources
                                                        ().getString(R.string.hero_dialog_btn_no), AlertDialog.DEFAULT_BTN.DEFAULT_YES);
                                alertDialog
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {
                                                // The skill is captured when the dialog is
                                                // shown, not when it is dismissed. The request is
                                                // sent only if the dismissal came from the continue
                                                // button.
                                                if (alertDialog.getClickedButtonId() == R.id.button_continue) {
                                                    SkillUseRequest request = new SkillUseRequest(
                                                            confirmedSkill.ename,
                                                            "",
                                                            confirmedSkill.skipUrl);
                                                    liveRoomListener.onUseSkill(request);
                                                    if (chatRoomListener != null) {
                                                        chatRoomListener.onUnreadChanged(17);
                                                    }
                                                }
                                            }
                                        });
                                alertDialog.show();
                            } else {
                                // Skills that need no confirmation are sent at once with the
                                // two-argument constructor, without a skip URL and without the
                                // unread notification used by the other paths.
                                SkillUseRequest request = new SkillUseRequest(selectedSkill.ename, "");
                                liveRoomListener.onUseSkill(request);
                            }
                        }
                    }
                }
                break;
            // Unlike the become-hero button, this link opens the skill book without a login check.
            case R.id.tv_enter_skill:
                String hostId = "";
                String roomId = "";
                if (enterRoomState != null) {
                    roomId = enterRoomState.mRoomId;
                    hostId = String.valueOf(enterRoomState.mInfoExtend.hostInfo.rid);
                }
                LiveRoomNavigator.openHeroSkillBooks(getContext(), roomId, hostId);
                if (heroInfoShown) {
                    appServices.getStatisticService().reportEvent(appServices, "", "40040", "", "2_2");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the selection without picking a new one; the old cell is redrawn only when its page
     * index is still inside pageViews, and only then are both indices set back to -1.
     */
    private void resetSelection() {
        if (selectedSkill != null) {
            selectedSkill.enabledFlag = false;
            selectedSkill = null;
        }
        if (selectedPage != -1 && selectedItem != -1 && pageViews != null && selectedPage < pageViews.size()) {
            RecyclerView curRecyclerView = (RecyclerView) pageViews.get(selectedPage);
            curRecyclerView.getAdapter().notifyItemChanged(selectedItem);
            selectedPage = -1;
            selectedItem = -1;
        }
    }

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        liveRoomListener = listener;
    }

    public void setChatRoomEventListener(ChatRoomEventListener listener) {
        this.chatRoomListener = listener;
    }

    /**
     * Also stores the chat room layout and room state that onClick reads for room and host ids and
     * for the barrage-skill path.
     */
    public void setChatRoomEventListener(ChatRoomLayout chatRoomLayout,
                                         ChatRoomEventListener listener,EnterRoomState enterRoomState) {
        this.chatRoomLayout = chatRoomLayout;
        this.chatRoomListener = listener;
        this.enterRoomState = enterRoomState;
    }

    /**
     * Shows the skill panel only when the hero has an occupation with level above zero and at
     * least one skill; any other non-null data shows the empty panel, and null changes nothing.
     */
    public void setHeroInfo(HeroSkillInfo infoData) {
        if (infoData != null && infoData.occupation != null && infoData.occupation.level > 0
                && infoData.skills.size() > 0) {
            //保留点之前的状态
            int currentItem = 0;
            int selectPage = 0;
            // A previous selection is kept across refreshes. Example: page 1, item 2 with twelve
            // skills gives index 2 + 1 * 8 = 10, page 10 / 8 = 1 and cell 10 % 8 = 2. With nine
            // skills, index 10 is out of range and the first skill is used.
            if (selectedPage == -1) {
                //之前状态无选中
                selectPage = 0;
                selectedPage = 0;
            } else if (selectedPage >= 0) {
                selectPage = selectedPage;
            }
            if (selectedItem == -1) {
                //之前状态无选中
                currentItem = 0;
                selectedItem = 0;
            } else if (selectedItem >= 0 && infoData.skills.size() > selectedItem + selectedPage * 8) {
                currentItem = selectedItem + selectPage * 8;
            }
            // heroInfo must be assigned before selectSkill runs below, because the active-skill
            // branch there reads heroInfo.occupation.
            heroInfo = infoData;
            emptyLayout.setVisibility(GONE);
            heroLayout.setVisibility(VISIBLE);
            rankIcon.setVisibility(VISIBLE);
            timeText.setVisibility(VISIBLE);
            myHeroText.setVisibility(VISIBLE);

            // The sum of start and expiry times is scaled by 1000 and formatted with the
            // yyyy-MM-dd pattern for the time label.
            String time =
                    TimeFormatter.formatWithPattern((infoData.occupation.startTime + infoData.occupation.expireTime)
                            * 1000L, "yyyy-MM-dd");
            timeText.setText(getResources().getString(R.string.hero_time, time));
            rankIcon.setImageBitmap(HeroIconCache.getHeroIcon(infoData.occupation.level,
                    infoData.occupation.cateType));
            enterSkillText.setText(R.string.hero_skill_prompt_renew);

            // The pages are rebuilt before the selection is restored, so selectSkill sees the new
            // pageViews and pager adapter.
            setPageData(infoData);
            // 重置选中项
            HeroSkillInfo.SkillItem heroSkillItem = infoData.skills.get(currentItem);
            selectSkill(heroSkillItem);
            selectSkill(currentItem / 8, currentItem % 8, heroSkillItem);
            heroInfoShown = true;
        } else {
            // Null data leaves the current panels as they are; only non-null data without a valid
            // hero switches back to the empty state.
            if (infoData != null) {
                emptyLayout.setVisibility(VISIBLE);
                heroLayout.setVisibility(GONE);
                rankIcon.setVisibility(GONE);
                myHeroText.setVisibility(GONE);
                timeText.setVisibility(GONE);
                enterSkillText.setText(R.string.hero_skill_book);
            }
        }
    }

    /**
     * Forwards the visibility to the pager as well, which needs viewPager assigned, so it must not
     * be called before inflation finishes.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        viewPager.setVisibility(visibility);
    }

    /**
     * Hiding clears the selection so no skill stays flagged; showing again always selects the
     * first skill on page 0, not the one chosen before.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != VISIBLE) {
            // 隐藏时重置当前选中的技能
            resetSelection();
        } else if (heroInfo != null && heroInfo.skills != null && heroInfo.skills.size() > 0) {
            HeroSkillInfo.SkillItem heroSkillItem = heroInfo.skills.get(0);
            selectSkill(heroSkillItem);
            selectSkill(0, 0, heroSkillItem);
        }
    }

    public void resetToFirstPage() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Rebuilds every page, indicator and the pager adapter from scratch on each call, so earlier
     * pages and their click handlers are dropped.
     */
    private void setPageData(HeroSkillInfo infoData) {
        int heroNum = infoData.skills.size();
        pointLayout.removeAllViews();
        pageViews.clear();
        pageIndicators.clear();

        int pageIndex = 0;
        // Page count is the skill count divided by eight, rounded up. Example: twelve skills give
        // 12 / 8 + 1 = 2 pages, holding skills 0 to 7 and 8 to 11.
        for (; pageIndex < (heroNum % 8 == 0 ? heroNum / 8 : heroNum / 8 + 1); pageIndex++) {
            RecyclerView view = new RecyclerView(context);
            view.setOverScrollMode(OVER_SCROLL_NEVER);
            view.setNestedScrollingEnabled(false);
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
            view.setLayoutManager(gridLayoutManager);
            view.setHasFixedSize(true);
            final List<HeroSkillInfo.SkillItem> list;
            // The page's list is a subList backed by infoData.skills, capped at heroNum so the
            // last page may hold fewer than eight items.
            if (heroNum > pageIndex * 8) {
                list =
                        infoData.skills.subList(pageIndex * 8, (pageIndex + 1) * 8 > heroNum
                                ? heroNum
                                : (pageIndex + 1) * 8);
            } else {
                list = new ArrayList<>();
            }
            final HeroSkillAdapter adapter = new HeroSkillAdapter(appServices);
            view.setAdapter(adapter);
            adapter.setNewData(list);
            final int finalPageIndex = pageIndex;
            // position is local to this page's list, so it is stored as selectedItem together with
            // the captured page index; the whole page is then redrawn.
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    HeroSkillInfo.SkillItem skill = list.get(position);
                    selectSkill(skill);
                    selectSkill(finalPageIndex, position, skill);
                    adapter.notifyDataSetChanged();
                }
            });
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setLayoutParams(new LayoutParams(-1, -2));
            pageViews.add(view);

            ImageView imageView = new ImageView(context);
            LayoutParams layoutParams =
                    new LayoutParams(new ViewGroup.LayoutParams(-2, -2));
            // The first dot starts in the selected style to match page 0; each later dot gets a 5
            // dp left gap, and every dot is 6 dp square.
            imageView.setBackgroundResource(pageIndex == 0
                    ? R.drawable.gift_vertical_point_indicate_select
                    : R.drawable.gift_vertical_point_indicate_normal);
            if (pageIndex > 0) {
                layoutParams.leftMargin = DisplayUtils.dp2px(context, 5.0F);
            }

            layoutParams.height = layoutParams.width = DisplayUtils.dp2px(context, 6.0F);
            pointLayout.addView(imageView, layoutParams);
            pageIndicators.add(imageView);
        }
        // With a single page the dots are hidden but still take space, since INVISIBLE keeps their
        // layout.
        pointLayout.setVisibility(pageIndex < 2 ? View.INVISIBLE : View.VISIBLE);

        // A new adapter is set on each rebuild, and it shares the pageViews list itself rather
        // than a copy.
        PagerAdapter adapter = new HeroPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);

        // Old listeners are removed first so repeated rebuilds do not stack page-change callbacks.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                // Only the dot whose index matches the selected page gets the selected style; all
                // others are set back to normal.
                for (int i = 0; i < pageIndicators.size(); i++) {
                    if (index == i) {
                        pageIndicators.get(i).setBackgroundResource(
                                R.drawable.gift_vertical_point_indicate_select);
                    } else {
                        pageIndicators.get(i).setBackgroundResource(
                                R.drawable.gift_vertical_point_indicate_normal);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Fills the detail panel only; highlighting and selection state are handled by the other
     * overload, so callers use both together.
     */
    private void selectSkill(HeroSkillInfo.SkillItem skill) {
        skillRankText.setText(getResources().getString(R.string.hero_need_level,
                String.valueOf(skill.unlockLevel)));
        skillDescText.setText(skill.skillText);
        // For an inactive skill the use button is disabled and the cost or cooldown text is
        // hidden; for an active skill, nothing is updated here unless heroInfo and its occupation
        // are set.
        if ("0".equals(skill.isActive)) {
            // 0位未激活 1未已激活
            useSkillButton.setEnabled(false);
            useSkillButton.setBackgroundResource(R.drawable.bg_gray_give_skill);
            skillTypeText.setText(R.string.hero_skill_unactive);
            skillCdText.setVisibility(GONE);
        } else if (heroInfo != null && heroInfo.occupation != null) {//已激活的状态
            // The button is enabled only when isUseable is not "0" and restCdTime is exactly "0";
            // a null restCdTime therefore also disables it.
            if ("0".equals(skill.isUseable) || !"0".equals(skill.restCdTime)) {
                // isUseable :是否可用标志 0:不可用 1：可用
                useSkillButton.setEnabled(false);
                useSkillButton.setBackgroundResource(R.drawable.bg_gray_give_skill);
            } else {
                useSkillButton.setEnabled(true);
                useSkillButton.setBackgroundResource(R.drawable.bg_give_skill);
            }
            skillTypeText.setText(R.string.hero_skill_active);
            skillCdText.setVisibility(VISIBLE);
            // A cost other than empty or "0" is shown as a payment line; otherwise the same label
            // shows the skill's cooldown text.
            if (!TextUtils.isEmpty(skill.needPdcCount) && !"0".equals(skill.needPdcCount)) {
                skillCdText.setText(getResources().getString(R.string.hero_pay_maobi,
                        skill.needPdcCount));
            } else {
                skillCdText.setText(skill.cdTime);
            }
        }
    }

    /**
     * Moves the highlight and pager to the given page and page-local position, and moves the
     * enabledFlag from the previous skill to the new one.
     */
    private void selectSkill(int vpItem, int position, HeroSkillInfo.SkillItem item) {
        HeroSkillInfo.SkillItem lastSkill = selectedSkill;
        selectedSkill = item;
        if (lastSkill != null) {
            lastSkill.enabledFlag = false;
        }
        if (selectedSkill != null) {
            selectedSkill.enabledFlag = true;
        }
        // The old indices are kept so the previously highlighted cell can be redrawn. Example:
        // moving from page 0 cell 3 to page 1 cell 2 notifies page 1 item 2, then page 0 item 3.
        int lastPos = selectedItem;
        // 修改选中项
        selectedItem = position;

        int lastItem = selectedPage;
        selectedPage = vpItem;
        // The page index is checked against pageViews before paging or notifying, so an
        // out-of-range page leaves the pager and cells as they are while the indices are still
        // stored.
        if (pageViews.size() > vpItem) {
            viewPager.setCurrentItem(vpItem);
        }

        if (pageViews.size() > vpItem) {
            RecyclerView curRecyclerView = (RecyclerView) pageViews.get(vpItem);
            curRecyclerView.getAdapter().notifyItemChanged(selectedItem);
        }
        // Nothing is redrawn for the old cell when there was no earlier selection, which is marked
        // by -1.
        if (lastPos != -1 && lastItem != -1 && pageViews.size() > lastItem) {
            RecyclerView lastRecyclerView = (RecyclerView) pageViews.get(lastItem);
            lastRecyclerView.getAdapter().notifyItemChanged(lastPos);
        }
    }

    /**
     * Each page view serves as its own key object, so isViewFromObject compares by identity.
     */
    public class HeroPagerAdapter extends PagerAdapter {

        private List<View> pages;

        public HeroPagerAdapter(List<View> gridViewList) {
            // Keeps a reference to the list passed in, so the page count follows later changes to
            // that list.
            this.pages = gridViewList;
        }

        @Override
        public int getCount() {
            return pages != null ? pages.size() : 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Uses the default behaviour, which keeps existing pages in place; a changed page set
            // is shown by setting a new adapter, as setPageData does.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
            // Only removes the view when the position is still inside the list, because the shared
            // list may have been cleared or shortened.
            if (pages != null && pages.size() > position) ((ViewPager) container).removeView(pages.get(position));
        }

        /**
         * Adds the stored page to the pager and returns that same view as the key, which matches
         * the identity check in isViewFromObject.
         */
        @Override
        public Object instantiateItem(@NonNull View container, int position) {
            ((ViewPager) container).addView(pages.get(position));
            return pages.get(position);
        }
    }
}
