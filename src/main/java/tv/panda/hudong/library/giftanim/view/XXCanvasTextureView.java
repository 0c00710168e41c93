package tv.panda.hudong.library.giftanim.view;

import android.content.Context;
import android.util.AttributeSet;

import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.eventbus.GiftMsgEvent;
import tv.panda.hudong.library.eventbus.XYBigAnimEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.panel.XXCanvasTexturePanel;
import tv.panda.hudong.library.model.XYMsg;

/**
 * Big-gift view that hands every message to a single XXCanvasTexturePanel.
 */
public class XXCanvasTextureView extends CanvasTextureView implements BigAnimView {
    private XXCanvasTexturePanel panel;
    private String xid;
    private boolean enable = true;

    public XXCanvasTextureView(Context context) {
        this(context, null);
    }

    public XXCanvasTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XXCanvasTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        panel = new XXCanvasTexturePanel(this, 0);
        addPanel(panel);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Caught so that unregistering from the event bus still runs if the superclass throws.
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        XYEventBus.getEventBus().unregister(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forwarded so the panel lays out against the new view size.
        panel.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 动画开始播放
     */
    public final void onEventMainThread(GiftMsgEvent msgEvent) {
        // While disabled, events are dropped instead of queued.
        if (!enable) {
            return;
        }
        XYMsg<XYMsg.GiftMsg> xyGiftMsg = msgEvent.getXyGiftMsg(xid);
        startPlayAnim(xyGiftMsg);
    }

    /**
     * 动画开始播放
     */
    public final void onEventMainThread(XYBigAnimEvent msgEvent) {
        if (!enable) {
            return;
        }
        startPlayAnim(msgEvent.getXyAnimMsg(xid, false));
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void setGiftTemplateController(GiftTemplateController giftTemplateController) {
        panel.setGiftTemplateController(giftTemplateController);
    }

    @Override
    public void setXid(String xid) {
        this.xid = xid;
    }

    @Override
    public void setDisplayType(BigAnimViewCompat.DisplayType displayType) {

    }

    @Override
    public void onSizeChange() {

    }

    @Override
    public void setEnable(boolean enable) {
        // Only gates new events; playing panels are not paused here.
        this.enable = enable;
    }
}
