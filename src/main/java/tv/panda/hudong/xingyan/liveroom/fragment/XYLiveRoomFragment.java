package tv.panda.hudong.xingyan.liveroom.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;

import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;
import tv.panda.hudong.library.bean.BlessingBagData;
import tv.panda.hudong.library.bean.FansBadge;
import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.HostWarningInfo;
import tv.panda.hudong.library.bean.MsgLittleWarning;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.bean.PKStartEvent;
import tv.panda.hudong.library.bean.PlayPauseInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.bean.RoomRole;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.bean.UserInfo;
import tv.panda.hudong.library.bean.VideoInfo;
import tv.panda.hudong.library.biz.bamboo.BambooController;
import tv.panda.hudong.library.biz.bamboo.BambooInit;
import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.controller.RoomMsgController;
import tv.panda.hudong.library.biz.enterani.GiftMarqueeLayout;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.biz.enterani.SpecialGiftMarqueeLayout;
import tv.panda.hudong.library.biz.enterani.SpecialUserMarqueeLayout;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.biz.hero.HeroBulletNeatEvent;
import tv.panda.hudong.library.biz.hero.HeroExp;
import tv.panda.hudong.library.biz.hero.HeroMessageBoardLayout;
import tv.panda.hudong.library.biz.hero.HeroTogetherMsgEvent;
import tv.panda.hudong.library.biz.hero.WorldMarqueeLayout;
import tv.panda.hudong.library.biz.luckpack.NewLuckPackLayout;
import tv.panda.hudong.library.biz.notice.RoomNoticeMarqueeLayout;
import tv.panda.hudong.library.biz.openbox.OpenBoxDialog;
import tv.panda.hudong.library.biz.openbox.OpenBoxEntranceTipPopWindow;
import tv.panda.hudong.library.biz.quickgift.QuickGiftLayout;
import tv.panda.hudong.library.biz.redpacket.RedPacketProgressView;
import tv.panda.hudong.library.biz.redpacket.RedPacketStatusEvent;
import tv.panda.hudong.library.biz.three_year.ThreeYearEntranceLayout;
import tv.panda.hudong.library.config.SDKVersion;
import tv.panda.hudong.library.eventbus.AnchorOffLiveMsgEvent;
import tv.panda.hudong.library.eventbus.AnchorPKStartEvent;
import tv.panda.hudong.library.eventbus.AnchorPauseLiveMsgEvent;
import tv.panda.hudong.library.eventbus.AnchorResumeLiveMsgEvent;
import tv.panda.hudong.library.eventbus.AtEvent;
import tv.panda.hudong.library.eventbus.BindPhoneDialogDismissEvent;
import tv.panda.hudong.library.eventbus.BindPhoneDialogShowEvent;
import tv.panda.hudong.library.eventbus.BlessingBagGetGiftEvent;
import tv.panda.hudong.library.eventbus.ChangeGiftChooseDialogShowEvent;
import tv.panda.hudong.library.eventbus.ClearModeChangeEvent;
import tv.panda.hudong.library.eventbus.CommentDialogDismissEvent;
import tv.panda.hudong.library.eventbus.CommentDialogShowEvent;
import tv.panda.hudong.library.eventbus.DialogVisibleChangeEvent;
import tv.panda.hudong.library.eventbus.FollowHostEvent;
import tv.panda.hudong.library.eventbus.FollowHostHdEvent;
import tv.panda.hudong.library.eventbus.FollowStatusEvent;
import tv.panda.hudong.library.eventbus.GiftBambooEvent;
import tv.panda.hudong.library.eventbus.GiftMsgClearEvent;
import tv.panda.hudong.library.eventbus.GiftPanelVisibleChangeEvent;
import tv.panda.hudong.library.eventbus.GuideBambooEvent;
import tv.panda.hudong.library.eventbus.GuideFansEvent;
import tv.panda.hudong.library.eventbus.GuideFollowEvent;
import tv.panda.hudong.library.eventbus.GuideGiftEvent;
import tv.panda.hudong.library.eventbus.GuideMsgEvent;
import tv.panda.hudong.library.eventbus.GuideOpenBoxEvent;
import tv.panda.hudong.library.eventbus.GuideShareEvent;
import tv.panda.hudong.library.eventbus.LiveStatusChangeEvent;
import tv.panda.hudong.library.eventbus.LuckPackReceiveEvent;
import tv.panda.hudong.library.eventbus.MsgEvent;
import tv.panda.hudong.library.eventbus.ParcelGoneEvent;
import tv.panda.hudong.library.eventbus.RoomLittleWarnEvent;
import tv.panda.hudong.library.eventbus.RoomRectificationMsgEvent;
import tv.panda.hudong.library.eventbus.RoomStartMsgEvent;
import tv.panda.hudong.library.eventbus.ShowCommentDialogWithFloatingScreen;
import tv.panda.hudong.library.eventbus.TotalScoreDismissEvent;
import tv.panda.hudong.library.eventbus.WindowPermissionEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.eventbus.XingyanShowBaseInfoEvent;
import tv.panda.hudong.library.giftanim.LevelAnim.LevelAnimLayout;
import tv.panda.hudong.library.giftanim.view.BigAnimView;
import tv.panda.hudong.library.giftanim.view.BigAnimViewCompat;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.DebugInfo;
import tv.panda.hudong.library.model.NationalDayBean;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.statistic.StatisticController;
import tv.panda.hudong.library.ui.ChildrenActiveLayout;
import tv.panda.hudong.library.ui.ChinaJoyCardLayout;
import tv.panda.hudong.library.ui.HeadlineActiveView;
import tv.panda.hudong.library.ui.HeadlineLuckPackLayout;
import tv.panda.hudong.library.ui.LotteryLayout;
import tv.panda.hudong.library.ui.NationalDayActiveLayout;
import tv.panda.hudong.library.ui.WarnLittleView;
import tv.panda.hudong.library.ui.dialog.FansTeamLiveRoomDialog;
import tv.panda.hudong.library.ui.dialog.UseWeekCardExpireDialog;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.CountdownTimer;
import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.library.view.BaseFragment;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.presenter.ActiveEntrancePresenter;
import tv.panda.hudong.xingyan.liveroom.danmu.SendCommentDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.BlessingBagDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.GiftChooseDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.GuardDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.HostDevInfoDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.PlaySetPopupManager;
import tv.panda.hudong.xingyan.liveroom.dialog.ScoreRankDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.ShareDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.SpeaksPopup;
import tv.panda.hudong.xingyan.liveroom.injection.XyLiveRoomComponentImpl;
import tv.panda.hudong.xingyan.liveroom.player.LiveRoomPlayer;
import tv.panda.hudong.xingyan.liveroom.support.RoomInfoHolder;
import tv.panda.hudong.xingyan.liveroom.support.RoomPresenter2;
import tv.panda.hudong.xingyan.liveroom.support.SharePresenter;
import tv.panda.hudong.xingyan.liveroom.view.BambooTextView;
import tv.panda.hudong.xingyan.liveroom.view.ChatMsgLayoutNew;
import tv.panda.hudong.xingyan.liveroom.view.ClearScreenLayout;
import tv.panda.hudong.xingyan.liveroom.view.ConsumptionBarrageLayout;
import tv.panda.hudong.xingyan.liveroom.view.GiftContentLayout;
import tv.panda.hudong.xingyan.liveroom.view.LuckPackLayout;
import tv.panda.hudong.xingyan.liveroom.view.RankEntranceLayout;
import tv.panda.hudong.xingyan.liveroom.view.RedDotView;
import tv.panda.hudong.xingyan.liveroom.view.RoomActivityLayout;
import tv.panda.hudong.xingyan.liveroom.view.SecretChatLayoutNew;
import tv.panda.hudong.xingyan.liveroom.view.UserInfoContentLayoutNew;
import tv.panda.hudong.xingyan.liveroom.view.listener.RoomUiListener;
import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.GsonUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.UserInfo2;
import tv.panda.xingyan.xingyan_glue.impl.XYData;

/**
 * Implements the presenter's RoomUiListener contract together with the player, bamboo,
 * share-capture, popup-dismiss and tip-visibility callbacks, so a single instance receives every
 * event that changes the room screen.
 */
