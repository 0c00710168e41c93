/*
 * Builds a live room's host header: avatar, nickname, level icon, star value, a person count that
 * alternates with a fixed label, a follow button that takes turns with a fan team entrance, and a
 * horizontal list of room users kept in descending room order. updateRoomInfo fills the header
 * from a RoomBaseInfo and sends HTTP requests through LiveRoomRequest. Their replies return to
 * onResponse and are routed by tag string. While the view is attached it is registered on
 * XYEventBus, and room, gift, star value, person count, guard and follow events update the same
 * adapter list and labels. Three Handlers run the timed behavior: one alternates follow button and
 * fan team entrance, one flips the person count label, and one shows and later dismisses the
 * follow hint popup. hostXid must be set by bind or updateRoomInfo before events can match this
 * room.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Scroller;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import tv.panda.xingyan.xingyan_glue.view.LinearLayoutManagerWrapper;
import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.AnchorSpeedEvent;
import tv.panda.hudong.library.eventbus.BambooGiftMsgEvent;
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
import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.library.utils.TextUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.adapter.RoomUserAdapter;
import tv.panda.hudong.xingyan.liveroom.animation.FloatArrayEvaluator;
import tv.panda.hudong.xingyan.liveroom.dialog.ScoreRankDialog;
import tv.panda.hudong.xingyan.liveroom.util.AnchorLevelRes;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.uikit.views.decoration.SpaceItemDecoration2;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * Acts as click listener for its own child views and as the HttpResponseListener of the
 * LiveRoomRequest created in init, so every request reply arrives in onResponse.
 */
public class UserInfoContentLayout extends LinearLayout implements View.OnClickListener, HttpResponseListener {
    private LinearLayout hostInfoLayout;
    private ImageView hostAvatar;
    private TextView hostNickNameView;
    private TextView hostHeightView;
    private TextView personNumView;
    private TextView followHostView;
    private TextView hostStarValView;
    private TextView speedView;
    private RecyclerView roomUserList;
    private RoomUserAdapter roomUserAdapter;
    private View followLayout;
    private View followLightView;
    /**
     * Room key used to filter bus events (getXyRoomMsg, getMsgBody) and passed to dialogs; set by
     * bind and overwritten by updateRoomInfo from the host info.
     */
    private String hostXid;
    /**
     * Taken from HostInfo.getRid; used for follow requests and to match follow events, and null
     * until updateRoomInfo sees host info, which the LoginEvent handler checks.
     */
    private String hostId;
    /**
     * Set from follow check replies and follow events; when true the toggle loop keeps the fan
     * team entrance visible in both phases.
     */
    private boolean isFollowed;
    /**
     * Set by setAnchor; when true the follow check is skipped, the entrance is shown, and the
     * anchor variant of the fan team dialog opens.
     */
    private boolean isAnchor;
    /**
     * Stays "--" until a non-empty nickname arrives and is passed to both fan team dialogs.
     */
    private String hostNickname="--";

    private LiveRoomRequest liveRoomRequest;
    private AppServices app;
    private PlayerService accountService;
    private Context context;
    private PersonNumScroller personNumScroller;
    /**
     * Kept in a field so cancelFollowHintAnimation can stop both sweeps when the follow button is
     * tapped.
     */
    private AnimatorSet animatorSet;

    /**
     * Flipped by PersonNumSwitchHandler; while false the label shows the fixed text and
     * PersonNumScroller keeps counting without writing to the view.
     */
    private boolean showPersonNum;
    private TextView fansTeamEntrance;
    /**
     * Used only as a number interpolator: its x coordinate carries the person count while y stays
     * 0.
     */
    private Scroller personNumScroller2;

    private int tipIndex = 0;
    /**
     * Stays true until checkFollowStatus actually sends a request; a LoginEvent triggers a check
     * only while it is still true.
     */
    private boolean needFollowCheck = true;
    private PopupWindow followHintPopup;
    private Handler handler;

    private boolean fansTeamTipDismissed = false;
    /**
     * Set once the follow hint timer has fired with the follow button visible, and reset every
     * time the toggle loop changes visibility.
     */
    private boolean followTipShown = false;
    /**
     * The two state values double as the first message 'what' sent to FansTeamToggleHandler: even
     * shows the entrance, odd shows the follow button.
     */
    private final int followStateOn = 0;
    private final int followStateOff = 1;
    private FansTeamXYGuideView fansTeamGuideView;
    /**
     * Cleared after the entrance guide is shown through getFansTeamTipVisiable, so the toggle loop
     * stops asking for it.
     */
    private boolean fansTeamTipEnabled = true;
    private FansTeamToggleHandler fansTeamToggleHandler;
    private long hostLevel = 0;
    private ImageView hostLevelIcon;
    private PersonNumSwitchHandler personNumSwitchHandler;
    private HeroLookDialogFragment heroLookDialog;
    private FansTeamLiveRoomDialog fansTeamLiveRoomDialog;
    private ScoreRankDialog starValDialog;
    private GuardLayout guardLayout;
    private GiftContentLayout giftLayout;

    /**
     * Each constructor ends in init, so the view starts inflated but GONE until updateRoomInfo
     * receives host info.
     */
    public UserInfoContentLayout(Context context) {
        super(context);
        init(context);
    }

    public UserInfoContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserInfoContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Stores the room key and gift layout; hostXid is replaced later when updateRoomInfo reads it
     * from the host info.
     */
    public void bind(String hostXid, GiftContentLayout giftLayout) {
        this.hostXid = hostXid;
        this.giftLayout = giftLayout;
    }


    /**
     * Writes the room xid into the height text view with an "ID: " prefix and does nothing when
     * roomInfo is null.
     */
    public void setRoomInfo(RoomInfo roomInfo) {
        if (roomInfo==null||hostHeightView==null) {
                 return;
           }
        hostHeightView.setText("ID: "+roomInfo.getXid());
    }

