/*
 * Runs the anchor's overlay UI for a live broadcast, on top of the host activity's camera preview
 * and stream push. newInstance stores the stream and room data, onCreate injects the presenters,
 * and onViewCreated wires every child view, passes itself to those presenters as their view, and
 * fires a single room status request whose result decides which entrances (lottery, red packet,
 * PK, notices, warnings) are visible. EventBus main-thread handlers then react to gift,
 * red-packet, warning and chat messages for this room's xid. Commands go back to the host as
 * string actions through LiveRecordController. The flags suspended, pkRunning, pkEnabled and
 * destroyed decide whether an incoming PK challenge may open a dialog.
 */
package tv.panda.hudong.xingyan.anchor.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;
import tv.panda.hudong.library.agora.RtcEngineController;
import tv.panda.hudong.library.bean.HostWarningInfo;
import tv.panda.hudong.library.bean.LianmaiEvent;
import tv.panda.hudong.library.bean.LianmaiMember;
import tv.panda.hudong.library.bean.MsgLittleWarning;
import tv.panda.hudong.library.bean.MsgWarning;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.enterani.GiftMarqueeLayout;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.biz.enterani.SpecialUserMarqueeLayout;
import tv.panda.hudong.library.biz.hero.WorldMarqueeLayout;
import tv.panda.hudong.library.biz.notice.RoomNoticeCommentDialog;
import tv.panda.hudong.library.biz.notice.RoomNoticeMarqueeLayout;
import tv.panda.hudong.library.biz.redpacket.RedPacketEvent;
import tv.panda.hudong.library.biz.redpacket.RedPacketProgressView;
import tv.panda.hudong.library.biz.redpacket.RedPacketRemindDialog;
import tv.panda.hudong.library.biz.redpacket.RedPacketSendDialog;
import tv.panda.hudong.library.biz.redpacket.RedPacketSendEvent;
import tv.panda.hudong.library.biz.redpacket.RedPacketStatusEvent;
import tv.panda.hudong.library.biz.redpacket.bean.RedPacketInfo;
import tv.panda.hudong.library.biz.sticker.Sticker;
import tv.panda.hudong.library.biz.sticker.StickerHandler;
import tv.panda.hudong.library.biz.three_year.ThreeYearEntranceLayout;
import tv.panda.hudong.library.config.SDKVersion;
import tv.panda.hudong.library.eventbus.GiftMsgClearEvent;
import tv.panda.hudong.library.eventbus.GiftMsgEvent;
import tv.panda.hudong.library.eventbus.HostChatMsgEvent;
import tv.panda.hudong.library.eventbus.MsgEvent;
import tv.panda.hudong.library.eventbus.RoomLittleWarnEvent;
import tv.panda.hudong.library.eventbus.RoomRectificationMsgEvent;
import tv.panda.hudong.library.eventbus.ScoreRankDialogVisibleEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.giftanim.model.ParcelInfo;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.media.VideoView;
import tv.panda.hudong.library.model.LotteryAnchorShow;
import tv.panda.hudong.library.model.NationalDayBean;
import tv.panda.hudong.library.model.PushStreamInfo;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.ChildrenActiveLayout;
import tv.panda.hudong.library.ui.ChinaJoyCardLayout;
import tv.panda.hudong.library.ui.DebounceOnClickListener;
import tv.panda.hudong.library.ui.NationalDayActiveLayout;
import tv.panda.hudong.library.ui.WarnLittleAnchorView;
import tv.panda.hudong.library.ui.WarningView;
import tv.panda.hudong.library.ui.dialog.HostChatDialog;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.StatusBarUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.view.BaseFragment;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.LiveRecorderActivity;
import tv.panda.hudong.xingyan.anchor.component.DaggerRecordRoomComponent;
import tv.panda.hudong.xingyan.anchor.dialog.BeautyDialog;
import tv.panda.hudong.xingyan.anchor.dialog.FansListDialog;
import tv.panda.hudong.xingyan.anchor.dialog.LianmaiTipsDialog;
import tv.panda.hudong.xingyan.anchor.dialog.MorePopupWindow;
import tv.panda.hudong.xingyan.anchor.dialog.RoomKeeperDialog;
import tv.panda.hudong.xingyan.anchor.presenter.ActiveEntrancePresenter;
import tv.panda.hudong.xingyan.anchor.presenter.AnchorAssistPresenter;
import tv.panda.hudong.xingyan.anchor.presenter.AnchorPresenter;
import tv.panda.hudong.xingyan.anchor.presenter.LianmaiPresenter;
import tv.panda.hudong.xingyan.anchor.presenter.RecordRoomPresenter;
import tv.panda.hudong.xingyan.anchor.view.ActivityHost;
import tv.panda.hudong.xingyan.anchor.view.LianmaiMemberView;
import tv.panda.hudong.xingyan.anchor.view.LianmaiView;
import tv.panda.hudong.xingyan.anchor.view.RoomTempStatusView;
import tv.panda.hudong.xingyan.liveroom.dialog.AnchorLotteryCutDownDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.AnchorLotteryStartupDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.PkChallengeAcceptDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.PkChallengeStartupDialog;
import tv.panda.hudong.xingyan.liveroom.view.ChatMsgLayoutNew;
import tv.panda.hudong.xingyan.liveroom.view.ConsumptionBarrageLayout;
import tv.panda.hudong.xingyan.liveroom.view.GiftContentLayout;
import tv.panda.hudong.xingyan.liveroom.view.RankEntranceLayout;
import tv.panda.hudong.xingyan.liveroom.view.RoomActivityLayout;
import tv.panda.hudong.xingyan.liveroom.view.SecretChatLayout;
import tv.panda.hudong.xingyan.liveroom.view.UserInfoContentLayout;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.AccountService;
import tv.panda.videoliveplatform.model.UserInfo2;
import tv.panda.xingyan.lib.rtc.audio.AudioManager;

