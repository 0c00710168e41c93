/*
 * Runs the question overlay of a live quiz room. Room messages pass through consumeMessage to
 * onQuizReceived, onAnswerReceived and onWinnerReceived, and order checks decide whether each
 * question or answer is taken or ends the user's game. Accepted data then drives a four-state
 * cycle through onStateChanged: 0 hides the panel and polls until the question's show time, 1
 * shows it with a per-second countdown, 2 hides it a second after time runs out, and 3 shows the
 * result and then starts a revive or a game over. The shared state is quizData, lastAnswer,
 * answerState, winnerInfo and userWon. One Handler carries every delayed step, so releaseDialogs
 * can cancel all of them at once. Each dialog is built on demand and clears its own field when it
 * is dismissed.
 */
package com.pridatra.videoliveplatform.hq.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liulishuo.magicprogresswidget.MagicProgressCircle;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.hq.chat.QuizOptionAdapter;
import com.pridatra.videoliveplatform.hq.contract.GiftContract;
import com.pridatra.videoliveplatform.hq.data.model.AnswerData;
import com.pridatra.videoliveplatform.hq.data.model.AnswerResult;
import com.pridatra.videoliveplatform.hq.data.model.AnswerStatus;
import com.pridatra.videoliveplatform.hq.data.model.PushMessage;
import com.pridatra.videoliveplatform.hq.data.model.QuizData;
import com.pridatra.videoliveplatform.hq.data.model.ReviveResult;
import com.pridatra.videoliveplatform.hq.data.model.UserInfo2;
import com.pridatra.videoliveplatform.hq.data.model.WinnerInfo;
import com.pridatra.videoliveplatform.hq.presenter.GiftPresenter;
import com.pridatra.videoliveplatform.hq.utils.SoundPlayer;
import com.pridatra.videoliveplatform.hq.utils.TYPE_SOUND;
import com.pridatra.videoliveplatform.hq.utils.VibrateHelper;
import com.pridatra.videoliveplatform.hq.view.dialog.GameOverDialog;
import com.pridatra.videoliveplatform.hq.view.relive.ReliveDialog;
import com.pridatra.videoliveplatform.hq.view.dialog.WinnerDialog;
import com.pridatra.videoliveplatform.stats.PgcAnswerLogger;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

/**
 * An MVP frame layout whose presenter comes from newPresenter. Every constructor inflates the
 * layout named by getLayoutResId, so a subclass can supply another layout, as long as it uses the
 * same view ids.
 */
public class HQQuizLayout extends MvpFrameLayout implements GiftContract.View2 {
    protected AppServices app;
    /**
     * Set only through setLiveRoomEventListener after construction. Because initView runs inside
     * the constructor, this is still null there, and the option adapter receives it from the
     * setter instead.
     */
    protected HQLiveRoomLayout.HQLayoutCallback liveRoomListener;
    protected HQVideoFragment.ShowTimeListener videoFragmentListener;
    /**
     * Assigned by initQuizListener before the option adapter is built, so the adapter gets this
     * instance. Calling setQuizLayoutEventListener later does not pass the new listener on to the
     * adapter.
     */
    protected QuizLayoutListener quizListener;
    /**
     * 直播间当前用户的答题状态
     */
    protected int answerState = 0;

    /**
     * 客户端记下的时间,可以理解为客户端当前的时间
     */
    protected long receiveTime = 0;

    /**
     * 客户端接收到1510的时间
     */
    protected long receiveQuestionTime = 0;

    /**
     * 最大的倒计时时间
     */
    private final int maxCountDown = 10;

    /**
     * 答题的反馈图片展示
     */
    protected ImageView resultImage;

    /**
     * 题目的描述
     */
    protected TextView descText;

    /**
     * 显示所有的选项
     */
    protected RecyclerView optionsList;

    /**
     * 显示所有选项的adapter
     */
    protected QuizOptionAdapter optionsAdapter;

    /**
     * 当前的题目数据信息
     */
    protected QuizData quizData;

    /**
     * The latest answer taken by checkAnswerOrder, the only place that replaces it. Its
     * displayOrder is the baseline for the ordering checks, and its isFinal flag decides between a
     * win and a revive in showResult.
     */
    protected AnswerData lastAnswer;

    /**
     * 当前的胜利者
     */
    protected WinnerInfo winnerInfo;

    /**
     * 复活黄框
     */
    protected ReliveDialog reviveDialog;

    /**
     * 获胜分享界面
     */
    protected WinnerDialog bonusDialog;
    /**
     * 失败分享界面
     */
    protected GameOverDialog giveUpDialog;
    /**
     * 显示停止答题的观战TAG
     */
    private View tagView;

    /**
     * Created on the thread that builds the view. It runs the hide, retry and countdown loops and
     * the delayed dialogs, and releaseDialogs cancels all of them with
     * removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();
    /**
     * One shared instance, so scheduleHide can cancel a pending hide before it posts another one.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Keeps polling every 500 ms through tryShowQuiz(true) until isTimeUp allows the question to
     * show.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            tryShowQuiz(true);
        }
    };

    /**
     * Built on the first startCountDown call and reused afterwards, so the removeCallbacks calls
     * there can find an earlier post.
     */
    private Runnable countDownRunnable = null;

