/*
 * Background service that runs up to two daily network reports. The ISP report fetches an IP list
 * and hands it to a TraceRouteTask. The LAN report uses a NatReportTask whose status comes from
 * UPnP broadcasts or a five-minute timeout. A start intent with action "rid_params" stores the rid
 * and device id, registers the UPnP receiver and calls startReports, which checks the VENICE
 * switch and both last-report times. onDestroy unregisters the receiver, removes the timeout,
 * clears subscriptions and cancels any live task.
 */
package tv.panda.venice.statistics;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.venice.statistics.report.json.StringList;
import tv.panda.venice.statistics.report.fetch.IpBoxFetcher;

public class P2pStaticsService extends Service {

    /**
     * 启动 {@link P2pStaticsService}
     * @param rid 用户rid
     * @param pdft DeviceID
     */
    public static void start(Context context,String rid,String pdft)
    {
        Intent regIntent = new Intent(context, P2pStaticsService.class);
        regIntent.setAction("rid_params");
        regIntent.putExtra("rid_params", rid);
        regIntent.putExtra("pdft_params",pdft);
        context.startService(regIntent);
    }
    /**
     * Weak references let onDestroy cancel a task that is still alive without keeping a finished
     * one reachable.
     */
    private WeakReference<TraceRouteTask> ispRef = null;
    private WeakReference<NatReportTask> lanRef = null;
    /**
     * Strong reference that stays set until a status is delivered; setting it to null marks the
     * LAN status as sent.
     */
    private NatReportTask lanTask=null;
    /**
     * Port text from the upnp_complete broadcast; empty until that broadcast arrives.
     */
    private String upnpPort="";
    private String rid="";
    private String pdft="";
    private Handler handler = new Handler();
    private boolean reporting=false;
    private boolean stopped=false;

