package tv.panda.mob.controler.client;

import tv.panda.mob.controler.base.model.ConnectionModel;
import tv.panda.mob.controler.base.model.Message;

/**
 * The transport of a controller: UDP discovery and listening, a TCP or UDP connection to one screen,
 * and messages.
 */
interface IClientConnector {

    interface ConnectorListener {
        void onPackage(Message message);

        void onSocketConnected(ConnectionModel model);

        void onSocketClosed(ConnectionModel model);

        void onUdpStopListen();

        void onUdpListening();
    }

    void setup(ConnectorListener listener);

    void scan(int port);

    void listen(int udpPort);

    void stopListen();

    void disconnect();

    void connectByTcp(ConnectionModel model);

    void connectByUdp(ConnectionModel model);

    void sendMessage(Message message);

    ConnectionModel getConnectedModel();
}
