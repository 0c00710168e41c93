/*
 * Hosts one live quiz room's screen: a video player, a danmu (chat) overlay, a quiz layout, a
 * winner result panel and a chat input bar. The host calls setLiveRoomEventListener,
 * updateRoomState, setUserInfo and the show* methods, and the fragment passes that data on to its
 * child layouts. The root view is inflated once and reused across onCreateView calls, so every
 * public setter null-checks the views it touches. One main-thread Handler carries video timestamps
 * from the player, runs a self-repeating 4-second status request, and hides the winner panel after
 * a delay. onDestroy clears all of that handler's pending work.
 */
package com.pridatra.videoliveplatform.hq.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.hq.contract.RankContract;
import com.pridatra.videoliveplatform.hq.data.model.AnswerData;
import com.pridatra.videoliveplatform.hq.data.model.AnswerResult;
import com.pridatra.videoliveplatform.hq.data.model.AnswerStatus;
import com.pridatra.videoliveplatform.hq.data.model.QuizData;
import com.pridatra.videoliveplatform.hq.data.model.ReviveResult;
import com.pridatra.videoliveplatform.hq.data.model.UserInfo2;
import com.pridatra.videoliveplatform.hq.data.model.WinnerInfo;
import com.pridatra.videoliveplatform.hq.presenter.HQVideoPresenterImpl;
import com.pridatra.videoliveplatform.hq.utils.SoundPlayer;
import com.pridatra.videoliveplatform.hq.view.dialog.GameOverDialog;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpFragment;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.utils.ToastUtil;

/**
 * 视频和弹幕mainLayout
 */

public class HQVideoFragment extends MvpFragment implements RankContract.View2 {

    /**
     * The child layouts are bound once in bindViews and stay null until the first onCreateView,
     * which is why the host-facing methods check them before use.
     */
    private HQVideoPlayerLayout playerLayout;
    private HQDanmuLayout danmuLayout;
    private HQQuizLayout quizLayout;
    private HQWinnerResultLayout winnerResultLayout;
    private ImageView winnerResultBg;

    private ImageView backButton;
    private FrameLayout editBarLayout;
    private ImageButton showEditButton;
    private EditText editText;
    private ImageView sendButton;

    private TextView cardNumText;
    private TextView personNumText;

    private ImageButton shareWechatButton;
    private ImageButton shareWechatFriendButton;

    /**
     * The dialogs are kept as fields so onDestroy can dismiss them. shareDialog and
     * answerStatusDialog set their own field back to null when dismissed, so the next show builds
     * a fresh one.
     */
    private InviteShareDialog shareDialog;
    private AlertDialog exitDialog;
    private GameOverDialog answerStatusDialog;

    private UserInfo2 userInfo;
    /**
     * Callback into the hosting room layout. It may be set before or after the views exist, so it
     * is handed to the quiz layout both here in setLiveRoomEventListener and in bindViews.
     */
    private HQLiveRoomLayout.HQLayoutCallback liveRoomListener;
    private ShowTimeListener showTimeListener;

    private View rootView;

    /**
     * Largest visible-frame bottom seen so far. It only grows, and adjustForKeyboard uses it as
     * the keyboard-closed baseline.
     */
    private int maxVisibleBottom = 0;


    private String roomId = "";
    /**
     * Last stream played. updateRoomState compares against it so the same URL does not restart
     * playback, and bindViews plays it if it arrived before the view.
     */
    private String streamUrl = "";
    /**
     * Question show time reported by the quiz layout. A value of 0 means none yet, and the reload
     * check in the handler is skipped while it is 0.
     */
    private long questionShowTime = 0;
    /**
     * Lag limit for the reload check: 10 * 1000 = 10000 ms of the question running ahead of the
     * video.
     */
    private final long restartThresholdMs = 10 * 1000;

