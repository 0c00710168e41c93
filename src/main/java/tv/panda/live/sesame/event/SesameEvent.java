package tv.panda.live.sesame.event;

/**
 * Posted on the event bus when the certification flow ends; ACTION_FINISH closes its screens.
 */
public class SesameEvent {

    public static final String ACTION_FINISH = "ACTION_FINISH";

    public String action;

    public SesameEvent(String action) {
        this.action = action;
    }
}
