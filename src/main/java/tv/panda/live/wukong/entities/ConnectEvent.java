/*
 * Carries no data; posting it signals that the connection was established.
 */
package tv.panda.live.wukong.entities;

public class ConnectEvent {

}
