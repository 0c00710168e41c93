/*
 * Contract for a live-view controller: integer screen-mode constants, lifecycle calls, and setters
 * for key/value pairs and for screen and video sizes.
 */
package cn.com.dalsano.zalrivik.norvarex.entry.listeners;

public interface INorvarexLiveController {

	/**
	 * HORIZONTAL_SCREEN and VERTICAL_NONFULL_SCREEN are both 1, and VERTICAL_SCREEN and
	 * VERTICAL_FULL_SCREEN are both 0. A value only has meaning through the method it is passed
	 * to: setDirection or setVerticalSizeType.
	 */
	int HORIZONTAL_SCREEN = 1;
	int VERTICAL_SCREEN = 0;
	int VERTICAL_FULL_SCREEN = 0;
	int VERTICAL_NONFULL_SCREEN = 1;
	int BOTH_SCREEN = 2;

	void start();

	void setKey(String key, String value);

	void setScreenHeight(int height);

	void setScreenWidth(int width);

	void setLandscapeVideoHeight(int height);

	void setLandscapeVideoWidth(int width);

	void setVerticalVideoHeight(int height);

	void setVerticalVideoWidth(int width);

	void setDirection(int direction);

	void destroy();

	void setVerticalSizeType(int type);
}
