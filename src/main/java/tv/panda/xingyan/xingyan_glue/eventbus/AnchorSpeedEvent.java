/*
 * Immutable holder of one int speed, readable only through getSpeed.
 */
package tv.panda.xingyan.xingyan_glue.eventbus;

public class AnchorSpeedEvent {
    private int speed;

    public AnchorSpeedEvent(int speed){
        this.speed = speed;
    }

    public int getSpeed() {
        return speed;
    }
}
