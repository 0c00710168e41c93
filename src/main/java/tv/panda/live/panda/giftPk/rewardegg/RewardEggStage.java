/*
 * Renders the reward-egg stage of a gift PK from the PkStageRewardEggMessage objects given to
 * setInfo, and inflates its layout once, on first use. While the stage runs (stage_stat 1 or 2) it
 * shows both sides' gift tasks with progress and a seconds countdown. When the stage ends
 * (stage_stat 3) it either forwards the result over EventBus or shows the obtained egg with
 * coloured text for a few seconds. The last message and a single CountdownTimer are shared with
 * onTick, which updates the time text and removes the view from the parent when the countdown
 * finishes.
 */
package tv.panda.live.panda.giftPk.rewardegg;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
import tv.panda.live.panda.giftPk.GiftPKStageView;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.util.Pair2;
import tv.panda.live.view.CountdownTimer;
import tv.panda.live.wukong.entities.giftpk.GiftPkStageEvent;
import tv.panda.live.wukong.entities.pkstage.PkStageMessage;
import tv.panda.live.wukong.entities.pkstage.PkStageRewardEggMessage;

public class RewardEggStage extends GiftPKStageView.PkStageBase implements CountdownTimer.TickListener {
    private ViewGroup parentContainer;
    private View rootView;
    private View rewardEggLayout;
    private TextView selfTaskName;
    private SimpleDraweeView selfTaskIcon;
    private TextView selfTaskProgress;
    private TextView otherTaskName;
    private SimpleDraweeView otherTaskIcon;
    private TextView otherTaskProgress;
    private TextView timeText;
    private TextView otherTaskIntroduction;
    private View obtainedLayout;
    private SimpleDraweeView propIcon;
    private TextView rewardText;
    /**
     * One timer serves both the stage countdown and the obtained-egg display. It is created on
     * first need and started again with each new duration.
     */
    private CountdownTimer countDownController;
    /**
     * The latest accepted message. The click handler and onTick read this field, so they act on
     * the newest message rather than the one current when they were set up.
     */
    private PkStageRewardEggMessage rewardEggMessage;

