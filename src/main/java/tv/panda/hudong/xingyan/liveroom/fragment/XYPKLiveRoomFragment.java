/*
 * Shows a two-host PK live room: it plays the stream, overlays scores, voting, results and room
 * widgets, and hands control back to the normal room when the match ends. Arguments are read in
 * onAttach; the injected RoomPresenter and PkStatusPresenter are wired in onViewCreated, and the
 * event bus is registered in onCreateView and unregistered in onDestroyView. Data moves in one
 * chain: initPKData asks the presenter for base info, setRoomBaseInfo requests temp status, and
 * setRoomTempStatus fans that status out to the handle* methods. In parallel, pkHostInfoLayout
 * loads the two hosts for mSid and feeds loadMember, which fixes own versus opponent side, colour
 * and scores. Score, punish and stop messages from the event bus then drive the progress bar and
 * result icons, and toggleNormal tells the RoomStateListener to leave PK mode.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;
import java.util.Random;

import javax.inject.Inject;

import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;
import tv.panda.hudong.library.bean.BlessingBagData;
import tv.panda.hudong.library.bean.FansBadge;
import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.bean.PKPunishEvent;
import tv.panda.hudong.library.bean.PKScoreChangeEvent;
import tv.panda.hudong.library.bean.PKStopEvent;
import tv.panda.hudong.library.bean.PkHostInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.bean.RoomRole;
import tv.panda.hudong.library.bean.RoomStatus;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.bean.VideoInfo;
import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.controller.RoomMsgController;
import tv.panda.hudong.library.biz.enterani.GiftMarqueeLayout;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.biz.enterani.SpecialGiftMarqueeLayout;
import tv.panda.hudong.library.biz.enterani.SpecialUserMarqueeLayout;
import tv.panda.hudong.library.biz.guess.GuessBean;
import tv.panda.hudong.library.biz.guess.GuessDialog;
import tv.panda.hudong.library.biz.guess.GuessLogDialog;
import tv.panda.hudong.library.biz.guess.GuessLogShowEvent;
import tv.panda.hudong.library.biz.guess.GuessNewBean;
import tv.panda.hudong.library.biz.guess.GuessNewEvent;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.biz.hero.HeroBulletNeatEvent;
import tv.panda.hudong.library.biz.hero.WorldMarqueeLayout;
import tv.panda.hudong.library.biz.luckpack.NewLuckPackLayout;
import tv.panda.hudong.library.biz.notice.RoomNoticeMarqueeLayout;
import tv.panda.hudong.library.biz.openbox.OpenBoxDialog;
import tv.panda.hudong.library.biz.openbox.OpenBoxEntranceTipPopWindow;
import tv.panda.hudong.library.biz.redpacket.RedPacketProgressView;
import tv.panda.hudong.library.biz.redpacket.RedPacketStatusEvent;
import tv.panda.hudong.library.eventbus.AnchorOffLiveMsgEvent;
import tv.panda.hudong.library.eventbus.AnchorPKPunishEvent;
import tv.panda.hudong.library.eventbus.AnchorPKScoreChangeEvent;
import tv.panda.hudong.library.eventbus.AnchorPKStopEvent;
import tv.panda.hudong.library.eventbus.AnchorPauseLiveMsgEvent;
import tv.panda.hudong.library.eventbus.AnchorResumeLiveMsgEvent;
import tv.panda.hudong.library.eventbus.AtEvent;
import tv.panda.hudong.library.eventbus.BlessingBagGetGiftEvent;
import tv.panda.hudong.library.eventbus.ChangeGiftChooseDialogShowEvent;
import tv.panda.hudong.library.eventbus.ClearModeChangeEvent;
import tv.panda.hudong.library.eventbus.CommentDialogDismissEvent;
import tv.panda.hudong.library.eventbus.CommentDialogScrollEvent;
import tv.panda.hudong.library.eventbus.CommentDialogShowEvent;
import tv.panda.hudong.library.eventbus.FollowHostEvent;
import tv.panda.hudong.library.eventbus.FollowHostHdEvent;
import tv.panda.hudong.library.eventbus.FollowStatusEvent;
import tv.panda.hudong.library.eventbus.GiftPanelVisibleChangeEvent;
import tv.panda.hudong.library.eventbus.GuideFansEvent;
import tv.panda.hudong.library.eventbus.GuideFollowEvent;
import tv.panda.hudong.library.eventbus.GuideOpenBoxEvent;
import tv.panda.hudong.library.eventbus.GuidePKEvent;
import tv.panda.hudong.library.eventbus.ParcelGoneEvent;
import tv.panda.hudong.library.eventbus.RoomRectificationMsgEvent;
import tv.panda.hudong.library.eventbus.ShowCommentDialogWithFloatingScreen;
import tv.panda.hudong.library.eventbus.WindowPermissionEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.DebugInfo;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.statistic.StatisticController;
import tv.panda.hudong.library.ui.FrameAnimView;
import tv.panda.hudong.library.ui.LotteryLayout;
import tv.panda.hudong.library.ui.dialog.FansTeamLiveRoomDialog;
import tv.panda.hudong.library.ui.dialog.LiveRoomShareDialog;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.library.view.BaseFragment;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.presenter.ActiveEntrancePresenter;
import tv.panda.hudong.xingyan.anchor.view.component.PkHostInfoLayout;
import tv.panda.hudong.xingyan.liveroom.animation.ScoreLauncher;
import tv.panda.hudong.xingyan.liveroom.danmu.SendCommentDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.BlessingBagDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.HostDevInfoDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.PKGiftChooseDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.PlaySetPopupManager;
import tv.panda.hudong.xingyan.liveroom.injection.PkLiveRoomComponentImpl;
import tv.panda.hudong.xingyan.liveroom.support.PkStatusPresenter;
import tv.panda.hudong.xingyan.liveroom.support.RoomPresenter;
import tv.panda.hudong.xingyan.liveroom.view.ChatMsgLayoutNew;
import tv.panda.hudong.xingyan.liveroom.view.ClearScreenLayout;
import tv.panda.hudong.xingyan.liveroom.view.ConsumptionBarrageLayout;
import tv.panda.hudong.xingyan.liveroom.view.LuckPackLayout;
import tv.panda.hudong.xingyan.liveroom.view.PKCountDownView;
import tv.panda.hudong.xingyan.liveroom.view.PKProgressBar;
import tv.panda.hudong.xingyan.liveroom.view.RedDotView;
import tv.panda.hudong.xingyan.liveroom.view.RoomActivityLayout;
import tv.panda.hudong.xingyan.liveroom.view.SecretChatLayoutNew;
import tv.panda.hudong.xingyan.liveroom.view.listener.RoomPlayerListener;
import tv.panda.hudong.xingyan.liveroom.view.listener.RoomViewCallback;
import tv.panda.hudong.xingyan.liveroom.view.listener.SystemMsgListener;
import tv.panda.hudong.xingyan.pk.combo.PKComboLayout;
import tv.panda.utils.GsonUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.xingyan.xingyan_glue.impl.XYData;

/**
 * Serves as the view for RoomPresenter through attach and as the player listener bound to
 * PkStatusPresenter. It also handles clicks on its own buttons and the tip and dismiss callbacks
 * of the play-set popup.
 */
public class XYPKLiveRoomFragment extends BaseFragment implements View.OnClickListener, PopupWindow.OnDismissListener, SecretChatLayoutNew.TipVisibilityListener, SystemMsgListener, RoomPlayerListener, RoomViewCallback {
    /**
     * Bundle keys written by newInstance and read back in onAttach. The two sides must stay in
     * step, or the values come back null.
     */
    private static final String KEY_ROOM_INFO = "roominfo";
    private static final String KEY_FOLLOW = "follow";
    private static final String KEY_GID = "gid";
    private static final String KEY_SID = "sid";
    private static final String TAG = "XYPKLiveRoomFragment";
    /**
     * Filled by PkLiveRoomComponentImpl at the start of onViewCreated, so every use has to happen
     * after that point in the lifecycle.
     */
    @Inject
    RoomPresenter mPKPresenter;
    @Inject
    PkStatusPresenter mPKStatusPresenter;
    private RoomNoticeMarqueeLayout mRoomNoticeMarqueeLayout;
    private ChatMsgLayoutNew mPKChatMsgLayout;
    private ConsumptionBarrageLayout mPKConsumptionBarrageLayout;
    private ImageButton mPKCloseBtn;
    private ImageButton mPKNoCleanScreen;
    private ImageButton mSendCmtImageButon;
    private RelativeLayout mPKScoreLayout;
    private ImageView mPKResultBlueView, mPKResultRedView;
    private ImageView mPKResultBlueSmallView, mPKResultRedSmallView;
    private FrameAnimView mPKStartAnimView;
    private TextView mVoteTipView;
    private RelativeLayout bottomBar;
    private RelativeLayout bottomBarUnclear;
    private View mPKVideoBg,mPKViewLayout;
    private View mPKBlueVoteViewLayout;
    private ImageView mPKBlueVoteView;
    private TextView mPKBlueVoteViewTip;
    private TextView mPKRedVoteViewTip;
    private ImageView mPKRedVoteView;
    private View mPKRedVoteViewLayout;
    /**
     * Set only by the PK stop message. After a stop, the win timers switch back to the normal room
     * instead of just hiding the big icon.
     */
    private boolean isNeedBack = false;//PK 已停止，结果展示后切回普通直播

    /**
     * Lets the punishment-start animation play once per PK round. onPunishStarted clears it and
     * toggleNormal sets it again.
     */
    private boolean isPlayAnim = true; //是否播放pk开始动画
    /**
     * Limits the PK guide message sent in the "ing" phase to one per fragment life; onDestroy
     * resets it.
     */
    private boolean isFirst = true;   //只有第一次开启PK的时候，才会出发评论区的一个引导

    private TextView txtMoreNew;

    private ImageView imgMore, imgGift;
    private View share_btn, mBtnRemoveRefrom;
    private View mRlReformView, mPKLoadingView;
    private View mPKReconnectLayout, mPKGuessImg, mPKGuessImgClear;
    private LuckPackLayout mPKLucklayout;
    private PKComboLayout pkComboLayout;
    private PlaySetPopupManager mRoomPlaySetPopup;
    private IjkVideoView mPkVideoView;
    /**
     * mSid is the PK session id: handlePk replaces it when the server reports a new one, and the
     * punish and stop handlers use it to reject messages from other sessions. An empty mGid or "0"
     * hides the guess entries.
     */
    private String mSid, mStreamUrl, mGid;
    private RedDotView mGiftBtnRedView;

    private RoomInfo mRoomInfo;
    private RoomBaseInfo mRoomBaseInfo;
    private NewLuckPackLayout mYylLuckPack;

    private PKGiftChooseDialog mGiftChooseDialog;
    private RoomMsgController mRoomMsgController;
    private AppServices mPandaApp;
    private SendCommentDialog mCommentDialog;
    private GuessDialog mGuessDialog;
    private GuessLogDialog mGuessLogDialog;

