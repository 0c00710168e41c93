/*
 * Overlays live-room playback states on top of the player using two independent child slots: one
 * status overlay (loading, host left or the end panel) and one rectification overlay. Each show
 * method removes the current status overlay before adding a new one, so at most one of them is
 * attached at a time. When the rectification overlay is attached, those methods bring it back to
 * the front so it stays on top. While attached, host info arrives over the event bus,
 * audience-count messages update it in place, and it is handed to the end panel when that panel is
 * built.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;

import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.eventbus.PersonNumMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.state.HostInfoHolder;

/**
 * 处理视屏播放情况
 */
public class LiveStatusView extends RelativeLayout {

    /**
     * Current status overlay. Each show method replaces it, and onLiveStart and onHostCome detach
     * it.
     */
    private View statusView;
    /**
     * Rectification overlay, managed apart from statusView so status changes never remove it.
     */
    private View rectificationView;
    /**
     * Last host info received from the bus; null until a HostInfoHolder event arrives.
     */
    private HostInfo hostInfo;

    public LiveStatusView(Context context) {
        this(context, null);
    }

    public LiveStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onLiveStart() {
        Log.e("LiveStatusView", "onLiveStart");
        removeStatusView();
    }

    public void showLoading() {
        Log.e("LiveStatusView", "onLiveLoading");
        removeStatusView();
        // Inflating with this as parent but attachToRoot false gives the view this layout's
        // params; addView below does the attaching.
        statusView = LayoutInflater.from(getContext()).inflate(R.layout.xx_live_loading_layout, this, false);
        // A clickable overlay consumes taps, so they do not reach the views beneath it.
        statusView.setClickable(true);
        addView(statusView);
        // New children are added on top, so an attached rectification overlay is raised back above
        // the new status overlay.
        if (indexOfChild(rectificationView) >= 0) {
            rectificationView.bringToFront();
        }
    }

    public void onLiveDataError() {
        Log.e("LiveStatusView", "onLiveDataError");
    }

    public void showLiveEnd() {
        Log.e("LiveStatusView", "onLiveEnd");
        removeStatusView();
        LiveEndPanel endPanel = new LiveEndPanel(getContext());
        // Passes whatever hostInfo holds now, which is null if no HostInfoHolder event has arrived
        // yet.
        endPanel.setHostInfo(hostInfo);
        statusView = endPanel;
        statusView.setClickable(true);
        addView(statusView);

        if (indexOfChild(rectificationView) >= 0) {
            rectificationView.bringToFront();
        }
    }

    public void showHostLeave() {
        Log.e("LiveStatusView", "onLiveHostLeave");
        removeStatusView();
        statusView = LayoutInflater.from(getContext()).inflate(R.layout.xx_live_leave_layout, this, false);
        addView(statusView);

        if (indexOfChild(rectificationView) >= 0) {
            rectificationView.bringToFront();
        }
    }

    public void onHostCome() {
        Log.e("LiveStatusView", "onLiveHostCome");
        removeStatusView();
    }

    public void showForbidden() {
        Log.e("LiveStatusView", "onLiveForbidden");
        // A forbidden stream shows the same end panel as a normal end.
        showLiveEnd();
    }

    public void showRectification() {
        Log.e("LiveStatusView", "onLiveRectification");
        // Drops any earlier rectification overlay first, so repeated calls leave only one.
        removeRectificationView();
        rectificationView = LayoutInflater.from(getContext()).inflate(R.layout.xx_live_rectification_layout, this, false);
        rectificationView.setClickable(true);
        addView(rectificationView);
    }

    public void endRectification() {
        Log.e("LiveStatusView", "onLiveRectificationEnd");
        removeRectificationView();
    }

    private void removeStatusView() {
        // The attach check lets this be called when nothing was shown or the overlay is already
        // detached.
        if (statusView != null && indexOfChild(statusView) >= 0) {
            removeView(statusView);
        }
    }

    private void removeRectificationView() {
        if (rectificationView != null && indexOfChild(rectificationView) >= 0) {
            removeView(rectificationView);
        }
    }

    public boolean isRectificationShowing() {
        // Gives false when no rectification overlay was ever inflated, or after endRectification,
        // since neither case leaves it as a child.
        return (LiveStatusView.this.indexOfChild(rectificationView) >= 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering only while attached pairs with the unregister in onDetachedFromWindow, so a
        // detached view gets no further events.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }

    public void onEventMainThread(HostInfoHolder holder) {
        hostInfo = holder.getHostInfo();
    }

    public void onEventMainThread(PersonNumMsgEvent event) {
        if (event != null && hostInfo != null) {
            // The body is looked up by this host's xid; a null result means nothing is applied.
            String jsonStr = event.getMsgBody(hostInfo.getXid());
            if (jsonStr != null) {
                XYMsg.PersonnumMsg personnumMsg = GsonUtil.fromJson(jsonStr, new TypeToken<XYMsg.PersonnumMsg>() {
                }.getType());
                if (personnumMsg != null) {
                    // Stores the count as a string on the shared HostInfo object; for example,
                    // personnum 1024 becomes "1024".
                    hostInfo.setPersonnum(String.valueOf(personnumMsg.personnum));
                }
            }
        }
    }
}
