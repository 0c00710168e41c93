/*
 * Shows a gift panel: a ViewPager whose pages are four-column RecyclerView grids of up to eight
 * PropData items each, with page-indicator dots, the account's maobi and bamboo balances, a
 * pack-count selector and a send button. Tapping a grid item makes it the single selected prop,
 * sets its isSelect flag, refreshes the old and new rows and loads the first pack's count. The
 * pack area opens a GiftPackSheet, and the pack chosen there rewrites the prop's androidCount.
 * Sending hands the selected prop to the GiftListener, which setGiftListener builds around a
 * GiftCallback. While attached, the view is registered with EventBus and patches free-gift counts
 * in the grids from UPDATE_FREE_GIFT_COUNT events.
 */
package com.pridatra.videoliveplatform.gift;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MultiTypeRecyclerAdapter;
import com.pridatra.videoliveplatform.util.PayLauncher;
import com.pridatra.videoliveplatform.util.StringFormatter;
import com.pridatra.videoliveplatform.model.UpdateFreeGiftModel;
import com.pridatra.videoliveplatform.model.event.PandaEventBusObject;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.PropInfo.PropData;
import com.pridatra.videoliveplatform.model.room.PropInfo.PropPack;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import tv.panda.account.activity.WebLoginActivity;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * Acts as the item-click listener for every page adapter that initPages creates, so onItemClick
 * receives clicks from all pages.
 */
public class VerticalGiftListLayout extends LinearLayout implements MultiTypeRecyclerAdapter.OnItemClickListener2 {
    private TextView maobiNumView;
    private TextView bambooNumView;
    private LinearLayout pagePointLayout;
    private ViewPager viewPager;
    private Context context;
    private AppServices app;
    private PlayerService accountService;
    private List<View> pageViews;
    private List<ImageView> pointViews;
    private List<PropInfo.PropData> propDataBuffer;
    private List<PropInfo.PropData> bambooDataBuffer;
    /**
     * Its onGiftSelected result is stored in giftSent, and it must be set before the send button
     * is used.
     */
    private GiftListener listener; // 礼物面板监听器

    private TextView sendGiftButton;
    private TextView currentPackNumView;
    private CheckBox packCheckBox;

    /**
     * Row position of the last tapped item within its page, or -1 when none; notifySelectedChanged
     * reads it.
     */
    private int selectedPosition = -1;

    /**
     * The one prop currently marked isSelect, or null when nothing is selected; the pack sheet's
     * data source and the send button read it at call time.
     */
    private PropInfo.PropData selectedProp;

    private GiftPackSheet giftPackSheet;
    /**
     * Mirrors packCheckBox: true while the pack sheet is meant to be open.
     */
    private boolean packSheetChecked;
    /**
     * Set from the listener's result; it is assigned only in sendGift, so once a send returns true
     * it stays true for this view.
     */
    private boolean giftSent;
    private View packClickArea;
    private List<PropInfo.PropData> propDataList = null;
    /**
     * Items per pager page; with the four-column grid this gives two rows per page.
     */
    private final int pageSize = 8;
    /**
     * Despite the names, selectedPage holds the tapped row position and selectedItem the pager
     * page it was on; both are -1 until the first selection.
     */
    int selectedPage = -1;
    int selectedItem = -1;

    public VerticalGiftListLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public VerticalGiftListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public VerticalGiftListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VerticalGiftListLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    /**
     * Requires the application object to implement AppServices, since the cast fails otherwise.
     */
    private void init() {
        app = (AppServices) getContext().getApplicationContext();
        accountService = app.getAccountService();
    }

    @Override
    public void setVisibility(int visibility) {
        // Schedules a rebind of the selected row; RecyclerView rebinds on its next layout pass,
        // after clearSelection below has reset isSelect, so the row redraws unselected.
        notifySelectedChanged();

        super.setVisibility(visibility);

        // With the wrapper from setGiftListener, this makes the callback's dismissPanel run
        // whenever the panel is made visible.
        if (visibility == VISIBLE && listener != null) {
            listener.onBambooSelected();
        }

        // viewPager is set in onFinishInflate, so this override expects the layout to have been
        // inflated first.
        viewPager.setVisibility(visibility);
        // Every visibility change, showing or hiding, drops the selection and resets the count
        // label to 0.
        clearSelection();
        if (visibilityListener != null) {
            visibilityListener.onPanelVisibility(visibility);
        }
    }

    private void notifySelectedChanged() {
        // Only the first page's grid is refreshed, and only when selectedPosition is below its
        // item count.
        if (pageViews != null && !pageViews.isEmpty()) {
            RecyclerView rcyclerView = (RecyclerView) pageViews.get(0);
            if (selectedPosition != -1) {
                RecyclerView.Adapter adapter = rcyclerView.getAdapter();
                if (adapter.getItemCount() > selectedPosition) {
                    adapter.notifyItemChanged(selectedPosition);
                }
            }
        }
    }

