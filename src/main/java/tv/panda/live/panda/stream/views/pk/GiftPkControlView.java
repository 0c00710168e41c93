/*
 * Anchor-side control panel for a gift PK. It inflates an applicant card (avatar, nickname, state
 * text, close button) and a GiftPKProgressLayout, and forwards clicks and the progress layout's
 * dialog callbacks to one GiftPkControlViewListener. Applicant events go through showUserApply and
 * onApplyCancel, while PK events (reply, random match, progress, restored state) go straight to
 * the progress layout. The connState field gates the card: once setConnected marks CONNECTED, new
 * applications get a toast and cancellations are ignored, until resetState or disconnect sets
 * DISCONNECTED. setListener must be called before the first click, because onClick calls the
 * listener without a null check.
 */
package tv.panda.live.panda.stream.views.pk;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.biz.bean.rtc.ConnState;
import tv.panda.live.biz.bean.rtc.RtcUser;
import tv.panda.live.biz2.model.giftpk.GiftPkStateModel;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.log.Logger;
import tv.panda.live.panda.R;
import tv.panda.live.panda.giftPk.GiftPKProgressLayout;
import tv.panda.live.panda.giftPk.callback.GiftPkDialogListener;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.wukong.entities.giftpk.GiftPkInterruptEvent;
import tv.panda.live.wukong.entities.giftpk.GiftPkRandomEvent;
import tv.panda.live.wukong.entities.giftpk.GiftPkReplyEvent;
import tv.panda.live.wukong.entities.giftpk.GiftPkUpdateEvent;

/***
 * 礼物PK主播控制的UI
 */

public class GiftPkControlView extends FrameLayout implements View.OnClickListener, GiftPkDialogListener {

    private SimpleDraweeView avatarView;
    private RelativeLayout applyContainer;
    private TextView nickNameText;
    private TextView applyStateText;
    private ImageView closeRtcButton;
    private GiftPKProgressLayout progressLayout;

    private RtcUser applyUser;
    /**
     * currentUser is the applicant the card shows and the one the close button rejects;
     * onApplyCancel replaces it with the remaining applicant.
     */
    private RtcUser currentUser;//分别保存申请者，操作的用户
    private GiftPkControlViewListener listener;
    private final String TAG = GiftPkControlView.class.getSimpleName();
    /**
     * Only setConnected sets CONNECTED and only resetState sets DISCONNECTED, so any other value,
     * including the initial P_INIT, lets applications through.
     */
    private ConnState connState = ConnState.P_INIT;

    public interface GiftPkControlViewListener {

        /***
         * 拒绝连麦
         *
         * @param rtcUser 申请用户
         */
        void onRejectUser(RtcUser rtcUser);

        /***
         * 关闭连麦
         */
        void onCloseClicked();

        /***
         * 点击申请
         */
        void onApplyClicked();

        /***
         * 连麦等待时间结束
         */
        void onRtcWaitTimeout();

    }


    public GiftPkControlView(@NonNull Context context) {
        super(context);
        initView();
    }

    public GiftPkControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GiftPkControlView(@NonNull Context context, @Nullable AttributeSet attrs,
                             @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shared by all three constructors; it registers this view as the progress layout's
     * GiftPkDialogListener, so onClose and onConfirm arrive here until onDetachedFromWindow clears
     * the registration.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pl_libpanda_view_gift_pk_control, this, true);
        closeRtcButton = findViewById(R.id.iv_gift_pk_window_closeRtcBtn);
        closeRtcButton.setOnClickListener(this);
        applyContainer = findViewById(R.id.gift_applyContainer);
        applyContainer.setOnClickListener(this);
        avatarView = findViewById(R.id.iv_gift_pk_window_avatar);
        nickNameText = findViewById(R.id.tv_gift_pk_window_nickName);
        applyStateText = findViewById(R.id.tv_gift_pk_window_apply_state);

