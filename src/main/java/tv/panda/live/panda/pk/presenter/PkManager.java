/*
 * Wraps the PK calls of the biz2 PkManager singleton and of PkBiz and RoomBiz, and turns each
 * request's success or failure into a call on one of four listener slots. Callers register
 * listeners through the setters and then start actions. Each response checks its slot for null
 * when it arrives, so a listener set or cleared while a request is in flight decides whether the
 * result is seen. Most results go to mainListener; record updates go to recordListener, stage
 * outcomes to stageListener, and state or panel data to stateListener. A few calls ignore their
 * results.
 */
package tv.panda.live.panda.pk.presenter;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.net.Uri;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.live.biz.bean.rtc.RtcUser;
import tv.panda.live.biz.pk.PkBiz;
import tv.panda.live.biz.room.RoomBiz;
import tv.panda.live.biz2.model.Pk.PkCommonModel;
import tv.panda.live.biz2.model.Pk.PkStateModel;
import tv.panda.live.net2.RequestListener;
import tv.panda.live.panda.pk.callback.PkRecordCallback;
import tv.panda.live.panda.pk.callback.PkResultCallback;
import tv.panda.live.panda.pk.callback.PkStateCallback;
import tv.panda.live.panda.pk.callback.PkStatusCallback;

/**
 * Process-wide singleton whose listener slots are plain instance state, so whichever screen sets a
 * slot last receives all later results for that slot.
 */
public class PkManager {

    private PkResultCallback mainListener; // 主要回调监听
    private PkStatusCallback stageListener; // 阶段信息监听
    private PkRecordCallback recordListener; // 列表信息监听
    private PkStateCallback stateListener; // 状态、面板监听

    /**
     * Created lazily by getInstance and never reset by this class.
     */
    private static PkManager instance;

    /**
     * The first check skips the lock once the instance exists; the second check, inside the lock,
     * stops two threads that both saw null from each constructing one.
     */
    public static PkManager getInstance() {
        if (instance == null) {
            synchronized (PkManager.class) {
                if (instance == null) {
                    instance = new PkManager();
                }
            }
        }
        return instance;
    }

    public void setMainListener(PkResultCallback listener) {
        this.mainListener = listener;
    }

    public void setStageListener(PkStatusCallback listener) {
        this.stageListener = listener;
    }

    public void setRecordListener(PkRecordCallback listener) {
        this.recordListener = listener;
    }

    public void setStateListener(PkStateCallback listener) {
        this.stateListener = listener;
    }

    /**
     * 请求PK
     *
     * @param owner     LifecycleOwner
     * @param isApplyPk 回调时原样带回
     */
    public void applyPk(LifecycleOwner owner, final boolean isApplyPk) {
        // Sends request code 0183 through the biz2 manager; isApplyPk is captured only so it can
        // be echoed back in onFlagResult, letting the caller tell which flow started the request.
        tv.panda.live.biz2.pk.PkManager.getInstance().requestPk(owner, "0183", new RequestListener<PkCommonModel>() {
            @Override
            public void onSuccess(String reqBiz, PkCommonModel result) {
                if (mainListener != null) {
                    mainListener.onFlagResult(true, "", isApplyPk);
                }
            }

            // Failure forwards the server's errorMsg and drops errorCode; success always reports
            // an empty message.
            @Override
            public void onFailure(String reqBiz, String errorCode, String errorMsg) {
                if (mainListener != null) {
                    mainListener.onFlagResult(false, errorMsg, isApplyPk);
                }
            }
        });
    }

    /**
     * 请求PK，回调带PK对象
     *
     * @param owner     LifecycleOwner
     * @param isApplyPK 回调时原样带回
     * @param rtcUser   PK对象
     */
    public void applyPkWithUser(LifecycleOwner owner, final boolean isApplyPK, final RtcUser rtcUser) {
        // Uses the same request code as applyPk, but the reply goes to onFlagUserResult with the
        // captured rtcUser, so the listener knows which candidate the reply is for.
        tv.panda.live.biz2.pk.PkManager.getInstance().requestPk(owner, "0183", new RequestListener<PkCommonModel>() {
            @Override
            public void onSuccess(String reqBiz, PkCommonModel result) {
                if (mainListener != null) {
                    mainListener.onFlagUserResult(true, "", isApplyPK, rtcUser);
                }
            }

            @Override
            public void onFailure(String reqBiz, String errorCode, String errorMsg) {
                if (mainListener != null) {
                    mainListener.onFlagUserResult(false, errorMsg, isApplyPK, rtcUser);
                }
            }
        });
    }

