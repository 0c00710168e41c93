/*
 * Singleton that turns gift-PK actions (apply, invite, accept or refuse, match, end, record and
 * state lookups, streamer search) into asynchronous calls on GiftPkApi or RoomBiz, and routes each
 * outcome to one of four listener slots. Each callback reads its listener field when the response
 * arrives, not when the request is sent. So a listener set or cleared in between is the one that
 * gets, or misses, the result. Success is reported with an empty message and failure with the
 * server's error message. A null slot drops that outcome.
 */
package tv.panda.live.panda.giftPk.manager;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import tv.panda.live.biz.bean.rtc.RtcUser;
import tv.panda.live.biz.room.RoomBiz;
import tv.panda.live.biz2.giftpk.GiftPkApi;
import tv.panda.live.biz2.model.giftpk.GiftPkCommonModel;
import tv.panda.live.biz2.model.giftpk.GiftPkRecordModel;
import tv.panda.live.biz2.model.giftpk.GiftPkStateModel;
import tv.panda.live.net2.RequestListener;
import tv.panda.live.panda.giftPk.callback.GiftPkRecordListener;
import tv.panda.live.panda.giftPk.callback.GiftPkResultListener;
import tv.panda.live.panda.giftPk.callback.GiftPkStateCallback;
import tv.panda.live.panda.giftPk.callback.GiftPkViewCallback;

public class GiftPkManager {
    /**
     * Created lazily by getInstance and then reused, so every caller shares the same four listener
     * slots.
     */
    private static GiftPkManager instance;
    /**
     * Receives the outcome of most requests. Each slot holds one listener, so setting a new one
     * replaces the previous receiver.
     */
    private GiftPkViewCallback pkListener;
    /**
     * Receives match start and confirm results. confirmPk reports both of its outcomes through
     * this listener's onFailure method, with the boolean telling success.
     */
    private GiftPkResultListener stageListener;
    /**
     * Notified together with pkListener by the record-based invite methods, and alone by
     * fetchPkRecords.
     */
    private GiftPkRecordListener recordListener;
    /**
     * Gets the match on/off state from startPkMatch and confirmPk, and the lookup result from
     * fetchPkState.
     */
    private GiftPkStateCallback stateListener;

    public static GiftPkManager getInstance() {
        // Checks again inside the class lock so that a thread which waited on the lock reuses the
        // instance built by the thread ahead of it, instead of making a second one.
        if (instance == null) {
            synchronized (GiftPkManager.class) {
                if (instance == null) {
                    instance = new GiftPkManager();
                }
            }
        }
        return instance;
    }

    public void setPkListener(GiftPkViewCallback pkListener) {
        // Passing null stops delivery of view results without cancelling requests already in
        // flight.
        this.pkListener = pkListener;
    }

    public void setStageListener(GiftPkResultListener stageListener) {
        this.stageListener = stageListener;
    }

