/*
 * Portrait screen-recording overlay that shows chat, gift messages, audience count and network
 * speed, with close, gift-rank and message-setting controls. PushManager callbacks feed incoming
 * messages into a LiveRoomPanel holder. Clicking a chat or gift entry opens the moderation dialog
 * from DanmuActionHelper. Closing goes through a ConfirmDialog whose dismiss listener posts an
 * EventBus event. The host context must be a FragmentActivity, because it is kept to run
 * fragments, dialogs and popups.
 */
package tv.panda.live.panda.screenrecord.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.dialog.SuperManagerHintDialog;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.giftrank.GiftRankFragment;
import tv.panda.live.panda.screenrecord.DanmakuCallback;
import tv.panda.live.panda.screenrecord.MessageSettingWindow;
import tv.panda.live.panda.screenrecord.holder.LiveRoomPanel;
import tv.panda.live.panda.stream.views.danmu.DanmuAdapter;
import tv.panda.live.panda.view.MessageAdapter;
import tv.panda.live.res.view.ConfirmDialog;
import tv.panda.live.util.DensityUtils;
import tv.panda.live.util.DensityUtils;
import tv.panda.live.util.FastClickUtil;
import tv.panda.live.util.LiveNumberUtil;
import tv.panda.stream.LiveStreamManager;

/**
 * Vertical overlay for screen recording. Its constructors register it with PushManager, and
 * onDetachedFromWindow does not unregister it, so the owner must call onDestroy.
 */
public class ScreenRecordVerticalStreamingView extends FrameLayout implements View.OnClickListener, PushManager.PushMessageListener, PushManager.ComboMessageListener, PushManager.RoomNoticeListener, PushManager.LiveStateListener, DanmakuCallback, DanmuAdapter.DanmuListener, MessageAdapter.OnMessageClickListener {
    private LiveRoomPanel viewHolder;
    private MessageSettingWindow messageSettingWindow;
    private FragmentActivity activity;
    /**
     * Created on first show and reused, so reopening the ranking keeps the same fragment instance.
     */
    private GiftRankFragment giftRankFragment;
    /**
     * Built on the first live-state message and reused; dismissed when the live starts.
     */
    private SuperManagerHintDialog danmuMessageView = null;
    public ScreenRecordVerticalStreamingView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ScreenRecordVerticalStreamingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScreenRecordVerticalStreamingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from every constructor. The cast throws ClassCastException if the context is not a
     * FragmentActivity, such as an application context or a theme wrapper.
     */
    void initView(Context context) {
        activity = (FragmentActivity) context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pl_libpanda_view_screenrecord_vertical, this, true);
        viewHolder = new LiveRoomPanel(view);
        view.findViewById(R.id.gift_board_list_v).setOnClickListener(this);
        view.findViewById(R.id.btn_close).setOnClickListener(this);
        view.findViewById(R.id.btn_message).setOnClickListener(this);
        view.findViewById(R.id.btn_game_pk).setOnClickListener(this);
        // This view listens to both the chat list and the gift list.
        viewHolder.initChatList(context, (DanmuAdapter.DanmuListener) this);
        viewHolder.initGiftList(context, (MessageAdapter.OnMessageClickListener) this);

        // The game PK button is visible only when the sort type is 1; every other value hides it.
        if(LiveStreamManager.getInstance().getSortType() == 1){
            view.findViewById(R.id.btn_game_pk).setVisibility(VISIBLE);
        }else{
            view.findViewById(R.id.btn_game_pk).setVisibility(GONE);
        }

