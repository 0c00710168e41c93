/*
 * Hosts a quiz-style live room that swaps two fragments in the hq_container view: a
 * DiffScheduleFragment shown first and a DiffVideoFragment found by tag. The presenter pushes
 * live, user and image info into fields here. Those values go to the schedule fragment when it
 * exists, and both fragments read them back through the LiveRoomEventListener built in initView.
 * Attaching to the window registers a network receiver and a decor-view layout listener, enters
 * the room and requests data; detaching and release undo these. Chat messages pass through
 * interceptChatMessage before reaching the video fragment, and intents, activity results and login
 * changes go to whichever fragment is present.
 */
package com.pridatra.videoliveplatform.pgc.different.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.chat.data.event.ChatEvent;
import com.pridatra.videoliveplatform.chat.data.event.ChatStatusEvent;
import tv.panda.dm.logic.entity.DMMessage;
import com.pridatra.videoliveplatform.hq.stats.StatsReporter;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.VideoInfo;
import com.pridatra.videoliveplatform.pgc.common.view.PGCFakeLiveRoomLayout;
import com.pridatra.videoliveplatform.pgc.different.contract.DiffLiveRoomContract;
import com.pridatra.videoliveplatform.pgc.different.data.model.ImageInfo;
import com.pridatra.videoliveplatform.pgc.different.data.model.LiveInfo;
import com.pridatra.videoliveplatform.pgc.different.data.model.QuizInfo;
import com.pridatra.videoliveplatform.pgc.different.data.model.ResultInfo;
import com.pridatra.videoliveplatform.pgc.different.data.model.UserInfo;
import com.pridatra.videoliveplatform.pgc.different.presenter.DiffLiveRoomPresenter;
import com.pridatra.videoliveplatform.report.QuizStatsReporter;
import com.pridatra.videoliveplatform.room.contract.LiveRoomContract;
import com.pridatra.videoliveplatform.room.data.remote.request.EnterRoomRequest;
import com.pridatra.videoliveplatform.room.listener.LiveRoomActivityListener;

import java.util.List;

import tv.panda.uikit.activity.BaseActivity;

public class DiffLiveRoomLayout extends PGCFakeLiveRoomLayout implements DiffLiveRoomContract.View {

    /**
     * Set by the host activity and may stay null; it is handed to each new video fragment and
     * consulted on first load and on login.
     */
    protected LiveRoomActivityListener liveRoomActivityListener;
    /**
     * Created in initView and shared by both fragments, so reportStat drops reports until initView
     * has run.
     */
    private LiveRoomEventListener fragmentEventListener;

    /**
     * Every constructor assigns the final fragmentTag, which getVideoFragment and
     * showVideoFragment use to find and add the video fragment.
     */
    public DiffLiveRoomLayout(Context context) {
        super(context);
        fragmentTag = "DiffVideoFragment";
    }

