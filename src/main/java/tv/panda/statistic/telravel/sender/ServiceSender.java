/*
 * Sends each event at once to TimerService as a type 4 intent, and takes the intent's uid from the
 * event's own uid entry rather than from setUser.
 */
package tv.panda.statistic.telravel.sender;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Map;

import tv.panda.statistic.telravel.service.TimerService;

public class ServiceSender extends BaseSender implements Sender
{
    private static final ServiceSender instance    = new ServiceSender();

    protected void sendBatch(Map batch){
        if(contextRef==null || contextRef.get()==null){
            return ;
        }

        // commonParams entries overwrite the same keys in the caller's map, which must be mutable
        // and Serializable.
        batch.putAll(commonParams);
        Intent service = new Intent(contextRef.get(), TimerService.class);
        service.putExtra("ServiceType",4);
        service.putExtra("mData",(Serializable)batch);
        // uid must be a String or absent, which gives null; any other type makes the cast throw
        // ClassCastException.
        service.putExtra("Uid",(String)batch.get("uid"));
        TimerService.dispatchIntent(contextRef.get(), service);
    }

    public void sendEventDelayed(Map params,int ms){

    }

    public static ServiceSender getInstance()
    {
        return instance;
    }

    public void stop(){
    }

    public void startTimer(Context context,int autoStat){
    }

    public void setUser(Context context,String uid){
        this.contextRef = new WeakReference<Context>(context);
        // Changes the uid shared by every sender.
        this.defaultUid = uid;
    }

    public void addCommonParams(Map params){

    }

}