    /**
     * 执行取消PK
     *
     * @param owner LifecycleOwner
     */
    public void cancelPk(LifecycleOwner owner) {
        // Uses request code 0184; both outcomes arrive through onStatus.
        tv.panda.live.biz2.pk.PkManager.getInstance().requestPk(owner, "0184", new RequestListener<PkCommonModel>() {
            @Override
            public void onSuccess(String reqBiz, PkCommonModel result) {
                if (mainListener != null) {
                    mainListener.onStatus(true, "");
                }
            }

            @Override
            public void onFailure(String reqBiz, String errorCode, String errorMsg) {
                if (mainListener != null) {
                    mainListener.onStatus(false, errorMsg);
                }
            }
        });
    }

    /**
     * 发送邀请请求
     */
    public void sendInvite(LifecycleOwner owner, String toRid) {
        // Applies to room toRid through the biz2 apply call; the outcome is sent to onFailed with
        // true on success and with false plus errorMsg on failure, so the boolean carries the
        // result.
        tv.panda.live.biz2.pk.PkManager.getInstance().apply(owner, toRid, new RequestListener<PkCommonModel>() {
            @Override
            public void onSuccess(String reqBiz, PkCommonModel result) {
                if (mainListener != null) {
                    mainListener.onFailed(true, "");
                }
            }

            @Override
            public void onFailure(String reqBiz, String errorCode, String errorMsg) {
                if (mainListener != null) {
                    mainListener.onFailed(false, errorMsg);
                }
            }
        });
    }

    /**
     * 发起PK邀约
     *
     * @param owner      LifecycleOwner
     * @param pkUser     RtcUser
     * @param recordBean PkRecordInfo.Item
     */
    public void acceptPk(LifecycleOwner owner, final RtcUser pkUser, final PkBiz.PkRecordInfo.Item recordBean) {
        // Uses the same apply call as sendInvite but takes the target rid from pkUser, so pkUser
        // must be non-null before the request is made.
        tv.panda.live.biz2.pk.PkManager.getInstance().apply(owner, pkUser.toRid, new RequestListener<PkCommonModel>() {
            @Override
            public void onSuccess(String reqBiz, PkCommonModel result) {
                // Both listeners get the same flag and message, mainListener first, so the main
                // screen and the record row update from one reply.
                if (mainListener != null) {
                    mainListener.onUserResult(true, "", pkUser);
                }
                if (recordListener != null) {
                    recordListener.onRecordItemResult(true, "", recordBean);
                }
            }

            @Override
            public void onFailure(String reqBiz, String errorCode, String errorMsg) {
                if (mainListener != null) {
                    mainListener.onUserResult(false, errorMsg, pkUser);
                }
                if (recordListener != null) {
                    recordListener.onRecordItemResult(false, errorMsg, recordBean);
                }
            }
        });
    }

    /**
     * 取消邀请请求
     *
     * @param owner       LifecycleOwner
     * @param toRid       被邀请方rid
     * @param requestUser RtcUser
     * @param recordBean  PkRecordInfo.Item
     */
    public void acceptInvite(LifecycleOwner owner, String toRid, final RtcUser
            requestUser, final PkBiz.PkRecordInfo.Item recordBean) {
        // Calls cancelApply for toRid; on either outcome mainListener gets onResult with
        // requestUser, and recordListener gets onRecordItemFailed with recordBean, both with the
        // same success flag.
        tv.panda.live.biz2.pk.PkManager.getInstance().cancelApply(owner, toRid, new RequestListener<PkCommonModel>() {
            @Override
            public void onSuccess(String reqBiz, PkCommonModel result) {
                if (mainListener != null) {
                    mainListener.onResult(requestUser, true, "");
                }
                if (recordListener != null) {
                    recordListener.onRecordItemFailed(true, "", recordBean);
                }
            }

            @Override
            public void onFailure(String reqBiz, String errorCode, String errorMsg) {
                if (mainListener != null) {
                    mainListener.onResult(requestUser, false, errorMsg);
                }
                if (recordListener != null) {
                    recordListener.onRecordItemFailed(false, errorMsg, recordBean);
                }
            }
        });
    }