/**
 * Implements several view callbacks (LianmaiView, LianmaiMemberView, ActivityHost,
 * RoomTempStatusView) so that the injected presenters can drive dialogs and visibility here. The
 * host activity must implement LiveRecordController, and the PK and pull-stream paths expect it to
 * be a LiveRecorderActivity.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RecordRoomFragment extends BaseFragment implements View.OnClickListener, MorePopupWindow.MorePopupListener, LianmaiView, LianmaiMemberView, ActivityHost, RoomTempStatusView {
    private static final String logTag = RecordRoomFragment.class.getSimpleName();
    private View baseLayout;
    private RelativeLayout rootLayout;
    private View bottomLayout;
    private View reconnectLayout;
    private VideoView videoView;
    private TextView connectingText;

    private View bottomCloseButton;
    private RoomActivityLayout roomActivityLayout;
    private SecretChatLayout secretChatLayout;
    private ImageView redPacketEntry;
    private RedPacketSendDialog redPacketSendDialog;
    private RedPacketRemindDialog redPacketRemindDialog;
    private RedPacketProgressView redPacketProgressView;


    private ImageView sosButton;
    /**
     * Defaults to 1 when newInstance is not used. A value of 2 gives a taller chat list and keeps
     * the PK button hidden, and getMemberCount returns this value unchanged.
     */
    private int roomType = 1;



    /**
     * Injected in onCreate. Handles the lottery button's request and the loadMyInfo call made at
     * view creation.
     */
    @Inject
    RecordRoomPresenter lotteryPresenter;
    private HostChatDialog hostChatDialog;
    /**
     * Set from the attached context in onAttach and cleared in onDetach. Nearly every anchor
     * action (back, mute, sticker, reconnect, PK switch) is sent through it as a string command,
     * so most callers check it for null first.
     */
    private LiveRecordController listener;
    private PushStreamInfo pushStreamInfo;
    private RoomBaseInfo roomBaseInfo;
    private RoomKeeperDialog hostInfoDialog;
    private FansListDialog ruleDialog;
    private MorePopupWindow moreActionPopup;
    private BeautyDialog beautyDialog;

    private GiftTemplateController giftTemplateController;
    private PkChallengeStartupDialog pkDialog;
    /**
     * Written by setMicEnabled, not by any visibility callback. handleMemberEvent only opens an
     * incoming challenge while this is true.
     */
    private boolean visibleToUser = true;
    /**
     * Written by setCameraEnabled and only read back through isReady.
     */
    private boolean ready = false;
    /**
     * No runnables are posted to it in this class; the lianmai paths only call
     * removeCallbacksAndMessages(null) to drop anything pending.
     */
    private Handler handler = new Handler();
    private WarningView warningView;
    private WarnLittleAnchorView littleWarningView;

    /**
     * True while a host warning, a recorder error or an accepted challenge is in progress. While
     * it is set, handleMemberEvent ignores new challenges. clearMembers resets it to false, so
     * callers that want it true set it after calling clearMembers.
     */
    private boolean suspended = false;
    /**
     * Mirrors the PK button's visibility as decided in updatePkButton. Incoming challenges are
     * ignored while it is false.
     */
    private boolean pkEnabled = false;
    /**
     * Dialog for an incoming challenge that is still pending. While it is non-null, tapping the PK
     * button re-shows it instead of opening the startup dialog.
     */
    private PkChallengeAcceptDialog lianmaiDialog;
    /**
     * While true, the PK button only shows a wait toast and countdown values are not drawn.
     * setPkRunning(false) also drops the pending challenge dialog.
     */
    private boolean pkRunning = false;
    /**
     * Set once in cleanup. It blocks new challenge dialogs and the dismiss in resumeFromPk.
     */
    private boolean destroyed = false;
    /**
     * Queues face-effect stickers built from combo gift messages. Its callback, installed in
     * onViewCreated, turns show and gone events into listener actions.
     */
    private StickerHandler stickerHandler = new StickerHandler();

    /**
     * Selects the "master" or "slave" role string that showMessage passes to startPk2.
     * handleMemberEvent resets it to false.
     */
    private boolean masterSide = false;
    /**
     * Injected. Receives the room info, loads the user config at view creation, starts PK by
     * session id and fetches PK members.
     */
    @Inject
    AnchorPresenter pushPresenter;
    @Inject
    LianmaiPresenter lianmaiPresenter;
    /**
     * Injected. Serves the SOS helper dialog and activity results, and is unregistered in
     * onDetach.
     */
    @Inject
    AnchorAssistPresenter anchorPresenter;
    private Context context;
    private String lianmaiId;
    private RoomNoticeMarqueeLayout roomNoticeLayout;
    /**
     * Last PK stream address given to showNotice. Exposed through getPkUrl.
     */
    private String pkUrl;//pk地址
    private TextView pkButton;
    private RankEntranceLayout rankEntranceLayout;
    /**
     * Recomputed by handleLottery and passed to every AnchorLotteryStartupDialog opened from
     * showLotteryDialog.
     */
    private boolean lotteryCustomPrize;
    private AppServices appContext;
    private NationalDayActiveLayout nationalDayLayout;
    private ImageView cjIcon;
    private ChinaJoyCardLayout chinaJoyCardLayout;
    private ChildrenActiveLayout childrenActiveLayout;
    private ThreeYearEntranceLayout threeYearLayout;
    private View lotteryButton;
    /**
     * Built in onViewCreated from the root view. Updated with each room status result and closed
     * in cleanup.
     */
    private ActiveEntrancePresenter roomPresenter;
    /**
     * Reflects the latest room status pkguess flag, read through isPkGuessing.
     */
    private boolean pkGuessing;

    public static RecordRoomFragment newInstance(@NonNull PushStreamInfo pushStreamInfo,
                                                 @NonNull RoomBaseInfo roomBaseInfo, int roomType) {
        // The arguments are stored directly on the instance through initArgs, not through
        // setArguments.
        RecordRoomFragment f = new RecordRoomFragment();
        f.initArgs(pushStreamInfo, roomBaseInfo, roomType);
        return f;
    }

    private void initArgs(@NonNull PushStreamInfo pushStreamInfo, @NonNull RoomBaseInfo roomBaseInfo, int roomType) {
        this.pushStreamInfo = pushStreamInfo;
        this.roomBaseInfo = roomBaseInfo;
        this.roomType = roomType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen here, before onViewCreated hands this fragment to the presenters
        // as their view.
        DaggerRecordRoomComponent.builder().build().inject(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.xy_anchor_fragment_record_room, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root must be a RelativeLayout because ensureVideoViews adds the pull-stream window
        // to it with RelativeLayout parameters.
        rootLayout = (RelativeLayout) view;

        // Each presenter receives this fragment as its view before any request is made, so the
        // callbacks they trigger (for example requestUserConfig) have a target.
        lianmaiPresenter.setView(this);
        lianmaiPresenter.setRoomInfo(roomBaseInfo);

        anchorPresenter.setView(this);

        pushPresenter.setView(this);
        pushPresenter.setRoomInfo(roomBaseInfo);
        pushPresenter.requestUserConfig();

        lotteryPresenter.setView(this);

        baseLayout = view.findViewById(R.id.base_layout);
        // Top padding equal to the status bar height keeps the overlay content below the status
        // bar.
        baseLayout.setPadding(0, StatusBarUtil.getStatusHeight(getContext()), 0, 0);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        reconnectLayout = view.findViewById(R.id.reconnect_layout);
        view.findViewById(R.id.reconnect_btn).setOnClickListener(this);

        redPacketProgressView = (RedPacketProgressView) view.findViewById(R.id.red_packet_view);
        redPacketProgressView.setData(roomBaseInfo, getXid(), getRid2(), true);

        secretChatLayout = (SecretChatLayout) view.findViewById(R.id.xy_secret_chat_entry);
        secretChatLayout.setOnClickListener(this);

        redPacketEntry = (ImageView) view.findViewById(R.id.img_red_packet_entry);
        redPacketEntry.setOnClickListener(this);

        //红包发送dialog
        if (redPacketSendDialog == null) {
            redPacketSendDialog = new RedPacketSendDialog(getContext(), "2", true);
        }
        String rid = getRid2();
        redPacketSendDialog.setHostId(rid);
        //红包弹窗
        if (redPacketRemindDialog == null) {
            redPacketRemindDialog = new RedPacketRemindDialog(getContext());
        }

        view.findViewById(R.id.bottom_more_ib).setOnClickListener(this);
        pkButton = (TextView) view.findViewById(R.id.bottom_pk_lm);
        pkButton.setOnClickListener(this);
        lotteryButton = view.findViewById(R.id.bottom_lottery);
        // Debounced so that quick repeated taps do not send several lottery requests. The returned
        // list is handled by showLotteryDialog.
        lotteryButton.setOnClickListener(new DebounceOnClickListener(100L) {
            @Override
            protected void onDebounceClick(View v) {
                lotteryPresenter.requestLottery(getRid2());
            }
        });
        bottomCloseButton = view.findViewById(R.id.bottom_close_ib);
        bottomCloseButton.setOnClickListener(this);

        sosButton = (ImageView) view.findViewById(R.id.sos_ib);
        sosButton.setOnClickListener(this);

        SpecialUserMarqueeLayout specialUserMarqueeLayout = (SpecialUserMarqueeLayout) view.findViewById(R.id.special_marquee_layout);
        specialUserMarqueeLayout.setRoomType(RoomType.XINGYAN_ANCHOR_ROOM);
        specialUserMarqueeLayout.setXid(getXid());
        // Tapping a special-user animation opens that user's card through showUserCard.
        specialUserMarqueeLayout.setOnAnimationClickListener(this::showUserCard);

        rankEntranceLayout = (RankEntranceLayout) view.findViewById(R.id.rankEntranceLayout);
        rankEntranceLayout.setRoomType(RoomType.XINGYAN_ANCHOR_ROOM);

        // A single gift template controller is shared by the marquees, chat, gift content and the
        // sticker lookup in the gift event handler. It is also handed to the listener, which
        // onAttach has normally set by now.
        giftTemplateController = new GiftTemplateController(getContext(), getRid2(), getXid());
        specialUserMarqueeLayout.setGiftTemplateController(giftTemplateController);
        if (listener != null) {
            listener.setGiftTemplateController(giftTemplateController);
        }
        // Loading gift and parcel templates up front lets getGiftInfoById, getParcelInfoById and
        // getFaceEffectById find entries when gift messages arrive.
        giftTemplateController.loadGiftData("2");
        giftTemplateController.loadParcelData("2");

        WorldMarqueeLayout worldMarqueeLayout = (WorldMarqueeLayout) view.findViewById(R.id.layout_hero_world_bullet);
        worldMarqueeLayout.setRoomType(RoomType.XINGYAN_ANCHOR_ROOM);
        worldMarqueeLayout.setData(getXid());

        roomNoticeLayout = (RoomNoticeMarqueeLayout) view.findViewById(R.id.layout_room_notice);
        roomNoticeLayout.setXid(getXid());

        TextView roomId = (TextView) view.findViewById(R.id.txt_room_xid);
        roomId.setText(getXid());
        // Long-pressing the room id shows the SDK version as a toast.
        roomId.setOnLongClickListener(this::showVersion);

        GiftMarqueeLayout giftMarqueeLayout = (GiftMarqueeLayout) view.findViewById(R.id.gift_marquee_layout);
        giftMarqueeLayout.setData(getXid(), giftTemplateController);
        giftMarqueeLayout.setRoomType(RoomType.XINGYAN_ANCHOR_ROOM);


        ConsumptionBarrageLayout consumptionBarrageLayout = (ConsumptionBarrageLayout) view.findViewById(R.id.consumption_barrage_layout);
        consumptionBarrageLayout.setAnchor(true);
        consumptionBarrageLayout.setXid(getXid());

        GiftContentLayout contentLayout = (GiftContentLayout) view.findViewById(R.id.layout_gift_content);
        contentLayout.setAnchor(true);
        contentLayout.setRoomData(getXid(), RoomType.XINGYAN_ANCHOR_ROOM);

        ChatMsgLayoutNew chatMsgLayout = (ChatMsgLayoutNew) view.findViewById(R.id.chat_msg_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatMsgLayout.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The chat list is 375dp tall for room type 2 and 144dp tall otherwise, always at full
        // width.
        if (roomType == 2) {
            params.height = Utils.d2p(getActivity(), 375);
        } else {
            params.height = Utils.d2p(getActivity(), 144);
        }
        chatMsgLayout.setLayoutParams(params);
        chatMsgLayout.setIsAnchor(true);
        chatMsgLayout.setRoomInfo(getXid(), getRoomName());
        chatMsgLayout.setGiftTemplateController(giftTemplateController);

        // userInfoLayout and speedView are fields declared further down. speedView is also hidden
        // and shown by setBottomVisible and by the score rank event.
        userInfoLayout = (UserInfoContentLayout) view.findViewById(R.id.layout_user_info);
        speedView = (TextView) view.findViewById(R.id.xy_speed);
        userInfoLayout.setSpeedView(speedView);
        userInfoLayout.setRoomInfo(getRoomInfo());
        userInfoLayout.setAnchor(true);
        userInfoLayout.updateRoomInfo(roomBaseInfo);
        userInfoLayout.bind(getXid(), contentLayout);
        contentLayout.setRoomInfo(userInfoLayout);
        contentLayout.setGiftTemplateController(giftTemplateController);
        // Switches the shared card helper into anchor mode for every card opened afterwards.
        CardHelper.get().setAnchor(true);

        roomActivityLayout = (RoomActivityLayout) view.findViewById(R.id.layout_room_activity);
        warningView = (WarningView) view.findViewById(R.id.warning_view);
        littleWarningView = (WarnLittleAnchorView) view.findViewById(R.id.little_warning_view);


        //用于检测是否显示活动等配置
        requestRoomTempStatus2(getXid(), getRid2());

        // Starts the room activity request with the room xid and rid and marks the client as the
        // anchor side.
        initRoomActivity(getXid());

        String roomId2 = getRoomId();
        lotteryPresenter.loadMyInfo(getContext(), getXid(), getRid2(), "2", roomId2);


        // Both dialogs are created eagerly because onItemSelected shows them without null checks
        // (menu positions 0 and 1).
        hostInfoDialog = new RoomKeeperDialog(getContext());

        ruleDialog = new FansListDialog(getContext());

        childrenActiveLayout = (ChildrenActiveLayout) view.findViewById(R.id.layout_room_children_active);

        cjIcon = (ImageView) view.findViewById(R.id.cj_icon);
        chinaJoyCardLayout = (ChinaJoyCardLayout) view.findViewById(R.id.cj_layout);
        cjIcon.setOnClickListener(this);

        nationalDayLayout = (NationalDayActiveLayout) view.findViewById(R.id.national_day_layout);

        // getRoomBaseInfo is passed as a callback, so the presenter reads the room info held by
        // this fragment at the time it needs it.
        roomPresenter = new ActiveEntrancePresenter(view, RoomType.XINGYAN_ANCHOR_ROOM);
        roomPresenter.setCallback(this::getRoomBaseInfo);

        // Stickers are not drawn here. The show and gone events are forwarded as "sticker_show"
        // (with the file path) and "sticker_gone" so the host can render them on the camera
        // stream.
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
        // Looked up last. The room status callback null-checks it because the response may arrive
        // before or after this line runs.
        threeYearLayout = (ThreeYearEntranceLayout) view.findViewById(R.id.threeYearEntranceLayout);


    }

    //点击弹出会员卡信息
    private void showUserCard(View view, String uid, String xid) {
        // Opens the tapped user's card in anchor mode for the given uid and xid.
        CardHelper.get().startUserCardDialog(getContext(), uid, xid, true, "2", "zbj0004");
    }

    private boolean showVersion(View view) {
        // Builds the version text from SDKVersion.ver and buildVer.
        String x = "ver：v" + SDKVersion.ver + "." + SDKVersion.buildVer;
        ToastUtil.show(getContext(), x);
        // Returning false leaves the long click unconsumed.
        return false;
    }

    final RoomBaseInfo getRoomBaseInfo() {
        return roomBaseInfo;
    }


    /**
     * 显示开启抽奖页面
     */
    @Override
    public void showLotteryDialog(List<LotteryAnchorShow> data) {
        // A null or empty list means no lottery exists yet, so the startup dialog opens. Only the
        // first entry is used otherwise. It uses the context field set in onAttach.
        if (data == null || data.isEmpty()) {
            AnchorLotteryStartupDialog dialog = new AnchorLotteryStartupDialog(context, getXid(), lotteryCustomPrize);
            dialog.show();
        } else {
            LotteryAnchorShow lotteryAnchorShow = data.get(0);
            // Status 0 or 1 opens the countdown in mode 0, status 10 opens it in mode 1, and 2, 3
            // or 11 reopen the startup dialog. Any other status shows nothing. left_time is scaled
            // by 1000, so 45 becomes 45000.
            switch (lotteryAnchorShow.status) {
                case 0:
                case 1: {
                    AnchorLotteryCutDownDialog dialog = new AnchorLotteryCutDownDialog(context, lotteryAnchorShow.left_time * 1000,
                            lotteryAnchorShow.id, getXid(), 0);
                    dialog.show();
                    break;
                }
                case 10: {
                    AnchorLotteryCutDownDialog dialog = new AnchorLotteryCutDownDialog(context, lotteryAnchorShow.left_time * 1000,
                            lotteryAnchorShow.id, getXid(), 1);
                    dialog.show();
                    break;
                }
                case 2:
                case 3:
                case 11: {
                    AnchorLotteryStartupDialog dialog = new AnchorLotteryStartupDialog(context, getXid(), lotteryCustomPrize);
                    dialog.show();
                    break;
                }

            }


        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration comes first, so the onEventMainThread handlers receive events from attach
        // until onDetach unregisters them.
        EventBus.getDefault().register(this);
        // Kept for initRoomActivity and getAccountRid.
        appContext = (AppServices) context.getApplicationContext();
        // A host that does not implement LiveRecordController makes attach fail with a
        // RuntimeException.
        if (context instanceof LiveRecordController) {
            listener = (LiveRecordController) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        this.context = context;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Teardown order matters. The warning is hidden and the presenters are released first,
        // then gift messages for this xid are cleared while the bus is still registered, then the
        // bus and listener are dropped.
        hideHostWarning();
        anchorPresenter.unregister();
        lianmaiPresenter.reset();

        pushPresenter.unregister();

        EventBus.getDefault().post(new GiftMsgClearEvent(getXid()));

        EventBus.getDefault().unregister(this);
        listener = null;

        if (hostChatDialog != null) {
            hostChatDialog.onDestroy();
        }
        // After teardown, a RedPacketStatusEvent built from GiftPack(1, 1) is posted on the
        // separate XYEventBus so red-packet components for this xid receive one last status.
        RoomTempStatusInfo.GiftPack giftPack = new RoomTempStatusInfo.GiftPack(1, 1);
        XYEventBus.getEventBus().post(new RedPacketStatusEvent(getXid(), giftPack));
    }

    private RoomInfo getRoomInfo() {
        // All the room getters below go through here and return null when no room info was
        // supplied.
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

    /**
     * The room's rid, which differs from getAccountRid (the logged-in account) and from the host
     * info rid used in updateLiuyi.
     */
    private String getRid2() {
        RoomInfo roomInfo = getRoomInfo();
        return roomInfo != null ? roomInfo.getRid() : null;
    }

    private String getRoomId() {
        RoomInfo roomInfo = getRoomInfo();
        return roomInfo != null ? roomInfo.getRoomid() : null;
    }

    @Override
    public void onClick(View v) {
        // All plain clicks are dispatched by view id. The lottery button has its own debounced
        // listener instead.
        int id = v.getId();
        if (id == R.id.bottom_more_ib) {
            // The popup is created lazily with the room type, and is only shown when a listener
            // can report the current camera facing and mute state.
            if (moreActionPopup == null) {
                moreActionPopup = new MorePopupWindow(getContext(), this, roomType);
            }

            if (listener != null) {
                boolean frontCamera = listener.isFrontCamera();
                moreActionPopup.show(v, frontCamera, listener.isMute());
            }
        } else if (id == R.id.bottom_close_ib) {
            onBackPress();
        } else if (id == R.id.sos_ib) {
            if (listener != null) {
                listener.action("pushDelay");
            }
            anchorPresenter.showHelperDialog(getContext());
        } else if (id == R.id.reconnect_btn) {
            onReconnect();
        } else if (id == R.id.xy_secret_chat_entry) {
            if (secretChatLayout != null) {
                secretChatLayout.hideTip();

            }
            if (hostChatDialog == null) {
                AppServices services = (AppServices) v.getContext().getApplicationContext();
                hostChatDialog = new HostChatDialog(v.getContext(), services);
            }
            hostChatDialog.show();
        } else if (id == R.id.img_red_packet_entry) {
            showRedPacketSend();
        } else if (id == R.id.bottom_pk_lm) {
            // While a PK is connecting only a toast appears. A pending incoming challenge takes
            // priority over starting a new one.
            if (pkRunning) {
                ToastUtil.show(getContext(), "开始PK连接中，请稍等");
            } else {
                if (lianmaiDialog != null) {
                    lianmaiDialog.show();
                } else {
                    if (pkDialog == null) {
                        pkDialog = new PkChallengeStartupDialog(getContext(), this, isLianmaiActive());
                    }
                    // The button text carries the countdown state set by showPkCountDown. For
                    // example "12" or "." trims to non-empty and passes true, while " " or ""
                    // passes false.
                    String buttonText = pkButton.getText().toString();

                    pkDialog.showStartupDialog(!TextUtils.isEmpty(buttonText.trim()));
                    DotUtil.dot(getContext(), "pkzb0001", 0);
                }

            }
        } else if (id == R.id.cj_icon) {
            // The card receives the room ids before it is shown. The icon stays hidden until the
            // card's hide listener calls showCjIcon.
            chinaJoyCardLayout.setId(getRid2(), getXid(), true);

            chinaJoyCardLayout.show();
            cjIcon.setVisibility(View.GONE);
            chinaJoyCardLayout.setOnHideListener(this::showCjIcon);

        }
    }

    final void showCjIcon() {
        cjIcon.setVisibility(View.VISIBLE);
    }

    private void showNoticeComment() {
        // The third argument is true when the notice layout is missing or empty.
        new RoomNoticeCommentDialog(getContext(), getXid(), roomNoticeLayout == null || roomNoticeLayout.isEmpty(), false).show();
    }


    /**
     * 发红包dialog 显示
     */
    private void showRedPacketSend() {
        if (redPacketSendDialog != null) {
            redPacketSendDialog.show();
        }
    }

    private TextView speedView;

    /**
     * Used to hide the bottom controls while the beauty dialog is open and to restore them when it
     * is dismissed.
     */
    private void setBottomVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        bottomLayout.setVisibility(visibility);
        bottomCloseButton.setVisibility(visibility);
        speedView.setVisibility(visibility);
    }

    /**
     * The close button and the BACK key on the warning view both end up here as "back_press".
     */
    private void onBackPress() {
        if (listener != null) {
            listener.action("back_press");
        }
    }

    private UserInfoContentLayout userInfoLayout;

    /**
     * A one-shot request, made at view creation and again on reconnect. A successful result is
     * cast to RoomTempStatusInfo, and errors only go to the base observer.
     */
    private void requestRoomTempStatus2(String xid, final String hostId) {
        Api.getService(XingYanApi.class).requestRoomTempStatus(xid, hostId).startSub(new XYObserver() {
            @Override
            public void onSuccess(Object info) {
                handleRoomTempStatus((RoomTempStatusInfo) info);
            }

            public void handleRoomTempStatus(RoomTempStatusInfo info) {
                // A null result changes nothing. Otherwise each section is applied in turn, and
                // the PK button's visibility is settled before a running PK is resumed by
                // handlePkStart.
                if (info != null) {
                    handleHostWarning(info.getHostWarningInfo());
                    handleHostMic(info.hostmic);
                    handleGiftPackStatus(info.giftpack);
                    updatePkButton(info.hostmic);
                    handlePkStart(info.pk);

                    updateLiuyi(info.liuyi);
                    updateNationalDay(info.guoqing);
                    handleRoomNotice(info.roomnotice);
                    if (threeYearLayout != null) {
                        threeYearLayout.handleThreeYear(info.dati);
                        threeYearLayout.setHostId(hostId);
                        threeYearLayout.setRoomType(RoomType.XINGYAN_ANCHOR_ROOM);
                    }
                    handleLottery(info.hlottery_xy);

                    // The cj icon is shown only for status 1. When the cj section is absent, the
                    // icon keeps its current state.
                    if (info.cj != null) {
                        cjIcon.setVisibility(info.cj.status == 1 ? View.VISIBLE : View.GONE);
                    }
                    handleLittleWarn(info.mild);
                    // pkGuessing becomes true only when the pkguess section exists and has status
                    // 1. A missing section resets it to false.
                    pkGuessing = info.pkguess != null && info.pkguess.status == 1;


                    if (roomPresenter != null) {
                        roomPresenter.updateStatus(info);
                    }

                    if (rankEntranceLayout != null) {
                        rankEntranceLayout.bindData(info, getRoomInfo(), roomBaseInfo);
                    }
                }
            }

            @Override
            public void onApiError(int i, String s, String s2) {
                super.onApiError(i, s, s2);
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
            }
        });
    }

    @Override
    public void handlePkImg(RoomTempStatusInfo.PK pk) {

    }


    @Override
    public void handleGiftPack(RoomTempStatusInfo.GiftPack giftPack) {
    }

    @Override
    public void handleRoomNotice(RoomTempStatusInfo.RoomNotice roomNotice) {
        // The notice marquee is shown only for status 1. An empty notice text is flagged as an
        // empty notice instead of scrolling.
        if (roomNotice != null && roomNotice.status == 1) {
            if (roomNoticeLayout != null) {
                roomNoticeLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(roomNotice.notice)) {
                    roomNoticeLayout.setEmptyNotice(true);

                } else {
                    roomNoticeLayout.setData(roomNotice.interval, roomNotice.notice);

                }
            }
        } else {
            roomNoticeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleTempStatus(RoomTempStatusInfo info) {
    }

    @Override
    public void handleLottery(RoomTempStatusInfo.HLottery hlottery) {
        // The lottery button is visible only for status 1. A custom prize needs that same status
        // and a prizetype containing "custom", so "gift,custom" yields true.
        boolean visible = hlottery != null && hlottery.status == 1;
        lotteryButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        lotteryCustomPrize = hlottery != null && hlottery.status == 1 && hlottery.prizetype != null && hlottery.prizetype.contains("custom");
    }

    private void updateNationalDay(NationalDayBean nationalDayBean) {
        // A missing national day section leaves the layout in its current state.
        if (nationalDayLayout != null && nationalDayBean != null) {
            nationalDayLayout.updateStatus(nationalDayBean);
        }
    }

    private void updateLiuyi(RoomTempStatusInfo.Liuyi liuyi) {
        // A null section leaves the layout unchanged. Status 1 shows it and requests its status
        // with the host info rid; any other status hides it.
        if (liuyi != null) {
            if (liuyi.status == 1) {
                childrenActiveLayout.setVisibility(View.VISIBLE);
                String rid = roomBaseInfo.getHostinfo().getRid();
                childrenActiveLayout.setInterval(liuyi.getInterval());
                childrenActiveLayout.requestStatus(rid);
            } else {
                childrenActiveLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initRoomActivity(String xid) {
        if (roomActivityLayout != null) {
            // The request uses the application services captured in onAttach, so it relies on
            // onAttach having run earlier.
            roomActivityLayout.initRequest(appContext, xid, getRid2());
            //标识活动为主播端 sdk
            roomActivityLayout.setAnchorClient(true);
            roomActivityLayout.requestActivity();
        }
    }

    private void handleHostWarning(HostWarningInfo hostWarningInfo) {
        // Only status 1 opens the full warning. Other statuses do not hide one that is already
        // showing.
        if (hostWarningInfo.getStatus() == 1) { //status等于1弹warning
            showWarning(hostWarningInfo.getNickName(), hostWarningInfo.getReason(), hostWarningInfo.getTime());
        }
    }

    //小警告
    private void handleLittleWarn(RoomTempStatusInfo.LittleWarn littleWarn) {
        // Only status 1 matters. The account rid comes from the logged-in user, and stays null
        // when there is no account service or user info.
        if (littleWarn != null && littleWarn.status == 1) {
            AppServices services = (AppServices) getContext().getApplicationContext();
            String rid = null;
            if (services != null && services.getAccountService() != null) {
                if (services.getAccountService() != null && services.getAccountService().getUserInfo() != null) {
                    rid = String.valueOf(services.getAccountService().getUserInfo().rid);
                }
            }

            //这样处理  判断两个rid 是否相等   或者rid为0  呈现
            if ("0".equals(littleWarn.user) || (rid != null && rid.equals(littleWarn.user))) {
                showLittleWarning(littleWarn.nickName, littleWarn.reason, littleWarn.s_lefttime);
            }
        }
    }

    private void handleHostMic(RoomTempStatusInfo.HostMic hostMic) {
    }

    private void handleGiftPackStatus(RoomTempStatusInfo.GiftPack giftPack) {
        // The status is broadcast before the entry is updated. The entry stays hidden unless the
        // gift pack exists with status 1.
        XYEventBus.getEventBus().post(new RedPacketStatusEvent(getXid(), giftPack));
        redPacketEntry.setVisibility(View.GONE);
        if (giftPack != null) {
            if (giftPack.status == 1) {
                redPacketEntry.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Positions 0 and 1 open the keeper and fans dialogs, 2 through 5 send mirror, camera
        // switch, unmute and mute actions, 6 opens notice comments, and 10 opens the beauty
        // dialog. Other positions are ignored.
        HDLogger.e(logTag, "onMorePopItemClick index: " + position);
        switch (position) {
            case 0:
                hostInfoDialog.show(getXid());
                break;
            case 1:
                ruleDialog.show();
                break;
            case 6:
                showNoticeComment();
                break;
            case 2:
                listener.action("mirror");
                break;
            case 3:
                listener.action("switch_camera");
                break;
            case 4:
                listener.action("unmute");
                break;
            case 5:
                listener.action("mute");
                break;
            case 10:
                setBottomVisible(false);
                // The bottom bar is hidden while beauty settings are open. onDialogDismiss
                // restores it, and handleMemberEvent can dismiss this dialog when a challenge
                // arrives.
                beautyDialog = new BeautyDialog(getContext(), this::onDialogDismiss);
                beautyDialog.show();
                break;
        }
    }

    private void onDialogDismiss(DialogInterface dialog) {
        setBottomVisible(true);
    }

    public final void onEventMainThread(GiftMsgEvent event) {
        // Only combo gifts (cmbact "1") with a face-effect file produce a sticker. Its duration
        // defaults to 5 and can be replaced by the template's playtime.
        XYMsg msg = event.getXyGiftMsg(getXid());
        if (msg != null) {
            XYMsg.GiftMsg data = (XYMsg.GiftMsg) msg.data;
            if (data != null) {
                //接收到礼物，若是叠加礼物类型则显示特效
                if ("1".equals(data.cmbact)) {
                    long showTime = 5;
                    GiftInfo giftInfo = giftTemplateController.getGiftInfoById(data.gift_id);
                    // Gift templates of type "4" supply the playtime. A value of "8" gives 8, an
                    // empty value is skipped, and "abc" prints the parse error and keeps 5.
                    if (giftInfo != null && "4".equals(giftInfo.getType()) && giftInfo.getEffect_control1() != null) {
                        if (!"".equals(giftInfo.getEffect_control1().playtime)) {
                            try {
                                showTime = Integer.parseInt(giftInfo.getEffect_control1().playtime);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Parcel templates are checked only when no gift template matches, and only
                    // type "10004" can change the duration.
                    if (giftInfo == null) {
                        ParcelInfo parcelInfo = giftTemplateController.getParcelInfoById(data.gift_id);
                        if (parcelInfo != null) {
                            if ("10004".equals(parcelInfo.type) && parcelInfo.effect_control1 != null) {
                                if (!"".equals(parcelInfo.effect_control1.playtime)) {
                                    try {
                                        showTime = Integer.parseInt(parcelInfo.effect_control1.playtime);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    // Without a face-effect file for this gift id, no sticker is queued, whatever
                    // the duration.
                    File f = giftTemplateController.getFaceEffectById(data.gift_id);
                    if (f != null) {
                        Sticker sticker = new Sticker(data.gift_id, f.getAbsolutePath(), showTime);
                        stickerHandler.addSticker(sticker);
                    }
                }
            }
        }
    }

    public final void onEventMainThread(RedPacketSendEvent event) {
        if (event != null && redPacketSendDialog != null) {
            // The send dialog only opens while the fragment is both marked visible and resumed, so
            // events that arrive in the background are dropped.
            if (getUserVisibleHint() && isResumed()) {
                redPacketSendDialog.show();
            }
        }
    }

    public final void onEventMainThread(ScoreRankDialogVisibleEvent event) {
        // While the score rank dialog is visible, the overlay, the close button and the speed
        // label are hidden, and all three come back when it closes.
        if (event.isVisible()) {
            baseLayout.setVisibility(View.GONE);
            bottomCloseButton.setVisibility(View.GONE);
            speedView.setVisibility(View.GONE);

        } else {
            baseLayout.setVisibility(View.VISIBLE);
            bottomCloseButton.setVisibility(View.VISIBLE);
            speedView.setVisibility(View.VISIBLE);
        }
    }

    public final void onEventMainThread(RoomRectificationMsgEvent event) {
        boolean warning = event.isWarning();
        // Rectification messages for other rooms, or without an xid, are ignored.
        if (event.getXid() == null) {
            return;
        }
        if (!event.getXid().equals(getXid())) {
            return;
        }

        if (warning) {
            // The warning body is parsed as MsgWarning JSON with Gson. Parse failures are printed
            // and nothing is shown. A non-warning event hides the overlay and clears suspended.
            String body = event.getMsgBody(getXid());

            try {
                Gson gson = new Gson();
                MsgWarning warning1 = gson.fromJson(body, MsgWarning.class);
                if (warning1 != null) {
                    showWarning(warning1.getNickName(), warning1.getReason(), warning1.getEndtime());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            hideHostWarning();
        }
    }

    public final void onEventMainThread(RoomLittleWarnEvent event) {
        boolean warning = event.isWarning();
        // Follows the same room filter and parsing pattern as the rectification handler, but for
        // the small, dismissible warning view.
        if (event.getXid() == null) {
            return;
        }
        if (!event.getXid().equals(getXid())) {
            return;
        }
        if (warning) {
            String body = event.getMsgBody(getXid());

            try {
                Gson gson = new Gson();
                MsgLittleWarning littleWarning = gson.fromJson(body, MsgLittleWarning.class);
                if (littleWarning != null) {
                    showLittleWarning(littleWarning.getNickName(), littleWarning.getReason(), littleWarning.getS_lefttime());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            hideLittleWarning();
        }
    }

    public final void onEventMainThread(HostChatMsgEvent event) {
        // The unread tip is shown unless the chat dialog exists and is currently open.
        if (secretChatLayout != null) {
            if (hostChatDialog == null) {
                secretChatLayout.showTip();
            } else if (!hostChatDialog.isShowing()) {
                secretChatLayout.showTip();
            } else {
                secretChatLayout.hideTip();
            }
        }
    }
    /**
     * 收到红包事件
     */
    public void onEventMainThread(RedPacketEvent event) {
        // Events with command 2632 are skipped, as are events without a body for this xid.
        if (hasMsgBody(event) && event.getCmd() != 2632) {
            String xid = getXid();
            if (!TextUtils.isEmpty(xid)) {
                String body = event.getMsgBody(xid);
                //红包内容提醒
                RedPacketInfo redPacketInfo = GsonUtil.fromJson(body, new TypeToken<RedPacketInfo>() {
                }.getType());

                // Type "2" never opens a dialog, and neither does a packet whose rid matches the
                // logged-in account. Otherwise any previous reminder is dismissed, refilled with
                // the new data and shown again.
                if (redPacketInfo != null) {
                    String rid = getAccountRid();
                    String hostRid = redPacketInfo.getRid();
                    if (!redPacketInfo.getType().equals("2")) {
                        //type = 2 不显示dialog
                        if (!TextUtils.isEmpty(rid) && !TextUtils.isEmpty(hostRid) && rid.equals(hostRid)) {
                            return;
                        }
                        redPacketRemindDialog.dismissDialog();
                        redPacketRemindDialog.fillData(redPacketInfo);
                        redPacketRemindDialog.show();
                    }
                }

            }
        }
    }

    /**
     * 是否消息不为空
     */
    private boolean hasMsgBody(MsgEvent event) {
        // Returns true only for a non-null event that has a non-empty body for a non-empty room
        // xid.
        if (event != null) {
            String xid = getXid();
            if (!TextUtils.isEmpty(xid)) {
                if (!TextUtils.isEmpty(xid)) {
                    String body = event.getMsgBody(xid);
                    if (!TextUtils.isEmpty(body)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 显示警告
     */
    private void showWarning(String nickName, String reason, long endtime) {
        // While the warning is up, a BACK key release is turned into "back_press" and consumed.
        // Without a listener the key is passed on.
        warningView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (event != null) {
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                if (listener != null) {
                                    flag = true;
                                    listener.action("back_press");
                                }
                            }
                            break;
                    }
                }
                return flag;
            }
        });
        warningView.show(nickName, reason, endtime);
        // clearMembers clears suspended, so suspended is set again afterwards to block challenges
        // while the warning is shown.
        clearMembers();
        suspended = true;

    }

    private void hideHostWarning() {
        // Hiding the warning also lifts the suspension, so challenges are accepted again.
        warningView.setVisibility(View.GONE);
        clearSuspended();
    }

    /**
     * 显示小警告
     */
    private void showLittleWarning(String nickName, String reason, long endtime) {
        // The view is null-checked because this can run from status or event callbacks.
        if (littleWarningView != null) {
            littleWarningView.show(nickName, reason, endtime);
        }
    }

    private void hideLittleWarning() {
        if (littleWarningView != null) {
            littleWarningView.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Activity getActivity2() {
        return getActivity();
    }

    @Override
    public void showLoading() {
        // Loading unselects the SOS button, and hideLoading selects it again.
        if (sosButton != null) {
            sosButton.setSelected(false);
        }
    }

    @Override
    public void hideLoading() {
        if (sosButton != null) {
            sosButton.setSelected(true);
        }
    }

    public void onRecorderError() {
        HDLogger.e(logTag, "onRecorderError");
        // A recorder error shows the reconnect panel, closes PK dialogs and suspends challenges,
        // in that order, until onReconnect.
        reconnectLayout.setVisibility(View.VISIBLE);
        clearMembers();
        suspended = true;
    }

    private void onReconnect() {
        // Reconnecting lifts the suspension and refreshes the room status. The panel is only
        // hidden when a listener exists to act on the request.
        clearSuspended();

        requestRoomTempStatus2(getXid(), getRid2());

        if (listener != null) {
            reconnectLayout.setVisibility(View.GONE);
            // A mode of 0 means no lianmai is active, so a plain "reconnect" is sent; any other
            // mode sends "reconnect_lianmai".
            if (lianmaiPresenter.mode == 0) {
                listener.action("reconnect");
            } else {
                listener.action("reconnect_lianmai");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cleanup runs before the red-packet callbacks are removed and the shared card dialog is
        // dismissed.
        cleanup();
        if (redPacketProgressView != null) {
            redPacketProgressView.removeCallbacks();
        }
        CardHelper.get().dismissDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so that anchorPresenter can handle screens it started.
        anchorPresenter.onActivityResult(requestCode, resultCode, data);
    }

    private AudioManager getAudioManager2() {
        // Returns null when the host is not a LiveRecorderActivity, and the video view then
        // receives that null manager.
        Activity a = getActivity();
        if (a instanceof LiveRecorderActivity) {
            LiveRecorderActivity activity = (LiveRecorderActivity) a;
            return activity.getAudioManager();
        }
        return null;
    }

    public String getPkUrl() {
        return pkUrl;
    }

    @Override
    public void showLianmaiTip(String videoUrl) {
        // Creates the small pull-stream window if needed. The player starts when prepared, hides
        // the connecting text once it starts, and may restart on an error.
        ensureVideoViews();
        AudioManager audioManager = getAudioManager2();
        videoView.setAudioManager(audioManager)
                .setVideoUrl(videoUrl)
                .setOnPreparedListener(view -> view.start())
                .setOnStartListener(this::hideConnecting)
                .setOnErrorListener(this::restartIfVisible);
        showVideoViews();
        startLianmai();
        // Pending handler callbacks are dropped once the connection is shown.
        handler.removeCallbacksAndMessages(null);
    }

    private void hideConnecting(VideoView video) {
        if (connectingText != null) {
            connectingText.setVisibility(View.GONE);
        }
    }

    private void restartIfVisible(VideoView video, int errorCode, String before) {
        // Retries only while the fragment is marked visible and only for error code 3. Other
        // errors are left alone.
        if (getUserVisibleHint()) {
            if (errorCode == 3) {
                video.restart();
            }
        }
    }

    @Override
    public void hideLianmaiPanel() {
        // Releases the pull window and switches the host back to type 0 with its own push URL.
        // showNotice uses type 1 with the PK URL.
        handler.removeCallbacksAndMessages(null);
        releaseVideoViews();
        Activity a = getActivity();
        if (a != null) {
            LiveRecorderActivity activity = (LiveRecorderActivity) a;
            //恢复推流
            activity.switchType(0, activity.getPushUrl());
        }
    }

    public AnchorPresenter getPushPresenter() {
        return pushPresenter;
    }

    @Override
    public void handleLianmaiEvent(LianmaiEvent event) {
    }

    @Override
    public void startLianmai() {
    }

    @Override
    public void stopLianmai() {
    }

    private void showVideoViews() {
        if (videoView != null) {
            // An already visible video returns early, so the connecting text is not shown again in
            // the middle of a call.
            if (videoView.getVisibility() == View.VISIBLE) {
                return;
            }
            videoView.setVisibility(View.VISIBLE);
        }
        if (connectingText != null) {
            connectingText.setVisibility(View.VISIBLE);
        }
    }

    private void ensureVideoViews() {
        //初始化拉流窗口
        if (videoView == null) {
            videoView = new VideoView(getContext());
            RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(Utils.d2p(getContext(), 121), Utils.d2p(getContext(), 215));
            videoLayoutParams.topMargin = Utils.d2p(getContext(), 180);
            videoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rootLayout.addView(videoView, videoLayoutParams);
            // Requests that the video surface be drawn above the rest of the layout.
            videoView.setZOrderOnTop(true);
        }

        if (connectingText == null) {
            connectingText = new TextView(getContext());
            RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(Utils.d2p(getContext(), 121), Utils.d2p(getContext(), 215));
            videoLayoutParams.topMargin = Utils.d2p(getContext(), 180);
            videoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            connectingText.setText("连线中...");
            connectingText.setGravity(Gravity.CENTER);
            connectingText.setTextColor(Color.parseColor("#FF6E81"));
            connectingText.setBackgroundColor(Color.BLACK);
            // The text is added after the video, so it sits above the video in the layout's child
            // order.
            rootLayout.addView(connectingText, videoLayoutParams);
        }
    }

    private void releaseVideoViews() {
        // The player is released but both views stay in the layout, so a later showLianmaiTip can
        // reuse them.
        if (videoView != null) {
            videoView.release();
            videoView.setVisibility(View.GONE);
        }
        if (connectingText != null) {
            connectingText.setVisibility(View.GONE);
        }

    }

    public void cleanup() {
        // A non-zero lianmai mode means a session is active, so it is stopped before the views are
        // released. Afterwards the destroyed flag blocks further challenge dialogs.
        if (lianmaiPresenter.mode != 0) {
            leaveLianmai();
        }
        releaseVideoViews();
        if (childrenActiveLayout != null) {
            childrenActiveLayout.stop();
        }
        clearMembers();
        destroyed = true;
        if (rankEntranceLayout != null) {
            rankEntranceLayout.stopAutoScroll();
        }
        roomPresenter.close();
    }

    @Override
    public void clearMembers() {
        // Closes both PK dialogs and drops them so they are rebuilt next time. A pending incoming
        // challenge is rejected rather than just hidden.
        if (pkDialog != null) {
            pkDialog.closeAllDialogs();
            pkDialog = null;
        }
        if (lianmaiDialog != null) {
            lianmaiDialog.rejectChallenge();
            lianmaiDialog = null;
        }
        // Also clears the suspended flag. Callers that need to stay suspended set it again after
        // this returns.
        setPkRunning(false);

        clearSuspended();
        if (moreActionPopup != null) {
            moreActionPopup.dismiss();
        }
        if (redPacketSendDialog != null) {
            redPacketSendDialog.dismiss();
        }
    }


    @Override
    public int getMemberCount() {
        // Returns roomType as the member count, for example 2 for a room of type 2.
        return roomType;
    }


    @Override
    public void showLianmaiEnd() {
        // The busy notice cannot be cancelled by the user, and pending handler work is dropped.
        stopLianmai();
        LianmaiTipsDialog dialog = new LianmaiTipsDialog.LianmaiTipsBuilder(getContext())
                .setNoCancel()
                .setTitle("连麦申请")
                .setMessages("该主播正在忙，无法与你连麦", "请稍后重试")
                .build();
        dialog.show();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public boolean isPkSupported() {
        // Always returns false.
        return false;
    }

    public int getLianmaiState() {
        // Reports 0 when no presenter was injected.
        return lianmaiPresenter != null ? lianmaiPresenter.mode : 0;
    }

    public void leaveLianmai() {
        // Only stops a session when a lianmai id is present.
        if (!TextUtils.isEmpty(lianmaiId)) {
            lianmaiPresenter.stopLianmai(lianmaiId);
        }
    }

    /**
     * 获取rid
     */
    private String getAccountRid() {
        String rid = null;
        if (appContext != null) {
            AccountService account = appContext.getAccountService();
            // Returns null unless an account service exists, the user is logged in and user info
            // is present. The numeric rid is turned into a string.
            if (account != null && account != null && account.isLoggedIn()) {
                UserInfo2 user = account.getUserInfo();
                if (user != null) {
                    rid = String.valueOf(user.rid);
                }
            }
        }
        return rid;
    }

    @Override
    public boolean isLianmaiActive() {
        Activity a = getActivity();
        if (a instanceof LiveRecorderActivity) {
            LiveRecorderActivity activity = (LiveRecorderActivity) a;
            return activity.isAgoraPk();
        }
        return false;
    }

    @Override
    public void updateUserInfo(String pushUrl, String channel, String agoraToken, String currentRid) {
        // Joins the real-time channel only while that mode is active, using the host's mute state
        // and this room's rid.
        if (isLianmaiActive()) {
            Log.e(logTag, "====switchPK===isAgoraPk:" + isLianmaiActive());
            RtcEngineController.getInstance().setPushUrl(pushUrl);
            RtcEngineController.getInstance().joinChannel(getActivity(), listener.isMute(), channel, getRid2(), agoraToken, currentRid);
        }
    }

    public void setMasterSide(boolean masterSide) {
        this.masterSide = masterSide;
    }

    @Override
    public void handleMemberEvent(LianmaiEvent event) {
        // Challenges are only considered while this fragment is the host's current page and
        // visibleToUser is set.
        Activity a = getActivity();
        if (a instanceof LiveRecorderActivity) {
            LiveRecorderActivity activity = (LiveRecorderActivity) a;
            if (activity.getCurrentFragment() == this && visibleToUser) {
                // An incoming challenge is accepted only when not suspended, PK is enabled and the
                // fragment is not destroyed. clearMembers runs before suspended is set, because it
                // clears that flag.
                if (!suspended && pkEnabled && !destroyed) {
                    clearMembers();
                    suspended = true;
                    lianmaiDialog = new PkChallengeAcceptDialog(getContext(), this, event);
                    lianmaiDialog.show();
                    if (beautyDialog != null) {
                        beautyDialog.dismiss();
                    }
                }
            }
            // Any member event from a LiveRecorderActivity host resets the role to slave, even
            // when no dialog was shown.
            setMasterSide(false);
        }
    }

    public void resumeFromPk() {
        // Coming back from a PK keeps new challenges blocked, and the challenge dialog is
        // dismissed only while the fragment is alive.
        markSuspended();
        if (pkDialog != null && !isDestroyed()) {
            pkDialog.dismissPkChallenge();
        }
    }

    public void markSuspended() {
        suspended = true;
    }

    public void clearSuspended() {
        suspended = false;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void dismissPkDialog() {
        if (pkDialog != null) {
            pkDialog.dismissDialog();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    @Override
    public void hideLianmaiMembers() {
        Activity a = getActivity();
        if (a != null) {
            LiveRecorderActivity activity = (LiveRecorderActivity) a;
            //恢复推流
            activity.switchType(0, activity.getPushUrl());
        }
    }

    /**
     * 显示pk
     */
    @Override
    public void showNotice(String url) {
        // The URL is kept for getPkUrl before the host switches to type 1 with it.
        pkUrl = url;
        if (getActivity() != null) {
            ((LiveRecorderActivity) getActivity()).switchType(1, url);//切换pk
        }
    }

    @Override
    public void showMessage(String sid) {
        // The role string comes from masterSide, which handleMemberEvent resets to false.
        String type = masterSide ? "master" : "slave";

        pushPresenter.startPk2(getContext(), sid, type);//开启pk
    }

    @Override
    public void showLianmaiPanel() {
        // Only re-opens the startup dialog if one was already created by a PK button tap.
        if (pkDialog != null) {
            pkDialog.showStartupDialog(isLianmaiActive());
        }
    }

    @Override
    public void updateMembers(Map<String, LianmaiMember> memberSet) {
        if (listener != null) {
            // The member map is serialized to JSON for the host's "switch_to_pk" action, then PK
            // dialogs and flags are reset.
            listener.action("switch_to_pk", GsonUtil.toJson(memberSet));
        }
        clearMembers();
    }

    /**
     * 展示倒计时
     *
     * @param value value=-100恢复按钮样式，value=-200 按钮显空格
     */
    public void showPkCountDown(int value) {
        if (pkButton != null && getContext() != null) {
            // A positive value is drawn only while no PK is running. For example 5 shows "5" on
            // the countdown background, but while running it falls through to "" on the normal
            // background. -100 shows "." and -200 shows " ", which the PK click handler treats as
            // true and false.
            if (value > 0 && !pkRunning) {
                pkButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.xy_anchor_bottom_pk_count_down));
                pkButton.setText(String.valueOf(value));
            } else if (value == -100) {
                //恢复按钮样式
                pkButton.setText(".");
                pkButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.xy_anchor_bottom_pk_lm));
            } else if (value == -200) {
                //按钮显空格
                pkButton.setText(" ");
                pkButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.xy_anchor_bottom_pk_lm));
            } else {
                pkButton.setText("");
                pkButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.xy_anchor_bottom_pk_lm));
            }
        }
    }

    @Override
    public void setMicEnabled(boolean ready) {
        // Stores the flag in visibleToUser, which gates handleMemberEvent.
        this.visibleToUser = ready;
    }

    @Override
    public void setCameraEnabled(boolean ready) {
        // Stores the flag in ready, which is read through isReady.
        this.ready = ready;
    }

    public void setPkRunning(boolean running) {
        pkRunning = running;
        // Stopping drops the pending challenge reference without closing its dialog.
        if (!running) {
            lianmaiDialog = null;
        }
    }

    private void updatePkButton(RoomTempStatusInfo.HostMic hostMic) {
        // The button and pkEnabled are on only when hostmic status is 1 and the room type is not
        // 2.
        if (hostMic.status == 1 && roomType != 2) {
            pkButton.setVisibility(View.VISIBLE);
            pkEnabled = true;
        } else {
            pkButton.setVisibility(View.GONE);
            pkEnabled = false;
        }
    }

    private void handlePkStart(RoomTempStatusInfo.PK pk) {
        // A PK already running (status 1 with a session id) makes the presenter fetch its members
        // when the room status loads.
        if (pk != null && pk.status == 1 && !TextUtils.isEmpty(pk.sid)) {
            pushPresenter.requestPkMembers(getContext(), pk.sid, true);
        }
    }

    public void stopSticker() {
        // Lets the host stop any sticker that is queued or showing.
        if (stickerHandler != null) {
            stickerHandler.stop();
        }
    }

    public boolean isPkGuessing() {
        return pkGuessing;
    }

}
