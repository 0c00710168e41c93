/*
 * Filters PK messages from the default greenrobot EventBus and forwards those for the current PK
 * session to a PkView. Punish and stop messages carry a JSON body that is parsed with GsonUtil and
 * forwarded only when its data.pk.sid equals the sid given to setSid; score changes are forwarded
 * whenever host and user data are present, with no sid check. Guess-log and red-packet events go
 * straight to the view. registerEventBus and unregisterEventBus bracket delivery, and
 * sendSystemMsg goes the other way, posting a fixed system notice on XYEventBus.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import android.text.TextUtils;
import android.util.Log;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;
import tv.panda.hudong.library.bean.PKPunishEvent;
import tv.panda.hudong.library.bean.PKScoreChangeEvent;
import tv.panda.hudong.library.bean.PKStopEvent;
import tv.panda.hudong.library.biz.guess.GuessLogShowEvent;
import tv.panda.hudong.library.biz.redpacket.RedPacketEvent;
import tv.panda.hudong.library.eventbus.AnchorPKPunishEvent;
import tv.panda.hudong.library.eventbus.AnchorPKScoreChangeEvent;
import tv.panda.hudong.library.eventbus.AnchorPKStopEvent;
import tv.panda.hudong.library.eventbus.SystemMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.xingyan.anchor.view.PkView;
import tv.panda.utils.GsonUtils;

public class PkMessagePresenter {

    private PkView view;

    @Inject
    PkMessagePresenter() {
    }

    public void setView(PkView view) {
        this.view = view;
    }

    /**
     * Current PK session id; punish and stop messages whose data.pk.sid differs are dropped, and
     * while it is null every one of them is dropped.
     */
    private String sid;
    private String TAG = "PK-MESSAGE";

    /**
     * greenrobot EventBus 2 calls onEventMainThread methods on the main thread, chosen by
     * parameter type, so the view can be updated directly.
     */
    public final void onEventMainThread(AnchorPKPunishEvent event) {
        Log.e(TAG, "punish sid:" + sid);
        if (event == null || TextUtils.isEmpty(event.msgBody)) {
            return;
        }
        Log.e(TAG, "punish msg:" + event.msgBody);
        // Malformed JSON, or an exception thrown from the view call, is caught and printed here
        // instead of reaching the event bus.
        try {
            PKPunishEvent punishEvent = GsonUtil.fromJson(event.msgBody, PKPunishEvent.class);
            // Example: after setSid("a1"), a message with pk.sid "a1" reaches view.punish; pk.sid
            // "b2", an empty one or a missing pk is ignored.
            if (punishEvent != null && punishEvent.data != null && punishEvent.data.pk != null && !TextUtils.isEmpty(punishEvent.data.pk.sid) && punishEvent.data.pk.sid.equals(sid) && view != null) {
                view.punish(punishEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void onEventMainThread(AnchorPKStopEvent event) {
        Log.e(TAG, "stop sid:" + sid);
        if (event == null || TextUtils.isEmpty(event.msgBody)) {
            return;
        }
        Log.e(TAG, "stop msg:" + event.msgBody);
        try {
            PKStopEvent stopEvent = GsonUtil.fromJson(event.msgBody, PKStopEvent.class);
            // Same sid match as for punish: only a stop for the current session reaches view.stop.
            if (stopEvent != null && stopEvent.data != null && stopEvent.data.pk != null && !TextUtils.isEmpty(stopEvent.data.pk.sid) && stopEvent.data.pk.sid.equals(sid) && view != null) {
                view.stop(stopEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void onEventMainThread(AnchorPKScoreChangeEvent event) {
        if (event == null || TextUtils.isEmpty(event.msgBody)) {
            return;
        }
        try {
            PKScoreChangeEvent scoreEvent = GsonUtil.fromJson(event.msgBody, PKScoreChangeEvent.class);
            // No sid comparison here, so any parsed score change with both host and user data
            // reaches the view, whichever session it came from.
            if (scoreEvent != null && scoreEvent.data != null && scoreEvent.data.host != null && scoreEvent.data.user != null && view != null) {
                view.scoreChange(scoreEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onEventMainThread(GuessLogShowEvent event) {
        if (view != null) {
            view.showGuessLog(event.isShowLog);
        }

    }

    public void onEventMainThread(RedPacketEvent event) {
        if (view != null) {
            view.showGiftPackRemind(event);
        }
    }

    /**
     * Uses its parameter, not the sid field: builds one system message with a fixed color, the lv2
     * style and a single fixed notice text, serializes it with GsonUtils, and posts it as a
     * SystemMsgEvent with the constant 2011 and this sid; a null or empty sid sends nothing.
     */
    public void sendSystemMsg(String sid) {
        if (!TextUtils.isEmpty(sid)) {
            XYMsg.SystemMsg msg = new XYMsg.SystemMsg();
            msg.color = "#FF535B";
            msg.style = "lv2";
            msg.texts = new XYMsg.SystemText[1];
            msg.texts[0] = new XYMsg.SystemText();
            msg.texts[0].color = "#FF535B";
            msg.texts[0].text = "请双方主播自行约定PK主题以及PK结束后的惩罚方式";
            String json = GsonUtils.toJson(msg);
            XYEventBus.getEventBus().post(new SystemMsgEvent(2011, sid, json));
        }
    }


    /**
     * Keeps this presenter registered with the default EventBus until unregisterEventBus runs;
     * registering the same instance twice throws an EventBusException.
     */
    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void setSid(String sid) {
        this.sid = sid;
    }


    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }
}