    /**
     * 撤回邀请请求
     *
     * @param owner       LifecycleOwner
     * @param toRid       被邀请方rid
     * @param requestUser RtcUser
     */
    public void refuseInvite(LifecycleOwner owner, String toRid, final RtcUser requestUser) {
        // Same cancelApply call as acceptInvite but with no record item, so only mainListener is
        // told.
        tv.panda.live.biz2.pk.PkManager.getInstance().cancelApply(owner, toRid, new RequestListener<PkCommonModel>() {
            @Override
            public void onSuccess(String reqBiz, PkCommonModel result) {
                if (mainListener != null) {
                    mainListener.onResult(requestUser, true, "");
                }
            }

            @Override
            public void onFailure(String reqBiz, String errorCode, String errorMsg) {
                if (mainListener != null) {
                    mainListener.onResult(requestUser, false, errorMsg);
                }
            }
        });
    }

    /**
     * 执行同意PK邀约
     *
     * @param owner       LifecycleOwner
     * @param fromRid     请求方rid
     * @param requestUser RtcUser
     */
    public void agreeRequest(LifecycleOwner owner, String fromRid, final RtcUser requestUser) {
        // Answers the request from fromRid with a response value of 1; refuseRequest makes the
        // same call with 0 and reports through onUserCancelled instead of onUserFailed.
        tv.panda.live.biz2.pk.PkManager.getInstance().response(owner, fromRid, 1, new RequestListener<PkCommonModel>() {
            @Override
            public void onSuccess(String reqBiz, PkCommonModel result) {
                if (mainListener != null) {
                    mainListener.onUserFailed(requestUser, true, "");
                }
            }

            @Override
            public void onFailure(String reqBiz, String errorCode, String errorMsg) {
                if (mainListener != null) {
                    mainListener.onUserFailed(requestUser, false, errorMsg);
                }
            }
        });
    }

    /**
     * 执行拒绝PK邀约
     *
     * @param owner       LifecycleOwner
     * @param fromRid     请求方rid
     * @param requestUser RtcUser
     */
    public void refuseRequest(LifecycleOwner owner, String fromRid, final RtcUser requestUser) {
        tv.panda.live.biz2.pk.PkManager.getInstance().response(owner, fromRid, 0, new RequestListener<PkCommonModel>() {
            @Override
            public void onSuccess(String reqBiz, PkCommonModel result) {
                if (mainListener != null) {
                    mainListener.onUserCancelled(requestUser, true, "");
                }
            }

            @Override
            public void onFailure(String reqBiz, String errorCode, String errorMsg) {
                if (mainListener != null) {
                    mainListener.onUserCancelled(requestUser, false, errorMsg);
                }
            }
        });
    }

    /**
     * 根据roomId查找pk人
     *
     * @param context 上下文
     * @param roomId  roomId
     */
    public void searchByRoomId(Context context, String roomId) {
        // The query becomes /ajax_search?roomid=<roomId>&is_pk=1&status=2; roomId is appended as
        // given, while searchByKeyword encodes its keyword.
        StringBuilder builder = new StringBuilder();
        builder.append("/ajax_search?");
        builder.append("roomid=" + roomId);
        builder.append("&");
        builder.append("is_pk=1");
        builder.append("&");
        builder.append("status=2");
        String url = "https://api.m.streaming.example" + builder.toString();
        // Both searches share the tag pkSearch and report through onListResult: a null list with
        // the message on failure, and the RtcUser list with an empty message on success.
        RoomBiz.getInstance().searchUser(context, "pkSearch", url, new RoomBiz.SearchCallback() {
            @Override
            public void onFailure(String code, String message) {
                if (mainListener != null) {
                    mainListener.onListResult(false, null, message);
                }
            }

            @Override
            public void onSearchResult(List<RtcUser> searchUserBeanList) {
                if (mainListener != null) {
                    mainListener.onListResult(true, searchUserBeanList, "");
                }
            }
        });
    }

