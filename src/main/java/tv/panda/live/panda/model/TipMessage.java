/*
 * Mutable holder for one tip string, stored as given, null included.
 */
package tv.panda.live.panda.model;

public class TipMessage {
    public String tipMsg;
    public TipMessage(String tipMsg) {
        this.tipMsg = tipMsg;
    }
}
