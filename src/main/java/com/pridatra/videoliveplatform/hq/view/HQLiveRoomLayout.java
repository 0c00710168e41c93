/*
 * Runs a live quiz room view that swaps one container between a schedule fragment and a video
 * fragment, and sits between those fragments and an HqPresenter. The presenter's results (main
 * info, user info, answer status, quiz, answer and winner data) are cached in fields and pushed to
 * whichever fragment exists. An anonymous HQLayoutCallback, handed to both fragments, lets them
 * read that cached state and start presenter requests. Danmu messages of basic type 12 are sorted
 * by type, logged and partly handled here before any leftovers reach the video fragment. Attaching
 * registers a network receiver and a layout listener and requests room entry and data, and
 * detaching removes the receiver and listener. The video fragment is never held in a field; it is
 * looked up by tag on every use.
 */
package com.pridatra.videoliveplatform.hq.view;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.stats.PgcAnswerLogger;
import com.pridatra.videoliveplatform.hq.contract.RoomContract;
import com.pridatra.videoliveplatform.hq.data.model.AnswerData;
import com.pridatra.videoliveplatform.hq.data.model.AnswerResult;
import com.pridatra.videoliveplatform.hq.data.model.AnswerStatus;
import com.pridatra.videoliveplatform.hq.data.model.GameInfo;
import com.pridatra.videoliveplatform.hq.data.model.MainInfo;
import com.pridatra.videoliveplatform.hq.data.model.PushMessage;
import com.pridatra.videoliveplatform.hq.data.model.QuizData;
import com.pridatra.videoliveplatform.hq.data.model.ReviveResult;
import com.pridatra.videoliveplatform.hq.data.model.UserInfo2;
import com.pridatra.videoliveplatform.hq.data.model.WinnerInfo;
import com.pridatra.videoliveplatform.hq.presenter.HqPresenter;
import com.pridatra.videoliveplatform.hq.utils.PreferenceStore;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.VideoInfo;
import com.pridatra.videoliveplatform.pgc.common.view.PGCFakeLiveRoomLayout;
import com.pridatra.videoliveplatform.room.activity.RoomDmController;
import com.pridatra.videoliveplatform.room.contract.RoomMainContract2;
import com.pridatra.videoliveplatform.room.data.http.request.CodeCardRequest;

import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import ui.system.bar.tint.StatusBarTintHelper;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.dm.logic.event.ConnectionEvent;
import tv.panda.dm.logic.event.DMRetryEvent;
import tv.panda.uikit.activity.BaseActivity;

/**
 * Implements RoomContract.View2, so the presenter calls the show* methods. Each of those either
 * updates the cached fields or forwards to a fragment, and many do both.
 */
public class HQLiveRoomLayout extends PGCFakeLiveRoomLayout implements RoomContract.View2 {

    /**
     * Contract the two fragments use to call back into this layout. Methods either start presenter
     * work (answers, revive, timers, invite codes) or return state the layout caches from
     * presenter results.
     */
    public interface HQLayoutCallback {
        void onBackRequested();

        /**
         * The implementation stores the mode in gameMode and pushes it to the video fragment.
         * showAnswerStatus passes 1 when the status is "0" and 2 otherwise.
         */
        void onModeChanged(int gameMode);

        void bindInviteCode(String code);

        void submitAnswer(String questionId, int selected, String answerId);

        void reportEvent(String key, String content);

        //resetHasRequestedAnswerStatus true : 先清空已缓存的答题状态再请求
        void resetAnswerStatus(boolean resetHasRequestedAnswerStatus);

        void showSchedule();

        void sendMessage(String content);

        void setStarted(boolean started);

        void delayRefresh(int delayMillis);

        void showVideo();

        boolean sendChatMessage(String message);

        void revive();

        void requestData(String tag);

        int getGameMode();

        String getRoomId();

        MainInfo getMainInfo();

        UserInfo2 getUserInfo();

        /**
         * True when no answer status is cached or its status is "1", unless markOutHandled has
         * been called; outHandled is never cleared again in this class.
         */
        boolean isOutStatus();

        void markOutHandled();

        EnterRoomState getRoomState();

        /**
         * Returns hasRequestedAnswer, which becomes true when any answer status arrives from the
         * presenter, even a null one. It says nothing about whether the user submitted an answer.
         */
        boolean hasAnswered();

        AnswerStatus getAnswerStatus();

