/*
 * Control overlay for the live-room player when it is not full screen. It fills room name, id,
 * category and viewer count from the bound EnterRoomState and turns button taps into integer event
 * codes for the owner's player and basic-control listeners. The "more" popup calls back into
 * share, report, screen projection and contribute. The class also acts as the ActionListener for
 * the two cast dialogs, which it creates on first use and then reuses. Owners must call
 * bindRoomInfo before these actions can work; until then each action that needs room data shows a
 * network-error toast instead.
 */
package com.pridatra.videoliveplatform.room.view.player.internal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.share.model.RoomShareInfo;
import com.pridatra.share.sharedialog.ShareDialog;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.api2.ApiUrls2;
import com.pridatra.videoliveplatform.api2.PageUrls;
import com.pridatra.videoliveplatform.config.SdkSwitches;
import com.pridatra.videoliveplatform.dialog.ActionListener;
import com.pridatra.videoliveplatform.dialog.ProjectionDialog;
import com.pridatra.videoliveplatform.dialog.ScreenCastDialog;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;
import com.pridatra.videoliveplatform.room.view.player.pk.ContributeWindow;
import com.pridatra.videoliveplatform.room.view.player.pk.ControlMorePopup;
import com.pridatra.videoliveplatform.util.AnalyticsReporter;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.KeyboardUtils;
import tv.panda.utils.NetworkUtil;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

