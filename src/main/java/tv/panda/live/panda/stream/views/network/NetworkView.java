/*
 * Overlay that runs a network diagnosis and shows the log as it arrives through two broadcasts.
 * Construction creates the log buffer, registers the receiver and gathers app and network info.
 * The first setVisibility call of any value inflates the layout and starts the monitor service.
 * Log broadcasts append to resultBuilder and refresh the text, and the end broadcast turns the
 * disabled button into a copy button and sets diagnoseFinished, which the next VISIBLE call uses
 * to clear the log and start a new run. Detaching unregisters the receiver and stops the monitor;
 * attaching again re-registers it.
 */
package tv.panda.live.panda.stream.views.network;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import tv.panda.live.panda.R;
import tv.panda.live.panda.networkmonitor.service.NetworkMonitorService;
import tv.panda.live.panda.stream.views.ItemEnabledCheck;
import tv.panda.mob.networkediagnose.info.DiagnoseInfoBuilder;
import tv.panda.mob.networkediagnose.info.model.AppInfo;
import tv.panda.mob.networkediagnose.info.model.NetworkStatus;
import tv.panda.mob.networkediagnose.utils.NetworkDiagnoseUtils;

public class NetworkView extends FrameLayout implements View.OnClickListener, ItemEnabledCheck {
    /**
     * Set once inflateLayout runs; until then the view fields below are null, so every path that
     * touches them inflates first.
     */
    private boolean inflated = false;
    protected Context context;
    private Button diagnoseButton;//诊断按钮
    private TextView resultText;//诊断结果文本框
    private ScrollView scrollContainer;//scroll容器
    private StringBuilder resultBuilder;//显示结果文本框中的内容，同时供与复制使用
    private ClipboardManager clipboardManager;
    private String copyText = "";//需要复制的文本
    private boolean diagnoseFinished = false;//诊断是否结束
    private DiagnoseInfoBuilder diagnoser;//诊断器

    private DiagnoseListener listener;
    /**
     * True until the first setVisibility call, which starts monitoring whatever visibility is
     * passed.
     */
    private boolean firstVisibility = true;
    /**
     * Keeps diagnoseReceiver from being registered twice, because both initialize and
     * onAttachedToWindow register it, and lets detach unregister only when it is registered.
     */
    private boolean receiverRegistered = false;

    public NetworkView(Context context) {
        super(context);
        initialize(context);
    }

