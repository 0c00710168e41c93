/*
 * Runs an anchor's live broadcast screen: it takes the room info, push stream info and location
 * from the launching intent, hands them to the injected presenters, builds the overlay widgets and
 * pushes camera frames through a HardEncodeRender drawn on a GLSurfaceView. The presenters attach
 * this activity as their view and call back through the AssistView and LiveRoomView methods to add
 * chat messages, open dialogs, toggle panels, reconnect or switch the stream config. onCreate must
 * keep its order: injection, then setRoomInfo, then initView (which reads that info back from the
 * presenter), then initBeauty (which needs the seekbars found in initView), then startPush. After
 * that, onStart resumes the GL view and the renderer and asks for a repush, onStop pauses them,
 * and onDestroy stops the stream and releases the renderer.
 */
package tv.panda.hudong.xingxiu.anchor.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.CommonActivityInfo;
import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.HostWarningInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.biz.enterani.SpecialUserMarqueeLayout;
import tv.panda.hudong.library.biz.hero.WorldMarqueeLayout;
import tv.panda.hudong.library.biz.hourrank.HourRankDialog;
import tv.panda.hudong.library.biz.hourrank.HourRankEntranceLayout;
import tv.panda.hudong.library.biz.notice.RoomNoticeCommentDialog;
import tv.panda.hudong.library.biz.notice.RoomNoticeMarqueeLayout;
import tv.panda.hudong.library.biz.record.VideoConfigManager;
import tv.panda.hudong.library.biz.record.opengl.sensetime.beauty.BeautyConfig;
import tv.panda.hudong.library.biz.record.opengl.sensetime.beauty.BeautyKey;
import tv.panda.hudong.library.biz.record.opengl.sensetime.utils.Accelerometer;
import tv.panda.hudong.library.biz.record.renderer.HardEncodeRender;
import tv.panda.hudong.library.biz.redpacket.RedPacketProgressView;
import tv.panda.hudong.library.biz.redpacket.RedPacketRemindDialog;
import tv.panda.hudong.library.biz.redpacket.RedPacketSendDialog;
import tv.panda.hudong.library.biz.redpacket.RedPacketStatusEvent;
import tv.panda.hudong.library.biz.redpacket.bean.RedPacketInfo;
import tv.panda.hudong.library.biz.sticker.Sticker;
import tv.panda.hudong.library.biz.sticker.StickerHandler;
import tv.panda.hudong.library.biz.three_year.ThreeYearEntranceLayout;
import tv.panda.hudong.library.biz.three_year.ThreeYearTempStatus;
import tv.panda.hudong.library.bootstrap.HDLibrary;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.fragment.HeroLookDialogFragment;
import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.giftanim.model.ParcelInfo;
import tv.panda.hudong.library.giftanim.view.BigAnimView;
import tv.panda.hudong.library.giftanim.view.BigAnimViewCompat;
import tv.panda.hudong.library.model.AnchorStreamConfig;
import tv.panda.hudong.library.model.AssistCommand;
import tv.panda.hudong.library.model.LotteryAnchorShow;
import tv.panda.hudong.library.model.NationalDayBean;
import tv.panda.hudong.library.model.PushStreamInfo;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.StaticUrl;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.ChildrenActiveLayout;
import tv.panda.hudong.library.ui.ChinaJoyCardLayout;
import tv.panda.hudong.library.ui.DebounceOnClickListener;
import tv.panda.hudong.library.ui.NationalDayActiveLayout;
import tv.panda.hudong.library.ui.WarnLittleAnchorView;
import tv.panda.hudong.library.ui.WarningView;
import tv.panda.hudong.library.ui.banner.CBNetworkImageHolderView;
import tv.panda.hudong.library.ui.banner.ConvenientBanner;
import tv.panda.hudong.library.ui.dialog.CommonDialog;
import tv.panda.hudong.library.ui.dialog.FansTeamAnchorDialog;
import tv.panda.hudong.library.ui.dialog.HalfScreenWebViewDialog;
import tv.panda.hudong.library.ui.dialog.HostChatDialog;
import tv.panda.hudong.library.biz.redpacket.SpaceItemDecoration;
import tv.panda.hudong.library.ui.widget.XCRecyclerView;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.GuidUtil;
import tv.panda.hudong.library.utils.TabUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.anchor.component.RecordRoomComponentImpl;
import tv.panda.hudong.xingxiu.anchor.dialog.CutDownDialog;
import tv.panda.hudong.xingxiu.anchor.dialog.LotteryStartupMainDialog;
import tv.panda.hudong.xingxiu.anchor.presenter.AnchorControlListener;
import tv.panda.hudong.xingxiu.anchor.presenter.AnchorStreamPresenter;
import tv.panda.hudong.xingxiu.anchor.presenter.AssistPresenter;
import tv.panda.hudong.xingxiu.anchor.view.AssistView;
import tv.panda.hudong.xingxiu.anchor.view.LiveRoomView;
import tv.panda.hudong.xingxiu.anchor.view.adapter.RoomMessageAdapter;
import tv.panda.hudong.xingxiu.anchor.view.adapter.StarTopPagerAdapter;
import tv.panda.hudong.xingxiu.anchor.view.component.AnchorComboView;
import tv.panda.hudong.xingxiu.anchor.view.component.PayBarrageView;
import tv.panda.hudong.xingxiu.anchor.view.fragment.TopFragment;
import tv.panda.hudong.xingxiu.liveroom.presenter.RoomActiveHelper;
import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * Screen for a broadcasting anchor. Clicks, seekbar changes and recorder status all go to the
 * single AnchorControlListener, which calls back into the view methods here. Most methods check
 * render and the looked-up views for null, because render only exists once startPush has run.
 */
public class RecordRoomActivity extends FragmentActivity implements AssistView, LiveRoomView {

    /**
     * The six beauty sliders. startBeauty fills them from the values stored in BeautyConfig and
     * closeBeauty sets each one to 0.
     */
    private SeekBar exfoliatingSeekbar;
    private SeekBar beautySeekbar;
    private SeekBar ruddySeekbar;
    private SeekBar enlargeEyeSeekbar;
    private SeekBar shrinkFaceSeekbar;
    private SeekBar shrinkJawSeekbar;
    private GLSurfaceView cameraView;
    private RelativeLayout reconnectView;
    /**
     * Created in startPush and released in onDestroy; it is null before startPush, so every caller
     * checks for null first.
     */
    private HardEncodeRender render;
    private ImageView redPacket;
    private XCRecyclerView rvBarrage;
    private ImageView ivBarrage;
    private ImageView ivSound;
    private ImageView ivMirror;
    private LinearLayout llBeautySetting;
    private LinearLayout llMirror;
    private RelativeLayout rlMore;
    /**
     * Receives every chat, gift, bamboo, system and notice message the presenter forwards, and
     * feeds the rvBarrage list.
     */
    private RoomMessageAdapter barrageAdapter;
    private ImageView beautySwitch;
    private TextView tvSpeed;
    private TextView tvNumber;
    private LinearLayout llStarTop;
    private WarningView warningView;
    private WarnLittleAnchorView littleWarningView;
    private RedPacketProgressView mAnchorProgressView;
    /**
     * Full-size animation layer created in code in initView and added to glview_container; it is
     * resumed in onStart and paused in onStop.
     */
    private BigAnimView xx_canvas_texture_view;
    private ViewGroup glview_container;
    private RoomNoticeMarqueeLayout mRoomNoticeMarqueeLayout;
    private View mLlLottery;
    private ThreeYearEntranceLayout threeYearEntranceLayout;