        boolean isStartedState();
    }

    /**
     * Starts at 0 and changes only through the callback's onModeChanged.
     */
    protected int gameMode;
    private HQLayoutCallback callback;

    /**
     * Overwritten in openPage from the bundle's "__referer" entry and sent with the enter-room
     * statistic in showRoomState.
     */
    protected String referer = "";

    protected RoomDmController liveRoomListener;

    /**
     * Created in initServices against the host activity with a transparent tint.
     */
    private StatusBarTintHelper loadingDialog;
    /**
     * Created once in showScheduleFragment and reused on every return to the schedule page, so it
     * keeps its listener and data between switches.
     */
    private HQScheduleFragment scheduleFragment;
    /**
     * Latest answer status from the presenter. Its selected field is also changed locally by
     * submitAnswer and showAnswerResult, and resetAnswerStatus(true) clears it.
     */
    private AnswerStatus answerStatus;
    private MainInfo mainInfo;
    private UserInfo2 userInfo;
    /**
     * Sink for the key/content event records written through reportEvent. It is released and
     * nulled in hideProgress, after which reports are dropped.
     */
    private PreferenceStore eventLogger;
    private BroadcastReceiver networkReceiver;

    private boolean hasRequestedAnswer = false;
    private boolean outHandled = false;

    /**
     * Read and written only by the fragments through the callback's isStartedState and setStarted.
     */
    private AtomicBoolean isStarted = new AtomicBoolean(false);

    /**
     * Tag used both to add the video fragment and to find it again. The schedule fragment is added
     * with replace and no tag, so committing it removes the video fragment from the container.
     */
    private final String fragmentTag = "HQVideoFragment";

    public HQLiveRoomLayout(Context context) {
        super(context);
    }

    public HQLiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HQLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RoomMainContract2.PresenterBase buildPresenter() {
        // Uses the application context plus the app and roomId fields as they are when this runs.
        return new HqPresenter(getContext().getApplicationContext(), app, roomId);
    }

    @Override
    public HqPresenter getPresenter() {
        // The cast relies on buildPresenter producing an HqPresenter.
        return (HqPresenter) super.getPresenter();
    }

