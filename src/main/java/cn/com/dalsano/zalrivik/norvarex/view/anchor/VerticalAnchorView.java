/*
 * Builds a full-width portrait bottom sheet that slides up when created. Its height is 0.43 of the
 * longer screen side plus 137 dp. From top to bottom it stacks a close button, a tab bar and a
 * ViewPager. Each pager page is a five-column DragGridView of items for one anchor type. bindData
 * feeds the tabs, keeps the types and their result lists, and rebuilds every page. Tab clicks and
 * page swipes keep the tabs and pager in step. A long press shows the shared top detail view, and
 * the close button slides the sheet down before calling the CloseCallback.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorBean;
import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.factory.GridItemIconFactory;
import android.support.v4.view.ViewPager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import cn.com.norvarex.common.interfaces.CloseCallback;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.image.ImageRequest;
import cn.com.norvarex.common.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 竖屏锚点视图
 */

public class VerticalAnchorView extends FrameLayout {

    private Context context;

    private FrameLayout.LayoutParams closeParams;
    private FrameLayout.LayoutParams tabsParams;
    private FrameLayout.LayoutParams viewPagerParams;
    private NorvarexImageView closeImg;
    private AnchorTabsView tabsView;

    private List<GridView>  listViews;
    private ViewPager viewPager;
    private List<String> types;
    private int typeSize;
    private Map<String,List<AnchorResultBean>> typeforResultMap;
    private CloseCallback onCloseListener;
    private GridItemIconFactory gridItemIconFactory;
    private int height;
    private INorvarexLiveListener norvarexLivelistener;
    private ItemDetailView detailView;

    /**
     * The order matters. setParams computes the height that open() animates from. The close
     * button's params set the tab bar's top margin, and the tab bar's params set the pager's top
     * margin. The detail view is added after the pager, so it draws above the pages.
     */
    public VerticalAnchorView(Context context) {
        super(context);
        this.context = context;
        this.gridItemIconFactory = new GridItemIconFactory();
        setParams();
        initCloseImg();
        initVerticalAnchroTabsView();
        initViewAdapter();
        initDetail();
        open();
    }

    private void initDetail(){
        detailView = new ItemDetailView(context);
        detailView.showTop();
        detailView.setVisibility(GONE);
        addView(detailView);

    }


    public void setNorvarexLivelistener(INorvarexLiveListener norvarexLivelistener) {
        // The listener is handed to each GridItemView only when pages are built. It must be set
        // before bindData to reach items, and setting it later does not update existing items.
        this.norvarexLivelistener = norvarexLivelistener;
    }


    /**
     * Untyped entry point. Any argument that is not an AnchorBean throws ClassCastException here.
     */
    public void bindData(Object c){
        bindData((AnchorBean)c);
    }

    /**
     * 绑定数据
     */
    public void bindData(AnchorBean anchorBean){
        // The types list needs at least typeSize entries, and the map needs a list for each of
        // them. A missing list fails at list.size() in addGridItemView. Calling this again builds
        // new pages and a new adapter.
        tabsView.bindData(anchorBean);
        typeSize = anchorBean.getTypeSize();
        types = anchorBean.getTypes();
        typeforResultMap = anchorBean.getTypeListMap();
        gridItemIconFactory.initIconNames(types);
        addViewPagerItemView();
    }

    /**
     * 初始化 viewpager
     */
    private void initViewAdapter(){

        viewPager = new ViewPager(context);
        viewPager.setOffscreenPageLimit(5);
        // pageListener is an instance-field initializer, which runs before the constructor body,
        // so it is already non-null here.
        viewPager.setOnPageChangeListener(pageListener);
        viewPagerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        // With the close button at 137 dp and the tab bar at 137+40 = 177 dp and 39 dp tall, the
        // pager starts at 216 dp.
        viewPagerParams.topMargin = tabsParams.height+tabsParams.topMargin;
        int p = DisplayUtil.dpToPx(context,20);
        int t = DisplayUtil.dpToPx(context,23);
        viewPager.setPadding(p,t,p,0);
        viewPager.setLayoutParams(viewPagerParams);
        viewPager.setBackgroundColor(Color.parseColor("#292929"));

        addView(viewPager);

    }

