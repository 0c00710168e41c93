/*
 * Drives the random-PK matching screen, showing the streamer's avatar and waiting for a match
 * result from PkManager. showRandomView registers this view as PkManager's stage listener, so
 * results arrive through onStatusOk and onStatusError. A successful apply sets randomPkRunning and
 * starts a five-minute timer that animates dots and quits the PK on expiry. The
 * OnPkRandomStateListener hears each state change and is called without a null check, so it must
 * be set before any callback; pkView likewise before onStatusError with a true status. Detaching
 * clears the stage listener, the timer and the running flag.
 */
package tv.panda.live.panda.pk.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.image.ImageLoader;
import tv.panda.live.log.Logger;
import tv.panda.live.panda.R;
import tv.panda.live.panda.pk.callback.PkStatusCallback;
import tv.panda.live.panda.pk.base.PkBaseView;
import tv.panda.live.panda.pk.presenter.PkManager;
import tv.panda.live.util.ToastUtil;
import tv.panda.stream.LiveStreamManager;

public class PkRandom extends PkBaseView implements View.OnClickListener, PkStatusCallback {

    private PKView pkView;
    private TextView tvMatch;
    /**
     * Non-null only between startCountDown and cancelCountDown.
     */
    private CountDownTimer countDownTimer;

    private String tag = PkRandom.class.getSimpleName();

    /**
     * True from a successful apply until stop, error, timer expiry or detach.
     */
    private boolean randomPkRunning = false;
    private OnPkRandomStateListener listener;

    public PkRandom(Context context) {
        super(context);
        init(context);
    }

    public PkRandom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PkRandom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setPkView(PKView pkView) {
        this.pkView = pkView;
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_pk_random, this, true);
        view.findViewById(R.id.iv_pk_title_back).setOnClickListener(this);
        view.findViewById(R.id.btn_pk_cancel_random).setOnClickListener(this);

        tvMatch = (TextView) view.findViewById(R.id.tv_pk_match);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_pk_title_text);
        tvTitle.setText("随机PK");

        SimpleDraweeView mPortrait = (SimpleDraweeView) view.findViewById(R.id.iv_pk_random_portrait);
        String avatar = LiveStreamManager.getInstance().getStreamInfo().avatar;
        if (!TextUtils.isEmpty(avatar) && !TextUtils.equals("", avatar)) {
            ImageLoader.getInstance().display(mPortrait, R.dimen.pl_libutil_common_dimen_50dp, R.dimen.pl_libutil_common_dimen_50dp,
                    avatar);
        }
    }

    /**
     * viewBackListener and streamActivity come from PkBaseView.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_pk_title_back) {
            viewBackListener.onDismiss();
        } else if (i == R.id.btn_pk_cancel_random) {
            PkManager.getInstance().quitPk(streamActivity);
        }
    }

    /**
     * PkManager.endPk is called only when no random match is running.
     */
    public void showRandomView() {
        Logger.d(tag, "initRandomView -- mIsRandomPkIng --" + randomPkRunning);
        setVisibility(View.VISIBLE);

        PkManager.getInstance().setStageListener(this);
        if (!randomPkRunning) {
            PkManager.getInstance().endPk(streamActivity);
        }
    }

    /**
     * Unregistering prevents PkManager from calling back into a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PkManager.getInstance().setStageListener(null);
        cancelCountDown();
        randomPkRunning = false;
    }

    /**
     * The listener is told the outcome before either branch; on failure the message is toasted and
     * the screen dismissed.
     */
    @Override
    public void onStatusOk(boolean isStatus, final String msg) {
        listener.onRandomPkStateChanged(isStatus);
        if (isStatus) {
            startCountDown();
            randomPkRunning = true;
        } else {
            ToastUtil.showToast(getContext(), msg);
            viewBackListener.onDismiss();
        }
        Logger.d(tag, "onRandomApplyCallBack -- mIsRandomPkIng -- " + randomPkRunning);
    }

    /**
     * A true status ends the running match and dismisses only when this view and pkView are both
     * visible; a false status just shows the message.
     */
    @Override
    public void onStatusError(boolean isStatus, final String msg) {
        if (isStatus) {
            randomPkRunning = false;
            listener.onRandomPkStateChanged(false);
            if (pkView.getVisibility() == View.VISIBLE && getVisibility() == View.VISIBLE) {
                viewBackListener.onDismiss();
            }
        } else {
            ToastUtil.showToast(getContext(), msg);
        }
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startCountDown() {
        // 300 * 1000 ms is five minutes, ticking once per second.
        countDownTimer = new CountDownTimer(300 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Cycles ".  " to ".. " to "..." and back; any other text is left unchanged, so
                // the animation runs only if the label starts with one of these.
                String p = tvMatch.getText().toString();
                if (p.equals(".  ")) {
                    p = ".. ";
                } else if (p.equals(".. ")) {
                    p = "...";
                } else if (p.equals("...")) {
                    p = ".  ";
                }
                tvMatch.setText(p);
            }

            @Override
            public void onFinish() {
                Logger.d(tag, "onFinish");
                listener.onRandomPkStateChanged(false);
                // Quits through PkManager only if the match is still running; the flag and timer
                // are cleared either way.
                if (randomPkRunning) {
                    PkManager.getInstance().quitPk(streamActivity);
                }
                randomPkRunning = false;
                cancelCountDown();
            }
        };
        countDownTimer.start();
    }

    /**
     * Stops locally without telling PkManager, and does nothing unless a match is running.
     */
    public void stopRandomPk() {
        Logger.d(tag, "randomConnect -- mIsRandomPkIng" + randomPkRunning);
        if (randomPkRunning) {
            cancelCountDown();

            randomPkRunning = false;
            listener.onRandomPkStateChanged(false);
        }
    }

    public void setOnPkRandomStateListener(OnPkRandomStateListener listener) {
        this.listener = listener;
    }

    interface OnPkRandomStateListener {
        void onRandomPkStateChanged(boolean isRandomPk);
    }
}
