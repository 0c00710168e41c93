/*
 * Lists incoming gift combo messages for one room. While attached to a window it is registered on
 * XYEventBus. Each GiftMsgEvent that arrives while the view is visible is resolved for the stored
 * xid. The message is handed to GiftComboAdapter only if the template controller knows the id as a
 * gift or a parcel and gives it a nonzero effective time. setXid and setGiftTemplateController
 * need to be called before events arrive; the adapter shares the same controller.
 */
package tv.panda.hudong.xingxiu.liveroom.combo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.eventbus.GiftMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.giftanim.model.ParcelInfo;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.biz.redpacket.SpaceItemDecoration;

public class ComboView extends RecyclerView {
    private GiftComboAdapter adapter;
    private GiftTemplateController templateController;
    private String xid;

    /**
     * Invoked by the event bus on the main thread; while the view is not visible, events are
     * dropped rather than queued.
     */
    public final void onEventMainThread(GiftMsgEvent event) {
        if (getVisibility() == View.VISIBLE) {
            handleGift(event.getXyGiftMsg(this.xid));
        }
    }

    public ComboView(@NonNull Context context) {
        this(context, null);
    }

    public ComboView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComboView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(getContext()));
        addItemDecoration(new SpaceItemDecoration(10));
        this.adapter = new GiftComboAdapter(this);
        setAdapter(this.adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Always returning false means this list consumes no touch events, so the user cannot
        // scroll it.
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows the window lifecycle, so a detached view receives no events; the
        // register and unregister calls must stay paired.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }

    public void setXid(String xid) {
        this.xid = xid;
    }

    private void handleGift(XYMsg<XYMsg.GiftMsg> giftMsg) {
        if (giftMsg != null && giftMsg.data != null) {
            String giftId = giftMsg.data.gift_id;
            GiftInfo info = findGiftInfo(giftId);
            ParcelInfo parcel = findParcelInfo(giftId);
            // Ids unknown both as a gift and as a parcel are ignored; with no controller set, both
            // lookups return null, so the controller is never dereferenced below.
            if (info != null || parcel != null) {
                String showTime = this.templateController.getGiftEffectiveById(giftId);
                // The gift's effective time is used first; the parcel's is used only when the gift
                // value is empty.
                if (TextUtils.isEmpty(showTime)) {
                    showTime = this.templateController.getParcelEffectiveById(giftId);
                }
                int stayTime = 0;
                // Parses the time as whole seconds and converts it to ms, so "5" gives 5000. A
                // null or non-numeric value throws, is logged, and leaves stayTime at 0, which
                // drops the message.
                try {
                    stayTime = Integer.valueOf(showTime).intValue() * 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (stayTime != 0) {
                    this.adapter.addMessage(giftMsg);
                }
            }
        }
    }

    public GiftInfo findGiftInfo(String giftId) {
        return this.templateController == null ? null : this.templateController.getGiftInfoById(giftId);
    }

    public ParcelInfo findParcelInfo(String parcelId) {
        return this.templateController == null ? null : this.templateController.getParcelInfoById(parcelId);
    }

    /**
     * Hands the same controller to the adapter so that the view and the adapter resolve templates
     * alike.
     */
    public void setGiftTemplateController(GiftTemplateController controller) {
        this.templateController = controller;
        this.adapter.setController(controller);
    }
}
