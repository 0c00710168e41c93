/*
 * Drives the host side of co-streaming (lianmai) and PK for a live room, passing server messages
 * and API results to a LianmaiMemberView. Four EventBus handlers parse each message body as JSON
 * and then update the view or start a member lookup. Lookups send the guid, stored token and time,
 * the session sid and a live type (2 when lianmai is active, otherwise 1), then sort the returned
 * members into master and slave. The presenter shares three fields across its calls: the view, the
 * current sid and the room info. setView must be called before any event or request arrives, and
 * unregister must be called when the owner is done.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;
import tv.panda.hudong.library.bean.LianmaiEvent;
import tv.panda.hudong.library.bean.LianmaiMember;
import tv.panda.hudong.library.bean.LianmaiMemberList;
import tv.panda.hudong.library.bean.PKStartEvent;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.bean.UserConfig;
import tv.panda.hudong.library.eventbus.AnchorLianmaiInviteEvent;
import tv.panda.hudong.library.eventbus.AnchorLianmaiJoinEvent;
import tv.panda.hudong.library.eventbus.AnchorLianmaiRejectEvent;
import tv.panda.hudong.library.eventbus.AnchorPKStartEvent;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.DsApi;
import tv.panda.hudong.library.net.api.PKApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.GuidUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.anchor.net.api.UserApi;
import tv.panda.hudong.xingyan.anchor.view.LianmaiMemberView;
import tv.panda.utils.ToastUtil;

public class AnchorPresenter {

    /**
     * Target of every UI update; handlers and most callbacks call it, and only some of them check
     * for null first.
     */
    private LianmaiMemberView view;
    /**
     * Current session id; the reject handler acts only on messages whose sid equals this value, so
     * nothing is hidden while it is unset.
     */
    private String sid;
    /**
     * Room data used to find the host's xid and this room's rid; member callbacks ignore results
     * while it is null.
     */
    private RoomBaseInfo roomInfo;
    private String logTag = "PK-MESSAGE";

    /**
     * Registration happens at construction, so the instance receives events from then until
     * unregister is called.
     */
    @Inject
    AnchorPresenter() {
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void setView(LianmaiMemberView view) {
        this.view = view;
    }

    /**
     * Shows a failed PK search or challenge to the host.
     */
    public void showError(String message) {
        if (view != null && !TextUtils.isEmpty(message)) {
            ToastUtil.show(view.getContext(), message);
        }
    }

    /**
     * Runs only while the view does not hold exactly two members. It then looks up the PK
     * session's members through the DS API.
     */
    public final void onEventMainThread(AnchorPKStartEvent event) {

        if (view.getMemberCount() != 2) {
            Log.e(logTag, "pk start sid:" + sid);
            if (event == null || TextUtils.isEmpty(event.msgBody)) {
                return;
            }
            Log.e(logTag, "pk start msg:" + event.msgBody);
            try {
                PKStartEvent pkStartEvent = GsonUtil.fromJson(event.msgBody, PKStartEvent.class);
                if (pkStartEvent != null && pkStartEvent.data != null) {
                    // The pk session id comes from the message, not the stored sid. A missing pk
                    // object throws, and the catch block absorbs it.
                    requestDsMembers(view.getContext().getApplicationContext(), pkStartEvent.data.pk.sid, view.isLianmaiActive());
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Hands every parsed invite to the view unfiltered; malformed JSON is caught and only printed.
     */
    public final void onEventMainThread(AnchorLianmaiInviteEvent event) {
        Log.e(logTag, "lianmai invite sid:" + sid);
        if (event == null || TextUtils.isEmpty(event.msgBody)) {
            return;
        }
        Log.e(logTag, "lianmai invite msg:" + event.msgBody);
        try {
            LianmaiEvent lianmaiEvent = GsonUtil.fromJson(event.msgBody, LianmaiEvent.class);
            if (lianmaiEvent != null) {
                view.handleMemberEvent(lianmaiEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the view to the lianmai panel when the rejection is for the current session.
     */
    public final void onEventMainThread(AnchorLianmaiRejectEvent event) {
        Log.e(logTag, "lianmai reject sid:" + sid);
        if (event == null || TextUtils.isEmpty(event.msgBody)) {
            return;
        }
        Log.e(logTag, "lianmai reject msg:" + event.msgBody);
        try {
            LianmaiEvent lianmaiEvent = GsonUtil.fromJson(event.msgBody, LianmaiEvent.class);
            // A message with a null data.sid throws here, and the catch block logs it, so nothing
            // is hidden.
            if (lianmaiEvent != null && lianmaiEvent.data != null && lianmaiEvent.data.sid.equals(sid)) {
                view.hideLianmaiMembers();
                view.showLianmaiPanel();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "onEventMainThread: ", e);
        }
    }

    /**
     * A join only triggers a member check for the message's sid; the view changes only if that
     * check finds a non-host member.
     */
    public final void onEventMainThread(AnchorLianmaiJoinEvent event) {
        Log.e(logTag, "lianmai join sid:" + sid);
        if (event == null || TextUtils.isEmpty(event.msgBody)) {
            return;
        }
        Log.e(logTag, "lianmai join msg:" + event.msgBody);
        try {
            LianmaiEvent lianmaiEvent = GsonUtil.fromJson(event.msgBody, LianmaiEvent.class);
            if (lianmaiEvent != null && lianmaiEvent.data != null) {
                checkLianmaiMember(view.getContext().getApplicationContext(), lianmaiEvent.data.sid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Asks the server to start a PK against room rid. Success does nothing here, since the PK
     * start arrives later as an AnchorPKStartEvent, while any failure shows a toast and clears the
     * view's members.
     */
    public void startPk2(final Context context, final String sid, String rid) {
        String token = TokenDataPreferences.getInstance().getXy_token();
        String time = TokenDataPreferences.getInstance().getXy_time();
        String guid = GuidUtil.getGuid(context);
        int livetype = view.isLianmaiActive() ? 2 : 1;
        Api.getService(PKApi.class).
                startPk(guid, sid, time, token, rid, livetype).startSub(new XYObserver<String>() {
            @Override
            public void onApiError(int code, String message, String res) {
                ToastUtil.show(context, message);
                Log.d(logTag, "onApiError: " + message + "\t code：" + code);
                if (view != null) {
                    view.clearMembers();
                }
            }

            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFailure(Throwable e) {
                ToastUtil.show(context, "开始挑战失败");
                Log.d(logTag, "onFailure: " + e);
                if (view != null) {
                    view.clearMembers();
                }
            }
        });
    }

    /**
     * Notifies the view when the DS member list for sid holds someone besides this room's host.
     */
    private void checkLianmaiMember(final Context context, final String sid) {
        String token = TokenDataPreferences.getInstance().getXy_token();
        String time = TokenDataPreferences.getInstance().getXy_time();
        int liveType = view.isLianmaiActive() ? 2 : 1;
        Api.getService(DsApi.class).requestMember(GuidUtil.getGuid(context), time, token, sid, liveType).startSub(new XYObserver<LianmaiMemberList>() {
            @Override
            public void onSuccess(LianmaiMemberList result) {

                // Fewer than two members means only the host can be present, so nothing is
                // reported.
                if (result == null || result.items == null || result.items.size() <= 1 || roomInfo == null) {
                    return;
                }
                // notify once a member other than the host is found
                for (LianmaiMember info : result.items) {
                    if (!info.xid.equals(roomInfo.getHostinfo().getXid())) {
                        if (view != null) {
                            view.showMessage(sid);
                        }

                        // The break limits showMessage to at most one call per result, even when
                        // several guests are listed.
                        break;
                    }

                }
            }
        });
    }



    /**
     * Fetches the PK members for sid from the PK API and pushes them to the view. requestDsMembers
     * repeats this logic against the DS API.
     */
    public void requestPkMembers(final Context context, final String sid, final boolean updateNotice) {

        String token = TokenDataPreferences.getInstance().getXy_token();
        String time = TokenDataPreferences.getInstance().getXy_time();
        int liveType = view.isLianmaiActive() ? 2 : 1;
        Api.getService(PKApi.class).
                requestMember(GuidUtil.getGuid(context), time, token, sid, liveType).startSub(new XYObserver<LianmaiMemberList>() {
            @Override
            public void onSuccess(LianmaiMemberList result) {

                if (result == null || result.items == null || result.items.size() <= 1 || roomInfo == null) {
                    return;
                }

                // Keyed only by "master" and "slave"; a later item of the same type replaces an
                // earlier one, and items of any other type are left out.
                Map<String, LianmaiMember> members = new HashMap<>();
                String push_url = "";
                String slave_rid = null;
                String master_rid = null;
                for (LianmaiMember info : result.items) {
                    if ("master".equals(info.type)) {
                        members.put("master", info);
                        master_rid = info.rid;
                    } else if ("slave".equals(info.type)) {
                        members.put("slave", info);
                        slave_rid = info.rid;
                    }

                    // The push url is taken from the item whose rid matches this room. For
                    // example, with items master rid A and slave rid B in room B, push_url is B's,
                    // master_rid A and slave_rid B.
                    if (!TextUtils.isEmpty(getRoomId()) && getRoomId().equals(info.rid)) {
                        push_url = info.push_url;
                    }

                    // Each member is tagged with the requested sid so the view can link it to its
                    // session.
                    info.sid = sid;
                }

                // update notice
                if (view != null && updateNotice && !TextUtils.isEmpty(push_url) && !TextUtils.isEmpty(master_rid) && !TextUtils.isEmpty(slave_rid)) {
                    view.updateUserInfo(push_url, sid, master_rid, slave_rid);
                    view.showNotice(push_url);
                }

                // Runs even when the notice was skipped, so the view may get a map with only one
                // of the two roles.
                if (view != null) {
                    view.updateMembers(members);
                }


            }
        });
    }

    /**
     * Does the same work as requestPkMembers, but sends the request through DsApi. It is used for
     * PK start messages.
     */
    private void requestDsMembers(final Context context, final String sid, final boolean updateNotice) {

        String token = TokenDataPreferences.getInstance().getXy_token();
        String time = TokenDataPreferences.getInstance().getXy_time();
        int liveType = view.isLianmaiActive() ? 2 : 1;
        Api.getService(DsApi.class).
                requestMember(GuidUtil.getGuid(context), time, token, sid, liveType).startSub(new XYObserver<LianmaiMemberList>() {
            @Override
            public void onSuccess(LianmaiMemberList result) {

                if (result == null || result.items == null || result.items.size() <= 1 || roomInfo == null) {
                    return;
                }

                Map<String, LianmaiMember> members = new HashMap<>();
                String push_url = "";
                String slave_rid = null;
                String master_rid = null;
                for (LianmaiMember info : result.items) {
                    if ("master".equals(info.type)) {
                        members.put("master", info);
                        master_rid = info.rid;
                    } else if ("slave".equals(info.type)) {
                        members.put("slave", info);
                        slave_rid = info.rid;
                    }

                    if (!TextUtils.isEmpty(getRoomId()) && getRoomId().equals(info.rid)) {
                        push_url = info.push_url;
                    }

                    info.sid = sid;
                }

                // update notice
                if (view != null && updateNotice && !TextUtils.isEmpty(push_url) && !TextUtils.isEmpty(master_rid) && !TextUtils.isEmpty(slave_rid)) {
                    view.updateUserInfo(push_url, sid, master_rid, slave_rid);
                    view.showNotice(push_url);
                }

                if (view != null) {
                    view.updateMembers(members);
                }


            }
        });
    }

    /**
     * Loads the stored host settings into the view's two toggles.
     */
    public void requestUserConfig() {
        Api.getService(UserApi.class).getUserConfig().startSub(new XYObserver<UserConfig>() {
            @Override
            public void onSuccess(UserConfig config) {
                // A forbidmic value of 0 means the mic is enabled. A pkguess value of 1 turns on
                // the camera toggle.
                view.setMicEnabled(config.getForbidmic() == 0);
                view.setCameraEnabled(config.getPkguess() == 1);
            }
        });
    }

    /**
     * Passing true sends forbidmic 0 and, on success, marks the mic enabled, which matches how
     * requestUserConfig reads 0. The view changes only after the server accepts.
     */
    public void setForbidMic(boolean forbidMic) {
        // true maps to 0 and false maps to 1.
        final int value = forbidMic ? 0 : 1;
        String xytoken = TokenDataPreferences.getInstance().getXy_token();
        String xytime = TokenDataPreferences.getInstance().getXy_time();
        Api.getService(UserApi.class).setUserConfig(xytime, xytoken, "forbidmic", value).startSub(new XYObserver<String>() {
            @Override
            public void onSuccess(String result) {
                view.setMicEnabled(forbidMic);
            }
        });
    }

    /**
     * true sends pkguess 1. The camera toggle changes only after the server accepts.
     */
    public void setPkGuess(boolean pkGuess) {
        final int value = pkGuess ? 1 : 0;
        String xytoken = TokenDataPreferences.getInstance().getXy_token();
        String xytime = TokenDataPreferences.getInstance().getXy_time();
        Api.getService(UserApi.class).setUserConfig(xytime, xytoken, "pkguess", value).startSub(new XYObserver<String>() {
            @Override
            public void onSuccess(String result) {
                view.setCameraEnabled(pkGuess);
            }
        });

    }

    /**
     * Must be set before member results arrive, or those results are dropped.
     */
    public void setRoomInfo(RoomBaseInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    private RoomInfo getRoomInfo() {

        return roomInfo != null ? roomInfo.getRoominfo() : null;
    }

    /**
     * Returns null when the room info or its inner roominfo is absent. Callers check for empty
     * before comparing rids.
     */
    private String getRoomId() {

        RoomInfo roomInfo = getRoomInfo();
        return roomInfo != null ? roomInfo.getRid() : null;
    }

}
