/*
 * Inflates a control bar for screen recording whose buttons report send, welfare, hongbao and task
 * taps to a ControlActionListener. The welfare and task entries carry red dots driven by
 * first-click flags in SettingPrefs. A dot shows only while its flag is true and its entry is
 * visible, and the first tap on the entry hides the dot and clears the flag. Tapping the empty
 * area hides the whole bar, and hasNotification reports whether any dot is showing.
 */
package tv.panda.live.panda.screenrecord.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tv.panda.live.biz.welfare.WelfareBiz;
import tv.panda.live.biz2.newanchor.NewAnchorTaskRepository;
import tv.panda.live.panda.R;
import tv.panda.live.util.SettingPrefs;

public class ScreenRecordControlView extends LinearLayout implements View.OnClickListener {
    private View welfareLayout;
    private View lotteryRedDot;
    private FrameLayout taskLayout;
    private ImageView taskRedDot;
    private ControlActionListener listener;

    public void setListener(ControlActionListener listener) {
        this.listener = listener;
    }

    public ScreenRecordControlView(@NonNull Context context) {
        super(context);
        init();
    }

    public ScreenRecordControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScreenRecordControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.pl_libpanda_view_mobile_streaming_control_layout, this, true);
        lotteryRedDot = findViewById(R.id.iv_control_lottery_reddot);
        welfareLayout = findViewById(R.id.fl_welfare);
        taskLayout = (FrameLayout) findViewById(R.id.fl_task);
        taskRedDot = (ImageView) findViewById(R.id.iv_task_reddot);
        findViewById(R.id.btn_send_msg).setOnClickListener(this);
        findViewById(R.id.fl_welfare).setOnClickListener(this);
        findViewById(R.id.btn_hongbao).setOnClickListener(this);
        findViewById(R.id.empty_view).setOnClickListener(this);
        findViewById(R.id.fl_task).setOnClickListener(this);
        this.setOnClickListener(this);
        // The task entry and its dot are decided once, at construction, from the anchor list and
        // the stored flag; the dot never shows while the entry is hidden.
        taskLayout.setVisibility(NewAnchorTaskRepository.getInstance().getAnchors().isEmpty() ? GONE : VISIBLE);
        taskRedDot.setVisibility(SettingPrefs.getFirstClickScreenRecordTask() && taskLayout.getVisibility() == VISIBLE ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_welfare) {
            lotteryRedDot.setVisibility(GONE);
            if (listener != null) {
                listener.onWelfareClick();
            }
            // Clearing the flag keeps the dot off in later setWelfareSwitch calls.
            SettingPrefs.setFirstClickScreenRecordWelfare(false);
        } else if (id == R.id.btn_send_msg) {
            if (listener != null) {
                listener.onSendMsgClick();
            }
        } else if (id == R.id.btn_hongbao) {
            if (listener != null) {
                listener.onHongbaoClick();
            }
        } else if (id == R.id.empty_view) {
            setVisibility(GONE);
        } else if (id == R.id.fl_task) {
            taskRedDot.setVisibility(GONE);
            if (listener != null) {
                listener.onTaskClick();
            }
            // Clearing the flag keeps the task dot off the next time this view is built.
            SettingPrefs.setFirstClickScreenRecordTask(false);
        }
    }

    /**
     * welfareInfoBean must be non-null, since allSwitch is read directly. A closed switch hides
     * the entry and also clears the first-click flag, so the dot stays off even if the switch
     * opens later.
     */
    public void setWelfareSwitch(WelfareBiz.WelfareInfoBean welfareInfoBean) {
        boolean open = welfareInfoBean.allSwitch;
        if (open) {
            welfareLayout.setVisibility(VISIBLE);
            if (SettingPrefs.getFirstClickScreenRecordWelfare()) {
                lotteryRedDot.setVisibility(VISIBLE);
            }
        } else {
            welfareLayout.setVisibility(GONE);
            SettingPrefs.setFirstClickScreenRecordWelfare(false);
        }
    }

    public boolean hasNotification() {
        // && binds tighter than ||, so this is true when either entry is visible together with its
        // dot; a hidden welfare entry with the task entry and its dot shown gives true.
        return welfareLayout.getVisibility() == VISIBLE && lotteryRedDot.getVisibility() == VISIBLE
                || taskLayout.getVisibility() == VISIBLE && taskRedDot.getVisibility() == VISIBLE;
    }

    public interface ControlActionListener {
        void onSendMsgClick();
        void onWelfareClick();
        void onHongbaoClick();
        void onTaskClick();
    }

}
