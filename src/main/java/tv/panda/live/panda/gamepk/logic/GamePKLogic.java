/*
 * Runs the game PK feature on the screen-recording live screen. The constructor adds a hidden
 * GamePkView to the given streaming FrameLayout and finds the PK window view already inside it;
 * the owner then drives onStart, onResume and onStop. The @Subscribe handlers run on the main
 * thread for start, end, apply, refuse, interrupt and message events. They update the shared
 * connState and pass users to the GamePKFriend list and the window view. onResume asks
 * GamePKRequestManager for PK info, and the answer comes back in onInfoResult. connState decides
 * whether the panel is refreshed and whether new applications are refused.
 */
package tv.panda.live.panda.gamepk.logic;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.panda.live.biz2.model.gamepk.GamePKInfoModel;
import tv.panda.live.biz2.model.gamepk.GamePKUserInfo;
import tv.panda.live.log.Logger;
import tv.panda.live.panda.R;
import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.gamepk.callback.GamePkInfoListener;
import tv.panda.live.panda.gamepk.callback.GamePkUserListListener;
import tv.panda.live.panda.gamepk.manager.GamePKRequestManager;
import tv.panda.live.panda.gamepk.message.GamePkMessage;
import tv.panda.live.panda.gamepk.view.GamePKFriend;
import tv.panda.live.panda.gamepk.view.GamePKWindowView;
import tv.panda.live.panda.gamepk.view.GamePkView;
import tv.panda.live.panda.screenrecord.activity.ScreenRecordDanmuActivity;
import tv.panda.live.panda.screenrecord.view.ScreenRecordStreamingView;
import tv.panda.live.panda.screenrecord.view.ScreenRecordVerticalStreamingView;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.wukong.entities.ConnectEvent;
import tv.panda.live.wukong.entities.DisconnectEvent;
import tv.panda.live.wukong.entities.gamepk.GamePkEnd;
import tv.panda.live.wukong.entities.gamepk.GamePkInterrupt;
import tv.panda.live.wukong.entities.gamepk.GamePkJsonParseError;
import tv.panda.live.wukong.entities.gamepk.GamePkRefuse;
import tv.panda.live.wukong.entities.gamepk.GamePkSend;
import tv.panda.live.wukong.entities.gamepk.GamePkStart;
import tv.panda.live.wukong.entities.gamepk.GamePkUpdate;
import tv.panda.stream.LiveStreamManager;

/**
 * Listens in three roles: PK info results from the request manager, apply-list changes from
 * GamePKFriend, and clicks or closes from the PK window view.
 */
