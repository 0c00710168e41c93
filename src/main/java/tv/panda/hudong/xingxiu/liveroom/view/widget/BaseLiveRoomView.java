/*
 * Provides the shared base for live-room overlay views. Subclasses supply the room-specific
 * behaviour through the abstract hooks, including onLiveStateChanged from the listener interface.
 * The base subscribes to the event bus while it is attached to a window, and turns person-count
 * and follow events into calls on those hooks. It also holds a gift template controller for
 * callers, but never reads that controller itself.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;

import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.eventbus.FollowHostEvent;
import tv.panda.hudong.library.eventbus.PersonNumMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.xingxiu.liveroom.presenter.HeroExpCountdownPresenter;
import tv.panda.hudong.xingxiu.liveroom.presenter.LiveRoomPresenter;
import tv.panda.hudong.xingxiu.liveroom.view.widget.pk.PkBattleView;

public abstract class BaseLiveRoomView extends RelativeLayout implements LiveRoomPresenter.LiveStateListener {

    /**
     * Stays null until setGiftTemplateController is called; nothing here uses it apart from the
     * getter.
     */
    private GiftTemplateController giftTemplateController;

    public BaseLiveRoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GiftTemplateController getGiftTemplateController() {
        return giftTemplateController;
    }

    public void setGiftTemplateController(GiftTemplateController giftTemplateController) {
        this.giftTemplateController = giftTemplateController;
    }

    public abstract void setRoomInfo(RoomBaseInfo roomInfo);

    public abstract void setPersonNum(int count);

    public abstract void onLoadingFinished();

    public abstract void onPlayStart();

    public abstract void enterFullscreen();

    public abstract void onPanelHidden();

    public abstract void exitRoom();

    public abstract void onHostChanged(HeroExpCountdownPresenter presenter);

    public abstract void addLivePanel(LiveStatusView livePanel);

    public abstract void removeLivePanel();

    public abstract void addPkView(PkBattleView pkView);

    public abstract void removePkView();

    public abstract boolean isPkShowing();

    public abstract void toggleControls();

    protected abstract void setFollowed(boolean followed);

    /**
     * Picks this room's message out of a PersonNumMsgEvent; a subclass may return null before its
     * room data is known, as LiveRoomPanel does.
     */
    protected abstract String getXid();

    /**
     * Selects the body for this room's xid, parses it with Gson into a PersonnumMsg and passes its
     * personnum to setPersonNum; a null event, a missing body or a null parse result changes
     * nothing.
     */
    public void onEventMainThread(PersonNumMsgEvent event) {
        if (event != null) {
            String data = event.getMsgBody(getXid());
            if (data != null) {
                XYMsg.PersonnumMsg msgBean = GsonUtil
                        .fromJson(data, new TypeToken<XYMsg.PersonnumMsg>() {
                        }.getType());
                if (msgBean != null) {
                    setPersonNum(msgBean.personnum);
                }
            }
        }
    }

    public void onEventMainThread(FollowHostEvent event) {
        // Only a follow value of exactly 1 counts as followed; every other value passes false.
        setFollowed(event.getFollow()==1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here, and unregistering on detach, limits event delivery to the span when
        // the view is in a window and drops the bus's reference once it leaves.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }
}
