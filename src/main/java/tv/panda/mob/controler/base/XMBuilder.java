package tv.panda.mob.controler.base;

/**
 * The protocol's fixed texts: the broadcast a controller sends to find screens.
 */
public class XMBuilder {
    public static final String BROADCAST_VERIFY = "panda_controler_discover";
}
