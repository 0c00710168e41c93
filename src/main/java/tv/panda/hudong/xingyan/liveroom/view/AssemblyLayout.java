/*
 * Shows a floating entry badge whose content follows a host's event-stage status, fetched from the
 * network or pushed over the event bus. The caller sets the host id and message key with
 * setHostParams, then calls loadHostStatus; each new status goes through refreshView, which hides
 * the view, stops both timers and rebuilds the layout for the current match_stage. Ranking stages
 * start a one-second countdown and a one-second poll that reloads the status every tenth tick.
 * Both timers run on Handlers that hold the view softly and post back to this class's fields.
 * Attach and detach register or unregister the bus subscriber and clear pending timer messages.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tv.panda.hudong.library.eventbus.AssemblyEntryRefreshMsgEvent;
import tv.panda.hudong.library.eventbus.AssemblyEntryUpdateMsgEvent;
import tv.panda.hudong.library.eventbus.MsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.net_old.RoomUrlConst;
import tv.panda.hudong.library.ui.dialog.WebViewDialog;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.model.AssemblyHostStatusInfo;
import tv.panda.hudong.xingyan.liveroom.net.api.AssemblyApiApi;
import tv.panda.videoliveplatform.VideoLiveApplication;

/**
 * 集结令悬浮球
 */
