/*
 * Shows a list of TaskInfo rows in a RecyclerView and turns taps on each row's action button into
 * calls on an OnTaskListItemListener. updateData replaces the whole list and redraws it.
 * onBindViewHolder fills each holder, stores the row position in the button tag, and picks the
 * done or unfinished layout from the status string. Status values "1", "2" and "3" drive both that
 * layout and what a tap does, and panda_share_task rows in status "1" are routed to onShareTask.
 */
package com.pridatra.videoliveplatform.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridatra.videolivecore.net.info.TaskInfo;
import com.pridatra.videolivecore.util.ToastUtil;
import com.pridatra.videoliveplatform.MyApplication;
import com.pridatra.videoliveplatform.R;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.ItemViewHolder> {

    private Context context;

    List<TaskInfo> items = new ArrayList<>();

    /**
     * Same count as getItemCount; binding uses it to find the last row.
     */
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position itself, boxed, not the TaskInfo at that position.
     */
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {
        // Inflated against the parent but not attached to it, as RecyclerView item views require.
        View localView = LayoutInflater.from(this.context).inflate(R.layout.item_task_list_a, paramViewGroup, false);
        ItemViewHolder localItemViewHolder = new ItemViewHolder(this, localView);
        return localItemViewHolder;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    OnTaskListItemListener listener = null;

    public TaskListAdapter(Context paramContext, OnTaskListItemListener listener) {
        this.context = paramContext;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder paramItemViewHolder, int paramInt) {
        // Only the last row shows the bottom line, and the else branch matters because holders are
        // recycled. With 5 items, position 4 shows it and positions 0 to 3 hide it.
        if (paramInt == getCount() - 1) {
            paramItemViewHolder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            paramItemViewHolder.bottomLine.setVisibility(View.GONE);
        }
        paramItemViewHolder.position = paramInt;
        paramItemViewHolder.titleText.setText(this.items.get(paramInt).title);
        paramItemViewHolder.descText.setText(this.items.get(paramInt).description);
        // The click handler reads the position back from this tag rather than capturing paramInt,
        // so it uses the index of the holder's latest binding.
        paramItemViewHolder.actionButton.setTag(Integer.valueOf(paramInt));
        paramItemViewHolder.adjustDoneState(items.get(paramInt).status);

        // A null iconUrl sets the default icon directly, replacing any image a recycled holder
        // still shows. Otherwise Glide shows the default while loading and on failure.
        if (this.items.get(paramInt).iconUrl != null) {
            Glide.with(MyApplication.getInstance()).load(this.items.get(paramInt).iconUrl).placeholder(R.drawable.task_default_icon).error(R.drawable.task_default_icon).into(paramItemViewHolder.iconImage);
        } else {
            paramItemViewHolder.iconImage.setImageResource(R.drawable.task_default_icon);
        }
        paramItemViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                int i = ((Integer) paramView.getTag()).intValue();
                TaskInfo job = items.get(i);
                // For share tasks, status "1" starts the share with the task's id and "2" claims
                // the reward with taskId and type. For other tasks, "1" asks the user to finish
                // the titled task first, "2" claims the reward and "3" does nothing.
                if (job.type.equalsIgnoreCase("panda_share_task")) {
                    if ((job.status.equalsIgnoreCase("1")) && (listener != null)) {
                        listener.onShareTask(job.id);
                    } else if ((job.status.equalsIgnoreCase("2"))) {
                        listener.onGetTaskRewards(job.taskId, job.type);
                    }
                } else if ((job.status.equalsIgnoreCase("1"))) {
                    ToastUtil.show(String.format("请先 %s 再领取奖励", job.title));
                } else 
                    if ((job.status.equalsIgnoreCase("2"))) {
                    if (listener != null)
                    {
                        listener.onGetTaskRewards(job.taskId, job.type);
                    }
                } else if ((job.status.equalsIgnoreCase("3")))
                {
                }
            }
        });
    }

    /**
     * Copies the given list into the adapter's own list, so later changes to the caller's list do
     * not appear until the next call. A null list makes addAll throw.
     */
    public void updateData(List<TaskInfo> paramList) {
        this.items.clear();
        this.items.addAll(paramList);
        notifyDataSetChanged();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView actionButton;
        public View bottomLine;
        final TaskListAdapter adapter;
        public View divider;
        public LinearLayout doneLayout;
        public TextView descText;
        public ImageView iconImage;
        public int position;
        public TextView titleText;
        public LinearLayout unfinishedLayout;

        public ItemViewHolder(TaskListAdapter paramItemViewHolder, View paramView)
        {
            super(paramView);
            this.adapter = paramItemViewHolder;
            this.titleText = ((TextView)paramView.findViewById(2131493579));
            this.actionButton = ((ImageView)paramView.findViewById(2131493582));
            this.descText = ((TextView)paramView.findViewById(2131493580));
            this.unfinishedLayout = ((LinearLayout)paramView.findViewById(2131493581));
            this.doneLayout = ((LinearLayout)paramView.findViewById(2131493583));
            this.iconImage = ((ImageView)paramView.findViewById(2131493578));
            this.divider = paramView.findViewById(2131493577);
            this.bottomLine = paramView.findViewById(2131493584);
        }

        /**
         * An empty or null status leaves both layouts as they were. "1" and "2" show the
         * unfinished layout and "3" shows the done layout; 0 and 8 are View.VISIBLE and View.GONE.
         * Any other value also keeps the recycled holder's previous state.
         */
        public void adjustDoneState(String paramString)
        {
            if (!TextUtils.isEmpty(paramString))
            {
                if ((paramString.equalsIgnoreCase("1")) || (paramString.equalsIgnoreCase("2")))
                {
                    this.unfinishedLayout.setVisibility(0);
                    this.doneLayout.setVisibility(8);
                }
            }
            else
                return;
            if (paramString.equalsIgnoreCase("3"))
            {
                this.unfinishedLayout.setVisibility(8);
                this.doneLayout.setVisibility(0);
            }
        }
    }

    /**
     * onGetTaskRewards receives the task's taskId and type, and onShareTask receives its id.
     */
    public interface OnTaskListItemListener
    {
        public abstract void onGetTaskRewards(String paramString1, String paramString2);

        public abstract void onShareTask(String paramString);
    }
}