        // The image is sized to the screen width by the screen height minus the status bar; for
        // example, 1080 by 1920 with a 72-pixel bar gives 1080 by 1848.
        ImageLoader.getInstance().loadImage(viewHolder.backgroundView,DensityUtils.getScreenWidth(context),DensityUtils.getScreenHeight(context)-DensityUtils.getStatusBarHeight(context),"pl_libpanda_live_screen_record_vertical_bg.jpg");
        //注册聊天弹幕，礼物的监听
        PushManager.getInstance().addRoomNoticeListener((PushManager.RoomNoticeListener) this);
        PushManager.getInstance().addLiveStateListener((PushManager.LiveStateListener) this);
        PushManager.getInstance().addPushMessageListener((PushManager.PushMessageListener) this);
        PushManager.getInstance().addComboMessageListener((PushManager.ComboMessageListener) this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gift_board_list_v) {
            toggleGiftRank(true);
        } else if (id == R.id.btn_close) {
            onCloseView();
        } else if (id == R.id.btn_message) {
            onMessageSetting(v);
        } else if (id == R.id.btn_game_pk) {

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void onCloseView() {
        // A finishing activity cannot host the dialog, so the request is ignored. The user's
        // answer is handled by the dismiss listener, not here.
        if (activity != null && !activity.isFinishing()) {
            ConfirmDialog dlg = new ConfirmDialog(activity);
            dlg.setOnDismissListener(ScreenRecordDismissListener.create(dlg));
            if (!activity.isFinishing()) dlg.show();
        }
    }

    public void toggleGiftRank(boolean show) {
        // Taps that FastClickUtil reports as too fast are filtered out, and a missing or finishing
        // activity makes both show and hide a no-op.
        if (FastClickUtil.isFastClick() || activity == null || activity.isFinishing()) return;
        if (show) {
            FragmentTransaction transaction;
            if (giftRankFragment == null)
                giftRankFragment = GiftRankFragment.newInstance(LiveStreamManager.getInstance().getRoomId());
            transaction = activity.getSupportFragmentManager().beginTransaction();
            // Adding to the back stack is what lets hiding, and onBackPressed, pop the ranking
            // again. commitAllowingStateLoss lets the commit proceed after the activity has saved
            // its state, and that change may be lost on restore.
            transaction.replace(R.id.fragment_container_live_record_rank, giftRankFragment).addToBackStack(null).commitAllowingStateLoss();
        } else {
            activity.onBackPressed();
        }
    }

    /**
     * Created once with sizes of 90dp and 120dp, converted to pixels for the current density.
     */
    private MessageSettingWindow getMessageSettingWindow() {
        if (messageSettingWindow == null) {
            messageSettingWindow = MessageSettingWindow.create(getContext(),
                    (int) DensityUtils.dp2px(getContext(), 90), (int) DensityUtils.dp2px(getContext(), 120));
        }
        return messageSettingWindow;
    }

    public void onMessageSetting(View v) {
        // The offset sums the setting dimension, a 6dp gap and the button height, and is applied
        // upward so the window rises above the button instead of dropping below. For example,
        // 200px, 12px and 96px give a 308px lift, with a 43dp shift to the left.
        int y_off = getResources().getDimensionPixelSize(R.dimen.pl_libpanda_message_setting_height) + (int) DensityUtils.dp2px(activity, 6) + v.getHeight();
        int x = DensityUtils.dip2px(activity, 43);
        getMessageSettingWindow().showAsDropDown(v, -x, -y_off);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only if a back-stack entry, such as the gift ranking, was popped.
        return activity.getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onRoomNotice(String num) {
        if (viewHolder != null) {
            String strFormat = getResources().getString(R.string.pl_libpanda_audience_number);
            // The raw count passes through randomIfEmpty and then formatLiveCount before filling
            // the format string, and the count layout is made visible on every notice.
            String strContent = String.format(strFormat, LiveNumberUtil.formatLiveCount(LiveNumberUtil.randomIfEmpty(num)));
            viewHolder.personNumLayout.setVisibility(View.VISIBLE);
            viewHolder.audienceNumberText.setText(strContent);
        }
    }

    @Override
    public void onLiveStateChanged(String content, String tag) {
        showDanmuMessage(content, tag);
    }

    @Override
    public void onLiveStarted() {
        dismissDanmuPanel();
    }

    @Override
    public void onLiveStopped() {

    }

    @Override
    public void updateSpeed(long speed) {
        viewHolder.setNetSpeed(speed);
    }

    @Override
    public void onComboMessage(PushMessage pushMessage) {
        if (activity != null && !activity.isFinishing()) {
            viewHolder.addGiftMessage(activity, pushMessage);
        }
    }

    @Override
    public void onPushMessage(PushMessage pushMessage) {
        if (activity != null && !activity.isFinishing()) {
            viewHolder.addChatMessage(activity, pushMessage);
        }
    }

    /**
     * Queued messages go to insertChatMessage rather than addChatMessage. Like the other push
     * callbacks, this one drops the message once the activity is finishing.
     */
    @Override
    public void onPushMessageQueued(PushMessage pushMessage) {
        if (activity != null && !activity.isFinishing()) {
            viewHolder.insertChatMessage(activity, pushMessage);
        }
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onDestroy() {
        // Undoes the four registrations made in initView; these are the only removals.
        PushManager.getInstance().removeRoomNoticeListener((PushManager.RoomNoticeListener) this);
        PushManager.getInstance().removeLiveStateListener((PushManager.LiveStateListener) this);
        PushManager.getInstance().removePushMessageListener((PushManager.PushMessageListener) this);
        PushManager.getInstance().removeComboMessageListener((PushManager.ComboMessageListener) this);
    }

    @Override
    public void onMessageClick(String rid, String username, boolean isNormalUser, String level) {
        if (activity != null && !activity.isFinishing()) {
            DanmuActionHelper.showDanmuActionDialog(activity, rid, username, isNormalUser, level);
        }
    }

    /**
     * The danmu text and message object are unused; only the sender fields reach the dialog.
     */
    @Override
    public void onMessageClick(String rid, String username, boolean isNormalUser, String level, String danmuText, PushMessage msg) {
        if (activity != null && !activity.isFinishing()) {
            DanmuActionHelper.showDanmuActionDialog(activity, rid, username, isNormalUser, level);
        }
    }

    private void dismissDanmuPanel() {
        if (danmuMessageView != null && danmuMessageView.isShowing()) {
            danmuMessageView.dismiss();
        }
    }

    @Override
    public void setDanmaku(PushMessage pushMessage) {
        // Unlike the push callbacks, this path does not check whether the activity is finishing.
        if (viewHolder != null && activity != null) {
            viewHolder.addChatMessage(activity, pushMessage);
        }
    }

    private void showDanmuMessage(String content, String tag) {
        if (activity != null) {
            // The dialog is built with the first content only. Later calls reuse it and pass the
            // new content and tag through updateHint.
            if (danmuMessageView == null) {
                danmuMessageView = new SuperManagerHintDialog(activity, content);
            }
            danmuMessageView.updateHint(content, tag);
        }
    }

    /**
     * Game PK messages are added to the chat list the same way as danmaku.
     */
    public void setGamePkMsg(PushMessage pushMessage){
        setDanmaku(pushMessage);
    }
}
