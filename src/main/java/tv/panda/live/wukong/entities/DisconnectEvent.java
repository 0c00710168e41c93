/*
 * Signals a lost connection; reason holds the cause message, or stays empty when there is none.
 */
package tv.panda.live.wukong.entities;

public class DisconnectEvent {
    public String reason = "";
}
