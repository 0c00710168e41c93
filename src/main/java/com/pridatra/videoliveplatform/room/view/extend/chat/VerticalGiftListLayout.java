/*
 * Gift panel for the live room: a scrollable view holding a paged grid of props, page indicator
 * dots, the user's maobi and bamboo balances, a recharge button and an experience buff section.
 * showPropList copies the props into propDataList. buildPages then splits them into pages of
 * eight, each a four-column RecyclerView with its own adapter, served by GiftPagerAdapter. Prop
 * clicks go to the live room listener, send results update the matching item's count, and
 * showExpPower drives the lazily inflated VerticalGiftListBuffLayout. Views are bound in
 * onFinishInflate, so setVisibility and the panel methods need the layout inflated from XML first.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MultiTypeRecyclerAdapter;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.RoomExpPowerInfo;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.model.room.StickPropInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsSendResponse;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.util.PayLauncher;
import tv.panda.account.activity.WebLoginActivity;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

import java.util.ArrayList;
import java.util.List;

public class VerticalGiftListLayout extends ScrollView implements MultiTypeRecyclerAdapter.OnItemClickListener2, ChatPanelView {
    private Context context;
    /**
     * Cast from the application context, so the application object must implement AppServices.
     */
    private AppServices app;
    private LiveRoomLayout.RoomEventListener liveRoomListener;
    private ChatRoomEventListener chatRoomListener;

    private ViewPager giftViewPager;
    private LinearLayout pagePointLayout;
    private List<ImageView> pointViews;
    private List<View> pageViews;
    private TextView maobiNum;
    private TextView bambooNum;
    private VerticalGiftListBuffLayout buffLayout;
    private ImageView expLabel;

    /**
     * Backing list for every page; buildPages hands each page adapter a subList view of it.
     */
    private List<PropInfo.PropData> propDataList = new ArrayList<>();

    /**
     * Eight props per page, laid out by the four-column grid as two rows.
     */
    private final int pageSize = 8;

    private PlayerService accountService;

    public VerticalGiftListLayout(Context context) {
        super(context);
        this.context = context;
        initAccountService();
    }

    public VerticalGiftListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAccountService();
    }

    public VerticalGiftListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAccountService();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VerticalGiftListLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initAccountService();
    }

    private void initAccountService() {
        app = (AppServices) getContext().getApplicationContext();
        accountService = app.getAccountService();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        giftViewPager.setVisibility(visibility);
        if (visibility == VISIBLE && liveRoomListener != null) {
            liveRoomListener.onRefreshRequest();
            liveRoomListener.onOpenRecharge();
        }
        if (chatRoomListener != null) {
            // The chat listener receives 9 when the panel becomes visible and 10 for any other
            // visibility.
            chatRoomListener.onUnreadChanged(visibility == VISIBLE ? 9 : 10);
        }
    }


    @Override
    public void showExpPower(RoomExpPowerInfo info) {
        // Buff updates are ignored unless the panel is VISIBLE, and types other than 0, 1 and -1
        // are dropped.
        if (getVisibility() == View.VISIBLE) {
            // 没有buff
            if (info.type == 0) {
                hideBuff();
            } else
            // 显示buff
            if (info.type == 1) {
                showBuff(info);
            } else
            // 刷新buff经验
            if (info.type == -1) {
                refreshBuffGain(info);
            }
        }
    }

    @Override
    public void onPanelHidden() {
    }

    @Override
    public boolean isPanelEmpty() {
        return false;
    }

    @Override
    public void clearPanel() {
        // Rewrites the bamboo balance from the account's user info; props and pages are left
        // unchanged.
        bambooNum.setText(accountService.getUserInfo().bamboos);
    }

    @Override
    public void onPanelShown() {
        // Refreshes the maobi balance from the account's user info each time the panel is shown.
        maobiNum.setText(accountService.getUserInfo().maobi);
    }

    @Override
    public void showPropList(List<PropInfo.PropData> propList) {
        // A null list is ignored; otherwise the contents are replaced and all pages are rebuilt,
        // so no adapter keeps a subList view taken before the change.
        if (propList != null && propDataList != null) {
            propDataList.clear();
            propDataList.addAll(propList);
            buildPages();
        }
    }

    @Override
    public void showPackageGoods(List<PackageGoodsInfo.PackageGoods> list) {

    }

    @Override
    public void showStickProp(StickPropInfo list) {

    }

    @Override
    public void showSendProp(SendPropInfo sendPropInfo) {
        // Searches page by page for the first prop whose gid matches, sets its count, and
        // refreshes only that page's adapter.
        if (pageViews != null && pageViews.size() > 0) {
            for (int x = 0; x < pageViews.size(); x++) {
                // Every page built by buildPages is a RecyclerView, so this cast holds for each
                // entry.
                RecyclerView view = (RecyclerView) pageViews.get(x);
                MultiTypeRecyclerAdapter adapter = (MultiTypeRecyclerAdapter) view.getAdapter();
                if (adapter != null) {
                    List<PropInfo.PropData> propDatas = adapter.getItems();
                    for (int y = 0; y < propDatas.size(); y++) {
                        PropInfo.PropData propData = propDatas.get(y);
                        if (propData.gid.equals(sendPropInfo.gid)) {
                            propData.count = sendPropInfo.count;
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void showPackageSendResult(PackageGoodsSendResponse goods) {

    }

    @Override
    public void hidePanel() {
        if (giftViewPager != null) {
            // Resets the pager to the first page so the panel reopens there.
            giftViewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    private void initViews() {
        TextView charge_maobi_btn = (TextView) findViewById(R.id.charge_maobi_btn);

        charge_maobi_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment is launched only when launchLoginIfNeeded returns false; the cast
                // requires the view to be created with an Activity context.
                if (!WebLoginActivity.launchLoginIfNeeded(app.getAccountService(), (Activity) context, false)) {
                    PayLauncher.startPayFrom(context, 2);
                }
            }
        });

        pageViews = new ArrayList<>();
        pointViews = new ArrayList<>();
        giftViewPager = (ViewPager) findViewById(R.id.giftViewPager);
        pagePointLayout = (LinearLayout) findViewById(R.id.pagePointLayout);
        maobiNum = (TextView) findViewById(R.id.my_maobi_num);
        maobiNum.setText(accountService.getUserInfo().maobi);//显示毛币
        bambooNum = (TextView) findViewById(R.id.my_bamboo_num);
        bambooNum.setText(accountService.getUserInfo().bamboos);
        expLabel = (ImageView) findViewById(R.id.iv_label_exp);

        // With an empty propDataList this creates no pages and hides the dot row until
        // showPropList supplies props.
        buildPages();

        app.getRuntimeConfigService().putBoolean(3, ConfigManager.isPayShareEnabled());
    }

    private void buildPages() {
        int giftnum = propDataList.size();
        pagePointLayout.removeAllViews();
        pageViews.clear();
        pointViews.clear();
        int x = 0;
        // The page count is the ceiling of giftnum / pageSize: 17 props give 3 pages holding items
        // 0–7, 8–15 and 16, and 0 props give none. After the loop, x holds the page count for the
        // dot check.
        for (x = 0; x < (giftnum % pageSize == 0 ? giftnum / pageSize : giftnum / pageSize + 1); x++) {
            RecyclerView view = new RecyclerView(context);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
            view.setLayoutManager(gridLayoutManager);
            view.setHasFixedSize(true);
            List<PropInfo.PropData> sub_prop_data = null;
            if (propDataList.size() > x * pageSize) {
                // The end index is capped at the list size, so the last page may hold fewer than
                // eight items; because subList is backed by propDataList, that list must not
                // change structurally without a rebuild.
                sub_prop_data = propDataList.subList(x * pageSize, (x + 1) * pageSize > propDataList.size() ? propDataList.size() : (x + 1) * pageSize);
            } else {
                sub_prop_data = new ArrayList<>();
            }
            final MultiTypeRecyclerAdapter<Object, PropInfo.PropData, Object> propAdapter = new MultiTypeRecyclerAdapter<>(getContext(),
                    app, 15, this);
            view.setAdapter(propAdapter);
            propAdapter.setItems(sub_prop_data);
            view.setBackgroundColor(0);
            view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            // 15 dp of horizontal padding on each side of every page.
            int pw = DisplayUtils.dip2px(context, (float) 15);
            view.setPadding(pw, 0, pw, 0);
            pageViews.add(view);
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only the first dot starts selected; each later dot gets a 5 dp left margin, and
            // every dot is 6 dp square.
            imageView.setBackgroundResource(x == 0 ? R.drawable.point_selected : R.drawable.point_normal);
            if (x > 0) layoutParams.leftMargin = DisplayUtils.dip2px(context, 5f);
            layoutParams.height = layoutParams.width = DisplayUtils.dip2px(context, 6);
            pagePointLayout.addView(imageView, layoutParams);
            pointViews.add(imageView);
        }
        // With zero or one page the dot row is hidden.
        if (x < 2) {
            pagePointLayout.setVisibility(View.GONE);
        } else {
            pagePointLayout.setVisibility(View.VISIBLE);
        }
        // A new adapter and listener replace the previous ones on each rebuild, so the pager shows
        // the current pageViews list.
        PagerAdapter adapter = new GiftPagerAdapter(pageViews);
        giftViewPager.setAdapter(adapter);
        giftViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // Marks the dot at the selected index and resets all the others, so one dot is
                // selected whenever the index is in range.
                for (int i = 0; i < pointViews.size(); i++) {
                    if (index == i) {
                        pointViews.get(i).setBackgroundResource(R.drawable.point_selected);
                    } else {
                        pointViews.get(i).setBackgroundResource(R.drawable.point_normal);
                    }
                }
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }


    /**
     * Serves the prebuilt page views directly. instantiateItem adds the stored view to the pager
     * and returns it as the key, which is why isViewFromObject compares identity. It shares the
     * list object passed in, which buildPages clears and refills on the next rebuild.
     */
    public class GiftPagerAdapter extends PagerAdapter {
        private List<View> pageViews;

        public GiftPagerAdapter(List<View> gridViewList) {
            pageViews = gridViewList;
        }

        @Override
        public int getCount() {
            if (pageViews != null) return pageViews.size();
            return 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // The PagerAdapter default reports every page as unchanged, so new pages take effect
            // by setting a new adapter rather than by notifying this one.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            // The size check skips removal when the index is past the end of the list, such as
            // after a rebuild has cleared the shared list.
            if (pageViews != null && pageViews.size() > arg1) ((ViewPager) arg0).removeView(pageViews.get(arg1));
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(pageViews.get(arg1));
            return pageViews.get(arg1);
        }
    }

    @Override
    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        liveRoomListener = listener;
    }

    @Override
    public void setChatRoomEventListener(ChatRoomEventListener listener) {
        chatRoomListener = listener;
    }

    @Override
    public boolean isPanelShowing() {
        // Reports true whenever props are loaded, regardless of the view's visibility.
        return propDataList != null && !propDataList.isEmpty();
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        if (item instanceof PropInfo.PropData) {
            // liveRoomListener must be set before any prop is clicked; the prop is sent with false
            // as the second argument.
            liveRoomListener.sendProp((PropInfo.PropData) item, false);
        }
    }

    private void refreshBuffGain(RoomExpPowerInfo info) {
        // Updates only an existing, visible buff section and only with a non-empty gain;
        // updateGain also ignores it while a countdown runs.
        if (buffLayout != null && buffLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(info.pdcRes)) {
            buffLayout.updateGain(info.pdcRes);
        }
    }

    /**
     * 隐藏技能展示
     */
    private void hideBuff() {
        // buffLayout stays null until the first showBuff, so hiding before then only hides the
        // label.
        if (buffLayout != null) {
            buffLayout.setVisibility(View.GONE);
        }
        expLabel.setVisibility(View.GONE);
    }

    /**
     * 显示技能
     */
    private void showBuff(RoomExpPowerInfo info) {
        // A ViewStub can be inflated only once, so the inflated layout is cached and reused on
        // later calls.
        if (buffLayout == null) {
            buffLayout = (VerticalGiftListBuffLayout) ((ViewStub) findViewById(R.id.vs_gift_buff)).inflate();
        }

        // setData chooses between the countdown and finished panels before the section is made
        // visible.
        buffLayout.setData(info);
        buffLayout.setVisibility(VISIBLE);
        expLabel.setVisibility(VISIBLE);
    }


}
