/*
 * Shows a live room's host strip: avatar, level icon, nickname, room id, star value, audience and
 * hero counts, a guard area, a horizontal ranked list of room users, and a follow button that
 * alternates with a fans-team icon. bindRoomInfo fills the views and sends follow-check and
 * room-user requests through LiveRoomRequest, whose replies come back to onResponse keyed by the
 * request-code strings. While attached, the view is registered on XYEventBus, and its
 * onEventMainThread handlers update the adapter's user list in place, the star value text and the
 * shared followed flag. Two handlers run 10-second loops, one swapping follow button and fans-team
 * icon and one swapping the audience and hero count texts, while a Scroller plus a posted runnable
 * animates the audience count. setAnchor has to be called before bindRoomInfo, because the
 * adapter, guard layout and follow check read isAnchor there.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import tv.panda.xingyan.xingyan_glue.view.LinearLayoutManagerWrapper;
import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.BindPhoneDialogShowEvent;
import tv.panda.hudong.library.eventbus.BuyGuardianMsgEvent;
import tv.panda.hudong.library.eventbus.CommentDialogShowEvent;
import tv.panda.hudong.library.eventbus.CommonTopNoticeEvent;
import tv.panda.hudong.library.eventbus.FollowHostEvent;
import tv.panda.hudong.library.eventbus.FollowHostHdEvent;
import tv.panda.hudong.library.eventbus.FollowStatusEvent;
import tv.panda.hudong.library.eventbus.GiftMsgEvent;
import tv.panda.hudong.library.eventbus.LoginEvent;
import tv.panda.hudong.library.eventbus.PersonNumMsgEvent;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.RoomMsgEvent;
import tv.panda.hudong.library.eventbus.StarValChangeMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.fragment.HeroLookDialogFragment;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.ResultBase;
import tv.panda.hudong.library.model.RoomUser;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net_old.LiveRoomRequest;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.statistic.StatisticController;
import tv.panda.hudong.library.ui.FansTeamXYGuideView;
import tv.panda.hudong.library.ui.dialog.FansTeamAnchorDialog;
import tv.panda.hudong.library.ui.dialog.FansTeamLiveRoomDialog;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.adapter.RoomUserAdapter;
import tv.panda.hudong.xingyan.liveroom.dialog.ScoreRankDialog;
import tv.panda.hudong.xingyan.liveroom.util.AnchorLevelRes;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.uikit.views.decoration.SpaceItemDecoration2;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * @brief 直播间主播信息区.
 */

public class UserInfoContentLayoutNew extends LinearLayout implements View.OnClickListener , HttpResponseListener{

    private TextView         roomIdText; //房间号
    private TextView         heroNumText; //英雄人数
    private TextView         personNumText; //人数
    private Context          context;
    private ImageView        hostAvatar; //主播头像
    private ImageView        hostLevelIcon; //主播等级
    private ImageView        followButton; //关注按钮
    private GuardLayout      guardLayout;
    private LinearLayout     hostInfoLayout;
    private TextView         hostNickText; //主播名字
    private RecyclerView     roomUserList; //排行列表
    private TextView         starValText; //星能值
    private FansTeamXYGuideView fansTeamGuideView;
    private ImageView           fansTeamIcon;
    private FansTeamLiveRoomDialog liveRoomFansDialog;    //直播间粉丝团对话框

    /**
     * Last bound room and host data, replaced on every bindRoomInfo call.
     */
    private RoomInfo     roomInfo;
    private HostInfo     hostInfo;
    /**
     * Both dialogs are kept so that a comment-dialog event or dismissDialogs can close the most
     * recently opened one.
     */
    private ScoreRankDialog starValueDialog;
    private HeroLookDialogFragment heroLookDialog;   // 英雄围观弹出框
    private PlayerService       accountService; //登陆状态
    /**
     * Shared follow state, written by the follow-check reply and by follow events, and read by
     * followHost, the toggle scheduling and setFollowFansTeamEntranceVisible.
     */
    private boolean followed;
    private LiveRoomRequest liveRoomRequest;
    /**
     * Owns the ranked user list; the event handlers below mutate that list in place and then
     * notify the adapter, so every structural change must be paired with a notify call.
     */
    private RoomUserAdapter roomUserAdapter;
    /**
     * Stays true until a follow-check request is actually sent, so a later LoginEvent triggers at
     * most one extra check.
     */
    private boolean needFollowCheck = true; //是否重新关注检查
    private boolean isAnchor;
    private boolean isLiveRoom = false;
    private boolean followEntranceVisible = false;// 是否关注按钮可见
    /**
     * Loops the follow/fans-team swap by reposting itself every 10 s and alternating message
     * parity. The SoftReference keeps pending messages from holding the layout strongly. Trace:
     * what=0 is even, so lastWhat becomes 1, the entrance is shown and 1 is queued; what=1 is odd,
     * so lastWhat becomes 0, the entrance is hidden and 0 is queued.
     */
    private static class FansTeamToggleHandler extends Handler {
        private int lastWhat = 0;
        private SoftReference<UserInfoContentLayoutNew> activityRef;

