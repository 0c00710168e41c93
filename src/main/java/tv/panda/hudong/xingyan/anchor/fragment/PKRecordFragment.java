/*
 * Runs the anchor's side of a two-host PK broadcast: it shows the opponent's video in a half-width
 * slot, either as an Agora remote renderer or a CDN VideoView, next to the anchor's own stream. It
 * also keeps the PK score bar, result banners and punishment animation current. The arguments
 * built by newInstance are read in onCreate, views and presenters are wired in onViewCreated, and
 * after that the EventBus handlers and the PkView callbacks from the presenters drive the UI.
 * Several paths end in switchAnchor, which hands the activity back to solo broadcasting. onDetach
 * closes the video, releases the presenters and unregisters from the bus.
 */
package tv.panda.hudong.xingyan.anchor.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.agora.RtcEngineController;
import tv.panda.hudong.library.bean.LianmaiMember;
import tv.panda.hudong.library.bean.MsgWarning;
import tv.panda.hudong.library.bean.PKPunishEvent;
import tv.panda.hudong.library.bean.PKScoreChangeEvent;
import tv.panda.hudong.library.bean.PKStopEvent;
import tv.panda.hudong.library.bean.PkHostInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.bean.StickerGiftEventData;
import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.biz.enterani.SpecialUserMarqueeLayout;
import tv.panda.hudong.library.biz.guess.GuessDialog;
import tv.panda.hudong.library.biz.guess.GuessLogDialog;
import tv.panda.hudong.library.biz.notice.RoomNoticeCommentDialog;
import tv.panda.hudong.library.biz.notice.RoomNoticeMarqueeLayout;
import tv.panda.hudong.library.biz.redpacket.RedPacketEvent;
import tv.panda.hudong.library.biz.redpacket.RedPacketProgressView;
import tv.panda.hudong.library.biz.redpacket.RedPacketRemindDialog;
import tv.panda.hudong.library.biz.redpacket.RedPacketSendDialog;
import tv.panda.hudong.library.biz.redpacket.RedPacketStatusEvent;
import tv.panda.hudong.library.biz.redpacket.bean.RedPacketInfo;
import tv.panda.hudong.library.biz.sticker.Sticker;
import tv.panda.hudong.library.biz.sticker.StickerHandler;
import tv.panda.hudong.library.eventbus.GiftMsgEvent;
import tv.panda.hudong.library.eventbus.HostChatMsgEvent;
import tv.panda.hudong.library.eventbus.MsgEvent;
import tv.panda.hudong.library.eventbus.RoomRectificationMsgEvent;
import tv.panda.hudong.library.eventbus.StickerGiftEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.giftanim.model.ParcelInfo;
import tv.panda.hudong.library.media.VideoView;
import tv.panda.hudong.library.model.LotteryAnchorShow;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.DebounceOnClickListener;
import tv.panda.hudong.library.ui.FrameAnimView;
import tv.panda.hudong.library.ui.WarningView;
import tv.panda.hudong.library.ui.dialog.HostChatDialog;
import tv.panda.hudong.library.ui.dialog.LoadingDialog;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.library.view.BaseFragment;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.LiveRecorderActivity;
import tv.panda.hudong.xingyan.anchor.component.DaggerPKRecordComponent;
import tv.panda.hudong.xingyan.anchor.dialog.FansListDialog;
import tv.panda.hudong.xingyan.anchor.dialog.MorePopupWindow;
import tv.panda.hudong.xingyan.anchor.dialog.RoomKeeperDialog;
import tv.panda.hudong.xingyan.anchor.presenter.ActiveEntrancePresenter;
import tv.panda.hudong.xingyan.anchor.presenter.PkMessagePresenter;
import tv.panda.hudong.xingyan.anchor.presenter.PkRecordListenerPresenter;
import tv.panda.hudong.xingyan.anchor.presenter.RecordRoomPresenter;
import tv.panda.hudong.xingyan.anchor.view.PkView;
import tv.panda.hudong.xingyan.anchor.view.RoomTempStatusView;
import tv.panda.hudong.xingyan.anchor.view.component.PkHostInfoLayout;
import tv.panda.hudong.xingyan.liveroom.animation.ScoreLauncher;
import tv.panda.hudong.xingyan.liveroom.dialog.AnchorLotteryCutDownDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.AnchorLotteryStartupDialog;
import tv.panda.hudong.xingyan.liveroom.view.ChatMsgLayoutNew;
import tv.panda.hudong.xingyan.liveroom.view.ConsumptionBarrageLayout;
import tv.panda.hudong.xingyan.liveroom.view.PKCountDownView;
import tv.panda.hudong.xingyan.liveroom.view.PKProgressBar;
import tv.panda.hudong.xingyan.liveroom.view.SecretChatLayout;
import tv.panda.hudong.xingyan.liveroom.view.listener.SystemMsgListener;
import tv.panda.hudong.xingyan.pk.combo.PKComboLayout;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.UserInfo2;
import tv.panda.xingyan.lib.rtc.audio.AudioManager;

/**
 * Implements three view interfaces so the injected presenters can push PK, room-status and
 * system-message updates into it. The host activity must implement LiveRecordController (checked
 * in onAttach), and every string action such as "switch_to_anchor", "live_end" or "reconnect_pk"
 * is forwarded to it.
 */
public class PKRecordFragment extends BaseFragment implements PkView, RoomTempStatusView, SystemMsgListener {

    /**
     * Compared against the result field of punish-event hosts and of PkHostInfo entries; any other
     * value leaves the result views hidden.
     */
    private static final String PK_RESULT_WIN = "win";
    private static final String PK_RESULT_LOSE = "lose";
    private static final String PK_RESULT_DRAW = "draw";

    /**
     * Overwritten from the arguments in onCreate. It chooses the side of the opponent's video slot
     * and which member key (0 or 1) supplies the opponent's rid, pull URL and this side's push
     * URL.
     */
    private boolean isInitiator = true;
    /**
     * When true the opponent is rendered through the Agora engine and close() releases that
     * engine; when false a CDN VideoView plays the opponent's pull URL.
     */
    private boolean isAgoraPush = false;
    private Context context;
    /**
     * Argument keys: PARAM1 holds isInitiator, PARAM2 the room info, PARAM3 the member array and
     * PARAM4 isAgoraPush.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    /**
     * Set in onAttach from the attached context; it stays null only if that context failed the
     * interface check, which throws before this field is ever used.
     */
    private LiveRecordController listener;
    private PKProgressBar mPKProgressbar;
    private SurfaceView surfaceView;
    private VideoView videoView;
    private ChatMsgLayoutNew chat_msg_layout;
    private View host_info_bar_view;
    private PkHostInfoLayout hostInfoLayout;
    private View reconnect_layout;
    private RoomBaseInfo roomBaseInfo;
    private ImageView ivClose;
    /**
     * Assigned in the member loop of onViewCreated, so it holds the sid of the last member
     * visited; it is used as the PK id and to load host info.
     */
    private String sid;
    private HostChatDialog hostChatDialog;
    private FrameLayout video_layout;
    private FrameLayout video_container;
    private View bottomView;
    private SecretChatLayout mSecretChatLayout;
    private RelativeLayout mPKScoreLayout;
    /**
     * Guards showDrawResult so that draw signals from both the host-info update and the punish
     * event within the same 3 s window show the banner and switch back only once.
     */
    private boolean isShowDraw;
    /**
     * The rid values of the members typed "master" and "slave"; punish reacts only to the host
     * entry whose hostid equals masterHostId.
     */
    private String masterHostId;
    private String slaveHostId;

