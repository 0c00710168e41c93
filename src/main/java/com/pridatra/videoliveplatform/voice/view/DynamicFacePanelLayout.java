/*
 * A tappable panel that splits a flat list of emoticon items into pages of eight, shows each page
 * as a four-column grid inside a ViewPager, and keeps a row of dot indicators in step with the
 * selected page. setData rebuilds the pages, setRoomInfo supplies the room used to address sends,
 * and setListener receives the result. A tap on a grid item becomes an EmojiSendRequest built from
 * the item's emoticon id, the room id text and the current user's position in the room. The
 * request reaches the listener only once both a listener and room info are set. Tapping the panel
 * itself hides it.
 */
package com.pridatra.videoliveplatform.voice.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MultiTypeRecyclerAdapter;
import com.pridatra.videoliveplatform.voice.data.entity.bean.EmoticonPack;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomInfo;
import com.pridatra.videoliveplatform.voice.data.request.EmojiSendRequest;

import java.util.ArrayList;
import java.util.List;

import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

/**
 * 动态表情面板
 */
public class DynamicFacePanelLayout extends FrameLayout implements MultiTypeRecyclerAdapter.OnItemClickListener2 {

    /**
     * Application object cast from the context; it feeds the grid adapters and the account whose
     * rid locates the user's seat when sending.
     */
    private AppServices app;
    private Context context;

    private ViewPager pager;
    private LinearLayout pageIndicatorLayout;
    /**
     * One RecyclerView per page, in page order; it is cleared and refilled on every rebuild and
     * handed to the pager adapter.
     */
    private List<View> pages;
    /**
     * Dot views parallel to pages: entry i marks page i and switches between the selected and
     * normal drawable as pages change.
     */
    private List<ImageView> indicators;

    /**
     * Items per page; with four columns this gives two rows per page.
     */
    private final int pageSize = 8;
    private FaceRequestListener listener;
    /**
     * 房间信息
     */
    private VoiceRoomInfo roomInfo;

    /**
     * The list last passed to setData, kept only so hasData can report whether there is anything
     * to show.
     */
    private List lastDataList;

