/*
 * Renders the stage-5 MVP result card from a PkStageMvpMessage. The lazily inflated layout has an
 * avatar, a result label, a nickname and a close button whose click removes the card from parent.
 * bindInfo pushes msg as a yellow toast when present, loads the avatar and picks backgrounds by
 * res_stat. It starts a countdown only for a positive show_time, and the countdown's finish
 * removes the card. Without a positive show_time, the close button is the only removal path in
 * this code. Status is never set here.
 */
package tv.panda.live.panda.pk.stage;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.pk.view.PKStageView;
import tv.panda.live.view.CountdownTimer;
import tv.panda.live.wukong.entities.pkstage.PkStageMvpMessage;

public class PkStageMvpView extends PKStageView.AbstractPkStage implements CountdownTimer.TickListener {

    private ViewGroup parent;
    private View rootView;
    private SimpleDraweeView iconView;
    private View labelView;
    private TextView nameView;
    private View closeView;

    private CountdownTimer countdownTimer;

    public PkStageMvpView(ViewGroup parent) {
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
     * Inflation and the close-button wiring happen together, once. Removal is posted so it runs
     * after the click handling returns.
     */
    private void ensureViewCreated() {
        if (rootView == null) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pl_libpanda_layout_pk_stage_mvp, parent, false);
            iconView = (SimpleDraweeView) rootView.findViewById(R.id.sdv_pk_stage_mvp_icon);
            labelView = rootView.findViewById(R.id.view_pk_stage_mvp_label);
            nameView = (TextView) rootView.findViewById(R.id.tv_pk_stage_mvp_name);
            closeView = rootView.findViewById(R.id.iv_pk_stage_mvp_close);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parent.post(new Runnable() {
                        @Override
                        public void run() {
                            parent.removeView(rootView);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void bindInfo(Object info) {
        if (info != null && info instanceof PkStageMvpMessage) {
            PkStageMvpMessage message = (PkStageMvpMessage) info;

            if (!TextUtils.isEmpty(message.msg)) {
                PushManager.getInstance().showColoredMessage(message.msg, "#FFCC00");
            }

            // Ensures the child views exist; the avatar is then loaded at the dimension-resource
            // size.
            getView();
            ImageLoader.getInstance().displayImage(iconView, R.dimen.pl_libpanda_pk_stage_mvp_icon_width,
                    R.dimen.pl_libpanda_pk_stage_mvp_icon_height, message.avatar);

            // 0 失败，2 平局，其他 胜利
            if (message.res_stat == 0) {
                // The card background and the label background are switched together so they
                // always match the same result.
                rootView.setBackgroundResource(R.drawable.pl_libpanda_pk_stage_mvp_bg_failure);
                labelView.setBackgroundResource(R.drawable.pl_libpanda_pk_stage_mvp_failure);
            } else if (message.res_stat == 2) {
                rootView.setBackgroundResource(R.drawable.pl_libpanda_pk_stage_mvp_bg_drawn);
                labelView.setBackgroundResource(R.drawable.pl_libpanda_pk_stage_mvp_drawn);
            } else {
                rootView.setBackgroundResource(R.drawable.pl_libpanda_pk_stage_mvp_bg_victory);
                labelView.setBackgroundResource(R.drawable.pl_libpanda_pk_stage_mvp_victory);
            }
            nameView.setText(message.nickName);

            // A show_time of 0 or less starts no timer, and the card remains until closed.
            if (message.show_time > 0) {
                // Timer created on first use and reused for later binds.
                if (countdownTimer == null) {
                    countdownTimer = new CountdownTimer();
                }
                countdownTimer.start(rootView, message.show_time, this);
            }
        }
    }

    @Override
    public void onTick(long countDownTime, boolean isFinished) {
        // Only the finishing tick acts: it removes the card and posts no EventBus event.
        if (isFinished) {
            parent.post(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(rootView);
                }
            });
        }
    }

}
