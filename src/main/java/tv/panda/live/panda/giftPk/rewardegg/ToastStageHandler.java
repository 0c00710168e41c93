/*
 * Shows a short coloured toast as a stage (type 0) with no status of its own: getStatus always
 * returns 0 and setStatus does nothing. The TextView is built in code once and reused; setInfo
 * fills it from a PkStageMessage, the same type the first-blood and gift-task handlers build from
 * show_time and toast when their stage ends. The toast is removed at once when show_time is not
 * positive, otherwise when a countdown over show_time finishes.
 */
package tv.panda.live.panda.giftPk.rewardegg;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
import tv.panda.live.panda.giftPk.GiftPKStageView;
import tv.panda.live.util.Pair2;
import tv.panda.live.util.ViewUtil;
import tv.panda.live.view.CountdownTimer;
import tv.panda.live.wukong.entities.pkstage.PkStageMessage;

public class ToastStageHandler implements GiftPKStageView.PkStage, CountdownTimer.TickListener {

    private TextView toastView;
    private ViewGroup parent;
    private CountdownTimer countDown;

    public ToastStageHandler(ViewGroup parent) {
        this.parent = parent;
    }


    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public void setStatus(int status) {

    }

    @Override
    public View getView() {
        ensureView();
        return toastView;
    }

    private void ensureView() {
        if (toastView == null) {
            toastView = new TextView(parent.getContext());
            // FrameLayout params give a 70dp top margin and a fixed 169dp width, which overrides
            // the WRAP_CONTENT width passed in.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = ViewUtil.dip2px(parent.getContext(), 70);
            params.width = ViewUtil.dip2px(parent.getContext(), 169);
            toastView.setLayoutParams(params);
            toastView.setBackgroundResource(R.drawable.pl_libpanda_96_black_corner4);
            // 8dp padding on every side, with 12sp white text centred.
            int padding = ViewUtil.dip2px(parent.getContext(), 8);
            toastView.setPadding(padding, padding, padding, padding);
            toastView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            toastView.setTextColor(Color.WHITE);
            toastView.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void setInfo(Object obj) {
        // Null or non-PkStageMessage input is ignored.
        if (obj == null || obj instanceof PkStageMessage == false) {
            return;
        }

        final PkStageMessage entity = (PkStageMessage) obj;
        if (!TextUtils.isEmpty(entity.msg)) {
            PushManager.getInstance().showColoredMessage(entity.msg, "#FFCC00");
        }

        // Ensures toastView exists before it is written below.
        getView();
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        // Empty texts are skipped; each kept text is coloured by its pair's colour string, or
        // white when that fails to parse, e.g. ("Win","#00FF00") gives green "Win".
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
        toastView.setText(spannableBuilder);
        // An all-empty toast is hidden rather than shown as a blank box.
        toastView.setVisibility(TextUtils.isEmpty(spannableBuilder) ? View.GONE : View.VISIBLE);

        // A non-positive show_time schedules removal right away; e.g. 0 removes the toast on the
        // next queue pass, while 5 starts a countdown bound to the toast view.
        if (entity.show_time <= 0) {
            parent.post(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(toastView);
                }
            });
        } else {
            if (countDown == null) {
                countDown = new CountdownTimer();
            }
            countDown.start(toastView, entity.show_time, this);
        }
    }

    @Override
    public void onTick(long tick, boolean isFinished) {
        // Removal only happens once the countdown reports finished.
        if (isFinished) {
            parent.post(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(toastView);
                }
            });
        }

    }

}
