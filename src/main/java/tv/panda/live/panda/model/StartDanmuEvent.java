package tv.panda.live.panda.model;

/** Posted to start the room's danmu connection. */
public class StartDanmuEvent {
}
