package tv.panda.live.panda.event;

/** Posted when the anchor task dialog closes. */
public class AnchorTaskDialogDismissEvent {
}