    /**
     * The length in seconds of the current countdown: the question's reserveTime when it is
     * positive, otherwise 10.
     */
    protected long countDownSeconds = 0;
    /**
     * The wall-clock time in milliseconds at which the countdown reaches zero, set in
     * showQuestion.
     */
    private long deadline = 0;

    /**
     * The length of the show animation. It is also added to the deadline, so the panel's fade-in
     * does not eat into the answering time.
     */
    private final int animDuration = 400;

    /**
     * The last whole-second value the countdown acted on. Resetting it to -1 makes the first tick
     * always update the image and colours.
     */
    private long lastElapsedSeconds = -1;
    /**
     * Set in showResult when a correct answer is the final one, cleared by messages 1500 and 1501,
     * and read by onWinnerReceived to decide whether to show the winner dialog.
     */
    protected boolean userWon = false;

    /**
     * The open share dialog, if any. showWinnerDialog closes it before opening a new one, so at
     * most one is open.
     */
    private InviteShareDialog inviteDialog;

    /**
     * Kept so it can be cast to Activity for vibration; every cast assumes the layout sits in an
     * Activity.
     */
    protected Context context;

    /**
     * All three constructors call initView from inside the constructor, so subclass field
     * initializers have not run yet when getLayoutResId or initView is invoked.
     */
    public HQQuizLayout(Context context) {
        super(context);
        this.context = context;
        initView(getLayoutResId());
    }

