/*
 * Root view of a live room screen. It inflates a layout with an extend view, a player container
 * and a top overlay, gives all three one shared RoomEventListener, and passes presenter results
 * and danmu messages on to them. openPage or handleIntent set roomId. Attaching to the window then
 * registers on EventBus and sends the enter-room and follow requests. showRoomState stores
 * roomState, which most later handlers read. Access failures open popups that may finish the
 * activity, and leaving goes through canCloseRoom, an optional follow prompt and a possible mini
 * video window. onDetachedFromWindow and hideProgress undo registrations, timers, popups and the
 * gif cache.
 */
package com.pridatra.videoliveplatform.room.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ishumei.common.GlobalEnvironment;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.GifEditActivity;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.activity.MessageRoomActivity;
import com.pridatra.videoliveplatform.activity.TaskListActivity;
import com.pridatra.videoliveplatform.api.PandaApi;
import com.pridatra.videoliveplatform.api.XKeyFrames;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config2.FirstPayConfig;
import com.pridatra.videoliveplatform.config2.GuessConfig;
import com.pridatra.videoliveplatform.dataplan.event.EventMessage;
import com.pridatra.videoliveplatform.dataplan.flow.FlowStatus;
import com.pridatra.videoliveplatform.dialog.BadgeUpgradeDialog;
import com.pridatra.videoliveplatform.dialog.ExpressionToast;
import com.pridatra.videoliveplatform.dialog.IdCardPopup;
import com.pridatra.videoliveplatform.dialog.LiveRoomDialogs;
import com.pridatra.videoliveplatform.dialog.LiveRoomWaitPopup;
import com.pridatra.videoliveplatform.dialog.LoginRequiredPopup;
import com.pridatra.videoliveplatform.dialog.MiniVideoDialog;
import com.pridatra.videoliveplatform.dialog.MobileNetAlertDialog;
import com.pridatra.videoliveplatform.dialog.PasswordDialog;
import com.pridatra.videoliveplatform.dialog.PayGuidePopup;
import com.pridatra.videoliveplatform.dialog.PrivateRoomLevelPopup;
import com.pridatra.videoliveplatform.dialog.ShowTaskDialog;
import com.pridatra.videoliveplatform.dialog.UnadultPopup;
import com.pridatra.videoliveplatform.fleet.data.model.CheckRoomInfoEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetGroupListEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetGroupSimpleEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemList;
import com.pridatra.videoliveplatform.fleet.view.dialog.CheckRoomPopup;
import com.pridatra.videoliveplatform.gift.WorldMessageView;
import com.pridatra.videoliveplatform.api2.PageUrls;
import com.pridatra.videoliveplatform.hero.data.model.HeroSkillInfo;
import com.pridatra.videoliveplatform.hero.data.params.HeroSkillParams;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.chat.WorldMessage;
import com.pridatra.videoliveplatform.model.gift.GiftDataInfo;
import com.pridatra.videoliveplatform.model.others.H5PageMetaInfo;
import com.pridatra.videoliveplatform.model.room.AccompanyInfo;
import com.pridatra.videoliveplatform.model.room.AccompanyOrderInfo;
import com.pridatra.videoliveplatform.model.room.BackpackAndRewardInfo;
import com.pridatra.videoliveplatform.model.room.BadgeUpgradeInfo;
import com.pridatra.videoliveplatform.model.room.BambooCouponData;
import com.pridatra.videoliveplatform.model.room.BambooCouponDataInfo;
import com.pridatra.videoliveplatform.model.room.CaiQuanInfo;
import com.pridatra.videoliveplatform.model.room.CaiQuanSwitchInfo;
import com.pridatra.videoliveplatform.model.room.CannonPkDataInfo;
import com.pridatra.videoliveplatform.model.room.CannonPkDrawBoxData;
import com.pridatra.videoliveplatform.model.room.CannonPkInfoData;
import com.pridatra.videoliveplatform.model.room.ChouJiangStateChangeDataInfo;
import com.pridatra.videoliveplatform.model.room.ChouJiangUserSendGiftDataInfo;
import com.pridatra.videoliveplatform.model.room.EmojiPackageInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.FansLevelAndActive;
import com.pridatra.videoliveplatform.model.room.JingCaiChangedInfo;
import com.pridatra.videoliveplatform.model.room.JingCaiList;
import com.pridatra.videoliveplatform.model.room.PrizeDrawDataList;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.RoomExpPowerInfo;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.model.room.SetJingCaiResponse;
import com.pridatra.videoliveplatform.model.room.ShareTaskData;
import com.pridatra.videoliveplatform.model.room.StickPropInfo;
import com.pridatra.videoliveplatform.model.room.UseSkillInfoData;
import com.pridatra.videoliveplatform.model.room.UserDanmuSetData;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsNum;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsSendResponse;
import com.pridatra.videoliveplatform.pgc.common.otherroom.RoomList;
import com.pridatra.videoliveplatform.config3.RepoProvider;
import com.pridatra.videoliveplatform.room.activity.RoomDmController;
import com.pridatra.videoliveplatform.room.contract.PlayerContainerContract;
import com.pridatra.videoliveplatform.room.contract.RoomMainContract2;
import com.pridatra.videoliveplatform.room.contract.TopShowContract;
import com.pridatra.videoliveplatform.room.contract.ToolbarContract;
import com.pridatra.videoliveplatform.room.data.entity.roll.LottoryItem;
import com.pridatra.videoliveplatform.room.data.http.request.CodeCardRequest;
import com.pridatra.videoliveplatform.room.data.http.request.ContributeRequest;
import com.pridatra.videoliveplatform.room.data.http.request.QuizChooseRequest;
import com.pridatra.videoliveplatform.room.data.http.request.RoomCateRequest;
import com.pridatra.videoliveplatform.room.data.http.request.RoomGroupRequest;
import com.pridatra.videoliveplatform.room.data.http.request.SkillUseRequest;
import com.pridatra.videoliveplatform.room.presenter.LiveRoomPresenter;
import com.pridatra.videoliveplatform.room.view.extend.chat.danmuset.DanmuSetHelper;
import com.pridatra.videoliveplatform.room.view.player.internal.BambooTasksLayout;
import com.pridatra.videoliveplatform.service.MiniVideoManager;
import com.pridatra.videoliveplatform.util.AnalyticsReporter;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.PropListCache;
import com.pridatra.videoliveplatform.util.UriRouter;
import com.pridatra.videoliveplatform.wukong.entity.notice.HostInfoMessage;
import com.pridatra.videoliveplatform.wukong.entity.notice.NewHostRewardMessage;
import com.pridatra.videoliveplatform.wukong.entity.notice.RewardMessage;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.dm.logic.entity.DMData;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.dm.logic.event.ConnectionEvent;
import tv.panda.dm.logic.event.DMRetryEvent;
import tv.panda.statistic.telravel.StatisticsSdk;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.utils.KeyboardUtils;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.utils.ToastUtil;
import tv.panda.utils.event.ThirdPartyShareEvent;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.api.StatisticService;
import tv.panda.videoliveplatform.event.MessageEvent2;
import tv.panda.videoliveplatform.callback.WkMessageListener;
import tv.panda.videoliveplatform.model.wk.WKNoticeData;
import tv.panda.videoliveplatform.model.wk.WKNoticeMessagePacket;
import tv.panda.videoliveplatform.model.wk.WKPacketHandler;
import tv.panda.videoliveplatform.model.wk.WukongMessage;

/**
 * Serves both as the presenter-facing room view and as a WK message listener. It registers for WK
 * messages in initViews and for EventBus posts in onAttachedToWindow. The onEventMainThread
 * methods further down are the EventBus handlers that run on the main thread.
 */
