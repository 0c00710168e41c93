/*
 * Drives the first-blood PK stage card (type 1) on the same layout as the crits card, filling
 * name, coloured reward text and a countdown from a PkStageFirstBloodMessage. Unlike crits, an
 * ending message (stage_stat 3) does not remove the card itself; it hands show_time and toast to a
 * new PkStageMessage posted in a GiftPkStageEvent with code 50 and sets status 2. A finished
 * countdown removes the card and posts this handler on the default EventBus.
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

import org.greenrobot.eventbus.EventBus;

import tv.panda.live.panda.R;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.giftPk.GiftPKStageView;
import tv.panda.live.util.Pair2;
import tv.panda.live.view.CountdownTimer;
import tv.panda.live.wukong.entities.giftpk.GiftPkStageEvent;
import tv.panda.live.wukong.entities.pkstage.PkStageFirstBloodMessage;
import tv.panda.live.wukong.entities.pkstage.PkStageMessage;

public class FirstBloodStageHandler extends GiftPKStageView.PkStageBase implements CountdownTimer.TickListener {
    private TextView nameText;
    private TextView rewardText;
    private TextView timeText;
    private View view;

    private ViewGroup parent;
    private CountdownTimer countDown;

    public FirstBloodStageHandler(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public View getView() {
        ensureView();
        return view;
    }

    private void ensureView() {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pl_libpanda_layout_gift_pk_stage_first_blood_or_crits, parent, false);
            nameText = (TextView) view.findViewById(R.id.tv_pk_stage_name);
            rewardText = (TextView) view.findViewById(R.id.tv_pk_stage_reward);
            timeText = (TextView) view.findViewById(R.id.tv_pk_stage_time);
        }
    }


    @Override
    public void setInfo(Object obj) {
        // Any other object, including null, is dropped silently.
        if (obj == null || obj instanceof PkStageFirstBloodMessage == false) {
            return;
        }
        final PkStageFirstBloodMessage entity = (PkStageFirstBloodMessage) obj;

        // Runs before the view is touched, so the yellow message appears for stage_stat 1 or 3
        // even on the ending path.
        if ((entity.stage_stat == 3 || entity.stage_stat == 1) && !TextUtils.isEmpty(entity.msg)) {
            PushManager.getInstance().showColoredMessage(entity.msg, "#FFCC00");
        }

        // Called before the status check, so the card is inflated even when the first message
        // already ends the stage.
        final View v = getView();
        if (entity.stage_stat == 3) {
            // Only show_time and toast are copied; the event code 50 goes with this end-of-stage
            // payload.
            PkStageMessage stageMessage = new PkStageMessage();
            stageMessage.show_time = entity.show_time;
            stageMessage.toast = entity.toast;
            EventBus.getDefault().post(new GiftPkStageEvent(50, stageMessage));
            setStatus(2);
            return;
        } else {
            setStatus(1);
        }

        nameText.setText(entity.stage_name);
        nameText.setVisibility(!TextUtils.isEmpty(entity.stage_name) ? View.VISIBLE : View.GONE);


        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        // Empty texts are skipped; each remaining text gets one colour span over its whole length,
        // white if item.second does not parse.
        for (final Pair2<String, String> item : entity.toast) {
            if (!TextUtils.isEmpty(item.first)) {
                SpannableString string = new SpannableString(item.first);
                int color = Color.WHITE;
                try {
                    color = Color.parseColor(item.second);
                } catch (Exception ignored) {
                }

                string.setSpan(new ForegroundColorSpan(color), 0, item.first.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableBuilder.append(string);
            }
        }
        rewardText.setText(spannableBuilder);
        rewardText.setVisibility(!TextUtils.isEmpty(spannableBuilder) ? View.VISIBLE : View.GONE);

        timeText.setText(entity.stage_time + "s");
        // Timer shown and counted only for a positive stage_time; e.g. 15 shows "15s" and starts
        // the countdown, while 0 hides "0s".
        timeText.setVisibility(entity.stage_time <= 0 ? View.GONE : View.VISIBLE);
        if (entity.stage_time > 0) {
            if (countDown == null) {
                countDown = new CountdownTimer();
            }
            countDown.start(v, entity.stage_time, this);
        }
    }

    @Override
    public void onTick(long tick, boolean isFinished) {
        timeText.setText(tick + "s");
        timeText.setVisibility(isFinished ? View.GONE : View.VISIBLE);

        // Removal and the EventBus post happen only on the last tick, when tick is zero or below
        // and the timer reports finished.
        if (tick <= 0 && isFinished) {
            parent.post(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(view);
                }
            });

            EventBus.getDefault().post(this);
        }
    }

}