public class GamePKLogic implements GamePkInfoListener,
        GamePkUserListListener, GamePKWindowView.GamePKWindowListener {

    private final String TAG = "GamePKLogic";

    private ScreenRecordDanmuActivity activity;
    private GamePKFriend gamePKFriend;
    private GamePkView gamePkView;
    /**
     * Starts at P_INIT. Only the GamePkStart handler (P_PKING) and the GamePkEnd handler (P_PKEND)
     * change it, so it stays P_PKEND after a PK until the next start.
     */
    private GamePKUserInfo.ConnState connState = GamePKUserInfo.ConnState.P_INIT;
    /**
     * At most one of these two fields is set, chosen by the runtime type of the FrameLayout given
     * to the constructor; sendPkMessage checks both for null.
     */
    private ScreenRecordStreamingView streamingView;
    private ScreenRecordVerticalStreamingView verticalStreamingView;
    private GamePKWindowView windowView;

    /**
     * The layout passed in must already contain a GamePKWindowView with id view_gamepkwindow,
     * because onStart and onStop use windowView without a null check.
     */
    public GamePKLogic(ScreenRecordDanmuActivity activity, FrameLayout streamingView, boolean isVertical) {
        this.activity = activity;
        gamePkView = new GamePkView(activity);
        gamePkView.setVertical(isVertical);
        gamePkView.setVisibility(View.GONE);
        gamePKFriend = gamePkView.getGamePKFriend();
        gamePKFriend.setTaskListener(this);
        streamingView.addView(gamePkView);
        if (streamingView instanceof ScreenRecordStreamingView) {
            this.streamingView = (ScreenRecordStreamingView) streamingView;
        }
        if (streamingView instanceof ScreenRecordVerticalStreamingView) {
            this.verticalStreamingView = (ScreenRecordVerticalStreamingView) streamingView;
        }
        windowView = (GamePKWindowView) streamingView.findViewById(R.id.view_gamepkwindow);
    }

    public void onStart() {
        EventBus.getDefault().register(this);
        windowView.setListener(this);
    }

    public void onStop() {
        // The isRegistered guard lets onStop run even when onStart never did.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clears the friend list's PK state and resets the window so nothing carries over to the
        // next onStart.
        gamePKFriend.onPkEnd();
        windowView.reset();
    }

    /**
     * Resets the PK view to its default look, then requests the current PK info for this room; the
     * result arrives later in onInfoResult. No request is sent while the stream has no room id.
     */
    public void onResume() {
        gamePkView.showDefault();
        String rid = LiveStreamManager.getInstance().getRoomId();
        if (!TextUtils.isEmpty(rid)) {
            GamePKRequestManager.getInstance().loadGamePkInfo(activity, rid, this);
        }
        // A PK already running locally redraws its panel at once instead of waiting for the info
        // result.
        if (connState == GamePKUserInfo.ConnState.P_PKING) {
            gamePkView.refreshPanel();
        }
    }

    @Override
    public void onInfoResult(boolean result, String msg, GamePKInfoModel mGamePKInfoModel) {
        if (result) {
            if (mGamePKInfoModel == null || mGamePKInfoModel.data == null) {
                return;
            }
            int pkstat = mGamePKInfoModel.data.pkStat;
            gamePkView.setGamePkInfoModel(mGamePKInfoModel.data);
            SettingPrefs.setGamePkSwitch(mGamePKInfoModel.data.tlevel);
            if (pkstat == 2 || pkstat == 4) {
                gamePkView.showDefault();
            }
            if (pkstat == 3 && connState != GamePKUserInfo.ConnState.P_PKING) {
                gamePkView.refreshPanel();
            }
        } else {
            ToastUtil.showToast(activity.getApplicationContext(), msg);
            gamePkView.showDefault();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConnectEvent connectEvent) {
        Logger.e(TAG, "ConnectEvent -----长连成功");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DisconnectEvent disconnectEvent) {
        Logger.e(TAG, "ConnectEvent -----长连失败");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GamePkJsonParseError mGamePkJsonParseError) {
        Logger.e(TAG, "GamePkJsonParseError -----Json解析失败");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GamePkStart mGamePkStart) {
        Logger.e(TAG, "GamePkStart -----游戏PK开始");
        if (mGamePkStart != null) {
            connState = GamePKUserInfo.ConnState.P_PKING;
            // The user is looked up by sender room id then receiver room id; a match is marked as
            // connected.
            GamePKUserInfo mGamePKUserInfo = gamePKFriend.findUser(mGamePkStart.fInfo.rid, mGamePkStart.tInfo.rid);
            if (mGamePKUserInfo != null) {
                gamePKFriend.replyConnect(mGamePKUserInfo, true);
            } else {
                gamePKFriend.cleanOthers(mGamePKUserInfo);
            }
            gamePkView.setPkType(mGamePkStart.pkType);
            gamePkView.refreshPanel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GamePkUpdate mGamePkUpdate) {
        Logger.e(TAG, "GamePkUpdate -----游戏PK数据更新");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GamePkEnd mGamePkEnd) {
        Logger.e(TAG, "GamePkEnd -----游戏PK结束");
        if (mGamePkEnd != null) {
            connState = GamePKUserInfo.ConnState.P_PKEND;
            gamePkView.refreshPanel();
            gamePKFriend.resetPkState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GamePkSend mGamePkSend) {
        Logger.e(TAG, "GamePkSend -----游戏PK 申请");
        String fromRid = mGamePkSend.rid;
        String toRid = LiveStreamManager.getInstance().getRoomId();
        // Rejects the application with a toast when this room has no id or the sender is this same
        // room.
        if (TextUtils.isEmpty(toRid) || toRid.equals(fromRid)) {
            ToastUtil.showToast(activity.getApplicationContext(), "自己不能和自己PK");
            return;
        }
        // While a PK is running, the applicant is built into a GamePKUserInfo only so that it can
        // be refused at once.
        if (connState == GamePKUserInfo.ConnState.P_PKING) {
            GamePKUserInfo user = new GamePKUserInfo();
            user.fromRid = fromRid;
            user.toRid = toRid;
            user.userinfo.avatar = mGamePkSend.avatar;
            user.userinfo.nickName = mGamePkSend.nickName;
            user.host_level = String.valueOf(mGamePkSend.level);
            user.classification = mGamePkSend.cname;
            user.fans = String.valueOf(mGamePkSend.personNum);
            gamePKFriend.onRefusePk(user);
        } else {
            // Checks both directions. A sender-to-this entry means the application is a duplicate,
            // and a this-to-sender entry means this room already applied to the sender. Only when
            // neither exists is the applicant added to the list and shown in the window.
            GamePKUserInfo exists = gamePKFriend.findUser(fromRid, toRid);
            if (null != exists) {
                Logger.e(TAG, "onEventMainThread, RTCApply, already replied, " + exists);
                ToastUtil.showToast(activity.getApplicationContext(), "重复收到PK申请");
            } else {
                exists = gamePKFriend.findUser(toRid, fromRid);
                if (null != exists) {
                    Logger.e(TAG, "onEventMainThread, RTCApply, already replied to, " + exists);
                    ToastUtil.showToast(activity.getApplicationContext(), "已向该用户发出PK, 不允许接收用户PK");
                } else {
                    GamePKUserInfo user = new GamePKUserInfo();
                    user.fromRid = fromRid;
                    user.toRid = toRid;
                    user.userinfo.avatar = mGamePkSend.avatar;
                    user.userinfo.nickName = mGamePkSend.nickName;
                    user.host_level = String.valueOf(mGamePkSend.level);
                    user.classification = mGamePkSend.cname;
                    user.fans = String.valueOf(mGamePkSend.personNum);
                    gamePKFriend.addApplyUser(user);
                    windowView.showApply(user);
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GamePkRefuse mGamePkRefuse) {
        Logger.e(TAG, "GamePkRefuse -----游戏PK拒绝");
        if ("0".equals(mGamePkRefuse.isagree)) {
            GamePKUserInfo user = gamePKFriend.findUser(mGamePkRefuse.fromrid, mGamePkRefuse.torid);
            //被申请者拒绝申请
            if (user != null) {
                gamePKFriend.replyConnect(user, false);
                windowView.onApplyCancelled(user, gamePKFriend.getLastApply());
                ToastUtil.showToast(activity, user.userinfo.nickName + " 已拒绝您的PK申请");
            }
        } else {
            //被申请者同意申请
            GamePKUserInfo user = gamePKFriend.findUser(mGamePkRefuse.fromrid, mGamePkRefuse.torid);
            if (null != user) {
                gamePKFriend.replyConnect(user, true);
                gamePkView.refreshPanel();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GamePkInterrupt mGamePkInterrupt) {
        Logger.e(TAG, "GamePkInterrupt -----游戏PK主播取消");
        GamePKUserInfo user = gamePKFriend.findResponseUser(mGamePkInterrupt.fromrid, mGamePkInterrupt.torid);
        if (null == user) {
            Logger.e(TAG, "onEventMainThread, RTCApplyCancel, user not exists");
        } else {
            Logger.e(TAG, "onEventMainThread, RTCApplyCancel," + user.userinfo.nickName + " 取消了Pk");
            gamePKFriend.onCancelSuccess(user);
            windowView.onApplyCancelled(user, gamePKFriend.getLastApply());
        }
    }

    @Override
    public void onWindowClicked() {
        gamePkView.showDefault();
        gamePkView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCloseApply(GamePKUserInfo gamePKUserInfo) {
        gamePKFriend.onRefusePk(gamePKUserInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GamePkMessage msgEvent) {
        sendPkMessage(msgEvent);
    }

    /**
     * Drops null events and empty text. Otherwise it wraps the text as a white, header-type
     * PushMessage stamped with the current time and hands it to whichever streaming view is set.
     */
    private void sendPkMessage(GamePkMessage msgEvent) {
        if (null == msgEvent || TextUtils.isEmpty(msgEvent.message)) {
            return;
        }
        PushMessage message = new PushMessage();
        message.time = System.currentTimeMillis();
        message.receiverType = PushMessage.MsgReceiverType.MSG_HEADER;
        message.color = "#FFFFFF";
        message.content = msgEvent.message;
        if (streamingView != null) {
            streamingView.setGamePkMsg(message);
        }
        if (verticalStreamingView != null) {
            verticalStreamingView.setGamePkMsg(message);
        }
    }

    @Override
    public void onListChanged(List<GamePKUserInfo> items) {
        if (items != null && !items.isEmpty() && windowView != null) {
            windowView.onApplyCancelled(items.get(items.size() - 1), gamePKFriend.getLastApply());
        }
    }

    @Override
    public void onListCleared() {
        if (windowView != null) {
            windowView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when it actually hid a visible PK view, so the caller can tell whether
     * anything was closed.
     */
    public boolean hideGamePkView() {
        if (gamePkView != null && gamePkView.getVisibility() == View.VISIBLE) {
            gamePkView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

}