    /**
     * 根据关键词查找pk人
     *
     * @param context 上下文
     * @param keyWord keyWord
     */
    public void searchByKeyword(Context context, String keyWord) {
        StringBuilder builder = new StringBuilder();
        builder.append("/ajax_search?");
        // Uri.encode percent-encodes the keyword, so for example "a b" becomes keyword=a%20b, and
        // spaces, ampersands or non-ASCII text cannot break the query.
        builder.append("keyword=" + Uri.encode(keyWord));
        builder.append("&");
        builder.append("is_pk=1");
        builder.append("&");
        builder.append("status=2");
        String url = "https://api.m.streaming.example" + builder.toString();
        RoomBiz.getInstance().searchUser(context, "pkSearch", url, new RoomBiz.SearchCallback() {
            @Override
            public void onFailure(String code, String message) {
                if (mainListener != null) {
                    mainListener.onListResult(false, null, message);
                }
            }

            @Override
            public void onSearchResult(List<RtcUser> searchUserBeanList) {
                if (mainListener != null) {
                    mainListener.onListResult(true, searchUserBeanList, "");
                }
            }
        });
    }

    /**
     * 结束PK
     *
     * @param owner LifecycleOwner
     */
    public void endPk(LifecycleOwner owner) {

        // 立即回调结束
        if (stateListener != null) {
            // stateListener is told the PK is done before the network call, so the UI closes at
            // once; if the request fails it gets a second onStateDone with false, which lets it
            // undo the early close.
            stateListener.onStateDone(true, "");
        }

        // Request code 0185; stageListener learns the server outcome separately from the early
        // stateListener call above.
        tv.panda.live.biz2.pk.PkManager.getInstance().requestPk(owner, "0185", new RequestListener<PkCommonModel>() {
            @Override
            public void onSuccess(String reqBiz, PkCommonModel result) {
                if (stageListener != null) {
                    stageListener.onStatusOk(true, "");
                }
            }

            @Override
            public void onFailure(String reqBiz, String errorCode, String errorMsg) {

                // 结束失败，回调
                if (stateListener != null) {
                    // On failure stateListener gets an empty message and only stageListener gets
                    // the real errorMsg.
                    stateListener.onStateDone(false, "");
                }

                if (stageListener != null) {
                    stageListener.onStatusOk(false, errorMsg);
                }
            }
        });
    }

    /**
     * 退出PK
     *
     * @param owner LifecycleOwner
     */
    public void quitPk(LifecycleOwner owner) {
        // Calls apply with an empty rid rather than sending a PK request code.
        tv.panda.live.biz2.pk.PkManager.getInstance().apply(owner, "", new RequestListener<PkCommonModel>() {
            @Override
            public void onSuccess(String reqBiz, PkCommonModel result) {
                // On success stageListener gets onStatusError(true) and stateListener then gets
                // onStateDone(false, empty); a failure reaches only stageListener.
                if (stageListener != null) {
                    stageListener.onStatusError(true, "");
                }

                if (stateListener != null) {
                    stateListener.onStateDone(false, "");
                }
            }

            @Override
            public void onFailure(String reqBiz, String errorCode, String errorMsg) {
                if (stageListener != null) {
                    stageListener.onStatusError(false, errorMsg);
                }
            }
        });
    }

    /**
     * 请求0189，不处理结果
     *
     * @param owner LifecycleOwner
     */
    public void ackPkEvent(LifecycleOwner owner) {
        // Both callbacks are empty, so neither success nor failure touches any listener.
        tv.panda.live.biz2.pk.PkManager.getInstance().requestPk(owner, "0189", new RequestListener<PkCommonModel>() {
            @Override
            public void onSuccess(String reqBiz, PkCommonModel result) {

            }

            @Override
            public void onFailure(String reqBiz, String errorCode, String errorMsg) {

            }
        });
    }


