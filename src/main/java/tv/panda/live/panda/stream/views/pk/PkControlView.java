/*
 * Anchor-side control panel for a mic-link PK. It holds an applicant card, a PKProgressLayout and
 * a host-supplied container where the opponent's SurfaceView is shown. showUserApply and
 * onApplyCancel manage the card. onConnectSucceed moves connState to CONNECTING, turns the card
 * into a connecting notice, feeds the progress layout and registers this view as its
 * PkTimerListener. setConnected then moves to CONNECTED and places pkSurfaceView in the remote
 * container, and resetState tears everything down to DISCONNECTED. setRemoteVG and setListener
 * must be called first, because resetRtcWait, showUserApply, startConnecting and onClick use the
 * container or listener without null checks.
 */
package tv.panda.live.panda.stream.views.pk;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.biz.bean.rtc.ConnState;
import tv.panda.live.biz.bean.rtc.RtcUser;
import tv.panda.live.biz2.model.Pk.PkStateModel;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.log.Logger;
import tv.panda.live.panda.R;
import tv.panda.live.panda.pk.callback.PkTimerListener;
import tv.panda.live.panda.pk.view.PKProgressLayout;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.wukong.entities.PkConnectSucceed;
import tv.panda.live.wukong.entities.PkInterruptEvent;
import tv.panda.live.wukong.entities.PkRandomEvent;
import tv.panda.live.wukong.entities.PkReReplyAgreeEvent;
import tv.panda.live.wukong.entities.PkReplyEvent;
import tv.panda.live.wukong.entities.PkUpdateEvent;

/***
 * 连麦主播控制的UI
 */

public class PkControlView extends FrameLayout implements View.OnClickListener, PkTimerListener {

    private SimpleDraweeView avatarView;
    private RelativeLayout applyContainer;
    private TextView nickNameText;
    private TextView applyStateText;
    private ImageView closeButton;
    /**
     * Supplied by setRemoteVG rather than inflated; every reset path empties and hides it.
     */
    private ViewGroup remoteContainer;
    /**
     * applyUser is what the close button cancels before a connection starts, and connectUser is
     * what it disconnects during one. showUserApply sets both, applyTo only connectUser, and
     * onApplyCancel only applyUser.
     */
    private RtcUser applyUser;
    private RtcUser connectUser;
    private PKProgressLayout progressLayout;
    private PkControlViewListener listener;
    private final String TAG = "PkControlView";
    private ConnState connState = ConnState.P_INIT;
    /**
     * Set by setPkSurfaceView and cleared by resetState; setConnected attaches it only when
     * non-null, so it must be set for each connection.
     */
    private SurfaceView pkSurfaceView;

    public interface PkControlViewListener {

        /***
         * 请求断开连麦
         *
         * @param rtcUser 连麦对象
         */
        void onDisconnectRequest(RtcUser rtcUser);

        /***
         * 取消申请
         *
         * @param rtcUser 要取消申请的对象
         */
        void onCancelApply(RtcUser rtcUser);

        /***
         * 点击申请
         */
        void onApplyClicked();

        /***
         * 连麦等待时间结束
         */
        void onPkTimeout();

        void onCloseRtcClicked();

        void onPkResult(int pkResult);

    }

    public PkControlView(@NonNull Context context) {
        super(context);
        initView();
    }

    public PkControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PkControlView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /***
     * 初始化RemoteVG
     */
    public void setRemoteVG(ViewGroup remoteView) {
        this.remoteContainer = remoteView;
    }

    /**
     * Unlike the gift variant, the timer listener is not registered here but in onConnectSucceed.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pl_libpanda_view_pk_control, this, true);
        closeButton = findViewById(R.id.ib_pk_window_closeRtcBtn);
        closeButton.setOnClickListener(this);
        applyContainer = findViewById(R.id.applyContainer);
        applyContainer.setOnClickListener(this);
        avatarView = findViewById(R.id.iv_pk_window_avatar);
        nickNameText = findViewById(R.id.tv_pk_window_nickName);
        applyStateText = findViewById(R.id.tv_pk_window_apply_state);

        progressLayout = (PKProgressLayout) findViewById(R.id.rl_pk_progress_layout);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_pk_window_closeRtcBtn) {
            // During CONNECTING or CONNECTED the close button asks to disconnect connectUser; in
            // any other state it cancels applyUser's pending application.
            if (connState == ConnState.CONNECTING || connState == ConnState.CONNECTED) {
                listener.onDisconnectRequest(connectUser);
            } else {
                listener.onCancelApply(applyUser);
            }

        } else if (id == R.id.applyContainer) {
            // Taps are ignored while CONNECTING, because the card then shows the connecting notice
            // rather than an application.
            if (connState != ConnState.CONNECTING) listener.onApplyClicked();
        }
    }

    /***
     * 初始化Rtc等待窗口
     */
    public void resetRtcWait() {
        Logger.log(TAG, "initRtcWait");
        progressLayout.setVisibility(View.GONE);
        // Removing the views also drops any attached SurfaceView, so the opponent's video does not
        // linger behind the hidden container.
        remoteContainer.removeAllViews();
        remoteContainer.setVisibility(View.GONE);
        applyContainer.setVisibility(View.GONE);
    }

