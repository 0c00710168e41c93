/*
 * Shows a free-floating stage-0 toast line built from a PkStageMessage. Its TextView is created in
 * code on first use, 70dp below the top with 8dp padding, 12sp white centered text and the stage
 * background. bindInfo pushes msg as a yellow toast when present and renders the colored toast
 * pieces. It then either removes the view at once, when show_time is zero or less, or starts a
 * countdown whose finish removes it. Status is not tracked: getStatus always returns 0, and
 * setStatus ignores its input.
 */
package tv.panda.live.panda.pk.stage;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.panda.live.panda.R;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.pk.view.PKStageView;
import tv.panda.live.util.Pair2;
import tv.panda.live.util.ViewUtil;
import tv.panda.live.view.CountdownTimer;
import tv.panda.live.wukong.entities.pkstage.PkStageMessage;

public class PkStageMessageView implements PKStageView.PkStage, CountdownTimer.TickListener {

    private ViewGroup parent;
    private TextView messageView;

    private CountdownTimer countdownTimer;

    public PkStageMessageView(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public int getStage() {
        return 0;
    }

    @Override
    public View getView() {
        ensureViewCreated();
        return messageView;
    }

    /**
     * The view is built only once and reused. The FrameLayout params carry the 70dp top margin,
     * which is converted from dp to pixels for the current screen.
     */
    private void ensureViewCreated() {
        if (messageView == null) {
            messageView = new TextView(parent.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = ViewUtil.dip2px(parent.getContext(), 70.0f);
            messageView.setLayoutParams(params);
            messageView.setBackgroundResource(R.drawable.pl_libpanda_bg_pk_stage);
            int padding = ViewUtil.dip2px(parent.getContext(), 8.0f);
            messageView.setPadding(padding, padding, padding, padding);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            messageView.setTextColor(Color.WHITE);
            messageView.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void bindInfo(Object info) {
        if (info != null && info instanceof PkStageMessage) {
            PkStageMessage message = (PkStageMessage) info;

            // Unlike the staged panels, the toast here does not depend on any stage state.
            if (!TextUtils.isEmpty(message.msg)) {
                PushManager.getInstance().showColoredMessage(message.msg, "#FFCC00");
            }

            // The return value is ignored; the call only ensures messageView exists before
            // setText.
            getView();
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Empty pieces are skipped, and a color that fails to parse becomes white. For
            // example, ("Win", "#FF0000") and ("!", "x") give "Win!" with "Win" red and "!" white.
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
            messageView.setText(builder);
            // The view is hidden when no piece had text.
            messageView.setVisibility(TextUtils.isEmpty(builder) ? View.GONE : View.VISIBLE);

            // A show_time of 0 or less still sets the text but then removes the view through a
            // posted Runnable, so it never stays on screen. A positive value keeps it for that
            // long.
            if (message.show_time <= 0) {
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(messageView);
                    }
                });
            } else {
                // A single timer is kept per instance and restarted by each positive show_time.
                if (countdownTimer == null) {
                    countdownTimer = new CountdownTimer();
                }
                countdownTimer.start(messageView, message.show_time, this);
            }
        }
    }

    @Override
    public void onTick(long countDownTime, boolean isFinished) {
        // Only the finishing tick matters: it removes the view, with no label update and no
        // EventBus post.
        if (isFinished) {
            parent.post(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(messageView);
                }
            });
        }
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public void setStatus(int status) {

    }

}
