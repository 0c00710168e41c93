/*
 * A looping image carousel. A ViewPager's adapter reports 200 virtual pages for two or more ads
 * and maps each page to position % size; a rounded indicator and a mask layer complete the view.
 * setAdList installs a new adapter, starts near the middle of the virtual range on the first ad,
 * and begins auto-flipping. A DelayedHandler message 0 fires every flipInterval ms; each delivery
 * advances one page and reposts itself while flipping is true. Dragging stops the timer and the
 * end of a drag restarts it, and attaching to a window starts it. Clicks on any page resolve to
 * the current ad, call its responseClick and notify the item listener.
 */
package com.pridatra.videoliveplatform.view.bannerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.DelayedHandler;

import java.util.List;

import tv.panda.utils.DisplayUtils;
import tv.panda.utils.ScreenUtils;
import tv.panda.videoliveplatform.AppServices;

/**
 * 轮播条
 */
public class BannerViewV4 extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * An outside listener that receives every pager callback this view gets.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    protected CustomViewPager pager;
    private RoundRectIndicator indicator;
    protected List<BannerAdEntity> adList;
    //轮播图自动切换间隔，毫秒
    private int flipInterval = 3000;
    private DelayedHandler flipHandler;
    /**
     * When false, startAutoFlip returns at once: it neither starts nor cancels anything, while
     * stopAutoFlip still works.
     */
    private boolean canFlip = true;
    /**
     * True only while a flip message is expected; the handler checks it, so a message delivered
     * after stopAutoFlip does nothing.
     */
    private boolean flipping = false;
    protected Context context;
    protected boolean attached = false;
    private FrameLayout maskView;
    private FrameLayout contentView;
    protected int bannerHeight;
    private AppServices app;

    public BannerViewV4(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BannerViewV4(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public BannerViewV4(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Message 0 is the only flip message. Each delivery moves one page and then reposts through
     * startAutoFlip, forming a repeating timer.
     */
    private void initFlipHandler() {
        flipHandler = new DelayedHandler() {

            @Override
            public void onMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (flipping) {
                            flipToNext();
                            startAutoFlip();
                        }
                        break;
                }
            }
        };
    }

    public void setCan_flip(boolean point) {
        this.canFlip = point;
    }

    private void initView() {
        // The application context must implement AppServices, or this cast throws.
        app = (AppServices) getContext().getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.layout_banner_internal_v4, this, true);
        pager = (CustomViewPager) findViewById(R.id.pager);
        maskView = (FrameLayout) findViewById(R.id.banner_mask);
        contentView = (FrameLayout) findViewById(R.id.banner_content);
        // Keeping one page alive on each side lets a neighbouring image be ready before a swipe or
        // an auto flip.
        pager.setOffscreenPageLimit(1);
        indicator = (RoundRectIndicator) findViewById(R.id.indicator);
        pager.setOnPageChangeListener(this);
        initFlipHandler();
        // The default height is 0.32 of (screen width minus 30 dp). On a 1080 px wide screen at
        // density 3 that is (1080 - 90) * 0.32 = 316.8, truncated to 316. getContext() must be an
        // Activity here, or the cast throws.
        bannerHeight = (int) ((ScreenUtils.getDisplayRect((Activity) getContext()).width() - DisplayUtils.dp2px(getContext(), 30.0F)) * 0.32);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // setBannerHeight only stores the value until the view is attached, so the stored height
        // is applied to the content frame now.
        setBannerHeight(bannerHeight);
        if (getVisibility() == VISIBLE) {
            startAutoFlip();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getVisibility() == VISIBLE) {
            stopAutoFlip();
        }
    }

    /**
     * 设置滤镜颜色
     *
     * @param color
     */
    public void setMaskColor(int color) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_banner_mask);
        // color is a color resource id resolved through ContextCompat. SRC_ATOP paints that color
        // over the drawable's visible pixels while keeping its alpha shape.
        drawable.setColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.SRC_ATOP);
        if (maskView != null) {
            maskView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 隐藏滤镜
     */
    public void hideMask() {
        if (maskView != null) {
            maskView.setVisibility(GONE);
        }
    }

    /**
     * 设置列表内轮播的遮罩
     */
    public void setListMask() {
        if (maskView != null) {
            maskView.setBackgroundResource(R.drawable.bg_banner_inlist_mask);
        }
    }

    /**
     * 指示点在右下角
     */
    public void setIndicatorRight() {
        if (indicator != null) {
            indicator.setGravity(Gravity.RIGHT);
        }
    }

    public void setBannerHeight(int pxHeight){
        // Zero or negative heights are ignored and the previous value is kept.
        if (pxHeight>0) {
            bannerHeight = pxHeight;
            if (attached) {
                ViewGroup.LayoutParams lp = contentView.getLayoutParams();
                if (lp != null) {
                    lp.height = bannerHeight;
                    contentView.setLayoutParams(lp);
                }
            }
        }
    }

    public void setAdList(List<BannerAdEntity> adList) {
        this.adList = adList;
        int itemCount = adList == null ? 0 : adList.size();
        // A fresh adapter is set even for an empty list, so the old pages are removed.
        pager.setAdapter(new BannerPagerAdapter());
        if (itemCount > 0) {
            super.setVisibility(VISIBLE);
            // The start page is a multiple of the ad count, so it shows the first ad with about
            // 100 pages of room on either side; with 3 ads it is 3 + 100 - 1 = 102, and 102 % 3 =
            // 0.
            pager.setCurrentItem(itemCount + 100 - (100 % itemCount));
            indicator.setViewPager(pager, itemCount);
            startAutoFlip();
        } else {
            // For a null or empty list the timer stops and the banner is hidden through the
            // parent's setVisibility.
            stopAutoFlip();
            super.setVisibility(GONE);
        }
    }


    public int getAdCount() {
        return adList != null ? adList.size() : 0;
    }

    public void flipToNext() {
        if (!hasAdapter()) {
            return;
        }
        // size is the virtual page count (200 for two or more ads), not the number of ads.
        final int size = pager.getAdapter().getCount();
        if (size <= 0) {
            return;
        }
        final int curIdx = pager.getCurrentItem();
        // Past the last virtual page, the position jumps without scrolling to an early page that
        // shows the next ad.
        int next = curIdx + 1;
        // With 3 ads, page 199 (ad 1) moves to 200 % 3 = 2, which shows ad 2 without animation.
        if (next >= size) {
            pager.setCurrentItem(next % adList.size(), false);
            return;
        }
        pager.setCurrentItem(next);
    }

    private boolean hasAdapter() {
        return pager.getAdapter() != null;
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public int getCurrentRelativeItem() {
        // Returns the index of the shown ad within adList, or 0 when there is no list; for
        // example, page 102 with 3 ads gives 0.
        return pager != null && adList != null && !adList.isEmpty() ? pager.getCurrentItem() % adList.size() : 0;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setFlipInterval(int milliseconds) {
        flipInterval = milliseconds;
    }

    public void startAutoFlip() {
        if (canFlip) {
            // Flipping needs the view visible, an adapter, and more than one page, so a single ad
            // never flips. Any pending message is cancelled before a new one is sent, so at most
            // one is queued.
            flipping = !(getVisibility() != VISIBLE
                    || pager == null
                    || pager.getAdapter() == null
                    || pager.getAdapter().getCount() <= 1);
            if (flipHandler != null) {
                flipHandler.cancelMessages(0);
                if (flipping) {
                    flipHandler.sendDelayed(0, flipInterval);
                }
            }
        }
    }

    public void stopAutoFlip() {
        flipping = false;
        if (flipHandler != null) {
            flipHandler.cancelMessages(0);
        }
    }

    public void resumeAutoFlip() {
        startAutoFlip();
    }

    public void pauseAutoFlip() {
        stopAutoFlip();
    }


    public interface OnBannerItemClickListener {

        void onItemClick(int realInxdex);

    }

    private OnBannerItemClickListener itemClickListener;

    public void setOnItemClickListener(OnBannerItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The modulo maps the virtual page back to an ad; pages exist only for a non-empty list,
        // so the index is in range when a page is clicked.
        int tag = pager.getCurrentItem() % adList.size();
        adList.get(tag).responseClick();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(tag);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }

        // Dragging stops the timer so it cannot move the page under the user's finger. Idle or
        // settling states restart it with a full interval when it is stopped.
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                stopAutoFlip();
                break;
            default:
                if (!flipping) {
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

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One ad gives a single page, two or more give 200 virtual pages, and null gives none.
            return adList == null ? 0 : adList.size() > 1 ? 200 : adList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The application context is used for inflation and Glide, so page views and image
            // requests do not hold the Activity.
            Context context = BannerViewV4.this.context.getApplicationContext();
            final int index = position % adList.size();
            BannerAdEntity adEntity = adList.get(index);
            View imageLayout = View.inflate(context, R.layout.layout_banner_item_v4, null);
            TextView description = (TextView) imageLayout.findViewById(R.id.discription);
            description.setVisibility(View.GONE);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.img);
            // Every page gets a placeholder background first, and Glide then draws the image over
            // it.
            BannerBackgroundDrawable centerBackGroundDrawable = createPlaceholderDrawable();
            DisplayUtils.setBackground(imageView, centerBackGroundDrawable);
            if (!TextUtils.isEmpty(adEntity.getUrl())) {
                // Glide is started only on the main thread; off it, the page keeps just the
                // placeholder.
                if (isMainThread()) {
                    Glide.with(context).load(adEntity.getUrl()).centerCrop().into(imageView);
                }
            }
            // All pages share this view's click handler, which works out the ad from the pager's
            // current item rather than from this page.
            imageLayout.setOnClickListener(BannerViewV4.this);
            container.addView(imageLayout);
            return imageLayout;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pairs with instantiateItem, which returns the page view itself as the page key.
            container.removeView((View) object);
        }
    }

    public BannerBackgroundDrawable createPlaceholderDrawable() {
        BannerBackgroundDrawable backgroundDrawable = new BannerBackgroundDrawable(context.getApplicationContext(), R.drawable.ic_panda_place_holder, "#E6F1E7");
        return backgroundDrawable;
    }

    /**
     * 是否在主线程中
     */
    public static boolean isMainThread(){
        // A thread without a Looper gets null from myLooper(), so this returns false there.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
