/*
 * Renders a PK stage in which each side works on a gift task and, when the stage ends, may show an
 * obtained prop with a coloured description. bindInfo inflates the layout on first use, then
 * chooses by stage_stat: 1 or 2 shows the task tab and starts a countdown, while 3 shows the
 * reward tab or posts a toast event instead. One CountdownTimer drives onTick, which updates the
 * time text and, once the timer reports empty, removes the view from parentView; outside
 * stage_stat 3 this also needs the count to reach zero and posts this view on EventBus. The latest
 * message is kept in a field, so the intro click handler and onTick read current data.
 */
package tv.panda.live.panda.pk.stage;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.dialog.WebViewDialog2;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.pk.view.PKStageView;
import tv.panda.live.util.Pair2;
import tv.panda.live.view.CountdownTimer;
import tv.panda.live.wukong.entities.PkStageEvent;
import tv.panda.live.wukong.entities.pkstage.PkStageMessage;
import tv.panda.live.wukong.entities.pkstage.PkStageRewardEggMessage;

/**
 * 推鸡蛋界面
 */
public class PkRewardEggView extends PKStageView.AbstractPkStage implements CountdownTimer.TickListener {

    /**
     * Container the stage view is inflated against and later removed from; it also supplies the
     * Context for inflation and for the intro dialog.
     */
    private ViewGroup parentView;
    /**
     * Inflated once by initViews and null until getView or bindInfo first runs.
     */
    private View rewardView;
    private View eggLayout; // 推蛋tab 布局
    private TextView selfTaskName; // 己方任务
    private SimpleDraweeView selfTaskIcon; // 己方任务图标
    private TextView selfTaskProgress; // 己方任务进度
    private TextView otherTaskName; // 对手任务
    private SimpleDraweeView otherTaskIcon; // 对手任务图标
    private TextView otherTaskProgress; // 对手任务进度
    private TextView otherTaskIntro; // 查看他的任务说明
    private TextView timeText; // 倒计时

    private View obtainedLayout; // 已经获取道具tab布局
    private SimpleDraweeView propIcon; // 道具图标
    private TextView eggText; // 获取鸡蛋描述

    /**
     * Created lazily and reused for both the task countdown and the reward display time.
     */
    private CountdownTimer countdownTimer;
    /**
     * Latest bound message, read later by the intro click handler and by onTick.
     */
    private PkStageRewardEggMessage stageMessage;

    public PkRewardEggView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    @Override
    public int getStage() {
        return 4;
    }

    @Override
    public View getView() {
        // Inflation happens only once, so repeated calls return the same view.
        initViews();
        return rewardView;
    }

