/*
 * Shows a live-room luck pack: a progress view that counts down three stages, and a pack image the
 * viewer taps to claim a gift. Pack data arrives as event-bus messages; only queue 1 messages
 * whose last_time is not older than the current pack are taken, and each one restarts progress at
 * stage 0. When a stage's countdown ends, the pack starts waggling, and a tap then posts a claim
 * event. A receive event for this room moves to the next stage, or hides the layout after stage 2.
 * The canReceive flag is shared by the click handler and the reply handlers so that only one claim
 * is in flight at a time.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;

import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.BindPhoneDialogShowEvent;
import tv.panda.hudong.library.eventbus.BlessingBagGetGiftEvent;
import tv.panda.hudong.library.eventbus.ClearModeChangeEvent;
import tv.panda.hudong.library.eventbus.LuckPackReceiveEvent;
import tv.panda.hudong.library.eventbus.LuckPackReceiveFailEvent;
import tv.panda.hudong.library.eventbus.LuckpackMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.ui.FrameAnimView;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class LuckPackLayout extends LinearLayout implements LuckProgressView.OnLuckProgressListener {
    private ImageView packImage;
    private LuckProgressView progressView;
    private RoomTempStatusInfo.Luckpack luckpack;
    /**
     * Cleared on each claim post and set back only by a receive or receive-fail event for this
     * room and queue 1, so repeated taps while a claim is pending post nothing.
     */
    private boolean canReceive = true;
    /**
     * Room id that incoming events are matched against; the room checks in the handlers compare
     * against whatever setXid stored.
     */
    private String xid;
    private FrameAnimView frameAnimView;
    private Context context;
    /**
     * Gift id from the latest accepted pack message, sent along with each claim; it stays null
     * until a message is accepted.
     */
    private String giftId = null;

    /**
     * Optional visibility rule; when it is null, an accepted message simply shows the layout.
     */
    private ShowCondition showCondition;

    public LuckPackLayout(Context context) {
        super(context);
        init(context);
    }

    public LuckPackLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LuckPackLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * Binds new pack data and restarts the countdown at stage 0; stopping the waggle keeps a pack
     * from the previous round from looking openable while the new countdown runs.
     */
    public void setData(RoomTempStatusInfo.Luckpack data) {
        luckpack = data;
        progressView.setData(luckpack);
        progressView.startProgress(0);
        stopWaggle();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.xy_layout_luck_pack,
                this);
        packImage = (ImageView) findViewById(R.id.img_pack);
        frameAnimView = (FrameAnimView) findViewById(R.id.frame_anim_view);
        progressView = (LuckProgressView) findViewById(R.id.lpv_progress);
        progressView.setOnLuckProgressListener(this);
        packImage.setOnClickListener(clickListener);

        // Hidden until a pack message is accepted and showIfAllowed runs.
        setVisibility(GONE);
    }

    private void startWaggle() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.xy_luck_pack_waggle);
        packImage.startAnimation(animation);
        // Frame resources come from the room-wide helper, so the animation plays whatever luck
        // pack resource the room currently holds.
        frameAnimView.startAnim(RoomInfoHelper.getInstance().getLuckpack_res());
    }

    private void stopWaggle() {
        packImage.clearAnimation();
        frameAnimView.stopAnim();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The handlers below receive bus events only between attach and detach, so a detached
        // layout ignores pack messages.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }

    public final void onEventMainThread(LuckPackReceiveFailEvent e){
        if (!e.isThisRoom(xid)) {
            return;
        }

        // Only queue 1 is handled here; events for other queues leave the state as it is.
        if (e.getQueue() != 1) {
            return;
        }

        // A failed claim only re-enables tapping; the stage stays where it was so the user can try
        // again.
        canReceive = true;
    }

    public final void onEventMainThread(LuckPackReceiveEvent e) {
        if (!e.isThisRoom(xid)) {
            return;
        }

        if (e.getQueue() != 1) {
            return;
        }

        canReceive = true;
        stopWaggle();
        // Stages run from 0 to 2: a receive at stage 0 starts stage 1, a receive at stage 1 starts
        // stage 2, and a receive at stage 2 hides the whole layout.
        int index = progressView.getCurrentIndex();
        if (index == 2) {
            setVisibility(GONE);
        } else {
            progressView.startProgress(index + 1);
        }
    }

    public final void onEventMainThread(final LuckpackMsgEvent e) {
        // The body is looked up by this room's xid; when none comes back, the message is dropped
        // with no change.
        String msgBody = e.getMsgBody(this.xid);
        if (msgBody == null) {
            return;
        }

        RoomTempStatusInfo.Luckpack luckpackData = (RoomTempStatusInfo.Luckpack) GsonUtil.fromJson(msgBody,
                new TypeToken<RoomTempStatusInfo.Luckpack>() {}.getType());
        // JSON that fails to parse, or a pack for another queue, is dropped.
        if (luckpackData == null || luckpackData.queue != 1) {
            return;
        }

        // Ignore messages older than the current luck pack
        if (luckpack == null || luckpackData.last_time >= luckpack.last_time) {
            // An equal last_time counts as current, so a repeat of the same pack still rebinds and
            // restarts at stage 0; with a current value of 100, an incoming 100 is taken and 99 is
            // ignored.
            giftId = luckpackData.gift_id;
            showIfAllowed();
            setData(luckpackData);
        }
    }

    public final void onEventMainThread(ClearModeChangeEvent e) {
        refreshClearMode();
    }

    private void refreshClearMode() {
        // Clear mode hides every child rather than the layout itself, so the layout's own
        // visibility, set by the show rules, survives switching clear mode off.
        boolean isClearMode = RoomInfoHelper.getInstance().isClearMode();

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null) {
                if (isClearMode) {
                    child.setVisibility(GONE);
                } else {
                    child.setVisibility(VISIBLE);
                }
            }
        }
    }

    @Override
    public void onStepFinished(int index) {
        // Called when a stage's countdown ends; isRunning is already false by then, so the next
        // tap passes the countdown check and can claim.
        startWaggle();
    }

    public void setXid(String xid) {
        this.xid = xid;
    }

    public void reset() {
        // Cancelling clears the running flag and stops the scroller; the stored pack stays, so
        // later messages are still checked by last_time against it.
        progressView.cancel();
        setVisibility(GONE);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_pack) {
                HDLogger.t("LuckPackLayout").d("Click imgPack", new Object[0]);
                // The account service comes from the application object, which must implement
                // AppServices for this cast to succeed.
                final PlayerService service = ((AppServices) getContext().getApplicationContext()).getAccountService();
                // A logged-out user is sent to login, and nothing is claimed on this tap.
                if (!service.isLoggedIn()) {
                    service.login(getContext());
                } else {
                    boolean isFollowed = RoomInfoHelper.getInstance().isFollow();
                    // Countdown still running: the pack can't be opened yet
                    if (progressView.isRunning()) {
                        // While the countdown runs, a tap only shows a reminder, worded by whether
                        // the user follows the room.
                        if (isFollowed) {
                            ToastUtil.show(context, R.string.xy_luck_pack_entry_follow_remind);
                        } else {
                            ToastUtil.show(context, R.string.xy_luck_pack_entry_not_follow_remind);
                        }
                        return;
                    }

                    // An unbound phone takes precedence: a bind-phone dialog is requested instead
                    // of a claim, and canReceive is left unchanged.
                    if (RoomInfoHelper.isUnBindPhone()) {
                        XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.dialog_bind_phone_blessing_bag_dialog));
                    } else if (canReceive) {
                        canReceive = false;
                        int queue = progressView.getCurrentIndex();
                        // The queue sent is the stage plus one, so stage 0 claims "1" and stage 2
                        // claims "3"; the room id here comes from the helper, not from xid.
                        XYEventBus.getEventBus().post(new BlessingBagGetGiftEvent(RoomInfoHelper.getInstance().getCurrentXid(), String.valueOf(queue + 1), 1, giftId));

                    }
                }
            }
        }
    };


    /**
     * Supplied by the host to decide whether the layout may show.
     */
    public interface ShowCondition {
        boolean canShow();
    }

    public LuckProgressView getLuckProgressView() {
        return progressView;
    }

    /**
     * Applies the given condition at once; showIfAllowed calls this with the stored condition.
     */
    public void updateVisibility(ShowCondition showCondition) {
        if (showCondition.canShow()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void showIfAllowed() {
        if (showCondition == null) {
            setVisibility(VISIBLE);
        } else {
            updateVisibility(showCondition);
        }
    }

    /**
     * Stores the condition that showIfAllowed uses on the next accepted message; storing it does
     * not change visibility.
     */
    public void setIsShowFunc(ShowCondition jc) {
        showCondition = jc;
    }
}
