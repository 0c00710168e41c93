/*
 * Hosts a live quiz room that swaps the container R.id.hq_container between a schedule fragment
 * and a video fragment. It keeps the latest live list, user info, config, receive-money info and
 * round answer status, and pushes each new value to whichever fragment currently exists. Presenter
 * results and danmu messages arrive through the view-contract methods. Fragments reach the
 * presenter and the cached state through an anonymous CaiLiveRoomCallback. The callback must exist
 * before any fragment is created, so initServices has to run before the first fragment switch.
 * Attaching to the window registers listeners and requests room and live data; hideProgress and
 * detaching undo that.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.view;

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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.stats.AnswerLogger;
import com.pridatra.videoliveplatform.hq.utils.PreferenceStore;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.VideoInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.contract.ResultContract;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiAnswerResult;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiAnswerStatus;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiBalanceInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiClueInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiLiveList;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiPrizeInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiReceiveMoneyList;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiRoundResultInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiScheduleInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiUserInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiWinnerInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.presenter.CaiCaiRoomPresenter;
import com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog.BaseShareDialog;
import com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog.CaiInviteDialog;
import com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog.InviteShareDialog;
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
 * Most incoming data is cached in fields first and then forwarded, so a fragment created later is
 * seeded with values that arrived before it existed.
 */
public class CaiLiveRoomLayout extends PGCFakeLiveRoomLayout implements ResultContract.View2 {
    /**
     * Only the video fragment is added under this tag, and getVideoFragment finds it through the
     * tag. The schedule fragment is put in the container without a tag and is held in
     * scheduleFragment instead.
     */
    private final String videoFragmentTag = "CaiVideoFragment";

    /**
     * Set through setLiveRoomActivityListener and may still be null, so every use checks it first.
     */
    protected RoomDmController layoutListener;
    /**
     * Filled from the "__referer" extra in openPage and sent with the enter report in
     * showRoomState.
     */
    protected String referer = "";

    /**
     * Created once in showScheduleFragment and then reused, so later updates reach it only through
     * its setters.
     */
    private CaiScheduleFragment scheduleFragment;
    private com.pridatra.videoliveplatform.pgc.caicaicai.view.CaiLiveRoomLayout.CaiLiveRoomCallback layoutCallback;

    private CaiLiveList liveInfo;
    private CaiUserInfo userInfo;
    private CaiScheduleInfo confInfo;
    private CaiReceiveMoneyList receiveMoneyInfo;
    private PreferenceStore eventReporter;
    private CaiAnswerStatus roundStatus;
    /**
     * Set true only by showOtherRoom. Cleared when the callback's requestAnswerStatus(true) resets
     * the cached round status.
     */
    private boolean answerStatusReceived = false;
    /**
     * Starts true because initServices shows the schedule first. showVideoFragment sets it false
     * and showScheduleFragment sets it back to true.
     */
    private boolean scheduleShown = true;
    /**
     * Read and written only through the callback's isStarted and setStarted.
     */
    private AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Runs on every layout pass of the activity's decor view, for example when the soft keyboard
     * resizes the window. It lets both fragments re-adjust. It is added in onAttachedToWindow and
     * removed in hideProgress.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            CaiVideoFragment videoFragment = getVideoFragment();
            if (videoFragment != null) {
                videoFragment.adjustLayoutForIme();
            }