    private ImageView mPKResultBlueView;
    private ImageView mPKResultRedView;
    private ImageView mPKResultBlueSmallView;
    private ImageView mPKResultRedSmallView;
    private ImageView mPKGuessImg;
    /**
     * Set only when the room status carries a gid that is non-empty and not "0", and passed to
     * every guess dialog built afterwards; otherwise it keeps its previous value.
     */
    private String pkGid;
    private FrameAnimView mPKStartAnimView;
    private ImageButton mBottomLottery;

    /**
     * Injected in onAttach, so this and the other two presenters are null until the fragment is
     * attached.
     */
    @Inject
    PkRecordListenerPresenter pkRecordListenerPresenter;

    @Inject
    PkMessagePresenter pkRecordPresenter;

    @Inject
    RecordRoomPresenter mPresenter;
    private RedPacketRemindDialog mRedPacketRemindDialog;

    private AppServices mPandaApp;
    private RoomNoticeMarqueeLayout mRoomNoticeMarqueeLayout;

    private ActiveEntrancePresenter mActiveHelper;
    private WarningView warningView;

    private ImageView vsTypeImg; //pk界面vs图

    private GiftTemplateController giftTemplateController;

    private boolean isShowCustomAward; //是否有自定义奖励

    /**
     * Queues face-effect stickers from gift events; its callback, set in onViewCreated, forwards
     * "sticker_show" with the file path and "sticker_gone" to the host activity.
     */
    private StickerHandler stickerHandler = new StickerHandler();
    private ImageView imgRedPacketEntry;
    private RedPacketProgressView red_packet_view;
    /**
     * Read by key, not by position: the video setup uses keys 0 and 1, and the loop in
     * onViewCreated uses keys 0 to size-1, so members are expected under consecutive keys starting
     * at 0.
     */
    private SparseArray<LianmaiMember> memberArray;
    private PKComboLayout pkComboLayout;

