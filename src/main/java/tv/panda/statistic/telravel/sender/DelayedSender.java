/*
 * Forwards each event map to TimerService as a type 2 intent carrying the map and the shared uid;
 * startTimer asks TimerService to start timing at most once for this singleton.
 */
package tv.panda.statistic.telravel.sender;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Map;

import tv.panda.statistic.telravel.service.TimerService;

/**
 * 经 TimerService 发送统计事件。
 */
public class DelayedSender extends BaseSender implements Sender {
    private static DelayedSender instance = new DelayedSender();
    private boolean timerStarted = false;

    protected final Runnable flushTask = new Runnable() {
        public void run() {
            flush();
        }
    };

    public void setUser(Context context,String uid){
        this.contextRef = new WeakReference<Context>(context);
        // defaultUid is static in BaseSender, so this changes the uid every sender uses.
        this.defaultUid = uid;
    }

    public void addCommonParams(Map params){
        this.commonParams.putAll(params);
    }

    public void sendEvent(Map params){
        super.sendEvent(params);
    }

    public void sendEventDelayed(Map params,int ms){
        super.postEvent(flushTask,params,ms);
    }

    public static DelayedSender getInstance()
    {
        return instance;
    }

    /**
     * Drops the pending events without sending them.
     */
    public void stop(){
        super.cancelPending(flushTask);
    }

    /**
     * Does nothing before setUser or once the Context has been collected; the map must be
     * Serializable, such as a HashMap, or the cast throws ClassCastException.
     */
    protected void sendBatch(Map batch){
        if(contextRef==null || contextRef.get()==null){
            return ;
        }
        Intent service = new Intent(contextRef.get(), TimerService.class);
        service.putExtra("ServiceType",2);
        service.putExtra("mData",(Serializable)batch);
        service.putExtra("Uid",defaultUid);
        TimerService.dispatchIntent(contextRef.get(), service);

    }

    public void startTimer(Context context,int autoStat){
        // Only the first call starts timing; later calls are ignored, even with another interval.
        if(timerStarted==false) {
            timerStarted=true;
            TimerService.startTiming(context,autoStat);
        }

    }
}