    public RewardEggStage(ViewGroup parentContainer) {
        this.parentContainer = parentContainer;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public View getView() {
        // Inflates on the first call only. Later calls return the same view, so setInfo can call
        // it on every message.
        initViews();
        return rootView;
    }

    private void initViews() {
        if (rootView == null) {
            // Inflated with attachToRoot false, so this does not add the view to parentContainer.
            // onTick later removes it from there.
            rootView = LayoutInflater.from(parentContainer.getContext()).inflate(R.layout.pl_libpanda_layout_gift_pk_stage_reward_egg, parentContainer, false);
            rewardEggLayout = rootView.findViewById(R.id.rl_pk_stage_reward_egg);
            selfTaskName = rootView.findViewById(R.id.tv_pk_stage_reward_egg_self_task_name);
            selfTaskIcon = rootView.findViewById(R.id.tv_pk_stage_reward_egg_self_task_icon);
            selfTaskProgress = rootView.findViewById(R.id.tv_pk_stage_reward_egg_self_task_progress);
            otherTaskName = rootView.findViewById(R.id.tv_pk_stage_reward_egg_other_task_name);
            otherTaskIcon = rootView.findViewById(R.id.tv_pk_stage_reward_egg_other_task_icon);
            otherTaskProgress = rootView.findViewById(R.id.tv_pk_stage_reward_egg_other_task_progress);
            timeText = rootView.findViewById(R.id.tv_pk_stage_reward_egg_time);
            otherTaskIntroduction = rootView.findViewById(R.id.tv_pk_stage_reward_egg_other_task_introduction);
            obtainedLayout = rootView.findViewById(R.id.rl_pk_stage_reward_egg_obtained);
            propIcon = rootView.findViewById(R.id.sdv_pk_stage_reward_egg_prop_icon);
            rewardText = rootView.findViewById(R.id.tv_pk_stage_reward_egg_text);
        }
    }

    @Override
    public void setInfo(Object object) {
        // Anything other than a reward-egg message, including null, is ignored and leaves the
        // shown state untouched.
        if (null == object || !(object instanceof PkStageRewardEggMessage))
            return;
        PkStageRewardEggMessage rewardEggMessage = (PkStageRewardEggMessage) object;
        this.rewardEggMessage = rewardEggMessage;
        // The server text is shown as a coloured push message for stat 1 and 3 only, and only when
        // it is non-empty.
        if ((rewardEggMessage.stage_stat == 3 || rewardEggMessage.stage_stat == 1) && !TextUtils.isEmpty(rewardEggMessage.msg)) {
            PushManager.getInstance().showColoredMessage(rewardEggMessage.msg, "#FFCC00");
        }
        // Builds the views before any branch below touches them.
        getView();
        if (rewardEggMessage.stage_stat == 1 || rewardEggMessage.stage_stat == 2) {
            // Stat 1 and 2 both draw the running stage. Switching the two layouts here also undoes
            // an earlier obtained-egg display.
            setStatus(1);
            rewardEggLayout.setVisibility(View.VISIBLE);
            obtainedLayout.setVisibility(View.GONE);
            if (rewardEggMessage.selfGiftTask != null) {
                selfTaskName.setText(rewardEggMessage.selfGiftTask.text);
                if (TextUtils.isEmpty(rewardEggMessage.selfGiftTask.img)) {
                    selfTaskIcon.setVisibility(View.GONE);
                } else {
                    selfTaskIcon.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(selfTaskIcon,
                            R.dimen.pl_libpanda_pk_stage_reward_egg_icon_width,
                            R.dimen.pl_libpanda_pk_stage_reward_egg_icon_height,
                            rewardEggMessage.selfGiftTask.img);
                }
                // Progress reads num/total, e.g. 3 sent out of 10 gives "3/10".
                selfTaskProgress.setText(rewardEggMessage.selfGiftTask.num + "/" + rewardEggMessage.selfGiftTask.total);
            }
            if (rewardEggMessage.otherGiftTask != null) {
                otherTaskName.setText(rewardEggMessage.otherGiftTask.text);
                if (TextUtils.isEmpty(rewardEggMessage.otherGiftTask.img)) {
                    otherTaskIcon.setVisibility(View.GONE);
                } else {
                    otherTaskIcon.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(otherTaskIcon,
                            R.dimen.pl_libpanda_pk_stage_reward_egg_icon_width,
                            R.dimen.pl_libpanda_pk_stage_reward_egg_icon_height,
                            rewardEggMessage.otherGiftTask.img);
                }
                otherTaskProgress.setText(rewardEggMessage.otherGiftTask.num + "/" + rewardEggMessage.otherGiftTask.total);
            }
            // E.g. stage_time 45 shows "45s" until the first tick arrives.
            timeText.setText(rewardEggMessage.stage_time + "s");
            // Replaced on each message. With an empty url a click does nothing.
            otherTaskIntroduction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(RewardEggStage.this.rewardEggMessage.url)) {
                        WebViewDialog2 webViewDialog = new WebViewDialog2(parentContainer.getContext());
                        webViewDialog.setTitle(
                                parentContainer.getContext().getResources().getString(R.string.pl_libpanda_pk_stage_reward_egg));
                        webViewDialog.setHeaderColor(Color.parseColor("#8E68F2"));
                        webViewDialog.loadUrl(RewardEggStage.this.rewardEggMessage.url);
                        webViewDialog.show();
                    }
                }
            });
            // With stage_time 0 or below, this message starts no countdown.
            if (rewardEggMessage.stage_time > 0) {
                if (countDownController == null) {
                    countDownController = new CountdownTimer();
                }
                countDownController.start(rootView, rewardEggMessage.stage_time, this);
            }
        } else if (rewardEggMessage.stage_stat == 3) {
            setStatus(2);
            // Any res_stat other than 1 is not drawn here. Instead show_time and toast are copied
            // into a plain PkStageMessage and posted with event code 50 for another subscriber to
            // show.
            if (rewardEggMessage.res_stat != 1) {
                PkStageMessage pkStageMessage = new PkStageMessage();
                pkStageMessage.show_time = rewardEggMessage.show_time;
                pkStageMessage.toast = rewardEggMessage.toast;
                EventBus.getDefault().post(new GiftPkStageEvent(50, pkStageMessage));
            } else {
                // With no eggInfo nothing is drawn and no countdown starts for this result.
                if (rewardEggMessage.eggInfo != null) {
                    rewardEggLayout.setVisibility(View.GONE);
                    obtainedLayout.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(propIcon,
                            R.dimen.pl_libpanda_pk_stage_reward_egg_prop_width,
                            R.dimen.pl_libpanda_pk_stage_reward_egg_prop_height,
                            rewardEggMessage.eggInfo.img);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    // Each toast pair holds text and then a colour. Pairs with empty text are
                    // skipped, and a colour that Color.parseColor rejects falls back to white,
                    // e.g. ("Egg", "bad") is drawn white.
                    for (Pair2<String, String> pair2 : rewardEggMessage.toast) {
                        if (!TextUtils.isEmpty(pair2.first)) {
                            SpannableString spannableString = new SpannableString(pair2.first);
                            int color;
                            try {
                                color = Color.parseColor(pair2.second);
                            } catch (Exception e) {
                                color = Color.WHITE;
                            }
                            spannableString.setSpan(new ForegroundColorSpan(color), 0, pair2.first.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableStringBuilder.append(spannableString);
                        }
                    }
                    rewardText.setText(spannableStringBuilder);
                    // A display time of zero or below becomes 3 seconds, and the value is written
                    // back into the message.
                    if (rewardEggMessage.eggInfo.show_time <= 0) {
                        rewardEggMessage.eggInfo.show_time = 3;
                    }
                    if (countDownController == null)
                        countDownController = new CountdownTimer();
                    countDownController.start(rootView, rewardEggMessage.eggInfo.show_time, this);

                }
            }
        }
    }

    @Override
    public void onTick(long mills, boolean done) {
        // Also runs during the obtained-egg countdown, when the layout holding timeText is hidden.
        timeText.setText(mills + "s");
        if (done && rewardEggMessage != null) {
            // An ended stage (stat 3) is only removed. A running stage is removed only when the
            // remaining time has reached 0 or below, and then this object is posted on EventBus so
            // subscribers learn it finished.
            if (rewardEggMessage.stage_stat == 3) {
                // Removal is queued on the parent's message queue, so it runs after this tick
                // callback returns.
                parentContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        parentContainer.removeView(rootView);
                    }
                });
            } else if (mills <= 0) {
                parentContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        parentContainer.removeView(rootView);
                    }
                });
                EventBus.getDefault().post(this);
            }
        }
    }

}
