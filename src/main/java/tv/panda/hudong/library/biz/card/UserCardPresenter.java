/*
 * Backs a user card screen. Each public method sends one request through Api.getService and sends
 * the result to the single UserCardView given to the constructor. The guard, gag and room add/del
 * calls read xy time and xy token from TokenDataPreferences at call time and pass them time first.
 * requestUserInfo takes both values as arguments instead. Each callback is an XYObserver whose
 * overrides call super first and then choose a view method. The presenter keeps no state besides
 * the view, so the methods can be called in any order.
 */
package tv.panda.hudong.library.biz.card;

import tv.panda.hudong.library.bean.RoomRole;
import tv.panda.hudong.library.bean.UserInfo;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.GagApi;
import tv.panda.hudong.library.net.api.GuardApi;
import tv.panda.hudong.library.net.api.ReportApi;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;

class UserCardPresenter {

    /**
     * This is the only receiver of every result. It is set once in the constructor and never
     * replaced, so every callback goes to this view whenever it arrives.
     */
    private UserCardView mUserCardView;

    public UserCardPresenter(UserCardView mUserCardView) {
        this.mUserCardView = mUserCardView;
    }

    /**
     * Unlike the gag and room calls, time and token come from the caller and not from
     * TokenDataPreferences. All six arguments are passed through unchanged.
     */
    public void requestUserInfo(String rid, String liveId, String userId, String xyTime, String xyToken, String rank) {
        Api.getService(XingYanApi.class).requestUserInfo(rid, liveId, userId, xyTime, xyToken, rank)
                .startSub(
                        new XYObserver<UserInfo>() {
                            @Override
                            public void onSuccess(UserInfo data) {
                                // A successful reply with no body counts as an error, and setError
                                // is called. Only a non-null result dismisses the loading dialog,
                                // which happens before the data is handed to getUserInfo.
                                if (data == null) {
                                    mUserCardView.setError();
                                } else {
                                    mUserCardView.dismissLoadingDialog();
                                    mUserCardView.getUserInfo(data);
                                }
                            }

                            @Override
                            public void onApiError(int code, String message, String data) {
                                super.onApiError(code, message, data);
                                // The server message is shown as it is, with no retry.
                                mUserCardView.showToast(message);
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                super.onFailure(e);
                                // Transport failures get the generic HTTP error view instead of a
                                // message.
                                mUserCardView.showHttpError();
                            }
                        }
                );
    }

    /**
     * 获取个人的房间角色
     *
     * @param rid
     * @param liveId
     */
    public void requestMyRoomRole(String rid, String liveId) {
        // This uses the same endpoint as requestRoomRole. The two differ only in which view method
        // gets the result, and here it goes to getMyRoomRole. Callers therefore pass the viewer's
        // own liveId here.
        Api.getService(XingYanApi.class).requestRoomRole(rid, liveId).startSub(new XYObserver<RoomRole>() {
            @Override
            public void onSuccess(RoomRole data) {
                if (data != null) {
                    mUserCardView.getMyRoomRole(data);
                } else {
                    mUserCardView.setError();
                }
            }

            @Override
            public void onApiError(int code, String message, String data) {
                super.onApiError(code, message, data);
                mUserCardView.showToast(message);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                mUserCardView.showHttpError();
            }
        });
    }

    /**
     * 拉取 userCard 的的房间角色
     *
     * @param rid         房间号
     * @param targetLiveId 点击的用户的id
     */
    public void requestRoomRole(String rid, String targetLiveId) {
        // The result goes to getRoomRole. Null bodies, API errors and failures are handled the
        // same way as in requestMyRoomRole.
        Api.getService(XingYanApi.class).requestRoomRole(rid, targetLiveId).startSub(
                new XYObserver<RoomRole>() {
                    @Override
                    public void onSuccess(RoomRole data) {
                        if (data != null) {
                            mUserCardView.getRoomRole(data);
                        } else {
                            mUserCardView.setError();
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String data) {
                        super.onApiError(code, message, data);
                        mUserCardView.showToast(message);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        mUserCardView.showHttpError();
                    }
                }
        );
    }

    public void requestMyGuard() {
        // Both values are read at call time and not cached in the presenter.
        String userAccessToken = TokenDataPreferences.getInstance().getXy_token();
        String userAccessTime = TokenDataPreferences.getInstance().getXy_time();
        // Time goes before token, the same order as every other token-bearing call in this class.
        Api.getService(GuardApi.class).requestGuardMy(userAccessTime, userAccessToken)
                .startSub(new XYObserver<GuardMyResult>() {
                    @Override
                    public void onSuccess(GuardMyResult data) {
                        if (data == null) {
                            mUserCardView.setError();
                        } else {
                            mUserCardView.getMyGuard(data);
                        }
                    }

                    // Only API errors reach the view. There is no onFailure override here, so a
                    // transport failure makes no view call for this request.
                    @Override
                    public void onApiError(int code, String message, String data) {
                        super.onApiError(code, message, data);
                        mUserCardView.showToast(message);
                    }
                });
    }

    public void requestGetGag(String rid, String userId) {
        // restoken holds the xy time value and not a token. The same naming recurs in the other
        // gag and room methods.
        String restoken = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(GagApi.class).requestGaget(restoken, xy_token, rid, userId).startSub(
                new XYObserver<String>() {

                    @Override
                    public void onSuccess(String data) {
                        // Unlike set and del gag, the result is forwarded without a null check, so
                        // getGagStatus gets whatever arrives.
                        mUserCardView.getGagStatus(data);
                    }

                    @Override
                    public void onApiError(int code, String message, String data) {
                        super.onApiError(code, message, data);
                        // API codes 1001 and 2001 end silently, with no toast. Any other code
                        // shows the server message. For example, code 2001 returns here before
                        // showToast is reached.
                        if (code == 1001 || code == 2001) {
                            return;
                        }
                        mUserCardView.showToast(message);
                    }
                }
        );
    }

    public void requestDelGag(String rid, String userId) {
        String restoken = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(GagApi.class).requestDelGag(restoken, xy_token, rid, userId).startSub(
                new XYObserver<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // A null result makes no view call at all.
                        if (data != null) {
                            mUserCardView.delGag(data);
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String data) {
                        super.onApiError(code, message, data);
                        mUserCardView.showToast(message);
                    }
                }
        );
    }

