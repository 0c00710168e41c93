/*
 * Shows a grid of navigation entries in a vertical LinearLayout. setNaviList caps the list at
 * getItemMaxNum, lets a subclass post-process it in processNaviList, hands it to HomeNaviAdapter,
 * hides the view when the capped list is empty, and applies a background skin chosen by item
 * count. Subclasses change columns, cap, spacing and an optional trailing function item through
 * the protected hooks. A tap either posts a CategoryEvent on EventBus or opens the entry through
 * CardNavigator, then reports a click stat. While attached, the view is registered on EventBus so
 * that a successful BooleanResult event reapplies the skin.
 */
package com.pridatra.videoliveplatform.view.navigationview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hpplay.common.utils.DensityUtil;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.HomeNaviAdapter;
import com.pridatra.videoliveplatform.util.CardNavigator;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.stat.CardClickTraceStat;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.model.list.SliderNaviItemInfo;
import com.pridatra.videoliveplatform.mainpage.skin.model.BooleanResult;
import com.pridatra.videoliveplatform.mainpage.skin.runtime.SkinManager;
import com.pridatra.videoliveplatform.mainpage.skin.runtime.SkinViews;

import de.greenrobot.event.EventBus;

import java.util.List;

import tv.panda.uikit.adapter.listener.ItemClickListener;
import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.views.decoration.InsetDivider;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.event.CategoryEvent;

public class HomeNavigationView extends LinearLayout {
    private List<SliderNaviItemInfo> naviList;
    private RecyclerView recyclerView;
    private LinearLayout moreView;
    private Context context;
    private AppServices appContext;
    private HomeNaviAdapter adapter;
    /**
     * Compared with "index" on click to decide whether xingyan or xingxiu entries switch tabs
     * instead of navigating.
     */
    protected String cateName = "";
    /**
     * Starts as an empty Category so the click stat always gets one, because setCategoryInfo
     * ignores a null cate.
     */
    protected Category category = new Category();
    protected int navType;//navigation 类型

    public HomeNavigationView(Context context){
        super(context);
        initView(context);
    }