            if (scheduleFragment != null) {
                scheduleFragment.refreshSchedule();
            }
        }
    };

    private StatusBarTintHelper statusBarHelper;

    @Override
    public MvpPresenter createPresenter() {
        return buildPresenter();
    }

    public CaiLiveRoomLayout(Context context) {
        super(context);
    }

    public CaiLiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CaiLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RoomMainContract2.PresenterBase buildPresenter() {
        return new CaiCaiRoomPresenter(getContext().getApplicationContext(), app, roomId);
    }

    @Override
    public CaiCaiRoomPresenter getPresenter() {
        return (CaiCaiRoomPresenter) super.getPresenter();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_liveroom_hq;
    }

    @Override
    public void setLiveRoomActivityListener(RoomDmController listener) {
        this.layoutListener = listener;
    }

    @Override
    public void initServices(@LayoutRes int resId) {
        super.initServices(resId);

        inflate(getContext(), resId, this);

        eventReporter = new PreferenceStore(getContext());

        // Fragments call back into the layout through this object. Several methods only read
        // cached fields, so they return null or false until the matching data arrives.
        layoutCallback = new CaiLiveRoomCallback() {
            @Override
            public void exitRoom() {
                dismissDialog();
            }

            @Override
            public void showSchedule() {
                // Returns to the schedule and passes 200 to both the prize request and the reward
                // timer. This is the same refresh that a 1422 danmu triggers.
                showScheduleFragment();

                getPresenter().requestPrize(200);
                getPresenter().scheduleRewardTimer(200);
            }

            @Override
            public void showVideo() {
                showVideoFragment();
            }

            @Override
            public void bindInviteCode(String inviteCode) {
                getPresenter().bindInviteCode(inviteCode);
                logEvent("bind_invite_code", "request bind invite code: ");
            }

            @Override
            public void requestWinPrize(String liveId, String roundId) {
                getPresenter().requestWinPrize(liveId, roundId);
            }

            @Override
            public void submitAnswer(String liveId, String roundId, String questionId, String answer) {
                getPresenter().submitAnswer(liveId, roundId, questionId, answer);
            }

            @Override
            public boolean sendDanmu(String tag) {
                return getPresenter().sendChat(tag, false, false, false);
            }

            @Override
            public boolean sendText(String tag) {
                return getPresenter().requestCaiQuanHost(tag);
            }

            @Override
            public String getRoomId() {
                return roomId;
            }

            @Override
            public CaiUserInfo getUserInfo() {
                return userInfo;
            }

            @Override
            public CaiScheduleInfo getConfInfo() {
                return confInfo;
            }

            @Override
            public void requestAnswerStatus(boolean isReset) {
                // Asks for the answer status of the first live item whose status is "3". It does
                // nothing if there is no live list or no item matches. With isReset the cached
                // status is cleared first, so isAnswerStatusReceived reports false until
                // showOtherRoom delivers a new one.
                if (liveInfo != null) {
                    if (isReset) {
                        // Reset.
                        answerStatusReceived = false;
                        roundStatus = null;
                    }

                    // Example: for items with statuses "1", "3", "3", only the second item's id is
                    // requested, because the loop breaks after the first match.
                    for (CaiLiveList.CaiLiveItem item: liveInfo.lives) {
                        if (item != null && item.status.equals("3")) {
                            getPresenter().requestAnswerStatus(item.itemId);
                            break;
                        }
                    }
                }
            }

            @Override
            public void scheduleRewardTimer(long delayMillis) {
                if (getPresenter() != null) {
                    getPresenter().scheduleRewardTimer(delayMillis);
                }
            }

            @Override
            public EnterRoomState getRoomState() {
                return roomState;
            }

            @Override
            public void logEvent(String eventId, String labelId) {
                // Once hideProgress has released the reporter and set it to null, logged events
                // are silently dropped.
                if (eventReporter != null) {
                    eventReporter.save(eventId, labelId);
                }
            }

            @Override
            public void requestGiftTimer(String giftPostion) {
                if (getPresenter() != null) {
                    getPresenter().requestGiftTimer(giftPostion);
                }
            }

            @Override
            public boolean isAnswerStatusReceived() {
                return answerStatusReceived;
            }

            @Override
            public CaiAnswerStatus getAnswerStatus() {
                return roundStatus;
            }

            @Override
            public boolean isStarted() {
                return started.get();
            }

            @Override
            public void setStarted(boolean started) {
                CaiLiveRoomLayout.this.started.set(started);
            }

            @Override
            public void receiveRedEnvelope(String rid, String checkCodes) {
                getPresenter().receiveRedEnvelope(rid, checkCodes);
            }

            @Override
            public void checkRedEnvelope(String rid, String checkCodes) {
                getPresenter().checkRedEnvelope(rid, checkCodes);
            }

            @Override
            public void requestHeartbeat() {
                getPresenter().requestHeartbeat();
            }

            @Override
            public BaseShareDialog createInviteDialog() {
                // A hongbao-enabled config gives an InviteShareDialog. A missing config or a
                // disabled flag gives a CaiInviteDialog.
                return (confInfo != null && confInfo.isHongbaoEnabled()) ?
                        new InviteShareDialog(activity) : new CaiInviteDialog(activity);
            }

            @Override
            public boolean isScheduleShown() {
                return scheduleShown;
            }
        };

        // Tints the status bar with the transparent colour resource.
        this.statusBarHelper = new StatusBarTintHelper(activity);
        this.statusBarHelper.setTintColor(activity.getResources().getColor(R.color.transparent));
        this.statusBarHelper.setTintEnabled(true);

        showScheduleFragment();
    }

    @Override
    public void openPage(String roomId, Bundle parms) {
        super.openPage(roomId, parms);

        // Expects a non-null bundle. The referer may be null if the extra is absent.
        referer = parms.getString("__referer");
    }

    @Override
    public void onGiftSent(CaiLiveList liveInfo) {
        this.liveInfo = liveInfo;
        if (scheduleFragment != null) {
            scheduleFragment.setLiveInfo(liveInfo);
        }
        if (accountService.isLogin()) {
            if (liveInfo != null) {
                if (liveInfo.hasPlaying()) {
                    if (scheduleFragment != null) {
                        scheduleFragment.clearSchedule();
                    }
                    showVideoFragment();
                } else if (liveInfo.isFromHttp()) {
                    getPresenter().requestPrize(0);
                }
            } else {
                getPresenter().requestPrize(0);
            }
        }
    }

    @Override
    public void setUserInfo(CaiUserInfo userInfo) {
        this.userInfo = userInfo;
        if (scheduleFragment != null) {
            scheduleFragment.setUserInfo(userInfo);
        }

        CaiVideoFragment videoFragment = getVideoFragment();
        if (videoFragment != null) {
            videoFragment.setUserInfo(userInfo);
        }
    }

    @Override
    public void setConfInfo(CaiScheduleInfo confInfo) {
        this.confInfo = confInfo;
        if (scheduleFragment != null) {
            scheduleFragment.setConfInfo(confInfo);
        }

        CaiVideoFragment videoFragment = getVideoFragment();
        if (videoFragment != null) {
            videoFragment.setConfInfo(confInfo);
        }
    }

    @Override
    public void showMessage(String incr_card) {
        getPresenter().requestPrize(0);

        if (userInfo != null) {
            userInfo.incr_card = incr_card;
            userInfo.is_invited = true;
            if (scheduleFragment != null) {
                scheduleFragment.setUserInfo(userInfo);
            }
        }
    }

    @Override
    public void showResult(CaiAnswerResult result, boolean isReset) {
        if (result != null) {
            if (roundStatus != null) {
                roundStatus.liveId = result.liveId;
                roundStatus.roundId = result.roundId;
                roundStatus.questionId = result.questionId;
                roundStatus.answer = result.answer;
            } else {
                roundStatus = new CaiAnswerStatus(result.liveId, result.roundId, result.questionId, result.answer);
            }
        }
        CaiVideoFragment videoFragment = getVideoFragment();
        if (videoFragment != null) {
            videoFragment.onAnswerResult(result, isReset);
        }
    }

    @Override
    public void onRoundPrize(CaiPrizeInfo prize) {
        CaiVideoFragment videoFragment = getVideoFragment();
        if (videoFragment != null) {
            videoFragment.onRoundPrize(prize);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerConnectivityReceiver();

        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        onPasswordConfirmed();
        if (accountService.isLogin()) {
            showPair("user_info", "request onAttachedToWindow");
            getPresenter().scheduleRewardTimer(0);
        }
        getPresenter().requestLiveInfo();
        getPresenter().requestImageInfo();
        showPair("main_info", "request onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        unregisterConnectivityReceiver();
        super.onDetachedFromWindow();
    }

    @Override
    public void hideProgress() {
        if (Build.VERSION.SDK_INT >= 16) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }

        statisticService.reportExit();

        if (eventReporter != null) {
            eventReporter.release();
            eventReporter = null;
        }

        super.hideProgress();
    }


    @Override
    public void handleIntent(Intent data) {
        if (activity != null) {
            activity.finish();
            activity.startActivity(data);
        }
    }


    @Override
    public void showRoomState(EnterRoomState enterRoomState, boolean isRefresh, boolean isNetworkDailSuccessful) {
        super.showRoomState(enterRoomState, isRefresh, isNetworkDailSuccessful);
        if (isRefresh) {
            if (layoutListener != null) {
                getPresenter().setAppId(layoutListener.getAppId());
                layoutListener.startDm(roomState.mInfoExtend.transPolicy.isNativeRivenEnable());
            }

            CaiVideoFragment videoFragment = getVideoFragment();
            if (videoFragment != null) {
                videoFragment.updateRoom(enterRoomState, getStreamUrl());
            }

            statisticService.reportEnter(app, roomId, referer);
        }
    }


    @Override
    public void showDanmuMessage(DMMessage msg) {
        if (!isDanmuConsumed(msg)) {
            CaiVideoFragment videoFragment = getVideoFragment();
            if (videoFragment != null) {
                videoFragment.onDanmuMessage(msg);
            }
        }
    }

    @Override
    public boolean isDanmuConsumed(DMMessage danmuMsg) {
        boolean consumed = false;

        int emType = danmuMsg.basicType;
        int emID = danmuMsg.type;

        switch (emType) {
            case 14:
                switch (emID) {
                    case 1420:
                        // The list is marked as not coming from HTTP, so onGiftSent shows the
                        // video if a live is playing but does not request prizes when none is.
                        CaiLiveList liveInfo = (CaiLiveList)danmuMsg.data.content;
                        liveInfo.setFromHttp(false);
                        onGiftSent(liveInfo);
                        break;
                    case 1422:
                        // Only acts while the video fragment exists. The replace in
                        // showScheduleFragment removes it from the container, and prizes are then
                        // requested with 200.
                        if (getVideoFragment() != null) {
                            showScheduleFragment();
                            getPresenter().requestPrize(200);
                        }
                        break;
                    case 1433:
                        // 中奖名单.
                        AnswerLogger.sendTimedAction(app, "", roomId, danmuMsg.time);

                        CaiWinnerInfo winner = (CaiWinnerInfo) danmuMsg.data.content;
                        if (winner != null) {
                            if (layoutCallback != null) {
                                layoutCallback.logEvent("receive 1433", winner.toString());
                            }
                        } else {
                            if (layoutCallback != null) {
                                layoutCallback.logEvent("receive 1433", "CaiWinnerInfo = null");
                            }
                        }
                        break;
                    case 1430:
                        CaiClueInfo clueInfo = (CaiClueInfo) danmuMsg.data.content;
                        // Reports the clue's live, round and question ids with the message time.
                        AnswerLogger.sendRoundAnswer(this.app, this.roomId, danmuMsg.time, clueInfo.liveId, clueInfo.roundId, clueInfo.questionId);

                        if (clueInfo != null) {
                            if (layoutCallback != null) {
                                layoutCallback.logEvent("receive 1430", clueInfo.toString());
                            }
                        } else {
                            if (layoutCallback != null) {
                                layoutCallback.logEvent("receive 1430", "CaiClueInfo = null");
                            }
                        }
                        break;
                    case 1435:
                        CaiRoundResultInfo resultInfo = (CaiRoundResultInfo) danmuMsg.data.content;
                        // Reports the round result's live and round ids with the message time. The
                        // payload is then logged under the event id "receive 1431".
                        AnswerLogger.sendRoundStatus(this.app, this.roomId, danmuMsg.time, resultInfo.live_id, resultInfo.round_id);

                        if (resultInfo != null) {
                            if (layoutCallback != null) {
                                layoutCallback.logEvent("receive 1431", resultInfo.toString());
                            }
                        } else {
                            if (layoutCallback != null) {
                                layoutCallback.logEvent("receive 1431", "CaiRoundResultInfo = null");
                            }
                        }
                        break;
                    default:
                        break;
                }
        }

        return consumed;
    }


    @Override
    public void dismissDialog() {
        CaiVideoFragment videoFragment = getVideoFragment();
        if (videoFragment != null) {
            videoFragment.closeRoom();
        } else {
            returnToMainActivity();
            activity.onBackPressed();
        }
    }


    @Override
    public void setChatEnabled(boolean isEnabled) {
        if (isEnabled) {
            showPair("main_info", "request updateLoginState login");
            showPair("user_info", "request updateLoginState login");

            getPresenter().requestLiveInfo();
            getPresenter().requestImageInfo();
            getPresenter().scheduleRewardTimer(0);

            if (roomStateLoaded && layoutListener != null) {
                layoutListener.resetAndStartDm();
            }
        }
        if (scheduleFragment != null) {
            scheduleFragment.setLoginState(isEnabled);
        }
    }


    @Override
    public void showOtherRoom(CaiAnswerStatus result) {
        roundStatus = result;
        answerStatusReceived = true;
        CaiVideoFragment videoFragment = getVideoFragment();
        if (videoFragment != null) {
            videoFragment.onAnswerStatus(result);
        }
    }

    @Override
    public void onClueInfo(CaiClueInfo clue) {
        CaiVideoFragment videoFragment = getVideoFragment();
        if (videoFragment != null) {
            videoFragment.onClueInfo(clue);
        }
    }

    @Override
    public void onResultInfo(CaiRoundResultInfo result) {
        CaiVideoFragment videoFragment = getVideoFragment();
        if (videoFragment != null) {
            videoFragment.onResultInfo(result);
        }
    }

    @Override
    public void onWinnerInfo(CaiWinnerInfo winner) {
        CaiVideoFragment videoFragment = getVideoFragment();
        if (videoFragment != null) {
            videoFragment.onWinnerInfo(winner);
        }
    }

    @Override
    public void onReceiveMoneyResult(final CaiBalanceInfo result) {
        if (scheduleFragment != null) {
            scheduleFragment.onReceiveMoneyResult(result);
        }
    }

    @Override
    public void showInfo(final CaiBalanceInfo result) {
        CaiVideoFragment videoFragment = getVideoFragment();
        if (videoFragment != null) {
            videoFragment.onReceiveMoney(result);
        }
    }

    @Override
    public void setReceiveMoneyInfo(final CaiReceiveMoneyList info) {
        this.receiveMoneyInfo = info;
        if (scheduleFragment != null) {
            scheduleFragment.setReceiveMoneyInfo(info);
        }
    }

    @Override
    public void showPair(final String eventId, final String labelName) {
        if (layoutCallback != null) {
            layoutCallback.logEvent(eventId, labelName);
        }
    }


    @Override
    public void onDanmuRetry(DMRetryEvent event) {
        if (event.event == 0) {
            return;
        } else if (event.event == 1) {
            int delayMillis = new Random().nextInt(200) + 200;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (layoutListener != null) {
                        layoutListener.restartDm();
                    }
                }
            }, delayMillis);
        }
    }

    @Override
    public void onConnectionEvent(ConnectionEvent event) {
        // Only connection event 2 acts, requesting the gift timer with position "1".
        if (event.event == 2) {
            if (getPresenter() != null) {
                getPresenter().requestGiftTimer("1");
            }
        }
    }


    /**
     * A new receiver is created on every attach and replaces the previous reference.
     */
    private BroadcastReceiver connectivityReceiver;
    private void registerConnectivityReceiver() {
        // Reacts only to connectivity broadcasts where an active network exists and reports itself
        // available.
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isAvailable()) {
                        onNetworkConnected(networkInfo);
                    }
                }
            }
        };

        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(connectivityReceiver, connectivityFilter);
    }

    private void unregisterConnectivityReceiver() {
        if (connectivityReceiver != null) {
            getContext().unregisterReceiver(connectivityReceiver);
        }
    }

    private void onNetworkConnected(NetworkInfo networkInfo) {
        // Only a fully CONNECTED state reaches the video fragment, not a connecting one.
        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            CaiVideoFragment videoFragment = getVideoFragment();
            if (videoFragment != null) {
                videoFragment.onNetworkConnected();
            }
        }
    }


    @Override
    protected void onPasswordConfirmed() {
        getPresenter().requestEnterRoom(new CodeCardRequest(roomId, password, "", true));
    }

    // Starts the main activity when this room is the only activity left in the task.
    private void returnToMainActivity() {
        // Only the first returned task, the most recent one, is inspected. If it holds a single
        // activity, leaving would empty the task, so the main activity is started first.
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);
        if (tasks != null && tasks.size() > 0) {
            ActivityManager.RunningTaskInfo cinfo = tasks.get(0);
            if (cinfo.numActivities == 1) {
                activity.startActivity(new Intent(activity, MainFragmentActivity.class));
            }
        }
    }

    private void showVideoFragment() {
        // The first call creates the fragment and seeds it with the callback, room state, stream
        // URL, user info and config. Later calls reuse the fragment that is found by tag.
        scheduleShown = false;

        FragmentManager fragmentManager = ((BaseActivity) activity).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        CaiVideoFragment videoFragment = this.getVideoFragment();
        if (videoFragment == null) {
            videoFragment = CaiVideoFragment.newInstance(roomId);
            videoFragment.setLiveRoomListener(layoutCallback);

            videoFragment.updateRoom(roomState, getStreamUrl());
            videoFragment.setUserInfo(userInfo);
            videoFragment.setConfInfo(confInfo);

            fragmentTransaction.add(R.id.hq_container, videoFragment, videoFragmentTag);
            fragmentTransaction.commitAllowingStateLoss();
            // Running the pending add immediately lets getVideoFragment find the fragment by tag
            // right away. Later setUserInfo or showResult calls then reach it instead of seeing
            // null.
            fragmentManager.executePendingTransactions();
        } else {
            fragmentTransaction.show(videoFragment);
        }
    }

    private CaiVideoFragment getVideoFragment() {
        // Returns null when no fragment has the tag or when the tagged fragment is another type.
        // It assumes the host activity is a BaseActivity.
        FragmentManager fragmentManager = ((BaseActivity) activity).getSupportFragmentManager();
        Fragment f = fragmentManager.findFragmentByTag(videoFragmentTag);
        if (f instanceof CaiVideoFragment) {
            f = (CaiVideoFragment) f;
        } else {
            f = null;
        }

        return (CaiVideoFragment) f;
    }

    private void showScheduleFragment() {
        // Seeding happens only when the single instance is first created. Replacing the container
        // removes the video fragment, so getVideoFragment returns null once this commits.
        scheduleShown = true;

        if (scheduleFragment == null) {
            scheduleFragment = CaiScheduleFragment.newInstance();
            scheduleFragment.setLiveRoomListener(layoutCallback);
            scheduleFragment.setLiveInfo(liveInfo);
            scheduleFragment.setUserInfo(userInfo);
            scheduleFragment.setConfInfo(confInfo);
            scheduleFragment.setReceiveMoneyInfo(receiveMoneyInfo);
        }
        FragmentManager fragmentManager = ((BaseActivity) activity).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.hq_container, scheduleFragment).commitAllowingStateLoss();
    }

    private String getStreamUrl() {
        // Returns an empty string when there is no room state or when the SD stream at index 0
        // cannot be resolved. Otherwise it returns the address written into the buffer.
        String url;

        if (roomState == null) {
            url = "";
        } else {
            StringBuffer u = new StringBuffer();
            boolean b = roomState.mInfoExtend.videoInfo.getStreamAddress(VideoInfo.STREAM_TYPE_SD, 0, u);
            if (!b) {
                url = "";
            } else {
                url = u.toString();
            }
        }

        return url;
    }


    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100:
                if (getPresenter() != null) {
                    showPair("user_info", "request onActivityResult PICK_CASH");
                    getPresenter().scheduleRewardTimer(0);
                }
                break;
        }

        if (accountService.isLogin() && requestCode != 272) {
            getPresenter().requestPrize(0);
        }

        if (scheduleFragment != null) {
            scheduleFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Gives the fragments their view of the layout. They use it to reach the presenter, switch
     * between schedule and video, log events, and read cached room, user, config and answer state.
     */
    public interface CaiLiveRoomCallback {
        void exitRoom();

        void showSchedule();

        void showVideo();

        void bindInviteCode(String inviteCode);

        void requestWinPrize(String liveId, String roundId);

        void submitAnswer(String liveId, String roundId, String questionId, String answer);

        boolean sendDanmu(String tag);

        boolean sendText(String keyword);

        String getRoomId();

        CaiUserInfo getUserInfo();

        CaiScheduleInfo getConfInfo();

        void requestAnswerStatus(boolean isReset);

        void scheduleRewardTimer(long delayMillis);

        EnterRoomState getRoomState();

        void logEvent(String eventId, String labelId);

        void requestGiftTimer(String giftPostion);

        boolean isAnswerStatusReceived();

        CaiAnswerStatus getAnswerStatus();

        boolean isStarted();

        void setStarted(boolean started);

        void receiveRedEnvelope(String rid, String checkCodes);

        void checkRedEnvelope(String rid, String checkCodes);

        void requestHeartbeat();

        BaseShareDialog createInviteDialog();

        boolean isScheduleShown();
    }

}
