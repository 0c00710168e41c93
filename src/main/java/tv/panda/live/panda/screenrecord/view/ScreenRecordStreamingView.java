/*
 * Drives the on-screen panel shown while a screen recording is streamed: it inflates the layout,
 * wires the holder's child views to this object as their listener, and fills in the room header,
 * audience count, danmu and dialogs from push events. initView runs from every constructor, but
 * the header, PK controller, push subscriptions, welfare load, background and green tip are only
 * set up when LiveStreamManager has stream info. The subscriptions made there are dropped in
 * onDestroy, and onHide clears pending handler work. Mute and privacy toggles are forwarded to
 * ScreenRecordManager, and room-management choices from user cards become RoomBiz requests.
 */
package tv.panda.live.panda.screenrecord.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Toast;

import tv.panda.live.biz.bean.error.UserInfo2;
import tv.panda.live.biz.room.RoomBiz;
import tv.panda.live.biz.welfare.WelfareBiz;
import tv.panda.live.panda.R;
import tv.panda.live.panda.chat.MessageCallback;
import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.dialog.AnchorCardDialog;
import tv.panda.live.panda.dialog.SuperManagerHintDialog;
import tv.panda.live.panda.dialog.UserCardDialog;
import tv.panda.live.panda.dialog.WebViewDialog2;
import tv.panda.live.panda.dialog.WelfareReturnDialog;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.gamepk.logic.GamePKLogic;
import tv.panda.live.panda.hongbao.HongbaoDialog;
import tv.panda.live.panda.screenrecord.DanmakuCallback;
import tv.panda.live.panda.screenrecord.MessageSettingWindow;
import tv.panda.live.panda.screenrecord.ScreenRecordManager;
import tv.panda.live.panda.screenrecord.activity.ScreenRecordDanmuActivity;
import tv.panda.live.panda.screenrecord.holder.StreamPanelHolder;
import tv.panda.live.panda.stream.views.danmu.DanmuView;
import tv.panda.live.panda.stream.views.gift.GiftView;
import tv.panda.live.util.DensityUtils;
import tv.panda.live.util.LiveNumberUtil;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.util.DensityUtils;
import tv.panda.live.image.ImageLoader;
import tv.panda.stream.LiveStreamManager;
import tv.panda.live.session.UserInfoStore;