        public FansTeamToggleHandler(UserInfoContentLayoutNew activity) {
            this.activityRef = new SoftReference<UserInfoContentLayoutNew>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UserInfoContentLayoutNew activity = activityRef.get() != null ? activityRef.get() : null;
            if (activity == null || msg == null) {
                return;
            }
            lastWhat = msg.what;
            // The loop only keeps going while the layout still holds a handler; the repost below
            // goes through that field.
            if (activityRef.get().toggleHandler == null) {
                return;
            }
            // Even codes (ACTION_SHOW is 0) show the fans-team entrance and odd codes (ACTION_HIDE
            // is 1) hide it; the code is flipped first so the next message does the opposite.
            if (lastWhat % 2 == 0) {
                lastWhat++;
                activityRef.get().setFollowFansTeamEntranceVisible(true);
            } else {
                lastWhat--;
                activityRef.get().setFollowFansTeamEntranceVisible(false);
            }
            activity.toggleHandler.sendEmptyMessageDelayed(lastWhat, 10000);
        }
    }

    private FansTeamToggleHandler toggleHandler;
    /**
     * Default passed to the fans-team dialogs until bindRoomInfo receives a non-empty nickname.
     */
    private String hostNickname = "--";
    /**
     * Shared by the audience-count event handler, which starts and aborts scrolls, and by
     * PersonNumRunnable, which reads the animated value from it.
     */
    private Scroller  scroller;
    private PersonNumRunnable personNumRunnable;

    /**
     * These values must stay even and odd respectively, because FansTeamToggleHandler chooses show
     * or hide by parity.
     */
    private final int ACTION_SHOW = 0;
    private final int ACTION_HIDE = 1;
    private boolean firstLoad = true;

    /**
     * Animates the audience count. personNum holds the value last written to the text and is the
     * starting point of the next scroll. Each run shows getCurrX and reposts itself after 1000 ms
     * while the scroll is still going, then writes getFinalX once it ends and stops reposting.
     * Weak references keep a queued runnable from holding the scroller or the view.
     */
    private static class PersonNumRunnable implements Runnable {
        int  personNum;
        WeakReference<Scroller>  scrollerRef;
        WeakReference<TextView>  textRef;

        PersonNumRunnable(Scroller scroller, TextView textView) {
            scrollerRef = new WeakReference<>(scroller);
            textRef = new WeakReference<>(textView);
        }

        int getPersonNum() {
            return personNum;
        }

        void setPersonNum(int personNum) {
            this.personNum = personNum;
        }

        @Override
        public void run() {
            Scroller scroller = scrollerRef.get();
            if(scroller != null) {
                TextView textView = textRef.get();
                if(textView != null && textView.getContext() != null) {
                    if(scroller.computeScrollOffset()) {
                        // computeScrollOffset has just advanced the scroller, so getCurrX is the
                        // interpolated value for this tick.
                        personNum = scroller.getCurrX();
                        textView.setText(String.valueOf(personNum));
                        textView.postDelayed(this, 1000);
                    }else {
                        // The final write makes the text land exactly on the target even if the
                        // last tick fell short of it.
                        personNum = scroller.getFinalX();
                        textView.setText(String.valueOf(personNum));
                    }
                }
            }
        }
    }

    public UserInfoContentLayoutNew(Context context) {
        super(context);
        init(context);
    }

    public UserInfoContentLayoutNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserInfoContentLayoutNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Order matters: initViews creates personNumText before the runnable captures it, and
     * startBlinking needs both count texts to exist. The application context is cast to
     * AppServices, so a host application that does not implement it fails here with a
     * ClassCastException.
     */
    private void init(Context context) {
        this.context = context;
        initViews();
        scroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
        personNumRunnable = new PersonNumRunnable(scroller, personNumText);

        platformApp = (AppServices) context.getApplicationContext();
        if (platformApp != null) {
            accountService = platformApp.getAccountService();
        }
        // This view is the HttpResponseListener, so every request made through liveRoomRequest is
        // answered in onResponse.
        liveRoomRequest = new LiveRoomRequest(platformApp, this);
        needFollowCheck = true;
        // Also called from onAttachedToWindow; the null check inside startBlinking stops the
        // second call from starting a second loop.
        startBlinking();
    }

    private AppServices platformApp;

