/*
 * Shows the host of a played-back video: avatar, nickname, level, room id, a follow button, a
 * live-status link into the room, and a follow-hint popup. The layout stays hidden until
 * setVideoInfo fills it, asks the injected FollowPresenter whether the viewer follows the host,
 * and restarts a one-minute timer. When that timer fires, ShowFollowHintTask shows the popup if
 * every precondition holds and schedules its dismissal three seconds later. Follow state arrives
 * through the presenter's setRefreshing callback and through EventBus events received while
 * attached, and both hide or show the follow button.
 */
package tv.panda.hudong.xingyan.playback.view.component;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.BindPhoneDialogShowEvent;
import tv.panda.hudong.library.eventbus.FollowHostEvent;
import tv.panda.hudong.library.eventbus.LoginEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.statistic.StatisticController;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.playback.entity.EmptyHolder;
import tv.panda.hudong.xingyan.playback.di.component.PlaybackAnchorContentLayoutComponentImpl;
import tv.panda.hudong.xingyan.playback.model.VideoInfo;
import tv.panda.hudong.xingyan.playback.presenter.FollowPresenter;
import tv.panda.hudong.xingyan.playback.view.PlaybackStateView;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class PlaybackAnchorContentLayout extends LinearLayout implements View.OnClickListener, PlaybackStateView {

    /**
     * Injected in initialize before initViews, which calls setView on it.
     */
    @Inject
    FollowPresenter presenter;
    private ImageView hostAvatar;
    private TextView hostNickName;
    private TextView hostLevel;
    private TextView followHostText;
    private TextView liveStatusText;
    private LinearLayout liveStatusLayout;
    private TextView roomIdText;

    private String videoType;

    private String roomXid;

    private String hostId;

    private String nickName;

    /**
     * 播友是否关注当前房间中的主播
     */
    private boolean following;

    private AppServices app;
    private PlayerService accountService;

    /**
     * Created in initFollowHint and shared by the show and dismiss tasks. cancelHintTimer removes
     * every pending callback on it, so cancelling one timer cancels both.
     */
    private Handler handler;

    /**
     * False until setHintEnabled(true), so the popup never appears by default.
     */
    private boolean hintEnabled;
    /**
     * Set after the first show attempt and never cleared here, so the hint is tried at most once
     * per instance.
     */
    private boolean hintShown = false;
    private boolean hintSuppressed = false;
    private PopupWindow followHintPopup;
    /**
     * Both tasks are created once and hold this layout weakly, so a pending post does not keep a
     * discarded layout alive.
     */
    private ShowFollowHintTask checkFollowHintTask = new ShowFollowHintTask(this);
    private Runnable dismissFollowHintTask = new DismissFollowHintTask(this);

    public PlaybackAnchorContentLayout(Context context) {
        this(context, null);
    }

    public PlaybackAnchorContentLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaybackAnchorContentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @TargetApi(21)
    public PlaybackAnchorContentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        // Injection must come first, because initViews calls presenter.setView and would otherwise
        // hit a null presenter.
        PlaybackAnchorContentLayoutComponentImpl.builder().build().inject(this);
        initViews();

        app = (AppServices) getContext().getApplicationContext();

        // If the application context is not an available AppServices value, accountService stays
        // null and setVideoInfo leaves the follow button hidden.
        if (app != null) {
            accountService = app.getAccountService();
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.xyplayback_view_anchor_content, this);
        // Hidden until setVideoInfo receives a non-null VideoInfo.
        setVisibility(View.GONE);
        presenter.setView(this);

        hostAvatar = (ImageView) findViewById(R.id.img_host_avatar);
        hostNickName = (TextView) findViewById(R.id.txt_host_nickName);
        hostLevel = (TextView) findViewById(R.id.txt_host_level_number);
        roomIdText = (TextView) findViewById(R.id.txt_room_id);
        followHostText = (TextView) findViewById(R.id.txt_follow_host);
        liveStatusText = (TextView) findViewById(R.id.txt_host_live_status);
        liveStatusLayout = (LinearLayout) findViewById(R.id.layout_live_status);

        findViewById(R.id.llt_host_info).setOnClickListener(this);
        liveStatusLayout.setOnClickListener(this);
        findViewById(R.id.follow_layout).setOnClickListener(this);

        initFollowHint();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The bus holds this view only while it is attached. Detaching also drops the popup and
        // both timers, so nothing fires on a detached view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        dismissFollowHint();
        cancelHintTimer();
    }

    public void setVideoInfo(VideoInfo info) {
        // A null info leaves every field and view as it was.
        if (info == null) return;
        setVisibility(View.VISIBLE);
        videoType = info.getXtype();
        roomXid = info.getXid();

        hostId = info.getRid();

        // An empty avatar or nickname keeps whatever the previous video set.
        if (!TextUtils.isEmpty(info.getAvatar())) {
            ImageHelper.loadCircleImage(hostAvatar, R.drawable.xy_user_info_host_default_avatar, R.drawable.xy_user_info_host_default_avatar, info.getAvatar());
        }

        hostLevel.setText(info.getLevel());

        if (!TextUtils.isEmpty(info.getNickName())) {
            hostNickName.setText(info.getNickName());
            nickName = info.getNickName();
        }

        // The button is hidden first. When logged in, it stays hidden until the presenter reports
        // the follow state through setRefreshing or a FollowHostEvent. When logged out, it is
        // shown so a click can start login.
        followHostText.setVisibility(View.GONE);
        if (accountService != null) {
            if (accountService.isLoggedIn())
                presenter.checkFollow(hostId);
            else
                followHostText.setVisibility(View.VISIBLE);
        }

        String status = info.getPlaystatus();
        // Only a play status of "1" shows the live-status link that leads into the room.
        if (!TextUtils.isEmpty(status) && status.equals("1")) {
            liveStatusText.setText("直播中");
            liveStatusLayout.setVisibility(View.VISIBLE);
        } else {
            liveStatusLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(roomXid)) {
            roomIdText.setText(getResources().getString(R.string.xyplayback_anchor_content_room_id, roomXid));
        }

        // Each new video restarts the one-minute countdown to the follow hint.
        startHintTimer();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llt_host_info) {
            // 点击主播信息区域不做处理
        } else if (id == R.id.follow_layout) {
            follow();
        } else if (id == R.id.layout_live_status) {
            enterRoom(videoType, roomXid);
        }
    }

    private void enterRoom(String xtype, String xid) {
        // Nothing happens unless both the type and the room id are non-empty. Types "1" and "2"
        // open different room screens. Any other type still posts EmptyHolder and finishes the
        // activity, without opening a room.
        if (!TextUtils.isEmpty(xtype) && !TextUtils.isEmpty(xid) && getContext() != null) {
            if ("1".equals(xtype)) {
                GotoUtil.goXingxiuRoom(getContext(), xid);
            } else if ("2".equals(xtype)) {
                GotoUtil.goRoom(getContext(), xid, true);
            }
            EventBus.getDefault().post(new EmptyHolder());
            if (getContext() instanceof Activity) {
                ((Activity) (getContext())).finish();
            }
        }
    }

    private void follow() {
        // Checks run in order: login first, then phone binding, then the follow request. A click
        // while already following does nothing.
        if (!accountService.isLoggedIn()) {
            accountService.login(getContext());
        } else if (RoomInfoHelper.isUnBindPhone()) {
            XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.dialog_bind_phone_followed_dialog));
        } else {
            if (!following) {
                StatisticController.getInstance().HomePageConcern("1");
                presenter.follow(getContext(), roomXid, hostId, nickName);
            }
        }
    }

    public void onEventMainThread(LoginEvent event) {
        // After a login, the follow state of the loaded host is queried again. Before any video is
        // set, hostId is empty and the event is ignored.
        if (event != null && !TextUtils.isEmpty(hostId)) {
            presenter.checkFollow(hostId);
        }
    }

    public void onEventMainThread(FollowHostEvent event) {

        // Events for another room or host are ignored, so follow changes elsewhere don't alter
        // this button.
        if (event == null || !event.getXid().equals(roomXid) || TextUtils.isEmpty(event.getHostId()) || !(event.getHostId().equals(hostId))) {
            return;
        }
        HDLogger.t("PlaybackContentLayout").d("event " + "[mHostId]: follow->" + event.getFollow());

        // A follow value of 1 means followed, and any other value is treated as not followed. The
        // result is also written to RoomInfoHelper.
        following = (event.getFollow() == 1) ? true : false;
        followHostText.setVisibility(following ? View.GONE : View.VISIBLE);
        RoomInfoHelper.getInstance().setFollow(following);

        //关注、或者取关，隐藏漂浮气泡
        dismissFollowHint();
    }

    @Override
    public void showEmpty() {
        //没有逻辑
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // The presenter's refreshing flag carries the follow state here: true marks the host as
        // followed and hides the button, false shows it. The null check covers a callback that
        // arrives before initViews has looked up followHostText, since presenter.setView runs
        // first.
        following = refreshing;

        if (followHostText != null) {
            followHostText.setVisibility(refreshing ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * 用于当前页面不是焦点时，不显示关注气泡
     */
    public void setHintSuppressed(boolean suppress) {
        // Suppression does not cancel the timer. A pending ShowFollowHintTask checks the flag when
        // it runs and skips the popup.
        hintSuppressed = suppress;
        //不是焦点了，隐藏气泡
        if (suppress) {
            dismissFollowHint();
        }
    }

    private void initFollowHint() {
        View vFollowHint = LayoutInflater.from(getContext()).inflate(R.layout.xy_live_room_follow_hint_popup, null);
        TextView tvTitle = (TextView) vFollowHint.findViewById(R.id.tv_title_hint);
        ImageView ivLeftFollow = (ImageView) vFollowHint.findViewById(R.id.iv_wait);
        ImageView ivRightFollow = (ImageView) vFollowHint.findViewById(R.id.iv_follow);

        //左边“稍后”按钮点击事件
        ivLeftFollow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissFollowHint();
                DotUtil.dotFollowTipsShow(app, "2");
            }
        });

        //右边按钮点击事件
        ivRightFollow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissFollowHint();
                follow();
                DotUtil.dotFollowTipsShow(app, "1");
            }
        });

        tvTitle.setText(getResources().getString(R.string.xyplaybck_anchor_follow_hint));

        // 208 dp wide, wrapping its height, and not focusable. Outside touches are allowed, and
        // the empty BitmapDrawable gives the popup the background that PopupWindow needs to
        // dismiss on an outside touch.
        followHintPopup = new PopupWindow(vFollowHint, Utils.d2p(getContext(), 208), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        followHintPopup.setOutsideTouchable(true);
        followHintPopup.setBackgroundDrawable(new BitmapDrawable());//空Drawable

        // The Handler binds to the looper of the thread that constructs the view, so both hint
        // tasks run there.
        handler = new Handler();
    }

    public void cancelHintTimer() {
        handler.removeCallbacksAndMessages(null);
    }

    //每次加载新的视频时，重置时钟
    public void startHintTimer() {
        //清掉准备展示气泡的时钟
        cancelHintTimer();
        // Fires after 60 000 ms. Cancelling first means only the countdown of the latest video can
        // fire.
        handler.postDelayed(checkFollowHintTask, 60 * 1000);
    }

    private void showFollowHint() {
        //前置条件：当前关注按钮显示时，才能弹出气泡
        //前置条件：当前界面开启关注提示功能
        //前置条件：当前界面已经衔接至Window
        //前置条件：气泡未在当前界面展示过
        //前置条件：当前界面是焦点
        //前置条件：气泡未显示
        if (!isShown() ||
                !hintEnabled || !ViewCompat.isAttachedToWindow(this) || hintShown || hintSuppressed
                || followHostText.getVisibility() != View.VISIBLE || followHintPopup.isShowing()) {
            return;
        }

        //计算出的位置无效时不展示
        int[] location = new int[2];
        // A y of 0 or less means the button has no usable screen position, so the popup is
        // skipped. hintShown is still set below, so no later attempt is made.
        followHostText.getLocationOnScreen(location);
        if (location[1] > 0) {
            DotUtil.dotFollowTipsShow(app, "0");
            // Anchored 5 dp left of and 30 dp below the button's top-left corner on screen. For
            // example, a button at (300, 900) with density 2 puts the popup at (290, 960).
            followHintPopup.showAtLocation(followHostText, Gravity.TOP | Gravity.LEFT, location[0] - Utils.d2p(getContext(), 5), location[1] + Utils.d2p(getContext(), 30));
        }

        hintShown = true;
    }

    private void scheduleDismiss() {
        // Posted after every show attempt, even a skipped one; dismissing a popup that isn't
        // showing does nothing.
        handler.postDelayed(dismissFollowHintTask, 3 * 1000);
    }

    public void dismissFollowHint() {
        //消除气泡
        if (followHintPopup != null && followHintPopup.isShowing()) {
            followHintPopup.dismiss();
            cancelHintTimer();
        }
    }

    public void setHintEnabled(boolean hintEnabled) {
        this.hintEnabled = hintEnabled;
        // Toggling either way hides a visible popup. Enabling does not restart the timer.
        dismissFollowHint();
    }

    private static class DismissFollowHintTask implements Runnable {

        WeakReference<PlaybackAnchorContentLayout> weakReference;

        public DismissFollowHintTask(PlaybackAnchorContentLayout layout) {
            weakReference = new WeakReference<PlaybackAnchorContentLayout>(layout);
        }

        @Override
        public void run() {
            // Exceptions are caught and printed, so a failing dismiss cannot crash the handler's
            // thread.
            try {
                // The layout may be collected before the delayed post runs, in which case the task
                // does nothing.
                if (weakReference == null || weakReference.get() == null) {
                    return;
                }
                PlaybackAnchorContentLayout layout = weakReference.get();
                layout.dismissFollowHint();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static class ShowFollowHintTask implements Runnable {

        WeakReference<PlaybackAnchorContentLayout> weakReference;

        public ShowFollowHintTask(PlaybackAnchorContentLayout layout) {
            weakReference = new WeakReference<PlaybackAnchorContentLayout>(layout);
        }

        @Override
        public void run() {
            try {
                if (weakReference == null || weakReference.get() == null) {
                    return;
                }

                PlaybackAnchorContentLayout layout = weakReference.get();
                // The show is attempted first, and the three-second dismissal is then always
                // scheduled.
                layout.showFollowHint();
                layout.scheduleDismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
