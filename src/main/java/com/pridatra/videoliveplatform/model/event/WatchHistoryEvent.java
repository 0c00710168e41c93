/*
 * Watch-history event whose type is one of two delete constants and whose data is an untyped
 * payload.
 */
package com.pridatra.videoliveplatform.model.event;

/**
 * 与观看历史相关的事件
 */
public class WatchHistoryEvent {
	public static final String EVENT_DEL_XYROOM = "delXYRoom";
	public static final String EVENT_DEL_ROOM = "delRoom";
	/**
	 * @see WatchHistoryEvent#EVENT_DEL_ROOM
	 * @see WatchHistoryEvent#EVENT_DEL_XYROOM
	 */
	public String type;
	/**
	 * Declared as Object, so receivers must cast it according to type.
	 */
	public Object data;

	public WatchHistoryEvent(String type, Object data) {
		this.type = type;
		this.data = data;
	}
}
