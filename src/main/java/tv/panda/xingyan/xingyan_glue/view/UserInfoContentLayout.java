/*
 * Renders a live room's header bar from a RoomBaseInfo: host avatar, level, nickname, star value,
 * a follow button with a sweeping highlight, an animated viewer count and a horizontal list of
 * room users ordered by room_order, highest first. fillData seeds the views and sends network
 * requests through AppStartMsgRequest, whose replies come back to onResponse and are routed by
 * request tag. While attached to a window the view is registered on XYEventBus, and pushed room
 * messages (enter and leave, gifts, guard purchases, star value, viewer count, follow changes)
 * edit the adapter's user list in place. setAnchor should be called before fillData, because
 * isAnchor decides whether a follow check is sent and is handed to the guard layout. A one-shot
 * follow hint popup is scheduled on a Handler from construction onward.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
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

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import tv.panda.imagelib.ImageLoaderUtils;
import tv.panda.network.listener.ResponseListener;
import tv.panda.uikit.views.decoration.SpaceItemDecoration;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.VideoLiveApplication;
import tv.panda.videoliveplatform.account.UserManager;
import tv.panda.xingyan.lib.logger.XYLogger;
import tv.panda.xingyan.lib.utils.Utils;
import tv.panda.xingyan.xingyan_glue.R;
import tv.panda.xingyan.xingyan_glue.adapter.RoomUserAdapter;
import tv.panda.xingyan.xingyan_glue.anim.FloatArrayEvaluator;
import tv.panda.xingyan.xingyan_glue.controller.StatisticController;
import tv.panda.xingyan.xingyan_glue.dialog.AnchorUserCardDialog;
import tv.panda.xingyan.xingyan_glue.dialog.RoomUserListDialog;
import tv.panda.xingyan.xingyan_glue.dialog.ScoreRankDialog;
import tv.panda.xingyan.xingyan_glue.dialog.UserInfoDialog;
import tv.panda.xingyan.xingyan_glue.eventbus.AnchorSpeedEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.BindPhoneRequestEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.BuyGuardEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.ChatNoticeEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.FollowHostEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.GiftMsgEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.LoginEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.MsgEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.RefreshTokenEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.RoomHideEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.RoomLockEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.RoomOpenEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.XYEventBus;
import tv.panda.xingyan.xingyan_glue.model.CommonTopNoticeEvent;
import tv.panda.xingyan.xingyan_glue.model.GiftMsgData;
import tv.panda.xingyan.xingyan_glue.model.HostInfo;
import tv.panda.xingyan.xingyan_glue.model.ResultBase;
import tv.panda.xingyan.xingyan_glue.model.RoomBaseInfo;
import tv.panda.xingyan.xingyan_glue.model.RoomInfo;
import tv.panda.xingyan.xingyan_glue.model.RoomUser;
import tv.panda.xingyan.xingyan_glue.model.XYMsg;
import tv.panda.xingyan.xingyan_glue.preference.RoomInfoHelper;
import tv.panda.xingyan.xingyan_glue.request.AppStartMsgRequest;
import tv.panda.xingyan.xingyan_glue.utils.FollowHintReporter;
import tv.panda.xingyan.xingyan_glue.utils.JsonUtils2;

/**
 * Acts as its own click listener for the host info, follow button and star value views, and as the
 * ResponseListener for every request it sends, so all replies arrive in onResponse.
 */
