/*
 * Carries one public boolean, isExpand, set at construction.
 */
package tv.panda.hudong.library.eventbus;

public class WorldCupStatusEvent {

    public boolean isExpand;

    public WorldCupStatusEvent(boolean isExpand) {
        this.isExpand = isExpand;
    }
}
