/*
 * Base for agents that start and bind to PSService and send wake-up broadcasts to WakeUpReceiver.
 * The action fields start as empty strings. The shared serviceConnection forwards binding events
 * to the abstract onConnected and onDisconnected. bindPushService starts the service with a fixed
 * prebind action before binding it with bindAction.
 */
package tv.panda.component.agent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import tv.panda.util.FileLogger;
import tv.panda.component.PSService;
import tv.panda.component.WakeUpReceiver;

public abstract class BaseAgent {

    protected String bindAction;
    protected String startAction;
    protected String wakeUpAction;
    protected String stopAction;

    protected Context context;

    /**
     * One instance serves every bind call, so each subclass reacts to connection and disconnection
     * only through the two abstract methods.
     */
    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            onConnected(className, service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            onDisconnected(name);
        }
    };

    /**
     * context is assigned only after FileLogger.initLogName returns normally; if that call throws,
     * the trace is printed and context stays null.
     */
    protected BaseAgent(Context context) {
        bindAction = "";
        startAction = "";
        wakeUpAction = "";
        stopAction = "";
        try {
            FileLogger.initLogName(context);
            this.context = context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onDisconnected(ComponentName name);

    public abstract void onConnected(ComponentName name, IBinder service);

    /**
     * Under Android's rules, a service that was started before it was bound keeps running after
     * this connection is unbound. Each step catches and only logs its own exception, so a failed
     * start still goes on to the bind.
     */
    protected void bindPushService() {
        Intent prebindIntent = new Intent(context, PSService.class);
        prebindIntent.setAction("com.pridatra.WUR.action.PREBIND_Service");
        FileLogger.logWithTime("PandaSocket", "BaseAgent.startService | startService pre bind");
        try {
            context.startService(prebindIntent);
        } catch (Exception e) {
            FileLogger.logWithTime("PandaSocket", "BaseAgent.startService | startService Failed > " + e.toString());
        }
        FileLogger.logWithTime("PandaSocket", "BaseAgent.startService | bindService - 1");
        Intent bindIntent = new Intent(context, PSService.class);
        bindIntent.setAction(bindAction);
        try {
            context.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            FileLogger.logWithTime("PandaSocket", "BaseAgent.startService | bindService Failed > " + e.toString());
        }
        FileLogger.logWithTime("PandaSocket", "BaseAgent.startService | bindService - 2");
    }

    /**
     * Explicit broadcast to WakeUpReceiver carrying wakeUpAction, which is the empty string unless
     * a subclass changes it.
     */
    public void sendWakeUpBroadcast() {
        Intent it = new Intent(context, WakeUpReceiver.class);
        it.setAction(this.wakeUpAction);
        context.sendBroadcast(it);
    }
}
