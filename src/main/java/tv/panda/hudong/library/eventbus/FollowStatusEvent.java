/*
 * Carries one boolean isFollow in a public mutable field that the constructor sets.
 */
package tv.panda.hudong.library.eventbus;

public class FollowStatusEvent {

    public boolean isFollow;

    public FollowStatusEvent(boolean isFollow) {
        this.isFollow = isFollow;
    }

}
