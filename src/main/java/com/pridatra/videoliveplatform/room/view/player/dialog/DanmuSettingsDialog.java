/*
 * Side panel for bullet-comment display settings and a sleep timer. Position, transparency, font
 * size and speed changes are saved to AccountPrefs and forwarded to the listener. Brightness
 * changes are forwarded only when they come from user drags. The sleep timer keeps its end time
 * and choice in static fields, so a new dialog can resume a running timer. A handler tick updates
 * the remaining time each second; at zero it sends event 6 to hiberListener and unchecks the
 * switch. Views are built in onCreate, so the listener should be set before the first show.
 */
package com.pridatra.videoliveplatform.room.view.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;
import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.AccountService;

public class DanmuSettingsDialog extends Dialog {
    /**
     * Assigned only by the one-argument constructor; the themed constructor leaves it null.
     */
    private AccountService accountService;

    public void setListener(DanmuSettingsListener listener) {
        this.listener = listener;
    }

    private DanmuSettingsListener listener;
    private Handler handler = new Handler();
    private TextView hiberTimeText;
    private Runnable countdownRunnable;
    /**
     * Static, so the timer outlives any one dialog. hiberEndTime is the wall-clock end in ms, or 0
     * when no end is set. hiberSelection is the chosen option from 0 to 3, or -1 when the timer is
     * off.
     */
    private static long hiberEndTime;//ms
    private static int hiberSelection = -1;
    private Switch hiberSwitch;
    private SeekBar hiberSeekBar;
    private SeekBar screenLightSeekBar;
    private PandaPlayerContainerLayout.PandaPlayerEventListener hiberListener;

    public void setHiberListener(PandaPlayerContainerLayout.PandaPlayerEventListener listener) {
        this.hiberListener = listener;
    }


    public DanmuSettingsDialog(Context context) {
        this(context, R.style.horizontal_dialog);
        AppServices pandaApp = (AppServices) getContext().getApplicationContext();
        accountService = pandaApp.getAccountService();
    }

