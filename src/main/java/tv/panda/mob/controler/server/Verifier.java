package tv.panda.mob.controler.server;

import tv.panda.mob.controler.base.model.CmdModel;
import tv.panda.mob.controler.base.model.ConnectionModel;
import tv.panda.mob.controler.base.model.EventType;

/**
 * Decides whether a command from a connection is signed correctly.
 */
public interface Verifier<T extends EventType> {
    boolean verify(ConnectionModel connection, CmdModel<T> cmd);
}