    /**
     * @brief 设置主播信息
     */
    public void bindRoomInfo(RoomBaseInfo roomBaseInfo) {
        if (roomBaseInfo == null) {
            return;
        }
        roomInfo = roomBaseInfo.getRoominfo();
        hostInfo = roomBaseInfo.getHostinfo();

        if (hostInfo != null) {
            //要等host的value来了之后才能显示
            setVisibility(VISIBLE);
            xid = hostInfo.getXid();
            hostId = hostInfo.getRid();

            // 头像
            if (!TextUtils.isEmpty(hostInfo.getAvatar())) {
                GlideUtil.loadRoundImage(hostAvatar, R.drawable.xy_user_info_host_default_rect_avatar,
                        R.drawable.xy_user_info_host_default_rect_avatar, hostInfo.getAvatar(), 12);
            }
            if (roomInfo != null) {
                // Kept as the raw string so updateLevelIcon can later compare incoming levels
                // against it.
                hostLevel = roomInfo.getLevel();
                // 等级icon
                hostLevelIcon.setImageResource(AnchorLevelRes.getAnchorLevelRes(Integer.valueOf(hostLevel)));
            }
            if (!TextUtils.isEmpty(hostInfo.getNickName())) {
                hostNickname = hostInfo.getNickName();
                hostNickText.setText(hostInfo.getNickName());
            }
            if (!TextUtils.isEmpty(hostInfo.getXid())) {
                String roomIdText = String.format(context.getString(R.string.xy_live_room_id), hostInfo.getXid());
                this.roomIdText.setText(roomIdText);
            }
            if (accountService != null) {
                if (accountService.isLogin()) {
                    // Logged-in users get a server check, whose reply schedules SHOW or HIDE.
                    requestFollowCheck();
                }else{
                    // Logged out, followed is still false, so HIDE shows the follow button first
                    // and the loop then alternates it with the fans-team icon.
                    scheduleFansTeamToggle(ACTION_HIDE);
                }
            }

            // The anchor always sees the fans-team icon, since requestFollowCheck returns early
            // for anchors.
            if(isAnchor){
                fansTeamIcon.setVisibility(View.VISIBLE);
            }
            // 星能值
            updateStarVal(hostInfo.getStarval());
        }
        // 人气
        if(roomInfo != null && !TextUtils.isEmpty(roomInfo.getPersonnum())) {
            // The raw text is shown at once; a successful parse also seeds the animation start,
            // and an unparseable value leaves the previous start (0 on first bind).
            personNumText.setText(String.valueOf(roomInfo.getPersonnum()));
            try {
                int personNum = Integer.valueOf(roomInfo.getPersonnum());
                personNumRunnable.setPersonNum(personNum);
            }catch(NumberFormatException e) {
                e.printStackTrace();
            }
        }
        roomUserAdapter = new RoomUserAdapter(context, platformApp, xid, hostId, isAnchor);
        roomUserList.setAdapter(roomUserAdapter);
        // The reply is sorted and placed into the adapter created just above.
        requestRoomUsers();

        guardLayout.setup(context, platformApp, xid, hostId, isAnchor);
        guardLayout.fetchGuardState();
    }

    // 初始化
    private void initViews() {
        // The layout is inflated into this view and hidden until bindRoomInfo has host data.
        LayoutInflater.from(context).inflate(R.layout.xy_layout_user_info_new, this);
        setVisibility(GONE);
        hostInfoLayout = (LinearLayout) findViewById(R.id.llt_host_info);
        hostAvatar = (ImageView) findViewById(R.id.img_host_avatar);
        hostLevelIcon = (ImageView) findViewById(R.id.img_host_level);
        hostNickText = (TextView) findViewById(R.id.txt_host_nickName);
        followButton = (ImageView) findViewById(R.id.img_follow_host);
        guardLayout = (GuardLayout) findViewById(R.id.gdl_guard);
        roomUserList = (RecyclerView) findViewById(R.id.rcv_room_user);
        // Horizontal layout for the ranked user list; its touch handling depends on
        // onInterceptTouchEvent below.
        roomUserList.setLayoutManager(new LinearLayoutManagerWrapper(context, LinearLayoutManager.HORIZONTAL, false));
        roomUserList.addItemDecoration(new SpaceItemDecoration2(DisplayUtils.dp2px(context, 2.0F)));
        personNumText = (TextView) findViewById(R.id.txt_room_person_num);
        starValText = (TextView) findViewById(R.id.txt_host_star_val);

        hostInfoLayout.setOnClickListener(this);
        followButton.setOnClickListener(this);
        starValText.setOnClickListener(this);

        // The audience-count and hero-count texts open the same dialog; only one of them is
        // visible at a time because of BlinkHandler.
        personNumText.setOnClickListener(view -> onPersonNumClick(view));
        fansTeamIcon = (ImageView)findViewById(R.id.img_fans_team);
        fansTeamIcon.setOnClickListener(this);
        roomIdText = (TextView) findViewById(R.id.txt_room_xid);
        heroNumText = (TextView) findViewById(R.id.txt_room_hero_num);
        heroNumText.setOnClickListener(view -> onHeroNumClick(view));
    }

    private void onPersonNumClick(View view) {
        showHeroLookDialog();
    }

    private void onHeroNumClick(View view) {
        showHeroLookDialog();
    }

    /**
     * Re-registers for bus events and restarts blinking on every attach. The toggle loop is
     * restarted from the current followed state only if one was scheduled before, since the
     * handler is created lazily.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        XYEventBus.getEventBus().register(this);
        startBlinking();
        if (toggleHandler != null) {
            scheduleFansTeamToggle(followed ? ACTION_SHOW : ACTION_HIDE);
        }
    }

    /**
     * Unregistering and clearing both handlers' queues stops events and the 10 s loops from
     * reaching a detached view; stopBlinking also clears the handler so the next attach can start
     * a fresh loop.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
        stopBlinking();
        if (toggleHandler != null) {
            toggleHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.llt_host_info) {
            showHostCard();
        } else if (id == R.id.img_follow_host) {
            followHost();
        } else if (id == R.id.txt_host_star_val) {
            showStarValueDialog();
        } else if (id == R.id.img_fans_team) {
            // Opening the dialog also hides the fans-team guide if it is showing.
            if(fansTeamGuideView != null && fansTeamGuideView.getVisibility() == View.VISIBLE) {
                fansTeamGuideView.setVisibility(GONE);
            }
            showFansTeamDialog();
        }
    }

    /**
     * @brief 显示粉丝团弹出框
     */
    private void showFansTeamDialog(){
        // The anchor gets the anchor dialog and viewers get the live-room dialog; only the viewer
        // dialog is stored so dismissDialogs can close it.
        if (isAnchor) {
            FansTeamAnchorDialog fansTeamAnchorDialog = new FansTeamAnchorDialog(getContext(), hostId,hostNickname,0);
            fansTeamAnchorDialog.show();
            DotUtil.dot(getContext(),"fstxy0008",0);
        } else {
            // 星颜粉丝团
            DotUtil.dot(getContext(),"fstxy0001",0);
            liveRoomFansDialog = new FansTeamLiveRoomDialog(getContext());
            liveRoomFansDialog.show(hostId,hostNickname,"2",xid);
        }
    }