    private void initViews() {
        if (rewardView == null) {
            // Inflated with attachToRoot false, so the view is not added to parentView here; the
            // caller adds it.
            rewardView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.pl_libpanda_layout_pk_stage_reward_egg, parentView, false);

            eggLayout = rewardView.findViewById(R.id.rl_pk_stage_reward_egg);
            selfTaskName = rewardView.findViewById(R.id.tv_pk_stage_reward_egg_self_task_name);
            selfTaskIcon = rewardView.findViewById(R.id.tv_pk_stage_reward_egg_self_task_icon);
            selfTaskProgress = rewardView.findViewById(R.id.tv_pk_stage_reward_egg_self_task_progress);
            otherTaskName = rewardView.findViewById(R.id.tv_pk_stage_reward_egg_other_task_name);
            otherTaskIcon = rewardView.findViewById(R.id.tv_pk_stage_reward_egg_other_task_icon);
            otherTaskProgress = rewardView.findViewById(R.id.tv_pk_stage_reward_egg_other_task_progress);
            timeText = rewardView.findViewById(R.id.tv_pk_stage_reward_egg_time);
            otherTaskIntro = rewardView.findViewById(R.id.tv_pk_stage_reward_egg_other_task_introduction);

            obtainedLayout = rewardView.findViewById(R.id.rl_pk_stage_reward_egg_obtained);
            propIcon = rewardView.findViewById(R.id.sdv_pk_stage_reward_egg_prop_icon);
            eggText = rewardView.findViewById(R.id.tv_pk_stage_reward_egg_text);
        }
    }

    @Override
    public void bindInfo(Object msg) {
        // A null message, or a message of any other type, is ignored without touching the view.
        if (msg == null) {
            return;
        }
        if (msg instanceof PkStageRewardEggMessage) {
            PkStageRewardEggMessage stageMessage = (PkStageRewardEggMessage) msg;
            this.stageMessage = stageMessage;
            // The coloured push message is shown only when stage_stat is 1 or 3 and msg has text;
            // with stage_stat 2 the panel updates silently.
            if ((stageMessage.stage_stat == 3 || stageMessage.stage_stat == 1) && !TextUtils.isEmpty(stageMessage.msg)) {
                PushManager.getInstance().showColoredMessage(stageMessage.msg, "#FFCC00");
            }

            // Makes sure the views exist before any of the fields below are used.
            getView();
            if (stageMessage.stage_stat == 1 || stageMessage.stage_stat == 2) {
                setStatus(1);

                eggLayout.setVisibility(View.VISIBLE);
                obtainedLayout.setVisibility(View.GONE);

                // Each side's block is skipped when its task is null, which leaves the previous
                // text in place.
                if (stageMessage.selfGiftTask != null) {
                    selfTaskName.setText(stageMessage.selfGiftTask.text); // 设置任务文字
                    if (TextUtils.isEmpty(stageMessage.selfGiftTask.img)) {
                        selfTaskIcon.setVisibility(View.GONE);
                    } else {
                        selfTaskIcon.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(selfTaskIcon, R.dimen.pl_libpanda_pk_stage_reward_egg_icon_width,
                                R.dimen.pl_libpanda_pk_stage_reward_egg_icon_height, stageMessage.selfGiftTask.img); // 设置任务图标
                    }
                    // Progress is shown as num/total; num 3 and total 10 give "3/10".
                    selfTaskProgress.setText(stageMessage.selfGiftTask.num + "/" + stageMessage.selfGiftTask.total); // 设置任务进度
                }
                if (stageMessage.otherGiftTask != null) {
                    otherTaskName.setText(stageMessage.otherGiftTask.text); // 设置任务文字
                    if (TextUtils.isEmpty(stageMessage.otherGiftTask.img)) {
                        otherTaskIcon.setVisibility(View.GONE);
                    } else {
                        otherTaskIcon.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(otherTaskIcon, R.dimen.pl_libpanda_pk_stage_reward_egg_icon_width,
                                R.dimen.pl_libpanda_pk_stage_reward_egg_icon_height, stageMessage.otherGiftTask.img); // 设置任务图标
                    }
                    otherTaskProgress.setText(stageMessage.otherGiftTask.num + "/" + stageMessage.otherGiftTask.total); // 设置任务进度
                }
                timeText.setText(stageMessage.stage_time + "s");

                // The listener is replaced on each bind but reads the field stageMessage, not the
                // local, so a click opens the url of the latest message, and an empty url does
                // nothing.
                otherTaskIntro.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(PkRewardEggView.this.stageMessage.url)) {
                            WebViewDialog2 webViewDialog = new WebViewDialog2(parentView.getContext());
                            webViewDialog.setTitle(parentView.getContext().getResources().getString(R.string.pl_libpanda_pk_stage_reward_egg));
                            webViewDialog.setHeaderColor(Color.parseColor("#8E68F2"));
                            webViewDialog.loadUrl(PkRewardEggView.this.stageMessage.url);
                            webViewDialog.show();
                        }
                    }
                });
                // A stage_time of zero or less starts no new countdown, which leaves the static
                // time text set above.
                if (stageMessage.stage_time > 0) {
                    if (countdownTimer == null) {
                        countdownTimer = new CountdownTimer();
                    }
                    countdownTimer.start(rewardView, stageMessage.stage_time, this);
                }
            } else if (stageMessage.stage_stat == 3) {
                setStatus(2);
                // Only res_stat 1 with eggInfo present switches to the obtained tab; res_stat 1
                // with a null eggInfo changes nothing beyond the status.
                if (stageMessage.res_stat == 1) {
                    if (stageMessage.eggInfo != null) {
                        eggLayout.setVisibility(View.GONE);
                        obtainedLayout.setVisibility(View.VISIBLE);

                        ImageLoader.getInstance().displayImage(propIcon,
                                R.dimen.pl_libpanda_pk_stage_reward_egg_prop_width,
                                R.dimen.pl_libpanda_pk_stage_reward_egg_prop_height, stageMessage.eggInfo.img);// 设置奖励道具图标

                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        // Each toast pair is a piece of text plus a colour string; empty text is
                        // skipped, and an unparsable colour falls back to white, so ("Egg", "bad")
                        // is appended in white.
                        for (Pair2<String, String> pair : stageMessage.toast) {
                            if (TextUtils.isEmpty(pair.first)) {
                                continue;
                            }
                            SpannableString spannableString = new SpannableString(pair.first);
                            int color = Color.WHITE;
                            try {
                                color = Color.parseColor(pair.second);
                            } catch (Exception e) {
                            }
                            // INCLUSIVE_EXCLUSIVE keeps each span on its own piece, so pieces
                            // appended later do not take its colour.
                            spannableString.setSpan(new ForegroundColorSpan(color), 0, pair.first.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            builder.append(spannableString);
                        }
                        eggText.setText(builder); // 设置领取描述
                        // A non-positive show_time becomes 3 seconds and is written back into the
                        // message, so the reward tab still gets a countdown.
                        if (stageMessage.eggInfo.show_time <= 0) {
                            stageMessage.eggInfo.show_time = 3l;
                        }
                        if (countdownTimer == null) {
                            countdownTimer = new CountdownTimer();
                        }
                        countdownTimer.start(rewardView, stageMessage.eggInfo.show_time, this);
                    }
                } else { // 发送toast事件
                    // For any res_stat other than 1, the reward is reported through a PkStageEvent
                    // carrying show_time and toast, and this view's tabs are left as they were.
                    PkStageMessage message = new PkStageMessage();
                    message.show_time = stageMessage.show_time;
                    message.toast = stageMessage.toast;
                    EventBus.getDefault().post(new PkStageEvent(50, message));
                }
            }
        }
    }

    @Override
    public void onTick(long second, boolean empty) {
        // The text is updated on every tick, including during the reward display countdown.
        timeText.setText(second + "s");

        // Removal happens only when the timer reports empty and a message has been bound.
        if (empty && stageMessage != null) {
            if (stageMessage.stage_stat == 3) { // 倒计时结束，移除界面
                // Posted to parentView's queue, so the removal runs on the UI thread after the
                // current tick returns.
                parentView.post(new Runnable() {
                    @Override
                    public void run() {
                        parentView.removeView(rewardView);
                    }
                });
            } else {
                // Outside stage_stat 3 the view is removed only once the count has reached zero.
                if (second <= 0) { // 倒计时结束，移除界面并通知
                    parentView.post(new Runnable() {
                        @Override
                        public void run() {
                            parentView.removeView(rewardView);
                        }
                    });
                    // Posted immediately, before the queued removal runs, so subscribers learn the
                    // stage ended.
                    EventBus.getDefault().post(this);
                }
            }
        }
    }
}
