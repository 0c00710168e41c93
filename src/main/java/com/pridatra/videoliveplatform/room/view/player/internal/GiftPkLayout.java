/*
 * Shows a single gift PK button over the player; a tap sends onFlagChanged(true, -1) to the
 * control listener, and nothing else happens if no listener is set. The view handles its own
 * clicks and dispatches them by view id. setLocked hides only the button and keeps its space in
 * the layout.
 */
package com.pridatra.videoliveplatform.room.view.player.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class GiftPkLayout extends FrameLayout implements View.OnClickListener {
    private Activity activity;
    private AppServices application;
    private PlayerService accountService;

    private ImageView giftPkButton;

    private LiveRoomLayout.RoomEventListener liveRoomListener;

    public GiftPkLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public GiftPkLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GiftPkLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GiftPkLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private boolean locked = false;

    private void initViews() {
        // Requires an Activity context and an AppServices application; any other context throws
        // ClassCastException during construction.
        activity = (Activity) getContext();
        application = (AppServices) getContext().getApplicationContext();
        accountService = application.getAccountService();

        inflate(getContext(), R.layout.room_layout_gift_pk_h, this);

        giftPkButton = (ImageView) findViewById(R.id.iv_gift_pk);
        // This view is the listener, so onClick below has to branch on the id.
        giftPkButton.setOnClickListener(this);
    }

    private BasicControlLayout.BasicControlEventListener basicControlListener;

    public void setBasicControlEventListener(BasicControlLayout.BasicControlEventListener listener) {
        this.basicControlListener = listener;
    }

    public void setLocked(boolean suspended) {
        this.locked = suspended;
        updateVisibility();
    }

    private void updateVisibility() {
        if (locked) {
            // INVISIBLE keeps the button's space in the layout.
            giftPkButton.setVisibility(INVISIBLE);
        } else {
            giftPkButton.setVisibility(VISIBLE);
        }
    }

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener liveRoomEventListener) {
        this.liveRoomListener = liveRoomEventListener;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_gift_pk:
                if (basicControlListener != null) {
                    basicControlListener.onFlagChanged(true, -1);
                }
                break;
            default:
                break;
        }
    }
}