    public DanmuSettingsDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built here on the first show, so fields such as screenLightSeekBar and
        // hiberSwitch stay null until then.
        setContentView(R.layout.room_dialog_danmu_settings);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim2);

        setupWindow();
        initViews();
    }

    private void initViews() {
        final ImageButton btnDanmuTop = (ImageButton) findViewById(R.id.button_danmu_pos_top);

        final ImageButton btnDanmuBottom = (ImageButton) findViewById(R.id.button_danmu_pos_bottom);

        final ImageButton btnDanmuFull = (ImageButton) findViewById(R.id.button_danmu_pos_full);

        btnDanmuTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The same code goes to the listener and to AccountPrefs: 1 for top, 2 for
                    // bottom, 0 for full.
                    listener.onPositionChanged(1);
                }
                AccountPrefs.setDanmuPosition(1);
                btnDanmuTop.setActivated(true);
                btnDanmuBottom.setActivated(false);
                btnDanmuFull.setActivated(false);
            }
        });
        btnDanmuBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositionChanged(2);
                }
                AccountPrefs.setDanmuPosition(2);
                btnDanmuTop.setActivated(false);
                btnDanmuBottom.setActivated(true);
                btnDanmuFull.setActivated(false);
            }
        });
        btnDanmuFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositionChanged(0);
                }
                AccountPrefs.setDanmuPosition(0);
                btnDanmuTop.setActivated(false);
                btnDanmuBottom.setActivated(false);
                btnDanmuFull.setActivated(true);
            }
        });
        // Restores the saved position; a saved value other than 0, 1 or 2 leaves all three buttons
        // inactive.
        int danmuPos = AccountPrefs.getDanmuPosition();
        if (danmuPos == 0) {
            btnDanmuFull.setActivated(true);
        } else if (danmuPos == 1) {
            btnDanmuTop.setActivated(true);
        } else if (danmuPos == 2) {
            btnDanmuBottom.setActivated(true);
        }


        SeekBar seekBarDanmuTransparency = (SeekBar) findViewById(R.id.seekbar_danmu_transparency);
        seekBarDanmuTransparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onTransparencyChanged(progress);
                }
                AccountPrefs.setDanmuTransparency(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Set after the listener is attached. If the saved value differs from the current
        // progress, the listener is notified and the same value is written back.
        seekBarDanmuTransparency.setProgress(AccountPrefs.getDanmuTransparency());

        SeekBar seekBarDanmuFontSize = (SeekBar) findViewById(R.id.seekbar_danmu_font_size);
        seekBarDanmuFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (listener != null) {
                    listener.onFontSizeChanged(progress);
                }
                AccountPrefs.setDanmuFontSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBarDanmuFontSize.setProgress(AccountPrefs.getDanmuFontSize());

        SeekBar seekBarDanmuSpeed = (SeekBar) findViewById(R.id.seekbar_danmu_speed);
        seekBarDanmuSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onSpeedChanged(progress);
                }
                AccountPrefs.setDanmuSpeed(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBarDanmuSpeed.setProgress(AccountPrefs.getDanmuSpeed());

        screenLightSeekBar = (SeekBar) findViewById(R.id.seekbar_screen_light);
        screenLightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // fromUser filters out the programmatic seeding below, so setting the slider from
                // the listener's brightness does not echo back to it.
                if (fromUser && listener != null) {
                    listener.onScreenLightChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // With no listener yet, the slider keeps its layout value here; showSettings reads the
        // brightness again after each show.
        if (listener != null) {
            int bright = listener.getScreenLightness();
            screenLightSeekBar.setProgress(bright);
        }

        final View timeSeekLayout = findViewById(R.id.time_seek_layout);
        hiberTimeText = (TextView) findViewById(R.id.hiber_time);


        final TextView txt15 = (TextView) findViewById(R.id.text_15);
        final TextView txt30 = (TextView) findViewById(R.id.text_30);
        final TextView txt60 = (TextView) findViewById(R.id.text_60);
        final TextView txt90 = (TextView) findViewById(R.id.text_90);


        hiberSeekBar = (SeekBar) findViewById(R.id.seekbar_hiber);
        hiberSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // All four labels are reset first, so exactly one is highlighted for progress 0 to
                // 3 and none for other values.
                txt15.setBackgroundResource(R.drawable.fifteen_normal);
                txt30.setBackgroundResource(R.drawable.thirty_normal);
                txt60.setBackgroundResource(R.drawable.sixty_normal);
                txt90.setBackgroundResource(R.drawable.ninety_normal);
                switch (progress) {
                    case 0:
                        txt15.setBackgroundResource(R.drawable.fifteen_pressed);
                        break;
                    case 1:
                        txt30.setBackgroundResource(R.drawable.thirty_pressed);
                        break;
                    case 2:
                        txt60.setBackgroundResource(R.drawable.sixty_pressed);
                        break;
                    case 3:
                        txt90.setBackgroundResource(R.drawable.ninety_pressed);
                        break;
                }
                // Only a user drag clears the end time. A programmatic setProgress keeps it, so
                // restoring a running timer resumes it instead of starting over.
                if (fromUser) {
                    hiberSelection = progress;
                    hiberEndTime = 0;
                }
                // Called even with the switch off; the runnable then returns without posting
                // another tick.
                startCountdown(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        hiberSwitch = (Switch) findViewById(R.id.hiber_switch);
        hiberSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                timeSeekLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                hiberTimeText.setVisibility(!isChecked ? View.GONE : View.VISIBLE);
                if (isChecked) {
                    // Turning the switch on with no stored choice adopts the seekbar's current
                    // position; for example, progress 1 starts a 30-minute timer.
                    if (hiberSelection == -1) {
                        hiberSelection = hiberSeekBar.getProgress();
                    }
                    startCountdown(hiberSelection);
                } else {
                    // Turning the switch off, whether by the user or by the runnable at zero,
                    // clears the static state and drops the pending tick.
                    hiberSelection = -1;
                    hiberEndTime = 0;
                    handler.removeCallbacks(countdownRunnable);
                }
            }
        });
        //倒计时结束但Switch状态未改变时
        long elipse = (hiberEndTime - System.currentTimeMillis()) / 1000;
        // A missing end time of 0 also gives a negative value, so both an expired timer and no
        // timer reset the selection here.
        if (elipse <= 0) {
            hiberSelection = -1;
            hiberEndTime = 0;
        }
        // Restores a running timer. Setting the progress keeps hiberEndTime, and checking the
        // switch calls startCountdown, which keeps the stored end and resumes the display.
        if (hiberSelection >= 0) {
            hiberSeekBar.setProgress(hiberSelection);
            hiberSwitch.setChecked(true);
        }
        txt15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectHiber(0);
            }
        });
        txt30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectHiber(1);
            }
        });
        txt60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectHiber(2);
            }
        });
        txt90.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectHiber(3);
            }
        });
    }

    /**
     * Clears the end time so that the countdown started after the progress is set runs a full
     * period.
     */
    private void selectHiber(int progress) {
        hiberSelection = progress;
        hiberEndTime = 0;
        // setProgress reaches onProgressChanged as a non-user change only when the value actually
        // changes. The next line covers the case where no change event fires, and it reuses the
        // end time computed by the first call.
        hiberSeekBar.setProgress(progress);
        startCountdown(progress);
    }

    /**
     * Builds the tick runnable once and reuses it. It sets an end time only when none is stored,
     * then restarts the tick chain.
     */
    private void startCountdown(int progress) {
        if (countdownRunnable == null) {
            countdownRunnable = new Runnable() {
                @Override
                public void run() {
                    if (hiberSwitch.isChecked()) {
                        // Whole seconds left until hiberEndTime; for example, 3,725 s shows
                        // 01:02:05.
                        long elipse = (hiberEndTime - System.currentTimeMillis()) / 1000;
                        if (elipse >= 0) {
                            long hour = elipse / 3600;
                            long minute = (elipse / 60) % 60;
                            long second = elipse % 60;
                            hiberTimeText.setText(String.format("%02d:%02d:%02d",
                                    hour, minute, second));
                        }
                        // At zero or below, the player is sent event 6 and the switch is
                        // unchecked, whose listener clears the timer. Otherwise the next tick is
                        // posted a second later.
                        if (elipse <= 0) {
                            if (hiberListener != null) {
                                hiberListener.onPlayerEvent(6);
                            }
                            hiberSwitch.setChecked(false);
                        } else {
                            handler.postDelayed(countdownRunnable, 1000);
                        }
                    }
                }
            };
        }
        if (hiberEndTime == 0) {
            int duration = 15;
            // Progress 1, 2 and 3 map to 30, 60 and 90 minutes; 0 and any other value give 15.
            if (progress == 1) {
                duration = 30;
            } else if (progress == 2) {
                duration = 60;
            } else if (progress == 3) {
                duration = 90;

            }
            // For example, progress 2 gives 60 × 1000 × 60 = 3,600,000 ms, which is added to the
            // current time.
            duration = duration * 1000 * 60;
            hiberEndTime = System.currentTimeMillis() + duration;
        }
        // Removing before posting keeps a single tick chain when startCountdown runs twice in a
        // row, as it does for a label tap.
        handler.removeCallbacks(countdownRunnable);
        handler.post(countdownRunnable);
    }

    private void setupWindow() {
        Window dialogWindows = getWindow();

        WindowManager m = dialogWindows.getWindowManager();
        Display display = m.getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = display.getHeight();
        dialogWindows.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        dialogWindows.setAttributes(params);
    }

    public void showSettings() {
        if (!isShowing()) {
            int sysUiflag = getWindow().getDecorView().getSystemUiVisibility();
            sysUiflag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            sysUiflag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            sysUiflag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            sysUiflag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            sysUiflag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            sysUiflag |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

            getWindow().getDecorView().setSystemUiVisibility(sysUiflag);
            show();
            // show runs onCreate on first use, so the brightness slider exists only after show; it
            // is refreshed from the listener on each show.
            if (listener != null) {
                int bright = listener.getScreenLightness();
                screenLightSeekBar.setProgress(bright);
            }
        }
    }

    public void release() {
        // Afterwards handler is null, so nothing that posts or removes ticks may run on this
        // dialog again.
        handler.removeCallbacks(countdownRunnable);
        handler = null;
    }

    /**
     * Receives each setting change; getScreenLightness supplies the value shown on the brightness
     * slider.
     */
    public interface DanmuSettingsListener {
        void onTransparencyChanged(int transparency);

        void onFontSizeChanged(int size);

        void onSpeedChanged(int speed);

        void onScreenLightChanged(int light);

        void onPositionChanged(int pos);

        int getScreenLightness();
    }
}