public class ScreenRecordStreamingView extends FrameLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        MessageCallback, PushManager.EntertainmentListener, PushManager.RoomNoticeListener, PushManager.LiveStateListener,
        PushManager.WelfareListener, DanmakuCallback, ScreenRecordControlView.ControlActionListener, DanmuView.DanmuListener, GiftView.OnGiftSendListener {
    /**
     * Wraps the inflated child views; assigned in initView, which every constructor calls, so it
     * is set before any listener can fire.
     */
    private StreamPanelHolder viewHolder;
    /**
     * Taken from getContext() by a cast in initView, so this view must be created with an Activity
     * context or construction throws ClassCastException.
     */
    private Activity activity;
    /**
     * Created lazily by showDanmu on the first live-state notice and reused for later notices;
     * dismissed by onLiveStarted and onDestroy.
     */
    private SuperManagerHintDialog danmuWindow = null;

    /**
     * Built on the first showActionDialog call and reused afterwards.
     */
    private AnchorCardDialog actionDialog;
    /**
     * Replaced by a new dialog on each qualifying showUserActionDialog call, so onDestroy can only
     * dismiss the most recent one.
     */
    private UserCardDialog forbidDialog;
    /**
     * Stays null unless stream info exists and the sort type equals 1, which is also the only case
     * where the PK button is made visible.
     */
    private GamePKLogic gamePkController;
    /**
     * Created lazily by getMessageSettingWindow with a fixed 90 by 120 dp size.
     */
    private MessageSettingWindow messageSettingWindow;

    /**
     * Bound to the main looper so handleMessage can touch views; message 111 unchecks the privacy
     * box, which re-enters onCheckedChanged and turns privacy off in both the prefs and
     * ScreenRecordManager.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111) {
                if (viewHolder != null) {
                    viewHolder.privateCheckBox.setChecked(false);
                }
            }
        }
    };

    public ScreenRecordStreamingView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ScreenRecordStreamingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScreenRecordStreamingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the panel, attaches click and check listeners, and when stream info is present
     * fills the anchor header and starts the room-level subscriptions.
     */
    void initView() {
        activity = (Activity) getContext();
        // attachToRoot is true, so the layout becomes a child of this FrameLayout and the returned
        // view is this view itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pl_libpanda_panda_view_shouyou_streaming, this, true);

        viewHolder = new StreamPanelHolder(view);

        viewHolder.closeView.setOnClickListener(this);
        viewHolder.danmuView.setListener(this);
        viewHolder.giftView.setListener(this);
        viewHolder.chatRoomView.setChatViewImp(this);
        viewHolder.chatRoomView.bindActivity(activity);

        view.findViewById(R.id.gift_board_list_v).setOnClickListener(this);
        view.findViewById(R.id.btn_message).setOnClickListener(this);
        view.findViewById(R.id.btn_game_pk).setOnClickListener(this);
        viewHolder.privateCheckBox.setOnCheckedChangeListener(this);
        viewHolder.voiceCheckBox.setOnCheckedChangeListener(this);
        viewHolder.controlView.setListener(this);

        // Resizes the holder's views before any content is filled in below.
        bindContext();

        // When this is null, everything in the block is skipped, including push registration; only
        // the click wiring above stays active.
        UserInfo2 info = LiveStreamManager.getInstance().getStreamInfo();
        if (info != null) {
            // The label is the resource prefix concatenated directly with the room id, with no
            // separator added.
            viewHolder.roomIdText.setText(getResources().getString(R.string.pl_libpanda_room_id_text) + LiveStreamManager.getInstance().getRoomId());
            String userNickName = UserInfoStore.getNickName(getContext());
            // A non-empty stored nickname wins over the nickname from the stream info.
            viewHolder.nickNameText.setText(TextUtils.isEmpty(userNickName) ? info.nickName : userNickName);

            viewHolder.loadHeadImage(getContext(), info);
            viewHolder.hostHeadView.setOnClickListener(this);
            viewHolder.anchorInfoLayout.setOnClickListener(this);
            findViewById(R.id.btn_more).setOnClickListener(this);
            // GamePKLogic is constructed with the context cast to ScreenRecordDanmuActivity, so
            // the PK path needs that exact activity type.
            if (LiveStreamManager.getInstance().getSortType() != 1) {
                view.findViewById(R.id.btn_game_pk).setVisibility(GONE);
            } else {
                view.findViewById(R.id.btn_game_pk).setVisibility(VISIBLE);
                gamePkController = new GamePKLogic((ScreenRecordDanmuActivity) getContext(), this, false);
                gamePkController.onStart();
            }

            // The casts pick the listener overload; each registration here has a matching remove
            // call in onDestroy.
            PushManager.getInstance().addRoomNoticeListener((PushManager.RoomNoticeListener) this);
            PushManager.getInstance().addLiveStateListener((PushManager.LiveStateListener) this);
            PushManager.getInstance().addEntertainmentListener((PushManager.EntertainmentListener) this);
            PushManager.getInstance().addWelfareListener((PushManager.WelfareListener) this);

            // The red dot mirrors controlView.hasNotification() and is recomputed after welfare
            // loads and after the welfare and task entries are opened.
            viewHolder.setMoreRedDotVisible(viewHolder.controlView.hasNotification());

            loadWelfare();

            // The asset is sized to the full screen width and to the screen height minus the
            // status bar.
            ImageLoader.getInstance().loadAsset(viewHolder.screenRecordBackground, (float) DensityUtils.getScreenWidth(getContext()), (float) (DensityUtils.getScreenHeight(getContext()) - DensityUtils.getStatusBarHeight(getContext())), "pl_libpanda_live_screen_record_horizontal_bg.jpg");
            setGreenMsg();
        }
    }

    /**
     * Adds a header-type system message, stamped with the current time and a fixed green color, to
     * the danmu list.
     */
    public void setGreenMsg() {
        PushMessage pushMessage = new PushMessage();
        pushMessage.time = System.currentTimeMillis();
        pushMessage.receiverType = PushMessage.MsgReceiverType.MSG_HEADER;
        pushMessage.color = "#1cd39b";
        pushMessage.content = getResources().getString(R.string.pl_libres_dan_mu_green_tip);
        viewHolder.danmuView.addSystemMessage(pushMessage);
    }

    public void setGamePkMsg(PushMessage pushMessage) {
        viewHolder.danmuView.addSystemMessage(pushMessage);
    }

    private void bindContext() {
        if (viewHolder != null) {
            viewHolder.resizeViews(getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The sort type is checked again here because the controller exists only for sort type 1.
        if (gamePkController != null && LiveStreamManager.getInstance().getSortType() == 1) {
            gamePkController.onStop();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            // Close goes through the activity's own back handling, and is ignored once the
            // activity is finishing.
            if (activity != null && !activity.isFinishing()) {
                activity.onBackPressed();
            }
        } else if (id == R.id.host_head || id == R.id.ll_streaming_anchor_info) {
            showActionDialog();
        } else if (id == R.id.btn_more) {
            viewHolder.controlView.setVisibility(VISIBLE);
        } else if (id == R.id.gift_board_list_v) {
            // Opening the rank list also dismisses any entertainment popups so the two do not
            // overlap.
            viewHolder.rankView.showRankFragment(true);
            if (viewHolder.entertainmentView != null) {
                viewHolder.entertainmentView.dismissPopups();
            }
        } else if (id == R.id.btn_message) {
            onMessageSetting(v);
        } else if (id == R.id.btn_game_pk) {
            // The PK button is only visible when the controller was created, so a click here
            // resumes that existing controller.
            gamePkController.onResume();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // For the voice box, checked means muted: the toast is chosen by state and then setMute
        // receives isChecked directly.
        if (buttonView.getId() == R.id.btn_voice) {
            if (isChecked) {
                //关闭声音
                ToastUtil.showToast(getContext(), "已关闭声音");
            } else {
                ToastUtil.showToast(getContext(), "已开启声音");
            }

            ScreenRecordManager.getInstance().setMute(isChecked);
        } else if (buttonView.getId() == R.id.btn_private) {
            // The privacy choice is persisted first, then announced, then applied to
            // ScreenRecordManager.
            SettingPrefs.setScreenRecordPrivacyMode(isChecked);
            if (isChecked) {
                //开启隐私模式
                ToastUtil.showToastRes(getContext(), R.string.pl_libpanda_tv_privacy_tip_open);
                // Removing earlier 111 messages before scheduling makes repeated toggles restart
                // the 60000 ms timer: privacy turned on at 0 s and again at 10 s is switched off
                // at 70 s, not at 60 s.
                handler.removeMessages(111);
                handler.sendEmptyMessageDelayed(111, 60 * 1000);
            } else {
                //关闭隐私模式
                ToastUtil.showToastRes(getContext(), R.string.pl_libpanda_tv_privacy_tip_close);
            }
            ScreenRecordManager.getInstance().setPrivacyMode(isChecked);
        }
    }


    /**
     * 返回按钮事件
     */
    @Override
    public boolean onBackPressed() {
        // Returns true when a layer consumed the press; layers close in order: chat, control
        // panel, welfare, then rank or PK; false only if there is no holder.
        if (viewHolder != null) {
            if (viewHolder.chatRoomView != null && viewHolder.chatRoomView.getVisibility() == View.VISIBLE) {
                viewHolder.chatRoomView.resetChat();
            } else if (viewHolder.controlView.getVisibility() == View.VISIBLE) {
                viewHolder.controlView.setVisibility(GONE);
            } else if (viewHolder.welfareView.getVisibility() == View.VISIBLE) {
                viewHolder.welfareView.setVisibility(GONE);
            } else {
                // A showing rank view is hidden first; otherwise a PK controller, if any, receives the press.
                return viewHolder.rankView.hideRankIfShowing() || (gamePkController != null && gamePkController.hideGamePkView());
            }
            return true;
        }

        return false;
    }

    @Override
    public void onGiftSent(String rid, String username, boolean isNormalUser, String level) {
        // A gift sender opens the same user card as a danmu sender, with empty danmu text.
        showUserActionDialog(rid, isNormalUser, "");
    }

    @Override
    public void onDanmuSent(String rid, String username, boolean isNormalUser, String level, String
            danmuText, PushMessage msg) {
        showUserActionDialog(rid, isNormalUser, danmuText);
    }

    @Override
    public void onRoomNotice(String num) {
        // The raw count goes through randomIfEmpty and then formatLiveCount before being
        // substituted into the format string, and the label is made visible on the first notice.
        String strFormat = getResources().getString(R.string.pl_libpanda_audience_number);
        String strContent = String.format(strFormat, LiveNumberUtil.formatLiveCount(LiveNumberUtil.randomIfEmpty(num)));
        viewHolder.audienceNumberText.setVisibility(View.VISIBLE);
        viewHolder.audienceNumberText.setText(strContent);
    }

    @Override
    public void onLiveStateChanged(String content, String tag) {
        // Empty notices are dropped, so the hint dialog is never created or updated with blank
        // text.
        if (!TextUtils.isEmpty(content)) {
            showDanmu(content, tag);
        }
    }

    @Override
    public void onLiveStarted() {
        // Starting the live stream dismisses any visible live-state hint.
        hideDanmuWindow();
    }

    @Override
    public void onLiveStopped() {
    }

    private void showDanmu(String content, String tag) {
        if (activity != null && !activity.isFinishing()) {
            // The hint dialog is created once, with the first content. Later notices reuse it
            // through updateHint.
            if (danmuWindow == null) {
                danmuWindow = new SuperManagerHintDialog(getContext(), content);
            }
            // updateHint runs for the first notice as well, so the text passed to the constructor
            // is immediately overwritten with the same content plus its tag.
            danmuWindow.updateHint(content, tag);
        }
    }

    private void hideDanmuWindow() {
        if (activity != null && !activity.isFinishing()) {
            if (danmuWindow != null && danmuWindow.isShowing()) {
                danmuWindow.dismiss();
            }
        }
    }

    @Override
    public void onWelfareReceived(String status) {
        // Only the status string "2" opens the return dialog; every other value, including null,
        // is ignored.
        if ("2".equals(status)) {
            new WelfareReturnDialog(getContext()).show();
        }
    }

    @Override
    public void onEntertainmentStarted() {
        if (viewHolder != null && viewHolder.entertainmentView != null) {
            viewHolder.entertainmentView.loadEntertainment();
        }
    }

    @Override
    public void onHide() {
        // Clearing every message here also cancels a pending privacy auto-off, so privacy stays on
        // across a hide.
        handler.removeCallbacksAndMessages(null);
        if (viewHolder.chatRoomView != null && viewHolder.chatRoomView.getVisibility() == View.VISIBLE) {
            viewHolder.chatRoomView.resetChat();
        }
    }

    @Override
    public void onDestroy() {
        if (danmuWindow != null && danmuWindow.isShowing()) {
            danmuWindow.dismiss();
        }

        if (forbidDialog != null && forbidDialog.isShowing()) {
            forbidDialog.dismiss();
        }

        // Removing the listeners stops PushManager callbacks from reaching this view after it is
        // destroyed.
        PushManager.getInstance().removeRoomNoticeListener((PushManager.RoomNoticeListener) this);
        PushManager.getInstance().removeLiveStateListener((PushManager.LiveStateListener) this);
        PushManager.getInstance().removeEntertainmentListener((PushManager.EntertainmentListener) this);
        PushManager.getInstance().removeWelfareListener((PushManager.WelfareListener) this);
    }


    /**
     * Opens a card only for a normal user with a non-empty rid while the activity is alive; the
     * chosen action is read when the card is dismissed.
     */
    private void showUserActionDialog(String rid, boolean isNormalUser, String danmuText) {
        if (isNormalUser && !TextUtils.isEmpty(rid) && activity != null && !activity.isFinishing()) {
            forbidDialog = new UserCardDialog(getContext());
            forbidDialog.setUserRid(rid);
            forbidDialog.setDanmuText(danmuText);
            forbidDialog.show();
            // The listener is attached after show(); it maps the dialog's result to one of four
            // RoomBiz requests, and any other result sends nothing.
            forbidDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (forbidDialog.result == UserCardDialog.ACTION_BAN) {
                        //禁言
                        RoomBiz.getInstance().forbidSpeak(getContext().getApplicationContext(), "StreamingView_forbidSpeak", LiveStreamManager.getInstance().getRoomId(), rid, new RoomBiz.ForbidSpeakCallback() {
                            @Override
                            public void onForbidSpeak() {
                                Toast.makeText(getContext(), "设置禁言成功！", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onFailure(String code, String msg) {
                                Toast.makeText(getContext(), "设置禁言失败！", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (forbidDialog.result == UserCardDialog.ACTION_UNBAN) {
                        //解除禁言
                        RoomBiz.getInstance().removeForbid(getContext().getApplicationContext(), "StreamingView_removeForbid", LiveStreamManager.getInstance().getRoomId(), rid, new RoomBiz.RemoveForbidCallback() {
                            @Override
                            public void onRemoveForbid() {
                                Toast.makeText(getContext(), "取消禁言成功！", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onFailure(String code, String msg) {
                                Toast.makeText(getContext(), "取消禁言失败！", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (forbidDialog.result == UserCardDialog.ACTION_SET_MANAGER) {
                        //设为房管
                        RoomBiz.getInstance().addRole(getContext().getApplicationContext(), "StreamingView_setRoomManager", LiveStreamManager.getInstance().getRoomId(), rid, new RoomBiz.AddRoleCallback() {
                            @Override
                            public void onAddRole() {
                                Toast.makeText(getContext(), "设置房管成功！", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(String code, String msg) {
                                Toast.makeText(getContext(), "设置房管失败！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (forbidDialog.result == UserCardDialog.ACTION_UNSET_MANAGER) {
                        //取消房管
                        RoomBiz.getInstance().removeRole(getContext().getApplicationContext(), "StreamingView_removeRole", 60, LiveStreamManager.getInstance().getRoomId(), rid, new RoomBiz.RemoveRoleCallback() {
                            @Override
                            public void onRemoveRole() {
                                Toast.makeText(getContext(), "取消房管成功！", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onFailure(String code, String msg) {
                                Toast.makeText(getContext(), "取消房管失败！", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void updateSpeed(long val) {
        // Speed updates are dropped when the holder or activity is missing.
        if (viewHolder != null && activity != null) {
            viewHolder.setNetSpeed(activity, val);
        }
    }

    public void showDanmuText(String text) {
        if (viewHolder != null) {
            viewHolder.showDanmu(text);
        }
    }

    public void onMessageSetting(View v) {
        // The window is shifted up by the setting-height dimension plus 6 dp plus the anchor's
        // height, and left by 43 dp; for example a 240 px dimension, density 2 and an 80 px button
        // give y_off 240+12+80=332 and x 86.
        int y_off = getResources().getDimensionPixelSize(R.dimen.pl_libpanda_message_setting_height);
        y_off += (int) DensityUtils.dp2px(getContext(), 6) + v.getHeight();
        int x = DensityUtils.dp2px(getContext(), 43);
        getMessageSettingWindow().showAsDropDown(v, -x, -y_off);
    }

    private MessageSettingWindow getMessageSettingWindow() {
        // The same popup instance is reused for every later call.
        if (messageSettingWindow == null) {
            int width = (int) DensityUtils.dp2px(getContext(), 90);
            int height = (int) DensityUtils.dp2px(getContext(), 120);
            messageSettingWindow = MessageSettingWindow.create(getContext(), width, height);
        }
        return messageSettingWindow;
    }


    /**
     * 展示主播卡片弹框
     */
    private void showActionDialog() {
        // The anchor card is shown only while the activity is alive, reusing the cached dialog.
        if (activity != null && !activity.isFinishing()) {
            if (actionDialog == null) {
                actionDialog = new AnchorCardDialog(activity);
            }
            actionDialog.show();
        }
    }

    @Override
    public void onMessage(final String message) {
        // Messages can arrive off the main thread, so display is posted with runOnUiThread;
        // nothing is shown once the activity is finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDanmuText(message);
                }
            });
        }
    }

    @Override
    public void onSendMsgClick() {
        // Opening the chat hides the control panel; back press later closes the chat first.
        viewHolder.chatRoomView.setVisibility(VISIBLE);
        viewHolder.chatRoomView.refreshPanelState();
        viewHolder.controlView.setVisibility(GONE);
    }

    @Override
    public void onWelfareClick() {
        viewHolder.controlView.setVisibility(GONE);
        // The panel is hidden before the welfare view opens, and the red dot is recomputed
        // afterwards.
        viewHolder.welfareView.show();
        viewHolder.setMoreRedDotVisible(viewHolder.controlView.hasNotification());
    }

    @Override
    public void onHongbaoClick() {
        openRoomSettings();
    }

    @Override
    public void onTaskClick() {
        viewHolder.controlView.setVisibility(GONE);
        viewHolder.setMoreRedDotVisible(viewHolder.controlView.hasNotification());
        // A new web dialog is created per click, and dismissing it shows the control panel again.
        WebViewDialog2 webViewDialog = new WebViewDialog2(activity);
        webViewDialog.loadUrl("https://m.live-host.example/sp/host_task.html");
        webViewDialog.show();
        webViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                viewHolder.controlView.setVisibility(VISIBLE);
            }
        });
    }

    private void openRoomSettings() {
        HongbaoDialog.showHongbao(getContext());
    }

    private void loadWelfare() {
        // Welfare switches are applied only when the bean is non-null and allSwitch is true; a
        // failure shows the returned message as a toast.
        WelfareBiz.getInstance().getWelfareState(getContext(), new WelfareBiz.WelfareInfoCallback() {
            @Override
            public void onLoaded(WelfareBiz.WelfareInfoBean welfareInfoBean) {
                if (welfareInfoBean != null && welfareInfoBean.allSwitch) {
                    viewHolder.controlView.setWelfareSwitch(welfareInfoBean);
                    viewHolder.welfareView.setCustomSwitch(welfareInfoBean);
                    viewHolder.setMoreRedDotVisible(viewHolder.controlView.hasNotification());
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                ToastUtil.showToast(getContext(), msg);
            }
        });
    }

    @Override
    public void setDanmaku(PushMessage pushMessage) {
        // Incoming push danmaku is handed straight to the danmu view.
        if (viewHolder != null) {
            viewHolder.danmuView.onPushMessage(pushMessage);
        }
    }


}
