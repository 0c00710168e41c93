/*
 * Runs the video screen of the live quiz room. It combines a player, a danmu list, a quiz panel, a
 * chat input bar and overlays for winners or pass/fail. The room code pushes data in through
 * updateRoom, setUserInfo, setConfInfo and the on* methods. The fragment forwards most of that
 * data to the quiz layout and keeps the card and person counts current itself. One Handler queues
 * three kinds of timed work: player position updates that can force a stream reload, a repeating
 * answer-status request every 4 s, and delayed hiding of the result overlays. The player layout
 * receives the room callback only while the views are being built, so setLiveRoomListener has to
 * run before onCreateView for the player to get it.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.view;

import android.app.Activity;
import android.content.DialogInterface;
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
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.hq.view.HQDanmuLayout;
import com.pridatra.videoliveplatform.hq.view.HQVideoPlayerLayout;
import com.pridatra.videoliveplatform.hq.view.InviteViewFactory;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.caicaicai.contract.RecordContract;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiAnswerResult;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiAnswerStatus;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiBalanceInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiClueInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiPrizeInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiRoundResultInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiScheduleInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiUserInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiWinnerInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.presenter.CaiRoomPresenter;
import com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog.BaseShareDialog;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpFragment;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.utils.ToastUtil;

public class CaiVideoFragment extends MvpFragment implements RecordContract.View2 {

    /**
     * Callbacks the quiz layout uses to reach back into this fragment. initFragmentListener builds
     * the instance and hands it to quizLayout.
     */
    public interface VideoFragmentListener {
        public void onQuestionShown(long dataShowTime);

        public void onSendMessage(String message);

        public void onInputDismissed();

        public void onDialogDismissed();
    }

    /**
     * A reload happens when the question's show time is at least this far (10 000) ahead of the
     * position the player last reported.
     */
    private final long restartThresholdMs = 10 * 1000;
    /**
     * Delay between firings of answerTimeoutTask. Each call to scheduleAnswerTimeout restarts this
     * delay from zero.
     */
    private final int answerTimeoutMs = 4 * 1000;

    private FrameLayout editBar;
    private ImageButton showEditButton;
    private EditText editText;
    private ImageView sendButton;
    private CaiQuizLayout quizLayout;
    private CaiWinnerResultLayout winnerResultLayout;
    private View passFailLayout;
    private ImageButton shareButton;
    private ImageButton backButton;
    private CaiDanmuLayout danmuLayout;
    private CaiVideoPlayerLayout playerLayout;
    private View rootView;
    private CaiScheduleInfo confInfo;
    private CaiUserInfo userInfo;
    private CaiWinnerInfo winnerInfo;
    private View cardView;
    protected EnterRoomState roomState;

    private TextView cardNumText;
    private TextView personNumText;
    private CaiLiveRoomLayout.CaiLiveRoomCallback liveRoomListener;
    /**
     * Largest visible-frame bottom seen so far. adjustLayoutForIme treats it as the
     * keyboard-closed height. It starts at 0, so the first measurement always replaces it.
     */
    private int maxDisplayBottom = 0;
    private String roomId = "";
    /**
     * The stream URL last handed to the player. updateRoom compares against it so that a repeated
     * URL does not restart playback.
     */
    private String streamUrl = "";
    /**
     * The share dialog that is currently open, if any. It is cleared both by dismissDialog and by
     * the dialog's own dismiss listener, so a stale reference is not dismissed twice.
     */
    private BaseShareDialog dialog;
    private ImageView winnerResultBg;

    /**
     * Show time of the current question, set by the quiz layout through onQuestionShown and
     * compared against the player's meta position. At 0 the reload check in the handler is
     * skipped.
     */
    private long questionShowTime = 0;
    private VideoFragmentListener fragmentListener;

    private final int MSG_VIDEO_META  = 0x200;

    /**
     * A Handler built without a Looper binds to the Looper of the thread that creates the
     * fragment. Meta updates, the answer timer and the overlay hides all run there, one after
     * another. onDestroy clears every one of them at once.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VIDEO_META:
                    // The position arrives boxed as the message object, which is why the cast back
                    // is to a long.
                    long video_meta = (long) msg.obj;
                    if (quizLayout != null) {
                        quizLayout.updatePlayPosition(video_meta);
                    }
                    // Example: question show time 50 000 and player position 38 000 give a delta
                    // of 12 000, which is at least 10 000, so the player reloads and the restart
                    // is logged. A position of 45 000 gives 5 000 and nothing happens. A negative
                    // delta, with the player ahead, never reloads.
                    long delta = questionShowTime - video_meta;
                    if (playerLayout != null && questionShowTime > 0 && delta >= restartThresholdMs) {
                        playerLayout.reload();

                        if (liveRoomListener != null) {
                            liveRoomListener.logEvent("VideoRestart", "video_meta:" + video_meta + " mQuestionShowTime:" + questionShowTime + " delta:" + delta);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Requests the timer state with the code 1434 and then re-arms itself. Once started, it
     * therefore fires every 4 s until onDestroy removes it.
     */
    private Runnable answerTimeoutTask = new Runnable(){
        @Override
        public void run() {
            if (liveRoomListener != null) {
                liveRoomListener.requestGiftTimer(String.valueOf(1434));
            }
            scheduleAnswerTimeout();
        }
    };

    /**
     * Hides the winner list and the shared background once the display time set in showWinner has
     * passed.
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
     * The counterpart of hideWinnerTask for the pass/fail overlay. It also clears the same
     * background image.
     */
    private Runnable hidePassFailTask = new Runnable() {
        @Override
        public void run() {
            hidePassFail();
            if (winnerResultBg != null) {
                winnerResultBg.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Stores the room id under "roomid". onCreate reads it back from there.
     */
    public static CaiVideoFragment newInstance(String roomId) {
        CaiVideoFragment fragment =
                new CaiVideoFragment();
        Bundle args = new Bundle();
        args.putString("roomid", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, roomId stays the empty string.
        if (getArguments() != null) {
            roomId = getArguments().getString("roomid");
        }
    }

    /**
     * Builds the room presenter from the current roomId. If this runs before onCreate has read the
     * arguments, the presenter gets the empty default.
     */
    public RecordContract.Presenter newPresenter() {
        return new CaiRoomPresenter(getContext(), appContext, roomId);
    }

    /**
     * Has to run after initViews, because it attaches to quizLayout only when that field is
     * already set. onCreateView calls the two methods in that order.
     */
    private void initFragmentListener() {
        fragmentListener = new VideoFragmentListener() {
            @Override
            public void onQuestionShown(long dataShowTime) {
                questionShowTime = dataShowTime;
            }

            @Override
            public void onSendMessage(String message) {
                // Text sent from the quiz panel goes out as a colored danmu through sendDanmu, not
                // as a plain chat message.
                sendColoredMessage(message, "#ffe153");
            }

            @Override
            public void onInputDismissed() {
                hideEditBar();
            }

            @Override
            public void onDialogDismissed() {
                dismissDialog();
            }
        };
        if (quizLayout != null) {
            quizLayout.setCaiVideoFragmentListener(fragmentListener);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root view is inflated only once and reused for the fragment's life. On a later
        // onCreateView it is first detached from its old parent, because Android refuses to add a
        // view that already has a parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_cai_video, container, false);
            initViews(rootView);
            initFragmentListener();
        }

        if (appContext != null) {
        }

        return rootView;
    }

    private void initViews(View rootView) {
        playerLayout = (CaiVideoPlayerLayout) rootView.findViewById(R.id.layout_player);
        // A touch on the video while the input bar is open closes the bar and consumes the touch.
        // Otherwise the touch passes through to the player.
        playerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isEditBarVisible()) {
                    hideEditBar();
                    return true;
                }
                return false;
            }
        });
        playerLayout.setVideoPlayerListener(new HQVideoPlayerLayout.VideoMetaListener() {
            @Override
            public void onMetaChanged(long meta) {
                if (handler != null) {
                    handler.obtainMessage(MSG_VIDEO_META, meta).sendToTarget();
                }
            }
        });
        // liveRoomListener is set here only if setLiveRoomListener ran before the view was built.
        // The player gets the callback here and near the end of this method, and nowhere else.
        playerLayout.setLiveRoomEventListener(liveRoomListener);
        playerLayout.setRoomId(roomId);
        // Plays a stream URL that updateRoom stored before the view existed.
        if (!TextUtils.isEmpty(streamUrl)) {
            playerLayout.play(streamUrl);
        }
        danmuLayout = (CaiDanmuLayout) rootView.findViewById(R.id.layout_danmu);
        // roomState is null here if updateRoom has not been called yet. updateRoom passes the
        // state on again later.
        danmuLayout.setRoomInfo(roomState);

        danmuLayout.setDanmuListener(new HQDanmuLayout.DanmuListener() {

            @Override
            public boolean shouldInterceptTouch() {
                if (isEditBarVisible()) {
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
                closeRoom();
            }
        });

        editBar = (FrameLayout) rootView.findViewById(R.id.layoutEditbar);
        showEditButton = (ImageButton) rootView.findViewById(R.id.btnShowEdit);
        showEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar toggles only when launchLoginIfNeeded returns false. Otherwise the tap
                // is spent on the login check.
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, activity, false)) {
                    toggleEditBar();
                }
            }
        });
        editText = (EditText) rootView.findViewById(R.id.editText);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text selects the send button and bolds the input. Clearing the text reverts
                // both.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // A hardware Enter sends on key-down and consumes the event, so a single key press
                // sends only once. A null event comes from an IME action: that also sends, but
                // returns false.
                if (event != null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        sendEditorText();
                        return true;
                    }
                } else {
                    sendEditorText();
                }
                return false;
            }
        });
        sendButton = (ImageView) rootView.findViewById(R.id.btnSend);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEditorText();
            }
        });

        cardNumText = (TextView) rootView.findViewById(R.id.card_num);
        // Shows "0" until user info arrives. setUserInfo and onRoundPrize update the label later.
        String num = "0";
        if (userInfo != null) {
            num = formatNumber(userInfo.incr_card);
        }
        cardNumText.setText(num);

        personNumText = (TextView) rootView.findViewById(R.id.person_num);
        updatePersonNum();

        shareButton = (ImageButton) rootView.findViewById(R.id.btnShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog opens only if ClickThrottle allows this click and
                // launchLoginIfNeeded returns false.
                if (ClickThrottle.isClickAllowed()) {
                    if (!WebLoginActivity.launchLoginIfNeeded(appContext.getAccountService(), (Activity) getContext(), false)) {
                        showShareDialog();
                    }
                }
            }
        });

        quizLayout = (CaiQuizLayout) rootView.findViewById(R.id.layoutQuiz);
        winnerResultLayout = (CaiWinnerResultLayout) rootView.findViewById(R.id.winner_result_layout);

        winnerResultBg = (ImageView) rootView.findViewById(R.id.winner_result_bg);
        // The quiz panel gets the room callback here only if it is already known. Otherwise
        // setLiveRoomListener passes it on when it is set.
        if (liveRoomListener != null) {
            quizLayout.setLiveRoomEventListener(liveRoomListener);
        }

        if (fragmentListener != null) {
            quizLayout.setCaiVideoFragmentListener(fragmentListener);
        }

        if (playerLayout != null) {
            playerLayout.setLiveRoomEventListener(liveRoomListener);
        }
        // Builds the invite view only if user info is already known.
        initCardView();

        // Starts the repeating answer-status timer as soon as the views exist.
        scheduleAnswerTimeout();
    }

    /**
     * Needs both the room state and the text view. It is called from initViews and from updateRoom
     * so that either of the two can arrive first. Danmu messages with basicType 3 and type 207
     * overwrite the same text in between.
     */
    private void updatePersonNum() {
        if (roomState != null && personNumText != null) {
            personNumText.setText(roomState.mInfoExtend.roomInfo.getPersonNumText());
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (liveRoomListener != null) {
            // Requests the current answer status as soon as the view exists, passing true where
            // onNetworkConnected passes false.
            liveRoomListener.requestAnswerStatus(true);

            liveRoomListener.logEvent("getAnswerStatus", "onViewCreated request");
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The same pair of animations is used for every fragment transaction; transit and nextAnim
        // are ignored.
        if (enter) {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.hq_anim_video_fragment_enter);
        } else {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.hq_anim_video_fragment_exit);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        if (playerLayout != null) {
            playerLayout.resumeReport();
        }
        if (liveRoomListener != null) {
            // Tells the room that the fragment is visible. onStop sets this back to false.
            liveRoomListener.setStarted(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the bar on pause also hides the soft keyboard through hideEditBar.
        if (isEditBarVisible()) {
            hideEditBar();
        }
        if (playerLayout != null) {
            playerLayout.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerLayout != null) {
            playerLayout.onResume();
        }

        // Reports statistics event 10145 on every resume. appContext is dereferenced here without
        // a null check.
        appContext.getStatisticService().reportEvent(appContext, null, "10145");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (playerLayout != null) {
            playerLayout.reportStop();
        }
        if (liveRoomListener != null) {
            liveRoomListener.setStarted(false);
        }
    }


    /**
     * Releases the player and the quiz panel and closes any share dialog. Clearing every callback
     * and message stops the repeating answer timer and any pending overlay hide before
     * super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (playerLayout != null) {
            playerLayout.release();
        }
        if (quizLayout != null) {
            quizLayout.release();
        }
        dismissDialog();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Stores the room callback and passes it straight to the quiz panel if that panel exists. The
     * player layout does not receive it from here.
     */
    public void setLiveRoomListener(
            CaiLiveRoomLayout.CaiLiveRoomCallback liveRoomLayoutEventListener) {
        liveRoomListener = liveRoomLayoutEventListener;
        if (quizLayout != null) {
            quizLayout.setLiveRoomEventListener(liveRoomLayoutEventListener);
        }
    }

    /**
     * Playback restarts only for a new URL that is not empty. An empty or repeated URL keeps the
     * current stream; for example, two calls with the same URL play it once. Before the view
     * exists, the URL is only stored, and initViews plays it.
     */
    public void updateRoom(EnterRoomState state, String streamUrl) {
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
        updatePersonNum();
    }

    /**
     * A null user shows "0" on the card label.
     */
    public void setUserInfo(CaiUserInfo userInfo) {
        this.userInfo = userInfo;
        if (cardNumText != null) {
            String num = "0";
            if (userInfo != null) {
                num = formatNumber(this.userInfo.incr_card);
            }
            cardNumText.setText(num);
        }
    }

    public void setConfInfo(CaiScheduleInfo confInfo) {
        this.confInfo = confInfo;
        if (quizLayout != null) {
            quizLayout.setConfInfo(confInfo);
        }
    }

    public void onAnswerResult(CaiAnswerResult answerResult, boolean fetcherError) {
        if (quizLayout != null) {
            quizLayout.onAnswerResult(answerResult, fetcherError);
        }

    }

    /**
     * The prize's incr_card replaces the user's card count rather than being added to it. The
     * label is then reformatted, so 12000 shows as "9999+". Without userInfo the label resets to
     * "0".
     */
    public void onRoundPrize(CaiPrizeInfo roundPrizeInfo) {
        if (quizLayout != null) {
            quizLayout.onRoundPrizeInfo(roundPrizeInfo);
        }

        if (roundPrizeInfo != null) {
            if (userInfo != null) {
                userInfo.incr_card = String.valueOf(roundPrizeInfo.incr_card);
            }
            if (cardNumText != null) {
                String num = "0";
                if (userInfo != null) {
                    num = formatNumber(this.userInfo.incr_card);
                }
                cardNumText.setText(num);
            }
        }
    }


    /**
     * Messages that consumeDanmuMessage claims are not shown. All others go to both the danmu list
     * and the quiz panel.
     */
    public void onDanmuMessage(DMMessage message) {
        if (!consumeDanmuMessage(message)) {
            if (danmuLayout != null) {
                danmuLayout.showDanmu(message);
            }
            if (quizLayout != null) {
                quizLayout.onMessage(message);
            }
        }
    }

    /**
     * Reads basicType and type. 3/207 carries a person count string that is shown as it is.
     * 14/1433 carries winner info for showWinner. 14/1434 restarts the 4 s answer timer. message
     * and message.data must not be null, and the casts fail if the content has a different type.
     */
    public boolean consumeDanmuMessage(DMMessage message) {
        boolean bConsumed = false;

        int basicType = message.basicType;
        int type = message.type;

        if (3 == basicType) {
            if (207 == type) {
                String num = (String) message.data.content;
                if (!TextUtils.isEmpty(num) && personNumText != null) {
                    personNumText.setText(num);
                }
            }
        } else if (14 == basicType) {
            if (1433 == type) {
                CaiWinnerInfo winnerInfo = (CaiWinnerInfo) message.data.content;
                showWinner(winnerInfo, false);
            } else if (1434 == type) {
                // 各种超时都去请求
                scheduleAnswerTimeout();
            }
        }


        return bConsumed;
    }

    /**
     * Removing the task before posting keeps at most one pending copy. Repeated calls therefore
     * push the next firing 4 s later instead of stacking timers.
     */
    private void scheduleAnswerTimeout() {
        handler.removeCallbacks(answerTimeoutTask);
        handler.postDelayed(answerTimeoutTask, answerTimeoutMs);
    }

    /**
     * Takes the keyboard height as the distance between the tallest visible bottom seen and the
     * current one. Above the hq_ime_min_height dimension, it lays the danmu list and the input bar
     * directly on top of the keyboard. Example: a maximum of 1920 and a current bottom of 1100
     * give 820; the danmu list then ends at 1100 and the bar ends at 1100 minus its bottom margin.
     * danmuLayout must already be set, because it is used without a check.
     */
    public void adjustLayoutForIme() {
        if (activity == null || editBar == null) {
            return;
        }

        Window window = activity.getWindow();
        if (window != null) {
            Rect rectDecor = new Rect();
            if (window.getDecorView() != null) {
                window.getDecorView().getWindowVisibleDisplayFrame(rectDecor);
                if (rectDecor.bottom > maxDisplayBottom) { // 记录主窗口可见的最大高度
                    maxDisplayBottom = rectDecor.bottom;
                }
                int ime_height = maxDisplayBottom - rectDecor.bottom;
                if (ime_height > activity.getResources().getDimensionPixelOffset(R.dimen.hq_ime_min_height)) {
                    int layout_bottom = rectDecor.bottom;
                    // Below KitKat the frame's top is subtracted, which moves the bottom into
                    // coordinates that start at that top.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        layout_bottom -= rectDecor.top;
                    }

                    int h = danmuLayout.getMeasuredHeight();
                    danmuLayout.layout(danmuLayout.getLeft(), layout_bottom - h, danmuLayout.getRight(),
                            layout_bottom);

                    // Requires the bar's layout params to be MarginLayoutParams; otherwise the
                    // cast throws.
                    int bottomMargin = ((ViewGroup.MarginLayoutParams) editBar.getLayoutParams()).bottomMargin;
                    h = editBar.getMeasuredHeight();
                    editBar.layout(editBar.getLeft(), layout_bottom - h - bottomMargin,
                            editBar.getRight(), layout_bottom - bottomMargin);
                }
            }
        }
    }

    public void toggleEditBar() {
        if (isEditBarVisible()) {
            hideEditBar();
        } else {
            showEditBar();
        }
    }

    /**
     * Sends plain chat. On success it clears the input, echoes the text into the danmu list and
     * closes the bar. If sendText refuses, the text stays in the input and a "send later" toast
     * appears. liveRoomListener must be set, because it is used without a check.
     */
    private void sendChatMessage(String message) {
        if (!WebLoginActivity.launchLoginIfNeeded(accountService, activity, false)) {
            if (!TextUtils.isEmpty(message)) {
                if (liveRoomListener.sendText(message)) {
                    editText.setText("");
                    danmuLayout.sendMessage(message, "");
                    hideEditBar();
                } else {
                    ToastUtil.show(activity, R.string.notify_send_message_later);
                }
            }
        }
    }

    /**
     * Same flow as sendChatMessage, but it goes through sendDanmu and shows the message locally
     * with the given color and the "1" flag.
     */
    private void sendColoredMessage(String message, String color) {
        if (!WebLoginActivity.launchLoginIfNeeded(accountService, activity, false)) {
            if (!TextUtils.isEmpty(message)) {
                if (liveRoomListener.sendDanmu(message)) {
                    editText.setText("");
                    danmuLayout.sendMessageWithBarrage(message, color, "1");
                    hideEditBar();
                } else {
                    ToastUtil.show(activity, R.string.notify_send_message_later);
                }
            }
        }
    }

    private void sendEditorText() {
        sendChatMessage(editText.getText().toString());
    }

    /**
     * Needs the views to be built, because editBar is read without a null check.
     */
    boolean isEditBarVisible() {
        return editBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the keyboard, then swaps the input bar back for the show-edit and share buttons.
     */
    void hideEditBar() {
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput((Activity) getContext());
        editBar.setVisibility(View.GONE);
        showEditButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
    }

    /**
     * Scrolls the danmu list to its end first, then hides the buttons, shows the bar and gives the
     * input focus before the keyboard opens.
     */
    void showEditBar() {
        danmuLayout.scrollToBottom();
        showEditButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        editBar.setVisibility(View.VISIBLE);
        editText.requestFocus();
        com.blankj.utilcode.util.KeyboardUtils.showSoftInput(editText);
    }

    /**
     * Every status update also requests the timer state with "0", then passes the status to the
     * quiz panel.
     */
    public void onAnswerStatus(CaiAnswerStatus status) {
        if (liveRoomListener != null) {
            liveRoomListener.logEvent("get_current_msg", " CaiVideoFragment updateAnswerStatus");
            liveRoomListener.requestGiftTimer("0");
        }
        if (quizLayout != null) {
            quizLayout.setStatusInfo(status);
        }
    }

    /**
     * Empty text gives "0", unparseable text falls back to 0, negative values are clamped to 0,
     * and anything above 9999 becomes "9999+". Examples: "-5" and "abc" give "0", "10000" gives
     * "9999+", and "42" stays "42".
     */
    private String formatNumber(String text) {
        String s;
        if (TextUtils.isEmpty(text)) {
            s = "0";
        } else {
            long num = NumberFormatUtils.parseLongOrDefault(text, 0);
            num = Math.max(0, num);
            if (num > 9999) {
                s = "9999+";
            } else {
                s = String.valueOf(num);
            }
        }
        return s;
    }

    /**
     * Does nothing without user info, which supplies the invite code, or without the room
     * callback. Any open dialog is closed first, so at most one exists. The share images are set
     * only once the schedule info is known.
     */
    private void showShareDialog() {
        if (userInfo != null && liveRoomListener != null) {
            dismissDialog();
            dialog = liveRoomListener.createInviteDialog();
            dialog.setInviteCode(userInfo.invite_code);

            if (confInfo != null) {
                dialog.setBackgroundUrl(confInfo.share);
                dialog.setContentImageUrl(confInfo.sharePopup);
            }

            dialog.setShareSource("10146");
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    CaiVideoFragment.this.dialog = null;
                }
            });

            dialog.show();
        }
    }

    /**
     * Builds the invite view once, caches it in cardView, and returns early if user info has not
     * arrived.
     */
    private void initCardView() {
        // 先检查数据
        if (userInfo == null) {
            return;
        }

        if (cardView == null) {
            cardView = InviteViewFactory.createInviteView(appContext, activity, userInfo.invite_code, "");
        }

    }

    /**
     * Closes the input bar first so that the keyboard does not outlive the room, then asks the
     * room to exit.
     */
    public void closeRoom() {
        if (isEditBarVisible()) {
            hideEditBar();
        }
        if (liveRoomListener != null) {
            liveRoomListener.exitRoom();
        }
    }


    public void onClueInfo(CaiClueInfo clueInfo) {
        if (quizLayout != null) {
            quizLayout.onClueInfo(clueInfo, false);
        }
    }

    public void onResultInfo(CaiRoundResultInfo resultInfo) {
        if (quizLayout != null) {
            quizLayout.onResultInfo(resultInfo);
        }
    }

    public void onWinnerInfo(CaiWinnerInfo winnerInfo) {
        showWinner(winnerInfo, true);
    }

    public void onReceiveMoney(CaiBalanceInfo receiveMoneyResult) {
        if (quizLayout != null) {
            quizLayout.onReceiveMoneyResult(receiveMoneyResult);
        }
    }

    /**
     * Only winner info with a later show_time than the last one shown is taken, so the same round
     * arriving by danmu and by onWinnerInfo shows once. A total above 0 shows the winner list. The
     * background and the hide timer start only if bindWinnerInfo succeeds. Otherwise the pass/fail
     * overlay shows. Both hide after display_time seconds; for example, 5 becomes 5000 ms.
     */
    private void showWinner(CaiWinnerInfo winnerInfo, boolean deliver_to_child) {
        if (winnerInfo != null && (this.winnerInfo == null
                || this.winnerInfo.show_time < winnerInfo.show_time)) {
            dismissDialog();
            this.winnerInfo = winnerInfo;
            if (this.winnerInfo.total > 0) {
                if (winnerResultLayout != null && winnerResultLayout.bindWinnerInfo(winnerInfo)) {
                    if (winnerResultBg != null) {
                        winnerResultBg.setVisibility(View.VISIBLE);
                    }
                    handler.removeCallbacks(hideWinnerTask);
                    handler.postDelayed(hideWinnerTask, winnerInfo.display_time * 1000L);
                }

            } else {
                showPassFail();
                if (winnerResultBg != null) {
                    winnerResultBg.setVisibility(View.VISIBLE);
                }
                handler.removeCallbacks(hidePassFailTask);
                handler.postDelayed(hidePassFailTask, winnerInfo.display_time * 1000L);
            }
        }
    }

    /**
     * Requests the answer status again after the network reconnects, so the screen can catch up.
     */
    public void onNetworkConnected() {
        if (liveRoomListener != null) {
            liveRoomListener.logEvent("get_current_msg", " HQVideoFragment onNetworkConnect requestAnswerStatus");
            liveRoomListener.requestAnswerStatus(false);
        }
    }

    /**
     * Inflates the ViewStub lazily on first use and keeps the result. A stub can be inflated only
     * once, so later calls reuse passFailLayout.
     */
    private void showPassFail() {
        if (passFailLayout == null && rootView != null) {
            passFailLayout = ((ViewStub) rootView.findViewById(R.id.layout_passfail)).inflate();
        }
        if (passFailLayout != null) {
            passFailLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hidePassFail() {
        if (passFailLayout != null) {
            passFailLayout.setVisibility(View.GONE);
        }
    }
}
