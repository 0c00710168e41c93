/*
 * Android service that runs two socket connections, one through SocketManager and one through
 * WukongManager, and turns the actions of incoming intents into calls on them. onCreate registers
 * a local PacketReceiver, builds the two binders and creates the two PacketCallback listeners
 * before any connection can start. onStartCommand then checks runtime permissions and dispatches
 * on the intent's action to start, stop, log in, log out, send or report. Packets arriving on
 * either connection are rebroadcast locally so the receiver registered here picks them up, while
 * connection state changes and send results go out as explicit broadcasts to PSGeneralReceiver or
 * WKGeneralReceiver. onDestroy stops both connections and then unregisters the receiver.
 */
package tv.panda.component;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import tv.panda.PandaSocket.SocketManager;
import tv.panda.PandaSocket.panda.packet.Packet;
import tv.panda.PandaSocket.panda.packet.PacketFactory;
import tv.panda.Wukong.WukongManager;
import tv.panda.Wukong.protocol.packet.WKPacket;
import tv.panda.appinfo.ManifestInfo;
import tv.panda.component.ps.AgentBinder;
import tv.panda.component.ps.PSGeneralReceiver;
import tv.panda.component.ps.PSPreferences;
import tv.panda.component.wk.WKAgentBinder;
import tv.panda.component.wk.WKGeneralReceiver;
import tv.panda.connection.PacketCallback;
import tv.panda.util.DeviceIdUtil;
import tv.panda.util.FileLogger;

public class PSService extends Service {
    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy; it receives
     * the packets that the listeners below rebroadcast.
     */
    private PacketReceiver packetReceiver;
    /**
     * Binders handed out by onBind; both stay null until onCreate has run.
     */
    private AgentBinder psBinder = null;
    private WKAgentBinder wkBinder = null;

    /**
     * Callbacks passed to SocketManager and WukongManager when each connection starts; they stay
     * null until initListeners runs from onCreate.
     */
    private PacketCallback psListener;
    private PacketCallback wkListener;

