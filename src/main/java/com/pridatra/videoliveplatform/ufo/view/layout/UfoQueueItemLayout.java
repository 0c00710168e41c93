/*
 * Shows one row of the game queue: avatar, nickname, tries left and a waiting or playing label.
 * initViews makes the layout a vertically centred horizontal row before inflating its children.
 * bindItem fills those children from a QueueItemData and switches the indicator, the label text
 * and the colours on the item's status.
 */
package com.pridatra.videoliveplatform.ufo.view.layout;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.ufo.data.model.RoomCardList;
import tv.panda.videoliveplatform.VideoLiveApplication;

public class UfoQueueItemLayout extends LinearLayout {
    private ImageView avatarView;
    private TextView nameText;
    private TextView stateText;
    private TextView timesLeftText;
    private View playingIndicator;
    private VideoLiveApplication appContext;

    public UfoQueueItemLayout(Context context) {
        super(context);
        initViews();
    }

    public UfoQueueItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UfoQueueItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UfoQueueItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        appContext = (VideoLiveApplication) getContext().getApplicationContext();
        // Orientation and gravity are set in code, so the inflated children lay out as a centred
        // horizontal row.
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(getContext(), R.layout.layout_ufo_queue_item_internal, this);
        playingIndicator = findViewById(R.id.playing_indicator);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nameText = (TextView) findViewById(R.id.tv_player_name);
        timesLeftText = (TextView) findViewById(R.id.tv_player_times_left);
        stateText = (TextView) findViewById(R.id.tv_game_state);
    }

    public void bindItem(RoomCardList.QueueItemData item) {
        if (!TextUtils.isEmpty(item.avatar)) {
            // This loadImage call takes no Activity, so the row does not cast its context.
            appContext.getImageService()
                    .loadImage(avatarView, R.drawable.ic_avatar_default, item.avatar, true);
        }
        else {
            avatarView.setImageResource(R.drawable.ic_avatar_default);
        }
        nameText.setText(item.nickName);
        // timesLeft is passed straight into the ufo_player_times_left format string.
        timesLeftText.setText(getResources().getString(R.string.ufo_player_times_left, item.timesLeft));
        // status "3" marks the player currently in the game
        if ("3".equals(item.status)) {
            playingIndicator.setVisibility(View.VISIBLE);
            stateText.setText(R.string.ufo_item_state_playing);
            stateText.setTextColor(getResources().getColor(R.color.ufo_textcolor_red));
            nameText.setTextColor(getResources().getColor(R.color.ufo_textcolor_green));
        }
        else {
            // INVISIBLE rather than GONE keeps the indicator's space, so the row's layout does not
            // shift between states.
            playingIndicator.setVisibility(View.INVISIBLE);
            // Any status other than "3", including null, shows the waiting label and grey colours.
            stateText.setText(R.string.ufo_item_state_waiting);
            stateText.setTextColor(getResources().getColor(R.color.ufo_textcolor_grey));
            nameText.setTextColor(getResources().getColor(R.color.ufo_textcolor_grey));
        }
    }
}
