/*
 * Drives a two-option quiz overlay shown over the fullscreen player. Quiz data arrives from
 * presenter callbacks (answer status, answer result, popup info) and from danmu messages of basic
 * type 16, which are routed to onQuizInfo and onResultInfo. Those two drop all input until
 * onAnswerStatus has run once. The answerStatus, quizInfo and resultInfo fields are shared by
 * every callback, and each redraws the title, description and the two DiffOptionLayout views
 * through showAnswerStatus. While attached, a Handler loop requests quiz status every 4000 ms, and
 * tapping an option submits a choice only while none has been made.
 */
package com.pridatra.videoliveplatform.pgc.different.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import tv.panda.dm.logic.entity.DMMessage;
import com.pridatra.videoliveplatform.chat.model.event.ChatEvent;
import com.pridatra.videoliveplatform.pgc.different.contract.QuizPresenterContract;
import com.pridatra.videoliveplatform.pgc.different.model.net.request.AnswerSubmitRequest;
import com.pridatra.videoliveplatform.pgc.different.model.net.request.OptionSelectRequest;
import com.pridatra.videoliveplatform.pgc.different.model.data.AnswerOption;
import com.pridatra.videoliveplatform.pgc.different.model.data.AnswerResult;
import com.pridatra.videoliveplatform.pgc.different.model.data.AnswerStatus;
import com.pridatra.videoliveplatform.pgc.different.model.data.ImageInfo;
import com.pridatra.videoliveplatform.pgc.different.model.data.LiveInfo;
import com.pridatra.videoliveplatform.pgc.different.model.data.PopupInfo;
import com.pridatra.videoliveplatform.pgc.different.model.data.QuizInfo;
import com.pridatra.videoliveplatform.pgc.different.model.data.ResultInfo;
import com.pridatra.videoliveplatform.pgc.different.model.data.UserInfo;
import com.pridatra.videoliveplatform.pgc.different.presenter.DiffLivePresenter;
import com.pridatra.videoliveplatform.pgc.different.view.dialog.InviteDialog;
import com.pridatra.videoliveplatform.pgc.different.view.dialog.PrizeDialog;
import com.pridatra.videoliveplatform.pgc.different.view.dialog.PromptDialog;
import com.pridatra.videoliveplatform.room.contract.LivePresenterContract;
import com.pridatra.videoliveplatform.room.view.player.ActivitiesControlLayout;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.utils.ToastUtils;

/**
 * Supplies its own layout resource and a DiffLivePresenter to the base activities layout, and is
 * the quiz view that the presenter calls back.
 */
public class DiffActivitiesControlLayout extends ActivitiesControlLayout implements View.OnClickListener, QuizPresenterContract.QuizView {

    private TextView titleView;
    private TextView descView;
    private TextView switchView;
    private TextView closeView;

    private DiffOptionLayout option1Layout;
    private DiffOptionLayout option2Layout;
    private Dialog rewardDialog;
    private Dialog promptDialog;

    private DiffLiveRoomLayout.LiveRoomEventListener liveRoomLayoutEventListener;

    private AnswerStatus answerStatus;
    private QuizInfo quizInfo;
    private ResultInfo resultInfo;

    private View voteRoot;

    private String roomId;
    /**
     * Delay in milliseconds between runs of hideVoteTask; each call to scheduleHide restarts this
     * countdown.
     */
    private final int timeoutMillis = 4000;

    /**
     * Stays false until the first onAnswerStatus callback, so the answer status is in place before
     * live quiz and result events are applied.
     */
    private AtomicBoolean answerStatusRequested = new AtomicBoolean();

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this view, so
     * hideVoteTask runs on that thread.
     */
    private Handler handler = new Handler();

    // Asks for the quiz status and schedules itself again.
    private Runnable hideVoteTask = new Runnable() {
        @Override
        public void run() {
            if (liveRoomLayoutEventListener != null) {
                // The argument is a number passed as a string; onAnswerStatus passes 0 and
                // onChatEvent passes 1 instead.
                getPresenter().requestQuizStatus(String.valueOf(1443));
            }
            // Re-posting at the end keeps the loop going until onDetachedFromWindow removes all
            // callbacks.
            scheduleHide();
        }
    };

    public DiffActivitiesControlLayout(Context context) {
        super(context);
    }

