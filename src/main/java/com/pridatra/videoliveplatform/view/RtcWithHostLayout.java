/*
 * Two-state panel for a call with the host, built on a ViewSwitcher, with a retry button wired to
 * RetryClickListener. showConnecting and showMessage switch to the second child and set its status
 * text; setup stores the room state and loads the host avatar.
 */
package com.pridatra.videoliveplatform.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pridatra.videolivecore.data.EnterRoomState;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.ImageLoader;

public class RtcWithHostLayout extends ViewSwitcher {
    private View statusView;
    private TextView statusText;
    private ImageView avatarImage;

    private EnterRoomState roomState;

    public RtcWithHostLayout(Context context) {
        super(context);
        initViews();
    }

    public RtcWithHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.rtc_with_host_layout, this);

        statusView = findViewById(R.id.rtcStatusView);
        statusText = (TextView) findViewById(R.id.rtcStatusText);
        avatarImage = (ImageView) findViewById(R.id.playerAvatar);

        findViewById(R.id.retry).setOnClickListener(new RetryClickListener(this));
    }

    public void showConnecting() {
        // A ViewSwitcher holds at most two children, so index 1 is the second view inflated from
        // rtc_with_host_layout.
        setDisplayedChild(1);
        statusText.setText(getContext().getString(R.string.rtc_status_connect));
    }

    public void showMessage(String msg) {
        setDisplayedChild(1);
        statusText.setText(msg);
    }

    public void setup(EnterRoomState roomState) {
        this.roomState = roomState;

        // Needs an Activity context and a room state with host info; the default room background
        // serves as both placeholder and error image.
        ImageLoader.loadAvatar((Activity) getContext(), avatarImage, R.drawable.default_room_background, R.drawable.default_room_background, this.roomState.mInfoExtend.hostInfo.avatar, true);
    }
}
