/*
 * Runs ad tasks alongside a live stream player. Loading an ad makes one task per ad class, binds
 * it to the current container, registers the ad for reporting, and starts a report task that
 * repeats every five minutes. Each player timestamp schedules a poll once per new second, and
 * there are two poll paths. Highlight ads fetch info for the next second into v1Infos. Idle and
 * rose ads keep a cursor in seconds, timeOffset, which is seeded from a stream config request and
 * fills v2Infos. On each tick the text cached for the current second is sent out as an event.
 * State is shared through the static AdConfig, the static caches and a weak static instance that
 * lets the static entry points reach the last loaded manager. setChannel must set the stream id
 * before polling does anything, and unload undoes loading, reporting and caching.
 */
package com.tencent.xadlibrary;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.xadlibrary.report.ReportEvent;
import com.tencent.xadlibrary.report.ReportInfo;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class XVADMgr extends EventSubscriber {

    /**
     * Points to the last manager that ran load; the static forwarders below do nothing once it has
     * been cleared or garbage collected.
     */
    private static WeakReference<XVADMgr> instance = new WeakReference<>(null);

    /**
     * Key is the whole-second player time; each map is cleared once it holds more than 10 entries,
     * which bounds its size.
     */
    private static ConcurrentHashMap<Integer, String> v1Infos = new ConcurrentHashMap<>(); // ts as key, v1 info body as value
    private static ConcurrentHashMap<Integer, String> v2Infos = new ConcurrentHashMap<>(); // ts as key, v2 info body as value
    /**
     * Keyed by the exact runtime class, which is also what the polling code checks with
     * HighlightAD.class, IdleAD.class and RoseAD.class.
     */
    private Map<Class<?>, BaseTask> adsByClass; // loaded ad tasks by AD class
    private AdaptiveViewManager container;
    /**
     * Each tick adds the elapsed seconds to it, or recomputes it from the SEI pair. It is written
     * both from request callbacks and from the polling task.
     */
    private volatile long timeOffset; // v2 info cursor in seconds, -1 when not initialized
    private volatile boolean seiEnabled; // sei_status of the stream config

    public XVADMgr(Context context) {
        // Uses app id 1 and a placeholder biz id; both go into the stream config request URL.
        this(context, 1, "YOUR_BIZ_ID");
    }

    public XVADMgr(Context context, int appId, String bizId) {
        // The superclass ties this subscriber to the shared TaskManager, which the events
        // dispatched below go through.
        super(TaskManager.Holder.instance);
        AdConfig.sdkType = appId;
        AdConfig.extra = bizId;
        init(context);
    }

    /**
     * Resets the global config on every construction, so a listener set on an earlier manager is
     * lost and the -1 sentinels mark the timestamp, SEI pair and cursor as not yet seen.
     */
    private void init(Context context) {
        Logger.i("XVADMgr", "xvadMgr init with " + context.toString());

        // Keeps only a weak reference, so once the context is collected, onTimestamp and
        // setChannel skip their context-dependent work.
        AdConfig.contextRef = new WeakReference<>(context);
        AdConfig.listener = null;
        container = null;
        adsByClass = new ConcurrentHashMap<>();
        AdConfig.appId = context.getPackageName();
        timeOffset = -1;
        AdConfig.lastTimestamp = -1;
        AdConfig.seiSts = -1;
        AdConfig.seiPts = -1;
    }

    /**
     * 是否打印log
     */
    public static void enableLog(boolean enableLog) {
        Logger.setEnabled(enableLog);
    }

    public static void enableSDKInternalPage(boolean enable) {
        // Only stores the flag in the global AdConfig.enableReport, which every manager shares.
        AdConfig.enableReport = enable;
    }

    public static void enableSDKLoadingPage(boolean enable) {
        // Only stores the flag in the global AdConfig.enableCache, which every manager shares.
        AdConfig.enableCache = enable;
    }

    public static void onParseAdSei(long pts, long sts) {
        // Forwards to the live manager, and is silently dropped when none is loaded.
        if (instance.get() != null) {
            instance.get().onParseAdSeiFrame(pts, sts);
        }
    }

    protected static void setSeiInfomation(long pts, long sts) {
        if (instance.get() != null) {
            instance.get().onParseAdSeiFrame(pts, sts);
        }
    }

    /**
     * @param timestamp  milliseconds
     */
    protected static void setTimeStamp(long timestamp) {
        if (instance.get() != null) {
            instance.get().onTimestamp(timestamp);
        }
    }

    @Override
    final void onEvent(Events.Event2 event) {
        if (event instanceof Events.AdLoadEvent) {
            AD ad = getAD(((Events.AdLoadEvent) event).adId, ((Events.AdLoadEvent) event).adType);
            if (ad != null && AdConfig.listener != null) {
                ad.setDownloadUrl(((Events.AdLoadEvent) event).placement);
                AdConfig.listener.onAdEvent(ad, 0);
                ad.setDownloadUrl(null);
            }
        }
    }

    public final void downloadReport(String posId, String adType, int status) {
        ReportEvent report = ReportManager.ManagerHolder.INSTANCE.report;
        try {
            // Stores an object holding posId and status under the adType key, so a second report
            // for the same adType replaces the first; the status object is created on first use.
            JSONObject status1 = new JSONObject().put("name", posId).put("status",status);
            if (report.downloadStatus == null) {
                report.downloadStatus = new JSONObject();
            }
            report.downloadStatus.put(adType, status1);
        } catch (JSONException e) {
            // A JSON error is dropped, leaving the report without this entry.
            e.getMessage();
        }
    }

    /**
     * @return the loaded ad with this path and position id, or null
     */
    public final AD getAD(String path, String ad_id) {
        AD ad;
        // Linear scan over the at most one task per class; returns the first match or null.
        for (Map.Entry<Class<?>, BaseTask> entry : adsByClass.entrySet()) {
            ad = entry.getValue().ad;
            if (ad.getPath().equals(path) && ad.getPosId().equals(ad_id)) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Loads an ad; only one ad per type is kept.
     *
     * @param ad ad info
     * @return XVADMgr instance
     */
    public final XVADMgr load(AD ad) {
        Logger.i("XVADMgr", "XVADMgr load(" + ad.getClass().getSimpleName() + ")");
        // Only one manager stays active. Loading on a new manager fully unloads the previous live
        // one, and that also clears the shared static caches and report data.
        if (instance.get() != null && instance.get() != XVADMgr.this) {
            Logger.w("XVADMgr", "unload previous instance");
            instance.get().unload();
        }
        instance = new WeakReference<>(this);

        // A second ad of the same exact class is ignored, even with a different path or position
        // id.
        if (adsByClass.containsKey(ad.getClass())) {
            Logger.w("XVADMgr", "same type of AD " + ad.getPosId() + " already load");
            return this;
        }
        BaseTask task;
        if (ad instanceof IdleAD) {
            task = new IdleAdController(ad);
        } else if (ad instanceof HighlightAD) {
            task = new InnerHighlightAd(ad);
        } else if (ad instanceof RoseAD) {
            task = new RoseAdManager(ad);
        } else {
            // Unsupported types return before anything is registered or scheduled.
            Logger.w("XVADMgr", "type of AD " + ad.getPosId() + " not support");
            return this;
        }
        adsByClass.put(ad.getClass(), task);

        // hand the current container to the task
        task.bindViewManager(container);

        Logger.i("XVADMgr", "load ad path:"+ad.getPath()+" posId:"+ad.getPosId());
        //update report
        AdConfig.lastLoadTime = System.currentTimeMillis();
        ReportManager.ManagerHolder.INSTANCE.registerAd(ad);

        // start the periodic report task every 5 minutes if not running
        ReportScheduler scheduler = ReportScheduler.InstanceHolder.INSTANCE;
        // State 0 means the periodic report is running, so repeated loads schedule it only once.
        // It first runs 5 minutes after scheduling and then every 5 minutes. Main-thread tasks are
        // wrapped so they are posted through the main-thread adapter. The task list and its future
        // are set under the list's lock.
        if (scheduler.state != 0) {
            scheduler.state = 0;
            scheduler.pendingTask = new ReportScheduler.ReportTask();
            Logger.i("Reporter", "new period report Task " + scheduler.pendingTask.toString());
            TaskManager taskManager = TaskManager.Holder.instance;
            DispatchTask reportTask = scheduler.pendingTask;
            TimeUnit unit = TimeUnit.MINUTES;
            synchronized (taskManager.tasks) {
                taskManager.tasks.add(reportTask);
                reportTask.dispatcher = taskManager;
                if (reportTask.threadMode == DispatchTask.MODE_MAIN) {
                    reportTask.futureTask = taskManager.backgroundScheduler.scheduleAtFixedRate(
                            TaskManager.createWeakRunnable(new TaskManager.MainThreadTask(taskManager, reportTask)), 5L, 5L, unit);
                } else {
                    reportTask.futureTask = taskManager.backgroundScheduler.scheduleAtFixedRate(
                            TaskManager.createWeakRunnable(reportTask), 5L, 5L, unit);
                }
            }
        }

        // setup local subscriber
        register(Events.AdLoadEvent.class);
        return this;
    }

    public final XVADMgr loadHighlightAD(String path, String id) {
        return load(new HighlightAD(path,id));
    }

    public final XVADMgr loadIdleAD(String path, String id) {
        return load(new IdleAD(path,id).setAdaptive(true));
    }

    public final XVADMgr loadIdleAD(String path, String id,boolean adaptive) {
        return load(new IdleAD(path, id).setAdaptive(adaptive));
    }

    public final XVADMgr loadRoseAD(String path, String id) {
        return load(new RoseAD(path, id));
    }

    public final void onParseAdSeiFrame(long pts, long sts) {
        Logger.i("XVADMgr", "recv sei frame pts:" + pts + " sts:" + sts);
        // Only stores a pair when both values are positive, so zero or negative frames keep the -1
        // sentinels and the SEI path stays off.
        if (pts > 0 && sts > 0) {
            AdConfig.seiPts = pts;
            AdConfig.seiSts = sts;
        }
    }

    /**
     * @param  timestamp  milliseconds
     */
    public final void onTimestamp(final long timestamp) {

        // Skips a timestamp in the same whole second as the last one. For example, 42,300 ms after
        // 42,900 ms gives 42 both times, so no poll runs. Zero and negative times are also
        // skipped.
        if (AdConfig.lastTimestamp / 1000 == timestamp / 1000 || timestamp <= 0) {
            return;
        }
        if (AdConfig.contextRef.get() == null) {
            return;
        }
        // network type 2 is WIFI
        if (!(AdConfig.enablePreload || DeviceUtil2.getNetworkType(AdConfig.contextRef.get()) == 2)) {
            Logger.i("XVADMgr", " not WIFI, skip");
            return;
        }

        // On the first call lastTimestamp is -1, and -1/1000 truncates to 0, so the difference is
        // just the timestamp's seconds. After that, a last value of 10,500 ms and a new one of
        // 12,300 ms give a difference of 2.
        long timeDiff = timestamp / 1000 - AdConfig.lastTimestamp / 1000;
        Logger.i("XVADMgr", "player set ts:" + AdConfig.lastTimestamp + " timeDiff:" + timeDiff);

        //update offset
        if (timeDiff < 0 || (timeDiff > 10 && !seiEnabled)) {
            // A backward jump, or a jump of more than 10 seconds without SEI, drops the cursor so
            // the next poll asks for the stream config again.
            timeOffset = -1; // timestamp jumped, reset the cursor
        }
        if (timeOffset != -1) {
            timeOffset = timeOffset + timeDiff;
        }
        //store
        AdConfig.lastTimestamp = timestamp;

        TaskManager.Holder.instance.scheduleTask(new DispatchTask() {
            @Override
            final void execute() {

                // No session id has been set through setChannel yet, so there is nothing to poll.
                if (TextUtils.isEmpty(AdConfig.sessionId)) {
                    Logger.e("XVADMgr","channel is null");
                    return;
                }

                /****************v1 info polling for highlight ads********************/
                if (adsByClass.containsKey(HighlightAD.class)) {
                    // Only session ids containing "ads" use this path, which matches the "v1"
                    // version chosen in setChannel.
                    if (AdConfig.sessionId.contains("ads")) {
                        // For a timestamp of 42,700 ms, the poll drops second 41, reads cached
                        // text for second 42 and prefetches second 43.
                        final int ts = (int) (timestamp / 1000) + 1;
                        v1Infos.remove((int) (timestamp / 1000) - 1);
                        // Normal ticks remove one key per second, so more than 10 entries means
                        // timestamps skipped seconds; everything is then dropped.
                        if (v1Infos.size() > 10) {
                            Logger.w("XVADMgr", "player callback ts's gap too large");
                            v1Infos.clear();
                        }
                        String text = v1Infos.get((int) (timestamp / 1000));
                        // Carries the next second with the text cached for the current second,
                        // which may be null when the prefetch failed or has not arrived yet.
                        TaskManager.Holder.instance.dispatchEvent(new Events.StatusEvent(ts, text));

                        //check
                        if (AdConfig.primaryErrorChecker.shouldRetry()) {
                            // prefetch the info of the next second
                            StringParser request = new StringParser("https://p2p-video.example/video/" + AdConfig.sessionId + "/info/v_" + AdConfig.sessionId + "_" + ts + ".m4s");
                            request.timeoutMs = 1000;
                            request.callback = new Callback() {
                                @Override
                                public final void onFailure(Message2 message) {
                                    Logger.i("XVADMgr", "req info v1 error:" + message.text);
                                    // Timeouts are logged under one fixed "timeout" entry, and
                                    // other errors under their raw message.
                                    if (message.text.toLowerCase().contains("timeout")) {
                                        ReportManager.ManagerHolder.INSTANCE.addLog("timeout");
                                    } else {
                                        ReportManager.ManagerHolder.INSTANCE.addLog(message.text);
                                    }
                                    AdConfig.primaryErrorChecker.recordFailure();
                                }

                                @Override
                                public final void onSuccess(Object result) {
                                    String text = (String) result;
                                    //report success
                                    ReportManager.ManagerHolder.INSTANCE.addLog("200");
                                    v1Infos.put(ts, text);
                                    AdConfig.primaryErrorChecker.reset();
                                }
                            };
                            TaskManager.Holder.instance.scheduleTask(request, 0);
                        }
                    }
                }

                /****************v2 info polling for idle and rose ads********************/
                if (adsByClass.containsKey(IdleAD.class) || adsByClass.containsKey(RoseAD.class)) {
                    //check offset
                    if (timeOffset == -1) {
                        //init offset
                        if (!AdConfig.secondaryErrorChecker.shouldRetry()) {
                            // While backing off, the whole rest of this tick is skipped.
                            return;
                        }
                        TaskManager taskManager = TaskManager.Holder.instance;
                        String url = "https://stream-config.example/api/v1/stream/open?stream_id=" + AdConfig.sessionId + "&platform=2&version=v0.2.34&appid=" + AdConfig.sdkType + "&bizid=" + AdConfig.extra;
                        StringParser parser = new StringParser(url);
                        parser.timeoutMs = 1000;
                        parser.callback = new Callback() {
                            @Override
                            public final void onFailure(final Message2 message) {
                                //report failed
                                ReportManager.ManagerHolder.INSTANCE.setLoadType(2);
                                Logger.i("XVADMgr", "req v2 conf error:" + message.text);
                                AdConfig.secondaryErrorChecker.enterBackoff();
                            }

                            @Override
                            public final void onSuccess(Object result) {
                                String resultArg = (String) result;
                                try {
                                    JSONObject jsonObject = new JSONObject(resultArg).getJSONObject("result");
                                    // cursor starts 16 seconds before the server timestamp
                                    timeOffset = jsonObject.getInt("timestamp") - 16 ;
                                    seiEnabled = (jsonObject.getInt("sei_status") == 1);
                                    AdConfig.userId = jsonObject.optString("stream_id", AdConfig.userId);
                                    Logger.i("XVADMgr", "info stream v2 init:" + timeOffset);
                                    AdConfig.secondaryErrorChecker.reset();
                                } catch (Exception e) {
                                    Logger.w("XVADMgr", " parse result error");
                                    // Any parse failure, including a missing field, counts as a
                                    // failed config request, and the cursor stays -1.
                                    AdConfig.secondaryErrorChecker.enterBackoff();
                                }
                            }
                        };
                        // The tag lets unload cancel pending config and info requests; the
                        // highlight prefetch has no tag and is not cancelled.
                        parser.tag = "XVADMgr";
                        taskManager.scheduleTask(parser, 0);
                    } else {
                        // with sei, compute the cursor from the sei frame
                        if (seiEnabled && AdConfig.seiSts != -1 && AdConfig.seiPts != -1) {
                            // Server time plus the player time elapsed since the SEI frame, in
                            // seconds. For example, sts 5,000,000, pts 2,000 and a timestamp of
                            // 7,500 give (5,000,000 + 5,500) / 1000 = 5,005.
                            timeOffset = (int) ((AdConfig.seiSts + timestamp - AdConfig.seiPts) / 1000);
                        }
                        // With a cursor of 100, the poll drops key 98, reads text for 99 and
                        // fetches 100, and that text is stored under key 100 for the next tick,
                        // when the cursor is 101.
                        final int offset = (int) timeOffset - 1;
                        v2Infos.remove(offset - 1);
                        final String text = v2Infos.get(offset);
                        // Unlike the highlight path, the text is read before an oversized cache is
                        // cleared.
                        if (v2Infos.size() > 10) {
                            Logger.w("XVADMgr", "player callback ts's gap too large");
                            v2Infos.clear();
                        }
                        // FailEvent is sent on every tick. ErrorEvent is added, and the report
                        // marked as using SEI, only when the cursor comes from an SEI pair.
                        TaskManager.Holder.instance.dispatchEvent(new Events.FailEvent(offset, text));

                        if (seiEnabled && AdConfig.seiSts != -1 && AdConfig.seiPts != -1) {
                            ReportManager.ManagerHolder.INSTANCE.report.useSei = 1;
                            TaskManager.Holder.instance.dispatchEvent(new Events.ErrorEvent(offset, text));
                        }
                        //check
                        if (!AdConfig.secondaryErrorChecker.shouldRetry()) {
                            // After more than 6 failures the cursor is dropped, so polling
                            // restarts with a fresh config request once the checker allows
                            // retries.
                            if (AdConfig.secondaryErrorChecker.failureCount.get() > 6) {
                                // too many failures, recompute the cursor
                                timeOffset = -1;
                            }
                            return;
                        }
                        //v2: the fetched info is stored for the next second
                        String url = "https://p2p-video.example/video/" + AdConfig.userId + "/info/v_" + AdConfig.userId + "_" + timeOffset + ".m4s";
                        TaskManager taskManager = TaskManager.Holder.instance;
                        StringParser parser = new StringParser(url);
                        parser.timeoutMs = 1000;
                        parser.callback = new Callback() {
                            @Override
                            public final void onFailure(final Message2 message) {
                                //report failed
                                Logger.i("XVADMgr", "req v2info error:" + message.text);
                                if (message.text.toLowerCase().contains("timeout")) {
                                    ReportManager.ManagerHolder.INSTANCE.addLog("timeout");
                                } else {
                                    ReportManager.ManagerHolder.INSTANCE.addLog(message.text);
                                }
                                AdConfig.secondaryErrorChecker.recordFailure();
                            }

                            @Override
                            public final void onSuccess(Object result) {
                                //report success
                                String text = (String) result;
                                ReportManager.ManagerHolder.INSTANCE.addLog("200");
                                // offset + 1 equals the cursor value that was fetched, so the text
                                // lands under the second it belongs to.
                                v2Infos.put(offset + 1, text);
                                AdConfig.secondaryErrorChecker.reset();
                            }
                        };
                        parser.tag = "XVADMgr";
                        taskManager.scheduleTask(parser, 0);
                    }
                }
            }
        }, 0);
    }

    /**
     * @return self
     */
    public final XVADMgr setAdVisibility(AD ad, int visibility) {
        // The lookup is by the ad's class, so any ad object of a loaded class reaches that class's
        // task; unknown classes are ignored.
        BaseTask task = adsByClass.get(ad.getClass());
        if (task != null) {
            task.onStateChanged(visibility);
        }
        return this;
    }

    /**
     * 设置播放器的channel, 从中取出streamId
     */
    public final XVADMgr setChannel(String channel) {
        // Gets the stream id from one of three forms.
        if(TextUtils.isEmpty(channel)){
            throw new IllegalArgumentException("channel can't be null or empty");
        }
        String streamId;
        // HTTP channels must contain ".flv". The id is taken from the text after the last "/"
        // before the last ".flv", with anything from the last "_" removed, so "live/room1_hd.flv"
        // gives "room1".
        if (channel.contains("http://") || channel.contains("https://")) {
            if (channel.lastIndexOf("/") == -1 || !channel.contains(".flv")) {
                throw new IllegalArgumentException( "channel format error");
            }
            streamId = channel.substring(0, channel.lastIndexOf(".flv"));
            streamId = streamId.substring(streamId.lastIndexOf("/") + 1, streamId.length());
            if (streamId.contains("_")) {
                streamId = streamId.substring(0, streamId.lastIndexOf("_"));
            }
            // A different stream clears both caches, the last timestamp and the cursor, so the new
            // stream starts polling fresh.
            if (!streamId.equals(AdConfig.sessionId)) {
                v1Infos.clear();
                v2Infos.clear();
                AdConfig.lastTimestamp = -1;
                timeOffset = -1;
            }
            AdConfig.sessionId = streamId;
        } else if (channel.contains("rtmp://")) {
            // RTMP ids end at ".flv", or at "?", or at the end of the string, and the same "/" and
            // "_" trimming applies, so "app/room7_720?k=v" gives "room7".
            if (channel.lastIndexOf("/") == -1) {
                throw new IllegalArgumentException( "channel format error");
            }
            int lastIndex = channel.length();
            if (channel.contains(".flv")) {
                lastIndex = channel.lastIndexOf(".flv");
            } else if (channel.contains("?")) {
                lastIndex = channel.contains(".flv") ? channel.lastIndexOf(".flv") : channel.lastIndexOf("?");
            }
            streamId = channel.substring(0, lastIndex);
            streamId = streamId.substring(streamId.lastIndexOf("/") + 1, streamId.length());
            if (streamId.contains("_")) {
                streamId = streamId.substring(0, streamId.lastIndexOf("_"));
            }
            if (!streamId.equals(AdConfig.sessionId)) {
                v1Infos.clear();
                v2Infos.clear();
                AdConfig.lastTimestamp = -1;
                timeOffset = -1;
            }
            AdConfig.sessionId = streamId;
        } else {// plain stream id
            // A plain id is used as it is, without clearing caches or the cursor.
            AdConfig.sessionId = channel;
            streamId = channel;
        }
        // Also sets the room number used in reports; setRoom can override it, but only when called
        // after this.
        AdConfig.userId = AdConfig.sessionId;//默认即为流ID
        if ("partner_one".equals("partner_two") && AdConfig.userId.contains("r")) {
            AdConfig.deviceId = AdConfig.userId.substring(0, AdConfig.userId.indexOf("r"));//上报数据中的房间号
        } else {
            AdConfig.deviceId = AdConfig.sessionId;//上报数据中的房间号
        }
        // Ids containing "ads" mark version v1, the same test that enables highlight polling.
        AdConfig.version = streamId.contains("ads") ? "v1" : "v2";

        //set ReportEvent
        if (AdConfig.contextRef.get() != null) {
            ReportManager reportManager = ReportManager.ManagerHolder.INSTANCE;
            Context context = AdConfig.contextRef.get();
            ReportEvent report = reportManager.report;
            report.device = DeviceUtil2.createDeviceInfo(context);
            report.streamId = AdConfig.userId;
            report.info = new ReportInfo(AdConfig.version);
        }
        return this;
    }

    /**
     * 设置容器
     *
     * @param container ad parent container
     */
    public final XVADMgr setContainer(ViewGroup container) {
        // Removes the ad root view from the old parent before switching, so it is never attached
        // to two containers.
        if (this.container != null) {
            // detach the ad view from the previous container
            RootLayoutListener layoutListener = this.container.layoutListener;
            if (layoutListener.parent.indexOfChild(layoutListener.root) != -1) {
                layoutListener.parent.removeView(layoutListener.root);
            }
            layoutListener.parent = null;
        }
        if (container == null) {
            Logger.i("XVADMgr", "set null container");
            this.container = null;
        } else {
            this.container = new AdaptiveViewManager(container);
            // Makes the new parent visible, and then every loaded task is rebound, with null when
            // the container is cleared.
            this.container.layoutListener.parent.setVisibility(View.VISIBLE);
        }
        for (Map.Entry<Class<?>, BaseTask> entry : adsByClass.entrySet()) {
            entry.getValue().bindViewManager(this.container);
        }
        return this;
    }

    /**
     * 非WIFI网络下是否拉取广告信息
     * true:开
     * false:关
     */
    public final void setInvoke4G(boolean enable) {
        // When true, onTimestamp polls on any network, not just network type 2.
        AdConfig.enablePreload = enable;
    }

    /**
     * 广告回调
     */
    public final XVADMgr setListener(ADListener listener) {
        // Stored globally, so any later manager construction clears it again.
        AdConfig.listener = listener;
        return this;
    }

    /**
     * 设置房间号
     */
    public final XVADMgr setRoom(String room) {
        // A later setChannel overwrites this.
        AdConfig.deviceId = room;
        return this;
    }

    /**
     * unload the SDK
     */
    public final XVADMgr unload() {
        Logger.i("XVADMgr", "XVADMgr unload()");
        // A different manager that is still alive is left alone. When no manager is alive,
        // teardown still runs.
        if (instance.get() != null && instance.get() != XVADMgr.this) {
            Logger.w("XVADMgr", "another instance already load!");
            return this;
        }
        instance.clear();
        v1Infos.clear();
        v2Infos.clear();
        AdConfig.primaryErrorChecker.reset();
        AdConfig.secondaryErrorChecker.reset();

        // stop the periodic report task and send what is left
        ReportScheduler scheduler = ReportScheduler.InstanceHolder.INSTANCE;
        // State 1 means stopped. The first unload cancels the periodic task and, if there are
        // logged entries, POSTs the final report with a 4 second timeout. A JSON error while
        // building that report cancels only the upload.
        if (scheduler.state != 1) {
            scheduler.state = 1;
            if (scheduler.pendingTask != null) {
                scheduler.pendingTask.cancel();
            }
            try {
                if (!ReportManager.ManagerHolder.INSTANCE.isLogEmpty()) {
                    String body = ReportManager.ManagerHolder.INSTANCE.buildReport(1);
                    TaskManager taskManager = TaskManager.Holder.instance;
                    HttpRequest request = new StringParser("https://ad-report.example/cgi/ad/report?businessid=ad-bury");
                    request.method = "POST";
                    HttpRequest jsonRequest = request.addHeader("Content-Type", "application/json");
                    jsonRequest.body = DeviceUtil2.encodeBody(body);
                    jsonRequest.timeoutMs = 4000;
                    taskManager.scheduleTask(jsonRequest, 0);
                }
            } catch (JSONException e) {
                e.getMessage();
            }
        }

        // Clears the per-session report data whether or not the final report was sent.
        ReportEvent report = ReportManager.ManagerHolder.INSTANCE.report;
        report.info.counter.clear();
        report.xadAds.clear();
        report.downloadStatus = null;
        report.portraitTime = 0;
        report.useSei = 0;
        report.landscapeTime = 0;
        // Cancels pending tagged requests, resets each task and forgets them, so a later load
        // creates new tasks.
        TaskManager.Holder.instance.cancelTasksByTag("XVADMgr");
        for (Map.Entry<Class<?>, BaseTask> entry : adsByClass.entrySet()) {
            entry.getValue().reset();
        }
        adsByClass.clear();
        timeOffset = -1;
        AdConfig.seiPts = -1;
        AdConfig.seiSts = -1;
        seiEnabled = false;
        return this;
    }
}
