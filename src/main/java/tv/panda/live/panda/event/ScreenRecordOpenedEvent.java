package tv.panda.live.panda.event;

/** Posted when the screen-record danmu screen opens. */
public class ScreenRecordOpenedEvent {
}
