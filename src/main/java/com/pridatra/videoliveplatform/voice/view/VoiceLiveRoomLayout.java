/*
 * Runs a voice chat room screen. It checks login, gender, birthday and the audio permission before
 * it requests room info, then joins a voice channel through VoiceManager and keeps the title,
 * bottom and top child views in step with room state. Presenter callbacks, danmu messages and
 * notice packets from a WKSceneSocket update shared fields such as roomInfo, roomType, the rids
 * and the mic timers. Seat and user clicks go through requestUserInfo, which stores the target
 * seat, action type and rid that the bottom-sheet menus read later at click time. hideProgress
 * tears down the engine, the permission subscription and every timer, and leaveRoom stops the
 * channel, releases the seat and finishes the activity.
 */
package com.pridatra.videoliveplatform.voice.view;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.dialog.PayGuidePopup;
import com.pridatra.videoliveplatform.group.view.widget.BottomSheetDialog;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.others.H5PageMetaInfo;
import com.pridatra.videoliveplatform.model.room.AccompanyInfo;
import com.pridatra.videoliveplatform.model.room.EmojiPackageInfo;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.room.activity.RoomDmController;
import com.pridatra.videoliveplatform.room.contract.RoomMainContract2;
import com.pridatra.videoliveplatform.room.data.http.request.QuizChooseRequest;
import com.pridatra.videoliveplatform.room.data.http.request.SkillUseRequest;
import com.pridatra.videoliveplatform.room.view.FakeLiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.voice.contract.VoiceRoomContract;
import com.pridatra.videoliveplatform.voice.data.entity.bean.EmoticonPack;
import com.pridatra.videoliveplatform.voice.data.entity.bean.GiftRequest;
import com.pridatra.videoliveplatform.voice.data.entity.bean.JoinRoomRequest;
import com.pridatra.videoliveplatform.voice.data.entity.bean.RoomLevelConfig;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceInviteOptMessage;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceLinkInfo;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceMemberList;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceQueueList;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomInfo;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomUserInfo;
import com.pridatra.videoliveplatform.voice.data.request.EmojiSendRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomGetRequest;
import com.pridatra.videoliveplatform.voice.engine.VoiceEventListener;
import com.pridatra.videoliveplatform.voice.engine.VoiceManager;
import com.pridatra.videoliveplatform.voice.presenter.VoiceRoomPresenter;
import com.pridatra.videoliveplatform.voice.view.dialog.BirthdayDialog;
import com.pridatra.videoliveplatform.voice.view.dialog.SexSelectDialog;
import com.pridatra.videoliveplatform.voice.view.dialog.VerifyDialog;
import com.pridatra.videoliveplatform.wukong.entity.notice.RoomRedirectMessage;
import com.pridatra.videoliveplatform.wukong.scene.WKSceneSocket;
import ui.system.bar.tint.StatusBarTintHelper;

import de.greenrobot.event.EventBus;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.Wukong.protocol.packet.WKPacket;
import tv.panda.account.activity.WebLoginActivity;
import tv.panda.account.base.CookieUtils;
import tv.panda.component.agent.AgentCallback;
import tv.panda.component.agent.ConnectionCallback;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.util.Logger;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.dm.logic.event.ConnectionEvent;
import tv.panda.dm.logic.event.DMRetryEvent;
import tv.panda.socket.callback.ErrorInfo;
import tv.panda.socket.callback.StateListener;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.utils.KeyboardVisibilityListener;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.callback.WkMessageListener;
import tv.panda.videoliveplatform.event.ContentEvent;
import tv.panda.videoliveplatform.event.MessageEvent2;
import tv.panda.videoliveplatform.event.SignalEvent;
import tv.panda.videoliveplatform.model.wk.WKNoticeData;
import tv.panda.videoliveplatform.model.wk.WKNoticeMessagePacket;
import tv.panda.videoliveplatform.model.wk.WKPacketHandler;
import tv.panda.videoliveplatform.model.wk.WukongMessage;
import tv.panda.videoliveplatform.permissions.PermissionRequester;
import tv.panda.videoliveplatform.permissions.PermissionResult;
import tv.panda.videoliveplatform.permissions.PermissionSettingsNavigator;
import tv.panda.videoliveplatform.permissions.launcher.ContextStarter;

/**
 * 语音房
 */
