package tv.panda.live.panda.model;

/** Posted when the live stream's connection is lost. */
public class LiveDisconnectEvent {
}
