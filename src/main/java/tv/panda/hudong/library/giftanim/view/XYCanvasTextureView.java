package tv.panda.hudong.library.giftanim.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.eventbus.GiftMsgEvent;
import tv.panda.hudong.library.eventbus.XYBigAnimEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.panel.BasePanel;
import tv.panda.hudong.library.giftanim.panel.CanvasTexturePanel;
import tv.panda.hudong.library.giftanim.panel.VideoRoomPanel;
import tv.panda.hudong.library.model.XYMsg;

/**
 * Canvas-based big-gift view whose panel is chosen by display type.
 */
public class XYCanvasTextureView extends CanvasTextureView implements BigAnimView {
    private String xid;
    private boolean enable = true;

    public XYCanvasTextureView(Context context) {
        this(context, (AttributeSet) null);
    }

    public XYCanvasTextureView(Context context, BigAnimViewCompat.DisplayType displayType) {
        this(context);
        // Adds exactly one panel. Other display types, and the XML constructors, add none, so
        // later setters have no panel to reach.
        switch (displayType) {
            case XY_LIVE_ROOM:
                addPanel(new CanvasTexturePanel(this, 0));
                break;
            case XY_ANCHOR_ROOM:
                addPanel(new CanvasTexturePanel(this, 1));
                break;
            case XY_VIDEO_ROOM:
                addPanel(new VideoRoomPanel(this));
                break;
            default:
                break;
        }
    }

    public XYCanvasTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XYCanvasTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Caught so that unregistering from the event bus still runs if the superclass throws.
            super.onDetachedFromWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        XYEventBus.getEventBus().unregister(this);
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
        startPlayAnim(msgEvent.getXyAnimMsg(xid, true));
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
        // Affects only panels present at call time, so panels must be added first; the DisplayType
        // constructor does that.
        List<BasePanel> panels = getPanels();
        if (panels != null) {
            for (BasePanel panel : panels) {
                panel.setGiftTemplateController(giftTemplateController);
            }
        }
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
        this.enable = enable;
        // Pauses every panel. Setting true again does not resume them here; resume() must be
        // called separately.
        if (!enable) {
            List<BasePanel> panels = getPanels();
            if (panels != null) {
                for (BasePanel panel : panels) {
                    panel.pause();
                }
            }
        }
    }
}