    public DynamicFacePanelLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public DynamicFacePanelLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DynamicFacePanelLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {

        inflate(getContext(), R.layout.layout_dynamic_face_internal, this);

        this.context = getContext();
        app = (AppServices) context.getApplicationContext();
        pager = (ViewPager) findViewById(R.id.vp_dynamic_face);
        pageIndicatorLayout = (LinearLayout) findViewById(R.id.pagePointLayout);

        pages = new ArrayList();
        indicators = new ArrayList<>();

        // A click that reaches the panel itself, rather than one taken by a child, hides it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }

    /**
     * 设置数据
     * @param dataList
     */
    public void setData(List dataList) {
        // Stored even when null or empty, so hasData turns false, while buildPages then leaves any
        // pages already built in place.
        lastDataList = dataList;
        // 22 is passed to every page's MultiTypeRecyclerAdapter as its row type.
        buildPages(dataList, 22);
    }

    public boolean hasData() {
        return lastDataList != null && !lastDataList.isEmpty();
    }

    /**
     * 设置房间信息
     * @param voiceRoomInfo
     */
    public void setRoomInfo(VoiceRoomInfo voiceRoomInfo) {
        this.roomInfo = voiceRoomInfo;
    }

    private void buildPages(List dataList, int rowType) {
        if (dataList != null && !dataList.isEmpty()) {

            int giftnum = dataList.size();
            // Clearing all three first keeps pages and indicators index-aligned with the new pages
            // instead of appended to the old ones.
            pageIndicatorLayout.removeAllViews();
            pages.clear();
            indicators.clear();

            int x;

            // Page count is the ceiling of items over pageSize; for 18 items, 18 % 8 is 2, so 18 /
            // 8 + 1 gives 3 pages.
            for(x = 0; x < (giftnum % pageSize == 0?giftnum / pageSize:giftnum / pageSize + 1); ++x) {
                RecyclerView view = new RecyclerView(context);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getContext(), 4);
                view.setOverScrollMode(View.OVER_SCROLL_NEVER);
                view.setLayoutManager(gridLayoutManager);
                view.setItemAnimator(null);
                List sub_prop_data;
                if(dataList.size() > x * pageSize) {
                    // Slices items [x*8, min((x+1)*8, size)); with 18 items the pages hold 0..7,
                    // 8..15 and 16..17. subList returns a view backed by dataList.
                    sub_prop_data = dataList.subList(x * 8, (x + 1) * pageSize > dataList.size()?dataList.size():(x + 1) * pageSize);
                } else {
                    sub_prop_data = new ArrayList();
                }

                // Each page has its own adapter, and every adapter reports taps back to this
                // panel's onItemClick.
                MultiTypeRecyclerAdapter propAdapter = new MultiTypeRecyclerAdapter(this.getContext(), this.app, rowType);
                propAdapter.setOnItemClickListener(this);
                view.setAdapter(propAdapter);
                propAdapter.setItems(sub_prop_data);
                view.setBackgroundColor(0);
                view.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
                this.pages.add(view);
                ImageView imageView = new ImageView(this.context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                // Only the first dot starts selected, matching the pager's initial page 0.
                imageView.setBackgroundResource(x == 0?R.drawable.gift_vertical_point_indicate_select:R.drawable.gift_vertical_point_indicate_normal);
                if(x > 0) {
                    layoutParams.leftMargin = DisplayUtils.dip2px(this.context, 5.0F);
                }

                // Every dot is 6dp square, and all but the first sit 5dp after the previous one.
                layoutParams.height = layoutParams.width = DisplayUtils.dip2px(this.context, 6.0F);
                pageIndicatorLayout.addView(imageView, layoutParams);
                this.indicators.add(imageView);
            }

            // With a single page the dots are taken off screen, though indicators still holds that
            // one dot for onPageSelected to update.
            if(x == 1) {
                pageIndicatorLayout.removeAllViews();
            }

            PagerAdapter adapter = new VoiceGiftPanelLayout.GiftPagerAdapter(pages);
            this.pager.setAdapter(adapter);
            this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrolled(int i, float v, int i1) {
                }

                // Marks dot i selected and every other dot normal, so one dot is highlighted after
                // each page change.
                public void onPageSelected(int i) {
                    for(int j = 0; j < DynamicFacePanelLayout.this.indicators.size(); ++j) {
                        if(i == j) {
                            DynamicFacePanelLayout.this.indicators.get(j).setBackgroundResource(R.drawable.gift_vertical_point_indicate_select);
                        } else {
                            DynamicFacePanelLayout.this.indicators.get(j).setBackgroundResource(R.drawable.gift_vertical_point_indicate_normal);
                        }
                    }

                }

                public void onPageScrollStateChanged(int i) {
                }
            });
        }
    }

    /**
     * The tapped item must be an EmoticonPack.EmoticonItem; nothing is sent while listener or
     * roomInfo is null.
     */
    @Override
    public void onItemClick(View view, int position, Object item) {
        if (listener != null) {
            if (roomInfo != null) {
                EmoticonPack.EmoticonItem dynamicFaceInfo = (EmoticonPack.EmoticonItem) item;
                // The current user's rid, as a string, is looked up in the room to get the seat
                // position index placed in the request.
                int rid = app.getAccountService().getUserInfo().rid;
                EmojiSendRequest request = new EmojiSendRequest(dynamicFaceInfo.emoticonId, roomInfo.roomIdText, roomInfo.getPositionIndex(String.valueOf(rid)));
                listener.onFaceRequest(request);
            }
        }
    }

    public void setListener(FaceRequestListener listener) {
        this.listener = listener;
    }

    public interface FaceRequestListener {
        void onFaceRequest(EmojiSendRequest request);
    }
}