public class VoiceLiveRoomLayout extends FakeLiveRoomLayout implements View.OnClickListener, VoiceRoomContract.VoiceRoomView, VoiceEventListener,
        VoiceRoomBottomView.BottomViewEventListener, VoiceRoomTitleView.TitleEventListener, VoiceRoomTopView.TopViewEventListener, WkMessageListener {

    private static final String TAG = VoiceLiveRoomLayout.class.getSimpleName();

    /**
     * Both are copied from identity and spIdentity on every room info load. roomType is also
     * rewritten by notice action 8. onUserItemClick and onManagerToggle branch on roomType 90, 60
     * and 30 and on subRoomType 120.
     */
    private int roomType, subRoomType;
    /**
     * myRid comes from the account and hostRid from the loaded room info. targetRid is set by
     * requestUserInfo, and the menu actions read it when they are clicked, not when they are
     * built.
     */
    private int myRid, hostRid, targetRid;// 我的rid，主播rid，操作目标rid
    private KeyboardVisibilityListener keyboardListener;
    /**
     * Set through setLiveRoomActivityListener. setRoomInfo uses it to give the presenter the app
     * id and to start danmu, and onRejoinChannelSuccess restarts danmu through it.
     */
    private RoomDmController activityListener;// 弹幕监听
    private VoiceRoomBottomView bottomView;// 底部
    private VoiceRoomTitleView titleView;// 头部标题栏
    private VoiceRoomTopView topView;// 顶部多功能按钮栏
    private String gender;// 性别
    /**
     * Holds the text of the last danmu whose avatar was tapped. onReportUser sends it as barrage
     * content when userRole is 5 and it is non-empty.
     */
    private String barrageContent = "";
    private VoiceRoomUserInfo userInfo;// 用户信息
    private String birthday;// 生日
    /**
     * Holds the action type of the last requestUserInfo call, not the viewer's own role. The
     * menus, onReportUser and onSendGift branch on it, and 6 marks the host.
     */
    private int userRole;// 房间身份
    private VoiceRoomInfo roomInfo;// 房间信息
    /**
     * Starts empty so that hideLoadingView fills it from roomInfo. Once onNoticeUpdate sets it,
     * the local value is shown instead.
     */
    private String notice = "";
    /**
     * Read from the intent in handleIntent. In onChannelLeft, "1" on API 23 and above recreates
     * the activity at once, and any other value waits 100 ms.
     */
    private String recreateType;
    /**
     * -1 until a seat or user is chosen. The ban and unban actions read it when they are clicked.
     */
    private int selectedPos = -1;// 选中的麦位序号
    /**
     * Set true by the first tick of the upper timer. While it is true, startUpperTimer does
     * nothing, and stopUpperTimer clears it.
     */
    private boolean upperRefreshing = false;
    private VoiceManager voiceEngine;// 引擎
    /**
     * Set by handleIntent to the room the user is being redirected to. A non-empty value makes
     * onRedirectPrepared leave the channel and makes onChannelLeft switch roomId and recreate the
     * activity.
     */
    private String pendingRoomId;
    /**
     * Starts empty so that hideLoadingView falls back to roomInfo.title. onChatTitleClick
     * overwrites it.
     */
    private String title = "";
    /**
     * Lets code running on the socket thread post view work to the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * upperStartTime is set by reportUpperStart. Zero means no seat session is being timed, and
     * reportUpperEnd then reports nothing.
     */
    private long upperStartTime = 0, upperEndTime = 0;
    private WKSceneSocket wukongSocket;
    private AgentCallback wukongHandler;
    /**
     * True while the 60 s cooldown that showLoadingView starts is running. During that time
     * applyUpper shows a toast instead of sending a request.
     */
    private boolean applyCooldown = false;
    private CountDownTimer applyCooldownTimer;
    private View contentView;
    private String roomId;// 房间ID
    private String roomPassword;
    /**
     * Built lazily by showPayGuide and reset to null when it is dismissed, so the next open builds
     * a new popup.
     */
    private PayGuidePopup menuPopup;
    private LiveRoomLayout.RoomEventListener liveRoomListener;
    private CountDownTimer upperRefreshTimer;
    private CountDownTimer roomInfoTimer, statTimer;
    private SexSelectDialog genderDialog;
    private BirthdayDialog birthdayDialog;
    private AlertDialog permissionDialog;
    /**
     * The single object pushed through permissionSubject each time the audio permission must be
     * checked again.
     */
    private Object permissionTrigger;
    /**
     * Holds the permission subscription. It is disposed in hideProgress.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private io.reactivex.subjects.PublishSubject<Object> permissionSubject;

    public VoiceLiveRoomLayout(Context context) {
        super(context);
    }

    public VoiceLiveRoomLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceLiveRoomLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a new presenter on each call rather than returning the one held by the base class.
     */
    public RoomMainContract2.PresenterBase getRoomPresenter() {
        return buildPresenter();
    }

    @Override
    public MvpPresenter createPresenter() {
        return buildPresenter();
    }

    public VoiceRoomPresenter buildPresenter() {
        // Passes the current roomId. openPage repeats requestGiftTimer on the held presenter once
        // roomId is known.
        VoiceRoomPresenter presenter = new VoiceRoomPresenter(getContext(), app);
        presenter.requestGiftTimer(roomId);
        return presenter;
    }

    @Override
    public VoiceRoomPresenter getPresenter() {
        // The cast holds because createPresenter always returns a VoiceRoomPresenter.
        return (VoiceRoomPresenter) super.getPresenter();
    }

    @Override
    public int getLayoutResId() {
        return com.pridatra.videoliveplatform.R.layout.layout_voice_view;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs first so that the audio permission check starts before anything else. A granted
        // result leads on to checkEntryConditions.
        initPermissions();
        // Registration lets the onEventMainThread handlers receive coin, content and sign-out
        // events. onDetachedFromWindow unregisters.
        EventBus.getDefault().register(this);
        keyboardListener = new KeyboardVisibilityListener(activity);
        keyboardListener.setKeyboardShowListener(new KeyboardVisibilityListener.OnKeyboardShowListener() {
            @Override
            public void onKeyboardShown(int decorViewBottom) {
                // Moves the chat input to sit above the keyboard, using the decor view bottom as
                // the reported offset.
                if (bottomView != null) {
                    bottomView.setChatInputBottom(decorViewBottom);
                }
            }

            @Override
            public void onKeyboardHidden() {
                if (bottomView != null) {
                    bottomView.hideChatInput();
                }
            }
        });

        // The first child of the activity's content frame. It is later the anchor view for
        // PayGuidePopup.
        contentView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The same listener is removed in onDetachedFromWindow, but only on API 16 and above.
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        StatusBarTintHelper statusBarTint = new StatusBarTintHelper(activity);
        statusBarTint.setTintColor(activity.getResources().getColor(R.color.transparent));
        statusBarTint.setTintEnabled(true);
        // Cleared on every attach so that a new attach starts with no pending redirect.
        recreateType = "";
        pendingRoomId = "";
    }

    /**
     * 检查进入房间的条件
     */
    private boolean checkEntryConditions() {
        // Each failing gate returns false and opens UI whose outcome calls this method again: the
        // gender dialog through setMicOpen, the birthday dialog through setAdminVisible, login
        // through ContentEvent. The checks therefore restart from the top until all pass, and only
        // then is room info requested.
        if (!app.getAccountService().isLogin()) {
            WebLoginActivity.launchLoginIfNeeded(app.getAccountService(), (Activity) getContext(), false);
            return false;
        }
        if (TextUtils.isEmpty(app.getAccountService().getUserInfo().gender)) {
            showGenderDialog();
            return false;
        }
        if (TextUtils.isEmpty(app.getAccountService().getUserInfo().birthday)) {
            showBirthdayDialog();
            return false;
        }
        getRoomInfo();
        return true;
    }

    private void showGenderDialog() {
        // The callback stores the chosen value in gender before the server answers. The account
        // copy is changed only in setMicOpen on success, and showLoading keeps the dialog open
        // until then.
        genderDialog = new SexSelectDialog(activity, new Runnable() {
            @Override
            public void run() {
                gender = genderDialog.sex;
                getPresenter().updateGender(genderDialog.sex);
                genderDialog.showLoading();
            }
        });
        genderDialog.show();
    }

    private void showBirthdayDialog() {
        // Same pattern as the gender dialog. The chosen value waits in birthday until
        // setAdminVisible reports the result.
        birthdayDialog = new BirthdayDialog(activity, new Runnable() {
            @Override
            public void run() {
                birthday = birthdayDialog.birthday;
                getPresenter().updateBirthday(birthdayDialog.birthday);
                birthdayDialog.showLoading();
            }
        });
        birthdayDialog.show();
    }

    @Override
    public void setMicOpen(boolean data) {
        // Closes the gender dialog and copies the pending gender into the account only when data
        // is true. On false, the rerun of checkEntryConditions still finds gender empty and opens
        // a new gender dialog.
        if (genderDialog != null) {
            genderDialog.hideLoading();
            genderDialog.dismiss();
        }
        if (data) {
            app.getAccountService().getUserInfo().gender = gender;
        }
        checkEntryConditions();
    }

    @Override
    public void setAdminVisible(boolean data) {
        // Counterpart for the birthday dialog. Success copies the pending birthday into the
        // account, and failure leads to a new birthday dialog through checkEntryConditions.
        if (birthdayDialog != null) {
            birthdayDialog.hideLoading();
            birthdayDialog.dismiss();
        }
        if (data) {
            app.getAccountService().getUserInfo().birthday = birthday;
        }
        checkEntryConditions();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Request code 272 with result 257 opens the quit prompt. Request code 2 is the one
        // showPermissionDialog passes when it opens the settings screen, so returning from
        // settings runs the permission check again.
        if (requestCode == 272) {
            if (resultCode == 257) {
                final Resources resources = getResources();
                final AlertDialog dlg = new AlertDialog(activity, resources.getString(com.pridatra.videoliveplatform.R.string.voice_quit_dialog), resources.getString(com.pridatra.videoliveplatform.R.string.voice_quit_dialog_quit),
                        resources.getString(com.pridatra.videoliveplatform.R.string.voice_quit_dialog_cancel), AlertDialog.DEFAULT_BTN.DEFAULT_YES);
                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Only the continue button leaves the room. Any other dismissal runs the
                        // entry checks again.
                        if (dlg.getClickedButtonId() == com.pridatra.videoliveplatform.R.id.button_continue) {
                            leaveRoom();
                        } else {
                            checkEntryConditions();
                        }
                    }
                });
                dlg.show();
            }
        } else if (requestCode == 2) {
            triggerPermissionCheck();
        }
    }

    private void getRoomInfo() {
        // Skips the request when there is no presenter yet or the room id is empty. The password
        // is whatever the verify dialog last stored.
        if (getPresenter() != null && !roomId.isEmpty()) {
            getPresenter().requestRoomInfo(new RoomGetRequest(roomId, roomPassword, ""));
        }
    }

    private void getRoomInfo2() {
        // Same request as getRoomInfo but with "1" as the third argument and the presenter's
        // alternate method. onRejoinChannelSuccess calls it.
        if (getPresenter() != null && !roomId.isEmpty()) {
            getPresenter().requestRoomInfoAlt(new RoomGetRequest(roomId, roomPassword, "1"));
        }
    }

    @Override
    public void initServices(int layout) {
        super.initServices(layout);
        // The base class runs first, then this class builds the engine and the views.
        inflateLayout(layout);
    }

    private void initVoiceEngine() {
        // Registers this layout for engine callbacks. hideProgress removes the handler before
        // destroying the engine.
        voiceEngine = new VoiceManager(getContext(), activity);
        voiceEngine.worker.getEventDispatcher().addHandler(this);
    }

    private void inflateLayout(int id) {
        // 初始化引擎
        initVoiceEngine();
        // Content layout
        inflate(getContext(), id, this);
        // 标题栏
        titleView = (VoiceRoomTitleView) findViewById(com.pridatra.videoliveplatform.R.id.voice_view_title);
        // The title view reports back through TitleEventListener methods such as onBackClick and
        // onHostPortraitClick.
        titleView.setVoiceRoomTitleEventListener(this);
        // 初始化底部
        bottomView = (VoiceRoomBottomView) findViewById(com.pridatra.videoliveplatform.R.id.voice_view_bottom);
        // The bottom view's events arrive in this class through BottomViewEventListener methods
        // such as onGiftSent and onChatSend.
        bottomView.setBottomViewEventListener(this);
        // 初始化顶部更多的面板
        topView = (VoiceRoomTopView) findViewById(R.id.voice_view_top);
        // The top view's menu and card events come back through TopViewEventListener.
        topView.setTopViewEventListener(this);

        // Only getUserList and getRoomId give real answers here. Every other callback of the base
        // room listener does nothing or returns false or null.
        this.setLiveRoomEventListener(new VoiceLiveRoomListener() {
            @Override
            public List<VoiceRoomInfo.MicPosition> getUserList() {
                // Returns the seat list held by the title view, or null before the layout is
                // inflated.
                return titleView != null ? titleView.getUserList() : null;
            }

            @Override
            public void onMiniVideoRequest(boolean needMiniVideo) {

            }

            @Override
            public void onMinimizeRequested() {

            }

            @Override
            public void onIdentityVerify(String password, String identity, boolean firstLoad) {

            }

            @Override
            public void onFollowChanged(boolean follow, boolean fullscreen) {

            }

            @Override
            public void onRemindChanged(boolean remind) {

            }

            @Override
            public void onChatMessage(Message message) {

            }

            @Override
            public boolean sendPaidBarrage(String text, boolean fullscreen, boolean paid, boolean autoSend) {
                return false;
            }

            @Override
            public boolean sendDanmaku(String text, boolean fullscreen) {
                return false;
            }

            @Override
            public boolean sendChatLine(String text, boolean fullscreen) {
                return false;
            }

            @Override
            public boolean sendAudienceMessage(String text, boolean fullscreen) {
                return false;
            }

            @Override
            public boolean sendProp(PropInfo.PropData data, boolean fullscreen) {
                return false;
            }

            @Override
            public boolean sendSpecialProp(PropInfo.PropData data, boolean fullscreen) {
                return false;
            }

            @Override
            public boolean onPackageGoodsSend(PackageGoodsInfo.PackageGoods data) {
                return false;
            }

            @Override
            public void onRefreshRequest() {

            }

            @Override
            public void onOpenRecharge() {

            }

            @Override
            public void onContributeSubmit(String contribute, int forwardTime, int backwardTime) {

            }

            @Override
            public void onInfoUpdate(String text) {

            }

            @Override
            public void onReloadRoom() {

            }

            @Override
            public void onResumeRequested() {

            }

            @Override
            public void onRoomEnterCheck() {

            }

            @Override
            public void onActivityReady() {

            }

            @Override
            public boolean isPlayerReady() {
                return false;
            }

            @Override
            public String getRoomId() {
                // Returns the text form of the room id from the loaded room info, not the roomId
                // field, and null until room info has arrived.
                return roomInfo != null ? roomInfo.roomIdText : null;
            }

            @Override
            public void onChatEnabledChanged(boolean enabled) {

            }

            @Override
            public String getUserToken() {
                return null;
            }

            @Override
            public boolean isSubscribed() {
                return false;
            }

            @Override
            public void onFullscreenChanged(boolean fullscreen) {

            }

            @Override
            public void onRecordStateChanged(boolean isTaking) {

            }

            @Override
            public boolean isInteractionAllowed() {
                return false;
            }

            @Override
            public void onDataRequest() {

            }

            @Override
            public void onTabSelected(String tabKey) {

            }

            @Override
            public void onExitFullscreen() {

            }

            @Override
            public boolean isPlaybackMode() {
                return false;
            }

            @Override
            public void onUserBlocked(String id) {

            }

            @Override
            public void onPrepareRoom() {

            }

            @Override
            public void onRoomRefresh() {

            }

            @Override
            public void onGifEditRequested() {

            }

            @Override
            public void onOpenRecordList() {

            }

            @Override
            public void onStyleChanged(int style) {

            }

            @Override
            public void onUseSkill(SkillUseRequest request) {

            }

            @Override
            public void onSendRequest(QuizChooseRequest request) {

            }

            @Override
            public boolean isFullscreenState() {
                return false;
            }

            @Override
            public void onFollowStateChanged(boolean fullscreen) {

            }

            @Override
            public void setButtonVisibility(int id, int visibility, boolean selected) {

            }

            @Override
            public void hideButton(int id) {

            }

            @Override
            public void onHostAction() {

            }

            @Override
            public void onConfigUpdate(String conf) {

            }

            @Override
            public void onRoomMessageAction() {

            }

            @Override
            public void onGoodsClick(String goodsId) {

            }

            @Override
            public void onPlayerRecorded() {

            }

            @Override
            public void onRoomInfoQuery() {

            }

            @Override
            public void mergePageMeta(H5PageMetaInfo info) {

            }

            @Override
            public void onMessageListClear() {

            }

            @Override
            public void onStateFlagChanged(boolean isFlag) {

            }

            @Override
            public void onHostSelected(String hostId) {

            }

            @Override
            public void setCorpAdVisible(boolean isVisibility) {

            }

            @Override
            public boolean isPayBarrageEnabled() {
                return false;
            }

            @Override
            public boolean canHandleTab(int exceptId) {
                return false;
            }

            @Override
            public boolean isAdVisible() {
                return false;
            }

            @Override
            public void onRoomQuery() {

            }

            @Override
            public boolean isSubscribeEnabled() {
                return false;
            }

            @Override
            public boolean isCountdownEnabled() {
                return false;
            }

            @Override
            public void onRoomFleetQuery() {

            }

            @Override
            public void onHeroSkillRequest() {

            }

            @Override
            public void onRankRequest() {

            }

            @Override
            public boolean onSendWorldMessage() {
                return false;
            }

            @Override
            public void onRoomInitRequest() {

            }

            @Override
            public void openMessageRoom() {

            }

            @Override
            public void onEmojiPackagesLoaded(List<EmojiPackageInfo> list) {

            }

            @Override
            public void onRoomOpenRequest() {

            }
        });
    }

    private void connectWukong() {
        // Any previous socket is stopped first so that only one connection delivers packets to
        // this layout.
        if (wukongSocket != null) {
            wukongSocket.stop();
        }
        // Only a logged-in user connects. The socket is opened with the account rid and a cookie
        // header built from the account cookies.
        if (app.getAccountService().isLogin()) {
            String rid = String.valueOf(app.getAccountService().getUserInfo().rid);
            String cookie = CookieUtils.buildCookieHeader(app.getAccountService().getCookies());
            wukongSocket = new WKSceneSocket();
            wukongHandler = new AgentCallback() {
                @Override
                public void handleEvent(Context context, Object data) {
                    // Packets arrive on the socket's own callback, so handleWukongPacket must not
                    // touch views directly.
                    handleWukongPacket(data);
                }
            };
            wukongSocket.start(getContext(), rid, cookie, wukongHandler, new ConnectionCallback() {
                @Override
                public void onConnected() {
                    Logger.debug("WKSceneSocket", "onConnectionEstablished");
                }

                @Override
                public void onConnectionLost(Throwable error) {
                    Logger.debug("WKSceneSocket", "onConnectionLost Throwable : " + error.toString());
                }
            }, new StateListener() {
                @Override
                public void onError(ErrorInfo err) {
                    Logger.debug("WKSceneSocket", "onErrorNotify clientError : " + err.toString());
                }
            });
        }
    }

    private void handleWukongPacket(Object data) {
        // The packet body must be JSON. Text that fails to parse is logged and the packet is
        // dropped.
        WKPacket packet = (WKPacket) data;
        String reqStr = packet.getPacketBody().toString();
        JSONObject bodyJson = null;
        try {
            bodyJson = new JSONObject(reqStr);
        } catch (JSONException e) {
            Logger.error("WKMessageHandler", "WKMsgHandler error", e);
            return;
        }

        // Only a top-level "NOTICE" type carrying a "body" object is handled. For example
        // {"type":"NOTICE","body":{"type":4000,"data":{...}}} reaches onWkMessage, and any other
        // inner type is ignored.
        String type = bodyJson.optString("type");
        if (!TextUtils.isEmpty(type)) {
            JSONObject body = bodyJson.optJSONObject("body");
            if (body != null && "NOTICE".equals(type)) {
                JSONObject dataObj = body.optJSONObject("data");
                final int messageType = body.optInt("type");
                switch (messageType) {
                    case 4000:
                        RoomRedirectMessage wkNoticeMessageRoomRedirect = new RoomRedirectMessage();
                        // Parses the inner "data" object, which is null when the body has none,
                        // into a RoomRedirectMessage wrapped as a WukongMessage of type 4000.
                        wkNoticeMessageRoomRedirect.parse(dataObj);
                        final WukongMessage redirect = new WukongMessage();
                        redirect.type = messageType;
                        redirect.data = wkNoticeMessageRoomRedirect;
                        // Posted to the main looper because onWkMessage updates views.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onWkMessage(redirect);
                            }
                        });
                        break;
                }
            }
        }
    }

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        // Stored and also passed to the bottom view. The bottom view gets it only if it already
        // exists, which is why inflateLayout calls this after finding the views.
        this.liveRoomListener = listener;
        if (bottomView != null) {
            bottomView.setLiveRoomEventListener(listener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes the work of onAttachedToWindow: the keyboard layout listener, the EventBus
        // registration and the notice socket.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }
        EventBus.getDefault().unregister(this);
        disconnectWukong();
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled yet, so every click falls through to the default branch.
        int itemId = v.getId();
        switch (itemId) {
            default:
                break;
        }
    }

    @Override
    public void showPropList(List<PropInfo.PropData> propDataList) {
        // Passes the loaded gifts on to the bottom view's gift panel after the base class has
        // handled them.
        super.showPropList(propDataList);
        if (bottomView != null) {
            bottomView.setPropList(propDataList);
        }
    }

    @Override
    public void showSendProp(SendPropInfo out) {
        super.showSendProp(out);
    }

    /**
     * 金币数更新
     */
    public void onEventMainThread(MessageEvent2 event) {
        // Only the "UPDATE_MAOBI_NUM" action is handled. The bottom view reads the new coin count
        // itself.
        if (event.getAction().equals("UPDATE_MAOBI_NUM")) {
            String coin = accountService.getUserInfo().maobi;
            bottomView.updateCoinCount();
        }
    }

    public void onEventMainThread(ContentEvent event) {
        // Any ContentEvent runs the entry gates again, for example once login has finished.
        checkEntryConditions();
    }

    /**
     * 退出登录
     */
    public void onEventMainThread(SignalEvent event) {
        // 返回主页
        ToastUtil.show(getContext(), R.string.voice_by_login_out);
        // Waits 2 s after the toast before leaving the room, so the user can read it.
        this.exitAfterDelay();
    }

    @Override
    public void setFullscreen(boolean fullscreen) {

    }

    @Override
    public void onUserJoined(int uid, int elapsed) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onEvent(int type, Object... data) {
        // Only event type 5 is handled. Its first argument is cast to Integer and shown as a
        // toast, and other types are ignored.
        switch (type) {
            case 5:
                ToastUtil.show(activity, (Integer) data[0]);
                break;
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
        // The stat timer is a CountDownTimer, which needs a thread with a Looper, so it is started
        // on the UI thread. The bottom view is called on the callback's own thread.
        reportStatus("AGORA_STATUS", "JoinChannelSucceed");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startStatTimer();
            }
        });
        if (bottomView != null) {
            bottomView.onChannelJoined(channel, uid);
        }
    }

    @Override
    public void onChannelLeft(int uid, IRtcEngineEventHandler.RtcStats stats) {
        // Stops the stat heartbeat and resets the bottom view's mic state whenever the channel is
        // left.
        reportStatus("AGORA_STATUS", "LeaveChannel");
        stopStatTimer();
        if (bottomView != null) {
            bottomView.resetMicMute();
        }
        // A pending redirect adopts the new room id, clears the old password and recreates the
        // activity so the new room loads from scratch.
        if (!TextUtils.isEmpty(pendingRoomId)) {
            roomId = pendingRoomId;
            roomPassword = "";
            if ("1".equals(recreateType) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.recreate();
                    }
                });
            } else {
                // Without recreate type "1", or below API 23, recreate runs 100 ms later on the
                // main looper.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.recreate();
                    }
                }, 100);
            }
        }
    }

    @Override
    public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        // The speaker list is handed to the title view on the UI thread, which updates the seat
        // volume display.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (titleView != null) {
                    titleView.updateVolumeInfo(speakers);
                }
            }
        });
    }


    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {

    }

    @Override
    public void onError(int err) {
        // Only reports the engine error code through reportStatus. No recovery is attempted here.
        reportStatus("AGORA_STATUS", "Error === " + err);
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        // After a rejoin the room info is read again through getRoomInfo2, and danmu is restarted
        // on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getRoomInfo2();
                if (activityListener != null) {
                    activityListener.restartDm();
                }
            }
        });
    }

    @Override
    public void setToken(String token) {
        // Joins the channel held in the worker's channel state, using myRid. The host joins with 1
        // and starts with local audio muted, and everyone else joins with 2.
        if (voiceEngine != null) {
            if (isSelfHosting()) {
                if (voiceEngine != null) {
                    voiceEngine.joinChannel(voiceEngine.worker.getChannelState().channel, token, myRid, 1);
                    voiceEngine.worker.muteLocalAudio(true);
                }
            } else {
                if (voiceEngine != null) {
                    voiceEngine.joinChannel(voiceEngine.worker.getChannelState().channel, token, myRid, 2);
                }
            }
            reportStatus("AGORA_STATUS", "JoinChannel");
        }
    }

    private boolean isSelfHosting() {
        // Both ids must be non-zero. Before room info loads, myRid and hostRid are both 0 and this
        // returns false instead of matching.
        return myRid != 0 && hostRid != 0 && myRid == hostRid;
    }

    @Override
    public void setRoomInfo(VoiceRoomInfo data) {
        // The requests use the roomId field, and the channel join in applyRoomInfo uses the new
        // data. hostRid must be stored before startRoomInfoTimer, since that timer runs only for
        // the host.
        if (activityListener != null) {
            getPresenter().setAppId(activityListener.getAppId());
            activityListener.startDm(false);
        }
        // Connecting here rebuilds the notice socket on every full room info load.
        connectWukong();
        getPresenter().requestPropList();
        getPresenter().requestRoomLiveInfo(roomId);
        getPresenter().requestMicConfig(roomId);
        getPresenter().requestUserRoomStatus(roomId);
        roomInfo = data;
        myRid = app.getAccountService().getUserInfo().rid;
        hostRid = data.roomId;
        roomType = data.identity;
        subRoomType = data.spIdentity;
        // Sets the engine's channel info and asks the presenter to join the channel.
        applyRoomInfo(data);
        if (titleView != null) {
            titleView.setRoomInfo(data);
        }
        if (bottomView != null) {
            bottomView.setRoomInfo(data);
        }
        if (topView != null) {
            topView.setRoomInfo(data);
        }
        // Starts the polling timer, which runs only when the viewer is the host.
        startRoomInfoTimer();
        // Reports event 41002 with the room id and host rid.
        app.getStatisticService().report(app, "-1&room_id=" + roomId + "&host_rid=" + hostRid, "41002");
    }

    @Override
    public void setRoomInfo2(VoiceRoomInfo data) {
        // Refreshes the stored ids, types and views without reconnecting, rejoining or sending the
        // other presenter requests that setRoomInfo sends.
        roomInfo = data;
        myRid = app.getAccountService().getUserInfo().rid;
        hostRid = data.roomId;
        roomType = data.identity;
        subRoomType = data.spIdentity;
        if (titleView != null) {
            titleView.setRoomInfo2(data);
        }
        if (bottomView != null) {
            bottomView.setRoomInfo2(data);
        }
        startRoomInfoTimer();
    }

    @Override
    public void showLoadingView() {
        // 开启申请按钮倒计时
        startApplyCooldown();
        // Besides starting the 60 s cooldown, shows the apply-success state in the top view.
        if (topView != null) {
            topView.showApplySuccessView();
        }
    }

    @Override
    public void setOnlineUsers(List<VoiceMemberList.VoiceMember> users) {
        // An empty list is ignored, so the top view keeps the previous list.
        if (topView != null && !users.isEmpty()) {
            topView.setUserList(users);
        }
    }

    @Override
    public void setUserInfo(VoiceRoomUserInfo data) {
        userInfo = data;
        if (topView != null) {
            // Passes the last action type and the target's seat index. The seat index is negative
            // when the target is not on a seat, as the >= 0 checks elsewhere assume.
            topView.setUserInfo(data, userRole, titleView.findUserPosition(targetRid));
        }
    }

    private void applyRoomInfo(VoiceRoomInfo channelInfo) {
        if (voiceEngine != null) {
            // The engine gets the channel before the presenter's join request. setToken later
            // reads that channel from the worker state.
            voiceEngine.setChannelInfo(channelInfo.channelId, channelInfo.roomId);
        }
        getPresenter().joinChannel(channelInfo.channelId, 0);
    }

    @Override
    public void setLiveRoomActivityListener(RoomDmController activityListener) {
        this.activityListener = activityListener;
    }

    @Override
    public void openPage(String roomId, Bundle options) {
        // The statistic reports whatever hostRid the last room info set, which is 0 before any
        // room info has loaded.
        this.roomId = roomId;
        app.getStatisticService().report(app, "-1&room_id=" + this.roomId + "&host_id=" + hostRid, "41002");
        if (getPresenter() != null) {
            getPresenter().requestGiftTimer(roomId);
        }
    }

    @Override
    public void setChatEnabled(boolean enable) {
        // Enabling chat reconnects the notice socket, and disabling it stops the socket.
        if (enable) {
            connectWukong();
        } else {
            disconnectWukong();
        }
    }

    private void disconnectWukong() {
        // Stops the socket but keeps the reference. connectWukong stops it again before replacing
        // it.
        if (wukongSocket != null) {
            wukongSocket.stop();
        }
    }

    @Override
    public void showDanmuMessage(DMMessage message) {
        // Only messages that isDanmuConsumed reports as handled are kept from the views. Type 21
        // messages change state there but still return false, so they reach the title and bottom
        // views too.
        if (!isDanmuConsumed(message)) {
            if (titleView != null) {
                titleView.handleDmMessage(message);
            }
            if (bottomView != null) {
                bottomView.dispatchMessage(message);
            }
        }
    }

    @Override
    public void onWkMessage(WukongMessage message) {
        // The cast relies on data being a RoomRedirectMessage, which is the only type
        // handleWukongPacket and createPacketFilter build.
        RoomRedirectMessage messageVoiceChat = (RoomRedirectMessage) message.data;
        // With no room info loaded, every notice passes. Otherwise the notice's room id must equal
        // roomInfo.roomId.
        if (roomInfo == null || messageVoiceChat.roomId == roomInfo.roomId) {// 这条消息不属于本房间，就不显示了
            if (titleView != null) {
                titleView.onWkMessageReceived(message);
            }
            if (bottomView != null) {
                bottomView.onWkNotice(message);
            }
            // The action code is a string compared with equalsIgnoreCase. For example "3" reports
            // a seat start with type "2", and "5" reports a seat end with type "2".
            reportStatus("WK_STATUS", messageVoiceChat.type + " : " + messageVoiceChat.toString());
            if ("3".equalsIgnoreCase(messageVoiceChat.type)) {// 上麦
                reportUpperStart(messageVoiceChat.position, "2");
                startUpperTimer();
            } else if ("6".equalsIgnoreCase(messageVoiceChat.type)) {// 上麦
                reportUpperStart(messageVoiceChat.position, "1");
                startUpperTimer();
            } else if ("4".equalsIgnoreCase(messageVoiceChat.type)) {// 下麦
                reportUpperEnd(messageVoiceChat.position, "3");
                stopUpperTimer();
            } else if ("5".equalsIgnoreCase(messageVoiceChat.type)) {// 下麦
                reportUpperEnd(messageVoiceChat.position, "2");
                stopUpperTimer();
            } else if ("7".equalsIgnoreCase(messageVoiceChat.type)) {// 踢出房间
                // Leaves at once, without the 2 s delay that exitAfterDelay adds.
                ToastUtil.show(activity, R.string.voice_by_kick_out_room);
                leaveRoom();
            } else if ("8".equalsIgnoreCase(messageVoiceChat.type)) {// 身份变更
                // Action 8 rewrites both roomType and roomInfo.identity. opType 1 gives 60 and
                // anything else gives 30.
                if (roomInfo != null) {
                    if (messageVoiceChat.opType == 1) {
                        roomType = 60;
                        roomInfo.identity = 60;
                    } else {
                        roomType = 30;
                        roomInfo.identity = 30;
                    }
                    if (bottomView != null) {
                        bottomView.updateIdentity(roomInfo);
                    }
                }
            }
        }
    }

    @Override
    public boolean isDanmuConsumed(DMMessage message) {
        boolean isHandled = false;
        int basicType = message.basicType;
        int type = message.type;
        if (2 == basicType) {
            if (306 == type) {
                getPresenter().handleDanmu(message);
                isHandled = true;
            }
        } else if (21 == basicType) {
            // The cast assumes every basic type 21 message carries a VoiceInviteOptMessage.
            VoiceInviteOptMessage inviteMessage = (VoiceInviteOptMessage) message.data.content;
            // Type 8217 is the one type 21 message that is not sent to reportStatus.
            if (message.type != 8217) {
                reportStatus("RIVEN_STATUS", message.type + " : " + inviteMessage.toString());
            }
            switch (message.type) {
                case 8212:
                case 8214:
                    // Only the viewer's own message matters, and the host is excluded because the
                    // host's polling uses the room info timer instead.
                    if (inviteMessage.rid == myRid && inviteMessage.rid != hostRid) {
                        stopUpperTimer();
                    }
                    break;
                case 8215:
                    // Starts the upper timer for the viewer, unless the viewer is the host.
                    if (inviteMessage.rid == myRid && inviteMessage.rid != hostRid) {
                        startUpperTimer();
                    }
                    break;
                case 8218:
                    // Stops both polling timers whatever rid the message names.
                    stopRoomInfoTimer();
                    stopUpperTimer();
                    break;
                case 8221:
                    // Only roomInfo.identity changes here. The roomType field that the menus read
                    // keeps its old value until room info is loaded again.
                    if (roomInfo != null) { // 更新自己的状态
                        if (inviteMessage.rid == accountService.getUserInfo().rid) {
                            if (inviteMessage.isInvite()) {
                                roomInfo.identity = 60;
                            } else {
                                roomInfo.identity = 30;
                            }
                            if (bottomView != null) {
                                bottomView.updateIdentity(roomInfo);
                            }
                        }
                    }
                    break;
            }
        }
        return isHandled;
    }

    @Override
    public void showDanmuNotice(DMMessage notice) {
        // The notice goes to the base class first and then to the bottom view's message list.
        super.showDanmuNotice(notice);
        if (bottomView != null) {
            bottomView.dispatchMessage(notice);
        }
    }

    @Override
    public void onDanmuRetry(DMRetryEvent event) {
    }

    @Override
    public void onConnectionEvent(ConnectionEvent event) {
        // Codes 0, 1 and 2 are reported as status events. Any other code is logged with an empty
        // name and not reported.
        String eventName = "";
        if (event.event == 0) {
            eventName = "CONN_ESTABLISHED";
            reportStatus("RIVEN_STATUS", "ConnectSucceed");
        } else if (event.event == 1) {
            eventName = "CONN_FAILED";
            reportStatus("RIVEN_STATUS", "ConnectInterrupt");
        } else if (event.event == 2) {
            eventName = "CONN_LOST";
            reportStatus("RIVEN_STATUS", "Reconnect");
        }
        Logger.debug(TAG, "onDMConnectionEvent -> " + eventName);
    }

    @Override
    public void dismissDialog() {
        // 顶部和底部弹出面板都未处理返回键时，提示退出房间
        if ((topView == null || !topView.handleBackPress()) && (bottomView == null || !bottomView.handleBackPressed())) {
            // The top view is asked first. The bottom view is asked only if the top view did not
            // handle the back press.
            confirmQuit();
        }
    }

    @Override
    public void showAccompanyInfo(AccompanyInfo info) {

    }

    @Override
    public void updateAccompanyInfo(AccompanyInfo info) {

    }

    @Override
    public void onBackClick() {
        // 退出房间提示
        confirmQuit();
    }

    @Override
    public void onMoreClick() {
        if (topView != null) {
            topView.showMoreView(isSelfHosting());
        }
    }

    @Override
    public void onPeopleNumberClick() {
        // Asks the presenter for the room's status when the people count is tapped.
        getPresenter().requestRoomStatus(roomId);
    }

    /**
     * 麦位或用户点击
     *
     * @param topActionType 点击类型：1 麦位菜单，2 用户资料，3 解除禁言菜单
     */
    @Override
    public void onUserItemClick(int pos, int rid, int topActionType) {
        // For a seat tap the menu is chosen by room type. For example roomType 60 gives go-up and
        // ban-seat, roomType 30 with subRoomType 30 gives go-up only, and any unmatched pair shows
        // an empty sheet.
        this.selectedPos = pos;
        if (topActionType == 2) {
            // 获取用户信息
            requestUserInfo(pos, rid, topActionType);
        } else if (topActionType == 1) {
            List<BottomSheetDialog.ActionItem> menuList = new ArrayList<>();
            // roomType 90 is checked first, so it gets only the ban-seat item even when
            // subRoomType is 120.
            if (roomType == 90) {
                addBanPosAction(menuList, "n");
            } else if (subRoomType == 120 || roomType == 60) {
                addUpperAction(menuList, pos);
                addBanPosAction(menuList, "n");
            } else if (roomType == 30 && subRoomType == 30) {
                addUpperAction(menuList, pos);
            }
            // 显示底部菜单
            BottomSheetDialog.show(activity, menuList);
        } else if (topActionType == 3) {
            // The unban item appears only for roomType 90 or 60. Otherwise no sheet is shown.
            if (roomType == 90 || roomType == 60) {
                List<BottomSheetDialog.ActionItem> menuList = new ArrayList<>();
                menuList.add(new BottomSheetDialog.ActionItem(R.string.voice_relieve_ban_voice, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportStatus("LOGIC", "banned");
                        // Sends flag "y" with rid 0, reading selectedPos when the item is clicked.
                        getPresenter().requestMicControl(roomId, selectedPos, 0, "y");
                    }
                }));
                BottomSheetDialog.show(activity, menuList);
            }
        }
    }

    // 上麦点击
    private void addUpperAction(List<BottomSheetDialog.ActionItem> menuList, final int pos) {
        // The seat index is captured when the menu is built, unlike the ban action, which reads
        // selectedPos when clicked.
        menuList.add(new BottomSheetDialog.ActionItem(R.string.voice_upper, new OnClickListener() {
            @Override
            public void onClick(View v) {
                applyUpper(pos);
            }
        }));
    }

    // 封麦点击
    private void addBanPosAction(List<BottomSheetDialog.ActionItem> menuList, final String flag) {
        // Sends the given flag with rid 0 for the seat in selectedPos.
        menuList.add(new BottomSheetDialog.ActionItem(R.string.voice_ban_pos, new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportStatus("LOGIC", "banned");
                getPresenter().requestMicControl(roomId, selectedPos, 0, flag);
            }
        }));
    }

    /**
     * 点击了麦位用户弹窗
     *
     * @param rid           点击用户的 rid
     * @param pos           点击麦位的序列号
     * @param topActionType 点击类型
     */
    @Override
    public void onUserMenuClick(int rid, int pos, int topActionType) {
        // Note the argument order: rid comes first here, but requestUserInfo takes pos first.
        requestUserInfo(pos, rid, topActionType);
    }

    // 弹幕头像点击
    @Override
    public void onDanmuReport(int pos, int rid, int danmuType, String content) {
        // A danmu tap records the danmu text and uses seat 0 and the danmu type as position and
        // action type.
        barrageContent = content;
        requestUserInfo(0, rid, danmuType);
    }

    /**
     * 显示房间公告
     *
     * @param msg
     */
    @Override
    public void onNoticeChanged(String msg) {
        if (topView != null) {
            // Passes isSelfHosting so the top view can show the host form of the notice dialog.
            topView.showNoticeDialog(msg, isSelfHosting());
        }
    }

    /**
     * 房间内标题修改
     *
     * @param msg
     */
    @Override
    public void onChatTitleClick(String msg) {
        // Only the title is sent, with an empty notice argument. onNoticeUpdate does the reverse.
        title = msg;
        // The local title takes precedence in hideLoadingView from now on, because it is no longer
        // empty.
        getPresenter().requestUpdateRoomInfo(roomId, msg, "");
    }

    /**
     * 上下麦状态变化
     *
     * @param beUpper 上麦
     */
    @Override
    public void onMicStateChanged(boolean beUpper) {
        // Going on a seat switches the engine to broadcaster and unmutes, and leaving mutes
        // without changing role. The upper timer is started in both cases and does nothing if it
        // is already refreshing.
        if (beUpper) {
            if (voiceEngine != null) {
                voiceEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
            }
            switchMute(false);
        } else {
            switchMute(true);
        }
        startUpperTimer();
    }

    @Override
    public void onRoomStateChanged() {
        // Shows a fixed message and leaves after the 2 s delay.
        ToastUtil.show(activity, "该房间已被封禁");
        this.exitAfterDelay();
    }

    @Override
    public void setRoomInfoError(int code, String msg) {
        // Codes 401 and 9004 leave after a delay and show msg when it is present. Code 9028 shows
        // msg and then falls through into the 9035 password dialog. Other codes are ignored.
        switch (code) {
            case 401:
            case 9004:
                exitAfterDelay();
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(getContext(), msg);
                }
                break;
            case 9028:
                ToastUtil.show(getContext(), msg);
            case 9035:// 需要输入密码进房
                final VerifyDialog verifyDialog = new VerifyDialog(getContext());
                verifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // When the verify dialog closes with an empty password the room is left.
                        // Otherwise the stored password is retried through getRoomInfo.
                        VoiceLiveRoomLayout.this.roomPassword = verifyDialog.getPassword();
                        if (TextUtils.isEmpty(VoiceLiveRoomLayout.this.roomPassword)) {
                            VoiceLiveRoomLayout.this.leaveRoom();
                        } else {
                            getRoomInfo();
                        }
                    }
                });
                verifyDialog.show();
                break;
        }
    }

    @Override
    public void hideLoadingView() {
        // Local title and notice values win, and empty ones fall back to roomInfo. Nothing is
        // shown if the title view does not exist.
        if (titleView != null) {
            if (title.isEmpty()) {
                if (roomInfo != null) {
                    title = roomInfo.title;
                }
            }
            if (notice.isEmpty()) {
                if (roomInfo != null) {
                    notice = roomInfo.notice;
                }
            }
            titleView.setTitleAndNotice(title, notice);
        }
    }

    @Override
    public void setUserFollowResult(boolean isAttention) {
        // Shows a toast for the new state and updates the follow button on the user card.
        if (isAttention) {
            ToastUtil.show(getContext(), R.string.voice_follow_succ);
        } else {
            ToastUtil.show(getContext(), R.string.voice_cancel_follow_succ);
        }
        topView.setFollowState(isAttention);
    }

    @Override
    public void setHostFollowResult(boolean isAttention) {
        // Also sets the host's attention state in the title view.
        if (isAttention) {
            ToastUtil.show(getContext(), R.string.voice_follow_succ);
        } else {
            ToastUtil.show(getContext(), R.string.voice_cancel_follow_succ);
        }
        titleView.setAttention(isAttention);
        topView.setFollowState(isAttention);
    }

    private void exitAfterDelay() {
        // A 2 s timer whose ticks do nothing. Each call starts its own timer, and each timer calls
        // leaveRoom when it finishes.
        new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                leaveRoom();
            }
        }.start();
    }

    @Override
    public void onHostPortraitClick() {
        // Seat -1 and action 6 mark the host. onSendGift and onManagerToggle treat userRole 6 as
        // the host.
        requestUserInfo(-1, hostRid, 6);
    }

    @Override
    public void onTitleClick() {
        if (bottomView != null) {
            // Opens the chat input with argument 1.
            bottomView.showChatInput(1);
        }
    }

    @Override
    public void onNoticeUpdate(String msg) {
        // Stores the notice locally so hideLoadingView shows it instead of roomInfo's, then sends
        // it with an empty title.
        notice = msg;
        getPresenter().requestUpdateRoomInfo(roomId, "", msg);
    }

    @Override
    public void onQuitRoom() {
        confirmQuit();
    }

    @Override
    public void onReportUser(int rid) {
        // Action types 2, 4 and 6 report a plain user. Type 5 reports the stored danmu when there
        // is one: with barrageContent "hi" it sends ("barrage", "hi").
        if (userRole == 2 || userRole == 4 || userRole == 6) {
            getPresenter().reportUser(roomId, rid, "user", "");
        } else if (userRole == 5) {
            if (!barrageContent.isEmpty()) {// 点击了弹幕上的人，传递弹幕给接口
                getPresenter().reportUser(roomId, rid, "barrage", barrageContent);
            } else {
                getPresenter().reportUser(roomId, rid, "user", "");
            }
        } else {
            getPresenter().reportUser(roomId, rid, "user", "");
        }
    }

    @Override
    public void onReport() {
        // Needs a non-empty report URL. The room id is added with "?roomid=", and the page opens
        // only when launchLoginIfNeeded says no login screen was started.
        if (roomInfo != null && !roomInfo.report.isEmpty()) {
            String url = roomInfo.report + "?roomid=" + roomInfo.roomIdText;
            boolean isNeedLogin = WebLoginActivity.launchLoginIfNeeded(accountService, activity, false);
            if (!isNeedLogin) {
                WebDetailActivity.launchActivity(activity, url, "", true);
            }
        }
    }

    @Override
    public void onFollowToggle(boolean follow, int rid) {
        // 目标是主播时走主播关注逻辑，否则走普通用户关注逻辑
        if (rid == hostRid) {
            // The host goes through onFollowChanged. Other users use the speak on and off
            // requests.
            onFollowChanged(follow);
        } else if (follow) {
            getPresenter().requestSpeakOn(rid);
        } else {
            getPresenter().requestSpeakOff(rid);
        }
    }

    @Override
    public void onFollowChanged(boolean follow) {
        // Always targets hostRid, whatever rid the card showed.
        if (follow) {
            getPresenter().requestAdminOn(hostRid);
        } else {
            getPresenter().requestAdminOff(hostRid);
        }
    }


    @Override
    public void onDmMessage(boolean help, DMMessage msg) {
        // Forwards the danmu and its flag to the bottom view.
        if (bottomView != null) {
            bottomView.pushDanmu(help, msg);
        }
    }

    @Override
    public void onSendGift(String avatar, String nickname, int rid) {
        if (bottomView != null) {
            // Builds a one-off seat entry so the bottom gift panel can target the chosen user.
            VoiceRoomInfo.MicPosition user = new VoiceRoomInfo.MicPosition();
            // Action type 6 (the host) gets host flag 0, and every other type gets -1.
            if (userRole == 6) {
                user.hostFlag = 0;
            } else {
                user.hostFlag = -1;
            }
            user.rid = rid;
            user.image = avatar;
            user.nickName = nickname;
            // Negative when the rid is not on a seat.
            user.index = titleView.findUserPosition(rid);
            bottomView.showTargetUser(user);
        }
    }

    @Override
    public void onInviteUpper() {
        // Invites targetRid, the rid from the last requestUserInfo call.
        inviteUpper();
    }

    @Override
    public void onJoinRoom(JoinRoomRequest request) {
        // The join request from the bottom view is sent through the presenter's requestLeaveRoom.
        getPresenter().requestLeaveRoom(request);
    }

    @Override
    public void onManager() {
        // Loads the admin list for the top view's panel.
        getRoomAdminList();
    }

    /**
     * 点了麦位对应的麦克风图标弹了用户的信息卡片
     *
     * @param rid    用户ID
     * @param pos    麦位下标
     * @param action 点击类型
     */
    @Override
    public void onItemClick(View view, int rid, int pos, int action) {
        // Same path as other card taps: requestUserInfo records the seat, action and rid, and the
        // presenter answer arrives in setUserInfo.
        requestUserInfo(pos, rid, action);
    }


    @Override
    public void onUpperDownClicked(boolean upper) {
        // Going down mutes locally before the server request and then reports a seat end with type
        // "1", which reads the viewer's own seat from the title view.
        if (upper) {
            applyUpper(-1);
        } else {
            reportStatus("LOGIC", "down");
            switchMute(true);
            getPresenter().requestMicDown(roomId, -1);
            reportUpperEnd("", "1");
        }
    }

    private void applyUpper(int pos) {
        // Seat -1 comes from the bottom button, and a real index comes from a seat menu.
        if (!applyCooldown) {
            reportStatus("LOGIC", "applyUpper");
            getPresenter().requestMicUp(roomId, pos);
        } else {
            ToastUtil.show(activity, R.string.voice_upper_request_succ);
        }
    }

    private void switchMute(boolean mute) {
        // Each mute change is also logged through reportStatus before the engine is told.
        reportStatus("AGORA_STATUS", "SwitchMute === " + mute);
        if (voiceEngine != null) {
            voiceEngine.worker.muteLocalAudio(mute);
        }
    }

    @Override
    public void onMicSwitched(boolean mute) {
        // The engine mutes locally, and the server receives "n" for mute or "y" for unmute, with
        // seat -1 and the viewer's rid.
        switchMute(mute);
        if (mute) {
            getPresenter().requestMicSwitch(roomId, myRid, -1, "n");
        } else {
            getPresenter().requestMicSwitch(roomId, myRid, -1, "y");
        }
    }

    @Override
    public void onDanmuAudit(int rid, String flag) {
        // Logs "acceptUpper" for flag "y" and "rejectUpper" for anything else, then sends the flag
        // unchanged.
        if ("y".equalsIgnoreCase(flag)) {
            reportStatus("LOGIC", "acceptUpper");
        } else {
            reportStatus("LOGIC", "rejectUpper");
        }
        getPresenter().requestAudit(roomId, rid, flag);
    }

    @Override
    public void onUpperStateChanged(boolean upper) {
        // upper true sets broadcaster and mutes local audio. false sets audience and unmutes, the
        // reverse of onMicStateChanged.
        if (upper) {
            reportStatus("AGORA_STATUS", "SwitchRole === " + Constants.CLIENT_ROLE_BROADCASTER);
            if (voiceEngine != null) {
                voiceEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
            }
            switchMute(true);
        } else {
            reportStatus("AGORA_STATUS", "SwitchRole === " + Constants.CLIENT_ROLE_AUDIENCE);
            if (voiceEngine != null) {
                voiceEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
            }
            switchMute(false);
        }
    }

    @Override
    public void onMicGranted() {
        // Only mutes local audio; the engine role is not touched.
        switchMute(true);
    }

    @Override
    public void onDynamicFaceSent(EmojiSendRequest request) {
        // Hands the emoji send request to the presenter's requestStartVoice.
        getPresenter().requestStartVoice(request);
    }

    @Override
    public void onGiftClicked() {
        // Refreshing user info as well as the prop list lets the gift panel show the current coin
        // count.
        getPresenter().requestPropList();
        accountService.refreshUserInfo();
    }

    @Override
    public void onDynamicFaceClicked() {
        getPresenter().requestMicConfig(roomId);
    }

    @Override
    public boolean onChatSend(String msg) {
        // The presenter's result is returned to the bottom view unchanged.
        return getPresenter().sendChatMessage(msg);
    }

    @Override
    public void onGiftSent(GiftRequest request) {
        // Hands the gift request to the presenter's requestGiftList.
        getPresenter().requestGiftList(request);
    }


    @Override
    public WKPacketHandler createPacketFilter() {
        // Accepts only type 4000 packets, matching handleWukongPacket. parse returns null for
        // other types, which canHandle already rejects.
        return new WKPacketHandler() {
            @Override
            public boolean canHandle(WKNoticeMessagePacket packet) {
                return 4000 == packet.type;
            }

            @Override
            public WKNoticeData parse(WKNoticeMessagePacket packet) {
                WKNoticeData data = null;
                switch (packet.type) {
                    case 4000:
                        data = new RoomRedirectMessage();
                        data.parse(packet.data);
                        break;
                }
                return data;
            }
        };
    }

    @Override
    public void onRoomShown() {
        // Reports a WK_STATUS "ConnectInterrupt" when the room is shown. onRoomHidden reports
        // "ConnectSucceed".
        reportStatus("WK_STATUS", "ConnectInterrupt");
        Logger.debug(TAG, "onWKConnectLost -> ");
    }

    @Override
    public void onRoomHidden() {
        Logger.debug(TAG, "onWKConnectEstablished -> ");
        reportStatus("WK_STATUS", "ConnectSucceed");
    }

    private void backToMainPage() {
        // Reads up to 10 running tasks and looks only at the first.
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(10);
        if (taskList != null && taskList.size() > 0) {
            ActivityManager.RunningTaskInfo cinfo = taskList.get(0);
            // If that task holds just one activity, MainFragmentActivity is started so the user is
            // not dropped out of the app.
            if (cinfo.numActivities == 1) { // 栈中只剩当前页时回到主页
                Intent intent = new Intent(activity, MainFragmentActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    private void leaveRoom() {
        // 停引擎
        stopVoiceEngine();
        // 清缓存
        getPresenter().requestMicRelease(roomId, -1);
        // 返回到上一页
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        backToMainPage();
    }

    /**
     * setUserInfo, onManagerToggle and the menu actions read these values, the actions at click
     * time.
     */
    private void requestUserInfo(int pos, int rid, int topActionType) {
        // The presenter answers in setUserInfo. Until then the menus read whatever these fields
        // now hold.
        selectedPos = pos;// 点击的麦位
        userRole = topActionType;// 点击的身份
        targetRid = rid;
        getPresenter().requestUserInfo(roomId, rid);
    }



    /**
     * Extends the room listener with access to the current seat list, which inflateLayout supplies
     * from the title view.
     */
    public interface VoiceLiveRoomListener extends LiveRoomLayout.RoomEventListener {
        List<VoiceRoomInfo.MicPosition> getUserList();
    }

    /**
     * 按自己的身份和目标用户的状态显示资料卡片的操作菜单
     */
    @Override
    public void onManagerToggle() {
        // 显示资料卡片大卡
        List<BottomSheetDialog.ActionItem> menuList = new ArrayList<>();
        // roomType 90 is checked before subRoomType 120, which is checked before roomType 60, and
        // any other pair shows an empty sheet. userInfo must already hold the target's data from
        // setUserInfo.
        if (roomType == 90) {
            if (userInfo.isForbidBarrage == 0) {
                // 禁言弹幕
                addBanDanmuAction(menuList);
            } else {
                // 解除禁言弹幕
                addRelieveDanmuAction(menuList);
            }
            // The target counts as on a seat when the action type is 2 or the title view finds it
            // on a seat.
            if (userRole == 2 || titleView.findUserPosition(targetRid) >= 0) {// 目标用户在麦上
                menuList.add(new BottomSheetDialog.ActionItem(R.string.voice_down, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportStatus("LOGIC", "kick");
                        getPresenter().requestKickMic(roomId, -1, targetRid);
                    }
                }));

                // 封麦
                menuList.add(new BottomSheetDialog.ActionItem(R.string.voice_ban_pos, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If both selectedPos and the target's current seat are valid, the
                        // target's seat wins. For example danmu seat 0 with the target now on seat
                        // 3 bans seat 3, and selectedPos -1 is sent unchanged.
                        if (selectedPos >= 0 && titleView.findUserPosition(targetRid) >= 0) {
                            selectedPos = titleView.findUserPosition(targetRid);
                        }
                        reportStatus("LOGIC", "banned");
                        getPresenter().requestMicControl(roomId, selectedPos, targetRid, "n");
                    }
                }));
                // 目标用户所在麦位状态为 1 时显示关麦
                if (titleView.findUserPosition(targetRid) >= 0) {
                    // Looks up the target's seat entry again, and the mic-off item appears only
                    // when that entry's mute is 1.
                    VoiceRoomInfo.MicPosition user = titleView.getUserList().get(titleView.findUserPosition(targetRid));
                    if (user.mute == 1) {
                        menuList.add(new BottomSheetDialog.ActionItem(R.string.voice_off, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reportStatus("LOGIC", "hostBanVoice");
                                getPresenter().requestMicSwitch(roomId, targetRid, titleView.findUserPosition(targetRid), "n");
                            }
                        }));
                    }
                }
                if (userInfo.isRoomAdmin == 0) {
                    addManagerAction(menuList);
                } else {
                    // 取消管理员
                    addRemoveManagerAction(menuList);
                }
                // 踢出房间
                addKickAction(menuList);
            } else {// 未上麦
                // Action type 7 gets the admin and kick items but no invite.
                if (userRole == 4 || userRole == 5 || userRole == 7) {
                    if (userRole != 7) {
                        // 邀请上麦
                        addInviteAction(menuList);
                    }
                    if (userInfo.isRoomAdmin == 0) {
                        // 设置管理
                        addManagerAction(menuList);
                    } else {
                        // 取消管理员
                        addRemoveManagerAction(menuList);
                    }
                    // 踢出房间
                    addKickAction(menuList);
                }
            }
        } else if (subRoomType == 120) {
            // The host card offers two close items, and both send the same requestCaiQuanHost
            // call.
            if (userRole == 6 || targetRid == hostRid) {// 目标是主播
                // 关闭房间
                menuList.add(new BottomSheetDialog.ActionItem(R.string.voice_room_close_perpetual, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportStatus("LOGIC", "closeRoom");
                        getPresenter().requestCaiQuanHost(roomId);
                    }
                }));
                menuList.add(new BottomSheetDialog.ActionItem(R.string.voice_room_close_one_day, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportStatus("LOGIC", "closeRoom");
                        getPresenter().requestCaiQuanHost(roomId);
                    }
                }));
            } else if (userRole == 2 || titleView.findUserPosition(targetRid) >= 0) {// 目标用户在麦上
                // 禁言弹幕
                menuList.add(new BottomSheetDialog.ActionItem(R.string.voice_sp_ban_danmu, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().requestBanDanmu(roomId, targetRid, 0);
                    }
                }));
                // 解除禁言弹幕
                menuList.add(new BottomSheetDialog.ActionItem(R.string.voice_relieve_danmu, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().requestBanDanmu(roomId, targetRid, 2);
                    }
                }));
                // 禁言语音
                menuList.add(new BottomSheetDialog.ActionItem(R.string.voice_sp_ban_voice, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportStatus("LOGIC", "kick");
                        getPresenter().requestBanVoice(roomId, targetRid, 1);
                    }
                }));
                // 目标用户所在麦位状态为 1 时显示关麦
                if (titleView.findUserPosition(targetRid) >= 0) {
                    VoiceRoomInfo.MicPosition user = titleView.getUserList().get(titleView.findUserPosition(targetRid));
                    if (user.mute == 1) {
                        menuList.add(new BottomSheetDialog.ActionItem(R.string.voice_off, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reportStatus("LOGIC", "hostBanVoice");
                                getPresenter().requestMicSwitch(roomId, targetRid, titleView.findUserPosition(targetRid), "n");
                            }
                        }));
                    }
                }
            } else {
                // For a target off the seats with action type 4 or 5, the voice and danmu items
                // switch on isForbidVoice and isForbidBarrage.
                if (userRole == 4 || userRole == 5) {
                    // 禁言语音
                    if (userInfo.isForbidVoice == 0) {
                        menuList.add(new BottomSheetDialog.ActionItem(R.string.voice_sp_ban_voice, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reportStatus("LOGIC", "kick");
                                getPresenter().requestBanVoice(roomId, targetRid, 1);
                            }
                        }));
                    } else {
                        // 解除禁言语音
                        menuList.add(new BottomSheetDialog.ActionItem(R.string.voice_relieve_voice, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getPresenter().requestBanVoice(roomId, targetRid, 2);
                            }
                        }));
                    }
                    if (userInfo.isForbidBarrage == 0) {
                        // 禁言弹幕
                        addBanDanmuAction(menuList);
                    } else {
                        // 解除禁言弹幕
                        addRelieveDanmuAction(menuList);
                    }

                    // 邀请上麦
                    addInviteAction(menuList);
                    // 踢出房间
                    addKickAction(menuList);
                }
            }
        } else if (roomType == 60) {
            // Here, unlike roomType 90, there are no admin add or remove items.
            if (userInfo.isForbidBarrage == 0) {
                // 禁言弹幕
                addBanDanmuAction(menuList);
            } else {
                // 解除禁言弹幕
                addRelieveDanmuAction(menuList);
            }
            if (userRole == 2 || titleView.findUserPosition(targetRid) >= 0) {// 目标用户在麦上
                menuList.add(new BottomSheetDialog.ActionItem(R.string.voice_down, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportStatus("LOGIC", "kick");
                        getPresenter().requestKickMic(roomId, -1, targetRid);
                    }
                }));
                // 封麦
                menuList.add(new BottomSheetDialog.ActionItem(R.string.voice_ban_pos, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedPos >= 0 && titleView.findUserPosition(targetRid) >= 0) {
                            selectedPos = titleView.findUserPosition(targetRid);
                        }
                        reportStatus("LOGIC", "banned");
                        getPresenter().requestMicControl(roomId, selectedPos, targetRid, "n");
                    }
                }));
                // 目标用户所在麦位状态为 1 时显示关麦
                if (titleView.findUserPosition(targetRid) >= 0) {
                    VoiceRoomInfo.MicPosition user = titleView.getUserList().get(titleView.findUserPosition(targetRid));
                    if (user.mute == 1) {
                        menuList.add(new BottomSheetDialog.ActionItem(R.string.voice_off, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reportStatus("LOGIC", "hostBanVoice");
                                getPresenter().requestMicSwitch(roomId, targetRid, titleView.findUserPosition(targetRid), "n");
                            }
                        }));
                    }
                }
                // 踢出房间
                addKickAction(menuList);
            } else {// 未上麦
                // A target off the seats gets invite and kick only for action types 4 and 5.
                // Otherwise the sheet holds just the danmu item.
                if (userRole == 4 || userRole == 5) {
                    // 邀请上麦
                    addInviteAction(menuList);
                    // 踢出房间
                    addKickAction(menuList);
                }
            }
        }
        // 显示底部菜单
        BottomSheetDialog.show(activity, menuList);
    }

    /**
     * Sends 1 to add the admin for targetRid, read when the item is clicked.
     */
    private void addManagerAction(List<BottomSheetDialog.ActionItem> menuList) {
        menuList.add(new BottomSheetDialog.ActionItem(R.string.voice_add_manager, new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().requestOpAdd(roomId, 1, targetRid);
            }
        }));
    }


    /**
     * Sends 2 to remove the admin, read from targetRid when the item is clicked.
     */
    private void addRemoveManagerAction(List<BottomSheetDialog.ActionItem> menuList) {
        menuList.add(new BottomSheetDialog.ActionItem(R.string.voice_remove_manager, new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().requestOpRemove(roomId, 2, targetRid);
            }
        }));
    }


    /**
     * Kicks targetRid from the room when the item is clicked.
     */
    private void addKickAction(List<BottomSheetDialog.ActionItem> menuList) {
        menuList.add(new BottomSheetDialog.ActionItem(R.string.voice_kick_out_room, new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().requestKickUser(roomId, targetRid);
            }
        }));
    }


    /**
     * Calls inviteUpper, which invites whatever rid targetRid holds when the item is clicked.
     */
    private void addInviteAction(List<BottomSheetDialog.ActionItem> menuList) {
        menuList.add(new BottomSheetDialog.ActionItem(R.string.voice_invite_upper, new OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteUpper();
            }
        }));
    }


    /**
     * Sends flag 2 to lift the danmu ban, the same value as the inline lift item.
     */
    private void addRelieveDanmuAction(List<BottomSheetDialog.ActionItem> menuList) {
        menuList.add(new BottomSheetDialog.ActionItem(R.string.voice_relieve_danmu, new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().requestBanDanmu(roomId, targetRid, 2);
            }
        }));
    }


    /**
     * Sends flag 0 to ban danmu, the same value as the inline ban item.
     */
    private void addBanDanmuAction(List<BottomSheetDialog.ActionItem> menuList) {
        menuList.add(new BottomSheetDialog.ActionItem(R.string.voice_ban_danmu, new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().requestBanDanmu(roomId, targetRid, 0);
            }
        }));
    }

    private void inviteUpper() {
        reportStatus("LOGIC", "inviteUpper");
        // Invites targetRid with seat -1.
        getPresenter().requestInviteUpper(roomId, targetRid, -1);
    }

    @Override
    public void hideProgress() {
        // The handler is removed before destroy so that no engine callback reaches this layout
        // afterwards. The engine is then set to null so the null checks elsewhere skip it.
        super.hideProgress();
        if (voiceEngine != null) {
            voiceEngine.worker.getEventDispatcher().removeHandler(this);
            voiceEngine.destroy();
            voiceEngine = null;
        }
        if (disposables != null) {
            disposables.dispose();
        }
        stopRoomInfoTimer();
        stopUpperTimer();
        stopStatTimer();
        cancelApplyCooldown();
    }

    private void reportStatus(String cat, String event) {
        // Status logs go through the same presenter reportUser call as user reports, with myRid as
        // the rid, the category as the third argument and the event as the fourth.
        getPresenter().reportUser(roomId, myRid, cat, event);
    }

    private void startRoomInfoTimer() {
        // Runs only for the host and replaces any running timer. The interval is heartbeat seconds
        // when heartbeat is 5 or more, otherwise 5 s: heartbeat 3 gives 5000 ms and 12 gives 12000
        // ms.
        if (isSelfHosting()) {
            if (roomInfoTimer != null) {
                stopRoomInfoTimer();
            }
            int timerTime = 5 * 1000;// 默认5秒钟
            if (roomInfo != null && roomInfo.heartbeat >= 5) {
                timerTime = roomInfo.heartbeat * 1000;
            }
            // The timer lasts 24 hours, and onFinish does nothing, so polling stops after that
            // unless it is started again.
            roomInfoTimer = new CountDownTimer(24 * 60 * 60 * 1000, timerTime) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick polls the presenter's requestUserMute with hostRid.
                    getPresenter().requestUserMute(roomId, hostRid);
                }

                @Override
                public void onFinish() {

                }
            };
            roomInfoTimer.start();
        }
    }

    private void stopRoomInfoTimer() {
        if (roomInfoTimer != null) {
            roomInfoTimer.cancel();
            roomInfoTimer = null;
        }
    }

    private void startUpperTimer() {
        // Once the first tick has set upperRefreshing, further start calls are ignored. Before
        // that, a second call replaces the timer.
        if (!upperRefreshing) {
            if (upperRefreshTimer != null) {
                stopUpperTimer();
            }
            int timerTime = 5 * 1000;// 默认5秒钟
            if (roomInfo != null && roomInfo.heartbeat >= 5) {
                timerTime = roomInfo.heartbeat * 1000;
            }
            upperRefreshTimer = new CountDownTimer(24 * 60 * 60 * 1000, timerTime) {
                @Override
                public void onTick(long millisUntilFinished) {
                    upperRefreshing = true;
                    // Polls the presenter's requestUserMute with myRid on each tick.
                    getPresenter().requestUserMute(roomId, myRid);
                }

                @Override
                public void onFinish() {

                }
            };
            upperRefreshTimer.start();
        }
    }

    private void stopUpperTimer() {
        // The flag is cleared only when a timer existed. Otherwise upperRefreshing is left as it
        // is.
        if (upperRefreshTimer != null) {
            upperRefreshTimer.cancel();
            upperRefreshTimer = null;
            upperRefreshing = false;
        }
    }

    private void startStatTimer() {
        // The interval is agoraHeartbeat seconds when that is 10 or more, otherwise 10 s. For
        // example 30 gives 30000 ms and 5 gives 10000 ms, and each tick reports event 41004.
        if (statTimer != null) {
            stopStatTimer();
        }
        int timerTime = 10 * 1000;// 默认10秒钟
        if (roomInfo != null && roomInfo.agoraHeartbeat >= 10) {
            timerTime = roomInfo.agoraHeartbeat * 1000;
        }
        statTimer = new CountDownTimer(24 * 60 * 60 * 1000, timerTime) {
            @Override
            public void onTick(long millisUntilFinished) {
                String location = "-1&room_id=" + roomId;
                app.getStatisticService().report(app, location, "41004");
            }

            @Override
            public void onFinish() {

            }
        };
        statTimer.start();
    }

    private void stopStatTimer() {
        if (statTimer != null) {
            // Calls onFinish by hand, which does nothing here, then cancels the timer.
            statTimer.onFinish();
            statTimer.cancel();
            statTimer = null;
        }
    }

    private void confirmQuit() {
        // The prompt appears only for the host or a user on a seat. Everyone else leaves at once.
        if (isSelfHosting() || titleView.findUserPosition(myRid) >= 0) {
            final Resources resources = getResources();
            final AlertDialog dlg = new AlertDialog(activity, resources.getString(com.pridatra.videoliveplatform.R.string.voice_quit_dialog), resources.getString(com.pridatra.videoliveplatform.R.string.voice_quit_dialog_quit),
                    resources.getString(com.pridatra.videoliveplatform.R.string.voice_quit_dialog_cancel), AlertDialog.DEFAULT_BTN.DEFAULT_YES);
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dlg.getClickedButtonId() == R.id.button_continue) {
                        leaveRoom();
                        // Runs after leaveRoom, so type "1" reads the viewer's seat from the title
                        // view as it stands at that moment.
                        reportUpperEnd("", "1");
                    }
                }
            });
            dlg.show();
        } else {
            leaveRoom();
        }
    }

    @Override
    public void showPayGuide(boolean isOpen) {
        if (isOpen) {
            // Built once and anchored at contentView. Its dismiss listener clears the field so a
            // later open builds a fresh popup.
            if (menuPopup == null) {
                menuPopup = new PayGuidePopup(contentView, activity);
                menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        menuPopup = null;
                    }
                });
            }
            if (!menuPopup.isShowing()) {
                menuPopup.show();
            }
        } else {
            if (menuPopup != null) {
                menuPopup.dismiss();
                menuPopup = null;
            }
        }
    }

    private void reportUpperStart(String pos, String type) {
        // For example seat "2", room "123", host 456 and type "1" report
        // "2&room_id=123&host_rid=456&type=1" as event 41005. The start time is recorded for
        // reportUpperEnd.
        String location = pos + "&room_id=" + roomId + "&host_rid=" + hostRid + "&type=" + type;
        app.getStatisticService().report(app, location, "41005");
        upperStartTime = System.currentTimeMillis();
    }

    private void reportUpperEnd(String pos, String type) {
        // The duration is in whole seconds: a start at 10000 ms and an end at 75500 ms give 65.
        // The times reset only when the end is after the start, otherwise 0 is reported and the
        // start is kept.
        long after, during = 0;
        if (upperStartTime != 0) {// 没有上麦开始时间时不上报
            after = System.currentTimeMillis();
            upperEndTime = after;
            if (upperEndTime > upperStartTime) {
                during = Long.valueOf((upperEndTime - upperStartTime) / 1000);
                upperStartTime = 0;
                upperEndTime = 0;
            }
            String location;
            // Type "1" uses the viewer's own seat from the title view, and other types use the pos
            // argument.
            if ("1".equalsIgnoreCase(type)) {
                location = titleView.findUserPosition(myRid) + "&room_id=" + roomId + "&host_rid=" + hostRid + "&type=" + type + "&duration=" + during;
            } else {
                location = pos + "&room_id=" + roomId + "&host_rid=" + hostRid + "&type=" + type + "&duration=" + during;
            }
            app.getStatisticService().report(app, location, "41006");
        }
    }

    public void startApplyCooldown() {
        // Restarts the 60 s cooldown. The flag is set from onTick rather than at start, and it is
        // cleared when the timer finishes.
        if (applyCooldownTimer != null) {
            cancelApplyCooldown();
        }
        applyCooldownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                applyCooldown = true;
            }

            @Override
            public void onFinish() {
                cancelApplyCooldown();
            }
        };
        applyCooldownTimer.start();
    }

    private void cancelApplyCooldown() {
        // Always clears the flag, even when no timer was running.
        if (applyCooldownTimer != null) {
            applyCooldownTimer.cancel();
            applyCooldownTimer = null;
        }
        applyCooldown = false;
    }

    @Override
    public void onRedirectPrepared() {
        // Only a pending redirect leaves the channel here. The resulting onChannelLeft then
        // switches rooms.
        if (!TextUtils.isEmpty(pendingRoomId)) {
            stopVoiceEngine();
        }
    }

    @Override
    public void setShareConfig(VoiceLinkInfo share) {
        // Passes the share link settings to the top view.
        if (topView != null) {
            topView.setShareConfig(share);
        }
    }

    @Override
    public void onRoomLockChanged() {
        // Resets the top view's more menu and refreshes the title view's lock icon.
        if (topView != null) {
            topView.resetMoreView();
        }
        if (titleView != null) {
            titleView.updateEncryptIcon();
        }
    }

    @Override
    public void setRoomAdminList(VoiceQueueList list) {
        // Hands the loaded admin list to the top view's panel.
        topView.setRoomAdminList(list);
    }

    @Override
    public void onAdminListChanged() {
        // The list is fetched again only while the top view's admin list is visible.
        if (topView.getAdminListViewVisibility()) {
            getRoomAdminList();
        }
    }

    @Override
    public void setDynamicFaceConf(EmoticonPack emoticons) {
        if (bottomView != null) {
            bottomView.setDynamicFaceConf(emoticons);
        }
    }

    @Override
    public void closeDynamicFacePanel() {
        if (bottomView != null) {
            bottomView.hideDynamicFacePanel();
        }
    }

    @Override
    public void showSeatInfo(RoomLevelConfig voiceConf) {
        if (bottomView != null) {
            bottomView.setVoiceConf(voiceConf);
        }
    }

    private void getRoomAdminList() {
        // Passes 0 and 20 as the last two arguments of the admin list request.
        getPresenter().requestAdminList(roomId, 0, 20);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The new room id and recreate type are stored, and the seat in the current room is
        // released. onRedirectPrepared and onChannelLeft complete the switch while pendingRoomId
        // is non-empty.
        String roomid = intent.getStringExtra("idRoom");
        pendingRoomId = roomid;
        recreateType = intent.getStringExtra("recreate_type");
        getPresenter().requestMicRelease(roomId, -1);
    }

    private void stopVoiceEngine() {
        // Leaves the channel but keeps the engine. hideProgress destroys it.
        if (voiceEngine != null) {
            voiceEngine.leaveChannel();
        }
    }

    private void initPermissions() {
        // Each trigger pushed into the subject is turned by ensureEach into a RECORD_AUDIO
        // PermissionResult. A grant closes any open dialog and runs the entry checks, and a denial
        // opens the permission dialog.
        permissionTrigger = new Object();
        permissionSubject = io.reactivex.subjects.PublishSubject.create();
        disposables = new io.reactivex.disposables.CompositeDisposable();
        PermissionRequester rxPermissions = new PermissionRequester((FragmentActivity) activity);
        rxPermissions.setLogging(true);
        disposables.add(permissionSubject.compose(rxPermissions.ensureEach(new String[]{Manifest.permission.RECORD_AUDIO}))
                .subscribe(new Consumer<Object>() {

                    @Override
                    public void accept(Object object) throws Exception {
                        handlePermission((PermissionResult) object);
                    }

                    public void handlePermission(PermissionResult permission) throws Exception {
                        if (permission.granted) {
                            if (permissionDialog != null && permissionDialog.isShowing()) {
                                permissionDialog.dismiss();
                            }
                            checkEntryConditions();
                        } else {
                            showPermissionDialog(permission.shouldShowRequestPermissionRationale);
                        }
                    }
                }));
        // Starts the first check as soon as the pipeline exists.
        triggerPermissionCheck();
    }

    private void showPermissionDialog(final boolean shouldShowRationale) {
        String title = getResources().getString(com.pridatra.videoliveplatform.R.string.voice_permission);
        String finishBtnText = getResources().getString(com.pridatra.videoliveplatform.R.string.voice_permission_button_setting);
        String quitBtnText = getResources().getString(com.pridatra.videoliveplatform.R.string.voice_permission__button_quit);
        // Reused across denials. The dismiss listener is set again each time to capture the
        // current rationale flag.
        if (permissionDialog == null) {
            permissionDialog = new AlertDialog(activity, title, finishBtnText, quitBtnText, AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        }

        permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface d) {
                if (permissionDialog.getClickedButtonId() == R.id.button_continue) {
                    // With the rationale flag false, the settings screen opens with request code
                    // 2, and handleActivityResult checks again on return. With it true, the
                    // permission is requested again at once.
                    if (!shouldShowRationale) {
                        new PermissionSettingsNavigator(new ContextStarter(activity)).open(2);
                    } else {
                        triggerPermissionCheck();
                    }
                } else {
                    // Any other button drops the dialog and finishes the activity.
                    if (permissionDialog != null) {
                        permissionDialog.dismiss();
                        permissionDialog = null;
                    }
                    // 停止流程
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        });
        permissionDialog.setStyle(0);
        // Touches outside do not close the dialog, so it closes through a button and the listener
        // above.
        permissionDialog.setCanceledOnTouchOutside(false);
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    private void triggerPermissionCheck() {
        // Depends on initPermissions having created the subject, and each call produces one new
        // permission result.
        permissionSubject.onNext(permissionTrigger);
    }
}
