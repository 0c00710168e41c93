/*
 * Drives the random-match PK panel. startRandomMatch sends an auto-match command through
 * GamePKRequestManager, and the outcome comes back through this view's GamePkSwitchListener
 * callbacks. A successful open marks the match as running, switches the text and button to the
 * matching look, and starts a 140-second TickTimer. When the timer expires, the panel flips to the
 * rematch look and, in auto mode, sends the request again. The cancel button sends the default
 * command while a match runs and otherwise re-sends the auto command, so after a timeout it acts
 * as the rematch button. A GamePkStart event from EventBus ends the waiting state.
 */
package tv.panda.live.panda.gamepk.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.panda.live.image.ImageLoader;
import tv.panda.live.log.Logger;
import tv.panda.live.panda.R;
import tv.panda.live.panda.gamepk.base.GamePkBaseView;
import tv.panda.live.panda.gamepk.callback.GamePkSwitchListener;
import tv.panda.live.panda.gamepk.manager.GamePKRequestManager;
import tv.panda.live.panda.utils.TickTimer;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.wukong.entities.gamepk.GamePkStart;
import tv.panda.stream.LiveStreamManager;

public class GamePKRandom extends GamePkBaseView implements View.OnClickListener, GamePkSwitchListener {

    private static String logTag = "GamePKRandom";

    /**
     * True from a successful open until a close, a timeout or a GamePkStart event. It decides
     * whether cancelRandomPk closes the match or requests it again.
     */
    private boolean pkStarted;
    private boolean autoMode;//自动随机匹配，超时后自动重新匹配
    /**
     * Set on a successful open and cleared only by a successful close. Unlike pkStarted it
     * survives a timeout, so detaching still sends the default command.
     */
    private boolean matched;
    /**
     * Cleared at the end of every onOpenResult, whether it succeeded or failed.
     */
    private boolean cancelPending;//正在重新匹配，失败时不关闭页面

    /**
     * Null whenever no countdown runs, because stopCountdown resets it.
     */
    private TickTimer countdown;

    private TextView matchingText;
    private TextView matchLoadText;
    private Button cancelButton;

    private GamePkView pkView;

    public GamePKRandom(Context context) {
        super(context);
        init(context);
    }

    public GamePKRandom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GamePKRandom(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflate = inflater.inflate(R.layout.pl_libpanda_layout_game_pk_random, this, true);

        View backView = inflate.findViewById(R.id.iv_game_pk_title_back);
        backView.setOnClickListener(this);

        TextView textView = (TextView) inflate.findViewById(R.id.tv_game_pk_title_text);
        textView.setText(R.string.pl_libpanda_game_pk_random);

        matchingText = (TextView) inflate.findViewById(R.id.tv_game_pk_matching);

        matchLoadText = (TextView) inflate.findViewById(R.id.tv_game_pk_match_load);

        cancelButton = (Button) inflate.findViewById(R.id.btn_game_pk_cancel_random);
        cancelButton.setOnClickListener(this);

        SimpleDraweeView portrait = (SimpleDraweeView) inflate.findViewById(R.id.iv_game_pk_random_portrait);
        // The avatar comes from the current stream info, and the portrait is loaded only when that
        // URL is non-empty.
        String imageUrl = LiveStreamManager.getInstance().getStreamInfo().avatar;
        if (!TextUtils.isEmpty(imageUrl) && !TextUtils.equals("", imageUrl)) {
            ImageLoader.getInstance().loadUrlImage(portrait, R.dimen.pl_libutil_common_dimen_50dp, R.dimen.pl_libutil_common_dimen_50dp, imageUrl);
        }

        // Registration lets onEventMainThread receive GamePkStart events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.iv_game_pk_title_back) {
            // Back always sends the default command before handing control back to the listener,
            // whether or not a match is running.
            GamePKRequestManager.getInstance().requestDefaultCommand(activity, this);
            if (viewBackListener != null) {
                viewBackListener.onViewBack();
            }
        } else if (id == R.id.btn_game_pk_cancel_random) {
            cancelRandomPk();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Every visibility change is mirrored to the listener's little-view slot, including the
        // one made in startRandomMatch.
        super.setVisibility(visibility);
        if (viewBackListener != null) {
            viewBackListener.setLittleViewVisibility(visibility);
        }
    }