    /**
     * Packs the four values into the argument bundle so they survive fragment recreation. For the
     * video setup to work, memberArray must hold members under keys 0 and 1.
     */
    public static PKRecordFragment newInstance(boolean isInitiator, boolean isAgroaPush, @NonNull RoomBaseInfo roomBaseInfo, SparseArray<LianmaiMember> memberArray) {
        PKRecordFragment fragment = new PKRecordFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, isInitiator);
        args.putBoolean(ARG_PARAM4, isAgroaPush);
        args.putParcelable(ARG_PARAM2, roomBaseInfo);
        args.putSparseParcelableArray(ARG_PARAM3, memberArray);
        fragment.setArguments(args);
        return fragment;
    }

    private RoomKeeperDialog roomKeeperDialog;
    private FansListDialog fansDialog;
    private LoadingDialog loadingDialog;
    private GuessDialog mGuessDialog;
    private GuessLogDialog mGuessLogDialog;
    private RedPacketSendDialog mRedPacketSendDialog;
    private MorePopupWindow morePop;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection must run before the following lines, which call into the injected presenters.
        DaggerPKRecordComponent.builder()
                .build()
                .inject(this);

        // Registers the onEventMainThread handlers below; onDetach unregisters them, and the
        // message presenter's own bus registration follows the same pairing.
        EventBus.getDefault().register(this);
        if (pkRecordPresenter != null) {
            pkRecordPresenter.registerEventBus();
            pkRecordPresenter.setView(this);
        }
        pkRecordListenerPresenter.setView(this);
        this.context = context;
        mPandaApp = (AppServices) context.getApplicationContext();
        // Fails fast with a RuntimeException when the host does not implement
        // LiveRecordController, so later code can rely on listener being set.
        if (context instanceof LiveRecordController) {
            listener = (LiveRecordController) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default and memberArray stays null, which the
        // member loop in onViewCreated then dereferences.
        if (getArguments() != null) {
            isInitiator = getArguments().getBoolean(ARG_PARAM1);
            isAgoraPush = getArguments().getBoolean(ARG_PARAM4);
            roomBaseInfo = getArguments().getParcelable(ARG_PARAM2);
            memberArray = getArguments().getSparseParcelableArray(ARG_PARAM3);

            // The member under key 0 supplies the sid handed to the message presenter; an empty
            // array leaves the presenter's sid unset.
            if (memberArray != null && memberArray.size() > 0) {
                LianmaiMember member = memberArray.get(0);
                if (pkRecordPresenter != null) {
                    pkRecordPresenter.setSid(member.sid);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xy_anchor_fragment_pk_record, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaches the room presenter before initData, further down, asks it to load the room's
        // temporary status.
        mPresenter.setView(this);
        reconnect_layout = view.findViewById(R.id.reconnect_layout);
        // The reconnect button and the other bottom controls share pkRecordListenerPresenter as
        // their click listener, so that presenter tells the clicks apart by view.
        view.findViewById(R.id.reconnect_btn).setOnClickListener(pkRecordListenerPresenter);

        //特效动画
        SpecialUserMarqueeLayout marqueeLayout = view.findViewById(R.id.special_marquee_layout);
        marqueeLayout.setRoomType(RoomType.XINGYAN_ANCHOR_ROOM);
        marqueeLayout.setXid(getXid());
        marqueeLayout.setOnAnimationClickListener(new SpecialUserMarqueeLayout.OnClickListener() {
            @Override
            public void onClick(View v, String userid, String nickName) {
                CardHelper.get().startUserCardDialog(getContext(), userid, nickName, true, "2", "zbj0004");
            }
        });

        // One gift template controller is shared by the marquee, chat layout, combo layout and the
        // gift event handler, so gift and parcel lookups all read the same loaded data.
        giftTemplateController = new GiftTemplateController(getContext(), getHostId(), getXid());
        marqueeLayout.setGiftTemplateController(giftTemplateController);
        giftTemplateController.loadGiftData("2");
        giftTemplateController.loadParcelData("2");

        video_layout = view.findViewById(R.id.xy_pk_video_layout);
        video_container = view.findViewById(R.id.vv_player);
        // Must run after video_layout and video_container are found, and relies on context having
        // been stored in onAttach.
        initVideoContainer();

        ivClose = (ImageView) view.findViewById(R.id.bottom_close_ib);
        ivClose.setOnClickListener(pkRecordListenerPresenter);

        imgRedPacketEntry = view.findViewById(R.id.img_red_packet_entry);
        imgRedPacketEntry.setOnClickListener(pkRecordListenerPresenter);

        bottomView = view.findViewById(R.id.bottom_bar);
        view.findViewById(R.id.bottom_pk_lm).setOnClickListener(pkRecordListenerPresenter);
        mBottomLottery = view.findViewById(R.id.bottom_lottery);
        mBottomLottery.setOnClickListener(new DebounceOnClickListener(100) {
            @Override
            protected void onDebounceClick(View v) {
                mPresenter.requestLottery(getHostId());
            }
        });

        chat_msg_layout = (ChatMsgLayoutNew) view.findViewById(R.id.chat_msg_layout);
        chat_msg_layout.setChatMsgView(this);
        chat_msg_layout.setIsAnchor(true);
        chat_msg_layout.setRoomInfo(getXid(), getRoomName());
        chat_msg_layout.setGiftTemplateController(giftTemplateController);

        mSecretChatLayout = (SecretChatLayout) view.findViewById(R.id.xy_secret_chat_entry);
        mSecretChatLayout.setOnClickListener(pkRecordListenerPresenter);
        ConsumptionBarrageLayout barrageLayout = view.findViewById(R.id.consumption_barrage_layout);
        barrageLayout.setAnchor(true);
        barrageLayout.setXid(getXid());
        view.findViewById(R.id.bottom_more_ib).setOnClickListener(pkRecordListenerPresenter);

        host_info_bar_view = view.findViewById(R.id.host_info_bar_layout);
        // The host info bar sits directly under the status bar, spans the screen width and is 115
        // dp tall; initVideoContainer starts the video row at that same offset.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) host_info_bar_view.getLayoutParams();
        params.topMargin = Utils.getStatusBarHeight(getContext());
        params.width = Utils.getScreenWidth(context.getApplicationContext());
        params.height = Utils.d2p(context.getApplicationContext(), 115);

        hostInfoLayout = (PkHostInfoLayout) view.findViewById(R.id.pk_host_info_layout);
        // Only on devices reporting this exact Build.MODEL is the host info layout's top margin
        // forced to 1 dp.
        if ("M5 Note".equals(Build.MODEL)) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hostInfoLayout.getLayoutParams();
            lp.topMargin = Utils.d2p(getContext(), 1);
        }
        mPKProgressbar = (PKProgressBar) view.findViewById(R.id.xy_pk_progress_bar_view);
        mPKProgressbar.setAnchor(true);
        mPKScoreLayout = (RelativeLayout) view.findViewById(R.id.xy_pk_score_layout);
        warningView = (WarningView) view.findViewById(R.id.warning_view);

        mPKStartAnimView = (FrameAnimView) view.findViewById(R.id.xy_pk_start_anim);
        mPKResultBlueView = (ImageView) view.findViewById(R.id.xy_pk_result_blue);
        mPKResultRedView = (ImageView) view.findViewById(R.id.xy_pk_result_red);
        mPKResultBlueSmallView = (ImageView) view.findViewById(R.id.xy_pk_result_small_blue);
        mPKResultRedSmallView = (ImageView) view.findViewById(R.id.xy_pk_result_small_red);
        mPKGuessImg = (ImageView) view.findViewById(R.id.xy_pk_guess_img);
        mPKGuessImg.setOnClickListener(pkRecordListenerPresenter);
        pkComboLayout = (PKComboLayout) view.findViewById(R.id.pk_combo_layout);

        // After the loop, sid is the last member's sid, and members whose type is neither "master"
        // nor "slave" are skipped; a missing type leaves the matching xid null for the combo
        // layout.
        String masterXid = null;
        String slaveXid = null;
        for (int i = 0; i < memberArray.size(); i++) {
            LianmaiMember member = memberArray.get(i);
            sid = member.sid;
            if ("master".equals(member.type)) {
                masterXid = member.xid;
                masterHostId = member.rid;
            } else if ("slave".equals(member.type)) {
                slaveXid = member.xid;
                slaveHostId = member.rid;
            }
        }

        mActiveHelper = new ActiveEntrancePresenter(view, RoomType.XINGYAN_ANCHOR_ROOM);
        // The callback returns the field itself, so the entrance presenter always reads the
        // current room info.
        mActiveHelper.setCallback(() -> roomBaseInfo);

        red_packet_view = (RedPacketProgressView) view.findViewById(R.id.red_packet_view);
        red_packet_view.setData(roomBaseInfo, getXid(), getHostId(), true);

        pkComboLayout.setRoomIds(getXid(), masterXid, slaveXid);
        pkComboLayout.setGiftTemplateController(giftTemplateController);

        // Runs after the member loop because sid is only assigned inside it.
        pkRecordListenerPresenter.setPkId(sid);

        mRoomNoticeMarqueeLayout = (RoomNoticeMarqueeLayout) view.findViewById(R.id.layout_room_notice);
        mRoomNoticeMarqueeLayout.setXid(getXid());
        // Needs hostInfoLayout and mPKProgressbar to be found first, since initData installs
        // listeners that use both.
        initData();

        vsTypeImg = (ImageView) view.findViewById(R.id.vs_type_img);
        // Places the VS image at status bar height plus 89 dp, inside the 115 dp host info bar set
        // above.
        params = (RelativeLayout.LayoutParams) vsTypeImg.getLayoutParams();
        params.topMargin = Utils.getStatusBarHeight(getContext()) + Utils.d2p(context.getApplicationContext(), 89);

        // Both callbacks check listener, so a sticker that finishes after detach does not reach
        // the activity.
        stickerHandler.setCallback(new StickerHandler.Callback() {
            @Override
            public void show(Sticker sticker) {
                if (listener != null) {
                    listener.action("sticker_show", sticker.path);
                }
            }

            @Override
            public void gone() {
                if (listener != null) {
                    listener.action("sticker_gone");
                }
            }
        });

        // Created once here and reused by handleRemind, which refills and reshows it for each
        // reminder.
        if (mRedPacketRemindDialog == null) {
            mRedPacketRemindDialog = new RedPacketRemindDialog(getContext());
        }
    }

    /**
     * Non-null only while the Agora statistics timer runs; startAgoraCount and stopAgoraCount use
     * its nullness as the running flag.
     */
    private AgoraCountHandler agoraCountHandler;

    /**
     * Sends the "SWPKXY01" statistic every 10 s: each handled message reports once and schedules
     * the next. Holding the context through a WeakReference keeps the handler from pinning the
     * activity in memory.
     */
    private static class AgoraCountHandler extends Handler {
        private final WeakReference<Context> contextRef;

        private AgoraCountHandler(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When the context has been collected, no new message is queued, so the loop ends by
            // itself.
            if (contextRef.get() != null) {
                DotUtil.dot(contextRef.get(), "SWPKXY01");
                sendEmptyMessageDelayed(1, 10000);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the opponent's video and releases the RTC engine before the bus and presenters are
        // torn down.
        close();
        EventBus.getDefault().unregister(this);
        if (pkRecordPresenter != null) {
            pkRecordPresenter.unregisterEventBus();
        }
        if (pkRecordListenerPresenter != null) {
            pkRecordListenerPresenter.release();
        }

        // Dismisses any popup and dialog still showing so none outlives the fragment, and removes
        // the red-packet view's pending callbacks.
        if (morePop != null) {
            morePop.dismiss();
        }

        if (red_packet_view != null) {
            red_packet_view.removeCallbacks();
        }

        if (mGuessDialog != null) {
            mGuessDialog.diMissDialog();
        }
        if (mGuessLogDialog != null) {
            mGuessLogDialog.diMissDialog();
        }

    }

    /**
     * Routes the back key to closeRoom on the listener presenter; nothing happens when the message
     * presenter was not injected.
     */
    public void onBackPressed() {
        if (pkRecordPresenter != null) {
            pkRecordListenerPresenter.closeRoom();
        }
    }

    /**
     * Sizes the opponent's slot to half the screen width at a 9:16 aspect ratio and puts the video
     * row below the 115 dp host bar. For example, a 1080 px screen gives a 540 x 960 slot; as the
     * initiator, its left margin becomes 540. The renderer then depends on isAgoraPush.
     */
    private void initVideoContainer() {
        // Clears any earlier renderer so that a repeated call does not stack a second video view
        // in the container.
        if (video_container.getChildCount() >= 1) {
            video_container.removeAllViews();
        }

        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) video_container.getLayoutParams();
        containerParams.width = Utils.getScreenWidth(context.getApplicationContext()) / 2;
        // Multiplying before the integer division keeps precision: 540 * 16 = 8640, and 8640 / 9 =
        // 960.
        containerParams.height = (containerParams.width * 16) / 9;
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(containerParams.width, containerParams.height);

        RelativeLayout.LayoutParams redersParams = (RelativeLayout.LayoutParams) video_layout.getLayoutParams();
        redersParams.topMargin = Utils.d2p(context.getApplicationContext(), 115) + Utils.getStatusBarHeight(getContext());
        redersParams.width = Utils.getScreenWidth(context.getApplicationContext());
        redersParams.height = containerParams.height;

        //如果是发起者，在右侧显示，否则在左侧显示
        if (isInitiator) {
            containerParams.leftMargin = containerParams.width;
        }


        if (isAgoraPush) {
            surfaceView = RtcEngine.CreateRendererView(context.getApplicationContext());
            video_container.addView(surfaceView, videoParams);

            // The opponent's rid must parse as an int uid. A non-numeric rid throws
            // NumberFormatException, which is caught and swallowed, so the remote video is not set
            // up and the counter never starts.
            String hostId = isInitiator ? memberArray.get(1).rid : memberArray.get(0).rid;
            int uid = 0;
            try {
                uid = Integer.parseInt(hostId);
                Log.e("RtcEngineController", "Pk---onUserJoined==uid:" + uid);
                // Remote setup and the statistics timer run only when the shared engine instance
                // already exists; otherwise the renderer view stays blank.
                if (RtcEngineController.getInstance().getmRtcEngine() != null) {
                    RtcEngineController.getInstance().getmRtcEngine().setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                    //设置大流
                    RtcEngineController.getInstance().getmRtcEngine().setRemoteVideoStreamType(uid, io.agora.rtc.Constants.VIDEO_STREAM_HIGH);
                    startAgoraCount();
                }

            } catch (Exception e) {

            }
        } else {
            // CDN path: the VideoView fills the same slot size and plays the opponent's pull URL.
            videoView = new VideoView(getActivity());
            video_container.addView(videoView, videoParams);
            initVideoView();
        }
    }


    private void initVideoView() {
        // For the CDN player, the pull URL is read from member 1 when this side is the initiator
        // and member 0 otherwise. Both indices must exist.
        String pull_url = isInitiator ? memberArray.get(1).pull_url : memberArray.get(0).pull_url;


        // This may be null when the host activity is not a LiveRecorderActivity, and it is passed
        // to the player as is.
        AudioManager audioManager = getAudioManager();
        videoView.setAudioManager(audioManager)
                .setVideoUrl(pull_url)
                .setOnPreparedListener(new VideoView.OnPreparedListener() { // prepare success, then start play
                    @Override
                    public void onPrepared(VideoView video) {
                        video.start();
                    }
                })
                .setOnStartListener(new VideoView.OnStartListener() {
                    @Override
                    public void onStart(VideoView video) {

                    }
                })
                .setOnErrorListener(new VideoView.OnErrorListener() { //  play error, retry play
                    @Override
                    public void onError(VideoView video, int what, String msg) {
                        // Retries only for error code 3 while the fragment is the visible one; any
                        // other code, or a hidden fragment, leaves the player stopped.
                        if (getUserVisibleHint() && what == 3) {
                            video.restart();
                        }
                    }
                });
    }

    /**
     * Borrows the recorder activity's audio manager so the opponent's audio goes through the same
     * audio setup.
     */
    private AudioManager getAudioManager() {
        FragmentActivity activity = getActivity();
        if (activity instanceof LiveRecorderActivity) {
            return ((LiveRecorderActivity) activity).getAudioManager();
        }
        return null;
    }

    /**
     * Does nothing without room info; otherwise it loads both hosts' PK info for sid, installs the
     * countdown and update listeners, and asks the room presenter for the temporary room status.
     */
    private void initData() {
        if (getRoomInfo() != null) {
            hostInfoLayout.setHostId(getRoomInfo().getRid());
            hostInfoLayout.loadHostInfo(sid);
            initPkHostInfoLayoutListener();
            mPresenter.loadRoomTempStatus(getXid(), getHostId());
        }
    }

    /**
     * Countdown start marks the progress bar as ended and reloads host info; countdown finish
     * switches back to solo mode. Punishment start plays the 49-frame res animation once and sets
     * the bar's ended flag back to false.
     */
    private void initPkHostInfoLayoutListener() {
        hostInfoLayout.setOnPKCountDownListener(new PKCountDownView.OnPKCountDownListener() {
            @Override
            public void onCountDownStarted() {
                mPKProgressbar.setPKEnd(true);
                hostInfoLayout.loadHostInfo(sid);
            }

            @Override
            public void onCountDownFinished() {
                switchAnchor();
            }

            @Override
            public void onPunishStarted() {
                mPKStartAnimView.setLoopCount(1);
                mPKStartAnimView.startAnim(res);
                mPKProgressbar.setPKEnd(false);
            }

            @Override
            public void onPunishFinished() {

            }
        });

        // Needs at least two entries. When this room's rid equals the first entry's rid, the bar
        // takes the master layout, otherwise the slave layout. Entry 0 then feeds the blue score
        // and entry 1 the red score, each with an increment of "0".
        hostInfoLayout.setOnHostInfoUpdateListener(new PkHostInfoLayout.HostInfoUpdateListener() {
            @Override
            public void onHostInfoUpdated(List<PkHostInfo> list) {
                if (list.size() >= 2) {
                    if (getRoomInfo().getRid().equals(list.get(0).getRid())) { //发起者为蓝色
                        mPKProgressbar.becomeMaster();
                    } else {
                        mPKProgressbar.becomeSlave();
                    }
                    mPKProgressbar.updateBlueScore("0", list.get(0).getPk_score());
                    mPKProgressbar.updateRedScore("0", list.get(1).getPk_score());

                    // A draw reported by the first entry shows the draw banner, and that banner
                    // later switches back to solo mode.
                    if (PK_RESULT_DRAW.equals(list.get(0).getResult())) {
                        showDrawResult();
                    }
                }
            }

            @Override
            public void onPkEnded() {
                switchAnchor();
            }
        });
    }

    /**
     * The chat and bottom bar become INVISIBLE, so they keep their layout space, while the close
     * button is removed with GONE; showBottom restores all three.
     */
    @Override
    public void hideBottom() {
        if (chat_msg_layout != null) {
            chat_msg_layout.setVisibility(View.INVISIBLE);
        }
        if (bottomView != null) {
            bottomView.setVisibility(View.INVISIBLE);
        }
        if (ivClose != null) {
            ivClose.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBottom() {
        if (chat_msg_layout != null) {
            chat_msg_layout.setVisibility(View.VISIBLE);
        }
        if (bottomView != null) {
            bottomView.setVisibility(View.VISIBLE);
        }
        if (ivClose != null) {
            ivClose.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Common exit from PK: dismisses the PK dialog, switches the recorder activity back to type 0
     * with its push URL, then tells the host "switch_to_anchor". It is reached from countdown
     * finish, PK end, the draw timer and the stop event. The cast assumes the activity is a
     * LiveRecorderActivity.
     */
    public void switchAnchor() {
        if (pkRecordListenerPresenter != null) {
            pkRecordListenerPresenter.dismissPkDialog();
        }

        FragmentActivity activity = getActivity();
        if (activity != null) {
            LiveRecorderActivity recordAcitity = (LiveRecorderActivity) activity;
            recordAcitity.switchType(0, recordAcitity.getPushUrl());
        }
        if (listener != null) {
            listener.action("switch_to_anchor");
        }
    }

    /**
     * Clears the unread tip before opening; the dialog is created once and reused, so
     * HostChatMsgEvent can check whether it is showing.
     */
    @Override
    public void showSecret() {
        if (mSecretChatLayout != null) {
            mSecretChatLayout.hideTip();
        }
        if (hostChatDialog == null) {
            AppServices applicationContext = (AppServices) getContext().getApplicationContext();
            hostChatDialog = new HostChatDialog(getContext(), applicationContext);
        }
        hostChatDialog.show();
    }

    /**
     * Returns null when either the room info wrapper or its room info is missing; the three
     * getters below inherit that null.
     */
    private RoomInfo getRoomInfo() {
        return roomBaseInfo != null ? roomBaseInfo.getRoominfo() : null;
    }

    private String getXid() {
        RoomInfo roomInfo = getRoomInfo();
        return roomInfo != null ? roomInfo.getXid() : null;
    }

    private String getRoomName() {
        RoomInfo roomInfo = getRoomInfo();
        return roomInfo != null ? roomInfo.getName() : null;
    }

    private String getHostId() {
        RoomInfo roomInfo = getRoomInfo();
        return roomInfo != null ? roomInfo.getRid() : null;
    }

    /**
     * Gift messages for this room produce a face sticker only when host info is missing or its
     * status is not 1. The gift_id must also resolve to a sticker file. The play duration comes
     * from the block below.
     */
    public final void onEventMainThread(GiftMsgEvent event) {
        XYMsg xyMsg = event.getXyGiftMsg(getXid());
        if (xyMsg != null) {
            XYMsg.GiftMsg giftMsg = (XYMsg.GiftMsg) xyMsg.data;
            if (giftMsg != null) {
                if (hostInfoLayout == null || hostInfoLayout.getStatus() != 1) {
                    // Only messages whose cmbact is "1" go on to the sticker lookup.
                    if (!"1".equals(giftMsg.cmbact)) {
                        return;
                    }

                    // Default sticker length is 5. Gift type "4" and, only when no gift matches,
                    // parcel type "10004" take their effect playtime instead. A playtime that is
                    // not numeric keeps the default.
                    long playDuration = 5;
                    GiftInfo giftInfo = giftTemplateController.getGiftInfoById(giftMsg.gift_id);
                    if (giftInfo != null && "4".equals(giftInfo.getType())) {
                        if (giftInfo.getEffect_control1() != null && !"".equals(giftInfo.getEffect_control1().playtime)) {
                            try {
                                playDuration = Integer.parseInt(giftInfo.getEffect_control1().playtime);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (giftInfo == null) {
                        ParcelInfo parcelInfo = giftTemplateController.getParcelInfoById(giftMsg.gift_id);
                        if (parcelInfo != null && "10004".equals(parcelInfo.type)) {
                            if (parcelInfo.effect_control1 != null && !"".equals(parcelInfo.effect_control1.playtime)) {
                                try {
                                    playDuration = Integer.parseInt(parcelInfo.effect_control1.playtime);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Without a face-effect file for the gift id nothing is queued, whatever
                    // duration was computed.
                    File stickerFile = giftTemplateController.getFaceEffectById(giftMsg.gift_id);
                    if (stickerFile != null) {
                        stickerHandler.addSticker(new Sticker(giftMsg.gift_id, stickerFile.getAbsolutePath(), playDuration));
                    }

                }

            }
        }
    }

    /**
     * Server-pushed sticker gifts apply only when the parsed xid equals this room's; the handler
     * is stopped before the file check, so it runs even when no new sticker is found. The duration
     * is the event's own playtime.
     */
    public final void onEventMainThread(StickerGiftEvent event) {
        if (event != null && event.msgBody != null) {
            StickerGiftEventData data = GsonUtil.fromJson(event.msgBody, StickerGiftEventData.class);
            if (data != null && data.xid.equals(getXid())) {
                File stickerFile = giftTemplateController.getFaceEffectById(data.resourceid);
                stickerHandler.stop();
                if (stickerFile != null) {
                    stickerHandler.addSticker(new Sticker(data.resourceid, stickerFile.getAbsolutePath(), data.playtime));
                }
            }
        }
    }

    /**
     * Shows the unread tip while the chat dialog is absent or closed, and hides it while the
     * dialog is open, since the message is then already visible.
     */
    public final void onEventMainThread(HostChatMsgEvent event) {
        if (mSecretChatLayout != null) {
            if (hostChatDialog == null) {
                mSecretChatLayout.showTip();

            } else if (!hostChatDialog.isShowing()) {
                mSecretChatLayout.showTip();

            } else {
                mSecretChatLayout.hideTip();

            }
        }
    }

    /**
     * Only events for this room count. A warning parses the message body into MsgWarning and shows
     * the warning view, with parse failures caught and logged; any other event hides the view.
     */
    public final void onEventMainThread(RoomRectificationMsgEvent event) {
        boolean isWarning = event.isWarning();
        if (event.getXid() != null && event.getXid().equals(getXid())) {
            if (isWarning) {
                String msgBody = event.getMsgBody(getXid());
                Gson gs = new Gson();
                try {
                    MsgWarning msgWarning = gs.fromJson(msgBody, MsgWarning.class);
                    if (msgWarning != null) {
                        showWarningDialog(msgWarning.getNickName(), msgWarning.getReason(), msgWarning.getEndtime());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                disMissWarningDialog();
            }
        }
    }

    /**
     * Before showing the view it installs a key listener. Back key-up is consumed and sent as
     * "back_press" only when listener exists; key-down and all other keys return false and pass
     * through.
     */
    private void showWarningDialog(String nickName, String reason, long endtime) {
        warningView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isOnKeyCallback = false;
                if (event != null) {
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                if (listener != null) {
                                    listener.action("back_press");
                                    isOnKeyCallback = true;
                                }
                            }
                            break;
                        case KeyEvent.ACTION_DOWN:
                            break;
                        default:
                            break;
                    }
                }
                return isOnKeyCallback;
            }
        });
        warningView.show(nickName, reason, endtime);
    }

    private void disMissWarningDialog() {
        warningView.setVisibility(View.GONE);
    }

    /**
     * The popup is built once in mode 1 with the listener presenter as its handler. It is shown
     * only when listener exists, since the current camera facing and mute state come from there.
     */
    @Override
    public void showMore(View anchor) {
        if (morePop == null) {
            morePop = new MorePopupWindow(getContext(), pkRecordListenerPresenter, 1);
        }
        if (listener != null) {
            boolean isFront = listener.isFrontCamera();
            morePop.show(anchor, isFront, listener.isMute());
        }
    }

    @Override
    public void action(String action) {
        if (listener != null) {
            listener.action(action);
        }
    }

    /**
     * The dialog is created on first use and reused afterwards.
     */
    @Override
    public void showFans() {
        if (fansDialog == null) {
            fansDialog = new FansListDialog(getContext());
        }
        fansDialog.show();
    }

    /**
     * 房管弹窗
     */
    @Override
    public void showRoomKeeper() {
        // The room keeper dialog is created once, and each show passes the current xid.
        if (roomKeeperDialog == null) {
            roomKeeperDialog = new RoomKeeperDialog(getContext());
        }
        roomKeeperDialog.show(getXid());
    }

    /**
     * Only the host whose hostid equals masterHostId is handled, so a missing master rid makes
     * this a no-op. All four result views are hidden first. For win the blue small badge and the
     * blue big banner show for 3 s; for lose the same win images go on the red views. Both also
     * start the punishment countdown.
     */
    @Override
    public void punish(PKPunishEvent event) {
        if (pkRecordListenerPresenter != null) {
            pkRecordListenerPresenter.dismissPkDialog();
        }

        List<PKPunishEvent.Host> hostList = event.data.host;
        for (PKPunishEvent.Host host : hostList) {
            if (host.hostid.equals(masterHostId)) {
                mPKResultBlueSmallView.setVisibility(View.GONE);
                mPKResultRedSmallView.setVisibility(View.GONE);
                mPKResultBlueView.setVisibility(View.GONE);
                mPKResultRedView.setVisibility(View.GONE);
                if (PK_RESULT_WIN.equals(host.result)) {
                    if (hostInfoLayout != null) {
                        hostInfoLayout.startPunish(event.data.pk.punish_duration);
                    }
                    mPKResultBlueSmallView.setVisibility(View.VISIBLE);

                    mPKResultBlueSmallView.setImageResource(R.drawable.xy_pk_result_win_small);
                    mPKResultBlueView.setImageResource(R.drawable.xy_pk_result_win_big);

                    showThreeSecond(mPKResultBlueView);

                } else if (PK_RESULT_LOSE.equals(host.result)) {
                    if (hostInfoLayout != null) {
                        hostInfoLayout.startPunish(event.data.pk.punish_duration);
                    }
                    mPKResultRedSmallView.setVisibility(View.VISIBLE);

                    mPKResultRedSmallView.setImageResource(R.drawable.xy_pk_result_win_small);
                    mPKResultRedView.setImageResource(R.drawable.xy_pk_result_win_big);

                    showThreeSecond(mPKResultRedView);


                } else if (PK_RESULT_DRAW.equals(host.result)) {
                    showDrawResult();
                }

            }
        }
    }


    /**
     * Shows the draw icon on both big views. After 3000 ms the blue view hides, the flag resets
     * and switchAnchor runs, while showThreeSecond hides the red view on the same delay. Calls
     * made within that window are ignored.
     */
    private void showDrawResult() {
        if (!isShowDraw) {
            isShowDraw = true;

            mPKResultBlueView.setImageResource(R.drawable.xy_pk_result_same_icon);
            mPKResultRedView.setImageResource(R.drawable.xy_pk_result_same_icon);
            mPKResultBlueView.setVisibility(View.VISIBLE);
            mPKResultBlueView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isShowDraw = false;
                    mPKResultBlueView.setVisibility(View.GONE);
                    switchAnchor();
                }
            }, 3000);

            showThreeSecond(mPKResultRedView);


        }
    }

    /**
     * Unless the listener presenter is already ending the PK, it switches back to solo mode after
     * 3 s. The delay is posted on hostInfoLayout, so a null layout skips the switch.
     */
    @Override
    public void stop(PKStopEvent event) {
        if (!pkRecordListenerPresenter.isEnding()) {
            if (hostInfoLayout != null) {
                hostInfoLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switchAnchor();
                    }
                }, 3000);
            }
        }
    }

    /**
     * Passes the user's increment, the host's new total and the host id, which decides which side
     * of the bar animates.
     */
    @Override
    public void scoreChange(PKScoreChangeEvent event) {
        startScoreAnim(event.data.user.incr_score, event.data.host.score, event.data.host.hostid);
    }

    /**
     * Both host info getters require hostInfoLayout, so they are only valid after onViewCreated.
     */
    @Override
    public PkHostInfo getPrimaryHostInfo() {
        return hostInfoLayout.getPrimaryHostInfo();
    }

    @Override
    public PkHostInfo getSecondaryHostInfo() {
        return hostInfoLayout.getSecondaryHostInfo();
    }

    /**
     * The loading dialog is created lazily and shown only when not already showing, so repeated
     * calls don't stack it; hideLoadingDialog is likewise a no-op when nothing is visible.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dissMissDialog();
        }
    }

    /**
     * Notifies the host first, then releases the video; close() can safely run again later from
     * onDetach.
     */
    @Override
    public void liveEnd() {
        if (listener != null) {
            listener.action("live_end");
        }
        close();
    }

    /**
     * Returns the attached context only when it is the recorder activity, otherwise null.
     */
    public Activity getRecordActivity() {
        return (context instanceof LiveRecorderActivity) ? (LiveRecorderActivity) context : null;
    }

    /**
     * Shows the view now and hides it 3000 ms later through a runnable posted on the view itself.
     */
    private void showThreeSecond(final View targetView) {
        targetView.setVisibility(View.VISIBLE);
        targetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (targetView != null) {
                    targetView.setVisibility(View.GONE);
                }
            }
        }, 3000);
    }

    /**
     * Shows the reconnect layout; reconnect() hides it again once the host has been asked to
     * reconnect.
     */
    public void onRecorderError() {
        reconnect_layout.setVisibility(View.VISIBLE);
    }


    /**
     * Returns early when the bar is missing, this room has no host id or the fragment is detached.
     * It stores the bar's screen position, then launches the floating score from 10 px below its
     * own or the opponent's bar segment, using that segment's width and colour. The bar total is
     * updated when the animation ends. A null hostId would throw at the comparison.
     */
    public void startScoreAnim(final String score, final String totalScore, final String hostId) {
        if (mPKProgressbar == null || TextUtils.isEmpty(getHostId()) || getContext() == null)
            return;

        int[] location = new int[2];
        mPKProgressbar.getLocationOnScreen(location);
        mPKProgressbar.setLocation(location);
        if (hostId.equals(getHostId())) {
            //动画放自己位置
            float x = mPKProgressbar.getSelfLeft();
            float y = mPKProgressbar.getSelfBottom() + 10;

            int width = mPKProgressbar.getSelfWidth();
            String score_color = mPKProgressbar.getSelfColor();
            ScoreLauncher launcher = new ScoreLauncher();
            launcher.launch(mPKScoreLayout, score, score_color, x, y, width, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        // Parsing the score strings can throw NumberFormatException; catching it
                        // drops that one update but keeps the animation callback from crashing.
                        mPKProgressbar.updateSelfScore(score, totalScore);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            //动画放到对方位置
            float x = mPKProgressbar.getNegetLeft();
            float y = mPKProgressbar.getNegetBottom() + 10;
            int width = mPKProgressbar.getNegetWidth();
            String score_color = mPKProgressbar.getNegetColor();
            ScoreLauncher launcher = new ScoreLauncher();
            launcher.launch(mPKScoreLayout, score, score_color, x, y, width, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        mPKProgressbar.updateOpponentScore(score, totalScore);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });
        }


    }

    /**
     * Frames for the punishment-start animation, played once from onPunishStarted.
     */
    private final int[] res = {R.drawable.xy_pk_start_anim1, R.drawable.xy_pk_start_anim2, R.drawable.xy_pk_start_anim3,
            R.drawable.xy_pk_start_anim4, R.drawable.xy_pk_start_anim5, R.drawable.xy_pk_start_anim6, R.drawable.xy_pk_start_anim7,
            R.drawable.xy_pk_start_anim8, R.drawable.xy_pk_start_anim9, R.drawable.xy_pk_start_anim10, R.drawable.xy_pk_start_anim11,
            R.drawable.xy_pk_start_anim12, R.drawable.xy_pk_start_anim13, R.drawable.xy_pk_start_anim14, R.drawable.xy_pk_start_anim15,
            R.drawable.xy_pk_start_anim16, R.drawable.xy_pk_start_anim17, R.drawable.xy_pk_start_anim18, R.drawable.xy_pk_start_anim19,
            R.drawable.xy_pk_start_anim20, R.drawable.xy_pk_start_anim21, R.drawable.xy_pk_start_anim22, R.drawable.xy_pk_start_anim23,
            R.drawable.xy_pk_start_anim24, R.drawable.xy_pk_start_anim25, R.drawable.xy_pk_start_anim26, R.drawable.xy_pk_start_anim27,
            R.drawable.xy_pk_start_anim28, R.drawable.xy_pk_start_anim29, R.drawable.xy_pk_start_anim30, R.drawable.xy_pk_start_anim31,
            R.drawable.xy_pk_start_anim32, R.drawable.xy_pk_start_anim33, R.drawable.xy_pk_start_anim34, R.drawable.xy_pk_start_anim35,
            R.drawable.xy_pk_start_anim36, R.drawable.xy_pk_start_anim37, R.drawable.xy_pk_start_anim38, R.drawable.xy_pk_start_anim39,
            R.drawable.xy_pk_start_anim40, R.drawable.xy_pk_start_anim41, R.drawable.xy_pk_start_anim42, R.drawable.xy_pk_start_anim43,
            R.drawable.xy_pk_start_anim44, R.drawable.xy_pk_start_anim45, R.drawable.xy_pk_start_anim46, R.drawable.xy_pk_start_anim47,
            R.drawable.xy_pk_start_anim48, R.drawable.xy_pk_start_anim49};


    /**
     * The reconnect layout is hidden and "reconnect_pk" sent only when listener exists, but host
     * info is reloaded for sid either way.
     */
    @Override
    public void reconnect() {
        if (listener != null) {
            reconnect_layout.setVisibility(View.GONE);
            listener.action("reconnect_pk");
        }
        hostInfoLayout.loadHostInfo(sid);
    }

    /**
     * Reuses the dialog built by handlePkImg when there is one, otherwise builds it with the
     * current pkGid.
     */
    @Override
    public void showGuess() {
        if (getContext() != null) {
            if (mGuessDialog == null) {
                mGuessDialog = new GuessDialog(getContext(), true, pkGid);
            }
            mGuessDialog.show();
        }

    }

    /**
     * The host id is set only when the dialog is first created, so later shows keep the first
     * value.
     */
    @Override
    public void showGiftPack() {
        if (mRedPacketSendDialog == null) {
            mRedPacketSendDialog = new RedPacketSendDialog(getContext(), "2", true);
            String mHostId = getHostId();
            mRedPacketSendDialog.setHostId(mHostId);
        }
        mRedPacketSendDialog.show();
    }

    @Override
    public void showGiftPackRemind(RedPacketEvent event) {
        handleRemind(event);
    }

    /**
     * True builds a fresh log dialog each time with the current pkGid; false reopens the existing
     * guess dialog and does nothing when there is none.
     */
    @Override
    public void showGuessLog(boolean isShowRecord) {
        if (isShowRecord) {
            if (getContext() != null) {
                mGuessLogDialog = new GuessLogDialog(getContext(), true, pkGid);
                mGuessLogDialog.show();
            }
        } else {
            if (mGuessDialog != null) {
                mGuessDialog.show();
            }
        }
    }

    /**
     * Tells the dialog the notice is empty when the marquee is missing or holds no notice.
     */
    @Override
    public void showRoomNoticeComment() {
        new RoomNoticeCommentDialog(getContext(), getXid(), mRoomNoticeMarqueeLayout == null ||
                mRoomNoticeMarqueeLayout.isEmpty(), false).show();
    }

    public void clearSticker() {
        if (stickerHandler != null) {
            stickerHandler.stop();
        }
    }

    /**
     * 获取用于推流的地址
     */
    public String getPKPushUrl() {
        // Defined only for exactly two members, otherwise it returns "". This side's push URL is
        // at key 0 for the initiator and key 1 otherwise, the opposite key from the one that
        // supplies the opponent's pull URL.
        if (memberArray != null && memberArray.size() == 2) {
            String pushUrl = isInitiator ? memberArray.get(0).push_url : memberArray.get(1).push_url;
            return pushUrl;
        } else {
            return "";
        }
    }

    /**
     * Both branches null their view field, so a second call from onDetach after liveEnd does no
     * more work. The Agora branch also releases the shared engine controller and stops the
     * statistics timer.
     */
    public void close() {
        if (videoView != null) {
            videoView.stop();
            videoView.release();
            videoView = null;
        }
        if (isAgoraPush && surfaceView != null) {

            RtcEngineController.getInstance().release();
            surfaceView = null;
            stopAgoraCount();
        }
    }

    @Override
    public void notifySystemMsg() {
        pkRecordPresenter.sendSystemMsg(getXid());
    }

    /**
     * Only the first entry counts. Status 0 or 1 opens the countdown in mode 0 and status 10 in
     * mode 1, with left_time multiplied by 1000, so 90 becomes 90000. Statuses 2, 3 and 11 open
     * the startup dialog, other statuses open nothing, and a null or empty list opens the startup
     * dialog.
     */
    @Override
    public void showLotteryDialog(List<LotteryAnchorShow> showList) {
        if (showList != null && !showList.isEmpty()) {
            LotteryAnchorShow show = showList.get(0);
            switch (show.status) {
                case 1:
                case 0:
                    new AnchorLotteryCutDownDialog(getActivity()
                            , show.left_time * 1000
                            , show.id
                            , getXid()
                            , 0).show();
                    break;
                case 11:
                case 3:
                case 2:
                    new AnchorLotteryStartupDialog(getActivity(), getXid(), isShowCustomAward).show();
                    break;
                case 10:
                    new AnchorLotteryCutDownDialog(getActivity()
                            , show.left_time * 1000
                            , show.id
                            , getXid()
                            , 1).show();
                    break;
            }
        } else {
            new AnchorLotteryStartupDialog(getActivity(), getXid(), isShowCustomAward).show();
        }

    }

    /**
     * Creates the handler only once, so repeated calls don't start parallel timers; the first
     * report fires 10 s later.
     */
    private void startAgoraCount() {
        if (agoraCountHandler == null) {
            agoraCountHandler = new AgoraCountHandler(getActivity());
            agoraCountHandler.sendEmptyMessageDelayed(1, 10000);
        }
    }

    /**
     * Sends one last report, cancels the pending tick and clears the field so a later start builds
     * a new handler.
     */
    private void stopAgoraCount() {
        if (agoraCountHandler != null) {
            DotUtil.dot(getActivity(), "SWPKXY01");
            agoraCountHandler.removeCallbacksAndMessages(null);
            agoraCountHandler = null;
        }
    }

    /**
     * The lottery button shows only for status 1. The custom-award flag also needs a prizetype
     * containing "custom", and the flag is later passed to the startup dialogs.
     */
    @Override
    public void handleLottery(RoomTempStatusInfo.HLottery lottery) {
        boolean isShowLotto = (lottery != null && lottery.status == 1);
        mBottomLottery.setVisibility(isShowLotto ? View.VISIBLE : View.GONE);
        isShowCustomAward = lottery != null && lottery.status == 1 && lottery.prizetype != null
                && lottery.prizetype.contains("custom");
    }

    /**
     * Loads the VS image when a URL is given. The guess icon shows only for a non-empty gid other
     * than "0"; otherwise pkGid keeps its old value. The guess dialog is rebuilt on every call
     * with the current pkGid.
     */
    @Override
    public void handlePkImg(RoomTempStatusInfo.PK pk) {
        if (pk != null && !TextUtils.isEmpty(pk.vsimg)) {
            GlideUtil.loadImage(vsTypeImg, 0, 0, pk.vsimg);
        }

        if (pk != null && !TextUtils.isEmpty(pk.gid) && !pk.gid.equals("0")) {
            pkGid = pk.gid;
            mPKGuessImg.setVisibility(View.VISIBLE);
        } else {
            mPKGuessImg.setVisibility(View.GONE);
        }
        if (getContext() != null) {
            mGuessDialog = new GuessDialog(getContext(), true, pkGid);
        }
    }

    @Override
    public void handleGiftPack(RoomTempStatusInfo.GiftPack giftPack) {
        // The status event is posted even when giftPack is null; the entry icon is hidden first
        // and shown again only for status 1.
        XYEventBus.getEventBus().post(new RedPacketStatusEvent(getXid(), giftPack));
        imgRedPacketEntry.setVisibility(View.GONE);
        if (giftPack != null && giftPack.status == 1) {
            imgRedPacketEntry.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleRoomNotice(RoomTempStatusInfo.RoomNotice roomNotice) {
        // Status 1 shows the marquee, in empty mode when the notice text is blank or with the
        // interval and text otherwise. Any other status, or a null notice, hides it.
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

    @Override
    public void handleTempStatus(RoomTempStatusInfo tempStatusInfo) {
        if (mActiveHelper != null) {
            mActiveHelper.updateStatus(tempStatusInfo);
        }
    }

    /**
     * Ignores events that fail checkMsgEvent or have cmd 2632. It parses the body for this room
     * into RedPacketInfo and skips type "2" and packets from the logged-in user. Otherwise the one
     * remind dialog is dismissed, refilled and shown again.
     */
    public void handleRemind(RedPacketEvent event) {
        if (!checkMsgEvent(event)) return;
        if (event.getCmd() != 2632) {

            String xid = getXid();
            if (TextUtils.isEmpty(xid)) return;
            String info = event.getMsgBody(xid);
            // The TypeToken supplies the Type that GsonUtil uses to parse the JSON body.
            Type type = new TypeToken<RedPacketInfo>() {
            }.getType();
            RedPacketInfo packetInfo = GsonUtil.fromJson(info, type);
            if (packetInfo != null) {
                String uid = getLoginUserRid();
                String anchorRid = packetInfo.getRid();
                //如果当前用户为广播者 则无需提醒
                if (packetInfo.getType().equals("2")) return;
                // When nobody is logged in, uid is null and this self-check is skipped, so the
                // reminder still shows.
                if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(anchorRid)
                        && uid.equals(anchorRid)) return;
                mRedPacketRemindDialog.dismissDialog();
                mRedPacketRemindDialog.fillData(packetInfo);
                mRedPacketRemindDialog.show();
            }
        }
    }

    /**
     * Passes only a non-null event, a non-empty room xid and a non-empty message body for that
     * xid.
     */
    private boolean checkMsgEvent(MsgEvent event) {
        boolean bPass = false;
        if (event != null) {
            String xid = getXid();
            if (!TextUtils.isEmpty(xid) && !TextUtils.isEmpty(xid) && !TextUtils.isEmpty(event.getMsgBody(xid))) {
                bPass = true;
            }
        }
        return bPass;
    }

    /**
     * Returns the logged-in user's rid as a string; it returns null when the app services, account
     * service or user info is missing, or when nobody is logged in.
     */
    private String getLoginUserRid() {
        if (mPandaApp != null) {
            PlayerService accountService = mPandaApp.getAccountService();
            if (accountService != null) {
                if (accountService.isLogin()) {
                    UserInfo2 userInfo = accountService.getUserInfo();
                    if (userInfo != null) {
                        return String.valueOf(userInfo.rid);
                    }
                }
            }
        }
        return null;
    }
}
