/*
 * A title-less dialog for a forced update that switches between three views: an update notice with
 * an update-now button, a downloading panel, and the same notice showing an install button
 * instead. Update now shows the downloading panel and then calls the listener's onUpdateNow;
 * install only calls onInstall. While the panel is visible, a main-looper poll every 500 ms
 * returns to the notice when the network is gone or the wait passes timeoutMillis. Views are bound
 * in onCreate, so the show methods only work once the dialog has been created.
 */
package tv.panda.live.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import tv.panda.live.util.NetworkUtil2;

/**
 * 强制更新对话框
 * 
 */
public class ForceUpdateDialog extends Dialog {
	
	public interface ForceUpdateListener {
		void onUpdateNow();
		
		void onInstall();		
	}
	
	Button updateNowButton;
	Button installButton;
	LinearLayout noticeLayout;
	LinearLayout downloadingLayout;
	private ForceUpdateListener listener = null;
	private int pendingAction = 0; // 0 for none, update_now, install
	
	Activity activity;
	/**
	 * 2*60*1000 = 120,000 ms, which is 240 poll ticks of 500 ms.
	 */
	final long timeoutMillis = 2 * 60 * 1000;	
    /**
     * Static, so it is shared by every instance; showDownloading resets it each time it starts.
     */
    static long waitedMillis = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView for the window feature to take effect.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_force_update);
		bindViews();
	}
	
	public ForceUpdateDialog(Activity activity, Context ctx, ForceUpdateListener listener) {
		super(ctx);
		this.activity = activity;
		this.listener = listener;
	}
	

	public void bindViews() {
		noticeLayout = (LinearLayout) findViewById(R.id.layout_force_update_notify);
		downloadingLayout = (LinearLayout) findViewById(R.id.layout_force_update_downloading);
		updateNowButton = (Button) findViewById(R.id.button_update_now);
		installButton = (Button) findViewById(R.id.button_update_install);
		
		updateNowButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pendingAction = R.id.button_update_now;
				showDownloading();
				if (listener != null) {
					listener.onUpdateNow();
				}
			}
		});
		
		installButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pendingAction = R.id.button_update_install;
				if (listener != null) {
					listener.onInstall();
				}
			}
		});
	}
	
	public void showNotice() {
		noticeLayout.setVisibility(View.VISIBLE);
		downloadingLayout.setVisibility(View.GONE);
		updateNowButton.setVisibility(View.VISIBLE);
		installButton.setVisibility(View.GONE);
	}
	
	public void showDownloading() {		
		noticeLayout.setVisibility(View.GONE);
		downloadingLayout.setVisibility(View.VISIBLE);
		
		// Resetting gives each download the full timeout, counted from zero.
		waitedMillis = 0;

        final Handler handler = new Handler(Looper.getMainLooper());

        final Activity activity = this.activity;
        // 下载期间每500ms检查一次网络，断网或超时则回到更新提示
        final Runnable check_net_runable = new java.lang.Runnable() {  
            @Override  
            public void run() {
                // The poll stops without reposting once the downloading panel is hidden, for
                // example by showInstall or showNotice.
                if (downloadingLayout.getVisibility() == View.VISIBLE) {
                    if (NetworkUtil2.isNetworkConnected(activity.getApplicationContext())) {
                        waitedMillis += 500;
                        // Each tick adds 500 before the check: after 240 ticks the total is
                        // exactly 120,000, which does not pass, and on tick 241 it reaches
                        // 120,500. The notice therefore comes back about 120.5 s after the start.
                        if (waitedMillis > ForceUpdateDialog.this.timeoutMillis) {
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    showNotice();
                                }
                            });
                        } else {
                            handler.postDelayed(this, 500);
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                showNotice();
                            }
                        });
                    }
                }
            }  
        };
        handler.postDelayed(check_net_runable, 500);
		
	}
	
	/**
	 * Called after a successful download to replace the update-now button with the install button.
	 */
	public void showInstall() {		
		noticeLayout.setVisibility(View.VISIBLE);
		downloadingLayout.setVisibility(View.GONE);
		updateNowButton.setVisibility(View.GONE);
		installButton.setVisibility(View.VISIBLE);
	}
	
}