    /***
     * 显示观众连接请求
     *
     * @param user 申请用户
     */
    public void showUserApply(RtcUser user) {
        Logger.log(TAG, "userApply, " + connState + ", " + user);
        // Applications are refused while connecting, connected or in the punishment phase.
        if (connState == ConnState.CONNECTING || connState == ConnState.CONNECTED || connState ==
                ConnState.P_PUNISHMENT_ING) {
            ToastUtil.showToast(getContext(), "userApply正在PK中");
            return;
        }
        this.connectUser = user;
        this.applyUser = user;
        // Any remote video is cleared so the card is not drawn over a stale stream.
        remoteContainer.removeAllViews();
        remoteContainer.setVisibility(GONE);
        setVisibility(View.VISIBLE);
        applyContainer.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImage(avatarView, R.dimen.pl_libutil_common_dimen_48dp,
                R.dimen.pl_libutil_common_dimen_48dp, user.avatar);
        nickNameText.setText(user.nickName);
        applyStateText.setText("向你发来连麦PK申请...");
    }

    /***
     * 申请取消回调
     *
     * @param user 被取消的申请用户
     * @param lastUser 最后一个申请用户
     */
    public void onApplyCancel(RtcUser user, RtcUser lastUser) {
        Logger.log(TAG, "userApplyCancel, cancel user:" + user + ", last user:" + lastUser + ", " +
                connState);

        // Unlike showUserApply, cancellations are still handled during punishment; re-showing a
        // remaining applicant then just produces the toast.
        if (connState == ConnState.CONNECTING || connState == ConnState.CONNECTED) {
            return;
        }

        // Example: A applies, then B applies and cancels, so A's card returns; with none left the
        // panel is reset; when lastUser.send is true the card stays as it is.
        applyUser = lastUser;

        if (applyUser == null) {
            resetRtcWait();
        } else if (!applyUser.send) { //有观众申请，不是用户主动取消的申请
            showUserApply(applyUser);
        }
    }

    /***
     * 开始连麦
     */
    public void startConnecting(String avatar, String nickName) {

        // connState is not checked here; onConnectSucceed sets CONNECTING before calling this,
        // which stops card taps from re-applying.
        Logger.log(TAG, "startConnecting");
        remoteContainer.setVisibility(GONE);
        remoteContainer.removeAllViews();
        applyContainer.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImage(avatarView, R.dimen.pl_libutil_common_dimen_48dp, R.dimen
                .pl_libutil_common_dimen_48dp, avatar);
        nickNameText.setText(nickName);
        applyStateText.setText("正在连接...    ");

    }

    /***
     * 申请连麦
     */
    public void applyTo(RtcUser user) {
        Logger.log(TAG, "applyTo, " + connState + ", " + user);
        if (connState == ConnState.CONNECTING || connState == ConnState.CONNECTED) {
            return;
        }
        this.connectUser = user;

    }

    /**
     * Must be set before setConnected, otherwise the connection completes without showing the
     * opponent's video.
     */
    public void setPkSurfaceView(SurfaceView pkSurfaceView) {
        this.pkSurfaceView = pkSurfaceView;
    }

    @Override
    public void onTimerStart() {
        if (listener != null) {
            listener.onPkTimeout();
        }
    }

    @Override
    public void onTimerTick(int pkResult) {
        if (listener != null) {
            listener.onPkResult(pkResult);
        }
    }

    @Override
    public void onTimerFinish() {
        if (listener != null) {
            listener.onCloseRtcClicked();
        }
    }

    /***
     * 设置控制ui监听器
     */
    public void setListener(PkControlViewListener listener) {
        this.listener = listener;
    }

    /***
     * 设置接受邀请对象
     */
    public void setReplyUser(PkReplyEvent pkRespUser) {
        // The layout is shown after the reply user is set; unlike the overload below, no reset
        // runs first.
        if (null != pkRespUser) {
            progressLayout.setReplyUser(pkRespUser);
            progressLayout.show();
        }
    }