    /**
     * @brief 阻止父容器拦截排行列表的滑动
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Runs on every intercept pass and asks the list's parent not to intercept, so horizontal
        // swipes on the ranked list are not taken by an enclosing scroller; the default result is
        // still returned.
        roomUserList.getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * @brief 点击后显示用户名片
     */
    private void showHostCard() {
        CardHelper.get().startHostCardDialog(context, xid, hostId, false, "2");
    }

    /**
     * Set in bindRoomInfo and read by updateLevelIcon.
     */
    String hostLevel;

    /**
     * 显示星能值列表
     */
    private void showStarValueDialog() {
        // A new dialog is built on every click; the field keeps the latest so the comment-dialog
        // event can dismiss it.
        starValueDialog = new ScoreRankDialog(context, platformApp, xid, hostId, isAnchor);
        starValueDialog.show();
        StatisticController.getInstance().StarValueClick("1");
    }

    /**
     * @brief 检查是否已关注主播 --后台数据处理
     */
    private void requestFollowCheck() {
        // Skipped for the anchor or when hostId is empty, and in those cases needFollowCheck stays
        // true. It is cleared once the request is sent, whatever the reply turns out to be.
        if (TextUtils.isEmpty(hostId) || isAnchor) {
            return;
        }
        liveRoomRequest.requestFollowCheck(platformApp, hostId, "req_follow_check");
        needFollowCheck = false;
    }

    private void requestRoomUsers() {
        // This local shadows the hostId field and takes the id from RoomInfoHelper instead.
        String hostId = RoomInfoHelper.getInstance().getCurrentHostId();
        liveRoomRequest.requestRoomUser(platformApp, xid, hostId, "req_room_user");
    }