        progressLayout = (GiftPKProgressLayout) findViewById(R.id.rl_gift_pk_progress_layout);
        progressLayout.setCountDownTimerListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // While CONNECTED the close button only hides the card; otherwise it rejects currentUser,
        // which is still null if no application has been shown yet.
        if (id == R.id.iv_gift_pk_window_closeRtcBtn) {
            if (connState == ConnState.CONNECTED) {
                applyContainer.setVisibility(View.GONE);
            } else {
                listener.onRejectUser(currentUser);
            }

        } else if (id == R.id.gift_applyContainer) {
            listener.onApplyClicked();

        }
    }

    public void showInterrupt(GiftPkInterruptEvent user) {
        progressLayout.onInterrupt(user);
    }

    /***
     * 初始化Rtc等待窗口
     */
    public void resetRtcWait() {
        Logger.log(TAG, "initRtcWait");
        progressLayout.setVisibility(GONE);
        applyContainer.setVisibility(View.GONE);
    }

    /***
     * 显示观众连接请求
     *
     * @param user 申请用户
     */
    public void showUserApply(RtcUser user) {
        Logger.log(TAG, "userApply, " + connState + ", " + user);
        if (connState == ConnState.CONNECTED) {
            ToastUtil.showToast(getContext(), "userApply正在PK中");
            return;
        }
        this.applyUser = user;
        this.currentUser = user;
        // The whole panel is made visible as well as the card, so an application appears even if
        // the host had hidden this view.
        setVisibility(View.VISIBLE);
        applyContainer.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImage(avatarView, R.dimen.pl_libutil_common_dimen_48dp,
                R.dimen.pl_libutil_common_dimen_48dp, user.avatar);
        nickNameText.setText(user.nickName);
        applyStateText.setText("向你发来礼物PK申请...");
    }

    /***
     * 申请取消回调
     *
     * @param user 被取消的申请用户
     * @param lastUser 最后一个申请用户
     */
    public void onApplyCancel(RtcUser user, RtcUser lastUser) {
        Logger.log(TAG, "userApplyCancel, cancel user:" + user + ", last user:" + lastUser
                + ", " + connState);
        if (connState == ConnState.CONNECTED) {
            return;
        }

        // Example: A applies, then B applies and cancels, so lastUser is A and A's card is shown
        // again; with no applicant left the card and progress layout are hidden; when
        // lastUser.send is true the card is left unchanged.
        currentUser = lastUser;
        if (currentUser == null) {
            resetRtcWait();
        } else if (!currentUser.send) { //有观众申请，不是用户主动取消的申请
            showUserApply(currentUser);
        }


    }

    /***
     * 申请连麦
     */
    public void applyTo(RtcUser user) {
        Logger.log(TAG, "applyTo, " + connState + ", " + user);
        if (connState == ConnState.CONNECTED) {
            return;
        }
        this.applyUser = user;

    }


    /***
     * 设置控制ui监听器
     */
    public void setListener(GiftPkControlViewListener IControlViewListener) {
        this.listener = IControlViewListener;
    }

    /***
     * 设置接受邀请对象
     */
    public void setReplyUser(GiftPkReplyEvent pkRespUser) {
        // Null events are ignored; reset runs after the reply user is handed over, whereas
        // setConnectedStateUser resets before setting its state.
        if (pkRespUser != null) {
            progressLayout.setReplyUser(pkRespUser);
            progressLayout.reset();
        }
    }

    /***
     * PK进度变化
     */
    public void updateProgress(GiftPkUpdateEvent user) {
        if (user != null) {
            progressLayout.onUpdateEvent(user);
        }
    }

    /***
     * 匹配随机对象
     */
    public void setRandomUser(GiftPkRandomEvent user) {
        if (user != null) {
            progressLayout.setRandomPkUser(user);
            progressLayout.reset();
        }
    }

    /***
     * 设置pk中用户
     */
    public void setConnectedStateUser(GiftPkStateModel pkStateModel) {
        if (pkStateModel != null) {
            progressLayout.reset();
            progressLayout.setConnectedStateUser(pkStateModel);
        }
    }


    /***
     * 连麦成功回调
     */
    public void setConnected() {
        // Only the card is hidden here; the progress layout keeps whatever visibility it had.
        connState = ConnState.CONNECTED;
        applyContainer.setVisibility(View.GONE);
    }

    public void disconnect() {
        resetState();
    }

    /***
     * 重置UI
     */
    public void resetState() {
        // Hides the card and progress layout, stops the countdown, then marks DISCONNECTED so the
        // next showUserApply displays again.
        resetRtcWait();
        progressLayout.stopCountDown();
        connState = ConnState.DISCONNECTED;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.log(TAG, "PkControlView onDetachedFromWindow");

        // Unregistering stops countdown dialog callbacks from reaching this detached view and,
        // through it, the listener.
        if (progressLayout != null) {
            progressLayout.setCountDownTimerListener(null);
        }
    }

    @Override
    public void onClose() {
        if (listener != null) {
            listener.onRtcWaitTimeout();
        }
    }

    @Override
    public void onConfirm() {
        if (listener != null) {
            listener.onCloseClicked();
        }
    }

    /**
     * 隐藏申请连麦的菜单
     */
    public void hideApplyContainer() {
        // Visibility is changed only when the card is currently shown.
        if (applyContainer != null && applyContainer.getVisibility() == View.VISIBLE) {
            applyContainer.setVisibility(GONE);
        }
    }
}
