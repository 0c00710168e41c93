/*
 * Chat input for fleet rooms built on ChatInputLayout: it supplies its own layout and hint, turns
 * off world messages and automatic face styling, and puts inputMode back to 0 after the parent's
 * handling. On entering a room it also resets titanBarrageMode. All four style hooks fall back to
 * the host style, so the input keeps one look.
 */
package com.pridatra.videoliveplatform.fleet.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.common.model.PriceStatus;
import com.pridatra.videoliveplatform.room.view.extend.chat.ChatInputLayout;

/**
 * 车队业务聊天输入框
 */

public class FleetChatInputLayout extends ChatInputLayout {

    public FleetChatInputLayout(Context context) {
        super(context);
        // Set after super returns, so anything the parent constructor read from this flag saw its
        // earlier value; each constructor repeats the assignment.
        isAutoFaceStyle = false;
    }

    public FleetChatInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        isAutoFaceStyle = false;
    }

    public FleetChatInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isAutoFaceStyle = false;
    }

    public FleetChatInputLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        isAutoFaceStyle = false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_message_input_fleet;
    }

    @Override
    public void onEnterRoom(EnterRoomState enterRoomState) {
        super.onEnterRoom(enterRoomState);
        // Reset after super, so whatever modes the parent picked from the room state are replaced
        // with 0.
        inputMode=0;
        titanBarrageMode=0;
    }
    @Override
    public void setPgcTopMessageConfig(PriceStatus pgcTopMessageConfig) {
        super.setPgcTopMessageConfig(pgcTopMessageConfig);
        // Also reset here, because a new price config passes through the parent and could change
        // the mode.
        inputMode=0;
    }

    @Override
    protected int getInputDefaultHintStringResource() {
        return R.string.input_hint_fleet;
    }

    @Override
    protected boolean isWorldMessageEnabled() {
        return false;
    }

    @Override
    protected void setNormalStyle() {
        super.setHostStyle();
    }

    @Override
    protected void setHighEnergyStyle() {
        super.setHostStyle();
    }

    /**
     * The press count is ignored; only the host style is applied.
     */
    @Override
    protected void setHighEnergyVIPPressedModel(int count) {
        super.setHostStyle();
    }

    @Override
    protected void setAndvanceRoomHighEnergyVIPPressedModel(int count) {
        super.setHostStyle();
    }

}