    public HomeNavigationView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    public HomeNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with unregister in onDetachedFromWindow, so events are only
        // received while the view is attached.
        EventBus.getDefault().register(this);
    }

    /**
     * A null cate keeps the current category, but cateName and mType are overwritten
     * unconditionally.
     */
    public void setCategoryInfo(Category cate, String cateName, int mType){
        if(cate != null) {
            this.category = cate;
        }
        this.cateName = cateName;
        this.navType = mType;
    }

    /**
     * Added in initView as an item touch listener. The type argument is used as a position in
     * naviList, and taps on other views or at out-of-range positions are ignored.
     */
    ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerAdapter adapter, View view, int type) {
            if(view.getId() == R.id.live_item_layout && type >= 0 && type < naviList.size()){
                SliderNaviItemInfo item = naviList.get(type);
                // On the "index" page, a link with host "cate" that contains xingxiu or xingyan
                // posts a tab-switch event; xingxiu is checked first, so a URL with both posts
                // xingxiu. Any other link opens through CardNavigator, which requires the
                // constructor context to be an Activity.
                if(item != null) {
                    //首页星颜、星秀入口点击发送切换频道的event
                    if ("index".equalsIgnoreCase(cateName) && item.url != null && "cate".equalsIgnoreCase(Uri.parse(item.url).getHost()) && (item.url.contains("xingyan") || item.url.contains("xingxiu"))) {
                        if(item.url.contains("xingxiu")) {
                            EventBus.getDefault().post(new CategoryEvent("SWITCH_TO_FUN_FRAGMENT", "xingxiu"));
                        } else {
                            EventBus.getDefault().post(new CategoryEvent("SWITCH_TO_FUN_FRAGMENT", "xingyan"));
                        }
                    } else {
                        CardNavigator.openSliderItem((Activity)context, item);
                    }
                    // The stat is skipped only for the last position, and only when
                    // getFunctionItem is non-null. For example, nine entries plus the appended
                    // item give positions 0–9, and only position 9 goes unreported.
                    if(getFunctionItem() == null || type != (naviList.size() - 1)) {
                        //最后一项不上报
                        CardClickTraceStat stat = new CardClickTraceStat(category, item);
                        StatReporter.sendStat(appContext, stat);
                    }
                }
            }
        }
    };

    /**
     * subList returns a view backed by the caller's list. For example, 7 entries with a cap of 4
     * keep entries 0–3 and show the view, while a null or empty list gives size 0 and hides it.
     * Visibility uses the capped size taken before processNaviList, so an appended function item
     * alone never makes the view visible.
     */
    public void setNaviList(List<SliderNaviItemInfo> mlist){
        this.naviList = mlist;

        int size = 0;
        if(naviList != null) {
            size = Math.min(naviList.size(), getItemMaxNum());
            if (size > 0) {
                this.naviList = naviList.subList(0, size);
            }
        }

        if(adapter != null) {
            this.naviList = processNaviList(this.naviList);
            adapter.setData(this.naviList);
        }

        this.setVisibility(size > 0 ? View.VISIBLE : View.GONE);

        // The skin depends on the adapter's item count, so it must be applied after setData.
        applySkin(false);
    }

    protected List<SliderNaviItemInfo> processNaviList(List<SliderNaviItemInfo> mlist){
        return mlist;
    }

    /**
     * Counts the list after capping and processNaviList, so an appended function item is included.
     */
    public int getNaviCount(){
        return naviList != null?naviList.size():0;
    }

    public void setMoreViewVisible(boolean isShow){
        if(moreView != null) {
            moreView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void initView(Context context){
        this.context = context;
        appContext = (AppServices)context.getApplicationContext();
        inflate(this.context, R.layout.layout_navigation_internal, this);
        // A 13dp top padding is set here in code, so it overrides any padding given in XML.
        setPadding(0, DensityUtil.dp2px(context, 13), 0, 0);
        setOrientation(LinearLayout.VERTICAL);
        recyclerView = (RecyclerView)findViewById(R.id.rv_list);
        moreView = (LinearLayout) findViewById(R.id.more);//游戏分类－更多
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CategoryEvent("SWITCH_TO_GAME_FRAGMENT", "game_cate"));//点击切换到全部游戏
            }
        });
        // These hooks run from the constructor, so subclass overrides execute before the
        // subclass's own fields are initialized and must not depend on them.
        recyclerView.setLayoutManager(createLayoutManager(this.context));
        addDecoration();
        recyclerView.addOnItemTouchListener(itemClickListener);
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new HomeNaviAdapter(appContext);
        recyclerView.setAdapter(adapter);
        // naviList has not been set at this point; real data only arrives through setNaviList.
        adapter.setData(naviList);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(BooleanResult event) {
        if(event != null){
            if(event.success){
                applySkin(true);
            }
        }
    }

    /**
     * One to five items use the "_s" key with the selected-background URL, and more than five use
     * the "_b" key with the plain one; zero items leave the key null. A missing URL clears the
     * current background before SkinViews applies the key. When isEventBus is true, all items are
     * rebound first.
     */
    public void applySkin(boolean isEventBus){
        if(adapter != null){
            if(isEventBus){
                adapter.notifyDataSetChanged();
            }

            int itemCount = adapter.getItemCount();
            String key = null;
            String imgUrl = null;
            if(itemCount > 0 && itemCount <= 5){
                key = "home_navigation_view_s";
                imgUrl = SkinManager.parseSkinConfig().getHomeNavigationSelectedBackground();
            }else if(itemCount > 5){
                key = "home_navigation_view_b";
                imgUrl = SkinManager.parseSkinConfig().getHomeNavigationBackground();
            }
            if(TextUtils.isEmpty(imgUrl)) {
                setBackgroundDrawable(null);
            }
            SkinViews.applyBackgroundSkin(this, key);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * getItemDecortion is in dp and is converted to pixels. A return value of 0 still adds the
     * decoration, with zero inset.
     */
    protected void addDecoration(){
        recyclerView.addItemDecoration(new InsetDivider(context, DisplayUtils.dip2px(getContext(), getItemDecortion())));
    }

    protected int getItemDecortion(){return 8;}

    /**
     * A non-null return lets processNaviList append an entry and also turns off the click stat for
     * the last position.
     */
    protected SliderNaviItemInfo getFunctionItem(){return null;}

    /**
     * The defaults of four columns and a cap of four give a single row.
     */
    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new GridLayoutManager(context, 4);
    }

    protected int getItemMaxNum(){return 4;}
}
