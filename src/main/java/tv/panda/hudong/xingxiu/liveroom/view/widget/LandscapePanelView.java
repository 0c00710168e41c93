/*
 * Provides the landscape overlay of a live room. It inflates the title bar, the bottom send bar
 * and the floating widgets, wires their clicks, and passes playback, orientation and stream
 * changes to the room activity it was built with. Text typed in the EditText is sent in one of
 * three modes held in sendMode. The mode sets the length limit applied while typing and decides
 * which request or event carries the message. The chrome (title row, bottom layout, lock box) is
 * shown and hidden by showPanelChrome and hidePanelChrome, which share the panelVisibility flag
 * and a Handler that hides it again after three seconds. getXid, getHostId and getRoomId read the
 * cached room info and return null until setRoomInfo has stored it.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.bean.PkHostInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.bean.SendConMsg;
import tv.panda.hudong.library.bean.UserInfo;
import tv.panda.hudong.library.bean.VideoInfo;
import tv.panda.hudong.library.biz.bamboo.BambooController;
import tv.panda.hudong.library.biz.bamboo.BambooInit;
import tv.panda.hudong.library.biz.card.CardShowEvent;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.biz.hero.HeroExp;
import tv.panda.hudong.library.biz.hero.HeroMessageBoardLayout;
import tv.panda.hudong.library.biz.luckpack.NewLuckPackLayout;
import tv.panda.hudong.library.biz.luckpack.NewLuckPackPresenter;
import tv.panda.hudong.library.biz.quickgift.QuickGiftClickEvent;
import tv.panda.hudong.library.biz.quickgift.QuickGiftLayout;
import tv.panda.hudong.library.biz.quickgift.QuickGiftModel;
import tv.panda.hudong.library.biz.redpacket.RedPacketProgressView;
import tv.panda.hudong.library.danmu.DanmuSettingsApi;
import tv.panda.hudong.library.danmu.Remain;
import tv.panda.hudong.library.danmu.WorldDanmuResult;
import tv.panda.hudong.library.eventbus.BlessingBagGetGiftEvent;
import tv.panda.hudong.library.eventbus.ConsumptionBarrageMsgEvent;
import tv.panda.hudong.library.eventbus.LuckyCloseEvent;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.SendMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.ConmsgApi;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.statistic.StatisticController;
import tv.panda.hudong.library.ui.HeadlineLuckPackLayout;
import tv.panda.hudong.library.ui.dialog.CommonDialog;
import tv.panda.hudong.library.ui.recycler.adapter.EmotionPagerAdapter;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.library.utils.StatusBarUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.danmusetting.DanmuMode;
import tv.panda.hudong.xingxiu.liveroom.danmusetting.DanmuSettingPanel;
import tv.panda.hudong.xingxiu.liveroom.danmusetting.LandscapeDanmuSettingPanel;
import tv.panda.hudong.xingxiu.liveroom.danmusetting.ModeSelection;
import tv.panda.hudong.xingxiu.liveroom.danmusetting.ModeSelectionWrapper;
import tv.panda.hudong.xingxiu.liveroom.bamboo.BambooDialog;
import tv.panda.hudong.xingxiu.liveroom.highenergy.LandscapeHighEnergyView;
import tv.panda.hudong.xingxiu.liveroom.presenter.FollowController;
import tv.panda.hudong.xingxiu.liveroom.presenter.HeroExpCountdownPresenter;
import tv.panda.hudong.xingxiu.liveroom.presenter.LiveRoomPresenter;
import tv.panda.hudong.xingxiu.liveroom.state.TextState;
import tv.panda.hudong.xingxiu.liveroom.view.FollowStatusView;
import tv.panda.hudong.xingxiu.liveroom.view.activity.XXLiveRoomActivityImpl;
import tv.panda.hudong.xingxiu.liveroom.view.adapter.StreamResolutionAdapter;
import tv.panda.hudong.xingxiu.liveroom.view.dialog.GiftAndParcelLandscapePanel;
import tv.panda.hudong.xingxiu.liveroom.view.dialog.StreamResolutionDialog;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.BaselineImageSpan;
import tv.panda.hudong.xingxiu.liveroom.view.popup.EmotionPopupWindow;
import tv.panda.hudong.xingxiu.liveroom.view.widget.pk.PkBattleView;
import tv.panda.utils.GsonUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.IAccountService;
import tv.panda.videoliveplatform.model.RoomTokenInfo;

/**
 * Implements several listener interfaces so that one instance can be the callback for the bamboo
 * controller, the three luck-pack layouts, the hero countdown presenter, the resolution dialog and
 * the follow controller. The constructor and onHostChanged register it with each of these.
 */
