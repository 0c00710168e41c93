/*
 * Drives the crits PK stage card (type 2): it lazily inflates a shared name/reward/time layout,
 * fills it from a PkStageCritsMessage and runs a countdown. An ending message (stage_stat 3)
 * removes the card and sets status 2; any other message sets status 1 and redraws the texts. When
 * the countdown finishes, onTick removes the card and posts this handler on the default EventBus.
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
import tv.panda.live.wukong.entities.pkstage.PkStageCritsMessage;

public class CritsStageHandler extends GiftPKStageView.PkStageBase implements CountdownTimer.TickListener {
    private TextView nameText;
    private TextView rewardText;
    private TextView timeText;
    private View view;

    private ViewGroup parent;

    private CountdownTimer countDown;

    public CritsStageHandler(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public View getView() {
        ensureView();
        return view;
    }

    /**
     * Inflated once with attachToRoot false, so the parent only supplies layout params and the
     * caller adds the card.
     */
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
        // Null or any other message type is ignored without touching status or view.
        if (obj == null || obj instanceof PkStageCritsMessage == false) {
            return;
        }

        final PkStageCritsMessage entity = (PkStageCritsMessage) obj;
        final View v = getView();
        // The yellow push message is shown only for stage_stat 1 or 3 with a non-empty msg.
        if ((entity.stage_stat == 3 || entity.stage_stat == 1) && !TextUtils.isEmpty(entity.msg)) {
            PushManager.getInstance().showColoredMessage(entity.msg, "#FFCC00");
        }

        if (entity.stage_stat == 3) {
            // Removal is posted so it runs on the parent's message queue after the current pass.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(v);

                }
            });
            setStatus(2);
            return;
        } else {
            setStatus(1);
        }

        nameText.setText(entity.stage_name);
        nameText.setVisibility(!TextUtils.isEmpty(entity.stage_name) ? View.VISIBLE : View.GONE);

        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        // Each pair is text then colour string; empty texts are skipped and an unparsable colour
        // falls back to white, e.g. ("x2 ","#FF0000"),("hit","bad") gives red "x2 " then white
        // "hit".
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
        // Hidden when every pair had empty text.
        rewardText.setVisibility(!TextUtils.isEmpty(spannableBuilder) ? View.VISIBLE : View.GONE);

        timeText.setText(entity.stage_time + "s");
        // A non-positive stage_time hides the timer and starts no countdown, so the card stays
        // until another message or removal.
        timeText.setVisibility(entity.stage_time <= 0 ? View.GONE : View.VISIBLE);
        if (entity.stage_time > 0) {
            if (countDown == null) {
                countDown = new CountdownTimer();
            }
            // The timer object is reused across messages; each start is tied to the card view.
            countDown.start(v, entity.stage_time, this);
        }

    }

    @Override
    public void onTick(long tick, boolean isFinished) {
        timeText.setText(tick + "s");
        timeText.setVisibility(isFinished ? View.GONE : View.VISIBLE);
        // Only the final tick removes the card and announces this handler, so subscribers can tell
        // the stage ended.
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