    /**
     * Host fields are filled first because the adapter, guard layout and follow check created
     * further down read hostXid, hostId and isAnchor. Calling this again rebuilds the adapter and
     * refetches room users and guard state.
     */
    public void updateRoomInfo(RoomBaseInfo rstRoomInfo) {
        if(rstRoomInfo == null){
            return;
        }
        RoomInfo roomInfo = rstRoomInfo.getRoominfo();
        HostInfo rstHost = rstRoomInfo.getHostinfo();
        // Only a non-null host makes the layout visible; without it the view keeps the GONE set in
        // initViews, but the person count and user list are still refreshed below.
        if (rstHost != null) {
            setVisibility(VISIBLE);
            //初始化获取主播信息
            this.hostXid = rstHost.getXid();
            this.hostId = rstHost.getRid();
            if (!TextUtils.isEmpty(rstHost.getAvatar())) {
                GlideUtil.loadRoundImage(hostAvatar, R.drawable.xy_user_info_host_default_rect_avatar, R.drawable.xy_user_info_host_default_rect_avatar,
                        rstHost.getAvatar(), PxUtil.dip2px(context, 4));

            }

            if (roomInfo != null) {
                setHostLevel(Integer.valueOf(roomInfo.getLevel()));
            }
            if (!TextUtils.isEmpty(rstHost.getNickName())) {
                hostNickname=rstHost.getNickName();
                hostNickNameView.setText(rstHost.getNickName());
            }
            updateHostId(rstHost.getHeight());

            //获取关注状态
            if (accountService != null) {
                boolean isLogined = accountService.isLogin();
                if (isLogined) {
                    checkFollowStatus();
                } else {
                    switchFollowState(1);
                    //未登录，显示关注高亮
                    startFollowHintAnimation();
                }
            }

            if (isAnchor) {
                fansTeamEntrance.setVisibility(VISIBLE);
                // The anchor guide appears once per install: the preference defaults to true and
                // is written false right after the guide is shown.
                if(DataPreferences.getBooleanValue(context, "fans_team_anchor_guide", true)){
                    showFansTeamGuide(fansTeamEntrance);
                    DataPreferences.saveBooleanValue(context, "fans_team_anchor_guide", false);
                }
            }
            if (!TextUtils.isEmpty(rstHost.getStarval())) {
                hostStarValView.setText("星值："+TextUtil.getTenThousandString(rstHost.getStarval(), 10000000));
            }
        }
        if (roomInfo != null) {
            if (!TextUtils.isEmpty(roomInfo.getPersonnum())) {
                // The text is set immediately, and the scroller's base count is seeded so that the
                // next PersonNumMsgEvent scroll starts from this value; a non-numeric count is
                // logged and leaves the old base in place.
                personNumView.setText(roomInfo.getPersonnum()+"人");
                try {
                    int personNum = Integer.valueOf(roomInfo.getPersonnum());
                    personNumScroller.setPersonNum(personNum);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // A new adapter is built on each call so it carries the current host ids and anchor flag;
        // its list stays empty until handleRoomUserResponse fills it.
        roomUserAdapter = new RoomUserAdapter(context, app, hostXid, hostId, isAnchor);
        roomUserList.setAdapter(roomUserAdapter);
        requestRoomUsers();
        guardLayout.setup(context, app, hostXid, hostId, isAnchor);
        guardLayout.fetchGuardState();
    }

    private void updateHostId(String height) {

    }

    /**
     * Views must exist before PersonNumScroller captures personNumView and before
     * startPersonNumSwitch checks it; LiveRoomRequest needs the AppServices taken from the
     * application.
     */
    private void init(Context context) {
        this.context = context;
        initViews();
        personNumScroller2 = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
        personNumScroller = new PersonNumScroller(personNumScroller2, personNumView, this);

        //数据初始化
        app = (AppServices) context.getApplicationContext();
        if (app != null) {
            accountService = app.getAccountService();
        }
        liveRoomRequest = new LiveRoomRequest(app, this);
        needFollowCheck = true;

        startPersonNumSwitch();
    }

    /**
     * Inflates with this layout as root so findViewById resolves the children. initFollowHintPopup
     * must run before startFollowTipTimer because it creates the handler the timer posts to.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.xy_layout_user_info, this);
        setVisibility(GONE);
        followLayout = findViewById(R.id.follow_layout);
        hostInfoLayout = (LinearLayout) findViewById(R.id.llt_host_info);
        hostAvatar = (ImageView) findViewById(R.id.img_host_avatar);
        hostNickNameView = (TextView) findViewById(R.id.txt_host_nickName);
        hostHeightView = (TextView) findViewById(R.id.txt_host_height);
        personNumView = (TextView) findViewById(R.id.txt_room_person_num);
        followHostView = (TextView) findViewById(R.id.txt_follow_host);
        followLightView = findViewById(R.id.vw_follow_light);
        roomUserList = (RecyclerView) findViewById(R.id.rcv_room_user);
        guardLayout = (GuardLayout) findViewById(R.id.gdl_guard);
        roomUserList.setLayoutManager(new LinearLayoutManagerWrapper(context, LinearLayoutManager.HORIZONTAL, false));
        // Horizontal list with 2dp spacing between the room user avatars.
        roomUserList.addItemDecoration(new SpaceItemDecoration2(DisplayUtils.dp2px(context, 2.0F)));
        hostStarValView = (TextView) findViewById(R.id.txt_host_star_val);

        hostInfoLayout.setOnClickListener(this);
        followHostView.setOnClickListener(this);
        hostStarValView.setOnClickListener(this);

        // The person count has its own listener, so onClick never sees this id and a tap opens the
        // hero dialog.
        personNumView.setOnClickListener(this::onHeroLookClick);
        initFollowHintPopup();
        // Arms the follow hint, which first checks visibility 60 seconds after construction.
        startFollowTipTimer();

        fansTeamEntrance = (TextView) findViewById(R.id.tv_fans_team_entrance);
        fansTeamEntrance.setOnClickListener(this);

        hostLevelIcon = (ImageView) findViewById(R.id.img_host_level);
    }

    private void onHeroLookClick(View view) {
        showHeroLookDialog();
    }

    /**
     * 开始关注高亮动画
     */
    private void startFollowHintAnimation() {
        final float[] start = new float[]{-50, 0.8f};
        // The width is read when the method is called; before layout it is 0, so the sweep then
        // ends at x=50.
        final float[] end = new float[]{followHostView.getWidth() + 50, 0.3f};
        ValueAnimator valueAnimator_one = ValueAnimator.ofObject(new FloatArrayEvaluator(), start, end);
        valueAnimator_one.setStartDelay(1000);
        valueAnimator_one.setDuration(800);
        valueAnimator_one.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float[] value = (float[]) animation.getAnimatedValue();
                followLightView.setX(value[0]);
                followLightView.setAlpha(value[1]);
            }
        });
        valueAnimator_one.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The start delay leaves the light where the last sweep ended, so each sweep
                // resets x to -50 and shows the view only while it runs.
                followLightView.setX(-50);
                followLightView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                followLightView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ValueAnimator valueAnimator_two = ValueAnimator.ofObject(new FloatArrayEvaluator(), start, end);
        valueAnimator_two.setStartDelay(2500);
        valueAnimator_two.setDuration(800);
        valueAnimator_two.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float[] value = (float[]) animation.getAnimatedValue();
                followLightView.setX(value[0]);
                followLightView.setAlpha(value[1]);
            }
        });
        valueAnimator_two.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                followLightView.setX(-50);
                followLightView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                followLightView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(valueAnimator_one, valueAnimator_two);
        animatorSet.start();
    }

    /**
     * Stops both sweeps and then hides the light with GONE, which is the last visibility written
     * here.
     */
    private void cancelFollowHintAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
            followLightView.setVisibility(GONE);
        }
    }

    /**
     * Self-rescheduling loop: an even 'what' shows the entrance and schedules the next odd value,
     * an odd 'what' shows the follow button (unless followed) and schedules the next even value,
     * each 10 seconds later. Example: switchFollowState(1) sends 1, which shows the button and
     * schedules 0; ten seconds later the entrance shows and 1 is scheduled again.
     */
    private static class FansTeamToggleHandler extends Handler{

        /**
         * Holds the layout softly, so a pending delayed message alone does not keep the view
         * alive.
         */
        private SoftReference<UserInfoContentLayout> layoutRef;
        private int pendingWhat = 0;

        public FansTeamToggleHandler(UserInfoContentLayout layout) {
            super();
            layoutRef = new SoftReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UserInfoContentLayout layout = layoutRef.get() != null ? layoutRef.get() : null;
            if (layout != null && msg != null) {
                pendingWhat = msg.what;
                // The loop goes on only while the layout still owns a handler;
                // onDetachedFromWindow removes the pending messages, which ends it until the next
                // attach.
                if (layoutRef.get().fansTeamToggleHandler != null) {
                    if (pendingWhat % 2 == 0) {
                        pendingWhat = pendingWhat + 1;
                        layoutRef.get().setFollowFansTeamEntranceVisible(true);
                    } else {
                        pendingWhat = pendingWhat - 1;
                        layoutRef.get().setFollowFansTeamEntranceVisible(false);
                    }
                    // This is the handler field of the layout, and switchFollowState creates at
                    // most one, so the message goes back to this same handler.
                    layout.fansTeamToggleHandler.sendEmptyMessageDelayed(pendingWhat, 10 * 1000);
                }
            }
        }
    }

    /**
     * Detach cleared the toggle messages, so a loop that was started before is restarted in the
     * phase matching the current follow state; the person count flip is restarted as well.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        XYEventBus.getEventBus().register(this);
        startPersonNumSwitch();
        if (fansTeamToggleHandler != null) {
            switchFollowState(isFollowed ? followStateOn : followStateOff);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters from the bus and stops both loops; dismissFollowTip clears the tip handler's
        // callbacks only when the popup is showing.
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
        stopPersonNumSwitch();
        if (fansTeamToggleHandler != null) {
            fansTeamToggleHandler.removeCallbacksAndMessages(null);
        }
        dismissFollowTip();
    }

    /**
     * Routes by view id to the host card, follow, star value dialog or fan team dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llt_host_info) {
            openHostCard();
        } else if (id == R.id.txt_follow_host) {
            followHost();
        } else if (id == R.id.txt_host_star_val) {
            showStarValDialog();
        } else if (id == R.id.tv_fans_team_entrance) {
            // A visible entrance guide is hidden before the dialog opens so the two do not
            // overlap.
            if (fansTeamGuideView != null && fansTeamGuideView.getVisibility() == VISIBLE) {
                fansTeamGuideView.setVisibility(GONE);
            }
            showFansTeamDialog();
        }
    }

    /**
     * Anchors get the anchor dialog; viewers get the live room dialog, which is kept in a field.
     * Each branch records its own DotUtil event code.
     */
    private void showFansTeamDialog() {
        if (isAnchor) {
            new FansTeamAnchorDialog(getContext(), hostId, hostNickname, 0).show();
            DotUtil.dot(getContext(), "fstxy0008", 0);
        }else {
            DotUtil.dot(getContext(), "fstxy0001", 0);
            fansTeamLiveRoomDialog = new FansTeamLiveRoomDialog(getContext());
            fansTeamLiveRoomDialog.show(hostId, hostNickname,"2",hostXid);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On every intercept pass the list's parent is told not to intercept, so horizontal swipes
        // on the user list are not taken by outer containers; normal interception then applies.
        roomUserList.getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    private void openHostCard() {
        CardHelper.get().startHostCardDialog(context,  hostXid, this.hostId, isAnchor, "2");
    }

    /**
     * Kept in a field so a CommentDialogShowEvent for this room can dismiss it.
     */
    private void showStarValDialog() {
        starValDialog = new ScoreRankDialog(context, app, hostXid, hostId, isAnchor);
        starValDialog.show();
        StatisticController.getInstance().StarValueClick("1");
    }

    /**
     * Skipped for anchors and while hostId is empty; needFollowCheck is cleared only when a
     * request is sent, so a later LoginEvent can still retry.
     */
    private void checkFollowStatus() {
        if (!TextUtils.isEmpty(this.hostId)&&!isAnchor) {
            liveRoomRequest.requestFollowCheck(app, this.hostId, "req_follow_check");
            needFollowCheck = false;
        }
    }

    private void requestRoomUsers() {
        // The host id comes from RoomInfoHelper's current room, not from this view's hostId field.
        String currentHostId = RoomInfoHelper.getInstance().getCurrentHostId();
        liveRoomRequest.requestRoomUser(app, hostXid, currentHostId, "req_room_user");
    }
    /**
     * Works only when the context is a FragmentActivity; otherwise a tap does nothing. The dialog
     * is kept so it can be dismissed later.
     */
    private void showHeroLookDialog() {
        if (getContext() instanceof FragmentActivity) {
            heroLookDialog = new HeroLookDialogFragment();
            heroLookDialog.setXid(hostXid, isAnchor);
            heroLookDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "HeroLookDialogFragmentXYAnchor");
            DotUtil.dot(context, "gbxy1007");
        }
    }
    @Override
    public boolean onResponse(boolean isSuccess, String json, String tag) {
        switch (tag) {
            case "req_follow_check":
                handleFollowCheckResponse(json);
                break;
            case "req_follow_follow":
                handleFollowResponse(json);
                break;
            case "req_room_user":
                handleRoomUserResponse(json);
                break;
        }
        return false;
    }

    /**
     * Data 1 means followed and any other value means not followed. The result is broadcast, the
     * shine replays only if the button is on screen, the toggle loop restarts in the matching
     * phase, and RoomInfoHelper keeps the shared flag.
     */
    private void handleFollowCheckResponse(String json) {
        HDLogger.t("UserInfoContentLayout").d("response:" +json);
        if (!TextUtils.isEmpty(json)) {
            ResultBase<Integer> result = GsonUtil.fromJson(json, new TypeToken<ResultBase<Integer>>(){}.getType());
            if (result != null && result.getErrno() == 0) {
                isFollowed = result.getData() == 1 ? true:false;
                XYEventBus.getEventBus().post(new FollowStatusEvent(isFollowed));
                if (followHostView.isShown()) {
                    startFollowHintAnimation();
                }
                if (isFollowed) {
                    switchFollowState(0);
                } else {
                    switchFollowState(1);
                }

                RoomInfoHelper.getInstance().setFollow(isFollowed);
            }
        }
    }

    /**
     * errno 200 logs the user out and back in, 801 asks for a token refresh, 210 asks for phone
     * binding, other non-zero codes show the server message (or a default) and reset to
     * not-followed, and 0 reports success.
     */
    private void handleFollowResponse(String json) {
        HDLogger.t("UserInfoContentLayout").d("response:" +json);
        if (!TextUtils.isEmpty(json)) {
            ResultBase<Boolean> result = GsonUtil.fromJson(json, new TypeToken<ResultBase<Boolean>>(){}.getType());
            if (result != null) {
                if (result.getErrno() == 200) {
                    if (accountService != null) {
                        accountService.logout();
                        accountService.login(context);
                    }
                    ToastUtil.show(context,"请重新登录");
                } else if (result.getErrno() ==801){
                    XYEventBus.getEventBus().post(new RefreshTokenEvent());

                } else if (result.getErrno() == 210){
                    XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.dialog_bind_phone_followed_dialog));
                } else if (result.getErrno() != 0) {
                    String errstr = "";
                    if (TextUtils.isEmpty(result.getErrmsg())) {
                        errstr = context.getString(R.string.live_host_info_dialog_follow_fail);
                    } else {
                        errstr = result.getErrmsg();
                    }
                    ToastUtil.show(context,errstr);
                    switchFollowState(1);
                } else {
                    // Success posts FollowHostEvent with follow=1; this view's own handler
                    // receives it and sets isFollowed, so the field is not changed here.
                    XYEventBus.getEventBus().post(new FollowHostEvent(hostXid, hostId, 1));
                    String nk = RoomInfoHelper.getInstance().getCurrentHostNickname();
                    String str = String.format(context.getString(R.string.live_host_info_dialog_follow_success), nk);
                    XYEventBus.getEventBus().post(new CommonTopNoticeEvent(str));
                }
            }
        }
    }

    /**
     * Replaces the adapter's list with the server list sorted by room order; the reply is dropped
     * if no adapter exists yet.
     */
    private void handleRoomUserResponse(String json) {
        HDLogger.t("UserInfoContentLayout").d("response:" +json);
        if (!TextUtils.isEmpty(json)) {
            ResultBase<List<RoomUser>> result = GsonUtil.fromJson(json, new TypeToken<ResultBase<List<RoomUser>>>(){}.getType());
            if (result != null && result.getErrno() == 0 && roomUserAdapter != null) {
                List<RoomUser> roomUsers = result.getData();
                sortRoomUsers(roomUsers);
                roomUserAdapter.setRoomUsers(roomUsers);
                roomUserAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The shine stops first. Logged-out users are sent to login, users without a bound phone get
     * the bind dialog, and the request is sent only when not already followed.
     */
    private void followHost() {
        cancelFollowHintAnimation();
        if (!accountService.isLogin()) {
            accountService.login(context);
            return;
        }
        if (RoomInfoHelper.isUnBindPhone()) {
            XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.dialog_bind_phone_followed_dialog));
            return;
        }
        if (!isFollowed) {
            StatisticController.getInstance().HomePageConcern("1");
            liveRoomRequest.requestFollowFollow(app, hostId, "req_follow_follow");
        }
    }
    /*****************
     *  EventBus
     ******************/
    public void onEventMainThread(LoginEvent event) {
        if (event != null) {
            if (hostId == null) {
                return;
            }
            if (!needFollowCheck) {
                return;
            }
            checkFollowStatus();
        }
    }

    /**
     * Applies only when both xid and hostId match this room; follow==1 means followed, anything
     * else means not followed. The hint popup is dismissed either way.
     */
    public void onEventMainThread(FollowHostEvent event) {
        if (event != null && event.getXid().equals(hostXid) && !TextUtils.isEmpty(event.getHostId())) {
            if (event.getHostId().equals(hostId)) {
                HDLogger.t("UserInfoContentLayout").d("event [mHostId]: follow->" + event.getFollow());
                isFollowed = event.getFollow() == 1 ? true : false;
                if (isFollowed) {
                    switchFollowState(0);
                } else {
                    switchFollowState(1);
                }
                RoomInfoHelper.getInstance().setFollow(isFollowed);
                dismissFollowTip();
            }
        }
    }

    /**
     * Same handling as FollowHostEvent, applied to the FollowHostHdEvent variant.
     */
    public void onEventMainThread(FollowHostHdEvent event) {
        if (event != null && event.getXid().equals(hostXid) && !TextUtils.isEmpty(event.getHostId())) {
            if (event.getHostId().equals(hostId)) {
                HDLogger.t("UserInfoContentLayout").d("event [mHostId]: follow->" + event.getFollow());
                isFollowed = event.getFollow() == 1 ? true : false;
                if (isFollowed) {
                    switchFollowState(0);
                } else {
                    switchFollowState(1);
                }
                RoomInfoHelper.getInstance().setFollow(isFollowed);
                dismissFollowTip();
            }
        }
    }


    /**
     * Only messages for this room that carry data and a sender are used. "enter" builds a RoomUser
     * from sender and message and places it by room order; "leave" removes the sender by rid.
     */
    public void onEventMainThread(RoomMsgEvent event) {
        XYMsg<XYMsg.RoomMsg> message = event.getXyRoomMsg(hostXid);
        if (message == null) {
            return;
        }
        XYMsg.RoomMsg roomMsg = message.data;
        if (roomMsg == null) {
            return;
        }
        XYMsg.RoomMsgUser user = message.from;
        if (user == null) {
            return;
        }

        if ("enter".equals(roomMsg.action)) {
            RoomUser row = new RoomUser();
            row.setRid(user.rid);
            row.setHead(roomMsg.head);
            row.setNick(user.nick);
            row.setRoom_order(roomMsg.room_order);
            row.setSpecial(roomMsg.special);
            row.setSitelevel(user.sitelevel);
            if (roomMsg != null && roomMsg.hero != null) {
                // The hero icon is copied only when the message carries hero data.
                row.setHero_icon(roomMsg.hero.hero_icon);
            }
            insertOrMoveRoomUser(user.rid, row);
        } else if ("leave".equals(roomMsg.action)) {
            removeRoomUser(user.rid);

            List<RoomUser> roomUsers = null;
            if (roomUserAdapter != null) {
                roomUsers = roomUserAdapter.getRoomUsers();
            }
            if (roomUsers != null && roomUsers.size() <= 0) {
            }
        }
    }

    /**
     * 移除房间用户
     * @param rid
     */
    private void removeRoomUser(String rid) {
        if (TextUtils.isEmpty(rid)) {
            return;
        }
        if (roomUserAdapter == null) {
            return;
        }
        List<RoomUser> roomUsers = roomUserAdapter.getRoomUsers();
        if (roomUsers == null) {
            return;
        }
        RoomUser removedRoomUser = null;
        for (RoomUser roomUser : roomUsers) {
            if (rid.equals(roomUser.getRid())) {
                removedRoomUser = roomUser;
                break;
            }
        }
        if (removedRoomUser != null) {
            int position = roomUsers.indexOf(removedRoomUser);
            roomUsers.remove(removedRoomUser);
            roomUserAdapter.notifyItemRemoved(position);
        }
    }

    private void sortRoomUsers(List<RoomUser> roomUsers) {
        // Sorts in place; Collections.sort is stable, so users with equal room order keep their
        // relative order.
        Collections.sort(roomUsers, UserInfoContentLayout::compareRoomOrder);
    }

    /**
     * Orders by room_order descending: orders 5 and 3 give -1, so 5 comes first. The longs are
     * compared directly instead of subtracted, so no int cast can overflow.
     */
    static int compareRoomOrder(RoomUser lhs, RoomUser rhs) {
        long roomOrderLhs = lhs.getRoom_order();
        long roomOrderRhs = rhs.getRoom_order();
        if (roomOrderLhs > roomOrderRhs) {
            return -1;
        } else if (roomOrderLhs < roomOrderRhs) {
            return 1;
        }
        return 0;
    }

    /**
     * 添加或移动房间用户(按 room_order 降序排列)
     * @param rid 原用户id
     * @param user 要添加或移动的用户
     */
    private void insertOrMoveRoomUser(String rid, RoomUser user) {
        if (roomUserAdapter == null) {
            return;
        }
        if (user == null) {
            return;
        }
        List<RoomUser> roomUsers = roomUserAdapter.getRoomUsers();
        if (roomUsers == null) {
            return;
        }
        if (roomUsers.size() == 0) {
            roomUsers.add(user);
            roomUserAdapter.notifyDataSetChanged();
            return;
        }
        boolean needDelete = false;
        boolean isExist = false;
        int lastIndex = 0;
        for (int i = 0; i < roomUsers.size(); i++) {
            RoomUser roomUser = roomUsers.get(i);
            // Matching requires a non-empty rid, so a row without rid is always inserted as new.
            if (roomUser != null && !TextUtils.isEmpty(rid) && rid.equals(roomUser.getRid())) {
                isExist = true;
                if (user.getRoom_order() != roomUser.getRoom_order()) {
                    needDelete = true;
                }
                lastIndex = i;
                break;
            }
        }
        if (needDelete) {
            roomUsers.remove(lastIndex);
            roomUserAdapter.notifyItemRemoved(lastIndex);
        }
        // Defaults to the end when no entry has a smaller order; the strict comparison places a
        // new user after existing users with the same order.
        int to = roomUsers.size();
        for (int i = 0; i < roomUsers.size(); i++) {
            if (user.getRoom_order() > roomUsers.get(i).getRoom_order()) {
                to = i;
                break;
            }
        }
        if (!isExist) {
            roomUsers.add(to, user);
            roomUserAdapter.notifyItemInserted(to);
        } else {
            // 已删除的用户必须重新插入，即使位置未变
            if (needDelete) {
                roomUsers.add(to, user);
                // After a remove and re-insert the whole list is refreshed, because the old and
                // new positions can differ.
                roomUserAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 接受房间人数信息
     *
     * @param event
     */
    public void onEventMainThread(PersonNumMsgEvent event) {
        if (event == null) {
            return;
        }
        String msgBody = event.getMsgBody(hostXid);
        if (msgBody == null) {
            return;
        }
        XYMsg.PersonnumMsg msg = GsonUtil.fromJson(msgBody,new TypeToken<XYMsg.PersonnumMsg>(){}.getType());
        if(msg == null){
            return;
        }
        int value = msg.personnum;
        boolean isFinish = true;
        // computeScrollOffset returns true while a scroll is active; in that case the old scroll
        // is aborted and its runnable, which keeps polling, picks up the new scroll.
        if (personNumScroller2.computeScrollOffset()) {
            isFinish = false;
            personNumScroller2.abortAnimation();
        }
        int current = personNumScroller.getPersonNum();
        int dealt = value - current;

        personNumScroller2.startScroll(current, 0, dealt, 0, 10000);

        if (isFinish) {//如果正在滚动，则不再启动
            startPersonNumScroll();
        }
    }

    /**
     * Posts the scroller runnable to this view; it then reposts itself through the person count
     * TextView until the scroll ends.
     */
    private void startPersonNumScroll() {
        post(personNumScroller);
    }

    public void onEventMainThread(final GiftMsgEvent event){
            // getXyGiftMsg selects the gift message for this room only.
            handleGiftMsg(event.getXyGiftMsg(hostXid));
    }

    public void onEventMainThread(StarValChangeMsgEvent event) {
        handleStarValChange(event);
    }

    public void onEventMainThread(BuyGuardianMsgEvent event) {
        handleBuyGuardian(event);
    }

    /**
     * 星光值改变事件处理
     *
     * @param event
     */
    private void handleStarValChange(StarValChangeMsgEvent event) {
        if (event == null) {
            return;
        }
        if (TextUtils.isEmpty(hostXid)) {
            return;
        }

        String msgBody = event.getMsgBody(hostXid);
        if (TextUtils.isEmpty(msgBody)) {
            return;
        }

        XYMsg.StarValChangeMsg msg = GsonUtil.fromJson(msgBody, new TypeToken<XYMsg.StarValChangeMsg>(){}.getType());
        if (msg == null) {
            return;
        }

        if (hostXid.equals(msg.xid) && !TextUtils.isEmpty(msg.starval)) {
            setStarVal(msg.starval);
        }
    }


    /**
     * 购买守护改变事件处理
     *
     * @param event
     */
    private void handleBuyGuardian(BuyGuardianMsgEvent event) {
        if (event == null) {
            return;
        }
        if (TextUtils.isEmpty(hostXid)) {
            return;
        }

        String msgBody = event.getMsgBody(hostXid);
        if (TextUtils.isEmpty(msgBody)) {
            return;
        }

        XYMsg.BuyGuardianMsg msg = GsonUtil.fromJson(msgBody, new TypeToken<XYMsg.BuyGuardianMsg>(){}.getType());
        if (msg == null) {
            return;
        }

        String xid = msg.xid;
        if (hostXid == null) {
            return;
        }

        if (hostXid.equals(xid)) {
            XYMsg.BuyGuardianMsg.UserData user = msg.user;
            if (user == null) {
                return;
            }

            XYMsg.BuyGuardianMsg.GuardData guard = msg.guard;
            if (guard == null) {
                return;
            }

            RoomUser user1 = new RoomUser();
            user1.setRid(user.rid);
            user1.setNick(user.nick_name);
            user1.setSpecial(guard.type);

            mergeRoomUser(user1);
        }
    }

    /**
     * 更新星值显示
     *
     * @param starval
     */
    private void setStarVal(String starval) {
        if (TextUtils.isEmpty(starval)) {
            return;
        }
        if (hostStarValView != null) {
            hostStarValView.setText("星值："+TextUtil.getTenThousandString(starval, 10000000));
        }
    }


    /**
     * 更新主播等级
     *
     * @param msg
     */
    private void updateHostLevel(XYMsg<XYMsg.GiftMsg> msg) {
        if (msg == null) {
            return;
        }

        long hostLevel = msg.data.level_now;
        String hostLevelStr = String.valueOf(hostLevel);
        if (TextUtils.isEmpty(hostLevelStr)) {
            return;
        }

        if (hostLevelIcon != null) {
            setHostLevel(Integer.valueOf(hostLevelStr));
        }
    }

    /**
     * 房间竹子礼物信息
     *
     * @param event
     */
    public void onEventMainThread(BambooGiftMsgEvent event) {
        String msgBody = event.getMsgBody(hostXid);
        if (msgBody == null) {
            return;
        }
        XYMsg<XYMsg.BambooMsg> msg = GsonUtil.fromJson(msgBody, new TypeToken<XYMsg<XYMsg.BambooMsg>>(){}.getType());
        if(msg != null){
            XYMsg.BambooMsg data = msg.data;
            if (data != null) {
                updateHostId(data.height);
            }
        }
    }

    /**
     * Messages flagged isLocalSend are ignored; others set the star value from gift_all and move
     * the sender by its new room order.
     */
    private void handleGiftMsg(XYMsg<XYMsg.GiftMsg> msg) {
        if((msg != null) && !msg.isLocalSend){

            XYMsg.GiftMsg data = msg.data;
            if (data != null) {
                setStarVal(data.gift_all);
                XYMsg.RoomMsgUser from = msg.from;
                if (from != null) {
                    updateRoomOrder(from.rid, data.room_order);
                }
            }
        }
    }

    /**
     * 根据是否送礼物更新房间用户
     * @param rid
     * @param roomOrder
     */
    private void updateRoomOrder(String rid, long roomOrder) {
        if (TextUtils.isEmpty(rid)) {
            return;
        }
        if (roomUserAdapter == null) {
            return;
        }
        List<RoomUser> roomUsers = roomUserAdapter.getRoomUsers();
        if (roomUsers == null || roomUsers.size() == 0) {
            return;
        }
        for (RoomUser user : roomUsers) {
            if (rid.equals(user.getRid())) {
                user.setRoom_order(roomOrder);
                sortRoomUsers(roomUsers);
                roomUserAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 合并房间用户
     * @param user
     */
    private void mergeRoomUser(RoomUser user) {
        if (user == null) {
            return;
        }
        String rid = user.getRid();
        if (TextUtils.isEmpty(rid)) {
            return;
        }
        if (roomUserAdapter == null) {
            return;
        }
        List<RoomUser> roomUsers = roomUserAdapter.getRoomUsers();
        if (roomUsers == null || roomUsers.size() == 0) {
            return;
        }
        for (RoomUser roomUser : roomUsers) {
            if (roomUser.getRid().equals(rid)) {
                if (!TextUtils.isEmpty(user.getLevel())) {
                    roomUser.setLevel(user.getLevel());
                }
                if (!TextUtils.isEmpty(user.getHead())) {
                    roomUser.setHead(user.getHead());
                }
                if (!TextUtils.isEmpty(user.getNick())) {
                    roomUser.setNick(user.getNick());
                }
                if (user.getRoom_order() > 0) {
                    roomUser.setRoom_order(user.getRoom_order());
                }
                if (!TextUtils.isEmpty(user.getSpecial())) {
                    roomUser.setSpecial(user.getSpecial());
                }
                if (!TextUtils.isEmpty(user.getSitelevel())) {
                    roomUser.setSitelevel(user.getSitelevel());
                }
                roomUserAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Despite the name, only the host level icon is updated from the gift message.
     */
    public void setProgressBar(XYMsg<XYMsg.GiftMsg> msg) {
        updateHostLevel(msg);
    }


    /**
     * Speeds of 80 or more are white, lower speeds red; speedView must have been supplied through
     * setSpeedView first.
     */
    private void setSpeed(int speed) {
        Log.e("UserInfoContentLayout", "speed： " + speed);
        if (speed >= 80) {
            speedView.setTextColor(Color.WHITE);
        } else {
            speedView.setTextColor(Color.parseColor("#FF5150"));
        }
        speedView.setText(getResources().getString(R.string.xy_speed_txt, String.valueOf(speed)));
    }

    public void setSpeedView(TextView speedView) {
        this.speedView = speedView;
    }

    /**
     * Call after setSpeedView when passing true, and before updateRoomInfo, since the adapter,
     * follow check and entrance read isAnchor.
     */
    public void setAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
        if (this.isAnchor) {
            speedView.setVisibility(View.VISIBLE);
            speedView.setText(getResources().getString(R.string.xy_speed_txt, "0"));
        }
    }

    /*******************
     * EventBus
     ******************/
    public void onEventMainThread(AnchorSpeedEvent event) {
        if (event != null) {
            setSpeed(event.getSpeed());
        }
    }

    /**
     * When a comment dialog opens for this room, any star value or hero dialog this view opened is
     * dismissed.
     */
    public final void onEventMainThread(CommentDialogShowEvent event) {
        if (isSameRoom(event)) {
            if (starValDialog != null) {
                starValDialog.dismiss();
            }
            if(heroLookDialog != null){
                heroLookDialog.dismiss();
            }
        }
    }

    /**
     * Returns false when context or event is null, hostXid is empty, or the event carries no xid;
     * otherwise compares the xids.
     */
    private boolean isSameRoom(CommentDialogShowEvent event) {
        boolean result = false;
        if (context != null && event != null && !TextUtils.isEmpty(hostXid)) {
            String xid = event.xid;
            if (TextUtils.isEmpty(xid)) {
                return result;
            }
            result = hostXid.equals(xid);
        }
        return result;
    }

    /********************************************
     *
     * 点击关注提示
     *******************************************/
    public void startFollowTipTimer() {
        cancelFollowTip();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShown() && !followTipShown && !fansTeamTipDismissed) {
                    if (followHostView.getVisibility() == View.VISIBLE && !followHintPopup.isShowing()) {
                        int y[] = new int[2];
                        followHostView.getLocationOnScreen(y);
                        // A y of 0 or less means the button is not on screen, so nothing shows,
                        // yet followTipShown is still set below.
                        if (y[1] > 0) {
                            DotUtil.dotFollowTipsShow(app, "0");
                            followHintPopup.showAtLocation(followHostView, Gravity.TOP | Gravity.LEFT, y[0] - Utils.d2p(getContext(), 5), y[1] + Utils.d2p(getContext(), 30));
                        }
                        followTipShown = true;
                    }

                }
                scheduleFollowTip();
            }
        }, 60 * 1000);
    }
    private void scheduleFollowTip() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissFollowTip();
            }
        }, 60 * 1000);
    }
    /**
     * Does nothing unless the popup is showing; otherwise it also clears every pending tip
     * callback.
     */
    public void dismissFollowTip() {
        if (followHintPopup != null && followHintPopup.isShowing()) {
            followHintPopup.dismiss();
            cancelFollowTip();
        }
    }
    /**
     * Both popup buttons close it first; "follow" then runs the normal follow path. The background
     * drawable lets outside touches dismiss the popup. The handler created here must exist before
     * startFollowTipTimer and cancelFollowTip are called.
     */
    private void initFollowHintPopup() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.xy_live_room_follow_hint_popup, null);
        ImageView iv_wait = (ImageView) view.findViewById(R.id.iv_wait);
        ImageView iv_follow = (ImageView) view.findViewById(R.id.iv_follow);
        iv_wait.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismissFollowTip();
                DotUtil.dotFollowTipsShow(app, "2");
            }
        });
        iv_follow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismissFollowTip();
                followHost();
                DotUtil.dotFollowTipsShow(app, "1");
            }
        });
        // 208dp wide and not focusable, so the popup does not take key focus away from the room.
        followHintPopup = new PopupWindow(view, Utils.d2p(getContext(), 208), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        followHintPopup.setOutsideTouchable(true);
        followHintPopup.setBackgroundDrawable(new BitmapDrawable());
        handler = new Handler();
    }

    /**
     * Removes every callback on the tip handler, including a scheduled dismiss.
     */
    public void cancelFollowTip(){
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 人数滚动器
     */
    private static class PersonNumScroller implements Runnable {
        WeakReference<Scroller> scrollerRef;
        WeakReference<TextView> viewRef;

        int personNum;
        WeakReference<UserInfoContentLayout> layoutRef;

        PersonNumScroller(Scroller scroller, TextView personNumView, UserInfoContentLayout layout) {
            this.scrollerRef = new WeakReference<>(scroller);
            this.viewRef = new WeakReference<>(personNumView);
            this.layoutRef = new WeakReference<>(layout);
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
            if (scroller == null) {
                return;
            }

            TextView personView = viewRef.get();
            if (personView == null) {
                return;
            }

            Context context = personView.getContext();
            if (context == null) {
                return;
            }

            if (scroller.computeScrollOffset()) {
                personNum = scroller.getCurrX();
                String value = String.format(context.getString(R.string.xy_live_room_person_num), String.valueOf(personNum));
                if(layoutRef.get().showPersonNum){
                    personView.setText(value);
                }
                personView.postDelayed(this, 1000);
            } else {
                personNum = scroller.getFinalX();
                String value = String.format(context.getString(R.string.xy_live_room_person_num), String.valueOf(personNum));
                if(layoutRef.get().showPersonNum){
                    personView.setText(value);
                }
            }
        }
    }

    /**
     * Followed viewers always see the entrance; otherwise the argument picks entrance or follow
     * button. Showing the entrance may trigger its guide, once per install.
     */
    private void setFollowFansTeamEntranceVisible(boolean isFollowVisible){
        if (isFollowed) {
            fansTeamEntrance.setVisibility(VISIBLE);
            followHostView.setVisibility(GONE);
            followTipShown = false;
                if(fansTeamTipEnabled) {
                    getFansTeamTipVisiable();
                }
        } else {
            if (isFollowVisible) {
                fansTeamEntrance.setVisibility(VISIBLE);
                followHostView.setVisibility(GONE);
                followTipShown = false;
                if (fansTeamTipEnabled) {
                        getFansTeamTipVisiable();
                }
            } else {
                fansTeamEntrance.setVisibility(GONE);
                followHostView.setVisibility(VISIBLE);
                followTipShown = false;
            }
        }

    }

    /**
     * Restarts the toggle loop: pending toggles are cleared and 0 or 1 is sent at once; other
     * states only clear. The handler is created lazily on first call, which also lets
     * onAttachedToWindow restart it later.
     */
    private void switchFollowState(int state) {
        if (fansTeamToggleHandler == null) {
            fansTeamToggleHandler = new FansTeamToggleHandler(this);
        }
        fansTeamToggleHandler.removeCallbacksAndMessages(null);
        if (state == followStateOn) {
            fansTeamToggleHandler.sendEmptyMessage(0);
        }else if (state == followStateOff) {
            fansTeamToggleHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Shows the entrance guide only while its preference is still true, then writes false and
     * disables further requests.
     */
    private void getFansTeamTipVisiable() {
        if (DataPreferences.getBooleanValue(context, "fans_team_entrance_tip", true)) {
            showFansTeamGuide(fansTeamEntrance);
            DataPreferences.saveBooleanValue(context, "fans_team_entrance_tip", false);
            fansTeamTipEnabled = false;
        }
    }

    private void showFansTeamGuide(View view){
        // The guide view is looked up in the inflated layout on each call.
        fansTeamGuideView = (FansTeamXYGuideView)findViewById(R.id.fans_team_guide_view);
        fansTeamGuideView.show(view);
    }

    /**
     * Stores the level and swaps the icon to the resource AnchorLevelRes returns for it.
     */
    private void setHostLevel(int level) {
        hostLevel = level;
        if (hostLevelIcon != null) {
            hostLevelIcon.setImageResource(AnchorLevelRes.getAnchorLevelRes(level));
        }
    }

    private long getHostLevel() {
        return hostLevel;
    }

    /**
     * Every 10 seconds it flips showPersonNum and writes either the scroller's count with a "人"
     * suffix or the fixed label. The first message is sent at once, flipping false to true, so the
     * count appears first.
     */
    private static class PersonNumSwitchHandler extends Handler {


        private final WeakReference<TextView> textRef;
        private final WeakReference<UserInfoContentLayout> layoutRef;

        private PersonNumSwitchHandler(TextView personNumView, UserInfoContentLayout layout) {
            textRef = new WeakReference<>(personNumView);
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (textRef.get() == null) {
                return;
            }
            if (layoutRef.get() == null) {
                return;
            }

            if (layoutRef.get().personNumScroller != null) {
                layoutRef.get().showPersonNum = !layoutRef.get().showPersonNum;
                textRef.get().setText(layoutRef.get().showPersonNum ? String.valueOf(layoutRef.get().personNumScroller.getPersonNum() + "人") : "英雄");
                sendEmptyMessageDelayed(1, 10 * 1000);
            }
        }
    }

    private void startPersonNumSwitch() {
        // Guarded so only one flip loop exists. stopPersonNumSwitch clears the field, and init
        // and onAttachedToWindow call this method.
        if (personNumSwitchHandler == null && personNumView != null) {
            personNumSwitchHandler = new PersonNumSwitchHandler(personNumView, this);
            personNumSwitchHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Clears pending flips and nulls the field, so the next startPersonNumSwitch creates a fresh
     * handler.
     */
    private void stopPersonNumSwitch() {
        if (personNumSwitchHandler != null) {
            personNumSwitchHandler.removeCallbacksAndMessages(null);
            personNumSwitchHandler = null;
        }
    }
}
