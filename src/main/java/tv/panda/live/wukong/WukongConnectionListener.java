/*
 * Turns connection callbacks from the agent component into event-bus posts. A successful
 * connection posts a ConnectEvent and a lost connection posts a DisconnectEvent; WukongSocket
 * subscribes to both to keep its connected flag current.
 */
package tv.panda.live.wukong;

import tv.panda.component.agent.ConnectionCallback;
import tv.panda.live.log.Logger;
import tv.panda.live.wukong.entities.ConnectEvent;
import tv.panda.live.wukong.entities.DisconnectEvent;

import org.greenrobot.eventbus.EventBus;

public class WukongConnectionListener implements ConnectionCallback {

    @Override
    public void onConnected() {
        Logger.log("wukong", "onConnectionEstablished");

        ConnectEvent event = new ConnectEvent();
        EventBus.getDefault().post(event);
    }

    @Override
    public void onConnectionLost(Throwable cause) {
        Logger.log("wukong", "onConnectionLost %s", cause == null ? "" : cause.getMessage());

        DisconnectEvent event = new DisconnectEvent();
        // A null cause leaves reason at its empty-string default rather than null.
        if (cause != null) {
            event.reason = cause.getMessage();
        }
        EventBus.getDefault().post(event);
    }

}
