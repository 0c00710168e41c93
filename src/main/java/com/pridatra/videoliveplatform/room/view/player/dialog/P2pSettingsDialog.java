/*
 * Shows a full-height, right-anchored settings dialog with one switch. Flipping it posts a
 * LoadingMessage tagged "NOTIFYEVENT_P2P_CHANGER" on the default EventBus with the opposite of the
 * checked state, and reports a statistic event with "1" or "0". Layout, window and switch are set
 * up in onCreate, so they exist only once the dialog is first shown.
 */
package com.pridatra.videoliveplatform.room.view.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.view.loading.LoadingMessage;

import de.greenrobot.event.EventBus;
import tv.panda.videoliveplatform.AppServices;

/**
 * P2P 设置窗体
 */
public class P2pSettingsDialog extends Dialog {
    /**
     * The application context cast to AppServices; it is assigned at the end of onCreate and read
     * only inside the switch listener.
     */
    private AppServices app;
    /**
     * Uses the horizontal_dialog theme when none is given.
     */
    public P2pSettingsDialog(@NonNull Context context) {
        this(context, R.style.horizontal_dialog);
    }

    public P2pSettingsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_dialog_p2p_settings);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim2);
        setupWindow();
        setupSwitch();
        app = (AppServices) getContext().getApplicationContext();
    }

    /**
     * The posted flag is the inverse of isChecked, e.g. turning the switch on posts false, while
     * the statistic value matches the switch, "1" for on.
     */
    private void setupSwitch() {
        Switch mSwitch = (Switch) findViewById(R.id.p2p_switch);
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventBus.getDefault().post(new LoadingMessage("NOTIFYEVENT_P2P_CHANGER", !isChecked));
                app.getStatisticService().reportEvent(app, isChecked ? "1" : "0", "10182");

            }
        });
    }

    /**
     * Makes the window as tall as the default display and pins it to the right edge, centred
     * vertically.
     */
    private void setupWindow(){
        Window dialogWindows = getWindow();
        WindowManager m = dialogWindows.getWindowManager();
        Display display = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();

        p.height = display.getHeight();
        dialogWindows.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        dialogWindows.setAttributes(p);
    }

    /**
     * The full-screen flags are added to the decor view before show, so the dialog opens without
     * bringing back the system bars; if it is already showing, nothing happens.
     */
    public void showFullScreen(){
        if(!isShowing()){
            int sysUiflag = getWindow().getDecorView().getSystemUiVisibility();
            sysUiflag = sysUiflag | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                    | View.SYSTEM_UI_FLAG_FULLSCREEN //全屏效果
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(sysUiflag);
            show();
        }
    }
}
