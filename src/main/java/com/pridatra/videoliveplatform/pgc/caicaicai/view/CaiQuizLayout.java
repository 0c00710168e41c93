/*
 * Drives one guessing round as an overlay view. Clue and round-result messages arrive through
 * handleMessage. The view waits until video playback reaches the clue's show time, or a 10-second
 * fallback passes. It then shows the answer panel with a countdown, sends typed answers through
 * the live-room callback, and on a matching result asks for the prize and shows a win, no-win,
 * reward or share dialog. The flow is a state machine with codes 0 to 3 held in quizState. One
 * Handler runs the show-time retry, the countdown ticks and the delayed hide. Both callbacks must
 * be set before messages, clicks or play positions arrive.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.caicaicai.contract.PrizeContract;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiAnswerResult;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiAnswerStatus;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiBalanceInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiClueInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiPrizeInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiRoundResultInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiScheduleInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiUserInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.presenter.CaiMessagePresenter;
import com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog.BaseShareDialog;
import com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog.NoWinnerDialog;
import com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog.ReceiveMoneyDialog;
import com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog.WinnerDialog;
import com.pridatra.videoliveplatform.view.verify.VerifyWebDialog;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

/**
 * 竞猜界面
 */
public class CaiQuizLayout extends MvpFrameLayout implements PrizeContract.View2 {

    /**
     * Used to submit answers, log, read the shared answer status, request prizes and build share
     * dialogs; many paths call it without a null check.
     */
    protected CaiLiveRoomLayout.CaiLiveRoomCallback liveRoomListener;
    /**
     * Told when the input panel or dialogs close, when a question's show time is known, and given
     * the accepted answer; several paths call it unguarded.
     */
    protected CaiVideoFragment.VideoFragmentListener videoFragmentListener;
    /**
     * Receives every change made by changeQuizState. The default listener from bindQuizListener is
     * the only writer of quizState, so replacing it through setQuizLayoutEventListener stops
     * quizState from changing.
     */
    protected QuizStateListener quizListener; // 竞猜状态回调

    protected TextView moneyText; // 奖金

    protected EditText answerInput;

    protected ImageView countdownImage; // 倒计时

    protected ImageButton answerButton; // 提交

    /**
     * 0 waits for show time, 1 counts down, 2 is time up, 3 is a result for this round; changed
     * only through quizListener.
     */
    protected int quizState = 0; // 竞猜状态
    /**
     * Latest position from updatePlayPosition, compared with clueInfo.showTime in canShowQuestion,
     * so both must use the same unit.
     */
    protected long playPosition = 0; // 播放时间
    /**
     * Wall-clock ms at which the current clue arrived, moved back by the clue's extra seconds;
     * start of the maxWaitSeconds fallback.
     */
    protected long receiveTime = 0; // 收到clue时间
    private final int maxWaitSeconds = 10;

    protected AppServices app;

    protected Context context;

    /**
     * Supplies the receive-money dialog's title and description; empty strings are used while it
     * is null.
     */
    protected CaiScheduleInfo confInfo; // 配置

    protected CaiAnswerStatus statusInfo; // 答题状态

    /**
     * Null until the first accepted clue and again after a reset message. Submitting needs it, and
     * its ids are matched against answer results and round results.
     */
    protected CaiClueInfo clueInfo; // 线索

    /**
     * Last accepted round result; a later one with the same live and round ids is dropped, and
     * prize dialogs need it to be non-null.
     */
    protected CaiRoundResultInfo resultInfo; // 轮结果

    protected WinnerDialog roundPrizeDialog; // 中奖

    protected NoWinnerDialog noWinnerDialog; // 未中

    /**
     * The clue's answerTime, or 20 when that is not positive.
     */
    protected long countdownSeconds = 0;

    private BaseShareDialog answerDialog;
    private VerifyWebDialog rewardDialog; // 验证
    private ReceiveMoneyDialog receiveMoneyDialog; // 领取成功

    public CaiQuizLayout(Context context) {
        super(context);
        this.context = context;
        initLayout(getLayoutResId());
    }

