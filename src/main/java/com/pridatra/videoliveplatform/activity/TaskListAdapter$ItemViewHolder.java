package com.pridatra.videoliveplatform.activity;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of one task row. position and the button tag are rewritten on every bind.
 */
public class TaskListAdapter$ItemViewHolder extends RecyclerView.ViewHolder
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

    public TaskListAdapter$ItemViewHolder(TaskListAdapter paramItemViewHolder, View paramView)
    {
        super(paramView);
        this.adapter = paramItemViewHolder;
        // Raw resource ids. Each must resolve to a view of the cast type in the inflated row, or
        // later binds fail on null.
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
     * Status "1" or "2" shows the unfinished layout and "3" shows the done layout. Null, empty or
     * other values leave both layouts as they were.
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
