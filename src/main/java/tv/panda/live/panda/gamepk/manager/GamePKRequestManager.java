/*
 * Sends the game PK network requests through GamePkApi and turns each RequestListener success or
 * failure into a call on a callback interface. One lazily created instance is shared process-wide.
 * Rank, record, search and connect results go to listeners held in fields and set through setters,
 * so the latest setter call wins and results are dropped while a field is null. The other requests
 * take their callback as a parameter for that single call. Each request passes its LifecycleOwner
 * straight on to GamePkApi, and each failure passes the server message, where the callback has a
 * place for it.
 */
package tv.panda.live.panda.gamepk.manager;

import android.arch.lifecycle.LifecycleOwner;

import tv.panda.live.biz2.gamepk.GamePkApi;
import tv.panda.live.biz2.model.gamepk.GamePKCommandModel;
import tv.panda.live.biz2.model.gamepk.GamePKInfoModel;
import tv.panda.live.biz2.model.gamepk.GamePKRankModel;
import tv.panda.live.biz2.model.gamepk.GamePKRecordModel;
import tv.panda.live.biz2.model.gamepk.GamePKSearchUserInfoModel;
import tv.panda.live.biz2.model.gamepk.GamePKSettingModel;
import tv.panda.live.biz2.model.gamepk.GamePKUserInfo;
import tv.panda.live.biz2.model.gamepk.GamePkModel;
import tv.panda.live.net2.RequestListener;
import tv.panda.live.panda.gamepk.callback.GamePkConnectListener;
import tv.panda.live.panda.gamepk.callback.GamePkInfoListener;
import tv.panda.live.panda.gamepk.callback.GamePkRankListener;
import tv.panda.live.panda.gamepk.callback.GamePkRecordListener;
import tv.panda.live.panda.gamepk.callback.GamePkResultListener;
import tv.panda.live.panda.gamepk.callback.GamePkSearchListener;
import tv.panda.live.panda.gamepk.callback.GamePkSettingListener;
import tv.panda.live.panda.gamepk.callback.GamePkSwitchListener;

/**
 * 请求管理类，持有请求监听器，调用biz实现请求
 */
public class GamePKRequestManager {

    /**
     * Created on the first getInstance call; nothing here replaces or clears it.
     */
    private static GamePKRequestManager instance;

    private GamePKRequestManager() {

    }

    /**
     * The outer null test skips the lock once the instance exists. The second test inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static GamePKRequestManager getInstance() {
        if (instance == null) {
            synchronized (GamePKRequestManager.class) {
                if (instance == null) {
                    instance = new GamePKRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Shared by every loadRank call. Only the most recently set listener gets results, and nothing
     * in this class resets it to null.
     */
    private GamePkRankListener rankListener;

    public void setRankListener(GamePkRankListener mListener) {
        rankListener = mListener;
    }

    /**
     * Receives loadRecord results; like rankListener it is replaced on each set and never cleared
     * here.
     */
    private GamePkRecordListener recordListener;

    public void setRecordListener(GamePkRecordListener mListener) {
        this.recordListener = mListener;
    }

    /**
     * Receives the results of searchUserByRoom, searchUserByKeyword, requestPk and
     * requestCommandById, so one listener sees all four kinds of result.
     */
    private GamePkSearchListener searchListener;

    public void setSearchListener(GamePkSearchListener mListener) {
        this.searchListener = mListener;
    }

    /**
     * Receives results of both acceptPk (through onConnectResult) and refusePk (through
     * onApplyResult).
     */
    private GamePkConnectListener applyListener;

    public void setApplyListener(GamePkConnectListener mListener) {
        this.applyListener = mListener;
    }

    /**
     * pk排行榜
     */
    public void loadRank(LifecycleOwner lifecycleOwner) {
        GamePkApi.getInstance().getPkRankList(
                lifecycleOwner,
                new RequestListener<GamePKRankModel>() {
                    @Override
                    public void onSuccess(String tag, GamePKRankModel result) {
                        if (rankListener != null) {
                            rankListener.onRankLoaded(result);
                        }
                    }


                    @Override
                    public void onFailure(String tag, String errCode, String message) {
                        // Error code and message are dropped; the listener only learns that the
                        // rank list should be cleared.
                        if (rankListener != null) {
                            rankListener.onRankCleared();
                        }
                    }
                }
        );
    }

    /**
     * pk记录
     */
    public void loadRecord(LifecycleOwner lifecycleOwner, String hostid) {
        GamePkApi.getInstance().getPkRecord(
                lifecycleOwner,
                hostid,
                new RequestListener<GamePKRecordModel>() {
                    @Override
                    public void onSuccess(String tag, GamePKRecordModel result) {
                        if (recordListener != null) {
                            recordListener.onRecordLoaded(result);
                        }
                    }

                    @Override
                    public void onFailure(String tag, String errCode, String message) {
                        if (recordListener != null) {
                            recordListener.onRecordCleared();
                        }
                    }
                }
        );
    }

