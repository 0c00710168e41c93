/*
 * Shows the luck pack entry, which is a pack button with a combo label, a close button and a
 * LuckProgressView countdown. Pack data arrives on the event bus while the view is attached. Newer
 * data restarts or resumes the countdown and reveals the layout, and the button waggles when a
 * countdown ends. A click posts a gift request; the matching receive or fail event re-enables
 * clicking, and a success moves to the next step or hides the layout after the last one. setXid
 * must be called with the room id, because the room-scoped events are matched against it.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.BindPhoneDialogShowEvent;
import tv.panda.hudong.library.eventbus.BlessingBagGetGiftEvent;
import tv.panda.hudong.library.eventbus.ClearModeChangeEvent;
import tv.panda.hudong.library.eventbus.LuckPackReceiveEvent;
import tv.panda.hudong.library.eventbus.LuckPackReceiveFailEvent;
import tv.panda.hudong.library.eventbus.LuckpackEvent;
import tv.panda.hudong.library.eventbus.LuckpackGoneEvent;
import tv.panda.hudong.library.eventbus.LuckpackMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class LuckPackLayout extends LinearLayout implements LuckProgressView.ProgressListener {
    /**
     * False while a gift request is outstanding, so repeated clicks post only one request;
     * receive, fail and fresh pack data set it back to true.
     */
    private boolean requestReady = true;
    private boolean     closed     = false;
    private TextView    packView;
    private LuckProgressView progressView;
    /**
     * Latest accepted pack data; its last_time is the floor below which incoming updates are
     * ignored.
     */
    private RoomTempStatusInfo.Luckpack luckpack;
    private String xid;
    private ShowCondition showCondition;
    /**
     * Gift id sent with each request; stays null until a pack carrying gift_id has been applied.
     */
    private String giftId = null;
    /**
     * Tracks visibility as set by this class; refreshClearMode changes only the children and
     * leaves this flag alone.
     */
    private boolean shown = false;

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_pack) {
                getLuckPack();
            } else if (id == R.id.close) {
                // Closing does not hide directly; it flags the layout and announces
                // LuckpackGoneEvent on the default greenrobot bus.
                closed = true;
                de.greenrobot.event.EventBus.getDefault().post(new LuckpackGoneEvent());
            }
        }
    };

    public LuckPackLayout(Context context) {
        super(context);
        init();
    }

    public LuckPackLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LuckPackLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initViews();
    }

    /**
     * Restarts the countdown from step 0 with its full length and refreshes the combo label;
     * giftId is left to the caller.
     */
    public void setData(RoomTempStatusInfo.Luckpack data){
        this.luckpack = data;
        progressView.setData(data);
        progressView.start(0);
        packView.setText(String.format(getContext().getResources().getString(R.string.xx_luck_pack_open_combo), data.combo));
        stopWaggle();
    }

    /**
     * Resumes rather than restarts: progressView continues at the given step with progress seconds
     * left of the whole countdown, and giftId is taken from the data.
     */
    public void showWithProgress(RoomTempStatusInfo.Luckpack data, int index, int progress){
        closed = false;
        this.luckpack = data;
        giftId    = data.gift_id;
        progressView.setData(data);
        progressView.startAt(true, index, progress);
        packView.setText(String.format(getContext().getResources().getString(R.string.xx_luck_pack_open_combo), data.combo));
        stopWaggle();
    }

    public void onStepChanged(int index) {
       // Only step 1 reveals the layout; other steps leave visibility as it is.
       if (index == 1) {
            show();
        }
    }

    public RoomTempStatusInfo.Luckpack getLuckpack() {
        return luckpack;
    }

    public int getIndex(){
        return progressView != null ? progressView.getCurrentIndex() : 0;
    }

    public int getProgress(){
        return progressView != null ? progressView.getCurrentPorgress() : 0;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.xx_layout_luck_pack, this);
        packView     = (TextView) findViewById(R.id.img_pack);
        progressView = (LuckProgressView) findViewById(R.id.lpv_progress);
        progressView.setOnLuckProgressListener(this);
        packView.setOnClickListener(clickListener);
        findViewById(R.id.close).setOnClickListener(clickListener);
        // Starts hidden until show or updateVisibility makes it visible.
        setVisibility(INVISIBLE);
        shown = false;
    }

    private void getLuckPack(){
        HDLogger.t("LuckPackLayout").d("Click imgPack");
        DotUtil.dot(getContext(), "xxzbj0004", 1);
        PlayerService accountService = ((AppServices) getContext().getApplicationContext()).getAccountService();
        // Checks run in order. Login comes first. A running countdown only earns a reminder toast,
        // whose text depends on whether the user follows the room. A missing bound phone opens the
        // bind dialog. Only after all of these is a request posted.
        if (!accountService.isLoggedIn()) {
            accountService.requestLogin(getContext());
        } else {
            boolean isFollow = RoomInfoHelper.getInstance().isFollow();
            if (progressView.isRunning()) {
                if (isFollow) {
                    ToastUtil.show(getContext(), R.string.xx_luck_pack_entry_follow_remind);
                } else {
                    ToastUtil.show(getContext(), R.string.xx_luck_pack_entry_not_follow_remind);
                }
            } else {
                if (RoomInfoHelper.isUnBindPhone()) {
                    XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.xx_dialog_bind_phone_blessing_bag_dialog));
                } else {
                    if (requestReady) {
                        requestReady = false;
                        int index = progressView.getCurrentIndex();
                        RoomInfoHelper infoHelper = RoomInfoHelper.getInstance();
                        // The step is sent 1-based, so index 0 goes out as "1"; queue 1 matches
                        // the only queue the receive handlers accept.
                        XYEventBus.getEventBus().post(new BlessingBagGetGiftEvent(infoHelper.getCurrentXid(), String.valueOf(index + 1), 1, giftId));
                    }
                }
            }
        }
    }

    private void startWaggle(){
        // Started from onProgressFinished and resumeWaggle; stopWaggle clears it from the button.
        Animation waggleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.xx_luck_pack_waggle);
        packView.startAnimation(waggleAnimation);
    }

    private void stopWaggle(){
        packView.clearAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered guard keeps a repeated attach from registering this view twice, and
        // detach removes it so no event reaches a detached view.
        if (!XYEventBus.getEventBus().isRegistered(this)) {
            XYEventBus.getEventBus().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (XYEventBus.getEventBus().isRegistered(this)) {
            XYEventBus.getEventBus().unregister(this);
        }
    }

    public final void onEventMainThread(LuckPackReceiveFailEvent event) {
        // Only failures for this room's queue 1 matter; clicking is re-enabled and the waggle
        // stopped.
        if (event.isThisRoom(xid)) {
            if (event.getQueue() == 1) {
                requestReady = true;
                stopWaggle();
            }
        }
    }

    public final void onEventMainThread(LuckPackReceiveEvent event) {
        if (event.isThisRoom(xid)) {
            if (event.getQueue() == 1) {
                requestReady = true;
                stopWaggle();
                // Steps run 0..2. After a success at step 2 the pack is hidden; otherwise the next
                // 40-second step starts, e.g. index 0 starts step 1, which counts down from 80.
                int index = progressView.getCurrentIndex();
                if(index == 2){
                    hide();
                }else{
                    progressView.start(index+1);
                }
            }
        }
    }

    public final void onEventMainThread(LuckpackMsgEvent event) {
        // Nothing happens when getMsgBody(xid) returns null or the JSON does not parse to a queue
        // 1 pack.
        String msgbody = event.getMsgBody(xid);
        if (msgbody != null) {
            RoomTempStatusInfo.Luckpack parsedData = (RoomTempStatusInfo.Luckpack) GsonUtil.fromJson(msgbody, new TypeToken<RoomTempStatusInfo.Luckpack>() {}.getType());
            if (parsedData != null && parsedData.queue == 1) {
                // An equal last_time is accepted, so a repeat of the current pack restarts it from
                // step 0; an older one is dropped.
                if (luckpack == null || parsedData.last_time >= luckpack.last_time) {
                    requestReady = true;
                    show();
                    setData(parsedData);
                    // setData does not touch giftId, so it is stored here.
                    giftId = parsedData.gift_id;
                }
            }
        }
    }

    public final void onEventMainThread(LuckpackEvent event) {
        RoomTempStatusInfo.Luckpack data = event.getLuckpack();
        if (data != null
                && (luckpack == null || data.last_time >= luckpack.last_time)) {
            requestReady = true;
            show();
            showWithProgress(data, event.getIndex(), event.getCount());
        }
    }

    public final void onEventMainThread(LuckpackGoneEvent event) {
        hide();
    }

    public final void onEventMainThread(ClearModeChangeEvent event) {
        refreshClearMode();
    }

    private void refreshClearMode() {
        // Clear mode hides every child rather than the layout, so shown and the layout's own
        // visibility are untouched, and INVISIBLE keeps the space.
        boolean isClearMode = RoomInfoHelper.getInstance().isClearMode();
        int count = getChildCount();
        View child;
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            if (child != null) {
                if (isClearMode) {
                    child.setVisibility(INVISIBLE);
                } else {
                    child.setVisibility(VISIBLE);
                }
            }
        }
    }

    @Override
    public void onProgressFinished(int index) {
        // Any step ending starts the waggle, since the index is ignored here.
        startWaggle();
    }

    public void setXid(String xid){
        this.xid = xid;
    }

    /**
     * stop() clears the running flag and cancels the timer, so no tick updates the text or reaches
     * onProgressFinished.
     */
    public void hide(){
        progressView.stop();
        setVisibility(INVISIBLE);
        shown = false;
    }

    public void resumeWaggle(){
        // Waggles only when no countdown is running, i.e. after a step has finished or the
        // progress view was stopped.
        if(!progressView.isRunning()){
            startWaggle();
        }
    }

    public void updateVisibility(ShowCondition showFunc){
        // The condition is asked on each call, so it can veto a show that pack data would
        // otherwise trigger.
        if(showFunc.shouldShow()){
            setVisibility(VISIBLE);
            shown = true;
        }else{
            setVisibility(INVISIBLE);
            shown = false;
        }
    }

    public boolean isShowing() {
        return shown;
    }

    public void show(){
        if(showCondition == null){
            setVisibility(VISIBLE);
            shown = true;
        }else{
            updateVisibility(showCondition);
        }
    }

    public void setIsShowFunc(ShowCondition showCondition) {
        this.showCondition = showCondition;
    }

    public boolean isPackShown() {
        return shown;
    }

    /**
     * Lets the host decide whether the pack may be shown; show and updateVisibility consult it.
     */
    public interface ShowCondition{
        boolean shouldShow();
    }
}