    private void clearSelection() {
        if (selectedProp != null) {
            selectedProp.isSelect = false;
            selectedProp = null;
        }
        if (currentPackNumView != null) {
            currentPackNumView.setText("0");
        }
        updateSendButtonColor(false);
    }

    /**
     * true, passed after an item is tapped, applies bamboo_num_color; false applies
     * gift_pack_send_btn_enable.
     */
    private void updateSendButtonColor(boolean isVisible) {
        if (sendGiftButton != null) {
            if (isVisible) {
                sendGiftButton.setTextColor(getResources().getColor(R.color.bamboo_num_color));
            } else {
                sendGiftButton.setTextColor(getResources().getColor(R.color.gift_pack_send_btn_enable));
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Android also calls this when an ancestor's visibility changes, so hiding a parent closes
        // the pack sheet too.
        if (visibility != VISIBLE) {
            dismissPackSheet();
        }
    }

    /**
     * Adapts a GiftCallback into a GiftListener. For bamboo, showTip gets androidCount and the
     * result stays false; for a gift, canSend decides; any other prop, or a null callback, yields
     * false. For example, a gift that canSend accepts returns true, which sendGift stores in
     * giftSent.
     */
    public void setGiftListener(final GiftCallback listener) {
        setLiveRoomEventListener(new GiftListener() {
            @Override
            public boolean onGiftSelected(PropData data, boolean effectPlayFinished) {
                boolean success = false;
                if (listener != null) {
                    if (data.isBamboo()) {
                        listener.showTip(String.valueOf(data.androidCount));
                    } else if (data.isGift()) {
                        success = listener.canSend(data);
                    }
                }

                return success;
            }

            @Override
            public void onBambooSelected() {
                if (listener != null) {
                    listener.dismissPanel();
                }
            }
        });
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        TextView charge_maobi_btn = (TextView) findViewById(R.id.charge_maobi_btn);
        charge_maobi_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts payment only when launchLoginIfNeeded returns false; the cast requires
                // this view's context to be an Activity.
                if (!WebLoginActivity.launchLoginIfNeeded(app.getAccountService(), (Activity) context, false)) {
                    PayLauncher.startPay(context);
                }
            }
        });

        // 拦截触摸事件，防止点击穿透
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        viewPager = (ViewPager) findViewById(R.id.giftViewPager);
        pagePointLayout = (LinearLayout) findViewById(R.id.pagePointLayout);
        maobiNumView = (TextView) findViewById(R.id.my_maobi_num);
        // Balances are read once at inflate time; nothing else in this class writes these two
        // labels.
        maobiNumView.setText(StringFormatter.formatCount(accountService.getAccountInfo().maobi));
        bambooNumView = (TextView) findViewById(R.id.my_bamboo_num);
        bambooNumView.setText(StringFormatter.formatCount(accountService.getAccountInfo().bamboos));

        currentPackNumView = (TextView) findViewById(R.id.tv_gift_cur_pack_num);
        sendGiftButton = (TextView) findViewById(R.id.tv_send_gift);
        packCheckBox = (CheckBox) findViewById(R.id.gift_pack_select);
        packClickArea = findViewById(R.id.ll_gift_pack_click_area);
        pageViews = new ArrayList<>();
        pointViews = new ArrayList<>();
        propDataList = new ArrayList<>();
        propDataBuffer = new ArrayList<>();
        bambooDataBuffer = new ArrayList<>();

        packClickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing without a selection; otherwise each tap toggles the sheet open
                // or closed.
                if (selectedProp != null) {
                    packSheetChecked = !packSheetChecked;
                    packCheckBox.setChecked(packSheetChecked);
                    if (packSheetChecked) {
                        if (giftPackSheet == null) {
                            giftPackSheet = createPackSheet();
                        }
                        // The source reads selectedProp on every call, so it follows the current
                        // selection and reports zero items once the selection is cleared.
                        giftPackSheet.setDataSource(new GiftPackSheet.PackDataSource() {
                            @Override
                            public GiftPackSheet.PackItem getItem(final int position) {
                                return new GiftPackSheet.PackItem() {
                                    @Override
                                    public String getName() {
                                        return selectedProp.getPackList().get(position).name;
                                    }

                                    @Override
                                    public String getSummary() {
                                        // The summary repeats the pack name.
                                        return selectedProp.getPackList().get(position).name;
                                    }
                                };
                            }

                            @Override
                            public int getCount() {
                                return selectedProp == null ? 0 : selectedProp.getPackList().size();
                            }

                            @Override
                            public GiftPackSheet.Type getType() {
                                return GiftPackSheet.Type.GIFT;
                            }
                        });
                        giftPackSheet.show(packCheckBox);
                    } else {
                        dismissPackSheet();
                    }
                }
            }
        });
        sendGiftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedProp != null) {
                    sendGift(selectedProp);
                }
                // The sheet is closed on every tap, even when nothing is selected.
                dismissPackSheet();
            }
        });
        initPages();
    }

    /**
     * 隐藏数量填写
     */
    private void dismissPackSheet() {
        if (giftPackSheet != null) {
            giftPackSheet.dismiss();
            packSheetChecked = false;
            packCheckBox.setChecked(false);
        }
    }

    private void sendGift(PropData propData) {
        // Requires listener to have been set; after one send returns true, later taps skip the
        // listener.
        if (propData != null && !giftSent) {
            giftSent = listener.onGiftSelected(propData, false);
        }

    }

    private GiftPackSheet createPackSheet() {
        // Also stores the sheet in giftPackSheet, which the caller then assigns again with the
        // same instance.
        giftPackSheet = new GiftPackSheet(context, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        giftPackSheet.setClickListener(new GiftPackSheet.PackClickListener() {
            @Override
            public void onCustomClick(View view) {

            }

            @Override
            public void onPackClick(View view, int pos) {
                // The pack name is parsed as the count, so a pack named 10 sets androidCount to 10
                // and the label to 10. A non-numeric name, a bad position or no selection lands in
                // the catch, leaving the count unchanged and the sheet open.
                try { // 数量非法时忽略
                    selectedProp.androidCount = Integer.parseInt(selectedProp.getPackList().get(pos).name);
                    showPackNum(pos);
                    dismissPackSheet();
                } catch (Throwable e) {
                }
            }
        });
        return giftPackSheet;
    }

    private void showPackNum(int pos) {
        String giftNum = getPackName(pos, selectedProp);
        // An empty name, as returned for a missing pack, leaves the previous label in place.
        if (!TextUtils.isEmpty(giftNum)) {
            currentPackNumView.setText(giftNum);
        }
    }

    private String getPackName(int index, PropData data) {
        if (data != null) {
            List<PropPack> packList = data.getPackList();
            // Returns an empty string for a null prop, a null or empty pack list, or an index past
            // the list's end.
            if (packList != null && !packList.isEmpty() && packList.size() > index) {
                return packList.get(index).name;
            }
        }
        return "";
    }

    /**
     * 初始化界面显示
     */
    private void initPages() {
        int giftnum = propDataList.size();
        int pageCount;
        pagePointLayout.removeAllViews();
        pageViews.clear();
        pointViews.clear();
        int x = 0;

        // Page count is the ceiling of giftnum / pageSize: 17 items give 17 / 8 + 1 = 3 pages, the
        // last holding only item 16; no items give no pages.
        for (; x < (giftnum % pageSize == 0 ? (giftnum / pageSize) : (giftnum / pageSize + 1)); x++) {
            RecyclerView view = new RecyclerView(context);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
            view.setLayoutManager(gridLayoutManager);
            view.setHasFixedSize(true);
            List<PropData> sub_prop_data = null;
            if (propDataList.size() > x * pageSize) {
                // subList returns a view backed by propDataList, so the adapters share its
                // PropData objects and see the isSelect and count changes made on them.
                sub_prop_data = propDataList.subList(x * pageSize, (x + 1) * pageSize > propDataList.size() ? propDataList.size() : (x + 1) * pageSize);
            } else {
                sub_prop_data = new ArrayList<>();
            }
            // Every page adapter reports clicks to this layout's onItemClick.
            MultiTypeRecyclerAdapter propAdapter = new MultiTypeRecyclerAdapter(getContext(), app, 17);
            propAdapter.setOnItemClickListener(this);
            view.setAdapter(propAdapter);
            propAdapter.setData(sub_prop_data);
            view.setBackgroundColor(0);
            view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            pageViews.add(view);
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams pviewPar = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The first dot starts highlighted; dots are 6dp squares spaced 5dp apart.
            imageView.setBackgroundResource(x == 0 ? R.drawable.gift_point_indicate_select : R.drawable.gift_point_indicate_normal);
            if (x > 0) {
                pviewPar.leftMargin = DisplayUtils.dp2px(context, 5.0F);
            }
            pviewPar.width = pviewPar.height = DisplayUtils.dp2px(context, 6.0F);
            pagePointLayout.addView(imageView, pviewPar);
            pointViews.add(imageView);

        }
        pageCount = x;
        // A single page, or none, needs no indicator.
        if (pageCount < 2) {
            pagePointLayout.setVisibility(GONE);
        } else {
            pagePointLayout.setVisibility(VISIBLE);
        }
        PagerAdapter adapter = new GiftPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Changing page closes the pack sheet and moves the highlight to dot i.
                dismissPackSheet();
                for (int j = 0; j < pointViews.size(); j++) {
                    ImageView view = pointViews.get(j);
                    if (i == j) {
                        view.setBackgroundResource(R.drawable.gift_point_indicate_select);
                    } else {
                        view.setBackgroundResource(R.drawable.gift_point_indicate_normal);
                    }
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    public void setLiveRoomEventListener(GiftListener listener) {
        this.listener = listener;
    }

    public void setEnterRoomState(EnterRoomState listener) {
    }

    @Override
    public void onItemClick(View view, int pos, Object bean) {
        // Order matters: the sheet is closed before selection, then the label and androidCount are
        // both set from pack 0, so a new selection always starts at its first pack size.
        selectedPosition = pos;
        dismissPackSheet();
        selectItem(pos, (PropData) bean);
        showPackNum(0);
        resetPackCount();
        updateSendButtonColor(true);
    }

    private void resetPackCount() {
        if (selectedProp != null) {
            // Unlike onPackClick, this parse is not caught, so a tapped prop needs a non-empty
            // pack list whose first name is an integer.
            selectedProp.androidCount = Integer.parseInt(selectedProp.getPackList().get(0).name);
        }
    }

    private void selectItem(int i, PropData data) {
        // Moves the isSelect flag from the old prop to the new one, then refreshes both rows.
        PropData old = selectedProp;
        selectedProp = data;

        if (old != null) {
            old.isSelect = false;
        }

        if (selectedProp != null) {
            selectedProp.isSelect = true;
        }
        int prePage = selectedPage;
        selectedPage = i;
        int preItem = selectedItem;
        // For example, if row 3 on page 0 was selected and row 1 on page 1 is tapped, page 1 row 1
        // and page 0 row 3 are refreshed. The first selection skips the second refresh because
        // both previous values are -1.
        selectedItem = viewPager.getCurrentItem();
        RecyclerView recyclerView = (RecyclerView) pageViews.get(selectedItem);
        recyclerView.getAdapter().notifyItemChanged(selectedPage);
        if (prePage != -1 && preItem != -1) {
            recyclerView = (RecyclerView) pageViews.get(preItem);
            recyclerView.getAdapter().notifyItemChanged(prePage);
        }
    }

    public View getView() {
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        // Paired with unregister on detach, so events arrive only while the view is in a window.
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public interface GiftListener {
        /**
         * The returned value becomes giftSent; true stops further sends from this panel.
         */
        boolean onGiftSelected(PropInfo.PropData data, boolean effectPlayFinished);

        void onBambooSelected();
    }

    /**
     * EventBus calls this on the main thread by the onEventMainThread naming convention. Only the
     * first PropData across all pages whose gid matches gets the new count, and the method returns
     * after refreshing that page's adapter.
     */
    public void onEventMainThread(PandaEventBusObject object) {
        if (object.getType().equals(PandaEventBusObject.UPDATE_FREE_GIFT_COUNT)) {
            synchronized (this) {
                UpdateFreeGiftModel tempModel = (UpdateFreeGiftModel) object.getObj();
                if (pageViews != null && pageViews.size() > 0) {
                    for (int x = 0; x < pageViews.size(); x++) {
                        RecyclerView view = (RecyclerView) pageViews.get(x);
                        MultiTypeRecyclerAdapter adapter = (MultiTypeRecyclerAdapter) view.getAdapter();
                        if (adapter != null) {
                            List<PropData> propDatas = adapter.getData();
                            for (int index = 0; index < propDatas.size(); index++) {
                                PropData mDataTemp = propDatas.get(index);
                                if (mDataTemp.gid.equals(tempModel.getGid())) {
                                    mDataTemp.count = tempModel.count;
                                    adapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Told of each setVisibility call after the selection has been cleared.
     */
    private VisibilityListener visibilityListener;

    public interface VisibilityListener {
        void onPanelVisibility(int visibility);
    }

    public void setOnVisibilityChangedListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    /**
     * Serves the prebuilt grid views from initPages; each page's view is also its key object.
     */
    public class GiftPagerAdapter extends PagerAdapter {
        private List<View> pages;

        public GiftPagerAdapter(List<View> gridViewList) {
            pages = gridViewList;
        }

        @Override
        public int getCount() {
            return pages != null ? pages.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // The default reports positions as unchanged, so the pager does not rebuild pages on
            // notifyDataSetChanged; initPages installs a new adapter instead.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Removes the page view only when position is inside the list.
            if (pages != null && pages.size() > position) {
                ((ViewPager) container).removeView(pages.get(position));
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position));
            // Returns the view itself as the key, matching the identity test in isViewFromObject.
            return pages.get(position);
        }
    }
}
