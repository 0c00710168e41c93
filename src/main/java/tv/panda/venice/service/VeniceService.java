/*
 * Android service that runs the native server on its own HandlerThread, named after the process,
 * and exposes it through a binder. A client's startPlay goes to launchServer. That method returns
 * early if the manager reports the server running; otherwise it replaces the worker thread and
 * posts message 1, so startNativeServer runs off the calling thread. The manager is created lazily
 * by either setCallback or startNativeServer and is shared through a volatile field. onDestroy
 * stops all players and quits the worker thread.
 */
package tv.panda.venice.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import java.lang.ref.SoftReference;

import tv.panda.venice.VeniceCallback;
import tv.panda.venice.util.ProcessUtil;
import tv.panda.venice.util.VeniceLog;

public class VeniceService extends Service {

    /**
     * Built once per service instance; onBind returns this same object to every client.
     */
    private final VeniceBinder.VeniceBinderStub binder = new ServiceBinder();
    private HandlerThread handlerThread;
    private volatile VeniceService.ServiceHandler handler;
    /**
     * Volatile because binder threads and the worker thread both write and read it.
     */
    private volatile VeniceManager manager;

    @Override
    public IBinder onBind(Intent intent) {
        VeniceLog.info("Venice-VeniceService", "VeniceService onBind...");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        VeniceLog.info("Venice-VeniceService", "VeniceService onUnbind...");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VeniceLog.setLogLevel(16);
        VeniceLog.info("Venice-VeniceService", "VeniceService onCreate...");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VeniceLog.info("Venice-VeniceService", "VeniceService onStartCommand ...");
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        VeniceLog.info("Venice-VeniceService", "VeniceService onDestroy...");
        // A null manager means neither setCallback nor a start has run, so there are no players to
        // stop.
        if (null != manager) {
            manager.stopAllPlayer();
        }
        stopHandlerThread();
        super.onDestroy();
    }

    /**
     * Synchronized on the service, like stopHandlerThread, so concurrent startPlay calls cannot
     * interleave the thread replacement below.
     */
    private synchronized void launchServer(String params) {
        if (manager != null) {
            // If the server already runs, this call's params are ignored and no thread is created.
            boolean started = manager.isStarted();
            if (started) {
                VeniceLog.info("Venice-VeniceService", "Local Server is started");
                return;
            }
        }

        // Quits any worker left from an earlier launch, so one HandlerThread is kept at a time;
        // quitting discards that thread's pending messages.
        stopHandlerThread();

        String processName = ProcessUtil.getProcessName(this, android.os.Process.myPid());
        handlerThread = new HandlerThread("VeniceService[" + processName + ']');
        handlerThread.start();

        // getLooper waits until the started thread has prepared its looper, which is why start
        // must be called first.
        handler = new ServiceHandler(handlerThread.getLooper(), this);

        Message msg = new Message();
        // 1 is the only what value that ServiceHandler acts on.
        msg.what = 1;
        msg.obj = params;
        boolean ret = handler.sendMessage(msg);
        VeniceLog.info("Venice-VeniceService", "VeniceService sendMsg... " + ret);
    }

    /**
     * Runs on the worker thread; the boolean returned by manager.start is not used here.
     */
    private void startNativeServer(String params) {
        VeniceLog.info("Venice-VeniceService", "VeniceService is start...  1");
        // start local server
        if (manager == null) {
            // 启动 VeniceManager
            manager = new VeniceManager();
        }
        // 启动Venice
        manager.start(params);
        VeniceLog.info("Venice-VeniceService", "VeniceService is start... 2");
    }

    private synchronized void stopHandlerThread() {
        if (handlerThread != null) {
            VeniceLog.info("Venice-VeniceService", "HandlerThread isAlive = " + handlerThread.isAlive());
            boolean ret = handlerThread.quit();
            VeniceLog.info("Venice-VeniceService", "HandlerThread isAlive = " + handlerThread.isAlive() + ", quit = " + ret);
            handlerThread = null;
        }
    }

    private static class ServiceHandler extends Handler {

        /**
         * Soft reference, so a pending message does not keep the service strongly reachable; once
         * it is cleared, the message is dropped.
         */
        SoftReference<VeniceService> serviceRef;

        ServiceHandler(Looper looper, VeniceService service) {
            super(looper);
            serviceRef = new SoftReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VeniceLog.info("Venice-VeniceService", "VeniceService handleMessage... what = " + msg.what);
            if (msg.what == 1) {
                if (serviceRef.get() != null) {
                    VeniceLog.info("Venice-VeniceService", "VeniceService handleMessage... what = " + msg.what);
                    serviceRef.get().startNativeServer((String) msg.obj);
                }

            }
        }
    }

    /**
     * 为AIDL生成的接口抽象类，这里通过继承它实现了VeniceBinderStub 这个内部类
     */
    private final class ServiceBinder extends VeniceBinder.VeniceBinderStub {

        @Override
        public boolean isLocalServer() {
            return false;
        }

        @Override
        public String getVersion() {
            // Before any manager exists, these getters return empty defaults instead of touching
            // native code.
            return manager == null ? "" : manager.getVersion();
        }

        @Override
        public long getVersionCode() {
            return manager == null ? 0 : manager.getVersionCode();
        }

        @Override
        public int getPort() {
            return 0;
        }

        @Override
        public void setCallback(VeniceCallback veniceCallback) throws RemoteException {
            VeniceLog.info("Venice-VeniceService", "setCallback...");
            // Creating the manager here lets a client register its callback before startPlay;
            // startNativeServer then reuses this instance.
            if (manager == null) {
                manager = new VeniceManager();
            }
            manager.setVeniceCallback(veniceCallback);
        }

        @Override
        public void stopServer() throws RemoteException {
            if (manager != null) {
                VeniceLog.info("Venice-VeniceService", "nativeStopServer...");
                manager.stop();
            }
        }

        @Override
        public void release() throws RemoteException {

        }

        @Override
        public void startPlay(String str) throws RemoteException {
            VeniceLog.info("Venice-VeniceService", "startPlay params = " + str);
            launchServer(str);
        }

        @Override
        public String getP2PDataByUrl(String url) throws RemoteException {
            VeniceLog.info("Venice-VeniceService", "getP2PDataByUrl url = " + url);
            return manager == null ? "" : manager.getChannelP2PData(url);
        }

        @Override
        public boolean isStarted() throws RemoteException {
            VeniceLog.info("Venice-VeniceService", "isStarted...");
            // False both when no manager exists and when the native side reports anything other
            // than 1.
            return manager != null && manager.isStarted();
        }
    }
}
