package com.pridatra.videoliveplatform.model.event;

/**
 * Event with an unread count and a type.
 */
public class UnReadMessageCountEvent {

	public int type;
	public int count;

	/**
	 * Takes count before type, the reverse of the field order, so swapping the int arguments
	 * compiles silently.
	 */
	public UnReadMessageCountEvent(int count, int type) {
		this.count = count;
		this.type = type;
	}
}