    public HQQuizLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(getLayoutResId());
    }

    public HQQuizLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(getLayoutResId());
    }

    protected ImageView countDownImage;

    protected RelativeLayout countDownLayout;

    protected MagicProgressCircle progressCircle;

    /**
     * Delegates to newPresenter, so a subclass can change the presenter by overriding that method
     * alone.
     */
    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    public int getLayoutResId() {
        return R.layout.hq_layout_quiz;
    }

    /**
     * Inflates the layout into this view and looks up the child views. The listener has to exist
     * before the adapter takes it, so initQuizListener runs before the adapter is built.
     */
    public void initView(@LayoutRes int res) {
        // Casting the application context to AppServices requires the application object to
        // implement it.
        app = (AppServices) getContext().getApplicationContext();
        inflate(getContext(), res, this);
        initQuizListener();
        countDownLayout = (RelativeLayout) findViewById(R.id.layoutCountDown);
        progressCircle = (MagicProgressCircle) findViewById(R.id.progressCircle);
        countDownImage = (ImageView) findViewById(R.id.ivCircle);
        resultImage = (ImageView) findViewById(R.id.iv_answer_result);
        descText = (TextView) findViewById(R.id.tv_quiz_desc);
        optionsList = (RecyclerView) findViewById(R.id.rv_quiz_options);
        // Vertical scrolling is turned off, so the options stay in place while the user taps them.
        optionsList.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        final int marginTopPx = getContext().getResources().getDimensionPixelSize(R.dimen.hq_quiz_option_margin);
        optionsList.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only rows after the first get a top offset, so the margin falls between options.
                // For example, three options get two gaps of marginTopPx each.
                int position = parent.getChildLayoutPosition(view);
                if (position > 0) {
                    outRect.top = marginTopPx;
                }
            }
        });
        optionsAdapter = new QuizOptionAdapter(app, context);
        optionsAdapter.setQuizListener(quizListener);
        // During construction liveRoomListener is still null, so this branch is skipped;
        // setLiveRoomEventListener passes it on later.
        if (liveRoomListener != null) {
            optionsAdapter.setLiveRoomListener(liveRoomListener);
        }
        optionsList.setAdapter(optionsAdapter);
        tagView = findViewById(R.id.iv_tag_guanzhan);
    }

    /**
     * Also forwards the listener to the adapter, which was built before any listener could be set.
     */
    public void setLiveRoomEventListener(HQLiveRoomLayout.HQLayoutCallback listener) {
        this.liveRoomListener = listener;
        if (optionsAdapter != null) {
            optionsAdapter.setLiveRoomListener(listener);
        }
    }

    public void setHQVideoFragmentListener(HQVideoFragment.ShowTimeListener listener) {
        this.videoFragmentListener = listener;
    }

    public void setQuizLayoutEventListener(QuizLayoutListener listener) {
        this.quizListener = listener;
    }

    //接收到房间服务的时间,判断是否要显示题目
    public void setQuizTime(long meta) {
        receiveTime = meta;
        tryShowQuiz(false);
    }

    public void releaseDialogs() {
        // Cancels every pending hide, retry, countdown tick and delayed dialog first, so none of
        // them can reopen a dialog after this call. Only then are the dialogs dismissed and the
        // presenter detached.
        handler.removeCallbacksAndMessages(null);

        if (reviveDialog != null) {
            reviveDialog.dismiss();
            reviveDialog = null;
        }
        if (bonusDialog != null) {
            bonusDialog.dismiss();
            bonusDialog = null;
        }
        if (giveUpDialog != null) {
            giveUpDialog.dismiss();
            giveUpDialog = null;
        }
        if (inviteDialog != null) {
            inviteDialog.dismiss();
            inviteDialog = null;
        }
        presenter.detachView(false);
    }

    public GiftContract.Presenter newPresenter() {
        return new GiftPresenter(getContext(), app);
    }

    /**
     * Wires the listener to answerState, so the adapter and onStateChanged share one state value.
     * playQuizOut replaces the countdown with the out image and shakes it.
     */
    public void initQuizListener() {
        setQuizLayoutEventListener(new QuizLayoutListener() {
            @Override
            public void setState(int state) {
                HQQuizLayout.this.answerState = state;
            }

            @Override
            public int getState() {
                return HQQuizLayout.this.answerState;
            }

            @Override
            public void playQuizOut() {
                HQQuizLayout.this.resultImage.setImageResource(R.drawable.hq_quiz_out);
                HQQuizLayout.this.resultImage.setVisibility(View.VISIBLE);
                HQQuizLayout.this.countDownLayout.setVisibility(View.GONE);
                HQQuizLayout.this.resultImage.clearAnimation();
                // The shake moves from +5 dp to -5 dp in 30 ms. A repeat count of 2 in REVERSE
                // mode gives three passes, about 90 ms in total.
                int move_len = DisplayUtils.dpToPx(HQQuizLayout.this.getContext(), 5.0f);
                TranslateAnimation transAni = new TranslateAnimation(move_len, -move_len, 0, 0);
                transAni.setInterpolator(new OvershootInterpolator());
                transAni.setDuration(30);
                transAni.setRepeatCount(2);
                transAni.setRepeatMode(Animation.REVERSE);
                HQQuizLayout.this.resultImage.startAnimation(transAni);
            }
        });
    }

    /**
     * Routes every message through consumeMessage; the branch for unconsumed messages is empty.
     */
    public void onMessage(DMMessage message) {
        if (!consumeMessage(message)) {

        }
    }

    /**
     * Handles only messages with basicType 12 and dispatches on their type. Each payload is
     * checked with instanceof, so a payload of the wrong class is ignored without error.
     */
    public boolean consumeMessage(DMMessage message) {
        boolean bConsumed = false;
        if (message.basicType == 12) {
            switch (message.type) {
                // Messages 1500 and 1501 clear the winner state, so that the next 1503 is
                // processed again by onWinnerReceived.
                case 1500:
                case 1501:
                    userWon = false;
                    winnerInfo = null;
                    break;
                case 1503:                            //获得赢家
                    if (message.data.content instanceof WinnerInfo) {
                        onWinnerReceived((WinnerInfo) message.data.content);
                    }
                    break;
                case 1510:            //接收到问题
                    if (message.data.content instanceof QuizData) {
                        // Real-time questions pass true; quizzes fed in from elsewhere may pass
                        // false.
                        onQuizReceived((QuizData) message.data.content, true);
                    }
                    break;
                case 1511:
                    if (message.data.content instanceof AnswerData) {
                        onAnswerReceived((AnswerData) message.data.content);
                    }
                    break;
                case 1512:
                    // A 1512 message carries a PushMessage whose type names the message that
                    // should be fetched again.
                    if (message.data.content instanceof PushMessage) {
                        PushMessage confirmInfo = (PushMessage) message.data.content;
                        confirmRequest(confirmInfo);
                    }
                    break;
            }
        }
        return bConsumed;
    }

    /**
     * Asks the room to resend a message type only when local state does not yet hold it. For 1511
     * the pushed data is compared with lastAnswer.questionId, for 1510 with quizData.questionId,
     * and for 1503 the request is made only while winnerInfo is null. Other types, and calls with
     * no live-room listener, do nothing. confirmInfo.data must be non-null whenever the matching
     * local object exists, because equals is called on it.
     */
    private void confirmRequest(PushMessage confirmInfo) {
        if (confirmInfo != null && liveRoomListener != null) {
            if ("1511".equals(confirmInfo.type)) {
                if (lastAnswer != null && confirmInfo.data.equals(lastAnswer.questionId)) {
                    liveRoomListener.reportEvent("get_current_msg"
                            , " request 1512 to confirm 1513 but same questionid");
                } else {
                    liveRoomListener.requestData(confirmInfo.type);
                    liveRoomListener.reportEvent("get_current_msg"
                            , " request 1512 to confirm 1511 ok");
                }
            } else if ("1510".equals(confirmInfo.type)) {
                if (quizData != null && confirmInfo.data.equals(quizData.questionId)) {
                    liveRoomListener.reportEvent("get_current_msg"
                            , " request 1512 to confirm 1510 but same questionid");
                } else {
                    liveRoomListener.requestData(confirmInfo.type);
                    liveRoomListener.reportEvent("get_current_msg"
                            , " request 1512 to confirm 1510");
                }
            } else if ("1503".equals(confirmInfo.type)) {
                if (winnerInfo == null) {
                    liveRoomListener.requestData(confirmInfo.type);
                    liveRoomListener.reportEvent("get_current_msg"
                            , " request 1512 to confirm 1513");
                } else {
                    liveRoomListener.reportEvent("get_current_msg"
                        , " request 1512 to confirm 1513 but already has");
                }
            }
        }
    }

    /**
     * The adapter handles the server's verdict on the submitted answer; fetcherError marks a
     * failed request.
     */
    public void onAnswerResult(AnswerResult answerResult, boolean fetcherError) {
        optionsAdapter.handleAnswerResult(answerResult, fetcherError);
    }

    /**
     * On success, shows the revive dialog anchored to this layout and reuses it if it is already
     * open; its dismiss listener clears the field. On failure, logs reason 2 and ends the game,
     * which needs quizData to be set.
     */
    public void onReviveResult(ReviveResult reviveResult) {
        //发送可以复活的黄框
        if (reviveResult.isSuccess()) {
            if (reviveDialog == null) {
                reviveDialog = new ReliveDialog((Activity) getContext());
                reviveDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        reviveDialog = null;
                    }
                });
            }
            reviveDialog.show(HQQuizLayout.this);
        }
        //发送失败的遮罩界面
        else {
            liveRoomListener.reportEvent("gameover", "liveId:" + quizData.liveId + " questionId" + quizData.questionId + " reason:2");
            PgcAnswerLogger.sendQuizReason(app, liveRoomListener.getRoomId(), quizData.liveId, quizData.questionId, "2");
            showGameOver();
        }
    }

    public void onStatusChanged(AnswerStatus status) {
        optionsAdapter.setAnswerState(status);
    }


    /**
     * Mode 1 hides the spectator tag and mode 2 shows it; any other value leaves it unchanged.
     */
    public void setTagVisible(int mode) {
        switch (mode) {
            case 1:
                tagView.setVisibility(View.GONE);
                break;
            case 2:
                tagView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /*
    获胜界面
     */
    protected void showWinner(final WinnerInfo winnerInfo) {
        hide();
        if (bonusDialog == null) {
            String prize;
            try {
                prize = winnerInfo.users.get(0).prize;
                //当Prize为空时,若有奖励金，则显示
                if (TextUtils.isEmpty(prize) && !TextUtils.isEmpty(winnerInfo.users.get(0).prizeFormat)) {
                    prize = winnerInfo.users.get(0).prizeFormat;
                }
            } catch (Exception e) {
                prize = "";
            }
            final String finalBonus = prize;
            bonusDialog = new WinnerDialog((Activity) getContext(), new WinnerDialog.OnShareListener() {
                @Override
                public void onShare() {
                    showWinnerDialog(finalBonus, "10135");
                }
            });
            bonusDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    bonusDialog = null;
                }
            });
            bonusDialog.setPrize(prize);
        }

        bonusDialog.show();
    }

    /**
     * Built only when no dialog is open. Its share action passes an empty bonus, so
     * showWinnerDialog opens the plain invite dialog with source 10133.
     */
    protected void showGiveUp() {
        if (giveUpDialog == null) {
            giveUpDialog = new GameOverDialog((Activity) getContext(),
                    new GameOverDialog.OnShareListener() {
                        @Override
                        public void onShare() {
                            showWinnerDialog("", "10133");
                        }
                    });
            giveUpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    giveUpDialog = null;
                }
            });
        }
        giveUpDialog.show();
    }

    /**
     * Cancels any pending hide first, so a hide queued by an earlier state cannot close the
     * freshly shown panel.
     */
    public void show() {
        scheduleHide(false, 0);

        setVisibility(View.VISIBLE);
        AlphaAnimation alp_ani = new AlphaAnimation(0.0f, 1.0f);
        int offset = 2;
        // Type 2 is Animation.RELATIVE_TO_PARENT, so the panel starts 10% of the parent's height
        // lower and slides up to its place while it fades in.
        TranslateAnimation trans_ani = new TranslateAnimation(offset, 0, offset, 0, offset, 0.1f, offset, 0);
        AnimationSet showAniSet = new AnimationSet(false);
        showAniSet.addAnimation(alp_ani);
        showAniSet.addAnimation(trans_ani);
        showAniSet.setDuration(animDuration);
        startAnimation(showAniSet);
    }

    /**
     * Also clears the animations on the result and countdown images, so a running shake or tick
     * does not continue on the hidden view.
     */
    public void hide() {
        setVisibility(View.GONE);
        if (resultImage != null) {
            resultImage.clearAnimation();
        }
        if (countDownImage != null) {
            countDownImage.clearAnimation();
        }
        clearAnimation();
    }

    /**
     * Always removes the pending hide first, so at most one is ever queued. Passing enable false
     * only cancels it.
     */
    public void scheduleHide(boolean enable, long delayMs) {
        if (enable) {
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, delayMs);
        } else {
            handler.removeCallbacks(hideRunnable);
        }
    }

    /**
     * Stores the state through quizListener, which writes answerState, then runs that state's view
     * work. Values outside 0 to 3 are ignored.
     */
    protected void onStateChanged(int st) {
        switch (st) {
            case 0:     //未答题
                if (quizListener != null)
                    quizListener.setState(0);
                resetAndRetry();
                break;
            case 1:     //答题中
                if (quizListener != null)
                    quizListener.setState(1);
                showQuestion();
                break;
            case 2:     //答题后,等待球消失状态
                if (quizListener != null)
                    quizListener.setState(2);
                showWaiting();
                break;
            case 3:     //显示答题结果
                if (quizListener != null)
                    quizListener.setState(3);
                showResult();
                break;
        }
    }

    // 显示题目 答完题 显示答案 -----------------------------------------------------------

    private boolean isTimeUp() {
        boolean result = false;
        if (answerState == 0 && quizData != null) {
            if (receiveTime >= quizData.showTime) {
                liveRoomListener.reportEvent("Question", "ok show at" + " " + quizData.showTime);
                PgcAnswerLogger.sendQuizShow(app, liveRoomListener.getRoomId(), quizData.liveId, quizData.questionId, String.valueOf(quizData.showTime), false);
                result = true;
            } else {
                long current_time = System.currentTimeMillis();
                if (current_time - receiveQuestionTime > 10 * 1000) {
                    if (liveRoomListener != null) {
                        PgcAnswerLogger.sendRecTime(app, liveRoomListener.getRoomId(), quizData.liveId, quizData.questionId, receiveQuestionTime + "");
                        liveRoomListener.reportEvent("Question", "time out." + " " + "receiveQuestionTime:" + receiveQuestionTime);
                        PgcAnswerLogger.sendQuizShow(app, liveRoomListener.getRoomId(), quizData.liveId, quizData.questionId, String.valueOf(quizData.showTime), true);
                    }
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Moves to state 1 when the question may show. Otherwise it reposts itself after 500 ms, but
     * only when retry is true.
     */
    private void tryShowQuiz(boolean retry) {
        if (isTimeUp()) {
            // Stops the polling before the question appears, so the retry loop cannot call
            // onStateChanged(1) a second time.
            handler.removeCallbacks(retryRunnable);
            onStateChanged(1);
        } else if (retry) {
            handler.postDelayed(retryRunnable, 500);
        }
    }

    //开始倒计时
    private void startCountDown() {
        if (countDownRunnable == null) {
            countDownRunnable = new Runnable() {
                @Override
                public void run() {
                    long diff = deadline - System.currentTimeMillis();
                    if (countDownSeconds > 0 && diff > 0) {
                        // The fraction of time still left. For a 10 s countdown with diff 2500,
                        // percent is 0.25 and the circle is set to 0.75.
                        float percent = diff / (countDownSeconds * 1000.0f);
                        progressCircle.setPercent(1 - percent);
                    }

                    // The remaining whole seconds, rounded up: diff 2500 gives 3, diff 3000 gives
                    // 3, and diff -500 gives 0, because the negative remainder is not above zero.
                    long elipse = diff / 1000;
                    elipse += (diff % 1000) > 0 ? 1 : 0;
                    //根据秒数切换进度条的颜色
                    if (lastElapsedSeconds != elipse) {
                        lastElapsedSeconds = elipse;
                        if (elipse > 0) {
                            progressCircle.setStartColor(getContext().getResources().getColor(R.color.text_green));
                            progressCircle.setEndColor(getContext().getResources().getColor(R.color.text_green));
                            // Each second from 1 to 10 has its own image, and values above 10
                            // reuse the 10 image. Only the last three seconds play the tick
                            // animation, and they vibrate only while the adapter still accepts an
                            // answer.
                            switch ((int) elipse) {
                                case 1:
                                    countDownImage.setImageResource(R.drawable.hq_countdown_1);
                                    if (isAdapterReady()) {
                                        VibrateHelper.vibrate((Activity) context);//1秒提示
                                    }
                                    playCountDownTick();
                                    break;
                                case 2:
                                    countDownImage.setImageResource(R.drawable.hq_countdown_2);
                                    if (isAdapterReady()) {
                                        VibrateHelper.vibrate((Activity) context);//2秒提示
                                    }
                                    playCountDownTick();
                                    break;
                                case 3:
                                    countDownImage.setImageResource(R.drawable.hq_countdown_3);
                                    if (isAdapterReady()) {
                                        VibrateHelper.vibrate((Activity) context);//3秒提示
                                    }
                                    playCountDownTick();
                                    break;
                                case 4:
                                    countDownImage.setImageResource(R.drawable.hq_countdown_4);
                                    break;
                                case 5:
                                    countDownImage.setImageResource(R.drawable.hq_countdown_5);
                                    break;
                                case 6:
                                    countDownImage.setImageResource(R.drawable.hq_countdown_6);
                                    break;
                                case 7:
                                    countDownImage.setImageResource(R.drawable.hq_countdown_7);
                                    break;
                                case 8:
                                    countDownImage.setImageResource(R.drawable.hq_countdown_8);
                                    break;
                                case 9:
                                    countDownImage.setImageResource(R.drawable.hq_countdown_9);
                                    break;
                                case 10:
                                    countDownImage.setImageResource(R.drawable.hq_countdown_10);
                                    break;
                                default:
                                    countDownImage.setImageResource(R.drawable.hq_countdown_10);
                                    break;
                            }
                        } else {
                            // Reached once, when the rounded seconds first drop to 0 or below. It
                            // shows the final image, fills the circle in the "over" colour, and
                            // moves to state 2.
                            countDownImage.clearAnimation();
                            countDownImage.setImageResource(R.drawable.hq_countdown_over);

                            progressCircle.setPercent(1);
                            progressCircle.setStartColor(getContext().getResources().getColor(R.color.hq_answer_progress_over));
                            progressCircle.setEndColor(getContext().getResources().getColor(R.color.hq_answer_progress_over));
                            progressCircle.requestLayout();

                            onStateChanged(2);
                        }
                    }
                    // Reposting stops once no whole seconds remain, so the loop ends by itself
                    // after the state-2 switch.
                    if (elipse > 0) {
                        handler.postDelayed(countDownRunnable, 20);
                    }
                }
            };
        }
        // Removes any copy queued on the view's queue or on the handler before posting again, so a
        // restart never runs two loops.
        removeCallbacks(countDownRunnable);
        handler.removeCallbacks(countDownRunnable);
        post(countDownRunnable);
        // The post runs on a later pass of the message loop, so when this is called on the UI
        // thread the reset still applies before the first tick.
        lastElapsedSeconds = -1;
        if (liveRoomListener != null) {
            // The question sound plays only while the room reports the started state.
            if (liveRoomListener.isStartedState()) {
                SoundPlayer.getInstance().play(TYPE_SOUND.QUESTION);
            }
        }
    }

    /**
     * Scales the number from 1 to 1.6 times around its centre while it fades out over 1000 ms,
     * which matches the one-second step of each number.
     */
    private void playCountDownTick() {
        if (countDownImage != null) {
            countDownImage.clearAnimation();
            ScaleAnimation scale_ani = new ScaleAnimation(1.0f, 1.6f, 1.0f, 1.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alp_ani = new AlphaAnimation(1.0f, 0.0f);
            AnimationSet countDownAniSet = new AnimationSet(false);
            countDownAniSet.addAnimation(scale_ani);
            countDownAniSet.addAnimation(alp_ani);
            countDownAniSet.setDuration(1000);
            countDownImage.startAnimation(countDownAniSet);
        }
    }

    /**
     * The adapter reports whether an answer can still be given, which gates the countdown
     * vibrations.
     */
    private boolean isAdapterReady() {
        return optionsAdapter.canAnswer();
    }

    /**
     * Logs a statistics event under the given source, then opens a share dialog only when user
     * info is available. A non-empty bonus picks the winner variant with the prize background; an
     * empty one picks the plain dialog with the common background.
     */
    private void showWinnerDialog(String bonus, final String source) {
        app.getStatisticService().onEvent(app, "", source);
        if (liveRoomListener != null) {
            UserInfo2 hqUserInfo = liveRoomListener.getUserInfo();
            if (hqUserInfo != null) {
                if (inviteDialog != null) {
                    inviteDialog.dismiss();
                    inviteDialog = null;
                }
                String bgUrl = getBgUrl(bonus);
                if (!TextUtils.isEmpty(bonus)) {
                    showInviteDialog(new WinnerInviteShareDialog((Activity) getContext()),
                            hqUserInfo.inviteCode,
                            bgUrl,
                            source,
                            bonus);
                } else {
                    showInviteDialog(new InviteShareDialog((Activity) getContext()),
                            hqUserInfo.inviteCode,
                            bgUrl,
                            source,
                            "");
                }
            }
        }
    }


    /**
     * Returns an empty string when the main info or its image info is missing. Otherwise it picks
     * the prize background when a bonus is given and the common background when it is not.
     */
    private String getBgUrl(String bonus) {
        String bgUrl = "";
        if (liveRoomListener != null && liveRoomListener.getMainInfo() != null
                && liveRoomListener.getMainInfo().imageInfo != null) {
            if (!TextUtils.isEmpty(bonus)) {
                bgUrl = liveRoomListener.getMainInfo().imageInfo.sharePrizeBg;
            } else {
                bgUrl = liveRoomListener.getMainInfo().imageInfo.shareImageCommonBg;
            }
        }
        return bgUrl;
    }

    /**
     * Stores the dialog in inviteDialog before configuring it, and clears the field on dismiss, so
     * showWinnerDialog can close the previous one.
     */
    private void showInviteDialog(InviteShareDialog dialog, String inviteCode, String bgUrl
            , String source, String bonus) {
        inviteDialog = dialog;
        inviteDialog.setBackgroundUrl(bgUrl);
        inviteDialog.setInviteCode(inviteCode);
        inviteDialog.setShareSource(source);
        inviteDialog.setBonus(bonus);
        inviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                inviteDialog = null;
            }
        });
        inviteDialog.show();
    }

    /**
     * State 0: hides the panel and polls every 500 ms until isTimeUp lets the question appear.
     */
    private void resetAndRetry() {
        hide();
        tryShowQuiz(true);
    }

    /**
     * Shows a fallback text when the description is missing, then shows the countdown. The
     * deadline includes animDuration: for reserveTime 8 it is now plus 8400 ms.
     */
    private void showQuestion() {
        if (quizData != null && !TextUtils.isEmpty(quizData.desc)) {
            descText.setText(quizData.desc);
        } else {
            descText.setText("题目去哪儿了?");
        }
        countDownLayout.setVisibility(View.VISIBLE);
        resultImage.setVisibility(View.GONE);

        show();
        countDownSeconds = quizData.reserveTime > 0 ? quizData.reserveTime : 10;
        deadline = System.currentTimeMillis() + countDownSeconds * 1000 + animDuration;
        startCountDown();
    }

    /**
     * Cancels, then requeues, a hide one second later, leaving the panel briefly on screen after
     * time runs out.
     */
    private void showWaiting() {
        scheduleHide(false, 0);
        scheduleHide(true, 1000);
    }

    /**
     * In game mode 1 it shows the right or wrong image, using adapter state 1 as correct. Other
     * modes show the panel with neither the countdown nor the image. Either way the panel hides
     * after 7 s. In mode 1, a correct final answer sets userWon. A wrong answer asks for a revive
     * when the latest answer is not final, and ends the game with reason 1 when it is final or
     * absent.
     */
    private void showResult() {
        if (quizData != null) {

            int mode = liveRoomListener.getGameMode();
            int result = optionsAdapter.getAnswerState();

            if (1 == mode) {
                countDownLayout.setVisibility(View.GONE);
                resultImage.setVisibility(View.VISIBLE);
                resultImage.setImageResource(result == 1 ? R.drawable.hq_quiz_right : R.drawable.hq_quiz_wrong);
            } else {
                countDownLayout.setVisibility(View.GONE);
                resultImage.setVisibility(View.GONE);
            }

            show();
            scheduleHide(true, 7000);

            if (1 == mode) {
                VibrateHelper.vibrate((Activity) context);
                if (result == 1) {
                    if (lastAnswer != null && lastAnswer.isFinal) {
                        userWon = true;
                    }
                } else {
                    boolean canRevive = false;
                    if (lastAnswer != null && !lastAnswer.isFinal) {
                        canRevive = true;
                    }
                    if (canRevive) {
                        liveRoomListener.revive();
                    } else {
                        liveRoomListener.reportEvent("gameover", "liveId:" + quizData.liveId + " questionId" + quizData.questionId + " reason:1");
                        PgcAnswerLogger.sendQuizReason(app, liveRoomListener.getRoomId(), quizData.liveId, quizData.questionId, "1");
                        showGameOver();
                    }
                }
            }
        }
    }

    /**
     * Switches the room to mode 2 at once and opens the game-over dialog one second later through
     * the handler, where releaseDialogs can still cancel it.
     */
    private void showGameOver() {
        liveRoomListener.onModeChanged(2);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showGiveUp();
            }
        }, 1000);
    }

    /**
     * The same mode switch without any dialog, used by the order checks when a question or answer
     * was missed.
     */
    private void notifyDie() {
        if (liveRoomListener != null) {
            liveRoomListener.onModeChanged(2);
        }
    }


    //1510 ----------------------------------------------------------------------------------------
    public void onQuizReceived(QuizData quizData, boolean isRealTime) {
        if (checkQuizOrder(quizData)) {
            this.quizData = quizData;
            if (videoFragmentListener != null) {
                videoFragmentListener.onShowTimeUpdated(quizData.showTime);
            }
            receiveQuestionTime = System.currentTimeMillis();
            // For reserveTime 3, the receive time moves back by 3000 ms, so the 10 s fallback in
            // isTimeUp fires 7 s after arrival.
            if (this.quizData.reserveTime > 0 && this.quizData.reserveTime < 10) {
                receiveQuestionTime -= this.quizData.reserveTime * 1000;
            }
            optionsAdapter.setQuizData(this.quizData);
            AnswerStatus status = liveRoomListener.getAnswerStatus();
            if (status != null) {
                status.questionId = quizData.questionId;
                status.displayOrder = quizData.displayOrder;
                status.selected = -1;
            }
            onStateChanged(0);
        }
    }

    //1511----------------------------------------------------------------------------------------
    public void onAnswerReceived(AnswerData answerData) {
        if (liveRoomListener != null && liveRoomListener.hasAnswered()) {
            boolean isUpdate = checkAnswerOrder(answerData);
            if (isUpdate) {
                if (videoFragmentListener != null) {
                    videoFragmentListener.onShowTimeUpdated(answerData.showTime);
                }
                if (quizData != null && quizData.displayOrder == lastAnswer.displayOrder) {
                    optionsAdapter.setAnswerData(lastAnswer);
                    onStateChanged(3);
                } else if (liveRoomListener.getGameMode() == 1) {
                    liveRoomListener.reportEvent("answer_data", " show out dialog answer update but new answer null or question not equals");
                    boolean isGameOver = true;
                    AnswerStatus status = liveRoomListener.getAnswerStatus();
                    if (status != null
                            && status.displayOrder == lastAnswer.displayOrder
                            && status.isSelected()) {
                        isGameOver = false;
                    }
                    if (isGameOver) {
                        if (quizData != null) {
                            liveRoomListener.reportEvent("gameover", "liveId:" + quizData.liveId + " questionId" + quizData.questionId + " reason:3");
                            PgcAnswerLogger.sendQuizReason(app, liveRoomListener.getRoomId(), quizData.liveId, quizData.questionId, "3");
                        }
                        showGameOver();
                    }
                }
            }
        }
    }

    //1503---------------------------------------------------------------------------------------
    public void onWinnerReceived(final WinnerInfo winnerInfo) {
        if (this.winnerInfo == null) {
            this.winnerInfo = winnerInfo;
            hide();
            if (userWon) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showWinner(winnerInfo);
                    }
                }, 5000);
                if (liveRoomListener != null) {
                    liveRoomListener.reportEvent("user_info"
                            , "request onConsumeMessage 1503 user win");
                    liveRoomListener.delayRefresh(2000);
                }
            }
        }
    }


    //以下为一些工具函数
    private boolean checkQuizOrder(QuizData quizData) {
        boolean shouldShow;
        if (liveRoomListener != null && liveRoomListener.hasAnswered() && quizData != null) {
            AnswerStatus answerStatus = liveRoomListener.getAnswerStatus();
            if (answerStatus == null) {
                shouldShow = true;
            } else {
                boolean jumpQueue = false;
                int preOrder = 0;
                boolean toDie = false;
                if (answerStatus.displayOrder == 0) {
                    if (quizData.displayOrder == 1) {
                        shouldShow = true;
                    } else {
                        // 无状态,且题目的order不是1
                        shouldShow = true;
                        toDie = true;
                        jumpQueue = true;
                        preOrder = 0;
                    }
                } else if (quizData.displayOrder - answerStatus.displayOrder == 0) {
                    shouldShow = !answerStatus.isSelected();
                    if (this.quizData != null && quizData.displayOrder == this.quizData.displayOrder) {
                        shouldShow = false;
                    }
                } else if (quizData.displayOrder - answerStatus.displayOrder == 1) {
                    shouldShow = true;
                    if (!answerStatus.isSelected()) {
                        toDie = true;
                        preOrder = answerStatus.displayOrder;
                    }
                } else if (quizData.displayOrder - answerStatus.displayOrder > 1) {//状态落后两轮以上,此时无论是否回答当前问题,都应该转入观战模式
                    // 中途加入游戏的新order
                    shouldShow = true;
                    toDie = true;
                    jumpQueue = true;
                    preOrder = answerStatus.displayOrder;
                } else {
                    shouldShow = false;
                }

                //题目已经答完,答案没来,但是题目进入下一轮
                if (lastAnswer != null) {
                    if (quizData.displayOrder - lastAnswer.displayOrder > 1) {
                        shouldShow = true;
                        toDie = true;
                        jumpQueue = true;
                        preOrder = lastAnswer.displayOrder;
                    }
                } else {
                    if (this.quizData != null && quizData.displayOrder > this.quizData.displayOrder) {
                        shouldShow = true;
                        toDie = true;
                        preOrder = this.quizData.displayOrder;
                    }
                }

                // Jumps are logged only in game mode 1, while toDie switches the room to mode 2 in
                // every mode.
                if (jumpQueue && liveRoomListener.getGameMode() == 1) {
                    PgcAnswerLogger.sendOrderChange(app, liveRoomListener.getRoomId(), quizData.liveId, quizData.questionId, "" + quizData.displayOrder, "" + preOrder);
                    liveRoomListener.reportEvent("lostQuiz", "liveId:" + quizData.liveId + " questionId:" + quizData.questionId
                            + " new_order:" + quizData.displayOrder + " pre_order:" + preOrder);
                }

                if (toDie) {
                    notifyDie();
                }
            }
        } else {
            shouldShow = false;
        }

        return shouldShow;
    }

    /**
     * Takes the next order after lastAnswer and rejects the same or older orders. A gap of more
     * than one is taken but ends the game; with no baseline, any answer is taken. An answer newer
     * than the held question is also taken and ends the game: question 3 with answer 4 dies with
     * preOrder 3. Logging happens only in mode 1, but the death notice is always sent.
     */
    private boolean checkAnswerOrder(AnswerData answerData) {
        boolean isUpdate = false;
        boolean isToDie = false;
        int preOrder = 0;
        if (lastAnswer != null) {
            if (answerData != null) {
                if (answerData.displayOrder - lastAnswer.displayOrder == 1) {
                    lastAnswer = answerData;
                    isUpdate = true;
                } else if (answerData.displayOrder - lastAnswer.displayOrder > 1) {
                    preOrder = lastAnswer.displayOrder;
                    lastAnswer = answerData;
                    isToDie = true;
                    isUpdate = true;
                } else {
                    isToDie = false;
                    isUpdate = false;
                }
            }
        } else {
            lastAnswer = answerData;
            isUpdate = true;
        }

        if (quizData != null && answerData != null) {
            if (answerData.displayOrder > quizData.displayOrder) {
                lastAnswer = answerData;
                isToDie = true;
                isUpdate = true;
                preOrder = quizData.displayOrder;
            }
        }
        if (isToDie) {
            if (answerData != null && liveRoomListener.getGameMode() == 1) {
                liveRoomListener.reportEvent("lostAnswer", "liveId:" + answerData.liveId + " questionId:" + answerData.questionId
                        + " new_order:" + answerData.displayOrder + " pre_order:" + preOrder);
                PgcAnswerLogger.sendOrderResult(app, liveRoomListener.getRoomId(), answerData.liveId, answerData.questionId, "" + answerData.displayOrder, "" + preOrder);
            }
            notifyDie();
        }
        return isUpdate;
    }

    /**
     * Shared by this layout and the option adapter. The state values 0 to 3 follow onStateChanged.
     */
    public interface QuizLayoutListener {

        int getState();

        void setState(int state);

        /**
         * 游戏失败的时候,触发动画
         */
        void playQuizOut();


    }
}
