/*
 * Shows a fleet activity card with a collapsed and an expanded form and opens the activity's live
 * room when either form is tapped. bindAct hides the whole card unless the activity has both a
 * room id and a group id. Otherwise it fills the title, time range and target text and keeps the
 * activity so later taps know which room to open. The up and down arrows swap which of the two
 * forms is visible.
 */
package com.pridatra.videoliveplatform.fleet.view.layout;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.FleetInfoEntity;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.TimeFormatter;

public class FleetMoveInfoLayout extends FrameLayout implements View.OnClickListener {

    private View smallLayout;
    private View largeLayout;
    private TextView abstractText;
    private TextView typeText;
    private TextView titleText;
    private TextView timeText;
    private TextView contentText;
    private View downView;
    private View upView;
    private FleetInfoEntity.ActBean actBean;

    public FleetMoveInfoLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public FleetMoveInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FleetMoveInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FleetMoveInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // The background is set in code, and both forms are inflated as children of this view. The
        // root view is also registered as a click listener, but it only acts if its id matches one
        // of the cases in onClick.
        setBackgroundResource(R.drawable.bg_fleet_move_info);
        inflate(getContext(), R.layout.layout_fleet_move_info_internal, this);
        smallLayout = this.findViewById(R.id.fl_fleet_move_small);
        largeLayout = this.findViewById(R.id.fl_fleet_move_large);
        this.setOnClickListener(this);
        abstractText = (TextView) this.findViewById(R.id.tv_fleet_move_abstract);
        typeText = (TextView) this.findViewById(R.id.tv_fleet_move_type);
        titleText = (TextView) this.findViewById(R.id.tv_fleet_move_title);
        timeText = (TextView) this.findViewById(R.id.tv_fleet_move_time);
        contentText = (TextView) this.findViewById(R.id.tv_fleet_move_content);
        downView = this.findViewById(R.id.iv_down);
        upView = this.findViewById(R.id.iv_up);
        smallLayout.setOnClickListener(this);
        largeLayout.setOnClickListener(this);
        downView.setOnClickListener(this);
        upView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_fleet_move_large:
            case R.id.fl_fleet_move_small: {
                jumpToRoom();
                break;
            }
            case R.id.iv_down:
            // Both arrows flip both containers. As long as one starts visible and the other gone,
            // they stay in opposite states after every tap.
            case R.id.iv_up: {
                smallLayout.setVisibility(smallLayout.getVisibility() == GONE ? VISIBLE : GONE);
                largeLayout.setVisibility(largeLayout.getVisibility() == GONE ? VISIBLE : GONE);
                break;
            }
        }
    }

    /**
     * Does nothing until bindAct has stored a valid activity, so taps on a hidden or unbound card
     * do not navigate.
     */
    private void jumpToRoom() {
        if (actBean != null) {
            LiveRoomNavigator.startLiveRoom(getContext(), actBean.roomid, "1", "", null, 0);
        }
    }


    /**
     * A null activity, or a missing roomid or groupid, hides the card and keeps the previously
     * stored activity unchanged.
     */
    public void bindAct(FleetInfoEntity.ActBean actBean) {
        if (actBean == null || TextUtils.isEmpty(actBean.roomid) || TextUtils.isEmpty(actBean.groupid)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        this.actBean = actBean;
        // A missing nickname is formatted as an empty string, so the title never shows "null". The
        // same title is reused for the abstract line below.
        String moveTitle = String.format(getContext().getString(R.string.fleet_desc_card_title), TextUtils.isEmpty(actBean.nickname) ? "" : actBean.nickname);
        titleText.setText(moveTitle);
        // Both timestamps must be present and parse as longs. If either fails, the exception is
        // swallowed and the time text keeps its earlier value. The second argument to formatRange
        // is the absolute difference divided by 60; for example, start 1000 and end 4600 give 60,
        // and swapped values give the same result.
        if (!TextUtils.isEmpty(actBean.act_start) && !TextUtils.isEmpty(actBean.act_end)) {
            try{
                Long start = Long.valueOf(actBean.act_start);
                Long end = Long.valueOf(actBean.act_end);
                String time = TimeFormatter.formatRange(start, Math.abs(end - start) / 60);
                timeText.setText(String.format(getContext().getString(R.string.fleet_action_time), time));
            }catch (Exception ignored){

            }

        }
        contentText.setText(actBean.target);
        abstractText.setText(moveTitle);
    }
}
