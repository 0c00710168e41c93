/*
 * Forwards each ErrorInfo from the socket client unchanged onto the default event bus, where any
 * subscriber for that type receives it.
 */
package tv.panda.live.wukong;

import org.greenrobot.eventbus.EventBus;

import tv.panda.socket.callback.ErrorInfo;
import tv.panda.socket.callback.StateListener;

public class WukongErrorListener implements StateListener {

    @Override
    public void onError(ErrorInfo clientError) {
        EventBus.getDefault().post(clientError);
    }

}
