/*
 * Turns vertical drags into music volume changes on the right half of the view and screen
 * brightness changes on the left, showing a centred percentage label while adjusting. Subclasses
 * switch the gesture on or off through isGestureEnabled. Brightness writes go through
 * Settings.System, and from Android M on they need write-settings permission. When that permission
 * is missing, a dialog offers to open the system settings page, and its positive button returns
 * through WriteSettingsClickListener to onWriteSettingsConfirmed.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import tv.panda.hudong.library.ui.dialog.CommonDialog;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.videoliveplatform.permissions.PermissionSettingsNavigator;
import tv.panda.videoliveplatform.permissions.launcher.ContextStarter;

public abstract class VolumeBrightnessView extends RelativeLayout {
    /**
     * Touch-down point; downX picks the half of the view, and downY measures the 20 dp dead zone.
     */
    private float downX;
    private float downY;
    /**
     * Point where a mode was chosen; startY is the baseline for the volume and brightness deltas,
     * so the dead zone does not count toward the change.
     */
    private float startX;
    private float startY;
    enum   GestureMode {DEFAULT, VOLUME, LIGHT}
    private GestureMode gestureMode = GestureMode.DEFAULT;

    private int         maxVolume;
    private int         startVolume;
    /**
     * Upper bound of the SCREEN_BRIGHTNESS setting, which runs 0 to 255.
     */
    private int         maxBrightness = 255;
    private int         startBrightness;

    private TextView    indicatorText;
    private AudioManager audioManager;
    private CommonDialog writeSettingsDialog;

    public VolumeBrightnessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // The starting volume is read once here and refreshed on each mode choice and at each
        // gesture end.
        startVolume  = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume    = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public VolumeBrightnessView(Context context) {
        this(context, null);
    }

    public VolumeBrightnessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public static int getScreenBrightness(Context context) {
        // Returns -1 when the setting cannot be read.
        int value = -1;
        try {
            value = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public boolean setBrightnessMode(Context context, int mode) {
        if (context == null) {
            throw new NullPointerException("context cannot be null");
        }
        boolean result;
        // Below M no runtime check is made and the write is tried directly. From M on, a missing
        // permission shows the dialog and returns false, and callers treat that as a refused
        // write.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            result = writeBrightnessMode(context, mode);
        } else {
            if (!Settings.System.canWrite(context)) {
                showWriteSettingsDialog(context);
                result = false;
            } else {
                result = writeBrightnessMode(context, mode);
            }
        }

        return result;
    }


    /**
     * Same permission gate as setBrightnessMode; the LIGHT branch clamps value to 0..maxBrightness
     * before calling.
     */
    public boolean setBrightness(Context context, int value) {
        if (context == null) {
            throw new NullPointerException("context cannot be null");
        }
        boolean result;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            result = writeBrightness(context, value);
        } else {
            if (!Settings.System.canWrite(context)) {
                showWriteSettingsDialog(context);
                result = false;
            } else {
                result = writeBrightness(context, value);
            }
        }

        return result;
    }

    private void showWriteSettingsDialog(Context context) {
        // Built once and reused, so repeated refusals do not stack dialogs.
        if (writeSettingsDialog == null) {
            writeSettingsDialog = new CommonDialog.Builder(context)
                    .setMessage(R.string.hd_manage_write_settings_dialog_message)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(R.string.hd_manage_write_settings_dialog_positive, WriteSettingsClickListener.create(this, context))
                    .setNegativeButton(R.string.hd_manage_write_settings_dialog_negative, NoOpClickListener.getInstance())
                    .create();
        }
        // Shown only from an Activity that is not finishing, and only if not already visible;
        // other contexts get no dialog.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!writeSettingsDialog.isShowing() && !activity.isFinishing()) {
                writeSettingsDialog.show();
            }
        }
    }

    final void onWriteSettingsConfirmed(Context context, DialogInterface dialogInterface, int which) {
        openWriteSettings(context);
    }

    // The negative button only dismisses the dialog.
    static void ignoreClick(DialogInterface dialogInterface, int which) {}

    private void openWriteSettings(Context context) {
        // If no activity handles the write-settings page, falls back to the general permission
        // settings.
        try {
            openWriteSettingsPage(context);
        } catch (ActivityNotFoundException exception) {
            exception.printStackTrace();
            openPermissionSettings(context);
        }
    }

    private void openWriteSettingsPage(Context context) {
        Intent     intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // The package URI opens the entry for this app rather than the full list.
        intent.setData(Uri.parse("package:" +  context.getPackageName()));
        context.startActivity(intent);
    }

    private void openPermissionSettings(Context context) {
        PermissionSettingsNavigator navigator = new PermissionSettingsNavigator(new  ContextStarter(context));
        navigator.openSettings(100);
    }

    private boolean writeBrightnessMode(Context context, int mode) {
        return Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    }

    private boolean writeBrightness(Context context, int value) {
        return Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Built after inflation, so the label is added after the inflated children and drawn above
        // them; it stays GONE until a drag adjusts something.
        indicatorText = new TextView(getContext());
        indicatorText.setBackgroundResource(R.drawable.xx_shape_live_leave_bg);
        indicatorText.setTextColor(Color.WHITE);
        indicatorText.setVisibility(View.GONE);
        indicatorText.setGravity(Gravity.CENTER);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, PxUtil.dip2px(getContext(), 41));
        indicatorText.setPadding(PxUtil.dip2px(getContext(), 18), 0, PxUtil.dip2px(getContext(), 18), 0);
        // -1 is RelativeLayout.TRUE, centring the label.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        addView(indicatorText, layoutParams);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void onResume() {}

    public void onPause() {}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so normal click handling still happens; when gestures are on, true is
        // returned so the view keeps receiving the rest of the gesture.
        boolean result = super.onTouchEvent(event);

        if (isGestureEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    // Each gesture starts undecided until it passes the dead zone.
                    gestureMode = GestureMode.DEFAULT;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Re-reads the real levels so the next gesture starts from them, which covers
                    // changes made outside this view.
                    startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    startBrightness = getScreenBrightness(getContext());
                    indicatorText.setVisibility(GONE);
                    gestureMode = GestureMode.DEFAULT;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentX = event.getX();
                    float currentY = event.getY();

                    switch (gestureMode) {
                        case DEFAULT:
                            float diffY = Math.abs(currentY - downY);
                            // Nothing happens until the finger has moved more than 20 dp
                            // vertically; horizontal movement alone never starts a mode.
                            if (diffY > PxUtil.dip2px(getContext(), 20)) {
                                // Right half controls volume, left half controls brightness.
                                if (downX > getWidth() * 0.5) {
                                    startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                    gestureMode = GestureMode.VOLUME;
                                    startX = currentX;
                                    startY = currentY;
                                } else {
                                    // Brightness mode is switched to manual first. If that write
                                    // is refused, the mode stays DEFAULT and every later move
                                    // retries, and the dialog's isShowing check keeps it from
                                    // opening twice.
                                    if (setBrightnessMode(getContext(), Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)) {
                                        startBrightness = getScreenBrightness(getContext());
                                        gestureMode = GestureMode.LIGHT;
                                        startX = currentX;
                                        startY = currentY;
                                    }
                                }
                            }
                            break;
                        case VOLUME:
                            // Dragging the full view height changes volume by maxVolume. Example:
                            // height 1000, maxVolume 15, startVolume 5; a 400 px upward drag gives
                            // 400*15/1000 = 6, so the volume is 11 and the label shows 11*100/15 =
                            // 73. The cast truncates toward zero, and the result is clamped to
                            // 0..maxVolume.
                            int volume = (int) ((startY - currentY) * maxVolume / getHeight()) + startVolume;
                            if (volume > maxVolume) {
                                volume = maxVolume;
                            }
                            if (volume < 0) {
                                volume = 0;
                            }

                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                            indicatorText.setText(String.format(Locale.getDefault(), "音量 %d", volume * 100 / maxVolume));
                            if(indicatorText.getVisibility() != VISIBLE) {
                                indicatorText.setVisibility(VISIBLE);
                            }
                            break;
                        case LIGHT:
                            // Same scaling with 255 as the full range. Example: height 1000,
                            // startBrightness 100; a 200 px upward drag adds 51, giving 151 and a
                            // label of 151*100/255 = 59.
                            int brightness = (int) ((startY - currentY) * maxBrightness / getHeight()) + startBrightness;
                            if (brightness > maxBrightness) {
                                brightness = maxBrightness;
                            }
                            if (brightness < 0) {
                                brightness = 0;
                            }

                            // The label is updated only when the write succeeds, so a refused
                            // write leaves it unchanged.
                            if (setBrightness(getContext(), brightness)) {
                                indicatorText.setText(String.format(Locale.getDefault(), "亮度 %d", brightness * 100 / maxBrightness));
                                if(indicatorText.getVisibility() != VISIBLE) {
                                    indicatorText.setVisibility(VISIBLE);
                                }
                            }
                            break;
                    }
                    break;
            }

            result = true;
        }

        return result;
    }

    /**
     * Asked on every touch event; when false, only the default handling runs and no gesture state
     * changes.
     */
    protected abstract boolean isGestureEnabled();
}