    public DiffLiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        fragmentTag = "DiffVideoFragment";
    }

    public DiffLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fragmentTag = "DiffVideoFragment";
    }

    @Override
    public LiveRoomContract.PresenterContract createPresenter() {
        return new DiffLiveRoomPresenter(getContext(), this.application, this.roomId);
    }

    @Override
    public DiffLiveRoomPresenter getPresenter() {
        // The cast relies on createPresenter returning a DiffLiveRoomPresenter, so the two must
        // change together.
        return (DiffLiveRoomPresenter) super.getPresenter();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_liveroom_hq;
    }

    @Override
    public void setLiveRoomActivityListener(LiveRoomActivityListener listener) {
        liveRoomActivityListener = listener;
    }

    @Override
    public void initView(int res) {
        super.initView(res);
        // Inflates the layout resource into this view after the superclass setup.
        inflate(getContext(), res, this);

        // The stats reporter is created before the listener because the listener's report method,
        // and through it reportStat, forwards to this reporter.
        statsReporter = new StatsReporter(getContext());
        // The getters read the layout's fields at call time, so fragments see values the presenter
        // set after the fragments were created rather than a snapshot.
        fragmentEventListener = new LiveRoomEventListener() {
            @Override
            public void goBack() {
                DiffLiveRoomLayout.this.goBack();
            }

            @Override
            public void showSchedule() {
                DiffLiveRoomLayout.this.showScheduleFragment();
                // Switching back to the schedule also refreshes user info at once, with zero
                // delay.
                DiffLiveRoomLayout.this.getPresenter().requestUserInfo(0L);
            }

            @Override
            public void showVideo() {
                DiffLiveRoomLayout.this.showVideoFragment();
            }

            @Override
            public void bindInviteCode(String inviteCode) {
                DiffLiveRoomLayout.this.getPresenter().bindInviteCode(inviteCode);
                // The report goes through statsReporter, which is null after release, and is then
                // skipped.
                report("bind_invite_code", "request bind invite code: ");
            }

            @Override
            public String getRoomId() {
                return roomId;
            }

            @Override
            public LiveInfo getLiveInfo() {
                return liveInfo;
            }

            @Override
            public UserInfo getUserInfo() {
                return userInfo;
            }

            @Override
            public ImageInfo getImageInfo() {
                return imageInfo;
            }

            @Override
            public void requestUserInfo(long delayMs) {
                if (getPresenter() != null) {
                    getPresenter().requestUserInfo(delayMs);
                }
            }

            @Override
            public void report(String key, String content) {
                if (statsReporter != null) {
                    statsReporter.report(key, content);
                }
            }
        };

        // Built from hostActivity, so the host activity must already be set when initView runs.
        statusBarTint = new f.a.a.a.a_2(hostActivity, hostActivity.getResources().getColor(R.color.transparent));
        statusBarTint.a(true);

        // The schedule fragment is the first screen; the video fragment is only added later
        // through showVideo.
        showScheduleFragment();
    }

    @Override
    public void bindRoom(String roomId, String referer) {
        super.bindRoom(roomId, referer);
        // Kept for roomReporter.reportEnterRoom on first load.
        this.referer = referer;

    }

    @Override
    public void setLiveInfo(LiveInfo liveInfo) {
        // Caches the value so a schedule fragment created later receives it in
        // showScheduleFragment; an existing one is updated at once.
        this.liveInfo = liveInfo;
        if (scheduleFragment != null) {
            scheduleFragment.setLiveInfo(liveInfo);
        }
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        if (scheduleFragment != null) {
            scheduleFragment.setUserInfo(userInfo);
        }
    }

    @Override
    public void setImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
        if (scheduleFragment != null) {
            scheduleFragment.setImageInfo(imageInfo);
        }
    }

    @Override
    public void updateIncrCard(String incr_card) {
        // A card update arriving before any user info is dropped; otherwise the cached UserInfo is
        // changed in place, flagged as changed and pushed to the schedule fragment again.
        if (userInfo != null) {
            userInfo.incrCard = incr_card;
            userInfo.incrCardChanged = true;
            if (scheduleFragment != null) {
                scheduleFragment.setUserInfo(userInfo);
            }
        }
    }

    private f.a.a.a.a_2 statusBarTint;
    private DiffScheduleFragment scheduleFragment;
    private LiveInfo liveInfo;
    private UserInfo userInfo;
    private ImageInfo imageInfo;
    /**
     * Starts empty so the enter-room report has a value even if bindRoom has not run.
     */
    protected String referer = "";
    private StatsReporter statsReporter;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        registerNetworkReceiver();

        Activity activity = hostActivity;
        View decorView = activity.getWindow().getDecorView();
        // Removing before adding keeps the listener registered only once if the view is attached
        // again without release in between.
        decorView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        // Enters the room before requesting data; user info is requested only for a logged-in
        // account, while main and image info are always requested.
        enterRoom();

        if (accountService.isLoggedIn()) {
            reportStat("user_info", "request onAttachedToWindow");
            getPresenter().requestUserInfo(0L);
        }
        getPresenter().requestMainInfo();
        getPresenter().requestImageInfo();
        reportStat("main_info", "request onAttachedToWindow");

    }

    @Override
    protected void enterRoom() {
        getPresenter().enterRoom(new EnterRoomRequest(roomId, roomPassword, "", true));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with registerNetworkReceiver in onAttachedToWindow and runs before the superclass
        // detach.
        unregisterNetworkReceiver();
        super.onDetachedFromWindow();
    }

    @Override
    public void release() {
        // removeOnGlobalLayoutListener exists only from API 16, so older devices use the
        // deprecated removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Activity activity = hostActivity;
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        } else {
            hostActivity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        }

        // Reporters are released before super.release; nulling statsReporter turns later report
        // calls from fragments into no-ops.
        roomReporter.release();
        if (statsReporter != null) {
            statsReporter.release();
            statsReporter = null;
        }
        super.release();
    }

    /**
     * Runs on every global layout of the host window's decor view and asks the schedule fragment,
     * if any, to refresh.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (scheduleFragment != null) {

                scheduleFragment.refresh();
            }

        }
    };

    @Override
    public void onNewIntent(Intent intent) {
        // An intent arriving while no video fragment is present is not kept.
        DiffVideoFragment fragment = getVideoFragment();
        if (fragment != null) {

            fragment.forwardIntent(intent);
        }
    }

    @Override
    public void onRoomStateChanged(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        super.onRoomStateChanged(roomInfo, firstLoad, stateOnly);

        // Only on first load does the layout hand the activity's room extra to the presenter,
        // notify the activity, push the room state and standard-definition stream URL into an
        // existing video fragment, and report the room entry with the referer from bindRoom.
        if (firstLoad) {
            if (liveRoomActivityListener != null) {
                getPresenter().setRoomExtra(liveRoomActivityListener.getRoomExtra());
                liveRoomActivityListener.onFirstLoaded();
            }

            DiffVideoFragment fragment = getVideoFragment();
            if (fragment != null) {
                fragment.setRoomState(roomInfo, getStreamUrl());
            }

            roomReporter.reportEnterRoom(application, roomId, referer);
        }
    }

    @Override
    public void onChatMessage(DMMessage chatMessage) {

        // Messages consumed by interceptChatMessage never reach the video fragment.
        if (interceptChatMessage(chatMessage))
        {return;}

        DiffVideoFragment fragment = getVideoFragment();
        if (fragment != null) {
            fragment.onChatEvent(chatMessage);
        }
    }

    /**
     * Returns true to consume a message. basicType 16 messages are never consumed: live info
     * replaces the cached value, quiz question and result messages are reported with the message
     * id, and all are still delivered. For basicType 4, only types 2020 and 2001 pass, and only
     * when their roomid equals this roomId ignoring case. For example, roomid "ab12" passes in
     * room "AB12" but "cd34" is consumed, as is any other basicType 4 type. All other basic types
     * pass.
     */
    @Override
    public boolean interceptChatMessage(DMMessage chatMessage) {
        int basicType = chatMessage.basicType, type = chatMessage.type;

        boolean  consum = false;
        if (16 == basicType) {

            // Each branch casts data.content to the model for its type, so a payload of another
            // class would throw ClassCastException.
            if (1440 == type)
            {
                // 直播信息
                LiveInfo liveInfo = (LiveInfo) chatMessage.data.content;
                setLiveInfo(liveInfo);

            }else if (1441 == type){
                // 竞猜题目
                QuizInfo quizInfo = (QuizInfo) chatMessage.data.content;
                QuizStatsReporter.reportQuiz(application, roomId, chatMessage.id,
                        quizInfo.quizId, quizInfo.questionId, quizInfo.questionIndex);

            }else if (1442 == type){
                // 竞猜结果
                ResultInfo resultInfo = (ResultInfo) chatMessage.data.content;
                QuizStatsReporter.reportResult(application, roomId, chatMessage.id, resultInfo.quizId,
                        resultInfo.questionId, resultInfo.questionIndex);
            }

        } else if (4 == chatMessage.basicType) {
            // 只放行本房间的礼物广播
            if (2020 == chatMessage.type
                    || 2001 == chatMessage.type) {
                GiftBroadcastInfo info = (GiftBroadcastInfo) chatMessage.data.content;
                if (!info.roomid.equalsIgnoreCase(roomId)) {
                    consum = true;
                }
            } else {
                consum = true;
            }
        }
        return consum;
    }

    @Override
    public void goBack() {
        // With a video fragment present, back is handled by it; otherwise the main screen may be
        // opened first, then the host activity handles back itself.
        DiffVideoFragment fragment = getVideoFragment();
        if (fragment != null) {
            fragment.handleBack();
        } else {
            bringAppToFront();
            hostActivity.onBackPressed();
        }
    }

    @Override
    public void updateLoginState(boolean login) {
        if (login) {
            reportStat("main_info", "request updateLoginState login");
            reportStat("user_info", "request updateLoginState login");

            // After login, main and image info are requested at once and user info after 1000 ms.
            getPresenter().requestMainInfo();
            getPresenter().requestImageInfo();
            getPresenter().requestUserInfo(1000L);


            // onLoggedIn fires only once the room has loaded, so a login before then does not
            // notify the activity.
            if (roomLoaded && liveRoomActivityListener != null) {
                liveRoomActivityListener.onLoggedIn();
            }
        }

        // Both fragments receive the new state on logout as well as on login.
        if (scheduleFragment != null) {
            scheduleFragment.setLoginState(login);
        }

        DiffVideoFragment fragment = getVideoFragment();
        if (fragment != null) {
            fragment.onLoginStateChanged(login);
        }
    }

    @Override
    public void reportStat(String key, String content) {
        // Routed through the fragment listener so the layout and its fragments share one reporter.
        if (fragmentEventListener != null) {
            fragmentEventListener.report(key, content);
        }
    }

    @Override
    public void onChatStatusEvent(ChatStatusEvent chatStatusEvent) {

        DiffVideoFragment fragment = getVideoFragment();
        if (fragment != null) {
            fragment.onChatStatusEvent(chatStatusEvent);
        }
    }

    @Override
    public void onChatEvent(ChatEvent chatEvent) {
        DiffVideoFragment fragment = getVideoFragment();
        if (fragment != null) {
            fragment.onChatSystemEvent(chatEvent);
        }
    }

    //network state change listener
    private BroadcastReceiver networkReceiver;

    private void registerNetworkReceiver() {
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignores anything other than a connectivity change, including a null intent.
                if (intent == null || !intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    return;
                }
                ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                // Only an available active network continues; losing the network does nothing
                // here.
                if (info != null && info.isAvailable()) {
                    onNetworkAvailable(info);
                }
            }
        };

        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each attach creates and registers a new receiver on the view's context.
        getContext().registerReceiver(networkReceiver, networkFilter);
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            getContext().unregisterReceiver(networkReceiver);
        }
    }

    private void onNetworkAvailable(NetworkInfo ni) {
        // When the network is connected, the existing video fragment's release method is called;
        // with no video fragment nothing happens.
        if (ni.getState() == NetworkInfo.State.CONNECTED) {
            DiffVideoFragment fragment = getVideoFragment();
            if (fragment != null) {
                fragment.release();
            }
        }
    }

    /**
     * Opens the main screen when this is the only activity in the task.
     */
    private void bringAppToFront() {

        // Only the first of up to 10 returned tasks is checked; a null or empty list starts
        // nothing.
        ActivityManager systemService = (ActivityManager) hostActivity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = systemService.getRunningTasks(10);

        if (tasks != null && tasks.size() > 0) {
            ActivityManager.RunningTaskInfo cinfo = tasks.get(0);
            if (cinfo.numActivities == 1) {
                Intent intent = new Intent(hostActivity, MainFragmentActivity.class);
                hostActivity.startActivity(intent);
            }
        }
    }

    private void showVideoFragment() {

        // The cast requires the host activity to be a BaseActivity, as in every fragment lookup
        // here.
        FragmentManager fragmentManager = ((BaseActivity) hostActivity).getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        DiffVideoFragment fragment = getVideoFragment();
        // A new video fragment gets the current listeners, room state and stream URL and is added
        // under fragmentTag; an existing one is only shown again. commitAllowingStateLoss lets the
        // change go through even after the activity has saved its state.
        if (fragment == null) {
            fragment = DiffVideoFragment.newInstance(roomId, roomPassword);
            fragment.setLiveRoomActivityListener(liveRoomActivityListener);
            fragment.setLiveRoomLayoutEventListener(fragmentEventListener);
            fragment.setRoomState(enterRoomState, getStreamUrl());
            transaction.add(R.id.hq_container, fragment, fragmentTag).commitAllowingStateLoss();
        } else {
            transaction.show(fragment).commitAllowingStateLoss();
        }
    }

    private DiffVideoFragment getVideoFragment() {
        FragmentManager fragmentManager = ((BaseActivity) hostActivity).getSupportFragmentManager();

        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);

        // Returns null both when no fragment has the tag and when the tagged fragment is of
        // another class, so callers need only a null check.
        if (fragment instanceof DiffVideoFragment) {
            fragment = (DiffVideoFragment) fragment;
        } else {
            fragment = null;
        }

        return (DiffVideoFragment) fragment;
    }

    private void showScheduleFragment() {
        // The cached info is pushed only when the fragment is first created; later updates reach
        // it through the setters.
        if (scheduleFragment == null) {
            scheduleFragment = DiffScheduleFragment.newInstance();
            scheduleFragment.setLiveRoomLayoutEventListener(fragmentEventListener);

            scheduleFragment.setLiveInfo(liveInfo);
            scheduleFragment.setUserInfo(userInfo);
            scheduleFragment.setImageInfo(imageInfo);

        }
        FragmentManager fragmentManager = ((BaseActivity) hostActivity).getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever is in hq_container, including the video fragment, so
        // getVideoFragment returns null once the transaction has run.
        transaction.replace(R.id.hq_container, scheduleFragment).commitAllowingStateLoss();
    }

    private final String fragmentTag;

    private String getStreamUrl() {
        // Returns an empty string before the room state arrives or when no standard-definition
        // address exists at index 0; otherwise returns the address written into the buffer.
        if (enterRoomState == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        boolean succeed = enterRoomState.mInfoExtend.videoInfo.getStreamAddress(VideoInfo.STREAM_TYPE_SD, 0, sb);
        if (!succeed) {
            return "";
        }
        return sb.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DiffVideoFragment fragment = getVideoFragment();
        if (fragment != null) {
            fragment.forwardActivityResult(requestCode, resultCode, data);
        }

        // For request code 100, user info is refreshed with no delay after the result has been
        // forwarded to the video fragment.
        switch (requestCode) {
            case 100: // PICK_CASH
                if (getPresenter() != null) {
                    reportStat("user_info", "request onActivityResult PICK_CASH");
                    getPresenter().requestUserInfo(0L);
                }
                break;
        }
    }

    /**
     * Contract the layout hands to its fragments: moving between schedule and video, reading the
     * cached room data, delayed user info requests, stats reporting and invite code binding. The
     * anonymous listener in initView implements all of it.
     */
    public interface LiveRoomEventListener {
        /**
         * 返回
         */
        void goBack();

        /**
         * 显示赛程
         */
        void showSchedule();

        /**
         * 显示视频
         */
        void showVideo();

        /**
         * 获取房间号
         */
        String getRoomId();

        /**
         * 获取直播信息
         */
        LiveInfo getLiveInfo();

        /**
         * 获取用户信息
         *
         */
        UserInfo getUserInfo();

        /**
         * 获取图片信息
         */
        ImageInfo getImageInfo();

        /**
         * 延迟请求用户信息
         *
         * @param delayMs
         */
        void requestUserInfo(long delayMs);

        /**
         * 上报统计
         */
        void report(String key, String content);

        /**
         * 绑定邀请码
         */
        void bindInviteCode(String inviteCode);
    }
}
