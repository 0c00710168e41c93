/*
 * Renders the stage-3 gift-task PK panel from a PkStageGiftTaskMessage. The layout is inflated
 * lazily with a title, a gift icon, a progress count and a countdown. For stage_stat 3 the closing
 * show_time and toast are repackaged as a PkStageMessage inside a PkStageEvent on EventBus, and
 * status 2 is set without removing the view. Otherwise status 1 is set and the colored toast
 * becomes the title, the icon and "num/total" progress come from self_gift, and a countdown
 * starts. A finished countdown in onTick removes the panel and posts this object on EventBus.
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
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.pk.view.PKStageView;
import tv.panda.live.util.Pair2;
import tv.panda.live.view.CountdownTimer;
import tv.panda.live.wukong.entities.PkStageEvent;
import tv.panda.live.wukong.entities.pkstage.PkStageGiftTaskMessage;
import tv.panda.live.wukong.entities.pkstage.PkStageMessage;

public class PkStageGiftTaskView extends PKStageView.AbstractPkStage implements CountdownTimer.TickListener {

    private ViewGroup parent;
    private View rootView;
    private TextView nameView;
    private SimpleDraweeView imageView;
    private TextView progressView;
    private TextView timeView;

    private CountdownTimer countdownTimer;

    public PkStageGiftTaskView(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public int getStage() {
        return 3;
    }

    @Override
    public View getView() {
        ensureViewCreated();
        return rootView;
    }

    /**
     * Inflated once and not attached. The four child views are cached for reuse by every bind.
     */
    private void ensureViewCreated() {
        if (rootView == null) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pl_libpanda_layout_pk_stage_gift_task, parent, false);
            nameView = (TextView) rootView.findViewById(R.id.tv_pk_stage_gift_task_name);
            imageView = (SimpleDraweeView) rootView.findViewById(R.id.sdv__pk_stage_gift_task_img);
            progressView = (TextView) rootView.findViewById(R.id.tv_pk_stage_gift_task_progress);
            timeView = (TextView) rootView.findViewById(R.id.tv_pk_stage_time);
        }
    }

    @Override
    public void bindInfo(Object info) {
        if (info != null && info instanceof PkStageGiftTaskMessage) {
            PkStageGiftTaskMessage message = (PkStageGiftTaskMessage) info;

            // Toast only for stage_stat 1 or 3 with a non-empty msg.
            if ((message.stage_stat == 3 || message.stage_stat == 1) && !TextUtils.isEmpty(message.msg)) {
                PushManager.getInstance().showColoredMessage(message.msg, "#FFCC00");
            }

            // Ensures the cached child views exist before they are touched below.
            getView();

            if (message.stage_stat == 3) {
                // The replacement message carries only show_time and toast, under event code 50.
                // This panel keeps its current content and stays in parent.
                PkStageMessage pkStageMessage = new PkStageMessage();
                pkStageMessage.show_time = message.show_time;
                pkStageMessage.toast = message.toast;
                PkStageEvent pkStageEvent = new PkStageEvent(50, pkStageMessage);
                EventBus.getDefault().post(pkStageEvent);
                setStatus(2);
            } else {
                setStatus(1);

                SpannableStringBuilder builder = new SpannableStringBuilder();
                // Empty text pieces are dropped, and each remaining piece is colored by its second
                // value or white if that fails to parse. For example, ("Gift", "#FFCC00") and ("
                // x3", "") give "Gift x3" in yellow then white.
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
                // Unlike the other panels, the title is not hidden when the built text is empty.
                nameView.setText(builder);

                // self_gift must be present on every non-final message, since its img, num and
                // total are read without a check. An empty img hides the icon instead of loading
                // it.
                if (TextUtils.isEmpty(message.self_gift.img)) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(imageView, R.dimen.pl_libpanda_pk_stage_gift_task_gift_icon_width,
                            R.dimen.pl_libpanda_pk_stage_gift_task_gift_icon_height, message.self_gift.img);
                }

                // For example, num 3 and total 10 show "3/10".
                progressView.setText(message.self_gift.num + "/" + message.self_gift.total);

                timeView.setText(message.stage_time + "s");
                // For example, 20 shows "20s". Zero or less hides the label, and no countdown is
                // started.
                timeView.setVisibility(message.stage_time <= 0 ? View.GONE : View.VISIBLE);
                if (message.stage_time > 0) {
                    // The timer is lazily created and reused, and start is called again on each
                    // timed bind.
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
        // The remaining seconds are shown on each tick, and the label is hidden on the finishing
        // tick.
        timeView.setText(countDownTime + "s");
        timeView.setVisibility(isFinished ? View.GONE : View.VISIBLE);

        // Removal and the EventBus post happen only once the countdown is finished at zero or
        // below.
        if (countDownTime <= 0) {
            if (isFinished) {
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(rootView);
                    }
                });
                EventBus.getDefault().post(this);
            }
        }
    }

}
