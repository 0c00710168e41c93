/*
 * Carries one hide flag; SwitchDawangkaDialog posts it with true on EventBus.
 */
package com.pridatra.videoliveplatform.dataplan.event;

public class VisibilityEvent {

	public boolean isHide = false;

	public VisibilityEvent(boolean isHide) {
		this.isHide = isHide;
	}
}
