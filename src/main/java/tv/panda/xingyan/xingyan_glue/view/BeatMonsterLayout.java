/*
 * Monster-hunting widget for a room: it shows the current stage's monster, a blood bar and a
 * revive countdown. On a lottery message it opens a five-second countdown dialog while a prize
 * request is in flight. init() must run first, because it supplies the context, user manager and
 * stage values that refreshUi() reads. While attached, the view listens on XYEventBus: blood
 * messages overwrite the stage fields and redraw, and lottery messages open the dialog and call
 * the lottery API with the cached token. Two Handlers tick once a second. One counts revive time
 * down and restores full blood at zero; the other counts the dialog down and then shows whatever
 * prize result has arrived.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.ref.SoftReference;
import java.util.List;

import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.VideoLiveApplication;
import tv.panda.videoliveplatform.account.UserManager;
import tv.panda.xingyan.lib.net.api.Api;
import tv.panda.xingyan.lib.net.rxjava.observer.XYObserver;
import tv.panda.xingyan.lib.utils.CommonUtil;
import tv.panda.xingyan.xingyan_glue.XyResources;
import tv.panda.xingyan.xingyan_glue.dialog.BlessingBagDialog;
import tv.panda.xingyan.xingyan_glue.eventbus.BeatMonsterBloodEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.BeatMonsterLotteryEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.MsgEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.RefreshTokenEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.XYEventBus;
import tv.panda.xingyan.xingyan_glue.model.BlessingBagData;
import tv.panda.xingyan.xingyan_glue.model.XYMsg;
import tv.panda.xingyan.xingyan_glue.net.api.LotteryApi;
import tv.panda.xingyan.xingyan_glue.preference.TokenDataPreferences;
import tv.panda.xingyan.xingyan_glue.utils.JsonUtils2;

public class BeatMonsterLayout extends LinearLayout {

    /**
     * Created on the first lottery message and reused after that; its dismiss listener cancels the
     * countdown and resets it to 5.
     */
    private Dialog lotteryDialog;
    private TextView lotteryCountdownView;//开奖倒计时文本
    private int countdown;                  //开奖倒计时、
    private ReviveHandler reviveHandler;
    /**
     * refreshUi treats 1, 2 and 3 as hunting stages and any other value as victory.
     */
    private int step;                       //打怪阶段
    private int maxBlood;                   //总血量
    private int currentBlood;               //当前血量
    /**
     * A value above zero means the monster is reviving; only stages 2 and 3 display this and count
     * it down.
     */
    private int leftTime;                   //复活倒计时
    private RelativeLayout bloodLayout;
    private ProgressBar bloodBar;
    private TextView messageView;
    private ImageView monsterImage;
    /**
     * Key passed to each event's getMsgBody to pick this layout's message body; while it is empty,
     * every event is ignored.
     */
    private String bodyKey;
    /**
     * Set only by init(), not by the constructors, so it stays null until init() runs;
     * onAttachedToWindow relies on this to skip refreshing before init.
     */
    private Context context;
    private VideoLiveApplication platform;
    private UserManager platformUser;
    private CountdownHandler countdownHandler;
    /**
     * Latest lottery result: cleared when a lottery starts, filled by the request callback, and
     * read when the countdown ends.
     */
    private BlessingBagData blessingBag;

    public BeatMonsterLayout(Context context) {
        this(context, null);
    }

    public BeatMonsterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeatMonsterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * refreshUi dereferences context, so a view attached before this call draws nothing until
     * init() stores the values and redraws immediately.
     */
    public void init(Context context, VideoLiveApplication platform, String bodyKey, int step, int maxBlood, int currentBlood, int leftTime) {
        this.context = context;
        this.platform = platform;
        this.platformUser = this.platform.getUserManager();
        this.bodyKey = bodyKey;
        this.step = step;
        this.maxBlood = maxBlood;
        this.currentBlood = currentBlood;
        this.leftTime = leftTime;
        refreshUi();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!XYEventBus.getEventBus().isRegistered(this)) {
            XYEventBus.getEventBus().register(this);
        }
        // Redrawing on reattach also restarts a revive countdown that detaching cancelled,
        // continuing from the leftTime that remains.
        if (context != null) {
            refreshUi();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (XYEventBus.getEventBus().isRegistered(this)) {
            XYEventBus.getEventBus().unregister(this);
        }
        // Stops the revive tick so the handler does not keep updating a detached view; dismissing
        // the dialog also cancels the lottery countdown through its dismiss listener.
        cancelRevive();
        if (lotteryDialog != null && lotteryDialog.isShowing()) {
            lotteryDialog.dismiss();
        }
    }

    private void initialize(Context context) {
        // Both handlers exist before init(), so the cancelRevive call inside refreshUi always has
        // a handler to use.
        createHandlers();
        inflateViews(context);
    }

    private void createHandlers() {
        reviveHandler = new ReviveHandler(this);
        countdownHandler = new CountdownHandler(this);
        countdown = 5;//开奖倒计时
    }

    private void inflateViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout, which is why findViewById below finds them.
        inflater.inflate(XyResources.Layout2.xy_layout_beat_monster, this);

        bloodLayout = (RelativeLayout) findViewById(XyResources.Id.rlt_blood);
        bloodBar = (ProgressBar) findViewById(XyResources.Id.pgb_blood);
        messageView = (TextView) findViewById(XyResources.Id.txt_message);
        monsterImage = (ImageView) findViewById(XyResources.Id.img_monster);
    }

    /**
     * Redraws from step, maxBlood, currentBlood and leftTime. Example: with step 2, maxBlood 100,
     * currentBlood 40 and leftTime 0, it shows "40 / 100", the bar at 40 and the purple dragon.
     * With leftTime 30, the bar is full, the text is the revive label plus the formatted 30
     * seconds, the egg is shown and a one-second tick is scheduled.
     */
    private void refreshUi() {
        boolean isRevive = leftTime > 0 ? true : false;
        // Any revive tick left from an earlier state is dropped first, so a new blood message
        // restarts the countdown from the fresh leftTime instead of running two chains.
        cancelRevive();
        String timeText = CommonUtil.second2FormatTime(leftTime);

        //血量文本
        String bloodText = "";
        bloodText = currentBlood + " / " + maxBlood;
        // The max is set before the progress so the progress value is measured against the new
        // total.
        bloodBar.setMax(maxBlood);
        switch (step) {
            // Stage 1 fills the bar while reviving, but it never shows revive text or schedules a
            // tick.
            case 1:
                //狩猎阶段 - 1阶 - 0
                bloodLayout.setVisibility(VISIBLE);
                bloodBar.setProgressDrawable(context.getResources().getDrawable(XyResources.Drawable2.xy_shape_beat_monster_blood_progress_bar_step_1));
                bloodBar.setProgress(isRevive ? maxBlood : currentBlood);
                messageView.setText(bloodText);

                monsterImage.getLayoutParams().width = context.getResources().getDimensionPixelSize(XyResources.Dimen.xy_beat_monster_monster_width);
                monsterImage.getLayoutParams().height = context.getResources().getDimensionPixelSize(XyResources.Dimen.xy_beat_monster_monster_height);
                monsterImage.setImageResource(XyResources.Drawable2.xy_beat_monster_blue_dragon);
                break;
            case 2:
                //狩猎阶段 - 2阶 - 1
                bloodLayout.setVisibility(VISIBLE);
                bloodBar.setProgressDrawable(context.getResources().getDrawable(XyResources.Drawable2.xy_shape_beat_monster_blood_progress_bar_step_2));
                bloodBar.setProgress(isRevive ? maxBlood : currentBlood);
                messageView.setText(isRevive ? context.getString(XyResources.StringRes.xy_beat_monster_resurrect_time) + " " + timeText : bloodText);

                if (isRevive) {
                    // 重置复活倒计时
                    cancelRevive();
                    scheduleRevive();
                }

                monsterImage.getLayoutParams().width = context.getResources().getDimensionPixelSize(XyResources.Dimen.xy_beat_monster_monster_width);
                monsterImage.getLayoutParams().height = context.getResources().getDimensionPixelSize(XyResources.Dimen.xy_beat_monster_monster_height);
                monsterImage.setImageResource(isRevive ? XyResources.Drawable2.xy_beat_monster_purple_egg : XyResources.Drawable2.xy_beat_monster_purple_dragon);
                break;
            case 3:
                //狩猎阶段 - 3阶 - 2
                bloodLayout.setVisibility(VISIBLE);
                bloodBar.setProgressDrawable(context.getResources().getDrawable(XyResources.Drawable2.xy_shape_beat_monster_blood_progress_bar_step_3));
                bloodBar.setProgress(isRevive ? maxBlood : currentBlood);
                messageView.setText(isRevive ? context.getString(XyResources.StringRes.xy_beat_monster_resurrect_time) + " " + timeText : bloodText);

                if (isRevive) {
                    // 重置复活倒计时
                    cancelRevive();
                    scheduleRevive();
                }

                monsterImage.getLayoutParams().width = context.getResources().getDimensionPixelSize(XyResources.Dimen.xy_beat_monster_monster_width);
                monsterImage.getLayoutParams().height = context.getResources().getDimensionPixelSize(XyResources.Dimen.xy_beat_monster_monster_height);
                monsterImage.setImageResource(isRevive ? XyResources.Drawable2.xy_beat_monster_red_egg : XyResources.Drawable2.xy_beat_monster_red_dragon);
                break;
            // Stage 4 and any unexpected value hide the blood bar and show the victory image at
            // its own dimensions.
            case 4:
            default:
                //胜利阶段
                bloodLayout.setVisibility(INVISIBLE);
                monsterImage.getLayoutParams().width = context.getResources().getDimensionPixelSize(XyResources.Dimen.xy_beat_monster_victory_width);
                monsterImage.getLayoutParams().height = context.getResources().getDimensionPixelSize(XyResources.Dimen.xy_beat_monster_victory_height);
                monsterImage.setImageResource(XyResources.Drawable2.xy_beat_monster_victory);
                break;
        }
    }

    /**
     * Public so callers can stop the revive countdown; the text already on screen is left as it
     * is.
     */
    public void cancelRevive() {
        cancelReviveMessages(ReviveHandler.REVIVE_PROGRESS);
    }

    /**
     * Each tick schedules the next one from inside ReviveHandler, so a single message sent here
     * starts a once-per-second chain.
     */
    private void scheduleRevive() {
        reviveHandler.sendEmptyMessageDelayed(ReviveHandler.REVIVE_PROGRESS, 1000);
    }


    private void cancelReviveMessages(int what) {
        if (reviveHandler.hasMessages(what)) {
            reviveHandler.removeMessages(what);
        }
    }

    private void cancelCountdownMessages(int what) {
        if (countdownHandler.hasMessages(what)) {
            countdownHandler.removeMessages(what);
        }
    }

    /**
     * Blood updates replace all four stage values from the message, so a message in stage 2 or 3
     * with lefttime above zero starts a revive countdown. A body that fails to parse leaves the
     * view unchanged.
     */
    public void onEventMainThread(BeatMonsterBloodEvent event) {
        if (!isValidMessage(event)) {
            return;
        }

        String msgBody = event.getMsgBody(bodyKey);
        XYMsg.BeatMonsterBloodChangeMsg msg = (XYMsg.BeatMonsterBloodChangeMsg) JsonUtils2.fromJson(msgBody, new com.google.gson.reflect.TypeToken<XYMsg.BeatMonsterBloodChangeMsg>() {
        }.getType());
        if (msg == null) {
            return;
        }
        step = msg.step;
        maxBlood = msg.max;
        currentBlood = msg.current;
        leftTime = msg.lefttime;
        refreshUi();
    }

    public void onEventMainThread(BeatMonsterLotteryEvent event) {
        if (!isValidMessage(event)) {
            return;
        }

        // Users who are not logged in get no dialog and no request.
        if (!platformUser.isLoggedIn()) {
            return;
        }

        String msgBody = event.getMsgBody(bodyKey);
        XYMsg.BeatMonsterLotteryMsg msg = (XYMsg.BeatMonsterLotteryMsg) JsonUtils2.fromJson(msgBody, new com.google.gson.reflect.TypeToken<XYMsg.BeatMonsterLotteryMsg>() {
        }.getType());
        if (msg == null) {
            return;
        }

        // The dialog is built only once; later lotteries reuse it together with the countdown text
        // view found here.
        if (lotteryDialog == null) {
            lotteryDialog = new Dialog(context, XyResources.Style.dialog_view_theme);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(XyResources.Layout2.xy_beat_monster_lottery_loading, null);
            lotteryCountdownView = (TextView) view.findViewById(XyResources.Id.txt_lottery_countdown);
            lotteryDialog.setContentView(view);
            lotteryDialog.setCanceledOnTouchOutside(false);
            lotteryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    cancelCountdownMessages(CountdownHandler.COUNTDOWN);
                    countdown = 5;//开奖倒计时
                }
            });
        }
        lotteryDialog.show();
        // Shows the current countdown value, which is 5 on a fresh start, before the first tick
        // fires.
        String countdownText = String.format(context.getString(XyResources.StringRes.xy_beat_monster_beat_lottery_countdown), countdown);
        lotteryCountdownView.setText(countdownText);

        // Because the previous result is cleared here, no prize dialog is shown if this request
        // has not returned by the time the countdown reaches 0.
        blessingBag = null;
        // The countdown and the request run side by side; the result is shown only when the
        // countdown ends, not when the request returns.
        countdownHandler.sendEmptyMessageDelayed(CountdownHandler.COUNTDOWN, 1000);
        requestLottery(msg);
    }


    /**
     * A message is valid only when the event, this layout's bodyKey and the body stored under that
     * key are all present and non-empty.
     */
    private boolean isValidMessage(MsgEvent msgEvent) {
        if (msgEvent == null || TextUtils.isEmpty(bodyKey) || TextUtils.isEmpty(msgEvent.getMsgBody(bodyKey))) {
            return false;
        }

        return true;
    }


    /**
     * 功能：更新血量、复活倒计时等进度
     */
    private static class ReviveHandler extends Handler {

        /**
         * Message code used only for revive ticks; cancelRevive removes pending messages by this
         * value.
         */
        private static final int REVIVE_PROGRESS = 100;

        /**
         * The soft reference stops queued messages from holding the view strongly, and a tick is
         * ignored once the reference has been cleared. The class is static, so it carries no
         * implicit reference to the layout.
         */
        private SoftReference<BeatMonsterLayout> layoutRef;

        public ReviveHandler(BeatMonsterLayout beatMonsterLayout) {
            layoutRef = new SoftReference<>(beatMonsterLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BeatMonsterLayout layout = layoutRef.get();
            if (layout == null) {
                return;
            }

            switch (msg.what) {
                case REVIVE_PROGRESS:
                    layout.leftTime--;

                    // Example: a leftTime of 3 ticks to 2 and then 1, updating the label each
                    // time. At 0, stages 2 and 3 get full blood, the blood text and the dragon
                    // image back in place of the egg; any other stage just stops ticking.
                    if (layout.leftTime == 0) {
                        if (layout.step == 2) {
                            // 狩猎阶段 - 2阶 - 1
                            layout.bloodLayout.setVisibility(VISIBLE);
                            layout.bloodBar.setProgressDrawable(layout.context.getResources().getDrawable(XyResources.Drawable2.xy_shape_beat_monster_blood_progress_bar_step_2));
                            layout.bloodBar.setProgress(layout.maxBlood);
                            layout.currentBlood = layout.maxBlood;
                            String bloodText = layout.currentBlood + " / " + layout.maxBlood;
                            layout.messageView.setText(bloodText);

                            layout.monsterImage.getLayoutParams().width = layout.context.getResources().getDimensionPixelSize(XyResources.Dimen.xy_beat_monster_monster_width);
                            layout.monsterImage.getLayoutParams().height = layout.context.getResources().getDimensionPixelSize(XyResources.Dimen.xy_beat_monster_monster_height);
                            layout.monsterImage.setImageResource(XyResources.Drawable2.xy_beat_monster_purple_dragon);
                        } else if (layout.step == 3) {
                            // 狩猎阶段 - 3阶 - 2
                            layout.bloodLayout.setVisibility(VISIBLE);
                            layout.bloodBar.setProgressDrawable(layout.context.getResources().getDrawable(XyResources.Drawable2.xy_shape_beat_monster_blood_progress_bar_step_3));
                            layout.bloodBar.setProgress(layout.maxBlood);
                            layout.currentBlood = layout.maxBlood;
                            String bloodText = layout.currentBlood + " / " + layout.maxBlood;
                            layout.messageView.setText(bloodText);

                            layout.monsterImage.getLayoutParams().width = layout.context.getResources().getDimensionPixelSize(XyResources.Dimen.xy_beat_monster_monster_width);
                            layout.monsterImage.getLayoutParams().height = layout.context.getResources().getDimensionPixelSize(XyResources.Dimen.xy_beat_monster_monster_height);
                            layout.monsterImage.setImageResource(XyResources.Drawable2.xy_beat_monster_red_dragon);
                        }
                        // The chain ends here because nothing is rescheduled; removing messages
                        // also drops any stray tick still queued.
                        layout.cancelReviveMessages(REVIVE_PROGRESS);
                        return;
                    }

                    String timeText = CommonUtil.second2FormatTime(layout.leftTime);
                    layout.messageView.setText(layout.context.getString(XyResources.StringRes.xy_beat_monster_resurrect_time) + " " + timeText);
                    // Reschedules through the layout's reviveHandler, which is this same handler.
                    layout.reviveHandler.sendEmptyMessageDelayed(REVIVE_PROGRESS, 1000);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Time and token come from the in-memory TokenDataPreferences singleton and are null if
     * nothing has set them.
     */
    private void requestLottery(XYMsg.BeatMonsterLotteryMsg msg) {
        if (msg == null) {
            return;
        }
        String time = TokenDataPreferences.getInstance().getXy_time();
        String token = TokenDataPreferences.getInstance().getXy_token();
        // The observer's onSuccess only stores the result; the countdown handler decides when to
        // show it.
        Api.getService(LotteryApi.class).requestUserLottery(time, token, msg.actid, msg.prizeid).startSub(new XYObserver<BlessingBagData>() {

            @Override
            public void onSuccess(BlessingBagData result) {
                setBlessingBag(result);
            }

            @Override
            public void onApiError(int code, String msg, String data) {
                super.onApiError(code, msg, data);
                // Code 200 asks the platform to log in, and 801 posts a RefreshTokenEvent. Every
                // API error then toasts the server message, or a generic failure text when that
                // message is empty.
                switch (code) {
                    case 200:
                        if (platformUser != null) {
                            platformUser.requestLogin();
                        }
                        break;
                    case 801:
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    default:

                        break;
                }
                if (TextUtils.isEmpty(msg)) {
                    msg = context.getString(XyResources.StringRes.xy_beat_monster_lottery_fail_unknown);
                }
                ToastUtils.show(context, msg);
            }

            @Override
            public void onFailure(Throwable error) {
                // Network failures go only to the base observer, so nothing is stored and the
                // countdown ends with no prize dialog.
                super.onFailure(error);
            }

            public void setBlessingBag(BlessingBagData blessingBagItems) {
                BeatMonsterLayout.this.blessingBag = blessingBagItems;
            }
        });
    }

    /**
     * Runs when the countdown reaches 0. With no stored result it shows nothing; an empty item
     * list shows the no-prize layout; otherwise only the first item's icon and total are shown.
     */
    private void showBlessingBagResult() {
        if (blessingBag == null) {
            return;
        }
        List<BlessingBagData.BlessingBagItem> items = blessingBag.items;
        if (CommonUtil.isEmptyList(items)) {
            new BlessingBagDialog(getContext(), XyResources.Layout2.xy_layout_blessing_bag_gift_lost_end).show();
            return;
        }
        BlessingBagData.BlessingBagItem blessingBagItem = items.get(0);
        if (blessingBagItem == null) {
            return;
        }
        new BlessingBagDialog(getContext(), XyResources.Layout2.xy_layout_blessing_bag_get_gift).showGift(blessingBagItem.icon, blessingBagItem.total);
    }


    /**
     * Uses the same soft-reference pattern as ReviveHandler, ticking the lottery countdown once a
     * second.
     */
    private static class CountdownHandler extends Handler {

        private static final int COUNTDOWN = 200;

        private SoftReference<BeatMonsterLayout> layoutRef;

        public CountdownHandler(BeatMonsterLayout beatMonsterLayout) {
            layoutRef = new SoftReference<>(beatMonsterLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BeatMonsterLayout layout = layoutRef.get();
            if (layout == null) {
                return;
            }

            switch (msg.what) {
                case COUNTDOWN:
                    // Example: starting from 5, the ticks show 4, 3, 2 and 1. The fifth tick
                    // reaches 0, shows the result and dismisses the dialog, whose listener resets
                    // countdown to 5.
                    layout.countdown--;

                    if (layout.countdown == 0) {
                        layout.showBlessingBagResult();
                        // Dismissing runs the listener set in the lottery event handler, which
                        // also removes any pending COUNTDOWN message.
                        layout.lotteryDialog.dismiss();
                        return;
                    }

                    // The next tick is queued before the text is updated; if the dialog closes
                    // early, the dismiss listener is what removes it.
                    layout.countdownHandler.sendEmptyMessageDelayed(COUNTDOWN, 1000);
                    String countdownText = String.format(layout.context.getString(XyResources.StringRes.xy_beat_monster_beat_lottery_countdown), layout.countdown);
                    layout.lotteryCountdownView.setText(countdownText);
                    break;
                default:
                    break;
            }
        }
    }
}