    public NetworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public NetworkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private BroadcastReceiver diagnoseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            handleBroadcast(intent);
        }
    };

    private void handleBroadcast(Intent intent) {
        // A broadcast can arrive before the view was ever shown, so the layout is inflated here to
        // get resultText and diagnoseButton.
        if (!inflated) {
            inflateLayout();
        }
        String tResult;
        switch (intent.getAction()) {
            case "tv.panda.mob.networkediagnose.service.ACTION_NETWORK_DIAGNOSE_LOG":
                tResult = intent.getStringExtra("log");
                break;
            case "tv.panda.mob.networkediagnose.service.ACTION_NETWORK_DIAGNOSE_END":
                tResult = "诊断结束\n";
                diagnoseButton.setText("复制网络诊断结果");
                diagnoseButton.setClickable(true);
                diagnoseFinished = true;
                break;
            // Actions other than the two in the filter leave the log untouched.
            default:
                return;
        }
        resultBuilder.append(tResult);
        resultText.setText(resultBuilder.toString());
        // Posting defers the scroll until the text change has been laid out, so fullScroll reaches
        // the new last line.
        scrollContainer.post(new Runnable() {
            @Override
            public void run() {
                scrollContainer.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    void initialize(Context context) {
        // In the layout editor nothing is set up, so context and resultBuilder stay null.
        if (isInEditMode())
            return;
        this.context = context;
        // The buffer is created before the receiver is registered, because the first broadcast
        // appends to it.
        resultBuilder = new StringBuilder();
        diagnoser = new DiagnoseInfoBuilder(this.context);
        NetworkDiagnoseUtils.init(this.context);
        registerDiagnoseReceiver();//注册广播
        reportDiagnoseInfo();//获取诊断信息
    }

    private void inflateLayout() {
        if (inflated) {
            return;
        }
        inflated = true;
        LayoutInflater.from(context).inflate(R.layout.pl_libpanda_view_panda_network, this, true);
        scrollContainer = (ScrollView) findViewById(R.id.sv_container);
        resultText = (TextView) findViewById(R.id.tv_result);
        diagnoseButton = (Button) findViewById(R.id.btn_diagnose);
        diagnoseButton.setOnClickListener(this);
        // The button stays disabled in the diagnosing state until the end broadcast enables it for
        // copying.
        diagnoseButton.setText("诊断中...");
        diagnoseButton.setClickable(false);
        // A click on the overlay outside its child views hides it; the diagnose button keeps its
        // own listener.
        setOnClickListener(HideOnClickListener.create(this));
    }

    /**
     * 获取app和网络状态信息
     */
    private void reportDiagnoseInfo() {
        handleInfo(diagnoser.getAppInfo());//获取app信息
        handleResult(diagnoser.getNetworkStatus());//获取网络状态
    }

    private void registerDiagnoseReceiver() {
        IntentFilter tIntentFilter = new IntentFilter();
        tIntentFilter.addAction("tv.panda.mob.networkediagnose.service.ACTION_NETWORK_DIAGNOSE_LOG");
        tIntentFilter.addAction("tv.panda.mob.networkediagnose.service.ACTION_NETWORK_DIAGNOSE_END");
        // Registered on the constructor's context, the same context that onDetachedFromWindow
        // unregisters from.
        context.registerReceiver(diagnoseReceiver, tIntentFilter);
        receiverRegistered = true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_diagnose) {
            copyToClipboard();//点击复制按钮，复制诊断结果
        }
    }

    private void handleInfo(AppInfo bean) {

    }

    private void handleResult(NetworkStatus bean) {

    }

    private void startMonitor() {
        NetworkMonitorService.startMonitor(context);
    }

    public void setListener(DiagnoseListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onBackPressed() {
        boolean enabled = getVisibility() == View.VISIBLE;
        if (enabled) {
            setVisibility(GONE);
        }
        return enabled;
    }

    /**
     * 复制文本到剪切板
     */
    private void copyToClipboard() {
        // The clipboard service is looked up once and then cached.
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        // copyText is empty after construction and after each reset in setVisibility, so what gets
        // copied is the whole log gathered so far.
        if (TextUtils.isEmpty(copyText)) {
            copyText = resultBuilder.toString();
        }
        ClipData tClipData = ClipData.newPlainText("simple text", copyText);
        clipboardManager.setPrimaryClip(tClipData);
        Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_LONG).show();
        //重新创建，清空已有内容
        resultBuilder = new StringBuilder();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach has unregistered the receiver, attaching registers it again; the flag
        // prevents a second registration right after construction.
        if (!isInEditMode() && !receiverRegistered) {
            registerDiagnoseReceiver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in initialize or onAttachedToWindow and stops the monitor
        // started by setVisibility.
        if (receiverRegistered) {
            receiverRegistered = false;
            context.unregisterReceiver(diagnoseReceiver);
        }
        NetworkMonitorService.stopMonitor(context);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The first call of any value, even GONE, inflates the layout and starts the monitor;
        // later calls act only on VISIBLE.
        if (firstVisibility) {
            firstVisibility = false;
            if (!inflated) {
                inflateLayout();
            }
            startMonitor();
        } else {
            if (visibility == VISIBLE) {
                if (!inflated) {
                    inflateLayout();
                }
                // A run still in progress is left alone, and only a finished one is cleared and
                // restarted. For example, show, end broadcast, hide, show gives an empty log, a
                // disabled button and a new monitor run.
                if (diagnoseFinished) {
                    diagnoseFinished = false;
                    diagnoseButton.setText("诊断中...");
                    diagnoseButton.setClickable(false);
                    resultText.setText("");
                    // Clearing in place keeps the same buffer object that handleBroadcast appends
                    // to.
                    resultBuilder.delete(0, resultBuilder.length());
                    copyText = "";
                    startMonitor();
                }
            }
        }
    }

    public interface DiagnoseListener {

    }
}