public class LandscapePanelView extends BaseLiveRoomView implements CompoundButton.OnCheckedChangeListener,
        BambooController.OnBambooDataListener, NewLuckPackPresenter.OnLotteryListener,
        HeroExpCountdownPresenter.HeroExpListener, StreamResolutionAdapter.OnResolutionSelectedListener,
        FollowStatusView {
    /**
     * Caps the number of BaselineImageSpan emoticons in the input. onEmotionClick refuses a new
     * face once five spans exist, whatever the remaining character room.
     */
    private static final int MAX_FACE_COUNT = 5;
    /**
     * Left margin in dp for the red-packet progress view while the luck-pack layout is gone.
     * setLuckPackLayoutVisible converts it with PxUtil against mActivity.
     */
    private static final float TITLE_LIST_LEFT_MARGIN_DEFAULT = 72.0f;

    /**
     * Set only when the constructing Context is an Activity. The window-flag helpers skip their
     * work when it is null, and isHeadlineLuckPackNotShown then returns true.
     */
    private Activity mActivity;

    private View mTitleLayout;
    private View mBottomLayout;
    private LiveStatusView mLiveStatusView;
    private View mBottomBar;
    private ViewGroup mPkContainer;
    private ViewGroup mLiveStatusContainerBottom;
    private LandscapeHighEnergyView mHighEnergyHintView;
    private HeroMessageBoardLayout mHeroMessageBoard;
    private LivePanelDanmakuView mLivePanelDanmakuView;
    private TextView mOnlineNumTv;
    private TextView mRoomTitleTv;
    private TextView mHostNameTv;
    private ImageButton mHighEnergyBtn;
    private CheckBox mPlayCb;
    private CheckBox mLockCb;
    private View mContentLayout;
    private ImageButton mGiftIb;
    private ImageButton mSendBtn;
    private View mBambooIb;
    private View mSendPanelLayout;
    private TextView mHdTv;
    private View mRoomFollowTv;
    private TextView mUnloginTv;
    private EditText mContentEt;
    private FollowController mFollowController;

    //悬浮功能-福袋
    private LuckPackLayout mLuckPackLayout;
    private NewLuckPackLayout mBambooLuckPackLayout;
    private NewLuckPackLayout mPropLuckPackLayout;
    public NewLuckPackLayout mYellowGiftLuckPackLayout;
    //悬浮功能-红包秀
    private RedPacketProgressView mRedPacketProgressView;

    /**
     * Remaining-count holder handed over by the danmu setting panel. A successful high-energy send
     * writes the server's hero_num into it.
     */
    private Remain mHeroRemain;

    /**
     * Changes only on the transitions detected in checkKeyboardVisibility. exitRoom and
     * toggleControls test it first, so a back press or a tap closes the keyboard before anything
     * else.
     */
    private boolean keyboardExpanded;
    /**
     * Mirrors the chrome state. showPanelChrome sets VISIBLE, hidePanelChrome sets GONE, and
     * toggleControls reads it to choose between the two.
     */
    private int panelVisibility = View.VISIBLE;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the view. It only ever carries hidePanelTask.
     */
    private Handler handler;
    private HidePanelTask hidePanelTask;
    private PkBattleView mPkBattleView;
    /**
     * Single listener slot. setOnKeyboardExpandListener replaces any earlier listener, and
     * notifyKeyboardExpand skips the call while it is null.
     */
    private OnKeyboardExpandListener keyboardListener;

    //弹幕信息
    private DanmuMode sendMode = DanmuMode.NORMAL;
    /**
     * Character cap for WORLD and HIGH_ENERGY modes. Three places apply it: the text watcher, the
     * mode-change truncation in the high-energy panel listener and the emoticon length check.
     */
    private int worldMaxLength = 20;
    /**
     * Cap for NORMAL mode. In this class only the emoticon length check reads it, so typed text in
     * NORMAL mode is not trimmed here.
     */
    private int normalMaxLength = 50;

    private EmotionPopupWindow emotionPopup;

    /**
     * Cached room info from setRoomInfo. The id getters, setPersonNum, the resolution dialog and
     * initGiftPanel all read from it.
     */
    private RoomBaseInfo mRoomInfo;

    private XXLiveRoomActivityImpl mRoomActivity;

    /**
     * Must be set before setRoomInfo runs, because its status gates the red-packet list request
     * there.
     */
    private RoomTempStatusInfo.GiftPack mGiftPack;

    //直播状态
    private LiveRoomPresenter.LiveState mLiveRoomState = LiveRoomPresenter.LiveState.LIVE_LOADING;

    private QuickGiftLayout mQuickGiftLayout;
    /**
     * Stays null until setQuickGiftData. Removing a PK view, resetting the gift panel and adding
     * an inactive PK view show the quick-gift layout again only when this is set.
     */
    private QuickGiftModel mQuickGiftModel;
    /**
     * Created once, lazily, by initGiftPanel. Every handler that opens it checks for null, so a
     * gift click before room info arrives opens nothing.
     */
    private GiftAndParcelLandscapePanel mGiftAndParcelLandscapePanel;
    /**
     * Rebuilt on every click of the high-energy button. The previous instance is simply replaced.
     */
    private LandscapeDanmuSettingPanel mLandscapeDanmuSettingPanel;
    /**
     * Built on the first click of the resolution label and reused after that, so its video info is
     * set only once.
     */
    private StreamResolutionDialog mStreamResolutionDialog;


    /**
     * Inflates the landscape layout into this view with attachToRoot true, looks up each child,
     * and wires every control. The order matters near the end: handler and hidePanelTask must
     * exist before showPanelChrome(true) is called.
     */
    public LandscapePanelView(Context context, AttributeSet attrs, int defStyleAttr, XXLiveRoomActivityImpl activity) {
        super(context, attrs, defStyleAttr);
        if (context instanceof Activity) {
            mActivity = (Activity) context;

        }
        mRoomActivity = activity;
        LayoutInflater.from(getContext()).inflate(R.layout.xx_layout_landscape_video_panel, this, true);

        mBottomBar = findViewById(R.id.live_panel_bottom_bar);
        mBottomLayout = findViewById(R.id.live_panel_bottom_layout);
        mTitleLayout = findViewById(R.id.live_panel_title_layout);
        int statusbarHeight = StatusBarUtil.getStatusbarHeight(context);
        // Only on API 19 and above is the title row padded down by the status bar height measured
        // on the line above.
        if (Build.VERSION.SDK_INT >= 19) {
            mTitleLayout.setPadding(0, statusbarHeight, 0, 0);
        }
        mLiveStatusContainerBottom = (ViewGroup) findViewById(R.id.live_panel_status_container_bottom);
        mPkContainer = (ViewGroup) findViewById(R.id.live_panel_pk_container);
        View backBtn = findViewById(R.id.live_panel_back_btn);
        // The back arrow goes straight to exitLiveRoom. It skips the lock, keyboard and popup
        // checks that exitRoom applies.
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLiveRoom();
            }
        });
        mHighEnergyHintView = (LandscapeHighEnergyView) findViewById(R.id.live_panel_high_energy_view);
        mHeroMessageBoard = (HeroMessageBoardLayout) findViewById(R.id.layout_hero_message_board);
        mLivePanelDanmakuView = (LivePanelDanmakuView) findViewById(R.id.live_panel_danmaku_tv);
        mOnlineNumTv = (TextView) findViewById(R.id.live_panel_person_num_tv);
        mRoomTitleTv = (TextView) findViewById(R.id.live_panel_room_title_tv);
        mHostNameTv = (TextView) findViewById(R.id.live_panel_host_name_tv);
        mHighEnergyBtn = (ImageButton) findViewById(R.id.live_panel_high_energy_cb);
        // For a logged-out user this logs out and starts login. For a logged-in user it builds a
        // fresh danmu setting panel, switches the send bar to its high-energy look until the panel
        // is dismissed, and shows the chrome without scheduling auto-hide.
        mHighEnergyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmotionShowing()) {
                    emotionPopup.dismiss();
                }
                IAccountService accountService = getIAccountService();
                if (accountService != null) {
                    if (!accountService.isLogin()) {
                        accountService.logout();

                        accountService.login(getContext().getApplicationContext());
                    } else {
                        setHighEnergyMode(true);
                        mLandscapeDanmuSettingPanel = new LandscapeDanmuSettingPanel(getContext(), sendMode, getXid(), getHostId());
                        // A mode change replaces sendMode and mHeroRemain, then refreshes the
                        // hint. WORLD falls through to HIGH_ENERGY, so both trim existing text to
                        // worldMaxLength while NORMAL leaves it alone.
                        mLandscapeDanmuSettingPanel.setModeListener(new DanmuSettingPanel.ModeChangeListener() {
                            @Override
                            public void onModeChanged(DanmuMode danmuMode, Remain remain) {
                                sendMode = danmuMode;
                                mHeroRemain = remain;
                                updateHint();
                                switch (danmuMode) {
                                    case NORMAL:
                                        break;
                                    case WORLD:

                                    case HIGH_ENERGY:
                                        Editable editable = mContentEt.getText();
                                        int length = editable.length();
                                        // The cut point is worldMaxLength, unless an emoticon span
                                        // starts before it and ends at or after it; then the cut
                                        // moves to that span's start so no image span is split.
                                        // Example: a face spanning 18 to 22 with a cap of 20 cuts
                                        // the text at 18.
                                        if (length > worldMaxLength) {
                                            try {
                                                int deleteEndIndex = worldMaxLength;
                                                BaselineImageSpan[] imageSpans = editable.getSpans(0, editable.length(), BaselineImageSpan.class);
                                                for (BaselineImageSpan span : imageSpans) {
                                                    int start = editable.getSpanStart(span);
                                                    int end = editable.getSpanEnd(span);
                                                    if (start < worldMaxLength && end >= worldMaxLength) {
                                                        deleteEndIndex = start;
                                                        break;
                                                    }
                                                }
                                                // Removes everything from the cut point to the end.
                                                // The cursor is then clamped to the new length
                                                // before setText, because the old position may lie
                                                // past the end.
                                                editable.replace(deleteEndIndex, length, "");
                                                int currentPosition = mContentEt.getSelectionStart();
                                                if (currentPosition > editable.length()) {
                                                    currentPosition = editable.length();
                                                }
                                                mContentEt.setText(editable);
                                                mContentEt.setSelection(currentPosition);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;
                                }
                            }
                        });
                        // Dismissing the panel restores the normal send-bar look whatever mode was
                        // picked. sendMode keeps the chosen value.
                        mLandscapeDanmuSettingPanel.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                setHighEnergyMode(false);
                            }
                        });
                        mLandscapeDanmuSettingPanel.show();
                        // Passing false keeps the chrome up with no pending auto-hide while the
                        // panel is open.
                        showPanelChrome(false);
                    }
                }
            }
        });
        mPlayCb = (CheckBox) findViewById(R.id.live_panel_play_cb);
        mContentLayout = findViewById(R.id.live_panel_layout);
        mLockCb = (CheckBox) findViewById(R.id.live_panel_lock_cb);
        mLockCb.setOnCheckedChangeListener(this);
        CheckBox danmuCb = (CheckBox) findViewById(R.id.live_panel_danmu_cb);
        danmuCb.setOnCheckedChangeListener(this);
        mGiftIb = (ImageButton) findViewById(R.id.live_panel_gift_ib);
        // A logged-out user is sent to login. Otherwise the emoticon popup closes and the gift
        // panel opens while the chrome hides. Nothing opens until initGiftPanel has created the
        // panel.
        mGiftIb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DotUtil.dot(getContext(), "xxzbj0003", 0);
                if (!isLoggedIn(context)) {
                    login(context);
                    DotUtil.dot(context, "xxzbj0001", 2);
                } else {
                    if (isEmotionShowing()) {
                        emotionPopup.dismiss();
                    }
                    if (mGiftAndParcelLandscapePanel != null) {
                        mGiftAndParcelLandscapePanel.showPanel();
                        hidePanelChrome();
                    }
                }
            }
        });
        mPlayCb.setOnCheckedChangeListener(this);
        ImageButton replayIb = (ImageButton) findViewById(R.id.live_panel_replay_ib);
        // If the play box is checked, unchecking it fires onCheckedChanged, which calls
        // resetPlayback. Otherwise resetPlayback is called directly. Both paths end in a playback
        // reset.
        replayIb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInput(mContentEt);
                if (mPlayCb.isChecked()) {
                    mPlayCb.setChecked(false);
                } else if (mRoomActivity != null) {
                    mRoomActivity.resetPlayback();
                }
            }
        });
        mSendBtn = (ImageButton) findViewById(R.id.live_panel_send_btn);
        mSendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        mBambooIb = findViewById(R.id.live_panel_bamboo_ib);
        // A null account service is treated like a logged-in user. The bamboo dialog is built
        // fresh on each click; when it is dismissed, fullscreen comes back and the chrome is shown
        // with auto-hide.
        mBambooIb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmotionShowing()) {
                    emotionPopup.dismiss();
                }
                IAccountService accountService = getIAccountService();
                if (accountService == null || accountService.isLogin()) {
                    BambooDialog bambooDialog = new BambooDialog(getContext(), getXid(), getHostId(), LandscapePanelView.this);
                    bambooDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            enterFullscreen2();
                            showPanelChrome(true);
                        }
                    });
                    DotUtil.dot(context, "xxzbj0008", 3);
                    bambooDialog.show();
                    showPanelChrome(false);
                } else {
                    DotUtil.dot(context, "xxzbj0001", 0);
                    accountService.login(getContext().getApplicationContext());
                }
            }
        });


        View emoticonIb = findViewById(R.id.live_panel_emotion_ib);
        // Toggles the emoticon popup. An open popup is dismissed. Otherwise login is required, the
        // popup is built on first use, and it is shown shifted up 104 dp from its drop-down spot
        // under the bottom bar, with the keyboard hidden.
        emoticonIb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmotionShowing()) {
                    emotionPopup.dismiss();
                } else {
                    IAccountService accountService = getIAccountService();
                    if (accountService != null && !accountService.isLogin()) {
                        accountService.login(getContext().getApplicationContext());
                    } else {
                        if (emotionPopup == null) {
                            emotionPopup = new EmotionPopupWindow(getContext(), new EmotionPagerAdapter.OnBackClickListener() {
                                @Override
                                public void onBackClick() {

                                }

                                @Override
                                public void onEmotionClick(String[] item) {
                                    // Spans are counted only when the field is non-empty. Once
                                    // five image spans exist, the new face is ignored.
                                    Editable editable = mContentEt.getText();
                                    int length = editable.length();
                                    boolean overlimit = false;
                                    if (length > 0) {
                                        BaselineImageSpan[] spans = editable.getSpans(0, editable.length(), BaselineImageSpan.class);
                                        overlimit = spans != null && spans.length >= MAX_FACE_COUNT;
                                    }
                                    if (overlimit) {
                                        return;
                                    }
                                    // item[1] is the text placed in the field and item[0] names
                                    // the asset under face/. A trailing space follows the face
                                    // text.
                                    String face = item[1] + " ";
                                    int selectionStart = mContentEt.getSelectionStart();
                                    int selectionEnd = mContentEt.getSelectionEnd();
                                    // Picks the cap for the current mode: normalMaxLength for
                                    // NORMAL and worldMaxLength for the other two.
                                    int currentMaxLength = normalMaxLength;
                                    switch (sendMode) {
                                        case NORMAL:
                                            currentMaxLength = normalMaxLength;
                                            break;
                                        case WORLD:
                                        case HIGH_ENERGY:
                                            currentMaxLength = worldMaxLength;
                                            break;
                                    }
                                    // The insert must fit after the selected range is replaced:
                                    // length + face length - (selectionEnd - selectionStart) must
                                    // not exceed the cap. Example: 45 characters in NORMAL mode, a
                                    // 4-character face text plus its space and no selection gives
                                    // 50, which fits the cap of 50.
                                    if (length + face.length() - selectionEnd + selectionStart <= currentMaxLength) {
                                        editable.replace(selectionStart, selectionEnd, face);
                                        // The face text is inserted in any case. The image span is
                                        // added only when the Editable is a
                                        // SpannableStringBuilder, and a failed asset read leaves
                                        // plain text.
                                        if (editable instanceof SpannableStringBuilder) {
                                            try {
                                                SpannableStringBuilder insertionText = (SpannableStringBuilder) editable;
                                                String assetName = "face/" + item[0];
                                                InputStream inputStream = getContext().getAssets().open(assetName);
                                                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                                inputStream.close();
                                                Drawable drawable = new BitmapDrawable(mContentEt.getResources(), bitmap);
                                                int heightDimen = mContentEt.getResources().getDimensionPixelSize(R.dimen.xx_input_emotion_eight);
                                                // Scales the bitmap to the dimen height and keeps
                                                // its aspect ratio. Example: a 60x30 image with a 40
                                                // px height gets a width of 40 * 60 / 30 = 80.
                                                drawable.setBounds(0, 0, (heightDimen * drawable.getIntrinsicWidth()) / drawable.getIntrinsicHeight(), heightDimen);
                                                BaselineImageSpan imageSpan = new BaselineImageSpan(drawable);
                                                // The span covers only item[1], not the trailing
                                                // space. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed
                                                // at either edge outside the image.
                                                insertionText.setSpan(imageSpan, selectionStart, selectionStart + item[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                        int yOffset = -PxUtil.dip2px(getContext(), 104);
                        emotionPopup.showAsDropDown(mBottomBar, 0, yOffset);
                        Utils.hideSoftInput(mContentEt);
                        showPanelChrome(false);
                    }
                }
            }
        });
        mSendPanelLayout = findViewById(R.id.live_panel_send_panel_layout);
        mHdTv = (TextView) findViewById(R.id.live_panel_room_hd_tv);
        // Opens the resolution dialog. Video info is passed only when the dialog is first built
        // and mRoomInfo has it. Dismissing it restores fullscreen and schedules auto-hide.
        mHdTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmotionShowing()) {
                    emotionPopup.dismiss();
                }
                if (mStreamResolutionDialog == null) {
                    mStreamResolutionDialog = new StreamResolutionDialog(context, LandscapePanelView.this);
                    if (mRoomInfo != null) {
                        VideoInfo videoInfo = mRoomInfo.getVideoinfo();
                        if (videoInfo != null) {
                            mStreamResolutionDialog.setVideoInfo(videoInfo);
                        }
                    }
                    mStreamResolutionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            enterFullscreen2();
                            showPanelChrome(true);
                        }
                    });
                }
                DotUtil.dot(context, "xxzbj0008", 4);
                mStreamResolutionDialog.show();
                showPanelChrome(false);
            }
        });
        mRoomFollowTv = findViewById(R.id.live_panel_room_follow_tv);
        // The view's selected state, kept by setFollowed, decides whether a click unfollows or
        // follows the host.
        mRoomFollowTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    DotUtil.dot(context, "xxzbj0009", 5);
                    mFollowController.unfollow(getContext(), getXid(), getHostId());
                } else {
                    DotUtil.dot(context, "xxzbj0009", 4);
                    mFollowController.follow(getContext(), getXid(), getHostId());
                }
            }
        });
        mUnloginTv = (TextView) findViewById(R.id.chat_unlogin_tv);
        // Builds the logged-out prompt. Only its first segment gets a ForegroundColorSpan; the
        // rest keeps the default text colour.
        SpannableStringBuilder unloginBuilder = new SpannableStringBuilder();
        SpannableStringBuilder loginStringBuilder = new SpannableStringBuilder("登录");
        loginStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#1CD39B")), 0, loginStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        unloginBuilder.append(loginStringBuilder);
        unloginBuilder.append("发个弹幕呗~");
        mUnloginTv.setText(unloginBuilder);
        // Tapping the prompt starts login only when the user is logged out; for a logged-in user
        // the tap does nothing.
        mUnloginTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IAccountService accountService = ((AppServices) getContext().getApplicationContext()).getAccountService();
                if (!accountService.isLogin()) {
                    DotUtil.dot(context, "xxzbj0001", 1);
                    accountService.logout();
                    accountService.login(getContext().getApplicationContext());
                }
            }
        });
        mContentEt = (EditText) findViewById(R.id.live_panel_content_et);
        // Trims insertions to worldMaxLength in WORLD and HIGH_ENERGY modes and strips newlines.
        // It also keeps the send button selected exactly while the field holds text.
        mContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                switch (sendMode) {
                    case NORMAL:
                        break;
                    case WORLD:
                    case HIGH_ENERGY:
                        // Only insertions are checked. The deletion below re-enters with count 0,
                        // and the setText re-enters with a length no longer over the cap, so
                        // neither one loops.
                        if (count > 0) {
                            int length = s.length();
                            if (length > worldMaxLength) {
                                try {
                                    Editable editable = mContentEt.getText();
                                    int more = length - worldMaxLength;
                                    // Example: with 18 characters present, pasting 5 at start 18
                                    // gives length 23 and more 3. Since 5 > 3, the range 20 to 23
                                    // is removed and the first 2 pasted characters stay. If the
                                    // insertion is no longer than the excess, all of it is
                                    // dropped.
                                    if (count > more) {
                                        editable.replace(start + count - more, start + count, "");
                                    } else {
                                        editable.replace(start, start + count, "");
                                    }
                                    // The cursor is clamped to the shortened text before setText,
                                    // then restored with setSelection.
                                    int currentPosition = mContentEt.getSelectionStart();
                                    if (currentPosition > editable.length()) {
                                        currentPosition = editable.length();
                                    }
                                    mContentEt.setText(editable);
                                    mContentEt.setSelection(currentPosition);
                                    ToastUtil.show(getContext(), "您输入过长");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Scans from the end so that each removal shifts only characters already checked.
                // A newline from Enter or a paste is removed after every change.
                try {//过滤回车键
                    int length = s.length();
                    while (length > 0) {
                        length--;
                        CharSequence sequence = s.subSequence(length, length + 1);
                        if (sequence.toString().equals("\n")) {
                            s.replace(length, length + 1, "");
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSendBtn.setSelected(!TextUtils.isEmpty(s.toString()));
            }
        });
        // Enter is handled in handleEditorAction. On key-up it sends the message.
        mContentEt.setOnEditorActionListener((textView, actionId, event) -> handleEditorAction(textView, actionId, event));
        // Touching the field shows the chrome without auto-hide and closes the emoticon popup.
        // Returning false leaves the touch to the EditText, so it still focuses.
        mContentEt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showPanelChrome(false);
                dismissEmotionPopup();
                return false;
            }
        });

        // The follow controller reports back through setFollowStatus, which sets the selected
        // state of the follow view.
        mFollowController = new FollowController(this);
        // Registers with the BambooController singleton, so onBambooInitChanged can update the
        // bamboo button whenever init data changes.
        BambooController.getInstance().addOnBambooDataListener(this);


        mLuckPackLayout = (LuckPackLayout) findViewById(R.id.live_panel_luck_layout);
        // Passes isHeadlineLuckPackNotShown to the luck-pack layout as its show condition. The
        // check runs against the activity's view tree each time.
        mLuckPackLayout.setIsShowFunc(() -> isHeadlineLuckPackNotShown());
        mBambooLuckPackLayout = (NewLuckPackLayout) findViewById(R.id.layout_bamboo_luck_pack);
        mBambooLuckPackLayout.setPackImageResource(R.drawable.hd_new_luck_pack_entry_pack_bamboo);
        // All three luck-pack layouts share this view as their lottery listener, so onEndLottery
        // re-shows the chrome for any of them.
        mBambooLuckPackLayout.addOnLotteryListener(this);
        mPropLuckPackLayout = (NewLuckPackLayout) findViewById(R.id.layout_prop_luck_pack);
        mPropLuckPackLayout.setPackImageResource(R.drawable.hd_new_luck_pack_entry_pack);
        mPropLuckPackLayout.addOnLotteryListener(this);
        mYellowGiftLuckPackLayout = (NewLuckPackLayout) findViewById(R.id.layout_yyl_luck_pack);
        mYellowGiftLuckPackLayout.setPackImageResource(R.drawable.hd_new_luck_pack_entry_pack_yyl);
        mYellowGiftLuckPackLayout.addOnLotteryListener(this);


        mRedPacketProgressView = (RedPacketProgressView) findViewById(R.id.live_panel_redpack_progress_view);
        mRedPacketProgressView.setNotify(false);
        // Opening a red-packet dialog keeps the chrome up without a pending auto-hide.
        mRedPacketProgressView.setOnRedPacketDialogListener(new RedPacketProgressView.OnRedPacketDialogListener() {
            @Override
            public void onShow() {
                showPanelChrome(false);
            }
        });


        // handler and hidePanelTask are created here because showPanelChrome uses both.
        // mLiveStatusView is still null at this point, so no auto-hide is scheduled yet.
        handler = new Handler();
        hidePanelTask = new HidePanelTask(this);
        showPanelChrome(true);
        // Runs the keyboard check on every global layout pass. A keyboard opening or closing
        // changes the visible frame and causes such a pass.
        getViewTreeObserver().addOnGlobalLayoutListener(() -> checkKeyboardVisibility());

        mQuickGiftLayout = (QuickGiftLayout) findViewById(R.id.quick_gift_layout);

    }

    public GiftAndParcelLandscapePanel getGiftAndParcelLandscapePanel() {
        return mGiftAndParcelLandscapePanel;
    }

    /**
     * Only View.GONE is applied to the luck-pack layout; any other value leaves its visibility as
     * it was. The red-packet margin is still reset to 0 for any value other than GONE.
     */
    public void setLuckPackLayoutVisible(int visible) {
        //只有当visibility=View.GONE的时候才影响
        if (mLuckPackLayout != null && visible == View.GONE) {
            mLuckPackLayout.setVisibility(visible);
        }
        RelativeLayout.LayoutParams redPacketParams = (RelativeLayout.LayoutParams) mRedPacketProgressView.getLayoutParams();
        //luckPackLayout不可见时
        float mTitleListLeftMargin = TITLE_LIST_LEFT_MARGIN_DEFAULT;
        if (visible == View.GONE) {

            // 72 dp is converted to pixels against mActivity.
            redPacketParams.leftMargin = PxUtil.dip2px(mActivity, mTitleListLeftMargin);
        } else {
            redPacketParams.leftMargin = 0;
        }
        mRedPacketProgressView.setLayoutParams(redPacketParams);
    }

    /**
     * Accepts the same ModeSelection type that exitLiveRoom posts. sendMode is set before setText,
     * so the text watcher already applies the new mode's cap to the restored label.
     */
    public void setDanmuSettings(ModeSelection selection) {
        if (selection != null) {
            sendMode = selection.getMode();
            updateHint();
            mContentEt.setText(selection.getLabel());
        }
    }

    @Override
    public void onHeroExpUpdated(HeroExp heroExp) {
        if (mGiftAndParcelLandscapePanel != null) {
            mGiftAndParcelLandscapePanel.setHeroExp(heroExp);
            mGiftAndParcelLandscapePanel.updateHeroVisibility(true);
        }
    }

    @Override
    public void onCountdownFinished() {
        if (mGiftAndParcelLandscapePanel != null) {
            mGiftAndParcelLandscapePanel.setHeroExp((HeroExp) null);
            mGiftAndParcelLandscapePanel.updateHeroVisibility(false);
        }
    }

    public LandscapePanelView(Context context, XXLiveRoomActivityImpl activity) {
        this(context, null, activity);
    }

    public LandscapePanelView(Context context, AttributeSet attrs, XXLiveRoomActivityImpl activity) {
        this(context, attrs, 0, activity);
    }

    /**
     * A null event returns false. An Enter key-up sends the message; every other non-null event is
     * reported as handled.
     */
    private boolean handleEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (event == null) {
            return false;
        }
        if (KeyEvent.ACTION_UP == event.getAction()) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_ENTER:
                    sendMessage();
                    return true;
            }
        }
        return true;
    }

    /**
     * Returns true when there is no activity. With an activity, the headline layout is looked up
     * by id in the activity's view tree.
     */
    final boolean isHeadlineLuckPackNotShown() {
        return mActivity != null ? ((HeadlineLuckPackLayout) mActivity.findViewById(R.id.hlp_headline_luck_pack)).isNotShow() : true;
    }

    /**
     * The keyboard counts as open when the root height exceeds the visible frame's bottom by more
     * than 100 px. Only transitions act. Example: root 1080 and frame bottom 620 give a difference
     * of 460, so the content scrolls up 460 px; on close the scroll resets and fullscreen is
     * restored.
     */
    final void checkKeyboardVisibility() {//侦测软键盘是否展开的逻辑
        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);
        int screenHeight = getRootView().getHeight();
        int heightDiff = screenHeight - rect.bottom;
        if (heightDiff > 100) {
            if (!keyboardExpanded) {
                keyboardExpanded = true;
                mContentLayout.scrollTo(0, heightDiff);
                notifyKeyboardExpand();
            }
        } else {
            if (keyboardExpanded) {
                keyboardExpanded = false;
                mContentLayout.scrollTo(0, 0);
                enterFullscreen2();
                notifyKeyboardExpand();
            }
        }
    }

    /**
     * Each mode sets its own hint string. Callers run this after every change to sendMode or the
     * remaining count.
     */
    private void updateHint() {
        switch (sendMode) {
            case NORMAL:
                mContentEt.setHint(R.string.xx_live_room_send_hint);
                break;
            case WORLD:
                mContentEt.setHint(R.string.xx_live_room_send_world_hint);
                break;
            case HIGH_ENERGY:
                mContentEt.setHint(R.string.xx_live_room_send_high_energy_hint);
                break;
        }
    }

    /**
     * The high-energy look selects the send panel, swaps the send icon and syncs the button's
     * selected state with the current text. The off branch only reverts the panel and the icon.
     */
    private void setHighEnergyMode(boolean highEnergyMode) {
        if (highEnergyMode) {
            mSendPanelLayout.setSelected(true);
            mSendBtn.setImageResource(R.drawable.xx_selector_chat_tab_send_high_energy_ic);
            Editable editable = mContentEt.getText();
            mSendBtn.setSelected(!TextUtils.isEmpty(editable.toString()));
        } else {
            mSendPanelLayout.setSelected(false);
            mSendBtn.setImageResource(R.drawable.xx_selector_chat_tab_send_ic);

        }

    }

    private void notifyKeyboardExpand() {
        if (keyboardListener != null) {
            keyboardListener.onKeyboardExpand(keyboardExpanded);
        }
    }

    /**
     * 获取个人数据接口
     * 当前请求仅在用户登录状态获取
     */
    private void requestMyInfo2() {
        if (getContext() == null) {
            return;
        }
        if (!isLoggedIn(getContext())) {
            return;
        }
        // Runs only with a context and a logged-in user. The result is stored in RoomInfoHelper,
        // where sendChatMessage reads badges and medal, and it also sets the gift icon. API code
        // 201 logs the user out.
        Api.getService(XingYanApi.class).requestMyInfo(getXid(), getHostId(), "1", getRoomId())
                .startSub(new XYObserver<MyInfo>() {

                    @Override
                    public void onSuccess(MyInfo response) {
                        RoomInfoHelper.getInstance().setMineInfo(response);
                        updatePayIcon(response);
                    }

                    @Override
                    public void onApiError(int code, String msg, String data) {
                        super.onApiError(code, msg, data);
                        switch (code) {
                            case 201:
                                logout(getContext());
                                break;
                        }
                    }
                });
    }

    /**
     * A paystatus of 0 picks the first-pay gift icon; any other value picks the regular one. Null
     * info or a null user leaves the icon unchanged.
     */
    private void updatePayIcon(MyInfo myInfo) {
        if (myInfo != null) {
            UserInfo userInfo = myInfo.getUser();
            if (userInfo != null) {
                int userPayed = userInfo.paystatus;
                if (mGiftIb != null) {
                    mGiftIb.setImageResource(userPayed == 0 ? R.drawable.xx_chat_tab_gift_ic_pay_first : R.drawable.xx_chat_tab_gift_ic);
                }
            }
        }
    }

    /**
     * Passes both hosts to the gift panel and hides the quick-gift layout while the PK battle view
     * is active. Without a gift panel nothing happens.
     */
    public void setPkInfo(PkHostInfo currentHost, PkHostInfo otherHost) {
        if (mGiftAndParcelLandscapePanel != null) {
            mGiftAndParcelLandscapePanel.setPkData(currentHost, otherHost);
            if (mQuickGiftLayout != null && mPkBattleView.isActive()) {
                mQuickGiftLayout.setVisibility(GONE);
            }
        }
    }

    public void setOnKeyboardExpandListener(OnKeyboardExpandListener listener) {
        keyboardListener = listener;
    }

    public void setGiftPack(RoomTempStatusInfo.GiftPack giftPack) {
        mGiftPack = giftPack;
    }

    @Override
    public void setRoomInfo(RoomBaseInfo roomInfo) {
        mRoomInfo = roomInfo;
        if (roomInfo != null) {
            RoomInfo roomBean = roomInfo.getRoominfo();
            if (roomBean != null) {
                mOnlineNumTv.setText(getContext().getString(R.string.xx_live_room_person_num_txt, roomBean.getPersonnum()));
                mRoomTitleTv.setText(roomBean.getName());
            }
            HostInfo hostBean = roomInfo.getHostinfo();
            if (hostBean != null) {
                mHostNameTv.setText(hostBean.getNickName());
                mFollowController.checkFollowStatus(hostBean.getRid());
                mRedPacketProgressView.setData(roomInfo, hostBean.getXid(), hostBean.getRid(), false);
                // Depends on setGiftPack having run first. Only a status of 1 triggers the
                // red-packet list request.
                if (mGiftPack != null && mGiftPack.status == 1) {//静态数据，如果红包秀没有开启，就不开启红包list数据的请求
                    mRedPacketProgressView.requestRedPacketList(hostBean.getRid(), false, false);
                }
                // initGiftPanel builds the panel only once, so a later setRoomInfo for another
                // host keeps the first panel and its ids.
                initGiftPanel(getContext(), getGiftTemplateController(), hostBean.getXid(), hostBean.getRid());
            }
            mLuckPackLayout.setXid(getXid());
            if (mBambooLuckPackLayout != null) {
                mBambooLuckPackLayout.setXid(getXid());
            }
            if (mPropLuckPackLayout != null) {
                mPropLuckPackLayout.setXid(getXid());
            }
            if (mYellowGiftLuckPackLayout != null) {
                mYellowGiftLuckPackLayout.setXid(getXid());
            }
            if (mHeroMessageBoard != null) {
                mHeroMessageBoard.setXid(getXid());
            }
            mLivePanelDanmakuView.setRoomid(getXid());
            mHighEnergyHintView.setRoomId(getXid());
            // Uses cached bamboo init data when present. Otherwise it asks the controller to
            // refresh; this view is registered as a bamboo listener, and onBambooInitChanged
            // applies the same update.
            BambooInit bambooInit = BambooController.getInstance().getBambooInit();
            if (bambooInit != null) {//第一次有可能没有数据
                updateBambooState(bambooInit);
            } else {
                BambooController.getInstance().refreshBambooInitData(getContext(), getXid(), getHostId());
            }
            GiftTemplateController controller = getGiftTemplateController();
            updateAccountViews();
            if (mQuickGiftLayout != null) {
                mQuickGiftLayout.setData(getHostId(), "1", getXid(), controller);
            }
            requestMyInfo2();
        }

    }

    private void updateAccountViews() {
        // Hides the prompt for a logged-in user and shows it otherwise. With no account service,
        // the visibility is left as it is.
        IAccountService accountService = getIAccountService();
        if (accountService != null) {
            if (accountService.isLogin()) {
                mUnloginTv.setVisibility(View.GONE);
            } else {
                mUnloginTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns null when there is no context. Otherwise it casts the application context to
     * AppServices, so the application must implement it.
     */
    private IAccountService getIAccountService() {
        IAccountService accountService = null;
        Context context = getContext();
        if (context != null) {
            AppServices services = (AppServices) context.getApplicationContext();
            accountService = services.getAccountService();
        }
        return accountService;
    }

    /**
     * Replaces the text only when the content differs. Equal content keeps the cursor and does not
     * rerun the watcher; new text places the cursor at its end.
     */
    public void setText(Editable editable) {
        if (editable != null) {
            Editable ori = mContentEt.getText();
            if (!editable.toString().equals(ori.toString())) {
                mContentEt.setText(editable);
                mContentEt.setSelection(editable.length());
            }
        }
    }

    @Override
    public void onLoadingFinished() {
        switch (mLiveRoomState) {
            case LIVE_START:
                mPlayCb.setChecked(false);
                break;
            case LIVE_LOADING:
                mPlayCb.setChecked(false);
                break;
            case LIVE_HOST_COME:
                mPlayCb.setChecked(false);
                break;
            case LIVE_RECTIFICATION:
                mPlayCb.setChecked(false);
                break;
            case LIVE_RECTIFICATION_END:
                mPlayCb.setChecked(false);
                break;
        }
        updateAccountViews();
        enterFullscreen2();
        requestMyInfo2();
    }

    @Override
    public void onPlayStart() {
        mPlayCb.setChecked(true);
    }


    @Override
    public void enterFullscreen() {
        enterFullscreen2();

    }

    @Override
    public void onPanelHidden() {
        //恢复状态栏
        setStatusBarVisibility(true);
        setFullscreenFlag(false);
        dismissEmotionPopup();
        handler.removeCallbacks(hidePanelTask);
    }


    /**
     * Back handling peels off one layer per press: the lock blocks exit with a toast, then the
     * keyboard closes, then the emoticon popup, and only then does the room go back to portrait.
     */
    @Override
    public void exitRoom() {
        if (mLockCb != null && mLockCb.isChecked()) {
            ToastUtil.show(getContext(), "请解除锁屏设置");
        } else if (keyboardExpanded) {
            Utils.hideSoftInput(mContentEt);
        } else if (isEmotionShowing()) {
            emotionPopup.dismiss();
        } else {
            exitLiveRoom();
        }
    }

    /**
     * Switches the activity to portrait and posts the current mode and draft text, wrapped in a
     * ModeSelectionWrapper, on XYEventBus. Nothing happens when mRoomActivity is null.
     */
    private void exitLiveRoom() {
        if (mRoomActivity != null) {
            mRoomActivity.switchToPortrait();
            ModeSelection modeSelection = new ModeSelection(sendMode, mContentEt.getText().toString());
            ModeSelectionWrapper wrapper = new ModeSelectionWrapper(modeSelection);
            XYEventBus.getEventBus().post(wrapper);
        }
    }

    private void dismissEmotionPopup() {
        if (isEmotionShowing()) {
            emotionPopup.dismiss();
        }
    }

    @Override
    protected String getXid() {
        if (mRoomInfo != null && mRoomInfo.getRoominfo() != null) {
            return mRoomInfo.getRoominfo().getXid();
        }
        return null;
    }

    @Override
    public void setPersonNum(int person) {
        String personString = String.valueOf(person);
        mOnlineNumTv.setText(getContext().getString(R.string.xx_live_room_person_num_txt, personString));
        if (mRoomInfo != null && mRoomInfo.getRoominfo() != null) {
            mRoomInfo.getRoominfo().setPersonnum(personString);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.live_panel_play_cb) {
            DotUtil.dot(getContext(), "xxzbj0008", 1);
            if (isChecked) {
                mRoomActivity.pausePlayer();
            } else {
                mRoomActivity.resetPlayback();
            }
        } else if (id == R.id.live_panel_lock_cb) {
            DotUtil.dot(getContext(), "xxzbj0008", 2);
            // Locking closes the popup, fixes landscape and hides the content layout. Unlocking
            // returns to sensor landscape and shows the layout again.
            if (isChecked) {
                dismissEmotionPopup();
                mRoomActivity.switchToLandscape();
                mContentLayout.setVisibility(GONE);
            } else {
                mRoomActivity.switchToSensorLandscape();
                mContentLayout.setVisibility(VISIBLE);
            }
        } else if (id == R.id.live_panel_danmu_cb) {
            // A checked danmu box means danmaku hidden; unchecking shows them again.
            if (isChecked) {
                DotUtil.dot(getContext(), "xxzbj0008", 5);
                mLivePanelDanmakuView.hide();
            } else {
                DotUtil.dot(getContext(), "xxzbj0008", 6);
                mLivePanelDanmakuView.show();
            }
        }

    }


    /**
     * Reads the rid of the cached roominfo, not of the host info. It returns null before
     * setRoomInfo.
     */
    private String getHostId() {
        if (mRoomInfo != null) {
            RoomInfo roomBean = mRoomInfo.getRoominfo();
            if (roomBean != null) {
                return roomBean.getRid();
            }
        }
        return null;
    }

    private String getRoomId() {
        if (mRoomInfo != null) {
            RoomInfo roomBean = mRoomInfo.getRoominfo();
            if (roomBean != null) {
                return roomBean.getRoomid();
            }
        }
        return null;
    }

    private void sendMessage() {
        // Checks three things in order: login, phone binding, then dispatch by sendMode. The field
        // is cleared right after dispatch, before any network result, so a failed WORLD or
        // HIGH_ENERGY send does not restore the text.
        IAccountService accountService = getIAccountService();
        if (accountService != null) {
            if (!accountService.isLogin()) {
                accountService.login(getContext());
            } else if (RoomInfoHelper.isUnBindPhone()) {
                accountService.bindPhone((AppServices) getContext().getApplicationContext(), mActivity, null);
            } else {
                String content = mContentEt.getText().toString();
                switch (sendMode) {
                    case NORMAL:
                        sendChatMessage(getContext(), content, getXid());
                        break;
                    case WORLD:
                        sendWorldMessage3(content);
                        break;
                    case HIGH_ENERGY:
                        sendHighEnergyMessage(getContext(), getXid(), content, getHostId());
                        break;
                }
                mContentEt.setText(null);
            }

        }
    }

    private void sendWorldMessage3(String content) {
        // Null or blank content only shows a toast. The room token falls back to an empty string
        // when the account has no RoomTokenInfo.
        if (content == null) {
            ToastUtil.show(getContext(), "消息不能为空");
            return;
        }
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtil.show(getContext(), "消息不能为空");
            return;
        }
        final IAccountService accountService = ((AppServices) getContext().getApplicationContext()).getAccountService();
        RoomTokenInfo roomTokenInfo = accountService.getRoomTokenInfo();
        String token = roomTokenInfo != null ? roomTokenInfo.strToken : "";
        Api.getService(DanmuSettingsApi.class).sendWorldMessage(getXid(), getHostId(), content, token, "2")
                .startSub(new XYObserver<WorldDanmuResult>() {
            @Override
            public void onSuccess(WorldDanmuResult response) {
            }

            @Override
            public void onApiError(int code, String msg, String data) {
                super.onApiError(code, msg, data);
                // Code 200 logs out and starts login again. Code 801 posts a RefreshTokenEvent.
                // Any other code shows the server message, or the default failure string when the
                // message is empty.
                if (code == 200) {
                    if (accountService != null) {
                        accountService.logout();
                        accountService.login(getContext());
                    }
                    ToastUtil.show(getContext(), "请重新登录");
                } else if (code == 801) {
                    XYEventBus.getEventBus().post(new RefreshTokenEvent());
                } else {
                    msg = TextUtils.isEmpty(msg) ? getContext().getString(R.string.xx_sendmsg_send_world_msg_fail) : msg;
                    ToastUtil.show(getContext(), msg);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                ToastUtil.show(getContext(), getContext().getString(R.string.xx_sendmsg_send_world_msg_fail));
            }
        });
    }

    public void sendChatMessage(Context context, String content, String xid) {
        // Null content is ignored silently, and blank content shows a toast. Otherwise badges and
        // medal from the cached MyInfo are attached when present, and the message goes out as a
        // JSON SendMsgEvent on XYEventBus.
        if (content != null) {
            if (TextUtils.isEmpty(content.trim())) {
                ToastUtil.show(context, "消息不能为空");
            } else {
                XYMsg.ChatMsg chatMsg = new XYMsg.ChatMsg();
                MyInfo mine = RoomInfoHelper.getInstance().getMineInfo();
                if (mine != null) {
                    chatMsg.badges = mine.getBadges();
                    chatMsg.medal = mine.getMedal();
                }
                chatMsg.text = content;
                SendMsgEvent msgEvent = new SendMsgEvent(xid, GsonUtils.toJson(chatMsg));
                XYEventBus.getEventBus().post(msgEvent);
                Utils.hideSoftInput(mContentEt);
            }

        }
    }

    public void sendHighEnergyMessage(Context context, String xid, String content, String hostId) {
        // Null or blank content only shows a toast. The request is signed with the time and token
        // stored in TokenDataPreferences.
        if (content == null) {
            ToastUtil.show(context, "消息不能为空");
            return;
        }
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtil.show(context, "消息不能为空");
            return;
        }
        String time = TokenDataPreferences.getInstance().getXy_time();
        String signature = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(ConmsgApi.class).requestSendConMessage(xid, hostId, content, "android", time, signature).startSub(new XYObserver<SendConMsg>() {
            @Override
            public void onSuccess(SendConMsg sendConMsg) {
                // A non-null body updates the remaining count and refreshes the hint. The keyboard
                // is hidden even when the body is null.
                if (sendConMsg != null) {
                    if (mHeroRemain != null) {
                        mHeroRemain.setRemain(sendConMsg.hero_num);
                    }
                    updateHint();
                }
                if (mContentEt != null) {
                    Utils.hideSoftInput(mContentEt);
                }
            }

            @Override
            public void onApiError(int code, String msg, String data) {
                super.onApiError(code, msg, data);
                // Code 200 forces a new login, and 801 requests a token refresh. 30001 opens the
                // low-balance dialog, and 30003 parses data as a ConsumptionBarrageMsg and reposts
                // it as an event with type 2004. Any other code shows the server message.
                if (code == 200) {
                    IAccountService accountService = getIAccountService();
                    if (accountService != null) {
                        accountService.logout();
                        accountService.login(context);
                        ToastUtil.show(context, "请重新登录");
                    }
                } else if (code == 801) {
                    XYEventBus.getEventBus().post(new RefreshTokenEvent());
                } else if (code == 30001) {
                    showBalanceLessDialog(context);
                } else if (code == 30003) {
                    Type type = new TypeToken<XYMsg.ConsumptionBarrageMsg>() {

                    }.getType();
                    XYMsg.ConsumptionBarrageMsg consumptionBarrageMsg = (XYMsg.ConsumptionBarrageMsg) GsonUtil.fromJson(data, type);
                    if (consumptionBarrageMsg != null) {
                        ConsumptionBarrageMsgEvent event = new ConsumptionBarrageMsgEvent(2004, xid, GsonUtils.toJson(consumptionBarrageMsg));
                        XYEventBus.getEventBus().post(event);
                    }
                } else {
                    ToastUtil.show(context, msg);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                ToastUtil.show(context, R.string.xx_chat_tab_send_con_msg_fail);
            }
        });


    }

    private void showBalanceLessDialog(Context context) {
        // Keeps the chrome up without auto-hide while the dialog is open. The positive button goes
        // to recharge and both buttons record a statistic.
        showPanelChrome(false);
        new CommonDialog.Builder(context)
                .setMessage(R.string.xx_chat_tab_send_con_msg_fail_balance_less_dialog_message)
                .setPositiveButton(R.string.xx_chat_tab_send_con_msg_fail_balance_less_dialog_positive, (dialog, which) -> onRechargeConfirmed(context, dialog, which))
                .setNegativeButton(R.string.xx_chat_tab_send_con_msg_fail_balance_less_dialog_negative, (dialog, which) -> onRechargeCancelled(dialog, which))
                .show();
    }

    private void onRechargeConfirmed(Context context, DialogInterface dialog, int which) {
        rechargeBalance(context);
        StatisticController.getInstance().GiftClick("14");
    }

    /**
     * Records the cancel statistic only; the dialog arguments are not used.
     */
    static void onRechargeCancelled(DialogInterface dialog, int which) {
        StatisticController.getInstance().GiftClick("15");
    }

    private void rechargeBalance(Context context) {
        // Records a statistic, then either starts login or prepares and opens recharge. With no
        // account service, only the statistic is recorded.
        StatisticController.getInstance().GiftClick("11");
        IAccountService accountService = getIAccountService();
        if (accountService != null) {
            if (!accountService.isLogin()) {
                accountService.login(context);
            } else {
                accountService.prepareRecharge();
                accountService.openRecharge(context);
            }
        }
    }


    @Override
    protected void setFollowed(boolean followed) {
        mRoomFollowTv.setSelected(followed);
    }

    private void updateBambooState(BambooInit bambooInit) {
        // A status of "1" selects the bamboo button; any other status, including null, deselects
        // it. Null init data is ignored.
        if (bambooInit != null) {
            if (!"1".equals(bambooInit.getStatus())) {
                mBambooIb.setSelected(false);
            } else {
                mBambooIb.setSelected(true);
            }
        }
    }

    @Override
    public void onBambooInitChanged(BambooInit bambooInit) {
        updateBambooState(bambooInit);
    }

    @Override
    public void onBambooNumChanged(long l) {

    }

    @Override
    public void onBambooDone() {

    }

    @Override
    public void setFollowStatus(boolean followed) {
        setFollowed(followed);
    }

    @Override
    public void onLiveStateChanged(LiveRoomPresenter.LiveState liveState) {
        // The state is stored for onLoadingFinished. The bottom panel follows the state, and the
        // PK container moves to the front of the child list on LIVE_START and right after the
        // status container on LIVE_LOADING.
        mLiveRoomState = liveState;
        switch (liveState) {
            case LIVE_START:
                showBottomPanel();
                movePkToTop();
                break;
            case LIVE_LOADING:
                hideBottomPanel();
                movePkBelowStatus();
                break;
            case LIVE_DATA_ERROR:
                hideBottomPanel();
                break;
            case LIVE_END:
                hideBottomPanel();
                Utils.hideSoftInput(mContentEt);
                break;
            case LIVE_HOST_LEAVE:
                showBottomPanel();
                break;
            case LIVE_HOST_COME:
                showBottomPanel();
                break;
            case LIVE_FORBIDDEN:
                hideBottomPanel();
                break;
            case LIVE_RECTIFICATION:
                hideBottomPanel();
                break;
            case LIVE_RECTIFICATION_END:
                showBottomPanel();
                break;
            default:
                break;
        }
    }


    private void movePkBelowStatus() {
        // The index is read after removal, so the PK container ends up directly after the status
        // container wherever it stood before.
        removeView(mPkContainer);
        int indexOfStatus = indexOfChild(mLiveStatusContainerBottom);
        addView(mPkContainer, indexOfStatus + 1);
    }

    /**
     * Index 0 makes the PK container the first child drawn, so later siblings draw over it.
     */
    private void movePkToTop() {
        removeView(mPkContainer);
        addView(mPkContainer, 0);
    }


    @Override
    public void addLivePanel(LiveStatusView liveStatusView) {
        // Attaches the status view and unchecks the lock box. If the box was checked, that fires
        // onCheckedChanged, which restores sensor landscape and the content layout.
        // showPanelChrome(true) can now schedule auto-hide because mLiveStatusView is set.
        mLiveStatusView = liveStatusView;
        mLiveStatusContainerBottom.addView(liveStatusView);
        mLockCb.setChecked(false);
        mLockCb.setVisibility(VISIBLE);
        showPanelChrome(true);
    }

    @Override
    public void addPkView(PkBattleView pkBattleView) {
        // An active PK hides the resolution label with INVISIBLE, which keeps its space, and hides
        // quick gifts. An inactive one shows the label, and quick gifts only when a model exists.
        mPkBattleView = pkBattleView;
        if (mPkBattleView.isActive()) {
            mHdTv.setVisibility(View.INVISIBLE);
            if (mQuickGiftLayout != null) {
                mQuickGiftLayout.setVisibility(View.GONE);
            }
        } else {
            mHdTv.setVisibility(View.VISIBLE);
            if (mQuickGiftLayout != null && mQuickGiftModel != null) {
                mQuickGiftLayout.setVisibility(View.VISIBLE);
            }
        }
        if (mHeroMessageBoard != null && mPkBattleView != null) {
            mHeroMessageBoard.setPk(mPkBattleView.isActive());
        }

        mPkContainer.addView(mPkBattleView);
    }

    @Override
    public void removePkView() {
        // Removes the view from the PK container and from any other parent it still has, since a
        // View can have only one parent. Quick gifts come back when a model exists.
        if (mPkBattleView != null) {
            mPkContainer.removeView(mPkBattleView);
            ViewParent viewParent = mPkBattleView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mPkBattleView);
            }
            if (mQuickGiftLayout != null && mQuickGiftModel != null) {
                mQuickGiftLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void removeLivePanel() {
        // Detaches the status view from whatever parent holds it. The mLiveStatusView field keeps
        // its reference.
        if (mLiveStatusView != null) {
            ViewParent parent = mLiveStatusView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mLiveStatusView);
            }
        }
    }

    /**
     * Holds the panel through a WeakReference, so a pending delayed post does not keep the view
     * alive. It does nothing once the view has been collected.
     */
    static class HidePanelTask implements Runnable {
        private WeakReference<LandscapePanelView> panelViewRef;

        HidePanelTask(LandscapePanelView panelView) {
            this.panelViewRef = new WeakReference<>(panelView);
        }

        @Override
        public void run() {
            LandscapePanelView panelView = panelViewRef.get();
            if (panelView != null) {
                panelView.hidePanelChrome();
            }
        }
    }

    private boolean isEmotionShowing() {
        return emotionPopup != null && emotionPopup.isShowing();
    }

    @Override
    public void toggleControls() {
        if (keyboardExpanded) {
            Utils.hideSoftInput(mContentEt);
        } else if (isEmotionShowing()) {
            emotionPopup.dismiss();
        } else if (panelVisibility == View.VISIBLE) {
            hidePanelChrome();
        } else {
            showPanelChrome(true);
        }
    }

    private void hidePanelChrome() {
        // Hides the keyboard, drops the forced status bar, hides the title row, bottom layout and
        // lock box, and cancels any pending auto-hide.
        Utils.hideSoftInput(mContentEt);
        setStatusBarVisibility(false);
        panelVisibility = GONE;
        mTitleLayout.setVisibility(GONE);
        mBottomLayout.setVisibility(GONE);
        mLockCb.setVisibility(GONE);
        handler.removeCallbacks(hidePanelTask);
    }

    private void showPanelChrome(boolean schedule) {
        // Always cancels the pending hide first, so only one is ever queued. A new three-second
        // hide is posted only when schedule is true, the emoticon popup is closed and the status
        // view is attached and not showing rectification.
        setStatusBarVisibility(true);
        panelVisibility = VISIBLE;
        mTitleLayout.setVisibility(VISIBLE);
        mBottomLayout.setVisibility(VISIBLE);
        mLockCb.setVisibility(VISIBLE);
        handler.removeCallbacks(hidePanelTask);
        if (schedule && !isEmotionShowing()) {
            if (mLiveStatusView != null && !mLiveStatusView.isRectificationShowing()) {
                handler.postDelayed(hidePanelTask, 3000);
            }
        }
    }

    @Override
    public boolean isPkShowing() {
        return mLockCb.isChecked();
    }

    @Override
    public void onHostChanged(HeroExpCountdownPresenter presenter) {
        presenter.addListener(this);

        if (mGiftAndParcelLandscapePanel != null) {
            mGiftAndParcelLandscapePanel.setHeroExp(presenter.getHeroExp());
            mGiftAndParcelLandscapePanel.updateHeroVisibility(presenter.isCounting());
        }
    }

    public interface OnKeyboardExpandListener {

        void onKeyboardExpand(boolean expanded);
    }

    private void hideBottomPanel() {
        // Shows the chrome without auto-hide, then hides just the bottom layout, so the title row
        // stays visible.
        showPanelChrome(false);
        mBottomLayout.setVisibility(GONE);
    }

    private void showBottomPanel() {
        showPanelChrome(true);
    }


    private AppServices getAppContext(Context context) {
        // Returns null for a null context. Otherwise it casts the application context to
        // AppServices.
        return context == null ? null : (AppServices) context.getApplicationContext();
    }

    /**
     * 获取账户服务
     */
    private IAccountService getAccountServiceFrom(Context context) {
        IAccountService accountService = null;
        if (context != null) {
            AppServices appContext = getAppContext(context);
            if (appContext != null) {
                accountService = appContext.getAccountService();
            }
        }
        return accountService;
    }

    /**
     * 账户是否是登录状态
     */
    private boolean isLoggedIn(Context context) {
        // Returns false when the context or the account service is missing.
        boolean isLoggedin = false;
        if (context != null) {
            IAccountService accountService = getAccountServiceFrom(context);
            if (accountService != null) {
                isLoggedin = accountService.isLogin();
            }
        }
        return isLoggedin;
    }

    /**
     * 登录
     */
    private void login(Context context) {
        if (context != null) {
            IAccountService accountService = getAccountServiceFrom(context);
            if (accountService != null) {
                accountService.login(context);
            }
        }
    }

    /**
     * 登出
     */
    private void logout(Context context) {
        if (context != null) {
            IAccountService accountService = getAccountServiceFrom(context);
            if (accountService != null) {
                accountService.logout();
            }
        }
    }

    /**
     * 收到LuckyCloseEvent事件，关闭福袋界面
     */
    public final void onEventMainThread(LuckyCloseEvent event) {
        // Hides the luck-pack layout only when the event is non-null and its isClose flag is set.
        if (event != null && event.isClose()) {
            mLuckPackLayout.hide();
        }
    }

    /**
     * 收到BlessingBagGetGiftEvent事件，显示面板且不自动隐藏
     */
    public void onEventMainThread(BlessingBagGetGiftEvent event) {
        showPanelChrome(false);
    }

    public void onEventMainThread(TextState textState) {
        // Only a highlighted state acts. A logged-out user is sent to login; a logged-in user gets
        // the gift panel opened on the PK vote for that text, with the chrome kept up.
        if (textState != null) {
            if (textState.highlighted) {
                if (!isLoggedIn(getContext())) {
                    login(getContext());
                    return;
                } else {
                    if (mGiftAndParcelLandscapePanel != null) {
                        mGiftAndParcelLandscapePanel.showPkVote(textState.text);
                        mGiftAndParcelLandscapePanel.showPanel();
                        showPanelChrome(false);
                    }
                }
            }
        }
    }

    public void resetGiftPanel() {
        // Cancels PK in the gift panel and brings the quick gifts back when a model exists.
        // Without a gift panel nothing changes.
        if (mGiftAndParcelLandscapePanel != null) {
            mGiftAndParcelLandscapePanel.cancelPk();
            if (mQuickGiftLayout != null && mQuickGiftModel != null) {
                mQuickGiftLayout.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public void setGiftTemplateController(GiftTemplateController giftTemplateController) {
        // Also hands the controller to the danmaku view when it exists.
        super.setGiftTemplateController(giftTemplateController);
        if (mLivePanelDanmakuView != null) {
            mLivePanelDanmakuView.setGiftTemplateController(giftTemplateController);
        }
    }

    @Override
    public void onResolutionSelected(VideoInfo.CommonStreamBean commonStreamBean) {
        if (commonStreamBean != null) {
            String currentStreamUrl = commonStreamBean.getResolutionUrl();
            //切换码流
            mRoomActivity.restartStream(currentStreamUrl);
            //设置清晰度文字展示
            String resolutionName = commonStreamBean.getResolutionName(getContext());
            mHdTv.setText(resolutionName);
        }
    }

    @Override
    public void onStartLottery() {

    }

    @Override
    public void onEndLottery(boolean end) {
        showPanelChrome(false);
    }

    /**
     * 切换强制显示状态栏的标志
     */
    private void setStatusBarVisibility(boolean visible) {
        // Sets or clears FLAG_FORCE_NOT_FULLSCREEN on the activity window. FLAG_LAYOUT_NO_LIMITS
        // is cleared in both cases. Without an activity nothing happens.
        if (mActivity != null) {
            WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
            if (visible) {
                params.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
            } else {
                params.flags &= (~WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
            mActivity.getWindow().setAttributes(params);
            mActivity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    private void setFullscreenFlag(boolean visible) {
        // Sets or clears FLAG_FULLSCREEN on the activity window and clears FLAG_LAYOUT_NO_LIMITS
        // in both cases. Without an activity nothing happens.
        if (mActivity != null) {
            WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
            if (visible) {
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            } else {
                params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            mActivity.getWindow().setAttributes(params);
            mActivity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public void enterFullscreen2() {
        // Sets only the fullscreen flag. The forced status-bar flag is handled separately by
        // setStatusBarVisibility.
        setFullscreenFlag(true);
    }

    public void initGiftPanel(Context context, GiftTemplateController giftTemplateController, String hostXid, String hostRid) {
        // Creates the panel only on the first call; later calls with other ids are ignored. The
        // send extra is the roomid taken from the cached room info at creation time.
        if (mGiftAndParcelLandscapePanel == null) {
            mGiftAndParcelLandscapePanel = new GiftAndParcelLandscapePanel(context, giftTemplateController, hostXid, hostRid);
            if (mRoomInfo != null && mRoomInfo.getRoominfo() != null) {
                mGiftAndParcelLandscapePanel.setSendExtra(mRoomInfo.getRoominfo().getRoomid());
            }
        }
    }

    public void setQuickGiftData(QuickGiftModel model) {
        // Stores the model, which the PK handlers and resetGiftPanel check before showing quick
        // gifts again, then passes it to the layout.
        mQuickGiftModel = model;
        if (mQuickGiftLayout != null) {
            mQuickGiftLayout.showQuickGift(model);
        }
    }

    public final void onEventMainThread(QuickGiftClickEvent event) {
        // A quick-gift click closes the emoticon popup and keeps the chrome up without auto-hide.
        if (event != null) {
            if (emotionPopup != null && emotionPopup.isShowing()) {
                emotionPopup.dismiss();
            }
            showPanelChrome(false);
        }
    }

    public final void onEventMainThread(CardShowEvent event) {
        // Showing a card hides the chrome and cancels any pending auto-hide.
        if (event != null) {
            hidePanelChrome();
        }
    }

    public void stopQuickGiftCountDown() {
        // Stops the quick-gift layout's countdown when the layout exists.
        if (mQuickGiftLayout != null) {
            mQuickGiftLayout.stopCountDown();
        }

    }
}
