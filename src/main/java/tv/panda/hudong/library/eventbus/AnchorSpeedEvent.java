/*
 * Carries one int speed, which cannot change after construction because there is no setter.
 */
package tv.panda.hudong.library.eventbus;

public class AnchorSpeedEvent {
    private int speed;

    public AnchorSpeedEvent(int speed){
        this.speed =speed;
    }

    public int getSpeed() {
        return speed;
    }
}
