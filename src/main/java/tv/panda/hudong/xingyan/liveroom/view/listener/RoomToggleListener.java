/*
 * Two-method callback for showing or hiding a room view.
 */
package tv.panda.hudong.xingyan.liveroom.view.listener;

public interface RoomToggleListener {
	void show();

	void hide();

}
