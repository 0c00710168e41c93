/*
 * Container view with two flippers: a short-lived card for a fleet just announced by a push combo,
 * and a marquee of the room's fleet list. Taps are forwarded to a FleetDetailDisplay. On attach it
 * inflates its layout, subscribes to PushManager combo events and asks the lazily created
 * presenter to load the fleet list. A combo start loads that fleet's brief and shows it for ten
 * seconds through an id-tagged timeout in the presenter, and a combo end reloads the list.
 */
package tv.panda.live.panda.view.fleet.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.view.fleet.FleetCallbacks;
import tv.panda.live.panda.view.fleet.presenter.FleetListPresenterImpl;
import tv.panda.live.panda.view.fleet.model.FleetMemberInfo;
import tv.panda.live.panda.view.fleet.model.FleetRoomInfo;

/**
 * 舰队展示容器：
 * 显示新舰队的跑马灯和舰队列表的跑马灯，并把点击转给舰队详情。
 */

public class FleetContainerView extends FrameLayout implements PushManager.ComboListener, FleetCallbacks.GroupListener, MarqueeFleetFlipper.OnMarqueeClickListener {


    /**
     * 通知舰队详情显示
     */
    public interface FleetDetailDisplay{

        /**
         * 显示舰队详情
         */
        void showFleetDetail(List<FleetRoomInfo> fleetRooms, int focus);
    }

    private ViewFlipper flipper;
    /**
     * Fleet now shown in the new-fleet flipper, or null when the flipper is empty; read through
     * getFlippingNewFleet.
     */
    private FleetMemberInfo flippingFleet;
    /**
     * Receiver of detail requests; while it is null, taps and toDetail loads open nothing.
     */
    private FleetDetailDisplay detailDisplay;
    private MarqueeFleetFlipper marqueeFlipper;
    private FleetCallbacks.RoomListener presenter;
    /**
     * Id of the timeout for the card now shown; it is 0 before any card has been shown.
     */
    private int messageId = 0;

    public FleetContainerView(@NonNull Context context) {
        super(context);
    }

    public FleetContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FleetContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public FleetContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initViews();
        PushManager.getInstance().addComboListener(this);
        getPresenter().onStart();
    }

    /**
     * 加载布局并查找子视图
     */
    private void initViews(){
        // The layout is inflated only on the first attach, while child references are looked up on
        // every attach.
        if (flipper == null) {
            inflate(getContext(), R.layout.pl_libpanda_layout_fleet_platform, this);
        }
        flipper = (ViewFlipper)findViewById(R.id.vf_new_fleet);
        marqueeFlipper = (MarqueeFleetFlipper)findViewById(R.id.mff_fleet_marquee);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The presenter is kept across detach and reused on the next attach.
        marqueeFlipper.setOnMarqueeClickListener(null);
        PushManager.getInstance().removeComboListener(this);
    }

    /**
     * 加载该舰队的简要信息，用于新舰队跑马灯显示
     */
    @Override
    public void onComboStarted(final String fleetId) {
        // The brief arrives later through onMemberLoaded.
        getPresenter().onMessage(fleetId);
    }

    @Override
    public void onComboEnded(String fleetNums) {
        getPresenter().onStart();
    }

    public FleetCallbacks.RoomListener getPresenter() {
        if (presenter == null) {
            // Created on first use and reused after that; it holds this view weakly.
            presenter = new FleetListPresenterImpl(getContext(), this);
        }
        return presenter;
    }

    /**
     * 响应舰队获得：组成舰队队列
     */
    @Override
    public void onGroupsLoaded(List<FleetRoomInfo> fleets, boolean toDetail, int index) {
        // A null or empty list clears the new-fleet card and hides the marquee.
        if (fleets == null || fleets.isEmpty()) {
            flipper.removeAllViews();
            flippingFleet = null;
            marqueeFlipper.setVisibility(View.GONE);
        } else {
            // The marquee is shown only when updateFleets returns true.
            int visibleOrGone = marqueeFlipper.updateFleets(fleets) ? View.VISIBLE : View.GONE;
            marqueeFlipper.setVisibility(visibleOrGone);
            marqueeFlipper.setOnMarqueeClickListener(this);

            // toDetail is true for reloads started by onSuccess, which this view calls when the
            // new-fleet card is tapped.
            if (toDetail && detailDisplay != null) {
                detailDisplay.showFleetDetail(fleets, index);
            }
        }

    }

    @Override
    public void onMemberLoaded(final FleetMemberInfo fleet, final String fleetId) {
        if (fleet != null) {
            showFleetMarquee(fleet, fleetId);
        }
    }

    public FleetMemberInfo getFlippingNewFleet() {
        return flippingFleet;
    }

    @Override
    public void onError(int messageId) {
        // Only the timeout of the card now shown clears it. An older id is ignored, so a late
        // timeout cannot remove a newer card.
        if (messageId == this.messageId) {
            flipper.removeAllViews();
            flippingFleet = null;
        }
    }

    public void setFleetDetailView(FleetDetailDisplay fleetDetailView){
        this.detailDisplay = fleetDetailView;
    }

    /**
     * 将舰队显示到跑马灯，10秒后移除。
     */
    private void showFleetMarquee(final FleetMemberInfo fleetInfo, final String fleetId) {
        this.flipper.removeAllViews();
        this.flippingFleet = null;
        if (fleetInfo == null) {
            flipper.removeAllViews();
        } else {
            this.flippingFleet = fleetInfo;
            View view = View.inflate(getContext(), R.layout.pl_libpanda_layout_new_fleet_marquee, null);
            SimpleDraweeView fleetAvator = (SimpleDraweeView) view.findViewById(R.id.sdv_fleet_avatar);
            TextView fleetName = (TextView) view.findViewById(R.id.tv_fleet_name);
            fleetName.setVisibility(View.VISIBLE);
            fleetName.setText(fleetInfo.group.name);
            ImageLoader.getInstance().loadImage(fleetAvator, R.dimen.pl_libpanda_fleet_marquee_avator_width,
                    R.dimen.pl_libpanda_fleet_marquee_avator_height, fleetInfo.group.avatar);
            this.flipper.addView(view);
            // A tap drops the card and reloads the list with toDetail set, so the detail opens
            // focused on this fleet.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    flipper.removeAllViews();
                    flippingFleet = null;
                    getPresenter().onError(0);
                    getPresenter().onSuccess(fleetId);
                }
            });
            flipper.stopFlipping();
            // The pending timeout of the previous card is cancelled before a new one is armed.
            getPresenter().onError(messageId);
            // The remainder is at most Integer.MAX_VALUE - 1, so adding 1 gives an id from 1 to
            // Integer.MAX_VALUE, without overflow and never 0.
            messageId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE) + 1;
            // After 10,000 ms the presenter calls onError with this id, which clears the card if
            // it is still the current one.
            getPresenter().onTimeout(messageId, 10 * 1000);
        }
    }

    /**
     * 跑马灯部分的点击事件转到舰队详情
     */
    @Override
    public void onClick(List<FleetRoomInfo> fleets, int focus) {
        // Null or empty lists from the marquee are not forwarded.
        if (fleets!=null && fleets.size() != 0){
            if (this.detailDisplay != null) {
                this.detailDisplay.showFleetDetail(fleets, focus);
            }
        }
    }
}