    public void requestSetGag(String rid, String userId, String time) {
        String restoken = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        // time is sent as given, with no parsing or range check here.
        Api.getService(GagApi.class).requestSetGag(restoken, xy_token, rid, userId, time).startSub(
                new XYObserver<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Null results are dropped, as in requestDelGag.
                        if (data != null) {
                            mUserCardView.setGag(data);
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String data) {
                        super.onApiError(code, message, data);
                        mUserCardView.showToast(message);
                    }
                }
        );
    }

    public void requestAddInRoom(String rid, String roomId) {
        String restoken = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        // rid and roomId are passed as given, after the time and token pair.
        Api.getService(XingYanApi.class).requestAddRoom(restoken, xy_token, rid, roomId).startSub(
                new XYObserver<String>() {
                    @Override
                    public void onSuccess(String data) {
                        if (data != null) {
                            mUserCardView.addRoom(data);
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String data) {
                        super.onApiError(code, message, data);
                        mUserCardView.showToast(message);
                    }
                }
        );
    }

    public void requestDelInRoom(String rid, String roomId) {
        String restoken = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        // Works the same as requestAddInRoom; only the endpoint and the view callback (delRoom)
        // differ.
        Api.getService(XingYanApi.class).requestDelRoom(restoken, xy_token, rid, roomId).startSub(
                new XYObserver<String>() {
                    @Override
                    public void onSuccess(String data) {
                        if (data != null) {
                            mUserCardView.delRoom(data);
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String data) {
                        super.onApiError(code, message, data);
                        mUserCardView.showToast(message);
                    }
                }
        );
    }

    /**
     * 获取用户卡片的其他信息
     *
     * @param rid
     * @param hostId
     * @param targetId
     */
    public void requestUserCardInfo(String rid, String hostId, String targetId) {
        // No token is sent; the request carries only the room, host and target ids.
        Api.getService(XingYanApi.class).requestUserCardInfo(rid, hostId, targetId).startSub(
                new XYObserver<CardInfo>() {
                    @Override
                    public void onSuccess(CardInfo data) {
                        // There is no null check, so getCardInfo may receive null.
                        mUserCardView.getCardInfo(data);
                    }

                    // Every error path overridden in this request ends in getCardInfoError, so the
                    // view hears about each failure kind. API errors also show the server message
                    // first.
                    @Override
                    public void onApiError(int code, String message, String data) {
                        super.onApiError(code, message, data);
                        mUserCardView.showToast(message);
                        mUserCardView.getCardInfoError();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        mUserCardView.getCardInfoError();
                    }

                    // onHttpError is overridden only in this request; in the other requests it
                    // keeps XYObserver's inherited behaviour.
                    @Override
                    public void onHttpError(int code, String message, String data) {
                        super.onHttpError(code, message, data);
                        mUserCardView.getCardInfoError();
                    }
                }
        );
    }

    /**
     * 举报
     */
    public void requestIndexReport(String content) {
        // The report text is sent as it is. A non-null reply goes to showReport and a null one is
        // ignored.
        Api.getService(ReportApi.class).requestReport(content).startSub(new XYObserver<String>() {
            @Override
            public void onSuccess(String data) {
                if (data != null) {
                    mUserCardView.showReport(data);
                }
            }

            @Override
            public void onApiError(int code, String message, String data) {
                super.onApiError(code, message, data);
                mUserCardView.showToast(message);
            }
        });
    }

}
