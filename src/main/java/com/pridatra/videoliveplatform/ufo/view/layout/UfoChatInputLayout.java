/*
 * Adapts the room chat input for the UFO room: it uses its own layout, turns immersive mode off,
 * and forces topOffset back to 0 after the parent applies room state or top-message config. The
 * input-shown and reset hooks both call the parent's switchImmersedMode. After each layout pass,
 * it reports its on-screen position to a UfoLiveRoomEventListener.
 */
package com.pridatra.videoliveplatform.ufo.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.common.data.model.PgcTopMessageConfig;
import com.pridatra.videoliveplatform.room.view.extend.chat.ChatInputLayout;

import tv.panda.utils.DisplayUtils;

public class UfoChatInputLayout extends ChatInputLayout {

    private int bottomOffset = 0;
    public UfoChatInputLayout(Context context) {
        super(context);
        init(context);
    }

    public UfoChatInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UfoChatInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public UfoChatInputLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        immersedEnabled = false;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Computed once from the screen height. With heightPixels 1920 and a 40 px dimension,
        // bottomOffset is 1880.
        bottomOffset = dm.heightPixels - getResources().getDimensionPixelSize(R.dimen.round_flag_text_size);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_message_input_ufo;
    }

    @Override
    public void updateRoomState(EnterRoomState roomState) {
        super.updateRoomState(roomState);
        // Zeroed after the parent call, so any offset the parent set is overridden.
        topOffset = 0;
    }

    @Override
    public void applyPgcConfig(PgcTopMessageConfig pgcTopMessageConfig) {
        super.applyPgcConfig(pgcTopMessageConfig);
        topOffset = 0;
    }

    @Override
    protected void resetInputState() {
        super.switchImmersedMode();
    }

    @Override
    protected void onInputShown() {
        super.switchImmersedMode();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int[] location = new int[2];
        // The reported value is bottomOffset minus the view's top on screen, so a top at y 1500
        // gives 380 with the figures above. Other listener types are sent nothing.
        getLocationOnScreen(location);
        // 将输入框在屏幕上的位置通知给直播间布局
        if (eventListener instanceof UfoLiveRoomLayout.UfoLiveRoomEventListener) {
            ((UfoLiveRoomLayout.UfoLiveRoomEventListener) eventListener).setDanmuPosition(0, bottomOffset - location[1]);
        }
    }
}