    protected IpBoxFetcher ipListFetcher;
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    protected PublishSubject<Void> subject = PublishSubject.create();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            // Once reporting is true, later start intents are ignored, including any new rid and
            // device id.
            if (action != null && !reporting) {
                if (action.equals("rid_params")) {
                    rid = intent.getStringExtra("rid_params");
                    pdft = intent.getStringExtra("pdft_params");
                    registerReceivers();
                    startReports();
                }
            }
        }
        // START_NOT_STICKY: if the process is killed, the service is not recreated without a new
        // start intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceivers();
        // Removes a pending lanTimeout; the stopped flag set below also blocks it.
        handler.removeCallbacksAndMessages(null);
        reporting = false;
        stopped = true;
        unsubscribeAll();
        if (ispRef != null && ispRef.get() != null)
        {
            ispRef.get().cancelTrace();
        }
        if (lanRef != null && lanRef.get() != null)
        {
            lanRef.get().cancelReport();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    private void startReports()
    {
        //是否使用Venice调度服务
        String venice = PreferenceUtils2.getConfString(getApplicationContext(), "sdk_switch_VENICE_", "0");
        if ("1".equals(venice))
        {
            //上报间隔(ms)
            long interval=24*3600*1000;

            //ISP测试上次上报时间
            long last_showtime=PreferenceUtils2.getConfLong(getApplicationContext(), "last_p2p_isp_report_time", 0L);
            long now=System.currentTimeMillis();
            // For example, a stored time of 0 (never reported) gives a difference far above
            // 86,400,000 ms, so the ISP report runs.
            if (now-last_showtime > interval) {
                ipListFetcher = new IpBoxFetcher(getApplicationContext());
                // Earlier subscriptions are cleared first, so only one pipeline reacts to the
                // trigger below; the composite stays usable for the one added next.
                unsubscribeAll();
                subscribeIspReport(subscriptions);
                // Must come after subscribeIspReport, because a PublishSubject delivers only to
                // subscribers present when it emits.
                subject.onNext(null);
                reporting=true;
            }

            //LAN测试上次上报时间
            last_showtime = PreferenceUtils2.getConfLong(getApplicationContext(), "last_p2p_lan_report_time", 0L);
            if (now - last_showtime > interval) {
                lanTask = new NatReportTask(getApplicationContext(), rid, pdft);
                lanTask.startReport();
                // Five minutes (300,000 ms) for UPnP broadcasts to settle the LAN status before
                // lanTimeout does.
                handler.postDelayed(lanTimeout, 60 * 1000 * 5);
                lanRef = new WeakReference<>(lanTask);
                reporting=true;
            }
        }

    }

    private Runnable lanTimeout= new Runnable(){
        @Override
        public void run() {
            // lanTask is already null if a broadcast delivered a status first, so the timeout then
            // does nothing.
            if (!stopped && lanTask != null) {
                String status = "";
                // Mapping: no port yet gives "", a positive port such as "5000" gives "1", and
                // zero or unparsable text gives "0".
                if (!TextUtils.isEmpty(upnpPort)) {
                    long portVal = NumberFormatUtils.parseLongOrDefault(upnpPort,0L);
                    if (portVal > 0) {
                        status = "1";
                    } else {
                        status = "0";
                    }
                }
                lanTask.setStatus(status);
                lanTask = null;
            }
        }
    };

    protected void subscribeIspReport(CompositeSubscription subs)
    {
        //请求ip
        subs.add(subject
                .flatMap(new Func1<Void, Observable<FetcherResponse<StringList>>>() {
                    @Override
                    public Observable<FetcherResponse<StringList>> call(Void aVoid) {
                        // The fetch runs on the io scheduler; results switch to the main thread
                        // before handleTraceResponse.
                        return ipListFetcher.fetchIpBox()
                                .subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FetcherResponse<StringList>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(FetcherResponse<StringList> traceResponse) {
                        handleTraceResponse(traceResponse);
                    }

                    private void handleTraceResponse(FetcherResponse<StringList> traceResponse) {
                        // Only a response with errno 0 and a list starts a trace, and only while
                        // the service has not been destroyed.
                        if (traceResponse != null
                                && traceResponse.errno == 0
                                && traceResponse.data != null
                                && !stopped) {
                            TraceRouteTask isp= new TraceRouteTask(getApplicationContext(), rid, pdft);
                            // setIpList with a non-null list starts the task, so no separate start
                            // call is needed.
                            isp.setIpList(traceResponse.data);
                            ispRef = new WeakReference<>(isp);
                        }
                    }
                }));
    }

    void registerReceivers() {
        IntentFilter f = new IntentFilter();
        f.addAction("tv.panda.venice.service.upnp_complete");
        f.addAction("tv.panda.venice.service.upnp_status");
        registerReceiver(upnpReceiver, f);
    }

    void unregisterReceivers() {
        unregisterReceiver(upnpReceiver);
    }

    BroadcastReceiver upnpReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("tv.panda.venice.service.upnp_complete".equals(action)) {
                    String port= intent.getStringExtra("data");
                    // Stored even when not positive, so lanTimeout and the status broadcast can
                    // read it later.
                    upnpPort=port;
                    long portVal=NumberFormatUtils.parseLongOrDefault(port, 0L);
                    // A port of 0 or unparsable text settles the LAN status as "0" at once and
                    // cancels the timeout.
                    if (portVal<=0 && lanTask!=null)
                    {
                        handler.removeCallbacks(lanTimeout);
                        lanTask.setStatus("0");
                        lanTask = null;
                    }
                }
                else if ("tv.panda.venice.service.upnp_status".equals(action))
                {
                    String status = intent.getStringExtra("data");
                    long upnpVal=NumberFormatUtils.parseLongOrDefault(upnpPort, 0L);
                    // Status "2" needs both a positive stored port and a "1" status; otherwise the
                    // timeout decides later.
                    if (upnpVal>0 && lanTask!=null && "1".equals(status))
                    {
                        handler.removeCallbacks(lanTimeout);
                        lanTask.setStatus("2");
                        lanTask = null;
                    }
                }
            }
        }
    };

    public void unsubscribeAll() {
        // Called from startReports before a new pipeline is added and from onDestroy.
        if (subscriptions != null)
            subscriptions.clear();
    }
}
