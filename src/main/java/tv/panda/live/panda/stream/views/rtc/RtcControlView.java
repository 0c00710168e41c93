/*
 * Drives the on-screen co-streaming window through its stages: waiting for requests, showing an
 * applicant, connecting, and showing remote video in a separately supplied container. Callers push
 * the connection state in through setConnState and report events through the on* methods; the view
 * itself only writes newConnState on the RtcUser objects it is given. Each stage also resizes an
 * externally supplied gift view, so setremoteVG and setGiftView must be called before any stage
 * method, and setListener before the close button or window is clicked.
 */
package tv.panda.live.panda.stream.views.rtc;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.biz.bean.rtc.ConnState;
import tv.panda.live.biz.bean.rtc.RtcUser;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.log.Logger;
import tv.panda.live.panda.R;
import tv.panda.live.util.DensityUtils;

/**
 * Clicks on the request window and its close button come here; the close button laid over the
 * remote video is wired separately in onUserJoined.
 */
public class RtcControlView extends FrameLayout implements View.OnClickListener {
    private final String TAG = "RtcControlView";

    /**
     * Tags used only by setGiftViewWH to choose the gift view height.
     */
    private static String STATE_GONE = "rtc_gone";
    private static String STATE_WAITING = "rtc_waiting";
    private static String STATE_CONNECTING = "rtc_connecting";

    /**
     * 连麦请求区，点击时通知监听器
     */
    private FrameLayout rtcWindowLayout;
    private ViewGroup remoteViewContainer;
    private ImageView closeButton;
    private TextView waitingText;
    private View applyContainer;
    private SimpleDraweeView avatarView;
    private TextView nickNameText;
    private TextView applyStateText;

    private RtcControlListener listener;

    /**
     * Set only from outside through setConnState; it decides whether applicant updates are
     * accepted and whether the close button hangs up or cancels.
     */
    private ConnState connState;
    /**
     * Applicant currently shown; cancelled when the close button is tapped outside a connection.
     */
    private RtcUser applyUser;
    /**
     * User being connected; either close button hangs up on this user.
     */
    private RtcUser connectingUser;

    private View giftView;

