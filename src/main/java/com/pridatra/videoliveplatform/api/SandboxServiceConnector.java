/*
 * Connects to a sandbox process through a bound service and runs work against its SandboxBridge.
 * runBridgeAction runs an action at once when the bridge is alive. Otherwise it starts a bind and
 * queues the action. When the connection arrives, the queue drains in order, and bindAction always
 * runs first: it attaches a session carrying the current OkHttp cookies and the callback. Through
 * that callback the sandbox can ask for a player sync or hand back cookies, which go to the
 * account service. Binder death or disconnection unbinds and clears the bridge, so the next action
 * rebinds. The bridge, queue and connecting flag are shared state, and the public methods are
 * marked for the main thread.
 */
package com.pridatra.videoliveplatform.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.MainThread;

import com.pridatra.videoliveplatform.sandbox.BridgeCallback;
import com.pridatra.videoliveplatform.sandbox.CookieHelper;
import com.pridatra.videoliveplatform.sandbox.SandboxBridge;
import com.pridatra.videoliveplatform.sandbox.SandboxMetaInfo;
import com.pridatra.videoliveplatform.sandbox.SandboxServiceConnection;
import com.pridatra.videoliveplatform.sandbox.SandboxWebViewActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.api.SandboxBridgeService;

public class SandboxServiceConnector implements SandboxBridgeService {

    /**
     * One unit of work against a live bridge. A RemoteException it throws is caught and printed by
     * runBridgeAction, so a failed action is not retried.
     */
    private interface BridgeAction<R> {
        void run(SandboxBridge bridge) throws RemoteException;
    }

    private Context context;
    private SandboxServiceConnection serviceConnection;
    private OkHttpClient okHttpClient;
    /**
     * True from the bindService call until the connection or disconnection callback fires, or
     * until bindService returns false. While it is true, no second bind is requested.
     */
    private AtomicBoolean connecting = new AtomicBoolean(false);
    /**
     * Actions waiting for a bridge. bindSandboxService keeps bindAction at index 0, so a new
     * session is attached before any other queued work runs.
     */
    private final List<BridgeAction> pendingActions = new ArrayList<>(3);
    private PlayerService accountService;
    /**
     * Exports the OkHttp cookies at the moment the connection arrives, not at construction, so the
     * sandbox session starts with the cookies current then.
     */
    private BridgeAction bindAction = new BridgeAction() {
        @Override
        public void run(SandboxBridge bridge) throws RemoteException {
            SandboxMetaInfo metaInfo = new SandboxMetaInfo(CookieHelper.exportCookies(context, okHttpClient));
            bridge.attachSession(metaInfo, callback);
        }
    };
    private SandboxBridge bridge;
    /**
     * Assigned in the constructor before the first bind, so bindAction never passes a null
     * callback.
     */
    private BridgeCallback.BridgeCallbackStub callback;

    public SandboxServiceConnector(Context context) {
        AppServices app = (AppServices) context.getApplicationContext();
        this.context = context;
        this.accountService = app.getAccountService();
        this.okHttpClient = app.getNetService().getOkHttpClient(context);
        this.serviceConnection = new SandboxServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Cleared before the queue drains, so an action that re-enters bindSandboxService
                // is allowed to bind again.
                connecting.set(false);
                bridge = SandboxBridge.Stub.asInterface(service);

                try {
                    //when the binder was dead,we should unbind the sandbox service
                    bridge.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                        @Override
                        public void binderDied() {
                            unbindSandbox();
                        }
                    }, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // Drains the queue in order, bindAction first. The queue is emptied before the
                // entries run, so an entry that cannot run yet is queued again for the next bind.
                if (pendingActions.size() > 0) {
                    Iterator<BridgeAction> i = new ArrayList<>(pendingActions).iterator();
                    pendingActions.clear();
                    while (i.hasNext()) {
                        BridgeAction entry = i.next();
                        runBridgeAction(entry);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                connecting.set(false);
                // Drops the binding and the bridge, so the next runBridgeAction sees a null bridge
                // and binds again.
                unbindSandbox();
            }
        };
        callback = new BridgeCallback.BridgeCallbackStub(){

            @Override
            public void onSyncRequested() throws RemoteException {
                accountService.syncPlayer();
            }

            @Override
            public void onCookieReceived(String name, String cookies) throws RemoteException {
                accountService.saveCookie(name,cookies);
            }
        };

        // Queued before the first bind. bindSandboxService checks contains, so bindAction is not
        // added a second time.
        pendingActions.add(bindAction);
        bindSandboxService();
    }

    @MainThread
    public void unbindSandbox() {
        try {
            context.unbindService(serviceConnection);
            bridge = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @MainThread
    public void clearSandboxData() {
        // Example: clearSandboxData then syncMetaInfo called before any connection leave the queue
        // as [bindAction, clear, sync], and they run in that order on connect.
        runBridgeAction(new BridgeAction<Void>() {
            @Override
            public void run(SandboxBridge bridge) throws RemoteException {
                bridge.clearData();
            }
        });

    }

    @Override
    @MainThread
    public void syncMetaInfo() {
        runBridgeAction(new BridgeAction<Void>() {
            @Override
            public void run(SandboxBridge bridge) throws RemoteException {
                bridge.syncMetaInfo(CookieHelper.exportCookies(context, okHttpClient));
            }
        });
    }

    @Override
    @MainThread
    public void openWebView(final Context context, final String url, final String title) {
        // The action ignores the bridge. It only delays starting the activity until a live bridge
        // exists and the session has been attached.
        runBridgeAction(new BridgeAction<Void>() {
            @Override
            public void run(SandboxBridge bridge) throws RemoteException {
                SandboxWebViewActivity.start(context, url, title);
            }
        });
    }

    private void bindSandboxService() {
        // While a bind is in flight, calls only queue work. This way one connection serves every
        // action queued meanwhile.
        if (!connecting.get()) {
            if (!pendingActions.contains(bindAction)) {
                // Put back at the front after each drain, so every new connection re-attaches the
                // session before other actions run.
                pendingActions.add(0, bindAction);
            }
            connecting.set(true);
            // Uses an action plus an explicit package, which makes the intent explicit as
            // bindService requires on newer Android versions.
            Intent intent = new Intent("talmetro.intent.action.LAUNCH");
            intent.setPackage("com.pridatra.videoliveplatform");
            if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                // When the bind is refused, connecting is reset so the next action tries again.
                // Queued actions stay in the list until some later bind succeeds.
                connecting.set(false);
            }
        }
    }

    private  <R> void runBridgeAction(BridgeAction<R> action) {
        if (bridge == null) {
            // bindSandboxService runs before the add, so bindAction sits ahead of this action in
            // the queue.
            bindSandboxService();
            pendingActions.add(action);
        }else if(!bridge.asBinder().isBinderAlive()){
            // A dead binder is unbound before rebinding, so the old ServiceConnection is released
            // before it is registered again.
            unbindSandbox();
            bindSandboxService();
            pendingActions.add(action);
        }else {
            try {
                action.run(bridge);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
