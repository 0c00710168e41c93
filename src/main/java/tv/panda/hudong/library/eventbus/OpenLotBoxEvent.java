/*
 * Marker event with no fields; only its type is meaningful.
 */
package tv.panda.hudong.library.eventbus;

/**
 * 开启宝箱
 *
 */
public class OpenLotBoxEvent {

    public OpenLotBoxEvent() {
    }
}