    public DiffActivitiesControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiffActivitiesControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_activities_control_diff;
    }

    @Override
    public LivePresenterContract.LivePresenterView createLivePresenter() {
        // roomId is read when the presenter is built, so a later setRoomId does not reach a
        // presenter already created here.
        return new DiffLivePresenter(getContext(), application, roomId);
    }

    @Override
    public DiffLivePresenter getPresenter() {
        // The cast holds because createPresenter returns the DiffLivePresenter built by
        // createLivePresenter.
        return (DiffLivePresenter) super.getPresenter();
    }

    @Override
    public MvpPresenter createPresenter() {
        return createLivePresenter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (liveRoomLayoutEventListener != null) {
            LiveInfo liveInfo = liveRoomLayoutEventListener.getLiveInfo();
            if (liveInfo != null) {
                getPresenter().requestAnswerStatus(liveInfo.liveId);
            }
        }
        // Starting the loop here pairs with the callback removal in onDetachedFromWindow.
        scheduleHide();
    }

    @Override
    public void initView(int layoutResId) {
        super.initView(layoutResId);
        // Inflates into this view itself, so the lookups below search its own children.
        inflate(getContext(), layoutResId, this);

        voteRoot = findViewById(R.id.rl_vote_root);
        titleView = (TextView) this.findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
        switchView = (TextView) this.findViewById(R.id.tv_switch);
        option1Layout = (DiffOptionLayout) this.findViewById(R.id.optionLayout1);
        option2Layout = (DiffOptionLayout) this.findViewById(R.id.optionLayout2);
        closeView = (TextView) this.findViewById(R.id.tv_close);
        closeView.setOnClickListener(this);
        switchView.setOnClickListener(this);
        option1Layout.setOnClickListener(this);
        option2Layout.setOnClickListener(this);

        // Both the vote panel and its reopen switch start hidden; they appear only once quiz data
        // arrives.
        hideVoteLayout();
        hideSwitch();
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        if (fullscreen) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
            dismissDialogs();
        }
    }

    @Override
    public void log(String tag, String msg) {

    }

    public void onLoginChanged(boolean login) {

    }

    @Override
    public void onQuizInfo(QuizInfo quizInfo) {
        if (isNewQuizInfo(quizInfo)) {
            boolean openVote = quizInfo.voteState.equals("1");
            if (openVote || this.quizInfo == null) {
                showVoteLayout();
                hideSwitch();
            }
            dismissDialogs();

            this.quizInfo = quizInfo;
            if (answerStatus != null) {
                answerStatus.updateQuizInfo(this.quizInfo);
            } else {
                answerStatus = new AnswerStatus();
                answerStatus.updateQuizInfo(this.quizInfo);
            }

            showAnswerStatus(answerStatus, openVote);
        }
    }

    /**
     * Redraws only when the status reports itself valid. The first two options are read by index,
     * so the option list must hold at least two entries. openVote decides whether the panel is
     * reopened.
     */
    private void showAnswerStatus(AnswerStatus answerStatus, boolean openVote) {
        if (answerStatus != null && answerStatus.isValid()) {
            if (openVote) {
                showVoteLayout();
                hideSwitch();
            }
            // Clearing first keeps values from an earlier question off the views before the new
            // ones are set.
            resetOptions();
            titleView.setText(answerStatus.getTitle(getContext()));
            descView.setText(answerStatus.desc);

            List<AnswerOption> optionList = answerStatus.options;
            AnswerOption option1 = optionList.get(0);
            AnswerOption option2 = optionList.get(1);
            option1Layout.setOption(option1);
            option2Layout.setOption(option2);

            option1Layout.setAnswerStatus(answerStatus);
            option2Layout.setAnswerStatus(answerStatus);
        }
    }

    private void resetOptions() {
        option1Layout.reset();
        option2Layout.reset();
        titleView.setText("");
        descView.setText("");
    }

    /**
     * Rejects null input and everything before the first answer status. Accepts when no status or
     * no earlier quiz exists. Otherwise it rejects only exact repeats of quizId, questionId and
     * voteState; for example the same question arriving again with voteState changed to "1" counts
     * as new, so the vote opens.
     */
    private boolean isNewQuizInfo(QuizInfo quizInfo) {
        if (!answerStatusRequested.get() || quizInfo == null) {
            log("checkQuizInfo", "quizInfo is null or not request answerstatus");
            return false;
        }
        if (answerStatus == null) {
            log("checkQuizInfo", "answerStatus is null");
            return true;
        }
        if (this.quizInfo == null) {
            return true;
        }
        if (this.quizInfo.quizId.equals(quizInfo.quizId) && this.quizInfo.questionId.equals(quizInfo.questionId) && this.quizInfo.voteState.equals(quizInfo.voteState)) {
            log("checkQuizInfo", "repeat quizInfo");
            return false;
        }
        return true;
    }

    @Override
    public void onResultInfo(ResultInfo resultInfo) {
        if (resultInfo != null && answerStatusRequested.get() && (this.resultInfo == null || !this.resultInfo.quizId.equals(resultInfo.quizId) || !this.resultInfo.questionId.equals(resultInfo.questionId))) {
            this.resultInfo = resultInfo;
            // When no status exists yet, a fresh one is seeded from this result before the id
            // comparison below.
            if (answerStatus == null) {
                answerStatus = new AnswerStatus();
                answerStatus.updateResultInfo(this.resultInfo);
            }
            showVoteLayout();
            hideSwitch();
            // A result for another question than the one in answerStatus only reopens the panel
            // and changes nothing else.
            if (answerStatus.quizId.equals(this.resultInfo.quizId) && answerStatus.questionId.equals(this.resultInfo.questionId)) {

                answerStatus.updateResultInfo(this.resultInfo);
                showAnswerStatus(answerStatus, false);
                boolean isNeedShowDialog = false;
                // A dialog follows when the result forces it or when the user picked an option,
                // that is, selectedOption is not -1.
                if (this.resultInfo.forceShowDialog) {
                    isNeedShowDialog = true;
                } else if (answerStatus.selectedOption != -1) {
                    isNeedShowDialog = true;
                }
                if (isNeedShowDialog) {
                    // A pick equal to rightOption asks the presenter for the prize; any other pick
                    // opens the prompt dialog directly.
                    if (answerStatus.selectedOption == this.resultInfo.rightOption) {
                        getPresenter().requestPrize(new AnswerSubmitRequest(answerStatus.quizId, answerStatus.questionId));
                    } else {
                        // The listener type is PrizeDialog's, reused so the prompt can also open
                        // the invite dialog.
                        promptDialog = new PromptDialog((Activity) getContext(), new PrizeDialog.PrizeDialogListener() {
                            @Override
                            public void onInvite(String rbiSource) {
                                showUserDialog(rbiSource);
                            }
                        });
                        promptDialog.show();
                    }
                }
            }
        }
    }

    /**
     * Opens the invite dialog only when the listener and its user info are present; the image is
     * optional. Casting getContext() to Activity requires this view to have an Activity context.
     */
    private void showUserDialog(String rbiSource) {
        if (liveRoomLayoutEventListener != null) {
            UserInfo userInfo = liveRoomLayoutEventListener.getUserInfo();
            if (userInfo != null) {
                InviteDialog dialog = new InviteDialog((Activity) getContext());
                dialog.setNickName(userInfo.nickName);
                ImageInfo imageInfo = liveRoomLayoutEventListener.getImageInfo();
                if (imageInfo != null) {
                    dialog.setImageUrl(imageInfo.url);
                }
                dialog.setRbiSource(rbiSource);
                dialog.show();
            }
        }
    }

    @Override
    public void showDanmu(DMMessage message) {
        super.showDanmu(message);
        if (16 == message.basicType && 1440 != message.type) {
            if (1441 == message.type) {
                QuizInfo quizInfo = (QuizInfo) message.data.content;
                onQuizInfo(quizInfo);
            } else if (1442 == message.type) {
                ResultInfo resultInfo = (ResultInfo) message.data.content;
                onResultInfo(resultInfo);
            } else if (1443 == message.type) {
                scheduleHide();
            }
        }
    }

    @Override
    public void onAnswerStatus(AnswerStatus answerStatus) {
        answerStatusRequested.set(true);
        this.answerStatus = answerStatus;
        getPresenter().requestQuizStatus(String.valueOf(0));
        if (answerStatus != null) {
            showVoteLayout();
            hideSwitch();
            showAnswerStatus(answerStatus, true);
        }
    }

    @Override
    public void onAnswerResult(AnswerResult answerResult) {
        if (answerResult != null) {
            if (answerStatus != null) {
                answerStatus.quizId = answerResult.quizId;
                answerStatus.questionId = answerResult.questionId;
                answerStatus.selectedOption = answerResult.option;
            } else {
                answerStatus = new AnswerStatus(answerResult.quizId, answerResult.questionId, answerResult.option);
            }
        }
        if (answerResult != null && quizInfo != null && quizInfo.quizId.equals(answerResult.quizId) && quizInfo.questionId.equals(answerResult.questionId)) {
            ToastUtils.show(getContext(), R.string.cai_input_success);
            updateOptionsForResult(answerResult);
        }
    }

    /**
     * Gives the chosen option state 3 and the other state 2; an index matching neither layout
     * changes nothing.
     */
    private void updateOptionsForResult(AnswerResult answerResult) {
        if (answerResult.option == option1Layout.getIndex()) {
            option1Layout.setState(3);
            option2Layout.setState(2);
        } else if (answerResult.option == option2Layout.getIndex()) {
            option2Layout.setState(3);
            option1Layout.setState(2);
        }
    }

    @Override
    public void onPopupInfo(PopupInfo popupInfo) {
        if (popupInfo != null) {
            if (popupInfo.isWin) {
                rewardDialog = new PrizeDialog((Activity) getContext(), popupInfo.title, popupInfo.content, popupInfo.imageUrl, new PrizeDialog.PrizeDialogListener() {
                    @Override
                    public void onInvite(String rbiSource) {
                        showUserDialog(rbiSource);
                    }
                });
                rewardDialog.show();
            } else {
                promptDialog = new PromptDialog((Activity) getContext(), new PrizeDialog.PrizeDialogListener() {
                    @Override
                    public void onInvite(String rbiSource) {
                        showUserDialog(rbiSource);
                    }
                });
                promptDialog.show();
            }
        }
    }

    /**
     * Needed before attach for the first answer-status request, and by the polling task, which
     * skips its request while this is null.
     */
    public void setLiveRoomLayoutEventListener(DiffLiveRoomLayout.LiveRoomEventListener eventListener) {
        this.liveRoomLayoutEventListener = eventListener;
    }

    /**
     * Takes effect only if called before the presenter is created.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void onChatEvent(ChatEvent event) {
        // Chat events of type 2 request quiz status with 1; the null check covers events arriving
        // before a presenter exists.
        if (event.type == 2) {
            if (getPresenter() != null) {
                getPresenter().requestQuizStatus(String.valueOf(1));
            }

        }
    }

    /**
     * Repeats the answer-status request made on attach, for callers that need fresh state.
     */
    public void refreshLiveInfo() {
        if (liveRoomLayoutEventListener != null) {
            LiveInfo liveInfo = liveRoomLayoutEventListener.getLiveInfo();
            if (liveInfo != null && getPresenter() != null) {
                getPresenter().requestAnswerStatus(liveInfo.liveId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Closing hides the panel but shows the switch, which brings it back.
            case R.id.tv_close:
                hideVoteLayout();
                showSwitch();
                break;
            case R.id.tv_switch:
                showVoteLayout();
                hideSwitch();
                break;
            case R.id.optionLayout1:
                // A choice is sent at most once per question: selectedOption must still be -1 and
                // the status must allow answering. The index sent is the one held by the tapped
                // option layout.
                if (answerStatus != null && answerStatus.selectedOption == -1) {
                    if (answerStatus.canAnswer()) {
                        getPresenter().submitOption(new OptionSelectRequest(answerStatus.quizId, answerStatus.questionId, option1Layout.getIndex()));
                    }
                }
                break;
            case R.id.optionLayout2:
                if (answerStatus != null && answerStatus.selectedOption == -1) {
                    if (answerStatus.canAnswer()) {
                        getPresenter().submitOption(new OptionSelectRequest(answerStatus.quizId, answerStatus.questionId, option2Layout.getIndex()));
                    }
                }
                break;
        }
    }

    public void showVoteLayout() {
        voteRoot.setVisibility(VISIBLE);
    }

    public void showSwitch() {
        switchView.setVisibility(VISIBLE);
    }

    public void hideVoteLayout() {
        voteRoot.setVisibility(GONE);
    }

    public void hideSwitch() {
        switchView.setVisibility(GONE);
    }

    /**
     * Clearing both references after dismissing makes a later call skip dialogs that are already
     * closed.
     */
    private void dismissDialogs() {
        if (rewardDialog != null) {
            rewardDialog.dismiss();
            rewardDialog = null;
        }
        if (promptDialog != null) {
            promptDialog.dismiss();
            promptDialog = null;
        }
    }

    /**
     * Removing before posting leaves at most one pending run, so repeated calls push the next run
     * back rather than stacking runs.
     */
    private void scheduleHide() {
        handler.removeCallbacks(hideVoteTask);
        handler.postDelayed(hideVoteTask, timeoutMillis);
    }

    @Override
    protected void onDetachedFromWindow() {
        dismissDialogs();
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
