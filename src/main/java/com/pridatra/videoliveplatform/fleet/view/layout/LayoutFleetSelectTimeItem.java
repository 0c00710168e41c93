/*
 * Inflates one time-choice row and styles it from a TimeSelectItem. Every constructor funnels into
 * initViews, which inflates the row and caches its text view. bindSelectTime then fills in the
 * text and swaps colours and background according to the selection state.
 */
package com.pridatra.videoliveplatform.fleet.view.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.TimeSelectItem;

/**
 *
 *
 *初始化   传入entity
 *  TimeSelectItem
 *
 */
public class LayoutFleetSelectTimeItem extends LinearLayout{

    public LayoutFleetSelectTimeItem(@NonNull Context context) {
        this(context, null);
    }

    public LayoutFleetSelectTimeItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so initViews runs exactly once per instance, after the
     * LinearLayout itself is set up.
     */
    public LayoutFleetSelectTimeItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private Context context;
    private TextView timeView;
    private void initViews() {
        this.context = getContext();
        inflate(context, R.layout.layout_item_fleet_select_time, this);
        timeView = (TextView)findViewById(R.id.tv_select_time);

    }

    /**
     * A null item returns without touching the view, so the row keeps whatever text and style an
     * earlier bind set.
     */
    public void bindSelectTime(TimeSelectItem fleetSelectTimeEntity){
        if (fleetSelectTimeEntity != null){
            timeView.setText(String.format(context.getResources().getString(R.string.fleet_select_time),fleetSelectTimeEntity.getTime()));
            // Unselected rows get grey text on the outlined white background, and selected ones
            // get white text on the check-room background. Both branches set colour and
            // background, so a row bound again never keeps the other state's look.
            if (!fleetSelectTimeEntity.isSelected()){
                timeView.setTextColor(context.getResources().getColor(R.color.black_99));
                timeView.setBackgroundResource(R.drawable.bg_corner15_white_with_stroke);
            }else{
                timeView.setTextColor(context.getResources().getColor(R.color.white));
                timeView.setBackgroundResource(R.drawable.bg_btn_fleet_check_room);
            }

        }

    }

}