    private void addViewPagerItemView(){
        // Each item cell is 44x60 dp. Its image is 44x44 dp, and its text is offset by 5 dp.
        gridItemWidth = DisplayUtil.dpToPx(context,44);
        gridItemHeight = DisplayUtil.dpToPx(context,60);
        gridItemOffset = DisplayUtil.dpToPx(context,5);
        listViews = new ArrayList<>(typeSize);

        // Page i is built for types[i], so a page index matches its tab index. Both the tab click
        // handler and onPageSelected rely on this.
        for (int i=0; i<typeSize; ++i){
            String type = types.get(i);
            GridView gridView = createGridView(type);
            listViews.add(gridView);
        }

        VerticalViewPagerAdapter adapter = new  VerticalViewPagerAdapter();
        adapter.setList(listViews);
        viewPager.setAdapter(adapter);
    }

    /**
     * 创建 grdiview
     */
    private GridView createGridView(String type){
        DragGridView gridView = new DragGridView(context);
        gridView.setNumColumns(5);
        gridView.setHorizontalScrollBarEnabled(false);
        gridView.setVerticalFadingEdgeEnabled(false);
        gridView.setHorizontalScrollBarEnabled(false);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setHorizontalSpacing(DisplayUtil.dpToPx(context,20));

        gridView.setOnItemLongPressedListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                // A position of -1 means no item is under the press. Returning true consumes the
                // long press in either case.
                if (position != -1) {
                    // The cast holds because every grid item comes from the GridItemView list
                    // built in addGridItemView.
                    final GridItemView itemView = (GridItemView) view;
                    showDetail(itemView.getData());
                }
                return true;
            }
        });

        gridView.setTouchActionUpListener(new DragGridView.TouchActionUpListener() {
            @Override
            public void actionUp() {
                // A touch release on any page hides the shared detail view.
                detailView.setVisibility(GONE);
            }
        });

        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        addGridItemView(gridView,type);
        return gridView;
    }

    private void showDetail(AnchorResultBean a){
        detailView.setVisibility(VISIBLE);
        detailView.bindData(a);
    }

    /**
     * These fields are set in addViewPagerItemView before any page is built, and they are read for
     * every item.
     */
    int gridItemWidth = 0;
    int gridItemHeight = 0;
    int gridItemOffset = 0;
    private void addGridItemView(GridView gridView, String type){
        List<AnchorResultBean> list = typeforResultMap.get(type);
        int len = list.size();
        List<GridItemView> itemViews = new ArrayList<GridItemView>(len);
        // With five columns, 10 or more items fill at least two rows and get 40 dp of row spacing.
        // Fewer items get 26 dp.
        if(len >=10){
            gridView.setVerticalSpacing(DisplayUtil.dpToPx(context,40));
        }else{
            gridView.setVerticalSpacing(DisplayUtil.dpToPx(context,26));

        }
        for (int i=0; i<len; ++i){
            AnchorResultBean a = list.get(i);
            GridItemView itemView = new GridItemView(context);
            itemView.setParams(gridItemWidth,gridItemHeight);
            itemView.initImgView(gridItemWidth,gridItemWidth);
            // The icon is looked up by the item's own type, from the factory that bindData primed
            // with the type list.
            itemView.setImg(gridItemIconFactory.getIconByType(a.getType()));
            itemView.initTxtView(gridItemOffset);
            itemView.setNorvarexLivelistener(norvarexLivelistener);
            itemView.bindData(a);
            itemViews.add(itemView);
        }
        AnchorGridAdapter anchorGridAdapter = new AnchorGridAdapter();
        anchorGridAdapter.setData(itemViews);
        gridView.setAdapter(anchorGridAdapter);
    }

    /**
     * 初始化 tabs
     */
    private void initVerticalAnchroTabsView(){
        tabsView = new AnchorTabsView(context);
        tabsView.setItemSize(DisplayUtil.dpToPx(context,45),DisplayUtil.dpToPx(context,39));
        tabsView.setBarSize(DisplayUtil.dpToPx(context,34),DisplayUtil.dpToPx(context,1));
        tabsView.setItemLeftMargin(DisplayUtil.dpToPx(context,20));
        int h = DisplayUtil.dpToPx(context,39);
        tabsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,h);
        // The tab bar sits 40 dp below the close button's 137 dp top margin, which leaves room for
        // the 30 dp button.
        tabsParams.topMargin =DisplayUtil.dpToPx(context,40)+ closeParams.topMargin;

        tabsView.setParams(tabsParams);
        tabsView.setOnTabClickListener(new AnchorTabsView.OnTabClickListener() {
            @Override
            public void onClick(int index) {
                viewPager.setCurrentItem(index);
            }
        });
        addView(tabsView);
    }


    /**
     * 设置布局参数
     */
    private void setParams(){
        // The longer screen side is used, so the height is the same in either orientation. For
        // example, a 2340 px side with 137 dp = 411 px gives (int)(1006.2) + 411 = 1417 px.
        height = Math.max(DisplayUtil.getScreenWidth(context),DisplayUtil.getScreenHeight(context));
        int h = (int)(0.43*height)+DisplayUtil.dpToPx(context,137);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,h);
        rootParams.gravity = Gravity.BOTTOM;
        setLayoutParams(rootParams);
        setBackgroundColor(Color.parseColor("#00000000"));
    }

    public void setOnCloseListener(CloseCallback onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    /**
     * 初始化关闭按钮
     */
    private void initCloseImg(){
        closeImg = new NorvarexImageView(context);
        closeImg.setReport(LiveOsManager.sLivePlatform.getReport());
        closeImg.setReport(LiveOsManager.sLivePlatform.getReport());
        closeImg.setClickable(true);
        closeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        int w = DisplayUtil.dpToPx(context,30);
        closeParams = new FrameLayout.LayoutParams(w,w);
        closeParams.gravity = Gravity.END;
        closeParams.topMargin = DisplayUtil.dpToPx(context,137);
        closeParams.rightMargin = DisplayUtil.dpToPx(context,10);
        closeImg.setLayoutParams(closeParams);
        ImageRequest imageRequest = new ImageRequest.Builder()
                .url(IMAGE_URL)
                .build();
        closeImg.loadImageWithGif(imageRequest);
        addView(closeImg);
    }

    /**
     * 关闭 view
     */
    private void close(){
        // The sheet slides down by its own current height, which takes it fully below its resting
        // position. The callback fires only after the 800 ms animation ends.
        ObjectAnimator propertyAnimator = ObjectAnimator.ofFloat(this,
                "translationY",
                new float[]{0,getHeight()});
        propertyAnimator.setDuration(800);
        propertyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                if(null != onCloseListener){

                    onCloseListener.onClose();
                }
            }
        });
        propertyAnimator.start();
    }


    /**
     * The sheet starts pushed down by the longer screen side, not its own height, so it begins
     * off-screen and rises over 1000 ms.
     */
    private void open(){
        ObjectAnimator propertyAnimator = ObjectAnimator.ofFloat(this,
                "translationY",
                new float[]{height,0});
        propertyAnimator.setDuration(1000);
        propertyAnimator.start();
    }


    /**
     * ViewPager 切换回调
     */
    public ViewPager.OnPageChangeListener pageListener =  new ViewPager.OnPageChangeListener() {

        public void onPageSelected(int i) {
            // This keeps the tab bar's selection in step with a swipe. Tab clicks go the other way
            // through setCurrentItem.
            viewPager.setCurrentItem(i);
            tabsView.selectionItem(i,VerticalAnchorView.this.getMeasuredWidth());
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * 关闭按钮icon
     */
    private static final String IMAGE_URL = "http://cdn.example/images/android/live_anchor_close.png";
}
