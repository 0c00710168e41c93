/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package tv.panda.hudong.xingxiu.liveroom.state;

public class MarkerState {
}
