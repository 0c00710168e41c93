/*
 * Shows a centered dialog that closes itself 2000 ms after showDialog, unless it is dismissed
 * sooner. An optional top padding in dp shifts the window through its vertical margin. Tapping the
 * description text opens a web page at the URL returned by getDetailUrl, which subclasses may
 * override.
 */
package com.pridatra.videoliveplatform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api2.PageUrls;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import tv.panda.utils.DensityUtils;

public class JingcaiResultDialog extends Dialog {

    private Context context;
    private int topPadding = 0;
    /**
     * Bound to the looper of the constructing thread, so the auto-dismiss runs on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());

    public JingcaiResultDialog(Context context, int topPadding) {
        super(context, R.style.horizontal_dialog);
        this.context = context;
        this.topPadding = topPadding;
        setContentView(R.layout.jingcai_result);
        applyWindowLayout();
        initClickListeners();
    }

    private void applyWindowLayout() {
        Window dialogWindows = this.getWindow();
        dialogWindows.setGravity(Gravity.CENTER);
        // verticalMargin is a fraction of the display height. For example, 50 dp at density 2
        // gives 100 px, which on a 1000 px display gives 0.1.
        if (topPadding != 0) {
            WindowManager m = dialogWindows.getWindowManager();
            Display display = m.getDefaultDisplay();
            WindowManager.LayoutParams params = dialogWindows.getAttributes();
            params.verticalMargin = (float) DensityUtils.dip2px(context, topPadding) / (float) display.getHeight();
            dialogWindows.setAttributes(params);
        }
    }

    public void initClickListeners() {
        findViewById(R.id.desc_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity whose application implements IPandaApp, or this
                // tap throws ClassCastException.
                LiveRoomNavigator.openWebPage((Activity) context, getDetailUrl((tv.panda.videoliveplatform.IPandaApp) context.getApplicationContext()), context.getString(R.string.profile_jingcai_record));
            }
        });
    }

    protected String getDetailUrl(tv.panda.videoliveplatform.IPandaApp pandaApp) {
        return PageUrls.getGuessingDetailUrl(pandaApp);
    }

    /**
     * Only this entry point schedules the auto-dismiss. Calling plain show() leaves the dialog
     * open until it is dismissed another way.
     */
    public void showDialog() {
        super.show();
        scheduleAutoDismiss();
    }

    @Override
    public void dismiss() {
        // Clearing every pending callback stops a scheduled auto-dismiss from firing again after a
        // manual dismiss.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    private void scheduleAutoDismiss() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000);
    }
}
