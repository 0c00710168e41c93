/*
 * Shows a floating red-packet badge in a live room that counts down until a packet opens, then
 * counts through its robbing window, and sends taps to the rob, detail or log dialogs. Packets
 * come from getRedPacketList and from RedPacketEvent messages and are kept in packets; the head of
 * that list is the packet being timed. LeftTimeCountdown runs in state 1 and hands over to
 * startRobbing, which starts ActiveTimeCountdown in state 2; when that ends, removeFirstPacket
 * times the next head or hides the view. init must run after onFinishInflate because it changes
 * bgView's layout params, and the view listens on XYEventBus only while attached to a window.
 */
package tv.panda.hudong.xingxiu.liveroom.redpacket;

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
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.model.RedPacketInfo;
import tv.panda.hudong.xingxiu.liveroom.net.RedPacketApi;
import tv.panda.utils.GsonUtils;
import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.VideoLiveApplication;
import tv.panda.videoliveplatform.account.AccountManager;

public class RedPacketProgressView extends RelativeLayout {

    /**
     * A queue of known packets. Index 0 is the one whose countdown is running, and its size is the
     * number shown in recPacketNumText.
     */
    private List<RedPacketInfo> packets;
    private TextView recPacketNumText;
    private TextView txtText;
    private TextView progressText;
    private View bgView;
    private String hostId;
    private String roomId;
    /**
     * 0 when nothing is queued, 1 while counting down to opening, 2 while robbing; the click
     * handler on bgView switches on it.
     */
    private int state;
    private LeftTimeCountdown leftTimeCountdown;
    private ActiveTimeCountdown activeTimeCountdown;
    /**
     * Created on the first tap in state 1 and reused afterwards. It keeps the list it was built
     * with unless setRedPackets is called on it.
     */
    private RedPacketRobDialog redPacketDialog;
    private boolean isHost;
    private RoomBaseInfo roomInfo;
    /**
     * Set while a status request is in flight, so repeated taps or events start at most one
     * fetchStatus call at a time. Every callback of that request clears it.
     */
    private boolean requesting;
    /**
     * Told each time this view opens one of its dialogs, through onAction.
     */
    private RedPacketDialogListener dialogListener;
    private Context context;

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
        // The child layout is inflated here rather than in a constructor, so the badge's children
        // exist only after inflation from XML.
        LayoutInflater.from(getContext()).inflate(R.layout.xx_layout_red_packet, this, true);
        recPacketNumText = (TextView) findViewById(R.id.rec_packet_num_tv);
        txtText = (TextView) findViewById(R.id.red_packet_txt_tv);
        progressText = (TextView) findViewById(R.id.red_packet_progress_tv);
        bgView = findViewById(R.id.red_packet_bg);
        bgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In state 1, a viewer who is not logged in is sent to log in, while a host is let
                // through. Everyone else gets the rob dialog with the current countdown text, and
                // the list is reloaded quietly. In state 2, the reload has requireLogin set, so it
                // ends in a status check of the head packet.
                switch (state) {
                    case 1:
                        AccountManager accountManager = ((VideoLiveApplication) context.getApplicationContext()).getAccountManager();
                        if (!accountManager.isLoggedIn() && !isHost) {
                            accountManager.login(context);
                        } else {
                            String pro = progressText.getText().toString();
                            if (redPacketDialog == null) {
                                redPacketDialog = new RedPacketRobDialog(getContext(), packets, pro, isHost);
                            }
                            redPacketDialog.setProgressText(pro);
                            redPacketDialog.show();
                            if (dialogListener != null) {
                                dialogListener.onAction();
                            }
                            loadPackets(hostId, false);
                        }
                        break;
                    case 2:
                        loadPackets(hostId, true);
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
        // Registration is tied to window attachment so that events stop once the view leaves the
        // screen.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }

    /**
     * Handles an open request for a packet in this room. If it is the packet being timed, the list
     * is reloaded with requireLogin, which leads to a status check. Any other packet id just opens
     * its claim log.
     */
    public void onEventMainThread(final RedPacketOpenEvent event) {
        if (event.isSameRoom(roomId)) {
            String id = event.getPacketId();
            if (id != null) {
                String packetId = null;
                if (packets != null && packets.size() > 0) {
                    RedPacketInfo info = packets.get(0);
                    if (info != null) {
                        packetId = info.getId();
                    }
                }
                if (id.equals(packetId)) {
                    loadPackets(hostId, true);
                } else {
                    openLogDialog(id, hostId);
                }
            }
        }
    }


    /**
     * Lets outside code feed in a packet event and say whether it should be announced in chat
     * through isPost. Unlike the bus handler below, it does not check isHost.
     */
    public void onRedPacketEvent(final RedPacketEvent event, boolean isPost) {
        addRedPacket(event, isPost);
    }

    /**
     * From the event bus, only the host adds packets, and always with isPost true, so the host's
     * client posts the chat announcements.
     */
    public void onEventMainThread(final RedPacketEvent event) {
        if (isHost) {
            addRedPacket(event, true);
        }
    }

    private void addRedPacket(final RedPacketEvent event, boolean isPost) {
        int cmd = event.getCmd();
        // Hosts ignore cmd 2630 and viewers ignore cmd 2631; every other cmd is parsed as a packet
        // for roomId.
        if (isHost ? cmd != 2630 : cmd != 2631) {
            String msgBody = event.getMsgBody(roomId);
            if (msgBody != null) {
                RedPacketInfo info = GsonUtil.fromJson(msgBody,
                        new TypeToken<RedPacketInfo>() {
                        }.getType());
                if (info != null) {
                    if (packets == null) {
                        packets = new ArrayList<>();
                    }
                    info.setPost(isPost);
                    // A countdown starts only when the queue was empty before the add. When one is
                    // already running, the new packet waits behind it and only the count shown
                    // changes.
                    int size = packets.size();
                    packets.add(info);
                    if (size > 0) {
                        refreshVisibility();
                    } else {
                        refreshVisibility();
                        startCountdown(info);
                    }
                    broadcastSentPacket(info);
                }
            }
        }
    }

    /**
     * When isPost is set, posts a two-part system chat message for roomId. The first part is the
     * sender's nickname, and tapping it opens the user panel for getRid(); the second is fixed
     * text.
     */
    private void broadcastSentPacket(RedPacketInfo pack) {
        //聊天室出现提示
        if (pack.isPost()) {
            XYMsg.SystemMsg msg = new XYMsg.SystemMsg();
            msg.color = "#FF7A95";
            msg.style = "lv2";
            msg.texts = new XYMsg.SystemText[2];
            msg.texts[0] = new XYMsg.SystemText();
            msg.texts[0].color = "#33F2EB";
            msg.texts[0].text = pack.getNickName();
            msg.texts[0].type = "nick";
            msg.texts[0].action = new XYMsg.MsgAction();
            msg.texts[0].action.id = "open_user_panel";
            msg.texts[0].action.param = new String[1];
            msg.texts[0].action.param[0] = pack.getRid();

            msg.texts[1] = new XYMsg.SystemText();
            msg.texts[1].color = "#FF7A95";
            msg.texts[1].text = " 在直播间发了一个拼手气红包，快来围观啦！";
            String s = GsonUtils.toJson(msg);
            SystemMsgEvent systemMsgEvent = new SystemMsgEvent(2011, roomId, s);
            XYEventBus.getEventBus().post(systemMsgEvent);
        }
    }

    /**
     * Stores the room context and loads the packet list without forcing login. For the host, the
     * badge is raised to 240 dp above the bottom; at a density of 3 that is 720 px.
     */
    public void init(RoomBaseInfo roomInfo, String roomId, String hostId, boolean isHost) {
        this.roomInfo = roomInfo;
        this.roomId = roomId;
        this.hostId = hostId;
        this.isHost = isHost;
        if (isHost) {
            RelativeLayout.LayoutParams params = (LayoutParams) bgView.getLayoutParams();
            params.bottomMargin = (int) (240 * getResources().getDisplayMetrics().density);
            bgView.setLayoutParams(params);
        }
        loadPackets(hostId, false);
    }

    /**
     * Fetches the host's packets with the stored xy_time and xy_token. When requireLogin is set, a
     * logged-in user goes on to a status check of the head packet, and API errors are shown as a
     * toast; otherwise errors stay silent.
     */
    private void loadPackets(final String hostId, final boolean requireLogin) {
        Api.getService(RedPacketApi.class)
                .getRedPacketList(hostId,
                        TokenDataPreferences.getInstance().getXy_time(),
                        TokenDataPreferences.getInstance().getXy_token())
                .startSub(new XYObserver<List<RedPacketInfo>>() {
                    @Override
                    public void onSuccess(List<RedPacketInfo> redPacketInfos) {
                        updatePackets(redPacketInfos);
                    }

                    public void updatePackets(List<RedPacketInfo> redPacketInfos) {
                        // The server list replaces the local queue outright, including packets
                        // added earlier from events, and the countdown restarts on the new head.
                        packets = redPacketInfos;
                        refreshVisibility();
                        if (redPacketInfos != null && redPacketInfos.size() > 0) {
                            RedPacketInfo info = redPacketInfos.get(0);
                            startCountdown(info);
                        }
                        if (redPacketDialog != null && redPacketDialog.isShowing()) {
                            redPacketDialog.setRedPackets(redPacketInfos);
                        }

                        // Without a login, the host only gets a tip toast, while a viewer is sent
                        // to log in.
                        if (requireLogin) {
                            AccountManager accountManager = ((VideoLiveApplication) context.getApplicationContext()).getAccountManager();
                            if (!accountManager.isLoggedIn()) {
                                if (isHost) {
                                    ToastUtils.show(context, R.string.xx_red_packet_no_login_tip);
                                } else {
                                    accountManager.login(context);
                                }
                            } else {
                                if (redPacketInfos != null && redPacketInfos.size() > 0) {
                                    RedPacketInfo redPacketInfo = redPacketInfos.get(0);
                                    if (redPacketInfo != null) {
                                        fetchStatus(redPacketInfo.getId(), redPacketInfo.getSkey());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onApiError(int errorCode, String message, String errorBody) {
                        super.onApiError(errorCode, message, errorBody);
                        if (requireLogin) {
                            ToastUtils.show(getContext().getApplicationContext(), message);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                    }
                });
    }

    /**
     * Keeps the badge and any rob dialog showing the same countdown text.
     */
    private void setProgressText(String text) {
        progressText.setText(text);
        if (redPacketDialog != null) {
            redPacketDialog.setProgressText(text);
        }
    }

    /**
     * Hides the whole view when no packets are queued; otherwise it shows the view with the queue
     * size as the count.
     */
    private void refreshVisibility() {
        if (packets == null || packets.size() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            int left = packets.size();
            recPacketNumText.setText(String.valueOf(left));
        }
    }

    /**
     * lefttime > 0 counts down to opening in state 1. Otherwise activetime seconds of robbing run
     * in state 2. Any running timer of either kind is cancelled first.
     */
    private void startCountdown(RedPacketInfo packetInfo) {
        if (packetInfo != null) {
            stopCountdowns();
            int activetime = packetInfo.getActivetime();
            int lefttime = packetInfo.getLefttime();

            if (lefttime > 0) { //开抢倒计时中
                state = 1;
                txtText.setText(R.string.xx_red_packet_progress_txt);
                if (leftTimeCountdown != null) {
                    leftTimeCountdown.cancel();
                }
                leftTimeCountdown = new LeftTimeCountdown(this, lefttime);
                post(leftTimeCountdown);
            } else {//抢夺中
                state = 2;
                txtText.setText(R.string.xx_red_packet_robing_txt);
                if (activeTimeCountdown != null) {
                    activeTimeCountdown.cancel();
                }
                // activetime is in seconds and is converted to milliseconds here; for example, 30
                // becomes 30000.
                activeTimeCountdown = new ActiveTimeCountdown(this, activetime * 1000);
                post(activeTimeCountdown);
            }
        }
    }

    /**
     * Cancelling only sets a flag; a Runnable already posted still runs once and then returns
     * without rescheduling.
     */
    public void stopCountdowns() {
        if (leftTimeCountdown != null) {
            leftTimeCountdown.cancel();
        }
        if (activeTimeCountdown != null) {
            activeTimeCountdown.cancel();
        }
    }

    /**
     * Counts down the seconds until a packet opens, measured against the wall clock from
     * construction, so late or skipped ticks do not add up as drift. It holds the view weakly and
     * stops if the view has been collected.
     */
    static class LeftTimeCountdown implements Runnable {

        boolean cancelled;
        WeakReference<RedPacketProgressView> viewRef;
        long startTime;
        int seconds;

        LeftTimeCountdown(RedPacketProgressView progressView, int seconds) {
            viewRef = new WeakReference<>(progressView);
            this.seconds = seconds;
            startTime = System.currentTimeMillis();
            updateText(seconds * 1000);
        }

        @Override
        public void run() {
            if (!cancelled) {
                RedPacketProgressView progressView = viewRef.get();
                if (progressView == null) {
                    return;
                }
                long current = System.currentTimeMillis();
                // For example, with seconds 10 and 10200 ms gone, totalTime is -200, and robbing
                // starts with that overshoot passed on.
                long totalTime = seconds * 1000 - (current - startTime);
                if (totalTime <= 0) {
                    progressView.startRobbing(totalTime);
                } else {
                    updateText(totalTime);
                    // Ticks once a second; the last tick is shortened to exactly the remaining
                    // time, so that with 400 ms left the next run comes after 400 ms and lands on
                    // zero.
                    progressView.postDelayed(this, totalTime >= 1000 ? 1000 : totalTime);
                }
            }
        }

        /**
         * Shows whole seconds as mm:ss, rounded down. For example, 125400 ms gives 125 s, min 2
         * and sec 5, which shows as "02:05". Minutes are not capped at 59.
         */
        void updateText(long totalTime) {
            long totalSeconds = totalTime / 1000;
            int min = (int) (totalSeconds / 60);
            int sec = (int) (totalSeconds % 60);
            String minstr = min < 10 ? "0" + min : String.valueOf(min);
            String secstr = sec < 10 ? "0" + sec : String.valueOf(sec);
            String formattedText = String.format(Locale.getDefault(), "%s:%s", minstr, secstr);
            RedPacketProgressView progressView = viewRef.get();
            if (progressView != null) {
                progressView.setProgressText(formattedText);
            }
        }

        void cancel() {
            this.cancelled = true;
        }
    }

    /**
     * Called with totalTime at or below zero. Adding it to the active window takes off the time
     * the open countdown overran; for example, 30 s and -200 ms give 29800 ms.
     */
    private void startRobbing(long totalTime) {
        state = 2;
        txtText.setText(R.string.xx_red_packet_robing_txt);
        if (packets != null && packets.size() > 0) {
            RedPacketInfo info = packets.get(0);
            if (info != null) {
                if (activeTimeCountdown != null) {
                    activeTimeCountdown.cancel();
                }
                activeTimeCountdown = new ActiveTimeCountdown(this, info.getActivetime() * 1000 + totalTime);
                post(activeTimeCountdown);
                //广播抢红包中消息
                broadcastRobbingPacket(info);
            }
            //如果弹框正开着，关闭并查询状态
            if (redPacketDialog != null && redPacketDialog.isShowing()) {
                // An open rob dialog is closed and a status check follows, so the user moves on to
                // the detail or log dialog.
                redPacketDialog.dismiss();
                if (info != null) {
                    fetchStatus(info.getId(), info.getSkey());
                }
            }
        }
    }

    /**
     * Posts the same nickname message as the send announcement when isPost is set. Its second part
     * carries a PerformClickRedPacket action with roomId, the packet id and skey as its three
     * params, so a tap in chat can target this packet.
     */
    private void broadcastRobbingPacket(RedPacketInfo pack) {
        if (pack.isPost()) {
            XYMsg.SystemMsg msg = new XYMsg.SystemMsg();
            msg.color = "#FF7A95";
            msg.style = "lv2";

            msg.texts = new XYMsg.SystemText[2];
            msg.texts[0] = new XYMsg.SystemText();
            msg.texts[0].color = "#33F2EB";
            msg.texts[0].text = pack.getNickName();
            msg.texts[0].type = "nick";
            msg.texts[0].action = new XYMsg.MsgAction();
            msg.texts[0].action.id = "open_user_panel";
            msg.texts[0].action.param = new String[1];
            msg.texts[0].action.param[0] = pack.getRid();

            msg.texts[1] = new XYMsg.SystemText();
            msg.texts[1].color = "#FF7A95";
            msg.texts[1].text = " 红包开抢中，快来戳我拼手气啦！";
            msg.texts[1].action = new XYMsg.MsgAction();
            msg.texts[1].action.id = "PerformClickRedPacket";
            msg.texts[1].action.param = new String[3];
            msg.texts[1].action.param[0] = roomId;
            msg.texts[1].action.param[1] = pack.getId();
            msg.texts[1].action.param[2] = pack.getSkey();
            String s = GsonUtils.toJson(msg);
            SystemMsgEvent systemMsgEvent = new SystemMsgEvent(2011, roomId, s);
            XYEventBus.getEventBus().post(systemMsgEvent);
        }
    }

    /**
     * Same wall-clock countdown scheme as LeftTimeCountdown, but it counts the robbing window in
     * milliseconds and drops the head packet when it reaches zero.
     */
    static class ActiveTimeCountdown implements Runnable {

        boolean cancelled;
        WeakReference<RedPacketProgressView> viewRef;
        long startTime;
        long durationMs;

        ActiveTimeCountdown(RedPacketProgressView progressView, long durationMs) {
            viewRef = new WeakReference<>(progressView);
            startTime = System.currentTimeMillis();
            this.durationMs = durationMs;
            updateText(durationMs);
        }

        @Override
        public void run() {
            if (!cancelled) {
                RedPacketProgressView progressView = viewRef.get();
                if (progressView == null) {
                    return;
                }
                long current = System.currentTimeMillis();
                long totalTime = durationMs - (current - startTime);
                if (totalTime <= 0) {
                    progressView.removeFirstPacket();
                } else {
                    updateText(totalTime);
                    progressView.postDelayed(this, totalTime >= 1000 ? 1000 : totalTime);
                }
            }
        }

        void updateText(long totalTime) {
            long totalSeconds = totalTime / 1000;
            int min = (int) (totalSeconds / 60);
            int sec = (int) (totalSeconds % 60);
            String minstr = min < 10 ? "0" + min : String.valueOf(min);
            String secstr = sec < 10 ? "0" + sec : String.valueOf(sec);
            String formattedText = String.format(Locale.getDefault(), "%s:%s", minstr, secstr);
            RedPacketProgressView progressView = viewRef.get();
            if (progressView != null) {
                progressView.setProgressText(formattedText);
            }
        }

        void cancel() {
            this.cancelled = true;
        }
    }

    /**
     * Runs when a robbing window ends. The next queued packet starts its own countdown, and if it
     * has already opened it goes straight to state 2. An empty queue resets state to 0 and hides
     * the view.
     */
    private void removeFirstPacket() {
        if (packets != null && packets.size() > 0) {
            packets.remove(0);
        }
        if (packets != null && packets.size() > 0) {
            startCountdown(packets.get(0));
            if (redPacketDialog != null) {
                redPacketDialog.setRedPackets(packets);
            }
            int left = packets.size();
            recPacketNumText.setText(String.valueOf(left));
        } else {
            state = 0;//列表为空时变为初始状态
            setVisibility(GONE);
        }
    }

    /**
     * Asks whether the packet can still be opened. Status "1" opens the detail dialog for that id
     * and skey; any other value, including null, opens the claim log.
     */
    private void fetchStatus(final String id, final String skey) {
        if (!requesting) {
            requesting = true;
            final String xyTime = TokenDataPreferences.getInstance().getXy_time();
            final String xyToken = TokenDataPreferences.getInstance().getXy_token();
            Api.getService(RedPacketApi.class).getRedPacketStatus(xyTime, xyToken, id).startSub(new XYObserver<String>() {
                @Override
                public void onSuccess(String status) {
                    handleStatus(status);
                }

                public void handleStatus(String status) {
                    if ("1".equals(status)) {
                        openRedPacketDialog(id, skey);
                    } else {
                        openLogDialog(id, hostId);
                    }
                    requesting = false;
                }

                @Override
                public void onApiError(int errorCode, String message, String errorBody) {
                    super.onApiError(errorCode, message, errorBody);
                    // On errorCode 200 the host gets a tip, while a viewer is logged out and sent
                    // to log in again. Every API error, including these two, also shows the server
                    // message as a toast.
                    if (errorCode == 200) {//未登录的错误码
                        AccountManager accountManager = ((VideoLiveApplication) context.getApplicationContext()).getAccountManager();
                        if (accountManager != null) {
                            if (isHost) {
                                ToastUtils.show(context, R.string.xx_red_packet_no_login_tip);
                            } else {
                                accountManager.logout();
                                accountManager.login(context);
                            }
                        }
                    } else if (errorCode == 801) {//刷新token
                        // This goes to the default EventBus, not to XYEventBus where this view
                        // listens.
                        EventBus.getDefault().post(new RefreshTokenEvent());
                    }
                    ToastUtils.show(getContext(), message);
                    requesting = false;
                }

                @Override
                public void onFailure(Throwable e) {
                    super.onFailure(e);
                    requesting = false;
                }
            });
        }
    }

    public void setOnRedPacketDialogListener(RedPacketDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public interface RedPacketDialogListener {
        void onAction();
    }

    /**
     * Checks the login again, because the session may have ended between the tap and the status
     * reply. The dialog shows the head packet's info but opens the id it was given.
     */
    private void openRedPacketDialog(String id, String skey) {
        AccountManager accountManager = ((VideoLiveApplication) getContext().getApplicationContext()).getAccountManager();
        if (accountManager.isLoggedIn()) {
            RedPacketDetailDialog dialog = new RedPacketDetailDialog(getContext(), hostId, skey, isHost);
            if (packets != null && packets.size() > 0) {
                dialog.setRedPacketInfo(packets.get(0));
            }
            if (roomInfo != null) {
                dialog.setRoomBaseInfo(roomInfo);
            }
            dialog.setRedPacketId(id);
            dialog.setHostId(hostId);
            dialog.show();
            if (dialogListener != null) {
                dialogListener.onAction();
            }
        } else {
            accountManager.login(getContext());
        }
    }

    /**
     * Builds a new log dialog on each call, so none of its state carries over between openings.
     */
    private void openLogDialog(String id, String hostId) {
        RedPacketLogDialog dialog = new RedPacketLogDialog(getContext(), hostId, id);
        dialog.show();
        if (dialogListener != null) {
            dialogListener.onAction();
        }
    }
}
