package tv.panda.mob.controler.server;

import tv.panda.mob.controler.base.model.Message;

/**
 * The transport of a screen: a UDP port for discovery and commands, optionally a TCP port, and the
 * answers it sends.
 */
interface IServerConnector {

    interface ConnectorListener {
        void onPackage(Message message);

        void onSocketConnected(String fromIp, int fromPort);

        void onSocketClosed(String fromIp, int fromPort);

        void onTCPServerOn();

        void onTCPServerOff();

        void onUDPServerOn();

        void onUDPServerOff();

        void onMessageSended(Message message);
    }

    void setup(ConnectorListener listener);

    void listen(int udpPort, boolean useTcp, int tcpPort);

    void stopListen();

    void send(Message message);

    boolean isUDPListening();

    boolean isTCPListening();

    int getTCPPort();

    int getUDPPort();
}
