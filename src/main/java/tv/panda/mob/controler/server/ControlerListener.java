package tv.panda.mob.controler.server;

import tv.panda.mob.controler.base.model.CmdModel;

/**
 * What a screen app hears: a command, a controller's scan, a TCP controller connecting or leaving.
 */
public interface ControlerListener {
    void onCmdArrived(CmdModel cmd);

    void onScanned(String fromIp, int fromPort);

    void onTcpConnect(String fromIp, int fromPort);

    void onTcpDisconnect(String fromIp, int fromPort);
}