    private ActiveEntrancePresenter mActiveHelper;
    private RedPacketProgressView red_packet_view;
    private LotteryLayout mLotteryLayout;
    private boolean mIsGiftPanelShowed;//送礼面板是否弹起
    private String mXid, mRoomId;
    private String mHostId;
    private String mainHostId;
    private String viceHostId;
    /**
     * Both start as empty objects in initGiftPannel. loadMember then replaces them: the list entry
     * whose xid equals mXid becomes the own host and every other entry becomes the opponent, so if
     * there were more than two entries the last one would win.
     */
    private PkHostInfo pkSlefHostInfo, pkNegetHostInfo;
    private RoomStateListener mOnLiveModeChangeListener;
    /**
     * Side colour of this room's host, copied from the progress bar in loadMember. Value 1 puts
     * the own host on blue (the blue tip gets the self text), 2 puts it on red, and the result and
     * vote code mirrors the sides on that basis.
     */
    private int selfAnchorColor = 1;

    private WorldMarqueeLayout mWorldMarquee;
    private SpecialGiftMarqueeLayout mSpecialGiftMarqueeLayout;
    private SpecialUserMarqueeLayout special_marquee_layout;
    private GiftMarqueeLayout gift_marquee_layout;
    private boolean isFollowed;

    private ClearScreenLayout clearScreenLayout;
    private PKProgressBar mPKProgressbar;
    private PkHostInfoLayout pkHostInfoLayout;
    private ImageView vsTypeImg;
    private GiftTemplateController mGiftTemplateController;
    private String roomName;
    private RoomActivityLayout mRoomActivityLayout;
    private Activity mActivity;

    private String mBlessingBagStep;//福袋状态
    /**
     * Handed to Tencent.onActivityResultData from onActivityResult. Each outcome of a QQ share is
     * only logged.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            HDLogger.t(TAG).e("shareToQQ onCancel", new Object[0]);
        }

        @Override
        public void onComplete(Object response) {
            HDLogger.t(TAG).e("shareToQQ onComplete", new Object[0]);
        }

        @Override
        public void onError(UiError arg0) {
            HDLogger.t(TAG).e("shareToQQ onError", new Object[0]);
        }
    };
    /**
     * Set by onPause and by the host-pause message. onResume restarts playback only while it is
     * true and both the stream url and xid are known; the host-resume and off-live messages clear
     * it.
     */
    private boolean isPause = false;


    /**
     * Must be set before the PK ends or a follow arrives. toggleNormal quietly returns while it is
     * null, but followAnchor and the follow-event handlers call it without a check.
     */
    public void setOnLiveModeChangeListener(RoomStateListener onLiveModeChangeListener) {
        this.mOnLiveModeChangeListener = onLiveModeChangeListener;
    }

    public static XYPKLiveRoomFragment newInstance() {
        XYPKLiveRoomFragment fragment = new XYPKLiveRoomFragment();
        return fragment;
    }

