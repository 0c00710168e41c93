/*
 * A RelativeLayout panel of play-function buttons (red packet, turntable, hero skill, open box),
 * each of which opens its own dialog and then usually dismisses the HeroInfoDialog set through
 * setDialog. The constructor registers the view on XYEventBus, so release() must be called to
 * unregister it and close the web and red-packet dialogs. setRoomInfo creates the red-packet
 * dialog and stores roomId and hostId, which the other dialogs read. The set…Status methods
 * control button visibility and store the turntable URL and open-box info. The web dialog needs
 * setFragment, because it is built from the fragment's activity, and it requires a logged-in
 * account.
 */
package tv.panda.hudong.xingxiu.liveroom.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.panda.hudong.library.bean.HeroMyInfoBean;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.biz.hero.HeroSkillDialog;
import tv.panda.hudong.library.biz.openbox.OpenBoxDialog;
import tv.panda.hudong.library.biz.redpacket.RedPacketSendDialog;
import tv.panda.hudong.library.biz.redpacket.RedPacketSendEvent;
import tv.panda.hudong.library.eventbus.OpenLotteryEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.dialog.IAWebViewDialog;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.view.dialog.HeroInfoDialog;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.ChatFragment;
import tv.panda.videoliveplatform.AppServices;

/**
 * Also subscribes to XYEventBus through its onEventMainThread methods.
 */
public class PlayFunctionView extends RelativeLayout {
    private RelativeLayout playSetLayout;
    private TextView redPacketView;
    private TextView turntableView;
    /**
     * Stays null until setRoomInfo runs, so before that the red-packet button does nothing.
     */
    private RedPacketSendDialog redPacketDialog;
    /**
     * The host dialog; most actions dismiss it after opening their own dialog.
     */
    private HeroInfoDialog dialogController;
    /**
     * Created on first use from chatFragment's activity and reused after that.
     */
    private IAWebViewDialog webDialog;
    /**
     * Supplies the activity for the web dialog and decides whether red-packet events may show a
     * dialog.
     */
    private ChatFragment chatFragment;
    private TextView heroSkillView;
    /**
     * Created with the context of the first click and reused after that.
     */
    private HeroSkillDialog heroSkillDialog;

    private TextView openBoxView;
    /**
     * Created once, so the open-box info, roomId, xtype and hostId it was given stay fixed for
     * later shows.
     */
    private OpenBoxDialog openBoxDialog;

    private String roomId;
    private String hostId;
    /**
     * Read from turntable.xx; while it is empty, showWebDialog does not open the web dialog.
     */
    private String turntableUrl;
    private HeroMyInfoBean heroMyInfo;
    private RoomTempStatusInfo.OpenBox openBoxInfo;
    private String xtype;

