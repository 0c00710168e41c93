/*
 * Callback contract that hands an event object, together with a Context, to a handler.
 */
package tv.panda.component.agent;

import android.content.Context;

public interface  AgentCallback {
    public void handleEvent(Context context, Object obj);
}
