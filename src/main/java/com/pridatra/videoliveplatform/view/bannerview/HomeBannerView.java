/*
 * An auto-flipping image banner built from an inflated layout that holds a CustomViewPager and a
 * BannerPageListener indicator. setAdList installs an inner adapter that shows more than one ad as
 * 200 virtual pages, each mapping to ad position % size. It starts near the middle, on a page for
 * the first ad, so both swipe directions work. A Handler posts message 0 every flipInterval ms to
 * advance one page while flipping is true. Page events are forwarded to the indicator and an
 * optional external listener. Dragging stops auto-flipping, and any other scroll state restarts
 * it. setMineAdapter accepts an external PagerAdapter instead, with plain page numbering.
 */
package com.pridatra.videoliveplatform.view.bannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.v4.view.PagerAdapter;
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

import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

public class HomeBannerView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    protected List<BannerAdEntity> adList;
    private BannerPageListener indicator;
    protected CustomViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private Handler flipHandler;
    /**
     * Delay in milliseconds between automatic flips.
     */
    private int flipInterval = 3000;
    /**
     * When false, startFlip does nothing at all. stopFlip still clears any pending flip.
     */
    private boolean canFlip = true;
    /**
     * Running state of the flip loop. The handler advances a page only while this is true.
     */
    private boolean flipping = false;
    /**
     * Set on attach. setBannerHeight applies a height to the layout params only once this is true.
     */
    private boolean attached = false;
    private boolean showDefaultBackground = true;
    private AppServices app;
    private View parentView;

    private int bannerHeight;

    protected Context context;
    protected OnBannerItemClickListener itemClickListener;
    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread that runs the constructor.
        flipHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (flipping) {
                            // Each handled message advances one page and then posts the next one,
                            // so the loop continues until stopFlip clears flipping or removes the
                            // message.
                            flipToNext();
                            startFlip();
                        }
                        break;
                }
            }
        };
    }

    public void setColor(int color) {
        indicator.setColor(color);
    }

    public void setCan_flip(boolean can_flip) {
        canFlip = can_flip;
    }


    public HomeBannerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HomeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();

    }

    public HomeBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        app = (AppServices) getContext().getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.layout_banner_internal,
                this, true);
        viewPager = (CustomViewPager) findViewById(R.id.pager);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        indicator = (BannerPageListener) findViewById(R.id.indicator);
        // This view receives all page events and passes them on to the indicator and
        // pageChangeListener.
        viewPager.setOnPageChangeListener(this);
        initHandler();
        // The default height from resources is applied in onAttachedToWindow, once layout params
        // exist.
        bannerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.home_slider_height);
        parentView=findViewById(R.id.parent);
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Restarts a loop whose pending message was dropped by onDetachedFromWindow.
        if (flipping) {
            startFlip();
        }
        setBannerHeight(bannerHeight);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending flips are dropped while detached; flipping resumes on the next attach.
        if (flipHandler != null) {
            flipHandler.removeMessages(0);
        }
        super.onDetachedFromWindow();
    }
    /**
     * 设置轮播图高度
     *
     * @param px 像素值
     */
    public void setBannerHeight(int px) {
        // Non-positive values are ignored. Before the first attach the value is only stored.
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

    public void setMineAdapter(PagerAdapter t) {
        viewPager.setAdapter(t);
        // A null adapter counts as empty, which stops flipping and hides the banner.
        int count = t == null ? 0 : t.getCount();
        if(count > 0) {
            this.setVisibility(VISIBLE);
            resetToFirst();
            startFlip();
        } else {
            stopFlip();
            this.setVisibility(GONE);
        }
    }

    public void resetToFirst() {
        viewPager.setCurrentItem(0);
        // Resyncs the indicator to page 0 and the adapter's page count.
        indicator.onPageSizeChanged(viewPager.getCurrentItem(), viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0);
    }

    public void setAdList(List<BannerAdEntity> list) {
        adList = list;
        int count = adList == null ? 0 : adList.size();
        viewPager.setAdapter(new BannerPagerAdapter());
        if(count > 0) {
            this.setVisibility(VISIBLE);
            // Starts on a page showing the first ad with room on both sides. For 3 ads this is
            // 3+100-1 = 102, and 102 % 3 = 0. With one ad the adapter has only 1 page, so
            // ViewPager clamps the target to 0.
            viewPager.setCurrentItem(count + 100 - 100 % count);
            // Passes the virtual position. The indicator reduces it modulo count.
            indicator.onPageSizeChanged(viewPager.getCurrentItem(), count);
            indicator.onRefresh();
            startFlip();
        } else {
            stopFlip();
            this.setVisibility(GONE);
        }
    }

    public int getAdCount() {
        return adList != null ? adList.size() : 0;
    }

    /**
     * 换至下一页
     */
    public void flipToNext() {
        if (hasAdapter() && viewPager.getAdapter().getCount() > 0) {
            // Past the last virtual page this wraps back to page 0, or for ads jumps without
            // scrolling to the middle page that shows the next ad.
            int item = (viewPager.getCurrentItem() + 1)
                    % viewPager.getAdapter().getCount();
            // Applies only to the inner adapter with more than one ad. Other adapters wrap to page
            // 0 with animation.
            if (item == 0 && viewPager.getAdapter() instanceof BannerPagerAdapter && getAdCount() > 1) {
                int ads = getAdCount();
                // For 3 ads leaving page 199 (ad 1): 102 + 200 % 3 = 104, and 104 % 3 = 2, which
                // is the next ad.
                item = ads + 100 - 100 % ads + (viewPager.getCurrentItem() + 1) % ads;
                viewPager.setCurrentItem(item, false);
                return;
            }
            viewPager.setCurrentItem(item);
        }
    }

    private boolean hasAdapter() {
        return viewPager.getAdapter() != null;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public int getCurrentRelativeItem() {
        if(viewPager != null && adList != null && !adList.isEmpty()) {
            // Turns the virtual pager position into an ad index, and returns 0 when there are no
            // ads.
            return viewPager.getCurrentItem() % adList.size();
        } else {
            return 0;
        }
    }

    /**
     * Set the listener that will receive notifications every time the page
     * scrolls.
     *
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Set the how long for each banner to be displayed on screen
     *
     * @param milliseconds The amount of time between photo flips
     */
    public void setFlipInterval(int milliseconds) {
        flipInterval = milliseconds;
    }

    public void startFlip() {
        if (canFlip) {
            // Recomputed on each call: the loop runs only if the banner is VISIBLE and its adapter
            // has more than one page.
            flipping = getVisibility() == VISIBLE && viewPager != null &&
                    viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1;
            if (flipHandler != null) {
                // Removing first keeps at most one pending flip, so repeated calls restart the
                // full interval instead of speeding up the flipping.
                flipHandler.removeMessages(0);
                if (flipping) {
                    flipHandler.sendEmptyMessageDelayed(0, flipInterval);
                }
            }
        }
    }

    public void stopFlip() {
        flipping = false;
        if (flipHandler != null) {
            flipHandler.removeMessages(0);
        }
    }

    public void resume() {
        startFlip();
    }
    public void pause() {
        stopFlip();
    }

    public void setOnItemClickListener(OnBannerItemClickListener listener) {
        itemClickListener = listener;
    }
    @Override
    public void onClick(View v) {
        // Uses the pager's current item, not the clicked page's own position. Pages that register
        // this listener are built only by BannerPagerAdapter, which requires a non-empty adList.
        int pos = viewPager.getCurrentItem() % adList.size();
        BannerAdEntity banner = adList.get(pos);
        banner.responseClick();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(pos);
        }
    }
    @Override
    public void onPageScrollStateChanged(int arg0) {
        // The scroll state is handed to the indicator's onItemSelected. DotAdIndicator ignores it.
        indicator.onItemSelected(arg0);
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(arg0);
        }
        switch (arg0) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                stopFlip();
                break;
            default:
                // Idle or settling states restart the loop after a drag. Because startFlip resets
                // the timer, the next flip waits a full interval.
                if (!flipping)
                    startFlip();
                break;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        indicator.onPageScrolled(arg0, arg1, arg2);
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        indicator.onPageSelected(arg0);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(arg0);
        }
    }

    /**
     * This interface should be implemented by the user if they want to get
     * notified when a user clicks on a banner.
     */
    public interface OnBannerItemClickListener {
        void onItemClick(int pos);

    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Returns 200 virtual pages when there is more than one ad, and otherwise the real
            // count of 0 or 1, so a single ad cannot be swiped.
            return adList == null ? 0 : adList.size() > 1 ? 200 : adList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int pos = position % adList.size();
            BannerAdEntity banner = adList.get(pos);
            // Inflated with no parent and then added to the container by hand. The view itself is
            // the key object returned to the pager.
            View view = View.inflate(context.getApplicationContext(),
                    R.layout.layout_banner_item, null);
            TextView heading = (TextView) view.findViewById(R.id.discription);
            heading.setVisibility(View.GONE);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            if(showDefaultBackground){
                BannerBackgroundDrawable centerBackGroundDrawable = createPlaceholderDrawable();
                DisplayUtils.setBackground(img, centerBackGroundDrawable);
            }
            // The image is requested through Glide only on the main thread. Otherwise the page
            // keeps only its placeholder background.
            if(!TextUtils.isEmpty(banner.getUrl()) && isMainThread()) {
                Glide.with(context.getApplicationContext()).load(banner.getUrl()).into(img);
            }
            // Every page routes clicks to HomeBannerView.onClick.
            view.setOnClickListener(HomeBannerView.this);
            container.addView(view);
            return view;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the page view returned by instantiateItem.
            container.removeView((View) object);
        }
    }

    public void setShowDefBackground(boolean value){
        // Affects only pages instantiated after this call.
        showDefaultBackground = value;
    }

    public void setShowBackGroundColor(@ColorInt int color){
        parentView.setBackgroundColor(color);
    }

    public BannerBackgroundDrawable createPlaceholderDrawable() {
        // A new placeholder drawable is built for each instantiated page.
        return new BannerBackgroundDrawable(context.getApplicationContext(),R.drawable.banner_bg,"#dfdfdf");
    }

    public static boolean isMainThread() {
            // True when called on the thread of the main looper.
            return Looper.myLooper() == Looper.getMainLooper();
    }
}
