package com.pridatra.videoliveplatform.gift;

import com.pridatra.videoliveplatform.model.room.PropInfo;

/**
 * Callbacks used by the gift panel.
 */
public interface GiftCallback {
	public boolean canSend(PropInfo.PropData gift);

	public void dismissPanel();

	public boolean isShowing();

	public void showTip(String tip);
}
