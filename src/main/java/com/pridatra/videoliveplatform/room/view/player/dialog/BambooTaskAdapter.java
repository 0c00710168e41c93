/*
 * Binds a list of bamboo tasks to rows and runs a once-a-second countdown for the task that the
 * task list reports as current. start swaps in a task list and records when the countdown began.
 * It takes the countdown length from the current task's interval in minutes, rebinds the rows and
 * posts the countdown runnable. While binding, getView hands the current task's button to the
 * runnable through countdownText, and the runnable rewrites its text on each tick. When the time
 * runs out the runnable rebinds every row, which switches that row to its claimable look.
 */
package com.pridatra.videoliveplatform.room.view.player.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.BambooTasks;

import java.util.Locale;

public class BambooTaskAdapter extends BaseAdapter {

    private Context context;
    private BambooTasks tasks;

    /**
     * Integer division drops the partial second, so 59,999 ms becomes 59 s and shows 00:59.
     */
    private String formatRemaining(long ms) {
        long totalSeconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    @Override
    public Object getItem(int position) {
        return getTask(position);
    }

    /**
     * Built with no looper argument, so ticks and rebinds run on the looper of the thread that
     * creates the adapter.
     */
    private Handler handler = new Handler();
    private BambooTaskDialog.OnTaskClickListener listener;
    /**
     * Reschedules itself each second while the time elapsed since startTime is at most duration.
     * Once past it, it stops rescheduling and posts a single rebind of the list instead.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            long timestamp = System.currentTimeMillis();
            long elipse = timestamp - startTime;
            if (elipse <= duration) {
                // The remaining milliseconds are shown as total minutes and seconds:
                // 90000 ms shows 01:30, and whole hours are counted into the minutes.
                String hms = formatRemaining(duration - elipse);
                if (countdownText != null) {
                    countdownText.setText(hms);
                }

                handler.postDelayed(this, 1000);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        }
    };
    private long startTime;
    private long duration;
    /**
     * Button of the row now counting down, set in getView. Until such a row is bound it is null,
     * and ticks skip the text update.
     */
    private TextView countdownText;
    private ImageView countdownIcon;

    public BambooTaskAdapter(Context context, BambooTasks tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    @Override
    public int getCount() {
        return tasks.items.size();
    }

    public BambooTasks.TaskInfo getTask(int position) {
        return tasks.items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so the button never carries a tag from an earlier
        // binding.
        View view = View.inflate(context, R.layout.room_item_bamboo_task, null);
        BambooTasks.TaskInfo item = tasks.items.get(position);
        TextView btn = (TextView) view.findViewById(R.id.bamboo_btn);
        ImageView ivBambooStatus = (ImageView) view.findViewById(R.id.bamboo_status);
        TextView tvBambooNum = (TextView) view.findViewById(R.id.tv_bamboos_num);
        tvBambooNum.setText(item.bamboo);

        //"1": 进行中, "2": 可领取, "3": 已领取
        if ("1".equals(item.done)) {
            // Only the row whose id matches the current task counts down; other in-progress rows
            // show the waiting look. A done value outside the three codes leaves the row as the
            // layout defines it.
            BambooTasks.TaskInfo currentTask = tasks.getCurrentTask();
            long timestamp = System.currentTimeMillis();
            if (currentTask != null && currentTask.id.equals(item.id)) {
                long elipse = timestamp - startTime;
                // Same test as the runnable, but strict: at exactly duration the runnable still
                // shows 00:00, while a rebind already shows the claimable look. For example, a
                // duration of 600,000 ms with 420,000 ms elapsed shows 03:00.
                if (elipse < duration) {
                    String hms = formatRemaining(duration - elipse);
                    btn.setText(hms);
                    btn.setTextColor(Color.parseColor("#1cd39b"));
                    btn.setBackgroundResource(0);
                    ivBambooStatus.setImageResource(R.drawable.horizontal_bamboo_wait);
                    // Hands this row's button to the runnable; a later rebind of this row in the
                    // same state replaces it.
                    countdownText = btn;
                    countdownIcon = ivBambooStatus;
                } else {
                    showAcquireState(ivBambooStatus, btn);
                }
            } else {
                showWaitingState(ivBambooStatus, btn);
            }
        } else if ("2".equals(item.done)) {
            showAcquireState(ivBambooStatus, btn);
        } else if ("3".equals(item.done)) {
            showAcquiredState(ivBambooStatus, btn);
        }

        // Only showAcquireState sets a tag, so only claimable rows get a click handler, and
        // waiting, counting and claimed rows ignore taps.
        if (btn.getTag() != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTaskClick(position, getTask(position));
                    }
                }
            });
        }
        return view;
    }

    public void showAcquireState(ImageView ivStatus, TextView tvBtn) {
        ivStatus.setImageResource(R.drawable.horizontal_bamboo_start);
        // mIdentify picks between two claim labels. Any other value keeps the layout's text, while
        // the rest of the styling still applies.
        if ("0".equals(tasks.mIdentify)) {
            tvBtn.setText(R.string.bambootask_auth_acquire);
        } else if ("1".equals(tasks.mIdentify)) {
            tvBtn.setText(R.string.bambootask_acquire);
        }
        tvBtn.setTextSize(12f);
        tvBtn.setTextColor(context.getResources().getColor(R.color.bambootask_acquire));
        tvBtn.setBackgroundResource(R.drawable.bamboo_get);
        tvBtn.setTag(new Object());

    }

    public void showWaitingState(ImageView ivStatus, TextView tvBtn) {
        ivStatus.setImageResource(R.drawable.horizontal_bamboo_wait);
        tvBtn.setText(R.string.bambootask_waiting);
        tvBtn.setTextSize(10);
        tvBtn.setTextColor(context.getResources().getColor(R.color.bambootask_waiting));
        tvBtn.setBackgroundResource(0);
    }

    public void showAcquiredState(ImageView ivStatus, TextView tvBtn) {
        ivStatus.setImageResource(R.drawable.horizontal_bamboo_end);
        tvBtn.setText(R.string.bambootask_acquired);
        tvBtn.setTextColor(context.getResources().getColor(R.color.bambootask_acquired));
        tvBtn.setBackgroundResource(0);
    }

    public void setOnTaskClickListener(BambooTaskDialog.OnTaskClickListener listener) {
        this.listener = listener;
    }

    /**
     * Removing pending ticks first keeps a single countdown chain when start is called while one
     * is running.
     */
    public void start(BambooTasks tasks, long startTime) {
        handler.removeCallbacks(countdownRunnable);
        this.tasks = tasks;
        this.startTime = startTime;
        // Without a current task, duration keeps its previous value, which is zero on first use.
        // For example, an interval of 5 gives 5 × 60 × 1000 = 300,000 ms.
        if (tasks.getCurrentTask() != null) {
            this.duration = tasks.getCurrentTask().interval * 60 * 1000;
        }
        // Rebinding before posting lets getView point countdownText at the current task's button
        // before the first tick.
        notifyDataSetChanged();
        handler.post(countdownRunnable);
    }

    public void stop() {
        handler.removeCallbacks(countdownRunnable);
    }
}
