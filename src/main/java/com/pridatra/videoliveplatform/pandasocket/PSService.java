/*
 * Keeps the push socket connected and turns login and logout intents into background login and
 * logout tasks. Each start command reconnects through SocketClient.start with this service as
 * listener, refreshes the receivePush flag from the intent, then acts on the intent's action.
 * Packets arrive in onPacketsReceived, and push-message bodies are rebroadcast locally to the
 * PayloadReceiver registered in onCreate and removed in onDestroy. Each login or logout request
 * runs on a new thread, and the service keeps the last login time and the logged user id as state.
 */
package com.pridatra.videoliveplatform.pandasocket;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.List;

import tv.socket.client.SocketClient;
import tv.socket.client.SocketListener;
import tv.socket.client.protocol.packet.Packet;
import tv.socket.client.protocol.packet.PacketBody;
import tv.socket.client.protocol.packet.PushMessage;

/**
 * Push service
 */
public class PSService extends Service implements SocketListener {

    private static final String LOG_TAG = "PandaSocket";
    /**
     * Read by PayloadReceiver before dispatching each push, and rewritten on every start command
     * with a non-null intent, so an intent without the extra sets it back to true.
     */
    boolean receivePush = true;
    private PayloadReceiver payloadReceiver;
    /**
     * Package-private so other classes in this package can read or set it; zero means no logged-in
     * user, which blocks both the LOGOUT branch and startLogout.
     */
    int loggedUserId = 0;
    /**
     * Milliseconds of the last accepted login, used by the one-second check; its initial zero lets
     * the first login through.
     */
    private long lastLoginTime = 0;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        payloadReceiver = new PayloadReceiver(this);
        registerPayloadReceiver();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payloadReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before any action check, so alarm wake-ups and logins alike re-establish the
        // socket.
        connectSocket();
        if (intent != null) {
            receivePush = intent.getBooleanExtra("isReceivePush", true);
            String action = intent.getAction();
            if (action != null) {
                // Alarm-action intents do nothing more after the reconnect and the receivePush
                // refresh above.
                if (!action.equals("com.pridatra.WakeUpReceiver.action.AlarmManager")) {
                    if (action.equals("com.pridatra.videoliveplatform.action.LOGIN")) {
                        // Example: a login at 5000 ms is accepted, one at 5600 ms gives a gap of
                        // 600, not over 1000, and is dropped, and one at 6100 ms passes. A missing
                        // extra yields 0 and is skipped, while a negative id passes this check and
                        // updates the time but is ignored by startLogin.
                        int userId = intent.getIntExtra("extraKeyUserID", 0);
                        // ignore repeated logins within one second
                        if (userId != 0 && (System.currentTimeMillis() - lastLoginTime
                                > 1000)) {
                            startLogin(userId);
                            Log.d(LOG_TAG, "onStartCommand | BROADCAST_LOGIN "
                                    + userId);
                            lastLoginTime = System.currentTimeMillis();
                        }
                    } else if (action.equals("com.pridatra.videoliveplatform"
                            + ".action.LOGOUT") && loggedUserId != 0) {
                        Log.d(LOG_TAG, "onStartCommand | BROADCAST_LOGOUT "
                                + loggedUserId);
                        startLogout();
                    }
                }
            }
        }
        // Asks the system to restart the service after it is killed and redeliver the last intent,
        // which replays that intent's action.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onError(Throwable error) {

    }

    @Override
    public void onPacketsReceived(List<Object> packets) {
        // Objects that are not Packet instances are skipped, and commands other than those listed
        // are only logged.
        for (Object packet : packets) {
            if (packet instanceof Packet) {
                Packet pandaPacket = (Packet) packet;
                switch (pandaPacket.command) {
                    case -2147483647:
                        Log.d(LOG_TAG, "onPacketReceived | PACKET_COMMAND_HANDSHAKE");
                        break;
                    case -2147483645:
                        Log.d(LOG_TAG, "onPacketReceived | PACKET_COMMAND_PING");
                        break;
                    case 1:
                        Log.d(LOG_TAG, "onPacketReceived | PACKET_COMMAND_LOGIN");
                        break;
                    case 2:
                        Log.d(LOG_TAG, "onPacketReceived | PACKET_COMMAND_LOGOUT");
                        break;
                    case 3:
                        Log.d(LOG_TAG, "onPacketReceived | PACKET_COMMAND_PUSH_MESSAGE");
                        // Only PushMessage bodies are forwarded; PayloadReceiver then decides from
                        // receivePush whether the push is dispatched.
                        PacketBody pushMessage = pandaPacket.getBody();
                        if (pushMessage instanceof PushMessage) {
                            Intent intent = new Intent();
                            intent.setAction("com.pridatra.PANDA_PUSH_MESSAGE");
                            intent.putExtra("PANDA_PUSH_DATA", pushMessage);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                            Log.d(LOG_TAG, "onPacketReceived | PACKET_COMMAND_PUSH_MESSAGE | LocalBroadcastManager sent...");
                        }
                        break;
                    default:
                        Log.d(LOG_TAG, "onPacketReceived | Unknown Command");
                }
            }
        }
    }

    private void registerPayloadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pridatra.PANDA_PUSH_MESSAGE");
        payloadReceiver = new PayloadReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(payloadReceiver, filter);
    }

    private void startLogin(int userId) {
        // Each accepted login gets its own thread, and nothing here waits for or cancels an
        // earlier one.
        if (userId > 0) {
            LoginTask task = new LoginTask(this, userId);
            Thread loginThread = new Thread(task);
            loginThread.start();
        }
    }

    private void startLogout() {
        if (loggedUserId != 0) {
            LogoutTask task = new LogoutTask(this);
            Thread logoutThread = new Thread(task);
            logoutThread.start();
        }
    }


    private void connectSocket() {
        // Called on every start command, with this service as the SocketListener for packets and
        // errors.
        SocketClient.start(getBaseContext(), 160, this);
    }

}
