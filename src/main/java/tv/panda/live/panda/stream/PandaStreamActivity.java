package tv.panda.live.panda.stream;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.talmetro.rtc.union.RTCUnionView2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.panda.StreamContracts;
import tv.panda.live.biz.PandaBiz;
import tv.panda.live.biz.bean.rtc.RtcUser;
import tv.panda.live.biz.chat.ChatRoomBiz;
import imaging.view.IMGStickerView;
import imaging.view.IMGView;
import tv.panda.live.panda.R;
import tv.panda.live.panda.chat.MessageCallback;
import tv.panda.live.panda.chat.PandaChatRoomView;
import tv.panda.live.panda.dialog.AnchorCardDialog;
import tv.panda.live.panda.dialog.AnchorTaskDialog;
import tv.panda.live.panda.dialog.FansNotifyDialog;
import tv.panda.live.panda.dialog.StickerEntryDialog;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.hongbao.HongbaoDialog;
import tv.panda.live.panda.pk.callback.PkEnabledChecker;
import tv.panda.live.panda.prepare.PrepareController;
import tv.panda.live.panda.quiz.QuizParentLayout;
import tv.panda.live.panda.sticker.StickerController;
import tv.panda.live.panda.sticker.StickerModel;
import tv.panda.live.panda.stream.views.ItemEnabledCheck;
import tv.panda.live.panda.stream.views.beautySetting.BeautySettingView;
import tv.panda.live.panda.stream.views.control.ControlView;
import tv.panda.live.panda.stream.views.gesturesetting.GestureSettingView;
import tv.panda.live.panda.stream.views.network.NetworkView;
import tv.panda.live.panda.stream.views.streaming.StreamingView;
import tv.panda.live.panda.welfare.view.WelfareView;
import tv.panda.live.res.view.ConfirmDialog;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.wukong.WukongSocket;
import tv.panda.stream.LiveStreamManager;

/**
 * The anchor's live screen, opened by PrepareController.startStream. The camera and push engine is the
 * RTCUnionView2 (its SDK is a device stand-in); StreamingView draws the room's controls over it, and PkLogic,
 * RtcLogic and GiftPkLogic run the PK, co-host and gift-PK panels that the layout holds. Extra
 * INTENT_EXTRA_NAME_PREVIEW true opens the camera preview without pushing.
 */
