/*
 * Shows gifts as swipeable pages of grid cells, each page holding up to eight entries, with props
 * first and bamboo items filling the remaining slots, plus a row of dots that tracks the current
 * page. After inflation it reads the user's two balances from the account service and builds the
 * pages. An item click either passes a prop to the GiftCallback through sendGift or asks the
 * callback to show a tip with a bamboo item's price. While attached, it listens on the default
 * EventBus for free-gift count updates and patches the matching prop in place.
 */
package com.pridatra.videoliveplatform.gift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.PayLauncher;
import com.pridatra.videoliveplatform.model.UpdateFreeGiftModel;
import com.pridatra.videoliveplatform.model.event.PandaEventBusObject;
import com.pridatra.videoliveplatform.model.room.BambooPropData;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import de.greenrobot.event.EventBus;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GiftLayoutView extends LinearLayout implements HttpResponseListener {

    private Context context;
    private ViewPager viewPager;
    private LinearLayout pageIndicatorLayout;
    private List<View> gridViews;
    private List<ImageView> pointViews;
    /**
     * Eight cells per page; with the four grid columns set in buildPages this gives two rows per
     * page.
     */
    private final int pageSize = 8;
    private PlayerService accountService;
    private TextView maobiNumText;
    private TextView bambooNumText;
    private boolean sending = false;
    private EnterRoomState roomState;
    /**
     * True only while buildPages runs; item clicks are ignored while it is set.
     */
    private boolean rebuilding = false;
    /**
     * Held weakly so this view does not keep the callback alive; every use checks get() for null
     * first.
     */
    private WeakReference<GiftCallback> giftListener = null;

    private List<PropInfo.PropData> propDatas = null;
    private List<BambooPropData> bambooDatas = null;

    public GiftLayoutView(Context context) {
        super(context);
        this.context = context;
        initAccountService();
    }

    public GiftLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAccountService();
    }

    public GiftLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAccountService();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stops ancestors from intercepting the rest of this gesture, so horizontal drags stay
        // with the ViewPager inside this layout.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    private void initAccountService() {
        // The application object must implement AppServices, otherwise this cast throws
        // ClassCastException.
        AppServices app = (AppServices) context.getApplicationContext();
        accountService = app.getAccountService();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Mirrors the visibility onto the pager; making this view visible also tells a live
        // callback to dismiss its panel.
        viewPager.setVisibility(visibility);
        if (visibility == VISIBLE && giftListener != null && giftListener.get() != null) {
            giftListener.get().dismissPanel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Registration makes onEventMainThread receive posted events; onDetachedFromWindow
        // unregisters so a detached view stops getting them.
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void setGiftListener(GiftCallback listener) {
        this.giftListener = new WeakReference<GiftCallback>(listener);
    }

    public void setOnVisibilityChangedListener(VerticalGiftListLayout.VisibilityListener listener) {
    }

    public void setEnterRoomState(EnterRoomState roomState) {
        this.roomState = roomState;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        TextView charge_maobi_btn = (TextView) this.findViewById(R.id.charge_maobi_btn);
        charge_maobi_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Payment starts only when a live callback exists and reports it is not showing;
                // otherwise the click does nothing.
                if (null != giftListener && null != giftListener.get() && !giftListener.get().isShowing()) {
                    PayLauncher.startPay(context);
                }
            }
        });

        gridViews = new ArrayList<View>();
        pointViews = new ArrayList<ImageView>();
        bambooDatas = new ArrayList<BambooPropData>();
        propDatas = new ArrayList<PropInfo.PropData>();

        viewPager = (ViewPager) this.findViewById(R.id.giftViewPager);
        pageIndicatorLayout = (LinearLayout) this.findViewById(R.id.pagePointLayout);

        maobiNumText = (TextView) this.findViewById(R.id.my_maobi_num);
        // Balances are read once here; nothing in this class refreshes these texts later.
        maobiNumText.setText(accountService.getUserInfo().maobi);

        bambooNumText = (TextView) this.findViewById(R.id.my_bamboo_num);
        bambooNumText.setText(accountService.getUserInfo().bamboos);

        // Both data lists were just created empty, so this first build yields zero pages and hides
        // the dot row.
        buildPages();
    }

    /**
     * While sending is true, later calls do nothing. It is true only while canSend runs.
     */
    public void sendGift(PropInfo.PropData propData) {
        if (null != propData) {
            if (!sending && null != giftListener && null != giftListener.get()) {
                sending = true;
                try {
                    giftListener.get().canSend(propData);
                } finally {
                    sending = false;
                }
            }
        }
    }

    /**
     * This also empties the list object shared with the pager adapter, so a new adapter has to
     * follow, as buildPages does.
     */
    public void clearViews() {
        pageIndicatorLayout.removeAllViews();
        gridViews.clear();
        pointViews.clear();
    }

    public View getView() {
        return this;
    }

    private void buildPages() {
        rebuilding = true;
        int bamboo_index = 0;

        // The total across both lists decides the page count. For example, 5 props and 5 bamboo
        // items give 10, and since 10 % 8 != 0 the loop makes 10 / 8 + 1 = 2 pages.
        final int giftnum = propDatas.size()
                + bambooDatas.size();
        clearViews();

        int x = 0;
        for (x = 0; x < (giftnum % pageSize == 0 ? giftnum / pageSize : giftnum / pageSize + 1); x++) {
            GridView view = new GridView(context);
            List<PropInfo.PropData> sub_prop_data = null;
            // Props take the first slots page by page. With 5 props, page 0 gets subList(0, 5),
            // and page 1, where 5 > 8 fails, gets an empty list.
            if (propDatas.size() > x * pageSize) {
                sub_prop_data = propDatas.subList(x * pageSize, (x + 1) * pageSize > propDatas
                        .size() ? propDatas.size() : (x + 1) * pageSize);
            } else {
                sub_prop_data = new ArrayList<PropInfo.PropData>();
            }

            // bamboo items fill the slots left on the page after the props
            int available = pageSize - sub_prop_data.size();
            final List<BambooPropData> sub_bamboo_data = new ArrayList<BambooPropData>();
            // bamboo_index carries across pages. In the example, page 0 puts bamboo items 0 to 2
            // into its 3 free slots and page 1 takes items 3 and 4.
            for (; available > 0 && bamboo_index < bambooDatas.size(); bamboo_index++, available--) {
                sub_bamboo_data.add(bambooDatas.get(bamboo_index));
            }
            // The adapter receives a copy of the prop sublist rather than the subList view over
            // propDatas.
            GiftListAdapter giftAdapter = new GiftListAdapter(context, new ArrayList<PropInfo
                    .PropData>(sub_prop_data), sub_bamboo_data);
            view.setAdapter(giftAdapter);

            // list and sub_bamboo_data are captured per page, so a click position is resolved
            // against that page's own items.
            final List<PropInfo.PropData> list = sub_prop_data;
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (roomState != null && !rebuilding) {
                        // Positions below the page's prop count are props. Later positions index
                        // into the page's bamboo items after the prop count is subtracted, and the
                        // tip gets that item's price.
                        if (position < list.size()) {
                            sendGift(list.get(position));
                        } else if (position < giftnum) {
                            String bambooNum = sub_bamboo_data.get(position - list.size()).price;
                            if (giftListener != null && giftListener.get() != null) {
                                giftListener.get().showTip(bambooNum);
                            }
                        }
                    }
                }
            });
            view.setNumColumns(4);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(DisplayUtils.dip2px(context, 20.0F));
            view.setVerticalSpacing(DisplayUtils.dip2px(context, 10.0F));
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setSelector(new ColorDrawable(0));
            view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            int pw = DisplayUtils.dip2px(context, 15.0F);
            view.setPadding(pw, 0, pw, 0);

            gridViews.add(view);

            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup
                    .LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Only the first dot starts selected, matching the pager's initial page 0; each dot
            // after the first gets a 5dp left gap.
            imageView.setBackgroundResource(x == 0 ? R.drawable.point_selected : R.drawable.point_normal);
            if (x > 0) {
                layoutParams.leftMargin = DisplayUtils.dip2px(context, 5.0F);
            }
            layoutParams.height = layoutParams.width = DisplayUtils.dip2px(context, 6.0F);

            pageIndicatorLayout.addView(imageView, layoutParams);
            pointViews.add(imageView);
        }

        // x ends equal to the page count, so the dot row is hidden for zero or one page.
        if (x < 2) {
            pageIndicatorLayout.setVisibility(View.GONE);
        } else {
            pageIndicatorLayout.setVisibility(View.VISIBLE);
        }

        // The adapter holds the gridViews list object itself, not a copy.
        PagerAdapter adapter = new GiftPagerAdapter(gridViews);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // Selects the dot whose index equals the new page and resets all the others.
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

        rebuilding = false;
    }

    @Override
    public boolean onResponse(boolean bResult, String strReponse, String strContext) {
        return false;
    }

    /**
     * EventBus delivers onEventMainThread calls on the main thread. Only UPDATE_FREE_GIFT_COUNT
     * events are handled, and their payload is cast to UpdateFreeGiftModel.
     */
    public void onEventMainThread(PandaEventBusObject pandaEventBusObject) {
        if (pandaEventBusObject.getType()
                .equals(PandaEventBusObject.UPDATE_FREE_GIFT_COUNT)) {
            synchronized (this) {
                UpdateFreeGiftModel model = (UpdateFreeGiftModel) pandaEventBusObject.getObj();
                if (gridViews != null && gridViews.size() > 0) {
                    for (int x = 0; x < gridViews.size(); x++) {
                        GridView gridView = (GridView) gridViews.get(x);
                        GiftListAdapter adapter = (GiftListAdapter) gridView.getAdapter();

                        if (adapter != null) {
                            // This local list shadows the field and comes from each page's
                            // adapter.
                            List<PropInfo.PropData> propDatas = adapter.getPropList();

                            for (int y = 0; y < propDatas.size(); y++) {
                                PropInfo.PropData propData = propDatas.get(y);

                                // The first prop whose gid matches gets the new count, and only
                                // its adapter is refreshed. The return skips all later pages, so a
                                // duplicate gid elsewhere keeps its old count.
                                if (propData.gid.equals(model.getGid())) {
                                    propData.count = model.count;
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
     * Each page is keyed by its own view, so isViewFromObject compares by identity.
     */
    public class GiftPagerAdapter extends PagerAdapter {
        private List<View> views;

        public GiftPagerAdapter(List<View> gridViewList) {
            this.views = gridViewList;
        }

        @Override
        public int getCount() {
            return null != views ? views.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            // Removes a page only when its index is still inside the list, which can be shorter
            // after clearViews.
            if (null != views && views.size() > arg1) {
                ((ViewPager) arg0).removeView(views.get(arg1));
            }
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(views.get(arg1));
            return views.get(arg1);
        }
    }
}