public class AssemblyLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Message code for the one-second countdown tick, used on countdownHandler.
     */
    private final static int MESSAGE_COUNTDOWN_NORMAL = 100;
    /**
     * Message code for the one-second poll tick, used on pollHandler.
     */
    private final static int MESSAGE_POLL_NORMAL = 200;

    private Context context;

    // 倒计时
    private CountdownHandler countdownHandler;
    // 倒计时剩余秒数
    private long leftSeconds;
    private PollHandler pollHandler;
    /**
     * Counts poll ticks; it is never reset, so a restarted poll reloads whenever the running total
     * reaches a multiple of 10.
     */
    private long pollCounter;
    /**
     * Created on the first dialog-mode click and reused on later clicks.
     */
    private WebViewDialog detailDialog;

    private RelativeLayout entryLayout;
    private TextView singleLineText;
    private LinearLayout doubleLineLayout;
    private TextView doubleLine1Part1Text;
    private TextView doubleLine1Part2Text;
    private TextView doubleLine1Part3Text;
    private TextView doubleLine2Text;
    private LinearLayout multiLineLayout;
    private TextView matchNameText;
    private TextView leftTimeText;
    private TextView rankNameText;
    private TextView rankText;
    private TextView scoreText;
    private TextView preScoreText;
    private TextView nextScoreText;
    private LinearLayout stopDoubleLineLayout;
    private TextView stopLine1Text;
    private TextView stopLine2Text;
    private TextView expandText;

    /**
     * Set by setHostParams; hostId is sent with each status request, and msgKey selects this
     * host's body from bus events.
     */
    private String hostId;
    private String msgKey;
    private boolean useDialog;

    private AssemblyHostStatusInfo hostStatus;

    /**
     * Kept across status refreshes, so a new status is drawn in the last expand state the user
     * chose.
     */
    private boolean expanded;
    /**
     * Set on detach and cleared on attach; a status response that arrives after detach checks it
     * to stop the timers that refreshView just restarted.
     */
    private boolean detached;

    public AssemblyLayout(Context context) {
        this(context, null);
    }

    public AssemblyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so handlers and inflated views exist before any other
     * method runs.
     */
    public AssemblyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Must run before loadHostStatus and before bus events arrive: with an empty msgKey,
     * hasMessageBody returns false and every event is ignored.
     */
    public void setHostParams(String hostId, String msgKey, boolean useDialog) {
        this.hostId = hostId;
        this.msgKey = msgKey;
        this.useDialog = useDialog;
    }

    /**
     * Each success replaces hostStatus and redraws the view, which may start the countdown and the
     * poll again. Both timers also call this method, so a running countdown or poll feeds back
     * into it.
     */
    public void loadHostStatus() {
        Api.getService(AssemblyApiApi.class).requestHostStatus(hostId).startSub(new XYObserver<AssemblyHostStatusInfo>(){
            @Override
            public void onSuccess(AssemblyHostStatusInfo t) {
                setHostStatus(t);
                // refreshView may have just scheduled countdown and poll messages; a detached view
                // must not keep them running.
                if (detached) {
                    cancelCountdown();
                    stopPolling();
                }
            }

            @Override
            public void onApiError(int errno, String msg, String extra) {
                super.onApiError(errno, msg, extra);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }
        });
    }

    /**
     * The isRegistered check keeps a repeated attach from registering the same subscriber twice.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        if(!XYEventBus.getEventBus().isRegistered(this)) {
            XYEventBus.getEventBus().register(this);
        }
    }

    /**
     * Unregistering and removing pending messages stops both timer chains, because each tick
     * reschedules itself only from within a delivered message.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        if(XYEventBus.getEventBus().isRegistered(this)) {
            XYEventBus.getEventBus().unregister(this);
        }
        removeCountdownMessages(MESSAGE_COUNTDOWN_NORMAL);
        removePollMessages(MESSAGE_POLL_NORMAL);
    }

    /**
     * 订阅刷新消息
     *
     * @param event
     */
    public void onEventMainThread(AssemblyEntryRefreshMsgEvent event) {
        // The body is parsed only when it is present for this host's msgKey; only the
        // refresh_bulim_status action leads to a network reload.
        if(hasMessageBody(event)){
            XYMsg.AssemblyEntryRefreshMsg refreshMsg = (XYMsg.AssemblyEntryRefreshMsg) GsonUtil.fromJson(event.getMsgBody(msgKey),
                    new TypeToken<XYMsg.AssemblyEntryRefreshMsg>() {
                    }.getType());
            if(refreshMsg !=null && "refresh_bulim_status".equals(refreshMsg.action)){
                //请求一次接口，刷新悬浮球。
                loadHostStatus();
            }
        }
    }

    /**
     * 订阅更新消息
     *
     * @param event
     */
    public void onEventMainThread(AssemblyEntryUpdateMsgEvent event) {
        // A pushed update carries a full status object, so the view is redrawn straight from it
        // with no request; a body that parses to null is ignored.
        if (hasMessageBody(event)) {
            AssemblyHostStatusInfo hostStatus = (AssemblyHostStatusInfo) GsonUtil.fromJson(event.getMsgBody(msgKey),
                    new TypeToken<AssemblyHostStatusInfo>() {
                    }.getType());
            if (hostStatus != null) {
                this.hostStatus = hostStatus;
                refreshView();
            }
        }
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void initialize(Context context) {
        // Handlers are created before views are inflated; both are ready before setHostParams or
        // any status arrives.
        this.context = context;
        createHandlers();
        initViews(context);
    }

    /**
     * 创建Handler
     */
    private void createHandlers() {
        countdownHandler = new CountdownHandler(this);
        pollHandler = new PollHandler(this);
    }

    /**
     * 创建组件
     *
     * @param context
     */
    private void initViews(Context context) {
        // The badge stays hidden until a status with a known stage is drawn. inflate with this as
        // root attaches the layout to this view, so the findViewById calls below resolve.
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.xy_layout_assembly, this);

        entryLayout = (RelativeLayout) this.findViewById(R.id.rlt_assembly);

        singleLineText = (TextView) this.findViewById(R.id.txt_message_single_line);

        doubleLineLayout = (LinearLayout) this.findViewById(R.id.llt_message_double_line);
        doubleLine1Part1Text = (TextView) this.findViewById(R.id.txt_message_double_line_1_part_1);
        doubleLine1Part2Text = (TextView) this.findViewById(R.id.txt_message_double_line_1_part_2);
        doubleLine1Part3Text = (TextView) this.findViewById(R.id.txt_message_double_line_1_part_3);
        doubleLine2Text = (TextView) this.findViewById(R.id.txt_message_double_line_2);

        multiLineLayout = (LinearLayout) this.findViewById(R.id.llt_message_multi_line);
        matchNameText = (TextView) this.findViewById(R.id.txt_match_name);
        leftTimeText = (TextView) this.findViewById(R.id.txt_left_time);
        rankNameText = (TextView) this.findViewById(R.id.txt_rank_name);
        rankText = (TextView) this.findViewById(R.id.txt_rank);
        scoreText = (TextView) this.findViewById(R.id.txt_score);
        preScoreText = (TextView) this.findViewById(R.id.txt_pre_score);
        nextScoreText = (TextView) this.findViewById(R.id.txt_next_score);

        stopDoubleLineLayout = (LinearLayout) this.findViewById(R.id.llt_stop_message_double_line);
        stopLine1Text = (TextView) this.findViewById(R.id.txt_stop_message_double_line_1);
        stopLine2Text = (TextView) this.findViewById(R.id.txt_stop_message_double_line_2);

        expandText = (TextView) this.findViewById(R.id.txt_expand);

        entryLayout.setOnClickListener(this);
        expandText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicking the badge body opens the detail page; the expand label toggles between the
        // short and the tall layout.
        int id = v.getId();
        if (id == R.id.rlt_assembly) {
            openDetail();
        } else if (id == R.id.txt_expand) {
            toggleExpand();
        }
    }

    private void setHostStatus(AssemblyHostStatusInfo hostStatusInfo) {
        this.hostStatus = hostStatusInfo;
        refreshView();
    }

    /**
     * Every redraw starts by hiding the view and stopping both timers, so a null status, an empty
     * stage or an unlisted stage leaves the badge gone with no timers running.
     */
    private void refreshView() {
        setVisibility(GONE);
        cancelCountdown();
        stopPolling();

        if(hostStatus == null){
            return;
        }

        String matchStage = hostStatus.match_stage;
        if (TextUtils.isEmpty(matchStage)) {
            return;
        }

        switch (matchStage) {
            // st0 and failed show a disabled-style single line that links to the details, with no
            // expand control.
            case "st0":
            case "failed":
                setVisibility(VISIBLE);

                RelativeLayout.LayoutParams entryParams = (LayoutParams) entryLayout.getLayoutParams();
                entryParams.height = context.getResources().getDimensionPixelSize(R.dimen.xy_assembly_entry_height_normal);
                entryLayout.setLayoutParams(entryParams);
                entryLayout.setBackgroundResource(R.drawable.xy_assembly_host_status_bg_disable_normal);

                singleLineText.setVisibility(VISIBLE);
                doubleLineLayout.setVisibility(GONE);
                multiLineLayout.setVisibility(GONE);
                stopDoubleLineLayout.setVisibility(GONE);
                expandText.setVisibility(GONE);

                singleLineText.setTextColor(context.getResources().getColor(R.color.yellow9));
                singleLineText.setText("点击查看活动详情");
                break;
            case "st1":
                setVisibility(VISIBLE);

                // In st1 a host that has not joined sees score out of 100 toward sign-up; a joined
                // host gets the same ranking view as the later stages.
                if (!hostStatus.join) {
                    RelativeLayout.LayoutParams entryParams2 = (LayoutParams) entryLayout.getLayoutParams();
                    entryParams2.height = context.getResources().getDimensionPixelSize(R.dimen.xy_assembly_entry_height_normal);
                    entryLayout.setLayoutParams(entryParams2);
                    entryLayout.setBackgroundResource(R.drawable.xy_assembly_host_status_bg_enable_normal);

                    singleLineText.setVisibility(GONE);
                    doubleLineLayout.setVisibility(VISIBLE);
                    multiLineLayout.setVisibility(GONE);
                    stopDoubleLineLayout.setVisibility(GONE);
                    expandText.setVisibility(GONE);

                    doubleLine1Part1Text.setText("集齐 ");
                    doubleLine1Part2Text.setText(hostStatus.score);
                    doubleLine1Part3Text.setText("/100");
                    doubleLine2Text.setText("熊猫令可报名成功");
                } else {
                    showRankInfo();
                }
                break;
            case "st2":
            case "st3":
            case "st4":
            // These stages show the rank view, whose countdown and poll restart from the new
            // status.
            case "recovery":
                setVisibility(VISIBLE);

                showRankInfo();
                break;
            // The stop stage has no timers; applyExpandState decides which lines show, and the two
            // stop lines hold the next stage's start time.
            case "stop":
                setVisibility(VISIBLE);

                applyExpandState();

                singleLineText.setTextColor(context.getResources().getColor(R.color.white));
                singleLineText.setText("休战中，敬请期待");

                stopLine1Text.setText("下一阶段时间：");

                // The pattern contains a newline, so the date and the time fall on two lines.
                // next_stime is in seconds: the 1000L factor converts it to milliseconds, for
                // example 1000 s gives 1,000,000 ms, and keeps the product a long.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日\nHH时mm分ss秒", Locale.CHINA);
                String date = sdf.format(new Date(hostStatus.next_stime * 1000L));
                stopLine2Text.setText(date);
                break;
        }
    }

    /**
     * Fills both the collapsed two-line summary and the expanded multi-line panel, so toggling
     * needs no new data. It then restarts the timers from left_time.
     */
    private void showRankInfo() {
        applyExpandState();

        doubleLine1Part1Text.setText("排名：");
        doubleLine1Part2Text.setText(hostStatus.rank);
        doubleLine1Part3Text.setText("");
        doubleLine2Text.setText("票数：" + hostStatus.score);
        matchNameText.setText(hostStatus.match_name + "剩余时间");
        // left_time is narrowed to int for the formatter; the same conversion is applied on each
        // countdown tick.
        String leftime = CommonUtil.second2FormatDayTime((int) hostStatus.left_time);
        leftTimeText.setText(leftime);
        // An empty rank_name shows a fixed "ungrouped" label.
        rankNameText.setText(TextUtils.isEmpty(hostStatus.rank_name) ? "未分组" : hostStatus.rank_name);
        rankText.setText(hostStatus.rank);
        scoreText.setText("票数：" + hostStatus.score);
        preScoreText.setText(hostStatus.pre_score);
        nextScoreText.setText(hostStatus.next_score);

        // The countdown begins from the server's remaining seconds. The first tick comes one
        // second later, so a value of 1 drops to 0 on that tick and reloads at once.
        leftSeconds = hostStatus.left_time;
        startCountdown();
        restartPolling();
    }

    private void openDetail() {
        // The URL depends on useDialog. In dialog mode the first WebViewDialog, built with the URL
        // of that first click, is shown again on later clicks.
        VideoLiveApplication app = (VideoLiveApplication) context.getApplicationContext();
        String url = RoomUrlConst.getWulin2017Url(app, useDialog);
        if (useDialog) {
            if (detailDialog == null) {
                detailDialog = new WebViewDialog(context, app, url);
            }
            detailDialog.show();
        } else {
            WebViewUtil.openPandaWebViewActivity(context, url);
        }
    }

    private void toggleExpand() {
        expanded = !expanded;
        applyExpandState();
    }

    /**
     * With no status there is nothing to lay out, so a tap before any load does nothing. Stop
     * state and ranking stages share the size logic but differ in which text blocks show.
     */
    private void applyExpandState() {
        if (hostStatus == null) return;

        boolean stopState = "stop".equals(hostStatus.match_stage);

        // Expanded uses the taller height. Stop state shows its single line plus the two next-time
        // lines; ranking stages show the multi-line panel. The label then offers to collapse.
        if (expanded) {
            RelativeLayout.LayoutParams entryParams = (LayoutParams) entryLayout.getLayoutParams();
            entryParams.height = context.getResources().getDimensionPixelSize(R.dimen.xy_assembly_entry_height_expanded);
            entryLayout.setLayoutParams(entryParams);
            entryLayout.setBackgroundResource(stopState ? R.drawable.xy_assembly_host_status_bg_enable_stage_stop_expanded : R.drawable.xy_assembly_host_status_bg_enable_expanded);

            singleLineText.setVisibility(stopState ? VISIBLE : GONE);
            doubleLineLayout.setVisibility(GONE);
            multiLineLayout.setVisibility(stopState ? GONE : VISIBLE);
            stopDoubleLineLayout.setVisibility(stopState ? VISIBLE : GONE);
            expandText.setVisibility(VISIBLE);
            expandText.setText(R.string.xy_assembly_entry_pack);
        } else {
            RelativeLayout.LayoutParams entryParams = (LayoutParams) entryLayout.getLayoutParams();
            entryParams.height = context.getResources().getDimensionPixelSize(R.dimen.xy_assembly_entry_height_normal);
            entryLayout.setLayoutParams(entryParams);
            entryLayout.setBackgroundResource(R.drawable.xy_assembly_host_status_bg_enable_normal);

            singleLineText.setVisibility(stopState ? VISIBLE : GONE);
            doubleLineLayout.setVisibility(stopState ? GONE : VISIBLE);
            multiLineLayout.setVisibility(GONE);
            stopDoubleLineLayout.setVisibility(GONE);
            expandText.setVisibility(VISIBLE);
            expandText.setText(R.string.xy_assembly_entry_expand);
        }
    }

    /**
     * 发送倒计时延迟消息
     */
    private void scheduleCountdown() {
        countdownHandler.sendEmptyMessageDelayed(MESSAGE_COUNTDOWN_NORMAL, 1000);
    }

    /**
     * 取消倒计时
     */
    private void cancelCountdown() {
        removeCountdownMessages(MESSAGE_COUNTDOWN_NORMAL);
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // Removing pending ticks first keeps two one-second chains from running at once, which
        // would count down twice per second.
        cancelCountdown();
        scheduleCountdown();
    }

    /**
     * 清理倒计时消息
     *
     * @param what
     */
    private void removeCountdownMessages(int what) {
        // Removes only messages with the given code; other codes on the handler are left alone.
        if (countdownHandler.hasMessages(what)) {
            countdownHandler.removeMessages(what);
        }
    }

    /**
     * The handler holds the view softly, so queued ticks do not keep a discarded view alive; if
     * the view is gone, the tick does nothing. The no-argument Handler constructor binds it to the
     * looper of the thread that builds the view.
     */
    private static class CountdownHandler extends Handler {
        private SoftReference<AssemblyLayout> layoutRef;

        public CountdownHandler(AssemblyLayout layout) {
            super();
            layoutRef = new SoftReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            AssemblyLayout layout = layoutRef.get();
            if (layout == null) {
                return;
            }

            switch (msg.what) {
                case MESSAGE_COUNTDOWN_NORMAL:
                    // Each tick removes one second. For example, from 3 the text shows 2 and then
                    // 1; on the next tick it reaches 0, reloads the status and schedules no
                    // further tick.
                    layout.leftSeconds--;
                    if (layout.leftSeconds <= 0) {
                        layout.loadHostStatus();
                        // The reload's response may already have scheduled a fresh countdown,
                        // since the request callback can run first; this removal cancels that tick
                        // as well.
                        layout.removeCountdownMessages(MESSAGE_COUNTDOWN_NORMAL);
                    } else {
                        String time = CommonUtil.second2FormatDayTime((int) layout.leftSeconds);
                        layout.leftTimeText.setText(time);
                        layout.countdownHandler.sendEmptyMessageDelayed(MESSAGE_COUNTDOWN_NORMAL, 1000);
                    }
                    break;
            }
        }
    }

    /**
     * 启动轮询
     */
    private void startPolling() {
        // One tick per second; PollHandler reloads only on every tenth tick, so a reload comes
        // about every ten seconds.
        pollHandler.sendEmptyMessageDelayed(MESSAGE_POLL_NORMAL, 1000);
    }

    /**
     * 取消轮询
     */
    private void stopPolling() {
        removePollMessages(MESSAGE_POLL_NORMAL);
    }

    /**
     * 重新开始轮询
     */
    private void restartPolling() {
        // Clearing pending poll messages first keeps a single chain, so ticks stay one second
        // apart.
        stopPolling();
        startPolling();
    }

    /**
     * 清理轮询消息
     *
     * @param what
     */
    private void removePollMessages(int what) {
        if(pollHandler.hasMessages(what)){
            pollHandler.removeMessages(what);
        }
    }

    /**
     * Like CountdownHandler, it holds the view softly and does nothing once the view has been
     * collected.
     */
    private static class PollHandler extends Handler {
        private SoftReference<AssemblyLayout> layoutRef;

        public PollHandler(AssemblyLayout layout) {
            super();
            layoutRef = new SoftReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            AssemblyLayout layout = layoutRef.get();
            if (layout == null) {
                return;
            }

            switch (msg.what) {
                case MESSAGE_POLL_NORMAL:
                    layout.pollCounter++;
                    // With pollCounter going 1, 2, … 10, only the tenth tick reloads; each tick
                    // reschedules itself, whether or not it reloaded.
                    if ((layout.pollCounter % 10) ==0) {
                        layout.loadHostStatus();
                    }
                    layout.pollHandler.sendEmptyMessageDelayed(MESSAGE_POLL_NORMAL, 1000);
                    break;
            }
        }
    }

    /**
     * Requires a non-null event, a non-empty msgKey from setHostParams, and a non-empty body
     * stored under that key.
     */
    private boolean hasMessageBody(MsgEvent event) {
        return event != null && !TextUtils.isEmpty(msgKey) && !TextUtils.isEmpty(event.getMsgBody(msgKey));
    }
}
