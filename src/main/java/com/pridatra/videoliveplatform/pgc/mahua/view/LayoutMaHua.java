/*
 * Runs the live room's PK overlay, which has a man-versus-woman score bar with winner icons, an
 * energy gauge, a pop-up question card, a gift popup and a danmu vote popup. setListener binds the
 * child views, and loadAll then fires five room requests through a RoomApi that reports back to
 * this view. onResponse sorts each reply by its request tag, stores the parsed model in a field
 * and redraws the matching area. Later pushes of scores go through updateScores, which only ever
 * raises the stored values. Side "b" is always drawn on the man's controls and side "a" on the
 * woman's.
 */
package com.pridatra.videoliveplatform.pgc.mahua.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.gift.sender.GiftSender;
import com.pridatra.videoliveplatform.model.event.PandaEventBusObject;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.eatking.model.PkGiftInfo;
import com.pridatra.videoliveplatform.pgc.eatking.parser.PkGiftParser;
import com.pridatra.videoliveplatform.pgc.mahua.popup.DanmuVotePopup;
import com.pridatra.videoliveplatform.pgc.mahua.popup.GiftPopup;
import com.pridatra.videoliveplatform.pgc.mahua.model.DanmuStatus;
import com.pridatra.videoliveplatform.pgc.mahua.model.EnergyInfo;
import com.pridatra.videoliveplatform.pgc.mahua.model.MaHuaQuestion;
import com.pridatra.videoliveplatform.pgc.mahua.model.PkHostInfo;
import com.pridatra.videoliveplatform.pgc.mahua.model.ScoreUpdate;
import com.pridatra.videoliveplatform.pgc.mahua.api.RoomApi;

import tv.panda.network.api.ResponseListener;
import tv.panda.network.api.ResponseParser;
import tv.panda.network.api.StringEncoder;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.utils.DensityUtils;
import tv.panda.utils.NumberUtils;
import tv.panda.utils.ToastUtils;
import tv.panda.imagelib.ImageLoaderUtils;
import tv.panda.videoliveplatform.VideoLiveApplication;
import tv.panda.videoliveplatform.account.UserManager;

/**
 * 麻花房间里用的自定义View，有3大功能Layout，
 * 1. vs状态页
 * 2. 弹出的问题选答页
 * 3. 弹出增加能量页
 */

public class LayoutMaHua extends RelativeLayout implements ResponseListener {
    /**
     * Callbacks to the host: onSessionExpired fires when a send reply carries error 2000, and
     * onDanmuSent fires after a successful danmu vote, passing the echoed text and its colour.
     */
    public interface Listener {
        void onSessionExpired();
        void onDanmuSent(String danmuText, String color);
    }

    private Context context;

    private VideoLiveApplication app;
    private UserManager userManager;
    private EnterRoomState roomInfo;
    private RoomApi roomApi;
    private Listener listener;

    //VS状态区域
    private View vsBtnLayout;
    private ImageView vsBtn;
    private ImageView vsArrow;
    private ImageView helpBtn;
    private ImageView helpArrow;
    private View helpBtnLayout;
    private ImageView manWinIcon;
    private ImageView womanWinIcon;
    private View vsLayout;
    private ImageView manProgress;
    private ImageView womanProgress;
    private ImageView womanFullLeft;
    private ImageView manFullRight;
    private TextView manNumText;
    private TextView womanNumText;
    private ImageView manSupport;
    private ImageView womanSupport;
    //能量仪区域
    private View energyLayout;
    private View energyBodyLayout;
    private ImageView energyMask;
    private ImageView energyBottomBtn;

    //API相关
    private final String requestPkGift = "getPKGift";
    private final String requestPkHost = "getPKHost";
    private final String requestEnergy = "getEnergy";
    private final String requestQuestion = "getQuestion";
    private final String requestSendAnswer = "getSendAnswer";
    private final String requestSendPkGift = "getSendPKGift";
    private final String requestSendDanmuVote = "getSendDanmuVote";
    private final String requestDanmuStatus = "getGetDanmuStatus";

    //数据
    private PkGiftInfo pkGiftInfo;
    /**
     * pkHostInfo, pkGiftInfo, energyInfo and danmuStatus are each replaced by a fresh object on
     * every successful reply. updateScores edits pkHostInfo and energyInfo in place.
     */
    private PkHostInfo pkHostInfo;
    private EnergyInfo energyInfo;
    /**
     * The shown code posts nothing to this handler; it is only cleared on detach.
     */
    private Handler handler = new Handler();
    /**
     * The popups are created lazily and set back to null when they are dismissed, so a non-null
     * field means that popup is currently in use.
     */
    private GiftPopup  giftPopup = null;
    private LayoutMaHuaQuestion questionView = null;
    private DanmuVotePopup danmuVotePopup = null;
    private DanmuStatus danmuStatus;
    /**
     * Holds the text of the danmu vote in flight, so its reply can echo it through onDanmuSent. It
     * is cleared after every reply to that request.
     */
    private String pendingDanmuText;

