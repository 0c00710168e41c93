package tv.panda.live.panda.event;

/** Posted when the activity popup dialog closes. */
public class ActivityDialogDismissEvent {
}
