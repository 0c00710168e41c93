/*
 * Runs the random-match page. show starts one match request through GiftPkManager and registers
 * this view as its result listener. The manager's callbacks then drive randomPkOngoing, a
 * five-minute animated wait, and the RandomStateListener that toggles the panel's random button.
 * Going back uses the inherited viewBackListener, while cancelling or timing out calls confirmPk.
 * Detaching clears the manager listener, cancels the timer and drops the ongoing flag, so a later
 * show starts a fresh match.
 */
package tv.panda.live.panda.giftPk;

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
import tv.panda.live.panda.giftPk.base.GiftPkBaseView;
import tv.panda.live.panda.giftPk.callback.GiftPkResultListener;
import tv.panda.live.panda.giftPk.manager.GiftPkManager;
import tv.panda.live.util.ToastUtil;
import tv.panda.stream.LiveStreamManager;

/**
 * pk view
 *
 */
public class GiftPkRandom extends GiftPkBaseView implements View.OnClickListener, GiftPkResultListener {

    private TextView matchText;
    private String tag = GiftPkRandom.class.getSimpleName();
    private CountDownTimer countDownTimer;
    /**
     * Stops show from starting a second match while one is pending. Failure, match end, timeout,
     * stopRandomPk and detach all clear it.
     */
    private boolean randomPkOngoing = false; //随机pk中
    interface RandomStateListener {
        void onStateChanged(boolean pkIng);
    }

    /**
     * Called without a null check in onSuccess, onFailure, the timer's onFinish and stopRandomPk,
     * so it must be set before any match starts; GiftPkView sets it in its init.
     */
    private RandomStateListener listener;
    /**
     * Read only when a match ends, so that this page goes back only while the whole panel is also
     * visible. It must be set before that happens.
     */
    private GiftPkView pkView;

    public GiftPkRandom(Context context) {
        super(context);
        init(context);
    }

    public GiftPkRandom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftPkRandom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setPkView(GiftPkView view) {
        pkView = view;
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_gift_pk_random, this, true);
        view.findViewById(R.id.iv_pk_title_back).setOnClickListener(this);
        view.findViewById(R.id.btn_pk_cancel_random).setOnClickListener(this);
        matchText = view.findViewById(R.id.tv_pk_match);
        TextView pkTitleText = view.findViewById(R.id.tv_pk_title_text);
        pkTitleText.setText("随机PK");

        SimpleDraweeView mPortrait = view.findViewById(R.id.iv_pk_random_portrait);
        String avatar = LiveStreamManager.getInstance().getStreamInfo().avatar;
        if(!TextUtils.isEmpty(avatar) && !TextUtils.equals("", avatar)){
            ImageLoader.getInstance().loadImage(mPortrait, R.dimen.pl_libutil_common_dimen_50dp, R.dimen.pl_libutil_common_dimen_50dp, avatar);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_pk_title_back) {
            viewBackListener.onRetry();
        } else if (id == R.id.btn_pk_cancel_random) {
            // Cancelling passes the decision to GiftPkManager.confirmPk, the same call the timer
            // makes on timeout.
            GiftPkManager.getInstance().confirmPk(activity);
        }
    }

    public void show() {
        Logger.log(tag, "initRandomView -- mIsRandomPkIng --" + randomPkOngoing);
        setVisibility(VISIBLE);
        // Re-registers on every show, even when a match is already running, so results reach this
        // view again after a detach cleared the listener.
        GiftPkManager.getInstance().setStageListener(this);
        if (!randomPkOngoing) {
            GiftPkManager.getInstance().startPkMatch(activity); //开始随机PK
            randomPkOngoing = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Detaching stops match callbacks and the match countdown reaching this view.
        GiftPkManager.getInstance().setStageListener(null);
        cancelTimer();
        randomPkOngoing = false;
    }

    /**
     * 请求别人PK回调接口
     */
    @Override
    public void onSuccess(boolean success, String info) {
        // The panel is notified before the branch, so its random button reflects the outcome in
        // both cases.
        listener.onStateChanged(success);
        if (success) {
            // A successful request starts the dot animation and the five-minute timeout.
            startTimer();
            randomPkOngoing = true;
        } else {
            randomPkOngoing = false;
            ToastUtil.showToast(getContext(), info);
            viewBackListener.onRetry();
        }
        Logger.log(tag, "onRandomApplyCallBack -- mIsRandomPkIng -- " + randomPkOngoing);
    }

    /**
     * 随机PK结束回调
     */
    @Override
    public void onFailure(boolean success, String info) {
        if (success) {
            randomPkOngoing = false;
            listener.onStateChanged(false);

            // Goes back only while both this page and the whole panel are visible, so a match that
            // ends in the background does not trigger back navigation.
            if (pkView.getVisibility() == VISIBLE && getVisibility() == VISIBLE) {
                viewBackListener.onRetry();
            }
            cancelTimer();
        } else {
            ToastUtil.showToast(getContext(), info);
        }
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startTimer() {
        // Runs 5 * 60 * 1000 = 300000 ms with a tick every 1000 ms, which is about 300 animation
        // steps.
        countDownTimer = new CountDownTimer(5 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cycles the dots from one to two to three and back to one. Any other text is left
                // unchanged.
                String text = matchText.getText().toString();
                if (text.equals(".  ")) {
                    text = ".. ";
                } else if (text.equals(".. "))
                {
                    text = "...";
                }else if (text.equals("...")) {
                    text = ".  ";
                }
                matchText.setText(text);
            }

            @Override
            public void onFinish() {
                Logger.log(tag, "onFinish");
                listener.onStateChanged(false);
                // Only a match that is still pending is withdrawn. If it already ended, the flag
                // is false and no request is sent.
                if (randomPkOngoing) {
                    GiftPkManager.getInstance().confirmPk(activity); //匹配对手超时 自动退出.已算作是退出随机PK
                }
                randomPkOngoing = false;
                cancelTimer();
            }
        }.start();
    }

    /**
     * 结束本地的随机PK状态
     */
    public void stopRandomPk() {
        // Local-only stop: cancels the timer and notifies the panel but sends nothing to
        // GiftPkManager. Does nothing when no match is pending.
        Logger.log(tag, "randomConnect -- mIsRandomPkIng" + randomPkOngoing);
        if (randomPkOngoing) {
            cancelTimer(); //停止Timer
            randomPkOngoing = false;
            listener.onStateChanged(false);
        }
    }

    public void setOnPkRandomStateListener(RandomStateListener listener) {
        this.listener = listener;
    }
}