    /**
     * Returns true below API 23, where permissions are granted at install time; from API 23 on it
     * returns true only if read storage, write storage and read phone state are all granted at
     * runtime.
     */
    private boolean checkPermissions() {
        boolean res = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean readGranted = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
            boolean writeGranted = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
            boolean readPhoneStateGranted = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED;

            res = readGranted && writeGranted && readPhoneStateGranted;
            if (!res) {
                Log.e("PS", "checkPermissions FAILED");
            }
        }
        return res;
    }

    /**
     * Initialises ManifestInfo and SocketManager with two device identifiers, then starts the
     * connection with psListener, whose callbacks carry the connection's events back into this
     * service.
     */
    private void startPsConnection() {
        ManifestInfo.getInstance().init(this.getApplicationContext());
        SocketManager.getInstance().init(DeviceIdUtil.getDeviceId2(getApplicationContext()), DeviceIdUtil.getPackageDeviceId(getApplicationContext()));
        SocketManager.getInstance().start(psListener);
    }

    private void stopPsConnection() {
        SocketManager.getInstance().stop();
    }

    /**
     * Same steps as startPsConnection, but WukongManager gets only the package-scoped device id
     * and the wkListener callbacks.
     */
    private void startWukongConnection() {
        ManifestInfo.getInstance().init(this.getApplicationContext());
        WukongManager.getInstance().init(DeviceIdUtil.getPackageDeviceId(getApplicationContext()));
        WukongManager.getInstance().start(wkListener);
    }

    private void stopWukongConnection() {
        WukongManager.getInstance().stop();
    }

    /**
     * Builds the two PacketCallback objects; as anonymous inner classes they reach the service and
     * its context through PSService.this.
     */
    private void initListeners() {
        // init client listener
        psListener = new PacketCallback(){

            @Override
            public void onStart() {
                // PSAgent.getInstance is called with the application context before
                // PSGeneralReceiver is told that the connection is established.
                PSAgent.getInstance(getApplicationContext());
                // Explicit broadcast addressed to PSGeneralReceiver by class, so it goes through
                // the system broadcast path rather than LocalBroadcastManager.
                Intent ipc = new Intent(getBaseContext(), PSGeneralReceiver.class);
                ipc.setAction("PS_GENERAL_ACTION_CONNECTION_ESTABLISHED");
                getBaseContext().sendBroadcast(ipc);
            }

            @Override
            public void onMessage(Object packet, int resultCode) {
                // Only Packet results are forwarded; any other object type is dropped without a
                // trace. The result code travels in the same intent, so PSGeneralReceiver gets
                // both the sent packet and its outcome.
                if(packet instanceof Packet){
                    Intent intent = new Intent(PSService.this.getBaseContext(), PSGeneralReceiver.class);
                    intent.setAction("PS_GENERAL_ACTION_HANDLE_SEND_RESULT");
                    intent.putExtra("EXTRA_PANDA_SOCKET_PACKET", (Packet)packet);
                    intent.putExtra("EXTRA_SEND_RESULT_CODE", resultCode);
                    getBaseContext().sendBroadcast(intent);
                }
            }

            @Override
            public void onPackets(List<Object> packet) {
                // Each Packet in the batch becomes its own local broadcast and non-Packet entries
                // are skipped; for a batch of three Packets, PacketReceiver.onReceive runs three
                // times.
                for(Object packObj : packet){
                    if(packObj instanceof Packet){
                        Packet pack = (Packet)packObj;
                        Intent packetIntent = new Intent();
                        packetIntent.setAction("com.pridatra.PS_PACKET_ACTION");
                        // This extra key, double underscore included, must match the one
                        // dispatchPsPacket reads back, or the receiver gets null and ignores the
                        // packet.
                        packetIntent.putExtra("EXTRA_PANDA__PACKET", pack);
                        FileLogger.logWithTime("PandaSocket","PSService.psClientListener.onDataReceived <PS> dispatch packet...");
                        // A local broadcast stays inside this process; PacketReceiver, registered
                        // in onCreate for this action, handles it.
                        LocalBroadcastManager.getInstance(PSService.this).sendBroadcast(packetIntent);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                // The Throwable can go in as an extra because Throwable implements Serializable.
                Intent intent = new Intent(PSService.this.getBaseContext(), PSGeneralReceiver.class);
                intent.setAction("PS_GENERAL_ACTION_CONNECTION_LOST");
                intent.putExtra("EXTRA_CON_LOST_CAUSE", t);
                getBaseContext().sendBroadcast(intent);
            }
        };

        // Same pattern as psListener for the WukongManager connection, with WKGeneralReceiver as
        // the target and WKPacket as the packet type.
        wkListener = new PacketCallback(){

            @Override
            public void onStart() {
                Intent ipc = new Intent(getBaseContext(), WKGeneralReceiver.class);
                ipc.setAction("WK_GENERAL_ACTION_CONNECTION_ESTABLISHED");
                getBaseContext().sendBroadcast(ipc);
            }

            @Override
            public void onPackets(List<Object> packets) {
                for(Object packObj : packets){
                    if(packObj instanceof WKPacket){
                        WKPacket pack = (WKPacket)packObj;
                        Intent packetIntent = new Intent();
                        packetIntent.setAction("com.pridatra.WK_PACKET_ACTION");
                        packetIntent.putExtra("EXTRA_WUKONG_PACKET", pack);
                        FileLogger.logWithTime("PandaSocket","PSService.wkClientListener.onDataReceived <WK> dispatch packet...");
                        LocalBroadcastManager.getInstance(PSService.this).sendBroadcast(packetIntent);
                    }
                }
            }

            // Send results on this connection are not forwarded anywhere.
            @Override
            public void onMessage(Object message, int resultCode) {

            }

            @Override
            public void onError(Throwable t) {
                Intent intent = new Intent(PSService.this.getBaseContext(), WKGeneralReceiver.class);
                intent.setAction("WK_GENERAL_ACTION_CONNECTION_LOST");
                intent.putExtra("EXTRA_CON_LOST_CAUSE", t);
                getBaseContext().sendBroadcast(intent);
            }
        };
    }

    /**
     * Picks the binder by the bind action: the PS action returns psBinder and the WK action
     * returns wkBinder. A null intent, a null action or any other action falls back to psBinder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        String action = null;
        if(intent != null){
            action = intent.getAction();
            if("com.pridatra.WUR.action.EBIND_Service_PS".equals(action)){
                FileLogger.logWithTime("PandaSocket","PSService.onBind | PS");
                return psBinder;
            }
            else if("com.pridatra.WUR.action.EBIND_Service_WK".equals(action)){
                FileLogger.logWithTime("PandaSocket","PSService.onBind | WK");
                return wkBinder;
            }
            else{
                FileLogger.logWithTime("PandaSocket","PSService.onBind | unknown action > " + action);
            }
        }
        return psBinder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        // The receiver is registered first, so it is in place before any connection can deliver
        // packets.
        registerPacketReceiver();
        FileLogger.initLogName(getApplicationContext());
        psBinder = new AgentBinder(getApplicationContext());
        wkBinder = new WKAgentBinder(getApplicationContext());

        // The listeners must exist before onStartCommand starts a connection, because the start
        // methods pass these fields on as they are.
        initListeners();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Both connections are stopped before the receiver is unregistered, so packets still in
        // flight during shutdown have somewhere to go.
        stopPsConnection();
        stopWukongConnection();
        unregisterPacketReceiver();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        FileLogger.logWithTime("PandaSocket","PSService.onLowMemory");
    }

    /**
     * Dispatches on the intent's action, and every path returns START_STICKY except the failed
     * permission check. An unrecognised action starts the SocketManager connection. A null intent,
     * which the system passes when it restarts a sticky service, starts that connection and clears
     * the stored id and cookie.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without the permissions the service stops itself and returns START_STICKY_COMPATIBILITY
        // instead of START_STICKY.
        if(!checkPermissions()){
            stopSelf();
            return START_STICKY_COMPATIBILITY;
        }
        else {
            String action = null;
            if(intent != null){
                action = intent.getAction();
                // A non-null intent with a null action does nothing and falls through to
                // START_STICKY.
                if(action != null){
                    if(action.equals("com.pridatra.WUR.action.START_PS")){
                        startPsConnection();
                    }
                    else if(action.equals("com.pridatra.WUR.action.STOP_PS")){
                        stopPsConnection();
                    }
                    else if(action.equals("com.pridatra.PSR.action.ON_USER_LOGIN")){
                        String rid = intent.getStringExtra("extraKeyRid");
                        FileLogger.logWithTime("PandaSocket","PSService.onStartCommand | PS on user login | rid > "+rid);
                        // The rid and the cookie are applied independently, so an intent carrying
                        // only one of them updates only that value.
                        if(rid != null){
                            SocketManager.getInstance().setPandaId(rid);
                        }
                        String cookie = intent.getStringExtra("extraKeyCookie");
                        // The log records only whether a cookie was present, with a placeholder in
                        // place of its value.
                        FileLogger.logWithTime("PandaSocket","PSService.onStartCommand | PS on user login | cookie > "+(cookie != null ? "<hidden>" : null));
                        if(cookie != null){
                            SocketManager.getInstance().updateCookie(cookie);
                        }
                    }
                    else if(action.equals("com.pridatra.PSR.action.ON_USER_LOGOUT")){
                        FileLogger.logWithTime("PandaSocket","PSService.onStartCommand | PS on user logout");
                        // Logout clears both the id and the cookie by setting them to empty
                        // strings rather than null.
                        SocketManager.getInstance().setPandaId("");
                        SocketManager.getInstance().updateCookie("");
                    }
                    else if(action.equals("com.pridatra.WUR.action.ACTION_ON_SETTING_CHANGED")){
                        FileLogger.logWithTime("PandaSocket","PSService.onStartCommand | setting changed");
                        // Reloads the stored settings into the PSPreferences instance for this
                        // context.
                        PSPreferences.getInstance(this).loadPreferences();
                    }
                    else if(action.equals("com.pridatra.WUR.action.PREBIND_Service")){
                        // nothing but pre bind
                        FileLogger.logWithTime("PandaSocket","PSService.onStartCommand | pre bind");
                    }
                    else if (action.equals("com.pridatra.PSR.action.SENDCHATMSG")) {
                        // Missing extras come back as null and are passed to PacketFactory
                        // unchanged.
                        String psChatKeyToRidTo = intent.getStringExtra("extraKeyChatToRidTo");
                        String psChatKeyContentText = intent.getStringExtra("extraKeyChatContentText");
                        String psChatKeyRnd = intent.getStringExtra("extraKeyChatRnd");

                        FileLogger.logWithTime("PandaSocket","PSService.onStartCommand | PS send sixin | <To:"+psChatKeyToRidTo+" rnd:"+psChatKeyRnd+"> text:"+psChatKeyContentText);

                        // The chat packet uses the cookie SocketManager currently holds, not one
                        // from the intent, so it relies on a prior login action having set it.
                        String cookie = SocketManager.getInstance().getCookie();

                        SocketManager.getInstance().send(
                                PacketFactory.createChatSend(
                                        psChatKeyToRidTo,
                                        cookie,
                                        psChatKeyContentText,
                                        psChatKeyRnd
                                )
                        );
                    }
                    else if(action.equals("com.pridatra.PSR.action.REPORT_STATUS")){
                        Serializable serStatus = intent.getSerializableExtra("extraKeyReportStatus");
                        // Only a HashMap payload is sent; any other Serializable, or a missing
                        // extra, sends nothing.
                        if (serStatus != null && serStatus instanceof HashMap) {
                            HashMap scStatus = (HashMap)serStatus;
                            SocketManager.getInstance().send(
                                    PacketFactory.createStatusReport(scStatus)
                            );
                        }
                    }
                    else if (action.equals("com.pridatra.PSR.action.SET_RECONNECT_PRIVILEGE")) {
                        SocketManager.getInstance().flush();
                    }
                    else if (action.equals("com.pridatra.WUR.action.START_WUKONG")){
                        FileLogger.logWithTime("PandaSocket","PSService.onStartCommand | WK action:"+action);
                        startWukongConnection();
                    }
                    else if (action.equals("com.pridatra.WUR.action.STOP_WUKONG")){
                        FileLogger.logWithTime("PandaSocket","PSService.onStartCommand | WK action:"+action);
                        stopWukongConnection();
                    }
                    else if(action.equals("com.pridatra.WKR.action.ON_USER_LOGIN")){
                        // Same handling as the PS login branch, applied to WukongManager instead
                        // of SocketManager.
                        String rid = intent.getStringExtra("extraKeyRid");
                        FileLogger.logWithTime("PandaSocket","PSService.onStartCommand | WK on user login | rid > "+rid);
                        if(rid != null){
                            WukongManager.getInstance().setPandaId(rid);
                        }
                        String cookie = intent.getStringExtra("extraKeyCookie");
                        FileLogger.logWithTime("PandaSocket","PSService.onStartCommand | WK on user login | cookie > "+(cookie != null ? "<hidden>" : null));
                        if(cookie != null){
                            WukongManager.getInstance().updateCookie(cookie);
                        }
                    }
                    else if(action.equals("com.pridatra.WKR.action.ON_USER_LOGOUT")){
                        FileLogger.logWithTime("PandaSocket","PSService.onStartCommand | WK on user logout");
                        WukongManager.getInstance().setPandaId("");
                        WukongManager.getInstance().updateCookie("");
                    }
                    else if(action.equals("com.pridatra.WKR.action.ON_UPDATE_PDFT")){
                        String pdft = intent.getStringExtra("extraKeyPdft");
                        // An empty or missing value returns early and leaves WukongManager's
                        // previous pdft in place; the service still returns START_STICKY.
                        if(TextUtils.isEmpty(pdft)){
                            return START_STICKY;
                        }
                        WukongManager.getInstance().setPdft(pdft);
                    }
                    else if(action.equals("com.pridatra.WKR.action.ON_UPDATE_NET_INFO")){
                        String network = intent.getStringExtra("extraKeyNetwork");
                        // Same early return as the pdft branch: an empty or missing network string
                        // leaves the current network setting unchanged.
                        if(TextUtils.isEmpty(network)){
                            return START_STICKY;
                        }
                        WukongManager.getInstance().setNetwork(network);
                    }
                    else{
                        // Any action not matched above is treated as a request to start the
                        // SocketManager connection.
                        FileLogger.logWithTime("PandaSocket","PSService.onStartCommand | action:"+action);
                        startPsConnection();
                    }
                }
            }
            else {
                FileLogger.logWithTime("PandaSocket", "PSService.onStartCommand | start with null intent");
                // With a null intent no login data arrives, so after starting, the id and cookie
                // are reset to empty strings until a login action supplies them.
                startPsConnection();

                SocketManager.getInstance().setPandaId("");
                SocketManager.getInstance().updateCookie("");
            }
        }
        return START_STICKY;
    }

    /**
     * Listens for both packet actions on the local broadcast manager, so only broadcasts sent
     * inside this process reach it; the listeners above are what send them.
     */
    protected void registerPacketReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pridatra.PS_PACKET_ACTION");
        filter.addAction("com.pridatra.WK_PACKET_ACTION");
        this.packetReceiver = new PacketReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(this.packetReceiver, filter);
    }

    /**
     * Paired with registerPacketReceiver and called from onDestroy after both connections have
     * stopped.
     */
    protected void unregisterPacketReceiver(){
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.packetReceiver);
    }
}
