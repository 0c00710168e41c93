/*
 * Builds a panel of room play entries (red packet, turntable, secret chat, hero skill, open box)
 * whose clicks open matching dialogs, each built on first use and then reused. The room code
 * pushes state in through setters: the status objects decide which entries are visible, and xid,
 * hostId, xtype, room info and hero info are handed to dialogs when they open. Construction
 * registers the view on XYEventBus, so posted events can reopen dialogs or show the secret chat
 * tip. release() dismisses dialogs and unregisters, and must be called when the room goes away.
 * Entry handlers that reach their end dismiss the popup menu given to setPopup.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.panda.hudong.library.bean.HeroMyInfoBean;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.biz.card.HostClickChatEvent;
import tv.panda.hudong.library.biz.hero.HeroSkillDialog;
import tv.panda.hudong.library.biz.openbox.OpenBoxDialog;
import tv.panda.hudong.library.biz.redpacket.RedPacketSendDialog;
import tv.panda.hudong.library.biz.redpacket.RedPacketSendEvent;
import tv.panda.hudong.library.eventbus.CommonMessageEvent;
import tv.panda.hudong.library.eventbus.OpenLotteryEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.statistic.StatisticController;
import tv.panda.hudong.library.ui.dialog.IAWebViewDialog;
import tv.panda.hudong.library.ui.dialog.SecretChatDetailDialog;
import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.dialog.ChatListDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.PlaySetPopupManager;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.UserInfo2;

public class PlaySetView extends RelativeLayout implements View.OnClickListener {

    private TextView redPacketView;
    private TextView turntableView;
    private SecretChatLayoutNew secretChatEntry;
    private TextView heroSkillView;
    private TextView openBoxView;
    private LinearLayout line2Layout;
    /**
     * Created on the first red packet click; a RedPacketSendEvent can only reshow it once it
     * exists.
     */
    private RedPacketSendDialog redPacketSendDialog;

    private IAWebViewDialog turntableDialog;
    /**
     * Set by setTurntableStatus and reset to empty when the turntable is off; an empty value makes
     * turntable clicks show nothing.
     */
    private String turntableUrl;
    /**
     * Shared by showSecretChat and the HostClickChatEvent handler, whichever runs first creates
     * it; whether it is showing decides if a 2902 message raises the tip.
     */
    private ChatListDialog secretChatController;

    private PlaySetPopupManager popupMenu;

    private String xid;
    private String hostId;
    private Fragment fragment;
    private RoomBaseInfo roomBaseInfo;
    private HeroMyInfoBean heroMyInfo;
    private HeroSkillDialog heroSkillDialog;
    private OpenBoxDialog openBoxDialog;
    /**
     * Kept from the last setOpenBoxStatus call with status 1; a later call that hides the entry
     * does not clear it.
     */
    private RoomTempStatusInfo.OpenBox openBox;
    private View blankSpaceView;
    private String xtype;

    /**
     * Construction already registers this view on the event bus, so release() is needed even if
     * the view is never shown.
     */
    public PlaySetView(Context context) {
        super(context);
        initViews();
    }

    public void setOnTipVisibilityChangeListener(SecretChatLayoutNew.TipVisibilityListener listener) {
        if (secretChatEntry != null) {
            secretChatEntry.setOnTipVisibilityChangeListener(listener);
        }
    }

    private void initViews() {
        // Pairs with unregister in release(); until then every event below reaches this view.
        XYEventBus.getEventBus().register(this);
        LayoutInflater.from(getContext()).inflate(R.layout.xy_view_play_set, this);

        redPacketView = (TextView) findViewById(R.id.txt_red_packet);
        turntableView = (TextView) findViewById(R.id.txt_turntable);
        redPacketView.setOnClickListener(this);
        turntableView.setOnClickListener(this);

        secretChatEntry = (SecretChatLayoutNew) findViewById(R.id.xy_secret_chat_entry_new);
        secretChatEntry.setOnClickListener(this);

        heroSkillView = (TextView) findViewById(R.id.txt_hero_skill);
        heroSkillView.setOnClickListener(this);
        // Restores the tip from the flag DataPreferences holds under the logged-in user's rid;
        // showSecretChat clears that flag when the chat is opened.
        refreshSecretChatEntry();
        openBoxView = (TextView) findViewById(R.id.txt_open_box);
        openBoxView.setOnClickListener(this);
        line2Layout = (LinearLayout) findViewById(R.id.ll_line2);
        blankSpaceView = findViewById(R.id.view_blank_space);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the hero skill and open box dialogs are built with the clicked
        // view's context.
        int viewId = v.getId();
        if (viewId == R.id.txt_red_packet) {
            showRedPacketSend();
        } else if (viewId == R.id.txt_turntable) {
            showTurntableDialog();
        } else if (viewId == R.id.xy_secret_chat_entry_new) {
            showSecretChat();
        } else if (viewId == R.id.txt_hero_skill) {
            showHeroSkill(v.getContext());
        } else if (viewId == R.id.txt_open_box) {
            showOpenBox(v.getContext());
        }
    }

    public void setPopup(PlaySetPopupManager popup) {
        popupMenu = popup;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setHideHero(boolean isHide) {
        heroSkillView.setVisibility(isHide ? GONE : VISIBLE);
    }

    /**
     * Reshows the red packet dialog only if a click already created it and the host fragment is
     * resumed and visible to the user; otherwise the event is dropped.
     */
    public final void onEventMainThread(RedPacketSendEvent event) {
        if (event != null) {
            if (redPacketSendDialog != null
                && fragment != null && fragment.isResumed() && fragment.getUserVisibleHint()) {
                redPacketSendDialog.show();
            }
        }
    }

    /**
     * Behaves exactly like a turntable click, including the login prompt when the user is logged
     * out.
     */
    public final void onEventMainThread(OpenLotteryEvent event) {
        if (event != null) {
            showTurntableDialog();
        }
    }

    public final void onEventMainThread(CommonMessageEvent event) {
        // A null event maps to -1, which falls into default and is ignored; only command 2902 is
        // handled.
        int cmd = event != null ? event.getCmd() : -1;
        switch (cmd) {
            case 2902:
                // The tip is skipped while the chat list dialog exists and is showing.
                if (secretChatController == null || !secretChatController.isShowing()) {
                    secretChatEntry.showTip();
                }
                break;
            default:
                break;
        }
    }

    public void setXid(String xid) {
        this.xid = xid;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setXtype(String xtype) {
        this.xtype = xtype;
    }

    public void setRoomBaseInfo(RoomBaseInfo bean) {
        roomBaseInfo = bean;
    }

    /**
     * Both the entry and the second row are hidden first, so a null gift or any status other than
     * 1 leaves them hidden. For status 1 both become visible, and the popup manager, if given,
     * updates its position after the row appears.
     */
    public void setRedPacketStatus(RoomTempStatusInfo.GiftPack gift, PlaySetPopupManager popupManager) {
        redPacketView.setVisibility(GONE);
        line2Layout.setVisibility(GONE);
        if (gift != null && gift.status == 1) {
            redPacketView.setVisibility(VISIBLE);
            line2Layout.setVisibility(VISIBLE);
            if (popupManager != null) {
                popupManager.updatePosition();
            }
        }
    }

    public void setOpenBoxStatus(RoomTempStatusInfo.OpenBox openBox) {
        openBoxView.setVisibility(GONE);
        // Only status 1 shows the entry and replaces the stored openBox.
        if (openBox != null && openBox.status == 1) {
            openBoxView.setVisibility(VISIBLE);
            this.openBox = openBox;
        }
    }

    public void setTurntableStatus(RoomTempStatusInfo.Turntable turntable) {
        turntableView.setVisibility(GONE);
        // Cleared on every call, so a turntable that turns off also makes a later click or
        // OpenLotteryEvent show nothing.
        turntableUrl = "";
        if (turntable != null && turntable.status == 1) {
            turntableView.setVisibility(VISIBLE);
            turntableUrl = turntable.xy;
        }
    }

    public void dismissRedPacketDialog() {
        if (redPacketSendDialog != null) {
            redPacketSendDialog.dismiss();
        }
    }

    /**
     * Covers the red packet and turntable dialogs and releases the chat list; the hero skill and
     * open box dialogs have their own dismiss methods.
     */
    public void dismissDialogs() {
        dismissRedPacketDialog();

        if (turntableDialog != null) {
            turntableDialog.dismiss();
        }
        if (secretChatController != null) {
            secretChatController.release();
        }
    }

    public void release() {
        dismissDialogs();
        XYEventBus.getEventBus().unregister(this);
    }

    /**
     * The application context is cast to AppServices, so the app's Application class must
     * implement it; with no context the result is false.
     */
    private boolean isLoggedIn() {
        boolean isLoggedIn = false;
        if (getContext() != null) {
            AppServices videoApplication = (AppServices) getContext().getApplicationContext();
            if (videoApplication != null) {
                isLoggedIn = videoApplication.getAccountService().isLoggedIn();
            }
        }
        return isLoggedIn;
    }

    private void loginAccount() {
        if (getContext() != null) {
            AppServices videoApplication = (AppServices) getContext()
                .getApplicationContext();
            if (videoApplication != null) {
                videoApplication.getAccountService().login(getContext());
            }
        }
    }

    /**
     * Null when there is no account service or no user info; otherwise the rid converted with
     * String.valueOf, used as the DataPreferences key for the tip flag.
     */
    private String getLoginUserRid() {
        String userRid = null;
        PlayerService service = getAccountService();
        if (service != null) {
            UserInfo2 userInfo2 = service.getUserInfo();
            if (userInfo2 != null) {
                userRid = String.valueOf(userInfo2.rid);
            }
        }
        return userRid;
    }

    private PlayerService getAccountService() {
        Context context = getContext();
        PlayerService service = null;
        if (context != null) {
            AppServices app = getVideoApp(context);
            if (app != null) {
                service = app.getAccountService();
            }
        }
        return service;
    }

    private AppServices getVideoApp(Context context) {
        return context == null ? null : (AppServices) context
            .getApplicationContext();
    }

    /**
     * True if at least one of the five entries is visible.
     */
    public boolean hasVisibleEntry() {
        return redPacketView.getVisibility() == VISIBLE
            || turntableView.getVisibility() == VISIBLE
            || secretChatEntry.getVisibility() == VISIBLE
            || heroSkillView.getVisibility() == VISIBLE
            || openBoxView.getVisibility() == VISIBLE;
    }

    /**
     * Returns the secret chat entry's tip state, not the entry's own visibility; false if the
     * entry is missing.
     */
    public boolean isSecretChatEntryVisible() {
        return secretChatEntry != null ? secretChatEntry.isTipShown() : false;
    }

    private void showRedPacketSend() {
        if (redPacketSendDialog == null) {
            // Built once with "2" and false; hostId is reapplied on every open so a later
            // setHostId takes effect.
            redPacketSendDialog = new RedPacketSendDialog(getContext(), "2", false);
        }
        redPacketSendDialog.setHostId(hostId);
        redPacketSendDialog.show();
        if (popupMenu != null) {
            popupMenu.dismissPopup();
        }
    }


    private void showTurntableDialog() {
        // A logged-out user is sent to login and nothing opens; the click has to be repeated after
        // login.
        if (!isLoggedIn()) {
            loginAccount();
            return;
        }

        if (turntableDialog == null) {
            // The web dialog needs the fragment's activity; without setFragment, or with a
            // detached fragment, the click is dropped and the popup stays open.
            if (getContext() == null || fragment == null || fragment.getActivity() == null) {
                return;
            }
            turntableDialog = new IAWebViewDialog(fragment.getActivity());
        }

        // With the turntable off the dialog object exists but nothing is shown.
        if (!TextUtils.isEmpty(turntableUrl)) {
            turntableDialog.show(turntableUrl, xid, hostId);
        }

        if (popupMenu != null) {
            popupMenu.dismissPopup();
        }
    }


    private void showSecretChat() {
        if (!isLoggedIn()) {
            loginAccount();
            return;
        }
        String rid = getLoginUserRid();
        // A stored true flag means a pending tip; opening the chat clears both the tip and the
        // flag, so refreshSecretChatEntry keeps it hidden next time.
        if (DataPreferences.getBooleanValue(getContext(), rid, false)) {
            secretChatEntry.hideTip();
            DataPreferences.saveBooleanValue(getContext(), rid, false);
        }
        if (secretChatController == null && getContext() != null) {
            secretChatController = new ChatListDialog(getContext(), getVideoApp(getContext()));
        }
        // Room info comes from the last setRoomBaseInfo call and is reapplied on every open.
        secretChatController.setRoomInfo(roomBaseInfo);
        secretChatController.show();
        // Records the secret message click with the argument "0".
        StatisticController.getInstance().secretMsgClick("0");

        if (popupMenu != null) {
            popupMenu.dismissPopup();
        }
    }

    private void refreshSecretChatEntry() {
        String rid = getLoginUserRid();
        if (DataPreferences.getBooleanValue(getContext(), rid, false)) {
            secretChatEntry.showTip();
        } else {
            secretChatEntry.hideTip();
        }
    }

    /**
     * Opens the chat list and then a new detail dialog on top of it for the host named in the
     * event. Unlike showSecretChat, this skips the login check and the room info update.
     */
    public void onEventMainThread(HostClickChatEvent event) {
        if (event != null) {
            if (secretChatController == null) {
                secretChatController = new ChatListDialog(getContext(), (AppServices) getContext()
                    .getApplicationContext());
            }
            secretChatController.show();
            SecretChatDetailDialog dialog = new SecretChatDetailDialog(getContext(), (AppServices) getContext().getApplicationContext(),
                event.xid, event.hostid, event.nickName, event.avatar, event.myRid + "", "1", "", "u2a", false);
            dialog.show();
        }
    }

    private void showHeroSkill(Context context) {
        if (heroSkillDialog == null) {
            heroSkillDialog = new HeroSkillDialog(context);
        }
        // Hero info is whatever setHeroMyInfoBean last set, or null if it was never called.
        heroSkillDialog.show(heroMyInfo, xid, hostId, "2");
        if (popupMenu != null) {
            popupMenu.dismissPopup();
        }
    }

    public void dismissHeroSkillDialog() {
        if (heroSkillDialog != null) {
            heroSkillDialog.dismissDialog();
        }
    }

    public void setHeroMyInfoBean(HeroMyInfoBean heroMyInfo) {
        this.heroMyInfo = heroMyInfo;
    }

    private void showOpenBox(Context context) {
        if (openBoxDialog == null) {
            // Built once with openBox, xid, xtype and hostId as they are at the first click;
            // setter calls after that do not reach this dialog.
            openBoxDialog = new OpenBoxDialog(context, openBox, xid, xtype, hostId);
        }
        openBoxDialog.show();
        if (popupMenu != null) {
            popupMenu.dismissPopup();
        }
    }

    public void dismissOpenBoxDialog() {
        if (openBoxDialog != null) {
            openBoxDialog.dismiss();
        }
    }

    /**
     * Sets the blank spacer's weight to the count of visible entries, not counting the red packet,
     * minus one. With turntable, secret chat and hero skill visible, the count is 3 and the weight
     * becomes 2. With one or no entry the existing weight is left unchanged. The spacer's parent
     * must be a LinearLayout or the cast below fails.
     */
    public void updateBlankSpaceWeight() {
        int visibleEntryCount = 0;
        if (turntableView != null && turntableView.getVisibility() == View.VISIBLE) {
            visibleEntryCount++;
        }
        if (secretChatEntry != null && secretChatEntry.getVisibility() == View.VISIBLE) {
            visibleEntryCount++;
        }
        if (heroSkillView != null && heroSkillView.getVisibility() == View.VISIBLE) {
            visibleEntryCount++;
        }
        if (openBoxView != null && openBoxView.getVisibility() == View.VISIBLE) {
            visibleEntryCount++;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) blankSpaceView.getLayoutParams();
        if (visibleEntryCount > 1) {
            layoutParams.weight = visibleEntryCount - 1;
            blankSpaceView.setLayoutParams(layoutParams);
        }
    }
}
