/*
 * Shows a looping, auto-flipping ad banner in a ViewPager with a RoundRectIndicator. setAdList
 * installs an adapter that reports 200 pages for two or more ads and maps each page to ad position
 * % size. It starts the pager near page 100 on a multiple of the ad count, so ad 0 shows first. A
 * Handler posts message 0 every flipInterval ms, and each delivery advances a page and reposts
 * while autoFlipping holds. Dragging stops this loop and other scroll states restart it. Page
 * events go to an optional outside listener, and clicks call the current ad's responseClick and
 * the item listener.
 */
package com.pridatra.videoliveplatform.view.bannerview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridatra.videoliveplatform.R;

import java.util.List;

import tv.panda.imagelib.RoundedTransformation;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.ScreenUtils;
import tv.panda.videoliveplatform.AppServices;

public class HomeBannerViewNew extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Ad list shared by the adapter, click handling and relative-index math; a null or empty list
     * hides the banner.
     */
    protected List<BannerAdEntity> ads;
    protected Context context;
    protected CustomViewPager pager;
    // 新圆角指示器类
    private RoundRectIndicator indicator;
    private ViewPager.OnPageChangeListener pageChangeListener; // 页面变化的监听
    private Handler flipHandler; // 用于翻页消息触发
    private int flipInterval = 3000; // 翻页间隔/毫秒
    /**
     * When false, startAutoFlip does nothing and leaves autoFlipping as it was; stopAutoFlip still
     * clears it.
     */
    private boolean canFlip = true;
    private boolean autoFlipping = false; // 自动翻页标识
    private AppServices app;
    protected ItemClickListener itemClickListener;
    /**
     * Height in px, applied to the layout params only once attached; it starts from the
     * home_slider_height dimension.
     */
    private int bannerHeight;
    /**
     * 圆角弧度应该是多少，默认无圆角
     */
    private int cornerRadius = 0;

    private String bannerBgColor = "";// 背景底色
    private boolean attached = false;//View已经导到WIndow中

    public HomeBannerViewNew(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HomeBannerViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HomeBannerViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initHandler() {
        // 自动翻页
        flipHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (autoFlipping) {
                            nextPage();
                            startAutoFlip();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 设置该banner是否能自动翻页
     *
     * @param can_flip
     */
    public void setCan_flip(boolean can_flip) {
        canFlip = can_flip;
    }

    private void initView() {
        app = (AppServices) getContext().getApplicationContext();
        // Inflates into this layout itself (attach is true), so the pager and indicator are found
        // as children below.
        LayoutInflater.from(context).inflate(R.layout.layout_banner_internal_new, this, true);
        pager = (CustomViewPager) findViewById(R.id.pager);
        // Keeps one page on each side alive, so at most three item views exist at once.
        pager.setOffscreenPageLimit(1);
        indicator = (RoundRectIndicator) findViewById(R.id.indicator);
        // Routes pager events through this view, which forwards them to pageChangeListener after
        // handling flip state.
        pager.setOnPageChangeListener(this);
        initHandler();
        bannerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.home_slider_height);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // A height set before attachment is only stored; it is applied here once layout params
        // exist.
        setBannerHeight(bannerHeight);
        // autoFlipping survives detach, so a loop paused by onDetachedFromWindow resumes here.
        if (autoFlipping) {
            startAutoFlip();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (flipHandler != null) {
            // Only drops the pending tick; autoFlipping is kept so that reattaching restarts
            // flipping.
            flipHandler.removeMessages(0);
        }
    }

    public void setBannerHeight(int px) {
        // Zero or negative heights are ignored.
        if (px > 0) {
            bannerHeight = px;
            if (attached) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = bannerHeight;
                    setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * 设置圆角弧度
     *
     * @param radius 圆角弧度
     */
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
    }

    /**
     * 设置背景底色
     *
     * @param color#d41600
     */
    public void setBannerBgColor(String color) {
        bannerBgColor = color;
    }

    public void setAdList(List<BannerAdEntity> list) {
        ads = list;
        int n_ads = ads == null ? 0 : ads.size();
        // A new adapter on each call rebuilds the item views; it is set first because the
        // indicator and startAutoFlip both read its count.
        pager.setAdapter(new BannerPagerAdapter());
        if (n_ads > 0) {
            setVisibility(VISIBLE);
            // With 3 ads this is 100 + 3 - 1 = 102, a multiple of 3, so page 102 shows ad 0; with
            // 1 ad the adapter has one page and the pager clamps the request to 0.
            pager.setCurrentItem(100 + n_ads - (100 % n_ads));
            indicator.setViewPager(pager, n_ads);
            // Runs after setVisibility(VISIBLE) because startAutoFlip requires the view to be
            // visible.
            startAutoFlip();
        } else {
            stopAutoFlip();
            setVisibility(GONE);
        }
    }

    public int getAdCount() {
        return ads != null ? ads.size() : 0;
    }

    public void nextPage() {
        if (hasAdapter()) {
            if (pager.getAdapter().getCount() > 0) {
                // Past the last page this jumps without scrolling to an early page that shows the
                // next ad, for example from 199 to 2 with 3 ads.
                int page = pager.getCurrentItem() + 1;
                if (page >= pager.getAdapter().getCount()) {
                    pager.setCurrentItem(page % ads.size(), false);
                } else {
                    pager.setCurrentItem(page);
                }
            }
        }
    }

    private boolean hasAdapter() {
        return pager.getAdapter() != null;
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public int getCurrentRelativeItem() {
        // Maps the virtual page to the ad index, or 0 when nothing is loaded; for example, page
        // 104 with 3 ads gives 2.
        return (pager == null || ads == null || ads.isEmpty()) ? 0 : pager.getCurrentItem() % ads.size();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setFlipInterval(int milliseconds) {
        flipInterval = milliseconds;
    }

    /**
     * 开始自动翻页
     */
    public void startAutoFlip() {
        if (canFlip) {
            // Recomputed on each call: flipping needs the view visible and more than one page, so
            // a single ad (count 1) never flips.
            autoFlipping = getVisibility() == VISIBLE && pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 1;
            if (flipHandler != null) {
                // Removing first keeps at most one pending tick, so repeated calls reset the timer
                // instead of speeding up flipping.
                flipHandler.removeMessages(0);
                if (autoFlipping) {
                    flipHandler.sendEmptyMessageDelayed(0, flipInterval);
                }
            }
        }
    }

    /**
     * 停止自动翻页
     */
    public void stopAutoFlip() {
        autoFlipping = false;
        if (flipHandler != null) {
            flipHandler.removeMessages(0);
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Uses the same page-modulo-size mapping as the adapter, so the reported position is the
        // real ad index.
        int pos = pager.getCurrentItem() % ads.size();
        BannerAdEntity ad = ads.get(pos);
        ad.responseClick();
        if (itemClickListener != null) itemClickListener.onItemClick(pos);
    }

    @SuppressWarnings("deprecation")
    private class BannerPagerAdapter extends android.support.v4.view.PagerAdapter {

        @Override
        public int getCount() {
            if (ads == null) return 0;
            // Two or more ads get 200 virtual pages for looping in both directions; one ad gets a
            // single page, so it neither loops nor flips.
            return ads.size() > 1 ? 200 : ads.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int pos = position % ads.size();// 当前广告
            // Page 101 with 3 ads gives pos 2, so every third page repeats the same ad.
            final BannerAdEntity ad = ads.get(pos);
            View adv = View.inflate(context.getApplicationContext(), R.layout.layout_banner_item_new, null);
            TextView desc = (TextView) adv.findViewById(R.id.discription);
            desc.setVisibility(View.GONE);
            ImageView image = (ImageView) adv.findViewById(R.id.img);
            // Each page gets its own placeholder drawable, set as the image background behind
            // whatever Glide loads.
            BannerBackgroundDrawable centerBackGroundDrawable = createBackgroundDrawable();
            DisplayUtils.setBackground(image, centerBackGroundDrawable);
            // Images load only for a non-empty URL on the main thread; otherwise the page keeps
            // just the placeholder.
            if (!TextUtils.isEmpty(ad.getUrl()) && isMainThread()) {
                com.bumptech.glide.BitmapTypeRequest<String> glideReq = Glide.with(context.getApplicationContext()).load(ad.getUrl()).asBitmap();
                // A radius above 0 center-crops and then rounds the bitmap; at 0 the request is
                // sent without these transforms.
                if (cornerRadius > 0) {
                    glideReq.transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(context.getApplicationContext()), new RoundedTransformation(context.getApplicationContext(), cornerRadius, 0));
                }
                glideReq.into(image);
            }
            // All pages share this view as their click handler, which resolves the ad from the
            // pager's current page rather than from this position.
            adv.setOnClickListener(HomeBannerViewNew.this);
            ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
            // Page width is the screen width plus 20dp converted to px; the cast requires the
            // view's context to be an Activity.
            lp.width = ScreenUtils.getScreenRect((Activity) getContext()).width() + DisplayUtils.dpToPx(getContext(), 20.0F);
            container.addView(adv, lp);
            return adv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The item object is the page view itself, which matches isViewFromObject.
            container.removeView((View) object);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
        switch (state) {
            // A user drag cancels the pending tick; settling or idle resumes flipping if it was
            // stopped.
            case ViewPager.SCROLL_STATE_DRAGGING:
                stopAutoFlip();
                break;
            default:
                // The check avoids resetting the timer while already flipping, so the scroll
                // states from an automatic page change don't push back the next tick.
                if (!autoFlipping) {
                    startAutoFlip();
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    public BannerBackgroundDrawable createBackgroundDrawable() {
        // An empty bannerBgColor falls back to the fixed #dfdfdf fill behind banner_bg.
        return new BannerBackgroundDrawable(context.getApplicationContext(), R.drawable.banner_bg, TextUtils.isEmpty(bannerBgColor) ? "#dfdfdf" : bannerBgColor);
    }

    public interface ItemClickListener {
        public void onItemClick(int position);
    }

    public static boolean isMainThread() {
        // True only when called on the thread that runs the main looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
