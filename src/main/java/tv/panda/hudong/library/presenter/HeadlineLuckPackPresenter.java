/*
 * Keeps a queue of RichBox items for one host and handles opening them. The queue is fed by pushed
 * events of type "settopbox" and by the full list fetched in requestBoxList, and the layout takes
 * items one at a time through getRichBox. Opening takes two requests: getStatus first, then, if
 * the status is nonzero, open with the stored xy token and time. Two boolean locks block repeat
 * taps while a request is pending, and the view clears them through posted runnables. setHostId
 * must be called first, or requestBoxList, openBox and open return without doing anything.
 */
package tv.panda.hudong.library.presenter;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.eventbus.HeadlineLuckPackEvent;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.RichBox;
import tv.panda.hudong.library.model.RichBoxOpenResult;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.RichBoxApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.ui.HeadlineLuckPackLayout;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * 顶头条时的红包功能
 */
public class HeadlineLuckPackPresenter {
    private RoomType mRoomType;
    /**
     * Used first-in, first-out: new boxes are appended and getRichBox removes index 0.
     */
    private List<RichBox> mBoxList = new ArrayList<>();
    private final HeadlineLuckPackLayout mView;
    private String mHostId;
    //网络请求锁，网络请求状态锁，防止重复点击
    private boolean mIsRequestStatus = false;
    //网络请求锁，网络请求开宝箱锁，防止重复点击
    private boolean mIsRequestOpen = false;

    public HeadlineLuckPackPresenter(HeadlineLuckPackLayout view) {
        mView = view;
    }

    public final void onEventMainThread(HeadlineLuckPackEvent event) {
        if (event == null || TextUtils.isEmpty(event.msgBody)) {
            return;
        }
        RichBox richBox = GsonUtil.fromJson(event.msgBody, RichBox.class);
        // Pushed messages of any other type are dropped without touching the queue.
        if (richBox == null || !"settopbox".equals(richBox.getType())) {
            return;
        }
        mBoxList.add(richBox);
        // The loop is started and shown only when it is idle, so events that arrive while it runs
        // only lengthen the queue.
        if (mView.isLoopNotStart()) {
            mView.loopStart();
            mView.onShow();
        }
    }

    public void requestBoxList() {
        if (TextUtils.isEmpty(mHostId)) {
            return;
        }
        Api.getService(RichBoxApi.class).getBoxList(mHostId).startSub(new XYObserver<List<RichBox>>() {
            @Override
            public void onSuccess(List<RichBox> richBoxes) {
                // Clearing the queue and the view before addAll makes the fetched list replace any
                // boxes queued earlier instead of adding to them.
                reset();
                mBoxList.addAll(richBoxes);
                if (mView.isLoopNotStart()) {
                    mView.loopStart();
                }
            }
        });
    }

    private void reset() {
        mBoxList.clear();
        mView.reset();
    }

    public RichBox getRichBox() {
        if (mBoxList == null || mBoxList.isEmpty()) {
            return null;
        }
        // Returns null on an empty queue, so the caller must handle null.
        return mBoxList.remove(0);
    }

    /**
     * The lock is released only when the view runs the posted runnable, not when the network
     * callback fires.
     */
    private void runStatusTask() {
        mView.postTask(new Runnable() {
            @Override
            public void run() {
                mIsRequestStatus = false;
            }
        });
    }

    private void runOpenTask() {
        mView.postTask(new Runnable() {
            @Override
            public void run() {
                mIsRequestOpen = false;
            }
        });
    }

    public void openBox(final Context context, final String boxId) {
        if (TextUtils.isEmpty(mHostId)) {
            return;
        }

        if (TextUtils.isEmpty(boxId)) {
            return;
        }

        //锁失效，执行后面操作。否则直接return
        if (mIsRequestStatus || mIsRequestOpen) {
            return;
        }
        mIsRequestStatus = true;

        Api.getService(RichBoxApi.class).getStatus(boxId).startSub(new XYObserver<Integer>() {


            @Override
            public void onSuccess(Integer status) {
                // Status 0 shows the not-allowed dialog and any other value goes on to open. open
                // sets its own lock before this method releases the status lock, so no gap opens
                // for a second tap.
                if (status == 0) {
                    mView.showNotAllowDialog();
                } else {
                    open(context, boxId);
                }
                runStatusTask();
            }

            @Override
            public void onApiError(int code, String message, String traceId) {
                //第一步这里拦截错误
                runStatusTask();
                // Codes 200 and 201 go to account handling, 801 posts a token refresh event, and
                // any other code shows the failure dialog; open routes errors the same way.
                switch (code) {
                    case 200://账号异常，执行重新登录
                    case 201://账号异常，执行重新登录
                        handleAccountError(context);
                        break;
                    case 801://刷新xytoken
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    default:
                        mView.showUnSuccessDialog();
                        break;
                }
            }

            @Override
            public void onFailure(Throwable e) {
                e.printStackTrace();
                ToastUtil.show(context, "网络错误，请稍后重试");
                runStatusTask();
            }
        });
    }

    private void handleAccountError(Context context) {
        // Only these two room types clear the account and start login. This needs the application
        // context to implement AppServices, or the cast throws. Other room types get only a toast.
        if (mRoomType == RoomType.XINGXIU_LIVE_ROOM || mRoomType == RoomType.XINGYAN_LIVE_ROOM) {
            PlayerService accountService = ((AppServices) context.getApplicationContext()).getAccountService();
            if (accountService != null) {
                accountService.clearAccount();
                accountService.login(context);
            }
        } else {
            ToastUtil.show(context, "账号异常，请重新登录");
        }
    }


    private void open(final Context context, String boxId) {
        if (TextUtils.isEmpty(mHostId)) {
            return;
        }
        // Returns silently while an open is pending, so a second call shows no dialog.
        if (mIsRequestOpen) {
            return;
        }
        // The token and time are read when the call is made, so a refresh posted earlier through
        // RefreshTokenEvent is picked up here.
        String xyToken = TokenDataPreferences.getInstance().getXy_token();
        String xyTime = TokenDataPreferences.getInstance().getXy_time();
        mIsRequestOpen = true;

        Api.getService(RichBoxApi.class).open(xyToken, xyTime, mHostId, boxId).startSub(new XYObserver<RichBoxOpenResult>() {
            @Override
            public void onSuccess(RichBoxOpenResult openResult) {
                // A null result shows nothing but still releases the open lock.
                if (openResult != null) {
                    mView.showSuccessDialog(openResult);
                }
                runOpenTask();
            }

            @Override
            public void onApiError(int code, String message, String traceId) {
                //第一步这里拦截错误
                runOpenTask();
                switch (code) {
                    case 200://账号异常，执行重新登录
                    case 201://账号异常，执行重新登录
                        handleAccountError(context);
                        break;
                    case 801://刷新xytoken
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    default:
                        mView.showUnSuccessDialog();
                        break;
                }
            }

            @Override
            public void onFailure(Throwable e) {
                runOpenTask();
                e.printStackTrace();
                ToastUtil.show(context, "网络错误，请稍后重试");
            }
        });

    }

    /**
     * Only handleAccountError reads this value; if it is left null, account errors fall through to
     * the toast.
     */
    public void setRoomType(RoomType roomType) {
        mRoomType = roomType;
    }

    /**
     * Until this is set to a non-empty id, every request method returns at once.
     */
    public void setHostId(String hostId) {
        mHostId = hostId;
    }
}