    /**
     * 显示 HeroLookDialogFragment 弹出框
     */
    private void showHeroLookDialog() {
        // Shown only when hosted by a FragmentActivity, because the dialog needs its support
        // FragmentManager; otherwise the click does nothing.
        if (getContext() instanceof FragmentActivity) {
            heroLookDialog = new HeroLookDialogFragment();
            heroLookDialog.setXid(xid, isAnchor);
            heroLookDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "HeroLookDialogFragmentXYLive");
            DotUtil.dot(context, "gbxy1007");
        }
    }

    @Override
    public boolean onResponse(boolean isSuccess, String result, String requestCode) {
        switch(requestCode) {
            case "req_follow_check":
                handleFollowCheckResponse(result);
                break;
            case "req_follow_follow":
                handleFollowResponse(result);
                break;
            case "req_room_user":
                handleRoomUserResponse(result);
                break;
        }
        return false;
    }

    private void handleFollowCheckResponse(String result) {
        HDLogger.t("UserInfoContentLayout").d("response:" + result);
        if (!TextUtils.isEmpty(result)) {
            // The anonymous TypeToken subclass keeps the generic ResultBase<Integer> type for
            // Gson.
            Type type = new TypeToken<ResultBase<Integer>>() {
            }.getType();
            ResultBase<Integer> resultBase = GsonUtil.fromJson(result, type);
            if (resultBase != null && resultBase.getErrno() == 0) {
                // Only data equal to 1 counts as followed. The result is broadcast, drives the
                // entrance toggle and is stored in RoomInfoHelper.
                followed = (resultBase.getData() == 1);
                XYEventBus.getEventBus().post(new FollowStatusEvent(followed));
                if(followed) {
                    scheduleFansTeamToggle(ACTION_SHOW);
                }else{
                    scheduleFansTeamToggle(ACTION_HIDE);
                }
                RoomInfoHelper.getInstance().setFollow(followed);
            }
        }
    }

    /**
     * 关注主播
     */
    private void handleFollowResponse(String result) {
        HDLogger.t("UserInfoContentLayout").d("response:" + result);
        if (!TextUtils.isEmpty(result)) {
            Type type = new TypeToken<ResultBase<Boolean>>() {
            }.getType();
            ResultBase<Boolean> resultBase = GsonUtil.fromJson(result, type);
            if (resultBase != null) {
                if (resultBase.getErrno() == 200) {
                    if (accountService != null) {
                        accountService.logout();
                        accountService.login(context);
                    }
                    ToastUtil.show(context, "请重新登录");
                } else if (resultBase.getErrno() == 801) {
                    XYEventBus.getEventBus().post(new RefreshTokenEvent());
                } else if (resultBase.getErrno() == 210) {
                    XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.dialog_bind_phone_followed_dialog));
                } else if (resultBase.getErrno() != 0) {
                    // The server's message is used when present, otherwise a local failure string.
                    String msg = TextUtils.isEmpty(resultBase.getErrmsg()) ? context.getString(R.string.live_host_info_dialog_follow_fail) : resultBase.getErrmsg();
                    ToastUtil.show(context, msg);
                    scheduleFansTeamToggle(ACTION_HIDE);
                } else {
                    XYEventBus.getEventBus().post(new FollowHostEvent(xid, hostId, 1));
                    String hostName = RoomInfoHelper.getInstance().getCurrentHostNickname();
                    String message = String.format(context.getString(R.string.live_host_info_dialog_follow_success), hostName);
                    XYEventBus.getEventBus().post(new CommonTopNoticeEvent(message));
                }
            }
        }
    }

    /**
     * Sorts the list by room_order descending before handing it to the adapter. Replies that
     * arrive while no adapter exists yet are dropped.
     */
    private void handleRoomUserResponse(String result) {
        HDLogger.t("UserInfoContentLayout").d("response:" + result);
        if (!TextUtils.isEmpty(result)) {
            Type type = new TypeToken<ResultBase<List<RoomUser>>>() {
            }.getType();
            ResultBase<List<RoomUser>> resultBase = GsonUtil.fromJson(result, type);
            if (resultBase != null && resultBase.getErrno() == 0) {
                if (roomUserAdapter != null) {
                    List<RoomUser> roomUsers = resultBase.getData();
                    sortRoomUsers(roomUsers);
                    roomUserAdapter.setRoomUsers(roomUsers);
                    roomUserAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The host id from hostInfo; it must match events' host ids for follow changes to apply here.
     */
    String hostId;


    /**
     * Room id used to pick this room's messages out of every bus event.
     */
    private String xid;

    /**
     * Only lasts until bindRoomInfo receives host data, which overwrites xid.
     */
    public void setParameter(String roomId) {
        this.xid = roomId;
    }

    /**
     * Login comes first, then phone binding, then a no-op if already followed; only after that is
     * the follow request sent, answered in handleFollowResponse.
     */
    private void followHost() {
        if (!accountService.isLogin()) {
            accountService.login(context);
            return;
        }
        if (RoomInfoHelper.isUnBindPhone()) {
            XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.dialog_bind_phone_followed_dialog));
            return;
        }
        if(followed){
            return;
        }
        StatisticController.getInstance().HomePageConcern("1");
        liveRoomRequest.requestFollowFollow(platformApp, hostId, "req_follow_follow");
    }

    // 重新登录后
    public void onEventMainThread(LoginEvent event) {
        if (event == null) {
            return;
        }

        if (hostId != null && needFollowCheck) {
            requestFollowCheck();
        }
    }

    // 关注状态变更
    public void onEventMainThread(FollowHostEvent followEvent) {
        if (followEvent == null) {
            return;
        }
        if (followEvent.getXid().equals(xid)
                && !TextUtils.isEmpty(followEvent.getHostId()) && followEvent.getHostId().equals(hostId)) {
            HDLogger.t("UserInfoContentLayout").d("event [mHostId]: follow->" + followEvent.getFollow());
            followed = (followEvent.getFollow() == 1);
            if(followed) {
                scheduleFansTeamToggle(ACTION_SHOW);
            }else{
                scheduleFansTeamToggle(ACTION_HIDE);
            }
            RoomInfoHelper.getInstance().setFollow(followed);
        }
    }

    /**
     * Same handling as FollowHostEvent, for the second follow event type.
     */
    public void onEventMainThread(FollowHostHdEvent followEvent) {
        if (followEvent == null) {
            return;
        }
        if (followEvent.getXid().equals(xid)
                && !TextUtils.isEmpty(followEvent.getHostId()) && followEvent.getHostId().equals(hostId)) {
            HDLogger.t("UserInfoContentLayout").d("event [mHostId]: follow->" + followEvent.getFollow());
            followed = (followEvent.getFollow() == 1);

            if(followed) {
                scheduleFansTeamToggle(ACTION_SHOW);
            }else{
                scheduleFansTeamToggle(ACTION_HIDE);
            }
            RoomInfoHelper.getInstance().setFollow(followed);
        }
    }

    /**
     * 房间人员加入离开消息处理
     */
    public void onEventMainThread(RoomMsgEvent msgEvent) {
        XYMsg<XYMsg.RoomMsg> xyRoomMsg = msgEvent.getXyRoomMsg(xid); // 取对应主播房间的msg
        if (xyRoomMsg != null) {
            XYMsg.RoomMsg roomMsg = xyRoomMsg.data;
            if (roomMsg != null) {
                XYMsg.RoomMsgUser from = xyRoomMsg.from;
                if(from != null) {
                    if ("enter".equals(roomMsg.action)) {
                        RoomUser user = new RoomUser();
                        user.setRid(from.rid);
                        user.setHead(roomMsg.head);
                        user.setNick(from.nick);
                        user.setRoom_order(roomMsg.room_order);
                        user.setSpecial(roomMsg.special);
                        user.setSitelevel(from.sitelevel);
                        // The hero icon is copied only when the message carries hero data.
                        if(roomMsg != null){ if(roomMsg.hero != null) {
                            user.setHero_icon(roomMsg.hero.hero_icon);
                        } }
                        upsertRoomUser(from.rid, user);
                    } else if ("leave".equals(roomMsg.action)) {
                        removeRoomUser(from.rid);
                        List<RoomUser> roomUsers = null;
                        if(roomUserAdapter != null) {
                            roomUsers = roomUserAdapter.getRoomUsers();
                        }
                        if(roomUsers != null && roomUsers.size() <= 0) {
                        }
                    }
                }
            }
        }
    }

    /**
     * 房间人员删除
     */
    private void removeRoomUser(String rid) {
        if (TextUtils.isEmpty(rid) || roomUserAdapter == null) {
            return;
        }
        List<RoomUser> roomUsers = roomUserAdapter.getRoomUsers();
        if(roomUsers != null) {
            RoomUser removeUser = null;
            for (RoomUser user : roomUsers) {
                if (rid.equals(user.getRid())) {
                    removeUser = user;
                    break;
                }
            }
            if (removeUser != null) {
                int index = roomUsers.indexOf(removeUser);
                roomUsers.remove(removeUser);
                roomUserAdapter.notifyItemRemoved(index);
            }
        }
    }

    /**
     * 房间人员排序
     */
    private void sortRoomUsers(List<RoomUser> users) {
        // Sorts in place, so the list the adapter already holds is reordered directly.
        Collections.sort(users, (o1, o2) -> compareRoomOrder(o1, o2));
    }

    /**
     * 房员人员比较，按 room_order 降序
     */
    static int compareRoomOrder(RoomUser o1, RoomUser o2) {
        long r1 = o1.getRoom_order();
        long r2 = o2.getRoom_order();
        return r1 > r2 ? -1 : ((r1 < r2) ? 1 : 0);
    }

    /**
     * 房间人员插入
     */
    private void upsertRoomUser(String rid, RoomUser newRoomUser) {
        if(roomUserAdapter == null || newRoomUser == null){
            return;
        }
        List<RoomUser> roomUsers = roomUserAdapter.getRoomUsers();
        if(roomUsers == null){
            return;
        }
        boolean existed = false;
        if(roomUsers.size() == 0){
            roomUsers.add(newRoomUser);
            roomUserAdapter.notifyDataSetChanged();
            return;
        }
        boolean sortChanged = false;
        int position = 0;
        int newIndex = 0;
        for(int i = 0; i < roomUsers.size(); i++){
            RoomUser user = roomUsers.get(i);
            if(user != null && !TextUtils.isEmpty(rid) && rid.equals(user.getRid())){
                existed = true;
                position = i;
                if(newRoomUser.getRoom_order() != user.getRoom_order()){
                    //成员信息修改时，排名发生了修改
                    sortChanged = true;
                }
                break;
            }
        }
        if(sortChanged){
            roomUsers.remove(position);
            roomUserAdapter.notifyItemRemoved(position);
        }
        // The size is taken after any removal, so "append at end" refers to the shortened list. If
        // the list is now empty the loop does not run and newIndex stays 0.
        int sizeBefore = roomUsers.size();
        for(int i = 0; i < roomUsers.size(); i++){
            RoomUser user = roomUsers.get(i);
            if(newRoomUser.getRoom_order() > user.getRoom_order()){
                newIndex = i;
                break;
            }
            // Reset on every non-matching pass, so when no entry has a lower order the loop ends
            // with newIndex at the end of the list.
            newIndex = sizeBefore;
        }
        if(!existed){
            //新成员加入
            roomUsers.add(newIndex, newRoomUser);
            roomUserAdapter.notifyItemInserted(newIndex);
            return;
        }else{
            if(!sortChanged){
                return;
            }
            //成员信息修改时，排名发生了修改
            roomUsers.add(newIndex, newRoomUser);
            roomUserAdapter.notifyDataSetChanged();
        }
    }

    // 人气信息
    public void onEventMainThread(PersonNumMsgEvent event) {
        if(event == null) {
            return;
        }
        String wholeMsg = event.getMsgBody(xid);
        if(wholeMsg != null) {
            Type type = new TypeToken<XYMsg.PersonnumMsg>(){}.getType();
            XYMsg.PersonnumMsg msg = GsonUtil.fromJson(wholeMsg, type);
            if(msg != null) {
                int newPerNum = msg.personnum;
                boolean scrolling = false;
                if(scroller.computeScrollOffset()) {
                    scroller.abortAnimation();
                    scrolling = true;
                }
                int currNum = personNumRunnable.getPersonNum();
                scroller.startScroll(currNum, 0, newPerNum - currNum, 0, 10000);
                // If a scroll was running, its runnable chain is still reposting and will pick up
                // the new scroll, so a post is made only when no chain is active; this avoids two
                // chains updating the text at once.
                if(!scrolling) {
                    startPersonNumScroll();
                }
            }
        }
    }

    /**
     * Posted on this view's queue, so the first tick runs on the UI thread after the current event
     * returns.
     */
    private void startPersonNumScroll() {
        post(personNumRunnable);
    }

    /**
     * The fans-team dialog is dismissed only if it is showing; the star-value dialog is not
     * touched here.
     */
    public void dismissDialogs() {
        if (heroLookDialog != null) {
            heroLookDialog.dismiss();
        }
        if(liveRoomFansDialog != null && liveRoomFansDialog.isShowing()){
            liveRoomFansDialog.dismiss();
        }
    }

    // 礼物信息
    public void onEventMainThread(GiftMsgEvent event) {
        XYMsg<XYMsg.GiftMsg> xyGiftMsg = event.getXyGiftMsg(xid);
        handleGiftMsg(xyGiftMsg);
    }

    // 星能值变化信息
    public void onEventMainThread(StarValChangeMsgEvent event) {
        handleStarValChange(event);
    }

    // 购买守护信息
    public void onEventMainThread(BuyGuardianMsgEvent event) {
        handleBuyGuardian(event);
    }

    /**
     * 处理礼物消息
     */
    private void handleGiftMsg(XYMsg<XYMsg.GiftMsg> xyGiftMsg) {
        if (xyGiftMsg == null || xyGiftMsg.isLocalSend) {
            return;
        }
        XYMsg.GiftMsg giftMsg = xyGiftMsg.data;
        if (giftMsg != null) {
            updateStarVal(giftMsg.gift_all);
            XYMsg.RoomMsgUser from = xyGiftMsg.from;
            if(from != null) {
                updateRoomOrder(from.rid, giftMsg.room_order); // 对应房间人员排名变化
            }
        }
    }

    /**
     * 更新送礼者的房间排名
     */
    private void updateRoomOrder(String rid, long roomOrder) {
        if (TextUtils.isEmpty(rid) || roomUserAdapter == null) {
            return;
        }
        List<RoomUser> roomUsers = roomUserAdapter.getRoomUsers();
        if (roomUsers == null || roomUsers.size() == 0) {
            return;
        }
        RoomUser portion = null;
        for (RoomUser user : roomUsers) {
            if (rid.equals(user.getRid())) {
                portion = user;
                break;
            }
        }
        if (portion != null) {
            portion.setRoom_order(roomOrder);
            sortRoomUsers(roomUsers);
            roomUserAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理主播星能值变化
     */
    private void handleStarValChange(StarValChangeMsgEvent event) {
        if (event == null || TextUtils.isEmpty(xid)) {
            return;
        }
        String wholeMsg = event.getMsgBody(xid);
        if(!TextUtils.isEmpty(wholeMsg)) {
            Type type = new TypeToken<XYMsg.StarValChangeMsg>(){}.getType();
            XYMsg.StarValChangeMsg msg = GsonUtil.fromJson(wholeMsg, type);
            if (msg != null && xid.equals(msg.xid) && !TextUtils.isEmpty(msg.starval)) {
                updateStarVal(msg.starval);
            }
        }
    }

    /**
     * 处理购买守护信息
     */
    private void handleBuyGuardian(BuyGuardianMsgEvent event) {
        if (event == null || TextUtils.isEmpty(xid)) {
            return;
        }
        String  wholeMsg = event.getMsgBody(xid);
        if(!TextUtils.isEmpty(wholeMsg)) {
            Type type = new TypeToken<XYMsg.BuyGuardianMsg>(){}.getType();
            XYMsg.BuyGuardianMsg msg = GsonUtil.fromJson(wholeMsg, type);
            if(msg != null) {
                String rtmpXid = msg.xid;
                if(xid == null || !xid.equals(rtmpXid)) {
                    return;
                }
                XYMsg.BuyGuardianMsg.UserData user = msg.user;
                if(user != null) {
                    XYMsg.BuyGuardianMsg.GuardData guard = msg.guard;
                    if(guard != null) {
                        RoomUser roomUser = new RoomUser();
                        roomUser.setRid(user.rid);
                        roomUser.setNick(user.nick_name);
                        roomUser.setSpecial(guard.type);
                        mergeRoomUser(roomUser);
                    }
                }

            }
        }
    }

    /**
     * 更新星能值
     */
    private void updateStarVal(String starVal) {
        if(starValText == null || TextUtils.isEmpty(starVal)) {
            return;
        }
        long dataInt = 0;
        try{
            dataInt = Long.parseLong(starVal);
        }catch(NumberFormatException e) {
            e.printStackTrace();
        }
        starVal = CommonUtil.getStarVal(dataInt);
        String starValLabel = String.format(context.getString(R.string.xy_live_room_host_star_val), starVal);
        starValText.setText(starValLabel);
    }

    /**
     * 随时更新主播等级图标
     */
    private void updateLevelIcon(XYMsg<XYMsg.GiftMsg> msg) {
        if (msg != null) {
            long levelValue = (long) msg.data.level_now;
            String levelStr = String.valueOf(levelValue);
            if (!TextUtils.isEmpty(levelStr) && hostLevelIcon != null) {
                if (Long.parseLong(hostLevel) < Long.parseLong(levelStr)) {
                    hostLevelIcon.setImageResource(AnchorLevelRes.getAnchorLevelRes(Integer.valueOf(levelStr)));
                }
            }
        }
    }

    /**
     * 合并用户信息
     */
    private void mergeRoomUser(RoomUser roomUser) {
        if (roomUser == null) {
            return;
        }
        String rid = roomUser.getRid();
        if (TextUtils.isEmpty(rid) || roomUserAdapter == null) {
            return;
        }
        List<RoomUser> roomUsers = roomUserAdapter.getRoomUsers();
        if (roomUsers == null || roomUsers.size() == 0) {
            return;
        }
        RoomUser portion = null;
        for (RoomUser user : roomUsers) {
            if (user.getRid().equals(rid)) {
                portion = user;
                break;
            }
        }
        if (portion != null) {
            if (!TextUtils.isEmpty(roomUser.getLevel())) {
                portion.setLevel(roomUser.getLevel());
            }
            if (!TextUtils.isEmpty(roomUser.getHead())) {
                portion.setHead(roomUser.getHead());
            }
            if (!TextUtils.isEmpty(roomUser.getNick())) {
                portion.setNick(roomUser.getNick());
            }
            if (roomUser.getRoom_order() > 0) {
                portion.setRoom_order(roomUser.getRoom_order());
            }
            if (!TextUtils.isEmpty(roomUser.getSpecial())) {
                portion.setSpecial(roomUser.getSpecial());
            }
            if (!TextUtils.isEmpty(roomUser.getSitelevel())) {
                portion.setSitelevel(roomUser.getSitelevel());
            }
            roomUserAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only forwards to updateLevelIcon.
     */
    public void setProgressBar(XYMsg<XYMsg.GiftMsg> msg) {
        updateLevelIcon(msg);
    }

    /**
     * Must be called before bindRoomInfo, which passes isAnchor to the adapter, the guard layout
     * and the follow check.
     */
    public void setAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    /**
     * 当用户弹出评论框时，应让榜单和英雄围观两个dialog消失
     */
    public final void onEventMainThread(CommentDialogShowEvent event){
        if (isCommentForThisRoom(event)) {

            if(starValueDialog != null){
                starValueDialog.dismiss();  // 酬星榜
            }

            if (heroLookDialog != null)
            {
                heroLookDialog.dismiss(); // 英雄围观
            }
        }
    }

    /**
     * False for a null context or event and for an empty xid on either side; otherwise an exact
     * string match of room ids.
     */
    private boolean isCommentForThisRoom(CommentDialogShowEvent event) {
        if (context == null || event == null || TextUtils.isEmpty(xid)) {
            return false;
        }
        String eventXid = event.xid;
        if (TextUtils.isEmpty(eventXid)) {
            return false;
        }
        return xid.equals(eventXid);
    }

    public void setLiveRoom(boolean isLiveRoom) {
        this.isLiveRoom = isLiveRoom;
    }

    /**
     * 在粉丝团入口和关注按钮之间切换显示，已关注时始终显示粉丝团入口
     */
    private void setFollowFansTeamEntranceVisible(boolean visible){
        if(followed){
            fansTeamIcon.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.GONE);
            followEntranceVisible = false;
        }else{
            if(visible) {
                fansTeamIcon.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.GONE);
                followEntranceVisible = false;
            }else{
                fansTeamIcon.setVisibility(View.GONE);
                followButton.setVisibility(View.VISIBLE);
                followEntranceVisible = true;
            }
        }
    }

    /**
     * Creates the handler lazily and clears any pending message so only one loop ever runs, then
     * sends the first message at once. Values other than the two actions clear the loop without
     * restarting it.
     */
    private void scheduleFansTeamToggle(int what) {
        if(toggleHandler == null) {
            toggleHandler = new FansTeamToggleHandler(this);
        }
        toggleHandler.removeCallbacksAndMessages(null);
        if (what == ACTION_SHOW) {
            toggleHandler.sendEmptyMessage(ACTION_SHOW);
        } else if (what == ACTION_HIDE) {
            toggleHandler.sendEmptyMessage(ACTION_HIDE);
        }
    }

    /**
     * Null whenever no blink loop is running; startBlinking relies on that to avoid starting a
     * second loop.
     */
    private BlinkHandler blinkHandler;

    /**
     * Runs at most one loop, and only after initViews has created both text views. The handler is
     * created in init and on every reattach, and cleared on detach.
     */
    private void startBlinking() {
        if(blinkHandler == null && personNumText != null && heroNumText != null) {
            blinkHandler = new BlinkHandler(personNumText, heroNumText);
            blinkHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Clearing the field lets the next startBlinking create a new handler and loop.
     */
    private void stopBlinking() {
        if(blinkHandler != null) {
            blinkHandler.removeCallbacksAndMessages(null);
            blinkHandler = null;
        }
    }

    /**
     * Alternates the two count texts every 10 s. It overrides dispatchMessage, so every message
     * sent to it flips the state and queues the next one. blinkOn starts false, so the first
     * message shows the first text and hides the second. If either weakly held text has been
     * collected, the loop stops without reposting.
     */
    private static class BlinkHandler extends Handler {
        private final WeakReference<TextView> firstTextRef;
        private final WeakReference<TextView> secondTextRef;
        private boolean blinkOn;

        private BlinkHandler(TextView firstText, TextView secondText) {
            firstTextRef = new WeakReference<>(firstText);
            secondTextRef = new WeakReference<>(secondText);
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if(firstTextRef.get() == null || secondTextRef.get() == null) {
                return;
            }

            blinkOn = !blinkOn;
            firstTextRef.get().setVisibility(blinkOn ? View.VISIBLE : View.GONE);
            secondTextRef.get().setVisibility(!blinkOn ? View.VISIBLE : View.GONE);
            sendEmptyMessageDelayed(1, 10 * 1000);
        }
    }
}
