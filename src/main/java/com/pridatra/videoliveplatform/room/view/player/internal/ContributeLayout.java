/*
 * Shows a single contribute button over the player; a tap notifies the control listener and opens
 * a ContributeWindow popup. At most one popup exists, tracked by a field that its dismiss callback
 * clears. Both listeners are read when the user taps, so they take effect only if set before the
 * tap. setLocked hides only the button.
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
import android.widget.PopupWindow;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;
import com.pridatra.videoliveplatform.room.view.player.pk.ContributeWindow;
import tv.panda.videoliveplatform.AppServices;

public class ContributeLayout extends FrameLayout {
    private Activity activity;
    private AppServices application;

    private ImageView contributeButton;

    /**
     * Non-null only while a window is open; this is what blocks a second window.
     */
    private ContributeWindow contributePopup;

    private LiveRoomLayout.RoomEventListener liveRoomListener;

    public ContributeLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public ContributeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ContributeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ContributeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private boolean locked = false;

    private void initViews() {
        // Requires an Activity context and an AppServices application; any other context throws
        // ClassCastException during construction.
        activity = (Activity) getContext();
        application = (AppServices) getContext().getApplicationContext();

        inflate(getContext(), R.layout.room_layout_contribute, this);

        contributeButton = (ImageView) findViewById(R.id.contribute_btn);

        contributeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (basicControlListener != null) {
                    // Sent on every tap, even when the window is already open.
                    basicControlListener.onActionEvent(2);
                }

                if (contributePopup == null) {
                    // Passes the listener held at tap time; setting a new one later does not reach
                    // a window already open.
                    contributePopup = new ContributeWindow(activity, getContext(), liveRoomListener, 2);
                    contributePopup.show();

                    contributePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Clearing the reference lets the next tap open a fresh window.
                            contributePopup = null;
                        }
                    });
                }
            }
        });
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
            contributeButton.setVisibility(INVISIBLE);
        } else {
            contributeButton.setVisibility(VISIBLE);
        }
    }

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener liveRoomEventListener) {
        this.liveRoomListener = liveRoomEventListener;

    }
}
