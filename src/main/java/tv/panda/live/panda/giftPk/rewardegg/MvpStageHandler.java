/*
 * Shows the MVP result card (type 5): avatar, win/draw/loss styling and nickname from a
 * PkStageMvpMessage. Unlike the other stage cards it never sets a status and posts nothing to
 * EventBus. The card leaves the parent when its close button is tapped or when a countdown over
 * show_time finishes; with no positive show_time it stays until closed.
 */
package tv.panda.live.panda.giftPk.rewardegg;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.giftPk.GiftPKStageView;
import tv.panda.live.view.CountdownTimer;
import tv.panda.live.wukong.entities.pkstage.PkStageMvpMessage;

public class MvpStageHandler extends GiftPKStageView.PkStageBase implements CountdownTimer.TickListener {
    private SimpleDraweeView icon;
    private View label;
    private TextView nameText;
    private View closeButton;
    private View view;

    private ViewGroup parent;

    private CountdownTimer countDown;

    public MvpStageHandler(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public View getView() {
        ensureView();
        return view;
    }

    /**
     * Inflated once; the close handler is wired here so it exists for every later message.
     */
    private void ensureView() {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pl_libpanda_layout_gift_pk_stage_mvp, parent, false);
            icon = (SimpleDraweeView) view.findViewById(R.id.sdv_pk_stage_mvp_icon);
            label = view.findViewById(R.id.view_pk_stage_mvp_label);
            nameText = (TextView) view.findViewById(R.id.tv_pk_stage_mvp_name);

            closeButton = view.findViewById(R.id.iv_pk_stage_mvp_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal is posted to the parent's queue rather than done inside the click
                    // callback.
                    parent.post(new Runnable() {
                        @Override
                        public void run() {
                            parent.removeView(view);
                        }
                    });
                }
            });
        }
    }


    @Override
    public void setInfo(Object obj) {
        if (obj == null || obj instanceof PkStageMvpMessage == false) {
            return;
        }
        PkStageMvpMessage entity = (PkStageMvpMessage) obj;
        // Shown whenever msg is non-empty; there is no stage_stat check here.
        if (!TextUtils.isEmpty(entity.msg)) {
            PushManager.getInstance().showColoredMessage(entity.msg, "#FFCC00");
        }
        // Called for its side effect of inflating the view and binding the child fields used
        // below.
        getView();

        ImageLoader.getInstance().loadImage(icon, R.dimen.pl_libpanda_pk_stage_mvp_icon_width, R.dimen.pl_libpanda_pk_stage_mvp_icon_height, entity.avatar);
        // res_stat picks both the card background and the label: 0 and 2 map to their own pair,
        // and every other value falls to the victory pair.
        if (entity.res_stat == 0) {
            // 失败
            view.setBackgroundResource(R.drawable.pl_libpanda_pk_stage_mvp_bg_failure);
            label.setBackgroundResource(R.drawable.pl_libpanda_pk_stage_mvp_failure);
        } else if (entity.res_stat == 2) {
            // 平局
            view.setBackgroundResource(R.drawable.pl_libpanda_pk_stage_mvp_bg_drawn);
            label.setBackgroundResource(R.drawable.pl_libpanda_pk_stage_mvp_drawn);
        } else {
            // 胜利
            view.setBackgroundResource(R.drawable.pl_libpanda_pk_stage_mvp_bg_victory);
            label.setBackgroundResource(R.drawable.pl_libpanda_pk_stage_mvp_victory);
        }
        nameText.setText(entity.nickName);
        // The countdown is tied to the card view and restarted for each message with a positive
        // show_time.
        if (entity.show_time > 0) {
            if (countDown == null) {
                countDown = new CountdownTimer();
            }
            countDown.start(view, entity.show_time, this);
        }
    }


    @Override
    public void onTick(long tick, boolean isFinished) {
        // Any finished tick removes the card, without checking the tick value.
        if (isFinished) {
            parent.post(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(view);
                }
            });
        }
    }
}