    /**
     * 获取PK记录
     *
     * @param context 上下文
     */
    public void fetchPkRecord(Context context) {
        PkBiz.getInstance().getPkRecord(context, "pkRecord", new PkBiz.RecordCallback() {
            @Override
            public void onRecordLoaded(PkBiz.PkRecordInfo pkRecordInfo) {
                // Loaded record info goes to recordListener with an empty message.
                if (recordListener != null) {
                    recordListener.onRecordResult(true, "", pkRecordInfo);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                // Failures with an empty message are dropped, so the listener sees only failures
                // that have text to show.
                if (recordListener != null && !message.isEmpty()) {
                    recordListener.onRecordResult(false, message, (PkBiz.PkRecordInfo) null);
                }
            }
        });
    }

    /**
     * 提交PK上报信息，不处理结果
     *
     * @param owner    LifecycleOwner
     * @param otherRid channelid
     * @param type     type
     * @param desc     desc
     * @param roomId   roomid
     */
    public void submitPkReport(LifecycleOwner owner, String otherRid, String type, String desc, String roomId) {
        // Builds a flat JSON body with channelid, type, desc, roomid and a fixed plat value.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channelid", otherRid);
            jsonObject.put("type", type);
            jsonObject.put("desc", desc);
            jsonObject.put("roomid", roomId);
            jsonObject.put("plat", "android");
        } catch (JSONException e) {
            // A JSONException is only printed; the request is still sent with whatever keys were
            // put before it.
            e.printStackTrace();
        }

        // Both callbacks are empty, so the caller gets no signal of whether the report was
        // accepted.
        tv.panda.live.biz2.pk.PkManager.getInstance().mark(owner, jsonObject.toString(), new RequestListener<PkCommonModel>() {
            @Override
            public void onSuccess(String reqBiz, PkCommonModel result) {

            }

            @Override
            public void onFailure(String reqBiz, String errorCode, String errorMsg) {

            }
        });
    }

    /**
     * 设置自动匹配PK对象
     *
     * @param owner       LifecycleOwner
     * @param rid         rid
     * @param isAutoMatch 是否自动匹配
     */
    public void setAutoMatch(LifecycleOwner owner, String rid, int isAutoMatch) {
        // Passes rid and isAutoMatch to the biz2 quit call; the outcome reaches stateListener
        // through onStateChanged2.
        tv.panda.live.biz2.pk.PkManager.getInstance().quit(owner, rid, isAutoMatch, new RequestListener<PkCommonModel>() {
            @Override
            public void onSuccess(String reqBiz, PkCommonModel result) {
                if (stateListener != null) {
                    stateListener.onStateChanged2(true, "");
                }
            }

            @Override
            public void onFailure(String reqBiz, String errorCode, String errorMsg) {
                if (stateListener != null) {
                    stateListener.onStateChanged2(false, errorMsg);
                }
            }
        });
    }

    /**
     * 更新PK状态
     *
     * @param owner    LifecycleOwner
     * @param pkStatus PK状态
     */
    public void updatePkStatus(LifecycleOwner owner, int pkStatus) {
        // Success is silent; only a failure is reported, as onStateError with false and errorMsg.
        tv.panda.live.biz2.pk.PkManager.getInstance().callback(owner, pkStatus, new RequestListener<PkCommonModel>() {
            @Override
            public void onSuccess(String reqBiz, PkCommonModel result) {

            }

            @Override
            public void onFailure(String reqBiz, String errorCode, String errorMsg) {
                if (stateListener != null) {
                    stateListener.onStateError(false, errorMsg);
                }
            }
        });
    }

    /**
     * 获取PK状态和面板数据
     *
     * @param owner LifecycleOwner
     * @param rid   rid
     */
    public void fetchPkState(LifecycleOwner owner, String rid) {
        tv.panda.live.biz2.pk.PkManager.getInstance().fetchState(owner, rid, new RequestListener<PkStateModel>() {
            @Override
            public void onSuccess(String reqBiz, PkStateModel result) {
                if (stateListener != null) {
                    stateListener.onStateModel(true, "", result);
                }
            }

            @Override
            public void onFailure(String reqBiz, String errorCode, String errorMsg) {
                // A failure still calls onStateModel, with a null model, so the listener must
                // check the flag before reading the model.
                if (stateListener != null) {
                    stateListener.onStateModel(false, errorMsg, (PkStateModel) null);
                }
            }
        });
    }
}