    @Override
    public MvpPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_liveroom_hq;
    }

    @Override
    public void setLiveRoomActivityListener(RoomDmController liveRoomActivityListener) {
        liveRoomListener = liveRoomActivityListener;
    }

    @Override
    public void initServices(@LayoutRes int layoutResId) {
        // Order matters: the layout is inflated and the logger and callback are built before
        // showScheduleFragment. The schedule fragment receives the callback only when it is first
        // created.
        super.initServices(layoutResId);
        inflate(getContext(), layoutResId, this);
        eventLogger = new PreferenceStore(getContext());
        callback = new HQLayoutCallback() {

            @Override
            public void onBackRequested() {
                dismissDialog();
            }

            @Override
            public void bindInviteCode(String code) {
                getPresenter().bindInviteCode(code);
                // Inside the anonymous class an unqualified reportEvent resolves to the callback's
                // own method, which writes straight to eventLogger.
                reportEvent("bind_invite_code", "request bind invite code: ");
            }

            @Override
            public void sendMessage(String content) {
                getPresenter().bindWatchWord(content);
            }

            @Override
            public void showVideo() {
                showVideoFragment();
            }

            @Override
            public void showSchedule() {
                showScheduleFragment();
            }

            @Override
            public void revive() {
                // Does nothing until main info has arrived. It then asks for fresh user info for
                // the current live id and logs the request.
                if (mainInfo != null) {
                    getPresenter().requestUserInfo(mainInfo.gameInfo.liveId);
                    reportEvent("revive", "reqest liveId:" + mainInfo.gameInfo.liveId);
                }
            }

            @Override
            public void submitAnswer(String questionId, int selected, String answerId) {
                // Stores the chosen option in the cached status before the server answers.
                // showAnswerResult later overwrites it with the confirmed choice or -1.
                if (answerStatus != null) {
                    answerStatus.selected = selected;
                }
                // The option index is sent as a string, so option 2 becomes "2".
                getPresenter().submitAnswer(questionId, selected + "", answerId);
                reportEvent("do_answer", "reqest questionId:" + questionId + " option:" + selected + " liveId:" + answerId);
            }

            @Override
            public boolean sendChatMessage(String message) {
                return getPresenter().sendChat(message, false, false, false);
            }

            @Override
            public void onModeChanged(int gameMode) {
                // Writes the outer field, not a local, so getGameMode and later-created fragments
                // see the new mode.
                HQLiveRoomLayout.this.gameMode = gameMode;
                HQVideoFragment fragment = getVideoFragment();
                if (fragment != null) {
                    fragment.setQuizMode(gameMode);
                }
            }

            @Override
            public int getGameMode() {
                return gameMode;
            }

            @Override
            public String getRoomId() {
                return roomId;
            }

            @Override
            public MainInfo getMainInfo() {
                return mainInfo;
            }

            @Override
            public UserInfo2 getUserInfo() {
                return userInfo;
            }

            @Override
            public boolean isOutStatus() {
                // For example, status "1" with outHandled false gives true, status "0" gives
                // false, and a null status gives true.
                boolean status = answerStatus == null || "1".equals(answerStatus.status);
                return status && !outHandled;
            }

            @Override
            public void markOutHandled() {
                outHandled = true;
            }

            @Override
            public void resetAnswerStatus(boolean resetHasRequestedAnswerStatus) {
                // Without main info nothing happens, not even the clearing. With a true flag the
                // cache is cleared, so hasAnswered reports false until the next showAnswerStatus.
                if(mainInfo != null) {
                    if (resetHasRequestedAnswerStatus) {
                        hasRequestedAnswer = false;
                        answerStatus = null;
                    }
                    // Uses the current live id from mainInfo.gameInfo.
                    getPresenter().requestGiftTimer(mainInfo.gameInfo.liveId);
                }
            }

            @Override
            public void delayRefresh(int delayMillis) {
                // Does nothing while no presenter is available.
                if (getPresenter() != null) {
                    getPresenter().scheduleRewardTimer(delayMillis);
                }
            }

            @Override
            public EnterRoomState getRoomState() {
                return roomState;
            }

            @Override
            public void reportEvent(String key, String content) {
                if (eventLogger != null) {
                    eventLogger.save(key, content);
                }
            }

            @Override
            public void requestData(String type) {
                if (getPresenter() != null) {
                    // The type string is passed through unchanged.
                    getPresenter().requestCaiQuanHost(type);
                }
            }

            @Override
            public boolean hasAnswered() {
                return hasRequestedAnswer;
            }

            @Override
            public AnswerStatus getAnswerStatus() {
                return answerStatus;
            }

            @Override
            public boolean isStartedState() {
                return isStarted.get();
            }

            @Override
            public void setStarted(boolean started) {
                isStarted.set(started);
            }

        };
        // Needs the activity field from the base class to be set before initServices runs.
        loadingDialog = new StatusBarTintHelper(activity);
        loadingDialog.setTintColor(activity.getResources().getColor(R.color.transparent));
        loadingDialog.setTintEnabled(true);
        // The schedule page is the first page shown. The video page appears only when a fragment
        // calls showVideo.
        showScheduleFragment();
    }

    @Override
    public void openPage(String rid, Bundle bundle) {
        super.openPage(rid, bundle);
        // Replaces the empty default with whatever the bundle holds under "__referer".
        referer = bundle.getString("__referer");
    }

    public void showFleetRoomInfo(GameInfo gameInfo) {
        // GameInfo from a danmu message is merged into the existing main info. It is dropped if
        // main info has not been loaded yet.
        if (mainInfo != null) {
            mainInfo.updateGameInfo(gameInfo);
            if (scheduleFragment != null) {
                scheduleFragment.setMainInfo(mainInfo);
            }
        }
    }

    @Override
    public void showMainInfo(MainInfo mainInfo) {
        // Replaces the cached object. Only the schedule fragment is told; the video fragment reads
        // main info through the callback.
        this.mainInfo = mainInfo;
        if (scheduleFragment != null) {
            scheduleFragment.setMainInfo(mainInfo);
        }
    }

    @Override
    public void showUserInfo(UserInfo2 userInfo) {
        // Sent to both fragments because both display user data.
        this.userInfo = userInfo;
        if (scheduleFragment != null) {
            scheduleFragment.setUserInfo(userInfo);
        }
        HQVideoFragment fragment = getVideoFragment();
        if (fragment != null) {
            fragment.setUserInfo(userInfo);
        }
    }

    @Override
    public void showInviteCode(String lifePoint) {
        // The new life points are applied to the cached user and the user is marked invited. Only
        // the schedule fragment is refreshed.
        if (userInfo != null) {
            userInfo.lifePoint = lifePoint;
            userInfo.isInvited = true;
            if (scheduleFragment != null) {
                scheduleFragment.setUserInfo(userInfo);
            }
        }
    }

    @Override
    public void showError(String lifePoint) {
        // Like showInviteCode but leaves isInvited unchanged.
        if (userInfo != null) {
            userInfo.lifePoint = lifePoint;
            if (scheduleFragment != null) {
                scheduleFragment.setUserInfo(userInfo);
            }
        }
    }

    @Override
    public void showAnswerResult(AnswerResult result, boolean isBackup) {
        // A non-null result updates the cached choice only when its questionId matches the cached
        // status, so a result for another question leaves the cache alone. A null result resets
        // the choice to -1.
        if (result != null) {
            if (answerStatus != null && answerStatus.questionId.equals(result.questionId)) {
                answerStatus.selected = result.selected;
            }
        } else {
            if (answerStatus != null) {
                answerStatus.selected = -1;
            }
        }
        HQVideoFragment fragment = getVideoFragment();
        if (fragment != null) {
            // The fragment gets the result whichever branch ran above.
            fragment.showAnswerResult(result, isBackup);
        }
    }

    @Override
    public void showReviveResult(ReviveResult result) {
        if (result != null && result.isSuccess()) {
            // On success the integer life points are stored as a string, for example 3 becomes
            // "3".
            userInfo.lifePoint = "" + result.lifePoint;
        }
        HQVideoFragment fragment = getVideoFragment();
        if (fragment != null) {
            fragment.showReviveResult(result);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Startup order: network receiver, keyboard layout listener, enter-room request, then a
        // reward timer with no delay (only when logged in), and always a main-info request.
        super.onAttachedToWindow();
        registerNetworkReceiver();
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        onPasswordConfirmed();
        if (accountService.isLogin()) {
            reportEvent("user_info", "request onAttachedToWindow");
            getPresenter().scheduleRewardTimer(0L);
        }
        getPresenter().requestMainInfo();
        reportEvent("main_info", "request onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes what onAttachedToWindow registered. Before API 16 the listener removal method had
        // the older name removeGlobalOnLayoutListener.
        unregisterNetworkReceiver();
        if (Build.VERSION.SDK_INT >= 16) {
            activity.getWindow().getDecorView().getViewTreeObserver()
                    .removeOnGlobalLayoutListener(layoutListener);
        } else {
            activity.getWindow().getDecorView().getViewTreeObserver()
                    .removeGlobalOnLayoutListener(layoutListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void hideProgress() {
        // Removes the layout listener only on API 16 and above. It then releases the statistic
        // service and the event logger, so later reportEvent calls do nothing.
        if (Build.VERSION.SDK_INT >= 16) {
            activity.getWindow().getDecorView().getViewTreeObserver()
                    .removeOnGlobalLayoutListener(layoutListener);
        }
        statisticService.release();
        if (eventLogger != null) {
            eventLogger.release();
            eventLogger = null;
        }
        super.hideProgress();
    }

    @Override
    public void handleIntent(Intent intent) {
        // Finishes the current activity before starting the new one, so the new page replaces this
        // room instead of stacking on it.
        if (activity != null) {
            activity.finish();//结束掉当前Activity
            activity.startActivity(intent);
        }
    }

    @Override
    public void showRoomState(EnterRoomState roomInfo, boolean subscribeDm, boolean error) {
        // All the extra work runs only when subscribeDm is true. The presenter source is set from
        // the listener's app id, danmu is started, the video fragment gets the room state and SD
        // stream URL, and room entry is reported with the referer.
        super.showRoomState(roomInfo, subscribeDm, error);
        if (subscribeDm) {
            if (liveRoomListener != null) {
                getPresenter().setSource(liveRoomListener.getAppId());
                liveRoomListener.startDm(false);
            }
            HQVideoFragment fragment = getVideoFragment();
            if (fragment != null) {
                fragment.updateRoomState(roomInfo, getStreamUrl());
            }
            statisticService.reportEnterRoom(app, roomId, referer);
        }
    }

    @Override
    public void showDanmuMessage(DMMessage message) {
        // Only types 1500 and 1501 are marked consumed. Types 1503, 1510, 1511 and 1512 are logged
        // in isDanmuConsumed and still forwarded to the video fragment.
        if(!isDanmuConsumed(message)) {
            HQVideoFragment fragment = getVideoFragment();
            if (fragment != null) {
                fragment.onDanmuMessage(message);
            }
        }
    }

    @Override
    public boolean isDanmuConsumed(DMMessage message) {
        // Looks only at basic type 12. For each known type it casts message.data.content to the
        // matching model, logs it and sends timing data, and returns true only for 1500 and 1501.
        boolean bConsumed = false;

        int basicType = message.basicType;
        int type = message.type;
        // 12: HQ 游戏消息
        if (12 == basicType) {
            // Type 1500 goes back to the schedule page if the video page is present, requests room
            // entry again, and schedules a reward timer after 500 ms. It also resets the revive
            // count and merges the GameInfo into main info.
            if (1500 == type) {
                PgcAnswerLogger.sendTimedAction(app, "110", roomId, message.time);
                // 视频页存在时切回赛程页
                if(getVideoFragment() != null) {
                    showScheduleFragment();
                }
                onPasswordConfirmed();
                GameInfo hqGameInfo = (GameInfo) message.data.content;
                if (getPresenter() != null) {
                    reportEvent("user_info", "request onConsumeMessage 1500");
                    getPresenter().scheduleRewardTimer(500L);
                    getPresenter().resetReviveCount();
                }
                showFleetRoomInfo(hqGameInfo);
                bConsumed = true;

                if (hqGameInfo != null) {
                    reportEvent("receive 1500", hqGameInfo.toString());
                } else {
                    reportEvent("receive 1500", " hqGameInfo is null");
                }

            } else if (1501 == type) {
                // Type 1501 resets the revive count and merges the GameInfo, without switching
                // page, entering the room or starting a timer.
                PgcAnswerLogger.sendTimedAction(app, "111", roomId, message.time);
                GameInfo hqGameInfo = (GameInfo) message.data.content;
                if (getPresenter() != null) {
                    getPresenter().resetReviveCount();
                }
                showFleetRoomInfo(hqGameInfo);
                bConsumed = true;

                if (hqGameInfo != null) {
                    reportEvent("receive 1501", hqGameInfo.toString());
                } else {
                    reportEvent("receive 1501", " hqGameInfo is null");
                }

            } else if (1503 == type) {
                // 获奖信息
                PgcAnswerLogger.sendTimedAction(app, "112", roomId, message.time);

                // Winner info is only logged here; the message is not consumed, so the video
                // fragment also receives it.
                WinnerInfo winnerInfo = (WinnerInfo) message.data.content;
                if (winnerInfo != null) {
                    if (callback != null)
                        callback.reportEvent("receive 1503", winnerInfo.toString());
                } else {
                    if (callback != null)
                        callback.reportEvent("receive 1503", "HQWinnerInfo = null");
                }

            } else if (1510 == type) {
                QuizData data = (QuizData) message.data.content;
                if (data != null) {
                    // Sends quiz-start timing with the quiz's live id and question id.
                    PgcAnswerLogger.sendQuizStart(app, roomId, message.time, data.liveId, data.questionId);
                    if (callback != null)
                        callback.reportEvent("receive 1510", data.toString());
                } else {
                    if (callback != null)
                        callback.reportEvent("receive 1510", "HQQuizData = null");
                }

            } else if (1511 == type) {//答案
                AnswerData data = (AnswerData) message.data.content;
                if (data != null) {
                    // Sends quiz-end timing for the answered question.
                    PgcAnswerLogger.sendQuizEnd(app, roomId, message.time, data.liveId, data.questionId);
                    if (callback != null)
                        callback.reportEvent("receive 1511", data.toString());
                } else {
                    if (callback != null)
                        callback.reportEvent("receive 1511", "HQAnswerData = null");
                }

            } else if (1512 == type) {
                // A confirmation is reported even when its content is null; reportConfirmInfo then
                // sends "-1" values.
                PushMessage confirmInfo = (PushMessage) message.data.content;
                if (confirmInfo != null) {
                    reportConfirmInfo(confirmInfo, message.time);
                    if (callback != null)
                        callback.reportEvent("receive 1512", confirmInfo.toString());
                } else {
                    if (callback != null)
                        callback.reportEvent("receive 1512", "HQConfirmInfo = null");
                    reportConfirmInfo(null, message.time);
                }
            }
        }

        return bConsumed;
    }


    @Override
    public void dismissDialog() {
        // With the video page showing, back opens its exit dialog. Otherwise the activity is
        // closed, after first launching the main activity if this room is the only activity in its
        // task.
        HQVideoFragment fragment = getVideoFragment();
        if (fragment != null) {
            fragment.showExitDialog();
        } else {
            returnToMainIfSingle();
            activity.onBackPressed();
        }
    }

    @Override
    public void setChatEnabled(boolean enabled) {
        // On true (logged in), main info and a reward timer with no delay are requested again.
        // Danmu is restarted only once room state has loaded. The schedule fragment is told of
        // every change, true or false.
        if (enabled) {
            reportEvent("main_info", "request updateLoginState login");
            reportEvent("user_info", "request updateLoginState login");
            getPresenter().requestMainInfo();
            getPresenter().scheduleRewardTimer(0L);
            if (roomStateLoaded && liveRoomListener != null) {
                liveRoomListener.resetAndStartDm();
            }
        }
        if (scheduleFragment != null) {
            scheduleFragment.onLoginStateChanged(enabled);
        }
    }

    @Override
    public void showAnswerStatus(AnswerStatus data) {
        // Example: status "0" switches to mode 1, status "1" switches to mode 2, and a null status
        // also gives mode 2. In all three cases hasRequestedAnswer becomes true.
        answerStatus = data;
        hasRequestedAnswer = true;
        if (answerStatus != null) {
            if ("0".equals(data.status)) {
                if (callback != null)
                    callback.onModeChanged(1);
            } else {
                if (callback != null)
                    callback.onModeChanged(2);
            }
        } else {
            if (callback != null)
                callback.onModeChanged(2);
        }
        HQVideoFragment fragment = getVideoFragment();
        if (fragment != null) {
            fragment.showAnswerStatus(data);
        }
    }

    @Override
    public void showQuizData(QuizData quizData) {
        HQVideoFragment fragment = getVideoFragment();
        if (fragment != null) {
            fragment.showQuiz(quizData);
        }
    }

    @Override
    public void showAnswerData(AnswerData answerData) {
        HQVideoFragment fragment = getVideoFragment();
        if (fragment != null) {
            fragment.showAnswer(answerData);
        }
    }

    @Override
    public void showWinnerInfo(WinnerInfo winnerInfo) {
        HQVideoFragment fragment = getVideoFragment();
        if (fragment != null) {
            fragment.showWinner(winnerInfo);
        }
    }

    @Override
    public void reportEvent(String key, String content) {
        if (callback != null) {
            callback.reportEvent(key, content);
        }
    }

    @Override
    public void onDanmuRetry(DMRetryEvent event) {
        if (event.event == 0) {
            // nothing to do
        } else if (event.event == 1) {
            // 随机200~400毫秒的延迟
            int delay = new Random().nextInt(200) + 200;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (liveRoomListener != null) {
                        liveRoomListener.restartDm();
                    }
                }
            }, delay);
        }
    }

    @Override
    public void onConnectionEvent(ConnectionEvent event) {
        // Only event 2 acts, asking the presenter for the host with type "1".
        if (event.event == 0) {
            // nothing to do
        } else if (event.event == 1) {
            // nothing to do
        } else if (event.event == 2) {
            if (getPresenter() != null) {
                getPresenter().requestCaiQuanHost("1");
            }
        }
    }

    private void registerNetworkReceiver() {
        // A new receiver is created on every attach and replaces the previous reference.
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // Reads the current active network when the broadcast arrives, instead of
                    // using data from the intent.
                    ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    // Available is not enough; onNetworkAvailable also requires the CONNECTED
                    // state.
                    if (info != null && info.isAvailable()) {
                        onNetworkAvailable(info);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            getContext().unregisterReceiver(networkReceiver);
        }
    }

    private void onNetworkAvailable(NetworkInfo ni) {
        // After reconnecting, the video fragment refreshes its answer status, which can change
        // after time offline.
        if (ni.getState() == NetworkInfo.State.CONNECTED) {
            HQVideoFragment fragment = getVideoFragment();
            if (fragment != null) {
                fragment.requestAnswerStatus();
            }
        }
    }

    @Override
    protected void onPasswordConfirmed() {
        // Uses roomId and the password field as they are at call time. It runs on every attach and
        // on each type-1500 message.
        getPresenter().requestEnterRoom(new CodeCardRequest(roomId, password, "", true));
    }

    private void returnToMainIfSingle() {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads up to 10 running tasks and checks only the first. A count of one activity means
        // closing this room would leave nothing behind, so the main activity is launched first.
        List<ActivityManager.RunningTaskInfo> runningActivities = am.getRunningTasks(10);
        if (runningActivities != null && runningActivities.size() > 0) {
            ActivityManager.RunningTaskInfo cinfo = runningActivities.get(0);
            if (cinfo.numActivities == 1) {
                MainFragmentActivity.launchActivity(activity);
            }
        }
    }

    private void showVideoFragment() {
        FragmentTransaction transaction = ((BaseActivity) activity).getSupportFragmentManager().beginTransaction();
        HQVideoFragment fragment = getVideoFragment();
        if (fragment == null) {
            // A new fragment receives the callback, room state, SD stream URL and user info before
            // it is added under fragmentTag.
            fragment = HQVideoFragment.newInstance(roomId);
            fragment.setLiveRoomEventListener(callback);
            fragment.updateRoomState(roomState, getStreamUrl());
            fragment.setUserInfo(userInfo);
            transaction.add(R.id.hq_container, fragment, fragmentTag).commitAllowingStateLoss();
        } else {
            transaction.show(fragment);
        }
    }

    private HQVideoFragment getVideoFragment() {
        // Queries the fragment manager on each call and returns null when nothing carries the tag
        // or the tagged fragment has another type.
        Fragment fragment = ((BaseActivity) activity).getSupportFragmentManager().findFragmentByTag(fragmentTag);
        fragment = fragment instanceof HQVideoFragment ? (HQVideoFragment) fragment : null;
        return (HQVideoFragment) fragment;
    }

    private void showScheduleFragment() {
        // The schedule fragment is built once and keeps its callback. After that, only the replace
        // transaction runs.
        if (scheduleFragment == null) {
            scheduleFragment = HQScheduleFragment.newInstance();
            scheduleFragment.setLiveRoomLayoutEventListener(callback);
            scheduleFragment.setMainInfo(mainInfo);
            scheduleFragment.setUserInfo(userInfo);
        }
        FragmentTransaction transaction = ((BaseActivity) activity).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.hq_container, scheduleFragment).commitAllowingStateLoss();
    }


    /**
     * Runs on every global layout of the activity's decor view, for example when the soft keyboard
     * opens or closes, so both fragments can adjust their input areas.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            HQVideoFragment fragment = getVideoFragment();
            if (fragment != null) {
                fragment.adjustForKeyboard();
            }
            if (scheduleFragment != null) {
                scheduleFragment.updateInputLayout();
            }
        }
    };

    private String getStreamUrl() {
        String liveAddress;
        // Returns an empty string when there is no room state or when no SD stream address is
        // found at index 0.
        if (roomState == null) {
            liveAddress = "";
        } else {
            StringBuffer address = new StringBuffer();
            boolean success = roomState.mInfoExtend.videoInfo.getStreamAddress(VideoInfo.STREAM_TYPE_SD, 0, address);
            if (success) {
                liveAddress = address.toString();
            } else {
                liveAddress = "";
            }
        }
        return liveAddress;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 100 triggers a reward timer with no delay; the log entry calls it
            // PICK_CASH.
            case 100:
                if (getPresenter() != null) {
                    reportEvent("user_info", "request onActivityResult PICK_CASH");
                    getPresenter().scheduleRewardTimer(0L);
                }
                break;
        }
    }

    private void reportConfirmInfo(PushMessage confirmInfo, String server_time) {

        // Types "1511" and "1510" send their data string, "1503" sends an empty string, and any
        // other type sends nothing. A null message sends "-1" for both type and data.
        if (confirmInfo != null) {
            if ("1511".equals(confirmInfo.type)) {
                PgcAnswerLogger.sendConfirm(app, roomId, confirmInfo.type, server_time, confirmInfo.data);
            } else if ("1510".equals(confirmInfo.type)) {
                PgcAnswerLogger.sendConfirm(app, roomId, confirmInfo.type, server_time, confirmInfo.data);
            } else if ("1503".equals(confirmInfo.type)) {
                PgcAnswerLogger.sendConfirm(app, roomId, confirmInfo.type, server_time, "");
            }
        } else {
            PgcAnswerLogger.sendConfirm(app, roomId, "-1", server_time, "-1");
        }
    }
}