    @Override
    public void onOpenResult(boolean isSuccess, String msg, boolean isAuto) {
        Logger.log(logTag, "发送随机PK " + isSuccess);
        if (isSuccess) {
            matched = true;
            if (pkView != null) {
                // A successful open sets the linked PK view to type 1, and a successful close sets
                // it back to 0.
                pkView.setPkType(1);
            }
            pkStarted = true;
            // showMatchingState makes the dot text visible again after an earlier timeout hid it,
            // then the countdown starts animating it.
            showMatchingState();
            startCountdown();
        } else {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showToast(context, msg);
            } else {
                ToastUtil.showToast(context, "发起随机PK失败");
            }
            // A failed open closes the panel only when the panel is on screen and the request did
            // not come from a cancel or rematch tap. A failed rematch therefore leaves the rematch
            // look in place.
            if (!cancelPending && viewBackListener != null && this.getVisibility() == VISIBLE) {
                viewBackListener.onViewBack();
            }
        }
        // Reset on both branches, so only the reply to the request made in cancelRandomPk is
        // treated as a rematch.
        cancelPending = false;
    }

    @Override
    public void onCloseResult(boolean isSuccess, String msg, boolean isAuto) {
        Logger.log(logTag, "取消随机PK " + isSuccess);
        if (isSuccess) {
            // A successful close resets both flags and the timer, then closes the panel if it is
            // visible.
            matched = false;
            pkStarted = false;
            stopCountdown();
            if (viewBackListener != null && this.getVisibility() == VISIBLE) {
                viewBackListener.onViewBack();
            }
            if (pkView != null) {
                pkView.setPkType(0);
            }
        } else {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showToast(context, msg);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This checks matched rather than pkStarted, so a match that timed out but was never
        // closed is still closed when the view leaves the window.
        if (matched) {
            GamePKRequestManager.getInstance().requestDefaultCommand(activity, this);
        }
        stopCountdown();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GamePkStart gamePkStart) {
        Logger.log(logTag, "GamePkStart -----游戏PK开始");
        if (gamePkStart != null) {
            // Any non-null GamePkStart ends waiting here. The default command is also sent only
            // when a match was running and the event's pkType is not 1.
            if (pkStarted && gamePkStart.pkType != 1) {
                GamePKRequestManager.getInstance().requestDefaultCommand(activity, this);
            }
            pkStarted = false;
            stopCountdown();
        }
    }

    public void startRandomMatch(boolean auto) {
        autoMode = auto;
        // A request goes out only when no match runs and the panel is hidden. Calling this while
        // the panel is already shown just records the mode and keeps the panel visible.
        if (!pkStarted && this.getVisibility() == GONE) {
            GamePKRequestManager.getInstance().requestAutoCommand(activity, auto ? 1 : 0, this);
        }
        setVisibility(VISIBLE);
    }

    public void setGamePkView(GamePkView gamePkView) {
        pkView = gamePkView;
    }

    private void cancelRandomPk() {
        // While matching, cancel closes the match. After a timeout pkStarted is false, so the same
        // button re-sends the auto command, and cancelPending keeps a failed reply from closing
        // the panel.
        if (pkStarted) {
            GamePKRequestManager.getInstance().requestDefaultCommand(activity, this);
        } else {
            cancelPending = true;
            GamePKRequestManager.getInstance().requestAutoCommand(activity, autoMode ? 1 : 0, this);
        }
    }

    private void startCountdown() {
        countdown = new TickTimer();
        // 140 * 1000 gives 140000 ms at a 1000 ms interval, so the dots advance about once a
        // second for up to 140 ticks before onFinish.
        countdown.setTotalTime(140 * 1000);
        countdown.setIntervalTime(1000);
        countdown.start();
        countdown.setListener(new TickTimer.TickListener() {
            @Override
            public void onFinish() {
                // On timeout the match is treated as stopped and the timer is dropped, but matched
                // stays true.
                pkStarted = false;
                stopCountdown();
                showRematchState();
                if (autoMode) { //随机超时
                    // In auto mode the rematch is sent at once, without waiting for a tap.
                    cancelRandomPk();
                }
            }

            @Override
            public void onTick(long remain) {
                // Rotates the padded dot text one step per tick: ".  " to ".. " to "..." and back
                // to ".  ". Any other text is written back unchanged.
                String text = matchLoadText.getText().toString();
                if (text.equals(".  ")) {
                    text = ".. ";
                } else if (text.equals(".. ")) {
                    text = "...";
                } else if (text.equals("...")) {
                    text = ".  ";
                }
                matchLoadText.setText(text);
            }
        });
    }

    private void stopCountdown() {
        if (countdown != null) {
            // The listener is detached before stop and the field is nulled. A repeated call
            // therefore does nothing, and startCountdown always builds a fresh timer.
            countdown.setListener(null);
            countdown.stop();
            countdown = null;
        }
    }

    private void showRematchState() {
        // The rematch look hides the dots and restyles the cancel button, but its click still goes
        // to cancelRandomPk.
        matchingText.setText(R.string.pl_libpanda_game_pk_match_timeout);
        matchLoadText.setVisibility(GONE);
        cancelButton.setBackgroundResource(R.drawable.pl_libpanda_shape_game_pk_rematch_bg);
        cancelButton.setTextColor(Color.parseColor("#1CD39B"));
        cancelButton.setText(R.string.pl_libpanda_game_pk_rematch);
    }

    private void showMatchingState() {
        // The heading depends on autoMode, so auto and manual matching show different strings.
        matchingText.setText(autoMode ? R.string.pl_libpanda_game_pk_auto_matching : R.string.pl_libpanda_game_pk_matching);
        matchLoadText.setVisibility(VISIBLE);
        cancelButton.setBackgroundResource(R.drawable.pl_libpanda_shape_pk_cancel_random_bg);
        cancelButton.setTextColor(Color.parseColor("#FFAE01"));
        cancelButton.setText(R.string.pl_libpanda_game_pk_match_cancel);
    }
}
