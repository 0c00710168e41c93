/*
 * Callbacks that push room state into the UI: viewer count, notices, message lists, blessing bag,
 * host, own and room info, temporary status, debug info, mute state, gift panel open and close,
 * and loading start and end. Notices and message lists each have a show and a hide call, and
 * hideNotice takes a type string where showNotice takes the message text.
 */
package tv.panda.hudong.xingyan.liveroom.view.listener;

import java.util.List;

import tv.panda.hudong.library.bean.BlessingBagData;
import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.model.DebugInfo;

public interface RoomUiListener {
	void setViewerCount(int viewerCount);

	void showNotice(String msg);

	void showMessageList(List<String> list);

	void showBlessingBag(BlessingBagData data, int usage);

	void showHostInfo(HostInfo info);

	void showMyInfo(MyInfo info);

	void showRoomBaseInfo(RoomBaseInfo info);

	void showRoomTempStatus(RoomTempStatusInfo info);

	void showDebugInfo(DebugInfo info);

	void hideNotice(String type);

	void hideMessageList(List<String> list);

	void updateRoomBaseInfo(RoomBaseInfo info);

	void setMuted(boolean muted);

	void onGiftPanelOpen();

	void onGiftPanelClose();

	void onLoadingStart();

	void onLoadingEnd();
}
