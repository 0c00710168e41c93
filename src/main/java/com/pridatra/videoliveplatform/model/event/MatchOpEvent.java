package com.pridatra.videoliveplatform.model.event;

/**
 * 约战预约结果事件
 */
public class MatchOpEvent {
	/**
	 * 是否预约
	 */
	public boolean is_booking;
	/**
	 * 约战id
	 */
	public String msid;

	/**
	 * Stores the booking flag and the match id as given; msid may be null since it is not checked.
	 */
	public MatchOpEvent(boolean is_booking, String msid) {
		super();
		this.is_booking = is_booking;
		this.msid = msid;
	}
}
