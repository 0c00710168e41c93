/*
 * Shows the host's power gauge and a follow button. setHostPower stores both the maximum and
 * current power, while setCurrentPower updates only the current one. Both act only when
 * ConfigManager.isSoundEnabled() is true: they show the full or empty icon with a "current/max"
 * label and, for positive power, schedule setRadio to size the fill after layout. A click on the
 * follow image either opens an unfollow confirmation or calls handleFollow, which asks for login
 * before notifying the ChatActionListener.
 */
package com.pridatra.videoliveplatform.chat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.api.PlayerService;

public class ChatRoomHostInfoView extends RelativeLayout implements View.OnClickListener {
    private boolean following;
    private ImageView emptyIcon;
    private ImageView fullIcon;
    private View powerContainer;
    private ImageView radioTrack;
    private ImageView radioFill;
    private TextView hostPowerText;
    private int currentPower;
    private int maxPower;
    private ChatActionListener followListener;
    private PlayerService api;
    private Activity activity;
    private boolean fragmentShow;

    public void setFragmentShow(boolean fragmentShow) {
        this.fragmentShow = fragmentShow;
    }

    /**
     * With the switch off, the whole gauge container is hidden. With power 0 or below, the label
     * reads "0/max" and the empty icon replaces the full one.
     */
    public void setHostPower(int maxPower, int currentPower) {
        boolean shuangdanSwitch = ConfigManager.isSoundEnabled();
        if (shuangdanSwitch) {
            powerContainer.setVisibility(View.VISIBLE);
            this.maxPower = maxPower;
            this.currentPower = currentPower;
            if (currentPower > 0) {
                fullIcon.setVisibility(View.VISIBLE);
                emptyIcon.setVisibility(View.GONE);
                hostPowerText.setText(currentPower + "/" + maxPower);
                setRadio();
            } else {
                emptyIcon.setVisibility(View.VISIBLE);
                fullIcon.setVisibility(View.GONE);
                hostPowerText.setText("0/" + maxPower);
            }
        } else {
            emptyIcon.setVisibility(View.GONE);
            powerContainer.setVisibility(View.GONE);
        }

    }

    /**
     * The width is read in a layout callback because the track has no measured width before
     * layout. The listener removes itself after its first pass, whether or not it succeeds.
     */
    public void setRadio() {
        radioTrack.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    int hostwidth = radioTrack.getMeasuredWidth();
                    // This is float division. With maxPower 0 and positive power, the ratio is
                    // infinite; the int cast then gives Integer.MAX_VALUE, and the clamp below
                    // reduces it to the track width.
                    float radio = (float) currentPower / (float) maxPower;
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) radioFill.getLayoutParams();
                    int minwidth = (int) (hostwidth * radio);
                    int dp10 = DisplayUtils.dip2px(activity, 10.0F);
                    // Clamps the filled width to at least 10dp and at most the track width, so
                    // minwidth can end up 0 or below only when the track itself has no width.
                    if (minwidth < dp10) {
                        minwidth = dp10;
                    }
                    if (minwidth > hostwidth) {
                        minwidth = hostwidth;
                    }
                    if (minwidth <= 0) {
                        radioFill.setVisibility(View.GONE);
                        fullIcon.setVisibility(View.GONE);
                    } else {
                        radioFill.setVisibility(View.VISIBLE);
                        fullIcon.setVisibility(View.VISIBLE);
                    }
                    // radioFill is sized to the unfilled remainder. For example, a 300px track
                    // with power 30 of 100 gives 90px filled and a 210px radioFill.
                    layoutParams.width = hostwidth - minwidth;
                    radioFill.setLayoutParams(layoutParams);
                    radioTrack.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } catch (Exception e) {
                    Log.e("ChatRoomHostInfoView", "setRadio layout failed", e);
                    radioTrack.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Keeps the maxPower from the last setHostPower. With the switch off, nothing changes, not
     * even the stored value.
     */
    public void setCurrentPower(int currentPower) {
        boolean shuangdanSwitch = ConfigManager.isSoundEnabled();
        if (shuangdanSwitch) {
            this.currentPower = currentPower;
            if (currentPower > 0) {
                fullIcon.setVisibility(View.VISIBLE);
                emptyIcon.setVisibility(View.GONE);
                hostPowerText.setText(currentPower + "/" + maxPower);
                setRadio();
            } else {
                emptyIcon.setVisibility(View.VISIBLE);
                hostPowerText.setText("0/" + maxPower);
                fullIcon.setVisibility(View.GONE);
                radioFill.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only follow_img is handled. When already following, a confirmation comes first;
        // otherwise handleFollow runs directly.
        switch (v.getId()) {
            case R.id.follow_img:
                if (following) {
                    showUnfollowDialog();
                } else {
                    handleFollow();
                }
                break;
        }
    }

    /**
     * If launchLoginIfNeeded returns true, nothing else happens, so the listener is notified only
     * when no login screen was launched. onHide is called while following and onShow otherwise.
     */
    private void handleFollow() {
        if (following) {
            if (!WebLoginActivity.launchLoginIfNeeded(api, activity, false)) {
                if (followListener != null) {
                    followListener.onHide();
                }
            }
        } else {
            if (!WebLoginActivity.launchLoginIfNeeded(api, activity, false)) {
                if (followListener != null) {
                    followListener.onShow();
                }
            }
        }

    }

    private void showUnfollowDialog() {
        Resources res = getResources();
        final AlertDialog dlg = new AlertDialog(getContext(),
                res.getString(R.string.subscribe_confirm_content),
                res.getString(R.string.dialog_positive), res.getString(R.string.dialog_negative),
                AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // handleFollow runs only when the dialog was dismissed through button_continue;
                // any other dismissal does nothing.
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    handleFollow();
                }
            }
        });
        dlg.show();
    }

    protected ChatRoomHostInfoView() {
        super(null);
    }
}
