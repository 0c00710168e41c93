/*
 * Runs a live room's chat area: a message list and input bar, side panels inflated from ViewStubs
 * on first use, and a column of entry icons. ChatRoomPresenter drives it through the
 * GiftPanelContract view callbacks. Server pushes arrive as DMMessage objects in showDanmu and as
 * Wukong messages in showWkState, and are routed by type to the message list presenter, the pay
 * barrage layout, the gift show strip or a panel. Child layouts report back through one shared
 * ChatRoomEventListener whose integer codes open one panel and close the others, and icon taps in
 * onClick follow the same pattern. bindGiftPanel and showRoomState set the room id, room listener
 * state and room that most handlers read, and showGiftPanel stops the timers and detaches the
 * presenter.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.support.annotation.AttrRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.EmojiDataManager;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config2.FeatureControl;
import com.pridatra.videoliveplatform.dialog.JingcaiResultDialog;
import com.pridatra.videoliveplatform.dialog.NewHostAwardToast;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemInfo;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemList;
import com.pridatra.videoliveplatform.gift.WorldMessageView;
import com.pridatra.videoliveplatform.hero.data.model.HeroSkillInfo;
import com.pridatra.videoliveplatform.hero.view.DanmuSetDialog;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.gift.GiftDataInfo;
import com.pridatra.videoliveplatform.model.room.AnchorPKStartOrEndInfo;
import com.pridatra.videoliveplatform.model.room.AnchorPKTaskInfo;
import com.pridatra.videoliveplatform.model.room.BadgeInfo;
import com.pridatra.videoliveplatform.model.room.BadgeInfoList;
import com.pridatra.videoliveplatform.model.room.BambooCouponData;
import com.pridatra.videoliveplatform.model.room.CaiQuanInfo;
import com.pridatra.videoliveplatform.model.room.CaiQuanStateChangeDataInfo;
import com.pridatra.videoliveplatform.model.room.CannonPkDataInfo;
import com.pridatra.videoliveplatform.model.room.CannonPkDrawBoxData;
import com.pridatra.videoliveplatform.model.room.CannonPkInfoData;
import com.pridatra.videoliveplatform.model.room.ChouJiangStateChangeDataInfo;
import com.pridatra.videoliveplatform.model.room.ChouJiangUserSendGiftDataInfo;
import com.pridatra.videoliveplatform.model.room.CjCardChangeInfo;
import com.pridatra.videoliveplatform.model.room.CommonNoticeInfo;
import com.pridatra.videoliveplatform.model.room.EmojiPackageConf;
import com.pridatra.videoliveplatform.model.room.EmojiPackageInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.FirstGiftData;
import com.pridatra.videoliveplatform.model.room.GiftRankInfo;
import com.pridatra.videoliveplatform.model.room.JingCaiChangedInfo;
import com.pridatra.videoliveplatform.model.room.JingCaiList;
import com.pridatra.videoliveplatform.model.room.LiveRoomNewHostPrizeInfo;
import com.pridatra.videoliveplatform.model.room.NewHostRewardInfo;
import com.pridatra.videoliveplatform.model.room.PrizeDrawData;
import com.pridatra.videoliveplatform.model.room.PrizeDrawDataList;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.RoomExpPowerInfo;
import com.pridatra.videoliveplatform.model.room.RoomInNoticeInfo;
import com.pridatra.videoliveplatform.model.room.RoomTotalMaobiInfo;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.model.room.SetJingCaiResponse;
import com.pridatra.videoliveplatform.model.room.SkillPromptInfo;
import com.pridatra.videoliveplatform.model.room.StationBagNoticeInfo;
import com.pridatra.videoliveplatform.model.room.StickPropInfo;
import com.pridatra.videoliveplatform.model.room.UserBadgeInfo;
import com.pridatra.videoliveplatform.model.room.UserDanmuSetData;
import com.pridatra.videoliveplatform.model.room.UserEmojiInfo;
import com.pridatra.videoliveplatform.model.room.UserTimeTaskData;
import com.pridatra.videoliveplatform.model.room.UserTimeTaskFirstPayData;
import com.pridatra.videoliveplatform.model.room.ZhuXianEffectInfo;
import com.pridatra.videoliveplatform.model.userpackage.ImageConfInRoomInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsNum;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsSendResponse;
import com.pridatra.videoliveplatform.room.contract.GiftPanelContract;
import com.pridatra.videoliveplatform.room.data.http.request.ActionRequest;
import com.pridatra.videoliveplatform.room.presenter.ChatMessagePresenter;
import com.pridatra.videoliveplatform.room.presenter.ChatRoomPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.extend.RoomExtendLayout2;
import com.pridatra.videoliveplatform.room.view.extend.chat.badge.VerticalBadgeLayout;
import com.pridatra.videoliveplatform.room.view.extend.chat.danmuset.VerticalDanmuSetLayout;
import com.pridatra.videoliveplatform.room.view.extend.chat.paybarrage.PayBarrageLayout;
import com.pridatra.videoliveplatform.room.view.extend.platformevent.PlatformEventLayout;
import com.pridatra.videoliveplatform.util.AppPreferences;
import com.pridatra.videoliveplatform.util.PayLauncher;
import com.pridatra.videoliveplatform.wukong.entity.notice.NewHostRewardMessage;
import com.pridatra.videoliveplatform.wukong.entity.notice.RewardMessage;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.dm.logic.event.DMRetryEvent;
import tv.panda.uikit.UiHandler;
import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.utils.ColorUtils;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.KeyboardUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.AccountService;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.api.StatisticService;
import tv.panda.videoliveplatform.model.UserInfo2;
import tv.panda.videoliveplatform.model.wk.WukongMessage;

/**
 * The chat area of a live room. It holds the message list and the input bar, plus side panels that
 * are inflated from ViewStubs on first use: gifts, hero, quiz, cannon PK, badges, time tasks,
 * danmu settings and fleet. Opening one panel mostly closes the others. It is the
 * GiftPanelContract view that ChatRoomPresenter reports to.
 */
public class ChatRoomLayout extends FrameLayout implements View.OnClickListener, GiftPanelContract.ExtendGiftPanelView {

    /**
     * Entry button for cannon PK; it is hidden while the PK panel is open and restored from
     * cannonPkActive when the panel closes.
     */
    private FrameLayout cannonLayout;
    private TextView cannonDescText;
    /**
     * Emoji packages for the input face panel; the same list instance is handed to chatInputLayout
     * and later refilled in place by updateEmojiPackages.
     */
    private List<EmojiPackageInfo> emojiPackages;
    /**
     * Last quiz list from showJingCaiList; later bet and change responses patch it in place
     * through updateData, and the quiz panel is re-bound from it.
     */
    private JingCaiList jingCaiList;
    /**
     * Set by setFullscreen; firstGiftCheckRunnable skips its request while it is true.
     */
    private boolean fullscreen;
    /**
     * Room stored by showRoomState; many handlers read mInfoExtend.hostInfo.rid from it, and
     * several of them (onChatCleared, firstGiftCheckRunnable, type 1 danmu) expect showRoomState
     * to have run first.
     */
    private EnterRoomState roomState;
    /**
     * Quiz result dialog; the dismiss listener clears it, so showTopDialog builds a new one next
     * time.
     */
    private JingcaiResultDialog topDialog;
    /**
     * Non-null only while the quiz panel's 300 ms slide-in runs; showJingCaiLayout ignores calls
     * until it is cleared.
     */
    private TranslateAnimation jingCaiShowAnim;
    /**
     * Non-null only while the quiz panel's slide-out runs; hideJingCaiLayout ignores calls until
     * it ends.
     */
    private TranslateAnimation jingCaiHideAnim;

    /**
     * Created in initViews and returned by getPresenter; the data requests made in this class go
     * through it.
     */
    private GiftPanelContract.GiftPanelPresenter chatRoomPresenter;

    private AppServices appContext;
    /**
     * Source of login state and the current user's info for login checks, sender comparisons and
     * messages built locally.
     */
    private PlayerService accountService;
    private StatisticService statisticService;

    private VerticalBadgeLayout badgeLayout;
    private VerticalDanmuSetLayout danmuSetLayout;
    private PlatformEventLayout platformEventLayout;
    private RealTimeTaskLayout realTimeTaskLayout;
    private ImageView realTimeTaskButton;
    /**
     * Set later by setLiveRoomEventListener, so it is still null while initViews runs; panels
     * inflated afterwards receive it in their init methods.
     */
    protected LiveRoomLayout.RoomEventListener liveRoomListener;

    /**
     * Countdown behind the caiQuan badge text; each showCaiQuan cancels the previous one, and
     * showGiftPanel cancels and clears it.
     */
    private CountDownTimer caiQuanCountDown;
    /**
     * Built from a type 1035 danmu before being passed to showCaiQuan.
     */
    private CaiQuanInfo caiQuanInfo;

    /**
     * Type of the last task claimed through onGiveHero; showGiftCount ignores results until it is
     * set and uses it to pick the dialog text.
     */
    private String realTimeTaskType;
    private ImageView digTreasureButton;
    private SendFirstGiftTipLayout firstGiftTipLayout;
    private WorldMessageView worldMessageView;
    private FleetPlatformLayout fleetPlatformLayout;
    private VerticalHeroLayout heroLayout;
    private VerticalPromptBoardLayout promptBoardLayout;
    private ImageView newHostRewardButton;
    private NewHostRewardLayout newHostRewardLayout;
    private ImageView accompanyButton;
    /**
     * Effect values from the medal picked in showBadgeList, copied into each message built by
     * showGiftDialog; zeros are used while it is null.
     */
    private ZhuXianEffectInfo badgeEffectInfo;
    /**
     * Top margin given to each side icon, computed once in the layout listener; it is also added
     * to the scroll step of the scroll-down button.
     */
    private int icoTopMargin;
    /**
     * Largest height seen by the layout listener; the threshold for the scroll-down hint is
     * derived from it.
     */
    private int maxHeight;
    private ScrollView icoScrollView;
    private ImageView scrollDownButton;
    private View icoRangeRoot;
    /**
     * Last user emoji list applied; updateEmojiPackages skips a list equal to it.
     */
    private List<UserEmojiInfo> userEmojiList;
    private InRoomAnimationView inRoomAnimationView;

    /**
     * Each constructor inflates the layout and looks up its views at once, using the layout
     * returned by the overridable getLayoutResId.
     */
    public ChatRoomLayout(@NonNull Context context) {
        super(context);
        initViews(getLayoutResId());
    }

