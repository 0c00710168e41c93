/*
 * Receives paid barrage events while attached, keeps only the message body for the current room
 * id, and parses it from JSON. Each parsed message is passed to PayBarrageAdapter, which queues
 * it, times it out and shows or hides this view. setRoomId updates both this view's filter and the
 * id that the adapter hands to new rows.
 */
package tv.panda.hudong.xingxiu.anchor.view.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import tv.panda.hudong.library.eventbus.ConsumptionBarrageMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.ui.recycler.decoration.DividerItemDecoration;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.Utils;

/**
 * 付费弹幕view
 */
public class PayBarrageView extends RecyclerView {

    private PayBarrageAdapter adapter;

    private String roomId;

    public PayBarrageView(@NonNull Context context) {
        this(context, null);
    }

    public PayBarrageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayBarrageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutManager(new LinearLayoutManager(getContext()));
        // Vertical list with a 5 dp divider between rows.
        addItemDecoration(new DividerItemDecoration(getContext(), 1,
                Utils.d2p(getContext(), 5), 0));
        adapter = new PayBarrageAdapter(this);
        setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes only while attached, so no barrage is added after detach.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }

    /**
     * Stored here for event filtering and also passed to the adapter for the nickname spans.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
        if (adapter != null) {
            adapter.setRoomId(roomId);
        }
    }

    //region event
    public final void onEventMainThread(ConsumptionBarrageMsgEvent event) {
        // A null body, meaning nothing for this room, is ignored.
        String bodyMsg = event.getMsgBody(roomId);
        if (bodyMsg != null) {
            // A body that parses to null is dropped, so the adapter only receives non-null
            // messages.
            XYMsg.ConsumptionBarrageMsg msgBody = GsonUtil
                    .fromJson(bodyMsg, XYMsg.ConsumptionBarrageMsg.class);
            if (msgBody != null) {
                adapter.addMsg(msgBody);
            }
        }
    }
    //endregion

}