    /**
     * Packs the launch values into the arguments Bundle, so they survive the fragment being
     * recreated and reach onAttach.
     */
    public static XYPKLiveRoomFragment newInstance(String sid, String gid, RoomInfo roomInfo, boolean follow) {
        XYPKLiveRoomFragment fragment = new XYPKLiveRoomFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SID, sid);
        args.putString(KEY_GID, gid);
        args.putBoolean(KEY_FOLLOW, follow);
        args.putParcelable(KEY_ROOM_INFO, roomInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle args = getArguments();
        if (args != null) {
            mSid = args.getString(KEY_SID);
            isFollowed = args.getBoolean(KEY_FOLLOW);
            mRoomInfo = args.getParcelable(KEY_ROOM_INFO);
            mGid = args.getString(KEY_GID);

            if (mRoomInfo != null) {
                if (mRoomInfo.getXid() != null) {
                    mXid = mRoomInfo.getXid();
                }
                if (mRoomInfo.getRid() != null) {
                    mHostId = mRoomInfo.getRid();
                }

                if (mRoomInfo.getRoomid() != null) {
                    mRoomId = mRoomInfo.getRoomid();
                }
                if (mRoomInfo.getStreamurl() != null) {
                    mStreamUrl = mRoomInfo.getStreamurl();
                }
                if (mRoomInfo.getName() != null) {
                    roomName = mRoomInfo.getName();
                }

            }
        }
        if (context != null && context instanceof Activity) {
            mActivity = (Activity) context;
        }
        // A new controller is made on each attach, started for this room, and released in
        // onDestroyView.
        mRoomMsgController = new RoomMsgController(context);
        mRoomMsgController.startRoom(mXid);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContext() != null) {
            mPandaApp = (AppServices) getContext().getApplicationContext();
        }
    }

    /**
     * Replaces only mSid and mRoomInfo. The values onAttach derived from RoomInfo, such as mXid,
     * mHostId and mStreamUrl, are not recomputed.
     */
    public void setData(String sid, RoomInfo roomInfo) {
        mSid = sid;
        mRoomInfo = roomInfo;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        XYEventBus.getEventBus().register(this);
        View view = inflater.inflate(R.layout.xy_fragment_full_screen_pk_live, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        XYEventBus.getEventBus().unregister(this);
        releasePK();
        mPKStatusPresenter.release();
        if (mRoomPlaySetPopup != null) {
            mRoomPlaySetPopup.dismissPopup();
        }
        if (mRoomMsgController != null) {
            mRoomMsgController.releaseRoom();
        }
        if (openBoxDialog!=null){
            openBoxDialog.dismiss();
        }
        CardHelper.get().dismissDialog();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PkLiveRoomComponentImpl.builder().build().inject(this);
        mPKPresenter.attach(this);

        mPkVideoView = (IjkVideoView) view.findViewById(R.id.xy_pk_fragment_videoview);
        mPKStatusPresenter.bind(mPkVideoView, this);
        mPKProgressbar = (PKProgressBar) view.findViewById(R.id.xy_pk_progress_bar_view);
        mPKCloseBtn = (ImageButton) view.findViewById(R.id.close_btn);
        mPKStartAnimView = (FrameAnimView) view.findViewById(R.id.xy_pk_start_anim);
        mPKChatMsgLayout = (ChatMsgLayoutNew) view.findViewById(R.id.chat_msg_layout);
        mPKChatMsgLayout.setChatMsgView(this);
        mPKConsumptionBarrageLayout = (ConsumptionBarrageLayout) view.findViewById(R.id.xy_pk_consumption_barrage_layout);
        pkComboLayout = (PKComboLayout) view.findViewById(R.id.pk_combo_layout);
        mPKLucklayout = (LuckPackLayout) view.findViewById(R.id.xy_pk_layout_luck_pack);
        red_packet_view = (RedPacketProgressView) view.findViewById(R.id.red_packet_view);
        mLotteryLayout = (LotteryLayout) view.findViewById(R.id.layout_lottery);
        mLotteryLayout.setXType("2");
        if (getContext() != null) {
            mRoomPlaySetPopup = new PlaySetPopupManager(getContext());
        }

        // The popup reports the visibility of its "new" tip to onTipVisibilityChanged and its
        // closing to onDismiss, and both of those update txtMoreNew.
        mRoomPlaySetPopup.setTipVisibilityListener((SecretChatLayoutNew.TipVisibilityListener) this);
        mRoomPlaySetPopup.setDismissListener((PopupWindow.OnDismissListener) this);
        mRoomPlaySetPopup.setFragment(this);
        mRoomPlaySetPopup.setHeroHidden(true);
        mPKLucklayout.setIsShowFunc(PKLuckPackCallback.of(this));
        mYylLuckPack = (NewLuckPackLayout) view.findViewById(R.id.layout_yyl_luck_pack);
        mYylLuckPack.setPackImageResource(R.drawable.hd_new_luck_pack_entry_pack_yyl);

        mPKCloseBtn.setOnClickListener(this);
        share_btn = view.findViewById(R.id.share_btn);
        share_btn.setOnClickListener(this);
        clearScreenLayout = (ClearScreenLayout) view.findViewById(R.id.clearScreenLayout);
        bottomBar = (RelativeLayout) view.findViewById(R.id.bottom_bar);
        mSendCmtImageButon = (ImageButton) view.findViewById(R.id.send_cmt_btn);
        mSendCmtImageButon.setOnClickListener(this);
        imgMore = (ImageView) view.findViewById(R.id.img_more);
        imgMore.setOnClickListener(this);
        txtMoreNew = (TextView) view.findViewById(R.id.txt_more_new);

        imgGift = (ImageView) view.findViewById(R.id.img_gift);
        mPKGuessImg = view.findViewById(R.id.xy_pk_guess_img);
        mPKGuessImgClear = view.findViewById(R.id.xy_pk_guess_img_clear);
        // Sizes the clear-mode guess entry before its visibility is first set below.
        setGuessLayout();

        mPKGuessImgClear.setOnClickListener(PKGuessClearClickListener.of(this));
        mPKGuessImg.setOnClickListener(PKGuessClickListener.of(this));
        showPKGuess();
        // This call creates mGiftBtnRedView, so it has to run before the refresh on the next line.
        showGiftAndParcelRed(imgGift);
        mGiftBtnRedView.refresh();
        imgGift.setOnClickListener(this);
        special_marquee_layout = (SpecialUserMarqueeLayout) view.findViewById(R.id.special_marquee_layout);
        special_marquee_layout.setRoomType(RoomType.XINGYAN_LIVE_ROOM);
        special_marquee_layout.setOnAnimationClickListener(new SpecialUserMarqueeLayout.OnClickListener() {
            @Override
            public void onClick(View v, String rid, String specialRank) {
                CardHelper.get().startUserCardDialog(getContext(), rid, specialRank, false,"2","zbj0004");

            }
        });
        gift_marquee_layout = (GiftMarqueeLayout) view.findViewById(R.id.gift_marquee_layout);
        gift_marquee_layout.setRoomType(RoomType.XINGYAN_LIVE_ROOM);
        mWorldMarquee = (WorldMarqueeLayout) view.findViewById(R.id.layout_hero_world_bullet);
        mWorldMarquee.setRoomType(RoomType.XINGYAN_LIVE_ROOM);
        mWorldMarquee.setData(mXid);
        mRoomNoticeMarqueeLayout = (RoomNoticeMarqueeLayout) view.findViewById(R.id.layout_room_notice);
        mRoomNoticeMarqueeLayout.setXid(mXid);
        mPKLoadingView = view.findViewById(R.id.loading_view);
        setLoadingView();
        mRlReformView = view.findViewById(R.id.rl_reform_view);
        mBtnRemoveRefrom = view.findViewById(R.id.btn_remove_reform);
        mBtnRemoveRefrom.setOnClickListener(this);
        mPKReconnectLayout = view.findViewById(R.id.reconnect_layout);
        mPKReconnectLayout.setVisibility(View.GONE);
        view.findViewById(R.id.reconnect_btn).setOnClickListener(PKReconnectClickListener.of(this));
        mPKNoCleanScreen = (ImageButton) view.findViewById(R.id.no_clean_screen);
        // A tap is given a do-nothing listener while a long press asks for debug info through
        // onNoCleanScreenLongClick.
        mPKNoCleanScreen.setOnClickListener(PKViewNoOpClickListener.getInstance());
        mPKNoCleanScreen.setOnLongClickListener(PKViewLongClickListener.of(this));
        // Starting state comes from the shared clear-mode flag in RoomInfoHelper; later changes
        // arrive through the ClearModeChangeEvent handler.
        boolean isClearMode = RoomInfoHelper.getInstance().isClearMode();

        showPKGuessClear(isClearMode);
        if (isClearMode) {
            mPKNoCleanScreen.setVisibility(View.VISIBLE);
        } else {
            mPKNoCleanScreen.setVisibility(View.INVISIBLE);
        }

        mPKVideoBg = view.findViewById(R.id.xy_pk_video_background);
        mPKViewLayout = view.findViewById(R.id.xy_pk_video_layout);
        // Sets the video area height from the screen width; see setViedoLayoutHeight for the
        // numbers.
        setViedoLayoutHeight();

        //PK 结果
        mPKScoreLayout = (RelativeLayout) view.findViewById(R.id.xy_pk_score_layout);
        mPKResultBlueView = (ImageView) view.findViewById(R.id.xy_pk_result_blue);
        mPKResultRedView = (ImageView) view.findViewById(R.id.xy_pk_result_red);
        mPKResultBlueSmallView = (ImageView) view.findViewById(R.id.xy_pk_result_small_blue);
        mPKResultRedSmallView = (ImageView) view.findViewById(R.id.xy_pk_result_small_red);

        //PK投票
        mVoteTipView = (TextView) view.findViewById(R.id.xy_pk_vote_text_tip);
        mPKBlueVoteViewLayout = view.findViewById(R.id.xy_pk_blue_vote_view_layout);
        mPKBlueVoteView = (ImageView) view.findViewById(R.id.xy_pk_blue_vote_view);
        mPKBlueVoteViewTip = (TextView) view.findViewById(R.id.xy_pk_blue_vote_view_tip);
        mPKBlueVoteView.setOnClickListener(this);
        mPKBlueVoteViewLayout.setOnClickListener(this);
        mPKRedVoteView = (ImageView) view.findViewById(R.id.xy_pk_red_vote_view);
        mPKRedVoteViewLayout = view.findViewById(R.id.xy_pk_red_vote_view_layout);
        mPKRedVoteViewTip = (TextView) view.findViewById(R.id.xy_pk_red_vote_view_tip);
        mPKRedVoteView.setOnClickListener(this);
        mPKRedVoteViewLayout.setOnClickListener(this);

        // Shows the vote tip until a stored flag says the user has already opened the gift panel.
        getTipVisiable();

        mActiveHelper = new ActiveEntrancePresenter(view, RoomType.XINGYAN_LIVE_ROOM);
        mActiveHelper.setCallback(PKActiveCallback.of(this));
        mSpecialGiftMarqueeLayout = (SpecialGiftMarqueeLayout) view.findViewById(R.id.gift_special_marquee_layout);
        pkHostInfoLayout = (PkHostInfoLayout) view.findViewById(R.id.xy_pk_host_info_layout);
        pkHostInfoLayout.setHostId(mHostId);
        vsTypeImg = (ImageView) view.findViewById(R.id.vs_type_img);
        initPkHostInfoLayoutListener();
        // Uses mHostId and mXid from onAttach. If either is empty, no gift dialog is created and
        // the host infos stay null until loadMember.
        initGiftPannel(mHostId, mXid);
        initPKView();

        mRoomActivityLayout = (RoomActivityLayout) view.findViewById(R.id.layout_room_activity);
        bottomBarUnclear= (RelativeLayout) view.findViewById(R.id.bottom_bar_unclear);
    }
    /**
     * Asks the headline luck pack held by the active-entrance presenter whether it is not being
     * shown, and returns that answer.
     */
    final boolean canShowLuckPack() {
        return mActiveHelper.getHeadlineLuckPack().isNotShow();
    }


    final void onGuessClearClick(View view) {
        if (mGuessDialog != null) {
            mGuessDialog.show();
        }

    }

    final void onGuessClick(View view) {
        if (mGuessDialog != null) {
            mGuessDialog.show();
        }
    }

    /**
     * Hides the reconnect view and shows loading, then reloads the hosts, which leads to
     * loadMember and playback. It also refreshes the token or base info and the gift balance.
     */
    final void onReconnectClick(View view) {
        onLoading(true);
        requestPKMember();
        refreshToken();
        if (mGiftChooseDialog != null) {
            mGiftChooseDialog.requestBalance2();
        }
    }

    /**
     * Clears only the shared clear-mode flag and changes no view directly.
     */
    final static void onNoCleanScreenClick(View view) {
        RoomInfoHelper.getInstance().setClearMode(false);
    }

    /**
     * Works only for a logged-in user with a nonzero rid and a known RoomInfo; the presenter
     * answers through showDebugInfo. Returning true consumes the long press in every case.
     */
    final boolean onNoCleanScreenLongClick(View view) {
        if (mPandaApp != null && mPandaApp.getAccountService().getUserInfo() != null) {
            int rid = mPandaApp.getAccountService().getUserInfo().rid;
            if (rid != 0 && mRoomInfo != null) {
                mPKPresenter.loadDebugInfo(mRoomInfo.getXid(), String.valueOf(rid));
            }
        }
        return true;
    }

    final RoomBaseInfo provideRoomBaseInfo() {
        return mRoomBaseInfo;
    }

    //显示竞猜入口
    private void showPKGuess() {
        if (TextUtils.isEmpty(mGid) || mGid.equals("0"))
            mPKGuessImg.setVisibility(View.GONE);
        else
            mPKGuessImg.setVisibility(View.VISIBLE);
    }

    /**
     * Same gid rule as showPKGuess, except the clear-mode entry is always hidden outside clear
     * mode.
     */
    private void showPKGuessClear(boolean isClearMode) {
        if (isClearMode) {
            if (TextUtils.isEmpty(mGid) || mGid.equals("0"))
                mPKGuessImgClear.setVisibility(View.GONE);
            else
                mPKGuessImgClear.setVisibility(View.VISIBLE);
        } else {
            mPKGuessImgClear.setVisibility(View.GONE);
        }
    }
    private void initPkHostInfoLayoutListener() {
        // For one device model, the host-info strip gets a 1dp top margin.
        if ("M5 Note".equals(Build.MODEL)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pkHostInfoLayout.getLayoutParams();
            params.topMargin = Utils.d2p(getContext(), 1);
        }
        // When the countdown starts, the hosts are reloaded and the bar's end flag is set. While
        // that flag is true, the score-change handler drops messages; onPunishStarted clears it
        // again.
        pkHostInfoLayout.setOnPKCountDownListener(new PKCountDownView.OnPKCountDownListener() {
            @Override
            public void onCountDownStarted() {
                requestPKMember();
                mPKProgressbar.setPKEnd(true);
            }

            @Override
            public void onCountDownFinished() {
                toggleNormal();
            }

            @Override
            public void onPunishStarted() {
                if (isPlayAnim) {
                    mPKStartAnimView.setLoopCount(1);
                    mPKStartAnimView.startAnim(mPKPresenter.pkStartAnims);
                    isPlayAnim = false;
                }
                mPKProgressbar.setPKEnd(false);
            }

            @Override
            public void onPunishFinished() {

            }
        });
        pkHostInfoLayout.setOnHostInfoUpdateListener(new PkHostInfoLayout.HostInfoUpdateListener() {
            @Override
            public void onHostInfoUpdated(List<PkHostInfo> list) {
                loadMember(list);
            }

            @Override
            public void onPkEnded() {
                if (!isDraw && mPKReconnectLayout != null) {
                    mPKReconnectLayout.setVisibility(View.VISIBLE);
                }
                setLoadingViewVisibility(View.GONE);
            }
        });

    }

    /**
     * Result codes are 1 for an own-host win, 2 for an own-host loss and 3 for a draw, and
     * anything else leaves PK mode. Voting is disabled and every result view hidden first, so only
     * the chosen one shows. Example: result 2 with selfAnchorColor 1 shows the red win. A colour
     * other than 1 or 2 shows nothing for codes 1 and 2.
     */
    private void showPKResult(int result) {
        mPKBlueVoteViewLayout.setClickable(false);
        mPKRedVoteViewLayout.setClickable(false);
        mPKBlueVoteView.setVisibility(View.GONE);
        mPKRedVoteView.setVisibility(View.GONE);

        setPKVoteTipMargin();

        mPKResultRedView.setVisibility(View.GONE);
        mPKResultBlueView.setVisibility(View.GONE);
        mPKResultBlueSmallView.setVisibility(View.GONE);
        mPKResultRedSmallView.setVisibility(View.GONE);
        mVoteTipView.setVisibility(View.GONE);


        switch (result) {
            case 1:
                if (selfAnchorColor == 1) {
                    showBlueWin();
                } else if (selfAnchorColor == 2) {
                    showRedWin();
                }
                break;
            case 2:
                if (selfAnchorColor == 1) {
                    showRedWin();
                } else if (selfAnchorColor == 2) {
                    showBlueWin();
                }
                break;
            case 3:
                showDraw();
                break;
            default:
                toggleNormal();
                break;
        }
    }

    /**
     * Tells setWinSmallVisible which small icon to toggle: 1 for blue, 2 for red, 3 for both, and
     * -1 before any result.
     */
    private int winStatus = -1;
    private boolean isDraw = false;

    private void showDraw() {
        winStatus = 3;
        // While isDraw is true, onPkEnded skips the reconnect prompt.
        isDraw = true;
        mPKResultRedView.setVisibility(View.VISIBLE);
        mPKResultBlueView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams paramsRed2 = (RelativeLayout.LayoutParams) mPKResultRedView.getLayoutParams();
        // Both icons are sized d2p(67), the same badge is drawn on each side, and after 3000 ms
        // the room always goes back to normal.
        paramsRed2.width = Utils.d2p(getContext(), 69 - 2);
        paramsRed2.height = Utils.d2p(getContext(), 69 - 2);
        mPKResultRedView.setBackgroundResource(R.drawable.xy_pk_result_same_icon);
        RelativeLayout.LayoutParams paramsBlue2 = (RelativeLayout.LayoutParams) mPKResultBlueView.getLayoutParams();
        paramsBlue2.width = Utils.d2p(getContext(), 69 - 2);
        paramsBlue2.height = Utils.d2p(getContext(), 69 - 2);
        mPKResultBlueView.setBackgroundResource(R.drawable.xy_pk_result_same_icon);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleNormal();
            }
        }, 3000);
    }

    /**
     * Makes the big icon d2p(133.33) square and centres it in the left half. Example: if d2p gives
     * 400 on a 1080-pixel-wide screen, bigMove is 540 and leftMargin is (540 - 400) / 2 = 70.
     */
    private void showBlueWin() {
        winStatus = 1;
        isDraw = false;
        int bigIcon = Utils.d2p(mActivity, 133.33F);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPKResultBlueView.getLayoutParams();
        params.width = bigIcon;
        params.height = bigIcon;
        int bigMove = Utils.getScreenWidth(mActivity) / 2;
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.leftMargin = (bigMove - bigIcon) / 2;
        mPKResultBlueView.setVisibility(View.VISIBLE);
        mPKResultBlueView.setImageResource(R.drawable.xy_pk_result_win_big);


        mPKResultRedView.setVisibility(View.GONE);

        mPKResultBlueSmallView.setVisibility(View.VISIBLE);
        mPKResultBlueSmallView.setBackgroundResource(R.drawable.xy_pk_result_win_small);

        // After 3000 ms the room goes back to normal if a stop message has come in; otherwise only
        // the big icon is hidden and the small one stays.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNeedBack) {
                    toggleNormal();
                } else {
                    mPKResultBlueView.setVisibility(View.GONE);
                }
            }
        }, 3000);
    }

    /**
     * Mirror of showBlueWin for the right half, using rightMargin and the red views.
     */
    private void showRedWin() {
        winStatus = 2;
        isDraw = false;
        int bigIcon = Utils.d2p(mActivity, 133.33F);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPKResultRedView.getLayoutParams();
        params.width = bigIcon;
        params.height = bigIcon;
        int bigMove = Utils.getScreenWidth(mActivity) / 2;
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.rightMargin = (bigMove - bigIcon) / 2;
        mPKResultRedView.setVisibility(View.VISIBLE);
        mPKResultRedView.setImageResource(R.drawable.xy_pk_result_win_big);

        mPKResultRedSmallView.setVisibility(View.VISIBLE);
        mPKResultRedSmallView.setBackgroundResource(R.drawable.xy_pk_result_win_small);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNeedBack) {
                    toggleNormal();
                } else {
                    mPKResultRedView.setVisibility(View.GONE);
                }
            }
        }, 3000);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(mStreamUrl) && !TextUtils.isEmpty(mXid) && isPause) {
            mPKStatusPresenter.play(mXid,mStreamUrl);
            isPause = false;
        }

        XYData.readConfig(mActivity);
        initPKData();

        if (getUserVisibleHint()) {
            requestMyInfo();
            showMoreNew();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (pkHostInfoLayout != null) {
                pkHostInfoLayout.stopCountDown();
            }

            if (red_packet_view != null) {
                red_packet_view.setVisibility(View.GONE);
                red_packet_view.removeCallbacks();
            }
            if (red_packet_view != null) {
                red_packet_view.setVisibility(View.GONE);
                red_packet_view.removeCallbacks();
            }

            if (mYylLuckPack != null) {
                mYylLuckPack.stop();
            }

        }

    }

    /**
     * Needs a session id. The result comes back through the HostInfoUpdateListener into
     * loadMember.
     */
    private void requestPKMember() {
        if (!TextUtils.isEmpty(mSid) && pkHostInfoLayout != null) {
            pkHostInfoLayout.loadHostInfo(mSid);
        }
    }

    /**
     * Both paths end in requestBaseInfo: a logged-in user first gets a fresh token, and the
     * presenter's OnRefreshToken callback then asks for base info.
     */
    private void refreshToken() {
        if (mPandaApp != null) {
            if (mPandaApp.getAccountService().isLogin()) {
                mPKPresenter.refreshToken();
            } else {
                requestBaseInfo();
            }
        }

    }

    @Override
    public void setRoomBaseInfo(RoomBaseInfo roomBaseInfo) {
        mRoomBaseInfo = roomBaseInfo;
        if (mRoomBaseInfo != null) {
            mPKPresenter.loadRoomTempStatus(mXid, mHostId);
            if (mPKLucklayout != null && mRoomInfo != null) {
                mPKLucklayout.setXid(mRoomInfo.getXid());

            }
            if (mYylLuckPack != null && mRoomInfo != null) {
                mYylLuckPack.setXid(mRoomInfo.getXid());

            }
            if (mLotteryLayout != null) {
                mLotteryLayout.setXid(mXid);
                mLotteryLayout.setHostId(mHostId);
            }
            if (red_packet_view != null) {
                red_packet_view.setData(mRoomBaseInfo, mXid, mHostId, false);
            }
            if (mRoomPlaySetPopup != null) {
                mRoomPlaySetPopup.setXid(mXid);
                mRoomPlaySetPopup.setHostId(mHostId);
                mRoomPlaySetPopup.setRoomBaseInfo(mRoomBaseInfo);
            }
            VideoInfo videoInfo = mRoomBaseInfo.getVideoinfo();
            if (videoInfo != null) {
                if (!TextUtils.isEmpty(mStreamUrl)) {
                    mPKStatusPresenter.setStopped(false);
                } else {
                    mStreamUrl = videoInfo.getStreamurl();
                    if (!TextUtils.isEmpty(mStreamUrl)) {
                        mPKStatusPresenter.setStopped(false);
                        mPKStatusPresenter.play(mXid, mStreamUrl);
                    }

                }
            }
        }
    }

    @Override
    public void setRoomTempStatus(RoomTempStatusInfo roomTempStatusInfo) {
        if (roomTempStatusInfo != null) {
            mPKChatMsgLayout.setBulletconf(roomTempStatusInfo.getBulletconf());
            handlePk(roomTempStatusInfo.pk);
            handleGiftMallIconResponse(roomTempStatusInfo.shopconf);
            handleLuckpack(roomTempStatusInfo.luckpack);
            handleYylLuckPack(roomTempStatusInfo.ndsdpack);
            handleRedPacket(roomTempStatusInfo.giftpack);
            handleTurntable(roomTempStatusInfo.systemlottery);
            handleLottery(roomTempStatusInfo);
            handleRoomNotice(roomTempStatusInfo.roomnotice);
            if (mActiveHelper != null)
                mActiveHelper.updateStatus(roomTempStatusInfo);
            handleBulletNeat(roomTempStatusInfo.bulletneat);
            handleOpenBox(roomTempStatusInfo);
        }
    }
    /**
     * A notice with status 1 shows the marquee; an empty text is marked as an empty notice instead
     * of being set. Any other status, or a missing notice, hides the marquee.
     */
    private void handleRoomNotice(RoomTempStatusInfo.RoomNotice roomNotice) {
        if (roomNotice != null && roomNotice.status == 1) {
            if (mRoomNoticeMarqueeLayout != null) {
                mRoomNoticeMarqueeLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(roomNotice.notice)) {
                    mRoomNoticeMarqueeLayout.setEmptyNotice(true);
                } else {
                    mRoomNoticeMarqueeLayout.setData(roomNotice.interval, roomNotice.notice);
                }
            }
        } else {
            mRoomNoticeMarqueeLayout.setVisibility(View.GONE);
        }

    }
    /**
     * Passes the bullet-neat section on as a HeroBulletNeatEvent that carries this room's xid and
     * the section as JSON.
     */
    private void handleBulletNeat(RoomTempStatusInfo.BulletNeat bulletNeat) {
        if (mRoomInfo != null) {
            XYEventBus.getEventBus().post(new HeroBulletNeatEvent(2448, mRoomInfo.getXid(), GsonUtils.toJson(bulletNeat)));
        }
    }
    /**
     * Gives both lottery entries to the layout, then calls setup once the activity is set.
     */
    private void handleLottery(RoomTempStatusInfo roomTempStatusInfo) {
        if (roomTempStatusInfo != null) {
            mLotteryLayout.setLotteryXy(roomTempStatusInfo.hlottery_xy);
            mLotteryLayout.setLotteryXx(roomTempStatusInfo.hlottery_xx);
            mLotteryLayout.setActivity(mActivity);
            mLotteryLayout.setup();
        }
    }

    private void handleTurntable(RoomTempStatusInfo.Turntable systemlottery) {
        if (mRoomPlaySetPopup != null) {
            mRoomPlaySetPopup.setTurntable(systemlottery);
        }

    }

    /**
     * Broadcasts the gift-pack state for this room's xid and copies it to the play-set popup;
     * without a RoomInfo nothing happens.
     */
    private void handleRedPacket(RoomTempStatusInfo.GiftPack giftpack) {

        if (mRoomInfo != null) {
            String xid = mRoomInfo.getXid();
            XYEventBus.getEventBus().post(new RedPacketStatusEvent(xid, giftpack));
            if (mRoomPlaySetPopup != null) {
                mRoomPlaySetPopup.setGiftPack(giftpack);
            }
        }

    }

    private void handleLuckpack(RoomTempStatusInfo.Luckpack luckpack) {
        // Hidden first, so a missing pack or a status other than 1 leaves the entry hidden.
        mPKLucklayout.setVisibility(View.GONE);
        if (luckpack != null) {
            if (luckpack.status == 1) {
                mPKLucklayout.showIfAllowed();//显示福袋入口
                mPKLucklayout.setData(luckpack);//设置福袋数据
            }
        }
    }

    private void handleYylLuckPack(RoomTempStatusInfo.Luckpack luckpack) {
        if (mYylLuckPack != null) {
            mYylLuckPack.setData(luckpack);
        }
    }

    /**
     * Only messages for this room are handled. The step is kept so that showBlessingBagGift can
     * pick the right "lost" dialog when the presenter answers.
     */
    public void onEventMainThread(BlessingBagGetGiftEvent event) {
        if (mRoomInfo != null && event.isCurrentRoom(mRoomInfo.getXid())) {
            mBlessingBagStep = event.getStep();
            String gift_id = event.gift_id;
            int queue = event.getQueue();
            mPKPresenter.receiveBlessingBag(getContext(), mXid, mBlessingBagStep, gift_id, queue);
        }

    }

    /**
     * With status 1 and a session id: a new id is stored and triggers a full reload, and the guess
     * id, guess entries, versus image and a fresh GuessDialog are refreshed each time. Status 1
     * with an empty id changes nothing. A missing section or any other status leaves PK mode.
     */
    private void handlePk(RoomTempStatusInfo.PK pk) {
        if (pk != null && pk.status == 1) {
            if (!TextUtils.isEmpty(pk.sid)) {
                if (!pk.sid.equals(mSid)) {
                    mSid = pk.sid;
                    initPKData();
                }
                mGid = pk.gid;
                showPKGuess();
                showPKGuessClear(RoomInfoHelper.getInstance().isClearMode());
                if (!TextUtils.isEmpty(pk.vsimg)) {
                    GlideUtil.loadImage(vsTypeImg, 0, 0, pk.vsimg);
                }
                mGuessDialog = new GuessDialog(mActivity, false, mGid);
            }
        } else {
            toggleNormal();//PK 未进行时切回普通直播
        }

    }

    @Override
    public void showRoomStatus(RoomStatus roomStatus) {
        mPKStatusPresenter.onRoomStatus(roomStatus);
    }

    @Override
    public void showRoomStatusError() {
        mPKStatusPresenter.onConnectFailed();
    }

    @Override
    public void showBlessingBagGift(BlessingBagData blessingBagData) {
        if (blessingBagData != null && blessingBagData.items != null && blessingBagData.items.size() > 0) {
            BlessingBagData.BlessingBagItem bagItem = blessingBagData.items.get(0);
            new BlessingBagDialog(getContext(), R.layout.xy_layout_blessing_bag_get_gift)
                    .showGiftBag(bagItem.icon, bagItem.total);
        } else {
            if (!"3".equals(mBlessingBagStep)) {
                new BlessingBagDialog(getContext(), R.layout.xy_layout_blessing_bag_gift_lost_not_end).showAutoDismiss();
            } else {
                new BlessingBagDialog(getContext(), R.layout.xy_layout_blessing_bag_gift_lost_end).showAutoDismiss();
            }
        }
    }


    @Override
    public void OnRefreshToken() {
        requestBaseInfo();
    }

    @Override
    public void showDebugInfo(DebugInfo debugInfo) {
        new HostDevInfoDialog(mActivity, debugInfo).show();
    }

    @Override
    public void onRemoveFeform(String result) {
        if (result != null && mRoomInfo != null) {
            XYEventBus.getEventBus().post(new RoomRectificationMsgEvent(2404, mRoomInfo.getXid(), "", false));
        }
    }

    @Override
    public void followAnchor() {
        isFollowed = true;
        XYEventBus.getEventBus().post(new FollowHostEvent(mXid, getHostIdByRoomBaseInfo(mRoomBaseInfo), 1));
        mOnLiveModeChangeListener.setFollowed(isFollowed);

    }

    @Override
    public void showPayStatus(int payStatus) {
        if (imgGift != null) {
            imgGift.setImageResource(payStatus == 0 ? R.drawable.xy_live_room_gift_pay_first : R.drawable.xy_live_room_gift);
        }
    }


    /**
     * Only follows of this room's host count. follow == 1 means followed, and a follow may trigger
     * notifyFans.
     */
    public void onEventMainThread(FollowHostEvent event) {
        if (event != null && getContext() != null) {
            if (event.getHostId().equals(mHostId)) {
                isFollowed = event.getFollow() == 1;
                mOnLiveModeChangeListener.setFollowed(isFollowed);
                notifyFans();
            }
        }
    }

    /**
     * Sends the fan guide when the user follows and has no badge info, has a badge with status 0,
     * or has status 1 for another host. Example: status 1 with hostid equal to mHostId sends
     * nothing.
     */
    private void notifyFans() {
        if (isFollowed) {
            MyInfo mineInfo = RoomInfoHelper.getInstance().getMineInfo();
            if (mineInfo != null && mineInfo.getFansBadge() != null) {

                FansBadge fansBadge = mineInfo.getFansBadge();
                if (fansBadge != null && (fansBadge.getStatus() == 0 || (fansBadge.getStatus() == 1 && !fansBadge.getHostid().equals(mHostId)))) {
                    String string = getContext().getString(R.string.hd_guide_fans_text);
                    mPKPresenter.sendGuideMsg(string,"open_guide_fans",mXid);
                }
            } else {
                String string = getContext().getString(R.string.hd_guide_fans_text);
                mPKPresenter.sendGuideMsg(string,"open_guide_fans",mXid);
            }
        }
    }


    /**
     * Takes the follow state as given, with no host or room check.
     */
    public void onEventMainThread(FollowStatusEvent event) {
        isFollowed = event.isFollow;
        mOnLiveModeChangeListener.setFollowed(isFollowed);
    }

    public void onEventMainThread(FollowHostHdEvent event){
        if (event != null && getContext() != null) {
            if (event.getHostId().equals(mHostId)) {
                isFollowed = event.getFollow() == 1;
                mOnLiveModeChangeListener.setFollowed(isFollowed);
                notifyFans();
            }
        }
    }
  public void onEventMainThread(GuideFansEvent event) {
        if (event != null) {
            showGuideFans();
        }
  }

    /**
     * Opens the fan-team card for the host from base info and logs the "other channel" statistic.
     */
    private void showGuideFans() {
        FansTeamLiveRoomDialog mFansTeamLiveRoomDialog=new FansTeamLiveRoomDialog(getContext());
        mFansTeamLiveRoomDialog.show(getHostIdByRoomBaseInfo(mRoomBaseInfo),getNicknameByRoomBaseInfo(mRoomBaseInfo),"2",mXid);
        DotUtil.dotAndType(getContext(),"gbxy1011","4");//送粉丝团卡片其他渠道打点
    }

    private String getNicknameByRoomBaseInfo(RoomBaseInfo roomBaseInfo) {
       String nickname=null;
        if (roomBaseInfo!=null&&roomBaseInfo.getHostinfo()!=null){
            nickname=roomBaseInfo.getHostinfo().getNickName();
        }
        return  nickname;

    }

    /**
     * Called with each host-info result. An empty or null list stops playback and offers
     * reconnect. Otherwise playback starts when a url is known. The first loop sets this room's
     * master or slave role on the bar and records the master and slave xids and rids. The colour
     * is then read from the bar, and the phase and result of the first entry decide whether to
     * show a result or open voting. The second loop assigns own and opponent info and scores.
     */
    private void loadMember(List<PkHostInfo> list) {
        if (list == null || list.isEmpty()) {
            mPKReconnectLayout.setVisibility(View.VISIBLE);
            mPKStatusPresenter.setStopped(true);
            setLoadingViewVisibility(View.GONE);
            return;
        }
        if (!TextUtils.isEmpty(mStreamUrl)) {
            mPKStatusPresenter.setStopped(false);
            mPKStatusPresenter.play(mXid,mStreamUrl);
        }

        String slefXID = null;
        String negetXID = null;
        for (PkHostInfo info : list) {
            if (mXid.equals(info.getXid())) {
                if ("master".equals(info.getType())) {
                    if (mPKProgressbar != null) {
                        mPKProgressbar.becomeMaster();
                    }
                } else if ("slave".equals(info.getType())) {
                    if (mPKProgressbar != null) {
                        mPKProgressbar.becomeSlave();
                    }
                }
            }

            // slefXID and negetXID end up holding the master and slave rooms, whichever of the two
            // this room is.
            if ("master".equals(info.getType())) {
                slefXID = info.getXid();
                mainHostId = info.getRid();
            } else if ("slave".equals(info.getType())) {
                negetXID = info.getXid();
                viceHostId = info.getRid();
            }
        }
        pkComboLayout.setRoomIds(mXid, slefXID, negetXID);
        mPKChatMsgLayout.setRelatedRoomIds(slefXID, negetXID);

        if (mGuessDialog == null) {
            mGuessDialog = new GuessDialog(mActivity, false,mGid);
        }

        // Read only after becomeMaster or becomeSlave, so it reflects this room's role.
        selfAnchorColor = mPKProgressbar.getCurrentHostColor();
        if (selfAnchorColor == 1) {
            mPKBlueVoteViewTip.setText(R.string.xy_pk_self_tip);
            mPKRedVoteViewTip.setText(R.string.xy_pk_no_self_tip);
        } else {
            mPKBlueVoteViewTip.setText(R.string.xy_pk_no_self_tip);
            mPKRedVoteViewTip.setText(R.string.xy_pk_self_tip);
        }

        // Phase and result come from the first entry only. handlePKResult compares that entry's
        // rid with mHostId, so the result is flipped when the first entry is the opponent.
        String rid = list.get(0).getRid();
        String pk_phase = list.get(0).getPk_phase();
        String result = list.get(0).getResult();
        if (!TextUtils.isEmpty(pk_phase)) {
            if ("punish".equals(pk_phase)) {
                handlePKResult(rid, result);
               if (mPKProgressbar!=null){
                   mPKProgressbar.setPKEnd(true);
               }

            } else if ("ing".equals(pk_phase)) {
                mPKBlueVoteView.setVisibility(View.VISIBLE);
                mPKRedVoteView.setVisibility(View.VISIBLE);
                mPKBlueVoteViewLayout.setClickable(true);
                mPKRedVoteViewLayout.setClickable(true);
                // The PK guide chat message is sent only the first time the "ing" phase is seen.
                if (isFirst) {
                    mPKPresenter.sendPkGuideMsg(getResources().getString(R.string.hd_guide_pk_text), mXid);
                    isFirst = false;
                }

            }
        }
        PkHostInfo info;
        // Scores go to the side that matches the colour. Example: with selfAnchorColor 2, own
        // score "35" becomes updateRedScore("0", "35") and the opponent score goes to blue.
        for (int i = 0; i < list.size(); i++) {
            info = list.get(i);
            if (!TextUtils.isEmpty(info.getXid()) && mXid.equals(info.getXid())) {
                pkSlefHostInfo = info;
                if (selfAnchorColor == 1) {
                    mPKProgressbar.updateBlueScore("0", info.getPk_score());
                } else if (selfAnchorColor == 2) {
                    mPKProgressbar.updateRedScore("0", info.getPk_score());
                }
            } else {
                pkNegetHostInfo = info;
                if (selfAnchorColor == 1) {
                    mPKProgressbar.updateRedScore("0", info.getPk_score());
                } else if (selfAnchorColor == 2) {
                    mPKProgressbar.updateBlueScore("0", info.getPk_score());
                }
            }
        }
    }

    /**
     * One GiftTemplateController is shared by the combo, marquee, chat and gift dialog. The dialog
     * is built once and only when both ids are known, and it is created together with the two
     * empty host infos, so a non-null dialog always comes with non-null host infos.
     */
    private void initGiftPannel(String hostId, String xid) {
        mGiftTemplateController = new GiftTemplateController(getContext(), hostId, xid);
        pkComboLayout.setGiftTemplateController(mGiftTemplateController);
        special_marquee_layout.setGiftTemplateController(mGiftTemplateController);
        special_marquee_layout.setXid(xid);

        mPKChatMsgLayout.setGiftTemplateController(mGiftTemplateController);
        if (!TextUtils.isEmpty(xid) && !TextUtils.isEmpty(hostId)) {
            pkSlefHostInfo = new PkHostInfo();
            pkNegetHostInfo = new PkHostInfo();
            if (mGiftChooseDialog == null) {
                mGiftChooseDialog = new PKGiftChooseDialog(getContext(), mPandaApp, hostId, xid, mGiftTemplateController);
                mGiftChooseDialog.setRoomId(mRoomId);
            }
        }
        //获取静态数据
        mGiftTemplateController.loadGiftData("2");
        mGiftTemplateController.loadParcelData("2");
        mGiftTemplateController.loadGlobalData("2");
        if (gift_marquee_layout != null && mRoomInfo != null) {
            gift_marquee_layout.setData(mRoomInfo.getXid(), mGiftTemplateController);
            mSpecialGiftMarqueeLayout.setData(mRoomInfo.getXid(), mGiftTemplateController);
        }
    }


    /**
     * Passes the current xid, and the room name for chat, to the marquee, chat and barrage views.
     */
    private void initPKView() {
        if (special_marquee_layout != null) {
            special_marquee_layout.setXid(mXid);
        }
        if (mPKChatMsgLayout != null) {
            mPKChatMsgLayout.setRoomInfo(mXid, roomName);
        }
        if (mPKConsumptionBarrageLayout != null) {
            mPKConsumptionBarrageLayout.setXid(mXid);
        }
    }

    /**
     * Starts both loads at once: base info leads to temp status, and host info leads to
     * loadMember.
     */
    private void initPKData() {
        requestBaseInfo();
        requestPKMember();
    }

    private void requestBaseInfo() {
        mPKPresenter.loadBaseInfo(mXid);
    }

    @Override
    public void showToast(String content) {
        ToastUtil.show(getContext(), content);
    }

    /**
     * Acts only for a logged-in account, logging it out and then opening the login screen.
     */
    public void goLogin() {
        if (mPandaApp != null) {
            PlayerService accountService = mPandaApp.getAccountService();
            if (accountService != null && accountService.isLogin()) {
                accountService.logout();
                accountService.login(getContext());
            }
        }
    }

    @Override
    public void onLoading(boolean loading) {
        if (mPKReconnectLayout != null) {
            mPKReconnectLayout.setVisibility(View.GONE);
        }
        if (loading) {
            setLoadingViewVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        mPKStatusPresenter.stop();
        if (pkHostInfoLayout != null) {
            pkHostInfoLayout.stopCountDown();
        }

    }

    @Override
    public void onStartPlay() {
        setLoadingViewVisibility(View.GONE);
        mPKVideoBg.setVisibility(View.GONE);
    }

    @Override
    public void onReStart() {
        requestPKMember();
    }

    @Override
    public void onError() {
        setLoadingViewVisibility(View.GONE);
        mPKVideoBg.setVisibility(View.VISIBLE);
        setPkBgHeight();
    }

    @Override
    public void onComplete() {
        toggleNormal();
    }

    @Override
    public void onLiveStop() {

    }


    private void releasePK() {
        if (pkHostInfoLayout != null) {
            pkHostInfoLayout.stopCountDown();
        }
    }

    @Override
    public void requestRoomStatus(String xid) {
        mPKPresenter.loadRoomStatus(xid);
    }

    /**
     * For the gift panel, xType 100 targets the own host and 101 the opponent. The blue vote area
     * means own when selfAnchorColor is 1, and the red area the reverse. The statistic's last
     * value is 0 for own and 1 for opponent. Only the blue branch checks pkSlefHostInfo.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_btn) {
            finish();
        } else if (id == R.id.send_cmt_btn) {
            showCommentDialog(false);
        } else if (id == R.id.img_more) {
            clickMore();
        } else if (id == R.id.share_btn) {
            shareLiveRoom();
        } else if (id == R.id.img_gift) {
            showGiftPanel(100);
        } else if (id == R.id.xy_pk_blue_vote_view || id == R.id.xy_pk_blue_vote_view_layout) {
            if (pkSlefHostInfo != null) {
                if (selfAnchorColor == 1) {
                    showGiftPanel(100);
                    DotUtil.dot(getContext(), "pkgz0001", 0);
                } else {
                    showGiftPanel(101);
                    DotUtil.dot(getContext(), "pkgz0001", 1);
                }
            }
        } else if (id == R.id.xy_pk_red_vote_view || id == R.id.xy_pk_red_vote_view_layout) {
            if (selfAnchorColor == 1) {
                showGiftPanel(101);
                DotUtil.dot(getContext(), "pkgz0001", 1);
            } else {
                showGiftPanel(100);
                DotUtil.dot(getContext(), "pkgz0001", 0);
            }
        } else if (id == R.id.btn_remove_reform) {
            mPKPresenter.removeReform(mXid);
        }
    }

    @Override
    public void onTipVisibilityChanged(int visibility) {
        if (txtMoreNew != null) {
            txtMoreNew.setVisibility(visibility);
        }
    }

    @Override
    public void onDismiss() {
        showMoreNew();
    }

    /**
     * Does nothing until the listener, base info and activity all exist, so the PK screen stays as
     * it is. Each call that gets past the guard closes the open panels, shows the end toast and
     * reports room state 0 with the room info and follow state.
     */
    private void toggleNormal() {
        if (mOnLiveModeChangeListener == null || mRoomBaseInfo == null || mActivity == null)
            return;

        if (mGiftChooseDialog != null) {
            mGiftChooseDialog.dismissPanel();
        }
        if (mRoomPlaySetPopup != null) {
            mRoomPlaySetPopup.dismissPopup();
        }
        if (mGuessDialog != null) {
            mGuessDialog.diMissDialog();
        }
        if (mGuessLogDialog != null) {
            mGuessLogDialog.diMissDialog();
        }

        setLoadingViewVisibility(View.GONE);
        isPlayAnim = true;
        ToastUtil.showCenter(mActivity, "比赛结束");
        mOnLiveModeChangeListener.onRoomStateChanged(0, null, null, mRoomBaseInfo.getRoominfo(), isFollowed);
        mOnLiveModeChangeListener.onRoomInfoChanged(mRoomBaseInfo);
    }

    private void setLoadingView() {
        if (mPKLoadingView != null) {
            TextView tv = (TextView) mPKLoadingView.findViewById(R.id.loading_tv);
            if (tv != null)
                tv.setText(R.string.loading);

        }
    }

    public void setLoadingViewVisibility(int visibility) {
        if (mPKLoadingView != null) {
            mPKLoadingView.setVisibility(visibility);

        }
    }

    public boolean isPlaying() {
        return mPkVideoView != null ? mPkVideoView.isPlaying() : false;
    }

    /**
     * Writes the stream url this fragment resolved into the nested room info before returning it,
     * so the caller receives that url.
     */
    public RoomBaseInfo getRoomBaseInfo() {
        if (mRoomBaseInfo != null && mRoomBaseInfo.getRoominfo() != null) {
            mRoomBaseInfo.getRoominfo().setStreamurl(mStreamUrl);
        }
        return mRoomBaseInfo;
    }

    public void updateRoomInfo(RoomInfo roomInfo) {
        mRoomInfo = roomInfo;
    }

    @Override
    public void notifySystemMsg() {
        mPKPresenter.sendPkSystemMsg(mXid);
    }

    private void handleGiftMallIconResponse(RoomTempStatusInfo.ShopConf shopIconBean) {
        if (mGiftChooseDialog != null) {
            mGiftChooseDialog.updateMallEntry(shopIconBean);
        }
    }

    /**
     * Passing true stores the tip flag and hides the vote tip for good. The target xid defaults to
     * "0" and is picked by xType. Opening the panel also marks the gift red dot as seen.
     */
    private void showGiftPanel(int xType) {
        setTipVisiable(true);
        StatisticController.getInstance().GiftClick("1");

        String mClickHostId = "0";
        if (mGiftChooseDialog != null) {
            if (xType == 100) {
                mClickHostId = pkSlefHostInfo.getXid();
            } else if (xType == 101) {
                mClickHostId = pkNegetHostInfo.getXid();
            }
            mGiftChooseDialog.showPkDialog(mClickHostId, pkSlefHostInfo, pkNegetHostInfo, selfAnchorColor, xType);
            mGiftBtnRedView.saveRedState(true, "gift");
        }

    }

    /**
     * Creates the red dot on the gift button covering the gift, package and shop types.
     */
    private void showGiftAndParcelRed(View mTargetView) {
        mGiftBtnRedView = new RedDotView.RedDotBuilder(getContext()).setTargetView2(mTargetView).setTypes("gift", "package", "shop").build();
    }


    /**
     * Hides both bottom bars while a comment dialog for either PK room is open.
     */
    public final void onEventMainThread(CommentDialogShowEvent event) {
        if (!checkCommentDialogShowEvent(event)) {
            return;
        }
        if (bottomBar != null&&bottomBarUnclear!=null) {
            bottomBar.setVisibility(View.INVISIBLE);
            bottomBarUnclear.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the new-guess message and acts only for this room. A non-empty guess id replaces
     * mGid, creates a GuessDialog if there is none, and updates the normal guess entry.
     */
    final void onEventMainThread(GuessNewEvent event) {
        if (event == null) return;
        if (!TextUtils.isEmpty(event.msgBody)){
            GuessNewBean guessNewBean=GsonUtil.fromJson(event.msgBody,GuessNewBean.class);
            if (guessNewBean!=null&&mXid.equals(guessNewBean.xid)){
                GuessBean guessBean=guessNewBean.guessinfo;
                if (!TextUtils.isEmpty(guessBean.id)){
                    mGid =guessBean.id;
                    if (mGuessDialog == null) {
                        mGuessDialog = new GuessDialog(mActivity, false,mGid);
                    }
                    showPKGuess();

                }

            }

        }

    }
    /**
     * Opens a new guess-log dialog for mGid when asked to show the log; otherwise it reopens the
     * guess dialog if one exists.
     */
    public void onEventMainThread(GuessLogShowEvent event) {
        if (event == null) return;
        if (event.isShowLog) {
            mGuessLogDialog = new GuessLogDialog(mActivity, false, mGid);
            mGuessLogDialog.show();
        } else {
         if (mGuessDialog!=null){
             mGuessDialog.show();
         }
        }
    }

    /**
     * Opens the gift panel aimed at the own host and logs the guide statistic.
     */
    public void onEventMainThread(GuidePKEvent event) {

        if (event != null) {
            showGiftPanel(100);
            DotUtil.dotAndType(getContext(),"gbxy1011","5");

        }

    }

    /**
     * Restores both bottom bars when a comment dialog for either PK room closes.
     */
    public final void onEventMainThread(CommentDialogDismissEvent event) {
        if (!checkCommentDialogDismissEvent(event)) {
            return;
        }
        if (bottomBar != null&&bottomBarUnclear!=null) {
            bottomBar.setVisibility(View.VISIBLE);
            bottomBarUnclear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Accepts only while attached with a known xid, after loadMember or initGiftPannel has set
     * both host infos, and when the event xid matches either one.
     */
    private boolean checkCommentDialogDismissEvent(CommentDialogDismissEvent event) {
        if (!isAdded() || getContext() == null || event ==null|| TextUtils.isEmpty(mXid)) {
            return false;
        }
        String dialogXId = event.xid;

        if (TextUtils.isEmpty(dialogXId) || pkSlefHostInfo == null || pkNegetHostInfo == null) {
            return false;
        }
        if (!dialogXId.equals(pkSlefHostInfo.getXid()) && !dialogXId.equals(pkNegetHostInfo.getXid())) {
            return false;
        }

        return true;
    }

    private boolean checkCommentDialogShowEvent(CommentDialogShowEvent event) {
        if (!isAdded() || getContext() == null || event ==null|| TextUtils.isEmpty(mXid)) {
            return false;
        }

        String dialogXId = event.xid;

        if (TextUtils.isEmpty(dialogXId) || pkSlefHostInfo == null || pkNegetHostInfo == null) {
            return false;
        }
        if (!dialogXId.equals(pkSlefHostInfo.getXid()) && !dialogXId.equals(pkNegetHostInfo.getXid())) {
            return false;
        }

        return true;
    }

    /**
     * Acts only for this room's xid. It opens the panel aimed at mXid with colour 2 and type 100,
     * whatever selfAnchorColor is.
     */
    public void onEventMainThread(ChangeGiftChooseDialogShowEvent event) {
        if (event != null) {
            if (!TextUtils.isEmpty(event.mXid) && !TextUtils.isEmpty(mXid) && event.mXid.equals(mXid)) {
                if (mGiftChooseDialog != null) {
                    if (event.mShow) {
                        mGiftChooseDialog.showPkDialog(mXid, pkSlefHostInfo, pkNegetHostInfo, 2, 100);
                    } else {
                        mGiftChooseDialog.dismissPanel();
                    }
                }
            }

        }
    }
    /**
     * Handles only this room. A warning shows the reform view and, for a logged-in user whose role
     * level is 90, the remove button; otherwise the view is hidden.
     */
    public final void onEventMainThread(RoomRectificationMsgEvent event) {
        if (event == null || mRoomInfo == null) {
            return;
        }
        String xid = event.getXid();
        if (TextUtils.isEmpty(xid) || !xid.equals(mRoomInfo.getXid())) {
            return;
        }

        if (event.isWarning()) {
            if (mRlReformView != null) {
                RoomInfoHelper instance = RoomInfoHelper.getInstance();
                if (instance != null) {
                    RoomRole mineRoomRole = instance.getMineRoomRole();
                    if (mineRoomRole != null && mPandaApp != null && mineRoomRole.lv == 90 && mPandaApp.getAccountService().isLogin()) {
                        mBtnRemoveRefrom.setVisibility(View.VISIBLE);
                    }
                }
                mRlReformView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mRlReformView != null) {
                mRlReformView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * A gone parcel marks the gift red dot as read; any other state makes it re-check.
     */
    public void onEventMainThread(ParcelGoneEvent event) {
        if (event == null) return;
        if (event.isGone()) {
            if (mGiftBtnRedView != null) {
                mGiftBtnRedView.markRead();
            }

        } else {
            if (mGiftBtnRedView != null) {
                mGiftBtnRedView.refresh();
            }

        }


    }


    /**
     * 主播暂时离开时显示背景与提示
     */
    public final void onEventMainThread(final AnchorPauseLiveMsgEvent e) {
        if (mRoomInfo != null && e != null && e.getMsgBody(mRoomInfo.getXid()) != null) {

            if (mPKStatusPresenter != null) {
                mPKStatusPresenter.stop();
            }
            isPause = true;
            mPKVideoBg.setVisibility(View.VISIBLE);
            setPkBgHeight();
            setLoadingViewVisibility(View.VISIBLE);
            if (mPKLoadingView != null) {
                TextView tv = (TextView) mPKLoadingView.findViewById(R.id.loading_tv);
                if (tv != null) {
                    tv.setText(R.string.live_room_host_leavetemporarily);
                }
            }
        }
    }

    /**
     * Restores the loading text. Playback restarts only when the fragment is visible, resumed and
     * has a url; otherwise the overlay is cleared. isPause is cleared so a later onResume does not
     * start a second play.
     */
    public final void onEventMainThread(final AnchorResumeLiveMsgEvent e) {
        if (mRoomInfo != null && e != null && e.getMsgBody(mRoomInfo.getXid()) != null) {
            isPause = false;
            if (mPKLoadingView != null) {

                TextView tv = (TextView) mPKLoadingView.findViewById(R.id.loading_tv);
                if (tv != null) {
                    tv.setText(R.string.loading);

                }
            }
            if (getUserVisibleHint() && mRoomInfo != null && !TextUtils.isEmpty(mStreamUrl) && isResumed()) {
                mPKVideoBg.setVisibility(View.VISIBLE);
                setPkBgHeight();
                setLoadingViewVisibility(View.VISIBLE);
                mPKStatusPresenter.play(mRoomInfo.getXid(), mStreamUrl);
            } else {
                mPKVideoBg.setVisibility(View.GONE);
                setLoadingViewVisibility(View.GONE);
            }

        }
    }

    /**
     * Host went offline: clear loading and leave PK mode through onComplete.
     */
    public final void onEventMainThread(final AnchorOffLiveMsgEvent e) {
        if (mRoomInfo != null && e != null && e.getMsgBody(mRoomInfo.getXid()) != null) {
            isPause = false;
            setLoadingViewVisibility(View.GONE);
            onComplete();
        }
    }
    /**
     * In clear mode the share button is hidden and the no-clean-screen button shown; outside it
     * the reverse.
     */
    public final void onEventMainThread(ClearModeChangeEvent messageEvent) {
        boolean isClearMode = RoomInfoHelper.getInstance().isClearMode();
        if (isClearMode) {
            share_btn.setVisibility(View.GONE);
            mPKNoCleanScreen.setVisibility(View.VISIBLE);
        } else {
            share_btn.setVisibility(View.VISIBLE);
            mPKNoCleanScreen.setVisibility(View.INVISIBLE);
        }
        showPKGuessClear(isClearMode);

    }

    /**
     * 福袋显示隐藏与送礼面板监听
     */
    public final void onEventMainThread(GiftPanelVisibleChangeEvent event) {
        if (event == null|| bottomBarUnclear ==null || mPKLucklayout == null) return;
        mIsGiftPanelShowed = event.getVisible() == 1;
        if (mIsGiftPanelShowed) {
            bottomBarUnclear.setVisibility(View.GONE);
            mPKLucklayout.setVisibility(View.INVISIBLE);

        } else {
            bottomBarUnclear.setVisibility(View.VISIBLE);
            if (mPKLucklayout.getLuckProgressView() != null && mPKLucklayout.getLuckProgressView().getLuckPackData() != null) {
                mPKLucklayout.showIfAllowed();
            } else {
                mPKLucklayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Dropped while the bar's end flag is set. Passes the user's increment, the host's new total
     * and the host id to the animation.
     */
    public void onEventMainThread(AnchorPKScoreChangeEvent event) {
        if (event == null||mPKProgressbar==null||mPKProgressbar.getPKEnd()) {
            return;
        }
        PKScoreChangeEvent scoreChangeEvent = GsonUtil.fromJson(event.msgBody, PKScoreChangeEvent.class);
        if (scoreChangeEvent!=null&&scoreChangeEvent.data!=null&&scoreChangeEvent.data.host!=null&&scoreChangeEvent.data.user!=null){
            startScoreAnim(scoreChangeEvent.data.user.incr_score, scoreChangeEvent.data.host.score, scoreChangeEvent.data.host.hostid);
        }

    }


    /**
     * Toasts when already following; otherwise asks the presenter to follow the host from base
     * info.
     */
    public void onEventMainThread(GuideFollowEvent event) {
        if (event != null) {
            if (isFollowed) {
                ToastUtil.show(mActivity, "已关注");
            } else {
                mPKPresenter.follow(getContext(), getHostIdByRoomBaseInfo(mRoomBaseInfo));
                DotUtil.dotAndType(getContext(),"gbxy1011","0");//送关注卡片在其他渠道打点
            }
        }
    }

    /**
     * Acts only for the current session and when at least two hosts are listed, and uses the first
     * host's result. The punishment countdown starts unless the result is a draw. With no result
     * the room leaves PK mode through showPKResult(0), and the punishment countdown is still
     * started.
     */
    public void onEventMainThread(AnchorPKPunishEvent antor) {
        if (antor == null) return;
        PKPunishEvent event = GsonUtil.fromJson(antor.msgBody, PKPunishEvent.class);
        if (event != null) {
            if (event.data==null||event.data.pk==null)return;
            if (!TextUtils.isEmpty(mSid)&&mSid.equals(event.data.pk.sid)){
                if (event.data.host!=null&&event.data.host.size()>=2){
                    mPKProgressbar.setPKEnd(true);
                    String hostId=event.data.host.get(0).hostid;
                    String result=event.data.host.get(0).result;
                    if (!TextUtils.isEmpty(hostId)&&!TextUtils.isEmpty(result)){
                        int type=handlePKResult(hostId, result);
                        if (pkHostInfoLayout != null) {
                            if (type!=3){
                                pkHostInfoLayout.startPunishIfNotEmpty(event.data.pk.punish_duration);
                            }
                        }
                    }else {
                        //没有结果时切回普通直播
                        showPKResult(0);
                        if (pkHostInfoLayout != null) {
                            pkHostInfoLayout.startPunishIfNotEmpty(event.data.pk.punish_duration);
                        }
                    }

                }

            }


        }

    }

    /**
     * Maps the server result to a showPKResult code from the own host's point of view and also
     * returns it. Example: hostId is the opponent with "win", giving 2, an own-host loss. An
     * unknown result gives 0, which leaves PK mode.
     */
    private int handlePKResult(String hostId, String result) {
        int type=1;
        if (mHostId.equals(hostId)) {
            if ("win".equals(result)) {
                type=1;
            } else if ("lose".equals(result)) {
                type=2;
            } else if ("draw".equals(result)) {
                type=3;
            }else {
                type=0;
            }

        } else {
            if ("win".equals(result)) {
                type=2;
            } else if ("lose".equals(result)) {
                type=1;
            } else if ("draw".equals(result)) {
                type=3;
            }else {
                type=0;
            }
        }
        showPKResult(type);
        return type;

    }


    /**
     * Any parse or field error is caught and printed. Setting isNeedBack makes the win timers end
     * PK mode once their 3000 ms pass.
     */
    public final void onEventMainThread(final AnchorPKStopEvent antor) {
        if (antor == null || TextUtils.isEmpty(antor.msgBody)) return;
        try {
            PKStopEvent event = GsonUtil.fromJson(antor.msgBody, PKStopEvent.class);
            if (event==null||event.data == null||TextUtils.isEmpty(mSid) || !mSid.equals(event.data.pk.sid)) {
                return;
            }
            isNeedBack = true;
            if (event.data.host != null && event.data.host.size() >= 2) {
                mPKProgressbar.setPKEnd(true);//停止计时
                String hostId = event.data.host.get(0).hostid;
                String result = event.data.host.get(0).result;
                if (!TextUtils.isEmpty(hostId) && !TextUtils.isEmpty(result)) {
                    handlePKResult(hostId, result);
                } else {
                    //没有结果时切回普通直播
                    showPKResult(0);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests my info for this room with type "2".
     */
    private void requestMyInfo() {
        if (mPKPresenter != null) {
            mPKPresenter.loadMyInfo(getContext(), mXid, mHostId, "2", mRoomId);
        }
    }
    /**
     * The badge shows while the first-time flag is true. After clickMore clears the flag, it
     * follows whether the play-set popup is showing.
     */
    private void showMoreNew() {
        boolean isShowNew = DataPreferences.getBooleanValue(mActivity, "is_show_new_with_live_room_more", true);
        if (isShowNew) {
            txtMoreNew.setVisibility(View.VISIBLE);
        } else {
            if (mRoomPlaySetPopup == null) {
                txtMoreNew.setVisibility(View.GONE);
                return;
            }
            boolean isPlaySetShowing = mRoomPlaySetPopup.isPlaySetShowing();
            txtMoreNew.setVisibility(isPlaySetShowing ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The description is picked at random from the helper's share messages, and the title from the
     * format list. The first %s is filled with the room name and the second with the host
     * nickname. Nothing is shown without room and host info.
     */
    private void shareLiveRoom() {
        StatisticController.getInstance().ShareClick("1");
        if (mRoomBaseInfo != null) {
            RoomInfo roomInfo = mRoomBaseInfo.getRoominfo();
            HostInfo hostInfo = mRoomBaseInfo.getHostinfo();
            if (roomInfo != null && hostInfo != null) {
                String[] desc = RoomInfoHelper.getInstance().getAppShareMsg(getContext().getApplicationContext());
                String shareDes = null;
                if (!CommonUtil.isEmptyStringArray(desc)) {
                    shareDes = desc[new Random().nextInt(desc.length)];
                }
                String[] title = {"%s正在直播%s！", "%s正在直播%s！", "不信点开%s看看%s！"};
                String shareTitle = null;
                if (!CommonUtil.isEmptyStringArray(title)) {
                    shareTitle = String.format(title[new Random().nextInt(title.length)], roomInfo.getName(), hostInfo.getNickName());
                }
                LiveRoomShareDialog shareDialog = new LiveRoomShareDialog(getContext(), roomInfo.getXid(), shareDes,
                        shareTitle, roomInfo.getShareimg(), roomInfo.getShareurl());
                shareDialog.show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10103:
            case 10104:
                Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
                break;
        }
    }

    /**
     * Closing is done by whoever handles the event; here it is posted only while the activity is
     * still alive.
     */
    private void finish() {
        if (mActivity != null && !mActivity.isFinishing()) {
            XYEventBus.getEventBus().post(new WindowPermissionEvent());  //关闭 PK 界面
        }
    }


    /**
     * Shows the tip until "pk_vote_tip" has been stored as true.
     */
    private void getTipVisiable() {
        if (mVoteTipView != null) {
            boolean pkVoteTip = DataPreferences.getBooleanValue(mActivity, "pk_vote_tip", false);
            if (!pkVoteTip) {
                mVoteTipView.setVisibility(View.VISIBLE);
            } else {
                mVoteTipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * true means the tip has been seen: the flag is stored and the tip hidden. showGiftPanel
     * passes true, so the tip stays hidden in later rooms too.
     */
    private void setTipVisiable(boolean visible) {
        if (mVoteTipView != null) {
            DataPreferences.saveBooleanValue(mActivity, "pk_vote_tip", visible);
            if (!visible) {
                mVoteTipView.setVisibility(View.VISIBLE);
            } else {
                mVoteTipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only while resumed and visible. A panel taller than the comment bar hides the small result
     * icons, and a shorter one shows them again.
     */
    public final void onEventMainThread(CommentDialogScrollEvent event) {
        if (event != null) {
            if (isResumed() && getUserVisibleHint()) {
                int imageHeight = getResources().getDimensionPixelSize(R.dimen.cmt_bar_height);
                if (event.panel_height > imageHeight) {
                    setWinSmallVisible(false);
                } else {
                    setWinSmallVisible(true);
                }
            }
        }
    }
    /**
     * Needs the open-box data stored by handleOpenBox. Any dialog already open is dismissed and
     * replaced.
     */
    public void onEventMainThread(GuideOpenBoxEvent event) {
        if (event != null && mActivity != null && mRoomBaseInfo != null && openbox != null) {
            if (openBoxDialog != null) {
                openBoxDialog.dismiss();
            }
            openBoxDialog = new OpenBoxDialog(mActivity, openbox, mXid, "2", getHostIdByRoomBaseInfo(mRoomBaseInfo));
            openBoxDialog.show();
        }
    }

    /**
     * Logged-in users can @ anyone but themselves, comparing rids as strings. The comment dialog
     * is created on first use and reused afterwards. Guests are sent to login.
     */
    public void onEventMainThread(AtEvent event) {
        PlayerService accountService = mPandaApp.getAccountService();
        if (accountService.isLogin()) {
            XYMsg.RoomMsgUser user = event.getUser();
            if (user != null && user.rid != null) {
                if (!user.rid.equals(accountService.getUserInfo().rid + "")) {
                    if (mCommentDialog == null) {
                        mCommentDialog = new SendCommentDialog(getContext(), mPandaApp, mXid, mHostId);
                    }
                    mCommentDialog.setAtUser(user);
                    mCommentDialog.show();
                }
            }
        } else {
            accountService.login(getContext());
        }
    }
    /**
     * Guests are sent to login. The dialog is created on first use with the host from base info. A
     * finger send turns high-energy mode on, and the own side colour and host nickname are set
     * before it is shown.
     */
    private void showCommentDialog(boolean isFingerSend) {
        if (mActivity != null) {
            AppServices pandaApp = (AppServices) mActivity.getApplicationContext();
            PlayerService accountService = pandaApp.getAccountService();
            if (accountService.isLogin()) {
                if (mCommentDialog == null) {
                    String masterId = getHostIdByRoomBaseInfo(mRoomBaseInfo);
                    mCommentDialog = new SendCommentDialog(getContext(), pandaApp, mXid, masterId);
                }
                if (isFingerSend){
                    mCommentDialog.setHighEnergyMode(true);
                }
                mCommentDialog.onSendResult(true, getNicknameByRoomBaseInfo(mRoomBaseInfo),selfAnchorColor);
                mCommentDialog.show();
            } else {
                accountService.login(getContext());
            }
        }
    }

    private OpenBoxEntranceTipPopWindow openBoxEntranceTipPopWindow;
    private OpenBoxDialog openBoxDialog;
    /**
     * Kept from the last temp status for the GuideOpenBoxEvent handler.
     */
    private RoomTempStatusInfo.OpenBox openbox;
    /**
     * Clearing the stored flag stops the "new" badge from forcing itself visible in showMoreNew.
     */
    private void clickMore() {
        if (getContext() != null) {
            DotUtil.dot(getContext(), "gbxy1003");
        }
        DataPreferences.saveBooleanValue(mActivity, "is_show_new_with_live_room_more", false);
        showPlaySet();
    }
    /**
     * Passes the user's hero info to the popup, when known, and then anchors the popup to the more
     * button.
     */
    private void showPlaySet() {
        if (mRoomPlaySetPopup != null) {
            MyInfo mineInfo = RoomInfoHelper.getInstance().getMineInfo();
            if (mineInfo != null) {
                mRoomPlaySetPopup.setHeroInfo(mineInfo.getHero());
            }
            mRoomPlaySetPopup.showAnchoredTo(imgMore);
        }
    }

    public void onEventMainThread(ShowCommentDialogWithFloatingScreen event) {
        if (event == null|| TextUtils.isEmpty(event.xid)||mRoomInfo == null) return;
        if (event.xid.equals(mRoomInfo.getXid())) {
            showCommentDialog(true);
        }
    }

    /**
     * Returns null when base info or its host info is missing; callers pass that on as is.
     */
    private String getHostIdByRoomBaseInfo(RoomBaseInfo roomBaseInfo) {
        String hostId = null;
        if (roomBaseInfo != null) {
            HostInfo hostinfo = roomBaseInfo.getHostinfo();
            if (hostinfo != null) {
                hostId = hostinfo.getRid();
            }
        }
        return hostId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (red_packet_view != null) {
            red_packet_view.removeCallbacks();
        }
        if (mRoomPlaySetPopup!=null){
            mRoomPlaySetPopup.isPlaySetReady();
        }
        isFirst = true;
        RoomInfoHelper.getInstance().setClearMode(false);
    }

    /**
     * Uses INVISIBLE instead of GONE, so the icons keep their layout space while hidden.
     */
    private void setWinSmallVisible(boolean isVisiable) {
        if (winStatus == 1) {
            mPKResultBlueSmallView.setVisibility(isVisiable ? View.VISIBLE : View.INVISIBLE);
        } else if (winStatus == 2) {
            mPKResultRedSmallView.setVisibility(isVisiable ? View.VISIBLE : View.INVISIBLE);
        } else if (winStatus == 3) {
            mPKResultBlueSmallView.setVisibility(isVisiable ? View.VISIBLE : View.INVISIBLE);
            mPKResultRedSmallView.setVisibility(isVisiable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * a is the added score and b the new total. The bar's screen position is stored first, so it
     * can work out where the score flies to. hostId picks the own or opponent target by comparison
     * with mHostId. The bar's score changes only when the flying animation ends, and a number
     * format error there is printed and skipped.
     */
    public void startScoreAnim(final String a, final String b, final String hostId) {
        if (mPKProgressbar != null) {
            if (TextUtils.isEmpty(mHostId)) {
                return;
            }
            if (getContext() == null) {
                return;
            }
            int[] location = new int[2];
            //获取控件在屏幕中的坐标
            mPKProgressbar.getLocationOnScreen(location);
            mPKProgressbar.setLocation(location);

            if (hostId.equals(mHostId)) {
                float destx = mPKProgressbar.getSelfLeft();
                float desty = mPKProgressbar.getSelfTop();
                int width = mPKProgressbar.getSelfWidth();
                String color = mPKProgressbar.getSelfColor();
                new ScoreLauncher().launch(mPKScoreLayout, a, color, destx, desty, width, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            mPKProgressbar.updateSelfScore(a, b);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                float destx = mPKProgressbar.getNegetLeft();
                float desty = mPKProgressbar.getNegetTop();
                int width = mPKProgressbar.getNegetWidth();
                String color = mPKProgressbar.getNegetColor();
                new ScoreLauncher().launch(mPKScoreLayout, a, color, destx, desty, width, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            mPKProgressbar.updateOpponentScore(a, b);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

    }
    /**
     * Example: a 1080-pixel-wide screen gives 1080 * 424 / 480 = 954 pixels of height. Only the
     * existing layout params are changed.
     */
    private void setPkBgHeight() {
        if (getContext() == null) {
            return;
        }
        int screenWidth = Utils.getScreenWidth(getContext());
        int height = screenWidth * 424 / 480;

        ViewGroup.LayoutParams layoutParams = mPKVideoBg.getLayoutParams();
        layoutParams.height = height;
    }

    /**
     * Places the clear-mode guess entry below the video area. Example: 1080 pixels wide gives a
     * height of 954, and if d2p(72.67) gives 218 the top margin is 1172.
     */
    private void setGuessLayout() {
        if (getContext() == null) {
            return;
        }

        int screenWidth = Utils.getScreenWidth(getContext());
        int height = screenWidth * 424 / 480;
        int marginDP=Utils.d2p(getContext(),72.67f);
        int marginPX = height + marginDP;

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mPKGuessImgClear.getLayoutParams();
        marginLayoutParams.topMargin = marginPX;
    }

    /**
     * Same height rule as setPkBgHeight, applied to the video container.
     */
    private void setViedoLayoutHeight() {
        if (getContext() == null) {
            return;
        }
        int screenWidth = Utils.getScreenWidth(getContext());
        int height = screenWidth * 424 / 480;

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mPKViewLayout.getLayoutParams();
        marginLayoutParams.height = height;

    }

    /**
     * Sets the top margin of both vote tips to zero when results replace the vote buttons.
     */
    private void setPKVoteTipMargin() {
        if (getContext() == null) {
            return;
        }
        ViewGroup.MarginLayoutParams marginLayoutParamsBlue = (ViewGroup.MarginLayoutParams) mPKBlueVoteViewTip.getLayoutParams();
        marginLayoutParamsBlue.topMargin = 0;

        ViewGroup.MarginLayoutParams marginLayoutParamsRed = (ViewGroup.MarginLayoutParams) mPKRedVoteViewTip.getLayoutParams();
        marginLayoutParamsRed.topMargin = 0;
    }
    /**
     * Always stores the section and sends it to the popup with type "2". When open-box data
     * exists, a status of 1 shows the entrance guide while the first-time flag is still true, and
     * the "new" badge is re-evaluated either way.
     */
    private void  handleOpenBox(RoomTempStatusInfo roomTempStatusInfo){
        openbox = roomTempStatusInfo.openbox;
        if (mRoomPlaySetPopup != null) {
            mRoomPlaySetPopup.setXtype("2");
            mRoomPlaySetPopup.setOpenBox(roomTempStatusInfo.openbox);
        }
        if (openbox != null) {
            boolean isFirstShowOpenBoxEntrance = DataPreferences.getBooleanValue(mActivity, "is_first_show_open_box_with_live_room_more_xy", true);//第一次
            if (isFirstShowOpenBoxEntrance && imgMore != null) {
                if (openbox.status == 1) {
                    showOpenBoxGuide(imgMore);
                }

            }
            showMoreRed();
        }

    }
    /**
     * Builds a new tip popup with type "2" and shows it anchored to the view passed in.
     */
    private void showOpenBoxGuide(View view) {
        if (mActivity != null) {
            openBoxEntranceTipPopWindow = new OpenBoxEntranceTipPopWindow(mActivity,"2");
            openBoxEntranceTipPopWindow.show(view, "2");
        }
    }
    /**
     * Shows the badge while either first-time flag is true; otherwise it follows whether the popup
     * is showing, and hides when there is no popup.
     */
    private void showMoreRed(){
        boolean isShowMoreHot= DataPreferences.getBooleanValue(mActivity, "is_show_new_with_live_room_more", true);
        boolean isFirstShowOpenBox= DataPreferences.getBooleanValue(mActivity, "is_first_show_open_box_with_live_room_more_xy", true);
       if (isShowMoreHot||isFirstShowOpenBox){
           txtMoreNew.setVisibility(View.VISIBLE);
       }else {
           if (mRoomPlaySetPopup == null) {
               txtMoreNew.setVisibility(View.GONE);
           } else {
               boolean isPlaySetShowing = mRoomPlaySetPopup.isPlaySetShowing();
               txtMoreNew.setVisibility(isPlaySetShowing ? View.VISIBLE : View.GONE);
           }
       }
    }
}
