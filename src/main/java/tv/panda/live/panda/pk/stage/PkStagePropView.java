/*
 * Renders the PK prop panel from a PkStagePropMessage and reports stage 5, the same stage number
 * as PkStageMvpView. Its lazily inflated layout shows a prop image, a colored description and a
 * countdown. A stage_stat of 3 removes the panel and sets status 2. Any other value sets status 1
 * and fills the fields. No push toast is shown. A finished countdown in onTick removes the panel
 * and posts this object on EventBus.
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
import tv.panda.live.panda.pk.view.PKStageView;
import tv.panda.live.util.Pair2;
import tv.panda.live.view.CountdownTimer;
import tv.panda.live.wukong.entities.pkstage.PkStagePropMessage;

public class PkStagePropView extends PKStageView.AbstractPkStage implements CountdownTimer.TickListener {

    private ViewGroup parent;
    private View rootView;
    private SimpleDraweeView imageView;
    private TextView descView;
    private TextView timeView;

    private CountdownTimer countdownTimer;

    public PkStagePropView(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public int getStage() {
        return 5;
    }

    @Override
    public View getView() {
        ensureViewCreated();
        return rootView;
    }

    /**
     * Inflated once without attaching; the image, description and time views are cached for later
     * binds.
     */
    private void ensureViewCreated() {
        if (rootView == null) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pl_libpanda_layout_pk_stage_prop, parent, false);
            imageView = (SimpleDraweeView) rootView.findViewById(R.id.sdv_pk_stage_prop_img);
            descView = (TextView) rootView.findViewById(R.id.tv_pk_stage_prop_des);
            timeView = (TextView) rootView.findViewById(R.id.tv_pk_stage_prop_time);
        }
    }

    @Override
    public void bindInfo(Object info) {
        if (info != null && info instanceof PkStagePropMessage) {
            PkStagePropMessage message = (PkStagePropMessage) info;

            // The call inflates if needed, and the view is captured as final for the posted
            // removal.
            final View view = getView();

            if (message.stage_stat == 3) {
                // Removal is posted to run after this bind returns; status 2 is recorded
                // immediately.
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(view);
                    }
                });
                setStatus(2);
            } else {
                setStatus(1);

                // An empty img hides the image; otherwise it is loaded at the gift-task icon
                // dimensions.
                if (TextUtils.isEmpty(message.img)) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(imageView, R.dimen.pl_libpanda_pk_stage_gift_task_gift_icon_width,
                            R.dimen.pl_libpanda_pk_stage_gift_task_gift_icon_height, message.img);
                }

                SpannableStringBuilder builder = new SpannableStringBuilder();
                // Text pieces are colored by their paired string, or white when that string fails
                // to parse or is null. Empty pieces are left out.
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
                // The description is set even when empty and is never hidden.
                descView.setText(builder);

                // For example, 30 shows "30s". Zero or less hides the label and leaves no
                // countdown to remove the panel; only a stage_stat 3 message removes it then.
                timeView.setText(message.stage_time + "s");
                timeView.setVisibility(message.stage_time <= 0 ? View.GONE : View.VISIBLE);
                if (message.stage_time > 0) {
                    // A single timer per instance is restarted on each timed bind.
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
        // The remaining seconds are shown every tick, and the label hides on the finishing tick.
        timeView.setText(countDownTime + "s");
        timeView.setVisibility(isFinished ? View.GONE : View.VISIBLE);

        // Both a non-positive remaining time and the finished flag are needed before the panel is
        // removed and this object is posted on EventBus.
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
