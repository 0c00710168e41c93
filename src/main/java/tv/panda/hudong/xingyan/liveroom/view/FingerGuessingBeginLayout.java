/*
 * Shows a match between a host and a player, driven by event-bus messages that arrive while the
 * view is attached to a window. A valid begin message for this xid fills a begin card with both
 * sides' names, levels and avatars. It also prepares a result card, which has one background and
 * no winner if either side's ret is "1", or another background showing the winner otherwise. One
 * second later playView is asked to play both picks. playView calls back onPlayEnd, which starts a
 * timed chain on handler that hides the begin card, shows the result card, then hides it.
 * FingerVisibleChangeEvent posts for the same xid mark the start and end of the sequence.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.panda.hudong.library.eventbus.FingerGuessingBeginMsgEvent;
import tv.panda.hudong.library.eventbus.FingerVisibleChangeEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.model.FingerGuessingBeginMsg;
import tv.panda.imagelib.ImageLoader;

public class FingerGuessingBeginLayout extends LinearLayout implements FingerGuessingPlayView.OnPlayEndListener {

    /**
     * FrameLayout added after the inflated children. beginView and endView are stacked in it, so
     * the result card appears where the begin card was.
     */
    private ViewGroup container;
    private View beginView;
    private TextView hostNameTv;
    private ImageView hostLevelIv;
    private ImageView hostAvatarIv;
    private TextView userNameTv;
    private ImageView userLevelIv;
    private ImageView userAvatarIv;
    private View endView;
    private View endBg;
    private View winnerLayout;
    private TextView winnerNameTv;
    private ImageView winnerLevelIv;
    private ImageView winnerAvatarIv;
    private FingerGuessingPlayView playView;

    /**
     * Set only by the constructor taking defStyleAttr, which the two-argument constructor chains
     * to. The one-argument constructor leaves context and handler null, and the event and timing
     * methods rely on both.
     */
    private Context context;
    private Handler handler;
    /**
     * Passed to getMsgBody to pick messages and attached to every FingerVisibleChangeEvent this
     * view posts. It is null until setXid is given a non-null value.
     */
    private String xid;

    public FingerGuessingBeginLayout(Context context) {
        super(context);
    }

    public FingerGuessingBeginLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FingerGuessingBeginLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        this.handler = new Handler();
    }

    public void setXid(String xid) {
        // Null is ignored, so the previous xid stays in effect.
        if (xid != null) {
            this.xid = xid;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // With clipping off both here and on container, children may draw beyond their bounds
        // while animating.
        setClipChildren(false);
        setClipToPadding(false);
        container = new FrameLayout(getContext());
        addView(container, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        container.setClipChildren(false);
        container.setClipToPadding(false);

        // 加载 PK开始布局
        beginView = inflate(getContext(), R.layout.xy_finger_guessing_begin, null);
        container.addView(beginView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Both cards start INVISIBLE rather than GONE, so they are still measured and keep their
        // space.
        beginView.setVisibility(View.INVISIBLE);

        // These lookups must run after the cards are added to container, because findViewById
        // searches this view's whole tree.
        hostNameTv = (TextView) findViewById(R.id.xy_finger_guessing_host_name);
        hostLevelIv = (ImageView) findViewById(R.id.xy_finger_guessing_host_level);
        hostAvatarIv = (ImageView) findViewById(R.id.xy_fingerguessing_host_avatar);
        userNameTv = (TextView) findViewById(R.id.xy_finger_guessing_use_name);
        userLevelIv = (ImageView) findViewById(R.id.xy_finger_guessing_user_level);
        userAvatarIv = (ImageView) findViewById(R.id.xy_fingerguessing_user_avatar);

        // PK 输赢显示布局
        endView = inflate(getContext(), R.layout.xy_finger_guessing_end, null);
        container.addView(endView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        endView.setVisibility(View.INVISIBLE);

        endBg = findViewById(R.id.xy_finger_guessing_end_bg);
        winnerLayout = findViewById(R.id.xy_finger_guessing_winner_layout);
        winnerNameTv = (TextView) findViewById(R.id.xy_finger_guessing_winner_name);
        winnerLevelIv = (ImageView) findViewById(R.id.xy_finger_guessing_winner_level);
        winnerAvatarIv = (ImageView) findViewById(R.id.xy_fingerguessing_win_avatar);

        // PK 动画播放页
        playView = (FingerGuessingPlayView) findViewById(R.id.xy_finger_guessing_play_view);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration follows the window lifecycle, so messages posted while the view is detached
        // are not received.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        XYEventBus.getEventBus().unregister(this);
    }

    public final void onEventMainThread(FingerGuessingBeginMsgEvent event) {
        // A null body ends the call. A message whose JSON parses to null or lacks a host or player
        // is dropped with no view changes.
        String msgBody = event.getMsgBody(xid);
        if (msgBody != null) {
            final FingerGuessingBeginMsg fingerGuessingMsg = GsonUtil.fromJson(msgBody, FingerGuessingBeginMsg.class);
            if (fingerGuessingMsg != null && fingerGuessingMsg.host != null && fingerGuessingMsg.player != null) {
                // 1. 显示开始PK布局：头像/昵称/等级
                beginView.setVisibility(View.VISIBLE);
                hostNameTv.setText(fingerGuessingMsg.host.nickName);
                UserLevelController.loadAnchorLevel(hostLevelIv, fingerGuessingMsg.host.levelicon, fingerGuessingMsg.host.userlevel);
                ImageLoader.loadImage(hostAvatarIv, R.drawable.xy_default_user_avatar,
                        R.drawable.xy_default_user_avatar, fingerGuessingMsg.host.avatar);
                userNameTv.setText(fingerGuessingMsg.player.nickName);
                UserLevelController.loadUserLevel(userLevelIv, fingerGuessingMsg.player.levelicon, fingerGuessingMsg.player.userlevel);
                ImageLoader.loadImage(userAvatarIv, R.drawable.xy_default_user_avatar,
                        R.drawable.xy_default_user_avatar, fingerGuessingMsg.player.avatar);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.xy_anim_scale_alpha_show);
                beginView.startAnimation(anim);

                // If either ret is "1", the winner views are GONE. Otherwise the host is checked
                // for "0" before the player, so the host is shown when both are "0". If neither is
                // "0", the winner views become visible but keep the text and images they last
                // held.
                if ("1".equals(fingerGuessingMsg.host.ret) || "1".equals(fingerGuessingMsg.player.ret)) {
                    endBg.setBackgroundResource(R.drawable.xy_fingerguessing_ping_bg);
                    winnerLayout.setVisibility(View.GONE);
                    winnerAvatarIv.setVisibility(View.GONE);
                } else {
                    endBg.setBackgroundResource(R.drawable.xy_fingerguessing_win_bg);
                    winnerLayout.setVisibility(View.VISIBLE);
                    winnerAvatarIv.setVisibility(View.VISIBLE);
                    if ("0".equals(fingerGuessingMsg.host.ret)) {
                        // 主播赢
                        winnerNameTv.setText(fingerGuessingMsg.host.nickName);
                        UserLevelController.loadAnchorLevel(winnerLevelIv, fingerGuessingMsg.host.levelicon, fingerGuessingMsg.host.userlevel);
                        ImageLoader.loadImage(winnerAvatarIv, R.drawable.xy_default_user_avatar,
                                R.drawable.xy_default_user_avatar, fingerGuessingMsg.host.avatar);

                    } else if ("0".equals(fingerGuessingMsg.player.ret)) {
                        // 玩家赢
                        winnerNameTv.setText(fingerGuessingMsg.player.nickName);
                        UserLevelController.loadUserLevel(winnerLevelIv, fingerGuessingMsg.player.levelicon, fingerGuessingMsg.player.userlevel);
                        ImageLoader.loadImage(winnerAvatarIv, R.drawable.xy_default_user_avatar,
                                R.drawable.xy_default_user_avatar, fingerGuessingMsg.player.avatar);
                    }
                }

                // Posted before any animation plays. The matching post with the value 1 comes
                // later from hideEndView or onPlayEnd.
                XYEventBus.getEventBus().post(new FingerVisibleChangeEvent(xid, View.VISIBLE));
                // Runs on the view's own message queue, unlike the later steps, which go through
                // handler. The lambda keeps the parsed message so both picks reach playView one
                // second later.
                postDelayed(() -> startPlayAnimation(fingerGuessingMsg), 1000);
            }
        }
    }

    final void startPlayAnimation(FingerGuessingBeginMsg fingerGuessingMsg) {
        // Passes this as the OnPlayEndListener, so playView's finish leads to onPlayEnd.
        playView.play(this, fingerGuessingMsg.host.pick, fingerGuessingMsg.player.pick);
    }

    @Override
    public void onPlayEnd() {
        // If the begin card is no longer visible, the result card is skipped and the closing event
        // is posted at once. Otherwise, with the play ending at T, the begin card hides at T+2000
        // ms, the result card shows at T+2500 ms, and it hides with the closing event at T+5500
        // ms.
        if (beginView != null && beginView.getVisibility() == View.VISIBLE) {
            handler.postDelayed(this::hideBeginView, 2000);
        } else {
            XYEventBus.getEventBus().post(new FingerVisibleChangeEvent(xid, 1));
        }
    }

    final void hideBeginView() {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.xy_anim_scale_alpha_hide);
        // Setting INVISIBLE right after starting the animation still lets it play, because a view
        // with a running animation keeps being drawn. When the animation ends, the card stays
        // hidden.
        beginView.startAnimation(anim);
        beginView.setVisibility(View.INVISIBLE);
        handler.postDelayed(this::showEndView, 500);
    }

    final void showEndView() {
        // The finished play view is drawn blank before the result card appears over it.
        playView.refresh();
        // 执行动画
        endView.setVisibility(View.VISIBLE);
        // Scales from zero to full size around the card's centre over 500 ms. fillAfter false
        // leaves no transform afterwards, and since the view is already VISIBLE it stays at full
        // size.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500);
        anim.setInterpolator(new BounceInterpolator());
        anim.setFillAfter(false);
        endView.startAnimation(anim);

        handler.postDelayed(this::hideEndView, 3000);
    }

    final void hideEndView() {
        // Posted before the null check and before the hide animation, so this step sends the
        // closing event whatever endView's state is.
        XYEventBus.getEventBus().post(new FingerVisibleChangeEvent(xid, 1));
        if (endView != null) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.xy_anim_scale_alpha_hide);
            endView.startAnimation(anim);
            endView.setVisibility(View.INVISIBLE);
        }
    }
}
