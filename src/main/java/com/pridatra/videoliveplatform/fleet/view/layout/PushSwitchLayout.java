/*
 * Shows one push-notification switch row. The constructors inflate the row and cache its label and
 * Switch, and bindSwitch sets the label and checked state from a SwitchEntity.
 */
package com.pridatra.videoliveplatform.fleet.view.layout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.FleetPushSwitchEntity;

/**
 * 功能：显示推送子菜单
 */

public class PushSwitchLayout extends LinearLayout {

    private TextView nameView;
    private Switch pushSwitch;

    public PushSwitchLayout(Context context) {
        this(context, null);
    }

    public PushSwitchLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PushSwitchLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Centring vertically keeps the label and the switch aligned in the default horizontal
        // row.
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(getContext(), R.layout.layout_item_push_switch, this);
        nameView = (TextView) findViewById(R.id.tv_switch_name);
        pushSwitch = (Switch) findViewById(R.id.switch_push);

    }

    /**
     * The entity is read without a null check, so it must not be null. A parent entry shows the
     * fixed fleet_push_switch_name label instead of its own name.
     */
    public void bindSwitch(FleetPushSwitchEntity.SwitchEntity entity){
        if (entity.isParent){
            nameView.setText(R.string.fleet_push_switch_name);
        }else{
            nameView.setText(entity.name);
        }
        // The checked state is set on every bind, so a row bound again never keeps an earlier
        // entry's state.
        pushSwitch.setChecked(entity.status);
    }

}
