/*
 * Supplies the uid, network and extra values that getParams reads on each call.
 */
package tv.panda.rbi.device;

public interface ParamProvider {

    String getUid();

    String getExtra();

    String getNetwork();

}