    /**
     * Lets the quiz layout push its question show time into this fragment without knowing the
     * fragment type.
     */
    public interface ShowTimeListener {
        void onShowTimeUpdated(long showTime);
    }

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The room id travels under the "roomid" key and is read back in onCreate; a fragment built
     * without arguments keeps roomId as "".
     */
    public static HQVideoFragment newInstance(String roomId) {
        HQVideoFragment fragment = new HQVideoFragment();
        Bundle args = new Bundle();
        args.putString("roomid", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            roomId = getArguments().getString("roomid");
        }
        // The shared SoundPlayer is initialised here, stopped in onStop and released in onDestroy.
        SoundPlayer.getInstance().init(getContext());
    }

    public RankContract.Presenter newPresenter() {
        // Builds the presenter with the roomId field as it stands when this is called.
        return new HQVideoPresenterImpl(getContext(), appContext, roomId);
    }

    private void initFragmentListener() {

        // The listener only stores the time; the MSG_VIDEO_META handler reads questionShowTime
        // later to decide on a reload.
        showTimeListener = new ShowTimeListener() {
            @Override
            public void onShowTimeUpdated(long dataShowTime) {
                questionShowTime = dataShowTime;
            }
        };
        // On first creation bindViews runs before this method, while showTimeListener is still
        // null, so this call is what actually attaches the listener to the quiz layout.
        if (quizLayout != null)
            quizLayout.setHQVideoFragmentListener(showTimeListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the view is reused, it is detached from its previous parent first, because Android
        // refuses to add a view that still has a parent to the new container.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.fragment_hq_video, container, false);
            bindViews(rootView);
            initFragmentListener();
        }
        // The statistics event is reported on every onCreateView, including when the cached view
        // is reused.
        if (appContext != null) {
            appContext.getStatisticService().reportEvent(appContext, roomId, "10132");
        }
        return rootView;
    }

