/*
 * A RelativeLayout widget that tracks a live room's queue of lucky red packets, showing how many
 * are waiting and a mm:ss countdown for the packet at the head of the list. setup (called after
 * inflation) loads the list from the server, and bus events then append packets or report grab
 * results while the view is attached. The head packet moves state from 1 (waiting to open,
 * StartCountdown) to 2 (grabbing, RobCountdown) to removal, after which the next head is
 * scheduled. Taps start login, open the waiting dialog, or check grab status and open the grab or
 * log dialog.
 */
package tv.panda.hudong.xingyan.liveroom.redpacket;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.eventbus.RedPacketEvent;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.SystemMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.model.RedPacketInfo;
import tv.panda.hudong.xingyan.liveroom.net.api.RedPacketApi;
import tv.panda.utils.GsonUtils;
import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.VideoLiveApplication;
import tv.panda.videoliveplatform.account.AccountManager;

public class RedPacketProgressView extends RelativeLayout {

    /**
     * Set by every constructor and used for login prompts and toasts; other calls use
     * getContext().
     */
    private Context context;

    private String roomId;
    private String liveId;
    private RoomBaseInfo roomInfo;

    /**
     * Index 0 is the packet that drives the timers, the count and grabbing. It is null until the
     * first load or event, is replaced whole by each server response, gets new packets appended
     * from bus events, and loses its head when a grab countdown expires.
     */
    private List<RedPacketInfo> packets;

    private View bgView;
    private TextView txtText;
    private TextView numText;
    private TextView progressText;

    /**
     * Created on the first tap while waiting and then reused; it receives every countdown text
     * and, while showing, list updates.
     */
    private RedPacketRobDialog dialog;

    /**
     * At most one of each timer is kept; cancelling only sets a flag, so a runnable already posted
     * returns without acting.
     */
    private StartCountdown startTimer;
    private RobCountdown robTimer;

    /**
     * 拼手气红包进行的状态: 未开抢/开抢中
     */
    private int state;

    /**
     * 横屏竖屏的标志位
     */
    private boolean landscape;

    public RedPacketProgressView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public RedPacketProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RedPacketProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RedPacketProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // bgView is only assigned here, so setup, which changes its layout params, must run after
        // inflation has finished.
        LayoutInflater.from(getContext()).inflate(R.layout.xy_layout_red_packet, this, true);

