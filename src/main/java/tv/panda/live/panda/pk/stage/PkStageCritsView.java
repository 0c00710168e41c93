/*
 * Renders the stage-2 PK panel. It inflates its layout lazily and fills it from a
 * PkStageCritsMessage. A stage_stat of 3 ends the stage: the panel is removed and its status set
 * to 2. Any other stage_stat sets status 1 and shows the stage name, a multi-colored reward line
 * and a seconds countdown. The countdown drives onTick, which updates the label and, when it
 * finishes, removes the panel and posts this object on EventBus.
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

import org.greenrobot.eventbus.EventBus;

import tv.panda.live.panda.R;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.pk.view.PKStageView;
import tv.panda.live.util.Pair2;
import tv.panda.live.view.CountdownTimer;
import tv.panda.live.wukong.entities.pkstage.PkStageCritsMessage;

public class PkStageCritsView extends PKStageView.AbstractPkStage implements CountdownTimer.TickListener {

    private ViewGroup parent;
    private View rootView;
    private TextView nameView;
    private TextView rewardView;
    private TextView timeView;

    private CountdownTimer countdownTimer;

    public PkStageCritsView(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public int getStage() {
        return 2;
    }

    @Override
    public View getView() {
        ensureViewCreated();
        return rootView;
    }

    /**
     * Inflates only once, with attachToRoot false, so parent supplies layout params but does not
     * receive the view here; the child views are looked up in the same step so later binds can use
     * them.
     */
    private void ensureViewCreated() {
        if (rootView == null) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pl_libpanda_layout_pk_stage_first_blood_or_crits, parent, false);
            nameView = (TextView) rootView.findViewById(R.id.tv_pk_stage_name);
            rewardView = (TextView) rootView.findViewById(R.id.tv_pk_stage_reward);
            timeView = (TextView) rootView.findViewById(R.id.tv_pk_stage_time);
        }
    }

    @Override
    public void bindInfo(Object info) {
        if (info != null && info instanceof PkStageCritsMessage) {
            PkStageCritsMessage message = (PkStageCritsMessage) info;

            // Calling getView forces inflation so the child views below are non-null. The result
            // is captured as final for the removal Runnable.
            final View view = getView();

            // The yellow push toast appears only for stage_stat 1 or 3 with a non-empty msg; other
            // states bind without a toast.
            if ((message.stage_stat == 3 || message.stage_stat == 1) && !TextUtils.isEmpty(message.msg)) {
                PushManager.getInstance().showColoredMessage(message.msg, "#FFCC00");
            }

            if (message.stage_stat == 3) {
                // Removal is posted to the parent's queue rather than done inline, so it runs
                // after the current bind returns.
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(view);
                    }
                });
                setStatus(2);
            } else {
                setStatus(1);

                nameView.setText(message.stage_name);
                nameView.setVisibility(TextUtils.isEmpty(message.stage_name) ? View.GONE : View.VISIBLE);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // Each pair's first is a text piece and second is its color string. Empty pieces
                // are skipped. A color that fails to parse, including null, leaves the piece
                // white. For example, ("A", "#FF0000") and ("B", "oops") give "AB" with A red and
                // B white.
                for (Pair2<String, String> pair : message.toast) {
                    if (!TextUtils.isEmpty(pair.first)) {
                        SpannableString string = new SpannableString(pair.first);
                        int color = Color.WHITE;
                        try {
                            color = Color.parseColor(pair.second);
                        } catch (Exception e) {
                        }
                        string.setSpan(new ForegroundColorSpan(color), 0, pair.first.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        builder.append(string);
                    }
                }
                rewardView.setText(builder);
                // Reward line hidden when no pair contributed text.
                rewardView.setVisibility(TextUtils.isEmpty(builder) ? View.GONE : View.VISIBLE);

                // For example, a stage_time of 15 shows "15s". A value of 0 or less hides the
                // label and starts no timer, so onTick never fires and only a stage_stat 3 message
                // removes the panel.
                timeView.setText(message.stage_time + "s");
                timeView.setVisibility(message.stage_time <= 0 ? View.GONE : View.VISIBLE);
                if (message.stage_time > 0) {
                    // One timer instance is kept and start is called on it again with the new time
                    // on each bind.
                    if (countdownTimer == null) {
                        countdownTimer = new CountdownTimer();
                    }
                    countdownTimer.start(rootView, message.stage_time, this);
                }
            }
        }
    }

    @Override
    public void onTick(long countDownTime, boolean isFinished) {
        // Label tracks every tick and is hidden once the countdown reports finished.
        timeView.setText(countDownTime + "s");
        timeView.setVisibility(isFinished ? View.GONE : View.VISIBLE);

        // Removal and the event need both a non-positive remaining time and the finished flag.
        if (countDownTime <= 0) {
            if (isFinished) {
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(rootView);
                    }
                });
                // The panel object itself is posted as the event, so subscribers can tell which
                // stage ended.
                EventBus.getDefault().post(this);
            }
        }
    }

}