    public LayoutMaHua(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public LayoutMaHua(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public LayoutMaHua(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Every constructor runs this, and it assumes the application context is a
     * VideoLiveApplication; the cast fails otherwise. RoomApi gets this view as its response
     * listener.
     */
    private void init() {
        this.app = (VideoLiveApplication) this.context.getApplicationContext();
        this.userManager = app.getUserManager();
        this.roomApi = new RoomApi(app, this);
    }

    /**
     * Must run before the other load methods: they skip silently while roomInfo is null. It passes
     * null as the last argument of the four three-argument calls, and their replies may arrive in
     * any order.
     */
    public void loadAll(EnterRoomState roomInfo) {
        this.roomInfo = roomInfo;
        roomApi.getPkGift(requestPkGift, this.roomInfo.mRoomId);
        roomApi.getPkHost(requestPkHost, this.roomInfo.mRoomId, null);
        roomApi.getEnergy(requestEnergy, this.roomInfo.mRoomId, null);
        roomApi.getQuestion(requestQuestion, this.roomInfo.mRoomId, null);
        roomApi.getDanmuStatus(requestDanmuStatus, this.roomInfo.mRoomId, null);
    }

    /**
     * Re-requests the host or PK state with the given token. It does nothing until loadAll has
     * stored roomInfo, and the same guard applies to loadEnergy and loadDanmuStatus.
     */
    public void loadPkHost(String token) {
        if (roomInfo != null) {
            roomApi.getPkHost(requestPkHost, this.roomInfo.mRoomId, token);
        }
    }

    public void loadEnergy(String token) {
        if (roomInfo != null) {
            roomApi.getEnergy(requestEnergy, this.roomInfo.mRoomId, token);
        }
    }

    public void loadDanmuStatus(String token) {
        if (roomInfo != null) {
            roomApi.getDanmuStatus(requestDanmuStatus, this.roomInfo.mRoomId, token);
        }
    }

    /**
     * Returns the value of the item on the given side, or "" when no PK data exists or no side
     * matches.
     */
    public String getPkItemValue(String side) {
        String value = "";
        if (pkHostInfo != null) {
            for (PkHostInfo.PkHostItem item : pkHostInfo.items) {
                // The loop does not break, so if two items share a side, the last one wins.
                if (item.side.equals(side)) {
                    value = item.value;
                }
            }
        }
        return value;
    }

    /**
     * Binding the views happens here rather than in a constructor, so this must be called before
     * any reply arrives. Otherwise onResponse would touch view fields that are still null.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
        bindViews();
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        b.a.a.c_2.a().a(this);
    }

    /**
     * Tears down everything this view may have opened: queued handler work, both popups and the
     * question card.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        handler.removeCallbacksAndMessages(null);
        b.a.a.c_2.a().c(this);
        dismissGiftPopup();
        dismissDanmuVotePopup();
        hideQuestion();
    }
    
    /**
     * Any visibility change, even to VISIBLE, closes the gift and vote popups, so they never stay
     * open above a panel that was hidden or re-shown.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        
        dismissGiftPopup();
        dismissDanmuVotePopup();
    }

    /**
     * The question card is hidden before the new request is sent, so a stale question is not left
     * on screen. Unlike the other loaders this does not check roomInfo, so it needs loadAll to
     * have run first.
     */
    public void loadQuestion(String id) {
        hideQuestion();
        roomApi.getQuestion(requestQuestion, this.roomInfo.mRoomId, id);
    }

    /**
     * Looks up every child view and wires the click handlers. It is called from setListener, and
     * calling it again rebinds the same views and replaces the listeners.
     */
    private void bindViews() {
        //VS区域
        vsBtnLayout = findViewById(R.id.vs_btn_layout);
        vsBtn = (ImageView) findViewById(R.id.vs_btn);
        vsArrow = (ImageView) findViewById(R.id.vs_arrow);
        helpBtnLayout = findViewById(R.id.help_btn_layout);
        helpBtn = (ImageView) findViewById(R.id.help_btn);
        helpArrow = (ImageView) findViewById(R.id.help_arrow);
        manWinIcon = (ImageView) findViewById(R.id.man_win_icon);
        womanWinIcon = (ImageView) findViewById(R.id.woman_win_icon);
        vsLayout = findViewById(R.id.vs_layout);
        manProgress = (ImageView) findViewById(R.id.man_progress);
        womanProgress = (ImageView) findViewById(R.id.woman_progress);
        womanFullLeft = (ImageView) findViewById(R.id.woman_full_left);
        manFullRight = (ImageView) findViewById(R.id.man_full_right);
        manNumText = (TextView) findViewById(R.id.man_num_txt);
        womanNumText = (TextView) findViewById(R.id.woman_num_txt);
        manSupport = (ImageView) findViewById(R.id.man_support);
        womanSupport = (ImageView) findViewById(R.id.woman_support);

        //能量仪区域
        energyLayout = findViewById(R.id.energy_layout);
        energyBodyLayout = findViewById(R.id.energy_body_layout);
        energyMask = (ImageView) findViewById(R.id.energy_mask);
        energyBottomBtn = (ImageView) findViewById(R.id.engergy_bottom_btn);

        // The man's support button sends side "b" and the woman's sends side "a". This mapping
        // must match refreshScores, updateVsState and loadAvatars.
        manSupport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftPopup("b");
            }
        });

        womanSupport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftPopup("a");
            }
        });

        // Toggles the VS panel and its arrow, and swaps the button image so it shows which state
        // will result.
        vsBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vsLayout.getVisibility() == View.VISIBLE) {
                    vsLayout.setVisibility(View.INVISIBLE);
                    vsArrow.setVisibility(View.INVISIBLE);
                    vsBtn.setImageResource(R.drawable.mahua_vs_red_btn);
                } else {
                    vsLayout.setVisibility(View.VISIBLE);
                    vsArrow.setVisibility(View.VISIBLE);
                    vsBtn.setImageResource(R.drawable.mahua_vs_btn);
                }
            }
        });

        // The arrow's visibility is used as the open or closed state. Closing also dismisses the
        // vote popup. Opening requires login.
        helpBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helpArrow.getVisibility() == View.VISIBLE) {
                    setHelpBtnState(false);
                    dismissDanmuVotePopup();
                } else {
                    if (!userManager.isLogin()) {
                        ToastUtils.show(context, R.string.live_notify_please_login);
                    } else {
                        showDanmuVotePopup();
                        // showDanmuVotePopup leaves the field null when host or danmu data is
                        // missing, so the arrow only shows if a popup actually opened.
                        setHelpBtnState(danmuVotePopup != null);
                    }
                }
            }
        });

        // Collapses or expands the energy gauge body, swapping the bottom button image to match.
        energyBottomBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (energyBodyLayout.getVisibility() == View.VISIBLE) {
                    energyBodyLayout.setVisibility(View.INVISIBLE);
                    energyBottomBtn.setImageResource(R.drawable.mahua_energy_bottom2);
                } else {
                    energyBodyLayout.setVisibility(View.VISIBLE);
                    energyBottomBtn.setImageResource(R.drawable.mahua_energy_bottom);
                }
            }
        });
    }

    /**
     * Hiding uses INVISIBLE for the button row but GONE for the panel, and also closes any open
     * gift popup, since gifting targets a side on that panel.
     */
    public void setVsLayoutVisible(boolean visible) {
        if (visible) {
            vsBtnLayout.setVisibility(VISIBLE);
            vsLayout.setVisibility(VISIBLE);
        } else {
            vsBtnLayout.setVisibility(View.INVISIBLE);
            vsLayout.setVisibility(GONE);
            dismissGiftPopup();
        }
    }

    /**
     * True shows the arrow with the normal button image. False hides the arrow and shows the red
     * image.
     */
    private void setHelpBtnState(boolean showArrow) {
        if (showArrow) {
            helpArrow.setVisibility(VISIBLE);
            helpBtn.setImageResource(R.drawable.mahua_help_btn);
        } else {
            helpArrow.setVisibility(INVISIBLE);
            helpBtn.setImageResource(R.drawable.mahua_help_red_btn);
        }
    }

    /**
     * When the status is "2", each item whose win flag is "1" lights the icon for its side: side
     * "b" is the man and any other side is the woman. Any other status hides both icons. Icons are
     * only ever turned on here and never cleared one by one.
     */
    private void updateVsState() {
        if (pkHostInfo != null) {
            if (pkHostInfo.status.equals("2")) {
                for (PkHostInfo.PkHostItem item : pkHostInfo.items) {
                    if (item.win.equals("1")) {
                        updateWinIcon(true, item.side.equals("b"));
                    }
                }
            } else {
                updateWinIcon(false, false);
            }
        }
    }

    /**
     * Does nothing until bindViews has run. With showIcon false, both icons are hidden, whatever
     * isman says.
     */
    private void updateWinIcon(boolean showIcon, boolean isman) {
        if (manWinIcon != null && womanWinIcon != null) {
            if (showIcon) {
                if (isman) {
                    manWinIcon.setVisibility(VISIBLE);
                } else {
                    womanWinIcon.setVisibility(VISIBLE);
                }
            } else {
                manWinIcon.setVisibility(GONE);
                womanWinIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * The checks run in order: login, then this view being visible, then a PK item for the side
     * and a non-empty gift list. Any missing data shows the network-failure toast.
     */
    private void showGiftPopup(String side) {
        if (!userManager.isLogin()) {
            ToastUtils.show(context, R.string.live_notify_please_login);
            return;
        }
        // Returns quietly when the overlay is not VISIBLE, so no popup opens over a hidden panel.
        if (this.getVisibility() != View.VISIBLE) {
            return;
        }
        PkHostInfo.PkHostItem item = null;
        if (pkHostInfo != null) {
            for(PkHostInfo.PkHostItem i : pkHostInfo.items) {
                if (i != null && i.side.equals(side)) {
                    item = i;
                    break;
                }
            }
        }
        // Missing data at this point usually means the gift or host request failed or has not
        // returned yet. The toast reports it as a network failure.
        if (item == null || pkGiftInfo == null || pkGiftInfo.gifts == null || pkGiftInfo.gifts.size() == 0) {
            ToastUtils.show(context, R.string.pgc_network_failed);
            return;
        }
        // An already open popup is reused and only re-shown with the current gift list and side
        // item.
        if (giftPopup == null) {
            giftPopup = new GiftPopup(this, context, new GiftPopup.GiftSendListener() {
                @Override
                public void onSend(String num, String color) {
                    // The send reads pkGiftInfo and roomInfo when it is pressed, not when the
                    // popup was built, so a gift list refreshed in between is used.
                    roomApi.sendPkGift(requestSendPkGift, pkGiftInfo.pkGift.pkId, num, color, pkGiftInfo.pkGift.giftId, roomInfo.mRoomId);
                }
            });
            
            // Clearing the field on dismiss lets the next tap build a new popup, rather than
            // reusing a closed one.
            giftPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    giftPopup = null;
                }
            });
        }
        
        giftPopup.show(pkGiftInfo, item);
    }

    /**
     * The field is also set to null here, in case the popup's dismiss listener does not run
     * synchronously.
     */
    private void dismissGiftPopup() {
        if (giftPopup != null) {
            giftPopup.dismiss();
            giftPopup = null;
        }
    }

    /**
     * The popup needs both the host data and the danmu status. Without them it shows the failure
     * toast and leaves danmuVotePopup null, and the help button listener reads that null.
     */
    private void showDanmuVotePopup() {
        if (pkHostInfo == null || danmuStatus == null) {
            ToastUtils.show(context, R.string.pgc_network_failed);
            return;
        }
        if (danmuVotePopup == null) {
            // The host info and danmu status objects at creation time are handed to the popup. A
            // later reply that replaces those fields does not reach a popup that is already open.
            danmuVotePopup = new DanmuVotePopup(this, context, pkHostInfo, danmuStatus, new DanmuVotePopup.DanmuVoteListener() {
                @Override
                public void onSubmit(String id, String chat) {
                    if (!userManager.isLogin()) {
                        ToastUtils.show(context, R.string.live_notify_please_login);
                        if (danmuVotePopup != null) {
                            danmuVotePopup.resetInput();
                        }
                    } else if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(chat)) {
                        // The raw text is kept here for the echo sent through onDanmuSent, while
                        // the request carries it through StringEncoder.encode. Empty id or text
                        // sends nothing.
                        pendingDanmuText = chat;
                        roomApi.sendDanmuVote(requestSendDanmuVote, roomInfo.mRoomId, id, StringEncoder.encode(chat));
                    }
                }
            });
            // Dismissing the popup in any way resets the help button to its closed look, keeping
            // the arrow in step with the popup.
            danmuVotePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    danmuVotePopup = null;
                    setHelpBtnState(false);
                }
            });
        }
        danmuVotePopup.show();
    }

    /**
     * This dismiss path clears the field and the button state itself, matching the popup's own
     * dismiss listener.
     */
    private void dismissDanmuVotePopup() {
        if (danmuVotePopup != null) {
            danmuVotePopup.dismiss();
            danmuVotePopup = null;
            setHelpBtnState(false);
        }
    }

    /**
     * A question with no answers is ignored.
     */
    private void showQuestion(MaHuaQuestion questionInfo) {
        if (questionInfo == null || questionInfo.answers == null
                || questionInfo.answers.size() == 0) {
            return;
        }

        // The card is shown only for status "1" when the user has not answered yet ("1").
        // Otherwise an open card is left as it is.
        if (questionInfo.status.equals("1") && !questionInfo.answered.equals("1")) {
            if (questionView == null) {
                // The ViewStub is inflated only once. After that, questionView holds the inflated
                // layout and the stub id no longer resolves, which is why the null check guards
                // this.
                questionView = (LayoutMaHuaQuestion)((ViewStub)findViewById(R.id.question_viewstub)).inflate();
                // onAnswer returns true only when a request was actually sent. It returns false
                // when the user is not logged in or the id or text is empty.
                questionView.setListener(new LayoutMaHuaQuestion.AnswerListener() {
                    @Override
                    public boolean onAnswer(String id, String answerText) {
                        if (!userManager.isLogin()) {
                            ToastUtils.show(context, R.string.live_notify_please_login);
                            return false;
                        } else if (TextUtils.isEmpty(id) || TextUtils.isEmpty(answerText)) {
                            return false;
                        } else {
                            roomApi.sendAnswer(requestSendAnswer, roomInfo.mRoomId, id, answerText);
                            return true;
                        }
                    }

                    @Override
                    public void onClose() {
                        hideQuestion();
                    }
                });
            }
            // The same card is reused for each new question, and setQuestion replaces its content.
            questionView.setQuestion(questionInfo);
            questionView.setVisibility(VISIBLE);
        }
    }

    public void hideQuestion() {
        if (questionView != null) {
            questionView.setVisibility(GONE);
        }
    }

    /**
     * Merges a pushed update by keeping the larger value, field by field, compared as longs with
     * unparsable values treated as 0. So an older or lower update never rolls a score back. For
     * example, a stored "120" against an incoming "100" keeps "120".
     */
    public void updateScores(ScoreUpdate scoreUpdate) {
        if (scoreUpdate != null) {
            //更新数字
            if (pkHostInfo != null) {
                boolean changed = false;
                for (PkHostInfo.PkHostItem item : pkHostInfo.items) {
                    if (item != null) {
                        if (item.side.equalsIgnoreCase("a")) {
                            // Sides are matched here without regard to case, while refreshScores
                            // matches exact lowercase "a" and "b".
                            if (NumberUtils.toLong(scoreUpdate.scoreA, 0) > NumberUtils.toLong(item.score, 0)) {
                                item.score = scoreUpdate.scoreA;
                                changed = true;
                            }
                        } else if (item.side.equalsIgnoreCase("b")) {
                            if (NumberUtils.toLong(scoreUpdate.scoreB, 0) > NumberUtils.toLong(item.score, 0)) {
                                item.score = scoreUpdate.scoreB;
                                changed = true;
                            }
                        }
                    }
                }

                if (changed) {
                    refreshScores();
                }
            }

            //更新capacity仪表盘
            if (energyInfo != null) {
                boolean changed = false;
                if (NumberUtils.toLong(scoreUpdate.total, 0) > NumberUtils.toLong(energyInfo.total, 0)) {
                    changed = true;
                    energyInfo.total = scoreUpdate.total;
                }
                // Per-stage energy scores are merged only when both lists have the same length. A
                // length mismatch still allows the total to update.
                if (scoreUpdate.scores.size() == energyInfo.scores.size()) {
                    for (int i = 0; i < energyInfo.scores.size(); i++) {
                        if (NumberUtils.toLong(scoreUpdate.scores.get(i), 0) > NumberUtils.toLong(energyInfo.scores.get(i), 0)) {
                            changed = true;
                            energyInfo.scores.set(i, scoreUpdate.scores.get(i));
                        }
                    }
                }

                if (changed) {
                    updateEnergyBar();
                }
            }
        }
    }

    /**
     * Collects the score text for each side, leaving "" when a side is absent, and redraws the
     * bar.
     */
    private void refreshScores() {
        if (pkHostInfo != null) {
            String scoreA = "";
            String scoreB = "";
            for (PkHostInfo.PkHostItem item : pkHostInfo.items) {
                if (item != null) {
                    if (item.side.equals("a")) {
                        scoreA = item.score;
                    } else if (item.side.equals("b")) {
                        scoreB = item.score;
                    }
                }
            }
            // Side "b" is passed as the man's score and side "a" as the woman's.
            updateProgressBar(scoreB, scoreA);
        }
    }

    /**
     * Sets the text counts, then splits a fixed total width between the two bars. Fixed pixel
     * widths are used when one side is too small to show, and layout weights otherwise.
     */
    private void updateProgressBar(String manScore, String womanScore) {
        manNumText.setText(manScore);
        womanNumText.setText(womanScore);

        float manValue = NumberUtils.toLong(manScore, 0);
        float womanValue = NumberUtils.toLong(womanScore, 0);
        // With both scores at 0, each is treated as 1, so the bar splits evenly rather than
        // dividing by zero.
        if (manValue == 0 && womanValue == 0) {
            manValue = womanValue = 1;
        }
        int totalWidth = context.getResources().getDimensionPixelOffset(R.dimen.mahua_pk_total_width);
        int minWidth = context.getResources().getDimensionPixelOffset(R.dimen.mahua_pk_min_width);
        boolean isZeroValue = false;
        boolean isZeroSideShowMin = false;
        // When exactly one side is 0, that side gets the minimum width. The other side's full-bar
        // cap image is shown on the zero side's edge.
        if (manValue == 0 || womanValue == 0) {
            isZeroValue = true;
            isZeroSideShowMin = manValue == 0;
        } else {
            // The ratio is always the smaller score over the larger one, so it lies in (0, 1].
            float ratio = manValue > womanValue ? womanValue / manValue : manValue / womanValue;
            // If the smaller side's share would fall below minWidth, it is pinned to minWidth
            // instead. For example, with a total width of 300 and a minimum of 30, scores 5 and
            // 100 give a ratio of 0.05, which is below 0.1, so the man gets 30 and the woman 270.
            // Scores 50 and 100 give 0.5, so weights are used.
            isZeroValue = (float)minWidth / (float)totalWidth > ratio;
            isZeroSideShowMin = manValue < womanValue;
        }
        //left back
        womanFullLeft.setVisibility(View.GONE);
        //right back
        manFullRight.setVisibility(View.GONE);
        //fix pixel
        LinearLayout.LayoutParams manParams = (LinearLayout.LayoutParams) manProgress.getLayoutParams();
        LinearLayout.LayoutParams womanParams = (LinearLayout.LayoutParams) womanProgress.getLayoutParams();
        // Both weights are zeroed in this branch so that only the fixed pixel widths decide the
        // split.
        if (isZeroValue) {
            if (isZeroSideShowMin) {
                manParams.width = minWidth;
                womanParams.width = totalWidth - minWidth;
                if (manValue == 0) {
                    womanFullLeft.setVisibility(View.VISIBLE);
                }
            } else {
                manParams.width = totalWidth - minWidth;
                womanParams.width = minWidth;
                if (womanValue == 0) {
                    manFullRight.setVisibility(View.VISIBLE);
                }
            }
            manParams.weight = 0;
            womanParams.weight = 0;
        } else {
            // Setting the width to 0 while giving a weight makes LinearLayout share the space in
            // proportion to the scores. For example, 50 and 100 give the man a third.
            manParams.width = 0;
            womanParams.width = 0;
            manParams.weight = manValue;
            womanParams.weight = womanValue;
        }
        manProgress.setLayoutParams(manParams);
        womanProgress.setLayoutParams(womanParams);
    }

    /**
     * Draws the gauge by sizing a mask over its unfilled top part. The gauge has two stages: 0 to
     * score1 fills about the lower half, and score1 to score2 fills the rest.
     */
    private void updateEnergyBar() {
        if (energyInfo != null) {
            long score1 = energyInfo.scores.size() > 0 ? NumberUtils.toLong(energyInfo.scores.get(0), -1) : -1;
            long score2 = energyInfo.scores.size() > 1 ? NumberUtils.toLong(energyInfo.scores.get(1), -1) : -1;
            long total = NumberUtils.toLong(energyInfo.total, -1);
            // The fill value is the total capped at score2. A total above score2 therefore draws a
            // full gauge.
            long currentScore = Math.min(total, score2);
            // Drawing is skipped unless both thresholds are positive and increasing and the total
            // parsed. Any missing or unparsable value becomes -1 and fails this test.
            if (score1 <= 0 || score2 <= 0 || score2 <= score1 || currentScore < 0) {
                return;
            }

            int bodyHeight = context.getResources().getDimensionPixelOffset(R.dimen.mahua_energy_body_height);
            int itemBorderWidth = DensityUtils.dip2px(context, 3f);
            // halfMax is the first stage's height span: half the body less one border, plus 7.5
            // dp. For example, with a 200 px body and a 6 px border, it is 94 + 15 = 109.
            int halfMax = (bodyHeight / 2 - itemBorderWidth) + DensityUtils.dip2px(context, 7.5f);
            int visualHeight = 0;
            //一阶段，0-score1，高度从itemBorderWidth到itemBorderWidth + halfMax
            //二阶段，score1-score2，高度从halfMax + itemBorderWidth到bodyHeight - itemBorderWidth
            //三阶段，score2以上，为整体高度
            if (currentScore == 0) {
                visualHeight = 0;
            } else if (currentScore == score2) {
                visualHeight = bodyHeight;
            } else {
                if (currentScore <= score1) {
                    // The first stage grows in proportion from the border. With score1 at 100 and
                    // a current value of 50, that gives 6 + 109 * 50 / 100 = 60 px, using integer
                    // division.
                    visualHeight = (int)(itemBorderWidth + halfMax * currentScore / score1);
                } else {
                    long progress = currentScore - score1;
                    long total2 = score2 - score1;
                    int maxHeight = (bodyHeight - halfMax) - itemBorderWidth * 2;
                    // The second stage continues from halfMax plus the border. For example, with
                    // thresholds 100 and 300, a current value of 200, a 200 px body and a 6 px
                    // border, maxHeight is 79 and the height is 109 + 6 + 100 * 79 / 200 = 154,
                    // giving a 46 px mask.
                    visualHeight = (int)(halfMax + itemBorderWidth + (progress * maxHeight / total2));
                }
            }

            //遮罩高度为未填充部分
            visualHeight = Math.min(bodyHeight - visualHeight, bodyHeight);
            // Clamps the mask to between 0 and the full body height, so a computed fill above the
            // body never gives a negative height.
            visualHeight = Math.max(visualHeight, 0);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)energyMask.getLayoutParams();
            params.height = visualHeight;
            energyMask.setLayoutParams(params);
        }
    }

    /**
     * Loads each side's avatar into its support button, using the default man or woman drawable as
     * the placeholder and error image. Empty avatar URLs leave the current image in place.
     */
    private void loadAvatars() {
        if (pkHostInfo != null) {
            for (PkHostInfo.PkHostItem item : pkHostInfo.items) {
                if (item != null) {
                    if (item.side.equals("a")) {
                        if (!TextUtils.isEmpty(item.avatar)) {
                            ImageLoaderUtils.load(womanSupport, R.drawable.mahua_woman, R.drawable.mahua_woman, item.avatar);
                        }
                    } else if (item.side.equals("b")) {
                        if (!TextUtils.isEmpty(item.avatar)) {
                            ImageLoaderUtils.load(manSupport, R.drawable.mahua_man, R.drawable.mahua_man, item.avatar);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sorts each reply by its request tag. Failed fetches of state are ignored, while failed sends
     * show a toast. Every path returns false.
     */
    @Override
    public boolean onResponse(boolean success, String resultString, String token) {
        // Tokens are compared by reference against the tag fields, so RoomApi has to hand back the
        // same String objects it was given.
        if (token == requestPkGift) {
            if (success) {
                ResultMsgInfo msgInfo = new ResultMsgInfo();
                pkGiftInfo = new PkGiftInfo();
                PkGiftParser.parse(resultString, msgInfo, pkGiftInfo);
            }
        } else if (token == requestPkHost) {
            if (success) {
                ResultMsgInfo msgInfo = new ResultMsgInfo();
                pkHostInfo = new PkHostInfo();
                if (GiftSender.parse(resultString, msgInfo, pkHostInfo)) {
                    // Status "0" or "3" hides the VS area. Any other status shows it only when
                    // there are items, and leaves its visibility unchanged when there are none.
                    // Avatars, scores and winner icons are refreshed either way.
                    if (pkHostInfo.status.equals("0") || pkHostInfo.status.equals("3")) {
                        setVsLayoutVisible(false);
                    } else {
                        if (pkHostInfo.items.size() > 0) {
                            setVsLayoutVisible(true);
                        }
                    }
                    loadAvatars();
                    refreshScores();
                    updateVsState();
                }
            }
        } else if (token == requestEnergy) {
            if (success) {
                ResultMsgInfo msgInfo = new ResultMsgInfo();
                energyInfo = new EnergyInfo();
                if (GiftSender.parse(resultString, msgInfo, energyInfo)) {
                    // The gauge is shown only for status "1" or "2" with at least one stage score.
                    // It is redrawn even when hidden, so the mask is already correct when it is
                    // expanded.
                    if (energyInfo.status.equals("1") || energyInfo.status.equals("2")) {
                        if (energyInfo.scores.size() > 0) {
                            energyLayout.setVisibility(VISIBLE);
                        } else {
                            energyLayout.setVisibility(GONE);
                        }
                    } else {
                        energyLayout.setVisibility(GONE);
                    }
                    updateEnergyBar();
                }
            }
        } else if (token == requestQuestion) {
            if (success) {
                ResultMsgInfo msgInfo = new ResultMsgInfo();
                MaHuaQuestion question = new MaHuaQuestion();
                if (GiftSender.parse(resultString, msgInfo, question)) {
                    showQuestion(question);
                }
            }
        } else if (token == requestSendPkGift) {
            if (success) {
                ResultMsgInfo msgInfo = new ResultMsgInfo();
                ScoreUpdate update = new ScoreUpdate();
                // A successful send merges the returned scores through the same only-increase
                // rule, then asks the user manager to refresh the balance and props.
                if (GiftSender.parse(resultString, msgInfo, update)) {
                    ToastUtils.show(context, "赠送成功");
                    updateScores(update);
                    //刷新余额数据
                    userManager.refreshBalance();
                    userManager.refreshProps();
                } else if (msgInfo.error == 2000) {
                    if (listener != null) {
                        listener.onSessionExpired();
                    }
                } else {
                    // canShowErrorTips decides whether any toast appears at all. The server's own
                    // errmsg takes priority over the generic text.
                    if (msgInfo.canShowErrorTips()) {
                        if (!TextUtils.isEmpty(msgInfo.errmsg)) {
                            ToastUtils.show(context, msgInfo.errmsg);
                        } else {
                            ToastUtils.show(context, R.string.notify_text_send_gift_failed);
                        }
                    }
                }
            } else {
                ToastUtils.show(context, R.string.pgc_network_failed);
            }
        } else if (token == requestSendAnswer) {
            if (success) {
                ResultMsgInfo msgInfo = new ResultMsgInfo();
                msgInfo.read(resultString);
                // On error 0 only the balance and props are refreshed, and the answer card is left
                // as it is. Every other outcome, including a network failure, resets the card's
                // answers so the user can pick again.
                if (msgInfo.error == 0) {
                    //刷新余额数据
                    userManager.refreshBalance();
                    userManager.refreshProps();
                } else {
                    if (msgInfo.error == 2000) {
                        if (listener != null) {
                            listener.onSessionExpired();
                        }
                    } else {
                        if (msgInfo.canShowErrorTips()) {
                            if (!TextUtils.isEmpty(msgInfo.errmsg)) {
                                ToastUtils.show(context, msgInfo.errmsg);
                            } else {
                                ToastUtils.show(context, R.string.pgc_network_failed);
                            }
                        }
                    }
                    // The reset runs after both the expired-session path and the toast path.
                    if (questionView != null) {
                        questionView.resetAnswers();
                    }
                }
            } else {
                if (questionView != null) {
                    questionView.resetAnswers();
                }
                ToastUtils.show(context, R.string.pgc_network_failed);
            }
        } else if (token == requestSendDanmuVote) {
            if (success) {
                ResultMsgInfo msgInfo = new ResultMsgInfo();
                // Reading "color" here also fills msgInfo, which the error check below depends on,
                // so this read must come before that check.
                String color = ResponseParser.parseString(resultString, msgInfo, "color");
                if (msgInfo.error == 0) {
                    ToastUtils.show(context, "发送成功");
                    //刷新余额数据
                    userManager.refreshBalance();
                    userManager.refreshProps();
                    dismissDanmuVotePopup();
                    if (listener != null) {
                        String prefixIcon = ResponseParser.parseString(resultString, msgInfo, "prefixIcon");
                        // A colour without a leading '#' gets one added, so "ff0000" becomes
                        // "#ff0000". An empty colour is passed on unchanged.
                        if (!TextUtils.isEmpty(color) && color.charAt(0) != '#') {
                            color = "#" + color;
                        }
                        // The echoed text is the server's prefix icon followed by the text saved
                        // at submit time.
                        listener.onDanmuSent(prefixIcon + pendingDanmuText, color);
                    }
                } else {
                    if (msgInfo.error == 2000) {
                        if (listener != null) {
                            listener.onSessionExpired();
                        }
                    } else {
                        if (msgInfo.canShowErrorTips()) {
                            if (!TextUtils.isEmpty(msgInfo.errmsg)) {
                                ToastUtils.show(context, msgInfo.errmsg);
                            } else {
                                ToastUtils.show(context, R.string.pgc_network_failed);
                            }
                        }
                    }
                }
            } else {
                ToastUtils.show(context, R.string.pgc_network_failed);
            }
            // Runs after every vote reply, whether it succeeded or failed. It clears the saved
            // text and resets an open popup's input. On success the popup was already dismissed
            // above, so only the field is cleared.
            pendingDanmuText = "";
            if (danmuVotePopup != null) {
                danmuVotePopup.resetInput();
            }
        } else if (token == requestDanmuStatus) {
            if (success) {
                ResultMsgInfo msgInfo = new ResultMsgInfo();
                danmuStatus = new DanmuStatus();
                if (GiftSender.parse(resultString, msgInfo, danmuStatus)) {
                    // Only status "1" shows the help button. Any other value hides it and closes
                    // an open vote popup, so a vote cannot be sent once voting is off.
                    if ("1".equals(danmuStatus.status)) {
                        helpBtnLayout.setVisibility(VISIBLE);
                    } else {
                        helpBtnLayout.setVisibility(GONE);
                        dismissDanmuVotePopup();
                    }
                }
            }
        }
        // The same false is returned for every token, whether handled or not.
        return false;
    }

    /**
     * Shows or hides the question card's bottom gap on the matching event types. Nothing happens
     * before the card has been inflated.
     */
    public void onEventMainThread(PandaEventBusObject event) {
        if (event.getType().equals(PandaEventBusObject.SHOW_CONGSHOW_TOPIC_VIEW_BOTTOM_GAP)) {
            if (questionView != null) {
                questionView.showBottomGap();
            }
        } else if (event.getType().equals(PandaEventBusObject.HIDE_CONGSHOW_TOPIC_VIEW_BOTTOM_GAP)) {
            if (questionView != null) {
                questionView.hideBottomGap();
            }
        }
    }
}