        numText = (TextView) findViewById(R.id.rec_packet_num_tv);
        txtText = (TextView) findViewById(R.id.red_packet_txt_tv);
        progressText = (TextView) findViewById(R.id.red_packet_progress_tv);
        bgView = findViewById(R.id.red_packet_bg);
        bgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 1: in portrait a logged-out user is sent to login; otherwise, including a
                // logged-out user in landscape, the dialog shows the current countdown and the
                // list is reloaded without grabbing. State 2 reloads with tryOpen, which checks
                // login and the grab status. State 0 ignores the tap.
                switch (state) {
                    case 1:     // 未开抢
                        AccountManager accountManager = ((VideoLiveApplication) context
                                .getApplicationContext()).getAccountManager();
                        if (!accountManager.isLoggedIn() && !landscape) {
                            accountManager.login(context);
                        } else {
                            String text = progressText.getText().toString();
                            if (dialog == null) {
                                dialog = new RedPacketRobDialog(getContext(), packets, text, landscape);
                            }
                            dialog.updateProgress(text);
                            dialog.showDialog();
                            // The dialog is showing by now, so handlePackets will also pass it the
                            // fresh list.
                            loadPacketList(liveId, false);
                        }
                        break;
                    case 2:     // 开抢中
                        loadPacketList(liveId, true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Paired with the unregister on detach so the bus stops delivering events to a detached
        // view; the onEventMainThread handlers below are delivered on the main thread.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        XYEventBus.getEventBus().unregister(this);
    }

    public void onEventMainThread(RedPacketRobEvent event) {
        // Events for other rooms are dropped.
        if (!event.isForRoom(roomId)) { // 过滤
            return;
        }

        String id = event.getPacketId();
        if (id != null) {
            RedPacketInfo info = null;
            String targetId = null;
            // targetId stays null when the list is empty or its head is null, so any packet id
            // then goes to the log dialog.
            if (packets != null && packets.size() > 0 && (info = packets.get(0)) != null) {
                targetId = info.getId();
            }

            if (id.equals(targetId)) {   // 抢到
                loadPacketList(liveId, true);
            } else {    // 抢不到
                showLogDialog(id, liveId);
            }
        }
    }

    public void onEventMainThread(RedPacketEvent event) {
        int cmd = event.getCmd();
        // 横竖屏 忽略不同的红包业务cmd
        if (landscape ? cmd == 2630 : cmd == 2631) {
            return;
        }

        String msg = event.getMsgBody(roomId);
        if (msg == null) {
            return;
        }

        RedPacketInfo redPacketInfo = (RedPacketInfo) GsonUtil.fromJson(msg, new TypeToken<RedPacketInfo>(){}.getType());
        if (redPacketInfo == null) {
            return;
        }

        if (packets == null) { // 保存
            packets = new ArrayList<>();
        }

        // The size is read before the add so a timer is only scheduled when the list was empty; a
        // countdown already running for the head is not restarted by later packets.
        int size = packets.size();
        packets.add(redPacketInfo);
        if (size > 0) {
            refreshCount();
        } else {
            refreshCount();
            scheduleTimer(redPacketInfo);
        }

        // Every accepted packet is announced, including ones queued behind the head.
        announceNewPacket(redPacketInfo);
    }

    /**
     * Builds a two-part system chat message: the sender's nickname, clickable to open the user
     * panel for its rid, then fixed text. It is serialized to JSON and posted with code 2011 for
     * this room.
     */
    private void announceNewPacket(RedPacketInfo info) {
        XYMsg.SystemMsg msg = new XYMsg.SystemMsg();
        msg.color = "#FF7A95";

        msg.texts = new XYMsg.SystemText[2];

        msg.texts[0] = new XYMsg.SystemText();
        msg.texts[0].color = "#33F2EB";
        msg.texts[0].text = info.getNickName();
        msg.texts[0].action = new XYMsg.MsgAction();
        msg.texts[0].action.id = "open_user_panel";
        msg.texts[0].action.param = new String[] { info.getRid() };

        msg.texts[1] = new XYMsg.SystemText();
        msg.texts[1].color = "#FF7A95";
        msg.texts[1].text = " 在直播间发了一个拼手气红包，快来围观啦！";

        String text = GsonUtils.toJson(msg);
        XYEventBus.getEventBus().post(new SystemMsgEvent(2011, roomId, text));
    }

    public void setup(RoomBaseInfo roomInfo, String roomId, String liveId, boolean landscape) {
        this.roomInfo = roomInfo;
        this.roomId = roomId;
        this.liveId = liveId;
        this.landscape = landscape;

        // Raises the bubble by 240 dp; for example, with a density of 3.0 the bottom margin is 720
        // px.
        if (landscape) { // 横屏抬高位置
            RelativeLayout.LayoutParams params = (LayoutParams) bgView.getLayoutParams();
            params.bottomMargin = (int) (getResources().getDisplayMetrics().density * 240);
            bgView.setLayoutParams(params);
        }

        loadPacketList(liveId, false);
    }

    /**
     * 取红包列表
     */
    private void loadPacketList(final String liveId, final boolean tryOpen) {
        Api.getService(RedPacketApi.class)
                .getRedPacketList(liveId, TokenDataPreferences.getInstance().getXy_time(),
                        TokenDataPreferences.getInstance().getXy_token())
                .startSub(new XYObserver<List<RedPacketInfo>>() {
                    @Override
                    public void onSuccess(List<RedPacketInfo> infos) {
                        handlePackets(infos);
                    }

                    public void handlePackets(List<RedPacketInfo> infos) {
                        // A null or empty result also replaces the list, and refreshCount then
                        // hides the view.
                        packets = infos;
                        refreshCount();
                        if (infos != null && infos.size() > 0) {
                            RedPacketInfo info = infos.get(0);
                            // Restarts the head countdown from the server's lefttime and
                            // activetime, which corrects any drift in the local timers.
                            scheduleTimer(info);
                        }

                        if (dialog != null && dialog.isDialogShowing()) {
                            dialog.setPackets(infos);
                        }

                        if (tryOpen) {
                            // 抢拼手气红包
                            AccountManager accountManager = ((VideoLiveApplication) context
                                    .getApplicationContext()).getAccountManager();
                            if (!accountManager.isLoggedIn()) {
                                if (landscape) {
                                    ToastUtils.show(context, R.string.xy_red_packet_no_login_tip);
                                } else {
                                    accountManager.login(context);
                                }
                            } else {
                                if (infos != null && infos.size() > 0) {
                                    RedPacketInfo info = infos.get(0);
                                    if (info != null) {
                                        queryRobStatus(info.getId(), info.getSkey());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onApiError(int code, String msg, String data) {
                        super.onApiError(code, msg, data);
                        if (tryOpen) {
                            ToastUtils.show(getContext().getApplicationContext(), msg);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                    }
                });
    }

    /**
     * The text is pushed to the dialog even when it is not showing, so it is current when next
     * shown.
     */
    private void updateProgressText(String text) {
        progressText.setText(text);
        if (dialog != null) {
            dialog.updateProgress(text);
        }
    }

    private void refreshCount() {
        // 更新ui
        if (packets == null || packets.size() == 0) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        int size = packets.size();
        numText.setText(String.valueOf(size));
    }

    /**
     * A positive lefttime means not yet open: for example, 90 starts StartCountdown at 01:30.
     * Otherwise grabbing is on and RobCountdown runs for activetime seconds in milliseconds. Both
     * old timers are cancelled first.
     */
    private void scheduleTimer(RedPacketInfo info) {
        if (info == null) {
            return;
        }

        stopTimers();
        int activeSeconds = info.getActivetime();
        int leftSeconds = info.getLefttime();
        if (leftSeconds > 0) {  // 未开抢
            state = 1;
            txtText.setText(R.string.red_packet_progress_txt);

            if (startTimer != null) {
                startTimer.cancel();
            }
            // The constructor has already drawn the full time; post puts the first tick on the UI
            // thread's queue.
            startTimer = new StartCountdown(this, leftSeconds);
            post(startTimer);
        } else {    // 开抢中
            state = 2;
            txtText.setText(R.string.red_packet_robing_txt);

            if (robTimer != null) {
                robTimer.cancel();
            }
            robTimer =  new RobCountdown(this, activeSeconds * 1000);
            post(robTimer);
        }
    }

    public void stopTimers() {
        if (startTimer != null) {
            startTimer.cancel();
        }
        if (robTimer != null) {
            robTimer.cancel();
        }
    }

    /**
     * Called by StartCountdown with diff of zero or below, the overshoot in milliseconds. For
     * example, activetime 60 and diff -150 give a grab window of 59850 ms, so a late tick shortens
     * the window instead of extending it.
     */
    private void startRobbing(long diff) { // 启抢了
        state = 2;
        txtText.setText(R.string.red_packet_robing_txt);

        if (packets != null && packets.size() > 0) {
            RedPacketInfo info = packets.get(0);
            // 加上误差
            if (info != null) {
                if (robTimer != null) {
                    robTimer.cancel();
                }
                long mills = info.getActivetime() * 1000 + diff;
                robTimer = new RobCountdown(this, mills);
                post(robTimer);

                announceRobbing(info);
            }

            // A user waiting in the dialog has it closed and goes straight to the status check for
            // the head packet.
            if (dialog != null && dialog.isDialogShowing()) {
                dialog.dismissDialog();

                if (info != null) {
                    queryRobStatus(info.getId(), info.getSkey());
                }
            }
        }
    }

    /**
     * Like announceNewPacket, but the second text is also clickable, with an action carrying the
     * room id, packet id and skey.
     */
    private void announceRobbing(RedPacketInfo info) {
        XYMsg.SystemMsg msg = new XYMsg.SystemMsg();
        msg.color = "#FF7A95";

        msg.texts = new XYMsg.SystemText[2];

        msg.texts[0] = new XYMsg.SystemText();
        msg.texts[0].color = "#33F2EB";
        msg.texts[0].text = info.getNickName();
        msg.texts[0].action = new XYMsg.MsgAction();
        msg.texts[0].action.id = "open_user_panel";
        msg.texts[0].action.param = new String[] { info.getRid() };

        msg.texts[1] = new XYMsg.SystemText();
        msg.texts[1].color = "#FF7A95";
        msg.texts[1].text = " 红包开抢中，快来戳我拼手气啦！";
        msg.texts[1].action = new XYMsg.MsgAction();
        msg.texts[1].action.id = "PerformClickRedPacket";
        msg.texts[1].action.param = new String[] { roomId, info.getId(), info.getSkey() };

        String text = GsonUtils.toJson(msg);
        XYEventBus.getEventBus().post(new SystemMsgEvent(2011, roomId, text));
    }

    /**
     * Called when RobCountdown expires. If packets remain, the next one is scheduled and the
     * dialog and count are updated; otherwise state 0 means taps do nothing and the view is
     * hidden.
     */
    private void removeFirstPacket() {
        if (packets != null && packets.size() > 0) {
            packets.remove(0);
        }

        if (packets != null && packets.size() > 0) {
            RedPacketInfo info = packets.get(0);
            scheduleTimer(info);

            if (dialog != null) {
                dialog.setPackets(packets);
            }

            int size = packets.size();
            numText.setText(String.valueOf(size));
        } else {
            state = 0;
            setVisibility(GONE);
        }
    }

    /**
     * Blocks a second status request while one is pending; each callback path below clears it.
     */
    private boolean requesting;

    /**
     * A server answer of "1" opens the grab dialog; any other answer shows the log dialog for this
     * packet.
     */
    private void queryRobStatus(final String packetId, final String skey) {
        if (requesting) {
            return;
        }
        requesting = true;

        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(RedPacketApi.class).getRedPacketStatus(xy_time, xy_token, packetId)
                .startSub(new XYObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        handleStatus(s);
                    }

                    public void handleStatus(String s) {
                        if ("1".equals(s)) {
                            openRobDialog(packetId, skey);
                        } else {
                            showLogDialog(packetId, liveId);
                        }
                        requesting = false;
                    }

                    @Override
                    public void onApiError(int code, String msg, String data) {
                        super.onApiError(code, msg, data);
                        // Code 200 in the error path leads to a toast in landscape, or logout and
                        // then login in portrait. Code 801 asks for a token refresh on the default
                        // EventBus, not XYEventBus. The server message is toasted in every error
                        // case.
                        if (code == 200) {
                            AccountManager accountManager = ((VideoLiveApplication) context
                                    .getApplicationContext()).getAccountManager();
                            if (accountManager != null) {
                                if (landscape) {
                                    ToastUtils.show(context, R.string.xy_red_packet_no_login_tip);
                                } else {
                                    accountManager.logout();
                                    accountManager.login(context);
                                }
                            }
                        } else if (code == 801) {   // token失效
                            EventBus.getDefault().post(new RefreshTokenEvent());
                        }
                        ToastUtils.show(getContext(), msg);
                        requesting = false;
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        requesting = false;
                    }
                });
    }

    /**
     * Login is checked again here. The open dialog gets the live id, skey and orientation, plus
     * the head packet and room info when present.
     */
    private void openRobDialog(String packetId, String skey) {
        AccountManager accountManager = ((VideoLiveApplication) getContext().getApplicationContext())
                .getAccountManager();
        if (accountManager.isLoggedIn()) {
            RedPacketOpenDialog openDialog = new RedPacketOpenDialog(getContext(), liveId, skey, landscape);
            if (packets != null && packets.size() > 0) {
                openDialog.setPacketInfo(packets.get(0));
            }
            if (roomInfo != null) {
                openDialog.setRoomInfo(roomInfo);
            }
            openDialog.setPacketId(packetId);
            openDialog.setLiveId(liveId);
            openDialog.showDialog();
        } else {
            accountManager.login(getContext());
        }
    }

    /**
     * Builds a new log dialog on every call, focused on the expected packet id.
     */
    private void showLogDialog(String expectLogId, String liveId) {
        RedPacketLogDialog logDialog = new RedPacketLogDialog(getContext(), liveId, expectLogId);
        logDialog.showDialog();
    }

    /**
     * Counts down to the start of grabbing. Remaining time is always computed from the wall clock
     * (seconds*1000 minus elapsed), so handler delays do not pile up. Ticks are rescheduled every
     * second, or after the remaining time when under a second, so the last tick lands near zero.
     */
    static class StartCountdown implements Runnable {

        /**
         * Weak, so a queued runnable does not keep the view alive; once the view is gone the
         * countdown stops rescheduling.
         */
        WeakReference<RedPacketProgressView> viewRef;
        long startTime;
        int seconds;
        boolean cancelled;

        StartCountdown(RedPacketProgressView view, int sec) {
            viewRef = new WeakReference<>(view);
            seconds = sec;
            startTime = System.currentTimeMillis();
            showCountdown(seconds * 1000);
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }

            RedPacketProgressView view = viewRef.get();
            if (view != null) {
                long now = System.currentTimeMillis();
                // Example: seconds 5 with 4300 ms elapsed gives diff 700, which shows 00:00 and
                // runs again in 700 ms.
                long diff = seconds * 1000 - (now - startTime);
                if (diff <= 0) { // 时间到
                    view.startRobbing(diff);
                } else {
                    showCountdown(diff);
                    view.postDelayed(this, diff >= 1000 ? 1000 : diff);
                }
            }
        }

        void showCountdown(long diff) {
            // 显示倒计时
            long sec = diff / 1000;
            int min = (int) (sec / 60);
            int ss = (int) (sec % 60);
            String progress = String.format(Locale.getDefault(), "%s:%s", min < 10 ? "0"+min : String.valueOf(min),
                    ss < 10 ? "0"+ss : String.valueOf(ss));

            RedPacketProgressView view = viewRef.get();
            if (view != null) {
                view.updateProgressText(progress);
            }
        }

        /**
         * The runnable stays queued; the flag makes its next run return at once.
         */
        void cancel() {
            cancelled = true;
        }

    }

    /**
     * Same clock-based scheme as StartCountdown, but takes a total in milliseconds and drops the
     * head packet on expiry.
     */
    static class RobCountdown implements Runnable {

        WeakReference<RedPacketProgressView> viewRef;
        long startTime;
        long totalMillis;
        boolean cancelled;

        RobCountdown(RedPacketProgressView view, long mills) {
            viewRef = new WeakReference<>(view);
            startTime = System.currentTimeMillis();
            totalMillis = mills;
            showCountdown(totalMillis);
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }

            RedPacketProgressView view = viewRef.get();
            if (view != null) {
                long now = System.currentTimeMillis();
                // Example: totalMillis 59850 with 59000 ms elapsed gives diff 850, which shows
                // 00:00, and the next run expires it.
                long diff = totalMillis - (now - startTime);
                if (diff <= 0) { // 时间到
                    view.removeFirstPacket();
                } else {
                    showCountdown(diff);
                    view.postDelayed(this, diff >= 1000 ? 1000 : diff);
                }
            }
        }

        /**
         * Same mm:ss formatting and truncation as StartCountdown.showCountdown.
         */
        void showCountdown(long diff) {
            // 显示倒计时
            long sec = diff / 1000;
            int min = (int) (sec / 60);
            int ss = (int) (sec % 60);
            String progress = String.format(Locale.getDefault(), "%s:%s", min < 10 ? "0"+min : String.valueOf(min),
                    ss < 10 ? "0"+ss : String.valueOf(ss));

            RedPacketProgressView view = viewRef.get();
            if (view != null) {
                view.updateProgressText(progress);
            }
        }

        /**
         * As in StartCountdown, this only stops further ticks from acting.
         */
        void cancel() {
            cancelled = true;
        }

    }

}
