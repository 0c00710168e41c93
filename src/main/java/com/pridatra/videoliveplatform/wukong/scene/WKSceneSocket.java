/*
 * Starts a socket client for one room on the caller's thread and later shuts it down on a private
 * background thread. start creates the looper thread, configures the client with the device id, a
 * network label, the cookies and the room id, and then starts it. stop posts the client's stop and
 * the thread's quit to that looper.
 */
package com.pridatra.videoliveplatform.wukong.scene;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;


import tv.panda.Wukong.wrapper.WKWrapper;
import tv.panda.socket.callback.StateListener;
import tv.panda.component.agent.AgentCallback;
import tv.panda.component.agent.ConnectionCallback;
import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.utils.NetworkUtil;

public class WKSceneSocket {
  private final String tag = "WKSceneSocket";
  private WKWrapper wukongClient;

  private HandlerThread handlerThread = new HandlerThread("wukong");

  private Handler handler;
  private static boolean initialized = false;

  public void start(Context context, String rid, String cookies
      , AgentCallback msgHandler
      , ConnectionCallback connectionEventHandler
      , StateListener errorListener) {
    Log.d(tag, "start, rid:" + rid);

    // A HandlerThread can be started only once, so each instance supports a single start call.
    handlerThread.start();
    handler = new Handler(handlerThread.getLooper());

    String pdft = DeviceIdManager.getInstance().getDeviceId();

    wukongClient = new WKWrapper();
    wukongClient.init(context, msgHandler, connectionEventHandler, errorListener);

    wukongClient.setPdft(pdft);
    int netType = NetworkUtil.getNetworkType(context);
    String network = "";
    // Network type 1 maps to WIFI, 3 to 3G and 4 to 4G; any other value sends an empty label.
    if (netType == 1) {
      network = "WIFI";
    } else if (netType == 3) {
      network = "3G";
    } else if (netType == 4) {
      network = "4G";
    }
    wukongClient.setNetwork(network);
    wukongClient.updateCookieGracefully(cookies);
    wukongClient.setPandaId(rid);
    wukongClient.start();
  }

  public void stop() {
    if (wukongClient != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          wukongClient.stop();
          handlerThread.quit();
        }
      });
    }
  }

}