    public void setRecordListener(GiftPkRecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public void setStateListener(GiftPkStateCallback stateListener) {
        this.stateListener = stateListener;
    }

    public void requestApplyPk(LifecycleOwner owner, final boolean isApplyPk) {
        // Sends request code "0273" and echoes isApplyPk back in onFlagResult, so the receiver
        // knows which of its calls the result answers.
        GiftPkApi.getInstance().requestGiftPk(owner, "0273", new RequestListener<GiftPkCommonModel>() {
            @Override
            public void onSuccess(String requestId, GiftPkCommonModel result) {
                if (pkListener != null) {
                    pkListener.onFlagResult(true, "", isApplyPk);
                }
            }

            @Override
            public void onFailure(String requestId, String errno, String errmsg) {
                if (pkListener != null) {
                    pkListener.onFlagResult(false, errmsg, isApplyPk);
                }
            }
        });

    }

    public void requestApplyPkWithUser(LifecycleOwner owner, final boolean isApplyPK, final RtcUser rtcUser) {
        // Same request as requestApplyPk, but the result goes to onFlagUserResult together with
        // rtcUser. rtcUser is captured only to be handed back and is not sent with the request.
        GiftPkApi.getInstance().requestGiftPk(owner, "0273", new RequestListener<GiftPkCommonModel>() {
            @Override
            public void onSuccess(String requestId, GiftPkCommonModel result) {
                if (pkListener != null) {
                    pkListener.onFlagUserResult(true, "", isApplyPK, rtcUser);
                }
            }

            @Override
            public void onFailure(String requestId, String errno, String errmsg) {
                if (pkListener != null) {
                    pkListener.onFlagUserResult(false, errmsg, isApplyPK, rtcUser);
                }
            }
        });
    }

    public void requestPkEnd(LifecycleOwner owener) {
        // Sends request code "0274". Both outcomes are reported through pkListener.onError, with
        // the boolean saying whether the call succeeded.
        GiftPkApi.getInstance().requestGiftPk(owener, "0274", new RequestListener<GiftPkCommonModel>() {
            @Override
            public void onSuccess(String requestId, GiftPkCommonModel result) {
                if (pkListener != null) {
                    pkListener.onError(true, "");
                }
            }

            @Override
            public void onFailure(String requestId, String errno, String errmsg) {
                if (pkListener != null) {
                    pkListener.onError(false, errmsg);
                }
            }
        });
    }

    public void requestPkApply(LifecycleOwner owner, String rid) {
        // Calls applyGiftPk for rid and reports through onCancelResult, with true and an empty
        // message on success.
        GiftPkApi.getInstance().applyGiftPk(owner, rid, new RequestListener<GiftPkCommonModel>() {
            @Override
            public void onSuccess(String requestId, GiftPkCommonModel result) {
                if (pkListener != null) {
                    pkListener.onCancelResult(true, "");
                }
            }

            @Override
            public void onFailure(String requestId, String errno, String errmsg) {
                if (pkListener != null) {
                    pkListener.onCancelResult(false, errmsg);
                }
            }
        });
    }

    public void requestPkWithRecord(LifecycleOwner owener, final RtcUser pkUser, final GiftPkRecordModel.Item recordBean) {
        // pkUser.toRid is read before the request is sent, so pkUser must not be null. pkListener
        // and then recordListener get the same outcome, with recordBean passed back so the record
        // row that started it can be updated.
        GiftPkApi.getInstance().applyGiftPk(owener, pkUser.toRid, new RequestListener<GiftPkCommonModel>() {
            @Override
            public void onSuccess(String requestId, GiftPkCommonModel result) {
                if (pkListener != null) {
                    pkListener.onUserUpdate(true, "", pkUser);
                }
                if (recordListener != null) {
                    recordListener.onRecordItem(true, "", recordBean);
                }
            }

            @Override
            public void onFailure(String requestId, String errno, String errmsg) {
                if (pkListener != null) {
                    pkListener.onUserUpdate(false, errmsg, pkUser);
                }
                if (recordListener != null) {
                    recordListener.onRecordItem(false, errmsg, recordBean);
                }
            }
        });
    }

    public void requestPkInviteWithRecord(LifecycleOwner owener, String toRid, final RtcUser requestUser, final GiftPkRecordModel.Item recordBean) {
        // Calls cancelGiftPk for toRid. The outcome goes to pkListener.onUserResult and then to
        // recordListener.onRecordItemCancel, with recordBean handed back unchanged.
        GiftPkApi.getInstance().cancelGiftPk(owener, toRid, new RequestListener<GiftPkCommonModel>() {
            @Override
            public void onSuccess(String requestId, GiftPkCommonModel result) {
                if (pkListener != null) {
                    pkListener.onUserResult(requestUser, true, "");
                }
                if (recordListener != null) {
                    recordListener.onRecordItemCancel(true, "", recordBean);
                }

            }

            @Override
            public void onFailure(String requestId, String errno, String errmsg) {
                if (pkListener != null) {
                    pkListener.onUserResult(requestUser, false, errmsg);
                }
                if (recordListener != null) {
                    recordListener.onRecordItemCancel(false, errmsg, recordBean);
                }
            }
        });
    }

    public void requestPkInvite(LifecycleOwner owener, String toRid, final RtcUser requestUser) {
        // Same cancelGiftPk call as requestPkInviteWithRecord, reported only to pkListener.
        GiftPkApi.getInstance().cancelGiftPk(owener, toRid, new RequestListener<GiftPkCommonModel>() {
            @Override
            public void onSuccess(String requestId, GiftPkCommonModel result) {
                if (pkListener != null) {
                    pkListener.onUserResult(requestUser, true, "");
                }
            }

            @Override
            public void onFailure(String requestId, String errno, String errmsg) {
                if (pkListener != null) {
                    pkListener.onUserResult(requestUser, false, errmsg);
                }
            }
        });
    }

    /**
     * 接受邀请
     */
    public void acceptPkInvite(LifecycleOwner owener, String fromRid, final RtcUser requestUser) {
        // Responds to fromRid with value 1 and reports through onUserCancel. refusePkInvite sends
        // 0 instead.
        GiftPkApi.getInstance().respondGiftPk(owener, fromRid, 1, new RequestListener<GiftPkCommonModel>() {
            @Override
            public void onSuccess(String requestId, GiftPkCommonModel result) {
                if (pkListener != null) {
                    pkListener.onUserCancel(requestUser, true, "");
                }
            }

            @Override
            public void onFailure(String requestId, String errno, String errmsg) {
                if (pkListener != null) {
                    pkListener.onUserCancel(requestUser, false, errmsg);
                }
            }
        });
    }

    /**
     * 拒绝邀请
     */
    public void refusePkInvite(LifecycleOwner owener, String fromRid, final RtcUser requestUser) {
        // Reports through onUserClose, so the receiver can tell a refusal result from an
        // acceptance result, which arrives on onUserCancel.
        GiftPkApi.getInstance().respondGiftPk(owener, fromRid, 0, new RequestListener<GiftPkCommonModel>() {
            @Override
            public void onSuccess(String requestId, GiftPkCommonModel result) {
                if (pkListener != null) {
                    pkListener.onUserClose(requestUser, true, "");
                }
            }

            @Override
            public void onFailure(String requestId, String errno, String errmsg) {
                if (pkListener != null) {
                    pkListener.onUserClose(requestUser, false, errmsg);
                }
            }
        });
    }

    /**
     * 搜主播房间号
     */
    public void searchPkByRoomId(Context context, String searchKey) {
        // The encoded room id goes into the roomid query parameter next to the fixed is_pk and
        // status parameters; e.g. "12 34" becomes roomid=12+34. On failure the list argument is
        // null, so the receiver must check the boolean before using it.
        String path = "/ajax_search?roomid=" + encodeQuery(searchKey) + "&is_pk=2&status=2";
        String searchUrl = "https://api.m.example" + path;
        RoomBiz.getInstance().searchUser(context, "pkSearch", searchUrl, new RoomBiz.SearchCallback() {
            @Override
            public void onFailure(String code, String msg) {
                if (pkListener != null) {
                    pkListener.onListResult(false, null, msg);
                }
            }

            @Override
            public void onSearchResult(List<RtcUser> searchUserBeanList) {
                if (pkListener != null) {
                    pkListener.onListResult(true, searchUserBeanList, "");
                }
            }
        });
    }

    /**
     * 搜主播关键字
     */
    public void searchPkByKeyword(Context context, String searchKey) {
        // Identical to searchPkByRoomId except that the text is sent as the keyword parameter.
        // Both share the "pkSearch" tag and the same onListResult delivery.
        String path = "/ajax_search?keyword=" + encodeQuery(searchKey) + "&is_pk=2&status=2";
        String searchUrl = "https://api.m.example" + path;
        RoomBiz.getInstance().searchUser(context, "pkSearch", searchUrl, new RoomBiz.SearchCallback() {
            @Override
            public void onFailure(String code, String msg) {
                if (pkListener != null) {
                    pkListener.onListResult(false, null, msg);
                }
            }

            @Override
            public void onSearchResult(List<RtcUser> searchUserBeanList) {
                if (pkListener != null) {
                    pkListener.onListResult(true, searchUserBeanList, "");
                }
            }
        });
    }

    /**
     * 搜索词作为查询参数前先做 URL 编码
     */
    private static String encodeQuery(String value) {
        try {
            // String.valueOf turns a null key into the text "null", so a null search is sent as
            // that word rather than throwing. Spaces become + and non-ASCII characters become
            // UTF-8 percent escapes, e.g. "a b" gives "a+b".
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this raw-text fallback is
            // not expected to run.
            return String.valueOf(value);
        }
    }

    public void startPkMatch(LifecycleOwner owener) {
        // stateListener is told the match is on before the request goes out, so the UI changes at
        // once. The failure branch below sets it back with onResult(false).
        if (stateListener != null) {
            stateListener.onResult(true, "");
        }
        // Sends request code "0275". On success only stageListener hears back, since stateListener
        // was already set to true above.
        GiftPkApi.getInstance().requestGiftPk(owener, "0275", new RequestListener<GiftPkCommonModel>() {
            @Override
            public void onSuccess(String requestId, GiftPkCommonModel result) {
                if (stageListener != null) {
                    stageListener.onSuccess(true, "");
                }
            }

            @Override
            public void onFailure(String requestId, String errno, String errmsg) {
                if (stateListener != null) {
                    stateListener.onResult(false, "");
                }
                if (stageListener != null) {
                    stageListener.onSuccess(false, errmsg);
                }
            }
        });
    }

    public void confirmPk(LifecycleOwner owener) {
        // Calls cancelGiftPk with an empty rid. On success stageListener gets onFailure(true) and
        // stateListener is set back to false, the same state a failed startPkMatch leaves. On
        // failure only stageListener is told.
        GiftPkApi.getInstance().cancelGiftPk(owener, "", new RequestListener<GiftPkCommonModel>() {
            @Override
            public void onSuccess(String requestId, GiftPkCommonModel result) {
                if (stageListener != null) {
                    stageListener.onFailure(true, "");
                }
                if (stateListener != null) {
                    stateListener.onResult(false, "");
                }
            }

            @Override
            public void onFailure(String requestId, String errno, String errmsg) {
                if (stageListener != null) {
                    stageListener.onFailure(false, errmsg);
                }
            }
        });
    }

    public void cancelPkRequest(LifecycleOwner owener) {
        GiftPkApi.getInstance().requestGiftPk(owener, "0278", new RequestListener<GiftPkCommonModel>() {
            @Override
            public void onSuccess(String requestId, GiftPkCommonModel result) {

            }

            @Override
            public void onFailure(String requestId, String errno, String errmsg) {

            }
        });
    }

    public void fetchPkRecords(LifecycleOwner owener) {

        // On success the whole GiftPkRecordModel goes to onRecordList.
        GiftPkApi.getInstance().getGiftPkRecord(owener, new RequestListener<GiftPkRecordModel>() {
            @Override
            public void onSuccess(String requestId, GiftPkRecordModel result) {
                if (recordListener != null) {
                    recordListener.onRecordList(true, "", result);
                }
            }

            @Override
            public void onFailure(String requestId, String errno, String errmsg) {
                // A failure whose message is empty is not reported, so the record listener hears
                // nothing for it and keeps whatever list it already shows.
                if (recordListener != null && !errmsg.isEmpty()) {
                    recordListener.onRecordList(false, errmsg, (GiftPkRecordModel) null);
                }
            }
        });
    }

    public void fetchPkState(LifecycleOwner owener, String rids) {
        // rids is passed through unchanged. On failure the model argument is null, so the receiver
        // must check the boolean first.
        GiftPkApi.getInstance().getGiftPkState(owener, rids, new RequestListener<GiftPkStateModel>() {
            @Override
            public void onSuccess(String requestId, GiftPkStateModel result) {
                if (stateListener != null) {
                    stateListener.onStateResult(true, "", result);
                }
            }

            @Override
            public void onFailure(String requestId, String errno, String errmsg) {
                if (stateListener != null) {
                    stateListener.onStateResult(false, errmsg, null);
                }
            }
        });
    }

}