public class NormalControlLayout extends FrameLayout implements View.OnClickListener,
        ActionListener, ControlMorePopup.ControlMoreListener {
    protected PandaPlayerContainerLayout.GifEditStateListener gifEditStateListener;
    private View moreButton;
    private ImageView touPingButton;
    /**
     * Created on the first Lebo-style projection request and reused, so a second tap while it is
     * showing does not start another projection.
     */
    private ProjectionDialog streamAddrDialog;
    /**
     * Created on the first in-house cast request with the room id of that moment, then reused;
     * each open passes the current room id again.
     */
    private ScreenCastDialog roomDialog;
    private TextView roomNameText;
    private TextView roomIdText;
    private TextView categoryText;
    private TextView personNumText;
    private ImageButton pauseButton;
    /**
     * Non-null only while a contribute window exists; its dismiss listener clears it so the next
     * request can build a new one.
     */
    private ContributeWindow livePopup;
    private ImageButton editGifButton;
    private ImageButton editGifUnavailableButton;
    private CheckBox giftShowCheckBox;
    private Activity activity;
    private AppServices appContext;
    private PandaPlayerContainerLayout.PandaPlayerEventListener playerEventListener;
    /**
     * Receives 1 when the more popup opens and 0 when that popup is dismissed.
     */
    BasicControlLayout.BasicControlEventListener basicControlListener;
    private LiveRoomLayout.RoomEventListener liveRoomListener;
    private ControlMorePopup morePopup;
    private EnterRoomState roomState;
    /**
     * Set when the view is attached; onContribute only creates a popup window after this is true.
     */
    protected boolean attachedToWindow = false;
    /**
     * Reused buffer for the more button's screen position, filled only when the popup is first
     * built, so later shows reuse that first position.
     */
    int[] locationOnScreen = new int[2];
    /**
     * Written by setEditGifState and read when the unavailable GIF button is tapped to pick the
     * toast.
     */
    protected int controlState = 0;   //0:不显示 　1:抓取时间段中 　2:左上角图标可用 3：不可用  4：4.4不可用

    public NormalControlLayout(Context context) {
        super(context);
        initViews();
    }

    public NormalControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NormalControlLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @TargetApi(21)
    public NormalControlLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initViews();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    public void setPandaPlayerEventListener(PandaPlayerContainerLayout.PandaPlayerEventListener listener) {
        playerEventListener = listener;
    }

    public void setBasicControlEventListener(BasicControlLayout.BasicControlEventListener listener) {
        basicControlListener = listener;
    }

    /**
     * Setting the room listener also recomputes the cast button visibility, which depends on
     * network state and SDK switches.
     */
    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        liveRoomListener = listener;

        updateTouPingVisibility();
    }

    /**
     * Stores the state that share, report, cast and contribute all depend on; the viewer count
     * goes through formatCountWithUnit just like setPersonNum.
     */
    public void bindRoomInfo(EnterRoomState roomInfo, boolean minimode, boolean isLiveMode) {
        this.roomState = roomInfo;
        Resources res = getResources();
        roomNameText.setText(roomInfo.mInfoExtend.roomInfo.name);
        roomIdText.setText(res.getString(R.string.room_id, roomInfo.mRoomId));
        categoryText.setText(res.getString(R.string.room_cate, roomInfo.mInfoExtend.roomInfo.classification));
        personNumText.setText(res.getString(R.string.room_person_num,
                NumberFormatUtils.formatCountWithUnit(roomInfo.mInfoExtend.roomInfo.getPersonNumText())));
    }

    public void setPersonNum(String personNum) {
        personNumText.setText(getResources().getString(R.string.room_person_num,
                NumberFormatUtils.formatCountWithUnit(personNum)));
    }

    /**
     * The context must be an Activity and its application must implement AppServices, or the casts
     * on the first two lines throw ClassCastException.
     */
    private void initViews() {
        activity = (Activity) getContext();
        appContext = (AppServices) getContext().getApplicationContext();
        inflate(getContext(), R.layout.room_layout_normal_control, this);
        findViewById(R.id.iv_return).setOnClickListener(this);
        moreButton = findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);
        touPingButton = (ImageView) findViewById(R.id.iv_touping);
        touPingButton.setOnClickListener(this);
        updateTouPingVisibility();
        findViewById(R.id.iv_player_enlarge).setOnClickListener(this);
        personNumText = (TextView) findViewById(R.id.tv_personnum);
        roomNameText = (TextView) findViewById(R.id.mini_room_name);
        roomIdText = (TextView) findViewById(R.id.mini_room_id);
        categoryText = (TextView) findViewById(R.id.mini_category_name);
        pauseButton = (ImageButton) findViewById(R.id.btn_live_pause);
        pauseButton.setOnClickListener(this);
        editGifButton = (ImageButton) findViewById(R.id.btn_edit_gif_normal);
        editGifButton.setOnClickListener(this);
        editGifUnavailableButton = (ImageButton) findViewById(R.id.btn_edit_gif_normal_unavailable);
        editGifUnavailableButton.setOnClickListener(this);
        giftShowCheckBox = (CheckBox) findViewById(R.id.cb_gift_show);
        // The saved value defaults to true and is applied before the listener is attached, so
        // restoring it reports nothing, saves nothing and shows no toast.
        giftShowCheckBox.setChecked(
                PreferenceUtils2.getDefaultBoolean(activity, "LIVE_ROOM_GIFT_SHOW_VISIBLE", true));
        // On a user toggle this reports open or close, saves the choice under the same preference
        // key, tells the room listener through onChatEnabledChanged and shows a matching toast.
        giftShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    AnalyticsReporter.reportOpenGift(activity);
                else
                    AnalyticsReporter.reportCloseGift(activity);
                PreferenceUtils2.putDefaultBoolean(activity, "LIVE_ROOM_GIFT_SHOW_VISIBLE", isChecked);
                if (liveRoomListener != null) {
                    liveRoomListener.onChatEnabledChanged(isChecked);
                }
                ToastUtil.show(getContext(), isChecked ? R.string.gift_show_open : R.string.gift_show_close);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Player events are sent as plain codes: 4 for enlarge, 16 for return and 5 for pause.
        switch (id) {
            case R.id.iv_player_enlarge:
                KeyboardUtils.hideKeyboard(getContext());
                dispatchPlayerEvent(4);
                appContext.getStatisticService().reportEvent(appContext, null, RbiCode.VerticalToFull);
                break;
            case R.id.iv_more:
                KeyboardUtils.hideKeyboard(getContext());
                // Tells the basic control layer the popup is up; the dismiss listener below sends
                // 0 when it goes away.
                if (basicControlListener != null)
                    basicControlListener.onActionEvent(1);
                // The popup and its dismiss listener are built only once and reused on every later
                // tap.
                if (morePopup == null) {
                    moreButton.getLocationOnScreen(locationOnScreen);
                    if (liveRoomListener != null && liveRoomListener.isPlaybackMode()) {

                    }

                    morePopup = new ControlMorePopup(getContext(), this, false);
                    morePopup.setListener(this);
                    morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (basicControlListener != null)
                                basicControlListener.onActionEvent(0);
                        }
                    });
                }
                // The popup is placed 55dp left of the button and below its top edge by width/2 +
                // width/3 with integer division; for a 90px-wide button that is 45 + 30 = 75px
                // down.
                morePopup.showAt(locationOnScreen[0] - DisplayUtils.dp2px(getContext(), 55.0F),
                        locationOnScreen[1] + moreButton.getWidth() / 2 + moreButton.getWidth() / 3);
                break;
            case R.id.iv_return:
                dispatchPlayerEvent(16);
                break;
            case R.id.iv_touping:
                onTouPingClick();
                break;
            case R.id.btn_live_pause:
                dispatchPlayerEvent(5);
                break;
            case R.id.btn_edit_gif_normal:
                // Only the available GIF button starts editing, by forwarding state 5 to the GIF
                // listener if one is set.
                if (gifEditStateListener != null)
                    gifEditStateListener.onGifEditStateChanged(5);
                break;
            case R.id.btn_edit_gif_normal_unavailable:
                // The click statistic is sent only once a room is bound, because it needs the room
                // id.
                if (roomState != null)
                    appContext.getStatisticService().reportEvent(appContext, roomState.mRoomId, RbiCode.GIF_EDIT_CLICK);
                // Only states 1, 3 and 4 show a toast; setEditGifState shows this button only in
                // those states.
                if (1 == controlState) {
                    ToastUtil.show(activity, "录像正在获取中，请稍后重试 >_<", Toast.LENGTH_LONG);
                } else if (3 == controlState) {
                    ToastUtil.show(activity, "本直播间暂未支持此功能", Toast.LENGTH_LONG);
                } else if (4 == controlState) {
                    ToastUtil.show(activity, "此功能仅支持 Android 5.0 以上系统", Toast.LENGTH_LONG);
                }

                break;
        }
    }

    /**
     * Events are dropped when no player listener has been set.
     */
    private void dispatchPlayerEvent(int event) {
        if (playerEventListener != null)
            playerEventListener.onPlayerEvent(event);
    }

    /**
     * Called from the more popup, which exists by then; the share dialog opens before the popup is
     * dismissed.
     */
    @Override
    public void onShare() {
        showShareDialog();
        morePopup.dismiss();
    }

    @Override
    public void onReport() {
        openWebDetail();
        morePopup.dismiss();
    }

    /**
     * Opens the Lebo projection dialog, both as an ActionListener callback and directly from
     * onTouPingClick. ClickThrottle stops repeated taps, and the statistic is sent on every
     * allowed tap even if the dialog was already showing.
     */
    @Override
    public void onConfirm() {
        if (roomState == null) {
            ToastUtil.show(getContext(), R.string.fail_for_network_error);
        } else if (ClickThrottle.isClickAllowed()) {
            if (streamAddrDialog == null) {
                streamAddrDialog = new ProjectionDialog(activity, this);
            }
            if (!streamAddrDialog.isShowing()) {
                streamAddrDialog.startProjection(roomState.mCurrentStreamAddr);
            }
            appContext.getStatisticService().reportEvent(appContext, null, RbiCode.BUTTON_LEBO);
        }
    }

    /**
     * Opens the in-house ScreenCastDialog for the bound room, with the same null check and
     * throttle as onConfirm.
     */
    @Override
    public void onCancel() {
        if (roomState == null) {
            ToastUtil.show(getContext(), R.string.fail_for_network_error);
            return;
        }
        if (ClickThrottle.isClickAllowed()) {
            if (roomDialog == null)
                roomDialog = new ScreenCastDialog(activity, this, roomState.mRoomId);
            if (!roomDialog.isShowing())
                roomDialog.open(roomState.mRoomId);
        }
    }


    /**
     * 显示乐播投屏选项
     */
    @Override
    public void onScreenProjection() {
        // The popup is dismissed before the room check, so it closes even when no room is bound.
        morePopup.dismiss();
        if (roomState == null) {
            ToastUtil.show(getContext(), R.string.fail_for_network_error);
            return;
        }
        if (ClickThrottle.isClickAllowed()) {
            if (streamAddrDialog == null) {
                streamAddrDialog = new ProjectionDialog(activity, this);
            }
            if (!streamAddrDialog.isShowing()) {
                streamAddrDialog.startProjection(roomState.mCurrentStreamAddr);
            }
            appContext.getStatisticService().reportEvent(appContext, null, RbiCode.BUTTON_LEBO);
        }
    }

    /**
     * Picks the cast path. Lebo is used only when Lebo is on and the in-house switch is off; the
     * in-house dialog wins when both are on. For example, with Lebo=true and in-house=true the
     * ScreenCastDialog opens, and with both off nothing happens.
     */
    private void onTouPingClick() {
        if (roomState == null || !NetworkUtil.isNetworkConnected(getContext())) {
            ToastUtil.show(getContext(), R.string.fail_for_network_error);
            return;
        }

        if (SdkSwitches.isLeboEnabled() && !SdkSwitches.isPandaToupingEnabled()) {
            onConfirm();

        } else if (SdkSwitches.isPandaToupingEnabled()) {
            if (roomDialog == null)
                roomDialog = new ScreenCastDialog(activity, this, roomState.mRoomId);
            if (!roomDialog.isShowing())
                roomDialog.open(roomState.mRoomId);
        }

    }

    /**
     * Needs a bound room with a non-empty name and id; the share URL is built from that id.
     */
    private void showShareDialog() {
        if (roomState == null) {
            ToastUtil.show(getContext(), R.string.fail_for_network_error);
            return;
        }

        String name = roomState.mInfoExtend.roomInfo.name;
        String id = roomState.mInfoExtend.roomInfo.id;
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id)) {
            ToastUtil.show(getContext(), R.string.fail_for_network_error);
            return;
        }

        ShareDialog shareDialog = new ShareDialog(activity, R.style.simple_bubble_message_dialog, appContext);
        RoomShareInfo info = new RoomShareInfo(roomState.mInfoExtend.roomInfo.pictures_img, roomState.mInfoExtend.roomInfo.name,
                NumberFormatUtils.formatCountWithUnit(roomState.mInfoExtend.roomInfo.getPersonNumText()), roomState.mInfoExtend.roomInfo.id);
        shareDialog.setShareInfo(info);
        shareDialog.setShareUrl(ApiUrls2.getRoomUrl(id));
        Window win = shareDialog.getWindow();
        win.setGravity(Gravity.LEFT | Gravity.TOP);
        // Copying the dialog's current attributes first keeps its other window settings, and only
        // gravity, size and animation are changed.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        WindowManager.LayoutParams origin_params = win.getAttributes();
        params.copyFrom(origin_params);
        Rect frame = new Rect();
        // Sizes the dialog to the activity's visible display frame, the area not covered by system
        // windows, anchored top-left. Window animations are set to 0.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        params.width = frame.width();
        params.height = frame.height();
        win.setAttributes(params);
        win.setWindowAnimations(0);
        shareDialog.show();
    }

    private void openWebDetail() {
        if (roomState == null) {
            ToastUtil.show(getContext(), R.string.fail_for_network_error);
            return;
        }

        // If this call returns true the method stops here, so the report page opens only for a
        // user who is already logged in.
        if (WebLoginActivity.launchLoginIfNeeded(appContext.getAccountService(), activity, false))
            return;

        String roomid = "";
        if (roomState != null)
            roomid = roomState.mRoomId;
        if (ClickThrottle.isClickAllowed()) {
            Intent intent = new Intent(activity, WebDetailActivity.class);
            // The report page URL for the room is passed to WebDetailActivity under the "link"
            // extra.
            intent.putExtra("link", PageUrls.getRoomReportUrl(appContext, roomid));
            activity.startActivity(intent);
        }
    }

    /**
     * At most one contribute window exists at a time, and only once the view is attached. The more
     * popup is dismissed whether or not a new window was created.
     */
    @Override
    public void onContribute() {
        if (roomState == null) {
            ToastUtil.show(getContext(), R.string.fail_for_network_error);
        } else {
            if (livePopup == null && attachedToWindow) {
                livePopup = new ContributeWindow(activity, getContext(), liveRoomListener, 1);
                livePopup.show();
                livePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        livePopup = null;
                    }
                });
            }
            morePopup.dismiss();
        }
    }

    public boolean isGiftShowChecked() {
        return giftShowCheckBox.isChecked();
    }

    /**
     * The pause button shows only when the room listener reports a subscription and playerState is
     * 2; in every other case, including no listener, it is hidden.
     */
    public void updatePauseButton(int playerState) {
        if (liveRoomListener != null && liveRoomListener.isSubscribed()) {
            if (playerState == 2)
                pauseButton.setVisibility(View.VISIBLE);
            else
                pauseButton.setVisibility(View.GONE);
        } else {
            pauseButton.setVisibility(View.GONE);
        }
    }

    public void setGifEditStateChangedListener(PandaPlayerContainerLayout.GifEditStateListener listener) {
        gifEditStateListener = listener;
    }

    /**
     * Closes a showing contribute window so it does not outlive this view.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (livePopup != null) {
            if (livePopup.isShowing()) {
                livePopup.dismiss();
            }
        }

        super.onDetachedFromWindow();
    }

    /**
     * States 1, 3 and 4 show the unavailable button, 2 shows the working one and 0 hides both. Any
     * other value is stored but leaves visibility unchanged.
     */
    public void setEditGifState(int nState) {
        controlState = nState;
        switch (nState) {
            case 0:
                editGifUnavailableButton.setVisibility(View.GONE);
                editGifButton.setVisibility(View.GONE);
                break;
            case 1:
            case 3:
            case 4:
                editGifUnavailableButton.setVisibility(View.VISIBLE);
                editGifButton.setVisibility(View.GONE);
                break;
            case 2:
                editGifUnavailableButton.setVisibility(View.GONE);
                editGifButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Hidden unless the network is connected and at least one cast switch is on. In this class it
     * is recomputed only from initViews and setLiveRoomEventListener.
     */
    private void updateTouPingVisibility() {
        touPingButton.setVisibility(View.GONE);
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            touPingButton.setVisibility(View.GONE);
        } else if (SdkSwitches.isPandaToupingEnabled() || SdkSwitches.isLeboEnabled()) {
            touPingButton.setVisibility(View.VISIBLE);
        }

    }
}