    private CommonDialog commonDialog;
    private HalfScreenWebViewDialog halfScreenWebViewDialog;
    private ChildrenActiveLayout mChildrenActiveLayout;
    private String nickname;
    /**
     * Time in milliseconds of the last accepted openPandaWebView call. Its start value of 0 lets
     * the first call through.
     */
    private long startOpenPandaWebViewTime = 0;
    private ConvenientBanner cbActivity;
    private WorldMarqueeLayout mHeroWorldBullet;

    private ImageView ivSos;
    /**
     * Device models compared against Build.MODEL in onStart and onStop. For these models a resume
     * or pause is skipped while isIn is set.
     */
    private List<String> blackList = Arrays.asList("MP1512", "MP1503", "MP1602");
    /**
     * Set for 100 ms after a resume or pause on a listed model, so a second onStart or onStop
     * inside that window leaves the camera view and renderer alone.
     */
    private boolean isIn = false;

    /**
     * Filled by RecordRoomComponentImpl in onCreate; it is null until that inject call runs.
     */
    @Inject
    AnchorStreamPresenter recordRoomPresenter;
    @Inject
    AssistPresenter recordRoomSOSPresenter;
    /**
     * Registered as the click listener, the seekbar listener and the recorder status listener.
     * startBeauty and closeBeauty write its beautyOn flag directly.
     */
    @Inject
    AnchorControlListener recordRoomListenerPresenter;
    private ImageView ivSecretChatTip;
    private ImageView ivSecretMoreTip;
    private HeroLookDialogFragment dialogFragment;
    private HourRankEntranceLayout layout_hour_rank_entrance;
    private HourRankDialog hourRankDialog;//显示排名dialog
    private View activity_layout;
    private ChinaJoyCardLayout cjLayout;
    private ImageView cj_icon;
    private RoomActiveHelper mActiveHelper;
    private RedPacketSendDialog mRedPacketSendDialog;
    private RedPacketRemindDialog mRedPacketRemindDialog;
    private NationalDayActiveLayout nationalDayLayout;
    private HostChatDialog hostChatDialog;

    private StarTopPagerAdapter starTopPagerAdapter;
    private Accelerometer mAccelerometer;
    private GiftTemplateController mGiftTemplateController;
    /**
     * Set by showCustomAward and passed into every LotteryStartupMainDialog that showLotteryDialog
     * creates.
     */
    private boolean isShowCustomAward;