    /**
     * 游戏信息
     */
    public void loadGamePkInfo(LifecycleOwner lifecycleOwner, String hostId, final GamePkInfoListener infoListener) {
        GamePkApi.getInstance().getPkInfo(
                lifecycleOwner,
                hostId,
                new RequestListener<GamePKInfoModel>() {
                    @Override
                    public void onSuccess(String tag, GamePKInfoModel result) {
                        if (infoListener != null) {
                            infoListener.onInfoResult(true, "", result);
                        }
                    }

                    @Override
                    public void onFailure(String tag, String errCode, String message) {
                        if (infoListener != null) {
                            infoListener.onInfoResult(false, message, null);
                        }
                    }
                }
        );
    }

    /**
     * Sends applyPk for the given room id and always answers through searchListener.onSearchError.
     * The flag is result.data on success and false for a null body or a failure; the message is
     * only filled in on failure.
     */
    public void requestCommandById(LifecycleOwner lifecycleOwner, int torid) {
        GamePkApi.getInstance().applyPk(
                lifecycleOwner,
                torid,
                new RequestListener<GamePKCommandModel>() {
                    @Override
                    public void onSuccess(String tag, GamePKCommandModel result) {
                        if (searchListener != null) {
                            if (result == null) {
                                searchListener.onSearchError(false, "");
                            } else {
                                searchListener.onSearchError(result.data, "");
                            }
                        }

                    }

                    @Override
                    public void onFailure(String tag, String errCode, String message) {
                        if (searchListener != null) {
                            searchListener.onSearchError(false, message);
                        }
                    }
                }
        );
    }