public class LiveRoomLayout extends MvpFrameLayout
        implements RoomMainContract2.View2, WkMessageListener {

    /**
     * Callback surface between the child views and this layout. setLiveRoomEventListener gives the
     * same instance to the extend view, the player container and the top view. The only
     * implementation here, an anonymous class in initViews, turns most calls into presenter
     * requests that use roomId and roomState.
     */
    public interface RoomEventListener {
        void onMiniVideoRequest(boolean needMiniVideo);

        void onMinimizeRequested();

        void onIdentityVerify(String password, String identity, boolean firstLoad);

        void onFollowChanged(boolean follow, boolean fullscreen);

        void onRemindChanged(boolean remind);

        void onChatMessage(Message message);

        boolean sendPaidBarrage(String text, boolean fullscreen, boolean paid, boolean autoSend);

        boolean sendDanmaku(String text, boolean fullscreen);

        boolean sendChatLine(String text, boolean fullscreen);

        boolean sendAudienceMessage(String text, boolean fullscreen);

        boolean sendProp(PropInfo.PropData data, boolean fullscreen);

        boolean sendSpecialProp(PropInfo.PropData data, boolean fullscreen);

        boolean onPackageGoodsSend(PackageGoodsInfo.PackageGoods data);

        void onRefreshRequest();

        void onOpenRecharge();

        void onContributeSubmit(String contribute, int forwardTime, int backwardTime);

        void onInfoUpdate(String text);

        void onReloadRoom();

        void onResumeRequested();

        void onRoomEnterCheck();

        void onActivityReady();

        boolean isPlayerReady();

        String getRoomId();

        void onChatEnabledChanged(boolean enabled);

        String getUserToken();

        boolean isSubscribed();

        void onFullscreenChanged(boolean fullscreen);

        void onRecordStateChanged(boolean isTaking);

        boolean isInteractionAllowed();

        void onDataRequest();

        void onTabSelected(String tabKey);

        void onExitFullscreen();

        boolean isPlaybackMode();

        void onUserBlocked(String id);

        void onPrepareRoom();

        void onRoomRefresh();

        void onGifEditRequested();

        void onOpenRecordList();

        void onStyleChanged(int style);

        void onUseSkill(SkillUseRequest request);

        void onSendRequest(QuizChooseRequest request);

        boolean isFullscreenState();

        void onFollowStateChanged(boolean fullscreen);

        void setButtonVisibility(int id, int visibility, boolean selected);

        void hideButton(int id);

        void onHostAction();

        void onConfigUpdate(String conf);

        void onRoomMessageAction();

        void onGoodsClick(String goodsId);

        void onPlayerRecorded();

        void onRoomInfoQuery();

        void mergePageMeta(H5PageMetaInfo info);

        void onMessageListClear();

        void onStateFlagChanged(boolean isFlag);

        void onHostSelected(String hostId);

        void setCorpAdVisible(boolean isVisibility);

        boolean isPayBarrageEnabled();

        boolean canHandleTab(int exceptId);

        boolean isAdVisible();

        void onRoomQuery();

        boolean isSubscribeEnabled();

        boolean isCountdownEnabled();

        void onRoomFleetQuery();

        void onHeroSkillRequest();

        void onRankRequest();

        boolean onSendWorldMessage();

        void onRoomInitRequest();

        void openMessageRoom();

        void onEmojiPackagesLoaded(List<EmojiPackageInfo> list);

        void onRoomOpenRequest();
    }

    /**
     * Shared callback instance. Set it only through setLiveRoomEventListener, because that method
     * also pushes it into the three child views. Assigning the field directly would leave the
     * children holding the previous instance.
     */
    protected RoomEventListener roomEventListener;

    /**
     * The popup fields below are created lazily by their show methods. The hide branch, or a
     * dismiss handler, sets the field back to null, so a later show builds a fresh popup.
     */
    private PrivateRoomLevelPopup errorDialog;
    private IdCardPopup idCardDialog;
    private UnadultPopup bannedDialog;
    private PasswordDialog passwordDialog;
    private LoginRequiredPopup loginDialog;
    private PayGuidePopup noticeDialog;
    private LiveRoomWaitPopup guideDialog;
    private MiniVideoDialog overlayPermissionDialog;
    private ShowTaskDialog shareDialog;
    private AlertDialog subscribeDialog;
    private AlertDialog buyDialog;
    /**
     * Polling pair built by startRecordTimer and cancelled by onRecordFinished or hideProgress.
     * Both are replaced with new objects on each start, because a cancelled java.util.Timer cannot
     * schedule again.
     */
    private RecordCheckTask recordCheckTask;
    private Timer recordTimer;

    /**
     * Handler bound to the looper of the thread that builds the view. The delayed fans-level and
     * check-room requests are posted here, and hideProgress removes all pending callbacks from it.
     */
    private Handler handler = new Handler();
    protected Activity activity;
    protected AppServices appContext;
    protected PlayerService accountService;
    protected StatisticService statisticService;

    protected ToolbarContract.View2 extendLayout;
    protected PlayerContainerContract.View2 playerContainer;
    protected TopShowContract.MainView topShowLayout;

    /**
     * Latest room info from showRoomState. It is null until the first successful enter, which is
     * why many callbacks check it before reading host or room ids.
     */
    protected EnterRoomState roomState;
    protected H5PageMetaInfo pageMeta;
    protected RoomDmController activityListener;

    /**
     * Set in openPage. shouldShowFollowPrompt subtracts it from the current time, so the follow
     * prompt appears only after ten minutes in the room.
     */
    private long enterTime;
    /**
     * Room context for requests. roomId comes from openPage or handleIntent, and referer, cate and
     * roomOnly come from the openPage bundle. roomPassword and idCard are filled by the password
     * and ID card popups and reused in every later CodeCardRequest.
     */
    protected String roomId = "";
    protected String referer = "";
    protected String cate = "";
    protected String roomPassword = "";
    protected String idCard = "";
    protected JingCaiList jingCaiList = null;
    /**
     * True between onRoomLoaded and onRoomClosed. The listener's isSubscribed returns this value.
     */
    private boolean inForeground = false;
    protected boolean roomOnly = false;
    /**
     * Current orientation state. Only setFullscreen writes it, and that method returns early when
     * the value does not change.
     */
    protected boolean fullscreen = false;
    /**
     * Becomes true the first time showRoomState runs. The password and ID card popups finish the
     * activity on dismiss only while it is still false. setChatEnabled also checks it before
     * refreshing follow and remind state.
     */
    protected boolean roomLoaded = false;
    /**
     * Reset by openPage. The first allowed close sets it and tries the mini video window; later
     * closes skip that attempt and finish directly.
     */
    private boolean closeHandled = false;
    /**
     * This class only reads these switches. With the defaults shown, account refresh, sticky-prop
     * requests, the activity listener's danmu start and paid barrage are all on. featureBEnabled
     * and featureCEnabled are what isSubscribeEnabled and isCountdownEnabled return.
     */
    protected boolean interactionAllowed = true;
    protected boolean followCheckAllowed = true;
    protected boolean listenerEnabled = true;
    protected boolean payBarrageEnabled = true;
    protected boolean adVisible = false;
    protected boolean featureBEnabled = true;
    protected boolean featureCEnabled = true;
    /**
     * isLiveMode and canOperate both return the negation of this flag. It also skips the portrait
     * lock on attach, the record timer, the follow prompt and, for basicType 15 danmu, forces the
     * message to be consumed.
     */
    protected boolean playbackMode = false;
    /** Set by the maozai room's layout; nothing reads them. */
    protected boolean isSimpleMode = false;
    protected boolean isPunished = false;

    /**
     * Per-room cache directory path ending in a slash, set by prepareGifCacheDir. It stays null
     * when no cache directory could be obtained. hideProgress deletes the directory recursively.
     */
    private String gifEditPath;

    /**
     * Groups stored by showFleetRoomInfo. getFleetIcon searches it by groupid, and 8002 fleet
     * lists are marked against it. hideProgress clears it and sets it to null.
     */
    private List<FleetGroupSimpleEntity> fleetGroups;

    /**
     * Mirrors the last setFollowed value; a followed user never gets the follow prompt.
     */
    private boolean followed = false;
    /**
     * Set once the user answers the follow prompt with either button. From then on
     * shouldShowFollowPrompt returns false for this view.
     */
    private boolean followPromptDismissed = false;
    /**
     * Non-null only while the follow prompt exists; its dismiss handler sets it back to null.
     */
    private LiveRoomDialogs followDialog;

    /**
     * First child of the activity content frame, captured in onAttachedToWindow and used as the
     * anchor for the popups. A popup built before attach would get a null anchor.
     */
    private View contentView;


    /**
     * Each constructor inflates and wires the layout at once. getLayoutResId can be overridden,
     * and such an override runs before the subclass's own field initializers, so it must not
     * depend on them.
     */
    public LiveRoomLayout(Context context) {
        super(context);
        initViews(getLayoutResId());
    }

    public LiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(getLayoutResId());
    }

    public LiveRoomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(getLayoutResId());
    }

    /**
     * 设置直播间事件
     *
     * @param listener
     */
    public void setLiveRoomEventListener(RoomEventListener listener) {
        // Dereferences all three child views, so it can only run after initViews has found them.
        // It stores the listener and forwards the same instance to every child.
        roomEventListener = listener;
        playerContainer.setLiveRoomEventListener(listener);
        extendLayout.setLiveRoomEventListener(listener);
        topShowLayout.setLiveRoomEventListener(listener);
    }

    /**
     * Delegates to createRoomPresenter, so a subclass can supply a different presenter by
     * overriding that one method.
     */
    @Override
    @NonNull
    public RoomMainContract2.PresenterBase createPresenter() {
        return createRoomPresenter();
    }

    @NonNull
    public RoomMainContract2.PresenterBase createRoomPresenter() {
        // The presenter gets the application context, not the activity, together with the
        // AppServices instance that initViews read from the same application.
        return new LiveRoomPresenter(getContext().getApplicationContext(), appContext);
    }

    /**
     * Default layout for this view. A subclass may return another layout, as long as it still
     * contains views with the three ids that initViews looks up.
     */
    public int getLayoutResId() {
        return R.layout.room_layout_liveroom;
    }

    /**
     * initialize room layouts
     *
     * @param res
     */
    public void initViews(@LayoutRes int res) {
        // The hosting context must be an Activity and the application must implement AppServices;
        // otherwise these casts throw ClassCastException.
        activity = (Activity) getContext();
        appContext = (AppServices) getContext().getApplicationContext();
        accountService = appContext.getAccountService();
        statisticService = appContext.getStatisticService();
        // Inflating with this view as the root adds the layout under it, so the findViewById calls
        // below find the child views. Each one is cast to its contract interface, so the layout
        // ids must resolve to views that implement those interfaces.
        View.inflate(getContext(), res, this);
        extendLayout = (ToolbarContract.View2) findViewById(R.id.layout_room_extend);
        playerContainer = (PlayerContainerContract.View2) findViewById(R.id.layout_panda_player_container);
        topShowLayout = (TopShowContract.MainView) findViewById(R.id.layout_top_show);
        // The only RoomEventListener implementation. Its methods either become presenter calls
        // that use roomId, roomPassword, idCard, cate and the host rid from roomState, or relay a
        // state change from one child view to another.
        setLiveRoomEventListener(new RoomEventListener() {

            @Override
            public void onMiniVideoRequest(boolean needMiniVideo) {
                // A true request goes through dismissDialog, which runs closeRoom(true) with its
                // checks and mini video attempt. A false request finishes the activity directly.
                if (needMiniVideo) {
                    dismissDialog();
                } else {
                    LiveRoomLayout.this.activity.finish();
                }
            }

            @Override
            public void onFollowStateChanged(boolean fullscreen) {
                setFullscreen(fullscreen);
            }

            @Override
            public boolean isFullscreenState() {
                return LiveRoomLayout.this.fullscreen;
            }

            @Override
            public void onMinimizeRequested() {
                ((RoomMainContract2.PresenterBase) getPresenter())
                        .requestEnterRoomState(new CodeCardRequest(roomId, roomPassword, idCard, false), true);
            }

            @Override
            public void onIdentityVerify(String password, String identity, boolean firstLoad) {
                // On first load this sends a full enter request with the flag true. Otherwise it
                // asks only for the enter state, with both flags false. The password and ID card
                // popups always pass true.
                if (firstLoad) {
                    ((RoomMainContract2.PresenterBase) getPresenter())
                            .requestEnterRoom(new CodeCardRequest(roomId, password, identity, true));
                } else {
                    ((RoomMainContract2.PresenterBase) getPresenter())
                            .requestEnterRoomState(new CodeCardRequest(roomId, password, identity, false), false);
                }
            }

            @Override
            public void onFollowChanged(boolean follow, boolean fullscreen) {
                // Only a follow sends the statistics event, with "2" in fullscreen and "1" in
                // portrait.
                if (follow) {
                    if (fullscreen) {
                        appContext.getStatisticService().sendEvent(appContext, "2", RbiCode.FOCUS);
                    } else {
                        appContext.getStatisticService().sendEvent(appContext, "1", RbiCode.FOCUS);
                    }
                }
                // An unfollow is not sent directly. showSubscribeDialog asks the user first and
                // calls setFollow(false) only if the positive button closed the dialog.
                if (!follow) {
                    showSubscribeDialog(true, fullscreen);
                } else {
                    ((RoomMainContract2.PresenterBase) getPresenter()).setFollow(roomId, follow, fullscreen);
                }
            }

            @Override
            public void onRemindChanged(boolean remind) {
                ((RoomMainContract2.PresenterBase) getPresenter()).setRemind(roomId, remind);
            }

            @Override
            public void onChatMessage(Message msg) {
                extendLayout.showMessage(msg);
            }

            @Override
            public boolean sendPaidBarrage(String text, boolean chargeOnly, boolean single, boolean useSkill) {
                // The send happens only when launchLoginIfNeeded returns false; a true result
                // returns false without sending. The same guard opens sendDanmaku, sendChatLine
                // and sendAudienceMessage.
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, activity, false)) {
                    RoomMainContract2.PresenterBase presenter = (RoomMainContract2.PresenterBase) getPresenter();
                    // On success the text is shown locally in the extend view, using the
                    // presenter's server color and pay flag. On failure a send-later toast appears
                    // and the method returns false.
                    if (presenter.sendChat(text, chargeOnly, single, useSkill)) {
                        extendLayout.showTextTriple(text, ((RoomMainContract2.PresenterBase) getPresenter()).getServerColor(),
                                ((RoomMainContract2.PresenterBase) getPresenter()).getIsPay());
                        return true;
                    } else {
                        ToastUtil.show(activity, R.string.notify_send_message_later);
                        return false;
                    }
                }
                return false;
            }

            @Override
            public boolean sendDanmaku(String text, boolean danmuOnly) {
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, activity, false)) {
                    if (((RoomMainContract2.PresenterBase) getPresenter()).sendDanmu(text, danmuOnly)) {
                        // Where the local copy appears depends on orientation. Portrait uses the
                        // extend view's showConfirmDialog; fullscreen draws it in the player with
                        // the server color only.
                        if (!fullscreen) {
                            extendLayout.showConfirmDialog(text, ((RoomMainContract2.PresenterBase) getPresenter()).getServerColor(),
                                    ((RoomMainContract2.PresenterBase) getPresenter()).getIsPay());
                        } else {
                            playerContainer.showDanmuWithColor(text, ((RoomMainContract2.PresenterBase) getPresenter()).getServerColor());
                        }
                        return true;
                    } else {
                        ToastUtil.show(activity, R.string.notify_send_message_later);
                        return false;
                    }
                }
                return false;
            }

            @Override
            public boolean sendChatLine(String text, boolean chargeOnly) {
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, activity, false)) {
                    if (((RoomMainContract2.PresenterBase) getPresenter()).sendGreatDanmu(text, chargeOnly)) {
                        extendLayout.showTextTriple(text, ((RoomMainContract2.PresenterBase) getPresenter()).getServerColor(),
                                ((RoomMainContract2.PresenterBase) getPresenter()).getIsPay());
                        return true;
                    } else {
                        ToastUtil.show(activity, R.string.notify_send_message_later);
                        return false;
                    }
                }
                return false;
            }

            @Override
            public boolean sendAudienceMessage(String text, boolean colorOnly) {
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, activity, false)) {
                    // World messages get no local copy; only a failed send shows a toast.
                    if (((RoomMainContract2.PresenterBase) getPresenter()).sendWorldMessage(text, colorOnly)) {
                        return true;
                    } else {
                        ToastUtil.show(activity, R.string.notify_send_message_later);
                        return false;
                    }
                }
                return false;
            }

            @Override
            public boolean sendProp(PropInfo.PropData data, boolean canEvaluate) {
                // Branches on PropData.type. Type 1 stamps the room category and sends a gift, and
                // type 2 sends bamboo. Type 3 routes the entry's url, which is how the recharge
                // entry added by addRechargeProp is handled. Type 3 and any other type return
                // false.
                if (data == null) return false;
                if (data.type == 1) {
                    data.cate = cate;
                    return ((RoomMainContract2.PresenterBase) getPresenter()).sendGift(data, canEvaluate);
                } else if (data.type == 2) {
                    return ((RoomMainContract2.PresenterBase) getPresenter()).sendBamboo(data, canEvaluate);
                } else if (data.type == 3) {
                    // An exception from parsing or routing the url is printed and swallowed. The
                    // statistics event is sent only when routing did not throw.
                    try {
                        UriRouter.routeUri(LiveRoomLayout.this.activity, Uri.parse(data.url));
                        statisticService.sendEventWithExtra(appContext, "-1", "10190", "", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }

            @Override
            public boolean onPackageGoodsSend(PackageGoodsInfo.PackageGoods data) {
                if (data == null) return false;
                // Null data returns false. Otherwise the result is whatever the presenter's
                // canUsePackageGoods check returns.
                return ((RoomMainContract2.PresenterBase) getPresenter()).canUsePackageGoods(data);
            }

            @Override
            public void onRefreshRequest() {
                ((RoomMainContract2.PresenterBase) getPresenter()).checkNetwork();
            }

            @Override
            public void onOpenRecharge() {
                ((RoomMainContract2.PresenterBase) getPresenter()).refreshBalance();
            }

            @Override
            public void onInfoUpdate(String info) {
                if (extendLayout != null) {
                    extendLayout.showToast(info);
                }
                if (playerContainer != null) {
                    playerContainer.showDanmuError(info);
                }
            }

            @Override
            public void onReloadRoom() {
                ((RoomMainContract2.PresenterBase) getPresenter()).requestPropList(new RoomCateRequest(roomId, cate));
            }

            @Override
            public void onResumeRequested() {
                // The account is refreshed only while interaction is allowed; otherwise the resume
                // request does nothing.
                if (interactionAllowed) {
                    ((RoomMainContract2.PresenterBase) getPresenter()).refreshAccount();
                }
            }

            @Override
            public void onRoomEnterCheck() {
                // Needs both switches and a loaded room, and uses the host rid from roomState.
                // showRoomState sends the same sticky-prop request on first load.
                if (interactionAllowed && followCheckAllowed && roomState != null) {
                    ((RoomMainContract2.PresenterBase) getPresenter()).requestStickProp(roomId,
                            String.valueOf(roomState.mInfoExtend.hostInfo.rid));
                }
            }

            @Override
            public void onActivityReady() {
                if (activityListener != null) {
                    activityListener.restartDm();
                }
            }

            @Override
            public String getUserToken() {
                return ((RoomMainContract2.PresenterBase) getPresenter()).getServerColor();
            }

            @Override
            public void onChatEnabledChanged(boolean enabled) {
                // The chat flag drives the extend view's lock and the switch of the world message
                // queue.
                extendLayout.setLockEnabled(enabled);
                WorldMessageView.WorldMessageQueue.setQueueEnabled(enabled);
            }

            @Override
            public boolean isPlayerReady() {
                return playerContainer.isDanmuShowing();
            }

            @Override
            public String getRoomId() {
                return roomId;
            }

            @Override
            public boolean isSubscribed() {
                return inForeground;
            }

            @Override
            public void onFullscreenChanged(boolean paid) {
                extendLayout.setLoadingVisible(paid);
            }

            @Override
            public void onRecordStateChanged(boolean isTaking) {
                // Both child views get the recording flag together with the current fullscreen
                // state, so they can lay out for the right orientation.
                playerContainer.setDanmuOptions(isTaking, fullscreen);
                extendLayout.setButtonStates(isTaking, fullscreen);
            }

            @Override
            public boolean isInteractionAllowed() {
                return interactionAllowed;
            }

            @Override
            public void onDataRequest() {
                ((RoomMainContract2.PresenterBase) getPresenter()).release();
            }

            @Override
            public void onTabSelected(String tabKey) {
                if (extendLayout != null) {
                    extendLayout.showErrorText(tabKey);
                }
            }

            @Override
            public void onExitFullscreen() {
                restoreVertical();
            }

            @Override
            public boolean isPlaybackMode() {
                return playbackMode;
            }

            @Override
            public void onSendRequest(QuizChooseRequest request) {
                ((RoomMainContract2.PresenterBase) getPresenter()).setJingCai(request);
            }

            @Override
            public void onPrepareRoom() {
                extendLayout.hidePanel();
            }

            @Override
            public void onRoomRefresh() {
                // In live mode only. The player's alpha value is 0 after onRoomLoaded, set to 1
                // here, and set to 2 by onRecordFinished once the polling timer started here sees
                // record state 2.
                if (!playbackMode) {
                    playerContainer.setDanmuAlpha(1);
                    startRecordTimer();
                }
            }

            @Override
            public void onGifEditRequested() {
                // 跳转到编辑gif页面
                appContext.getStatisticService().sendEvent(appContext, roomId, RbiCode.GIF_EDIT_CLICK);
                // The recorded length comes from the player and is 0 when there is none.
                // format_convert converts xm.m3u8 into dest.m3u8 inside gifEditPath. showRoomState
                // prepares that directory only when gif editing is enabled for the device's SDK
                // level.
                int nRecordAllTime = 0;
                if (playerContainer != null) {
                    nRecordAllTime = playerContainer.getNativeAvrecordOutstripTime();
                }
                String strSrcPath = gifEditPath + "xm.m3u8";
                String strDestPath = gifEditPath + "dest.m3u8";
                XKeyFrames keyframes = (XKeyFrames) PandaApi.format_convert(strSrcPath, strDestPath, 15500L,
                        nRecordAllTime);
                // A return code of 0 opens GifEditActivity with the cache path, the room id and
                // the keyframes as a Serializable extra. Any other code shows a retry toast and
                // calls onRoomLoaded, which resets the player alpha to 0.
                if (keyframes.m_nReturn == 0) {
                    keyframes.toString();
                    Intent intent = new Intent(LiveRoomLayout.this.activity, GifEditActivity.class);
                    intent.putExtra("gifEditPath", gifEditPath);
                    intent.putExtra("roomid", roomId);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("keyframes", keyframes);
                    intent.putExtras(mBundle);
                    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing GifEditActivity instance
                    // to the front instead of starting another one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    LiveRoomLayout.this.activity.startActivity(intent);
                    appContext.getStatisticService().sendEvent(appContext, roomId, RbiCode.GIF_EDIT_ENTER_VIEW);

                } else {
                    Toast.makeText(LiveRoomLayout.this.activity, "录像正在获取中，请稍后重试 >_<", Toast.LENGTH_LONG).show();
                    onRoomLoaded();
                }
            }

            @Override
            public boolean isPayBarrageEnabled() {
                return payBarrageEnabled;
            }

            @Override
            public boolean isAdVisible() {
                return adVisible;
            }

            @Override
            public void setCorpAdVisible(boolean isVisibility) {
                topShowLayout.setCorpADVisibility(isVisibility);
            }

            @Override
            public boolean isSubscribeEnabled() {
                return featureBEnabled;
            }

            @Override
            public boolean isCountdownEnabled() {
                return featureCEnabled;
            }

            @Override
            public void onUserBlocked(String id) {
                ((RoomMainContract2.PresenterBase) getPresenter()).stopPrizeDraw(id);
            }

            @Override
            public void onRoomOpenRequest() {
                ((RoomMainContract2.PresenterBase) getPresenter()).requestBambooCoupon(roomId);
            }

            @Override
            public void onMessageListClear() {
                if (extendLayout != null) {
                    extendLayout.onPlayStart();
                }
            }

            @Override
            public void onOpenRecordList() {
                if (extendLayout != null) {
                    extendLayout.onPlayStop();
                }
            }

            @Override
            public void mergePageMeta(H5PageMetaInfo info) {
                // pageMeta is created on first use, and each call merges the new info into it. The
                // merged msgType is then passed to the activity listener when one is set.
                if (pageMeta != null) {
                    pageMeta.merge(info);
                } else {
                    pageMeta = new H5PageMetaInfo();
                    pageMeta.merge(info);
                }
                if (activityListener != null) {
                    activityListener.setPageTransferMessageType(pageMeta.msgType);
                }
            }

            @Override
            public void onHostAction() {
                // Only after the room has loaded. It requests the host's danmu settings, then,
                // through onGoodsClick, the package count for a fixed goods id.
                if (roomState != null) {
                    ((RoomMainContract2.PresenterBase) getPresenter())
                            .requestDanmuSet(String.valueOf(roomState.mInfoExtend.hostInfo.rid));
                    onGoodsClick("174");
                }
            }

            @Override
            public void onConfigUpdate(String conf) {
                if (roomState != null) {
                    ((RoomMainContract2.PresenterBase) getPresenter())
                            .setDanmuConf(String.valueOf(roomState.mInfoExtend.hostInfo.rid), conf);
                }
            }

            @Override
            public void onContributeSubmit(String text, int x, int y) {
                // Builds the request from the logged-in user's rid and nickname and the host rid
                // and room classification. x and y are sent as strings in the positions right
                // after the nickname.
                if (roomState != null) {
                    int userId = accountService.getUserInfo().rid;
                    String nick = accountService.getUserInfo().nickName;
                    int hostId = roomState.mInfoExtend.hostInfo.rid;
                    String card = roomState.mInfoExtend.roomInfo.classification;
                    ContributeRequest request = new ContributeRequest(roomId, String.valueOf(hostId),
                            String.valueOf(userId), nick, String.valueOf(x), String.valueOf(y), text, card);
                    ((RoomMainContract2.PresenterBase) getPresenter()).requestContribute(request);
                }
            }

            @Override
            public void onRoomMessageAction() {
                if (roomState != null) {
                    ((RoomMainContract2.PresenterBase) getPresenter()).requestFleetData(roomId);
                }
            }

            @Override
            public void onUseSkill(SkillUseRequest data) {
                // Rebuilds the request so it carries this room's host rid and room id. Only skill,
                // ext and skipUrl are taken from the caller's object.
                if (roomState != null) {
                    String hostId = String.valueOf(roomState.mInfoExtend.hostInfo.rid);
                    SkillUseRequest useSkillRequest = new SkillUseRequest(hostId,
                            roomId, data.skill, data.ext, data.skipUrl);
                    ((RoomMainContract2.PresenterBase) getPresenter()).requestUseSkill(useSkillRequest);
                }
            }

            @Override
            public void onPlayerRecorded() {
                if (extendLayout != null) {
                    extendLayout.onPlayPause();
                }
            }

            @Override
            public void onHeroSkillRequest() {
                // This path sends null room and host ids. showRoomState and the 8001 activity
                // result send both.
                if (accountService.isLogin() && roomState != null) {
                    HeroSkillParams heroSkillInfoRequest = new HeroSkillParams(accountService.getUserInfo().rid,
                            null, null, "1", false);
                    ((RoomMainContract2.PresenterBase) getPresenter()).requestHeroData(heroSkillInfoRequest);
                }
            }


            @Override
            public boolean sendSpecialProp(PropInfo.PropData data, boolean canEvaluate) {
                // Only type 1 entries are sent, and they go through the presenter's sendProp
                // rather than sendGift. Null data and any other type return false.
                boolean result = false;
                if (data != null && data.type == 1) {
                    data.cate = cate;
                    result = ((RoomMainContract2.PresenterBase) getPresenter()).sendProp(data, canEvaluate);
                }
                return result;
            }

            @Override
            public void onRankRequest() {
                if (roomState != null) {
                    ((RoomMainContract2.PresenterBase) getPresenter())
                            .requestRoomExp(String.valueOf(roomState.mInfoExtend.hostInfo.rid));
                }
            }

            @Override
            public void onStyleChanged(int type) {
                applyStyle(type);
            }

            @Override
            public boolean onSendWorldMessage() {
                // Builds a local DMMessage of type 9004 from the first-pay configuration: sender
                // avatar and name, text and url. It is queued with jumpQueue true, and nothing is
                // sent to a server. Returns false while that configuration is not ready.
                if (FirstPayConfig.isWordMessageReady()) {
                    DMMessage msg = new DMMessage("", 9004);
                    msg.data = new DMData();
                    msg.data.from = new DMData.From();
                    msg.data.from.avatar = FirstPayConfig.getWordMessageIcon();
                    msg.data.from.nickName = FirstPayConfig.getWordMessageName();
                    msg.data.to = new DMData.To();
                    WorldMessage content = new WorldMessage();
                    content.custommsg = FirstPayConfig.getWordMessageCopywriting();
                    content.url = FirstPayConfig.getWordMessageUrl();
                    msg.data.content = content;
                    WorldMessageView.WorldMessageQueue.enqueue(msg, true);
                    return true;
                }

                return false;
            }

            @Override
            public void onGoodsClick(String goodsId) {
                ((RoomMainContract2.PresenterBase) getPresenter()).requestPackageNum("174");
            }


            @Override
            public void openMessageRoom() {
                // Reads host name, rid and avatar from roomState without a check, so it must only
                // run after the room has loaded. The activity is started for result with request
                // code 512.
                Intent intent = new Intent();
                intent.setClass(GlobalEnvironment.mContext, MessageRoomActivity.class);
                intent.putExtra("to_user_name", roomState.mInfoExtend.hostInfo.name);
                intent.putExtra("to_user_rid", "" + roomState.mInfoExtend.hostInfo.rid);
                intent.putExtra("to_user_avatar", roomState.mInfoExtend.hostInfo.avatar);
                activity.startActivityForResult(intent, 512);
            }

            @Override
            public void onStateFlagChanged(boolean isFlag) {
                setBottomBarVisible(isFlag);
            }

            @Override
            public void onRoomQuery() {
                if (roomState != null) {
                    ((RoomMainContract2.PresenterBase) getPresenter())
                            .requestCannonPkDrawBox(String.valueOf(roomState.mInfoExtend.hostInfo.rid));
                }
            }

            @Override
            public void onHostSelected(String keyValue) {
                ((RoomMainContract2.PresenterBase) getPresenter()).requestFansLevel(keyValue);
            }

            @Override
            public void onRoomFleetQuery() {
                if (roomState != null) {
                    ((RoomMainContract2.PresenterBase) getPresenter()).requestAccompanyPlay(roomState.mInfoExtend.roomInfo.id);
                }
            }

            @Override
            public boolean canHandleTab(int exceptId) {
                // Returns true when there is no top view, so callers are not blocked by its
                // absence.
                if (topShowLayout != null) {
                    return topShowLayout.canHandleTab(exceptId);
                }
                return true;
            }

            @Override
            public void hideButton(int buttonIndex) {
                if (topShowLayout != null) {
                    topShowLayout.selectTab(buttonIndex);
                }
            }

            @Override
            public void setButtonVisibility(int id, int visibility, boolean selected) {
                if (extendLayout != null) {
                    extendLayout.setButtonVisibility(id, visibility, selected);
                }
            }

            @Override
            public void onRoomInitRequest() {
                if (roomState != null) {
                    ((RoomMainContract2.PresenterBase) getPresenter()).checkFollow(roomId);
                }
            }

            @Override
            public void onEmojiPackagesLoaded(List<EmojiPackageInfo> emojiPackageInfos) {
                if (null != playerContainer) {
                    playerContainer.showEmojiPackages(emojiPackageInfos);
                }
            }

            @Override
            public void onRoomInfoQuery() {
                if (roomState != null) {
                    ((RoomMainContract2.PresenterBase) getPresenter())
                            .requestCaiQuan(String.valueOf(roomState.mInfoExtend.hostInfo.rid));
                }
            }
        });

        // Reports the portrait chat screen as the starting view and registers for WK messages.
        // onDetachedFromWindow removes that registration.
        AnalyticsReporter.reportChatScreenWatch(activity);
        appContext.getWKMessageService().register(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Popups created by the result callbacks below use this view as their anchor. It is
        // captured here because the activity's content hierarchy must exist first.
        this.contentView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Paired with the unregister in onDetachedFromWindow. While registered, the
        // onEventMainThread methods receive MessageEvent2, EventMessage and ThirdPartyShareEvent
        // posts.
        EventBus.getDefault().register(this);
        RoomMainContract2.PresenterBase presenter = (RoomMainContract2.PresenterBase) getPresenter();
        // These requests use roomId, roomPassword, idCard and cate as they are at attach time, so
        // openPage or handleIntent must have set them first.
        presenter.requestEnterRoom(new CodeCardRequest(roomId, roomPassword, idCard, true));
        presenter.checkFollow(roomId);
        presenter.checkRemind(roomId);
        presenter.requestPropList(new RoomCateRequest(roomId, cate));
        presenter.loadUserIdentity();
        presenter.showShareTask();
        // Live rooms start locked to portrait. Playback leaves the orientation as it is.
        if (!playbackMode) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Fleet status, a room check with no group id, and the full fleet list are requested only
        // in live mode and only for a logged-in user.
        if (canOperate() && accountService.isLogin()) {
            presenter.requestFleetStatus(roomId);
        }
        if (canOperate() && accountService.isLogin()) {
            presenter.requestCheckRoom(new RoomGroupRequest(roomId, ""));
        }
        if (canOperate() && accountService.isLogin()) {
            presenter.requestFleetDataAll();
        }
    }

    /**
     * 设置直播间和底层界面的交互事件监听
     *
     * @param listener
     */
    @Override
    public void setLiveRoomActivityListener(RoomDmController listener) {
        activityListener = listener;
    }

    /**
     * 加载房间
     *
     * @param title
     * @param args
     */
    @Override
    public void openPage(String title, Bundle args) {
        // The title argument is the room id. Bundle.getString returns null for a missing key, so
        // referer and cate become null in that case, while roomOnly defaults to false.
        roomId = title;
        if (args != null) {
            referer = args.getString("__referer");
            cate = args.getString("cate");
            roomOnly = args.getBoolean("roomonly", false);
        }
        // Resetting closeHandled lets the next close try the mini video again. enterTime restarts
        // the ten-minute clock used by the follow prompt.
        closeHandled = false;
        enterTime = System.currentTimeMillis();
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        // Returns without work when the state does not change, so orientation requests, child
        // updates and the horizontal/vertical statistics happen only on a real switch.
        if (this.fullscreen != fullscreen) {
            this.fullscreen = fullscreen;
            // Fullscreen hides the extend banner and allows either landscape direction through the
            // sensor. Leaving fullscreen shows the banner and locks portrait again.
            if (fullscreen) {
                extendLayout.setBannerVisible(false);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                extendLayout.setBannerVisible(true);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            playerContainer.setFullscreen(fullscreen);
            extendLayout.setFullscreen(fullscreen);
            topShowLayout.setNoticeVisible(fullscreen);
            statisticService.sendEvent(appContext, null,
                    fullscreen ? RbiCode.ToHorizontal : RbiCode.ToVertical);

            if (fullscreen) {
                AnalyticsReporter.reportFullScreenWatch(activity);
            } else {
                AnalyticsReporter.reportChatScreenWatch(activity);
            }
        }

    }

    /**
     * 加载房间信息
     *
     * @param roomInfo
     * @param firstLoad
     * @param stateOnly
     */
    @Override
    public void showRoomState(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        // roomState must be stored first, because every request below reads host or room ids from
        // it. roomLoaded changes how the password and ID card popups react when dismissed.
        roomState = roomInfo;
        roomLoaded = true;
        // ConfigManager.getGifSupportVersion() must be a decimal integer string; Integer.valueOf throws
        // NumberFormatException otherwise.
        if (ConfigManager.isGifEditEnabled() && Build.VERSION.SDK_INT >= Integer.valueOf(ConfigManager
                .getGifSupportVersion())) {
            prepareGifCacheDir();
            playerContainer.setPlayerGifOutputPath(gifEditPath);
        }
        // The switch is overwritten on the shared room info before it is forwarded, so all three
        // child presenters see paid barrage as off.
        if (!payBarrageEnabled) {
            roomInfo.mInfoExtend.roomInfo.payBarrageSwitch = 0;
        }
        // Each child presenter gets the same info and flags. resetAllDialogs then closes every
        // access popup, because a room state has now arrived.
        playerContainer.getPresenter().onRoomInfo(roomInfo, firstLoad, stateOnly);
        extendLayout.getPresenter().onRoomInfo(roomInfo, firstLoad, stateOnly);
        topShowLayout.getPresenter().onRoomInfo(roomInfo, firstLoad, stateOnly);
        resetAllDialogs();
        RoomMainContract2.PresenterBase presenter = (RoomMainContract2.PresenterBase) getPresenter();
        // Logged-out users get a configuration refresh on first load only.
        if (firstLoad && !accountService.isLogin()) {
            presenter.refreshConfig();
        }
        // First-load-only work: the enter-room report with the referer, starting danmu through the
        // activity listener, and the sticky-prop request.
        if (firstLoad) {
            statisticService.reportEnterRoom(appContext, roomId, referer);
            if (activityListener != null && listenerEnabled) {
                activityListener.startDm(roomState.mInfoExtend.transPolicy.isNativeRivenEnable());
            }
            if (interactionAllowed && followCheckAllowed) {
                presenter.requestStickProp(roomId, String.valueOf(roomState.mInfoExtend.hostInfo.rid));
            }
        }
        // Requests that run on every state delivery: the JingCai list in live mode, prize draw and
        // CaiQuan when their config switches are on, and cannon PK when the room's pk_stat is 1.
        if (isLiveMode()) {
            presenter.requestJingCaiList(String.valueOf(roomState.mInfoExtend.hostInfo.rid), "");
        }
        if (ConfigManager.isPrizeDrawEnabled()) {
            presenter.requestPrizeDraw(String.valueOf(roomState.mInfoExtend.hostInfo.rid), "");
        }
        if (GuessConfig.getCaiquanSwitch() == 1) {
            presenter.requestCaiQuan(String.valueOf(roomState.mInfoExtend.hostInfo.rid));
            presenter.requestCaiQuanSwitch(String.valueOf(roomState.mInfoExtend.hostInfo.rid));
        }
        if (roomState.mInfoExtend.roomInfo.pk_stat == 1) {
            presenter.requestCannonPk(String.valueOf(roomState.mInfoExtend.hostInfo.rid));
        }
        // 英雄技能信息请求
        if (accountService.isLogin()) {
            String hostId = String.valueOf(roomState.mInfoExtend.hostInfo.rid);
            HeroSkillParams heroSkillInfoRequest = new HeroSkillParams(accountService.getUserInfo().rid,
                    roomId, hostId, "1", false);
            presenter.requestHeroData(heroSkillInfoRequest);
        }
        if (accountService.isLogin()) {
            presenter.requestUserDanmuSet(String.valueOf(roomState.mInfoExtend.hostInfo.rid));
        }

        // 缓存或清除房间的视频信息
        if (!roomState.mInfoExtend.roomInfo.isBlocked()
                && !roomState.mInfoExtend.videoInfo.IsIniting()) {
            RepoProvider.provideHostRepo(appContext).put(roomId, roomState.mInfoExtend.videoInfo);
        } else {
            RepoProvider.provideHostRepo(appContext).remove(roomId);
        }

        if (null != roomState) {
            presenter.requestRoomExp(String.valueOf(roomState.mInfoExtend.hostInfo.rid));
        }

        // 加载陪玩订单相关信息
        getAccompanyInfo();

    }

    /**
     * 加载陪玩订单相关信息
     */
    private void getAccompanyInfo() {
        // Requests the accompany info by the room's id, not the host rid. It does nothing before a
        // room state exists.
        if (null != roomState) {
            ((RoomMainContract2.PresenterBase) getPresenter()).requestAccompany(roomState.mInfoExtend.roomInfo.id);
        }
    }

    /**
     * isLiveMode and canOperate both return !playbackMode here. They are separate protected
     * methods, so a subclass can override one without the other.
     */
    protected boolean isLiveMode() {
        return !playbackMode;
    }

    protected boolean canOperate() {
        return !playbackMode;
    }

    protected void restoreVertical() {
        // Leaves fullscreen through setFullscreen, then switches the extend view to tab index 1.
        setFullscreen(false);
        extendLayout.setTabIndex(1);
    }

    /**
     * 登录状态变化
     *
     * @param login
     */
    @Override
    public void setChatEnabled(boolean login) {
        // On login the room is entered again with the stored credentials. If the room had already
        // loaded, follow, remind and identity state are refreshed, the danmu connection restarts,
        // and an open share task dialog shares. If it had not, the login popup is closed.
        if (login) {
            RoomMainContract2.PresenterBase presenter = (RoomMainContract2.PresenterBase) getPresenter();
            presenter.requestEnterRoom(new CodeCardRequest(roomId, roomPassword, idCard, true));
            if (roomLoaded) {
                presenter.checkFollow(roomId);
                presenter.checkRemind(roomId);
                presenter.loadUserIdentity();
                // 监听器重启逻辑在登录成功的时候重启
                if (activityListener != null) {
                    activityListener.resetAndStartDm();
                }
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.share();
                }
            } else {
                onReportResult(false, 0, null);
            }
        }
        // Runs for both login and logout: the player's danmu and the extend panel follow the login
        // flag.
        playerContainer.setDanmuVisible(login);
        extendLayout.setPanelVisible(login);
    }

    /**
     * 关注状态变化
     *
     * @param follow
     */
    @Override
    public void setFollowed(boolean follow) {
        // Besides updating both views, this flag stops shouldShowFollowPrompt from showing the
        // prompt to a user who already follows.
        followed = follow;
        playerContainer.setDanmuEnabled(follow);
        extendLayout.setMenuEnabled(follow);
    }

    @Override
    public void setMenuVisible(boolean remind) {
        // The flag locks the player's danmu and sets the extend view's sound switch.
        playerContainer.setDanmuLocked(remind);
        extendLayout.setSoundEnabled(remind);
    }

    /**
     * 设置道具列表
     *
     * @param propList 道具列表
     */
    @Override
    public void showPropList(List<PropInfo.PropData> propList) {
        // Changes the incoming list before anyone else sees it, so the player, the extend view and
        // PropListCache all get the recharge entry at index 0 when addRechargeProp adds one.
        addRechargeProp(propList);
        // 把礼物列表添加到播放器区域
        playerContainer.showPropList(propList);
        // 把礼物列表添加到状态栏区域
        extendLayout.showPropList(propList);

        //缓存礼物列表
        PropListCache.getInstance().setPropList(propList);
    }

    @Override
    public void showPackageGoodsList(List<PackageGoodsInfo.PackageGoods> list) {
        // 把礼物列表添加到播放器区域
        playerContainer.showPackageGoodsList(list);
        // 把礼物列表添加到状态栏区域
        extendLayout.showPackageGoodsList(list);
    }

    @Override
    public void showStickProp(StickPropInfo list) {
        // 把礼物列表添加到播放器区域
        playerContainer.showStickProp(list);
        // 把礼物列表添加到状态栏区域
        extendLayout.showStickProp(list);
    }

    @Override
    public void setMsgReceiverType(Message.MsgReceiverType identity) {
        extendLayout.setMsgReceiverType(identity);
        playerContainer.setMsgReceiverType(identity);
    }

    /**
     * 显示使用道具结果
     *
     * @param sendPropInfo
     */
    @Override
    public void showSendProp(SendPropInfo sendPropInfo) {
        playerContainer.showSendProp(sendPropInfo);

        extendLayout.showSendProp(sendPropInfo);
    }

    @Override
    public void showPackageGoodsSend(PackageGoodsSendResponse goodsSendResponse) {
        playerContainer.showPackageGoodsSend(goodsSendResponse);
        extendLayout.showPackageGoodsSend(goodsSendResponse);
    }

    @Override
    public void showSendPropResult(boolean success, SendPropInfo info) {
        extendLayout.showSendPropResult(success, info);
    }

    @Override
    public void showDanmuMessage(DMMessage message) {
        // A true result from handleDanmuMessage stops the message here; otherwise it goes to all
        // three views. showDanmuNotice skips this filter.
        if (handleDanmuMessage(message)) {
            // 消息被消化，不继续传递,直接返回
            return;
        }
        extendLayout.showDanmuMessage(message);
        playerContainer.showDanmuMessage(message);
        topShowLayout.showDanmu(message);
    }

    /**
     * handle Danmu message, show data in correct position
     *
     * @param message
     * @return whether the message was consumed
     */
    public boolean handleDanmuMessage(DMMessage message) {
        // Branches on basicType, then on type. Some branches act and consume, while others act and
        // still let the message through, such as 7022 and basicType 17. Any combination not
        // matched returns false. Content is cast to the class each type is expected to carry.
        boolean bConsumed = false;
        int basicType = message.basicType;
        int type = message.type;
        if (2 == basicType) {
            // Type 306 shows a lottery box when times is set. It always hands the message to the
            // presenter and consumes it.
            if (306 == type) {
                GiftDataInfo info = (GiftDataInfo) message.data.content;
                if (!TextUtils.isEmpty(info.times)) {
                    LottoryItem lottoryItem = new LottoryItem(info.times, info
                            .eventid, "", info.begintime, info.countdown, "", "");
                    topShowLayout.showLottery(lottoryItem);
                }
                ((RoomMainContract2.PresenterBase) getPresenter()).handleDanmu(message);
                bConsumed = true;
            } else if (7031 == type) {
                GiftDataInfo info = (GiftDataInfo) message.data.content;

                // Consumed only for a real combo. With combo "3" the presenter handles it and the
                // views never see it; an empty or "0" combo leaves the message to be displayed
                // normally.
                if (!TextUtils.isEmpty(info.combo) && !"0".equals(info.combo)) {
                    ((RoomMainContract2.PresenterBase) getPresenter()).handleDanmu(message);
                    //设置消费
                    bConsumed = true;
                }
            }
        } else if (4 == basicType) {
            // The content is cast to GiftBroadcastInfo before the type is checked, so every
            // basicType 4 message must carry that class.
            GiftBroadcastInfo info = (GiftBroadcastInfo) message.data.content;
            if (311 == type) {
                // The mall box needs an exact, case-sensitive room id match and uses a fixed event
                // id. Types 1291, 2020, 2001 and 1030 compare ignoring case and take the event id
                // from the message. Of these only 1030 consumes, so the others are also shown in
                // the views.
                if (info.roomid.equals(roomId)) {
                    LottoryItem lottoryItem = new LottoryItem(info.times, "mall-bsw", "",
                            info.begintime, info.countdown, "", "");
                    lottoryItem.boxType = LottoryItem.BOX_TYPE.LOTTERY_MALL;
                    topShowLayout.showLottery(lottoryItem);
                }
            } else if (1291 == type || 2020 == type) {
                if (info.roomid.equalsIgnoreCase(roomId)) {
                    LottoryItem lottoryItem = new LottoryItem(info.times, info
                            .eventid, "", info.begintime, info.countdown, "", "");
                    topShowLayout.showLottery(lottoryItem);
                }
            } else if (2001 == type) {
                if (info.roomid.equalsIgnoreCase(roomId)) {
                    LottoryItem lottoryItem = new LottoryItem(info.times, info
                            .eventid, "", info.begintime, info.countdown, "", "");
                    topShowLayout.showLottery(lottoryItem);
                }
            } else if (1030 == type) {
                if (info.roomid.equalsIgnoreCase(roomId)) {
                    LottoryItem lottoryItem = new LottoryItem(info.times, info
                            .eventid, "", info.begintime, info.countdown, "", "");
                    topShowLayout.showLottery(lottoryItem);
                }
                bConsumed = true;
            }
            // 非特殊样式的房间或分类不匹配时过滤该消息
            if (7003 == type) {
                // Example: a room with style_type "2" always drops the message. A style_type "1"
                // room with cate "x" drops it only when enames is present and does not contain
                // "x".
                if (!"1".equals(roomState.mInfoExtend.roomInfo.style_type)) {
                    bConsumed = true;
                } else if (info != null && null != info.enames) {
                    if (!info.enames.contains(roomState.mInfoExtend.roomInfo.cate)) {
                        bConsumed = true;
                    }
                }
            }
        } else if (3 == basicType) {
            // Types 209 and 210 switch the receiver type to admin or normal, but only when the
            // target rid is the current user's. Both types are always consumed.
            if (message.type == 209) {
                if (message.data.to.rid.equals(String.valueOf(accountService.getUserInfo().rid))) {
                    setMsgReceiverType(Message.MsgReceiverType.MSG_RECEIVER_ROOM_ADMIN);
                }
                bConsumed = true;
            } else if (message.type == 210) {
                if (message.data.to.rid.equals(String.valueOf(accountService.getUserInfo().rid))) {
                    setMsgReceiverType(Message.MsgReceiverType.MSG_RECEIVER_NORMAL);
                }
                bConsumed = true;
            } else if (1000 == type) {
                try {
                    // The content is a JSON string. When it has an eventid, an LPL box is shown
                    // starting now, in seconds since the epoch. Parse errors are printed, and the
                    // message is consumed either way.
                    JSONObject jsonContent = new JSONObject((String) message.data.content);
                    if (jsonContent != null) {
                        String eventid = jsonContent.optString("eventid");
                        if (!TextUtils.isEmpty(eventid)) {
                            LottoryItem item = new LottoryItem("", eventid, "", System.currentTimeMillis()
                                    / 1000 + "", "19", "", "");
                            item.boxType = LottoryItem.BOX_TYPE.LOTTERY_LPL;
                            topShowLayout.showLottery(item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bConsumed = true;
            } else if (213 == type) {// 勋章升级
                // Only the current user's own upgrade shows the dialog and refreshes badge data.
                // If the top view is showing the room, the fans level is requested again one
                // second later through handler, so hideProgress can cancel it.
                if (message.data.content instanceof BadgeUpgradeInfo) {
                    BadgeUpgradeInfo badgeUpgradeInfo = (BadgeUpgradeInfo) message.data.content;
                    if (badgeUpgradeInfo != null) {
                        if (roomState != null) {
                            if (badgeUpgradeInfo.uid.equals(String.valueOf(accountService.getUserInfo().rid))) {
                                BadgeUpgradeDialog badgeUpgradeDialog = new BadgeUpgradeDialog(getContext());
                                badgeUpgradeDialog.showUpgrade(badgeUpgradeInfo, roomState.mInfoExtend.hostInfo.name);
                                extendLayout.getUserBadgeData();
                                if (topShowLayout != null && topShowLayout.isLiveRoomShowing()) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((RoomMainContract2.PresenterBase) getPresenter())
                                                    .requestFansLevel(String.valueOf(roomState.mInfoExtend.hostInfo.rid));
                                        }
                                    }, 1000);
                                }
                            }
                        }
                    }
                }
                bConsumed = true;
            } else if (message.type == 8001) {
                // The content is a fleet group id, and only groups found by getFleetIcon cause
                // action. The room check is delayed by a random whole number of seconds up to
                // interval: for interval 5 and Math.random() of 0.37, round(1.85) = 2, so the
                // delay is 2000 ms.
                String fleetGroupId = (String) message.data.content;
                int interval = message.data.to.interval;
                if (!TextUtils.isEmpty(fleetGroupId) && canOperate()) {
                    int fleetIcon = getFleetIcon(fleetGroupId);
                    if (fleetIcon != Integer.MIN_VALUE) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((RoomMainContract2.PresenterBase) getPresenter())
                                        .requestCheckRoom(new RoomGroupRequest(roomId, fleetGroupId));
                            }
                        }, Math.round(Math.random() * interval) * 1000);
                        if (extendLayout != null) {
                            // The matched group's icon becomes the extend view's page index, right
                            // away rather than after the delay.
                            extendLayout.setPageIndex(fleetIcon);
                        }
                    }
                }
                bConsumed = true;
            } else if (message.type == 8002) {
                FleetItemList fleetItemList = (FleetItemList) message.data.content;
                if (fleetItemList != null && canOperate()) {
                    // An empty list is passed as null with both trailing flags true. A non-empty
                    // list is first marked against fleetGroups and passed with the last flag
                    // false.
                    if (fleetItemList.getListData().size() == 0) {
                        if (extendLayout != null) {
                            extendLayout.showFleetStatusDetail((FleetItemList) null, true, true);
                        }
                    } else {
                        if (extendLayout != null) {
                            extendLayout.showFleetStatusDetail(fleetItemList.markJoined(fleetGroups), true, false);
                        }
                    }
                }
                bConsumed = true;
            } else if (message.type == 7022) {
                // Cannon PK data turns on the extend view's second fullscreen flag, mutes the
                // player's danmu and shows the info in both views, as showCannonPkInfo does.
                // bConsumed stays false, so the message also reaches the views.
                if (message.data.content instanceof CannonPkDataInfo) {
                    if (roomState != null) {
                        CannonPkDataInfo info = (CannonPkDataInfo) message.data.content;
                        if (extendLayout != null) {
                            if (info.content.isShow) {
                                extendLayout.setFullscreen2(true);
                                playerContainer.setDanmuMuted(true);

                                extendLayout.showCannonPkInfo(info.content);
                                playerContainer.showCannonPkInfo(info.content);
                            }
                        }
                    }
                }
                bConsumed = false;
            }
        } else if (6 == basicType) {
            // Every basicType 6 message is consumed, even when live mode skips the work. 1006 goes
            // to the presenter's handleResponse. 1008 refreshes the JingCai list and passes the
            // message content as the second argument.
            if (message.type == 1006) {
                if (isLiveMode()) {
                    ((RoomMainContract2.PresenterBase) getPresenter()).handleResponse(message.data.content);
                }
            } else if (message.type == 1008) {
                if (isLiveMode()) {
                    ((RoomMainContract2.PresenterBase) getPresenter())
                            .requestJingCaiList(String.valueOf(roomState.mInfoExtend.hostInfo.rid),
                                    (String) message.data.content);
                }
            } else if (message.type == 1011) {
                if (isLiveMode()) {
                    if (message.data.content instanceof BambooCouponDataInfo) {
                        BambooCouponDataInfo info = (BambooCouponDataInfo) message.data.content;
                        if (info != null) {
                            if (roomState != null && accountService != null) {
                                // A coupon refresh runs only when the message targets this room
                                // and its content text contains the current user's rid.
                                if (info.to.toroom.equals(roomState.mRoomId)
                                        && info.content.contains(String.valueOf(accountService.getUserInfo().rid))) {
                                    ((RoomMainContract2.PresenterBase) getPresenter()).requestBambooCoupon(roomState.mRoomId);
                                }
                            }
                        }
                    }
                }
            }
            bConsumed = true;
        } else if (7 == basicType) {
            if (message.type == 1014) {
                if (message.data.content instanceof ChouJiangStateChangeDataInfo) {
                    if (roomState != null && ConfigManager.isPrizeDrawEnabled()) {
                        final ChouJiangStateChangeDataInfo info = (ChouJiangStateChangeDataInfo) message.data.content;
                        // Applies in special-style rooms with prize draw enabled. Status "1" with
                        // a gift type other than "2", or status "4" with gift type "2", fetches
                        // the draw again after a random 0-499 ms delay. Other states update the
                        // top and extend views directly. The delay runs on SpeedDotReporter's main
                        // handler, not this view's, so hideProgress does not cancel it.
                        if (isSpecialStyle()) {
                            if ((info != null)) {
                                if (("1".equals(info.content.status) && !"2".equals(info.content
                                        .gifttype)) || ("4".equals(info.content.status) && "2"
                                        .equals(info.content.gifttype))) {
                                    Random rand = new Random();
                                    int nDelayTime = rand.nextInt(500);
                                    SpeedDotReporter.getMainHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                ((RoomMainContract2.PresenterBase) getPresenter())
                                                        .requestPrizeDraw(String.valueOf(roomState
                                                                .mInfoExtend.hostInfo.rid), "");
                                            } catch (Exception e) {
                                            }
                                        }
                                    }, nDelayTime);
                                } else {
                                    if (topShowLayout != null) {
                                        topShowLayout.showChouJiangState(info);
                                    }
                                    if (extendLayout != null) {
                                        extendLayout.showLotteryState(info);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (message.type == 1019) {
                // The gift-sender update for the draw has the same special-style and config gates.
                // Both 1014 and 1019, and any other basicType 7 message, are consumed.
                if (message.data.content instanceof ChouJiangUserSendGiftDataInfo && isSpecialStyle() && ConfigManager.isPrizeDrawEnabled()) {
                    ChouJiangUserSendGiftDataInfo info = (ChouJiangUserSendGiftDataInfo) message.data.content;
                    if (topShowLayout != null) {
                        topShowLayout.showChouJiangGift(info);
                    }
                    if (extendLayout != null) {
                        extendLayout.showLotteryGiftUser(info);
                    }
                }
            }
            bConsumed = true;
        } else if (15 == basicType) {
            // Live mode lets basicType 15 through to the views; playback consumes it.
            if (playbackMode) {
                bConsumed = true;
            }
        } else if (17 == basicType) {
            // World messages are queued only when isPlayerReady reports the player's danmu
            // showing. The current user's own messages jump the queue. The message is not
            // consumed, so the views also get it.
            if (roomEventListener != null && roomEventListener.isPlayerReady()) {
                boolean jumpQueue = false;
                if (accountService.isLogin()) {
                    String rid = String.valueOf(accountService.getUserInfo().rid);
                    jumpQueue = message.data.from.rid.equals(rid);
                }
                WorldMessageView.WorldMessageQueue.enqueue(message, jumpQueue);
            }

        } else if (18 == basicType) {
            // Type 1031 shows a lottery box when times is set and is consumed even without one.
            // Other basicType 18 types pass through.
            if (type == 1031) {
                GiftDataInfo info = (GiftDataInfo) message.data.content;
                if (info != null && !TextUtils.isEmpty(info.times)) {
                    LottoryItem lottoryItem = new LottoryItem(info.times, info
                            .eventid, "", info.begintime, info.countdown, "", "");
                    topShowLayout.showLottery(lottoryItem);
                }
                bConsumed = true;
            }
        } else if (19 == basicType) {
            // Type 216 asks for the fans level one second later, but only when the top view shows
            // the room and the reward belongs to the current user. It is always consumed.
            if (216 == type) {
                if (topShowLayout != null && topShowLayout.isLiveRoomShowing()) {
                    if (message.data.content instanceof BackpackAndRewardInfo) {
                        BackpackAndRewardInfo backpackAndRewardInfo = (BackpackAndRewardInfo) message.data.content;
                        if (backpackAndRewardInfo != null) {
                            if (roomState != null) {
                                if (backpackAndRewardInfo.uid.equals(String.valueOf(accountService.getUserInfo().rid))) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                ((RoomMainContract2.PresenterBase) getPresenter())
                                                        .requestFansLevel(String.valueOf(roomState.mInfoExtend.hostInfo.rid));
                                            } catch (Exception e) {
                                            }
                                        }
                                    }, 1000);
                                }
                            }
                        }
                    }
                }
                bConsumed = true;
            }
        } else if (8008 == basicType) {
            // Accompany order updates set the extend subtitle from the order type and update the
            // top view with the user's rid. The message is not consumed.
            if (message.data.content instanceof AccompanyOrderInfo) {
                AccompanyOrderInfo accompanyOrderInfo = (AccompanyOrderInfo) message.data.content;
                if (accompanyOrderInfo != null) {
                    if (extendLayout != null) {
                        extendLayout.showSubtitle(accompanyOrderInfo.type);
                    }
                    if (topShowLayout != null) {
                        topShowLayout.showAccompanyOrder(accompanyOrderInfo, accompanyOrderInfo.accompanyInfo,
                                accountService.getUserInfo().rid, false);
                    }
                }
            }
        }
        return bConsumed;
    }

    /**
     * Linear search by groupid. Integer.MIN_VALUE is the not-found marker, also returned when
     * fleetGroups is null or empty, and the 8001 branch checks for it.
     */
    private int getFleetIcon(String fleetGroupId) {
        if (fleetGroups != null) {
            if (fleetGroups.size() > 0) {
                int len = fleetGroups.size();
                for (int i = 0; i < len; i++) {
                    if (fleetGroupId.equals(fleetGroups.get(i).groupid)) {
                        return fleetGroups.get(i).icon;
                    }
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * 显示通知消息
     *
     * @param message
     */
    @Override
    public void showDanmuNotice(DMMessage message) {
        // Same fan-out as showDanmuMessage but with no handleDanmuMessage filtering, so every
        // notice reaches all three views.
        extendLayout.showDanmuMessage(message);
        playerContainer.showDanmuMessage(message);
        topShowLayout.showDanmu(message);
    }


    /**
     * 弹幕重连中
     *
     * @param event
     */
    @Override
    public void onDanmuRetry(DMRetryEvent event) {
        // Only the extend view and the player are told about the retry; the top view is not.
        extendLayout.onDanmuRetry(event);
        playerContainer.onDanmuRetry(event);
    }

    @Override
    public void onConnectionEvent(ConnectionEvent event) {
    }

    @Override
    public void showNetworkError() {
        // A network error resets the player's danmu only.
        playerContainer.resetDanmu();
    }

    @Override
    public void onRoomLoaded() {
        // Marks the room as in foreground and starts the player's danmu. The account is refreshed
        // when either the player's danmu is enabled or the extend panel is showing. The alpha is
        // then reset to 0, the start of the 0-1-2 sequence.
        inForeground = true;
        playerContainer.onDanmuStart();
        extendLayout.onNetworkLost();

        if (playerContainer != null && playerContainer.isDanmuEnabled()) {
            ((RoomMainContract2.PresenterBase) getPresenter()).refreshAccount();
        } else if (extendLayout != null && extendLayout.isPanelShowing()) {
            ((RoomMainContract2.PresenterBase) getPresenter()).refreshAccount();
        }

        playerContainer.setDanmuAlpha(0);
    }

    @Override
    public void onRoomClosed() {
        // Clears the foreground flag read by isSubscribed and stops the player's danmu.
        inForeground = false;
        playerContainer.onDanmuStop();
    }

    @Override
    public void hideRoomContent() {
        playerContainer.onDanmuPause();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes the EventBus registration from onAttachedToWindow and the WK registration from
        // initViews, and empties the shared prop cache filled by showPropList. Runtime config keys
        // 2 and 4 are set to false.
        EventBus.getDefault().unregister(this);
        PropListCache.getInstance().clearPropList();
        appContext.getWKMessageService().unregister(this);

        appContext.getRuntimeConfigService().setConfig(2, false);
        appContext.getRuntimeConfigService().setConfig(4, false);
    }

    /**
     * 释放资源，关闭对话框
     */
    @Override
    public void hideProgress() {
        // 移除handler中的消息队列
        handler.removeCallbacksAndMessages(null);
        // 隐藏浮层权限悬浮窗

        if (overlayPermissionDialog != null && overlayPermissionDialog.isShowing()) {
            // The overlay permission popup is only dismissed here if it is still showing.
            overlayPermissionDialog.dismiss();
        }

        // 移除定时器
        if (recordCheckTask != null) recordCheckTask.cancel();
        // Both are cancelled but not set to null; startRecordTimer replaces them with new objects
        // if recording is polled again.
        if (recordTimer != null) recordTimer.cancel();

        // Pending statistics are flushed before the product tag is cleared.
        statisticService.flush();

        StatisticsSdk.setProduct("");

        // 关闭所有对话框
        resetAllDialogs();

        // resetAllDialogs closes every access popup before the player's danmu is resumed.
        playerContainer.onDanmuResume();

        // 删除本地的gif文件夹
        if (gifEditPath != null) {
            // Removes the per-room gif cache that prepareGifCacheDir created, including any
            // conversion output.
            deleteRecursively(new File(gifEditPath));
        }

        // 清除fleetGroups
        if (null != fleetGroups && fleetGroups.size() > 0) {
            // fleetGroups is set to null only when it had entries; an existing empty list stays in
            // place.
            fleetGroups.clear();
            fleetGroups = null;
        }

    }

    @Override
    public void showRoomContent() {

    }

    /**
     * 解析Intent intent
     *
     * @param intent
     */
    @Override
    public void handleIntent(Intent intent) {
        // The new room id is read before the layout is reset, so the activity is then recreated
        // for that room.
        roomId = intent.getStringExtra("idRoom");
        resetLayoutState();

        String recreateType = intent.getStringExtra("recreate_type");
        // With recreate_type "1" on M or later the activity recreates right away on the UI thread.
        // Otherwise it recreates through handler after 100 ms, which hideProgress can cancel.
        if (("1".equals(recreateType)) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.recreate();
                }
            });
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.recreate();
                }
            }, 100);
        }
    }

    /**
     * 重置布局状态
     */
    protected void resetLayoutState() {
        setFullscreen(false);
        playerContainer.refreshDanmu();
        extendLayout.onEnterRoom();
    }

    /**
     * 处理返回值
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Every result goes to the Tencent SDK first. Any exception from it is ignored so the
            // checks below still run.
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        } catch (Exception e) {
        }
        // A login result of 256 for the wait popup's request closes that popup and opens the task
        // list.
        if (requestCode == LiveRoomWaitPopup.REQUEST_CODE_LOGIN && resultCode == 256) {
            if (guideDialog != null && guideDialog.isShowing()) {
                guideDialog.dismiss();
            }
            Intent intent = new Intent(activity, TaskListActivity.class);
            activity.startActivity(intent);
        }
        // Every branch finishes the activity. Only with overlay permission on M or later and a
        // loaded room does it first start the mini video, using the current and audio streams,
        // style and display types, watermark and cate.
        if (requestCode == MiniVideoDialog.REQUEST_CODE_MINI_VIDEO) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(activity) && roomState != null) {
                    int watermark = roomState.mInfoExtend.videoInfo.watermark;
                    String currentStream = roomState.mCurrentStreamAddr;
                    String audioStream = roomState.mRoomAudioStreamAddr;
                    String styleType = roomState.mInfoExtend.roomInfo.style_type;
                    String displayType = roomState.mInfoExtend.roomInfo.display_type;
                    MiniVideoManager.startPlayPandaMiniVideo(activity, currentStream, roomId,
                            styleType, displayType, roomState.mInfoExtend, audioStream, watermark,
                            cate);
                    activity.finish();
                } else {
                    activity.finish();
                }

            } else {
                activity.finish();
            }
        }
        // The result of the bamboo task web page is passed on as an OPEN_ATTEST_MEMBER_WEB event
        // on EventBus.
        if (requestCode == BambooTasksLayout.webRequestCode) {
            EventBus.getDefault().post(new MessageEvent2("OPEN_ATTEST_MEMBER_WEB", ""));
        }
        // Request code 8001 refreshes hero data with the room and host ids, for a logged-in user
        // in a loaded room.
        if (requestCode == 8001 && accountService != null) {
            if (accountService.isLogin() && roomState != null) {
                String hostId = String.valueOf(roomState.mInfoExtend.hostInfo.rid);
                HeroSkillParams heroSkillInfoRequest = new HeroSkillParams(accountService.getUserInfo().rid,
                        roomId, hostId, "1", false);
                ((RoomMainContract2.PresenterBase) getPresenter()).requestHeroData(heroSkillInfoRequest);
            }

        }
    }

    /**
     * 关闭直播间
     */
    @Override
    public void dismissDialog() {
        closeRoom(true);
    }

    /**
     * 关闭直播
     *
     * @param canenter
     */
    private void closeRoom(boolean canenter) {
        // Nothing happens unless canCloseRoom allows it. roomOnly rooms, and calls with canenter
        // false, finish at once. Otherwise the first attempt after openPage tries the mini video.
        // A false result keeps the activity open, because the overlay permission popup then takes
        // over finishing.
        if (canCloseRoom(canenter)) {
            if (roomOnly) {
                activity.finish();
            } else if (!canenter) {
                activity.finish();
            } else {
                boolean f = true;
                if (!closeHandled) {
                    closeHandled = true;
                    f = tryEnterMiniVideo();
                }
                if (f) {
                    // When the top task, among up to 10 running tasks, holds only this activity,
                    // mini videos are stopped and the main screen is launched before finishing.
                    ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningTaskInfo> runInfo = manager.getRunningTasks(10);
                    if (runInfo != null && runInfo.size() > 0) {
                        ActivityManager.RunningTaskInfo cinfo = runInfo.get(0);
                        int num = cinfo.numActivities;
                        if (num == 1) {
                            MiniVideoManager.stopAllMiniVideo((Context) activity);
                            MainFragmentActivity.launchActivity(activity);
                        }
                    }
                    activity.finish();
                }
            }
        }
    }

    /**
     * 是否允许离开直播间
     *
     * @param canenter
     * @return
     */
    public boolean canCloseRoom(boolean canenter) {
        // What is checked depends on orientation: fullscreen asks the player's isDanmuLoaded,
        // portrait asks extendLayout.isFullscreen. The room can close only when that and
        // playerContainer.isDanmuBlocked are both true. In fullscreen it then only drops to
        // portrait and returns false, so the first back press leaves fullscreen.
        boolean videoItem = fullscreen ? playerContainer.isDanmuLoaded() :
                extendLayout.isFullscreen();

        //判断是否允许返回操作
        if (videoItem && playerContainer.isDanmuBlocked()) {
            if (fullscreen) {
                setFullscreen(false);
            } else {
                // In portrait, a shown follow prompt blocks this close. The prompt's buttons call
                // dismissDialog again after setting followPromptDismissed, so the second pass can
                // close.
                if (shouldShowFollowPrompt()) {
                    return false;
                }
                return true;
            }
        }

        return false;
    }

    /**
     * 进入画中画模式
     *
     * @return 是否直接关闭
     */
    private boolean tryEnterMiniVideo() {
        // Returns false only when it has just shown the overlay permission popup. Every other path
        // returns true, so closeRoom finishes: mini video disabled, no room state, no stream
        // address, or a player state other than 1.
        boolean miniVideoEnabled = AccountPrefs.isMiniVideoEnabled();

        if (miniVideoEnabled) {
            int watermark = 0;
            // The watermark falls back to 0 when any part of the chain to videoInfo is missing.
            if (roomState != null && roomState.mInfoExtend != null && roomState.mInfoExtend.videoInfo != null) {
                watermark = roomState.mInfoExtend.videoInfo.watermark;
            }

            if (roomState != null) {
                String streamAddr = roomState.mCurrentStreamAddr;
                String audioAddr = roomState.mRoomAudioStreamAddr;
                String styleType = roomState.mInfoExtend.roomInfo.style_type;
                String displayType = roomState.mInfoExtend.roomInfo.display_type;
                int playerState = roomState.mCurrentPlayerState;
                if (!TextUtils.isEmpty(streamAddr)) {
                    // Only player state 1 with a non-empty stream address moves to the mini video.
                    // Before M no overlay permission check is made.
                    if (playerState == 1) {
                        //判断api版本为6.0 以上申请权限
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (Settings.canDrawOverlays(activity)) {
                                MiniVideoManager.startPlayPandaMiniVideo(activity, streamAddr, roomId,
                                        styleType, displayType, roomState.mInfoExtend, audioAddr, watermark,
                                        cate);
                            } else {
                                //没有开启浮层权限
                                overlayPermissionDialog = new MiniVideoDialog(activity.getWindow().getDecorView(), activity);
                                overlayPermissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (overlayPermissionDialog.isConfirmed()) {
                                            AccountPrefs.setMiniVideoEnabled(false);
                                        }
                                        if (!activity.isFinishing()) {
                                            ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                                            List<ActivityManager.RunningTaskInfo> runInfo = manager.getRunningTasks(10);
                                            if (runInfo != null && runInfo.size() > 0) {
                                                ActivityManager.RunningTaskInfo cinfo = runInfo.get(0);
                                                if (cinfo.numActivities == 1) {
                                                    MiniVideoManager.stopAllMiniVideo((Context) activity);
                                                    MainFragmentActivity.launchActivity(activity);
                                                }
                                            }

                                            activity.finish();
                                        }

                                    }
                                });
                                // When the activity is finishing or the popup is already showing,
                                // nothing is shown and the method falls through to return true.
                                if (!activity.isFinishing() && !overlayPermissionDialog.isShowing()) {
                                    overlayPermissionDialog.show();
                                    return false;
                                }
                            }
                        } else {
                            MiniVideoManager.startPlayPandaMiniVideo(activity, streamAddr, roomId,
                                    styleType, displayType, roomState.mInfoExtend, audioAddr, watermark,
                                    cate);
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * 刷新房间信息
     */
    @Override
    public void refreshRoomInfo() {
        // Clears the player's danmu and refreshes the extend view; the top view is not touched.
        playerContainer.clearDanmu();
        extendLayout.refreshView();
    }

    @Override
    public void onBuyResult(boolean show, int errno, String msg) {
        if (show) {
            // Only error 4004 shows the update toast. The hide call from resetAllDialogs does
            // nothing here.
            if (errno == 4004) {
                ToastUtil.show(activity, R.string.update_to_new_version);
            }
        }
    }

    @Override
    public void onFollowResult(boolean show, int errno, String msg) {
        if (show) {
            // A single level popup is reused while it exists, and its dismiss handler clears the
            // field and finishes the activity. The hide branch dismisses it and clears the field.
            if (errorDialog == null) {
                errorDialog = new PrivateRoomLevelPopup(contentView, activity, msg);
                errorDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        errorDialog = null;
                        activity.finish();
                    }
                });
            }
            if (!errorDialog.isShowing()) {
                errorDialog.show();
            }
        } else if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }


    /**
     * 显示身份证验证
     *
     * @param show
     * @param errno
     * @param msg
     */
    @Override
    public void onSignResult(boolean show, int errno, String msg) {
        if (show) {
            // 4005 opens the ID card popup, and 4006 shows an error in an open popup. Other codes
            // are ignored.
            if (errno == 4005) {
                if (idCardDialog == null) {
                    idCardDialog = new IdCardPopup(contentView, activity, msg, new IdCardPopup.IdCardListener() {
                        @Override
                        public void onSubmit(String text) {
                            // The submitted card is stored before the first-load enter request, so
                            // later requests also carry it together with the stored password.
                            idCard = text;
                            if (roomEventListener != null) {
                                roomEventListener.onIdentityVerify(roomPassword, text, true);
                            }
                        }

                        @Override
                        public void onQuit() {
                            if (idCardDialog != null) {
                                idCardDialog.dismiss();
                                idCardDialog = null;
                            }
                        }
                    });
                }
                // The dismiss listener is set again on every show. It restores the resize input
                // mode and finishes the activity only while the room has not loaded, since show is
                // always true inside this branch.
                idCardDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams
                                .SOFT_INPUT_ADJUST_RESIZE);
                        idCardDialog = null;
                        if (show && !roomLoaded) {
                            activity.finish();
                        }
                    }
                });
                if (!idCardDialog.isShowing()) {
                    idCardDialog.show();
                }
                // Soft input stops resizing the window while the popup is up; both dismiss paths
                // restore SOFT_INPUT_ADJUST_RESIZE.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams
                        .SOFT_INPUT_ADJUST_NOTHING);
            } else if (errno == 4006) {
                if (idCardDialog != null) {
                    idCardDialog.showError(msg);
                }
            }
        } else if (idCardDialog != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams
                    .SOFT_INPUT_ADJUST_RESIZE);
            // The listener is cleared first so that a programmatic hide, such as the one from
            // resetAllDialogs, does not run the finish-on-dismiss handler. The keyboard is then
            // hidden.
            idCardDialog.setOnDismissListener(null);
            idCardDialog.dismiss();
            idCardDialog = null;
            KeyboardUtils.hideSoftInput(getContext());
        }

    }

    @Override
    public void onBindResult(boolean show, int errno, String msg) {
        if (show) {
            // Dismissing this popup always finishes the activity. The hide branch dismisses it and
            // clears the field.
            if (bannedDialog == null) {
                bannedDialog = new UnadultPopup(contentView, activity, msg);
                bannedDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        bannedDialog = null;
                        activity.finish();
                    }
                });
            }
            if (!bannedDialog.isShowing()) {
                bannedDialog.showPopup();
            }
        } else if (bannedDialog != null) {
            bannedDialog.dismiss();
            bannedDialog = null;
        }
    }

    /**
     * 显示房间密码输入
     *
     * @param show
     * @param errno
     * @param msg
     */
    @Override
    public void onSendGiftResult(boolean show, int errno, String msg) {
        if (show) {
            // Despite the method name, this drives the room password popup: 4001 shows it, 4002
            // reports a wrong password in an open popup.
            if (errno == 4001) {
                if (passwordDialog == null) {
                    passwordDialog = new PasswordDialog(contentView, activity, new PasswordDialog.PasswordListener() {
                        @Override
                        public void onConfirm(String text) {
                            // The confirmed password is stored and sent with the stored ID card as
                            // a first-load enter request.
                            roomPassword = text;
                            if (roomEventListener != null) {
                                roomEventListener.onIdentityVerify(text, idCard, true);
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (passwordDialog != null) {
                                passwordDialog.dismiss();
                                passwordDialog = null;
                            }
                        }
                    });
                }
                passwordDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams
                                .SOFT_INPUT_ADJUST_RESIZE);
                        passwordDialog = null;
                        if (show && !roomLoaded) {
                            activity.finish();
                        }
                    }
                });
                if (!passwordDialog.isShowing()) {
                    passwordDialog.show();
                }
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams
                        .SOFT_INPUT_ADJUST_NOTHING);
            } else if (errno == 4002) {
                if (passwordDialog != null) {
                    passwordDialog.showError(msg);
                }
            }
        } else if (passwordDialog != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams
                    .SOFT_INPUT_ADJUST_RESIZE);
            // As with the ID card popup, the listener is removed before dismiss so hiding does not
            // finish the activity.
            passwordDialog.setOnDismissListener(null);
            passwordDialog.dismiss();
            passwordDialog = null;
        }
    }

    /**
     * 显示登录提示
     *
     * @param show
     * @param noError
     * @param message
     */
    @Override
    public void onReportResult(boolean show, int noError, String message) {
        if (show) {
            if (loginDialog == null) {
                // The login button only launches the login flow. setChatEnabled closes this popup
                // once the user logs in before the room has loaded.
                loginDialog = new LoginRequiredPopup(contentView, activity, new LoginRequiredPopup.LoginListener() {
                    @Override
                    public void onLogin() {
                        WebLoginActivity.launchLoginIfNeeded(accountService, activity,
                                false);
                    }
                });
                loginDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Dismissing while still logged out finishes the activity.
                        loginDialog = null;
                        if (!accountService.isLogin()) {
                            activity.finish();
                        }
                    }
                });
            }
            if (!loginDialog.isShowing()) {
                loginDialog.show();
            }
        } else if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
    }

    @Override
    public void onCheckResult(boolean show, int noError, String message) {
        if (show) {
            // A new dialog is built on every show, replacing the field. Only the continue button
            // opens the shop page, 50 ms after dismiss, through the view's own postDelayed.
            buyDialog = new AlertDialog(getContext(),
                    message,
                    getContext().getResources().getString(R.string.btn_to_buy),
                    getContext().getResources().getString(R.string.btn_close),
                    AlertDialog.DEFAULT_BTN.DEFAULT_YES);
            buyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (buyDialog != null && buyDialog.getClickedButtonId() == R.id.button_continue) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LiveRoomNavigator.openWebDetailWithSwipe((Activity) getContext(),
                                        PageUrls.getShopUrl(appContext), "", true);
                            }
                        }, 50);
                    }
                }
            });
            buyDialog.show();
        } else if (buyDialog != null) {
            buyDialog.dismiss();
            buyDialog = null;
        }
    }

    @Override
    public void setPlayerVisible(boolean isSuccess) {
        // Hero data is requested only on success for a logged-in user with vip_level above 0 and
        // barcnt above 0.
        if ((isSuccess && appContext.getAccountService().isLogin()
                && appContext.getAccountService().getUserInfo().vip_level > 0)
                && appContext.getAccountService().getUserInfo().barcnt > 0) {
            HeroSkillParams heroSkillInfoRequest = new HeroSkillParams(accountService.getUserInfo().rid,
                    null, null, "1", false);
            ((RoomMainContract2.PresenterBase) getPresenter()).requestHeroData(heroSkillInfoRequest);
        }
    }

    @Override
    public void setBottomBarVisible(boolean show) {
        if (show) {
            // The pay guide popup is reused while it exists; its dismiss handler only clears the
            // field.
            if (noticeDialog == null) {
                noticeDialog = new PayGuidePopup(contentView, activity);
                noticeDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        noticeDialog = null;
                    }
                });
            }
            if (!noticeDialog.isShowing()) {
                noticeDialog.show();
            }
        } else if (noticeDialog != null) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }
    }

    @Override
    public void setGiftBarVisible(boolean show) {
        if (show) {
            // The wait popup is shown only to logged-out users. A show request from a logged-in
            // user does nothing. handleActivityResult also closes it after login.
            if (!accountService.isLogin()) {
                if (guideDialog == null) {
                    guideDialog = new LiveRoomWaitPopup(activity.getWindow().getDecorView(), activity);
                }
                if (!guideDialog.isShowing()) {
                    guideDialog.show();
                }
            }
        } else if (guideDialog != null) {
            guideDialog.dismiss();
            guideDialog = null;
        }
    }

    @Override
    public void showShareTask(boolean show, ShareTaskData shareTaskData) {
        // When a new dialog is created, shareTaskData and its text must be non-null. An existing
        // dialog is reused and shown again with its earlier texts. setChatEnabled calls share() on
        // it after login.
        if (show) {
            if (shareDialog == null) {
                shareDialog = new ShowTaskDialog(getContext(), appContext, shareTaskData.text
                        .title, shareTaskData.text.button, shareTaskData.text.desc, roomState);
                shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        shareDialog = null;
                    }
                });

            }
            shareDialog.show();
        } else if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    /**
     * 显示取消关注确认框
     *
     * @param show
     * @param fullscreen
     */
    public void showSubscribeDialog(boolean show, final boolean fullscreen) {
        if (show) {
            // The fullscreen flag is captured when the dialog is built, so the later
            // setFollow(false) reports the orientation at that moment.
            final boolean bfullscreen = fullscreen;
            if (subscribeDialog == null) {
                Resources resources = getResources();
                subscribeDialog = new AlertDialog(getContext(),
                        resources.getString(R.string.subscribe_confirm_content),
                        resources.getString(R.string.dialog_positive),
                        resources.getString(R.string.dialog_negative),
                        AlertDialog.DEFAULT_BTN.DEFAULT_YES);
                subscribeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (subscribeDialog != null) {
                            // The unfollow goes to the presenter only when the user's button was
                            // continue; any other dismiss just clears the field.
                            if (subscribeDialog.getClickedButtonId() == R.id.button_continue) {
                                ((RoomMainContract2.PresenterBase) getPresenter())
                                        .setFollow(roomId, false, bfullscreen);
                            }
                        }
                        subscribeDialog = null;
                    }
                });
            }
            subscribeDialog.show();
        } else if (subscribeDialog != null) {
            // The dismiss listener is swapped for one that only clears the field, so a
            // programmatic hide never sends an unfollow.
            subscribeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    subscribeDialog = null;
                }
            });
            subscribeDialog.dismiss();
            subscribeDialog = null;
        }
    }

    @Override
    public void showShareReward(int reward) {
        ExpressionToast.makeExpressionToast(activity, String.valueOf(reward), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showOtherRoom(RoomList info) {
        playerContainer.showOtherRoom(info);
    }

    @Override
    public void setJingCaiList(JingCaiList list) {
        // The list is kept in jingCaiList and shown in both child views.
        jingCaiList = list;
        if (extendLayout != null) {
            extendLayout.showJingCaiList(list);
        }
        if (playerContainer != null) {
            playerContainer.showJingCaiList(list);
        }
    }

    @Override
    public void setJingCaiDataResponse(SetJingCaiResponse response) {
        if (extendLayout != null) {
            extendLayout.setJingCaiDataResponse(response);
        }
        if (playerContainer != null) {
            playerContainer.setJingCaiDataResponse(response);
        }
    }

    @Override
    public void showData(Object info) {
        // Only JingCaiChangedInfo is handled; any other object, or null, is ignored.
        if (info != null) {
            if (info instanceof JingCaiChangedInfo) {
                JingCaiChangedInfo jingCaiChangedInfo = (JingCaiChangedInfo) info;
                if (extendLayout != null) {
                    extendLayout.setJingCaiChangedInfo(jingCaiChangedInfo);
                }
                if (playerContainer != null) {
                    playerContainer.setJingCaiChangedInfo(jingCaiChangedInfo);
                }
            }
        }
    }

    @Override
    public void showBambooCoupon(BambooCouponData data) {
        // Coupon data is shown only after the room has loaded.
        if (roomState != null) {
            if (extendLayout != null) {
                extendLayout.showBambooCoupon(data);
            }

            if (playerContainer != null) {
                playerContainer.showBambooCoupon(data);
            }
        }
    }

    @Override
    public void showPrizeDraw(PrizeDrawDataList list) {
        // Only special-style rooms with at least one entry. The list keeps its last two entries:
        // with 5 entries subList(3, 5) keeps indices 3 and 4, written back into the caller's
        // object.
        if (isSpecialStyle()) {
            if (list.mPrizeDrawDataList.size() > 0) {
                if (list.mPrizeDrawDataList.size() > 2) {
                    // 截取最后两条数据
                    list.mPrizeDrawDataList = new ArrayList<>(list.mPrizeDrawDataList.subList(list.mPrizeDrawDataList.size() - 2, list.mPrizeDrawDataList.size()));
                }
                for (int i = 0; i < list.mPrizeDrawDataList.size(); i++) {
                    // One fans-level request at most, made as soon as any kept entry has
                    // fans_level above 0.
                    if (list.mPrizeDrawDataList.get(i).fans_level > 0) {
                        ((RoomMainContract2.PresenterBase) getPresenter())
                                .requestFansLevel(String.valueOf(roomState.mInfoExtend.hostInfo.rid));
                        break;
                    }
                }

                if (extendLayout != null) {
                    extendLayout.showPrizeDraw(list);
                }
                if (topShowLayout != null) {
                    topShowLayout.showPrizeDraw(list);
                }
            }
        }
    }

    @Override
    public void showCaiQuan(CaiQuanInfo caiQuanInfo) {
        // The top view also gets roomState, which may still be null if this arrives before the
        // room loads.
        if (extendLayout != null) {
            extendLayout.showCaiQuan(caiQuanInfo);
        }
        if (topShowLayout != null) {
            topShowLayout.showCaiQuan(roomState, caiQuanInfo);
        }
    }

    @Override
    public void showCaiQuanSwitch(CaiQuanSwitchInfo caiQuanInfo) {
        if (topShowLayout != null) {
            topShowLayout.showCaiQuanSwitch(roomState, caiQuanInfo);
        }
    }

    /**
     * 当前房间的 style_type 是否为 "1"
     *
     * @return
     */
    public boolean isSpecialStyle() {
        boolean isSpecialRoom = false;
        if (roomState != null) {
            String styleType = roomState.mInfoExtend.roomInfo.style_type;
            if ("1".equals(styleType)) {
                isSpecialRoom = true;
            }
        }
        return isSpecialRoom;
    }

    @Override
    public void showEnterRoomState(EnterRoomState roomInfo) {
        if (playerContainer != null) {
            playerContainer.showEnterRoomState(roomInfo);
        }
    }

    @Override
    public void updateUserDanmuSet(UserDanmuSetData data) {
        // The settings are saved to ConfigManager first, then shown in the extend view in portrait
        // or in the player in fullscreen.
        showUserDanmuSet(data);
        if (!fullscreen) {
            if (extendLayout != null) {
                extendLayout.showUserDanmuSet(data);
            }
        } else {
            if (playerContainer != null) {
                playerContainer.showUserDanmuSet(data);
            }
        }
    }

    @Override
    public void showRequestError(int errorNo, String errorMsg) {
        // A non-zero error number shows the server's message and stops. 0 shows the success
        // string.
        if (errorNo != 0) {
            ToastUtil.show(activity, errorMsg);
            return;
        }

        ToastUtil.show(activity, R.string.contribute_input_success);
    }

    @Override
    public void showUserDanmuSet(UserDanmuSetData data) {
        if (data != null) {
            // Stores the selected position, size, theme color and bubble from the server lists in
            // ConfigManager, where later danmu sends can read them. Null data is ignored.
            ConfigManager.setPositionId(DanmuSetHelper.getSelectedId(data.mPositionList));
            ConfigManager.setSizeId(DanmuSetHelper.getSelectedId(data.mSizeList));
            ConfigManager.setThemeColor(DanmuSetHelper.getSelectedColor(data.mColorList));
            ConfigManager.setBubbleId(DanmuSetHelper.getSelectedIdOrEmpty(data.mBubbleList));
        }
    }

    @Override
    public void setTabIndex(int type) {
        if (playerContainer != null) {
            // Besides setting the player's danmu speed, this always drops the host repo entry that
            // showRoomState cached for the room.
            playerContainer.setDanmuSpeed(type);
        }
        RepoProvider.provideHostRepo(appContext).remove(roomId);//置空
    }

    @Override
    public void showFleetStatus(FleetItemList list, boolean firstLoad) {
        if (extendLayout != null) {
            extendLayout.showFleetStatusDetail(list, firstLoad, false);
        }
    }

    @Override
    public void showCheckRoomInfo(CheckRoomInfoEntity checkRoomInfoEntity, boolean firstLoad) {
        // The hosting context must be a LiveRoomActivity that is not finishing, and the entity
        // must carry a non-empty group id. Each call builds a new popup that shares
        // roomEventListener.
        if (getContext() != null && !((LiveRoomActivity) getContext()).isFinishing()
                && null != checkRoomInfoEntity && null != checkRoomInfoEntity.group.group
                && !TextUtils.isEmpty(checkRoomInfoEntity.group.group.groupid)) {
            CheckRoomPopup dialog = new CheckRoomPopup((Activity) getContext());
            dialog.setListener(roomEventListener);
            dialog.showRoomInfo(checkRoomInfoEntity, fullscreen);
        }
    }

    @Override
    public void showFleetRoomInfo(FleetGroupListEntity list) {
        if (null != list) {
            // Only a non-empty list replaces fleetGroups. An empty or null result keeps the
            // earlier groups.
            if (list.getListData().size() > 0) {
                // 将当前房间的所属粉丝团的信息保存到fleetGroups
                fleetGroups = list.getListData();
            }
        }
    }

    @Override
    public void showCannonPkInfo(CannonPkInfoData data) {
        // Does nothing unless isShow is set; the same steps run for danmu type 7022.
        if (data != null) {
            if (data.isShow) {
                extendLayout.setFullscreen2(true);
                playerContainer.setDanmuMuted(true);

                extendLayout.showCannonPkInfo(data);
                playerContainer.showCannonPkInfo(data);
            }
        }
    }

    @Override
    public void showCannonPkDrawBox(CannonPkDrawBoxData data) {
        // Draw box data goes to both views without the fullscreen or mute changes.
        if (data != null) {
            extendLayout.showCannonPkDrawBox(data);
            playerContainer.showCannonPkDrawBox(data);
        }
    }

    @Override
    public void showHeroSkillInfo(HeroSkillInfo heroSkillInfoData) {
        // Shows the hero info and hides the extend panel, then toggles the player's danmu.
        if (extendLayout != null) {
            extendLayout.showHeroInfo(heroSkillInfoData);
            extendLayout.hidePanel();
        }
        if (playerContainer != null) {
            playerContainer.toggleDanmu();
        }
    }

    @Override
    public void showUseSkill(UseSkillInfoData useSkillInfoData) {
        if (null != useSkillInfoData) {
            // 展示使用成功和状态更新
            ToastUtil.show(activity, getResources().getString(R.string.hero_use_skill_success));
            // After a successful skill the hero data is fetched again without room or host ids.
            HeroSkillParams heroSkillInfoRequest = new HeroSkillParams(accountService.getUserInfo().rid,
                    null, null, "1", false);
            ((RoomMainContract2.PresenterBase) getPresenter()).requestHeroData(heroSkillInfoRequest);
            // The "zdjj" skill also builds a RoomExpPowerInfo with type 1, which through
            // showRoomExpPower applies danmu style 1.
            if (useSkillInfoData.skill_ename.equals("zdjj")) {
                showRoomExpPower(new RoomExpPowerInfo(useSkillInfoData.vip_level,
                        useSkillInfoData.vip_cate, useSkillInfoData.other.exp,
                        useSkillInfoData.nick_name, useSkillInfoData.other.expire, 1,
                        useSkillInfoData.other.reset_time));
            }
            if (!TextUtils.isEmpty(useSkillInfoData.skip_url)) {
                UriRouter.routeUri(activity, Uri.parse(useSkillInfoData.skip_url));
            }
        }
    }

    @Override
    public void showRoomExpPower(RoomExpPowerInfo info) {
        if (extendLayout != null) {
            extendLayout.showRoomExpPower(info);
        }
        // Types 0 and 1 map to the same danmu size style; any other type leaves the style
        // unchanged.
        if (info.type == 0) {
            applyStyle(0);
        } else if (info.type == 1) {
            applyStyle(1);
        }
    }

    @Override
    public void showFansLevel(FansLevelAndActive fansLevelAndActive) {
        if (topShowLayout != null) {
            topShowLayout.showFansLevel(fansLevelAndActive);
        }
    }

    @Override
    public void showPackageGoodsNum(PackageGoodsNum goodsNum) {
        // The count goes to the view the user currently sees: the extend view in portrait, the
        // player in fullscreen.
        if (!fullscreen) {
            if (extendLayout != null) {
                extendLayout.showPackageGoodsNum(goodsNum);
            }
        } else {
            if (playerContainer != null) {
                playerContainer.showPackageGoodsNum(goodsNum);
            }
        }

    }

    @Override
    public void showAccompanyInfo(AccompanyInfo accompanyInfo) {
        if (extendLayout != null) {
            // A non-empty orderId sets the subtitle to "add", an empty one to "del". This initial
            // load passes false as the last argument to the top view.
            if (!accompanyInfo.orderId.isEmpty()) {
                extendLayout.showSubtitle("add");
            } else {
                extendLayout.showSubtitle("del");
            }
        }
        if (topShowLayout != null) {
            topShowLayout.showAccompanyOrder(null, accompanyInfo, accountService.getUserInfo().rid, false);
        }
    }

    @Override
    public void updateAccompanyInfo(AccompanyInfo accompanyInfo) {
        if (extendLayout != null) {
            // Same mapping as showAccompanyInfo, but an empty orderId also shows a toast, and the
            // top view gets true as the update flag.
            if (!accompanyInfo.orderId.isEmpty()) {
                extendLayout.showSubtitle("add");
            } else {
                ToastUtil.show(activity.getApplicationContext(), "该活动已下线");
                extendLayout.showSubtitle("del");
            }
        }
        if (topShowLayout != null) {
            topShowLayout.showAccompanyOrder(null, accompanyInfo, accountService.getUserInfo().rid, true);
        }
    }

    /**
     * 重置所有的对话框
     */
    private void resetAllDialogs() {
        // Runs each show method with show false, so every access popup, guide, share, subscribe
        // and buy dialog closes. The password and ID card hides remove their finish-on-dismiss
        // listeners first.
        onSignResult(false, 0, null);
        onFollowResult(false, 0, null);
        onReportResult(false, 0, null);
        onSendGiftResult(false, 0, null);
        onBuyResult(false, 0, null);
        onBindResult(false, 0, null);
        setBottomBarVisible(false);
        setGiftBarVisible(false);
        showShareTask(false, null);
        showSubscribeDialog(false, false);
        onCheckResult(false, 0, null);
    }

    /**
     * 竹子、猫币数量及充值状态更新
     *
     * @param event
     */
    public void onEventMainThread(MessageEvent2 event) {
        String msg = event.getMessage();
        // Bamboo and maobi counts are read from the account service's user info and pushed to both
        // views. A charge state change clears the banner and refreshes the account only while
        // interaction is allowed.
        if (msg.equals("UPDATE_BAMBOO_NUM")) {
            String bamboos = accountService.getUserInfo().bamboos;
            extendLayout.showWarning(bamboos);
            playerContainer.showDanmuText(bamboos);
        } else if (msg.equals("UPDATE_MAOBI_NUM")) {
            String maobi = accountService.getUserInfo().maobi;
            extendLayout.showHint(maobi);
            playerContainer.showDanmuNotice(maobi);
        } else if (msg.equals("UPDATE_CHARGE_STATE") && interactionAllowed) {
            extendLayout.hideBanner();
            playerContainer.hideDanmu();
            ((RoomMainContract2.PresenterBase) getPresenter()).refreshAccount();
        }
    }

    public void onEventMainThread(EventMessage dpEvent) {
        if (dpEvent != null && "query_traffic".equals(dpEvent.event)) {
            FlowStatus usage = (FlowStatus) dpEvent.data;
            // Only traffic status "2" acts. It clears the player's danmu list, and scrolls to the
            // bottom only when MobileNetAlertDialog.debugMode is false and soundOnlyAllowed is
            // true.
            if (usage != null && !"0".equals(usage.status) && !"1".equals(usage.status) && "2".equals(usage.status)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (playerContainer != null) {
                            playerContainer.clearDanmuList();
                            if (!MobileNetAlertDialog.debugMode || MobileNetAlertDialog
                                    .soundOnlyAllowed) {

                                if (!MobileNetAlertDialog.debugMode && MobileNetAlertDialog
                                        .soundOnlyAllowed) {
                                    playerContainer.scrollDanmuToBottom();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 微信分享成功后隐藏分享任务弹窗
     *
     * @param event
     */
    public void onEventMainThread(ThirdPartyShareEvent event) {
        String msg = event.getMessage();
        // Handled only while the share task dialog is open and the success message arrives. The
        // reward is then requested, a statistics event is sent and the dialog is closed.
        if (shareDialog != null && shareDialog.isShowing()) {
            if (msg.equals("THIRD_SENDMESSAGE_WECHAT_OK")) {
                ((RoomMainContract2.PresenterBase) getPresenter()).showShareReward();
                appContext.getStatisticService().sendEvent(appContext, null, RbiCode
                        .ACTION_SHOWTASK_SUCCESS);
                shareDialog.dismiss();
                shareDialog = null;
            }
        }
    }

    // 定时检查录像状态
    private void startRecordTimer() {
        // Any previous timer and task are cancelled before new ones are built. The check first
        // runs 500 ms after the start and then every 500 ms.
        if (recordTimer != null) recordTimer.cancel();
        recordTimer = new Timer();
        if (recordCheckTask != null) {
            recordCheckTask.cancel();
        }
        recordCheckTask = new RecordCheckTask(this, playerContainer);
        recordTimer.schedule(recordCheckTask, 500, 500);
    }

    /**
     * Static and holding only weak references, so the timer thread does not keep the layout or the
     * player alive. run executes on the Timer thread and moves UI work to the main thread through
     * View.post.
     */
    private static class RecordCheckTask extends TimerTask {
        WeakReference<LiveRoomLayout> layoutRef;
        WeakReference<PlayerContainerContract.View2> playerContainerRef;

        RecordCheckTask(LiveRoomLayout liveRoomLayout, PlayerContainerContract.View2
                pandaPlayerContainerLayout) {
            layoutRef = new WeakReference<>(liveRoomLayout);
            playerContainerRef = new WeakReference<>(pandaPlayerContainerLayout);
        }

        @Override
        public void run() {
            // Stops quietly once either referent has been collected; the timer itself keeps
            // running until cancelled.
            if (layoutRef == null || layoutRef.get() == null || playerContainerRef == null ||
                    playerContainerRef.get() == null) {
                return;
            }

            // 录制完成
            if (2 == playerContainerRef.get().getNativeAvrecordState()) {
                // Record state 2 posts onRecordFinished to the UI thread. That method cancels the
                // timer, so polling ends.
                layoutRef.get().post(new Runnable() {
                    @Override
                    public void run() {
                        layoutRef.get().onRecordFinished();
                    }
                });
            }
        }
    }

    private void onRecordFinished() {
        // Cancels polling and sets the player alpha to 2, the last step after 0 in onRoomLoaded
        // and 1 in onRoomRefresh.
        if (recordCheckTask != null) recordCheckTask.cancel();
        if (recordTimer != null) recordTimer.cancel();

        playerContainer.setDanmuAlpha(2);
    }

    private String prepareGifCacheDir() {
        // gifEditPath is cleared first, so it stays null when no cache directory is available.
        // With mounted external storage the app's external cache dir is used; otherwise the
        // download cache directory.
        gifEditPath = null;
        File externalCacheDirectory = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                externalCacheDirectory = getContext().getExternalCacheDir();
            } catch (Exception e) {
            }
        } else {
            try {
                externalCacheDirectory = Environment.getDownloadCacheDirectory();
            } catch (Exception e) {
            }
        }

        if (null != externalCacheDirectory) {
            // Example: external cache dir /x/cache and roomId 123 give /x/cache/gifEditPath/123/.
            // The directories are created if missing.
            gifEditPath = externalCacheDirectory.getPath() + "/gifEditPath/" + roomId + "/";
            File file = new File(gifEditPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return gifEditPath;
    }

    /**
     * 删除本地文件
     *
     * @param fileOrDirectory
     */
    private void deleteRecursively(File fileOrDirectory) {
        // Files are deleted directly and subdirectories recursively, then the now-empty directory
        // itself. A missing path or a plain file is left alone.
        if (null != fileOrDirectory && fileOrDirectory.exists() && fileOrDirectory.isDirectory()) {
            for (File file : fileOrDirectory.listFiles()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteRecursively(file);
                }
            }
            fileOrDirectory.delete();
        }
    }

    /**
     * 是否显示关注的提示
     *
     * @return
     */
    private boolean shouldShowFollowPrompt() {
        // NO_REMIND_INTERVAL is 10080000 ms, which is 168 minutes after the no-remind box was
        // checked. SHOW_PROMPT_INTERVAL is ten minutes in the room.
        long NO_REMIND_INTERVAL = 10080000L;
        int SHOW_PROMPT_INTERVAL = 10 * 60 * 1000;

        long noRemindTime = PreferenceUtils2.getDefaultLong(getContext(), "key_follow_no_remind_time", 0L);
        // Example: a logged-in live viewer who does not follow, entered 12 minutes ago and never
        // checked no-remind (stored 0) sees the prompt, and the close is blocked. The same viewer
        // after 8 minutes does not.
        if (accountService.isLogin() && !playbackMode && !followed && !followPromptDismissed
                && System.currentTimeMillis() - enterTime > SHOW_PROMPT_INTERVAL
                && System.currentTimeMillis() - noRemindTime > NO_REMIND_INTERVAL) {
            showFollowPrompt();
            return true;
        }

        return false;
    }

    /**
     * 显示关注对话框
     */
    private void showFollowPrompt() {
        // The dialog is built once and reused while it exists. Its dismiss handler reads the
        // clicked button before clearing the field.
        if (null == followDialog) {
            followDialog = new LiveRoomDialogs(getContext(), R.style.alert_dialog);
            followDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (followDialog != null) {
                        // Confirm follows in portrait, then both buttons set followPromptDismissed
                        // and call dismissDialog, so the blocked close runs again without the
                        // prompt. Confirm does this only when a listener is set.
                        if (followDialog.getClickedId() == R.id.btn_confirm) {
                            if (roomEventListener != null) {
                                roomEventListener.onFollowChanged(true, false);
                                followPromptDismissed = true;
                                dismissDialog();
                            }
                        } else if (followDialog.getClickedId() == R.id.btn_cancel) {
                            followPromptDismissed = true;
                            dismissDialog();
                        }
                        // The no-remind checkbox stores the current time, which starts the
                        // 168-minute quiet window in shouldShowFollowPrompt.
                        if (followDialog.isNoRemindChecked()) {
                            PreferenceUtils2.putDefaultLong(getContext(), "key_follow_no_remind_time", System.currentTimeMillis());
                        }
                    }
                    followDialog = null;
                }
            });
        }
        followDialog.show();
    }

    @Override
    public void onWkMessage(WukongMessage data) {
        // Non-null WK messages go to the extend and top views; the player is not involved.
        if (null != data) {
            if (null != extendLayout) {
                extendLayout.showWkData(data);
            }
            if (null != topShowLayout) {
                topShowLayout.showWkInfo(data);
            }
        }
    }

    @Override
    public void onRoomShown() {
    }

    @Override
    public void onRoomHidden() {
    }

    @Override
    public void getUserBadgeData() {
        if (extendLayout != null) {
            extendLayout.getUserBadgeData();
        }
    }

    /**
     * @return 创建Packet拦截者
     */
    @Override
    public WKPacketHandler createPacketFilter() {
        return new WKPacketHandler() {
            @Override
            public boolean filter(WKNoticeMessagePacket packet) {
                // Accepts only packet types 13, 10 and 3003, the same set that parse turns into
                // objects.
                return (13 == packet.type)
                        || (10 == packet.type)
                        || (3003 == packet.type);
            }

            @Override
            public WKNoticeData parse(WKNoticeMessagePacket packet) {
                WKNoticeData data = null;
                // Each accepted type gets its own notice class, which parses the raw packet data.
                // Any other type returns null.
                switch (packet.type) {
                    case 10:
                        data = new RewardMessage();
                        data.parseData(packet.data);
                        break;
                    case 13:
                        data = new NewHostRewardMessage();
                        data.parseData(packet.data);
                        break;
                    case 3003:
                        data = new HostInfoMessage();
                        data.parseData(packet.data);
                        break;
                    default:
                        break;
                }
                return data;
            }
        };
    }

    private void applyStyle(int style) {
        // The style index is passed straight to the player as its danmu size.
        if (playerContainer != null) {
            playerContainer.setDanmuSize(style);
        }
    }

    protected void addRechargeProp(List<PropInfo.PropData> propList) {
        // Users whose first-pay state is paid, or with first-pay gift config not ready, get
        // nothing added.
        boolean ret = accountService.getFirstPayState().isPaid();
        if (ret)
            return;
        ret = FirstPayConfig.isGiftReady();
        if (!ret)
            return;
        PropInfo.PropData recharge_data = new PropInfo.PropData();
        recharge_data.type = 3;
        recharge_data.name = FirstPayConfig.getGiftName();
        // The entry has type 3, so sendProp routes its url instead of sending it. The price field
        // holds the configured copywriting text, and the entry is inserted at index 0.
        recharge_data.price = FirstPayConfig.getGiftCopywriting();
        recharge_data.img.icon = FirstPayConfig.getGiftIcon();
        recharge_data.url = FirstPayConfig.getGiftUrl();
        recharge_data.androidCount = 1;
        propList.add(0, recharge_data);
    }
}