    /**
     * Queues stickers for display. The callback set in initView forwards each show and hide to
     * render.
     */
    private StickerHandler stickerHandler = new StickerHandler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The library is initialised before injection and before any view is inflated.
        HDLibrary.init(getApplication());
        //注入依赖
        RecordRoomComponentImpl.builder().build().inject(this);
        setContentView(R.layout.xx_activity_anchor_record);
        // Each presenter gets this activity as its view before setRoomInfo and start run, so they
        // already hold it when those calls are made.
        recordRoomPresenter.setView(this);
        recordRoomListenerPresenter.setView(this);
        recordRoomSOSPresenter.setView(this);
        if (getIntent() != null) {
            // Keys must match the extras the launcher put in; a missing extra arrives as null and
            // is passed to the presenter unchanged.
            RoomBaseInfo baseInfo = getIntent().getParcelableExtra("room_base_info");
            PushStreamInfo pushStreamInfo = getIntent().getParcelableExtra("push_stream_info");
            Location location = getIntent().getParcelableExtra("location");
            recordRoomPresenter.setRoomInfo(baseInfo, pushStreamInfo, location);
            mRedPacketRemindDialog = new RedPacketRemindDialog(this);
            mRedPacketSendDialog = new RedPacketSendDialog(this, "1", true);
        } else {
            finish();
        }
        // initView below reads getRoomBaseInfo, getXid and getHostRid from the presenter, so it
        // must run after setRoomInfo. startPush uses cameraView, which initView looks up.
        recordRoomPresenter.start();
        // Built once here, started in onStart and stopped in onStop.
        mAccelerometer = new Accelerometer(this.getApplicationContext());
        initView();
        initBeauty();
        startPush();
    }

    /**
     * Looks up and wires every overlay view and builds the shared GiftTemplateController that the
     * marquee, the barrage adapter, the combo view and the animation layer all share. Fields set
     * here are read by almost every callback later on.
     */
    private void initView() {
        // ADJUST_NOTHING keeps the camera layout from resizing when a keyboard opens, and
        // KEEP_SCREEN_ON stops the screen dimming during the broadcast.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        cameraView = (GLSurfaceView) findViewById(R.id.gv_camera);
        reconnectView = (RelativeLayout) findViewById(R.id.reconnect_layout);
        findViewById(R.id.reconnect_btn).setOnClickListener(recordRoomListenerPresenter);
        ImageView ivPortrait = (ImageView) findViewById(R.id.iv_portrait);
        TextView tvNickName = (TextView) findViewById(R.id.tv_nickname);
        // Both default to "--", so the header still shows a placeholder when host or room info is
        // missing. The nickname field is reused later by showFansTeamDialog.
        nickname = "--";
        String num = "--";
        if (recordRoomPresenter != null && recordRoomPresenter.getRoomBaseInfo() != null && recordRoomPresenter.getRoomBaseInfo().getHostinfo() != null) {
            HostInfo info = recordRoomPresenter.getRoomBaseInfo().getHostinfo();
            // The avatar is loaded only when it is non-empty; the default host avatar serves as
            // both placeholder and error image.
            if (!TextUtils.isEmpty(info.getAvatar())) {
                ImageHelper.loadCircleImage(ivPortrait, R.drawable.xy_user_info_host_default_avatar, R.drawable.xy_user_info_host_default_avatar,
                        info.getAvatar());
            }
            nickname = info.getNickName();
            if (recordRoomPresenter.getRoomBaseInfo() != null && recordRoomPresenter.getRoomBaseInfo().getRoominfo() != null) {
                num = recordRoomPresenter.getRoomBaseInfo().getRoominfo().getPersonnum();
            }
        }
        tvNickName.setText(nickname);
        tvNumber = (TextView) findViewById(R.id.tv_num);
        // tvNumber must be assigned on the line above before showPersonNum runs, because
        // showPersonNum writes into it.
        showPersonNum(num);
        findViewById(R.id.iv_close).setOnClickListener(recordRoomListenerPresenter);
        findViewById(R.id.tv_star_value).setOnClickListener(recordRoomListenerPresenter);
        findViewById(R.id.ll_user_info).setOnClickListener(recordRoomListenerPresenter);
        findViewById(R.id.iv_hero_icon).setOnClickListener(recordRoomListenerPresenter);
        tvSpeed = (TextView) findViewById(R.id.tv_speed);
        // Shows a speed of 0 in the low (pressed) style until the recorder reports a real value.
        showSpeedLow(0);
        redPacket = (ImageView) findViewById(R.id.iv_red_packet);
        redPacket.setOnClickListener(recordRoomListenerPresenter);
        findViewById(R.id.iv_face).setOnClickListener(recordRoomListenerPresenter);
        findViewById(R.id.iv_flip).setOnClickListener(recordRoomListenerPresenter);
        findViewById(R.id.iv_more).setOnClickListener(recordRoomListenerPresenter);
        findViewById(R.id.ll_barrage).setOnClickListener(recordRoomListenerPresenter);
        findViewById(R.id.ll_sound).setOnClickListener(recordRoomListenerPresenter);
        findViewById(R.id.ll_chat).setOnClickListener(recordRoomListenerPresenter);
        findViewById(R.id.ll_notice).setOnClickListener(recordRoomListenerPresenter);
        findViewById(R.id.ll_fans_team).setOnClickListener(recordRoomListenerPresenter);
        mLlLottery = findViewById(R.id.ll_lottery);
        // Clicks closer together than the debounce interval of 100 are dropped. The presenter
        // answers requestLotteryAnchors through showLotteryDialog.
        mLlLottery.setOnClickListener(new DebounceOnClickListener(100) {
            @Override
            protected void onDebounceClick(View v) {
                recordRoomPresenter.requestLotteryAnchors();
            }
        });
        llMirror = (LinearLayout) findViewById(R.id.ll_mirror);
        llMirror.setOnClickListener(recordRoomListenerPresenter);
        ivBarrage = (ImageView) findViewById(R.id.iv_barrage);
        ivSound = (ImageView) findViewById(R.id.iv_sound);
        ivMirror = (ImageView) findViewById(R.id.iv_mirror);
        rvBarrage = (XCRecyclerView) findViewById(R.id.rv_barrage);
        rlMore = (RelativeLayout) findViewById(R.id.rl_more);
        llBeautySetting = (LinearLayout) findViewById(R.id.ll_beauty_setting);
        exfoliatingSeekbar = (SeekBar) findViewById(R.id.exfoliating_seekbar);
        beautySeekbar = (SeekBar) findViewById(R.id.beauty_seekbar);
        ruddySeekbar = (SeekBar) findViewById(R.id.ruddy_seekbar);
        enlargeEyeSeekbar = (SeekBar) findViewById(R.id.enlarge_eye_seekbar);
        shrinkFaceSeekbar = (SeekBar) findViewById(R.id.shrink_face_seekbar);
        shrinkJawSeekbar = (SeekBar) findViewById(R.id.shrink_jaw_seekbar);
        beautySwitch = (ImageView) findViewById(R.id.iv_beauty_switch);
        beautySwitch.setOnClickListener(recordRoomListenerPresenter);
        rvBarrage = (XCRecyclerView) findViewById(R.id.rv_barrage);
        // Its layout params are later cast to RelativeLayout.LayoutParams, so this view's parent
        // must be a RelativeLayout or the cast throws.
        SpecialUserMarqueeLayout specialUserMarqueeLayout = ((SpecialUserMarqueeLayout) findViewById(R
                .id.special_marquee_layout));
        specialUserMarqueeLayout.setRoomType(RoomType.XINGXIU_LIVE_ANCHOR_ROOM);
        specialUserMarqueeLayout.setXid(recordRoomPresenter.getXid());
        ViewGroup.LayoutParams params = specialUserMarqueeLayout.getLayoutParams();
        ((RelativeLayout.LayoutParams) params).width = Utils.getScreenHeight(getContext());
        // The static method fits the animation click listener signature and opens the user card
        // for the clicked xid and host id.
        specialUserMarqueeLayout.setOnAnimationClickListener(RecordRoomActivity::openUserCard);
        // One controller serves every gift and parcel lookup in this screen, including the sticker
        // duration and file lookups in ifSticker. Parcel and gift data start loading here.
        mGiftTemplateController = new GiftTemplateController(this, recordRoomPresenter.getHostRid(), recordRoomPresenter.getXid());
        specialUserMarqueeLayout.setGiftTemplateController(mGiftTemplateController);
        mGiftTemplateController.loadParcelData("1");
        mGiftTemplateController.loadGiftData("1");
        // With reverseLayout set to true, adapter position 0 is laid out at the bottom of the
        // barrage list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        rvBarrage.setLayoutManager(layoutManager);
        barrageAdapter = new RoomMessageAdapter(this, rvBarrage);
        /*
        添加房间默认id
         */
        barrageAdapter.setDefaultXid(recordRoomPresenter.getXid());
        barrageAdapter.setGiftTemplateController(mGiftTemplateController);
        rvBarrage.addItemDecoration(new SpaceItemDecoration(5));
        rvBarrage.setAdapter(barrageAdapter);
        // The enter-room view from the adapter is added as a header after the adapter is attached.
        rvBarrage.addHeaderView(barrageAdapter.getEnterRoomView());
        ((RelativeLayout.LayoutParams) rvBarrage.getLayoutParams()).width = Utils.getScreenWidth(getContext()) / 2 - Utils.d2p(getContext(), 14);
        cbActivity = (ConvenientBanner) findViewById(R.id.cb_activity);
        mChildrenActiveLayout = (ChildrenActiveLayout) findViewById(R.id.layout_children_active);
        llStarTop = (LinearLayout) findViewById(R.id.ll_star_top);
        TabLayout starTopTabLayout = (TabLayout) findViewById(R.id.tl_tab);
        ViewPager starTopViewPager = (ViewPager) findViewById(R.id.vp_top);
        // Keeps up to two star-top pages on each side of the current one alive, so switching tabs
        // does not rebuild their fragments.
        starTopViewPager.setOffscreenPageLimit(2);
        starTopPagerAdapter = new StarTopPagerAdapter(getSupportFragmentManager(), recordRoomPresenter.getHostRid(), recordRoomPresenter
                .getXid());
        starTopViewPager.setAdapter(starTopPagerAdapter);
        starTopTabLayout.setupWithViewPager(starTopViewPager);
        TabUtil.setIndicator(getContext(), starTopTabLayout, 19.33f, 19.33f);
        warningView = (WarningView) findViewById(R.id.warning_view);
        littleWarningView = (WarnLittleAnchorView) findViewById(R.id.little_warning_view);
        PayBarrageView payBarrageView = ((PayBarrageView) findViewById(R.id.pbv_pay_barrage));
        ((RelativeLayout.LayoutParams) payBarrageView.getLayoutParams()).width = Utils.getScreenWidth(getContext()) / 2;
        payBarrageView.setRoomId(recordRoomPresenter.getXid());
        AnchorComboView anchorComboView = (AnchorComboView) findViewById(R.id.acv_gift_barrage);
        ((RelativeLayout.LayoutParams) anchorComboView.getLayoutParams()).width = Utils.getScreenWidth(getContext()) / 2;
        anchorComboView.setRoomId(recordRoomPresenter.getXid());
        anchorComboView.setGiftTemplateController(mGiftTemplateController);
        //房主红包弹幕
        mAnchorProgressView = (RedPacketProgressView) findViewById(R.id.anchor_progress_view);
        // The red packet progress view is set up only if the layout contains it; onDestroy uses
        // the same null check.
        if (mAnchorProgressView != null) {
            mAnchorProgressView.setData(recordRoomPresenter.getRoomBaseInfo(), recordRoomPresenter.getXid(), recordRoomPresenter.getHostRid(), true);
        }
        ivSos = (ImageView) findViewById(R.id.iv_sos);
        ivSos.setOnClickListener(recordRoomListenerPresenter);
        ivSecretChatTip = (((ImageView) findViewById(R.id.xx_secret_chat_tip)));
        ivSecretMoreTip = (((ImageView) findViewById(R.id.xx_secret_chat_more_tip)));
        activity_layout = findViewById(R.id.activity_layout);
        cj_icon = (ImageView) findViewById(R.id.cj_icon);
        cjLayout = (ChinaJoyCardLayout) findViewById(R.id.cj_layout);
        // Opens the card only when both xid and host rid are non-empty. The icon is hidden while
        // the card is showing and comes back through the hide listener.
        cj_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(recordRoomPresenter.getXid())) {
                    if (TextUtils.isEmpty(recordRoomPresenter.getHostRid()) || TextUtils.isEmpty(recordRoomPresenter.getXid())) {
                        return;
                    }
                    cjLayout.setId(recordRoomPresenter.getHostRid(), recordRoomPresenter.getXid(), true, true);
                    cjLayout.show();
                    cj_icon.setVisibility(View.GONE);
                    cjLayout.setOnHideListener(new ChinaJoyCardLayout.OnHideListener() {
                        @Override
                        public void hide() {
                            cj_icon.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
        glview_container = (ViewGroup) findViewById(R.id.glview_container);
        // -1, -1 is MATCH_PARENT for both dimensions, so the animation layer fills its container.
        xx_canvas_texture_view = BigAnimViewCompat.getBigAnimView(this, BigAnimViewCompat.DisplayType.XX_ANCHOR_ROOM);
        glview_container.addView((View) xx_canvas_texture_view, -1, -1);
        xx_canvas_texture_view.setGiftTemplateController(mGiftTemplateController);
        xx_canvas_texture_view.setXid(recordRoomPresenter.getXid());
        //活动浮层
        mActiveHelper = new RoomActiveHelper(getWindow().getDecorView(), RoomType.XINGXIU_LIVE_ANCHOR_ROOM);
        // The method reference reads the room info from the presenter on each call instead of
        // storing a copy, so the helper always sees the current value.
        mActiveHelper.setCallback(recordRoomPresenter::getRoomBaseInfo);

        mHeroWorldBullet = (WorldMarqueeLayout) findViewById(R.id.layout_hero_world_bullet);
        mHeroWorldBullet.setRoomType(RoomType.XINGXIU_LIVE_ANCHOR_ROOM);
        mHeroWorldBullet.setData(recordRoomPresenter.getXid());

        mRoomNoticeMarqueeLayout = (RoomNoticeMarqueeLayout) findViewById(R.id.layout_room_notice);
        mRoomNoticeMarqueeLayout.setXid(recordRoomPresenter.getXid());

        layout_hour_rank_entrance = (HourRankEntranceLayout) findViewById(R.id.layout_hour_rank_entrance);
        layout_hour_rank_entrance.setOnClickListener(this::onHourRankEntranceClick);
        // The dialog is built here with 5 and the room type, and its data listener pushes each new
        // rank to the entrance view. showHourRankDialog only builds its own dialog if this one is
        // missing.
        if (hourRankDialog == null) {
            hourRankDialog = new HourRankDialog(this, 5);
            hourRankDialog.setRoomType(RoomType.XINGXIU_LIVE_ANCHOR_ROOM);
        }
        hourRankDialog.setOnDataChangeListener(this::setEntranceRank);
        if (layout_hour_rank_entrance != null) {
            layout_hour_rank_entrance.setHostid(recordRoomPresenter.getHostRid());
            layout_hour_rank_entrance.requestData(recordRoomPresenter.getHostRid(), "1");
        }
        //增加道具贴纸
        stickerHandler.setCallback(new StickerHandler.Callback() {
            @Override
            public void show(Sticker sticker) {
                if (render != null) {
                    render.showSticker(sticker.path);
                }
            }

            @Override
            public void gone() {
                if (render != null) {
                    render.goneSticker();
                }
            }
        });
        //国庆活动
        nationalDayLayout = (NationalDayActiveLayout) findViewById(R.id.national_day_layout);
        threeYearEntranceLayout = (ThreeYearEntranceLayout) findViewById(R.id.threeYearEntranceLayout);
    }

    /**
     * Used as the marquee's animation click listener; the last two arguments passed to the card
     * helper are true and "1".
     */
    static void openUserCard(View view, String xid, String hostId) {
        CardHelper.get().startUserCardDialog(view.getContext(), xid, hostId, true, "1");
    }

    final void onHourRankEntranceClick(View view) {
        showHourRankDialog(recordRoomPresenter.getHostRid());
    }

    final void setEntranceRank(int rank) {
        layout_hour_rank_entrance.setRank(rank);
    }

    /**
     * Shows the hourly rank for the given host. It dereferences getRoomBaseInfo().getRoominfo()
     * without a check, so the presenter must already hold room info.
     */
    private void showHourRankDialog(String hostId) {
        if (hourRankDialog == null) {
            hourRankDialog = new HourRankDialog(this);
            hourRankDialog.setRoomType(RoomType.XINGXIU_LIVE_ANCHOR_ROOM);
            hourRankDialog.setOnDataChangeListener(this::onHourRankDataChanged);
        }
        hourRankDialog.show(hostId, recordRoomPresenter.getHostInfo(), recordRoomPresenter.getRoomBaseInfo().getRoominfo(), true);
    }

    final void onHourRankDataChanged(int rank) {
        layout_hour_rank_entrance.setRank(rank);
    }

    /**
     * The listener is attached to all six bars before any progress is restored, because
     * setProgress notifies an attached OnSeekBarChangeListener and the presenter therefore hears
     * each restored value. The Boolean from BeautyConfig is unboxed in the if, so a null value
     * would throw.
     */
    private void initBeauty() {
        exfoliatingSeekbar.setOnSeekBarChangeListener(recordRoomListenerPresenter);
        beautySeekbar.setOnSeekBarChangeListener(recordRoomListenerPresenter);
        ruddySeekbar.setOnSeekBarChangeListener(recordRoomListenerPresenter);
        enlargeEyeSeekbar.setOnSeekBarChangeListener(recordRoomListenerPresenter);
        shrinkFaceSeekbar.setOnSeekBarChangeListener(recordRoomListenerPresenter);
        shrinkJawSeekbar.setOnSeekBarChangeListener(recordRoomListenerPresenter);
        Boolean beautyStart = BeautyConfig.getInstance().isBeautyStart(getContext().getApplicationContext());
        if (beautyStart) {
            startBeauty();
        } else {
            closeBeauty();
        }
    }

    /**
     * Restores each slider from BeautyConfig under its own BeautyKey, marks beauty on in the
     * listener presenter, switches the icon and saves the on state.
     */
    @Override
    public void startBeauty() {
        int exfoliating = BeautyConfig.getInstance().getParams(getApplicationContext(), BeautyKey.EXFOLIATING);
        exfoliatingSeekbar.setProgress(exfoliating);
        int beauty = BeautyConfig.getInstance().getParams(getApplicationContext(), BeautyKey.BEAUTY);
        beautySeekbar.setProgress(beauty);
        int ruddy = BeautyConfig.getInstance().getParams(getApplicationContext(), BeautyKey.RUDDY);
        ruddySeekbar.setProgress(ruddy);
        int enlarge_eye = BeautyConfig.getInstance().getParams(getApplicationContext(), BeautyKey.ENLARGE_EYE);
        enlargeEyeSeekbar.setProgress(enlarge_eye);
        int shrink_face = BeautyConfig.getInstance().getParams(getApplicationContext(), BeautyKey.SHRINK_FACE);
        shrinkFaceSeekbar.setProgress(shrink_face);
        int shrink_jaw = BeautyConfig.getInstance().getParams(getApplicationContext(), BeautyKey.SHRINK_JAW);
        shrinkJawSeekbar.setProgress(shrink_jaw);
        recordRoomListenerPresenter.beautyOn = true;
        beautySwitch.setImageResource(R.drawable.xx_anchor_record_beauty_open);
        BeautyConfig.getInstance().setBeautyStatus(getContext().getApplicationContext(), true);
    }

    /**
     * Sets every slider to 0, which notifies the listener presenter with 0 for each one. It then
     * marks beauty off, switches the icon and saves the off state; the per-key values in
     * BeautyConfig are not written here.
     */
    @Override
    public void closeBeauty() {
        exfoliatingSeekbar.setProgress(0);
        beautySeekbar.setProgress(0);
        ruddySeekbar.setProgress(0);
        enlargeEyeSeekbar.setProgress(0);
        shrinkFaceSeekbar.setProgress(0);
        shrinkJawSeekbar.setProgress(0);
        recordRoomListenerPresenter.beautyOn = false;
        beautySwitch.setImageResource(R.drawable.xx_anchor_record_beauty_close);
        BeautyConfig.getInstance().setBeautyStatus(getContext().getApplicationContext(), false);
    }

    /**
     * This method and the add methods below pass each message type straight to the barrage
     * adapter; the adapter decides how each one is shown.
     */
    @Override
    public void addGiftMsg(XYMsg<XYMsg.GiftMsg> msg) {
        barrageAdapter.addGiftMsg(msg);
    }

    @Override
    public void addBambooMsg(XYMsg<XYMsg.BambooMsg> msg) {
        barrageAdapter.addBambooMsg(msg);
    }

    @Override
    public void addSystemMsg(XYMsg<XYMsg.SystemMsg> msg) {
        barrageAdapter.addSystemMsg(msg);
    }

    @Override
    public void addRoomMsg(XYMsg<XYMsg.RoomMsg> msg) {
        barrageAdapter.addRoomMsg(msg);
    }

    @Override
    public void addNoticeMsg(XYMsg<XYMsg.NoticeMsg> msg) {
        barrageAdapter.addNoticeMsg(msg);
    }

    @Override
    public void addChatMsg(XYMsg<XYMsg.ChatMsg> msg) {
        barrageAdapter.addChatMsg(msg);
    }

    /**
     * Adds a whole list of system messages in one adapter call instead of one at a time.
     */
    @Override
    public void addSystemMsgList(List<XYMsg.SystemMsg> data) {
        barrageAdapter.addSystemMsgs(data);
    }

    /**
     * Shows the banner only when there is at least one activity. On a null info, a null list or an
     * empty list it hides the banner and returns before building pages.
     */
    @Override
    public void showActivityList(CommonActivityInfo info) {
        if (info != null && info.activitylist != null && info.activitylist.size() > 0) {
            cbActivity.setVisibility(View.VISIBLE);
        } else {
            cbActivity.setVisibility(View.GONE);
            return;
        }
        List<String> data = new ArrayList<>();
        for (CommonActivityInfo.ListBean l : info.activitylist) {
            data.add(l.icon);
        }
        // interval is in seconds and is turned into milliseconds, so "5" gives 5000. A value that
        // does not parse leaves 0, which is then passed to startTurning.
        int time = 0;
        try {
            time = Integer.parseInt(info.interval) * 1000;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The page indicator dots and looping are turned on only when there is more than one page;
        // a single activity stays as a static image.
        cbActivity.setPages(CBNetworkImageHolderView::new, data)
                .setPageIndicator(new int[]{R.drawable.xy_shape_room_activity_pager_indicator_normal, R.drawable.xy_shape_room_activity_pager_indicator_selected})
                .startTurning(time)
                .setOnItemClickListener(position -> onActivityBannerClick(info, position))
                .setPointViewVisible(data.size() > 1)
                .setCanLoop(data.size() > 1);
    }

    /**
     * position indexes the same activitylist the pages were built from, and null entries are
     * ignored.
     */
    final void onActivityBannerClick(CommonActivityInfo info, int position) {
        CommonActivityInfo.ListBean bean = info.activitylist.get(position);
        if (bean != null) {
            handleConvenientBannerItemClick(bean);
        }
    }

    @Override
    public void showWarning(String forbidName, String reason, long endTime) {
        if (warningView != null) {
            warningView.show(forbidName, reason, endTime);
        }
    }

    @Override
    public void showLittleWarning(String nickname, String reason, long handleTime) {
        if (littleWarningView != null) {
            littleWarningView.show(nickname, reason, handleTime);
        }
    }

    @Override
    public void goneWarning() {
        if (warningView != null) {
            warningView.setVisibility(View.GONE);
        }
    }

    @Override
    public void goneLittleWarning() {
        if (littleWarningView != null) {
            littleWarningView.dismiss();
        }
    }

    /**
     * Fills the number template with the person count and the room xid, in that order. A missing
     * xid shows "--", so with a count of 12 and no xid the arguments are "12" and "--".
     */
    @Override
    public void showPersonNum(String num) {
        String showId = "--";
        if (!TextUtils.isEmpty(recordRoomPresenter.getXid())) {
            showId = recordRoomPresenter.getXid();
        }
        String format = getResources().getString(R.string.xx_anchor_record_num);
        tvNumber.setText(String.format(format, num, showId));
    }

    /**
     * The status event, which carries the room xid, goes out on the event bus even when giftPack
     * is null. The red packet icon is visible only when the pack's status is 1.
     */
    @Override
    public void handleRedPacket(RoomTempStatusInfo.GiftPack giftPack) {
        if (recordRoomPresenter != null) {
            String xid = recordRoomPresenter.getXid();
            XYEventBus.getEventBus().post(new RedPacketStatusEvent(xid, giftPack));
        }
        redPacket.setVisibility(View.GONE);
        if (giftPack != null && giftPack.status == 1) {
            redPacket.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only status 1 shows the notice marquee. Empty notice text puts the marquee into its empty
     * state; otherwise it scrolls the text at the notice's interval.
     */
    @Override
    public void handleRoomNotice(RoomTempStatusInfo.RoomNotice notice) {
        if (notice != null && notice.status == 1) {
            if (mRoomNoticeMarqueeLayout != null) {
                mRoomNoticeMarqueeLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(notice.notice)) {
                    mRoomNoticeMarqueeLayout.setEmptyNotice(true);
                } else {
                    mRoomNoticeMarqueeLayout.setData(notice.interval, notice.notice);
                }
            }
        } else {
            mRoomNoticeMarqueeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the shared video config, stops the push, opens the live-end page, marks the presenter
     * paused and finishes. The push is stopped before finish, so the stream ends even though
     * onDestroy comes later.
     */
    @Override
    public void goEnd() {
        VideoConfigManager.getInstance(2).reset();
        if (render != null) {
            render.stopPush();
        }
        GotoUtil.goPandaUrl(getContext(), "直播结束", StaticUrl.getXingxiuLiveEndUrl());
        recordRoomPresenter.markPaused();
        finish();
    }

    /**
     * The push delay is reported before the assist flow starts, so the assist request goes out
     * after that report.
     */
    @Override
    public void clickSos() {
        recordRoomPresenter.reportPushDelay();
        recordRoomSOSPresenter.onAssistClick(getContext());
    }

    /**
     * Shows both the chat tip and the more-menu tip; they are hidden separately by the two methods
     * below.
     */
    @Override
    public void showSecretTip() {
        if (ivSecretChatTip != null) {
            ivSecretChatTip.setVisibility(View.VISIBLE);
        }
        if (ivSecretMoreTip != null) {
            ivSecretMoreTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideSecretTip() {
        if (ivSecretChatTip != null) {
            ivSecretChatTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideSecretMoreTip() {
        if (ivSecretMoreTip != null) {
            ivSecretMoreTip.setVisibility(View.GONE);
        }
    }

    /**
     * True only while the host chat dialog exists and is on screen.
     */
    @Override
    public boolean isSecretShow() {
        return hostChatDialog != null && hostChatDialog.isShowing();
    }


    /**
     * Only status 1 shows the warning. Other statuses do not hide one that is already shown, and
     * info must not be null.
     */
    @Override
    public void handleWarning(HostWarningInfo info) {
        if (info.getStatus() == 1) {
            showWarning(info.getNickName(), info.getReason(), info.getTime());
        }
    }

    /**
     * Reloads data in whichever star-top fragment the pager adapter reports as current.
     */
    public void selectTop() {
        TopFragment fragment = starTopPagerAdapter.getCurrentFragment();
        if (fragment != null) {
            fragment.initData();
        }
    }

    /**
     * A null actiontype is mapped to "" because a switch on a null String throws. "appurl" opens
     * the in-app web view after a token refresh, "threeurl" opens the system web view, and any
     * other type does nothing.
     */
    private void handleConvenientBannerItemClick(CommonActivityInfo.ListBean info) {
        if (info != null) {
            switch (info.actiontype == null ? "" : info.actiontype) {
                case "appurl":
                    openPandaWebView(info.actionvalue);
                    break;
                case "threeurl":
                    WebViewUtil.openSystemWebViewActivity(getContext(), info.actionvalue);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Calls within 2000 ms of the last accepted one are dropped. For example, with the last call
     * at 9000 ms, a call at 10000 ms is ignored and a call at 11500 ms goes through. "&t=" and the
     * current milliseconds are appended, so the URL must already contain a query string.
     */
    private void openPandaWebView(String url) {
        long current = System.currentTimeMillis();
        if (current - startOpenPandaWebViewTime > 2000) {
            startOpenPandaWebViewTime = current;
            url += "&t=" + current;
            recordRoomPresenter.refreshTokenAndShowWebView(url);
        }
    }


    /**
     * The half-screen dialog is created on first use with 5 and reused afterwards. A user who is
     * not logged in gets only a toast.
     */
    @Override
    public void showWebViewDialog(boolean isLogin, String url) {
        if (isLogin) {
            if (halfScreenWebViewDialog == null) {
                halfScreenWebViewDialog = new HalfScreenWebViewDialog(getContext(), 5);
            }
            halfScreenWebViewDialog.showLoadWebView(url);
        } else {
            ToastUtil.show(getContext(), getResources().getString(R.string.xx_red_packet_no_login_tip));
        }
    }

    /**
     * A non-empty xid shows the layout and starts its status requests at the given interval; an
     * empty xid hides it.
     */
    @Override
    public void requestLiuYiStatus(String xid, int interval) {
        if (!TextUtils.isEmpty(xid)) {
            mChildrenActiveLayout.setVisibility(View.VISIBLE);
            mChildrenActiveLayout.setInterval(interval);
            mChildrenActiveLayout.requestStatus(xid);
        } else {
            mChildrenActiveLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleNationDay(NationalDayBean bean) {
        if (nationalDayLayout == null || bean == null) return;
        nationalDayLayout.updateStatus(bean);
    }

    @Override
    public void handleCjStatus(int status) {
        cj_icon.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * With no running lottery, the setup dialog opens. Otherwise the first entry's status picks
     * the dialog: 0 and 1 open a countdown with mode 0, 10 opens a countdown with mode 1, and 2, 3
     * and 11 open the setup dialog again. left_time is in seconds and becomes milliseconds, so 30
     * gives 30000. Every path ends in share(), which closes the more panel.
     */
    @Override
    public void showLotteryDialog(List<LotteryAnchorShow> showList) {
        if (showList == null || showList.isEmpty()) {
            new LotteryStartupMainDialog(getContext(), recordRoomPresenter.getXid(), isShowCustomAward).show();
        } else {
            LotteryAnchorShow lotteryAnchorShow = showList.get(0);
            switch (lotteryAnchorShow.status) {
                case 0:
                case 1:
                    new CutDownDialog(getContext(), lotteryAnchorShow.left_time * 1000, lotteryAnchorShow.id, recordRoomPresenter.getXid(), 0).show();
                    break;
                case 2:
                case 3:
                case 11:
                    new LotteryStartupMainDialog(getContext(), recordRoomPresenter.getXid(), isShowCustomAward).show();
                    break;
                case 10:
                    new CutDownDialog(getContext(), lotteryAnchorShow.left_time * 1000, lotteryAnchorShow.id, recordRoomPresenter.getXid(), 1).show();
                    break;
                default:
                    break;
            }
        }
        share();
    }

    @Override
    public void setLotteryVisible(boolean isVisible) {
        mLlLottery.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCustomAward(boolean isShow) {
        isShowCustomAward = isShow;
    }

    /**
     * Does nothing when xid is empty. Otherwise it closes the more panel, opens the fans team
     * dialog with the host rid and the nickname from initView, and records a dot event.
     */
    @Override
    public void showFansTeamDialog() {
        if (!TextUtils.isEmpty(recordRoomPresenter.getXid())) {
            if (rlMore != null) {
                rlMore.setVisibility(View.GONE);
            }
            new FansTeamAnchorDialog(getContext(),
                    recordRoomPresenter.getHostRid(),
                    nickname, 1)
                    .show();
            DotUtil.dot(getContext(), "fstxx0008", 0);
        }
    }

    /**
     * Runs only while render exists. The duration starts at 5. A gift of type "4" replaces it with
     * its playtime; if no gift has this id, a parcel of type "10004" does the same. Playtime "8"
     * gives 8, while "abc" or a null playtime (parseInt(null) also throws NumberFormatException)
     * keeps 5. A sticker is queued only when a face effect file exists for the id.
     */
    @Override
    public void ifSticker(String giftId) {
        if (render != null) {
            long duration = 5;
            GiftInfo gift = mGiftTemplateController.getGiftInfoById(giftId);
            if (gift != null && "4".equals(gift.getType())) {
                if (gift.getEffect_control1() != null && !"".equals(gift.getEffect_control1().playtime)) {
                    try {
                        duration = Integer.parseInt(gift.getEffect_control1().playtime);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (gift == null) {
                ParcelInfo parcel = mGiftTemplateController.getParcelInfoById(giftId);
                if (parcel != null && "10004".equals(parcel.type)) {
                    if (parcel.effect_control1 != null && !"".equals(parcel.effect_control1.playtime)) {
                        try {
                            duration = Integer.parseInt(parcel.effect_control1.playtime);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            File file = mGiftTemplateController.getFaceEffectById(giftId);
            if (file != null) {
                Sticker sticker = new Sticker(giftId, file.getAbsolutePath(), duration);
                stickerHandler.addSticker(sticker);
            }
        }
    }

    /**
     * The helper gets the raw temp status and decides on its own which activity overlays to show.
     */
    @Override
    public void handleTempStatus(RoomTempStatusInfo info) {
        if (mActiveHelper != null) {
            mActiveHelper.updateTempStatus(info);
        }
    }

    /**
     * Passes the status, host id and room type to the entrance layout if it exists.
     */
    @Override
    public void handleThreeYearDati(String hostid, ThreeYearTempStatus bean) {
        if (threeYearEntranceLayout != null) {
            threeYearEntranceLayout.handleThreeYear(bean);
            threeYearEntranceLayout.setHostId(hostid);
            threeYearEntranceLayout.setRoomType(RoomType.XINGXIU_LIVE_ANCHOR_ROOM);
        }
    }

    /**
     * Each call creates and shows a new fragment under the same tag; the field keeps only the
     * latest one.
     */
    @Override
    public void showHeroList() {
        dialogFragment = new HeroLookDialogFragment();
        dialogFragment.setXid(recordRoomPresenter.getXid(), true, true);
        dialogFragment.show(getSupportFragmentManager(), "HeroLookDialogFragmentXX");
    }

    /**
     * INVISIBLE rather than GONE, so the activity area keeps its place in the layout while hidden.
     */
    @Override
    public void showActivityLayout(boolean activityVisible) {
        if (activity_layout != null) {
            activity_layout.setVisibility(activityVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * setEGLContextClientVersion(2) must come before setRenderer, and setRenderMode only after it,
     * as GLSurfaceView requires. The context is kept on pause so onStop and onStart do not rebuild
     * GL state. The presenter is told "connect", and its push delay and room start run before the
     * push begins.
     */
    private void startPush() {
        cameraView.setEGLContextClientVersion(2);
        VideoConfigManager.getInstance(2).reset();
        render = new HardEncodeRender(RecordRoomActivity.this, cameraView, 2);
        render.setWarterMark(false);
        cameraView.setRenderer(render);
        cameraView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        cameraView.setPreserveEGLContextOnPause(true);
        render.setOnRecorderUpdateStatus(recordRoomListenerPresenter);
        recordRoomPresenter.updateStreamStatus("connect");
        recordRoomPresenter.startPushDelay();
        recordRoomPresenter.startRoom();
        // The fixed width, height, fps and bitrate, together with the two-argument startPush, are
        // used only when the config, the account service, its user info and a matching sign are
        // all present. Every other case starts a plain push to the same URL.
        AnchorStreamConfig userConfig = recordRoomPresenter.getUserConfig();
        if (userConfig != null) {
            PlayerService accountService = ((AppServices) getApplicationContext()).getAccountService();
            if (accountService != null && accountService.getUserInfo() != null) {
                // a fixed stream level is only applied when the server-side sign matches
                String md5 = Utils.md5(String.valueOf(accountService.getUserInfo().rid) + GuidUtil.getGuid(getApplicationContext()) + "<sign-salt>");
                if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(userConfig.sign) && md5.equals(userConfig.sign)) {
                    VideoConfigManager.getInstance(2).setFixedLevel(userConfig.width, userConfig.height, userConfig.fps, userConfig.bit);
                    render.startPush(recordRoomPresenter.getPushUrl(), 2);
                } else {
                    render.startPush(recordRoomPresenter.getPushUrl());
                }
            } else {
                render.startPush(recordRoomPresenter.getPushUrl());
            }
        } else {
            render.startPush(recordRoomPresenter.getPushUrl());
        }
    }

    /**
     * The camera state is read before switching. If the front camera is active, the switch goes to
     * the back camera, so mirroring is disabled. Otherwise the switch goes to the front camera,
     * which re-enables mirroring with an icon based on the current mirror flag.
     */
    @Override
    public void switchCamera() {
        if (ivMirror != null && render != null) {
            if (render.isFrontCamera()) {
                llMirror.setClickable(false);
                ivMirror.setImageResource(R.drawable.xx_anchor_record_more_mirror_disable);
            } else {
                llMirror.setClickable(true);
                ivMirror.setImageResource(render.isMirror() ? R.drawable.xx_anchor_record_more_mirror_close : R.drawable.xx_anchor_record_more_mirror);
            }
            render.switchCamera();
        }
    }

    @Override
    public Context getContext() {
        return RecordRoomActivity.this;
    }

    /**
     * The status listener is registered again after rePush so recorder updates keep reaching the
     * listener presenter.
     */
    @Override
    public void repush(String pushUrl) {
        if (render != null) {
            render.rePush(pushUrl);
            render.setOnRecorderUpdateStatus(recordRoomListenerPresenter);
        }
    }

    @Override
    public void updatePushUrl(String pushUrl) {
        if (render != null) {
            render.updatePushUrl(pushUrl);
        }
    }

    @Override
    public void showReconnect() {
        if (reconnectView != null) {
            reconnectView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The reconnect overlay is hidden before the presenter reconnects, so it does not stay up if
     * the reconnect succeeds.
     */
    @Override
    public void reconnect() {
        if (reconnectView != null) {
            reconnectView.setVisibility(View.GONE);
        }
        recordRoomPresenter.reconnectStream();
    }

    /**
     * On listed models a resume is skipped while isIn is set, and isIn clears itself 100 ms later.
     * Other models always resume the camera view and renderer. Every model then asks the presenter
     * to repush and restarts the accelerometer and the animation layer.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (blackList.contains(Build.MODEL)) {
            if (cameraView != null && !isIn) {
                isIn = true;
                cameraView.onResume();
                if (render != null) {
                    render.onResume();
                }
                cameraView.postDelayed(this::resetIn, 100L);
            }
        } else {
            if (cameraView != null) {
                cameraView.onResume();
            }
            if (render != null) {
                render.onResume();
            }
        }
        recordRoomPresenter.repushStream();
        mAccelerometer.start();
        if (xx_canvas_texture_view != null) {
            xx_canvas_texture_view.resume();
        }
    }

    final void resetIn() {
        isIn = false;
    }


    /**
     * Mirrors onStart: listed models pause at most once per 100 ms window, and other models always
     * pause. Every model then pauses the presenter stream and stops the accelerometer and the
     * animation layer.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (blackList.contains(Build.MODEL)) {
            if (cameraView != null && !isIn) {
                isIn = true;
                cameraView.onPause();
                if (render != null) {
                    render.onPause();
                }
                cameraView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isIn = false;
                    }
                }, 100);
            }
        } else {
            if (cameraView != null) {
                cameraView.onPause();
            }
            if (render != null) {
                render.onPause();
            }
        }
        recordRoomPresenter.pauseStream();
        mAccelerometer.stop();
        if (xx_canvas_texture_view != null) {
            xx_canvas_texture_view.pause();
        }
    }

    /**
     * The presenter stream is stopped first, then the renderer stops pushing before it is
     * released. The remaining cleanup stops the adapter ticker, the progress view callbacks and
     * the web view dialog, and dismisses any open user card.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        recordRoomPresenter.stopStream();
        if (render != null) {
            render.stopPush();
            render.release();
        }
        if (hostChatDialog != null) {
            hostChatDialog.onDestroy();
        }
        if (barrageAdapter != null) {
            barrageAdapter.stopTicker();
        }
        if (mAnchorProgressView != null) {
            mAnchorProgressView.removeCallbacks();
        }
        if (halfScreenWebViewDialog != null) {
            halfScreenWebViewDialog.clear();
            halfScreenWebViewDialog = null;
        }
        CardHelper.get().dismissDialog();
    }

    /**
     * Only reports the "shift" stream status to the presenter; the push itself is not touched
     * here.
     */
    @Override
    public void recordShift() {
        recordRoomPresenter.updateStreamStatus("shift");
    }

    /**
     * The confirmation dialog is built once and reused. Touching outside does not close it, the
     * positive button ends the broadcast through goEnd, and the negative button keeps it running.
     */
    @Override
    public void close() {
        if (commonDialog == null) {
            CommonDialog.Builder closeDialogBuilder = new CommonDialog.Builder(this);
            commonDialog = closeDialogBuilder
                    .setMessage(R.string.xy_anchor_close_room_dialog_message)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(R.string.xy_anchor_close_room_dialog_positive, this::onCloseConfirm)
                    .setNegativeButton(R.string.xy_anchor_close_room_dialog_negative, RecordRoomActivity::onCloseCancel)
                    .create();
        }
        commonDialog.show();
    }

    final void onCloseConfirm(DialogInterface dialog, int which) {
        goEnd();
    }

    /**
     * The negative button has no action of its own, so the broadcast simply continues.
     */
    static void onCloseCancel(DialogInterface dialog, int which) {
    }

    /**
     * The pressed state is the only difference from showSpeedNormal; both fill the same speed
     * format with the given value.
     */
    @Override
    public void showSpeedLow(int speed) {
        if (tvSpeed != null) {
            tvSpeed.setPressed(true);
            String format = getResources().getString(R.string.xx_anchor_record_speed);
            String str = String.format(format, speed);
            tvSpeed.setText(str);
        }
    }

    @Override
    public void showSpeedNormal(int speed) {
        if (tvSpeed != null) {
            tvSpeed.setPressed(false);
            String format = getResources().getString(R.string.xx_anchor_record_speed);
            String str = String.format(format, speed);
            tvSpeed.setText(str);
        }
    }

    @Override
    public void showStarTop() {
        if (llStarTop != null && starTopPagerAdapter != null) {
            llStarTop.setVisibility(View.VISIBLE);
            selectTop();
        }
    }

    @Override
    public void showHostCard() {
        CardHelper.get().startHostCardDialog(this, recordRoomPresenter.getXid(), recordRoomPresenter.getHostRid(), true, "1");
    }

    @Override
    public void showRedPacket() {
        if (mRedPacketSendDialog != null) {
            mRedPacketSendDialog.setHostId(recordRoomPresenter.getHostRid());
            mRedPacketSendDialog.show();
        }
    }

    /**
     * The dialog is dismissed before it is refilled, so a remind dialog that is already showing is
     * replaced by the new info.
     */
    @Override
    public void showRemindRedPacket(RedPacketInfo info) {
        mRedPacketRemindDialog.dismissDialog();
        mRedPacketRemindDialog.fillData(info);
        mRedPacketRemindDialog.show();
    }

    @Override
    public void showFace() {
        if (llBeautySetting != null) {
            llBeautySetting.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMore() {
        if (rlMore != null) {
            rlMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only closes the more panel; showLotteryDialog calls it after opening a dialog.
     */
    public void share() {
        if (rlMore != null) {
            rlMore.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the barrage between VISIBLE and INVISIBLE and swaps the icon. If the list is GONE,
     * nothing changes.
     */
    @Override
    public void switchBarrage() {
        if (ivBarrage != null && rvBarrage != null) {
            if (rvBarrage.getVisibility() == View.INVISIBLE) {
                rvBarrage.setVisibility(View.VISIBLE);
                ivBarrage.setImageResource(R.drawable.xx_anchor_record_more_barrage);
            } else if (rvBarrage.getVisibility() == View.VISIBLE) {
                rvBarrage.setVisibility(View.INVISIBLE);
                ivBarrage.setImageResource(R.drawable.xx_anchor_record_more_barrage_close);
            }
        }
    }

    /**
     * The icon is picked from the state before the toggle: while muted it shows the sound-on icon,
     * then sound is turned back on.
     */
    @Override
    public void switchSound() {
        if (ivSound != null && render != null) {
            ivSound.setImageResource(render.isMute() ? R.drawable.xx_anchor_record_more_sound : R.drawable.xx_anchor_record_more_sound_close);
            render.setMute(!render.isMute());
        }
    }

    /**
     * The chat dialog is created once with the application's AppServices and set to portrait each
     * time before it is shown.
     */
    @Override
    public void showChat() {
        if (rlMore != null) {
            rlMore.setVisibility(View.GONE);
        }
        if (hostChatDialog == null) {
            AppServices accountService = (AppServices) getContext()
                    .getApplicationContext();
            hostChatDialog = new HostChatDialog(getContext(), accountService);
        }
        hostChatDialog.setOrientation(Configuration.ORIENTATION_PORTRAIT);
        hostChatDialog.show();
    }

    /**
     * The third argument is true when the notice marquee is missing or has no notice; the dialog
     * is created fresh on each call.
     */
    @Override
    public void showRoomNotice() {
        if (rlMore != null) {
            rlMore.setVisibility(View.GONE);
        }
        new RoomNoticeCommentDialog(this,
                recordRoomPresenter.getXid(),
                mRoomNoticeMarqueeLayout == null || mRoomNoticeMarqueeLayout.isEmpty(),
                true)
                .show();
    }

    /**
     * The icon and the toast both follow the mirror state before the toggle, then render.mirror()
     * flips it.
     */
    @Override
    public void mirror() {
        if (render != null && ivMirror != null) {
            ivMirror.setImageResource(render.isMirror() ? R.drawable.xx_anchor_record_more_mirror : R.drawable.xx_anchor_record_more_mirror_close);
            ToastUtil.show(getContext(), render.isMirror() ? "观众与你看到的是一致的" : "观众与你看到的画面是相反的");
            render.mirror();
        }
    }

    /**
     * Back closes the first open panel in this order: more, beauty, star top. Only when none is
     * open does it ask to close the room.
     */
    @Override
    public void onBackPressed() {
        if (rlMore != null && rlMore.getVisibility() == View.VISIBLE) {
            rlMore.setVisibility(View.GONE);
        } else if (llBeautySetting != null && llBeautySetting.getVisibility() == View.VISIBLE) {
            llBeautySetting.setVisibility(View.GONE);
        } else if (llStarTop != null && llStarTop.getVisibility() == View.VISIBLE) {
            llStarTop.setVisibility(View.GONE);
        } else {
            close();
        }
    }

    /**
     * On ACTION_DOWN, a touch outside an open panel closes that panel and consumes the event, so
     * the touch does not also reach the views below. Panels are checked in the same order as
     * onBackPressed, and at most one closes per touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (rlMore != null && rlMore.getVisibility() == View.VISIBLE) {
                if (!Utils.isInView(rlMore, (int) ev.getX(), (int) ev.getY())) {
                    rlMore.setVisibility(View.GONE);
                    return true;
                }
            }
            if (llBeautySetting != null && llBeautySetting.getVisibility() == View.VISIBLE) {
                if (!Utils.isInView(llBeautySetting, (int) ev.getX(), (int) ev.getY())) {
                    llBeautySetting.setVisibility(View.GONE);
                    return true;
                }
            }
            if (llStarTop != null && llStarTop.getVisibility() == View.VISIBLE) {
                if (!Utils.isInView(llStarTop, (int) ev.getX(), (int) ev.getY())) {
                    llStarTop.setVisibility(View.GONE);
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Activity activity() {
        return this;
    }

    @Override
    public void showCloseAssist() {
        if (ivSos != null) {
            ivSos.setSelected(false);
        }
    }

    /**
     * The "reconnect" status is reported at once. The Handler is built on the calling thread's
     * looper, and 1000 ms later the command is applied to the video config. The push uses the
     * command's push_url if set, otherwise the presenter's push URL, and the status listener is
     * registered again.
     */
    @Override
    public void switchConfig(final AssistCommand command) {
        recordRoomPresenter.updateStreamStatus("reconnect");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoConfigManager.getInstance(2).setAssistCommand(command);
                String pushUrl = null;
                if (command.params != null) {
                    pushUrl = command.params.push_url;
                }
                if (TextUtils.isEmpty(pushUrl)) {
                    pushUrl = recordRoomPresenter.getPushUrl();
                }
                if (render != null) {
                    render.assist(pushUrl);
                    render.setOnRecorderUpdateStatus(recordRoomListenerPresenter);
                }
            }
        }, 1000);
    }

    @Override
    public void showOpenAssist() {
        if (ivSos != null) {
            ivSos.setSelected(true);
        }
    }

    /**
     * The assist presenter is unregistered when the window detaches.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recordRoomSOSPresenter.unregister();
    }

    /**
     * Every activity result is also forwarded to the assist presenter, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        recordRoomSOSPresenter.onActivityResult(requestCode, resultCode, data);
    }
}