    public ChatRoomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(getLayoutResId());
    }

    public ChatRoomLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(getLayoutResId());
    }

    //message list layout
    private MessageListLayout2 messageListLayout;
    protected ChatInputLayout chatInputLayout;
    /**
     * True after initViews; bindGiftPanel then sets it to the opposite of the room listener's
     * playback mode.
     */
    protected boolean inputEnabled;
    /**
     * Gift panel, inflated by initGiftListLayout from one of two stubs; it stays null until the
     * first request to open it.
     */
    private ChatPanelView giftListLayout;
    private GiftShowLayout giftShowLayout;
    private PayBarrageLayout payBarrageLayout;

    private ChatDanmuConnectLayout danmuConnectLayout;
    private FloatBannerFrameLayout floatBannerLayout;

    private ImageView jingCaiButton;
    private JingCaiFrameLayout jingCaiLayout;
    private CannonPkLayout cannonPkLayout;
    private CannonPkInfoData cannonPkInfo;
    /**
     * Whether the cannon entry button should be visible once the PK panel closes; set by ctype 1
     * data and by setSendEnabled.
     */
    private boolean cannonPkActive = false;
    private View chouJiangLayout;
    private ImageView chouJiangButton;
    private TextView chouJiangNumberText;
    private View caiQuanLayout;
    private TextView caiQuanText;
    private ImageView caiQuanEnterButton;
    /**
     * Participant count on the draw icon: summed from gnum in showPrizeDraw, then raised by one
     * per showLotteryGift.
     */
    private long chouJiangNumber = 0L;
    private PrizeDrawDataList prizeDrawDataList = new PrizeDrawDataList();
    /**
     * Stays -1 until fleet data supplies an icon index; the value is copied into each message
     * built by showGiftDialog.
     */
    private int fleetIcon = -1;

    /**
     * Emoticon names that onMessageReceived matches against; the same instance is shared with
     * chatInputLayout and refilled in place.
     */
    private ArrayList<EmojiInfo> emoticonList = null;
    /**
     * Remembered so a gift show strip inflated later starts with the right visibility.
     */
    private boolean giftShowVisible = true;
    /**
     * Decides in showDanmu whether host or paid barrage goes to payBarrageLayout; set from the
     * room's payBarrageSwitch in showRoomState.
     */
    protected boolean payBarrageEnabled = false;
    protected boolean titanBarrageEnabled = false;
    /**
     * Badge the user wears, from onBadgeUpdated or showUserBadge; showGiftDialog uses its level,
     * medal and type only when active and status are both 1.
     */
    private BadgeInfo wearBadge = null;

    private String realTimeTaskDesc = "";
    /**
     * While true, the next time task response may choose the icon and decide whether the task
     * panel opens; it turns false once that happens, and onResume then re-requests the tasks.
     */
    private boolean realTimeTaskEnabled = true;
    private String firstGiftCpy = "";
    /**
     * Two-stage first gift tip: the first valid response stores its copy and sets this flag, and
     * the delayed re-request's response then shows the tip.
     */
    private boolean firstGiftPending = false;
    /**
     * Empty until bindGiftPanel reads it from the room listener; type 9004 messages, the first
     * gift tip and the world message view use it.
     */
    private String roomId = "";

    /**
     * Layout inflated by every constructor; a subclass returning another layout must keep the same
     * view ids, because initViews casts and dereferences them.
     */
    @LayoutRes
    public int getLayoutResId() {
        return R.layout.room_layout_chat_room;
    }

    /**
     * Stores the listener and passes it to the child panels already inflated; panels still in
     * their ViewStubs get it when their init method runs.
     */
    @Override
    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener liveRoomEventListener) {
        liveRoomListener = liveRoomEventListener;
        if (chatInputLayout != null) {
            chatInputLayout.setLiveRoomEventListener(liveRoomListener);
        }
        if (giftListLayout != null) {
            giftListLayout.setLiveRoomEventListener(liveRoomListener);
        }
        if (heroLayout != null) {
            heroLayout.setLiveRoomEventListener(liveRoomListener);
        }

        if (promptBoardLayout != null) {
            promptBoardLayout.setLiveRoomEventListener(liveRoomListener);
        }

        if (floatBannerLayout != null) {
            floatBannerLayout.setLiveRoomEventListener(liveRoomListener);
        }

        if (jingCaiLayout != null) {
            jingCaiLayout.setLiveRoomEventListener(liveRoomListener);
        }

        if (cannonPkLayout != null) {
            cannonPkLayout.setLiveRoomEventListener(liveRoomListener);
        }

        if (realTimeTaskLayout != null) {
            realTimeTaskLayout.setLiveRoomEventListener(liveRoomListener);
        }
    }

    private RoomExtendLayout2.ExtendEventListener extendLayoutListener;

    @Override
    public void setRoomExtendLayoutEventListener(RoomExtendLayout2.ExtendEventListener listener) {
        extendLayoutListener = listener;
    }

    /**
     * A single listener shared by all child layouts; it must be built before initViews hands it to
     * the message list and input bar.
     */
    private ChatRoomEventListener chatRoomEventListener;
    /**
     * Builds the shared child listener. Its methods relay emoji picks and deletes to the input
     * bar, badge changes to the server and message list, and panel codes to the show/hide helpers
     * below.
     */
    private void initChatRoomEventListener() {
        chatRoomEventListener = new ChatRoomEventListener() {
            @Override
            public void onUnreadChanged(int count) {
                // These are event codes sent from child layouts. Most branches close every other
                // panel, so only one stays open, and then call canHandleTab(-1) on the room
                // listener.
                if (count == 1) {
                    // Code 1 also collapses the input bar's own panels before closing every side
                    // panel.
                    chatInputLayout.hideInputPanels();
                    hideGiftList();
                    hideHeroLayout();
                    hideJingCaiLayout();
                    hideCannonPkLayout();
                    hideBadgeLayout();
                    hidePlatformEvent();
                    refreshFleetPlatform();
                    hideDanmuSetIfShowing();
                    hideRealTimeTaskLayout();
                    if (liveRoomListener != null) {
                        liveRoomListener.canHandleTab(-1);
                    }
                } else if (count == 2) {
                    // launchLoginIfNeeded returns false when no login is needed; only then is the
                    // gift panel toggled, while the closing steps after this block run either way.
                    if (!WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false)) {
                        // Inflates the panel on first use so that the visibility check below has a
                        // view to read.
                        initGiftListLayout();
                        if (giftListLayout.getVisibility() == VISIBLE) {
                            hideGiftList();
                        } else {
                            // The panel is shown only when isPanelShowing reports true; otherwise
                            // the user gets the gift data error toast and the panel stays hidden.
                            if (giftListLayout.isPanelShowing()) {
                                giftListLayout.setVisibility(VISIBLE);
                            } else {
                                ToastUtil.show(getContext(), getContext().getString(R.string.gift_data_error_msg));
                            }
                            KeyboardUtils.hideSoftInput(getContext());
                            if (liveRoomListener != null) {
                                liveRoomListener.onReloadRoom();
                                liveRoomListener.onResumeRequested();
                                liveRoomListener.onRoomEnterCheck();
                                liveRoomListener.onRankRequest();
                            }
                        }
                        hideJingCaiLayout();
                        hideCannonPkLayout();
                        hideBadgeLayout();
                        hidePlatformEvent();
                        refreshFleetPlatform();
                    }
                    hideDanmuSetIfShowing();
                    hideFirstGiftTip();
                    hideRealTimeTaskLayout();
                    if (liveRoomListener != null) {
                        liveRoomListener.canHandleTab(-1);
                    }
                } else if (count == 17) {
                    // Code 17 toggles the hero panel behind the same login check as code 2.
                    if (!WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false)) {
                        initHeroLayout();
                        if (heroLayout.getVisibility() == VISIBLE) {
                            hideHeroLayout();
                        } else {
                            statisticService.reportEvent(appContext, "", "40041");
                            if (heroLayout.getVisibility() == GONE) {
                                heroLayout.setVisibility(VISIBLE);
                            }
                            KeyboardUtils.hideSoftInput(getContext());
                            // Hero info needs the host's rid, so it is requested only once
                            // showRoomState has stored a room.
                            if (roomState != null) {
                                String  hostId = String.valueOf(roomState.mInfoExtend.hostInfo.rid);
                                getPresenter().requestHeroInfo("", hostId, false);
                            }
                            if(liveRoomListener != null){
                                liveRoomListener.onHeroSkillRequest();
                            }
                            // Re-enters this listener with code 9, which hides the chat input bar
                            // while the hero panel is open; hideHeroLayout sends code 10 to bring
                            // it back.
                            if(chatRoomEventListener != null){
                                chatRoomEventListener.onUnreadChanged(9);
                            }
                        }
                        hideJingCaiLayout();
                        hideCannonPkLayout();
                        hideBadgeLayout();
                        hidePlatformEvent();
                        refreshFleetPlatform();
                    }
                    hideDanmuSetIfShowing();
                    hideFirstGiftTip();
                    hideRealTimeTaskLayout();
                    if (liveRoomListener != null) {
                        liveRoomListener.canHandleTab(-1);
                    }

                } else if (count == 3) {
                    // Codes 3 and 4 run the same steps: every side panel closes and the first gift
                    // tip hides, but the input bar's own panels are left as they are.
                    hideGiftList();
                    hideHeroLayout();
                    hideJingCaiLayout();
                    hideCannonPkLayout();
                    hideBadgeLayout();
                    hidePlatformEvent();
                    hideDanmuSetIfShowing();
                    refreshFleetPlatform();
                    hideFirstGiftTip();
                    hideRealTimeTaskLayout();
                    if (liveRoomListener != null) {
                        liveRoomListener.canHandleTab(-1);
                    }
                } else if (count == 4) {
                    hideGiftList();
                    hideHeroLayout();
                    hideJingCaiLayout();
                    hideCannonPkLayout();
                    hideBadgeLayout();
                    hidePlatformEvent();
                    refreshFleetPlatform();
                    hideDanmuSetIfShowing();
                    hideFirstGiftTip();
                    hideRealTimeTaskLayout();
                    if (liveRoomListener != null) {
                        liveRoomListener.canHandleTab(-1);
                    }
                } else if (count == 5) {
                    // Unlike codes 3 and 4, code 5 leaves the badge panel as it is.
                    hideGiftList();
                    hideHeroLayout();
                    hideJingCaiLayout();
                    hideCannonPkLayout();
                    hideDanmuSetIfShowing();
                    refreshFleetPlatform();
                    hideFirstGiftTip();
                    hidePlatformEvent();
                    hideRealTimeTaskLayout();
                    if (liveRoomListener != null) {
                        liveRoomListener.canHandleTab(-1);
                    }
                } else if (count == 6) {
                    if(liveRoomListener != null){
                        liveRoomListener.onActivityReady();
                    }
                } else if (count == 7) {
                    // Like the other login checks here, payment starts when launchLoginIfNeeded
                    // returns false.
                    if (!WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false)) {
                        PayLauncher.startPay(getContext());
                    }
                } else if (count == 8) {
                    // Code 8 only prompts for login when needed and opens nothing.
                    WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false);
                } else if (count == 9) {
                    // Codes 9 and 10 hide and show the whole input bar; the hero panel uses them
                    // to swap places with it.
                    hideChatInput();
                } else if (count == 10) {
                    showChatInput();
                } else if (count == 13) {
                    // Code 13 toggles the danmu settings panel through showRoomPanelIfIdle and
                    // then closes the rest; the settings panel is not hidden again here because
                    // that method already decided its state.
                    showRoomPanelIfIdle();
                    hideGiftList();
                    hideHeroLayout();
                    hideJingCaiLayout();
                    hideCannonPkLayout();
                    refreshFleetPlatform();
                    hideBadgeLayout();
                    hidePlatformEvent();
                    hideFirstGiftTip();
                    hideRealTimeTaskLayout();
                    if (liveRoomListener != null) {
                        liveRoomListener.canHandleTab(-1);
                    }

                } else if (count == 14) {

                    hideDanmuSetIfShowing();

                } else if (count == 12) {
                    // Code 12 toggles the badge panel through showGiftEmpty instead of closing it.
                    showGiftEmpty();
                    hidePlatformEvent();
                    hideDanmuSetIfShowing();
                    refreshFleetPlatform();
                    hideFirstGiftTip();
                    hideRealTimeTaskLayout();
                    if (liveRoomListener != null) {
                        liveRoomListener.canHandleTab(-1);
                    }
                }else if (count == 15) {
                    // Code 15 differs from code 1 by also hiding the first gift tip and by not
                    // collapsing the fleet list.
                    chatInputLayout.hideInputPanels();
                    hideGiftList();
                    hideHeroLayout();
                    hideJingCaiLayout();
                    hideCannonPkLayout();
                    hideBadgeLayout();
                    hidePlatformEvent();
                    hideDanmuSetIfShowing();
                    hideFirstGiftTip();
                    hideRealTimeTaskLayout();
                    if (liveRoomListener != null) {
                        liveRoomListener.canHandleTab(-1);
                    }

                }
            }

            @Override
            public void onMessageReceived(String content) {
                // Finds the picked emoticon case-insensitively and inserts its stored spelling at
                // the cursor. It is dropped when it would exceed the max length: 18 characters
                // plus a 4-character name against a max of 20 gives 22, so nothing is inserted.
                String strBean = null;
                for (int i = 0; i < emoticonList.size(); i++) {
                    EmojiInfo bean = emoticonList.get(i);
                    if (bean.getContentName().compareToIgnoreCase(content) == 0) {
                        strBean = bean.getContentName();
                        break;
                    }
                }
                if (!TextUtils.isEmpty(strBean) && (chatInputLayout.getEditText().length() + strBean.length()) <= chatInputLayout.getEditTextMaxLength()) {
                    int index = chatInputLayout.getEditText().getSelectionStart();
                    Editable editable = chatInputLayout.getEditText().getEditableText();
                    // A negative selection start means there is no cursor position, so the name is
                    // appended.
                    if (index < 0) {
                        editable.append(strBean);
                    } else {
                        editable.insert(index, strBean);
                    }
                }
            }

            @Override
            public void onChatClosed() {
                // Sends a synthetic delete key to the edit text so it removes text before the
                // cursor as a hardware delete would.
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                chatInputLayout.getEditText().onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
            }

            @Override
            public boolean isChatEnabled() {
                // Returns the room listener's playback-mode flag, or false when no listener is
                // set.
                return liveRoomListener != null && liveRoomListener.isPlaybackMode();
            }

            @Override
            public void onBadgeUpdated(BadgeInfo badge, boolean callService) {
                // With callService set, the worn badge is sent to the server as
                // {"sw":"1","hid":anchorid}, or as {"sw":"0","hid":"0"} when badge.noWear is true.
                // Either way the badge is stored for showGiftDialog and shown in the message list.
                // Any exception, such as a JSON failure, is swallowed, and a null badge changes
                // nothing.
                try {
                    if (badge != null) {
                        if (callService) {
                            JSONObject jsonObject = new JSONObject();
                            if (!badge.noWear) {
                                jsonObject.put("sw", "1");
                                jsonObject.put("hid", badge.anchorid);
                            } else {
                                jsonObject.put("sw", "0");
                                jsonObject.put("hid", "0");
                            }
                            getPresenter().setBadgeWear(jsonObject.toString());
                        }
                        wearBadge = badge;
                        messageListLayout.getPresenter().showBadge(badge);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onChatCleared() {
                // Re-requests the badge list for the current host, so showRoomState must have
                // stored a room first.
                getPresenter().requestBadgeList(String.valueOf(roomState.mInfoExtend.hostInfo.rid));
            }
        };
    }

    /**
     * False while no room listener is set.
     */
    private boolean isPlaybackRoom() {
        return liveRoomListener != null && liveRoomListener.isPlaybackMode();
    }

    /**
     * Appends the default faces and packages without clearing, so the caller sets the order:
     * updateEmojiPackages adds the user packages first and the defaults follow.
     */
    private void loadEmoticons(ArrayList<EmojiInfo> emoticons, List<EmojiPackageInfo> emojiPackages) {
        emoticons.addAll(EmojiDataManager.getDefaultFaces());
        emojiPackages.addAll(EmojiDataManager.getEmojiPackages());
    }

    /**
     * Attaches the view to the presenter and reads the room id and playback flag from the room
     * listener. showRoomState and the first gift tip read roomId, so this is expected to run
     * before them. The world message view is inflated here with that id.
     */
    @Override
    public void bindGiftPanel(GiftPanelContract.ExtendGiftPanelView view) {
        getPresenter().attachView(view);
        messageListLayout.bindView(messageListLayout);
        if (liveRoomListener != null) {
            roomId = liveRoomListener.getRoomId();
            inputEnabled = !liveRoomListener.isPlaybackMode();
        }
        initWorldMessageView();
    }

    /**
     * Tears the chat area down: it stops the entrance animation, pauses the message list
     * presenter, detaches this presenter, and clears the dialog, gift strip, pending runnables and
     * countdown.
     */
    @Override
    public void showGiftPanel() {
        if (inRoomAnimationView != null) {
            inRoomAnimationView.stop();
        }
        messageListLayout.pausePresenter();
        getPresenter().detachView(false);
        dismissTopDialog();
        clearGiftShow();
        // Removing both runnables keeps the five-minute first gift re-check and the five-second
        // icon hide from firing after teardown.
        UiHandler.getMainHandler().removeCallbacks(firstGiftCheckRunnable);
        UiHandler.getMainHandler().removeCallbacks(hideEnterIconRunnable);
        if (caiQuanCountDown != null) {
            caiQuanCountDown.cancel();
            caiQuanCountDown = null;
        }
    }

    @Override
    public void showGiftImage(Bitmap bitmap, String text) {
        chatInputLayout.applySkin(bitmap, text);
    }

    /**
     * Runs from each constructor before any listener is set, so the null liveRoomListener passed
     * to the input bar and float banner here is replaced later by setLiveRoomEventListener.
     */
    public void initViews(@LayoutRes int layoutResId) {

        inputEnabled = true;

        // The application object must be an AppServices, or this cast throws.
        appContext = (AppServices) getContext().getApplicationContext();
        accountService = appContext.getAccountService();
        statisticService = appContext.getStatisticService();

        inflate(getContext(), layoutResId, this);
        messageListLayout = (MessageListLayout2) findViewById(R.id.layout_chat_message_list);

        // Fresh lists are filled with the defaults and shared by reference with the input bar, so
        // updateEmojiPackages can refill them in place.
        emoticonList = new ArrayList<EmojiInfo>();
        emojiPackages = new ArrayList<EmojiPackageInfo>();
        loadEmoticons(emoticonList, emojiPackages);

        chatInputLayout = (ChatInputLayout) findViewById(R.id.layout_chat_input);
        chatInputLayout.setFaceData(emojiPackages);
        chatInputLayout.setEmoticonList(emoticonList);

        jingCaiButton = (ImageView) findViewById(R.id.jingcai_btn);
        jingCaiButton.setOnClickListener(this);

        chouJiangLayout = findViewById(R.id.view_choujiang);
        chouJiangButton = (ImageView) findViewById(R.id.choujiang_btn);//抽奖
        chouJiangButton.setOnClickListener(this);
        chouJiangNumberText = (TextView) findViewById(R.id.txt_choujiang_user_number);
        caiQuanLayout = findViewById(R.id.fl_caiquan);
        caiQuanLayout.setOnClickListener(this);
        caiQuanText = (TextView) findViewById(R.id.tv_caiquan);
        caiQuanEnterButton = (ImageView) findViewById(R.id.iv_caiquan_enter);
        // The enter hint beside the caiQuan button starts hidden; showCaiQuan shows it at most
        // once per date key and hides it again after 5000 ms.
        caiQuanEnterButton.setVisibility(GONE);
        digTreasureButton = (ImageView) findViewById(R.id.iv_dig_treasure_btn);//刨宝活动
        digTreasureButton.setOnClickListener(this);
        cannonLayout = (FrameLayout) findViewById(R.id.fl_cannon);
        cannonLayout.setOnClickListener(this);
        cannonDescText = (TextView) findViewById(R.id.tv_cannon_desc);

        //弹幕特效
        payBarrageLayout = (PayBarrageLayout) findViewById(R.id.layout_chat_pay_barrage);
        if (payBarrageLayout != null) {
            payBarrageLayout.setPandaApp(appContext);
        }
        floatBannerLayout = (FloatBannerFrameLayout) findViewById(R.id.float_banner_container);

        // The shared event listener must exist before the message list and input bar receive it.
        initChatRoomEventListener();
        messageListLayout.setChatRoomEventListener(chatRoomEventListener);
        chatInputLayout.setChatRoomEventListener(chatRoomEventListener);
        chatInputLayout.setLiveRoomEventListener(liveRoomListener);
        floatBannerLayout.setLiveRoomEventListener(liveRoomListener);
        newHostRewardButton = (ImageView) findViewById(R.id.new_host_reward_btn);
        newHostRewardButton.setOnClickListener(this);
        accompanyButton = (ImageView) findViewById(R.id.iv_accompany);
        accompanyButton.setOnClickListener(this);
        // The presenter is created here but is attached to a view only in bindGiftPanel.
        chatRoomPresenter = new ChatRoomPresenter(appContext);
        realTimeTaskButton = (ImageView) findViewById(R.id.iv_realtime_task);
        realTimeTaskButton.setOnClickListener(this);

        icoRangeRoot = findViewById(R.id.view_ico_range_root);

        icoScrollView = (ScrollView) findViewById(R.id.view_ico_srcoll);
        scrollDownButton = (ImageView) findViewById(R.id.iv_scroll_down);
        scrollDownButton.setOnClickListener(this);

        addIcoLayoutListener();
    }

    /**
     * On each layout change of the icon area this spaces the side icons evenly and decides whether
     * the scroll-down hint appears.
     */
    private void addIcoLayoutListener() {
        if (icoRangeRoot != null) {
            icoRangeRoot.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    try {
                        // Margins are computed only once: the scroll view height minus six icon
                        // heights, divided by six and floored at zero. With a 600 px scroll view
                        // and 80 px icons that is (600 - 480) / 6 = 20 px above each icon.
                        if (!icoMarginSetFlag) {
                            icoTopMargin = (icoScrollView.getHeight() - (int) getResources().getDimension(R.dimen.chatroom_ico_height) * 6) / 6;
                            icoTopMargin = icoTopMargin < 0 ? 0 : icoTopMargin;
                            if (cannonLayout != null) {
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cannonLayout.getLayoutParams();
                                lp.topMargin = icoTopMargin;
                                cannonLayout.setLayoutParams(lp);
                            }
                            if (jingCaiButton != null) {
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) jingCaiButton.getLayoutParams();
                                lp.topMargin = icoTopMargin;
                                jingCaiButton.setLayoutParams(lp);
                            }
                            if (digTreasureButton != null) {
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) digTreasureButton.getLayoutParams();
                                lp.topMargin = icoTopMargin;
                                digTreasureButton.setLayoutParams(lp);
                            }
                            if (chouJiangLayout != null) {
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) chouJiangLayout.getLayoutParams();
                                lp.topMargin = icoTopMargin;
                                chouJiangLayout.setLayoutParams(lp);
                            }
                            if (caiQuanLayout != null) {
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) caiQuanLayout.getLayoutParams();
                                lp.topMargin = icoTopMargin;
                                caiQuanLayout.setLayoutParams(lp);
                            }
                            if (realTimeTaskButton != null) {
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) realTimeTaskButton.getLayoutParams();
                                lp.topMargin = icoTopMargin;
                                realTimeTaskButton.setLayoutParams(lp);
                            }
                            if (accompanyButton != null) {
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) accompanyButton.getLayoutParams();
                                lp.topMargin = icoTopMargin;
                                accompanyButton.setLayoutParams(lp);
                            }
                            if (newHostRewardButton != null) {
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) newHostRewardButton.getLayoutParams();
                                lp.topMargin = icoTopMargin;
                                newHostRewardButton.setLayoutParams(lp);
                            }
                            icoMarginSetFlag = true;
                        }
                        // maxHeight keeps the tallest height this layout has had, so the threshold
                        // below does not drop when the layout shrinks.
                        if (getHeight() > maxHeight) {
                            maxHeight = getHeight();
                        }

                        // The hint shows only when the scroll view is within 150 dp of maxHeight
                        // and its content is taller than it. With maxHeight 1200 px and 150 dp as
                        // 450 px, a 760 px scroll view holding 900 px of content shows the hint.
                        int threshold = maxHeight - DisplayUtils.dpToPx(getContext(), 150.0F);
                        if (icoScrollView.getHeight() >= threshold) {
                            View child = icoScrollView.getChildAt(0);
                            if (child != null) {
                                if (icoScrollView.getHeight() < child.getHeight()) {
                                    scrollDownButton.setVisibility(VISIBLE);
                                    // The statistics event is reported only the first time the
                                    // hint appears.
                                    if (scrollTipFirst) {
                                        statisticService.reportEvent(appContext, "", "10206");
                                    }
                                    scrollTipFirst = false;
                                } else {
                                    scrollDownButton.setVisibility(GONE);
                                }
                            }
                        } else {
                            scrollDownButton.setVisibility(GONE);
                        }
                    } catch (Exception e) {

                    }
                }
            });

        }
    }

    /**
     * Takes in a room: passes it to the child views, sets the two barrage switches and fires the
     * per-room requests. liveRoomListener and data.mInfoExtend must be non-null here, because both
     * are read without checks.
     */
    @Override
    public void showRoomState(EnterRoomState data, boolean isRoomChanged, boolean isSameHost) {
        roomState = data;
        messageListLayout.getPresenter().onRoomInfo(data, isRoomChanged, isSameHost);
        floatBannerLayout.bindRoomState(data);
        chatInputLayout.onEnterRoom(data);
        payBarrageLayout.updateRoomState(data, isRoomChanged, isSameHost);
        // Live rooms take payBarrageSwitch directly; in playback the flag changes only when no ad
        // is visible and the listener allows pay barrage, otherwise it keeps its earlier value.
        if(!liveRoomListener.isPlaybackMode()){
            payBarrageEnabled = roomState.mInfoExtend.roomInfo.payBarrageSwitch==1;
        } else {
            if(!liveRoomListener.isAdVisible() && liveRoomListener.isPayBarrageEnabled()){
                payBarrageEnabled = roomState.mInfoExtend.roomInfo.payBarrageSwitch==1;
            }
        }
        titanBarrageEnabled = roomState.mInfoExtend.roomInfo.titanBarrageSwitch==1;
        chatInputLayout.setHeroButtonVisibility(VISIBLE);
        // fetchRoomData asks the extend layout listener for its data, if one is set.
        fetchRoomData();
        getPresenter().loadUserBadge();
        // Time tasks are requested only for logged-in users, and realTimeTaskEnabled is re-armed
        // so the response may choose the icon and open the panel.
        if (accountService != null && accountService.isLoggedIn()) {
            getPresenter().requestTimeTask();
            realTimeTaskEnabled = true;
        }
        // The first gift check runs only in a live room, for a logged-in user, when
        // SendFirstGiftTipLayout allows the tip for this room, and when the viewer is not this
        // room's host.
        if(!liveRoomListener.isPlaybackMode() && accountService.isLoggedIn() && SendFirstGiftTipLayout.shouldShow(getContext(), roomId)){
            if(accountService.getUserInfo().rid != data.mInfoExtend.hostInfo.rid){
                getPresenter().requestFirstGift(String.valueOf(data.mInfoExtend.hostInfo.rid));
            }
        }
        // Logged-out users get the non-hero state on the prompt board.
        if (accountService != null && !accountService.isLoggedIn()) {
            updatePromptBoard(false);
        }
        if (FeatureControl.isNaupEnabled() && !isPlaybackRoom()) {
            getPresenter().requestNewHostReward(String.valueOf(data.mInfoExtend.hostInfo.rid));
        }
        if (accountService != null && accountService.isLoggedIn()) {
            getPresenter().requestBadgeList(String.valueOf(roomState.mInfoExtend.hostInfo.rid));
        }
        // User emoji packages replace the defaults only when the list is non-empty; an empty list
        // keeps the current set.
        if (data.mInfoExtend.userInfo.userEmojiInfoList.size() > 0){
            updateEmojiPackages(data.mInfoExtend.userInfo.userEmojiInfoList);
        }
    }

    /**
     * Rebuilds the face data from the user's packages. A package counts only if EmojiPackageConf
     * knows its name and checkAvailable passes, and its validity is set from the user's date on
     * that shared conf object. The lists are replaced only when at least one package with
     * emoticons results, and the defaults are then appended.
     */
    private void updateEmojiPackages(List<UserEmojiInfo> userEmojiInfoList) {
        if(!userEmojiInfoList.equals(userEmojiList)){
            userEmojiList = userEmojiInfoList;
            List<EmojiPackageInfo> emojiPackageInfos = new ArrayList<>();
            List<EmojiInfo> emoticonBeanList = new ArrayList<>();
            for(int i = 0; i < userEmojiInfoList.size(); i++){
                UserEmojiInfo userEmojiInfo = userEmojiInfoList.get(i);
                EmojiPackageInfo userEmojiPackage = EmojiPackageConf.emojiPackageMap.get(userEmojiInfo.name);
                if(userEmojiPackage != null && userEmojiPackage.checkAvailable()){
                    emoticonBeanList.addAll(userEmojiPackage.emoticonBeanList);
                    userEmojiPackage.validity = userEmojiInfo.date;
                    emojiPackageInfos.add(userEmojiPackage);
                }
            }
            if(emojiPackageInfos.size()>0 && emoticonBeanList.size()>0){
                emojiPackages.clear();
                emoticonList.clear();
                emojiPackages.addAll(emojiPackageInfos);
                emoticonList.addAll(emoticonBeanList);
                loadEmoticons(emoticonList, emojiPackages);
                chatInputLayout.setEmoticonList(emoticonList);
                chatInputLayout.setFaceData(emojiPackages);
                liveRoomListener.onEmojiPackagesLoaded(emojiPackages);
            }
        }
    }

    @Override
    public GiftPanelContract.GiftPanelPresenter getPresenter() {
        return chatRoomPresenter;
    }


    /**
     * Called with the login state. Logging out cancels the pending first gift re-check and resets
     * the two-stage state so a later login starts fresh; new host reward data is re-requested
     * outside playback.
     */
    @Override
    public void setChatEnabled(boolean isLogin) {
        floatBannerLayout.updateLoginCard(isLogin);
        chatInputLayout.updateLoginState();
        if (!isLogin) {
            UiHandler.getMainHandler().removeCallbacks(firstGiftCheckRunnable);
            firstGiftPending = false;
        }
        if (FeatureControl.isNaupEnabled()) {
            if (roomState != null && !isPlaybackRoom()) {
                getPresenter().requestNewHostReward(String.valueOf(roomState.mInfoExtend.hostInfo.rid));
            }
        }
    }

    /**
     * Entering fullscreen drops the quiz panel without animation, clears the gift strip, backs out
     * of the fleet platform and closes the cannon PK panel; the badge and platform event panels
     * close and the fleet list collapses in both directions.
     */
    @Override
    public void setFullscreen(boolean isFullscreen) {
        fullscreen = isFullscreen;
        if (fullscreen) {
            hideJingCaiLayoutNow();
            clearGiftShow();
            dismissFleetPlatform();
            hideCannonPkLayout();
        }
        if(badgeLayout != null && badgeLayout.getVisibility() == VISIBLE){
            badgeLayout.hideLayout();
        }
        hidePlatformEvent();
        refreshFleetPlatform();
    }


    @Override
    public void setGiftEnabled(boolean isfollow) {
        floatBannerLayout.updateFollowCard(isfollow);
    }

    /**
     * Prop data goes to whichever of the two gift views exist; views inflated later read it from
     * the presenter in their init methods.
     */
    @Override
    public void showPropList(List<PropInfo.PropData> data) {
        if (giftListLayout != null) {
            giftListLayout.showPropList(data);
        }
        if (giftShowLayout != null) {
            giftShowLayout.setPropList(data);
        }
    }

    @Override
    public void showPackageGoods(List<PackageGoodsInfo.PackageGoods> data) {
        if (giftListLayout != null) {
            giftListLayout.showPackageGoods(data);
        }
    }

    @Override
    public void showStickProp(StickPropInfo data) {
        if (giftListLayout != null) {
            giftListLayout.showStickProp(data);
        }
    }

    /**
     * An error clears the gift panel's contents.
     */
    @Override
    public void showGiftError(String bamboos) {
        if (giftListLayout != null) {
            giftListLayout.clearPanel();
        }
    }

    @Override
    public void showGiftNotice(String maobis) {
        if (giftListLayout != null) {
            giftListLayout.onPanelShown();
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void hideGiftPanel2() {
        if (giftListLayout != null) {
            giftListLayout.onPanelHidden();
        }
    }

    /**
     * The receiver type goes both to the message list presenter, which showGiftDialog later reads
     * it back from, and to the input bar.
     */
    @Override
    public void setMsgReceiver(Message.MsgReceiverType type) {
        messageListLayout.getPresenter().setReceiverType(type);
        chatInputLayout.setUserIdentity(type);
    }

    @Override
    public void showSendProp(SendPropInfo data) {
        if (giftListLayout != null) {
            giftListLayout.showSendProp(data);
        }
    }

    @Override
    public void showPackageSendResult(PackageGoodsSendResponse data) {
        if (giftListLayout != null) {
            giftListLayout.showPackageSendResult(data);
        }
    }

    @Override
    public void setShowGiftBadge(boolean visible) {
        setGiftShowVisible(visible);
    }


    /**
     * Routes a danmu by its type code. Most types go to the message list presenter, some also or
     * only drive the gift show strip, pay barrage, panels or icons, and types not listed here are
     * dropped.
     */
    @Override
    public void showDanmu(DMMessage danmu) {
        // Type 1 is chat: the sender is compared with the host by rid, which needs a stored room,
        // and a non-numeric sender rid throws NumberFormatException.
        if (danmu.type == 1) {
            boolean isHost = false;
            if (Integer.valueOf(danmu.data.from.rid) == roomState.mInfoExtend.hostInfo.rid) {
                isHost = true;
            }
            // host or paid barrage goes to the pay barrage layout when it is enabled
            if (isHost || (1 == danmu.data.from.npay_msg)) {
                if (payBarrageEnabled) {
                    // With pay barrage on, the current user's own messages are skipped because
                    // showGiftDialog already added them locally. Others are converted and added to
                    // both the pay barrage layout and the list; nothing is shown if
                    // payBarrageLayout is missing.
                    if (danmu.data.from.rid.compareTo(String.valueOf(accountService.getUserInfo().rid)) != 0) {
                        Message msg = ((ChatMessagePresenter)messageListLayout.getPresenter()).convertToMessage(danmu);
                        if (msg != null) {
                            if (payBarrageLayout != null) {
                                payBarrageLayout.addMessage(msg, roomState);
                                messageListLayout.getPresenter().sendMessage(msg);
                            }
                        }
                    }
                } else {
                    messageListLayout.getPresenter().handleDanmu(danmu);
                }
            } else {
                messageListLayout.getPresenter().handleDanmu(danmu);
            }
        } else if (danmu.type == 306 || danmu.type == 2003) {
            messageListLayout.getPresenter().handleDanmu(danmu);
            if (liveRoomListener != null &&  liveRoomListener.isSubscribed()) {
                initGiftShowLayout();
                if (giftShowLayout != null) {
                    giftShowLayout.showGiftMessage(danmu);
                }
            }
        } else if (danmu.type == 7031) {
            // Type 7031 reaches the list only when the current user sent it; combo gifts (combo
            // set and not "0") also go to the gift show strip for subscribed viewers.
            if (accountService != null) {
                if (danmu.data.from.rid.compareTo(String.valueOf(accountService.getUserInfo().rid)) == 0) {
                    messageListLayout.getPresenter().handleDanmu(danmu);
                }
            }
            if (danmu.data.content instanceof GiftDataInfo) {
                GiftDataInfo giftData = (GiftDataInfo) danmu.data.content;
                if (!TextUtils.isEmpty(giftData.combo) && !"0".equals(giftData.combo)) {
                    if(liveRoomListener != null){
                        if(liveRoomListener.isSubscribed()){
                            initGiftShowLayout();
                            if (giftShowLayout != null) {
                                giftShowLayout.showGiftMessage(danmu);
                            }
                        }
                    }
                }
            }

        } else if (danmu.type == 206) {
            messageListLayout.getPresenter().handleDanmu(danmu);
        } else if (danmu.type == 100) {
            messageListLayout.getPresenter().handleDanmu(danmu);
        } else if (danmu.type == 208) {
            // Type 208 carries a bamboo count string that updates the float banner and is not
            // listed.
            floatBannerLayout.setBamboos((String) danmu.data.content);

        }  else if (danmu.type == 32) {
            messageListLayout.getPresenter().handleDanmu(danmu);

            // Type 32 is listed, and when its spcType is "3" and the in-room image config has an
            // animate_url for its type, the entrance animation plays.
            if (danmu.data.content instanceof RoomInNoticeInfo) {
                RoomInNoticeInfo inNoticeInfo = (RoomInNoticeInfo) danmu.data.content;
                if (inNoticeInfo != null && "3".equals(inNoticeInfo.spcType)) {
                    ImageConfInRoomInfo.ImageConfInRoomItem item = ImageConfInRoomInfo.findInRoomItem(inNoticeInfo.type);
                    if (item != null && !TextUtils.isEmpty(item.animate_url)) {
                        initInRoomAnimationView();
                        if (inRoomAnimationView != null) {
                            inRoomAnimationView.playAnimation(item, inNoticeInfo);
                        }
                    }
                }
            }

        } else if (danmu.type == 9004) {
            // Type 9004 names its target room in to.roomid, or in to.toroom when that is empty;
            // only messages for this room are listed.
            String toroom = danmu.data.to.roomid;
            if (TextUtils.isEmpty(toroom)) {
                toroom = danmu.data.to.toroom;
            }
            if (roomId.equals(toroom)) {
                messageListLayout.getPresenter().handleDanmu(danmu);
            }
        } else if (danmu.type == 3602) {
            messageListLayout.getPresenter().handleDanmu(danmu);
        }  else if (danmu.type == 7040) {
            if (danmu.data.content instanceof CjCardChangeInfo) {
                if (platformEventLayout != null) {
                    CjCardChangeInfo cjCardChangeInfo = (CjCardChangeInfo) danmu.data.content;
                    platformEventLayout.updateCardChange(cjCardChangeInfo);
                }
            }
        } else if (danmu.type == 3601) {
            if (danmu.data.content instanceof SkillPromptInfo) {
                SkillPromptInfo skillPromptInfo = (SkillPromptInfo)danmu.data.content;
                showSkillPrompt(skillPromptInfo);
            }
        } else if (danmu.type == 7042) {
            if (danmu.data.content instanceof LiveRoomNewHostPrizeInfo) {
                LiveRoomNewHostPrizeInfo prizeInfo = (LiveRoomNewHostPrizeInfo)danmu.data.content;
                showNewHostPrize(prizeInfo);
            }
        } else if (danmu.type == 3310) {
            if (danmu.data.content instanceof RoomTotalMaobiInfo) {
                RoomTotalMaobiInfo roomTotalMaobiInfo = (RoomTotalMaobiInfo)danmu.data.content;
                if (roomTotalMaobiInfo != null && !TextUtils.isEmpty(roomTotalMaobiInfo.total)) {
                    // The exp power display updates only for a vip_level of 3 or more, or for the
                    // current user's own message.
                    if (roomTotalMaobiInfo.vip_level >= 3 || danmu.data.from.rid.equals(String.valueOf(accountService.getUserInfo().rid))) {
                        showExpPower(new RoomExpPowerInfo(-1, roomTotalMaobiInfo.total));
                    }
                }
            }
        } else if (danmu.type == 1099) {
            if (danmu.data.content instanceof CommonNoticeInfo) {
                CommonNoticeInfo commonNoticeInfo = (CommonNoticeInfo)danmu.data.content;
                // Only notices with bit 0 of position set are listed, in the normalized color or
                // in the fallback color when normalization yields an empty string.
                if (commonNoticeInfo != null && (1 == (commonNoticeInfo.position & 1))) {
                    String color = ColorUtils.normalizeColor(commonNoticeInfo.color);
                    if (TextUtils.isEmpty(color)) {
                        color = "#1cd39b";
                    }
                    messageListLayout.getPresenter().addUserMessage(commonNoticeInfo.text, color);

                }
            }
        } else if (danmu.type == 215){
            if (danmu.data.content instanceof StationBagNoticeInfo) {
                StationBagNoticeInfo stationBagNoticeInfo = (StationBagNoticeInfo)danmu.data.content;
                // Type 215 is rewritten in place: the sender nickname and the content become gift
                // data, so the gift show strip can display it like a gift message.
                danmu.data.from.nickName = stationBagNoticeInfo.nickname;
                danmu.data.content = stationBagNoticeInfo.changeToGiftData();
                if(liveRoomListener != null && liveRoomListener.isSubscribed()){
                    initGiftShowLayout();
                    if (giftShowLayout != null) {
                        giftShowLayout.showGiftMessage(danmu);
                    }
                }
            }
        } else if (danmu.type == 1033) {
            messageListLayout.getPresenter().handleDanmu(danmu);
        }  else if (danmu.type== 7022) {
            if (danmu.data.content instanceof CannonPkDataInfo) {
                CannonPkDataInfo cd = (CannonPkDataInfo)danmu.data.content;
                // Only ctype 4 cannon PK messages add their card text to the list.
                if (cd.content.ctype == 4) {
                    String color = "#FF7516";
                    messageListLayout.getPresenter().addUserMessage(cd.content.wCardMsg, color);
                }
            }
        } else if (danmu.type == 7000 || danmu.type == 8500) {
            if (danmu.data.content instanceof AnchorPKTaskInfo) {
                AnchorPKTaskInfo apti = (AnchorPKTaskInfo)danmu.data.content;
                if (!TextUtils.isEmpty(apti.msg)) {
                    String color = "#1A80F8";
                    messageListLayout.getPresenter().addUserMessage(apti.msg, color);
                }
            }
        } else if (danmu.type == 1035) {
            if (danmu.data.content instanceof CaiQuanStateChangeDataInfo) {
                CaiQuanStateChangeDataInfo dinto = (CaiQuanStateChangeDataInfo)danmu.data.content;
                // A type 1035 state change builds a CaiQuanInfo with type 2, so showCaiQuan never
                // shows the enter hint for it, since that needs type 1.
                caiQuanInfo = new CaiQuanInfo();
                caiQuanInfo.type = 2;
                caiQuanInfo.status = dinto.content.status;
                caiQuanInfo.countdown = dinto.content.countdown;
                showCaiQuan(caiQuanInfo);
            }
        } else if (danmu.type == 8501) {
            if (danmu.data.content instanceof AnchorPKStartOrEndInfo) {
                AnchorPKStartOrEndInfo startOrEndInfo = (AnchorPKStartOrEndInfo)danmu.data.content;
                // Only ctype 2 with duration 0 and a stored room posts a result. fromStat 0 picks
                // the fail text when fromrid is this room's host and the win text otherwise,
                // fromStat 1 the reverse, fromStat 2 the draw text; any other value posts an empty
                // message.
                if (2 == startOrEndInfo.ctype) {
                    if (startOrEndInfo.duration == 0 && roomState != null) {
                        String msg = "";
                        if (startOrEndInfo.fromStat == 0) {
                            if(startOrEndInfo.fromrid.equals(String.valueOf(roomState.mInfoExtend.hostInfo.rid))) {
                                msg = getResources().getString(R.string.gift_pk_fail_toast);
                            } else {
                                msg = getResources().getString(R.string.gift_pk_win_toast);
                            }
                        } else if (startOrEndInfo.fromStat == 1) {
                            if(startOrEndInfo.fromrid.equals(String.valueOf(roomState.mInfoExtend.hostInfo.rid))) {
                                msg = getResources().getString(R.string.gift_pk_win_toast);
                            } else {
                                msg = getResources().getString(R.string.gift_pk_fail_toast);
                            }
                        } else if (startOrEndInfo.fromStat == 2) {
                            msg = getResources().getString(R.string.gift_pk_draw_toast);
                        }
                        String color = "#1A80F8";
                        messageListLayout.getPresenter().addUserMessage(msg, color);
                    }
                }
            }
        }
    }

    @Override
    public void showMessage(Message message) {
        messageListLayout.getPresenter().sendMessage(message);
    }

    @Override
    public void showGiftResult(String message, String color, String userPropInfo) {
        messageListLayout.getPresenter().addGiftMessage(message, color, userPropInfo);
    }

    /**
     * Builds the current user's own message locally and adds it to both the pay barrage layout and
     * the message list, since showDanmu drops the server's copy of the user's own pay barrage.
     * Host level, rank tag, worn badge, badge effect and fleet icon fill its fields.
     */
    @Override
    public void showGiftDialog(String msg, String textColor, String isPay) {
        String cLevel = "";
        // The host level is read only outside playback and only for host accounts; otherwise it
        // stays empty.
        if (!isPlaybackRoom()) {
            if (accountService.getUserInfo().isHost()) {
                cLevel = accountService.getUserInfo().hostLevel.c_lv;
            }
        }
        String rankTag = ((ChatMessagePresenter) messageListLayout.getPresenter()).getRankTag(accountService.getUserInfo().rid);
        int badgeLevel = 1;
        String badgeMedal = "";
        int badgeType = 1;
        // Defaults (level 1, empty medal, type 1) are used unless the worn badge is both active
        // and in status 1.
        if (wearBadge != null && 1 == wearBadge.active && 1 == wearBadge.status) {
            badgeLevel = wearBadge.level;
            badgeMedal = wearBadge.medal;
            badgeType = wearBadge.type;
        }
        int user_sp = 0;
        int user_md = 0;
        int oct_userLevel = 0;
        if (badgeEffectInfo != null) {
            user_sp = badgeEffectInfo.user_sp;
            user_md = badgeEffectInfo.user_md;
            oct_userLevel = badgeEffectInfo.oct_userLevel;
        }
        String fs = "";
        // fs is "1" only for the text color #F5D2C7, so the flag follows the color chosen by the
        // caller.
        if ("#F5D2C7".equals(textColor)) {
            fs = "1";
        }
        UserInfo2 ui = accountService.getUserInfo();
        Message message = new Message(0, ui.getUserDisplayName() + ":", "#ff7a47", msg
                , messageListLayout.getPresenter().getMsgReceiverType(), String.valueOf(ui.level)
                , String.valueOf(ui.rid), textColor, ui.badge, String.valueOf(System.currentTimeMillis() / 1000L),
                isPay, rankTag, getSendTopMsgAvatar(), cLevel, ui.campusInfo.groupId, ui.campusInfo.groupName,
                badgeLevel, badgeMedal, badgeType, fleetIcon, ConfigManager.getPositionId(),"",ui.vip_level,ui.vip_cate,
                fs, user_sp, user_md, oct_userLevel);
        // When payBarrageLayout is missing nothing is shown, not even in the message list.
        if (payBarrageLayout != null) {
            payBarrageLayout.addMessage(message, roomState);
            messageListLayout.getPresenter().sendMessage(message);
        }
    }

    /**
     * Overridable avatar for the message built in showGiftDialog; it defaults to the current
     * user's avatar.
     */
    protected String getSendTopMsgAvatar() {
        return accountService.getUserInfo().avatar;
    }

    /**
     * The three rank callbacks map onto the weekly, total and day rank views of the message list.
     */
    @Override
    public void showGiftRank(GiftRankInfo data) {
        messageListLayout.showWeeklyRank(data);
    }

    @Override
    public void updateGiftRank(GiftRankInfo data) {
        messageListLayout.showTotalRank(data);
    }

    @Override
    public void appendGiftRank(GiftRankInfo data) {
        messageListLayout.showDayRank(data);
    }

    @Override
    public void clearGiftPanel() {
    }

    @Override
    public void showGiftLoading() {

    }

    @Override
    public void hideGiftLoading() {

    }


    /**
     * Closes the face panel, gift panel and hero panel only when not fullscreen and isTaking is
     * true.
     */
    @Override
    public void setGiftPanelState(boolean isTaking, boolean fullscreen) {
        if (!fullscreen && isTaking) {
            hideChatInputPanel();
            hideGiftList();
            hideHeroLayout();
        }
    }

    /**
     * Event 0 is a connect: a toast follows only when it came after at least one retry, and the
     * connection banner is hidden. Event 1 shows the error with the code as eight hex digits, so
     * code 255 becomes 0x000000FF.
     */
    @Override
    public void showRetryState(DMRetryEvent event) {
        if (event.event == 0) {
            if (event.retry > 0) {
                ToastUtil.show(getContext(), R.string.danmu_socket_ok);
            }
            showDanmuConnected();
        } else if (event.event == 1) {
            String errDesc = "";
            try {
                errDesc = String.format("0x%08X", event.code);
            } catch (Exception e) {
            }
            showDanmuError(errDesc);
        }
    }

    /**
     * Closes every side panel whatever the argument and releases tab handling with
     * canHandleTab(-1).
     */
    @Override
    public void setRechargeEnabled(boolean isFullscreen) {
        if (giftListLayout != null) {
            if (giftListLayout.getVisibility() == View.VISIBLE) {
                hideGiftList();
            }
        }
        if (chatInputLayout != null) {
            hideChatInputPanel();
        }
        if (heroLayout != null) {
            if (heroLayout.getVisibility() == VISIBLE) {
                hideHeroLayout();
            }
        }
        if(badgeLayout != null){
            if(badgeLayout.getVisibility() == VISIBLE){
                badgeLayout.hideLayout();
            }
        }
        hideDanmuSetIfShowing();
        hidePlatformEvent();
        hideRealTimeTaskLayout();
        if (liveRoomListener != null) {
            liveRoomListener.canHandleTab(-1);
        }
    }


    /**
     * Each entry icon opens its own panel or hands its id to the room listener, then closes the
     * other panels and the keyboard.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The quiz panel opens only when no login is needed, but the other panels close either
            // way.
            case R.id.jingcai_btn:
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false)) {

                    showJingCaiLayout();

                }
                hideChatInputPanel();
                hideGiftList();
                hideHeroLayout();
                hidePlatformEvent();
                hideRealTimeTaskLayout();
                KeyboardUtils.hideSoftInput(getContext());
                if (liveRoomListener != null) {
                    liveRoomListener.canHandleTab(-1);
                }
                break;
            case R.id.fl_cannon:
                // The cannon entry button hides while its PK panel is open; hideCannonPkLayout
                // restores it from cannonPkActive.
                showCannonPkLayout();
                if (cannonLayout != null) {
                    cannonLayout.setVisibility(GONE);
                }
                hideChatInputPanel();
                hideGiftList();
                hideHeroLayout();
                hidePlatformEvent();
                hideRealTimeTaskLayout();
                KeyboardUtils.hideSoftInput(getContext());
                if (liveRoomListener != null) {
                    liveRoomListener.canHandleTab(-1);
                }
                break;
            // The dig, draw and caiQuan buttons are handled by the room listener: after the login
            // check their id goes to hideButton, and canHandleTab receives the id instead of -1.
            case R.id.iv_dig_treasure_btn:
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false)) {
                    if (liveRoomListener != null) {
                        liveRoomListener.hideButton(id);
                    }
                }
                hideChatInputPanel();
                hideGiftList();
                hideHeroLayout();
                hideJingCaiLayout();
                hidePlatformEvent();
                hideRealTimeTaskLayout();
                KeyboardUtils.hideSoftInput(getContext());
                if (liveRoomListener != null) {
                    liveRoomListener.canHandleTab(id);
                }
                break;
            case R.id.choujiang_btn:
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false)) {
                    if (liveRoomListener != null) {
                        liveRoomListener.hideButton(id);
                    }
                }
                hideChatInputPanel();
                hideGiftList();
                hideHeroLayout();
                hideJingCaiLayout();
                hidePlatformEvent();
                hideRealTimeTaskLayout();
                KeyboardUtils.hideSoftInput(getContext());
                if (liveRoomListener != null) {
                    liveRoomListener.canHandleTab(id);
                }
                break;
            case R.id.fl_caiquan:
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false)) {
                    if (liveRoomListener != null) {
                        liveRoomListener.hideButton(id);
                    }
                }
                hideChatInputPanel();
                hideGiftList();
                hideHeroLayout();
                hideJingCaiLayout();
                hidePlatformEvent();
                hideRealTimeTaskLayout();
                KeyboardUtils.hideSoftInput(getContext());
                if (liveRoomListener != null) {
                    liveRoomListener.canHandleTab(id);
                }
                break;
            case R.id.iv_realtime_task:
                // The task panel replaces its icon while open; hideRealTimeTaskLayout shows the
                // icon again.
                initRealTimeTaskLayout();
                realTimeTaskLayout.setVisibility(VISIBLE);
                if (realTimeTaskButton != null) {
                    realTimeTaskButton.setVisibility(GONE);
                }
                hideChatInputPanel();
                hideGiftList();
                hideHeroLayout();
                hidePlatformEvent();
                KeyboardUtils.hideSoftInput(getContext());
                if (liveRoomListener != null) {
                    liveRoomListener.canHandleTab(-1);
                }
                break;
            case R.id.iv_accompany:
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false)) {
                    if (liveRoomListener != null) {
                        liveRoomListener.hideButton(id);
                        // The fleet query runs only when the button is not already selected;
                        // setButtonVisibility sets that selected state.
                        if(!v.isSelected()){
                            liveRoomListener.onRoomFleetQuery();
                        }
                    }
                }
                hideChatInputPanel();
                hideGiftList();
                hideHeroLayout();
                hideJingCaiLayout();
                hidePlatformEvent();
                hideRealTimeTaskLayout();
                KeyboardUtils.hideSoftInput(getContext());
                if (liveRoomListener != null) {
                    liveRoomListener.canHandleTab(id);
                }
                break;
            case R.id.new_host_reward_btn:
                // Toggles the new host reward panel; opening it also re-requests the reward data
                // when the feature is on and a room is stored.
                if (newHostRewardLayout != null && newHostRewardLayout.getVisibility() == View.VISIBLE) {
                    hideNewHostReward();
                } else {
                    if (FeatureControl.isNaupEnabled()) {
                        if (roomState != null) {
                            getPresenter().requestNewHostReward(String.valueOf(roomState.mInfoExtend.hostInfo.rid));
                        }
                    }
                    showNewHostReward();
                    hideRealTimeTaskLayout();
                    if (liveRoomListener != null) {
                        liveRoomListener.canHandleTab(-1);
                    }
                }
                break;
            case R.id.iv_scroll_down:
                if (icoScrollView != null) {
                    // Scrolls down by one icon height plus its top margin, which is one icon slot.
                    icoScrollView.smoothScrollBy(0, (int) getResources().getDimension(R.dimen.chatroom_ico_height) + icoTopMargin);
                }
                break;
        }
    }


    private void dismissFleetPlatform() {
        if (fleetPlatformLayout != null) {
            fleetPlatformLayout.handleBack();
        }
    }

    /**
     * Inflates the fleet platform from its stub on the first call and wires both listeners before
     * passing the list on; later calls only pass the list.
     */
    private void updateFleetList(List<FleetItemInfo> data, boolean isFirstLoad) {
        if (fleetPlatformLayout == null) {
            ViewStub fleetPlatformStub = (ViewStub) findViewById(R.id.viewstub_layout_fleet_platform);
            if (fleetPlatformStub != null) {
                fleetPlatformLayout = (FleetPlatformLayout) fleetPlatformStub.inflate();
            }
            if (liveRoomListener != null) {
                fleetPlatformLayout.setLiveRoomEventListener(liveRoomListener);
            }
            if (chatRoomEventListener != null) {
                fleetPlatformLayout.setChatRoomEventListener(chatRoomEventListener);
            }
            fleetPlatformLayout.updateFleetList(data, isFirstLoad);
        } else {
            fleetPlatformLayout.updateFleetList(data, isFirstLoad);
        }
    }


    /**
     * Back-press handling that closes at most one panel per call, returning true only when nothing
     * was closed and the room listener allows it, or when no listener is set. It checks the gift
     * list, then the hero panel, then the input bar; if consumeBackPress returns false the chain
     * stops there and false is returned.
     */
    @Override
    public boolean isGiftPanelVisible() {
        boolean back = false;
        if (giftListLayout != null && giftListLayout.getVisibility() == VISIBLE) {
            hideGiftList();
        } else if (heroLayout != null && heroLayout.getVisibility() == VISIBLE) {
            hideHeroLayout();
        } else if (chatInputLayout != null && !chatInputLayout.consumeBackPress()) {
        } else {
            // Past the input bar, the chain closes the badge panel, else a platform event panel
            // or, only if none was hidden since || short-circuits, the danmu settings panel, else
            // cannon PK, else the task panel.
            if(badgeLayout != null && badgeLayout.getVisibility() == VISIBLE){
                badgeLayout.hideLayout();
            } else if (hidePlatformEvent() || hideDanmuSetIfShowing()) {

            } else {
                if (cannonPkLayout != null && cannonPkLayout.getVisibility() == VISIBLE) {
                    hideCannonPkLayout();
                } else if (realTimeTaskLayout != null && realTimeTaskLayout.getVisibility() == VISIBLE) {
                    hideRealTimeTaskLayout();
                } else {
                    if (liveRoomListener != null) {
                        back = liveRoomListener.canHandleTab(-1);
                    } else {
                        back = true;
                    }
                }
            }
        }
        return back;
    }


    /**
     * Closes the side panels and releases tab handling; unlike code 1 it leaves the fleet list and
     * the task panel as they are.
     */
    @Override
    public void hideGiftPanel() {
        hideChatInputPanel();
        hideGiftList();
        hideBadgeLayout();

        hidePlatformEvent();
        hideHeroLayout();
        hideCannonPkLayout();

        hideDanmuSetIfShowing();
        if (liveRoomListener != null) {
            liveRoomListener.canHandleTab(-1);
        }
    }

    /**
     * Closes only the input bar's face panel, not the bar itself.
     */
    public void hideChatInputPanel() {
        chatInputLayout.hideFacePanel();
    }

    /**
     * The connection banner stub is inflated once; after that, findViewById no longer finds the
     * stub, which the null checks tolerate.
     */
    private void addDanmuConnectLayout() {
        if (danmuConnectLayout == null) {
            ViewStub connectStub = (ViewStub) findViewById(R.id.stub_layout_danmusocket);
            if (connectStub != null) {
                danmuConnectLayout = (ChatDanmuConnectLayout) connectStub.inflate();
                danmuConnectLayout.setChatRoomEventListener(chatRoomEventListener);
            }
        }
    }

    public void showDanmuError(String errCode) {
        addDanmuConnectLayout();
        if (danmuConnectLayout != null) {
            danmuConnectLayout.showError(errCode);
        }
    }

    public void showDanmuConnected() {
        addDanmuConnectLayout();
        if (danmuConnectLayout != null) {
            danmuConnectLayout.hideView();
        }
    }

    /**
     * Both helpers only forward to the extend layout listener and do nothing before
     * setRoomExtendLayoutEventListener; fetchRankData passes its flag to onCancelFetch.
     */
    private void fetchRoomData() {
        fetchExtendData(true);
        fetchRankData(true);
    }

    private void fetchExtendData(Boolean requestFetch) {
        if (extendLayoutListener != null) {
            extendLayoutListener.onFetchRequested(requestFetch);
        }
    }

    private void fetchRankData(Boolean cancelFetch) {
        if (extendLayoutListener != null) {
            extendLayoutListener.onCancelFetch(cancelFetch);
        }
    }

    /**
     * A ViewStub can be inflated only once, so the field is checked first, and the stub must still
     * be present on that first call.
     */
    private void initBadgeLayout() {
        if(badgeLayout == null){
            ViewStub badgeStub = (ViewStub) findViewById(R.id.viewstub_badge);
            badgeLayout = (VerticalBadgeLayout)badgeStub.inflate();
            badgeLayout.setChatRoomEventListener(chatRoomEventListener);
        }
    }

    /**
     * Uses the gift panel without packages when the room listener disallows interaction, and the
     * one with packages otherwise or when there is no listener. Data the presenter already holds
     * is copied in, because props, packages and stick props may have arrived before the panel
     * existed.
     */
    private void initGiftListLayout() {
        if (giftListLayout == null) {
            if (liveRoomListener != null && !liveRoomListener.isInteractionAllowed()) {
                ViewStub giftListStub = (ViewStub) findViewById(R.id.gift_layout);
                giftListLayout = (VerticalGiftListLayout) giftListStub.inflate();
            } else {
                ViewStub giftListStub = (ViewStub) findViewById(R.id.gift_layout_with_pack);
                giftListLayout = (VerticalGiftListWithPackLayout) giftListStub.inflate();
            }
            giftListLayout.setLiveRoomEventListener(liveRoomListener);
            giftListLayout.setChatRoomEventListener(chatRoomEventListener);
            giftListLayout.setVisibility(GONE);
            if (getPresenter().getPropList() != null) {
                giftListLayout.showPropList(getPresenter().getPropList());
            }
            if (getPresenter().getPackageGoods() != null) {
                giftListLayout.showPackageGoods(getPresenter().getPackageGoods());
            }
            if (getPresenter().getStickProp() != null) {
                giftListLayout.showStickProp(getPresenter().getStickProp());
            }
        }
    }

    /**
     * hidePanel runs even when the panel is already gone, so the panel's own close logic runs on
     * every call.
     */
    public void hideGiftList() {
        if (giftListLayout != null) {
            if (giftListLayout.getVisibility() != GONE) {
                giftListLayout.setVisibility(GONE);
            }
            giftListLayout.hidePanel();
        }

    }

    /**
     * The hero panel receives the roomState value current at inflation; a later reassignment of
     * the field is not passed to it here.
     */
    private void initHeroLayout() {
        if (heroLayout == null) {
            ViewStub heroStub = (ViewStub) findViewById(R.id.hero_layout_with_pack);
            heroLayout = (VerticalHeroLayout) heroStub.inflate();
            heroLayout.setLiveRoomEventListener(liveRoomListener);
            heroLayout.setChatRoomEventListener(this, chatRoomEventListener, roomState);

            heroLayout.setVisibility(GONE);
        }
    }

    /**
     * Besides hiding, this sends code 10 so the chat input bar reappears, and resets the hero
     * panel to its first page.
     */
    public void hideHeroLayout() {
        if (heroLayout != null) {
            if (heroLayout.getVisibility() != GONE) {
                heroLayout.setVisibility(GONE);
            }
            if (chatRoomEventListener != null) {
                chatRoomEventListener.onUnreadChanged(10);
            }
            heroLayout.resetToFirstPage();
        }
    }

    /**
     * The listener is set through two overloads; the second also passes the roomState value
     * current at inflation.
     */
    private void initPromptBoardLayout() {
        if (promptBoardLayout == null) {
            ViewStub heroStub = (ViewStub) findViewById(R.id.skill_layout_prompt_board);
            promptBoardLayout = (VerticalPromptBoardLayout) heroStub.inflate();
            promptBoardLayout.setLiveRoomEventListener(liveRoomListener);
            promptBoardLayout.setChatRoomEventListener(chatRoomEventListener);
            promptBoardLayout.setChatRoomEventListener(chatRoomEventListener, roomState);
            promptBoardLayout.setVisibility(GONE);
        }
    }

    public void hideBadgeLayout(){
        if(badgeLayout != null && badgeLayout.getVisibility() == VISIBLE){
            badgeLayout.hideLayout();
        }
    }


    public void clearGiftShow() {
        if (giftShowLayout != null) {
            giftShowLayout.clearAll();
        }
    }

    /**
     * The flag is stored before being applied, so a strip inflated later starts in the same state.
     */
    public void setGiftShowVisible(boolean visible) {
        giftShowVisible = visible;
        if (giftShowLayout != null) {
            giftShowLayout.setVisibility(giftShowVisible ? VISIBLE : GONE);
        }
    }

    /**
     * Inflated on the first gift message to display; slots are set up and the presenter's prop
     * list is applied at once.
     */
    private void initGiftShowLayout() {
        if (giftShowLayout == null) {
            ViewStub giftShowStub = (ViewStub) findViewById(R.id.gift_show_viewstub1);
            giftShowLayout = (GiftShowLayout) giftShowStub.inflate();
            giftShowLayout.setVisibility(giftShowVisible ? VISIBLE : GONE);
            giftShowLayout.initSlots();
            giftShowLayout.setPropList(getPresenter().getPropList());
        }
    }

    public void showChatInput() {
        chatInputLayout.setVisibility(VISIBLE);
    }

    public void hideChatInput() {
        chatInputLayout.setVisibility(GONE);
    }

    /**
     * The quiz button shows only when the first quiz is valid and switchL is 1; otherwise an open
     * panel slides out. An empty quiz list or switchL 0 hides both.
     */
    @Override
    public void showJingCaiList(JingCaiList jingCaiList) {
        this.jingCaiList = jingCaiList;
        boolean showBtn = false;
        if (jingCaiList != null && jingCaiList.quiz.size() > 0) {
            JingCaiList.QuizBean firstEvent = jingCaiList.quiz.get(0);
            if (firstEvent != null) {
                showBtn = firstEvent.valid() && (jingCaiList.switchL == 1);
            }
        }
        if (!showBtn) {
            hideJingCaiLayout();
        }
        jingCaiButton.setVisibility(showBtn ? View.VISIBLE : View.GONE);
        if (jingCaiLayout != null) {
            jingCaiLayout.setJingCaiList(jingCaiList);
        }
    }

    /**
     * A bet response updates the stored list, shows the result dialog and returns the panel to
     * step one; it is ignored before any list has arrived.
     */
    @Override
    public void setJingCaiDataResponse(SetJingCaiResponse data) {
        if (jingCaiList != null && data != null) {
            jingCaiList.updateData(data);
            showTopDialog();
            if (jingCaiLayout != null) {
                jingCaiLayout.setJingCaiList(jingCaiList);
                jingCaiLayout.showStepOne();
            }
        }
    }

    @Override
    public void setJingCaiChangedInfo(JingCaiChangedInfo data) {
        if (jingCaiList != null && data != null) {
            jingCaiList.updateData(data);
            if (jingCaiLayout != null) {
                jingCaiLayout.setJingCaiList(jingCaiList);
            }
        }
    }

    @Override
    public void showBambooCoupon(BambooCouponData data) {
        if (jingCaiLayout != null) {
            jingCaiLayout.startCouponCountdown(data);
        }
    }

    /**
     * Shows the draw icon and sums gnum over entries with status "1" or "4"; two such entries with
     * 30 and 12 give 42. The icon image depends on whether there are one or two draws, and the
     * count is refreshed only when at least one entry matched.
     */
    @Override
    public void showPrizeDraw(PrizeDrawDataList dataList) {
        prizeDrawDataList = dataList;
        chouJiangLayout.setVisibility(View.VISIBLE);
        chouJiangNumber = 0;
        boolean flag = false;
        for (PrizeDrawData data : prizeDrawDataList.mPrizeDrawDataList) {
            if (data != null && ("1".equals(data.status) || "4".equals(data.status))) {
                flag = true;
                chouJiangNumber += data.gnum;
            }
        }
        if (flag) {
            if (2 == prizeDrawDataList.mPrizeDrawDataList.size()) {
                chouJiangButton.setImageResource(R.drawable.bg_choujiang_new_bt);
            } else if (1 == prizeDrawDataList.mPrizeDrawDataList.size()) {
                chouJiangButton.setImageResource(R.drawable.bg_choujiang_bt);
            }
            setChouJiangNumber(chouJiangNumber);
        }
    }

    @Override
    public void showLotteryState(ChouJiangStateChangeDataInfo data) {

    }

    /**
     * Finds the draw by id (the last match if ids repeat), marks it joined when the sender is the
     * current user, records each nickname once, and raises the count by one even for a repeated
     * nickname.
     */
    @Override
    public void showLotteryGift(ChouJiangUserSendGiftDataInfo data) {
        PrizeDrawData temp = null;
        for (PrizeDrawData oner : prizeDrawDataList.mPrizeDrawDataList) {
            if (oner != null && data.content.id.equals(oner.id)) {
                temp = oner;
            }
        }
        if (temp != null) {
            if (this.appContext != null && this.appContext.getAccountService() != null && this.appContext.getAccountService().getUserInfo() != null && this.appContext.getAccountService().getUserInfo().rid == Integer.valueOf(data.content.rid)) {
                temp.ismember = "1";
            }
            if (!temp.members.contains(data.content.nickName)) {
                temp.members.add(data.content.nickName);
            }
            chouJiangNumber++;
            setChouJiangNumber(chouJiangNumber);
        }
    }


    /**
     * Status 1 shows a fixed 03:00, status 2 starts a per-second countdown from info.countdown
     * seconds, and status 3 shows 00:00; any earlier countdown is cancelled first.
     */
    @Override
    public void showCaiQuan(CaiQuanInfo info) {
        if (info != null) {
            if (caiQuanCountDown != null) {
                caiQuanCountDown.cancel();
            }
            caiQuanLayout.setVisibility(View.VISIBLE);
            caiQuanText.setVisibility(VISIBLE);
            if (info.status == 1) {
                caiQuanText.setText("03:00");
            } else if (info.status == 2) {
                // Ticks every second; with countdown 90 the text starts near 01:30 and onFinish
                // sets 00:00.
                caiQuanCountDown = new CountDownTimer(info.countdown * 1000, 1000) {
                    @Override
                    public void onTick(long l) {
                        caiQuanText.setText(formatCountdown(l));
                    }

                    @Override
                    public void onFinish() {
                        caiQuanText.setText("00:00");
                    }
                };
                caiQuanCountDown.start();
            } else if (info.status == 3) {
                caiQuanText.setText("00:00");
            }
            // The date key uses a pattern from resources. The enter hint shows only when today's
            // key differs from the stored one, the status is 2, the user is not a member and the
            // info is type 1; saving the key limits it to once per key value, and it hides after
            // 5000 ms.
            SimpleDateFormat df = new SimpleDateFormat(getResources().getString(R.string.realtime_task_show_save_key));
            String time = df.format(new Date());
            String spKey = AppPreferences.getCaiquanShow(getContext());
            if (!spKey.equals(time) && info.status == 2 && info.ismember != 1 && info.type == 1) {
                caiQuanEnterButton.setVisibility(VISIBLE);
                UiHandler.getMainHandler().removeCallbacks(hideEnterIconRunnable);
                UiHandler.getMainHandler().postDelayed(hideEnterIconRunnable, 5000);
                AppPreferences.saveCaiquanShow(getContext(), time);
            }
        }
    }

    /**
     * Posted by showFirstGift 300000 ms (five minutes) after the first valid response; it
     * re-requests first gift data unless fullscreen, and that second response shows the tip.
     */
    private Runnable firstGiftCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (!fullscreen) {
                getPresenter().requestFirstGift(String.valueOf(roomState.mInfoExtend.hostInfo.rid));
            }
        }
    };

    private Runnable hideEnterIconRunnable = new Runnable() {
        @Override
        public void run() {
            if (caiQuanEnterButton != null) {
                caiQuanEnterButton.setVisibility(GONE);
            }
        }
    };

    /**
     * scrollTipFirst limits the scroll hint statistic to one report; icoMarginSetFlag keeps the
     * icon margins from being recomputed after the first layout.
     */
    private boolean scrollTipFirst = true;
    private boolean icoMarginSetFlag = false;

    /**
     * Formats milliseconds as mm:ss with zero padding: 125000 ms gives 0 h, 2 min, 5 s, so
     * "02:05". The hour part is subtracted out and not printed, so 3725000 ms also gives "02:05".
     */
    public String formatCountdown(long millisecond) {
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        long hour = millisecond / hh;
        long minute = (millisecond - hh * hour) / mi;
        long second = (millisecond - hh * hour - mi * minute) / ss;
        String minutes = "";
        String seconds = "";
        if (minute < 10) {
            minutes = "0" + minute;
        } else {
            minutes = "" + minute;
        }
        if (second < 10) {
            seconds = "0" + second;
        } else {
            seconds = "" + second;
        }
        return minutes + ":" + seconds;
    }

    /**
     * A count of zero or less hides the label.
     */
    private void setChouJiangNumber(long chouJiangRenShu) {
        if (chouJiangNumberText != null) {
            if (chouJiangRenShu > 0) {
                String xianShiText = formatChouJiangNumber(chouJiangRenShu);
                chouJiangNumberText.setText(xianShiText);
                chouJiangNumberText.setVisibility(VISIBLE);
            } else {
                chouJiangNumberText.setVisibility(GONE);
            }
        }
    }

    /**
     * From 10,000 up the count is divided by 10,000, and from 100,000,000 up by 100,000,000, then
     * shown with one decimal and the matching unit suffix; 123456 gives 12.3 plus the 10,000
     * suffix, while 9999 stays 9999.
     */
    private String formatChouJiangNumber(long chouJiangNumber) {
        String strnumber;
        if (chouJiangNumber >= 100000000) {
            DecimalFormat df = new DecimalFormat("##0.0");
            strnumber = df.format(chouJiangNumber / 100000000D) + "亿";
        } else if (chouJiangNumber >= 10000) {
            DecimalFormat df = new DecimalFormat("##0.0");
            strnumber = df.format(chouJiangNumber / 10000.0D) + "万";
        } else {
            strnumber = chouJiangNumber + "";
        }
        return strnumber;
    }

    /**
     * True only when the gift panel exists, is visible and reports itself empty.
     */
    @Override
    public boolean isGiftPanelLoaded() {
        return giftListLayout != null
                && giftListLayout.getVisibility() == VISIBLE
                && giftListLayout.isPanelEmpty();
    }

    /**
     * The close callback slides the panel out instead of hiding it at once.
     */
    private void initJingCaiLayout() {
        if (jingCaiLayout == null) {
            ViewStub jingCaiStub = (ViewStub) findViewById(R.id.viewstub_jingcai);
            jingCaiLayout = (JingCaiFrameLayout) jingCaiStub.inflate();
            jingCaiLayout.setLiveRoomEventListener(liveRoomListener);
            jingCaiLayout.setLayoutListener(new JingCaiFrameLayout.LayoutListener() {
                @Override
                public void onClose() {
                    hideJingCaiLayout();

                }
            });
            jingCaiLayout.setVisibility(GONE);
        }
    }

    /**
     * Slides the quiz panel in from the right over 300 ms, moving X from one parent width to zero.
     * While it runs, jingCaiShowAnim is non-null and further calls are ignored; onAnimationEnd or
     * cancelJingCaiShowAnim clears it.
     */
    private void showJingCaiLayout() {
        if (jingCaiShowAnim == null) {
            initJingCaiLayout();
            jingCaiShowAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                    1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
                    0.0f);
            jingCaiShowAnim.setDuration(300);
            jingCaiShowAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    jingCaiShowAnim = null;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // The latest list is bound before the panel becomes visible, and any slide-out still
            // running is cancelled first so the two animations do not overlap.
            jingCaiLayout.setJingCaiList(jingCaiList);
            jingCaiLayout.setVisibility(VISIBLE);
            cancelJingCaiHideAnim();
            jingCaiLayout.startAnimation(jingCaiShowAnim);
            if (liveRoomListener != null) {
                liveRoomListener.onRoomOpenRequest();
            }
        }
    }

    private void showCannonPkLayout() {
        initCannonPkLayout();
        cannonPkLayout.setVisibility(View.VISIBLE);
    }

    /**
     * On close the PK panel hides and the cannon entry button takes the visibility the panel
     * passes back.
     */
    private void initCannonPkLayout() {
        if (cannonPkLayout == null) {
            ViewStub cannonPkStub = (ViewStub) findViewById(R.id.viewstub_cannon_pk);
            cannonPkLayout = (CannonPkLayout) cannonPkStub.inflate();
            cannonPkLayout.setLiveRoomEventListener(liveRoomListener);
            cannonPkLayout.setLayoutListener(new CannonPkLayout.CloseListener() {
                @Override
                public void onClose(int visibility) {
                    hideCannonPkLayout();
                    if (cannonLayout != null) {
                        cannonLayout.setVisibility(visibility);
                    }
                }
            });
            cannonPkLayout.setVisibility(GONE);
        }
    }

    /**
     * The first inflation also makes the panel visible. The close callback hides it and shows the
     * icon, onGiveHero remembers the task for showGiftCount and sends the claim, and
     * onTimeGiftLoaded asks for the first pay gift data.
     */
    private void initRealTimeTaskLayout() {
        if (realTimeTaskLayout == null) {
            ViewStub realTimeTaskStub = (ViewStub) findViewById(R.id.viewstub_realtime_task);
            realTimeTaskLayout = (RealTimeTaskLayout) realTimeTaskStub.inflate();
            realTimeTaskLayout.setLiveRoomEventListener(liveRoomListener);
            realTimeTaskLayout.setLayoutListener(new RealTimeTaskLayout.TaskEventListener() {
                @Override
                public void onCloseClicked() {
                    hideRealTimeTaskLayout();
                    if (realTimeTaskButton != null) {
                        realTimeTaskButton.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onGiveHero(String type, int id, String desc) {
                    realTimeTaskType = type;
                    realTimeTaskDesc = desc;
                    ActionRequest request = new ActionRequest(type, String.valueOf(id));
                    getPresenter().receiveTimeTask(request);
                }

                @Override
                public void onTimeGiftLoaded() {
                    getPresenter().requestTimeTaskFirstPay();
                }
            });
            realTimeTaskLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Slides the panel to the right over 300 ms and sets it GONE when the animation ends; nothing
     * happens if it is already hidden or a slide-out is running.
     */
    private void hideJingCaiLayout() {

        if (jingCaiHideAnim == null && jingCaiLayout != null && jingCaiLayout.getVisibility() == View.VISIBLE) {
            jingCaiHideAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                    0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
                    0.0f);
            jingCaiHideAnim.setDuration(300);
            jingCaiHideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    jingCaiHideAnim = null;
                    jingCaiLayout.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            cancelJingCaiShowAnim();
            jingCaiLayout.startAnimation(jingCaiHideAnim);
        }
    }

    /**
     * Restores the cannon entry button when a PK is active and hides it otherwise, then hides the
     * panel; nothing happens if the panel is not visible.
     */
    private void hideCannonPkLayout() {
        if (cannonPkLayout != null && cannonPkLayout.getVisibility() == VISIBLE) {
            if (cannonPkActive) {
                if (cannonLayout != null) {
                    cannonLayout.setVisibility(VISIBLE);
                }
            } else {
                if (cannonLayout != null) {
                    cannonLayout.setVisibility(GONE);
                }
            }
            cannonPkLayout.setVisibility(GONE);
        }
    }

    /**
     * Hides the quiz panel immediately and cancels both animations; setFullscreen uses it.
     */
    private void hideJingCaiLayoutNow() {
        if (jingCaiLayout != null && jingCaiLayout.getVisibility() == View.VISIBLE) {
            cancelJingCaiHideAnim();
            cancelJingCaiShowAnim();
            jingCaiLayout.setVisibility(GONE);
        }
    }

    private void hideRealTimeTaskLayout() {
        if (realTimeTaskLayout != null && realTimeTaskLayout.getVisibility() == VISIBLE) {
            realTimeTaskLayout.setVisibility(GONE);
            if (realTimeTaskButton != null) {
                realTimeTaskButton.setVisibility(VISIBLE);
            }
        }
    }



    private void cancelJingCaiShowAnim() {
        if (jingCaiShowAnim != null) {
            try {
                jingCaiShowAnim.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            jingCaiShowAnim = null;
        }
    }

    private void cancelJingCaiHideAnim() {
        if (jingCaiHideAnim != null) {
            try {
                jingCaiHideAnim.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            jingCaiHideAnim = null;
        }
    }

    /**
     * Overridable factory for the quiz result dialog; showTopDialog passes 90 as the top margin.
     */
    protected JingcaiResultDialog createTopDialog(Context ownerActivity, int marginTop) {
        return new JingcaiResultDialog(ownerActivity, marginTop);
    }

    /**
     * Shows the dialog only outside fullscreen, reusing the existing dialog until it is dismissed.
     */
    private void showTopDialog() {
        if (liveRoomListener != null && !liveRoomListener.isFullscreenState()) {
            if (topDialog == null) {
                topDialog = createTopDialog(getContext(), 90);
                topDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        topDialog = null;

                    }
                });
            }
            topDialog.showDialog();
        }
    }

    private void dismissTopDialog() {
        if (topDialog != null) {
            topDialog.dismiss();
            topDialog = null;
        }
    }

    /**
     * Returns whether a platform event panel was hidden; isGiftPanelVisible uses this to stop its
     * back-press chain.
     */
    private boolean hidePlatformEvent() {
        if (platformEventLayout != null) {
            return platformEventLayout.hideLayout();
        }
        return false;
    }

    private void refreshFleetPlatform() {
        if (fleetPlatformLayout != null) {
            fleetPlatformLayout.collapseList();
        }
    }

    @Override
    public void refreshGifts() {
        chatInputLayout.refreshInputStyle();
    }

    @Override
    public void showGiftName(String hint) {
        chatInputLayout.setHintText(hint);
    }

    /**
     * Package counts go to the danmu settings panel, which is inflated first if needed.
     */
    @Override
    public void showPackageGoodsNum(PackageGoodsNum data){
        initDanmuSetLayout();
        if (danmuSetLayout != null) {
            danmuSetLayout.setGoodsNum(data);
        }
    }

    /**
     * Toggles the badge panel; opening it hides the keyboard and requests a fresh badge list.
     * Without a stored room nothing happens.
     */
    @Override
    public void showGiftEmpty() {
        if(roomState != null){
            if(badgeLayout != null && badgeLayout.getVisibility() == VISIBLE){
                badgeLayout.hideLayout();
            } else {
                initBadgeLayout();
                if(badgeLayout != null){
                    badgeLayout.showLayout();
                    KeyboardUtils.hideSoftInput(getContext());
                }
                getPresenter().requestBadgeList(String.valueOf(roomState.mInfoExtend.hostInfo.rid));
            }
        }
    }

    /**
     * Passes the list to the badge panel, then takes the first medal that is active with status 1,
     * or the first medal when none is, and uses its effect values for showGiftDialog and the
     * message list effect. An empty medal list keeps the previous effect.
     */
    @Override
    public void showBadgeList(BadgeInfoList data) {
        if(badgeLayout != null){
            badgeLayout.setBadges(data);
        }
        if(data != null){
            if(data.mymedal.size() > 0){
                BadgeInfo effectInfo = null;
                for(BadgeInfo info : data.mymedal){
                    if(info.active == 1 && info.status == 1){
                        effectInfo = info;
                        break;
                    }
                }
                if(effectInfo == null){
                    effectInfo = data.mymedal.get(0);
                }
                badgeEffectInfo = new ZhuXianEffectInfo(effectInfo.user_md, effectInfo.user_sp, effectInfo.oct_userLevel);
                messageListLayout.getPresenter().playZhuXianEffect(badgeEffectInfo);
            }
        }
    }

    /**
     * A badge with active 0 is ignored; otherwise the BadgeInfo gets its status from active, so
     * showGiftDialog uses it only when active is 1.
     */
    @Override
    public void showUserBadge(UserBadgeInfo badgeInfo) {
        if (badgeInfo.active != 0) {
            BadgeInfo info = new BadgeInfo(false);
            info.active = badgeInfo.active;
            info.status = badgeInfo.active;
            info.level = badgeInfo.level;
            info.type = badgeInfo.type;
            info.medal = badgeInfo.medal;
            wearBadge = info;
            if(messageListLayout != null){
                messageListLayout.getPresenter().showBadge(info);
            }
        }
    }

    /**
     * Pushes the icon column down by 10 dp plus one icon height when the fleet list has items, and
     * back to 0 when it is empty. With hideFleetPlatform set the fleet list is emptied; otherwise
     * the icon index and items are applied, and list must be non-null.
     */
    @Override
    public void showFleetGift(FleetItemList list, boolean firstLoad, boolean hideFleetPlatform)
    {
        if(icoRangeRoot != null){
            try {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)icoRangeRoot.getLayoutParams();
                if(list != null && list.getListData().size() > 0){
                    lp.topMargin = DisplayUtils.dpToPx(getContext(), 10.0F) + (int)getResources().getDimension(R.dimen.chatroom_ico_height);
                    icoRangeRoot.setLayoutParams(lp);
                } else {
                    lp.topMargin = 0;
                    icoRangeRoot.setLayoutParams(lp);
                }
            } catch (Exception e){

            }
        }
        if (hideFleetPlatform) {
            if (fleetPlatformLayout != null) {
                fleetPlatformLayout.updateFleetList(new ArrayList<FleetItemInfo>(), false);
            }
        } else {
            // An iconIndex of -1 keeps the current fleet icon.
            if (list.iconIndex != -1) {
                fleetIcon = list.iconIndex;
                messageListLayout.getPresenter().setPageSize(list.iconIndex);
            }
            updateFleetList(list.itemList, firstLoad);
        }
    }

    @Override
    public void showGiftBadge(int fleetIcon) {
        this.fleetIcon = fleetIcon;
        messageListLayout.getPresenter().setPageSize(fleetIcon);
    }

    /**
     * A toggle: if the danmu settings panel was open it is closed and nothing else happens;
     * otherwise the badge panel closes and, when a room listener is set, the settings panel opens.
     */
    private void showRoomPanelIfIdle() {
        if (hideDanmuSetIfShowing()) {

        } else {
            // only open panel if current not showing
            if(badgeLayout != null){
                badgeLayout.hideLayout();
            }
            if (liveRoomListener != null) {
                showDanmuSet();
                liveRoomListener.onHostAction();
            }
        }
    }

    @Override
    public boolean isGiftViewVisible() {
        return danmuSetLayout != null && danmuSetLayout.getVisibility() == VISIBLE;
    }

    /**
     * Only the value "add" shows the accompany button; any other value, including null, hides it.
     */
    @Override
    public void showGiftTip(String type){
        if("add".equals(type)){
            accompanyButton.setVisibility(VISIBLE);
        } else {
            accompanyButton.setVisibility(GONE);
        }
    }

    /**
     * Hiding also restores the input bar's style and turns off its highlight; the return value
     * lets callers chain it with other hide steps.
     */
    private boolean hideDanmuSetIfShowing() {
        boolean ret = false;
        if (danmuSetLayout != null && danmuSetLayout.getVisibility() == VISIBLE) {
            danmuSetLayout.hide();
            if(chatInputLayout != null){
                chatInputLayout.refreshInputStyle();
                chatInputLayout.setInputHighlightState(false);
            }
            ret = true;
        }

        return ret;
    }

    /**
     * The barrage flags are passed only when a room is stored at inflation; otherwise they are not
     * set here.
     */
    private void initDanmuSetLayout() {
        if (danmuSetLayout == null) {
            ViewStub danmuSetStub = (ViewStub) findViewById(R.id.viewstub_danmuset);
            if (danmuSetStub != null) {
                danmuSetLayout = (VerticalDanmuSetLayout) danmuSetStub.inflate();
            }
            if (danmuSetLayout != null) {
                danmuSetLayout.setLiveRoomEventListener(liveRoomListener);
                danmuSetLayout.setChatRoomEventListener(chatRoomEventListener);
                if(roomState != null){
                    danmuSetLayout.setBarrageEnableFlags(payBarrageEnabled, titanBarrageEnabled);
                }
            }
        }
    }

    /**
     * Binds settings data and highlights the input bar, inflating the panel if needed without
     * showing it.
     */
    @Override
    public void applyDanmuSettings(UserDanmuSetData data) {
        initDanmuSetLayout();
        if (danmuSetLayout != null) {
            if (chatInputLayout != null) {
                chatInputLayout.refreshInputStyle();
                chatInputLayout.setInputHighlightState(true);
            }
            danmuSetLayout.bindData(data);
        }
    }

    @Override
    public void showFirstGift(FirstGiftData firstGiftData) {
        // Responses failing checkFb are ignored. The first valid one only stores its copy and
        // schedules the re-check; the next one, with pending set, shows the tip with the stored
        // copy or with the new copy if the stored one is empty. Pending stays set after showing;
        // only setChatEnabled(false) resets it.
        if(firstGiftData.checkFb()){
            if(firstGiftPending){
                String tip = firstGiftCpy;
                if(TextUtils.isEmpty(tip)){
                    tip = firstGiftData.cpy;
                }
                showFirstGiftTip(tip);
            } else {
                firstGiftCpy = firstGiftData.cpy;
                UiHandler.getMainHandler().removeCallbacks(firstGiftCheckRunnable);
                UiHandler.getMainHandler().postDelayed(firstGiftCheckRunnable, 300000);
                firstGiftPending = true;
            }
        }
    }

    /**
     * Handles cannon PK updates by ctype: 1 binds a PK and sets the status text, 2 updates the
     * scores, 3 shows the result, 4 shows a speed card for this room's host.
     */
    @Override
    public void showCannonPkInfo(CannonPkInfoData cannonPkInfoData) {
        if (cannonPkLayout == null) {
            initCannonPkLayout();
        }
        if (cannonPkInfoData.ctype == 1) {
            cannonPkInfo = cannonPkInfoData;
            cannonPkLayout.bindData(cannonPkInfoData);
            if (cannonLayout != null) {
                cannonPkActive = true;
                // Duration 0 hides the status text. Otherwise, when fInfo scores higher, is_from 1
                // gives the win text and anything else the fail text; when tInfo is higher it is
                // the reverse; a tie gives the fail text.
                if(cannonPkInfoData.duration == 0){
                    cannonDescText.setVisibility(GONE);
                } else {
                    cannonDescText.setVisibility(VISIBLE);
                    if(cannonPkInfoData.fInfo.score>cannonPkInfoData.tInfo.score){
                        if(cannonPkInfoData.is_from == 1){
                            cannonDescText.setText(R.string.cannon_pk_status_win);
                        } else {
                            cannonDescText.setText(R.string.cannon_pk_status_fail);
                        }
                    }

                    if(cannonPkInfoData.fInfo.score<cannonPkInfoData.tInfo.score){
                        if(cannonPkInfoData.is_from == 1){
                            cannonDescText.setText(R.string.cannon_pk_status_fail);
                        } else {
                            cannonDescText.setText(R.string.cannon_pk_status_win);
                        }
                    }

                    if(cannonPkInfoData.fInfo.score == cannonPkInfoData.tInfo.score){
                        cannonDescText.setText(R.string.cannon_pk_status_fail);
                    }
                }
            }
        } else if (cannonPkInfoData.ctype == 2) {
            // ctype 2 reads is_from from the PK stored by an earlier ctype 1 message, so one must
            // have arrived first.
            cannonDescText.setVisibility(VISIBLE);
            if(cannonPkInfoData.fromScore>cannonPkInfoData.toScore){
                if(cannonPkInfo.is_from == 1){
                    cannonDescText.setText(R.string.cannon_pk_status_win);
                } else {
                    cannonDescText.setText(R.string.cannon_pk_status_fail);
                }
            }

            if(cannonPkInfoData.fromScore<cannonPkInfoData.toScore){
                if(cannonPkInfo.is_from == 1){
                    cannonDescText.setText(R.string.cannon_pk_status_fail);
                } else {
                    cannonDescText.setText(R.string.cannon_pk_status_win);
                }
            }

            if(cannonPkInfoData.fromScore == cannonPkInfoData.toScore){
                cannonDescText.setText(R.string.cannon_pk_status_fail);
            }
            cannonPkLayout.updateScore(cannonPkInfoData);
        } else if (cannonPkInfoData.ctype == 3) {
            cannonDescText.setVisibility(GONE);
            cannonPkLayout.showResult(cannonPkInfoData);
        } else if (cannonPkInfoData.ctype == 4 && roomState != null) {
            String rid = String.valueOf(roomState.mInfoExtend.hostInfo.rid);
            cannonPkLayout.showSpeedCard(cannonPkInfoData, rid);
        }
    }

    /**
     * Sets whether the cannon entry button shows, keeping it hidden while the PK panel is open,
     * and records the choice for hideCannonPkLayout.
     */
    @Override
    public void setSendEnabled(boolean isShow) {
        if (cannonLayout != null) {
            cannonLayout.setVisibility(isShow ? VISIBLE : GONE);
            if(cannonPkLayout != null && cannonPkLayout.getVisibility() == VISIBLE){
                cannonLayout.setVisibility(GONE);
            }
            cannonPkActive = isShow;
        }
    }

    @Override
    public void showCannonDrawBox(CannonPkDrawBoxData data) {
        if (cannonPkLayout != null) {
            cannonPkLayout.showDrawBox(data);
        }
    }

    @Override
    public void showHeroGift(HeroSkillInfo data) {
        if (heroLayout == null) {
            initHeroLayout();
        }
        // The prompt board switches to hero state only when data is non-null with an occupation
        // level above 0.
        updatePromptBoard(data != null && data.occupation.level > 0);
        heroLayout.setHeroInfo(data);
    }

    public void updatePromptBoard(boolean isHero) {
        if (promptBoardLayout == null) {
            initPromptBoardLayout();
        }
        promptBoardLayout.setHeroState(isHero);
    }

    /**
     * Toggles the hero panel as code 17 does, but without the login check, the info requests or
     * the code 9 that hides the input bar, and closes the other panels.
     */
    @Override
    public void clearGiftCache() {
        initHeroLayout();
        if (heroLayout.getVisibility() == VISIBLE) {
            hideHeroLayout();
        } else {
            statisticService.reportEvent(appContext, "", "40041");
            if (heroLayout.getVisibility() == GONE) {
                heroLayout.setVisibility(VISIBLE);
            }
            KeyboardUtils.hideSoftInput(getContext());
        }
        hideJingCaiLayout();
        hideCannonPkLayout();
        hideBadgeLayout();
        hidePlatformEvent();
        refreshFleetPlatform();
        hideDanmuSetIfShowing();
        hideFirstGiftTip();
        if (liveRoomListener != null) {
            liveRoomListener.canHandleTab(-1);
        }
    }

    /**
     * A prompt with exp_expire above 0 also updates the exp power display and reports style 1 to
     * the room listener.
     */
    public void showSkillPrompt(SkillPromptInfo info) {
        if (promptBoardLayout == null) {
            initPromptBoardLayout();
        }
        promptBoardLayout.showSkillPrompt(info);
        if (info.exp_expire > 0) {
            showExpPower(new RoomExpPowerInfo(info.vip_level, info.vip_cate, info.exp, info.nickname, info.expire, 1, info.exp_expire));
            if(liveRoomListener != null){
                liveRoomListener.onStyleChanged(1);
            }
        }
    }

    @Override
    public void applyDanmuSettingsFor(UserDanmuSetData data, String eName) {
        DanmuSetDialog.show(getContext(), data, liveRoomListener, eName);
    }

    @Override
    public void onGiftPanelDismissed() {
        ToastUtil.show(getContext(), getContext().getString(R.string.fail_for_network_error));
    }

    /**
     * errno 0 with data shows the entry button and binds the info, reporting the display statistic
     * only when the button goes from hidden to shown. errno 1152000 only switches an existing
     * panel to its full state, and other results change nothing.
     */
    @Override
    public void showHostReward(FetcherResponse<NewHostRewardInfo> response) {
        if(response.errno == 0 && response.data != null){
            if(newHostRewardButton.getVisibility() == GONE){
                statisticService.reportEventWithExtras(appContext, "-1", "10179", "", "");// 新主播活动入口展示上报
            }
            newHostRewardButton.setVisibility(VISIBLE);
            initNewHostRewardLayout();
            if(newHostRewardLayout != null){
                newHostRewardLayout.bindRewardInfo(response.data);
            }
        } else if(response.errno == 1152000){
            if(newHostRewardLayout != null){
                newHostRewardLayout.showFullReward();
            }
        }
    }

    public void showNewHostPrize(LiveRoomNewHostPrizeInfo prizeInfo) {
        if (prizeInfo != null) {

            NewHostAwardToast.show(getContext(), prizeInfo);
            if (newHostRewardLayout != null) {
                newHostRewardLayout.bindPrizeInfo(prizeInfo);
            }
        }
    }

    /**
     * Type 10 posts a two-part text built from total and frequency; type 13 updates the reward
     * panel only when its room id matches the stored room.
     */
    @Override
    public void showWkState(WukongMessage message) {
        switch (message.type) {
            case 10:
                if (message.data instanceof RewardMessage) {
                    RewardMessage messageData = (RewardMessage) message.data;
                    String content = String.format(getResources().getString(R.string.labaoji_luck_draw_10_head), messageData.total) + String.format(getResources().getString(R.string.labaoji_luck_draw_10_end), messageData.frequency);
                    messageListLayout.getPresenter().addUserMessage(content, "#FFAE12");
                }
                break;
            case 13:
                if (message.data instanceof NewHostRewardMessage) {
                    NewHostRewardMessage messageData = (NewHostRewardMessage) message.data;
                    NewHostRewardInfo rewardInfo = messageData.rewardInfo;
                    if(newHostRewardLayout != null && roomState != null){
                        if(rewardInfo.roomid.equals(roomState.mRoomId)){
                            newHostRewardLayout.bindRewardInfo(rewardInfo);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Types 1 and 0 set the gift button style; other types leave the style and only pass the data
     * to the gift panel.
     */
    @Override
    public void showExpPower(RoomExpPowerInfo data) {
        if(data.type == 1){
            setChatInputLayoutGiftBtnStyle(1);
        } else if (data.type == 0){
            setChatInputLayoutGiftBtnStyle(0);
        }
        if (giftListLayout != null) {
            giftListLayout.showExpPower(data);
        }
    }

    /**
     * Responses with no act, or act "no", are ignored, and only status 200, 300 or 400 binds the
     * task panel. While realTimeTaskEnabled is true, the icon is chosen by act and the panel's
     * visibility is decided once.
     */
    @Override
    public void showTimeTask(UserTimeTaskData data) {
        if (data == null || data.act == null || data.act.equals("no")) {
            return;
        }
        boolean isShowLayout = data.status == 400 || data.status == 200 || data.status == 300;
        if (isShowLayout) {
            initRealTimeTaskLayout();
            realTimeTaskLayout.bindTask(data);
            if (realTimeTaskEnabled) {
                switch (data.act) {
                    case "hero":
                        if (data.userTimeTaskHero != null) {
                            realTimeTaskButton.setImageResource(R.drawable.icon_room_hero_college);
                        }
                        break;
                    case "levelup":
                        if (data.userTimeTaskLevelInfo != null) {
                            realTimeTaskButton.setImageResource(R.drawable.icon_room_upgrade_gift);
                        }
                        break;
                    case "god1":
                    case "god2":
                    case "god3":
                        if (data.timeTaskGiftInfos != null && data.timeTaskGiftInfos.size() == 2) {
                            realTimeTaskButton.setImageResource(R.drawable.icon_room_gold_gift);
                        }
                        break;
                    case "firstpay":
                        realTimeTaskButton.setImageResource(R.drawable.icon_room_time_gift);
                        break;
                }
                // A task other than firstpay opens the panel once per date key: if today's key is
                // already stored, it hides behind its icon. A firstpay task stays hidden and
                // leaves the flag true, so showTimeTaskFirstPay makes the decision once gift data
                // arrives.
                if (!data.act.equals("firstpay")) {
                    SimpleDateFormat df = new SimpleDateFormat(getResources().getString(R.string.realtime_task_show_save_key));
                    String time = df.format(new Date());
                    String spKey = AppPreferences.getTimeTaskShow(getContext());
                    if(spKey.equals(time)){
                        realTimeTaskLayout.setVisibility(GONE);
                        realTimeTaskButton.setVisibility(VISIBLE);
                    } else {
                        AppPreferences.saveTimeTaskShow(getContext(), time);
                    }
                    realTimeTaskEnabled = false;
                } else {
                    realTimeTaskLayout.setVisibility(GONE);
                }
            }

        }
    }

    @Override
    public void showGiftCount(int code, String msg) {
        // Results are ignored until a task has been received through the panel, because
        // realTimeTaskType is set only in onGiveHero.
        if (!TextUtils.isEmpty(realTimeTaskType)) {
            if (code == 0) {
                if (accountService != null && accountService.isLoggedIn()) {
                    getPresenter().requestTimeTask();
                    realTimeTaskEnabled = false;
                }
                if (realTimeTaskType.equals("hero")) {
                    String titleGet = getResources().getString(R.string.realtime_task_title_get);
                    String contentBuy = String.format(getResources().getString(R.string.realtime_task_content_get), realTimeTaskDesc);
                    TaskResultDialog.show(getContext(), titleGet, contentBuy);
                } else {
                    String titleBuy = getResources().getString(R.string.realtime_task_title_buy);
                    String contentBuy = getResources().getString(R.string.realtime_task_content_buy);
                    TaskResultDialog.show(getContext(), titleBuy, contentBuy);
                }
            } else if(code == 1094027) {
                if(liveRoomListener != null){
                    liveRoomListener.onStateFlagChanged(true);
                }
                hideRealTimeTaskLayout();
            } else {
                if (realTimeTaskType.equals("hero")) {
                    String titleGet = getResources().getString(R.string.realtime_task_title_get_fail);
                    if (TextUtils.isEmpty(msg)) {
                        msg = getResources().getString(R.string.realtime_task_content_fail);
                    }
                    TaskResultDialog.show(getContext(), titleGet, "\n" + msg);
                } else {
                    String titleBuy = getResources().getString(R.string.realtime_task_title_buy_fail);
                    if (TextUtils.isEmpty(msg)) {
                        msg = getResources().getString(R.string.realtime_task_content_fail);
                    }
                    TaskResultDialog.show(getContext(), titleBuy, "\n" + msg);
                }
            }
        }
    }

    /**
     * Fills the time gift list and, while the panel's visibility is still undecided, applies the
     * same once-per-date-key rule as showTimeTask, opening the panel when the key is new.
     */
    @Override
    public void showTimeTaskFirstPay(UserTimeTaskFirstPayData data) {
        if (data != null) {
            if (realTimeTaskLayout != null) {
                if (data.firstPayInfos != null && data.firstPayInfos.size() > 0) {
                    realTimeTaskLayout.setTimeGiftList(data.firstPayInfos);
                    if (realTimeTaskEnabled) {
                        SimpleDateFormat df = new SimpleDateFormat(getResources().getString(R.string.realtime_task_show_save_key));
                        String time = df.format(new Date());
                        String spKey = AppPreferences.getTimeTaskShow(getContext());
                        if(spKey.equals(time)){
                            realTimeTaskLayout.setVisibility(GONE);
                            realTimeTaskButton.setVisibility(VISIBLE);
                        } else {
                            AppPreferences.saveTimeTaskShow(getContext(), time);
                            realTimeTaskLayout.setVisibility(VISIBLE);
                        }
                        realTimeTaskEnabled = false;
                    }
                }
            }

        }
    }

    /**
     * Once a task response has been applied, resuming re-requests time tasks for a logged-in user;
     * realTimeTaskEnabled stays false, so the response updates the panel without reopening it.
     */
    @Override
    public void onResume() {
        if (!realTimeTaskEnabled && getPresenter() != null && accountService != null && accountService.isLoggedIn()) {
            getPresenter().requestTimeTask();
        }
    }

    /**
     * Shows or hides any child by view id and sets its selected state, which onClick reads for the
     * accompany button; any exception is swallowed.
     */
    @Override
    public void setButtonVisibility(int id, int visibility, boolean selected) {
        try {
            View view = findViewById(id);
            if (view != null) {
                view.setVisibility(visibility);
                view.setSelected(selected);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Passes the visibility to the entrance animation view only if it has been inflated.
     */
    @Override
    public void setGiftCount(int visibility) {
        if(inRoomAnimationView != null){
            inRoomAnimationView.setVisibilityState(visibility);
        }
    }

    public void showDanmuSet() {
        initDanmuSetLayout();
        if (danmuSetLayout != null) {
            if(chatInputLayout != null){
                chatInputLayout.refreshInputStyle();
                chatInputLayout.setInputHighlightState(true);
            }
            danmuSetLayout.show();
        }
    }

    /**
     * The tip layout is inflated with roomId, so bindGiftPanel must have set it before the first
     * tip.
     */
    public void showFirstGiftTip(String cpy) {
        initFirstGiftTipLayout(roomId);
        if (firstGiftTipLayout != null) {
            firstGiftTipLayout.show(cpy);
        }
    }

    public void hideFirstGiftTip() {
        if (firstGiftTipLayout != null) {
            firstGiftTipLayout.hide();
        }
    }

    private void initFirstGiftTipLayout(String roomid) {
        if (firstGiftTipLayout == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.viewstub_first_gift_tip);
            if (stub != null) {
                firstGiftTipLayout = (SendFirstGiftTipLayout) stub.inflate();
                firstGiftTipLayout.setRoomId(roomid);
            }
        }

    }

    /**
     * Inflates the view once, but updates its room id on every call.
     */
    private void initWorldMessageView() {
        if (worldMessageView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.viewstub_world_message);
            if (stub != null) {
                worldMessageView = (WorldMessageView) stub.inflate();
            }
        }
        if (worldMessageView != null) {
            worldMessageView.setRoomId(roomId);
        }
    }

    private void initNewHostRewardLayout() {
        if(newHostRewardLayout == null){
            ViewStub stub = (ViewStub)findViewById(R.id.viewstub_new_host_reward);
            newHostRewardLayout = (NewHostRewardLayout) stub.inflate();
        }
    }

    private void showNewHostReward(){
        initNewHostRewardLayout();
        if(newHostRewardLayout != null){
            newHostRewardLayout.show();
            statisticService.reportEventWithExtras(appContext, "-1", "10180", "", "");//新主播活动入口点击上报
        }
    }

    private void hideNewHostReward(){
        if(newHostRewardLayout != null){
            newHostRewardLayout.hide();
        }
    }

    private void setChatInputLayoutGiftBtnStyle(int style) {
        if (chatInputLayout != null) {
            chatInputLayout.setGiftBtnStyle(style);
        }
    }

    private void initInRoomAnimationView() {
        if(inRoomAnimationView == null){
            ViewStub viewStub = (ViewStub)findViewById(R.id.view_enteranimation);
            inRoomAnimationView = (InRoomAnimationView)viewStub.inflate();
        }
    }
}
