/*
 * Shows consumption barrage messages for one xid in a list that takes no touch input, spaced by a
 * SpaceItemDecoration of 20 and animated by PortraitItemAnimator. While attached to a window it is
 * subscribed to the app event bus. Each ConsumptionBarrageMsgEvent is asked for the body for xid,
 * parsed from JSON, and added through the adapter. Before setXid is called, xid is null and is
 * passed as null to getMsgBody.
 */
package tv.panda.hudong.xingxiu.liveroom.highenergy;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import tv.panda.hudong.library.eventbus.ConsumptionBarrageMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.biz.redpacket.SpaceItemDecoration;
import tv.panda.hudong.library.utils.GsonUtil;

/**
 * 视频小屏幕时候的高能消息View
 *
 */

public class PortraitHighEnergyView extends RecyclerView {

    private String xid;
    private HighEnergyAdapter adapter;

    public PortraitHighEnergyView(@NonNull Context context) {
        this(context, null);
    }

    public PortraitHighEnergyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PortraitHighEnergyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutManager(new LinearLayoutManager(getContext()));
        addItemDecoration(new SpaceItemDecoration(20));
        setItemAnimator(new PortraitItemAnimator());
        adapter = new HighEnergyAdapter();
        setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false bypasses RecyclerView scrolling and leaves the touch unconsumed for the
        // parent.
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This is paired with unregister on detach, so the bus delivers events only while the view
        // is attached.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }

    public void setXid(String xid) {
        this.xid = xid;
        // The adapter receives the same id as its host id.
        adapter.setHostId(xid);
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(final ConsumptionBarrageMsgEvent event) {
        String body = event.getMsgBody(xid);
        if (body == null) {
            // A null body means this event carries nothing for this xid.
            return;
        }

        XYMsg.ConsumptionBarrageMsg msg = GsonUtil.fromJson(body, XYMsg.ConsumptionBarrageMsg.class);
        // A failed or empty parse returns null and is skipped.
        if (msg != null) {
            adapter.addMessage(msg);
        }
    }
}