    /**
     * The re-reply event is copied field by field into a PkReplyEvent, so the progress layout's
     * single setReplyUser handles both kinds. pkRespUser.userInfo must be non-null, because it is
     * read without a check.
     */
    public void setReplyUser(PkReReplyAgreeEvent pkRespUser) {
        if (null != pkRespUser) {
            progressLayout.reset();
            PkReplyEvent pkReplyEvent = new PkReplyEvent();
            pkReplyEvent.fromRid = pkRespUser.fromRid;
            pkReplyEvent.toRid = pkRespUser.toRid;
            pkReplyEvent.isFrom = pkRespUser.isFrom;
            pkReplyEvent.winNum = pkRespUser.winNum;
            pkReplyEvent.startTime = pkRespUser.startTime;
            pkReplyEvent.endTime = pkRespUser.endTime;
            pkReplyEvent.punishDuration = pkRespUser.punishDuration;
            pkReplyEvent.isAgree = pkRespUser.isAgree;
            pkReplyEvent.channelId = pkRespUser.channelId;
            pkReplyEvent.userInfo = new PkReplyEvent.UserInfo();
            pkReplyEvent.userInfo.avatar = pkRespUser.userInfo.avatar;
            pkReplyEvent.userInfo.cname = pkRespUser.userInfo.cname;
            pkReplyEvent.userInfo.level = pkRespUser.userInfo.level;
            pkReplyEvent.userInfo.nickName = pkRespUser.userInfo.nickName;
            pkReplyEvent.userInfo.person_num = pkRespUser.userInfo.person_num;
            pkReplyEvent.userInfo.rid = pkRespUser.userInfo.rid;
            pkReplyEvent.userInfo.roomId = pkRespUser.userInfo.roomId;
            pkReplyEvent.userInfo.winNum = pkRespUser.userInfo.winNum;
            pkReplyEvent.winNum = pkRespUser.winNum;
            progressLayout.setReplyUser(pkReplyEvent);
            progressLayout.show();
        }
    }

    /***
     * PK进度变化
     */
    public void onPkUpdate(PkUpdateEvent user) {
        if (null != user) {
            progressLayout.onPkUpdate(user);
        }
    }

    /***
     * 匹配随机对象
     */
    public void setRandomUser(PkRandomEvent user) {
        if (null != user) {
            progressLayout.setRandomPkUser(user);
            progressLayout.show();
        }
    }

    /***
     * 接收连麦对象
     */
    public void setConnectUser(PkConnectSucceed pkConnectSucceed) {
        if (null != pkConnectSucceed) {
            progressLayout.setConnectUser(pkConnectSucceed);
            progressLayout.show();
        }
    }

    /***
     * 设置pk中用户
     */
    public void setConnectedStateUser(PkStateModel pkStateModel) {
        // Unlike the other setters, this one does not call show on the progress layout.
        if (null != pkStateModel) {
            progressLayout.setConnectedStateUser(pkStateModel);
        }
    }

    /***
     * 设置惩罚中用户
     */
    public void setPunishmentStateUser(PkStateModel pkStateModel) {
        if (null != pkStateModel) {
            progressLayout.setPunishmentStateUser(pkStateModel);
            // The applicant card is hidden while punishment runs, matching showUserApply's refusal
            // in that phase.
            if (applyContainer.getVisibility() == View.VISIBLE) {
                applyContainer.setVisibility(View.GONE);
            }
        }
    }

    /***
     * PK惩罚动画
     */
    public void onPunishment(PkInterruptEvent user) {
        // No null check; the event goes straight to the progress layout.
        progressLayout.onPunishment(user);
    }

    /***
     * 连麦回调
     */
    public void onConnectSucceed(PkConnectSucceed pkConnectSucceed) {
        // The timer listener is registered before the state changes, so countdown callbacks from
        // this connection reach the listener. pkConnectSucceed and its userinfo must be non-null.
        progressLayout.setCountDownTimerListener(this);
        connState = ConnState.CONNECTING;
        startConnecting(pkConnectSucceed.userinfo.avatar, pkConnectSucceed.userinfo.nickName);
        setConnectUser(pkConnectSucceed);
    }

    /***
     * 连麦成功回调
     */
    public void setConnected() {
        this.connState = ConnState.CONNECTED;
        this.applyContainer.setVisibility(View.GONE);
        // Without a surface only the state and card change, and the remote container keeps its
        // previous contents.
        if (pkSurfaceView != null) {
            // The surface's click listener is cleared before it is reparented into the remote
            // container.
            pkSurfaceView.setOnClickListener(null);
            remoteContainer.setVisibility(View.VISIBLE);
            remoteContainer.removeAllViews();
            remoteContainer.addView(pkSurfaceView);
        }
    }

    public void disconnect() {
        resetState();
    }

    /***
     * 重置UI
     */
    public void resetState() {
        resetRtcWait();
        // The surface is dropped, so the next connection needs a new setPkSurfaceView call; then
        // the countdown is cleared and the state set to DISCONNECTED.
        pkSurfaceView = null;
        progressLayout.clearCountDown();
        this.connState = ConnState.DISCONNECTED;

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.log(TAG, "PkControlView onDetachedFromWindow");

        // Unregistering stops timer callbacks from reaching this detached view and its listener.
        if (progressLayout != null) {
            progressLayout.setCountDownTimerListener(null);
        }
    }

    /**
     * 隐藏申请连麦的菜单
     */
    public void hideApplyContainer() {
        // The null check keeps this call harmless, and visibility changes only when the card is
        // shown.
        if (null != applyContainer && applyContainer.getVisibility() == View.VISIBLE) {
            applyContainer.setVisibility(GONE);
        }
    }

}
