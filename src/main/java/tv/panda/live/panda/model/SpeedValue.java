/*
 * Mutable holder for one long speed, set by the constructor.
 */
package tv.panda.live.panda.model;

public class SpeedValue {

    public long speed = 0;

    public SpeedValue(long speed) {
        this.speed = speed;
    }

}
