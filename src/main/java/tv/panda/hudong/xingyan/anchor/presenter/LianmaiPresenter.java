/*
 * Handles co-streaming (lianmai) messages for the anchor. Each event-bus handler parses the
 * message body JSON into a LianmaiEvent and drives the LianmaiView. A join event triggers a
 * member-list request, and its reply starts playback of the first member whose xid differs from
 * the host's. Reject events close the panel only when their sid matches the stored StartLianmai
 * session. Stop events close it and show a "the other party has left" dialog unless the sender's
 * host id is this room's rid. setView, and for the stop and join paths setRoomInfo, must be called
 * before events arrive, because the handlers dereference both.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import android.content.Context;
import android.text.TextUtils;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.LianmaiEvent;
import tv.panda.hudong.library.bean.LianmaiMember;
import tv.panda.hudong.library.bean.LianmaiMemberList;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.StartLianmai;
import tv.panda.hudong.library.eventbus.AnchorLianmaiInviteEvent;
import tv.panda.hudong.library.eventbus.AnchorLianmaiJoinEvent;
import tv.panda.hudong.library.eventbus.AnchorLianmaiLeaveEvent;
import tv.panda.hudong.library.eventbus.AnchorLianmaiRejectEvent;
import tv.panda.hudong.library.eventbus.AnchorLianmaiStopEvent;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.DsApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.GuidUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.anchor.dialog.LianmaiTipsDialog;
import tv.panda.hudong.xingyan.anchor.view.LianmaiView;

/**
 * @description: 连麦
 */

public class LianmaiPresenter {

    public int mode = 0;

    /**
     * Target of all UI commands; the event handlers call it without a null check, so it must be
     * set first.
     */
    private LianmaiView view;

    /**
     * Session whose sid filters reject events; while it is null, every reject event is ignored.
     */
    private StartLianmai lianmai;

    /**
     * Peer chosen from the last member-list reply: the first member whose xid is not the host's.
     */
    private LianmaiMember currentMember;

    /**
     * Source of the host's xid and rid, against which member lists and stop events are compared.
     */
    private RoomBaseInfo roomInfo;

    @Inject
    LianmaiPresenter() {
    }

    public void setView(LianmaiView view) {
        this.view = view;
    }

    public void reset() {

    }

