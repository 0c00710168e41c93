/*
 * Hosts a ViewPager of rank entries above a row of indicator dots. It auto-advances every 8
 * seconds only while the adapter's static rankCount is above 1. bindData creates the adapter,
 * builds the dots, starts the timer and centres the pager at half of adapter.getCount(). Every
 * page selection updates the dots and restarts the timer, and RankHandler's message advances one
 * page, wrapping to the middle after the last page. Detaching or calling stopAutoScroll removes
 * the pending message.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.ref.SoftReference;

import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.adapter.RankEntranceLayoutAdapter;

public class RankEntranceLayout extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private RankEntranceLayoutAdapter adapter;
    private Context context;
    private LinearLayout indicatorLayout;
    /**
     * The pager index last reported by onPageSelected. scrollToNext advances from it.
     */
    private int currentPosition = 0;
    /**
     * RankHandler only holds the layout softly, so a queued message does not by itself keep the
     * layout reachable.
     */
    private RankHandler handler;
    /**
     * The delay in milliseconds between automatic page changes.
     */
    private final int switchInterval = 8000;
    /**
     * This value is passed to the adapter in bindData, so setRoomType must be called before
     * bindData to take effect.
     */
    private RoomType roomType = RoomType.XINGYAN_LIVE_ROOM;

    public RankEntranceLayout(Context context) {
        super(context);
        init(context);
    }

    public RankEntranceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RankEntranceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.xy_layout_rank_entrance_layout, this);
        viewPager = (ViewPager) root.findViewById(R.id.vp_rank);
        indicatorLayout = (LinearLayout) root.findViewById(R.id.ll_indicator);
        viewPager.addOnPageChangeListener(this);
        handler = new RankHandler(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        setIndicator(currentPosition);
        startAutoScroll();
    }

    /**
     * Any pending message is removed before a new one is queued, so at most one advance is ever
     * waiting. With one rank or fewer, nothing is scheduled.
     */
    private void startAutoScroll() {
        if (1 < RankEntranceLayoutAdapter.rankCount) {
            cancelMessage(1);
            handler.sendEmptyMessageDelayed(1, switchInterval);
        }
    }

    /**
     * From the last index it jumps back to the middle instead of to 0. For example, a count of 6
     * at position 5 jumps to 3. This needs adapter to be set, which bindData does before the pager
     * can report pages.
     */
    private void scrollToNext() {
        if (currentPosition >= adapter.getCount() - 1) {
            viewPager.setCurrentItem(adapter.getCount() / 2);
        } else {
            viewPager.setCurrentItem(currentPosition + 1);
        }
    }

    private void cancelMessage(int what) {
        if (handler != null && handler.hasMessages(what)) {
            handler.removeMessages(what);
        }
    }

    /**
     * Only the dot whose index equals the adapter's real position is marked selected, and the rest
     * are reset. Nothing happens when there is a single rank.
     */
    private void setIndicator(int position) {
        if (indicatorLayout != null && RankEntranceLayoutAdapter.rankCount > 1) {
            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                // adapter.getRealPosition maps a pager position to the indicator index it represents.
                indicatorLayout.getChildAt(i).setBackgroundResource(i == adapter.getRealPosition(position) ?
                        R.drawable.xy_shape_room_activity_rank_entrance_indicator_selected :
                        R.drawable.xy_shape_room_activity_rank_entrance_indicator_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The adapter state is 2 when the weekly status is 1, and 1 otherwise. tempStatusInfo and its
     * weekly field must be non-null. Centring the pager at half the count leaves room to move both
     * ways from the first shown page.
     */
    public void bindData(RoomTempStatusInfo tempStatusInfo, RoomInfo roomInfo, RoomBaseInfo userInfo) {
        setVisibility(VISIBLE);
        int state = tempStatusInfo.weekly.status == 1 ? 2 : 1;
        adapter = new RankEntranceLayoutAdapter(context, state, roomType);
        addIndicators();
        startAutoScroll();
        adapter.bindData(tempStatusInfo, roomInfo, userInfo);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(adapter.getCount() / 2);
    }

    /**
     * Clears the old dots, then adds one 4dp square dot with 4dp side margins for each rank. The
     * first dot starts selected. No dots are added when rankCount is 1 or less.
     */
    private void addIndicators() {
        indicatorLayout.removeAllViews();
        if (RankEntranceLayoutAdapter.rankCount > 1) {
            for (int i = 0; i < RankEntranceLayoutAdapter.rankCount; i++) {
                View v = new View(context);
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.leftMargin = PxUtil.dip2px(context, 4);
                params.rightMargin = PxUtil.dip2px(context, 4);
                v.setLayoutParams(params);
                if (i == 0) {
                    v.setBackgroundResource(R.drawable.xy_shape_room_activity_rank_entrance_indicator_selected);
                } else {
                    v.setBackgroundResource(R.drawable.xy_shape_room_activity_rank_entrance_indicator_normal);
                }
                indicatorLayout.addView(v);
            }
        }
    }

    public void setRoomType(RoomType roomType) {
        this.roomType = roomType;
    }

    /**
     * Dropping the pending message stops the handler from scrolling a pager that is no longer on
     * screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelMessage(1);
    }

    /**
     * Cancels a pending scroll message and releases the adapter.
     */
    public void stopAutoScroll() {
        cancelMessage(1);
        if (adapter != null) {
            adapter.release();
        }
    }

    private static class RankHandler extends Handler {

        private SoftReference<RankEntranceLayout> reference;

        public RankHandler(RankEntranceLayout banner) {
            this.reference = new SoftReference<>(banner);
        }

        /**
         * Any message advances the pager, but only if the soft reference still returns the layout.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RankEntranceLayout rankEntranceLayout = reference.get() != null ? reference.get() : null;
            if (rankEntranceLayout != null && msg != null) {
                reference.get().scrollToNext();
            }
        }
    }
}
