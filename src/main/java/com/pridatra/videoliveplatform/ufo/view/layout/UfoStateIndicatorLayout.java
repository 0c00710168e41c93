/*
 * Shows the current player's avatar and a coloured state label, and turns a tap on the whole view
 * into a game action. When attached, the view copies the room id, title and state from the
 * live-room listener. setState then keeps the state, the label and the quit dialog in step. A tap
 * always asks the live-room listener for fullscreen first. With a control listener set, state 4
 * shows a reusable quit confirmation, and any other state asks for the buy dialog. Both listeners
 * must be set before the view is attached, or the copied values stay at their defaults.
 */
package com.pridatra.videoliveplatform.ufo.view.layout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.ufo.data.model.ReportEvent;
import com.pridatra.videoliveplatform.ufo.data.model.RoomCardList;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.videoliveplatform.VideoLiveApplication;

public class UfoStateIndicatorLayout extends FrameLayout {
    private ImageView avatarView;
    private TextView stateText;
    private VideoLiveApplication app;
    private RoomCardList playerInfo;
    private UfoLiveRoomLayout.UfoLiveRoomEventListener liveRoomListener;
    private UfoControlLayout.ControlEventListener controlListener;
    private AlertDialog quitDialog;
    /**
     * Empty until onAttachedToWindow copies it from the live-room listener; it is passed unchanged
     * to onCloseGame.
     */
    protected String roomId = "";
    protected String roomTitle = "";
    /**
     * Copied from the listener at attach time and overwritten by setState; the tap handler reads
     * it to choose between the quit dialog and the buy dialog.
     */
    protected int state;

    public UfoStateIndicatorLayout(Context context) {
        super(context);
        initView();
    }

    public UfoStateIndicatorLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UfoStateIndicatorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)

    public UfoStateIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // The application object must be a VideoLiveApplication, or this cast throws; it is needed
        // later for the image loader.
        app = (VideoLiveApplication) getContext().getApplicationContext();

        // The layout is inflated into this view, so the two findViewById calls below can only run
        // after this line.
        inflate(getContext(), R.layout.layout_ufo_state_indicator_internal, this);
        avatarView = (ImageView) findViewById(R.id.iv_player_header);
        stateText = (TextView) findViewById(R.id.tv_player_state);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveRoomListener != null) {
                    liveRoomListener.onFullscreenChanged(true);
                }
                if (controlListener != null) {
                    // 4: a game is running, ask before quitting it
                    if (state == 4) {
                        // The dialog is built on the first tap in state 4 and reused afterwards,
                        // so the dismiss listener is attached only once.
                        if (quitDialog == null) {
                            quitDialog = new AlertDialog(getContext(),
                                    getContext().getString(R.string.ufo_quit_game_alert_title),
                                    getContext().getString(R.string.ufo_quit_game_alert_confirm),
                                    getContext().getString(R.string.ufo_quit_game_alert_cancel),
                                    AlertDialog.DEFAULT_BTN.DEFAULT_NO) {
                                @Override
                                public void show() {
                                    // a dismiss without a choice counts as cancel
                                    clickedButtonId = R.id.button_cancel;
                                    super.show();
                                }
                            };
                            quitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    // Only the continue button closes the game, using the
                                    // roomTitle and roomId captured at attach time; the "userexit"
                                    // report is also sent only on this path.
                                    if (quitDialog.getClickedButtonId() == R.id.button_continue) {
                                        controlListener.onCloseGame(roomTitle, roomId, true);

                                        if (liveRoomListener != null) {
                                            ReportEvent.ReportParams params = new ReportEvent.ReportParams("userexit", "", "");
                                            liveRoomListener.applyUfoParams(params);
                                        }
                                    }
                                }
                            });
                        }
                        quitDialog.show();
                    } else {
                        // Every state other than 4 reaches here, including values setState does
                        // not recognise.
                        controlListener.onShowBuyDialog();
                    }
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The values are read once per attach, so a listener set after attaching has no effect
        // until the view is attached again.
        if (liveRoomListener != null) {
            roomId = liveRoomListener.getRoomId();
            roomTitle = liveRoomListener.getUfoType();
            state = liveRoomListener.getState();
        }
    }

    /**
     * States 1 and 2 share the waiting label. Values outside 0, 1, 2 and 4 only update the field.
     * For example, setState(3) leaves the label as it was but stores 3, so the next tap opens the
     * buy dialog.
     */
    public void setState(int state) {
        this.state = state;
        switch (this.state) {
            case 1:
            case 2:
                stateText.setText(R.string.ufo_state_waiting_hint);
                stateText.setBackgroundResource(R.drawable.bg_ufo_state_indicator_yellow);
                break;
            case 4:
                stateText.setText(R.string.ufo_state_ongoing_hint);
                stateText.setBackgroundResource(R.drawable.bg_ufo_state_indicator_red);
                break;
            case 0:
                stateText.setText(R.string.ufo_state_prepare_hint);
                stateText.setBackgroundResource(R.drawable.bg_ufo_state_indicator_green);

                // Returning to state 0 closes a quit dialog that is still open. Its dismiss
                // listener still runs and checks which button was clicked.
                if (quitDialog != null && quitDialog.isShowing()) {
                    quitDialog.dismiss();
                }
                break;
        }
    }

    public void setLiveRoomEventListener(UfoLiveRoomLayout.UfoLiveRoomEventListener listener) {
        this.liveRoomListener = listener;
    }

    public void setControlEventListener(UfoControlLayout.ControlEventListener listener) {
        this.controlListener = listener;
    }

    /**
     * A photo is shown only when the list has at least one card and the first card's status is
     * "3". An empty avatar URL falls back to the default avatar, while a null list, an empty list
     * or another status shows the no-player icon. The cards list must be non-null, and the context
     * must be an Activity for the image loader cast.
     */
    public void updateAvatar(RoomCardList playerInfo) {
        this.playerInfo = playerInfo;
        if (this.playerInfo != null && this.playerInfo.cards.size() > 0 && "3".equals(this.playerInfo.cards.get(0).status)) {
            String avatar = this.playerInfo.cards.get(0).avatar;
            if (!TextUtils.isEmpty(avatar)) {
                app.getImageLoader().loadImage((Activity) this.getContext(), avatarView, R.drawable.ic_avatar_default,
                        avatar, true);
            } else {
                avatarView.setImageResource(R.drawable.ic_avatar_default);
            }
        } else {
            avatarView.setImageResource(R.drawable.ic_ufo_no_player);
        }
    }
}
