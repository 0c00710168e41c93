/*
 * Pairs an event name with an arbitrary payload object; both fields are public and can be
 * reassigned.
 */
package com.pridatra.videoliveplatform.dataplan.event;

public class EventMessage {
	
	public String event = "";
	public Object data = "";
	
	public EventMessage(String event, Object data) {
		this.event = event;
		this.data = data;
	}

}
