/*
 * Shows a carousel of image pages that loops and turns itself on a timer. A GalleryAdapter that
 * builds one ImageView per page sits inside the looping wrapper of CycleViewPager, and the display
 * and click callbacks let the owner fill each image and react to it by real index. Auto-turn is
 * one delayed task on a handler: it is posted on attach, after setGalleryCount, when a scroll
 * settles and when a touch ends, and it is cleared on touch down and on detach. The task moves one
 * page and does not repost itself; the settle that follows its scroll reposts it.
 */
package tv.panda.hudong.list.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tv.panda.hudong.xingxiu.R;

/**
 * Gallery View;
 * <p>
 * 可以自动循环播放轮播图的View；
 */
public class GalleryView extends RelativeLayout
        implements ViewPager.OnPageChangeListener {


    private CycleViewPager cycleViewPager;
    private int currentPosition = 0; // User set current position.
    /**
     * -1 turns auto-turn off; any other value is passed to postDelayed as the delay.
     */
    private int turnPeriod = -1; // Gallery auto turn period; unit is millisecond;
    private OnDisplayListener displayListener;
    private OnItemClickListener2 clickListener;
    private GalleryAdapter galleryAdapter;
    private Handler handler = new Handler();
    private Runnable autoTurnTask = new Runnable() {
        @Override
        public void run() {
            int itemCount = galleryAdapter.getCount();
            // Wraps to 0 after the last page, and the CycleViewPager override then animates from
            // the last page onto the first as one forward step. Example with 3 pages: 2 becomes 0.
            if (currentPosition < itemCount - 1) {
                currentPosition += 1;
            } else {
                currentPosition = 0;
            }
            cycleViewPager.setCurrentItem(currentPosition, true);
        }
    };

    public GalleryView(Context context) {
        super(context);
        initView();
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GalleryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Set clip children false; So can draw the item outside the parent bound;
        setClipChildren(false);

        // Inflate view;
        LayoutInflater.from(getContext()).inflate(R.layout.hd_list_layout_gallery, this);
        cycleViewPager = (CycleViewPager) findViewById(R.id.cvp_pager);
        // set page margin;
        cycleViewPager.setClipChildren(false);
        // The margin is in pixels. With clipping off, neighbouring pages can show beside the
        // current one, and an offscreen limit of 2 keeps them built.
        cycleViewPager.setPageMargin(21);
        cycleViewPager.setOffscreenPageLimit(2);
        // Registered through the override, so this view receives real page indices rather than
        // loop positions.
        cycleViewPager.addOnPageChangeListener(this);
        galleryAdapter = new GalleryAdapter();
        cycleViewPager.setAdapter(galleryAdapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch pauses the timer while a finger is down, and the full period starts again when
        // it lifts or the gesture is cancelled.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 停止；
                stopAutoTurn();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // 重新开始；
                startAutoTurn();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setTurnPeriod(int turnPeriod) {
        this.turnPeriod = turnPeriod;
    }

    public void setGalleryCount(int count) {
        // getItemPosition returns POSITION_NONE, so this notify rebuilds every page with the new
        // count.
        galleryAdapter.setCount(count);
        galleryAdapter.notifyDataSetChanged();
        startAutoTurn();
    }

    public void setOnDisplayListener(OnDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    /**
     * Overloads View.setOnClickListener by parameter type and does not replace the view's own
     * click listener.
     */
    public void setOnClickListener(OnItemClickListener2 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // noop;
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the timer in step with manual swipes, so the next auto-turn continues from the
        // page the user left.
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            startAutoTurn();
        }
    }

    private void startAutoTurn() {
        // Clearing first leaves at most one pending turn, however many triggers fire.
        stopAutoTurn();
        if (turnPeriod != -1) {
            handler.postDelayed(autoTurnTask, turnPeriod);
        }
    }

    private void stopAutoTurn() {
        // A null token removes every callback and message on this handler, not only autoTurnTask.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoTurn();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoTurn();
        super.onDetachedFromWindow();
    }

    // BannerItem display callback;
    public interface OnDisplayListener {
        void onDisplay(ImageView imageView, int position);
    }

    // BannerItem click listener;
    public interface OnItemClickListener2 {
        void onItemClicked(ImageView imageView, int position);
    }

    class GalleryAdapter extends PagerAdapter {

        private int galleryCount;

        void setCount(int count) {
            galleryCount = count;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            if (displayListener != null) {
                // position is already a real index, because the loop adapter maps the copies
                // before it calls here.
                displayListener.onDisplay(imageView, position);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(imageView, position);
                }
            });
            return imageView;
        }

        final void onItemClicked(ImageView imageView, int position) {
            if (clickListener != null) {
                clickListener.onItemClicked(imageView, position);
            }
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Forces every page to be recreated on any data change; the loop adapter passes this
            // value through.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return galleryCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removal uses only the object; the position is not read.
            container.removeView((View) object);
        }
    }
}
