package tv.panda.live.panda.model;

/** Posted when the room's danmu connection is lost. */
public class DanmuDisconnectEvent {
}