    private void bindViews(View rootView) {
        playerLayout = (HQVideoPlayerLayout) rootView.findViewById(R.id.layout_player);
        // While the edit bar is open, a touch on the player only closes it and is consumed, so it
        // does not reach the player.
        playerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isEditBarShown()) {
                    hideEditBar();
                    return true;
                }
                return false;
            }
        });

        playerLayout.setVideoPlayerListener(new HQVideoPlayerLayout.VideoMetaListener() {
            @Override
            public void onMetaChanged(long video_meta) {
                // Timestamps are posted as a boxed long through the handler, so the quiz update
                // and the reload check run on the handler's thread.
                if (handler != null)
                    handler.obtainMessage(MSG_VIDEO_META, video_meta).sendToTarget();
            }
        });

        playerLayout.setRoomId(roomId);

        // A stream URL that came in through updateRoomState before the view existed starts playing
        // here.
        if (!TextUtils.isEmpty(streamUrl))
            playerLayout.play(streamUrl);

        danmuLayout = (HQDanmuLayout) rootView.findViewById(R.id.layout_danmu);
        danmuLayout.setRoomInfo(roomState);
        // The same rule as for the player applies: while the edit bar is open, touches on the
        // danmu layout are intercepted to close it.
        danmuLayout.setDanmuListener(new HQDanmuLayout.DanmuListener() {
            @Override
            public boolean shouldInterceptTouch() {
                if (isEditBarShown()) {
                    hideEditBar();
                    return true;
                }
                return false;
            }
        });

        backButton = (ImageButton) rootView.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        editBarLayout = (FrameLayout) rootView.findViewById(R.id.layoutEditbar);
        showEditButton = (ImageButton) rootView.findViewById(R.id.btnShowEdit);
        showEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When launchLoginIfNeeded returns true, the tap does nothing more and the edit
                // bar is not toggled.
                if (WebLoginActivity.launchLoginIfNeeded(accountService, activity, false))
                    return;
                toggleEditBar();
            }
        });

        editText = (EditText) rootView.findViewById(R.id.editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button's selected state and the bold typeface follow whether the field
                // holds any text.
                if (!TextUtils.isEmpty(s)) {
                    sendButton.setSelected(true);
                    editText.setTypeface(Typeface.DEFAULT_BOLD);
                    editText.setSelected(true);
                } else {
                    sendButton.setSelected(false);
                    editText.setSelected(false);
                    editText.setTypeface(Typeface.DEFAULT);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // With a key event, only an Enter ACTION_DOWN sends the message and is consumed. A
                // null event, from an IME action, sends the message but returns false.
                if (event != null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        sendDanmu();
                        return true;
                    }
                    return false;
                } else {
                    sendDanmu();
                    return false;
                }
            }
        });
        sendButton = (ImageView) rootView.findViewById(R.id.btnSend);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDanmu();
            }
        });

        cardNumText = (TextView) rootView.findViewById(R.id.card_num);
        // userInfo may already be set by setUserInfo before the view is built, so the card count
        // is filled in here too, capped by formatCount.
        cardNumText.setText(userInfo != null ? formatCount(userInfo.lifePoint) : "0");

        personNumText = (TextView) rootView.findViewById(R.id.person_num);
        // Only roomState is checked here; mInfoExtend and roomInfo are dereferenced directly.
        if (roomState != null) {
            personNumText.setText(roomState.mInfoExtend.roomInfo.getPersonNumText());
        }

        shareWechatButton = (ImageButton) rootView.findViewById(R.id.share_to_wechat);
        shareWechatFriendButton = (ImageButton) rootView.findViewById(R.id.share_to_wechat_friend);

        shareWechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both share buttons run the same steps: click throttle, login check, then a share
                // that needs userInfo. The only difference is the boolean third argument, true for
                // the friend button.
                if (!ClickThrottle.isClickAllowed())
                    return;
                if (WebLoginActivity.launchLoginIfNeeded(appContext.getAccountService(), (Activity) getContext(), false))
                    return;
                // shareEntryView is whatever initShareView built and can still be null if no share
                // image URL was available.
                if (userInfo != null)
                    InviteShareHelper.shareInviteImage(appContext, getActivity(), false, userInfo.inviteCode, getShareImageUrl(), shareEntryView);
            }
        });
        shareWechatFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isClickAllowed())
                    return;
                if (WebLoginActivity.launchLoginIfNeeded(appContext.getAccountService(), (Activity) getContext(), false))
                    return;
                if (userInfo != null)
                    InviteShareHelper.shareInviteImage(appContext, getActivity(), true, userInfo.inviteCode, getShareImageUrl(), shareEntryView);
            }
        });
        quizLayout = (HQQuizLayout) rootView.findViewById(R.id.layoutQuiz);
        winnerResultLayout = (HQWinnerResultLayout) rootView.findViewById(R.id.winner_result_layout);
        winnerResultBg = (ImageView) rootView.findViewById(R.id.winner_result_bg);

        // Covers a listener set before the view existed; one set afterwards reaches the quiz
        // layout through setLiveRoomEventListener.
        if (liveRoomListener != null) {
            quizLayout.setLiveRoomEventListener(liveRoomListener);
        }
        if (showTimeListener != null) {
            quizLayout.setHQVideoFragmentListener(showTimeListener);
        }

        if (playerLayout != null) {
            playerLayout.setLiveRoomEventListener(liveRoomListener);
        }
        initShareView();
        // Starts the 4-second status request loop as soon as the views are bound.
        scheduleStatusRefresh();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view asks the host to reset answer status with true; requestAnswerStatus makes
        // the same call with false.
        if (liveRoomListener != null) {
            liveRoomListener.resetAnswerStatus(true);
            liveRoomListener.reportEvent("getAnswerStatus", "onViewCreated request");
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return enter ? AnimationUtils.loadAnimation(getActivity(), R.anim.hq_anim_video_fragment_enter) :
                AnimationUtils.loadAnimation(getActivity(), R.anim.hq_anim_video_fragment_exit);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onStop are paired: the player resumes and stops its reporting, and the
        // host's started flag is set to true and back to false.
        if (playerLayout != null)
            playerLayout.resumeReport();
        if (liveRoomListener != null)
            liveRoomListener.setStarted(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the edit bar on pause also hides the soft keyboard through hideEditBar.
        if (isEditBarShown()) {
            hideEditBar();
        }
        if (playerLayout != null)
            playerLayout.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerLayout != null)
            playerLayout.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (playerLayout != null)
            playerLayout.reportStop();
        SoundPlayer.getInstance().stop();
        if (liveRoomListener != null)
            liveRoomListener.setStarted(false);
    }

    @Override
    public void onDestroy() {
        if (playerLayout != null)
            playerLayout.release();
        if (quizLayout != null)
            quizLayout.releaseDialogs();
        if (answerStatusDialog != null) {
            answerStatusDialog.dismiss();
            answerStatusDialog = null;
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        // Clears pending meta messages, the status refresh and the winner-hide task. The status
        // task reschedules itself, so without this it would keep firing after destruction.
        handler.removeCallbacksAndMessages(null);
        SoundPlayer.getInstance().release();
        super.onDestroy();
    }

    /**
     * Only the quiz layout is updated here; the player receives the listener in bindViews.
     */
    public void setLiveRoomEventListener(HQLiveRoomLayout.HQLayoutCallback liveRoomLayoutEventListener) {
        liveRoomListener = liveRoomLayoutEventListener;
        if (quizLayout != null) {
            quizLayout.setLiveRoomEventListener(liveRoomLayoutEventListener);
        }
    }

    protected EnterRoomState roomState;

    /**
     * Room state is always stored and forwarded. Playback changes only for a non-empty URL that
     * differs from the current one, so the same URL passed twice does not restart the stream.
     */
    public void updateRoomState(EnterRoomState state, String streamUrl) {
        roomState = state;
        if (danmuLayout != null) {
            danmuLayout.setRoomInfo(state);
        }

        if (!TextUtils.isEmpty(streamUrl) && !streamUrl.equals(this.streamUrl)) {
            this.streamUrl = streamUrl;
            if (playerLayout != null) {
                playerLayout.play(this.streamUrl);
            }
        }

    }

    /**
     * The card count is refreshed only when the view exists; otherwise bindViews shows it later
     * from this stored userInfo.
     */
    public void setUserInfo(UserInfo2 userInfo) {
        this.userInfo = userInfo;
        if (cardNumText != null) {
            cardNumText.setText(userInfo != null ? formatCount(this.userInfo.lifePoint) : "0");
        }
    }


    public void showAnswerResult(AnswerResult answerResult, boolean drawedMap) {
        if (quizLayout != null) {
            quizLayout.onAnswerResult(answerResult, drawedMap);
        }

    }

    /**
     * After a successful revive, the returned lifePoint is written back into userInfo as a string
     * (for example 3 becomes "3"), so later redraws and formatCount use the new count.
     */
    public void showReviveResult(ReviveResult reviveResult) {
        if (quizLayout != null) {
            quizLayout.onReviveResult(reviveResult);
        }
        if (reviveResult != null && reviveResult.isSuccess()) {
            if (userInfo != null) {
                userInfo.lifePoint = String.valueOf(reviveResult.lifePoint);
            }
            if (cardNumText != null) {
                cardNumText.setText(userInfo != null ? formatCount(userInfo.lifePoint) : "0");
            }

        }
    }

    /**
     * Messages that handleDanmuMessage does not consume are shown in the danmu layout and passed
     * to the quiz layout.
     */
    public void onDanmuMessage(DMMessage message) {
        boolean consumed = handleDanmuMessage(message);
        if (!consumed) {
            if (danmuLayout != null) {
                danmuLayout.showDanmu(message);
            }
            if (quizLayout != null) {
                quizLayout.onMessage(message);
            }
        }
    }

    /**
     * bConsumed is never set to true, so this returns false and every message is still passed to
     * both layouts by onDanmuMessage, even after being handled here.
     */
    public boolean handleDanmuMessage(DMMessage message) {
        boolean bConsumed = false;
        int basicType = message.basicType;
        int type = message.type;
        if (3 == basicType) {
            if (207 == type) {
                // The content is cast to String; an empty value keeps the count already shown.
                String num = (String) message.data.content;
                if (!TextUtils.isEmpty(num)) {
                    personNumText.setText(num);
                }
            }


        } else if (12 == basicType) {
            if (1503 == type) {//答题活动
                // Passes false, so the winner panel is shown but the quiz layout is not told,
                // unlike showWinner, which passes true.
                WinnerInfo winnerInfo = (WinnerInfo) message.data.content;
                showWinnerResult(winnerInfo, false);
            } else if (1513 == type) {//答题活动btn状态信息
                // Restarts the status loop, pushing its next run 4 s from now.
                scheduleStatusRefresh();
            }
        }
        return bConsumed;
    }

    /**
     * What code used for video timestamp messages; it is the only case the handler acts on.
     */
    private final int MSG_VIDEO_META = 512;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VIDEO_META:
                    // The boxed long posted by onMetaChanged is unboxed here. The quiz layout gets
                    // every timestamp, even when no reload follows.
                    long video_meta = (long) msg.obj;
                    if (quizLayout != null) {
                        quizLayout.setQuizTime(video_meta);
                    }
                    // Example: with questionShowTime 100000 and video_meta 88000, delta is 12000,
                    // which is at least 10000, so the player reloads and the event is reported.
                    // With video_meta 95000, delta is 5000 and nothing happens. A negative delta
                    // never reloads.
                    long delta = questionShowTime - video_meta;
                    if (null != playerLayout && questionShowTime > 0L) {
                        if (delta >= restartThresholdMs) {
                            playerLayout.reload();
                            if (liveRoomListener != null) {
                                liveRoomListener.reportEvent("VideoRestart", "video_meta:" + video_meta + " mQuestionShowTime:" + questionShowTime + " delta:" + delta);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };

    private final int statusDelayMs = 4000;
    /**
     * Requests data for 1513 from the host, then reschedules itself, so it runs every 4 s until
     * showWinnerResult cancels it or onDestroy clears the handler.
     */
    private Runnable statusRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (liveRoomListener != null) {
                liveRoomListener.requestData(String.valueOf(1513));
            }
            scheduleStatusRefresh();
        }
    };

    private void scheduleStatusRefresh() {
        // Removing the pending run first keeps at most one queued. Repeated calls move the next
        // run out to 4 s rather than stacking runs.
        handler.removeCallbacks(statusRefreshTask);
        handler.postDelayed(statusRefreshTask, statusDelayMs);
    }

    /**
     * Estimates the keyboard height as the drop of the visible frame's bottom below the largest
     * bottom seen so far. When that height passes the hq_ime_min_height dimension, it moves the
     * danmu layout and edit bar to sit just above the keyboard.
     */
    public void adjustForKeyboard() {
        if (activity == null) {
            return;
        }
        if (editBarLayout == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        Rect rectDecor = new Rect();
        if (window.getDecorView() == null) {
            return;
        }
        window.getDecorView().getWindowVisibleDisplayFrame(rectDecor);

        // If the first call happens with the keyboard already open, the baseline becomes the
        // shrunken bottom, the height comes out as 0, and nothing is moved.
        if (rectDecor.bottom > maxVisibleBottom) {
            maxVisibleBottom = rectDecor.bottom;
        }

        int ime_height = maxVisibleBottom - rectDecor.bottom;
        // Example: with baseline 1920 and current bottom 1200, ime_height is 720; if that exceeds
        // the minimum dimension, both views are repositioned against bottom 1200.
        if (ime_height > activity.getResources().getDimensionPixelOffset(R.dimen.hq_ime_min_height)) {
            int layout_bottom = rectDecor.bottom;
            // On API levels below 19, the frame's top offset is subtracted from the bottom before
            // positioning.
            if (Build.VERSION.SDK_INT < 19) {
                layout_bottom -= rectDecor.top;
            }
            int h = danmuLayout.getMeasuredHeight();
            // The views are placed directly with layout() from their measured heights; their
            // layout params are not changed.
            danmuLayout.layout(danmuLayout.getLeft(), layout_bottom - h, danmuLayout.getRight(), layout_bottom);

            int bottomMargin = ((ViewGroup.MarginLayoutParams) editBarLayout.getLayoutParams()).bottomMargin;
            h = editBarLayout.getMeasuredHeight();
            // The edit bar keeps its own bottom margin above the visible bottom.
            editBarLayout.layout(editBarLayout.getLeft(), layout_bottom - h - bottomMargin, editBarLayout.getRight(), layout_bottom - bottomMargin);
        }
    }

    public void toggleEditBar() {
        if (isEditBarShown()) {
            hideEditBar();
        } else {
            showEditBar();
        }
    }

    /**
     * Nothing is sent for empty text. If the host accepts the message, the field is cleared, the
     * text is echoed locally into the danmu layout and the bar closes. If the host rejects it, the
     * text stays and a toast is shown.
     */
    private void sendDanmu() {
        if (WebLoginActivity.launchLoginIfNeeded(accountService, activity, false))
            return;

        String text = editText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            if (liveRoomListener.sendChatMessage(text)) {
                editText.setText("");
                danmuLayout.sendMessage(text, "");
                hideEditBar();
            } else {
                ToastUtil.show(activity, R.string.notify_send_message_later);
            }
        }
    }

    /**
     * Requires bindViews to have run; it is called from the touch listeners, onPause and
     * showExitDialog.
     */
    boolean isEditBarShown() {
        return editBarLayout.getVisibility() == View.VISIBLE;
    }

    void hideEditBar() {
        // getContext() is cast to Activity for the keyboard call.
        KeyboardUtils.hideSoftInput((Activity) getContext());
        editBarLayout.setVisibility(View.GONE);
        showEditButton.setVisibility(View.VISIBLE);
    }

    void showEditBar() {
        // The order matters: the bar must be visible and the field focused before showSoftInput,
        // which targets the focused editText.
        danmuLayout.scrollToBottom();
        showEditButton.setVisibility(View.GONE);
        editBarLayout.setVisibility(View.VISIBLE);
        editText.requestFocus();
        KeyboardUtils.showSoftInput(editText);
    }


    public void setQuizMode(int num) {
        if (quizLayout != null) {
            quizLayout.setTagVisible(num);
        }
    }

    /**
     * Without a host listener the status is treated as out. A GameOverDialog is shown, reused if
     * still open, and the host is told the out state was handled. In every case the host is asked
     * for data "0" and the quiz layout gets the status.
     */
    public void showAnswerStatus(AnswerStatus answerStatus) {
        boolean isOutStatus = true;
        if (liveRoomListener != null) {
            isOutStatus = liveRoomListener.isOutStatus();
        }

        if (isOutStatus) {
            if (answerStatusDialog == null) {
                answerStatusDialog = new GameOverDialog(activity, new GameOverDialog.OnShareListener() {
                    @Override
                    public void onShare() {
                        showShareDialog();
                    }
                });
                answerStatusDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        answerStatusDialog = null;
                    }
                });
            }
            answerStatusDialog.show();
            if (liveRoomListener != null) {
                liveRoomListener.markOutHandled();
            }
        }

        if (liveRoomListener != null) {
            liveRoomListener.reportEvent("get_current_msg", " HQVideoFragment updateAnswerStatus");
            liveRoomListener.requestData("0");
        }
        if (quizLayout != null) {
            quizLayout.onStatusChanged(answerStatus);
        }
    }

    /**
     * Returns a non-negative count capped for display. For example "12345" becomes "9999+", "-3"
     * becomes "0", and empty or unparsable text becomes "0".
     */
    private String formatCount(String text) {
        if (TextUtils.isEmpty(text)) {
            return "0";
        }
        long num = NumberFormatUtils.parseLongOrDefault(text, 0L);
        num = Math.max(0, num);
        if (num > 9999) {
            return "9999+";
        }
        return String.valueOf(num);
    }

    /**
     * Does nothing without userInfo. Any open share dialog is dismissed and replaced so only one
     * is shown.
     */
    private void showShareDialog() {
        appContext.getStatisticService().reportEvent(appContext, "", "10134");
        if (userInfo != null) {
            if (shareDialog != null) {
                shareDialog.dismiss();
                shareDialog = null;
            }
            String bgUrl = getShareImageUrl();
            shareDialog = new InviteShareDialog(activity);
            shareDialog.setBackgroundUrl(bgUrl);
            shareDialog.setInviteCode(userInfo.inviteCode);
            shareDialog.setShareSource("10134");
            shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    shareDialog = null;
                }
            });
            shareDialog.show();
        }
    }

    private View shareEntryView;

    /**
     * Built at most once, from bindViews, and only when userInfo and a non-empty share image URL
     * are already present at that time; otherwise shareEntryView stays null.
     */
    private void initShareView() {
        if (userInfo != null && shareEntryView == null) {
            String url = getShareImageUrl();
            if (!TextUtils.isEmpty(url)) {
                shareEntryView = InviteViewFactory.createInviteView(appContext, activity, userInfo.inviteCode, url);
            }
        }
    }

    /**
     * Returns "" when the listener, its main info or the image info is missing.
     */
    private String getShareImageUrl() {
        return (liveRoomListener != null && liveRoomListener.getMainInfo() != null && liveRoomListener.getMainInfo().imageInfo != null) ? liveRoomListener.getMainInfo().imageInfo.shareImageCommonBg : "";
    }

    /**
     * The exit dialog is built once and reused. On dismiss, the host's schedule is shown only if
     * the clicked button id is button_continue.
     */
    public void showExitDialog() {
        if (isEditBarShown()) {
            hideEditBar();
        }
        Resources resources = getResources();
        if (exitDialog == null) {
            exitDialog = new AlertDialog(getContext(),
                    "退出后将不能答题，确认退出吗？",
                    resources.getString(R.string.ok)
                    , resources.getString(R.string.button_cancel),
                    AlertDialog.DEFAULT_BTN.DEFAULT_YES);

            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (null != exitDialog && exitDialog.getClickedButtonId() == R.id.button_continue && null != liveRoomListener) {
                        liveRoomListener.showSchedule();
                    }
                }
            });

        }

        exitDialog.show();
    }


    public void showQuiz(QuizData quizData) {
        if (quizLayout != null) {
            quizLayout.onQuizReceived(quizData, false);
        }
    }

    public void showAnswer(AnswerData answerData) {
        if (quizLayout != null) {
            quizLayout.onAnswerReceived(answerData);
        }
    }

    public void showWinner(WinnerInfo winnerInfo) {
        showWinnerResult(winnerInfo, true);
    }


    /**
     * Hides both the winner panel and its background; it is posted by showWinnerResult.
     */
    private Runnable hideWinnerTask = new Runnable() {
        @Override
        public void run() {
            if (winnerResultLayout != null) {
                winnerResultLayout.setVisibility(View.GONE);
            }
            if (winnerResultBg != null) {
                winnerResultBg.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Stops the status loop; only scheduleStatusRefresh, from bindViews or a 1513 message, starts
     * it again.
     */
    private void cancelStatusRefresh() {
        if (handler != null && statusRefreshTask != null) {
            handler.removeCallbacks(statusRefreshTask);
        }
    }

    /**
     * The status loop is cancelled even when winnerInfo is null. The background and the timed hide
     * happen only when the panel reports it showed the result; showTime is in seconds, so 5 gives
     * a 5000 ms delay. The quiz layout is told only when deliver_to_child is true.
     */
    private void showWinnerResult(WinnerInfo winnerInfo, boolean deliver_to_child) {
        cancelStatusRefresh();

        if (winnerInfo != null) {
            if (winnerResultLayout.showWinnerResult(winnerInfo)) {
                if (winnerResultBg != null) {
                    winnerResultBg.setVisibility(View.VISIBLE);
                }
                handler.removeCallbacks(hideWinnerTask);
                handler.postDelayed(hideWinnerTask, winnerInfo.showTime * 1000);
            }
            if (deliver_to_child && quizLayout != null) {
                quizLayout.onWinnerReceived(winnerInfo);
            }
        }
    }

    /**
     * Passes false to resetAnswerStatus, unlike the true passed from onViewCreated, and logs the
     * request with the host.
     */
    public void requestAnswerStatus() {
        if (liveRoomListener != null) {
            liveRoomListener.reportEvent("get_current_msg", " HQVideoFragment onNetworkConnect requestAnswerStatus");
            liveRoomListener.resetAnswerStatus(false);
        }
    }
}
