/*
 * Shows a title-less forced-update dialog that moves between three states: a notice with an update
 * button, a downloading panel, and a notice with an install button. Button taps switch the view
 * and forward to the ForceUpdateListener, which does the actual download and install.
 * showDownloading starts a checker on the main looper that ticks every 500 ms while the
 * downloading panel is visible. The checker falls back to the notice when NetworkUtil reports no
 * network or about two minutes pass. The views exist only after onCreate, which Dialog runs on the
 * first show(), so the show* methods need show() to come first.
 */
package tv.panda.update.a;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import tv.panda.update.R;
import tv.panda.utils.NetworkUtil;

/**
 * 强制更新界面
 */
public class ForceUpdateDialog extends Dialog {

    //超时取消下载边界(MS)
    final long timeoutMillis = 2 * 60 * 1000;
    //超时取消累计下载时间(MS)
    static long elapsedMillis = 0;

    /**
     * Kept so the checker can reach the application context and the UI thread.
     */
    Activity activity;
    LinearLayout notifyLayout, downloadingLayout;
    Button updateNowButton, installButton;

    public interface ForceUpdateListener {
        void onUpdateNow();

        void onUpdateInstall();
    }

    private ForceUpdateListener listener = null;//监听

    public ForceUpdateDialog(Activity activity, ForceUpdateListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;//监听

    }

    /**
     * Holds the id of the button tapped last; it is 0 before any tap.
     */
    private int lastClickedId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because the framework rejects it
        // once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_force_update);
        initViews();
    }

    public void initViews() {
        notifyLayout = (LinearLayout) findViewById(R.id.layout_force_update_notify);
        downloadingLayout = (LinearLayout) findViewById(R.id.layout_force_update_downloading);
        updateNowButton = (Button) findViewById(R.id.button_update_now);
        installButton = (Button) findViewById(R.id.button_update_install);

        updateNowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lastClickedId = R.id.button_update_now;

                // The panel switches before the listener runs, so the checker is already counting
                // when the download begins.
                showDownloading();
                if (listener != null) {
                    listener.onUpdateNow();
                }
            }
        });

        installButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lastClickedId = R.id.button_update_install;

                if (listener != null) {
                    listener.onUpdateInstall();
                }
            }
        });
    }

    public void showNotify() {
        notifyLayout.setVisibility(View.VISIBLE);
        downloadingLayout.setVisibility(View.GONE);
        updateNowButton.setVisibility(View.VISIBLE);
        installButton.setVisibility(View.GONE);
    }

    public void showDownloading() {
        notifyLayout.setVisibility(View.GONE);
        downloadingLayout.setVisibility(View.VISIBLE);

        // elapsedMillis is static, so it is shared by every instance and reset on each call; each
        // call also posts its own checker, and checkers running at once add to the same count.
        elapsedMillis = 0;
        final Handler handler = new Handler(Looper.getMainLooper());

        final Activity activity = this.activity;

        //通过检测网络状况来控制下载
        final Runnable check_net_runable = new Runnable() {
            @Override
            public void run() {
                // The checker stops rescheduling itself once the downloading panel is hidden, for
                // example after showInstall.
                if (downloadingLayout.getVisibility() == View.VISIBLE) {
                    if (NetworkUtil.isNetworkAvailable(activity.getApplicationContext())) {
                        // Each tick adds 500 ms, so the limit of 120000 is first passed at 120500,
                        // on the 241st tick, about 120.5 s after showDownloading.
                        elapsedMillis += 500;
                        if (elapsedMillis > timeoutMillis) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showNotify();
                                }
                            });
                        } else {
                            handler.postDelayed(this, 500);
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showNotify();
                            }
                        });

                    }

                }
            }
        };
        handler.postDelayed(check_net_runable, 500);
    }

    public void showInstall() {
        notifyLayout.setVisibility(View.VISIBLE);
        downloadingLayout.setVisibility(View.GONE);
        updateNowButton.setVisibility(View.GONE);
        installButton.setVisibility(View.VISIBLE);
    }

}