    public CaiQuizLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout(getLayoutResId());
    }

    public CaiQuizLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayout(getLayoutResId());
    }

    /**
     * Called from every constructor, so an override runs before a subclass's own fields are
     * initialized and must not rely on them.
     */
    public int getLayoutResId() {
        return R.layout.cai_layout_quiz;
    }

    public void initLayout(@LayoutRes int res) {
        // The application object must implement AppServices, or this cast throws.
        app = (AppServices) getContext().getApplicationContext();
        inflate(getContext(), res, this);
        bindQuizListener();
        moneyText = (TextView) findViewById(R.id.money);
        answerInput = (EditText) findViewById(R.id.input);
        // Only the key-down of an Enter KeyEvent acts; editor actions that come with no KeyEvent
        // return false and keep their default handling.
        answerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Enter goes through the same checks as tapping submit.
                    answerButton.performClick();
                    return true;
                }
                return false;
            }
        });
        countdownImage = (ImageView) findViewById(R.id.iv_circle);
        answerButton = (ImageButton) findViewById(R.id.btn_do_answer);
        answerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a clue no question is active, so the click is refused with a
                // network-failure toast.
                if (clueInfo == null) {
                    ToastUtil.show(context,
                            R.string.pgc_network_failed);
                    return;
                }

                String input = answerInput.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.show(context,
                            R.string.cai_input_empty);
                    return;
                }

                // The clue's three ids go with the answer; onAnswerResult accepts a reply only
                // when it carries the same ids.
                liveRoomListener.submitAnswer(clueInfo.liveId, clueInfo.roundId, clueInfo.questionId, input);
            }
        });
    }

    public void setLiveRoomEventListener(CaiLiveRoomLayout.CaiLiveRoomCallback listener) {
        liveRoomListener = listener;
    }

    public void setCaiVideoFragmentListener(CaiVideoFragment.VideoFragmentListener listener) {
        videoFragmentListener = listener;
    }

    public void setQuizLayoutEventListener(QuizStateListener listener) {
        quizListener = listener;
    }

    /**
     * 更新播放进度
     */
    public void updatePlayPosition(long meta) {
        // Each new position re-runs the show check. False means a failed check here schedules no
        // retry, because a new clue already starts the 500 ms retry loop.
        playPosition = meta;
        tryShowQuestion(false);
    }

    public void release() {
        // Drops pending retries, handler-posted countdown ticks and the delayed hide, then closes
        // every dialog.
        handler.removeCallbacksAndMessages(null);
        dismissAll();
    }

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Supplies the presenter for the MVP base; a subclass can override this to give another
     * PrizeContract.Presenter.
     */
    public PrizeContract.Presenter newPresenter() {
        return new CaiMessagePresenter(getContext(), app);
    }

    public void bindQuizListener() {
        setQuizLayoutEventListener(new QuizStateListener() {
            @Override
            public void onStateChanged(int state) {
                quizState = state;
            }
        });
    }

    public void onMessage(DMMessage message) {
        if (!handleMessage(message)) {
        }
    }

    public boolean handleMessage(DMMessage message) {
        boolean bConsumed = false;
        // Only basicType 14 is examined. 1420 and 1433 reset the round by closing all dialogs and
        // forgetting the clue and result; 1430 carries a clue and 1435 a round result. A payload
        // of another class is ignored.
        if (message.basicType == 14) {
            switch (message.type) {
                case 1420:
                case 1433:
                    dismissAll();
                    clueInfo = null;
                    resultInfo = null;
                    break;
                case 1430:
                    if (message.data.content instanceof CaiClueInfo) {
                        onClueInfo((CaiClueInfo) message.data.content, true);
                    }
                    break;
                case 1435:
                    if (message.data.content instanceof CaiRoundResultInfo) {
                        onResultInfo((CaiRoundResultInfo) message.data.content);
                    }
                    break;
                default:
            }
        }
        return bConsumed;
    }

    public void onAnswerResult(CaiAnswerResult answerResult, boolean fetcherError) {
        // Ignored unless a clue is active and the live, round and question ids all equal the
        // clue's, so a late reply for an earlier question does nothing.
        if (answerResult != null && clueInfo != null) {
            if (clueInfo.liveId.equals(answerResult.liveId) && clueInfo.roundId.equals(answerResult.roundId) && clueInfo.questionId.equals(answerResult.questionId)) {
                hide();
                ToastUtil.show(context, R.string.cai_input_success);
                // With a mobile number on the account, the answer text is passed to the video
                // fragment; without one the fragment is only told the input closed.
                if (!TextUtils.isEmpty(app.getAccountService().getUserInfo().mobile)) {
                    videoFragmentListener.onSendMessage(answerResult.answer);
                } else {
                    videoFragmentListener.onInputDismissed();
                }
            }
        }
    }

    public void onRoundPrizeInfo(CaiPrizeInfo roundPrizeInfo) {
        // Needs a stored round result. A winner whose red pack is already opened gets no dialog,
        // and a non-winner gets the no-winner dialog.
        if (resultInfo != null && roundPrizeInfo != null) {
            if (roundPrizeInfo.isWinner()) {
                if (!roundPrizeInfo.isRedPackOpened()) {
                    showRoundPrize(roundPrizeInfo); // 中奖
                }
            } else {
                showNoWinner(); // 未中奖
            }
        }
    }

    public void setConfInfo(CaiScheduleInfo confInfo) {
        this.confInfo = confInfo;
    }

    public void setStatusInfo(CaiAnswerStatus status) {
        statusInfo = status;
    }

    /**
     * The outcome is read when the dialog closes. Only a result of 2, with a callback present,
     * sends the prize's hb_id and the dialog's token to checkRedEnvelope. The field is then
     * cleared, which is also how dismissRewardDialog ends up nulling it.
     */
    private void showRewardDialog(final CaiPrizeInfo roundPrizeInfo) {
        rewardDialog = new VerifyWebDialog(getContext());
        rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (rewardDialog.getResult() == 2) {
                    if (liveRoomListener != null) {
                        liveRoomListener.checkRedEnvelope(roundPrizeInfo.hb_id, rewardDialog.getToken());
                    }
                }
                rewardDialog = null;
            }
        });
        rewardDialog.show();
    }

    private void dismissRewardDialog() {
        if (rewardDialog != null) {
            rewardDialog.dismiss();
        }
    }

    protected void showRoundPrize(final CaiPrizeInfo roundPrizeInfo) {
        hide();
        videoFragmentListener.onInputDismissed();
        videoFragmentListener.onDialogDismissed();
        // Closes the other result dialog, so only one result dialog is open at a time.
        dismissNoWinner();

        // The context is cast to Activity, so this view must be created with an Activity context;
        // inviting from the winner dialog opens verification for this same prize.
        roundPrizeDialog = new WinnerDialog((Activity) getContext(), roundPrizeInfo, new WinnerDialog.OnInviteListener() {
            @Override
            public void onInvite() {
                showRewardDialog(roundPrizeInfo);
            }
        });
        roundPrizeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                roundPrizeDialog = null;
            }
        });
        roundPrizeDialog.show();
    }

    private void dismissRoundPrize() {
        if (roundPrizeDialog != null) {
            roundPrizeDialog.dismiss();
            roundPrizeDialog = null;
        }
    }


    protected void showNoWinner() {
        hide();

        dismissRoundPrize();
        videoFragmentListener.onInputDismissed();
        videoFragmentListener.onDialogDismissed();

        // An open no-winner dialog is reused; its dismiss listener clears the field, so the next
        // call builds a fresh one.
        if (noWinnerDialog == null) {
            noWinnerDialog = new NoWinnerDialog((Activity) getContext());
            noWinnerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    noWinnerDialog = null;
                }
            });
        }
        noWinnerDialog.show();
    }

    protected void dismissNoWinner() {
        if (noWinnerDialog != null) {
            noWinnerDialog.dismiss();
            noWinnerDialog = null;
        }
    }

    /**
     * Bound to the looper of the thread that creates the view, and shared by the retry, countdown
     * and hide runnables.
     */
    private Handler handler = new Handler();

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Length of the show animation in ms; onStateTiming also adds it to the countdown end time, so
     * the full answer time remains after the panel has slid in.
     */
    private final int animationDuration = 400;

    /**
     * Closes every dialog and cancels a pending auto-hide, so a hide left over from time-up cannot
     * close the newly shown panel.
     */
    public void showWithAnimation() {
        videoFragmentListener.onInputDismissed();
        videoFragmentListener.onDialogDismissed();
        dismissAll();
        scheduleHide(false, 0);
        setVisibility(View.VISIBLE);
        AlphaAnimation alp_ani = new AlphaAnimation(0f, 1f);
        final int relative = Animation.RELATIVE_TO_PARENT;
        // Slides up from 10% of the parent's height below its place while fading from transparent
        // to opaque.
        TranslateAnimation trans_ani = new TranslateAnimation(relative, 0, relative, 0, relative, 0.1f, relative, 0f);

        // With false, each child keeps its own interpolator; setDuration on the set gives both 400
        // ms.
        AnimationSet showAniSet = new AnimationSet(false);
        showAniSet.addAnimation(alp_ani);
        showAniSet.addAnimation(trans_ani);
        showAniSet.setDuration(animationDuration);
        startAnimation(showAniSet);
    }

    public void hide() {
        setVisibility(GONE);
        // Stops a show animation that is still running.
        clearAnimation();
    }

    public void scheduleHide(boolean enable, long delayMs) {
        // Removing before posting leaves at most one pending hide. With enable false the delay is
        // ignored and a pending hide is only cancelled.
        if (enable) {
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, delayMs);
        } else {
            handler.removeCallbacks(hideRunnable);
        }
    }

    /**
     * Each move is logged with the previous quizState, reported to quizListener, which updates
     * quizState, and only then handled. State 2 is accepted only from state 1, so time-up cannot
     * follow a reset to 0 or a result that moved to 3. Unknown codes are ignored.
     */
    protected void changeQuizState(int st) {
        switch (st) {
            case 0:
                liveRoomListener.logEvent("changeQuizState", "quiz_st_prepare mQuizSt = " + quizState);
                if (quizListener != null) {
                    quizListener.onStateChanged(0);
                }
                // canShowQuestion requires quizState 0, which the listener call above has just
                // set; with the order reversed the first check would always fail.
                onStatePrepare();
                break;
            case 1:
                liveRoomListener.logEvent("changeQuizState", "quiz_st_timing mQuizSt = " + quizState);
                if (quizListener != null) {
                    quizListener.onStateChanged(1);
                }
                onStateTiming();
                break;
            case 2:
                if (quizState == 1) {
                    liveRoomListener.logEvent("changeQuizState", "quiz_st_timup mQuizSt = " + quizState);
                    if (quizListener != null) {
                        quizListener.onStateChanged(2);
                    }
                    onStateTimeUp();
                } else {
                    liveRoomListener.logEvent("changeQuizState", "state != timeing not change to timeup mQuizSt = " + quizState);
                }
                break;
            case 3:
                liveRoomListener.logEvent("changeQuizState", "quiz_st_answer mQuizSt = " + quizState);
                if (quizListener != null) {
                    quizListener.onStateChanged(3);
                }
                onStateAnswer();
                break;
            default:
        }
    }

    /**
     * 竞猜状态处理
     */
    public interface QuizStateListener {

        /**
         * 状态改变
         */
        public void onStateChanged(int state);
    }


    /**
     * 是否可以显示线索
     */
    private boolean canShowQuestion() {
        // True only in state 0 with a clue, when playback has reached showTime or more than
        // maxWaitSeconds have passed since receiveTime. Example: extra 3 moves receiveTime back
        // 3000 ms, so the fallback fires about 7 s after the clue arrives.
        boolean canShow = false;
        if (quizState != 0) {
            liveRoomListener.logEvent("Question", "state error state = " + quizState);
        } else if (clueInfo != null) {
            if (playPosition >= clueInfo.showTime) {
                liveRoomListener.logEvent("Question", "ok show at " + clueInfo.showTime);
                canShow = true;
            } else {
                long current_time = System.currentTimeMillis();
                if ((current_time - receiveTime) > maxWaitSeconds * 1000L) {
                    if (liveRoomListener != null) {
                        liveRoomListener.logEvent("Question", "time out. receiveQuestionTime:" + receiveTime);
                    }
                    canShow = true;
                }
            }
        }
        return canShow;
    }

    /**
     * 尝试获取是否可以显示线索
     */
    private void tryShowQuestion(boolean hasUpdateClueInfo) {
        // On success, any queued retry is cancelled and timing starts. On failure, only a flagged
        // call queues a retry in 500 ms. The retry flags itself, so polling continues every 500 ms
        // until the check passes.
        if (canShowQuestion()) {
            handler.removeCallbacks(retryRunnable);
            changeQuizState(1);
        } else {
            if (hasUpdateClueInfo) {
                handler.postDelayed(retryRunnable, 500);
            }
        }
    }

    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            tryShowQuestion(true);
        }
    };


    /**
     * Built on the first countdown and reused. It is first posted through the view and re-posted
     * through the handler, so both removal calls are needed to cancel it.
     */
    private Runnable countdownRunnable = null;

    /**
     * Wall-clock ms at which the count reaches zero, set by onStateTiming.
     */
    private long countdownEndTime = 0;

    private void startCountdown() {
        if (countdownRunnable == null) {
            countdownRunnable = new Runnable() {
                @Override
                public void run() {
                    // Remaining time rounded up to whole seconds: diff 2300 gives 2 + 1 = 3, diff
                    // 2000 gives 2, and zero or negative diff gives 0.
                    long diff = countdownEndTime - System.currentTimeMillis();
                    long elipse = diff / 1000;
                    elipse += (diff % 1000 > 0 ? 1 : 0);
                    // The image is redrawn only when the rounded second changes; ticks every 200
                    // ms keep it within a fifth of a second of the true time.
                    if (lastCountdownSecond != elipse) {
                        lastCountdownSecond = elipse;
                        if (elipse > 0) {
                            // Counts above 20 use the 20 image. With the default 20 s, the first
                            // tick sees about 20400 ms, which rounds to 21 and falls to the
                            // default case.
                            int id = (int) elipse;
                            switch (id) {
                                case 1:
                                    countdownImage.setImageResource(R.drawable.cai_countdown_1);
                                    break;
                                case 2:
                                    countdownImage.setImageResource(R.drawable.cai_countdown_2);
                                    break;
                                case 3:
                                    countdownImage.setImageResource(R.drawable.cai_countdown_3);
                                    break;
                                case 4:
                                    countdownImage.setImageResource(R.drawable.cai_countdown_4);
                                    break;
                                case 5:
                                    countdownImage.setImageResource(R.drawable.cai_countdown_5);
                                    break;
                                case 6:
                                    countdownImage.setImageResource(R.drawable.cai_countdown_6);
                                    break;
                                case 7:
                                    countdownImage.setImageResource(R.drawable.cai_countdown_7);
                                    break;
                                case 8:
                                    countdownImage.setImageResource(R.drawable.cai_countdown_8);
                                    break;
                                case 9:
                                    countdownImage.setImageResource(R.drawable.cai_countdown_9);
                                    break;
                                case 10:
                                    countdownImage.setImageResource(R.drawable.cai_countdown_10);
                                    break;
                                case 11:
                                    countdownImage.setImageResource(R.drawable.cai_countdown_11);
                                    break;
                                case 12:
                                    countdownImage.setImageResource(R.drawable.cai_countdown_12);
                                    break;
                                case 13:
                                    countdownImage.setImageResource(R.drawable.cai_countdown_13);
                                    break;
                                case 14:
                                    countdownImage.setImageResource(R.drawable.cai_countdown_14);
                                    break;
                                case 15:
                                    countdownImage.setImageResource(R.drawable.cai_countdown_15);
                                    break;
                                case 16:
                                    countdownImage.setImageResource(R.drawable.cai_countdown_16);
                                    break;
                                case 17:
                                    countdownImage.setImageResource(R.drawable.cai_countdown_17);
                                    break;
                                case 18:
                                    countdownImage.setImageResource(R.drawable.cai_countdown_18);
                                    break;
                                case 19:
                                    countdownImage.setImageResource(R.drawable.cai_countdown_19);
                                    break;
                                case 20:
                                    countdownImage.setImageResource(R.drawable.cai_countdown_20);
                                    break;
                                default:
                                    countdownImage.setImageResource(R.drawable.cai_countdown_20);
                            }
                        } else {
                            // Zero draws the final image and moves to time-up once, since this
                            // tick is not re-posted.
                            countdownImage.setImageResource(R.drawable.cai_countdown_over);
                            changeQuizState(2);
                        }
                    }
                    if (elipse > 0) {
                        handler.postDelayed(countdownRunnable, 200);
                    }
                }
            };
        }

        // Cancels a tick queued by either route, so a restart never runs two loops at once.
        removeCallbacks(countdownRunnable);
        handler.removeCallbacks(countdownRunnable);
        post(countdownRunnable);

        // post only queues the first tick, so this reset is in place before it runs and the first
        // tick always draws an image.
        lastCountdownSecond = -1;
        if (liveRoomListener != null && liveRoomListener.isStarted()) {
        }
    }

    /**
     * 显示分享弹窗
     */
    private void showReceiveDialog(String source) {
        // Needs the callback and the user info. Any open share dialog is replaced by a new one
        // from createInviteDialog, and share images are applied only when the callback has a
        // config.
        if (liveRoomListener != null) {
            CaiUserInfo caiUserInfo = liveRoomListener.getUserInfo();
            CaiScheduleInfo caiConfInfo = liveRoomListener.getConfInfo();
            if (caiUserInfo != null) {
                if (answerDialog != null) {
                    answerDialog.dismiss();
                    answerDialog = null;
                }
                answerDialog = liveRoomListener.createInviteDialog();
                if (caiConfInfo != null) {
                    answerDialog.setBackgroundUrl(caiConfInfo.share);
                    answerDialog.setContentImageUrl(caiConfInfo.sharePopup);
                }
                answerDialog.setInviteCode(caiUserInfo.invite_code);
                answerDialog.setShareSource(source);
                answerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        answerDialog = null;
                    }
                });
                answerDialog.show();
            }
        }
    }

    private void onStatePrepare() {
        // Hides the panel and starts checking whether the new clue may be shown.
        hide();
        tryShowQuestion(true);
    }

    private void onStateTiming() {
        showWithAnimation();
        countdownSeconds = clueInfo.answerTime > 0 ? clueInfo.answerTime : 20;
        // Example: answerTime 15 gives an end time of now + 15000 + 400 ms.
        countdownEndTime = System.currentTimeMillis() + (countdownSeconds * 1000) + animationDuration;
        startCountdown();
    }

    private void onStateTimeUp() {
        // Cancels any earlier pending hide, then hides the panel 1 s later.
        scheduleHide(false, 0);
        scheduleHide(true, 1000);
    }

    private void onStateAnswer() {
        // The prize is requested only when an answer status exists. In this class state 3 is
        // entered only from onResultInfo after it stores resultInfo, so resultInfo is set here.
        final CaiAnswerStatus status = liveRoomListener.getAnswerStatus();
        if (status != null) {
            liveRoomListener.requestWinPrize(resultInfo.live_id, resultInfo.round_id);
        }
    }

    /**
     * 消息收到处理:线索
     */
    public void onClueInfo(CaiClueInfo clueInfo, boolean isRealTime) {
        // The previous question's countdown is stopped before the new clue replaces it.
        if (checkClueInfo(clueInfo)) {
            removeCallbacks(countdownRunnable); // 停止倒计时
            handler.removeCallbacks(countdownRunnable);
            this.clueInfo = clueInfo;

            moneyText.setText(this.clueInfo.prizeText);
            answerInput.setText("");

            if (videoFragmentListener != null) {
                videoFragmentListener.onQuestionShown(clueInfo.showTime);
            }

            receiveTime = System.currentTimeMillis();

            // An extra of 1 to 9 seconds moves receiveTime back by that much and shortens the 10 s
            // fallback; any other value leaves it alone.
            if (clueInfo.extra > 0 && clueInfo.extra < 10) {
                receiveTime -= (clueInfo.extra * 1000);
            }

            // The shared answer status is pointed at the new question with an empty answer, so a
            // later round result is checked against this question.
            CaiAnswerStatus status = liveRoomListener.getAnswerStatus();
            if (status != null) {
                status.liveId = this.clueInfo.liveId;
                status.roundId = this.clueInfo.roundId;
                status.questionId = this.clueInfo.questionId;
                status.displayOrder = this.clueInfo.displayOrder;
                status.answer = "";
            }

            liveRoomListener.logEvent("updateClueInfo", "clue is update,  clueInfo.extra = " + clueInfo.extra + " wait video timestamp or 10s time out");
            // State 0 hides the panel and starts the 500 ms show-time polling.
            changeQuizState(0);
        }
    }

    /**
     * 消息收到处理:结果
     */
    public void onResultInfo(CaiRoundResultInfo resultInfo) {
        // Accepted only after the answer status has arrived. The same live and round ids as the
        // stored result mark a duplicate, and the earlier result stays.
        if (resultInfo != null && liveRoomListener != null && liveRoomListener.isAnswerStatusReceived()) {
            if (this.resultInfo == null) {
                // 无历史结果
            } else {
                if (this.resultInfo.live_id.equals(resultInfo.live_id)) {
                    if (this.resultInfo.round_id.equals(resultInfo.round_id)) {
                        // 已收过相同结果
                        return;
                    }
                }
            }
            removeCallbacks(countdownRunnable); // 停止倒计时
            handler.removeCallbacks(countdownRunnable);
            this.resultInfo = resultInfo;
            // Moves to state 3 when the result matches the current clue's round, or else when the
            // shared status is for that round and holds a non-empty answer; otherwise the result
            // is kept but nothing is shown.
            if (clueInfo != null && clueInfo.liveId.equals(this.resultInfo.live_id)
                    && clueInfo.roundId.equals(this.resultInfo.round_id)) {
                changeQuizState(3);
            } else {
                CaiAnswerStatus status = liveRoomListener.getAnswerStatus();
                if (status != null && status.liveId.equals(this.resultInfo.live_id)
                        && status.roundId.equals(this.resultInfo.round_id)
                        && !TextUtils.isEmpty(status.answer)) {
                    changeQuizState(3);
                }
            }
        }
    }

    /**
     * 线索检测
     */
    private boolean checkClueInfo(CaiClueInfo clueInfo) {
        // Needs the callback, a received answer status and a non-null clue; with a null status
        // object every clue passes. Otherwise an identical id triple is a repeat, and a showTime
        // not later than the current one is dropped: with current 120, an incoming 120 or 90 is
        // rejected and 121 is accepted.
        if (liveRoomListener != null && liveRoomListener.isAnswerStatusReceived() && clueInfo != null) {
            if (liveRoomListener.getAnswerStatus() == null) {
                liveRoomListener.logEvent("checkClueInfo", "answerStatus is null");
                return true;
            }
            if (this.clueInfo != null) {
                if (this.clueInfo.liveId.equals(clueInfo.liveId)) {
                    if (this.clueInfo.roundId.equals(clueInfo.roundId)) {
                        if (this.clueInfo.questionId.equals(clueInfo.questionId)) {
                            liveRoomListener.logEvent("checkClueInfo", "repeat");
                            return false;
                        }
                    }
                }
                if (this.clueInfo.showTime >= clueInfo.showTime) {
                    liveRoomListener.logEvent("checkClueInfo", "showtime over time ,throw");
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * -1 means no second has been drawn yet, so the first tick always differs.
     */
    private long lastCountdownSecond = -1;

    /**
     * Closes verification before showing the money result.
     */
    public void onReceiveMoneyResult(CaiBalanceInfo receiveMoneyResult) {
        dismissRewardDialog();
        showReceiveMoneyDialog(receiveMoneyResult);
    }

    private void showReceiveMoneyDialog(CaiBalanceInfo receiveMoneyResult) {
        if (receiveMoneyResult == null) {
            return;
        }

        String title = confInfo != null ? confInfo.lqcgTitle : "";
        String desc = confInfo != null ? confInfo.lqcgDesc : "";
        receiveMoneyDialog = new ReceiveMoneyDialog((Activity) getContext(), title, desc, new ReceiveMoneyDialog.ReceiveMoneyListener() {
            @Override
            public void onShare() {
                // Sharing from the money dialog opens the share dialog with a fixed source code.
                showReceiveDialog("10149");
            }
        });
        receiveMoneyDialog.show();
    }

    private void dismissReceiveMoneyDialog() {
        if (receiveMoneyDialog != null) {
            receiveMoneyDialog.dismiss();
            receiveMoneyDialog = null;
        }
    }

    /**
     * Closes all five dialog kinds; used on reset messages, before the panel is shown and on
     * release.
     */
    private void dismissAll() {
        dismissRoundPrize();
        dismissNoWinner();
        dismissRewardDialog();
        dismissReceiveMoneyDialog();
        if (answerDialog != null) {
            answerDialog.dismiss();
            answerDialog = null;
        }
    }
}
