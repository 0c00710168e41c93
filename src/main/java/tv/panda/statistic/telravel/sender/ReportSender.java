/*
 * Reports page, room-enter and room-leave statistics as GET requests built by StatisticsUrlBuilder
 * from the shared RbiUrls room state. The first sendEvent starts a loop: a room stat, then a
 * Handler message 272 two minutes later that sends a page stat and schedules the next. The loop
 * ends once the Context is gone or statKey is empty. sendEventDelayed records a room and reports
 * entry; stop reports leaving and clears the room.
 */
package tv.panda.statistic.telravel.sender;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.statistic.telravel.StatisticsSdk;
import tv.panda.rbi.http.CompatAsyncTask;
import tv.panda.statistic.telravel.c.RbiUrls;
import tv.panda.statistic.telravel.utils.StatisticsUrlBuilder;

/**
 * 上报页面统计、进入和离开房间
 */
public class ReportSender extends BaseSender implements Sender {
    private static ReportSender instance = new ReportSender();
    private static boolean initialized = false;

    private RbiUrls roomInfo = new RbiUrls();

    /**
     * Created once, so only the first sendEvent starts the stat loop.
     */
    private CompatAsyncTask<Void,Void,Void> reportTask;

    private Handler handler = null;


    public ReportSender()
    {
        initHandler();
    }

    public static ReportSender getInstance() {
        return instance;
    }

    protected void initHandler() {

        // new Handler() binds to the Looper of the thread that builds the singleton, so that
        // thread must have a Looper, and handleMessage runs on it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    default:
                        super.handleMessage(msg);
                        break;
                    case 272:
                        //send page stat
                        sendPageReport();
                        break;
                }

            }
        };
    }

    protected void sendBatch(Map batch){
        if(contextRef==null || contextRef.get()==null){
            return ;
        }
    }

    public void sendEvent(Map params){
        super.sendEvent(params);
        //get domain and set it
        String head = (String)params.get("NEWHEAD");
        // A missing or empty NEWHEAD falls back to the default host; baseUrl is static and is used
        // by every later request.
        head = TextUtils.isEmpty(head) ? "https://dd.streaming.example/" : head;
        RbiUrls.baseUrl = head;

        // Later calls only update the base URL, since the loop started by the first call keeps
        // itself going.
        if (reportTask == null) {
            reportTask = new CompatAsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {

                    sendRoomStat();

                    return null;
                }
            };
            reportTask.executeCompat();
        }
    }

    public void sendEventDelayed(Map params,int ms){
        String roomid = (String)params.get("roomid");
        String referer = (String)params.get("referer");

        // Absent keys set these fields to null.
        roomInfo.roomId = roomid;
        roomInfo.referer = referer;

        //get domain and set it
        String head = (String)params.get("NEWHEAD");
        head = TextUtils.isEmpty(head) ? "https://dd.streaming.example/" : head;
        RbiUrls.baseUrl = head;

        //report enter room
        enterRoomAsync();
    }

    public void stop(){
        reportRoom(roomInfo.roomId);
    }

    public void sendPageReport(){

        new CompatAsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                sendPageStat();

                return null;
            }
        }.executeCompat();
    }

    private void reportRoom(final String roomid) {

        // The leave URL is built from roomInfo, so the room is cleared only after it is
        // built.
        final String leaveUrl = (contextRef == null || contextRef.get() == null || RbiUrls.leaveKey.isEmpty())
                ? null : StatisticsUrlBuilder.buildLeaveUrl(contextRef.get(), roomInfo);
        roomInfo.referer = "";
        roomInfo.roomId = "";

        new CompatAsyncTask<String, Void, Void>() {

            @Override
            protected Void doInBackground(String... params) {

                // A null leaveUrl, from a missing Context or an empty leaveKey, means the room is
                // cleared with no request.
                if (leaveUrl != null) {
                    DeviceIdManager.getInstance().getRequester().get(leaveUrl, null);
                }
                return null;
            }
        }.executeCompat(roomid);

    }

    private void enterRoomAsync() {
        new CompatAsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                sendEnterStat();
                return null;
            }
        }.executeCompat();
    }

    private void sendPageStat() {

        // Returning here skips the reschedule at the end, which ends the two-minute loop.
        if(contextRef==null || contextRef.get()==null){
            return ;
        }
        if (RbiUrls.statKey.isEmpty()) {
            return;
        }

        // The label is room whenever roomId is anything but exactly "", including null; a
        // non-empty source overrides both, so source "live" gives live.
        String strl = "page";
        if(!"".equals(roomInfo.roomId)){
            strl = "room";
        }
        if(!TextUtils.isEmpty(StatisticsSdk.getSource())){
            strl=StatisticsSdk.getSource();
        }

        String strUrl = StatisticsUrlBuilder.buildPageStatUrl(contextRef.get(), roomInfo, strl);

        DeviceIdManager.getInstance().getRequester().get(strUrl, null);

        // Each page stat schedules the next, one every 120000 ms.
        scheduleStatTimer();

    }

    private void sendRoomStat() {
        if(contextRef==null || contextRef.get()==null){
            return ;
        }

        if (RbiUrls.statKey.isEmpty()) {
            return;
        }
        String strUrl = StatisticsUrlBuilder.buildStatUrl(contextRef.get(), roomInfo);
        DeviceIdManager.getInstance().getRequester().get(strUrl, null);
        // The first room stat starts the two-minute page-stat cycle.
        scheduleStatTimer();

    }

    /**
     * A single request with no rescheduling; an empty enterKey skips it.
     */
    private void sendEnterStat() {
        if(contextRef==null || contextRef.get()==null){
            return ;
        }

        if (RbiUrls.enterKey.isEmpty()) {
            return;
        }

        String strUrl = StatisticsUrlBuilder.buildEnterUrl(contextRef.get(), roomInfo);
        DeviceIdManager.getInstance().getRequester().get(strUrl, null);

    }

    private void scheduleStatTimer() {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 272;

            handler.sendMessageDelayed(msg,
                    2 * 60 * 1000);
        }
    }

    public void startTimer(Context context,int autoStat){

    }

    /**
     * Unlike the other senders, does not set the shared uid; the room uid comes from
     * addCommonParams.
     */
    public void setUser(Context context,String uid){
        this.contextRef = new WeakReference<Context>(context);
        StatisticsUrlBuilder.initIdentifiers(context);
    }

    public void addCommonParams(Map params){
        // Stored in pendingEvents, not commonParams; uid must be an Integer or absent, so {uid=42}
        // sets 42, a missing uid sets 0 and a String uid throws ClassCastException.
        super.pendingEvents.putAll(params);
        roomInfo.uid = pendingEvents.get("uid") == null ? 0 :(Integer)pendingEvents.get("uid");
        roomInfo.version = (String) pendingEvents.get("version");
        roomInfo.platform = (String) pendingEvents.get("platform");
        roomInfo.channel = (String) pendingEvents.get("channel");
        roomInfo.network = (String) pendingEvents.get("network");
    }
}
