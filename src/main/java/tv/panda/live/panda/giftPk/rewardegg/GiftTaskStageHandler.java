/*
 * Drives the gift-task PK stage card (type 3): a lazily inflated layout with a name line, gift
 * icon, progress and timer filled from a PkStageGiftTaskMessage. Here the coloured toast pairs
 * become the name line rather than a reward line, and the gift's image, count and total come from
 * self_gift. An ending message (stage_stat 3) posts its show_time and toast as a PkStageMessage in
 * a GiftPkStageEvent with code 50 and sets status 2; a finished countdown removes the card and
 * posts this handler on the default EventBus.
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
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.giftPk.GiftPKStageView;
import tv.panda.live.util.Pair2;
import tv.panda.live.view.CountdownTimer;
import tv.panda.live.wukong.entities.giftpk.GiftPkStageEvent;
import tv.panda.live.wukong.entities.pkstage.PkStageGiftTaskMessage;
import tv.panda.live.wukong.entities.pkstage.PkStageMessage;

public class GiftTaskStageHandler extends GiftPKStageView.PkStageBase implements CountdownTimer.TickListener {
    private TextView nameText;
    private SimpleDraweeView giftIcon;
    private TextView progressText;
    private TextView timeText;

    private View view;

    private ViewGroup parent;

    private CountdownTimer countDown;

    public GiftTaskStageHandler(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public View getView() {
        ensureView();
        return view;
    }

    /**
     * Uses its own layout, unlike the first-blood and crits handlers; inflated once and not
     * attached, leaving placement to the caller.
     */
    private void ensureView() {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pl_libpanda_layout_gift_pk_stage_gift_task, parent, false);
            nameText = (TextView) view.findViewById(R.id.tv_pk_stage_gift_task_name);
            giftIcon = (SimpleDraweeView) view.findViewById(R.id.sdv__pk_stage_gift_task_img);
            progressText = (TextView) view.findViewById(R.id.tv_pk_stage_gift_task_progress);
            timeText = (TextView) view.findViewById(R.id.tv_pk_stage_time);
        }
    }


    @Override
    public void setInfo(Object obj) {
        if (obj == null || obj instanceof PkStageGiftTaskMessage == false) {
            return;
        }

        final PkStageGiftTaskMessage entity = (PkStageGiftTaskMessage) obj;

        // Shown for stage_stat 1 or 3 only, before any view work.
        if ((entity.stage_stat == 3 || entity.stage_stat == 1) && !TextUtils.isEmpty(entity.msg)) {
            PushManager.getInstance().showColoredMessage(entity.msg, "#FFCC00");
        }

        final View v = getView();
        // The ending path leaves the card attached; removal here comes only from the countdown.
        if (entity.stage_stat == 3) {
            PkStageMessage stageMessage = new PkStageMessage();
            stageMessage.show_time = entity.show_time;
            stageMessage.toast = entity.toast;
            EventBus.getDefault().post(new GiftPkStageEvent(50, stageMessage));
            setStatus(2);
            return;
        } else {
            setStatus(1);
        }


        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        // Text/colour pairs build the task line; unparsable colours become white and empty texts
        // are skipped.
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
        // Visibility is not toggled, so an all-empty toast leaves a blank but visible name line.
        nameText.setText(spannableBuilder);

        // The icon is hidden when self_gift has no image url and loaded at the fixed icon
        // dimensions otherwise.
        if (TextUtils.isEmpty(entity.self_gift.img)) {
            giftIcon.setVisibility(View.GONE);
        } else {
            giftIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(
                    giftIcon,
                    R.dimen.pl_libpanda_pk_stage_gift_task_gift_icon_width,
                    R.dimen.pl_libpanda_pk_stage_gift_task_gift_icon_height,
                    entity.self_gift.img
            );
        }
        // Progress reads count over target, e.g. num 3 and total 10 gives "3/10".
        progressText.setText(entity.self_gift.num + "/" + entity.self_gift.total);
        timeText.setText(entity.stage_time + "s");
        timeText.setVisibility(entity.stage_time <= 0 ? View.GONE : View.VISIBLE);

        // Each non-ending message with a positive stage_time restarts the one reused timer, bound
        // to the card.
        if (entity.stage_time > 0) {
            if (countDown == null) {
                countDown = new CountdownTimer();
            }
            countDown.start(v, entity.stage_time, this);
        }

    }

    @Override
    public void onTick(long tick, boolean isEnd) {
        timeText.setText(tick + "s");
        timeText.setVisibility(isEnd ? View.GONE : View.VISIBLE);

        // Only the last tick of a finished countdown removes the card and notifies subscribers
        // with this handler.
        if (tick <= 0 && isEnd) {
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
