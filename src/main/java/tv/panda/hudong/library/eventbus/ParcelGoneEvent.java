/*
 * Carries one boolean read through isGone; the no-argument constructor passes true, so new
 * ParcelGoneEvent().isGone() returns true.
 */
package tv.panda.hudong.library.eventbus;

/**
 * <p>
 * * 包裹没数据了
 *
 */
public class ParcelGoneEvent {
    private boolean gone;

    public ParcelGoneEvent(boolean gone) {
        this.gone = gone;
    }

    public ParcelGoneEvent() {
        this(true);
    }

    public boolean isGone(){
        return gone;
    }
}
