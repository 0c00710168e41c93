/*
 * Callback contract for a chat connection: connect, disconnect, each incoming message, errors and
 * release.
 */
package com.pridatra.videoliveplatform.chat;

public interface ChatListener {

	void onConnected();

	void onDisconnected();

	boolean onMessage(String message);

	void onError(String errorMsg);
	
	void onRelease();
}