    /**
     * Calls randomPk with isAuto and answers through onOpenResult. The first argument says whether
     * the request succeeded, and the third is result.data, or false when the body is null or the
     * call failed.
     */
    public void requestAutoCommand(LifecycleOwner lifecycleOwner, int isAuto, final GamePkSwitchListener commandListener) {
        GamePkApi.getInstance().randomPk(
                lifecycleOwner,
                isAuto,
                new RequestListener<GamePKCommandModel>() {
                    @Override
                    public void onSuccess(String tag, GamePKCommandModel result) {
                        if (commandListener != null) {
                            if (result == null) {
                                commandListener.onOpenResult(true, "", false);
                            } else {
                                commandListener.onOpenResult(true, "", result.data);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String tag, String errCode, String message) {
                        if (commandListener != null) {
                            commandListener.onOpenResult(false, message, false);
                        }
                    }

                }
        );
    }

    /**
     * Calls cancelPk with a null room id and answers through onCloseResult, using the same
     * argument layout as requestAutoCommand.
     */
    public void requestDefaultCommand(LifecycleOwner lifecycleOwner, final GamePkSwitchListener commandListener) {
        GamePkApi.getInstance().cancelPk(
                lifecycleOwner,
                null,
                new RequestListener<GamePKCommandModel>() {
                    @Override
                    public void onSuccess(String tag, GamePKCommandModel result) {
                        if (commandListener != null) {
                            if (result == null) {
                                commandListener.onCloseResult(true, "", false);
                            } else {
                                commandListener.onCloseResult(true, "", result.data);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String tag, String errCode, String message) {
                        if (commandListener != null) {
                            commandListener.onCloseResult(false, message, false);
                        }
                    }
                }
        );
    }

    /**
     * 邀请PK
     */
    public void requestPk(LifecycleOwner lifecycleOwner, String toRid, final GamePKUserInfo mGamePKSearchUserInfoModel) {
        GamePkApi.getInstance().cancelPk(
                lifecycleOwner,
                toRid,
                new RequestListener<GamePKCommandModel>() {
                    @Override
                    public void onSuccess(String tag, GamePKCommandModel result) {
                        // With no searchListener set, the invite result is dropped silently.
                        if (searchListener != null) {
                            if (result == null) {
                                searchListener.onInviteResult(mGamePKSearchUserInfoModel, false, "");
                            } else {
                                searchListener.onInviteResult(mGamePKSearchUserInfoModel, result.data, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(String tag, String errCode, String message) {
                        if (searchListener != null) {
                            searchListener.onInviteResult(mGamePKSearchUserInfoModel, false, message);
                        }
                    }
                }
        );
    }

    /**
     * 同意PK
     */
    public void acceptPk(LifecycleOwner lifecycleOwner, String fromRid, final GamePKUserInfo mGamePKSearchUserInfoModel) {
        GamePkApi.getInstance().respondPk(
                lifecycleOwner,
                fromRid,
                "1",
                new RequestListener<GamePKCommandModel>() {
                    @Override
                    public void onSuccess(String tag, GamePKCommandModel result) {
                        if (applyListener != null) {
                            if (result == null) {
                                // A success with no body is reported to the listener as not
                                // connected, with an empty message.
                                applyListener.onConnectResult(mGamePKSearchUserInfoModel, false, "");
                            } else {
                                applyListener.onConnectResult(mGamePKSearchUserInfoModel, result.data, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(String tag, String errCode, String message) {
                        if (applyListener != null) {
                            applyListener.onConnectResult(mGamePKSearchUserInfoModel, false, message);
                        }
                    }

                }
        );
    }

    /**
     * 拒绝PK
     */
    public void refusePk(LifecycleOwner lifecycleOwner, String fromRid, final GamePKUserInfo mGamePKSearchUserInfoModel) {
        GamePkApi.getInstance().respondPk(
                lifecycleOwner,
                fromRid,
                "0",
                new RequestListener<GamePKCommandModel>() {

                    @Override
                    public void onSuccess(String tag, GamePKCommandModel result) {
                        if (applyListener != null) {
                            if (result == null) {
                                applyListener.onApplyResult(mGamePKSearchUserInfoModel, false, "");
                            } else {
                                applyListener.onApplyResult(mGamePKSearchUserInfoModel, result.data, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(String tag, String errCode, String message) {
                        if (applyListener != null) {
                            applyListener.onApplyResult(mGamePKSearchUserInfoModel, false, message);
                        }
                    }
                }
        );
    }

    /**
     * 根据房间ID进行搜索
     */
    public void searchUserByRoom(LifecycleOwner lifecycleOwner, String roomid) {
        GamePkApi.getInstance().searchPkUser(
                lifecycleOwner,
                roomid,
                null,
                new RequestListener<GamePKSearchUserInfoModel>() {
                    @Override
                    public void onSuccess(String tag, GamePKSearchUserInfoModel result) {
                        if (searchListener != null) {
                            // Success reports true with the model as received, possibly null;
                            // failure reports false with null and the server message.
                            searchListener.onSearchResult(true, result, "");
                        }
                    }

                    @Override
                    public void onFailure(String tag, String errCode, String message) {
                        if (searchListener != null) {
                            searchListener.onSearchResult(false, null, message);
                        }
                    }
                }
        );
    }

    /**
     * 根据关键字进行搜索
     */
    public void searchUserByKeyword(LifecycleOwner lifecycleOwner, String key) {
        GamePkApi.getInstance().searchPkUser(
                lifecycleOwner,
                null,
                key,
                new RequestListener<GamePKSearchUserInfoModel>() {
                    @Override
                    public void onSuccess(String tag, GamePKSearchUserInfoModel result) {
                        if (searchListener != null) {
                            searchListener.onSearchResult(true, result, "");
                        }
                    }

                    @Override
                    public void onFailure(String tag, String errCode, String message) {
                        if (searchListener != null) {
                            searchListener.onSearchResult(false, null, message);
                        }
                    }
                }
        );
    }

    /**
     * 游戏详细信息
     */
    public void loadGamePkModel(LifecycleOwner lifecycleOwner, String hostId, final GamePkResultListener modelListener) {
        GamePkApi.getInstance().getPkDetail(
                lifecycleOwner,
                hostId,
                new RequestListener<GamePkModel>() {
                    @Override
                    public void onSuccess(String tag, GamePkModel result) {
                        if (modelListener != null) {
                            modelListener.onGamePkResult(true, "", result);
                        }
                    }

                    @Override
                    public void onFailure(String tag, String errCode, String message) {
                        if (modelListener != null) {
                            modelListener.onGamePkResult(false, message, null);
                        }
                    }
                }
        );
    }

    /**
     * 设置Pk
     */
    public void loadSetting(LifecycleOwner lifecycleOwner, String level, final GamePkSettingListener modelListener) {
        GamePkApi.getInstance().setPkLevel(
                lifecycleOwner,
                level,
                new RequestListener<GamePKSettingModel>() {
                    @Override
                    public void onSuccess(String tag, GamePKSettingModel result) {
                        if (modelListener != null) {
                            if (result == null) {
                                modelListener.settingResult(true, "", null);
                            } else {
                                modelListener.settingResult(true, "", result.data);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String tag, String errCode, String message) {
                        if (modelListener != null) {
                            modelListener.settingResult(false, message, null);
                        }
                    }
                }
        );
    }

    /**
     * 设置PK
     */
    public void loadAutoSetting(LifecycleOwner lifecycleOwner, int isAuto, final GamePkSettingListener modelListener) {
        GamePkApi.getInstance().setPkAutoMode(
                lifecycleOwner,
                isAuto,
                new RequestListener<GamePKSettingModel>() {
                    @Override
                    public void onSuccess(String tag, GamePKSettingModel result) {

                        if (modelListener != null) {
                            if (result == null) {
                                modelListener.settingResult(true, "", null);
                            } else {
                                modelListener.settingResult(true, "", result.data);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String tag, String errCode, String message) {
                        // Failure always carries null data and the server message, matching the
                        // failure branch of loadSetting.
                        if (modelListener != null) {
                            modelListener.settingResult(false, message, null);
                        }
                    }
                }
        );
    }
}