public class XYLiveRoomFragment extends BaseFragment implements PopupWindow.OnDismissListener, BambooController.OnBambooDataListener,
        LiveRoomPlayer.PlayerCallback, SharePresenter.ScreenCaptureCallback, SecretChatLayoutNew.TipVisibilityListener
        , RoomUiListener{

    /**
     * Room passed in through newInstance arguments and replaced only by updateRoomInfo. Its xid is
     * the key most bus handlers compare against, so those handlers do nothing while it is null.
     */
    private RoomInfo roomInfo;
    /**
     * Full room data from the presenter, assigned only in updateRoomBaseInfo. Until then
     * getHostXid, getHostRid and the similar helpers return null, which makes
     * isRoomMsgForCurrentRoom and the comment-dialog checks return false.
     */
    private RoomBaseInfo roomBaseInfo;
    /**
     * Local follow state of the host. It is flipped by the end-page follow button, setMuted, the
     * gift panel callbacks and the follow bus events, and is handed to RoomStateListener on PK
     * start so the next screen receives the same state.
     */
    private boolean followed;

    //礼物列表
    private GiftContentLayout giftContentLayout;
    //用户信息
    private UserInfoContentLayoutNew userInfoLayout;
    private RoomActivityLayout roomActivityLayout;   //房间活动
    private LuckPackLayout luckPackLayout;   //红包
    /**
     * The three NewLuckPackLayout instances differ only in entry image; each gets its own block
     * from temp status, its xid from base info, and is stopped when the page is hidden.
     */
    private NewLuckPackLayout bambooLuckPackLayout;   //竹子红包
    private NewLuckPackLayout propLuckPackLayout;   //道具红包
    private NewLuckPackLayout yylLuckPackLayout;
    private GiftChooseDialog giftChooseDialog;
    private SendCommentDialog sendCommentDialog;
    private LiveRoomPlayer liveRoomPlayer;

    /**
     * Stream to play. Seeded from roomInfo on attach, replaced by a RoomStartMsg, or filled from
     * VideoInfo in handleRoomStatus only while still empty; every play call in this class is
     * skipped while it is empty.
     */
    private String streamUrl;
    /**
     * True between an anchor-pause message and the next resume, start or off-live message.
     * onResume, setUserVisibleHint, handleRoomStatus and the reconnect button do not start
     * playback while it is set.
     */
    private boolean hostPaused = false;

    private AppServices appServices;
    private SpecialUserMarqueeLayout specialUserMarquee;   //用户入场跑马灯动画
    private ConsumptionBarrageLayout consumptionBarrageLayout;
    private BigAnimView bigAnimView;
    private ChatMsgLayoutNew chatMsgLayout;
    private GiftMarqueeLayout giftMarqueeLayout;   //连续赠送礼物
    private SpecialGiftMarqueeLayout specialGiftMarquee;
    private HeroMessageBoardLayout heroMessageBoard;
    private View photoMask;

    private ImageView photoImage;
    private Button liveEndFollowButton;
    private View endView;
    private View closeButton;
    private View sendCmtButton;
    private ImageButton noCleanScreenButton;
    private ThreeYearEntranceLayout threeYearEntrance;
    private RankEntranceLayout rankEntranceLayout;


    private List<String> quickSpeakList = new ArrayList<>();
    /**
     * Static, so it is shared by every instance: loadSpeakContentOnce asks for quick-speak lines
     * only once until some instance's onDestroyView resets it to false.
     */
    private static boolean speakLoaded = false;
    /**
     * Step from the last BlessingBagGetGiftEvent; showBlessingBag compares it with "3" to choose
     * between the settled and the unsettled empty-bag dialog.
     */
    private String blessingStep;
    private ActiveEntrancePresenter activeEntrancePresenter;

    private RoomInfoHolder.RoomInfoCallback roomInfoCallback;

    /**
     * Only one countdown runs at a time: startHeroCountdown cancels the previous timer before
     * creating a new one, and onDestroy cancels and clears it.
     */
    private CountdownTimer heroCountdownTimer;
    private WorldMarqueeLayout worldMarqueeLayout;
    private RoomNoticeMarqueeLayout roomNoticeMarquee;

    private OpenBoxEntranceTipPopWindow openBoxEntranceTip;

    /**
     * Latest open-box block from showRoomTempStatus; the GuideOpenBoxEvent handler opens the
     * dialog only while this is non-null.
     */
    private RoomTempStatusInfo.OpenBox openBox;
    private OpenBoxDialog openBoxDialog;
    private BambooTextView bambooButton;
    private GuardDialog guardDialog;
    private ShareDialog shareDialog;
    /**
     * Set by onRoomOffline. While set, handleRoomStatus only hides loading instead of building the
     * end page again, and showOpenBoxTip does nothing. Cleared on every visibility change and in
     * onDestroyView.
     */
    private boolean liveEnded;

    /**
     * Set through markSkipResume before a screen capture. While it is true, onPause neither
     * releases the player nor shows the cover photo, and onResume does not call play. Playback
     * therefore continues across the pause the capture causes. The next onResume clears it.
     */
    private boolean skipResumeRefresh;
    /**
     * Loading overlay, also reused for the host-left text; the anchor-resume handler puts the
     * default loading string back.
     */
    private View loadingView;

    /**
     * Rebuilt on every updateRoomBaseInfo and shared with the marquees, big animation, chat list,
     * gift content, quick gift and level animation, so they all read gift templates for the same
     * host.
     */
    private GiftTemplateController giftTemplateController;
    private RelativeLayout lastRoomLayout;
    private TextView lastRoomTipsText;
    private TextView lastRoomSecondsText;
    private boolean lastRoomTipShown = false;
    private ImageView lastAvatarImage;
    private RelativeLayout bottomBarUnclear;
    private RelativeLayout bottomBar;
    /**
     * Mirrors the last GiftPanelVisibleChangeEvent for this room.
     */
    private boolean giftPanelVisible;
    private ImageView giftImage;
    private QuickGiftLayout quickGiftLayout;
    private boolean anchorMode;
    private ClearScreenLayout clearScreenLayout;
    private RedPacketProgressView redPacketProgress;
    private View reconnectLayout;
    private UseWeekCardExpireDialog weekCardExpireDialog;
    private ImageView moreImage;
    private TextView moreNewText;

    private RedDotView redDotView;
    private ImageButton shareButton;
    private IjkVideoView videoView;

    /**
     * Two one-time guides that share one spot: showing one hides the other, and a stored flag in
     * SharedPreferences stops each from appearing again.
     */
    private ViewStub cleanViewStub;
    private ViewStub switchRoomViewStub;

    private RelativeLayout reformView;
    private Button removeReformButton;
    private RelativeLayout liveEndRoomParent;
    private LinearLayout liveEndRecommendLayout;
    private ImageView liveEndHostPortrait;
    private ImageView endHostLevelImage;
    private TextView endXidText;
    private TextView endFansNumText;
    private TextView endStarValText;
    private TextView liveEndAnchorName;

    private ChildrenActiveLayout childrenActiveLayout;

    private ImageView cjIcon;
    private ChinaJoyCardLayout chinaJoyCardLayout;
    private NationalDayActiveLayout nationalDayLayout;
    private LotteryLayout lotteryLayout;
    private PlaySetPopupManager playSetManager;
    private WarnLittleView littleWarnView;
    /**
     * Captured in onAttach only when the context is an Activity. Several methods use it for
     * preferences, dialogs and finish() after a null check, while onViewCreated uses it directly
     * to find views in the activity layout.
     */
    private Activity activity;
    private LevelAnimLayout levelAnimLayout;
    /**
     * Owner callback for room-info changes, follow state and the switch to PK. updateRoomBaseInfo
     * and the follow handlers call it without a null check, so it has to be set before data or
     * follow events arrive.
     */
    private RoomStateListener roomStateListener;

    /**
     * Stores the room in the argument bundle under "RoomInfo", the key onAttach reads, so the room
     * is still available when the framework recreates the fragment from its arguments.
     */
    public static XYLiveRoomFragment newInstance(RoomInfo roomInfo) {
        XYLiveRoomFragment fragment = new XYLiveRoomFragment();
        Bundle args = new Bundle();
        args.putSerializable("RoomInfo", roomInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public void setRoomStateListener(RoomStateListener roomStateListener) {
        this.roomStateListener = roomStateListener;
    }

    public void setAnchorMode(boolean anchorMode){
        this.anchorMode = anchorMode;
    }

    /**
     * Reads the room back from the arguments and seeds streamUrl from it, so a room passed in with
     * a stream URL can start playing on the first onResume before base info has loaded.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle bundle = getArguments();
        if(bundle != null){
            roomInfo = (RoomInfo) bundle.getSerializable("RoomInfo");
        }

        if (roomInfo != null) {
            streamUrl = roomInfo.getStreamurl();
        }
        if(context != null && context instanceof Activity){
            activity = (Activity) context;
        }
    }

    /**
     * appServices is the application object cast to AppServices, so the app must provide that
     * type. The room message controller is created with the activity captured in onAttach; it is
     * started per host in updateRoomBaseInfo and released in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContext() != null) {
            appServices = (AppServices) getContext().getApplicationContext();
        }
        roomMsgController = new RoomMsgController(activity);
    }


    /**
     * 弹层显示/隐藏事件
     */
    public final void onEventMainThread(DialogVisibleChangeEvent event) {
        // Hides the unclear-mode bottom bar while a dialog of this room is open (visible == 1) and
        // shows it for any other value; events for another xid are ignored.
        if (event != null && roomInfo != null) {
            String xid = event.getXid();
            if (!TextUtils.isEmpty(xid) && xid.equals(roomInfo.getXid())) {
                if (bottomBarUnclear != null) {
                    if (event.getVisible() == 1) {
                        bottomBarUnclear.setVisibility(View.GONE);
                    } else {
                        bottomBarUnclear.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 礼物面板显示/隐藏事件
     */
    public final void onEventMainThread(GiftPanelVisibleChangeEvent event) {
        // Same xid check as the dialog event, but the state is also recorded in giftPanelVisible
        // before the bar is hidden or shown.
        if (event != null && roomInfo != null) {
            String xid = event.getXid();
            if (!TextUtils.isEmpty(xid) && xid.equals(roomInfo.getXid())) {
                if (bottomBarUnclear != null) {
                    giftPanelVisible = event.getVisible() == 1;
                    if (giftPanelVisible) {
                        bottomBarUnclear.setVisibility(View.GONE);
                    } else {
                        bottomBarUnclear.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 整改提醒事件
     */
    public final void onEventMainThread(RoomRectificationMsgEvent event) {
        // A warning shows the rectification cover and closes any open user card; a non-warning
        // hides the cover. The remove button becomes visible only for a logged-in viewer whose
        // room role lv is 90, and nothing in this class hides it again.
        if (event != null && roomInfo != null) {
            String xid = event.getXid();
            if (!TextUtils.isEmpty(xid) && xid.equals(roomInfo.getXid())) {
                if (event.isWarning()) {
                    if (reformView != null) {
                        RoomInfoHelper instance = RoomInfoHelper.getInstance();
                        if (instance != null) {
                            RoomRole mineRoomRole = instance.getMineRoomRole();
                            if (mineRoomRole != null && appServices != null && mineRoomRole.lv == 90) {
                                PlayerService accountService = appServices.getAccountService();
                                if (accountService.isLogin()) {
                                    removeReformButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        reformView.setVisibility(View.VISIBLE);
                    }
                    CardHelper.get().dismissDialog();
                } else {
                    if (reformView != null) {
                        reformView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 清屏事件
     */
    public final void onEventMainThread(ClearModeChangeEvent event) {
        // Reads the global clear-mode flag rather than the event, so every registered room
        // fragment syncs to the same state. In clear mode share is hidden and the restore button
        // shown; INVISIBLE rather than GONE keeps the button's space in the layout.
        if (RoomInfoHelper.getInstance().isClearMode()) {
            shareButton.setVisibility(View.GONE);
            noCleanScreenButton.setVisibility(View.VISIBLE);
            userInfoLayout.setLiveRoom(true);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            noCleanScreenButton.setVisibility(View.INVISIBLE);
            userInfoLayout.setLiveRoom(false);
        }
    }

    /**
     * 主播离开
     */
    public final void onEventMainThread(AnchorPauseLiveMsgEvent event) {
        // Handled only when getMsgBody for this room's xid is non-null. The player is released,
        // not paused, so the resume and start handlers must open the stream again; the loading
        // view is reused to show the host-left text.
        if (roomInfo != null && event.getMsgBody(roomInfo.getXid()) != null) {
            if (liveRoomPlayer != null) {
                liveRoomPlayer.release();
            }
            hostPaused = true;
            photoImage.setVisibility(View.VISIBLE);
            setLoadingVisibility(View.VISIBLE);
            if (loadingView != null) {
                TextView loadingText = (TextView) loadingView.findViewById(R.id.loading_tv);
                if (loadingText != null) {
                    loadingText.setText(R.string.live_room_host_leavetemporarily);
                }
            }
        }
    }

    /**
     * 主播回来
     */
    public final void onEventMainThread(AnchorResumeLiveMsgEvent event) {
        // Restores the default loading text. Playing again needs a visible, resumed page with a
        // known stream; otherwise cover and loading are hidden and playback waits for onResume or
        // setUserVisibleHint, which both find hostPaused false now.
        if (roomInfo != null && event.getMsgBody(roomInfo.getXid()) != null) {
            hostPaused = false;
            if (loadingView != null) {
                TextView loadingText = (TextView) loadingView.findViewById(R.id.loading_tv);
                if (loadingText != null) {
                    loadingText.setText(R.string.loading);
                }
            }
            if (getUserVisibleHint() && roomInfo != null && !TextUtils.isEmpty(streamUrl) && isResumed()) {
                photoImage.setVisibility(View.VISIBLE);
                setLoadingVisibility(View.VISIBLE);
                liveRoomPlayer.release();
                liveRoomPlayer.play(roomInfo.getXid(), streamUrl, roomInfo.getPtype());
            } else {
                photoImage.setVisibility(View.GONE);
                setLoadingVisibility(View.GONE);
            }
        }
    }


    /**
     * 主播下播
     */
    public final void onEventMainThread(AnchorOffLiveMsgEvent event) {
        // Clears hostPaused first so a later start message or visibility change can play again,
        // then turns the page into the end page through onRoomOffline and closes any user card.
        if (roomInfo != null && event.getMsgBody(roomInfo.getXid()) != null) {
            hostPaused = false;
            setLoadingVisibility(View.GONE);
            onRoomOffline();
            CardHelper.get().dismissDialog();    //关闭卡片
        }
    }

    /**
     * Null-safe so callers need not check whether the loading view has been found.
     */
    private void setLoadingVisibility(int visibility) {
        if (loadingView != null) {
            loadingView.setVisibility(visibility);
        }
    }


    /**
     * 消失的礼物数量变化
     */
    public void onEventMainThread(ParcelGoneEvent event) {
        // gone true marks the gift red dot as read; false asks it to refresh from its stored
        // state.
        if (event != null) {
            boolean gone = event.isGone();
            if (gone) {
                if (redDotView != null) {
                    redDotView.markRead();
                }
            } else {
                if (redDotView != null) {
                    redDotView.refresh();
                }
            }
        }
    }

    /**
     * 某个人@我
     */
    public void onEventMainThread(AtEvent event) {
        // Opens the comment dialog with the mentioned user filled in, unless that user is the
        // viewer, compared as strings by prefixing the int rid with an empty string. A logged-out
        // viewer is sent to login. The dialog is created lazily and shared with openChat.
        if (roomInfo != null && event.isCurrentRoom(roomInfo.getXid())) {
            PlayerService accountService = appServices.getAccountService();
            if (accountService.isLogin()) {
                XYMsg.RoomMsgUser tempUser = event.getUser();
                if (tempUser != null && tempUser.rid != null && !tempUser.rid.equals("" + accountService.getUserInfo().rid)) {
                    if (sendCommentDialog == null) {
                        String hostRid = getHostRid(roomBaseInfo);
                        sendCommentDialog = new SendCommentDialog(getContext(), appServices, roomInfo.getXid(), hostRid);
                    }
                    sendCommentDialog.setAtUser(tempUser);
                    sendCommentDialog.show();
                }
            } else {
                accountService.login(getContext());
            }
        }
    }

    /**
     * 发送高能弹幕
     */
    public void onEventMainThread(ShowCommentDialogWithFloatingScreen event) {
        // Opens chat in high-energy mode, only when the event's xid matches this room.
        if (event != null && !TextUtils.isEmpty(event.xid)) {
            boolean equals = roomInfo != null && event.xid.equals(roomInfo.getXid());
            if (equals) {
                openChat(true);
            }
        }
    }

    /**
     * 祝福袋礼物达成
     */
    public void onEventMainThread(BlessingBagGetGiftEvent event) {
        // Stores the step before asking the presenter, so showBlessingBag can pick the right
        // dialog when no gift comes back.
        if (roomInfo != null && event.isCurrentRoom(roomInfo.getXid())) {
            blessingStep = event.getStep();
            int queue = event.getQueue();
            String gift_id = event.gift_id;
            roomPresenter.receiveBlessingBag(activity, getHostXid(roomBaseInfo), blessingStep, gift_id, queue);
        }
    }

    /**
     * While this room's comment dialog is open both bottom bars are hidden, bottomBar with
     * INVISIBLE so it keeps its space; the dismiss handler below makes both VISIBLE again.
     */
    public final void onEventMainThread(CommentDialogShowEvent event) {
        if (isShowForCurrentRoom(event)) {
            if (bottomBar != null && bottomBarUnclear != null) {
                bottomBar.setVisibility(View.INVISIBLE);
                bottomBarUnclear.setVisibility(View.GONE);
            }
        }
    }

    public final void onEventMainThread(CommentDialogDismissEvent event) {
        if (isDismissForCurrentRoom(event)) {
            if (bottomBar != null && bottomBarUnclear != null) {
                bottomBar.setVisibility(View.VISIBLE);
                bottomBarUnclear.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 房间开播
     * @param event RoomStartMsgEvent
     */
    public final void onEventMainThread(RoomStartMsgEvent event) {
        // Treats a start message for this host as a new broadcast: the stored play status becomes
        // "1", the end page is hidden, and the message's stream URL replaces the old one. The
        // player is released before playing the new URL; if the page is hidden or not resumed,
        // onResume or setUserVisibleHint plays it later.
        if (isRoomMsgForCurrentRoom(event)) {
            String xid = getHostXid(roomBaseInfo);
            XYMsg.RoomStartMsg roomStartMsg = GsonUtil.fromJson(event.getMsgBody(xid),
                    new TypeToken<XYMsg.RoomStartMsg>() {
                    }.getType());
            if (roomStartMsg != null && !TextUtils.isEmpty(roomStartMsg.xid) && roomStartMsg.xid.equals(xid)) {
                hostPaused = false;
                if (roomBaseInfo != null) {
                    // This local roomInfo is the base info's copy and lives only inside this
                    // block, so the play call further down uses the field's ptype.
                    RoomInfo roomInfo = roomBaseInfo.getRoominfo();
                    if (roomInfo != null) {
                        roomInfo.setPlaystatus("1");
                    }
                }
                if (endView != null) {
                    endView.setVisibility(View.GONE);
                }
                if (specialUserMarquee != null) {
                    specialUserMarquee.setEnable(true);
                }
                streamUrl = roomStartMsg.streamurl;
                if (getUserVisibleHint() && !TextUtils.isEmpty(streamUrl) && isResumed()) {
                    if (photoImage != null) {
                        photoImage.setVisibility(View.VISIBLE);
                    }
                    if (photoMask != null) {
                        photoMask.setVisibility(View.GONE);
                    }
                    hideReconnectLayout(true);
                    liveRoomPlayer.release();
                    liveRoomPlayer.setPaused(false);
                    liveRoomPlayer.play(xid, streamUrl, roomInfo.getPtype());
                }
            }
        }
    }

    /**
     * 显示/隐藏礼物面板
     */
    public void onEventMainThread(ChangeGiftChooseDialogShowEvent event) {
        // Shows or hides the gift panel for this room. If the stored play status is "0", the state
        // in which handleRoomStatus builds the end page, the room is first brought back as
        // returnToLiveRoom does. The panel itself is untouched until updateRoomBaseInfo has
        // created giftChooseDialog.
        if (event != null && !TextUtils.isEmpty(event.mXid) && roomInfo != null) {
            String xid = roomInfo.getXid();
            if (!TextUtils.isEmpty(xid)) {
                if (event.mXid.equals(xid)) {
                    if ("0".equals(getPlayStatus(roomBaseInfo))) {
                        if (endView != null) {
                            endView.setVisibility(View.GONE);
                        }
                        if (specialUserMarquee != null) {
                            specialUserMarquee.setEnable(true);
                        }
                        if (photoImage != null) {
                            photoImage.setVisibility(View.VISIBLE);
                        }
                        if (photoMask != null) {
                            photoMask.setVisibility(View.VISIBLE);
                        }
                        hideReconnectLayout(true);
                        refreshAccountState();   //刷新账户状态
                        if (getUserVisibleHint() && roomInfo != null && !TextUtils.isEmpty(streamUrl) && isResumed()) {
                            liveRoomPlayer.setPaused(false);
                            liveRoomPlayer.play(roomInfo.getXid(), streamUrl, roomInfo.getPtype());
                        }
                    }
                    if (giftChooseDialog != null) {
                        if (event.mShow) {
                            String hostXid = getHostXid(roomBaseInfo);
                            giftChooseDialog.showDialog(hostXid);
                        } else {
                            giftChooseDialog.dismissPanel();
                        }
                    }
                }
            }
        }
    }

    /**
     * 新一轮的PK开始
     */
    public void onEventMainThread(AnchorPKStartEvent event) {
        // Only a parsed event with data.pk present starts PK, and gid is passed as empty, while
        // updatePk passes the one from temp status. A malformed body only prints a stack trace.
        if (isAdded() && event != null && !TextUtils.isEmpty(event.msgBody)) {
            try {
                PKStartEvent pkStart = GsonUtil.fromJson(event.msgBody, PKStartEvent.class);
                if (pkStart != null && pkStart.data != null && pkStart.data.pk != null) {
                    startPk(pkStart.data.pk.sid, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断消息是否属于当前房间
     */
    private boolean isRoomMsgForCurrentRoom(MsgEvent event) {
        // Keyed on the host xid from roomBaseInfo, not roomInfo, so room messages are ignored
        // until base info is loaded and after the fragment is detached. A message counts as this
        // room's when getMsgBody for that xid is non-empty.
        boolean flag = false;
        if (isAdded() && getContext() != null && event != null) {
            //房间关闭了，就不处理 MsgEvent 事件了。
            String xid = getHostXid(roomBaseInfo);
            if (!TextUtils.isEmpty(xid)) {
                String msgBody = event.getMsgBody(xid);
                if (!TextUtils.isEmpty(msgBody)) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Both xids must be non-empty and equal; same gate as isShowForCurrentRoom, written as an
     * assignment instead of setting a flag.
     */
    private boolean isDismissForCurrentRoom(CommentDialogDismissEvent event) {
        boolean flag = false;
        if (isAdded() && getContext() != null && event != null) {
            //房间关闭了，就不处理 CommentDialog 事件了。
            String xid = getHostXid(roomBaseInfo);
            if (!TextUtils.isEmpty(xid)) {
                String eventXid = event.xid;
                if (!TextUtils.isEmpty(eventXid)) {
                    flag = xid.equals(eventXid);
                }
            }
        }
        return flag;
    }

    private boolean isShowForCurrentRoom(CommentDialogShowEvent event) {
        boolean flag = false;
        if (isAdded() && getContext() != null && event != null) {
            //房间关闭了，就不处理 CommentDialog 事件了。
            String xid = getHostXid(roomBaseInfo);
            if (!TextUtils.isEmpty(xid)) {
                String eventXid = event.xid;
                if (!TextUtils.isEmpty(eventXid) && xid.equals(eventXid)) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Null until onCreateView injects it, so nothing may call the presenter before the view is
     * created.
     */
    @Inject
    RoomPresenter2 roomPresenter;

    private RoomMsgController roomMsgController;

    /**
     * Bus registration here is paired with unregister in onDestroyView. The presenter is injected
     * and handed this view before any presenter callback can reach it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        XYEventBus.getEventBus().register(this);    //注册
        XyLiveRoomComponentImpl.builder().build().inject(this);
        roomPresenter.setView(this);
        return LayoutInflater.from(getContext()).inflate(R.layout.xy_fragment_full_screen_live, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        redPacketProgress = (RedPacketProgressView) view.findViewById(R.id.red_packet_view);
        clearScreenLayout = (ClearScreenLayout) view.findViewById(R.id.clearScreenLayout);
        videoView = (IjkVideoView) view.findViewById(R.id.videoview);
        // Any layout change of the video view, such as a resize on rotation, makes the big gift
        // animation re-measure; bigAnimView is assigned a few lines below, before any layout pass
        // can run this listener.
        videoView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                bigAnimView.onSizeChange();
            }
        });
        specialUserMarquee = (SpecialUserMarqueeLayout) view.findViewById(R.id.special_marquee_layout);
        specialUserMarquee.setRoomType(RoomType.XINGYAN_LIVE_ROOM);
        // Tapping an entering user's animation opens that user's card; the two fixed string
        // arguments are passed as given.
        specialUserMarquee.setOnAnimationClickListener(new SpecialUserMarqueeLayout.OnClickListener() {
            @Override
            public void onClick(View anchorXid, String hostRid, String hostXid) {
                CardHelper.get().startUserCardDialog(getContext(), hostRid, hostXid, false, "2", "zbj0004");
            }
        });
        consumptionBarrageLayout = (ConsumptionBarrageLayout) view.findViewById(R.id.consumption_barrage_layout);
        // The big animation view is not part of the layout; it is built in code and later handed
        // to LiveRoomPlayer as a View.
        bigAnimView = BigAnimViewCompat.getBigAnimView(getContext(), BigAnimViewCompat.DisplayType.XY_LIVE_ROOM);
        chatMsgLayout = (ChatMsgLayoutNew) view.findViewById(R.id.chat_msg_layout);
        giftMarqueeLayout = (GiftMarqueeLayout) view.findViewById(R.id.gift_marquee_layout);   //连续赠送礼物
        giftMarqueeLayout.setRoomType(RoomType.XINGYAN_LIVE_ROOM);
        specialGiftMarquee = (SpecialGiftMarqueeLayout) view.findViewById(R.id.gift_special_marquee_layout);
        heroMessageBoard = (HeroMessageBoardLayout) view.findViewById(R.id.layout_hero_message_board);
        worldMarqueeLayout = (WorldMarqueeLayout) view.findViewById(R.id.layout_hero_world_bullet);
        worldMarqueeLayout.setRoomType(RoomType.XINGYAN_LIVE_ROOM);
        roomNoticeMarquee = (RoomNoticeMarqueeLayout) view.findViewById(R.id.layout_room_notice);
        giftContentLayout = (GiftContentLayout) view.findViewById(R.id.layout_gift_content);

        bambooButton = (BambooTextView) view.findViewById(R.id.xy_bamboo_btn);
        // The bamboo button and the bamboo bus events all end in receiveBamboo, which claims only
        // when status is "1". Registering as listener makes onBambooInitChanged update this
        // button.
        bambooButton.setOnClickListener(this::onSendLongClick);
        BambooController.getInstance().addOnBambooDataListener(this);

        // A tap on the chat button opens the comment dialog; a long press opens the quick-speak
        // popup.
        view.findViewById(R.id.send_cmt_btn).setOnClickListener(this::onChatClick);
        view.findViewById(R.id.send_cmt_btn).setOnLongClickListener(this::onSendClick);
        closeButton = view.findViewById(R.id.close_btn);
        sendCmtButton = view.findViewById(R.id.send_cmt_btn);
        closeButton.setOnClickListener(this::onCloseClick);
        moreImage = (ImageView) view.findViewById(R.id.img_more);
        moreImage.setOnClickListener(this::onMoreClick);
        moreNewText = (TextView) view.findViewById(R.id.txt_more_new);
        bottomBar = (RelativeLayout) view.findViewById(R.id.bottom_bar);
        giftImage = (ImageView) view.findViewById(R.id.img_gift);
        // The red dot has to exist before refresh; initRedDot attaches it to the gift icon with
        // the gift, package and shop types.
        initRedDot(giftImage);
        redDotView.refresh();
        giftImage.setOnClickListener(this::onGiftClick);
        quickGiftLayout = (QuickGiftLayout) view.findViewById(R.id.quick_gift_layout);
        shareButton = (ImageButton) view.findViewById(R.id.share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roomPresenter != null) {
                    roomPresenter.share(getContext(), roomBaseInfo, videoView, clearScreenLayout, XYLiveRoomFragment.this);
                }
            }
        });

        noCleanScreenButton = (ImageButton) view.findViewById(R.id.no_clean_screen);
        // Tapping the restore button switches the global clear mode off; the ClearModeChangeEvent
        // handler updates the buttons when that event arrives. A long press loads debug info.
        noCleanScreenButton.setOnClickListener(XYLiveRoomFragment::disableClearMode);
        noCleanScreenButton.setOnLongClickListener(this::onDebugLongClick);

        photoImage = (ImageView) view.findViewById(R.id.photo_iv);
        photoMask = view.findViewById(R.id.vw_photo_mask);
        userInfoLayout = (UserInfoContentLayoutNew) view.findViewById(R.id.layout_user_info);
        roomActivityLayout = (RoomActivityLayout) view.findViewById(R.id.layout_room_activity);
        luckPackLayout = (LuckPackLayout) view.findViewById(R.id.layout_luck_pack);
        bambooLuckPackLayout = (NewLuckPackLayout) view.findViewById(R.id.layout_bamboo_luck_pack);
        bambooLuckPackLayout.setPackImageResource(R.drawable.hd_new_luck_pack_entry_pack_bamboo);
        propLuckPackLayout = (NewLuckPackLayout) view.findViewById(R.id.layout_prop_luck_pack);
        propLuckPackLayout.setPackImageResource(R.drawable.hd_new_luck_pack_entry_pack);
        yylLuckPackLayout = (NewLuckPackLayout) view.findViewById(R.id.layout_yyl_luck_pack);
        yylLuckPackLayout.setPackImageResource(R.drawable.hd_new_luck_pack_entry_pack_yyl);
        loadingView = view.findViewById(R.id.loading_view);
        cleanViewStub = (ViewStub) view.findViewById(R.id.vstub_clean);
        switchRoomViewStub = (ViewStub) view.findViewById(R.id.vstub_switch_room);
        reformView = (RelativeLayout) view.findViewById(R.id.rl_reform_view);
        removeReformButton = (Button) view.findViewById(R.id.btn_remove_reform);
        removeReformButton.setOnClickListener(this::onReformCloseClick);
        view.findViewById(R.id.img_reform_close).setOnClickListener(this::onBackClick);
        liveEndRoomParent = (RelativeLayout) view.findViewById(R.id.rl_live_end_room_parent);
        endView = view.findViewById(R.id.end_view);
        liveEndFollowButton = (Button) view.findViewById(R.id.btn_live_end_follow);
        Button liveEndGiftButton = (Button) view.findViewById(R.id.btn_live_end_gift);
        liveEndHostPortrait = (ImageView) view.findViewById(R.id.live_end_host_portrait);
        liveEndRecommendLayout = (LinearLayout) view.findViewById(R.id.ll_live_end_recommend);
        view.findViewById(R.id.return_home_btn).setOnClickListener(this::onReturnHomeClick);
        view.findViewById(R.id.btn_live_end_follow).setOnClickListener(this::onFollowClick);
        // The end-page gift button brings the room back from the end page and opens the gift
        // panel.
        liveEndGiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToLiveRoom();
            }
        });
        liveEndAnchorName = (TextView) view.findViewById(R.id.live_end_anchor_name);
        endHostLevelImage = (ImageView) view.findViewById(R.id.img_end_host_level);
        endXidText = (TextView) view.findViewById(R.id.txt_end_xid);
        endFansNumText = (TextView) view.findViewById(R.id.txt_end_fans_num);
        endStarValText = (TextView) view.findViewById(R.id.txt_end_star_val);
        TextView endScoreRankView = (TextView) view.findViewById(R.id.txt_end_score_rank);
        TextView endHeroView = (TextView) view.findViewById(R.id.txt_end_hero);
        endScoreRankView.setOnClickListener(this::onScoreRankClick);
        endHeroView.setOnClickListener(this::onGuardClick);
        reconnectLayout = view.findViewById(R.id.reconnect_layout);
        view.findViewById(R.id.reconnect_btn).setOnClickListener(this::onReconnectClick);
        // The player needs appServices from onCreate and the video and animation views found
        // above; this is the only place it is created, and onDestroyView detaches it.
        liveRoomPlayer = new LiveRoomPlayer(appServices, videoView, this, (View) bigAnimView);
        // The room photo serves as the cover until onPlaying hides it.
        loadRoomBackground();
        // Repeats the refresh setUserVisibleHint(true) would do, because that call is ignored when
        // it arrives before the fragment is added.
        if (getUserVisibleHint()) {
            hideReconnectLayout(true);
            refreshAccountState();   //刷新账户状态
            if (giftChooseDialog != null) {
                giftChooseDialog.requestBalance2();
            }
        }

        /**组装基础信息*/
        if (roomInfo != null) {
            // Layouts that filter by room take the xid from the arguments now; the rest are bound
            // in updateRoomBaseInfo once host ids are known.
            if (specialUserMarquee != null) {
                specialUserMarquee.setXid(roomInfo.getXid());
            }
            if (consumptionBarrageLayout != null) {
                consumptionBarrageLayout.setXid(roomInfo.getXid());
            }
            if (giftContentLayout != null) {
                giftContentLayout.setRoomData(roomInfo.getXid(), RoomType.XINGYAN_LIVE_ROOM);
            }
            if (userInfoLayout != null) {
                userInfoLayout.setParameter(roomInfo.getXid());
            }
            if (bigAnimView != null) {
                bigAnimView.setXid(roomInfo.getXid());
            }
        }

        // Clear mode is a global flag that may already be on, so the restore button is synced with
        // it here.
        if (RoomInfoHelper.getInstance().isClearMode()) {
            noCleanScreenButton.setVisibility(View.VISIBLE);
        } else {
            noCleanScreenButton.setVisibility(View.INVISIBLE);
        }

        lastRoomLayout = (RelativeLayout) view.findViewById(R.id.rl_last_room);
        lastAvatarImage = (ImageView) view.findViewById(R.id.iv_last_avatar);
        lastRoomTipsText = (TextView) view.findViewById(R.id.tv_last_room_tips);
        lastRoomSecondsText = (TextView) view.findViewById(R.id.tv_last_room_seconds);
        // Finishes this activity and reopens the room that RoomInfoHolder currently holds,
        // choosing the list type from isToXingYanList; an empty xid opens nothing but the click is
        // still counted.
        lastAvatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }

                // 回到上一个房间
                boolean isToXingyan = RoomInfoHelper.getInstance().isToXingYanList();
                RoomInfo roomInfo = RoomInfoHolder.getInstance().getRoomInfo().getRoominfo();
                String id = null;
                if (roomInfo != null) {
                    id = roomInfo.getXid();
                }
                if (!TextUtils.isEmpty(id)) {
                    GotoUtil.goRoom(getContext(), id, isToXingyan);
                }
                DotUtil.dotGoLastRoomClick(appServices);
            }
        });

        bottomBarUnclear = (RelativeLayout) view.findViewById(R.id.bottom_bar_unclear);

        childrenActiveLayout = (ChildrenActiveLayout) view.findViewById(R.id.layout_xy_children_active);

        cjIcon = (ImageView) view.findViewById(R.id.cj_icon);
        chinaJoyCardLayout = (ChinaJoyCardLayout) view.findViewById(R.id.cj_layout);
        // Tapping the card icon hides the icon and shows the card layout for this room; the hide
        // listener puts the icon back.
        cjIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roomInfo != null) {
                    chinaJoyCardLayout.setId(roomInfo.getRid(), roomInfo.getXid(), false);
                    chinaJoyCardLayout.show();
                    cjIcon.setVisibility(View.GONE);
                    chinaJoyCardLayout.setOnHideListener(new ChinaJoyCardLayout.OnHideListener() {
                        @Override
                        public void hide() {
                            cjIcon.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });

        nationalDayLayout = (NationalDayActiveLayout) view.findViewById(R.id.national_day_layout);   // 国庆活动

        lotteryLayout = (LotteryLayout) view.findViewById(R.id.layout_lottery);         //暖心转盘
        lotteryLayout.setXType("2");

        // The more-menu manager reports dismissal to onDismiss and tip changes to
        // onTipVisibilityChanged, which together drive the "new" badge on the more button.
        if (getContext() != null) {
            playSetManager = new PlaySetPopupManager(getContext());
        }
        playSetManager.setTipVisibilityListener(this);
        playSetManager.setDismissListener(this);
        playSetManager.setFragment(this);
        littleWarnView = (WarnLittleView) view.findViewById(R.id.little_warning_view);
        littleWarnView = (WarnLittleView) view.findViewById(R.id.little_warning_view);
        // The activity entrance presenter reads base info through getRoomBaseInfo on demand, so it
        // always sees the latest value set by updateRoomBaseInfo.
        activeEntrancePresenter = new ActiveEntrancePresenter(view, RoomType.XINGYAN_LIVE_ROOM);    // 活动
        activeEntrancePresenter.setCallback(this::getRoomBaseInfo);
        // These views live in the activity layout, not in this fragment's view, so they are looked
        // up through the activity.
        levelAnimLayout = (LevelAnimLayout) activity.findViewById(R.id.level_anim_layout);
        threeYearEntrance = (ThreeYearEntranceLayout) activity.findViewById(R.id.threeYearEntranceLayout);   // 三周年答题
        rankEntranceLayout = (RankEntranceLayout) activity.findViewById(R.id.rankEntranceLayout);  //榜单入口
        rankEntranceLayout.setRoomType(RoomType.XINGYAN_LIVE_ROOM);

        // If the activity has a version view, a long press on it toasts the SDK version and build.
        View versionInfoView = activity.findViewById(R.id.version_info);
        if (versionInfoView !=null){
            versionInfoView.setOnLongClickListener(this::onVersionLongClick);
        }
    }

    final void onSendLongClick(View view) {
        receiveBamboo();
    }

    final void onChatClick(View view) {
        openChat(false);
    }

    /**
     * Long-press handler: shows the quick-speak popup when lines are already stored; otherwise
     * asks the presenter with false, and hideMessageList shows the popup if it receives a
     * non-empty list. Returning true consumes the long press so no click follows.
     */
    final boolean onSendClick(View view) {
        //快捷发言
        if (quickSpeakList != null && quickSpeakList.size() != 0) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View contentView = inflater.inflate(R.layout.xy_dialog_quick_speak, null);
            new SpeaksPopup(activity, appServices, roomBaseInfo, contentView, quickSpeakList, sendCmtButton);
        } else {
            hideSpeakContent();
        }
        return true;
    }

    /**
     * While the stored fast-close flag is still true the close button shows the guide instead;
     * after that it posts WindowPermissionEvent if the activity is still running. This method
     * never finishes the activity itself.
     */
    final void onCloseClick(View view) {
        StatisticController.getInstance().CloseClick("0");
        if (consumeFastCloseGuide()) {
            return;
        }

        if (activity != null && !activity.isFinishing()) {
            XYEventBus.getEventBus().post(new WindowPermissionEvent());
        }
    }

    final void onMoreClick(View view) {
        showMoreMenu();
    }

    /**
     * Does nothing until updateRoomBaseInfo has created the dialog; opening also marks the gift
     * red-dot type as seen.
     */
    final void onGiftClick(View view) {
        StatisticController.getInstance().GiftClick("1");

        if (giftChooseDialog != null) {
            giftChooseDialog.showDialog(getHostXid(roomBaseInfo));
            redDotView.saveRedState(true, "gift");
        }
    }

    static void disableClearMode(View view) {
        RoomInfoHelper.getInstance().setClearMode(false);
    }

    /**
     * Loads debug info only for a logged-in viewer with a non-zero rid; showDebugInfo shows the
     * result. Returns true to consume the long press.
     */
    final boolean onDebugLongClick(View view) {
        AppServices appServices = this.appServices;
        if ((appServices != null) && (appServices.getAccountService().getUserInfo() != null) && (this.roomInfo != null)) {
            int rid = appServices.getAccountService().getUserInfo().rid;
            if (rid != 0) {
                loadDebugInfo(this.roomInfo.getXid(), String.valueOf(rid));
            }
        }
        return true;
    }

    /**
     * Asks the presenter to lift the rectification state for this room; nothing happens without a
     * room.
     */
    final void onReformCloseClick(View view) {
        if (roomInfo != null) {
            roomPresenter.removeReform(roomInfo.getXid(), 0, "");
        }
    }

    final void onBackClick(View view) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    final void onReturnHomeClick(View view) {
        StatisticController.getInstance().ReturnHomePage("0");

        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * End-page follow toggle. A viewer whose stored mobile is "0" gets the bind-phone dialog
     * instead of following. followed flips at once, before any reply, and a statistic "1" or "2"
     * records the direction. Logged-out viewers are sent to login.
     */
    private void onFollowClick(View view) {
        if (appServices != null) {
            PlayerService accountService = appServices.getAccountService();
            if (accountService.isLogin()) {
                if (roomBaseInfo != null && roomBaseInfo.getHostinfo() != null) {
                    MyInfo mineInfo = RoomInfoHelper.getInstance().getMineInfo();
                    UserInfo user = null;
                    if (mineInfo != null) {
                        user = mineInfo.getUser();
                    }
                    String phone = null;
                    if (user != null) {
                        phone = user.mobile;
                    }
                    if (!followed) {
                        if (phone != null && "0".equals(phone)) {
                            XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.dialog_bind_phone_followed_dialog));
                        } else {
                            roomPresenter.follow(activity, roomBaseInfo.getHostinfo().getRid());
                            followed = true;
                            StatisticController.getInstance().EndPlayConcern("1");
                        }
                    } else {
                        roomPresenter.unfollow(activity, roomBaseInfo.getHostinfo().getRid());
                        followed = false;
                        StatisticController.getInstance().EndPlayConcern("2");
                    }
                }
            } else {
                accountService.login(this.getContext());
            }
        }
    }

    private void onScoreRankClick(View view) {
        new ScoreRankDialog(getContext(), appServices, RoomInfoHelper.getInstance().getCurrentXid(), getHostRid(roomBaseInfo), false).show();
    }

    private void onGuardClick(View view) {
        showGuardDialog();
    }

    /**
     * Retries playback unless the host has paused, then hides the reconnect panel with loading
     * shown and refreshes the account and the gift balance.
     */
    private void onReconnectClick(View view) {
        if (getUserVisibleHint() && roomInfo != null && !TextUtils.isEmpty(streamUrl) && !hostPaused) {
            liveRoomPlayer.setPaused(false);
            liveRoomPlayer.play(roomInfo.getXid(), streamUrl, roomInfo.getPtype());
            if (photoImage != null) {
                photoImage.setVisibility(View.VISIBLE);
            }
        }
        hideReconnectLayout(true);
        refreshAccountState();   //刷新账户状态
        if (giftChooseDialog != null) {
            giftChooseDialog.requestBalance2();
        }
    }

    /**
     * Supplier for the activity entrance presenter; returns null until base info is loaded.
     */
    final RoomBaseInfo getRoomBaseInfo() {
        return roomBaseInfo;
    }

    private boolean onVersionLongClick(View view) {
        ToastUtil.show(getContext(), "ver\uff1av" + SDKVersion.ver + "." + SDKVersion.buildVer);
        return false;
    }

    /**
     * Claims only when the shared bamboo state says "1"; any other status is ignored here, since
     * the button then shows a countdown instead.
     */
    private void receiveBamboo() {
        BambooInit bambooInit = BambooController.getInstance().getBambooInit();
        if (bambooInit != null && "1".equals(bambooInit.getStatus())) {
            //可以领取
            roomPresenter.receiveBamboo(activity, null, "", bambooInit.getToken(),
                    getRoomId(roomBaseInfo), getHostRid(roomBaseInfo));
        }
    }

    /**
     * The comment dialog is closed on any configuration change, such as rotation; the user reopens
     * it afterwards.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (sendCommentDialog != null) {
            sendCommentDialog.dismissDialog();
        }
    }

    /**
     * Called from every onResume; the static flag limits the request to one until a view is
     * destroyed.
     */
    private void loadSpeakContentOnce() {
        if (!speakLoaded) {
            speakLoaded = true;
            roomPresenter.loadSpeakContent(true);
        }
    }

    /**
     * Opening the menu clears both stored flags that refreshMoreEntrance reads for the "new" badge
     * and closes the open-box tip before the popup is shown.
     */
    private void showMoreMenu() {
        if (getContext() != null){
            DotUtil.dot(getContext(),"gbxy1003");
        }
        DataPreferences.saveBooleanValue(activity, "is_show_new_with_live_room_more", false);    //记录已点击更多按钮的"new"标志
        DataPreferences.saveBooleanValue(activity, "is_first_show_open_box_with_live_room_more_xy", false);    //记录已点击更多按钮的"开宝箱"new标志
        if (openBoxEntranceTip != null && openBoxEntranceTip.isShowing()) {
            openBoxEntranceTip.dismiss(true);
        }

        showPlaySetPopup();

    }

    /**
     * Refreshes hero info from my info each time, and anchors the popup to the more icon only
     * while the end page is not visible.
     */
    private void showPlaySetPopup() {
        if (playSetManager != null) {
            if (RoomInfoHelper.getInstance().getMineInfo() != null) {
                playSetManager.setHeroInfo(RoomInfoHelper.getInstance().getMineInfo().getHero());
            }
            if (endView == null || endView.getVisibility() != View.VISIBLE) {
                playSetManager.showAnchoredTo(moreImage);
            }
        }
    }

    /**
     * Asks the presenter for quick-speak lines with false; hideMessageList stores and shows any
     * lines it receives.
     */
    private void hideSpeakContent() {
        roomPresenter.loadSpeakContent(false);
    }


    /**
     * The dot tracks the gift, package and shop types together on the gift icon.
     */
    private void initRedDot(View view) {
        RedDotView.RedDotBuilder builder = new RedDotView.RedDotBuilder(getContext());
        redDotView = builder.setTargetView2(view).setTypes("gift", "package", "shop")
                .setBackgroundRes(R.drawable.xy_shape_live_room_new).build();
    }

    /**
     * Plays when visible with a stream and the host present, except right after a screen capture:
     * skipResumeRefresh then means onPause kept the player running. The flag is cleared on every
     * resume, so it covers a single pause and resume pair.
     */
    @Override
    public void onResume() {
        HDLogger.d(" onResume" + getUserVisibleHint());
        super.onResume();
        if (getUserVisibleHint() && roomInfo != null && !TextUtils.isEmpty(streamUrl) && !hostPaused) {
            if (!skipResumeRefresh) {
                liveRoomPlayer.play(roomInfo.getXid(), streamUrl, roomInfo.getPtype());
                refreshMoreEntrance();
            }
        }
        skipResumeRefresh = false;

        // Only the visible page checks the captcha, using the host id stored in RoomInfoHelper.
        if (getUserVisibleHint()) {
            showCaptchaIfLoggedIn(RoomInfoHelper.getInstance().getCurrentHostId());
        }

        XYData.readConfig(activity);
        loadSpeakContentOnce();

        if(redDotView!=null){
            redDotView.refresh();
        }
        if (bigAnimView != null){
            bigAnimView.resume();
        }
    }

    /**
     * Releases the player and shows the cover unless a capture is in progress, closes the comment
     * dialog and an open gift panel, pauses the big animation, and posts a RedPacketStatusEvent
     * built from GiftPack(1, 1) for the host xid.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!skipResumeRefresh) {
            if (photoImage != null) {
                photoImage.setVisibility(View.VISIBLE);
            }
            liveRoomPlayer.release();
        }
        if (sendCommentDialog != null) {
            sendCommentDialog.dismissDialog();
        }
        if (giftChooseDialog != null && giftChooseDialog.getDialogView() != null && giftChooseDialog.getDialogView().isShowing()) {
            giftChooseDialog.dismissPanel();
        }

        if (bigAnimView != null) {
            bigAnimView.pause();
        }

        RoomTempStatusInfo.GiftPack giftPack = new RoomTempStatusInfo.GiftPack(1, 1);
        String xid = getHostXid(roomBaseInfo);
        XYEventBus.getEventBus().post(new RedPacketStatusEvent(xid, giftPack));
    }

    /**
     * Resets the static speakLoaded so the next room loads quick-speak lines again, detaches the
     * player and unregisters from the bus; after this no bus handler runs on this instance.
     */
    @Override
    public void onDestroyView() {
        speakLoaded = false;
        liveEnded = false;
        liveRoomPlayer.detach();
        XYEventBus.getEventBus().unregister(this);
        if (playSetManager != null) {
            playSetManager.dismissPopup();
        }
        if (roomPresenter != null) {
            roomPresenter.dismissWebViewDialog();
        }
        CardHelper.get().dismissDialog();
        super.onDestroyView();
    }

    /**
     * Logged in: refresh the token through the presenter. Logged out: load base info directly.
     * Does nothing before onCreate has set appServices.
     */
    private void refreshAccountState() {
        if (appServices != null) {
            if (appServices.getAccountService().isLogin()) {
                roomPresenter.refreshToken9();
            } else {
                loadRoomBaseInfo();
            }
        }
    }

    /**
     * Base info answers arrive in updateRoomBaseInfo.
     */
    private void loadRoomBaseInfo() {
        if (appServices != null && roomInfo != null) {
            roomPresenter.loadRoomBaseInfo(roomInfo.getXid());
        }
    }

    private void loadDebugInfo(String xid, String rid) {
        roomPresenter.loadDebugInfo(xid, rid);
    }

    /**
     * Needs base info loaded; the rid passed is a host id, and "2" is passed as given.
     */
    private void showCaptchaIfLoggedIn(String rid) {
        if (appServices.getAccountService().isLogin() && roomInfo != null && roomBaseInfo != null) {
            final String xid = roomInfo.getXid();
            roomPresenter.showCaptcha(appServices, xid, rid, "2");
        }
    }

    /**
     * Finishes this activity and then opens the other room type with the same activity as context;
     * an empty id does nothing.
     */
    private void gotoXingxiuRoom(String roomRid) {
        if (!TextUtils.isEmpty(roomRid)) {
            activity.finish();
            GotoUtil.goXingxiuRoom(activity, roomRid);
        }
    }

    /**
     * Sets followed and the end-page follow button from the flag; unlike onGiftPanelOpen and
     * onGiftPanelClose no bus event is posted.
     */
    @Override
    public void setMuted(boolean muted) {
        //liveEndFollow 关注按钮变换
        if (muted) {
            followed = true;
            liveEndFollowButton.setBackgroundResource(R.drawable.xy_live_end_already_follow);
        } else {
            followed = false;
            liveEndFollowButton.setBackgroundResource(R.drawable.xy_live_end_follow);
        }
    }

    /**
     * Marks the host followed, updates the end-page button and posts FollowHostEvent with 1; this
     * fragment's own FollowHostEvent handler receives it too, so the listener is updated and a
     * fans guide may follow.
     */
    @Override
    public void onGiftPanelOpen() {
        followed = true;
        liveEndFollowButton.setBackgroundResource(R.drawable.xy_live_end_already_follow);
        XYEventBus.getEventBus().post(new FollowHostEvent(getHostXid(roomBaseInfo), getHostRid(roomBaseInfo), 1));
    }

    /**
     * Mirror of onGiftPanelOpen: clears followed and posts FollowHostEvent with 0.
     */
    @Override
    public void onGiftPanelClose() {
        followed = false;
        liveEndFollowButton.setBackgroundResource(R.drawable.xy_live_end_follow);
        XYEventBus.getEventBus().post(new FollowHostEvent(getHostXid(roomBaseInfo), getHostRid(roomBaseInfo), 0));
    }

    /**
     * Stores the host into base info and fills the end-page fans and star counts through
     * formatCount. hostInfo is read without a check, so it must be non-null.
     */
    @Override
    public void showHostInfo(HostInfo hostInfo) {
        //获取主播信息
        if (roomBaseInfo != null) {
            roomBaseInfo.setHostinfo(hostInfo);
        }
        String guardImage = hostInfo.getGuard_url();
        if (guardImage != null) {
            hostInfo.setGuard_url(guardImage);
        }

        if (endFansNumText != null) {
            String fansNumStr = formatCount(hostInfo.getFansnum());
            endFansNumText.setText(String.format(getString(R.string.xy_room_end_fans_num), fansNumStr));
        }
        if (endStarValText != null) {
            String starNumStr = formatCount(hostInfo.getStarval());
            endStarValText.setText(String.format(getString(R.string.xy_room_end_star_val), starNumStr));
        }
    }

    /**
     * Builds the end-page recommendation grid. A null reply or an empty list hides the section
     * with INVISIBLE; otherwise the current room is dropped and at most four rooms are laid out.
     */
    @Override
    public void showRoomBaseInfo(RoomBaseInfo data) {
        //展示推荐房间列表（结束页）
        if (data == null) {
            if (liveEndRecommendLayout != null) {
                liveEndRecommendLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            boolean needHide = false;
            ArrayList<HostInfo> listRooms = data.getItems();
            if (listRooms == null || listRooms.size() == 0) {
                needHide = true;
            }

            if (liveEndRecommendLayout != null) {
                liveEndRecommendLayout.setVisibility((needHide ? View.INVISIBLE : View.VISIBLE));
            }

            // Entries whose xid equals this room's are removed so the room that just ended is left
            // out of the grid.
            if (!needHide) {
                //过滤掉与当前房间相同的房间
                for (int i = 0; i < listRooms.size(); i++) {
                    HostInfo hostInfo = listRooms.get(i);
                    if (hostInfo != null && roomInfo != null && !TextUtils.isEmpty(hostInfo.getXid()) && !TextUtils.isEmpty(roomInfo.getXid())) {
                        if (hostInfo.getXid().equals(roomInfo.getXid())) {
                            listRooms.remove(i);
                        }
                    }
                }
                //对推荐房间列表进行填充
                int numLoop;
                // Caps the grid at four cells: 6 rooms give numLoop 4, 3 rooms give 3.
                if (listRooms.size() > 4) {
                    numLoop = 4;
                } else {
                    numLoop = listRooms.size();
                }
                RelativeLayout.LayoutParams params;
                ImageView img;
                TextView numberOfPeople;
                TextView anchorName;
                ImageView anchorLevel;
                TextView city;
                int leftMargin = getResources().getDimensionPixelSize(R.dimen.xy_live_room_end_recommend_item_left_margin);
                liveEndRoomParent.removeAllViews();
                // Cells get ids 1 to 4 so later cells can refer to earlier ones: cell 0 top-left,
                // cell 1 top and RIGHT_OF id 1, cell 2 bottom-left, cell 3 bottom and RIGHT_OF id
                // 3; the right-hand cells get the left margin.
                for (int i = 0; i < numLoop; i++) {
                    View view = LayoutInflater.from(activity).inflate(R.layout.xy_item_live_end_room_info, liveEndRoomParent, false);
                    if (view != null) {
                        view.setId(i + 1);
                        if (i == 0) {
                            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        } else if (i == 1) {
                            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            params.addRule(RelativeLayout.RIGHT_OF, 1);
                            params.leftMargin = leftMargin;
                        } else if (i == 2) {
                            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        } else {
                            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.RIGHT_OF, 3);
                            params.leftMargin = leftMargin;
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        }

                        view.setLayoutParams(params);

                        img = (ImageView) view.findViewById(R.id.img_live_end_item_anchor_fengmian);
                        numberOfPeople = (TextView) view.findViewById(R.id.tv_live_end_number_of_people);
                        anchorName = (TextView) view.findViewById(R.id.tv_live_end_item_anchor_name);
                        anchorLevel = (ImageView) view.findViewById(R.id.img_live_end_item_anchor_level);
                        city = (TextView) view.findViewById(R.id.tv_live_end_item_anchor_position);
                        // Fills cover, city, head count with the 人 suffix, name and level; a
                        // missing city hides its text with INVISIBLE so the cell keeps its height.
                        // The cover image gets the click that opens that room.
                        if ((appServices != null) && (listRooms != null)) {
                            if (img != null && (listRooms.get(i).getPhoto() != null)) {
                                ImageHelper.loadPlainImage(img,
                                        R.drawable.xy_bg_live_end_room_item,
                                        R.drawable.xy_bg_live_end_room_item,
                                        listRooms.get(i).getPhoto());
                            }
                            if (listRooms.get(i).getCity() != null && !listRooms.get(i).getCity().equals("")) {
                                city.setText(listRooms.get(i).getCity());
                            } else {
                                city.setVisibility(View.INVISIBLE);
                            }
                            if ((numberOfPeople != null) && (listRooms.get(i).getPersonnum() != null)) {
                                numberOfPeople.setText(String.format("%s%s", listRooms.get(i).getPersonnum(), "人"));
                            }
                            if ((anchorName != null) && (listRooms.get(i).getNickName() != null)) {
                                anchorName.setText(listRooms.get(i).getNickName());
                            }

                            if (listRooms.get(i) != null) {
                                UserLevelController.loadAnchorLevel(anchorLevel, listRooms.get(i).getLevelicon(), listRooms.get(i).getLevel());
                            }

                            liveEndRoomParent.addView(view);
                            final HostInfo tempInfo = listRooms.get(i);
                            if (tempInfo != null) {
                                bindRecommendClick(img, tempInfo.getXid());
                            }
                        }
                    }
                }
            }
        }

        // When the recommendation section is visible the card layout is closed.
        if (liveEndRecommendLayout.getVisibility() == View.VISIBLE && chinaJoyCardLayout != null) {
            chinaJoyCardLayout.dismiss();
        }
    }

    /**
     * Fans one temp-status reply out to every room feature. At the top, a host warning status of 1
     * posts a rectification event, and only with no warning (status 0 or absent) does a play-pause
     * status of 1 post a pause event, so a warned room does not also enter the host-left state.
     */
    @Override
    public void showRoomTempStatus(RoomTempStatusInfo roomTempStatusInfo) {
        if (roomTempStatusInfo != null) {

            int hostStatus = 0;
            HostWarningInfo hostWarningInfo = roomTempStatusInfo.getHostWarningInfo();
            if (hostWarningInfo != null) {
                hostStatus = hostWarningInfo.getStatus();
                if (hostStatus == 1) {
                    XYEventBus.getEventBus().post(new RoomRectificationMsgEvent(2403, roomInfo.getXid(), "", true));
                }
            }

            PlayPauseInfo tempPlayPauseInfo = roomTempStatusInfo.getPlayPauseInfo();
            if (hostStatus == 0 && tempPlayPauseInfo != null && tempPlayPauseInfo.getStatus() == 1) {
                XYEventBus.getEventBus().post(new AnchorPauseLiveMsgEvent(2405, roomInfo.getXid(), ""));
            }

            chatMsgLayout.setBulletconf(roomTempStatusInfo.getBulletconf());

            updateGiftPack(roomTempStatusInfo.giftpack);

            updateTurntable(roomTempStatusInfo.systemlottery);
            updateShopConf(roomTempStatusInfo.shopconf);  //商城
            updateOpenBox(roomTempStatusInfo);   //开宝箱
            // updatePk applies the same warning and pause rules again before starting PK.
            updatePk(roomTempStatusInfo.pk, hostWarningInfo, tempPlayPauseInfo);   //pk
            updateLiuyi(roomTempStatusInfo.liuyi);  // 六一活动
            updateNationalDay(roomTempStatusInfo.guoqing);   //国庆活动

            // The card icon shows only for status 1; when the block is absent the icon keeps its
            // current state.
            if (roomTempStatusInfo.cj != null) {
                boolean cjStatus = roomTempStatusInfo.cj.status == 1;
                if (cjStatus) {
                    cjIcon.setVisibility(View.VISIBLE);
                } else {
                    cjIcon.setVisibility(View.GONE);
                }
            }

            updateLottery(roomTempStatusInfo); // 暖心转盘
            updateLittleWarn(roomTempStatusInfo.mild); //违规提醒
            updateLuckPack(roomTempStatusInfo.luckpack);
            updateBambooLuckPack(roomTempStatusInfo.bamboopack);
            updateYylLuckPack(roomTempStatusInfo.ndsdpack);
            updatePropLuckPack(roomTempStatusInfo.proppack);
            startHeroCountdown(roomTempStatusInfo.heroexp);   //豪侠出巡活动
            sendBulletNeat(roomTempStatusInfo.bulletneat);
            updateRoomNotice(roomTempStatusInfo.roomnotice);
            if (threeYearEntrance != null) {
                threeYearEntrance.handleThreeYear(roomTempStatusInfo.dati);   //三周年答题
                threeYearEntrance.setHostId(getHostRid(roomBaseInfo));
                threeYearEntrance.setRoomType(RoomType.XINGYAN_LIVE_ROOM);
            }

            //榜单入口
            if (rankEntranceLayout != null) {
                rankEntranceLayout.bindData(roomTempStatusInfo, roomInfo, roomBaseInfo);
            }

            if (activeEntrancePresenter != null) {
                activeEntrancePresenter.updateStatus(roomTempStatusInfo);
            }
        }
    }

    /**
     * status 1 shows the marquee; an empty notice switches it to empty mode instead of scrolling
     * text. Any other status, or no notice block, hides it.
     */
    private void updateRoomNotice(RoomTempStatusInfo.RoomNotice info){
        if(info!=null && info.status == 1){
            if(roomNoticeMarquee != null){
                roomNoticeMarquee.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(info.notice)){
                    roomNoticeMarquee.setEmptyNotice(true);
                }else {
                    roomNoticeMarquee.setData(info.interval,info.notice);
                }
            }
        }else {
            roomNoticeMarquee.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when status is 1 and the event targets everyone (torid 0) or the logged-in rid equals
     * heroExp.rid. A new timer replaces the old; s_lefttime is multiplied by 1000, so 30 becomes
     * 30000. The gift dialog's top bar expands now and collapses on finish; ticks do nothing.
     */
    private void startHeroCountdown(HeroExp heroExp) {
        if (heroExp != null && heroExp.status == 1) {
            String loginRid = getLoginRid(appServices.getAccountService());
            if (heroExp.torid == 0 || (!TextUtils.isEmpty(loginRid) && loginRid.equals(heroExp.rid))) {
                if (heroCountdownTimer != null) {
                    heroCountdownTimer.cancel();
                }
                heroCountdownTimer = new CountdownTimer(heroExp.s_lefttime * 1000L);
                heroCountdownTimer.setCountdownTimerListener(new CountdownTimer.CountdownTimerListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        if (giftChooseDialog != null) {
                            giftChooseDialog.setTopBarExpanded(false);
                        }
                    }
                });
                if (giftChooseDialog != null) {
                    giftChooseDialog.updateHeroInfo(heroExp);
                    giftChooseDialog.setTopBarExpanded(true);
                }
                heroCountdownTimer.start();
            }
        }
    }

    /**
     * Any non-null message posts a non-warning rectification event, which this class's handler
     * turns into hiding the rectification cover.
     */
    @Override
    public void showNotice(String message) {
        if (message != null && roomInfo != null) {
            XYEventBus.getEventBus().post(new RoomRectificationMsgEvent(2404, roomInfo.getXid(), "", false));
        }
    }

    @Override
    public void showDebugInfo(DebugInfo debugInfo) {
        //开发调试信息
        HostDevInfoDialog dialog = new HostDevInfoDialog(activity, debugInfo);
        dialog.show();
    }

    /**
     * Only stores the list; onSendClick shows it on the next long press.
     */
    @Override
    public void showMessageList(List<String> messages) {
        quickSpeakList = messages;
    }

    /**
     * Answer to the request with false: a non-empty list is stored and shown at once; an empty or
     * null list shows nothing.
     */
    @Override
    public void hideMessageList(List<String> messages) {
        if (messages != null && messages.size() != 0) {
            showMessageList(messages);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View contentView = inflater.inflate(R.layout.xy_dialog_quick_speak, null);
            new SpeaksPopup(activity, appServices, roomBaseInfo, contentView, quickSpeakList, sendCmtButton);
        }
    }

    /**
     * Posts LuckPackReceiveEvent with the type first, then shows the first item's icon and total
     * when the bag has items. With no items the layout depends on blessingStep: "3" gives the
     * settled layout, anything else, null included, the unsettled one.
     */
    @Override
    public void showBlessingBag(BlessingBagData data, int type) {
        if (roomInfo != null) {
            XYEventBus.getEventBus().post(new LuckPackReceiveEvent(roomInfo.getXid(), type));
        }

        if (data != null && data.items != null && data.items.size() > 0) {
            BlessingBagData.BlessingBagItem item = data.items.get(0);
            String icon = item.icon;
            String total = item.total;
            BlessingBagDialog dialog = new BlessingBagDialog(getContext(), R.layout.xy_layout_blessing_bag_get_gift);
            dialog.showGiftBag(icon, total);
        } else {
            if (!"3".equals(blessingStep)) {
                // 显示未结算样式
                BlessingBagDialog dialog = new BlessingBagDialog(getContext(), R.layout.xy_layout_blessing_bag_gift_lost_not_end);
                dialog.showAutoDismiss();
            } else {
                // 显示结算样式
                BlessingBagDialog dialog = new BlessingBagDialog(getContext(), R.layout.xy_layout_blessing_bag_gift_lost_end);
                dialog.showAutoDismiss();
            }
        }
    }

    /**
     * status 1 shows the layout, passes the interval and requests status for the host; other
     * statuses hide it; a missing block leaves it as it was.
     */
    private void updateLiuyi(RoomTempStatusInfo.Liuyi liuyi) {
        if (liuyi != null) {
            if (liuyi.status == 1) {
                childrenActiveLayout.setVisibility(View.VISIBLE);
                String hostRid = getHostRid(roomBaseInfo);
                childrenActiveLayout.setInterval(liuyi.getInterval());
                childrenActiveLayout.requestStatus(hostRid);
            } else {
                childrenActiveLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One dialog is created lazily and reused; every call replaces its data before showing.
     */
    private void showWeekCardExpire(int status, int time) {
        if (weekCardExpireDialog == null) {
            weekCardExpireDialog = new UseWeekCardExpireDialog(activity);
        }
        weekCardExpireDialog.setData(status, time, "2");
        weekCardExpireDialog.show();
    }

    private void updateAnchorLevel(RoomInfo roomInfo) {
        if (roomInfo != null) {
            //加载主播等级
            UserLevelController.loadAnchorLevel(endHostLevelImage, roomInfo.getLevelicon(), roomInfo.getLevel());
        }
    }

    /**
     * getText returns a CharSequence, and concatenation turns it into a plain String, so any
     * styling in that resource is dropped.
     */
    private void setEndXid(HostInfo data) {
        if (endXidText != null && data != null) {
            String xidFromBase = data.getXid();
            endXidText.setText(getText(R.string.live_xid) + xidFromBase);
        }
    }

    /**
     * Each recommended cover opens the room with that xid.
     */
    private void bindRecommendClick(ImageView img, String xid) {
        img.setOnClickListener(v -> gotoRoom(xid, v));
    }

    /**
     * Finishes the current activity before opening the chosen room.
     */
    private void gotoRoom(String xid, View view) {
        if (activity != null) {
            activity.finish();
            boolean isToXingyan = RoomInfoHelper.getInstance().isToXingYanList();
            GotoUtil.goRoom(activity, xid, isToXingyan);
        }
    }

    /**
     * Decides what the player does from base info and returns whether the room is settled; false
     * makes updateRoomBaseInfo pause the player and show the reconnect panel a second later. Null
     * data or null room info returns false.
     */
    private boolean handleRoomStatus(RoomBaseInfo data) {
        boolean hasPlayRoom = false;
        if (data != null) {
            RoomInfo roomInfo = data.getRoominfo();
            if (roomInfo != null) {
                // Fills a missing cover photo from the loaded data; the field roomInfo is read
                // here without a check, so it must already be set.
                if (TextUtils.isEmpty(this.roomInfo.getPhoto())) {
                    this.roomInfo.setPhoto(roomInfo.getPhoto());
                    loadRoomBackground();
                }
                // Status "2": toast, pause the player and finish the activity one second later
                // through a Handler on the calling thread's looper.
                if ("2".equals(roomInfo.getStatus())) {
                    //被封
                    ToastUtil.show(getContext(), "此主播已被封禁");
                    new Handler().postDelayed(this::finishActivity, 1000L);
                    liveRoomPlayer.setPaused(true);  //暂停播放器
                    hasPlayRoom = true;
                } else if ("0".equals(roomInfo.getPlaystatus())) {
                    //下播
                    if (!liveEnded) {
                        onRoomOffline();
                    } else {
                        setLoadingVisibility(View.GONE);
                    }
                    liveRoomPlayer.setPaused(true);  //暂停播放器
                    hasPlayRoom = true;
                } else {
                    // Live room: a known URL only unpauses; otherwise the VideoInfo URL is stored
                    // and played. A paused host also counts as settled, so no reconnect panel
                    // appears. No VideoInfo, or an empty URL with the host present, returns false.
                    VideoInfo videoInfo = data.getVideoinfo();
                    if (videoInfo != null) {
                        if (!TextUtils.isEmpty(streamUrl)) {
                            //已经播放
                            liveRoomPlayer.setPaused(false);
                            hasPlayRoom = true;
                        } else {
                            streamUrl = videoInfo.getStreamurl();
                            if (!TextUtils.isEmpty(streamUrl) && this.roomInfo != null && !hostPaused) {
                                liveRoomPlayer.setPaused(false);
                                String ptype = this.roomInfo.getPtype();
                                String playXid = this.roomInfo.getXid();
                                liveRoomPlayer.play(playXid, streamUrl, ptype);
                                hasPlayRoom = true;
                            } else if (hostPaused) {
                                hasPlayRoom = true;
                            }
                        }
                    }
                }
            }
        }
        return hasPlayRoom;
    }

    final void finishActivity() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        HDLogger.d("setUserVisibleHint" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // Ignored until the fragment is added; onViewCreated repeats the visible-case refresh for
        // that case. liveEnded is cleared on either visibility.
        if (isAdded() && getContext() != null) {
            liveEnded = false;
            // Becoming visible shows loading, refreshes the account, which leads to a base info
            // load, and starts playing when a stream is already known and the host has not paused.
            if (isVisibleToUser) {
                hideReconnectLayout(true);
                refreshAccountState();   //刷新账户状态
                if (giftChooseDialog != null) {
                    giftChooseDialog.requestBalance2();
                }
                if (roomInfo != null && !TextUtils.isEmpty(streamUrl) && liveRoomPlayer != null && !hostPaused) {
                    liveRoomPlayer.play(roomInfo.getXid(), streamUrl, roomInfo.getPtype());
                }

                if (userInfoLayout != null && roomInfo != null) {
                    userInfoLayout.setParameter(roomInfo.getXid());
                }

                if (RoomInfoHelper.getInstance().isClearMode()) {
                    noCleanScreenButton.setVisibility(View.VISIBLE);
                } else {
                    noCleanScreenButton.setVisibility(View.INVISIBLE);
                }

                if (bigAnimView != null && roomInfo != null){
                    bigAnimView.setXid(roomInfo.getXid());
                }
            } else {
                // Hidden page: stop red-packet progress and the pack layouts, release the player,
                // restore the cover, clear chat and this room's gift messages, hide the last-room
                // tip and drop the RoomInfoHolder callback.
                if (redPacketProgress != null) {
                    redPacketProgress.setVisibility(View.GONE);
                    redPacketProgress.removeCallbacks();
                }
                if (liveRoomPlayer != null) {
                    liveRoomPlayer.release();
                }
                if (luckPackLayout != null) {
                    luckPackLayout.reset();
                }
                if (bambooLuckPackLayout != null) {
                    bambooLuckPackLayout.stop();
                }

                if (propLuckPackLayout != null) {
                    propLuckPackLayout.stop();
                }

                if (yylLuckPackLayout != null) {
                    yylLuckPackLayout.stop();
                }

                setLoadingVisibility(View.GONE);
                if (photoImage != null) {
                    photoImage.setVisibility(View.VISIBLE);
                }
                if (this.photoMask != null) {
                    photoMask.setVisibility(View.GONE);
                }
                if (chatMsgLayout != null) {
                    chatMsgLayout.reset();
                }
                if (endView != null) {
                    endView.setVisibility(View.GONE);
                }
                if (specialUserMarquee != null) {
                    specialUserMarquee.setEnable(true);
                }
                if(roomInfo!=null){
                    XYEventBus.getEventBus().post(new GiftMsgClearEvent(roomInfo.getXid()));
                }
                loadRoomBackground();
                lastRoomTipShown = false;
                lastRoomLayout.setVisibility(View.GONE);
                RoomInfoHolder.getInstance().removeCallback(roomInfoCallback);
            }
        }
    }

    /**
     * Swaps the room shown by this instance and rebinds the cover, entry marquee, barrage and gift
     * content. streamUrl is not changed here, so the next play uses the URL stored earlier.
     */
    public void updateRoomInfo(RoomInfo roomInfo) {
        if (roomInfo != null) {
            this.roomInfo = roomInfo;
            if (photoImage != null) {
                photoImage.setVisibility(View.VISIBLE);
            }
            loadRoomBackground();
            if (specialUserMarquee != null) {
                specialUserMarquee.setXid(roomInfo.getXid());
            }
            if (consumptionBarrageLayout != null) {
                consumptionBarrageLayout.setXid(roomInfo.getXid());
            }
            if (giftContentLayout != null) {
                giftContentLayout.setRoomData(roomInfo.getXid(), RoomType.XINGYAN_LIVE_ROOM);
            }
        }
    }

    /**
     * The room background shape is both placeholder and error image, so a missing photo still
     * leaves a background.
     */
    private void loadRoomBackground() {
        if (isAdded() && getContext() != null && appServices != null && roomInfo != null) {
            ImageHelper.loadPlainImage(photoImage,
                    R.drawable.xy_shape_live_room_bg, R.drawable.xy_shape_live_room_bg, roomInfo.getPhoto());
        }
    }

    /**
     * Every call in this class passes true, so loading always appears when the reconnect panel is
     * hidden.
     */
    private void hideReconnectLayout(boolean showLoading) {
        if (reconnectLayout != null) {
            reconnectLayout.setVisibility(View.GONE);
        }
        if (showLoading) {
            setLoadingVisibility(View.VISIBLE);
        }
    }

    /**
     * Pauses at once and shows the reconnect panel one second later; showReconnectLayout rechecks
     * the activity so a finished activity is left alone.
     */
    private void pausePlayerAndDelayRetry() {
        liveRoomPlayer.setPaused(true);
        new Handler().postDelayed(this::showReconnectLayout, 1000L);
    }

    /**
     * Also gives the one-time clean-screen guide its chance to appear, then swaps loading for the
     * reconnect panel.
     */
    final void showReconnectLayout() {
        if (activity != null && !activity.isFinishing() && reconnectLayout != null) {
            showCleanScreenGuide();
            reconnectLayout.setVisibility(View.VISIBLE);
            setLoadingVisibility(View.GONE);
        }
    }

    /**
     * Player callback: leaves any end or reconnect state and re-enables the entry marquee; loading
     * is shown only for true, and false leaves it as it was.
     */
    @Override
    public void setLoading(boolean isLoading) {
        if (endView != null) {
            endView.setVisibility(View.GONE);
        }
        if (specialUserMarquee != null) {
            specialUserMarquee.setEnable(true);
        }
        if (reconnectLayout != null) {
            reconnectLayout.setVisibility(View.GONE);
        }
        if (isLoading) {
            setLoadingVisibility(View.VISIBLE);
        }
    }


    /**
     * First frame: hide cover, mask and loading. The clean-screen guide check runs before the
     * attach check and reads the activity's preferences.
     */
    @Override
    public void onPlaying() {
        showCleanScreenGuide();
        if (isAdded() && getContext() != null) {
            if (photoImage != null) {
                photoImage.setVisibility(View.GONE);
            }
            if (photoMask != null) {
                photoMask.setVisibility(View.GONE);
            }
            setLoadingVisibility(View.GONE);
        }
    }

    @Override
    public void onRoomLive() {
        if (photoImage != null) {
            photoImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the reconnect panel right away, with no pause or delay, and hides loading.
     */
    @Override
    public void onRoomError() {
        if (reconnectLayout != null) {
            reconnectLayout.setVisibility(View.VISIBLE);
        }
        setLoadingVisibility(View.GONE);
    }

    @Override
    public void onStopped() {

    }

    private void refreshCommonHostInfo() {
        if (roomInfo != null) {
            String xid = roomInfo.getXid();
            if (!TextUtils.isEmpty(xid)) {
                roomPresenter.loadCommonHostInfo(xid);
            }
        }
    }

    /**
     * Turns the page into the end page: asks for host stats and recommendations, hides menus,
     * shows the cover and end view, disables the entry marquee, checks follow state when host info
     * is known, and closes every dialog, popup and tip tied to the live room. The play-set panel
     * is hidden and shown again in the same pass.
     */
    @Override
    public void onRoomOffline() {
        liveEnded = true;
        refreshCommonHostInfo();   //获取基本信息
        loadRecommendRooms();   //加载推荐房间
        if (playSetManager != null) {
            playSetManager.dismissPopup();
            playSetManager.pausePlaySet();
        }
        if (photoImage != null) {
            photoImage.setVisibility(View.VISIBLE);
        }
        setLoadingVisibility(View.GONE);
        if (endView != null) {
            endView.setVisibility(View.VISIBLE);
        }
        if (specialUserMarquee != null) {
            specialUserMarquee.setEnable(false);
        }

        if(roomNoticeMarquee!=null){
            roomNoticeMarquee.setVisibility(View.GONE);
        }

        if (roomBaseInfo != null) {
            HostInfo hostinfo = roomBaseInfo.getHostinfo();
            if (hostinfo != null) {
                roomPresenter.checkFollow(hostinfo.getRid());
            }
        }

        // The live-status change with 2 and the dismiss events are posted only when the host xid
        // is known.
        String hostXid = getHostXid(roomBaseInfo);
        if (!TextUtils.isEmpty(hostXid)) {
            XYEventBus.getEventBus().post(new LiveStatusChangeEvent(hostXid, 2));
            XYEventBus.getEventBus().post(new BindPhoneDialogDismissEvent());
            XYEventBus.getEventBus().post(new TotalScoreDismissEvent());
        }
        if (sendCommentDialog != null) {
            sendCommentDialog.dismissDialog();
        }
        if (giftChooseDialog != null) {
            giftChooseDialog.dismissPanel();
            giftChooseDialog.dismissHeroDialog();
        }
        if (userInfoLayout != null) {
            userInfoLayout.dismissDialogs();
        }
        dismissHeadlineDialogs();
        CardHelper.get().dismissDialog();
        if (playSetManager != null) {
            playSetManager.hidePlaySet();
        }
        if (playSetManager != null) {
            playSetManager.showPlaySet();
        }

        if (rankEntranceLayout != null) {
            rankEntranceLayout.stopAutoScroll();
        }

        if (openBoxEntranceTip != null) {
            openBoxEntranceTip.dismiss(true);
        }

        if (openBoxDialog != null) {
            openBoxDialog.dismiss();
        }

        if (activeEntrancePresenter != null) {
            activeEntrancePresenter.close();
        }
    }

    /**
     * Closes the inner dialogs of both headline entries when present and hides the special gift
     * marquee.
     */
    private void dismissHeadlineDialogs() {
        if (activeEntrancePresenter != null) {
            HeadlineLuckPackLayout headlineLuckPackLayout = activeEntrancePresenter.getHeadlineLuckPack();
            if (headlineLuckPackLayout != null) {
                headlineLuckPackLayout.dismissInnerDialog();
            }

            HeadlineActiveView activeView = activeEntrancePresenter.getActiveView();
            if (activeView != null) {
                activeView.dismissInnerDialog();
            }
        }
        specialGiftMarquee.setVisibility(View.GONE);
    }

    private void loadRecommendRooms() {
        roomPresenter.loadRecommendRooms();
    }

    /**
     * These lookups are null-safe on roomBaseInfo and return null until base info is loaded.
     */
    private String getHostRid(RoomBaseInfo roomBaseInfo) {
        String hostRid = null;
        if (roomBaseInfo != null) {
            HostInfo hostInfo = roomBaseInfo.getHostinfo();
            if (hostInfo != null) {
                hostRid = hostInfo.getRid();
            }
        }
        return hostRid;
    }

    private String getHostXid(RoomBaseInfo roomBaseInfo) {
        String hostXid = null;
        if (roomBaseInfo != null) {
            HostInfo hostInfo = roomBaseInfo.getHostinfo();
            if (hostInfo != null) {
                hostXid = hostInfo.getXid();
            }
        }
        return hostXid;
    }

    private String getHostNickName(RoomBaseInfo roomBaseInfo) {
        String nickName = null;
        if (roomBaseInfo != null) {
            HostInfo hostInfo = roomBaseInfo.getHostinfo();
            if (hostInfo != null) {
                nickName = hostInfo.getNickName();
            }
        }
        return nickName;
    }

    private String getRoomId(RoomBaseInfo roomBaseInfo) {
        String roomId = null;
        if (roomBaseInfo != null) {
            RoomInfo roomInfo = roomBaseInfo.getRoominfo();
            if (roomInfo != null) {
                roomId = roomInfo.getRoomid();
            }
        }
        return roomId;
    }

    private String getPlayStatus(RoomBaseInfo roomBaseInfo) {
        String playStatus = null;
        if (roomBaseInfo != null) {
            RoomInfo roomInfo = roomBaseInfo.getRoominfo();
            if (roomInfo != null) {
                playStatus = roomInfo.getPlaystatus();
            }
        }
        return playStatus;
    }

    /**
     * The flag defaults to true, so the first call while the key is missing stores false, shows
     * the fast-close guide, hides the clean-screen guide and returns true; later calls return
     * false and let the close go ahead.
     */
    private boolean consumeFastCloseGuide() {
        SharedPreferences cleanPreferences = activity.getSharedPreferences("switchRoom", Context.MODE_PRIVATE);
        if (cleanPreferences != null) {
            boolean isFastClose = cleanPreferences.getBoolean("isFastClose", true);
            if (isFastClose) {
                cleanPreferences.edit().putBoolean("isFastClose", false).apply();
                switchRoomViewStub.setVisibility(View.VISIBLE);
                cleanViewStub.setVisibility(View.GONE);
            }
            return isFastClose;
        }
        return false;
    }

    /**
     * Same one-time pattern with its own key: the first call while the key is missing shows the
     * clean-screen guide and hides the fast-close one.
     */
    private void showCleanScreenGuide() {
        SharedPreferences cleanPreferences = activity.getSharedPreferences("cleanScrenn", Context.MODE_PRIVATE);
        if (cleanPreferences != null) {
            boolean flag = cleanPreferences.getBoolean("OPEN_LIVE", true);
            if (flag) {
                cleanPreferences.edit().putBoolean("OPEN_LIVE", false).apply();
                switchRoomViewStub.setVisibility(View.GONE);
                cleanViewStub.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Counts under 10000 stay as given; larger ones are divided by 10000 and shown with at most
     * one decimal, rounded down, plus 万. Examples: "9999" stays "9999"; "123456" gives 12.3456,
     * shown "12.3万"; "20000" gives "2万". A non-numeric string parses to 0 after a stack trace and
     * comes back unchanged.
     */
    private String formatCount(String countStr) {
        String countFmtStr = countStr;
        if (TextUtils.isEmpty(countStr)) {
            countFmtStr = "";
        } else {
            long count = 0;
            try {
                count = Long.parseLong(countStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (count >= 10000) {
                DecimalFormat df = new DecimalFormat("#.#万");
                df.setRoundingMode(RoundingMode.DOWN);
                double val = count * 1.0 / 10000;
                countFmtStr = df.format(val);
            }
        }
        return countFmtStr;
    }

    private void updateShopConf(RoomTempStatusInfo.ShopConf shopConf) {
        if (giftChooseDialog != null) {
            giftChooseDialog.updateMallEntry(shopConf);
        }
    }

    /**
     * Hidden on every update and shown through showIfAllowed only for status 1, so any other
     * status or a missing block leaves it hidden.
     */
    private void updateLuckPack(RoomTempStatusInfo.Luckpack luckpack) {
        luckPackLayout.setVisibility(View.GONE);
        if (luckpack != null) {
            if (luckpack.status == 1) {
                luckPackLayout.showIfAllowed();
                luckPackLayout.setData(luckpack);
            }
        }
    }

    /**
     * The new-style pack layouts receive their block as is, null included.
     */
    private void updateBambooLuckPack(RoomTempStatusInfo.Luckpack pack) {
        if (bambooLuckPackLayout != null) {
            bambooLuckPackLayout.setData(pack);
        }
    }

    private void updatePropLuckPack(RoomTempStatusInfo.Luckpack pack) {
        if (propLuckPackLayout != null) {
            propLuckPackLayout.setData(pack);
        }
    }

    private void updateYylLuckPack(RoomTempStatusInfo.Luckpack pack) {
        if (yylLuckPackLayout != null) {
            yylLuckPackLayout.setData(pack);
        }
    }

    /**
     * Posted on every temp-status reply for this room, with the bullet-neat block as JSON.
     */
    private void sendBulletNeat(RoomTempStatusInfo.BulletNeat bulletNeat) {
        if (roomInfo != null) {
            XYEventBus.getEventBus().post(new HeroBulletNeatEvent(2448, roomInfo.getXid(), GsonUtils.toJson(bulletNeat)));
        }
    }

    /**
     * The more menu always receives the latest open-box block. The tip bubble appears only while
     * the first-show flag is still true and status is 1; showMoreMenu clears that flag.
     */
    private void updateOpenBox(RoomTempStatusInfo roomTempStatusInfo) {
        openBox = roomTempStatusInfo.openbox;
        if (playSetManager != null) {
            playSetManager.setXtype("2");
            playSetManager.setOpenBox(roomTempStatusInfo.openbox);
        }
        if (openBox != null && DataPreferences.getBooleanValue(activity, "is_first_show_open_box_with_live_room_more_xy", true)) {

            if (moreImage != null && openBox.status == 1) {   //有开宝箱按钮
                showOpenBoxTip(moreImage);   //显示气泡
                refreshMoreEntrance();
            }
        }
    }

    /**
     * The gift-pack block goes both to the bus, keyed by host xid, and to the more menu.
     */
    private void updateGiftPack(RoomTempStatusInfo.GiftPack giftPack) {
        String xid = getHostXid(roomBaseInfo);
        XYEventBus.getEventBus().post(new RedPacketStatusEvent(xid, giftPack));
        if (playSetManager != null) {
            playSetManager.setGiftPack(giftPack);
        }
    }

    private void updateTurntable(RoomTempStatusInfo.Turntable turntable) {
        if (playSetManager != null) {
            playSetManager.setTurntable(turntable);
        }
    }

    /**
     * Starts PK only when the room is not status "2", not offline ("0"), not under a warning of 1,
     * not paused (the pause info counts only when the warning status is 0 or absent, as in
     * showRoomTempStatus), and pk.status is 1.
     */
    private void updatePk(RoomTempStatusInfo.PK pk, HostWarningInfo hostWarningInfo, PlayPauseInfo playPauseInfo) {
        if (roomBaseInfo != null && roomBaseInfo.getRoominfo() != null && !"2".equals(roomBaseInfo.getRoominfo().getStatus())
                && !"0".equals(roomBaseInfo.getRoominfo().getPlaystatus())
                && (hostWarningInfo == null || hostWarningInfo.getStatus() != 1)
                && ((hostWarningInfo != null && hostWarningInfo.getStatus() != 0) || playPauseInfo == null || 1 != playPauseInfo.getStatus())
                && pk != null && pk.status == 1) {
            startPk(pk.sid, pk.gid);
        }
    }

    /**
     * Needs a non-empty session id, base info and a listener. Clears the more menu, closes web,
     * quiz and tip dialogs, writes the current streamUrl into the base room info so the listener
     * receives the URL in use, and hands over with state 1 and the follow flag.
     */
    private void startPk(String pksid, String gid) {
        if (!TextUtils.isEmpty(pksid)) {
            if (roomBaseInfo != null && roomStateListener != null && roomBaseInfo.getRoominfo() != null) {
                if (playSetManager != null) {
                    playSetManager.clearPlaySet();
                }
                if (roomPresenter != null) {
                    roomPresenter.dismissWebViewDialog();
                }

                if (threeYearEntrance != null && threeYearEntrance.canShow()) {
                    threeYearEntrance.setDialogDismiss();
                }
                if (openBoxEntranceTip != null) {
                    openBoxEntranceTip.dismiss(false);
                }
                roomBaseInfo.getRoominfo().setStreamurl(streamUrl);
                roomStateListener.onRoomStateChanged(1, pksid, gid, roomBaseInfo.getRoominfo(), followed);
            }
        }
    }

    /**
     * Needs a host rid. The dialog is created once and kept, so it stays bound to the xid and rid
     * it was first built with.
     */
    private void showGuardDialog() {
        if (getContext() != null && roomInfo != null) {
            String hostRid = getHostRid(roomBaseInfo);
            if (!TextUtils.isEmpty(hostRid)) {
                if (guardDialog == null) {
                    guardDialog = new GuardDialog(getContext(), appServices, roomInfo.getXid(), hostRid, false);
                }
                guardDialog.show();
            }
        }
    }

    /**
     * End-page gift path: undo the end page, show cover and mask with loading, refresh the account
     * and replay when visible and resumed, then open the gift panel.
     */
    private void returnToLiveRoom() {
        if (endView != null) {
            endView.setVisibility(View.GONE);
        }

        if (specialUserMarquee != null) {
            specialUserMarquee.setEnable(true);
        }

        if (photoImage != null) {
            photoImage.setVisibility(View.VISIBLE);
        }

        if (photoMask != null) {
            photoMask.setVisibility(View.VISIBLE);
        }

        hideReconnectLayout(true);
        refreshAccountState();   //刷新账户状态
        if (getUserVisibleHint() && roomInfo != null && !TextUtils.isEmpty(streamUrl) && isResumed()) {
            liveRoomPlayer.setPaused(false);
            liveRoomPlayer.play(roomInfo.getXid(), streamUrl, roomInfo.getPtype());
        }

        if (giftChooseDialog != null) {
            giftChooseDialog.showDialog(getHostXid(roomBaseInfo));
        }
    }

    /**
     * String form of the logged-in rid, or null when logged out, so startHeroCountdown can compare
     * it with heroExp.rid.
     */
    private String getLoginRid(PlayerService service) {
        String rid = null;
        if (service != null && service.isLogin()) {
            UserInfo2 userInfoCached = service.getUserInfo();
            if (userInfoCached != null) {
                rid = String.valueOf(userInfoCached.rid);
            }
        }
        return rid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (roomPresenter != null) {
            roomPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stops red-packet callbacks, releases room messages, cancels the hero timer, drops the holder
     * callback and switches the global clear mode off so it does not carry over to the next room.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (redPacketProgress != null) {
            redPacketProgress.removeCallbacks();
        }

        if (playSetManager != null) {
            playSetManager.isPlaySetReady();
        }

        if (roomMsgController != null) {
            roomMsgController.releaseRoom();
        }

        if (heroCountdownTimer != null) {
            heroCountdownTimer.cancel();
            heroCountdownTimer = null;
        }

        RoomInfoHolder.getInstance().removeCallback(roomInfoCallback);
        //关闭清屏
        RoomInfoHelper.getInstance().setClearMode(false);
    }

    /**
     * Counts the click, then opens the shared comment dialog for logged-in viewers or sends others
     * to login. priority true switches high-energy mode on; false does not switch it off, so the
     * dialog keeps whatever mode it last had.
     */
    private void openChat(boolean priority) {
        StatisticController.getInstance().ChatClick("1");
        if (appServices != null && roomInfo != null) {
            PlayerService accountService = appServices.getAccountService();
            if (accountService.isLogin()) {
                if (sendCommentDialog == null) {
                    String hostRid = getHostRid(roomBaseInfo);
                    sendCommentDialog = new SendCommentDialog(getContext(), appServices, roomInfo.getXid(), hostRid);
                }
                if (priority) {
                    sendCommentDialog.setHighEnergyMode(true);
                }
                sendCommentDialog.show();
            } else {
                accountService.login(getContext());
            }
        }
    }

    /**
     * Mirrors the more menu's tip state onto the "new" badge.
     */
    @Override
    public void onTipVisibilityChanged(int visibility) {
        if (moreNewText != null) {
            moreNewText.setVisibility(visibility);
        }
    }

    /**
     * Closing the more menu recomputes the "new" badge.
     */
    @Override
    public void onDismiss() {
        refreshMoreEntrance();
    }

    @Override
    public void onBeforeCapture() {
        markSkipResume();
    }

    public void markSkipResume() {
        skipResumeRefresh = true;
    }

    /**
     * Writes the current streamUrl into the base room info before returning it, so callers see the
     * URL in use; returns null until base info is loaded.
     */
    public RoomBaseInfo getRoomBaseInfoForShare() {
        if (roomBaseInfo != null && roomBaseInfo.getRoominfo() != null) {
            roomBaseInfo.getRoominfo().setStreamurl(streamUrl);
        }
        return roomBaseInfo;
    }

    public boolean isVideoPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    /**
     * A loading start from the player triggers a fresh base info load, which reaches
     * updateRoomBaseInfo and from there handleRoomStatus.
     */
    @Override
    public void onLoadingStart() {
        if (roomInfo != null) {
            String xid = roomInfo.getXid();
            roomPresenter.loadRoomBaseInfo(xid);
        }
    }

    /**
     * Central setup once base info arrives: stores it, informs the listener, sizes chat for radio
     * or video, queues temp status, my info and power loads, and binds host ids into every
     * feature. It runs on each load, rebuilding the gift template controller each time while the
     * gift dialog is created only once.
     */
    @Override
    public void updateRoomBaseInfo(RoomBaseInfo baseInfo) {
        this.roomBaseInfo = baseInfo;
        roomStateListener.onRoomInfoChanged(baseInfo);
        if (baseInfo != null) {
            RoomInfo roomInfo = baseInfo.getRoominfo();
            if (roomInfo != null && "1".equals(roomInfo.getXtype())) {
                // xtype为1时跳转星秀直播间
                gotoXingxiuRoom(roomInfo.getXid());
            }

            if (roomInfo!=null){
                // Radio rooms give chat 400dp and video rooms 144dp, and the room type is
                // broadcast on the bus.
                RelativeLayout.LayoutParams chatMsgParams = (RelativeLayout.LayoutParams)chatMsgLayout.getLayoutParams();
                if (RoomInfo.PTYPE_RADIO.equals(roomInfo.getPtype())){
                    chatMsgParams.height = PxUtil.dip2px(activity,400);
                    XYEventBus.getEventBus().post(new XingyanShowBaseInfoEvent(RoomInfo.PTYPE_RADIO));
                }else{
                    chatMsgParams.height = PxUtil.dip2px(activity,144);
                    XYEventBus.getEventBus().post(new XingyanShowBaseInfoEvent(RoomInfo.PTYPE_VIDEO));
                }
                chatMsgLayout.setLayoutParams(chatMsgParams);
            }

            // roomBaseInfo now equals baseInfo, so these helpers read the new data.
            String hostRid = getHostRid(roomBaseInfo);
            String hostNickName = getHostNickName(roomBaseInfo);
            String roomId = getRoomId(roomBaseInfo);
            if (this.roomInfo != null) {
                roomPresenter.loadRoomTempStatus(this.roomInfo.getXid(), hostRid);
            }
            roomPresenter.loadMyInfo(activity, getHostXid(baseInfo), getHostRid(baseInfo));   //加载我的信息
            roomPresenter.loadRoomExpPower(hostRid);
            showCaptchaIfLoggedIn(hostRid);

            if (luckPackLayout != null && this.roomInfo != null) {
                luckPackLayout.setXid(this.roomInfo.getXid());
            }
            if (bambooLuckPackLayout != null && this.roomInfo != null) {
                bambooLuckPackLayout.setXid(this.roomInfo.getXid());
            }
            if (propLuckPackLayout != null && this.roomInfo != null) {
                propLuckPackLayout.setXid(this.roomInfo.getXid());
            }
            if (yylLuckPackLayout != null && this.roomInfo != null) {
                yylLuckPackLayout.setXid(this.roomInfo.getXid());
            }
            if (heroMessageBoard != null && this.roomInfo != null) {
                heroMessageBoard.setXid(this.roomInfo.getXid());
            }
            if (redPacketProgress != null) {
                redPacketProgress.setData(baseInfo, getHostXid(baseInfo), getHostRid(baseInfo), false);
            }

            RoomInfoHelper.getInstance().setCurrentHostId(hostRid);
            RoomInfoHelper.getInstance().setCurrentHostNickname(hostNickName);
            RoomInfoHelper.getInstance().setCurrentRoomid(roomId);

            // When handleRoomStatus cannot settle playback the player is paused and the reconnect
            // panel appears one second later.
            if (!handleRoomStatus(baseInfo)) {
                pausePlayerAndDelayRetry();
            }

            if (giftContentLayout != null && roomBaseInfo != null) {
                giftContentLayout.setRoomInfo(userInfoLayout);
            }

            if (userInfoLayout != null) {
                userInfoLayout.bindRoomInfo(baseInfo);
            }

            HostInfo hostInfo = baseInfo.getHostinfo();
            if (hostInfo != null && this.roomInfo != null) {
                if ((liveEndHostPortrait != null)) {
                    ImageHelper.loadCircleImage(liveEndHostPortrait, R.drawable.xy_default_user_avatar,
                            R.drawable.xy_default_user_avatar, hostInfo.getAvatar());
                }
                if (liveEndAnchorName != null) {
                    liveEndAnchorName.setText(hostInfo.getNickName());
                }
            }

            if (roomInfo != null) {
                updateAnchorLevel(roomInfo);   //加载主播等级
                if (chatMsgLayout != null) {
                    chatMsgLayout.setRoomInfo(roomInfo.getXid(), roomInfo.getName());
                }
            }

            if (hostInfo != null) {
                setEndXid(hostInfo);   //下播，主播xid显示
            }

            String hostXid = getHostXid(baseInfo);
            if (!TextUtils.isEmpty(hostXid) && roomActivityLayout != null) {
                //房间活动显示
                roomActivityLayout.initRequest(appServices, hostXid, hostRid);
                roomActivityLayout.requestActivity();
            }

            // A new controller for the current host, handed to every gift consumer below before
            // its data loads start.
            giftTemplateController = new GiftTemplateController(getContext(), hostRid, hostXid);
            if (specialUserMarquee != null) {
                specialUserMarquee.setGiftTemplateController(giftTemplateController);
            }
            if (bigAnimView != null) {
                bigAnimView.setGiftTemplateController(giftTemplateController);
            }
            if (chatMsgLayout != null) {
                chatMsgLayout.setGiftTemplateController(giftTemplateController);
            }

            CardHelper.get().setAnchor(false);

            // The gift dialog and the host ids of the comment dialog, more menu and lottery are
            // set only when both host ids are known.
            if (!TextUtils.isEmpty(hostXid) && !TextUtils.isEmpty(hostRid)) {
                if (giftChooseDialog == null) {
                    giftChooseDialog = new GiftChooseDialog(getContext(), appServices, hostRid, hostXid, giftTemplateController);   //送礼对话框
                    giftChooseDialog.setLiveId(roomInfo.getRoomid());
                }
                if (sendCommentDialog != null) {
                    sendCommentDialog.setRoomInfo(hostXid, hostRid);
                }
                //更多面板
                if (playSetManager != null) {
                    playSetManager.setXid(hostXid);
                    playSetManager.setHostId(hostRid);
                    playSetManager.setRoomBaseInfo(baseInfo);
                }
                if (lotteryLayout != null) {
                    lotteryLayout.setXid(hostXid);
                    lotteryLayout.setHostId(hostRid);
                }

            }

            // Gift, parcel and global data are loaded with the same "2", passed as given.
            giftTemplateController.loadGiftData("2");
            giftTemplateController.loadParcelData("2");
            giftTemplateController.loadGlobalData("2");

            if (giftMarqueeLayout != null && this.roomInfo != null) {
                giftMarqueeLayout.setData(this.roomInfo.getXid(), giftTemplateController);
                specialGiftMarquee.setData(this.roomInfo.getXid(), giftTemplateController);
            }

            if (worldMarqueeLayout != null && this.roomInfo != null) {
                worldMarqueeLayout.setData(this.roomInfo.getXid());
            }

            if (giftContentLayout != null) {
                giftContentLayout.setGiftTemplateController(giftTemplateController);
            }

            if (quickGiftLayout != null) {
                quickGiftLayout.requestXyQuickGift(getHostRid(roomBaseInfo), "2", hostXid, giftTemplateController);
            }

            // Starts room messages for the host xid; onDestroy releases them.
            if (roomMsgController != null) {
                roomMsgController.startRoom(hostXid);
            }

            if (levelAnimLayout != null) {
                levelAnimLayout.setData(giftTemplateController, hostXid);
            }
            if (roomNoticeMarquee != null) {
                roomNoticeMarquee.setXid(hostXid);
            }
        }
    }


    private void updateNationalDay(NationalDayBean data) {
        if (nationalDayLayout != null && data != null) {
            nationalDayLayout.updateStatus(data);
        }
    }

    /**
     * Passes both lottery blocks and the activity to the lottery layout before setup.
     */
    private void updateLottery(RoomTempStatusInfo data) {
        if (data != null) {
            lotteryLayout.setLotteryXy(data.hlottery_xy);
            lotteryLayout.setLotteryXx(data.hlottery_xx);
            lotteryLayout.setActivity(activity);
            lotteryLayout.setup();

        }
    }

    /**
     * Shows the mild warning only for status 1, and only when it targets everyone (user "0"), the
     * viewer's level is 90, or the viewer's rid matches. The account is read from the application
     * context again rather than from appServices.
     */
    private void updateLittleWarn(RoomTempStatusInfo.LittleWarn mild) {
        if (mild == null) {
            return;
        }
        if (mild.status != 1) {
            return;
        }

        String rid = null;
        int level = 0;
        AppServices services = (AppServices) getContext().getApplicationContext();
        if (services != null && services.getAccountService() != null && services.getAccountService().getUserInfo() != null) {
            rid = String.valueOf(services.getAccountService().getUserInfo().rid);
            level = services.getAccountService().getUserInfo().level;
        }
        if ("0".equals(mild.user) || level == 90 || (rid != null && rid.equals(mild.user))) {
            showLittleWarn(mild.nickName, mild.reason, mild.s_lefttime);
        }
    }


    /**
     * Bus route to the same bamboo claim as the bamboo button.
     */
    public final void onEventMainThread(GiftBambooEvent event) {
        if (event != null) {
            receiveBamboo();
        }
    }

    /**
     * Parses the hero message for this host and reuses startHeroCountdown, so the same target
     * rules apply.
     */
    public final void onEventMainThread(HeroTogetherMsgEvent event) {
        if (roomBaseInfo != null && event != null && event.getMsgBody(getHostXid(roomBaseInfo)) != null) {
            HeroExp heroExp = GsonUtil.fromJson(event.getMsgBody(getHostXid(roomBaseInfo)), HeroExp.class);
            startHeroCountdown(heroExp);
        }
    }

    /**
     * For this room a warning parses the body and shows it, and malformed JSON only prints a stack
     * trace; a non-warning hides the view.
     */
    public final void onEventMainThread(RoomLittleWarnEvent event) {
        String msgBody;
        boolean warning = event.isWarning();
        if (event.getXid() != null && roomInfo != null && event.getXid().equals(roomInfo.getXid())) {
            if (warning) {
                msgBody = event.getMsgBody(roomInfo.getXid());
                try {
                    Gson gson = new Gson();
                    MsgLittleWarning littleWarning = gson.fromJson(msgBody, MsgLittleWarning.class);
                    if (littleWarning != null) {
                        showLittleWarn(littleWarning.getNickName(), littleWarning.getReason(), littleWarning.getS_lefttime());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                hideLittleWarn();
            }
        }
    }

    /**
     * Updates followed and the listener. On follow a fans guide goes to chat unless the viewer
     * already has an active badge (status 1) for this host; no badge info, or badge status 0,
     * sends it, and any other status sends nothing.
     */
    public void onEventMainThread(FollowHostEvent event) {
        if (event != null && getContext() != null) {
            followed = event.getFollow() == 1;
            roomStateListener.setFollowed(followed);

            if (followed) {    // 关注状态
                MyInfo myInfo = RoomInfoHelper.getInstance().getMineInfo();
                if (myInfo != null && myInfo.getFansBadge() != null) {
                    FansBadge badgeInfo = myInfo.getFansBadge();
                    if (badgeInfo != null) {
                        if (badgeInfo.getStatus() == 0) {
                            sendGuideMsg(getContext().getString(R.string.hd_guide_fans_text), "open_guide_fans");
                        } else {
                            if (badgeInfo.getStatus() == 1) {
                                if (!badgeInfo.getHostid().equals(getHostRid(roomBaseInfo))) {  // 不是当前主播的粉丝
                                    sendGuideMsg(getContext().getString(R.string.hd_guide_fans_text), "open_guide_fans");
                                }
                            }
                        }
                    }
                } else {
                    sendGuideMsg(getContext().getString(R.string.hd_guide_fans_text), "open_guide_fans");
                }
            }
        }
    }

    /**
     * Sets follow state without any guide message.
     */
    public void onEventMainThread(FollowStatusEvent event) {
        followed = event.isFollow;
        roomStateListener.setFollowed(followed);
    }

    /**
     * Same rules as the FollowHostEvent handler above.
     */
    public void onEventMainThread(FollowHostHdEvent event) {
        if (event != null && getContext() != null) {
            followed = event.getFollow() == 1;
            roomStateListener.setFollowed(followed);
            if (followed) {    // 关注状态
                MyInfo userInfoCached = RoomInfoHelper.getInstance().getMineInfo();
                if (userInfoCached != null && userInfoCached.getFansBadge() != null) {
                    FansBadge badgeInfo = userInfoCached.getFansBadge();
                    if (badgeInfo != null) {
                        if (badgeInfo.getStatus() == 0) {
                            sendGuideMsg(getContext().getString(R.string.hd_guide_fans_text), "open_guide_fans");
                        } else {
                            if (badgeInfo.getStatus() == 1) {
                                if (!badgeInfo.getHostid().equals(getHostRid(roomBaseInfo))) {  // 不是当前主播的粉丝
                                    sendGuideMsg(getContext().getString(R.string.hd_guide_fans_text), "open_guide_fans");
                                }
                            }
                        }
                    }
                } else {
                    sendGuideMsg(getContext().getString(R.string.hd_guide_fans_text), "open_guide_fans");
                }
            }
        }
    }

    /**
     * Guide follow: toasts when already followed, else asks the presenter to follow; followed
     * itself is not changed here and waits for a follow event.
     */
    public void onEventMainThread(GuideFollowEvent event) {
        if (event != null) {
            if (followed) {
                ToastUtil.show(activity, "已关注");
            } else {
                roomPresenter.follow(getContext(), getHostRid(roomBaseInfo));
                DotUtil.dotAndType(getContext(), "gbxy1011", "0");
            }
        }
    }

    /**
     * Opens the gift panel once it exists and records the guide action.
     */
    public void onEventMainThread(GuideGiftEvent event) {
        if (event != null) {
            if (giftChooseDialog != null) {
                giftChooseDialog.showDialog(getHostXid(roomBaseInfo));
            }
            DotUtil.dotAndType(getContext(), "gbxy1011", "1");
        }
    }

    /**
     * Replaces any open dialog with a new one built from the latest open-box block.
     */
    public void onEventMainThread(GuideOpenBoxEvent event) {
        if (event != null && activity != null && roomBaseInfo != null && openBox != null) {
            if (openBoxDialog != null) {
                openBoxDialog.dismiss();
            }
            openBoxDialog = new OpenBoxDialog(activity, openBox, getHostXid(roomBaseInfo), "2", getHostRid(roomBaseInfo));
            openBoxDialog.show();
        }
    }

    /**
     * Logged-in viewers claim bamboo; others have their login state reset and are sent to login.
     * The statistic is recorded either way.
     */
    public void onEventMainThread(GuideBambooEvent event) {
        if (event != null) {
            PlayerService accountService = ((AppServices) activity.getApplicationContext()).getAccountService();
            if (accountService != null) {
                if (accountService.isLogin()) {
                    //已经登录
                    receiveBamboo();
                } else {
                    //未登录
                    accountService.resetLogin();
                    accountService.login(activity);
                }
                DotUtil.dotAndType(getContext(), "gbxy1011", "3");
            }
        }
    }

    public void onEventMainThread(GuideShareEvent event) {
        if (event != null) {
            showShareDialog();
            DotUtil.dotAndType(getContext(), "gbxy1011", "2");
        }
    }

    public void onEventMainThread(GuideFansEvent event) {
        if (event != null) {
            showFansTeamDialog();
        }
    }

    /**
     * Builds a chat message of type "guide" with white text and an action id, serializes it and
     * posts it for this room's xid; roomInfo is read without a check, so it must be set.
     */
    private void sendGuideMsg(String text, String id) {
        if (text != null && id != null) {
            XYMsg guideMsg = new XYMsg();
            guideMsg.type = "guide";

            XYMsg.GuideMsg data = new XYMsg.GuideMsg();
            data.text = text;
            data.color = "#FFFFFF";
            XYMsg.MsgAction action = new XYMsg.MsgAction();
            action.id = id;
            data.action = action;
            guideMsg.data = data;

            String message = GsonUtils.toJson(guideMsg);
            XYEventBus.getEventBus().post(new GuideMsgEvent(roomInfo.getXid(), message));
        }
    }

    private void showFansTeamDialog() {
        FansTeamLiveRoomDialog dialog = new FansTeamLiveRoomDialog(getContext());
        dialog.show(getHostRid(roomBaseInfo), getHostNickName(roomBaseInfo), "2", getHostXid(roomBaseInfo));
        DotUtil.dotAndType(getContext(), "gbxy1011", "4");
    }

    /**
     * Picks a random share message when the app list has entries, and a random title from three
     * templates filled with room name then host nickname. Example: room "R", host "H" and template
     * "%s正在直播%s！" give "R正在直播H！"; two of three templates are that one.
     */
    private void showShareDialog() {
        //分享弹窗
        StatisticController.getInstance().ShareClick("1");

        if (roomBaseInfo != null) {
            RoomInfo roomInfo = roomBaseInfo.getRoominfo();
            HostInfo hostInfo = roomBaseInfo.getHostinfo();
            if (roomInfo != null && hostInfo != null) {
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(getContext());   //房间分享弹窗
                }
                String[] msgArray = RoomInfoHelper.getInstance().getAppShareMsg(getContext().getApplicationContext());
                String message = null;
                if (!CommonUtil.isEmptyStringArray(msgArray)) {
                    Random rand = new Random();
                    int randomIndex = rand.nextInt(msgArray.length);
                    message = msgArray[randomIndex];
                }

                String[] titleArray = {"%s正在直播%s！", "%s正在直播%s！", "不信点开%s看看%s！"};
                String title = null;
                String rname = null;
                String nickName = null;
                if (!CommonUtil.isEmptyStringArray(titleArray)) {
                    Random rand = new Random();
                    int randomIndex = rand.nextInt(titleArray.length);
                    String templateText = titleArray[randomIndex];
                    rname = roomInfo.getName();
                    nickName = hostInfo.getNickName();
                    title = String.format(templateText, rname, nickName);
                }

                shareDialog.setShareData(message, title, roomInfo.getShareimg(), roomInfo.getShareurl(), videoView, clearScreenLayout, nickName, roomInfo.getXid(), null, null);
                shareDialog.show();
            }
        }
    }

    /**
     * Skipped after the room has ended; the popup is created once and reused.
     */
    private void showOpenBoxTip(View view) {
        if (activity != null && !liveEnded) {
            if (openBoxEntranceTip == null) {
                openBoxEntranceTip = new OpenBoxEntranceTipPopWindow(activity, "2");
            }
            openBoxEntranceTip.show(view, "2");
        }
    }

    private void showLittleWarn(String nickName, String reason, long time) {
        if (littleWarnView != null) {
            littleWarnView.show(nickName, reason, time);
        }
    }

    private void hideLittleWarn() {
        if (littleWarnView != null) {
            littleWarnView.dismiss();
        }
    }

    /**
     * Handled like an unsettled room status: pause now, reconnect panel one second later.
     */
    @Override
    public void onLoadingEnd() {
        pausePlayerAndDelayRetry();
    }

    /**
     * Shows the message as a toast.
     */
    @Override
    public void hideNotice(String message) {
        Context context = this.getContext();
        ToastUtil.show(context, message);
    }

    /**
     * Week-card reminders. More than 3 days left re-arms all three flags. Status 1 with 3 days
     * left shows the 3-day reminder if armed, status 1 with 1 day the 1-day reminder, status -1
     * the expired one; each disarms its own flag. Example: 5 days re-arms; at 3 days it shows once
     * and later visits at 3 days show nothing.
     */
    @Override
    public void showMyInfo(MyInfo myInfo) {
        if (myInfo != null && myInfo.getTempstatus() != null && myInfo.getTempstatus().week_card != null) {
            int status = myInfo.getTempstatus().week_card.status;
            int effect_day = myInfo.getTempstatus().week_card.effect_day;
            if (1 == status && 3 < effect_day) {
                DataPreferences.saveBooleanValue(activity, "is_remind_week_card_will_expire_3", true);
                DataPreferences.saveBooleanValue(activity, "is_remind_week_card_will_expire_1", true);
                DataPreferences.saveBooleanValue(activity, "is_remind_week_card_expired", true);
            }
            boolean isRemindWeekCardWillExpire3 = DataPreferences.getBooleanValue(activity, "is_remind_week_card_will_expire_3");
            if (1 == status && 3 == effect_day && isRemindWeekCardWillExpire3) {
                showWeekCardExpire(status, effect_day);
                DataPreferences.saveBooleanValue(activity, "is_remind_week_card_will_expire_3", false);
            }
            boolean isRemindWeekCardWillExpire1 = DataPreferences.getBooleanValue(activity, "is_remind_week_card_will_expire_1");
            if (1 == status && 1 == effect_day && isRemindWeekCardWillExpire1) {
                showWeekCardExpire(status, effect_day);
                DataPreferences.saveBooleanValue(activity, "is_remind_week_card_will_expire_1", false);
            }
            boolean isRemindWeekCardExpired = DataPreferences.getBooleanValue(activity, "is_remind_week_card_expired");
            if (-1 == status && isRemindWeekCardExpired) {
                showWeekCardExpire(status, effect_day);
                DataPreferences.saveBooleanValue(activity, "is_remind_week_card_expired", false);
            }
        }
    }


    /**
     * Zero picks the first-pay gift icon; any other count the normal one.
     */
    @Override
    public void setViewerCount(int count) {
        if (giftImage != null) {
            giftImage.setImageResource(count == 0 ? R.drawable.xy_live_room_gift_pay_first : R.drawable.xy_live_room_gift);
        }
    }

    /**
     * The badge shows while either stored flag is still true, both defaulting to true; once both
     * are cleared it follows playSetManager.isPlaySetShowing().
     */
    private void refreshMoreEntrance() {
        boolean isShowNew = DataPreferences.getBooleanValue(activity, "is_show_new_with_live_room_more", true);
        boolean isShowOpenBoxNew = DataPreferences.getBooleanValue(activity, "is_first_show_open_box_with_live_room_more_xy", true);
        if (isShowNew || isShowOpenBoxNew) {
            moreNewText.setVisibility(View.VISIBLE);
        } else {
            if (playSetManager == null) {
                moreNewText.setVisibility(View.GONE);
            } else {
                boolean isVisible = playSetManager.isPlaySetShowing();
                moreNewText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Shows the button and stops any running countdown first. A status other than "1" starts a
     * countdown from the given times and unselects it; "1" selects it with one of two claim
     * labels, chosen by isAuth.
     */
    private void updateBamboo(BambooInit bambooInit) {
        if (bambooInit != null) {
            String status = bambooInit.getStatus();
            bambooButton.setVisibility(View.VISIBLE);
            bambooButton.stop();
            if (!"1".equals(status)) {
                bambooButton.startCountdown(bambooInit.getTime(), bambooInit.getStarTime());
                bambooButton.setSelected(false);
            } else {
                //可以领取
                if (bambooInit.isAuth()) {
                    bambooButton.setText("可领取");
                } else {
                    bambooButton.setText("认证领取");
                }
                bambooButton.setSelected(true);
            }
        }
    }

    @Override
    public void onBambooInitChanged(BambooInit bambooInit) {
        updateBamboo(bambooInit);
    }

    @Override
    public void onBambooNumChanged(long number) {

    }

    /**
     * Bamboo finished for this viewer: the button is removed from the layout.
     */
    @Override
    public void onBambooDone() {
        if (bambooButton != null) {
            bambooButton.setVisibility(View.GONE);
        }
    }
}