public class PandaStreamActivity extends AppCompatActivity implements StreamingView.StreamingActionListener,
        StreamContracts.StreamInfoProvider, ControlView.ControlListener, StickerEntryDialog.Listener, MessageCallback,
        BeautySettingView.BeautySettingListener {

    public static final String INTENT_EXTRA_NAME_PREVIEW = "INTENT_EXTRA_NAME_PREVIEW";

    /** When the screen opened; the gift rank counts from it until the live has started. */
    public long createTime = System.currentTimeMillis();
    private long liveStartTime;

    private boolean preview;
    private final StreamContracts.StreamConfig config = new StreamContracts.StreamConfig();
    private RTCUnionView2 streamView;
    private StreamingView streamingView;
    private PkLogic pkLogic;
    private RtcLogic rtcLogic;
    private GiftPkLogic giftPkLogic;
    /** The room's message socket (PK, co-host and notices), as the screen recording's service starts it. */
    private final WukongSocket wukong = new WukongSocket();
    /** The "more" panel (StreamingView's more button) and what its entries open. */
    private ControlView controlView;
    private WelfareView welfareView;
    private QuizParentLayout quizLayout;
    private StickerController stickerController;
    private NetworkView networkView;
    private GestureSettingView gestureSettingView;
    /** The beauty panel (StreamingView's beauty button): its levels go to the push view. */
    private BeautySettingView beautySettingView;
    /** The anchor's chat input (the panel's send-message entry). */
    private PandaChatRoomView chatRoomView;

    /** Panels over the screen that a back press closes first. */
    private final List<ItemEnabledCheck> enabledChecks = new ArrayList<>();
    private boolean pkConnected;
    private boolean rtcConnected;
    private boolean streamCleanedUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.pl_libpanda_activity_panda_stream);
        preview = getIntent().getBooleanExtra(INTENT_EXTRA_NAME_PREVIEW, false);
        // Read by the push view and the stream controls while they are built.
        config.address = LiveStreamManager.getInstance().getStreamInfo().address;
        config.port = SettingPrefs.getGop();
        config.bitrate = SettingPrefs.getVideoBitrate();
        config.mirrored = SettingPrefs.getFrontCameraMirror();
        config.hwEncode = LiveStreamManager.getInstance().getLimit() == 1;

        streamView = (RTCUnionView2) findViewById(R.id.stream_view);
        streamingView = (StreamingView) findViewById(R.id.streaming_view);
        streamingView.setActivity(this);
        streamingView.setStreamView(streamView);
        streamingView.setListener(this);
        addEnabledCheck(streamingView);

        controlView = (ControlView) findViewById(R.id.view_control);
        controlView.setListener(this);
        addEnabledCheck(controlView);
        welfareView = (WelfareView) findViewById(R.id.welfare_view);
        addEnabledCheck(welfareView);
        quizLayout = (QuizParentLayout) findViewById(R.id.quiz_parent_layout);
        addEnabledCheck(quizLayout);
        networkView = (NetworkView) findViewById(R.id.network_view);
        addEnabledCheck(networkView);
        gestureSettingView = (GestureSettingView) findViewById(R.id.gesture_setting_view);
        addEnabledCheck(gestureSettingView);
        beautySettingView = (BeautySettingView) findViewById(R.id.beauty_setting_view);
        beautySettingView.setListener(this);
        addEnabledCheck(beautySettingView);
        chatRoomView = (PandaChatRoomView) findViewById(R.id.panda_chat_room_view);
        chatRoomView.setChatViewImp(this);
        chatRoomView.bindActivity(this);
        stickerController = new StickerController((IMGView) findViewById(R.id.img_sticker_view), this);
        stickerController.setContainer((FrameLayout) findViewById(R.id.fl_sticker_container));
        stickerController.setHardEncode(config.hwEncode);
        stickerController.restoreAll(); // the stickers kept when the last live ended
        EventBus.getDefault().register(this);

        rtcLogic = new RtcLogic(this);
        rtcLogic.setupViews();
        pkLogic = new PkLogic(this);
        pkLogic.init();
        giftPkLogic = new GiftPkLogic(this);
        giftPkLogic.init();

        streamView.startCapture();
        // after the capture, which sets the config's audioEnabled that the Sticker entry shows by
        controlView.bindStreamView(streamView, config);
        streamView.post(StreamTaskRunnable.create(this));
    }

    @Override
    public StreamContracts.StreamConfig getConfig() {
        return config;
    }

    /** The push SDK's name ("qiniu" or "ks") that the host's settings chose. */
    @Override
    public String getUrl() {
        return LiveStreamManager.getInstance().getSdkName();
    }

    /**
     * Asks the server for the room's push address (the live setting that the screen recording asks for too), keeps it as
     * the stream's address and pushes to it, unless the screen is only a preview; then joins the room's chat push, whose
     * messages the screen's danmu and gift views listen for.
     */
    void startStreaming() {
        if (preview || isFinishing()) {
            return;
        }
        wukong.start(this, LiveStreamManager.getInstance().getStreamInfo().rid, PandaBiz.getCookieHeader(getApplicationContext()));
        ChatRoomBiz.getInstance().fetchChatInfo(getApplicationContext(), "PandaStreamActivity_startStreaming",
                LiveStreamManager.getInstance().getStreamInfo(), LiveStreamManager.getInstance().getSdkType(),
                new ChatRoomBiz.SdkInfoCallback() {
                    @Override
                    public void onSdkInfo(String address, String key, String roomId) {
                        if (isFinishing() || TextUtils.isEmpty(address)) {
                            return;
                        }
                        LiveStreamManager.getInstance().getStreamInfo().address = address + key;
                        config.address = address + key;
                        streamView.setPushUrl(config.address);
                        streamView.startPush();
                        liveStartTime = System.currentTimeMillis();
                        PushManager.getInstance().loadResources(getApplicationContext());
                        PushManager.getInstance().connect(getApplicationContext(),
                                LiveStreamManager.getInstance().getStreamInfo().rid, LiveStreamManager.getInstance().getRoomId());
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        ToastUtil.showToast(PandaStreamActivity.this, TextUtils.isEmpty(msg)
                                ? getString(R.string.pl_libpanda_RTMP_ERROR) : getString(R.string.pl_libres_error_, msg, code));
                    }
                });
    }

    /** Stops the push and the room's chat push and releases the PK, co-host and gift-PK panels and the camera. */
    void cleanupStream() {
        if (streamCleanedUp) {
            return;
        }
        streamCleanedUp = true;
        PushManager.getInstance().disconnect();
        pkLogic.disconnectPk();
        pkLogic.releasePk();
        giftPkLogic.disconnectPk();
        giftPkLogic.release();
        rtcLogic.release();
        wukong.stop();
        streamView.stopPush();
        streamView.release();
    }

    /** The push view opens its camera preview here and closes it in onPause (its resumeCapture and release). */
    @Override
    protected void onResume() {
        super.onResume();
        streamView.resumeCapture();
    }

    @Override
    protected void onPause() {
        streamView.release();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        stickerController.saveAll(); // the stickers on the stream, for the next live
        stickerController.release();
        cleanupStream();
        super.onDestroy();
    }

    public long getLiveStartTime() {
        return liveStartTime > 0 ? liveStartTime : createTime;
    }

    public void addItemView(ItemEnabledCheck check) {
        enabledChecks.add(check);
    }

    public void addItemEnabledCheck(ItemEnabledCheck check) {
        enabledChecks.add(check);
    }

    public void addEnabledCheck(ItemEnabledCheck check) {
        enabledChecks.add(check);
    }

    /** True when a panel was showing and has been hidden. */
    private boolean hidePanel() {
        if (chatRoomView.getVisibility() == View.VISIBLE) {
            chatRoomView.resetChat();
            return true;
        }
        for (ItemEnabledCheck check : enabledChecks) {
            if (check.onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    /** The PK logic tells the co-host panel whether a PK holds the line. */
    public void setPkListener(PkEnabledChecker checker, boolean attach) {
        rtcLogic.setPkListener(attach ? checker : null);
    }

    /** Joins the co-host (or PK) channel with the given listener for its events. */
    public void joinRtcChannel(RTCUnionView2.RtcUnionListener listener, boolean isPk) {
        streamView.setRtcUnionListener(listener);
        streamView.joinChannel3();
    }

    public void onPkConnected() {
        pkConnected = true;
        streamingView.setPkBtnState(true);
    }

    public void onPkDisconnected() {
        pkConnected = false;
        streamingView.setPkBtnState(false);
    }

    public void onPkConnectionLost(RtcUser user) {
        streamingView.showDanmu(getString(R.string.pl_libpanda_pk_connection_lost));
    }

    public void onPkRejoined() {
        pkConnected = true;
    }

    public void onPkViewExit() {
        streamingView.setVisibility(View.VISIBLE);
    }

    public void onGiftPkViewHidden() {
        streamingView.setVisibility(View.VISIBLE);
    }

    public void onRtcConnectionLost(RtcUser user) {
        streamingView.showDanmu(getString(R.string.pl_libpanda_rtc_connection_lost));
    }

    public void onRtcRejoined() {
        rtcConnected = true;
    }

    public void onRtcDisconnected() {
        rtcConnected = false;
    }

    @Override
    public void onBackPressed() {
        if (!hidePanel()) {
            close();
        }
    }

    // StreamingView.StreamingActionListener

    @Override
    public void startPk() {
        findViewById(R.id.pk_view).setVisibility(View.VISIBLE);
    }

    @Override
    public void endPk() {
        pkLogic.disconnectPk();
    }

    /** Opens the host's activity page (the host settings' popup link), as the prepare screen's icon does. */
    @Override
    public void onActivityIconClick() {
        new PrepareController(this, null, this).openActivityPopup();
    }

    @Override
    public void switchCamera() {
        streamView.startEncoding();
    }

    @Override
    public void toggleBeauty() {
        beautySettingView.setVisibility(View.VISIBLE);
    }

    /** Asks before the live ends; the answer arrives in onConfirmDialogDismissed. */
    @Override
    public void close() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setDialogTitle(getString(R.string.pl_libpanda_stream_exit_confirm));
        dialog.setOnKeyListener(ActivityKeyListener.getInstance());
        dialog.setOnDismissListener(ViewDismissListener.create(this, dialog));
        dialog.show();
    }

    @Override
    public void showAnchorInfo() {
        new AnchorCardDialog(this).show();
    }

    @Override
    public void showMoreOps() {
        controlView.setVisibility(View.VISIBLE);
    }

    // ControlView.ControlListener: the entries of the "more" panel

    /** The push view's torch: its stopEncoding turns the light on, enableBeauty off. */
    @Override
    public void onFlashlightToggled(boolean flashlightOn) {
        if (flashlightOn) {
            streamView.stopEncoding();
        } else {
            streamView.enableBeauty();
        }
    }

    @Override
    public void onMuteToggled(boolean muteOn) {
        streamView.setMuted(muteOn);
    }

    @Override
    public void onHongbaoClicked() {
        controlView.setVisibility(View.GONE);
        HongbaoDialog.showHongbao(this);
    }

    @Override
    public void onMirrorToggled(boolean mirrorOn) {
        streamView.setEncodingMirror(mirrorOn);
    }

    @Override
    public void onRootClicked() {
        controlView.setVisibility(View.GONE);
    }

    @Override
    public void onSendMessageClicked() {
        controlView.setVisibility(View.GONE);
        chatRoomView.setVisibility(View.VISIBLE);
        chatRoomView.refreshPanelState();
    }

    /** The anchor's own line, once sent, shows in the screen's chat. */
    @Override
    public void onMessage(String message) {
        streamingView.showDanmu(message);
    }

    @Override
    public void onRtcClicked() {
        controlView.setVisibility(View.GONE);
        findViewById(R.id.rtc_view).setVisibility(View.VISIBLE);
    }

    @Override
    public void onNetworkClicked() {
        controlView.setVisibility(View.GONE);
        networkView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGestureClicked() {
        controlView.setVisibility(View.GONE);
        gestureSettingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStickerClicked() {
        controlView.setVisibility(View.GONE);
        stickerController.getDataManager(this).show();
    }

    @Override
    public void onWelfareClicked() {
        controlView.setVisibility(View.GONE);
        welfareView.show();
    }

    @Override
    public void onGuessClicked() {
        controlView.setVisibility(View.GONE);
        quizLayout.show();
    }

    @Override
    public void onTaskClicked() {
        controlView.setVisibility(View.GONE);
        AnchorTaskDialog dialog = new AnchorTaskDialog(this);
        dialog.show();
        dialog.setDesc(LiveStreamManager.getInstance().getResult());
    }

    @Override
    public void onFansNotifyClicked() {
        controlView.setVisibility(View.GONE);
        new FansNotifyDialog(this).show();
    }

    @Override
    public void refreshRedDots() {
        streamingView.setMoreOpRedDotVisible(controlView.hasAnyRedDot());
    }

    // BeautySettingView.BeautySettingListener: the beauty panel's items and levels

    @Override
    public void onBackgroundClick() {
        beautySettingView.setVisibility(View.GONE);
    }

    /** No push view method takes a filter, so the panel shows its beauty tab alone. */
    @Override
    public boolean hasFilters() {
        return false;
    }

    @Override
    public void onBeautyTabSelected() {
        streamingView.hideBeautyRedDot();
    }

    /** An item of the beauty tab: its level's seek bar, or for "reset" the default levels. */
    @Override
    public void onFilterTypeChanged(boolean enable, String filterType) {
        beautySettingView.setSeekVisible(enable, filterType);
    }

    @Override
    public void onBeautyTypeChanged(String beauty) {
    }

    @Override
    public void setWhitening(float value) {
        streamView.setBeautyWhite(value);
    }

    @Override
    public void setRed(float value) {
        streamView.setBeautyRed(value);
    }

    @Override
    public void setSmooth(float value) {
        streamView.setBeautySmooth(value);
    }

    @Override
    public void setBigEye(float value) {
        streamView.setBeautyLargeEye(value);
    }

    @Override
    public void setThinFace(float value) {
        streamView.setBeautyShrinkJaw(value);
    }

    @Override
    public void setSmallFace(float value) {
        streamView.setBeautyShrinkFace(value);
    }

    // StickerEntryDialog.Listener and the sticker dialogs' events

    @Override
    public void onStickerListClick() {
        stickerController.saveStickers();
    }

    @Override
    public int getStickerCount() {
        return stickerController.getCount();
    }

    /** A text sticker written (or edited) in TextStickerDialog, or an image sticker picked in StickerImageDialog (type 1). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StickerModel model) {
        if (model.type == 1) {
            stickerController.restoreModel(model);
        } else {
            stickerController.applyModel(model);
        }
    }

    /** The sticker list's delete takes the sticker at its position off the stream; a sticker dialog's Back reopens the entry. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HashMap<String, String> event) {
        IMGView canvas = (IMGView) findViewById(R.id.img_sticker_view);
        if (TextUtils.equals(event.get("action"), "event_action_delete_sticker")) {
            int position = Integer.parseInt(event.get("position"));
            if (position >= 0 && position < canvas.getChildCount()) {
                IMGStickerView sticker = (IMGStickerView) canvas.getChildAt(position);
                stickerController.removeStickerView(sticker); // the mirror and the model by the sticker's index, then the sticker
                stickerController.removeSticker(sticker);
                canvas.removeView(sticker);
            }
        } else if (TextUtils.equals(event.get("action"), "event_action_open_entry_dialog")) {
            stickerController.getDataManager(this).show();
        }
    }

    void onConfirmDialogDismissed(ConfirmDialog dialogView, DialogInterface dialog) {
        if (dialogView.result == 1) {
            streamView.post(StreamCleanupRunnable.create(this));
            finish();
        }
    }

    void onDialogDismissed(DialogInterface dialog) {
    }

    void onRtcUserDialogDismissed(RtcUser user, DialogInterface dialog) {
    }

    /** The confirm dialogs of this screen close through their buttons only: back is consumed. */
    static boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
