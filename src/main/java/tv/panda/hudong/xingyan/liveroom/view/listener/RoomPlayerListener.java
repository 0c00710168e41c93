/*
 * Playback callbacks: start, completion, error, loading changes, live stop, restart and room
 * status requests.
 */
package tv.panda.hudong.xingyan.liveroom.view.listener;

public interface RoomPlayerListener {
	void onStartPlay();

	void onComplete();

	void onError();

	void onLoading(boolean status);

	void onLiveStop();

	void onReStart();

	void requestRoomStatus(String msg);
}
