/*
 * Banner that pages through data items on a CBLoopViewPager, with a row of indicator dots and
 * optional timed paging. setPages wraps the data in a HolderPagerAdapter. setPageIndicator builds
 * one dot per item and installs a PageChangeListener, which marks the selected dot and passes
 * every callback on to a listener the caller may set. startTurning posts AdSwitchTask, which moves
 * the pager one page and posts itself again while turning is true. Touches pause paging on down
 * and restart it on release. A Scroller set into the pager by reflection at init fixes how long
 * each page change takes.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import tv.panda.xingyan.xingyan_glue.R;
import tv.panda.xingyan.xingyan_glue.adapter.HolderPagerAdapter;

/**
 * 使用了CBLoopViewPager，并且支持翻页动画,可以用于广告页开发
 *
 * Usage: {@link #isManualPageable()} by:  {@link #setManualPageable(boolean)}
 * <br/>Usage: {@link #isCanLoop()} by: {@link #setCanLoop(boolean)}
 *
 *
 */
public class ConvenientBanner<T> extends LinearLayout {

    /**
     * Inflated from the banner layout in init; most public methods read it directly.
     */
    private CBLoopViewPager viewPager;
    private ViewGroup loPageTurningPoint;
    private ArrayList<ImageView> mPointViews = new ArrayList<>();
    private HolderPagerAdapter pageAdapter;
    /**
     * Same list given to the adapter; setPageIndicator makes one dot for each entry.
     */
    private List<T> mDatas;
    private ConvenientScroller scroller;
    private PageChangeListener pageChangeListener;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    /**
     * Set true by the first startTurning and never cleared in this class, so after that every
     * touch release restarts paging, even after stopTurning.
     */
    private boolean canTurn = false;
    private boolean manualPageable = true;
    private boolean canLoop = true;
    /**
     * Gate read by AdSwitchTask; clearing it stops the task from moving the page or posting itself
     * again.
     */
    private boolean turning;
    private long autoTurningTime;
    private AdSwitchTask adSwitchTask;
    /**
     * Two drawable ids: index 0 for an unselected dot, index 1 for the selected dot.
     */
    private int[] page_indicatorId;

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT,
        ALIGN_PARENT_RIGHT,
        CENTER_HORIZONTAL
    }

    public ConvenientBanner(Context context) {
        super(context);
        init(context);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ConvenientBanner);
        // canLoop defaults to true, and a missing banner_layout gives -1, which init replaces with
        // the default layout.
        canLoop = typedArray.getBoolean(R.styleable.ConvenientBanner_canLoop, true);
        int resId = typedArray.getResourceId(R.styleable.ConvenientBanner_banner_layout, -1);
        typedArray.recycle();
        init(context, resId);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ConvenientBanner);
        canLoop = typedArray.getBoolean(R.styleable.ConvenientBanner_canLoop, true);
        int resId = typedArray.getResourceId(R.styleable.ConvenientBanner_banner_layout, -1);
        typedArray.recycle();
        init(context, resId);
    }

    @TargetApi(21)
    public ConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ConvenientBanner);
        canLoop = typedArray.getBoolean(R.styleable.ConvenientBanner_canLoop, true);
        int resId = typedArray.getResourceId(R.styleable.ConvenientBanner_banner_layout, -1);
        typedArray.recycle();
        init(context, resId);
    }

    private void init(Context context, int loViewPagerResId) {
        if (loViewPagerResId == -1) {
            loViewPagerResId = R.layout.xy_view_convenient_banner;
        }
        // Inflated with this banner as root and attached, so the pager and dot container must
        // exist in the chosen layout.
        View view = LayoutInflater.from(context).inflate(loViewPagerResId, this, true);
        viewPager = (CBLoopViewPager) view.findViewById(R.id.cbLoopViewPager);
        loPageTurningPoint = (ViewGroup) view.findViewById(R.id.loPageTurningPoint);
        initViewPagerScroll();
        // One task object is kept so stopTurning can remove the exact Runnable that startTurning
        // posted.
        adSwitchTask = new AdSwitchTask(this);
    }

    private void init(Context context) {
        init(context, R.layout.xy_view_convenient_banner);
    }

    /**
     * Hands canLoop to the pager with the adapter, and rebuilds the dots if ids were already set,
     * so this and setPageIndicator can be called in either order.
     */
    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.mDatas = datas;
        pageAdapter = new HolderPagerAdapter(holderCreator, this.mDatas);
        viewPager.setAdapter(pageAdapter, canLoop);
        if (page_indicatorId != null)
            setPageIndicator(page_indicatorId);
        return this;
    }

    /**
     * 通知数据变化
     * 如果只是更新adapter内的数据，可以不调用此方法
     * 如果有增减数据，一定要调用此方法
     */

    public void notifyDataSetChanged() {
        // Rebuilding the dots afterwards keeps their count equal to the new data size.
        viewPager.getAdapter().notifyDataSetChanged();
        if (page_indicatorId != null)
            setPageIndicator(page_indicatorId);
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        loPageTurningPoint.setVisibility(visible?VISIBLE: INVISIBLE);
        return this;
    }

    /**
     * Rebuilds all dots: the first gets the selected image, then onPageSelected with the pager's
     * real item moves the mark to the current page. Without data the ids are only stored, and
     * setPages builds the dots later.
     */
    public ConvenientBanner setPageIndicator(int[] page_indicatorId) {
        loPageTurningPoint.removeAllViews();
        mPointViews.clear();
        this.page_indicatorId = page_indicatorId;
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                ImageView pointView = new ImageView(getContext());
                if (mPointViews.isEmpty()) {
                    pointView.setImageResource(page_indicatorId[1]);
                } else {
                    pointView.setImageResource(page_indicatorId[0]);
                }
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.xy_room_activity_indicator_left_margin);
                mPointViews.add(pointView);
                loPageTurningPoint.addView(pointView, params);
            }
            pageChangeListener = new PageChangeListener(mPointViews, page_indicatorId);
            // Replaces any listener set on the pager directly; a caller's listener is kept by
            // chaining it as the outer listener below.
            viewPager.setOnPageChangeListener(pageChangeListener);
            // Runs before the outer listener is attached, so the caller is not told about this
            // first selection.
            pageChangeListener.onPageSelected(viewPager.getRealItem());

            if (onPageChangeListener != null) {
                pageChangeListener.setOuterListener(onPageChangeListener);
            }
        }
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        // Assumes the dot container's layout params are RelativeLayout params.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loPageTurningPoint.getLayoutParams();
        // Each rule is set to TRUE for the chosen value and to 0 for the others, so only one of
        // the three alignments stays active.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? RelativeLayout.TRUE : 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? RelativeLayout.TRUE : 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? RelativeLayout.TRUE : 0);
        loPageTurningPoint.setLayoutParams(layoutParams);
        return this;
    }

    public boolean isTurning() {
        return turning;
    }

    /**
     * 开始自动翻页
     *
     * @param autoTurningTime 自动翻页时间
     */
    public ConvenientBanner startTurning(long autoTurningTime) {
        //如果正在翻页，停止上一个翻页。
        if (turning) {
            // Stopping first removes the pending task, so at most one AdSwitchTask stays queued
            // from here.
            stopTurning();
        }

        //设置可以翻页并开启翻页
        canTurn = true;
        this.autoTurningTime = autoTurningTime;
        turning = true;
        // The first page change comes one interval after this call, not at once.
        postDelayed(adSwitchTask, autoTurningTime);
        return this;
    }

    /**
     * 停止自动翻页
     */
    public void stopTurning() {
        turning = false;
        // Removes a pending tick; a tick already running still posts again only if turning is
        // true.
        removeCallbacks(adSwitchTask);
    }

    /**
     * 设置翻页的效果，不需要效果可以不设
     */
    public ConvenientBanner setPageTransformer(ViewPager.PageTransformer transformer) {
        // Passes true as the first argument of setPageTransformer, the order in which pages are
        // drawn.
        viewPager.setPageTransformer(true, transformer);
        return this;
    }

    /**
     * 创建ViewHolder
     */
    public interface CBViewHolderCreator<Holder> {
        Holder createHolder();
    }

    /**
     * holder必须实现此接口
     *
     * @param <T>
     */
    public interface Holder<T> {

        /**
         * 创建View
         */
        View createView(Context context);

        /**
         * 当ViewPager必须显示这个数据的时候，系统会通过这个方法展示此数据
         * 完成更新UI
         */
        void UpdateUI(Context context, int position, T data);
    }

    private void initViewPagerScroll() {
        try {
            // Swaps the pager's scroller field "mScroller" for ConvenientScroller so page scrolls use
            // scrollDuration. If the lookup fails, the stock scroller stays in place and scroller
            // stays null.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            scroller = new ConvenientScroller(viewPager.getContext());
            mField.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否开启了手动翻页
     */
    public boolean isManualPageable() {
        // Manual paging is kept by the pager itself; this banner has no separate flag for it.
        return viewPager.isCanScroll();
    }

    /**
     * 设置是否可以手动翻页
     *
     * @param manualPageable
     */
    public void setManualPageable(boolean manualPageable) {
        viewPager.setCanScroll(manualPageable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent
                .ACTION_OUTSIDE) {
            // A release, cancel or outside touch restarts paging with the last interval once
            // canTurn is set.
            if (canTurn) {
                startTurning(autoTurningTime);
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            if (canTurn) {
                stopTurning();
            }
        }
        // The event is still passed on, so the pager can handle swipes and clicks while paging is
        // paused.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 获取真实的Item位置
     */
    public int getCurrentItem() {
        if (viewPager != null) {
            // Real item is the position in the data list, not the pager's raw index; -1 means
            // there is no pager.
            return viewPager.getRealItem();
        }
        return -1;
    }

    /**
     * 设置当前位置
     *
     * @param index
     */
    public void setcurrentitem(int index) {
        if (viewPager != null) {
            // Index goes straight to the pager as a raw pager position.
            viewPager.setCurrentItem(index);
        }
    }

    public ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return onPageChangeListener;
    }

    /**
     * 设置页面选中改变监听
     *
     * @param onPageChangeListener
     */
    public ConvenientBanner setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
        // With dots present the listener is chained behind PageChangeListener; otherwise it goes
        // straight onto the pager.
        if (pageChangeListener != null) {
            pageChangeListener.setOuterListener(onPageChangeListener);
        } else {
            viewPager.setOnPageChangeListener(onPageChangeListener);
        }
        return this;
    }

    public boolean isCanLoop() {
        return viewPager.isCanLoop();
    }

    /**
     * 设置监听
     * @param onItemClickListener
     */
    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener){
        if(onItemClickListener == null){
            viewPager.setOnItemClickListener(null);
            return this;
        }
        viewPager.setOnItemClickListener(onItemClickListener);
        return this;
    }

    /**
     * 设置翻页动画的时长
     * @param duration
     */
    public void setScrollDuration(int duration){
        // Sets the scroller installed at init, which then uses this value for every page change.
        scroller.setScrollDuration2(duration);
    }

    public int getScrollDuration(){
        return scroller.getScrollDuration2();
    }

    /**
     * 获取ViewPager
     */
    public CBLoopViewPager getViewPager(){
        return viewPager;
    }

    /**
     * 修改属性
     * @param canLoop
     */
    public void setCanLoop(boolean canLoop){
        this.canLoop = canLoop;
        // Kept here too, so a later setPages passes the same loop setting to the pager.
        viewPager.setCanLoop(canLoop);
    }

    /**
     * Static with a weak reference, so a queued task does not keep the banner alive.
     */
    static class AdSwitchTask implements Runnable {

        private final WeakReference<ConvenientBanner> reference;

        AdSwitchTask(ConvenientBanner convenientBanner) {
            this.reference = new WeakReference(convenientBanner);
        }

        @Override
        public void run() {
            ConvenientBanner convenientBanner = this.reference.get();
            if (convenientBanner != null && convenientBanner.viewPager != null && convenientBanner.turning) {
                // Uses the raw pager index and adds 1; the pager's own setCurrentItem decides what
                // that index means when looping.
                int realitem = convenientBanner.viewPager.getCurrentItem();
                int nextitem = realitem + 1;

                convenientBanner.viewPager.setCurrentItem(nextitem);

                // Posts itself again, so with an interval of 3000 the page moves every 3 s until
                // turning goes false.
                convenientBanner.postDelayed(convenientBanner.adSwitchTask, convenientBanner.autoTurningTime);
            }
        }
    }

    /**
     * ViewPager的监听器
     * 当ViewPager中页面的状态发生改变时调用
     *
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Same list object as mPointViews, so a rebuild of the dots is seen here too.
         */
        private ArrayList<ImageView> pointViews;
        private int[] indicatorIds;
        private ViewPager.OnPageChangeListener outerListener;

        public PageChangeListener(ArrayList<ImageView> pointViews, int[] indicatorIds) {
            this.pointViews = pointViews;
            this.indicatorIds = indicatorIds;
        }

        /**
         * 滑动状态改变时调用
         */
        @Override
        public void onPageScrollStateChanged(int positon) {
            if (outerListener != null)
                outerListener.onPageScrollStateChanged(positon);
        }

        /**
         * 当页面在滑动的时候会调用此方法，
         * 在滑动被停止之前，此方法回一直得到调用。其中三个参数的含义分别为：
         * arg0 :当前页面， 及你点击滑动的页面
         * arg1:当前页面偏移的百分比
         * arg2:当前页面偏移的像素位置
         */
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            if (outerListener != null)
                outerListener.onPageScrolled(arg0, arg1, arg2);
        }

        /**
         * 显示View时
         */
        @Override
        public void onPageSelected(int position) {
            // Position must be a valid dot index. When the loop ends the dot at position shows
            // indicatorIds[1] and every other dot shows indicatorIds[0]; with four dots and
            // position 2, only dot 2 is marked.
            for (int i = 0; i < pointViews.size(); i++) {
                pointViews.get(position).setImageResource(indicatorIds[1]);
                if (position != i) {
                    pointViews.get(i).setImageResource(indicatorIds[0]);
                }
            }

            if (outerListener != null)
                outerListener.onPageSelected(position);
        }

        public void setOuterListener(ViewPager.OnPageChangeListener outerListener) {
            this.outerListener = outerListener;
        }
    }

    public interface OnItemClickListener{

        void onItemClick(int position) ;
    }

    class ConvenientScroller extends Scroller {
        /**
         * Page change time in ms, 800 unless setScrollDuration2 changes it.
         */
        private int scrollDuration = 800;
        private boolean instantScroll;

        public ConvenientScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration given by the pager is ignored: the scroll takes scrollDuration ms, or 0
            // ms when instantScroll is true.
            super.startScroll(startX, startY, dx, dy, instantScroll ? 0 : this.scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // The four-argument form is routed the same way, so every scroll start uses the same
            // fixed time.
            super.startScroll(startX, startY, dx, dy, instantScroll ? 0 : this.scrollDuration);
        }

        public int getScrollDuration2() {
            return scrollDuration;
        }

        public void setScrollDuration2(int scrollDuration) {
            this.scrollDuration = scrollDuration;
        }
    }
}