    /**
     * Passes the parsed invite on to the view unfiltered; empty bodies are skipped, and a parse
     * exception is caught and only logged.
     */
    public final void onEventMainThread(AnchorLianmaiInviteEvent event) {
        if (event != null && !TextUtils.isEmpty(event.msgBody)) {
            try {
                LianmaiEvent lianmaiEvent = GsonUtil.fromJson(event.msgBody, LianmaiEvent.class);
                if (lianmaiEvent != null) {
                    view.handleLianmaiEvent(lianmaiEvent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void onEventMainThread(AnchorLianmaiRejectEvent event) {
        if (event != null && !TextUtils.isEmpty(event.msgBody)) {
            try {
                LianmaiEvent lianmaiEvent = GsonUtil.fromJson(event.msgBody, LianmaiEvent.class);
                // Example: an event sid of "a" with a lianmai sid of "a" hides the panel and shows
                // the end state; any other sid is dropped as belonging to a different session.
                if (lianmaiEvent != null && lianmaiEvent.data != null && lianmai != null &&
                        lianmaiEvent.data.sid.equals(lianmai.sid)) {
                    view.hideLianmaiPanel();
                    view.showLianmaiEnd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void onEventMainThread(AnchorLianmaiJoinEvent event) {
        if (event != null && !TextUtils.isEmpty(event.msgBody)) {
            try {
                LianmaiEvent lianmaiEvent = GsonUtil.fromJson(event.msgBody, LianmaiEvent.class);
                if (lianmaiEvent != null && lianmaiEvent.data != null) {
                    // The application context is used only to derive the guid; step 3 selects the
                    // join branch when the reply is handled.
                    requestMembers(view.getContext().getApplicationContext(),
                            lianmaiEvent.data.sid,
                            3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void onEventMainThread(AnchorLianmaiLeaveEvent event) {
    }

    public final void onEventMainThread(AnchorLianmaiStopEvent event) {
        if (event != null && !TextUtils.isEmpty(event.msgBody)) {
            try {
                LianmaiEvent lianmaiEvent = GsonUtil.fromJson(event.msgBody, LianmaiEvent.class);
                // All four conditions must hold, so with roomInfo or its host info missing the
                // stop event is dropped entirely.
                if (lianmaiEvent != null &&
                        roomInfo != null && roomInfo.getHostinfo() != null &&
                        !TextUtils.isEmpty(roomInfo.getHostinfo().getRid()) &&
                        !lianmaiEvent.from.hostid.equals(roomInfo.getHostinfo().getRid())) {
                    view.hideLianmaiPanel();
                    view.stopLianmai();
                    // Not cancelable, with no cancel button, so the anchor has to acknowledge the
                    // notice explicitly.
                    new LianmaiTipsDialog.LianmaiTipsBuilder(view.getContext())
                            .setTitle("连麦通知")
                            .setMessages(new CharSequence[]{"对方已离开"})
                            .setCancelable(false)
                            .setNoCancel()
                            .build().show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the xy token and time from preferences on each call, so a refreshed token is picked
     * up. The step value is captured by the observer and decides how the member-list reply is
     * interpreted.
     */
    private void requestMembers(Context context, String sid, final int step) {
        String token = TokenDataPreferences.getInstance().getXy_token();
        String time = TokenDataPreferences.getInstance().getXy_time();
        Api.getService(DsApi.class).requestMember(GuidUtil.getGuid(context), time, token, sid, 1)
                .startSub(new XYObserver<LianmaiMemberList>() {
                    @Override
                    public void onSuccess(LianmaiMemberList lianmaiMemberList) {
                        handleMembers(lianmaiMemberList);
                    }

                    private void handleMembers(LianmaiMemberList datas) {
                        if (step == 3) {
                            // More than one item is required because the list includes the host.
                            // Example: [host, X] sets currentMember to X and starts playing X's
                            // play_url, while [host] alone does nothing.
                            if (datas != null && datas.items != null && datas.items.size() > 1 &&
                                    roomInfo != null) {
                                for (LianmaiMember member : datas.items) {
                                    if (!member.xid.equals(roomInfo.getHostinfo().getXid())) {
                                        currentMember = member;
                                        if (view != null) {
                                            view.showLianmaiTip(member.play_url);
                                            view.startLianmai();
                                        }
                                        // Only the first non-host member is used, even if the list
                                        // holds several.
                                        break;
                                    }
                                }
                            }
                        } else if (step == 4) {
                            if (datas != null && datas.items != null && datas.items.size() > 0 && roomInfo != null) {
                                boolean anchor = false;
                                boolean host = false;
                                for (LianmaiMember member : datas.items) {
                                    if (member.xid.equals(roomInfo.getHostinfo().getXid())) {
                                        host = true;
                                    } else if (member.xid.equals(currentMember.xid)) {
                                        anchor = true;
                                    }
                                }
                                if (host && !anchor) { //主持人在，连麦的人没了
                                    view.hideLianmaiPanel();
                                    view.stopLianmai();
                                    new LianmaiTipsDialog.LianmaiTipsBuilder(view.getContext())
                                            .setTitle("连麦通知")
                                            .setMessages(new CharSequence[]{"对方已离开"})
                                            .setCancelable(false)
                                            .setNoCancel()
                                            .build().show();
                                }
                                if (!host) {
                                    view.hideLianmaiPanel();
                                    view.stopLianmai();
                                }
                            }
                        }
                    }

                });
    }

    /**
     * Must be set before stop events or member replies arrive, since both compare against the host
     * info.
     */
    public void setRoomInfo(RoomBaseInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    /**
     * Asks the server to end session sid using the stored time and token. startSub is passed no
     * observer, so this method does nothing with the reply. It needs view to be set, because the
     * guid comes from its context.
     */
    public void stopLianmai(String sid) {
        String token = TokenDataPreferences.getInstance().getXy_token();
        String time = TokenDataPreferences.getInstance().getXy_time();
        Api.getService(DsApi.class)
                .requestStopLianmai(GuidUtil.getGuid(view.getContext().getApplicationContext()),
                        time, token, 1, sid).startSub();
    }

}
