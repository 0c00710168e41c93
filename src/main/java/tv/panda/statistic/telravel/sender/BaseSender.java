/*
 * Common state for the senders: a weak Context reference, a uid shared by every sender because it
 * is static, a map of pending events and a map of common parameters. Subclasses supply sendBatch,
 * which both sendEvent and flush call.
 */
package tv.panda.statistic.telravel.sender;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseSender
{
    protected WeakReference<Context>            contextRef;
    protected Boolean                           enabled        = false;
    protected static String                     defaultUid = String.valueOf( 0 );

    protected Map                               pendingEvents  = new HashMap();

    protected Map                               commonParams   = new HashMap();

    abstract protected void sendBatch(Map batchParams);

    public void sendEvent(Map params){
        sendBatch(params);
    }

    public void postEvent(final Runnable task,Map params,int delay){

    }

    public void cancelPending(final Runnable task){
        pendingEvents.clear();
    }

    public void flush(){
        if(pendingEvents.size()>0){
            // Cleared after sending so the same pending events are not sent twice.
            sendBatch(pendingEvents);
            pendingEvents.clear();
        }
    }
}
