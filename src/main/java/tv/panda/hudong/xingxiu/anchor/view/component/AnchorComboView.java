/*
 * Lists combo gift messages for the anchor, which it receives from the event bus while attached to
 * a window. Each GiftMsgEvent is filtered by the current room id. A message is kept only if its
 * gift id is known to the GiftTemplateController as a gift or a parcel. Messages that pass go to
 * an AnchorComboAdapter, which handles merging, queueing and timed removal.
 * setGiftTemplateController must be called before events arrive, because the lookups use the
 * controller without a null check.
 */
package tv.panda.hudong.xingxiu.anchor.view.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.eventbus.GiftMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.giftanim.model.ParcelInfo;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.biz.redpacket.SpaceItemDecoration;

/**
 * 主播连击礼物弹幕view
 */
public class AnchorComboView extends RecyclerView {

    private GiftTemplateController giftTemplateController;

    private AnchorComboAdapter adapter;

    private String roomId;


    public AnchorComboView(@NonNull Context context) {
        this(context, null);
    }

    public AnchorComboView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorComboView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Vertical list with 10-unit spacing between rows.
        setLayoutManager(new LinearLayoutManager(getContext()));
        addItemDecoration(new SpaceItemDecoration(10));
        // The adapter keeps this view so it can look up holders when merging combos.
        adapter = new AnchorComboAdapter(this);
        setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
       // The list consumes no touches, so it cannot be scrolled or dragged by the user.
       return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes while attached and unsubscribes on detach, so events do not reach a detached
        // view.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    //region event 礼物
    public final void onEventMainThread(GiftMsgEvent event) {
        // The event extracts the message for roomId; a null result is ignored by showGiftMsg.
        XYMsg<XYMsg.GiftMsg> xyGiftMsg = event.getXyGiftMsg(roomId);
        showGiftMsg(xyGiftMsg);
    }

    private void showGiftMsg(XYMsg<XYMsg.GiftMsg> msg) {
        if (msg != null && msg.data != null) {
            GiftInfo giftInfo = getGiftInfo(msg.data.gift_id);
            ParcelInfo parcelInfo = getParcelInfo(msg.data.gift_id);
            // Messages with gift ids found in neither the gift nor the parcel table are dropped.
            if (giftInfo != null || parcelInfo != null) {
                adapter.addMsg(msg);
            }
        }
    }
    //endregion

    //region data
    public GiftInfo getGiftInfo(String giftId) {
        return giftTemplateController.getGiftInfoById(giftId);
    }

    public ParcelInfo getParcelInfo(String giftId) {
        return giftTemplateController.getParcelInfoById(giftId);
    }

    /**
     * The same controller is passed to the adapter, which uses it for icon URLs and dismiss
     * durations.
     */
    public void setGiftTemplateController(GiftTemplateController giftTemplateController) {
        this.giftTemplateController = giftTemplateController;
        adapter.setGiftTemplateController(giftTemplateController);
    }
    //endregion

}
