package tv.panda.component.callback;

import tv.panda.component.agent.ConnectionCallback;

/**
 * The connection callback that an app registers with WukongAgent: the agent's ConnectionCallback.
 */
public interface ConnectionStateCallback extends ConnectionCallback {
}
