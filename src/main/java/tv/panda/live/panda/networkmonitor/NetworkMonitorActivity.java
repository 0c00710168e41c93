/*
 * Shows a live network diagnosis log. It registers a receiver for the monitor service's log and
 * end broadcasts, then starts that service. Each log fragment is appended to a StringBuilder,
 * which is shown in a scrolling text view. When the end broadcast arrives, the button becomes a
 * copy-to-clipboard action. The receiver is registered before the service is started, and in
 * onDestroy it is unregistered and the service is stopped.
 */
package tv.panda.live.panda.networkmonitor;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import tv.panda.live.panda.R;
import tv.panda.live.panda.networkmonitor.service.NetworkMonitorService;
import tv.panda.live.view.BaseActivity;
import tv.panda.mob.networkediagnose.info.model.AppInfo;
import tv.panda.mob.networkediagnose.info.model.NetworkStatus;
import tv.panda.mob.networkediagnose.info.DiagnoseInfoBuilder;
import tv.panda.mob.networkediagnose.utils.NetworkDiagnoseUtils;

public class NetworkMonitorActivity extends BaseActivity implements View.OnClickListener {
    private ScrollView scrollView;
    private TextView resultView;
    private Button diagnoseButton;
    private DiagnoseInfoBuilder diagnoser;
    private ClipboardManager clipboardManager;
    /**
     * Text put on the clipboard. It is filled from the log only while it is empty, so once it is
     * set, later clicks copy that same text.
     */
    private String copyText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pl_libres_activity_newwork_monitor);

        // Created before the receiver is registered because handleIntent appends to it on every
        // broadcast.
        logBuilder = new StringBuilder();
        initViews();
        diagnoser = new DiagnoseInfoBuilder(this);
        NetworkDiagnoseUtils.init(this);
        // Registered before startMonitorService so the service's first broadcasts reach this
        // activity.
        registerDiagnoseReceiver();
        showDiagnoseBeans();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startMonitorService();
            }
        });
    }

    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.sv_container);
        resultView = (TextView) findViewById(R.id.tv_result);
        diagnoseButton = (Button) findViewById(R.id.btn_diagnose);
        diagnoseButton.setOnClickListener(this);
        // The button starts unclickable with an in-progress label; handleIntent gives it the copy
        // label and makes it clickable when the end broadcast arrives.
        diagnoseButton.setText("诊断中...");
        diagnoseButton.setClickable(false);
    }

    private void showDiagnoseBeans() {
        showDeviceInfo(diagnoser.buildAppInfo());
        showHostInfo(diagnoser.buildNetworkStatus());
    }

    private void registerDiagnoseReceiver() {
        IntentFilter tIntentFilter = new IntentFilter();
        tIntentFilter.addAction(NetworkMonitorService.ACTION_NETWORK_DIAGNOSE_LOG);
        tIntentFilter.addAction(NetworkMonitorService.ACTION_NETWORK_DIAGNOSE_END);
        registerReceiver(diagnoseReceiver, tIntentFilter);
    }

    private BroadcastReceiver diagnoseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(intent);
        }
    };

    @Override
    public void onClick(View view) {
        // The button only copies the collected log; it never restarts the diagnosis.
        if (view.getId() == R.id.btn_diagnose) {
            copyResultToClipboard();
        }
    }

    private void showDeviceInfo(AppInfo bean) {
    }

    private void showHostInfo(NetworkStatus bean) {
    }

    private void startMonitorService() {
        NetworkMonitorService.startMonitor(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the service runs its onDestroy, which sets the flag the worker thread polls, so
        // the running diagnosis returns at its next check.
        unregisterReceiver(diagnoseReceiver);
        NetworkMonitorService.stopMonitor(this);
    }

    /**
     * Accumulated log text shown in resultView; it is replaced by an empty builder after each
     * copy.
     */
    private StringBuilder logBuilder;

    /**
     * 分别处理日志广播 跟 诊断结束
     */
    private void handleIntent(Intent intent) {
        String tResult;
        switch (intent.getAction()) {
            case NetworkMonitorService.ACTION_NETWORK_DIAGNOSE_LOG:
                tResult = intent.getStringExtra(NetworkMonitorService.NETWORK_DIAGNOSE_RESULT);
                break;
            case NetworkMonitorService.ACTION_NETWORK_DIAGNOSE_END:
                tResult = "诊断结束\n";
                diagnoseButton.setText("复制网络诊断结果");
                diagnoseButton.setClickable(true);
                break;
            // Any other action returns before anything is appended or displayed.
            default:
                return;
        }
        logBuilder.append(tResult);
        resultView.setText(logBuilder.toString());
        // The scroll is posted so it runs after the text view has taken the new text, keeping the
        // latest line in view.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * 复制到剪切板一份
     */
    private void copyResultToClipboard() {
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        }

        // Only an empty copyText is refilled from the current log.
        if (TextUtils.isEmpty(copyText)) {
            copyText = logBuilder.toString();
        }
        ClipData clipData = ClipData.newPlainText("simple text", copyText);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(this, "已复制到剪切板", Toast.LENGTH_LONG).show();

        // After copying, the log restarts empty, so the view shows only fragments that arrive
        // later.
        logBuilder = new StringBuilder();
    }
}