    public RtcControlView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public RtcControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RtcControlView(@NonNull Context context, @Nullable AttributeSet attrs,
                          @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setremoteVG(ViewGroup aremoteVG){
        this.remoteViewContainer = aremoteVG;
    }

    public void setGiftView(View giftView){
        this.giftView = giftView;
    }

    private void initViews(Context ctx) {
        LayoutInflater.from(getContext()).inflate(R.layout.pl_libpanda_view_rtc, this, true);

        rtcWindowLayout = (FrameLayout) findViewById(R.id.rtcWindow);
        rtcWindowLayout.setOnClickListener(this);

        closeButton = (ImageView) findViewById(R.id.ib_rtc_window_closeRtcBtn);
        closeButton.setOnClickListener(this);

        waitingText = (TextView) findViewById(R.id.tv_rtc_window_waitConnTxt);

        applyContainer = findViewById(R.id.applyContainer);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_rtc_window_avatar);
        nickNameText = (TextView) findViewById(R.id.tv_rtc_window_nickName);
        applyStateText = (TextView) findViewById(R.id.tv_rtc_window_apply_state);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_rtc_window_closeRtcBtn) {
            // While CONNECTING or CONNECTED the close button ends the call with connectingUser; in
            // any other state, including a null connState, it cancels applyUser's request.
            if (connState == ConnState.CONNECTING || connState == ConnState.CONNECTED) {
                listener.onHangUp(connectingUser);
            } else {
                listener.onCancelApply(applyUser);
            }
        } else if (id == R.id.rtcWindow) {
            listener.onWindowClick();
        }
    }

    /**
     * Heights: waiting 124dp, connecting 72dp, anything else 176dp; the width is always 320dp. The
     * gift view's layout params are cast to RelativeLayout.LayoutParams, so it must sit in a
     * RelativeLayout.
     */
    private void setGiftViewWH(String state){
        int height;

        if(TextUtils.equals(state, STATE_WAITING)){
            height = DensityUtils.dp2px(getContext(), 124.0F);
        }
        else if(TextUtils.equals(state, STATE_CONNECTING)){
            height = DensityUtils.dp2px(getContext(), 72.0F);
        }
        else{
            height = DensityUtils.dp2px(getContext(), 176.0F);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)giftView.getLayoutParams();
        lp.width = DensityUtils.dp2px(getContext(), 320.0F);
        lp.height = height;
        giftView.setLayoutParams(lp);
        giftView.requestLayout();
    }

    /**
     * Switching off restores the gift view to 176dp and hides both the request window and the
     * remote video, dropping any attached surface.
     */
    public void onRtcSwitchChanged(boolean on) {
        Logger.log(TAG, "rtcSwitchChanged, " + on);
        if (on) {
            showWaitingState();
        } else {
            setGiftViewWH(STATE_GONE);
            rtcWindowLayout.setVisibility(GONE);
            remoteViewContainer.removeAllViews();
            remoteViewContainer.setVisibility(GONE);
        }
    }

    /**
     * Shows only the waiting text inside the request window, clears any remote video and sets the
     * gift view to the 124dp waiting height.
     */
    private void showWaitingState() {
        Logger.log(TAG, "initRtcWait");
        rtcWindowLayout.setVisibility(VISIBLE);

        waitingText.setVisibility(VISIBLE);
        remoteViewContainer.removeAllViews();
        remoteViewContainer.setVisibility(View.GONE);
        closeButton.setVisibility(GONE);
        applyContainer.setVisibility(GONE);

        setGiftViewWH(STATE_WAITING);
    }

    public void onUserApply(RtcUser user) {
        Logger.log(TAG, "userApply, " + connState + ", " + user);
        // Ignored while a connection is in progress or established, so a new applicant never
        // replaces the connecting card.
        if (connState != ConnState.CONNECTING && connState != ConnState.CONNECTED) {
            applyUser = user;

            remoteViewContainer.removeAllViews();
            remoteViewContainer.setVisibility(GONE);
            closeButton.setVisibility(GONE);
            waitingText.setVisibility(GONE);
            applyContainer.setVisibility(VISIBLE);
            // Avatars in this view are all loaded at the 48dp dimension.
            ImageLoader.getInstance().loadImage(avatarView,
                    R.dimen.pl_libutil_common_dimen_48dp, R.dimen.pl_libutil_common_dimen_48dp,
                    user.avatar);
            nickNameText.setText(user.nickName);
            applyStateText.setText("向你申请连麦...");
        }
    }

    public void onUserApplyCancel(RtcUser user, RtcUser applyListHead) {
        Logger.log(TAG, "userApplyCancel, cancel user:" + user + ", last user:" + applyListHead
                + ", " + connState);
        // applyListHead becomes the shown applicant; a null head sends the window back to waiting.
        if (connState != ConnState.CONNECTING && connState != ConnState.CONNECTED) {
            applyUser = applyListHead;
            if (applyUser == null) {
                showWaitingState();
            } else {
                // Both branches end up showing the same applicant card; the other branch goes
                // through onUserApply, which repeats the state check and the assignment.
                if (applyUser.send) {
                    remoteViewContainer.removeAllViews();
                    remoteViewContainer.setVisibility(GONE);
                    closeButton.setVisibility(GONE);
                    waitingText.setVisibility(GONE);
                    applyContainer.setVisibility(VISIBLE);
                    ImageLoader.getInstance().loadImage(avatarView,
                            R.dimen.pl_libutil_common_dimen_48dp, R.dimen.pl_libutil_common_dimen_48dp,
                            applyUser.avatar);
                    nickNameText.setText(applyUser.nickName);
                    applyStateText.setText("向你申请连麦...");
                } else {
                    onUserApply(applyUser);
                }
            }
        }
    }

    /**
     * Runs without checking connState and marks the user CONNECTING on its own object; the card
     * now shows the close button, so the host can hang up before video arrives.
     */
    public void onStartConnecting(RtcUser user) {
        Logger.log(TAG, "startConnecting");
        connectingUser = user;
        connectingUser.newConnState = ConnState.CONNECTING;

        remoteViewContainer.setVisibility(GONE);
        remoteViewContainer.removeAllViews();
        waitingText.setVisibility(GONE);
        closeButton.setVisibility(VISIBLE);
        applyContainer.setVisibility(VISIBLE);
        ImageLoader.getInstance().loadImage(avatarView,
                R.dimen.pl_libutil_common_dimen_48dp, R.dimen.pl_libutil_common_dimen_48dp,
                user.avatar);
        nickNameText.setText(user.nickName);
        applyStateText.setText("正在连接...    ");
    }

    public void onApplyTo(RtcUser user) {
        Logger.log(TAG, "applyTo, " + connState + ", " + user);
        if (connState != ConnState.CONNECTING && connState == ConnState.CONNECTED) {
        }
    }

    public void onRtcInterrupted(RtcUser user) {
        Logger.log(TAG, "rtcInterrupted, " + user + ", " + connState);
        // Outside DISCONNECTING and DISCONNECTED this is handled like the remote user going
        // offline; the -1 uid only appears in the log.
        if (connState != ConnState.DISCONNECTING && connState != ConnState.DISCONNECTED) {
            onUserOffline(-1);
        }
    }

    /**
     * Moves the connecting user's own state to CONNECTED; connState itself is left to the caller.
     */
    public void onJoinChannelSuccess() {
        Logger.log(TAG, "joinChannelSuccess");
        if (connectingUser != null) {
            connectingUser.newConnState = ConnState.CONNECTED;
        }
    }

    /**
     * The remote surface takes the place of anything in the container, a 40dp close button is
     * pinned to its top-end corner, the gift view shrinks to 72dp, and the request window is
     * hidden.
     */
    public void onUserJoined(int rtcUid, SurfaceView surfaceView, int width, int height) {
        Logger.log(TAG, "userJoined, uid:" + rtcUid);
        setGiftViewWH(STATE_CONNECTING);

        remoteViewContainer.setVisibility(VISIBLE);
        remoteViewContainer.removeAllViews();
        remoteViewContainer.addView(surfaceView);

        Button closeRemoteButton = new Button(getContext());
        closeRemoteButton.setBackgroundResource(R.drawable.pl_libpanda_ic_card_close);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.width = DensityUtils.dp2px(getContext(), 40.0F);
        layoutParams.height = DensityUtils.dp2px(getContext(), 40.0F);
        layoutParams.gravity = Gravity.END | Gravity.TOP;
        closeRemoteButton.setLayoutParams(layoutParams);
        closeRemoteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hangs up connectingUser whatever connState is at the time.
                listener.onHangUp(connectingUser);
            }
        });
        remoteViewContainer.addView(closeRemoteButton);

        rtcWindowLayout.setVisibility(View.GONE);
    }

    /**
     * Marks the connecting user DISCONNECTED and returns to waiting, which also removes the remote
     * surface and restores the 124dp gift height.
     */
    public void onUserOffline(int uid) {
        Logger.log(TAG, "userOffline, uid:" + uid + ", " + connState);
        if (connectingUser != null) {
            connectingUser.newConnState = ConnState.DISCONNECTED;
        }

        showWaitingState();
    }

    /**
     * Hides the window and the remote video but leaves the gift view size and the user states
     * unchanged.
     */
    public void onError() {
        Logger.log(TAG, "error");
        rtcWindowLayout.setVisibility(GONE);
        remoteViewContainer.removeAllViews();
        remoteViewContainer.setVisibility(View.GONE);
    }

    public void setConnState(ConnState connState) {
        this.connState = connState;
    }

    public void setListener(RtcControlListener listener) {
        this.listener = listener;
    }

    public interface RtcControlListener {

        void onWindowClick();

        void onHangUp(RtcUser currentUser);

        void onCancelApply(RtcUser currentUser);
    }

}
