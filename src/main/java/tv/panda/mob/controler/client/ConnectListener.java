package tv.panda.mob.controler.client;

import tv.panda.mob.controler.base.model.ConnectionModel;

/**
 * What a controller app hears: a screen found, connected, closed, or a command refused.
 */
public interface ConnectListener {
    void connectSucceed(ConnectionModel model);

    void connectionClosed(ConnectionModel model);

    void serverScanned(ConnectionModel model);

    void verifyError(ConnectionModel model);
}
