package tv.panda.live.panda.model;

/** Posted when the chat server address could not be loaded. */
public class ChatInfoFailedEvent {
}