    public PlayFunctionView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Registered here in the constructor; release() unregisters it.
        XYEventBus.getEventBus().register(this);
        LayoutInflater.from(getContext()).inflate(R.layout.xx_view_play_set, this);
        playSetLayout = (RelativeLayout) findViewById(R.id.rl_play_set);
        // Setting any listener makes the panel clickable, so it consumes taps before they reach
        // this view's own listener.
        playSetLayout.setOnClickListener(PlayFunctionView::onPlaySetClick);
        // Taps that land outside the inner panel close the host dialog.
        setOnClickListener(this::onDismissClick);
        redPacketView = (TextView) findViewById(R.id.tv_red_packet);
        redPacketView.setOnClickListener(this::onRedPacketClick);
        turntableView = (TextView) findViewById(R.id.tv_turntable);
        turntableView.setOnClickListener(this::onTurntableClick);
        heroSkillView = (TextView) findViewById(R.id.tv_hero_skill);
        heroSkillView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showHeroSkill(v.getContext());
            }
        });
        openBoxView = (TextView) findViewById(R.id.tv_open_box);
        openBoxView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown first, then the host dialog is dismissed if one was set.
                showOpenBoxDialog(v.getContext());
                if (dialogController != null) {
                    dialogController.dismiss();
                }
            }
        });
    }


    // 拦截面板内的点击，避免触发外层的关闭
    static void onPlaySetClick(View view) {

    }

    /**
     * The null check lets the panel be used before setDialog is called.
     */
    final void onDismissClick(View view) {
        if (dialogController != null) {
            dialogController.dismiss();
        }
    }

    /**
     * Logs the click, then shows the dialog and dismisses the host dialog only if setRoomInfo has
     * already created the dialog.
     */
    final void onRedPacketClick(View view){
        DotUtil.dot(redPacketView.getContext(),"gbxx1001",0);
        if (redPacketDialog != null){
            redPacketDialog.show();
            if (dialogController != null){
                dialogController.dismiss();
            }
        }

    }

    /**
     * Logs the click and hands over to showWebDialog, which handles login and the URL check.
     */
    private void onTurntableClick(View view){
        DotUtil.dot(turntableView.getContext(),"gbxx1002",0);
        showWebDialog();
    }

    /**
     * Passes whatever setHeroMyInfoBean last stored, together with roomId and hostId, then closes
     * the host dialog.
     */
    private void showHeroSkill(Context context) {
        if (heroSkillDialog == null) {
            heroSkillDialog = new HeroSkillDialog(context);
        }

        heroSkillDialog.show(heroMyInfo, roomId, hostId, "1");
        if (dialogController != null) {
            dialogController.dismiss();
        }
    }


    public void setDialog(HeroInfoDialog dialogController){
        this.dialogController = dialogController;
    }

    public void setFragment(ChatFragment chatfragment){
        this.chatFragment = chatfragment;
    }

    /**
     * Shows the red-packet dialog only while the chat fragment is resumed and visible to the user,
     * so a paused or hidden fragment does not show it.
     */
    public final void onEventMainThread(RedPacketSendEvent sendEvent) {
        if (sendEvent == null) {
            return;
        }

        if (redPacketDialog != null && chatFragment != null && chatFragment.isResumed() && chatFragment.getUserVisibleHint()) {
            redPacketDialog.show();
        }

    }

    /**
     * Opens the same web dialog as the turntable button, including the login check.
     */
    public final void onEventMainThread(OpenLotteryEvent dialogEvent){
        if(dialogEvent == null){
            return;
        }

        showWebDialog();
    }

    /**
     * The dialog is created on the first call only; later calls just update its host id and the
     * stored ids.
     */
    public void setRoomInfo(String roomId,String hostId) {
        if (redPacketDialog == null) {
            redPacketDialog = new RedPacketSendDialog(getContext(), "1", false);
        }
        redPacketDialog.setHostId(hostId);
        this.roomId = roomId;
        this.hostId = hostId;
    }

    /**
     * Hidden first, so both null and any status other than 1 leave the button hidden.
     */
    public void setRedPacketStatus(RoomTempStatusInfo.GiftPack giftPack) {
        redPacketView.setVisibility(View.GONE);
        if (giftPack == null) {
            return;
        }
        if (giftPack.status == 1) {
            redPacketView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The URL is stored for any non-null turntable, even one whose status hides the button; a null
     * turntable keeps the previous URL.
     */
    public void setTurntableStatus(RoomTempStatusInfo.Turntable turntable) {
        turntableView.setVisibility(View.GONE);
        if (turntable == null) {
            return;
        }
        if (turntable.status == 1) {
            turntableView.setVisibility(View.VISIBLE);
        } else {
            turntableView.setVisibility(View.GONE);
        }
        turntableUrl = turntable.xx;
    }

    public void dismissRedPacketDialog() {
        if (redPacketDialog != null) {
            redPacketDialog.dismiss();
        }

    }

    /**
     * Closes the web dialog and the red-packet dialog when they exist.
     */
    public void dismissAll() {
        if (webDialog != null) {
            webDialog.dismiss();
        }
        dismissRedPacketDialog();
    }

    /**
     * After this call the view no longer receives event-bus events; call it once when the view is
     * discarded.
     */
    public void release(){
        dismissAll();
        XYEventBus.getEventBus().unregister(this);
    }

    /**
     * Returns false when there is no context; the cast throws ClassCastException if the
     * application does not implement AppServices.
     */
    private boolean isLoggedIn() {
        if (getContext() != null) {
            AppServices appServices = (AppServices) getContext().getApplicationContext();
            if (appServices != null) {
                return appServices.getAccountService().isLogin();
            }
        }
        return false;
    }

    private void login() {
        if (getContext() != null) {
            AppServices appServices = (AppServices) getContext().getApplicationContext();
            if (appServices != null) {
                appServices.getAccountService().login(getContext());
            }
        }
    }
    /**
     * When the user is not logged in, this only starts login and shows nothing. Without a fragment
     * that has an activity, the first call returns without showing anything or dismissing the host
     * dialog. Otherwise the dialog opens when a URL is set, and the host dialog is dismissed in
     * either case.
     */
    public void showWebDialog() {
        if (!isLoggedIn()) {
            login();
        } else {
            if (webDialog == null) {
                if (getContext() != null) {
                    if (chatFragment == null || chatFragment.getActivity() == null){
                        return;
                    }
                    webDialog = new IAWebViewDialog(chatFragment.getActivity());
                } else {
                    return;
                }
            }

            if (!TextUtils.isEmpty(turntableUrl)) {
                webDialog.show(turntableUrl,
                        roomId,
                        hostId);
            }

            if (dialogController != null) {
                dialogController.dismiss();
            }
        }
    }


    /**
     * True if any of the four buttons is currently visible.
     */
    public boolean isAnyButtonVisible() {
        return turntableView.getVisibility() == View.VISIBLE ||
                redPacketView.getVisibility() == View.VISIBLE ||
                heroSkillView.getVisibility() == View.VISIBLE ||
                openBoxView.getVisibility() == View.VISIBLE;
    }


    public void setHeroMyInfoBean(HeroMyInfoBean heroMyInfoBean) {
        this.heroMyInfo = heroMyInfoBean;
    }

    /**
     * The constructor arguments are taken from the fields at the first call; later calls only show
     * the same dialog again.
     */
    private void showOpenBoxDialog(Context context) {
        if (openBoxDialog == null) {
            openBoxDialog = new OpenBoxDialog(context, openBoxInfo, roomId, xtype, hostId);
        }

        openBoxDialog.show();
    }

    public void setXtype(String xtype) {
        this.xtype = xtype;
    }

    /**
     * openBoxInfo changes only when status is 1; otherwise the previous value stays while the
     * button is hidden.
     */
    public void setOpenBoxStatus(RoomTempStatusInfo.OpenBox openBox) {
        openBoxView.setVisibility(GONE);
        if (openBox == null) {
            return;
        }
        if (openBox.status == 1) {
            openBoxView.setVisibility(VISIBLE);
            openBoxInfo = openBox;
        }
    }
}