public class UserInfoContentLayout extends LinearLayout implements View.OnClickListener,
        ResponseListener {
    private static final String TAG = "UserInfoContentLayout";
    private TextView xy_speed;
    private View follow_layout;
    private View userListClickView;
    private LinearLayout lltHostInfo;
    private ImageView imgHostAvatar;
    private TextView txtHostLevelNumber;
    private TextView txtHostNickname;
    private TextView txtRomePersonNum;
    private GuardLayout gdlGuard;
    private TextView txtFollowHost;
    private View vwFollowLight;
    private RecyclerView rcvRoomUser; // 用户列表
    private String xid;
    private String mHostId;
    private TextView txtHostStarVal; // 显示橄榄值
    /**
     * Last measured width of txtHostStarVal; it starts at 0, so the first non-zero measurement
     * resizes the progress ring, and later text changes resize it only when the width really
     * differs.
     */
    private int mTxtHostStarValWidth = 0; // txtHostStarVal 宽度变化
    private boolean isAnchor; // 是否是主播

    /**
     * Tags passed with each request and matched in onResponse to choose the parser; a reply whose
     * tag matches none of them is ignored.
     */
    private static final String REQUEST_FOLLOW_CHECK = "req_follow_check"; // 检查是否关注
    private static final String REQUEST_FOLLOW_FOLLOW = "req_follow_follow"; // 关注
    private static final String REQUEST_ROOM_USER = "req_room_user"; // 房间用户列表

    private VideoLiveApplication mPandaApp;
    private AppStartMsgRequest mLiveRoomRequest;
    private GiftContentLayout mGiftContentLayout;
    private UserManager mAccountService; // 账户操作和查询的接口
    /**
     * Follow state behind txtFollowHost; set from the follow-check reply and from FollowHostEvent,
     * and read by followHost to skip sending a follow request when already followed.
     */
    private boolean isFollowed = false;
    private Context mContext;
    private RoundProgressBar mRoundProgressBar;

    private AnchorUserCardDialog userCardDialog; // 主播点击弹框
    private UserInfoDialog hostCardDialog; // 用户点击弹框

    private RoomUserListDialog mRoomUserListDialog; // 用户列表弹框
    /**
     * Rebuilt on every star value tap; kept so a RoomHideEvent for this room can close the latest
     * one.
     */
    private ScoreRankDialog mScoreRankDialog;

    private RoomUserAdapter roomUserAdapter; // 用户适配器

    /**
     * Used only as a number interpolator for the viewer count: its x coordinate carries the count,
     * y stays 0.
     */
    private Scroller mScroller;
    private Animator.AnimatorListener lightAnimatorListener;
    private AnimatorSet mAnimSetLight;
    /**
     * Ticks the viewer-count text while mScroller runs and reposts itself, so a new chain is only
     * started when none is running.
     */
    private ScrollTextRunnable mComputeRunnable;

    /**
     * Horizontal start of the highlight sweep, 50 px left of the follow button; the sweep ends the
     * same distance past the button's right edge.
     */
    public static final int LIGHT_START = -50;
    /**
     * Timings in milliseconds: the first sweep waits 1000 and runs until 1800 (800 ms), the second
     * waits 2500 and runs until 3300 (also 800 ms).
     */
    public static final int LIGHT_FIRST_START_DELAY = 1000;
    public static final int LIGHT_FIRST_START_END = 1800;
    public static final int LIGHT_SECOND_START_DELAY = 2500;
    public static final int LIGHT_SECOND_START_END = 3300;

    public UserInfoContentLayout(Context context) {
        super(context);
        init(context);
    }

    public UserInfoContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserInfoContentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Stores the room id and hands the gift panel to the progress ring; mRoundProgressBar comes
     * from the inflated layout, so this works any time after construction.
     */
    public void setParameter(String xid, GiftContentLayout a_giftContentLayout) {
        this.xid = xid;
        mGiftContentLayout = a_giftContentLayout;
        mRoundProgressBar.setGiftContentLayout(mGiftContentLayout);
    }

    public void setRoomInfo(RoomInfo a_roomInfo){
        // Forwards room info to the ring only when exp, levelmin and levelmax are all present;
        // otherwise the ring keeps its previous state.
        if (a_roomInfo != null && mRoundProgressBar != null && a_roomInfo.getExp() != null && a_roomInfo.getLevelmin() != null && a_roomInfo.getLevelmax() != null){
            mRoundProgressBar.setRoomInfo(a_roomInfo);
        }
    }

    /**
     * Fills the header from a room snapshot. The view stays GONE until host info is present. xid
     * and mHostId are taken from the host info before the adapter, the user-list request and the
     * guard layout use them, so all three see the new ids; with no host info they keep the values
     * from setParameter or an earlier call.
     */
    public void fillData(RoomBaseInfo a_pRoomBaseInfo) {
        if (a_pRoomBaseInfo != null) {
            RoomInfo roomInfo = a_pRoomBaseInfo.getRoominfo();
            HostInfo hostInfo = a_pRoomBaseInfo.getHostinfo();

            if (hostInfo != null) {

                setVisibility(VISIBLE);

                xid = hostInfo.getXid();
                mHostId = hostInfo.getRid();

                if (hostInfo.getAvatar() != null && !hostInfo.getAvatar().isEmpty()) {
                    ImageLoaderUtils.loadImage(imgHostAvatar, R.drawable.xy_user_info_host_default_avatar,
                            R.drawable.xy_user_info_host_default_avatar
                                    , hostInfo.getAvatar());
                }
                if (roomInfo != null) {
                    txtHostLevelNumber.setText(roomInfo.getLevel());
                }
                if (hostInfo.getNickName() != null && !hostInfo.getNickName().isEmpty())
                    txtHostNickname.setText(hostInfo.getNickName());


                // Logged-in users learn the follow state from the server, and the button appears
                // only if the reply says not followed; logged-out users always see the button with
                // its highlight, and tapping it leads to login first.
                if (mAccountService != null) {
                    if (mAccountService.isLogin()) {
                        requestFollowCheck();
                    } else {
                        txtFollowHost.setVisibility(VISIBLE);

                        startLightAnim();
                    }
                }

                // A new star value can change the text width, so it is re-measured to keep the
                // progress ring in step.
                if (!TextUtils.isEmpty(hostInfo.getStarval())) {
                    txtHostStarVal.setText(hostInfo.getStarval());
                    judgeTestViewWidthChanged();
                }

            }

            if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getPersonnum())) {
                txtRomePersonNum.setText(roomInfo.getPersonnum());

                // Seeds the counter with the parsed number so the next viewer-count push animates
                // from it, e.g. 120 here and a push of 150 scrolls 120 to 150; a non-numeric count
                // leaves the previous counter value in place.
                try {
                    int num = Integer.valueOf(roomInfo.getPersonnum());
                    mComputeRunnable.setValue(num);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // A fresh adapter replaces any previous one on every call, so the list is empty until
            // the room-user reply arrives.
            roomUserAdapter = new RoomUserAdapter(mContext, mPandaApp, xid, mHostId);
            // 设置适配器
            rcvRoomUser.setAdapter(roomUserAdapter);
            // 请求用户列表
            requestRoomUser();

            // The guard layout gets the same ids and the anchor flag, then loads its own state.
            gdlGuard.setup(mContext, mPandaApp, xid, mHostId, isAnchor);
            gdlGuard.loadGuardState();
        }
    }

    /**
     * initView must run first: ScrollTextRunnable captures txtRomePersonNum, which exists only
     * after inflation.
     */
    private void init(Context _context) {
        mContext = _context;
        initView();

        mScroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
        mComputeRunnable = new ScrollTextRunnable(mScroller, txtRomePersonNum);

        mPandaApp = (VideoLiveApplication) mContext.getApplicationContext();
        if (mPandaApp != null) {
            mAccountService = mPandaApp.getAccountService();
        }
        // One request object for the view's lifetime, with this view as the listener for every
        // reply.
        mLiveRoomRequest = new AppStartMsgRequest(mPandaApp, this);

        // Shared by both sweep animators: each sweep resets the light to LIGHT_START and shows it,
        // then hides it when that sweep ends.
        lightAnimatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                vwFollowLight.setX(LIGHT_START);
                vwFollowLight.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                vwFollowLight.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
    }

    private void initView() {
        // Inflates into this layout and hides it until fillData receives host info.
        LayoutInflater.from(mContext).inflate(R.layout.xy_layout_user_info, this);
        setVisibility(GONE);
        follow_layout = findViewById(R.id.follow_layout);
        xy_speed = (TextView) findViewById(R.id.xy_speed);
        lltHostInfo = (LinearLayout) findViewById(R.id.llt_host_info);
        imgHostAvatar = (ImageView) findViewById(R.id.img_host_avatar);
        txtHostLevelNumber = (TextView) findViewById(R.id.txt_host_level_number);
        txtHostNickname = (TextView) findViewById(R.id.txt_host_nickName);
        txtRomePersonNum = (TextView) findViewById(R.id.txt_room_person_num);
        txtFollowHost = (TextView) findViewById(R.id.txt_follow_host);
        vwFollowLight = findViewById(R.id.vw_follow_light);
        rcvRoomUser = (RecyclerView) findViewById(R.id.rcv_room_user);
        gdlGuard = (GuardLayout) findViewById(R.id.gdl_guard);

        // Horizontal, non-reversed list with 2 dp gaps between users.
        rcvRoomUser.setLayoutManager(new LinearLayoutManagerWrapper(mContext, LinearLayout
                .HORIZONTAL, false));
        rcvRoomUser.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(mContext, 2.0f)));

        txtHostStarVal = (TextView) findViewById(R.id.txt_host_star_val);
        mRoundProgressBar = (RoundProgressBar) findViewById(R.id.xy_lv_roundprogress_bar);

        lltHostInfo.setOnClickListener(this);
        txtFollowHost.setOnClickListener(this);
        txtHostStarVal.setOnClickListener(this);

        userListClickView = findViewById(R.id.layout_user_list);
        userListClickView.setOnClickListener(v -> showRoomUserDialog());

        // The popup and its Handler are created here, before showFollowHintDelay posts on that
        // Handler; reversing the two calls would leave the Handler null.
        initFollowHintPop();
        showFollowHintDelay();
    }

    /**
     * Runs two sweeps of vwFollowLight across the follow button, each moving x from LIGHT_START to
     * width minus LIGHT_START while alpha goes from 0.8 to 0.3; with a 120 px button the light
     * travels from -50 to 170. Both animators go into one AnimatorSet with playTogether, so only
     * their start delays space them: one sweep at 1.0 to 1.8 s and one at 2.5 to 3.3 s after
     * start. The width is read at call time, so a button not yet laid out reports 0 and the sweep
     * ends at 50.
     */
    private void startLightAnim() {
        float[] starValues = new float[]{LIGHT_START, 0.8f};
        float[] endValues = new float[]{txtFollowHost.getWidth() - LIGHT_START, 0.3f};

        // Each frame is a two-element array shaped like starValues: index 0 sets x and index 1
        // sets alpha.
        ValueAnimator lightAnimFirst = ValueAnimator.ofObject(new FloatArrayEvaluator(),
                starValues, endValues);
        lightAnimFirst.setStartDelay(LIGHT_FIRST_START_DELAY);
        lightAnimFirst.setDuration(LIGHT_FIRST_START_END - LIGHT_FIRST_START_DELAY);
        lightAnimFirst.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float[] frame = (float[]) animation.getAnimatedValue();
                vwFollowLight.setX(frame[0]);
                vwFollowLight.setAlpha(frame[1]);
            }
        });
        lightAnimFirst.addListener(lightAnimatorListener);

        ValueAnimator lightAnimLast = ValueAnimator.ofObject(new FloatArrayEvaluator(),
                starValues, endValues);
        lightAnimLast.setStartDelay(LIGHT_SECOND_START_DELAY);
        lightAnimLast.setDuration(LIGHT_SECOND_START_END - LIGHT_SECOND_START_DELAY);
        lightAnimLast.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float[] frame = (float[]) animation.getAnimatedValue();
                vwFollowLight.setX(frame[0]);
                vwFollowLight.setAlpha(frame[1]);
            }
        });
        lightAnimLast.addListener(lightAnimatorListener);

        mAnimSetLight = new AnimatorSet();
        mAnimSetLight.playTogether(lightAnimFirst, lightAnimLast);
        mAnimSetLight.start();
    }

    /**
     * Cancelling the set stops pending and running sweeps; cancel can reach the listener's end
     * callback, which sets INVISIBLE, so GONE is set afterwards and wins.
     */
    private void clearLightAnim() {
        if (mAnimSetLight != null) {
            mAnimSetLight.cancel();
            vwFollowLight.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The event handlers below receive posts only while attached; a detached view misses
        // pushes and does not catch up later.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.llt_host_info) {
            clickHostInfo();
        } else if (viewId == R.id.txt_follow_host) {
            followHost();
        } else if (viewId == R.id.txt_host_star_val) {
            clickStarVal();
        }
    }

    /**
     * Every touch reaching this layout asks the list's ancestors not to intercept, so horizontal
     * drags on the user list are not taken over by a scrolling parent; the request is made before
     * the normal interception logic runs.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        rcvRoomUser.getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Anchors get the anchor card dialog; viewers get the user info dialog primed with the current
     * follow state. A new dialog is built on every tap.
     */
    private void clickHostInfo() {
        if (isAnchor) {
            userCardDialog = new AnchorUserCardDialog(mContext, xid, mHostId, true, "zbj0001",
                    isAnchor);
            userCardDialog.show();
        }else {
            hostCardDialog = new UserInfoDialog(mContext, xid, mHostId);
            hostCardDialog.setFollowed(isFollowed);
            hostCardDialog.show();
        }
    }

    /**
     * Opens a new score rank dialog on each tap and records a star value click statistic.
     */
    private void clickStarVal() {
        mScoreRankDialog = new ScoreRankDialog(mContext, mPandaApp, xid, mHostId, isAnchor);
        mScoreRankDialog.show();

        StatisticController.getInstance().StarValueClick("1");
    }

    /**
     * Skipped when the host id is empty or in anchor mode; the reply goes to fillFollowCheck.
     */
    private void requestFollowCheck() {
        if (!TextUtils.isEmpty(mHostId) && !isAnchor) {
            mLiveRoomRequest.checkFollow(mPandaApp, mHostId, REQUEST_FOLLOW_CHECK);
        }
    }

    /**
     * Uses the host id cached in RoomInfoHelper rather than mHostId from fillData.
     */
    private void requestRoomUser() {
        String hostId = RoomInfoHelper.getInstance().getCurrentHostId();
        mLiveRoomRequest.getRoomUserList(mPandaApp, xid, hostId, REQUEST_ROOM_USER);
    }

    private void showRoomUserDialog() {
        StatisticController.getInstance().userListItemClick("0");
        if (mRoomUserListDialog == null)
            mRoomUserListDialog = new RoomUserListDialog(mContext, xid, mPandaApp);
        mRoomUserListDialog.show();
    }

    /**
     * Always returns false, whatever the tag; the success flag is not checked, so each parser
     * judges the body alone.
     */
    @Override
    public boolean onResponse(boolean success, String data, String tag) {
        switch (tag) {
            case REQUEST_FOLLOW_CHECK:
                fillFollowCheck(data);
                break;
            case REQUEST_FOLLOW_FOLLOW:
                fillFollowFollow(data);
                break;
            case REQUEST_ROOM_USER:
                fillRoomUser(data);
                break;
        }
        return false;
    }

    // 填充关注状态
    private void fillFollowCheck(String result) {
        // A data value of 1 means followed; any other code counts as not followed. The highlight
        // restarts only when the button is actually on screen, which also needs every ancestor
        // visible. The result is cached in RoomInfoHelper for other parts of the room.
        XYLogger.t(TAG).i("response:" + result);
        if (!TextUtils.isEmpty(result)) {
            ResultBase<Integer> resultBase = JsonUtils2.fromJson(result,
                    new TypeToken<ResultBase<Integer>>() {
                    }.getType());
            if (resultBase != null && resultBase.getErrno() == 0) {
                int code = resultBase.getData();
                isFollowed = (code == 1);
                txtFollowHost.setVisibility(isFollowed ? View.GONE : View.VISIBLE);

                if (txtFollowHost.isShown()) {
                    startLightAnim();
                }

                // 缓存关注状态
                RoomInfoHelper.getInstance().setFollow(isFollowed);
            }
        }
    }

    /**
     * Handles the follow reply by errno: 200 logs the user out and opens login, 801 asks for a
     * token refresh, 210 asks to bind a phone, any other non-zero shows the server message or a
     * default failure text and keeps the button visible, and 0 announces success. On success the
     * button is not hidden here; the posted FollowHostEvent reaches this view's own handler, which
     * sets isFollowed and hides the button.
     */
    private void fillFollowFollow(String result) {
        XYLogger.t(TAG).i("response:" + result);
        if (!TextUtils.isEmpty(result)) {
            ResultBase<Boolean> resultBase = JsonUtils2.fromJson(result,
                    new TypeToken<ResultBase<Boolean>>() {
                    }.getType());
            if (resultBase != null) {

                if (resultBase.getErrno() == 200) {
                    // 登录失效，退出并重新登录
                    if (mAccountService != null) {
                        mAccountService.logout();
                        mAccountService.login(mContext);
                    }
                    ToastUtils.show(mContext, "请重新登录");
                } else if (resultBase.getErrno() == 801) {
                    XYEventBus.getEventBus().post(new RefreshTokenEvent());
                } else if (resultBase.getErrno() == 210) {
                    XYEventBus.getEventBus()
                            .post(new BindPhoneRequestEvent(
                                    R.string.dialog_bind_phone_followed_dialog));
                } else if (resultBase.getErrno() != 0) {
                    String msg = TextUtils.isEmpty(resultBase.getErrmsg()) ?
                            mContext.getString(R.string.live_host_info_dialog_follow_fail) : resultBase.getErrmsg();
                    ToastUtils.show(mContext, msg);
                    txtFollowHost.setVisibility(View.VISIBLE);
                } else {
                    XYEventBus.getEventBus().post(new FollowHostEvent(xid, mHostId, 1));
                    String hostNickname = RoomInfoHelper.getInstance().getCurrentHostNickname();
                    // The success text is a format string filled with the host nickname cached in
                    // RoomInfoHelper and shown as a top notice.
                    String json = String.format(mContext.getString(R.string.live_host_info_dialog_follow_success), hostNickname);
                    XYEventBus.getEventBus().post(new CommonTopNoticeEvent(json));
                }
            }
        }
    }

    // 填充房间用户列表
    private void fillRoomUser(String result) {
        // An empty body or a non-zero errno hides the list entry. Otherwise the users are sorted
        // by room_order, highest first, before the adapter gets them, which is the order addUser
        // relies on when inserting. With no adapter the reply is dropped.
        XYLogger.t(TAG).i("response:" + result);
        if (TextUtils.isEmpty(result)) {
            userListClickView.setVisibility(View.GONE);
        } else {
            ResultBase<List<RoomUser>> resultBase = JsonUtils2.fromJson(result,
                    new TypeToken<ResultBase<List<RoomUser>>>() {
                    }.getType());
            if (resultBase == null || resultBase.getErrno() != 0) {
                userListClickView.setVisibility(View.GONE);
                return;
            }

            if (roomUserAdapter != null) {
                List<RoomUser> roomUserList = resultBase.getData();

                // 排序
                sortUsers(roomUserList);

                // 有用户时显示用户列表入口
                if (roomUserList.size() > 0) {
                    userListClickView.setVisibility(View.VISIBLE);
                } else {
                    userListClickView.setVisibility(View.GONE);
                }
                roomUserAdapter.setData(roomUserList);
                roomUserAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Stops the highlight and closes an open host card, then passes three gates in order: not
     * logged in opens login, an unbound phone posts a bind request, and an existing follow sends
     * nothing. Only the last path sends a follow request, whose reply lands in fillFollowFollow.
     * Reached from the header button and from the hint popup.
     */
    private void followHost() {
        clearLightAnim();

        if (hostCardDialog != null && hostCardDialog.getDialog() != null && hostCardDialog.getDialog().isShowing()) {
            hostCardDialog.dismiss();
        }

        if (!mAccountService.isLogin()) {
            mAccountService.login(mContext);
            return;
        }
        if (RoomInfoHelper.isUnBindPhone()) {
            XYEventBus.getEventBus().post(new BindPhoneRequestEvent(R.string.dialog_bind_phone_followed_dialog));
            return;
        }
        if (!isFollowed) {
            StatisticController.getInstance().HomePageConcern("1");
            mLiveRoomRequest.followHost(mPandaApp, mHostId, REQUEST_FOLLOW_FOLLOW);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(LoginEvent loginEvent) {
        requestFollowCheck();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(FollowHostEvent event) {
        // Ignores events for other rooms; inside this room the host id must match too. Follow 1
        // means followed and any other value shows the button again; the hint popup is closed in
        // both cases.
        if (event == null || !event.getXid().equals(xid))
            return;

        if (!TextUtils.isEmpty(event.getHostId()) && event.getHostId().equals(mHostId)) {
            XYLogger.t(TAG).i("event [mHostId]: follow->" + event.getFollow());
            isFollowed = event.getFollow() == 1;
            txtFollowHost.setVisibility(isFollowed ? View.GONE : View.VISIBLE);

            // 缓存关注状态
            RoomInfoHelper.getInstance().setFollow(isFollowed);

            hideFollowHint();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ChatNoticeEvent event) {
        // Only enter and leave actions are handled, and a message without a sender is dropped. An
        // enter builds a RoomUser from the sender's fields plus head, room_order and special from
        // the message body and inserts it in order; a leave removes the user by rid and hides the
        // entry once the list is empty.
        String jsonObject = event.getMsgBody(xid);
        if (jsonObject != null) {
            XYMsg<XYMsg.RoomMsg> dataRoomMsg = JsonUtils2.fromJson(jsonObject,
                    new TypeToken<XYMsg<XYMsg.RoomMsg>>() {
                    }.getType());
            if (dataRoomMsg != null) {
                XYMsg.RoomMsg roomMsg = dataRoomMsg.data;
                if (roomMsg != null) {
                    XYMsg.RoomMsgUser fromUser = dataRoomMsg.from;
                    if (fromUser == null) {
                        return;
                    }
                    if ("enter".equals(roomMsg.action)) {
                        RoomUser roomUser = new RoomUser();

                        roomUser.setRid(fromUser.rid);
                        roomUser.setHead(roomMsg.head);
                        roomUser.setNick(fromUser.nick);
                        roomUser.setRoom_order(roomMsg.room_order);
                        roomUser.setLevel(fromUser.level_now);
                        roomUser.setLevel_icon(fromUser.level_icon);
                        roomUser.setSection_icon(fromUser.section_icon_v2);
                        roomUser.setSpecial(roomMsg.special);
                        roomUser.setSitelevel(fromUser.sitelevel);

                        addUser(fromUser.rid, roomUser);
                        // 显示用户列表
                        userListClickView.setVisibility(View.VISIBLE);

                    } else if ("leave".equals(roomMsg.action)) {
                        removeUser(fromUser.rid);

                        List<RoomUser> list = null;
                        if (roomUserAdapter != null){
                            list = roomUserAdapter.getData();
                        }
                        // With no adapter the list is null and the entry is left as it is.
                        if (list != null && list.size() <= 0){
                            userListClickView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the first user with this rid, removes it and reports that position to the adapter so
     * only that row animates out. An empty rid or an unknown user changes nothing.
     */
    private void removeUser(String rid) {
        if (TextUtils.isEmpty(rid)) {
            return;
        }

        if (roomUserAdapter != null) {
            List<RoomUser> users = roomUserAdapter.getData();
            if (users != null) {
                RoomUser targetUser = null;
                for (RoomUser u : users) {
                    if (rid.equals(u.getRid())) {
                        targetUser = u;
                        break;
                    }
                }
                if (targetUser != null) {
                    int index = users.indexOf(targetUser);
                    users.remove(targetUser);

                    roomUserAdapter.notifyItemRemoved(index);
                }
            }
        }
    }

    // 用户排序
    private void sortUsers(List<RoomUser> users) {
        // Sorts in place by room_order, descending; equal orders compare as 0 and Collections.sort
        // is stable, so ties keep their current order. E.g. orders [10, 50, 30] become [50, 30,
        // 10].
        Collections.sort(users, (lhs, rhs) -> {
            long gl = lhs.getRoom_order();
            long gr = rhs.getRoom_order();
            return gl > gr ? -1 : gl < gr ? 1 : 0;
        });
    }

    // 添加用户
    private void addUser(String rid, RoomUser user) {
        // Keeps the adapter's list ordered by room_order, highest first, as sortUsers leaves it.
        // An empty list simply takes the user.
        if (roomUserAdapter == null || user == null) {
            return;
        }
        List<RoomUser> users = roomUserAdapter.getData();
        if (users == null) {
            return;
        }
        if (users.size() == 0) {
            users.add(user);
            roomUserAdapter.notifyDataSetChanged();
            return;
        }

        // Search by rid: a match with the same room_order means the user is already in place and
        // nothing changes; a match with a different order is removed so it can be reinserted at
        // its new position.
        boolean containsUser = false; // 是否包含某个用户
        boolean needUpdate = false; // 是否需要更新排序(房间已有用户房间排序有变化时)
        int originalIndex = 0; // 已有用户的原始排序位置

        // 检测是否包含该用户
        for (int i = 0; i < users.size(); i++) {
            RoomUser u = users.get(i);
            if (u != null && !TextUtils.isEmpty(rid) && rid.equals(u.getRid())) {
                containsUser = true;
                originalIndex = i;
                if (user.getRoom_order() != u.getRoom_order()) {
                    // 房间已有用户房间排序有变化
                    needUpdate = true;
                }
                break;
            }
        }

        if (needUpdate) {
            users.remove(originalIndex);
            roomUserAdapter.notifyItemRemoved(originalIndex);
        }
        // The insertion point is before the first user with a strictly lower order, or the end if
        // none. E.g. orders [50, 30, 10] and a new order 20 give index 2, producing [50, 30, 20,
        // 10]; a new order equal to 30 lands after the existing 30, and the default of size covers
        // a new lowest user.
        int realIndex = users.size();
        // 计算用户索引位置
        for (int i = 0; i < users.size(); i++) {
            long order = users.get(i).getRoom_order();
            if (user.getRoom_order() > order) {
                realIndex = i;
                break;
            }
        }

        // A known user with an unchanged order stays where it is. A moved user gets a full refresh
        // instead of an insert notice, after the removal notice already sent.
        if (!containsUser) {
            users.add(realIndex, user);
            roomUserAdapter.notifyItemInserted(realIndex);
        } else {
            // 已移除的用户按新排序重新插入
            if (needUpdate) {
                users.add(realIndex, user);
                roomUserAdapter.notifyDataSetChanged();
            }
        }

    }

    @SuppressWarnings("unused")
    public void onEventMainThread(RoomLockEvent event) {
        // The body is read as a PersonnumMsg, and the viewer count animates from the counter's
        // current value to the pushed one over 10 seconds (1000 * 10 ms). E.g. showing 200 with a
        // push of 260 starts a scroll of +60, and the text steps through intermediate numbers
        // about once per second.
        if (event == null) {
            return;
        }

        String jsonObject = event.getMsgBody(xid);
        if (jsonObject != null) {
            XYMsg.PersonnumMsg personnumMsg = JsonUtils2.fromJson(jsonObject,
                    new TypeToken<XYMsg.PersonnumMsg>() {
                    }.getType());
            if (personnumMsg != null) {
                int personNum = personnumMsg.personnum;
                int currentNum = mComputeRunnable.getValue();

                boolean isComputing = false;
                // A running scroll means a runnable chain is already reposting itself; the scroll
                // is aborted and restarted from the current value, and that chain keeps driving
                // the new scroll. A new chain is posted only when no scroll was running, so a
                // running chain is not duplicated.
                if (mScroller.computeScrollOffset()) {
                    isComputing = true;
                    mScroller.abortAnimation();
                }
                XYLogger.t(TAG).e("mScroller personNum: " + personNum);
                XYLogger.t(TAG).e("mScroller isComputing: " + isComputing);
                mScroller.startScroll(currentNum, 0, personNum - currentNum, 0, 1000 * 10);

                if (!isComputing) {
                    computePersonNum();
                }
            }
        }
    }

    /**
     * Posts to this view's queue; the runnable then reposts itself through the TextView.
     */
    private void computePersonNum() {
        post(mComputeRunnable);
    }

    /**
     * Closes the user list dialog if one was created; the score rank and card dialogs are
     * untouched.
     */
    public void disMissDialog() {
        if (mRoomUserListDialog != null) {
            mRoomUserListDialog.dismiss();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(GiftMsgEvent giftMsgEvent) {
        parseGiftMsy(giftMsgEvent);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(RoomOpenEvent event) {
        handleStarValChangeMsgEvent(event);
    }

    /**
     * ------------------------守护推送信息处理------------------------
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(BuyGuardEvent event) {
        handleBuyGuardianMsgEvent(event);
    }

    // 送礼物消息
    private void parseGiftMsy(MsgEvent jsonObject) {
        // A gift push carries the host's new total (gift_all), shown as the star value, and the
        // sender's new room_order, section icon and level, which may reorder the user list.
        if (jsonObject != null) {
            String msgBody = jsonObject.getMsgBody(xid);
            if (msgBody != null) {
                XYMsg<XYMsg.GiftMsg> dataGiftMsg = JsonUtils2.fromJson(msgBody,
                        new TypeToken<XYMsg<XYMsg.GiftMsg>>() {
                        }.getType());

                if (dataGiftMsg != null) {
                    XYMsg.GiftMsg roomMsg = dataGiftMsg.data;
                    if (roomMsg != null) {
                        updateHostStarVal(roomMsg.gift_all);
                        XYMsg.RoomMsgUser roomMsgUser = dataGiftMsg.from;

                        if (roomMsgUser != null) {
                            updateUserRommOrder(roomMsgUser.rid, roomMsg.room_order, roomMsgUser
                                    .section_icon_v2, roomMsgUser.level_now);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only users already in the list are updated; an unknown sender is not added. After an update
     * the whole list is resorted, so a sender whose order rises from 30 to 70 in [50, 30] moves to
     * the front.
     */
    private void updateUserRommOrder(String rid, long roomOrder, String sectionIcon, String levelNow) {
        if (TextUtils.isEmpty(rid)) {
            return;
        }

        if (roomUserAdapter != null) {
            List<RoomUser> users = roomUserAdapter.getData();
            if (users == null || users.size() == 0) {
                return;
            }
            boolean changed = false;
            for (RoomUser u : users) {
                if (rid.equals(u.getRid())) { // 已有用户送礼
                    changed = true;
                    u.setRoom_order(roomOrder);
                    u.setSection_icon(sectionIcon);
                    u.setLevel(levelNow);
                    break;
                }
            }
            if (changed) {
                sortUsers(users);
                roomUserAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Applies a pushed star value only when the message's xid matches this room and the value is
     * non-empty.
     */
    private void handleStarValChangeMsgEvent(RoomOpenEvent event) {
        if (event == null || TextUtils.isEmpty(xid)) {
            return;
        }
        String jsonObject = event.getMsgBody(xid);
        if (!TextUtils.isEmpty(jsonObject)) {
            XYMsg.StarValChangeMsg starValChangeMsg = JsonUtils2.fromJson(jsonObject,
                    new TypeToken<XYMsg.StarValChangeMsg>() {
                    }.getType());
            if (starValChangeMsg != null) {
                if (xid.equals(starValChangeMsg.xid)) { // 判断是否是自身主播
                    if (!TextUtils.isEmpty(starValChangeMsg.starval)) {
                        updateHostStarVal(starValChangeMsg.starval);
                    }
                }
            }
        }
    }

    /**
     * Needs a matching xid and both user and guard sections; the guard type becomes the user's
     * special field. Only rid, nick and special are filled, so updateRoomUser changes just those
     * on an existing entry and never adds a new user.
     */
    private void handleBuyGuardianMsgEvent(BuyGuardEvent event) {
        if (event == null || TextUtils.isEmpty(xid)) {
            return;
        }
        String jsonObject = event.getMsgBody(xid);
        if (!TextUtils.isEmpty(jsonObject)) {
            XYMsg.BuyGuardianMsg buyGuardianMsg = JsonUtils2.fromJson(jsonObject,
                    new TypeToken<XYMsg.BuyGuardianMsg>() {
                    }.getType());
            if (buyGuardianMsg != null) {
                String xidJson = buyGuardianMsg.xid;
                if (xid == null || !xid.equals(xidJson)) {
                    return;
                }
                XYMsg.BuyGuardianMsg.UserData userJson = buyGuardianMsg.user;
                if (userJson == null) {
                    return;
                }
                XYMsg.BuyGuardianMsg.GuardData guardJson = buyGuardianMsg.guard;
                if (guardJson == null) {
                    return;
                }
                RoomUser roomUser = new RoomUser();
                roomUser.setRid(userJson.rid);
                roomUser.setNick(userJson.nick_name);
                roomUser.setSpecial(guardJson.type);
                updateRoomUser(roomUser);
            }
        }
    }

    // 更新主播的橄榄币
    private void updateHostStarVal(String msgStarval) {
        // Re-measures after every change so a longer number resizes the ring.
        if (!TextUtils.isEmpty(msgStarval) && txtHostStarVal != null) {
            txtHostStarVal.setText(msgStarval);
            judgeTestViewWidthChanged();
        }
    }

    // 更新主播等级
    private void updateHostUIData(GiftMsgData giftMsgData) {
        // Only raises the shown level: with 5 on screen, a gift reporting 6 sets 6, while 4 leaves
        // 5. The incoming level is cast to long before comparison and the displayed text is parsed
        // as a long.
        if (giftMsgData != null) {
            String level = String.valueOf((long) giftMsgData.data.level_now);
            if (!TextUtils.isEmpty(level)) {
                if (txtHostLevelNumber != null) {
                    if (Long.parseLong(txtHostLevelNumber.getText().toString()) < Long
                            .parseLong(level)) {
                        txtHostLevelNumber.setText(level);
                    }
                }
            }
        }
    }

    /**
     * Merges non-empty fields into the first user with the same rid; empty strings and a
     * room_order of 0 or less count as absent, so they never overwrite existing values. The user's
     * position is not recalculated, even when room_order changes.
     */
    private void updateRoomUser(RoomUser buyGuardUser) {
        if (buyGuardUser == null) {
            return;
        }
        String rid = buyGuardUser.getRid();
        if (TextUtils.isEmpty(rid)) {
            return;
        }
        if (roomUserAdapter == null) {
            return;
        }
        List<RoomUser> roomUserList = roomUserAdapter.getData();
        if (roomUserList == null || roomUserList.size() == 0) {
            return;
        }
        for (RoomUser u : roomUserList) {
            if (u.getRid().equals(rid)) {
                if (!TextUtils.isEmpty(buyGuardUser.getLevel())) {
                    u.setLevel(buyGuardUser.getLevel());
                }

                if (!TextUtils.isEmpty(buyGuardUser.getHead())) {
                    u.setHead(buyGuardUser.getHead());
                }

                if (!TextUtils.isEmpty(buyGuardUser.getNick())) {
                    u.setNick(buyGuardUser.getNick());
                }

                if (buyGuardUser.getRoom_order() > 0) {
                    u.setRoom_order(buyGuardUser.getRoom_order());
                }

                if (!TextUtils.isEmpty(buyGuardUser.getLevel_icon())) {
                    u.setLevel_icon(buyGuardUser.getLevel_icon());
                }

                if (!TextUtils.isEmpty(buyGuardUser.getSection_icon())) {
                    u.setSection_icon(buyGuardUser.getSection_icon());
                }

                if (!TextUtils.isEmpty(buyGuardUser.getSpecial())) {
                    u.setSpecial(buyGuardUser.getSpecial());
                }

                if (!TextUtils.isEmpty(buyGuardUser.getSitelevel())) {
                    u.setSitelevel(buyGuardUser.getSitelevel());
                }
                roomUserAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Moves each user's level icon into the section icon slot and clears the level icon.
     */
    private void transferLevelIcon2SectionIcon(List<RoomUser> userList) {
        if (userList == null || userList.size() == 0) {
            return;
        }

        RoomUser user;
        for (int i = 0; i < userList.size(); i++) {
            user = userList.get(i);
            user.setSection_icon(user.getLevel_icon());
            user.setLevel_icon(null);
        }
    }

    /**
     * Feeds the gift data and the currently displayed level to the ring before the level text may
     * rise, so the ring sees the old level.
     */
    public void setProgressBar(GiftMsgData giftMsgData) {
        if (mRoundProgressBar != null){
            mRoundProgressBar.updateExperience(giftMsgData,Long.parseLong(txtHostLevelNumber.getText().toString()));
        }
        updateHostUIData(giftMsgData); // 更新主播等级
    }

    /**
     * Measures the star value text with no size limits, giving its natural width and height. Only
     * when the width differs from the last one recorded does it resize the ring and store the
     * width; the width is stored only when the ring exists, so a missing ring is retried on the
     * next change.
     */
    private void judgeTestViewWidthChanged() {
        if (txtHostStarVal != null) {
            txtHostStarVal.measure(MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec
                    .UNSPECIFIED));
            int currentWidth = txtHostStarVal.getMeasuredWidth();
            if (mTxtHostStarValWidth != currentWidth) { // 橄榄值宽度变化时
                //通知ui 更新自己的布局
                if (mRoundProgressBar != null) {
                    mRoundProgressBar.resize(currentWidth, txtHostStarVal.getMeasuredHeight());
                    mTxtHostStarValWidth = currentWidth;
                }
            }
        }
    }

    /**
     * Holds the scroller and text view weakly, so a pending post does not keep them reachable.
     * value mirrors the number last written, which is where the next scroll starts. Each run
     * writes the scroller's current x and reposts after 1 s while scrolling; once done it writes
     * the final x and stops. If either reference has been cleared, the chain ends silently.
     */
    private static class ScrollTextRunnable implements Runnable {
        WeakReference<Scroller> scroller;
        WeakReference<TextView> textView;
        int value; // 当前数字

        ScrollTextRunnable(Scroller scroller, TextView textView) {
            this.scroller = new WeakReference<>(scroller);
            this.textView = new WeakReference<>(textView);
        }

        int getValue() {
            return value;
        }

        void setValue(int value) {
            this.value = value;
        }

        @Override
        public void run() {
            Scroller sc = scroller.get();
            if (sc != null) {
                TextView txt = textView.get();
                if (txt != null) {
                    if (sc.computeScrollOffset()) {
                        value = sc.getCurrX();
                        txt.setText(String.valueOf(value));
                        txt.postDelayed(this, 1000);
                    } else {
                        value = sc.getFinalX();
                        txt.setText(String.valueOf(value));
                    }
                }
            }
        }
    }

    /**
     * Speeds of 80 and above show in white, lower ones in the fixed colour #FF5150; e.g. 79 uses
     * #FF5150 and 80 uses white. The number is formatted into the xy_speed_txt string.
     */
    private void setSpeed(int speed) {
        Log.e(TAG, "speed： " + speed);
        if (speed >= 80) {
            xy_speed.setTextColor(Color.WHITE);
        } else {
            xy_speed.setTextColor(Color.parseColor("#FF5150"));
        }
        xy_speed.setText(getResources().getString(R.string.xy_speed_txt, String.valueOf(speed)));
    }

    /**
     * 设置是否为主播,区别是否为主播从这里处理
     */
    public void setAnchor(boolean isAnchor) {
        // Anchor mode shows the speed text at 0 and hides the follow area. Passing false only
        // clears the flag; it does not restore those views.
        this.isAnchor = isAnchor;
        if (this.isAnchor) {
            xy_speed.setVisibility(View.VISIBLE);
            follow_layout.setVisibility(View.GONE);
            xy_speed.setText(getResources().getString(R.string.xy_speed_txt, "0"));
        }
    }

    /**
     * Each pushed speed updates the text and its colour through setSpeed.
     */
    public void onEventMainThread(AnchorSpeedEvent speedEvent) {
        if (speedEvent != null) {
            setSpeed(speedEvent.getSpeed());
        }
    }


    /**
     * 当房间管理触发事件（RoomHideEvent）时
     * 若是该房间，则关闭积分榜和用户列表弹框
     */
    @SuppressWarnings("unused")
    public final void onEventMainThread(RoomHideEvent roomHideEvent) {

        // Closes the score rank and user list dialogs only when the event belongs to this room.
        if(checkCommentDialogShowEvent(roomHideEvent)){
            if (mScoreRankDialog != null)
                mScoreRankDialog.dismiss(); // 隐藏dialog
            if (mRoomUserListDialog != null)
                mRoomUserListDialog.dismiss(); // 隐藏dialog
        }
    }

    /**
     * 判断当前的事件是否为本房间的事件
     */
    private boolean checkCommentDialogShowEvent(RoomHideEvent messageType){
        // True only when context, event and this room's xid are all present and the event's xid
        // equals it; an empty event xid never matches.
        if(null!=mContext && null!=messageType && !TextUtils.isEmpty(xid)) {
            String _xid = messageType.xid;
            return (!TextUtils.isEmpty(_xid)) && (xid.equals(_xid));
        }
        return false;
    }

    /**
     * ------------------------关注提示信息处理------------------------
     */
    private PopupWindow followHintPop;
    /**
     * Handler on the thread that built the view, used only for the show and hide timers;
     * removeFollowHintCallBack clears both.
     */
    private Handler followHintHandler;
    /**
     * One minute, used both before showing the hint and before hiding it again.
     */
    private static final int DELAY = 60 * 1000;
    /**
     * Set after the first show attempt and never reset, so the hint appears at most once per view.
     */
    private boolean isShowFollow = false;
    /**
     * Mirrors clearScreen; while true the timer does not show the hint.
     */
    private boolean isClear = false;

    /**
     * 弹出关注提示
     */
    public void showFollowHintDelay() {
        // Cancels pending timers, then after a minute shows the hint under the follow button if
        // the layout is shown, the button visible and the popup closed. The popup goes 5 dp left
        // of and 30 dp below the button's screen position, and only when the button's top y is
        // above 0; the attempt counts as used either way. A hide is then scheduled a minute later,
        // even when nothing was shown.
        removeFollowHintCallBack();
        followHintHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShown() && !isShowFollow && !isClear && txtFollowHost.getVisibility() == VISIBLE && !followHintPop.isShowing()) {
                    int[] location = new int[2];
                    txtFollowHost.getLocationOnScreen(location);
                    if (location[1] > 0) {
                        FollowHintReporter.report(mPandaApp, "0");
                        followHintPop.showAtLocation(txtFollowHost, Gravity.LEFT | Gravity.TOP, location[0] - Utils.d2p(getContext(), 5), location[1] + Utils.d2p(getContext(), 30));
                    }
                    isShowFollow = true;
                }
                hideFollowHintDelay();
            }
        }, DELAY);
    }

    /**
     * 隐藏关注提示
     */
    private void hideFollowHintDelay() {
        followHintHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideFollowHint();
            }
        }, DELAY);
    }

    /**
     * Dismisses the hint and cancels every pending timer, including a show not yet fired, but only
     * when the popup is open; if it is closed, timers keep running.
     */
    public void hideFollowHint() {
        if (followHintPop != null && followHintPop.isShowing()) {
            followHintPop.dismiss();
            removeFollowHintCallBack();
        }
    }

    /**
     * While clearing the screen the hint is hidden at once and the pending show is suppressed by
     * isClear.
     */
    public void clearScreen(boolean isClear) {
        this.isClear = isClear;
        if (isClear) {
            hideFollowHint();
        }
    }

    /**
     * 初始化关注提示弹出层
     */
    private void initFollowHintPop() {
        // The wait button just closes the hint; the follow button closes it and runs the same
        // follow flow as the header button. Each choice is reported with its own code.
        View followView = LayoutInflater.from(getContext()).inflate(R.layout.xy_live_room_follow_hint_popup, null);
        ImageView follow_wait = (ImageView) followView.findViewById(R.id.iv_wait);
        ImageView follow_dialog = (ImageView) followView.findViewById(R.id.iv_follow);
        follow_wait.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideFollowHint();
                FollowHintReporter.report(mPandaApp, "2");
            }
        });
        follow_dialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideFollowHint();
                followHost();
                FollowHintReporter.report(mPandaApp, "1");
            }
        });
        // 208 dp wide, wrap-content tall and not focusable, so the room keeps input focus; outside
        // touches, with a background drawable set, can dismiss it.
        followHintPop = new PopupWindow(followView, Utils.d2p(getContext(), 208), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        followHintPop.setOutsideTouchable(true);
        followHintPop.setBackgroundDrawable(new BitmapDrawable());
        followHintHandler = new Handler();
    }

    /**
     * Clears every callback and message on the hint Handler, both the show and the hide timers.
     */
    public void removeFollowHintCallBack() {
        followHintHandler.removeCallbacksAndMessages(null);
    }

}
